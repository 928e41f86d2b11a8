/*
 * Reads location data and map details through LocationRequester, writes locations, maps and file
 * objects, and checks each write by rerunning a read. The inherited run helper returns the
 * requester it runs, which lets calls chain. Writes built on a failing host run only through
 * cloneRequester onto the working host. The last test shows that a read naming a deleted file
 * object fails as a bad variable.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbFileObj;
import com.calvator.parser.variable.NbMap;
import com.calvator.parser.variable.NbMapCapabilities;
import com.calvator.parser.variable.NbSNMPEnclosure;
import com.calvator.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

/**
 * Where enclosures and sensors stand on the stand-in's maps, and the maps and their pictures.
 */
public class LocationRequesterTest extends StandInTestCase
{
    /**
     * Reads one field of the variable's nbLocationData struct as a string; if the variable has no
     * such entry, the call on the null struct throws.
     */
    private static String locationField(Variable<?> var, String field)
    {
        return ((StructType) var.get("nbLocationData")).getFieldString(field);
    }

    /**
     * Gives a new struct variable an id and a one-field struct value, and returns the same object
     * so it can be passed inline.
     */
    private static <V extends Variable<StructType>> V create(V var, String id, String field, String value)
    {
        var.setId(id);
        var.setValue(new StructType());
        var.getValue().setField(field, new StringType(value));
        return var;
    }

    @Test
    public void readsLocationsAndMapInfo()
    {
        LocationRequester locations = run(new LocationRequester(host));
        assertEquals("80", locationField(locations.getVariable(NbSNMPEnclosure.class), "y"));
        // a sensor shows its port's label
        assertEquals("Relay 1", locations.getVariableSet().getVariable("nbSwitch_hawk1_1").getDisplayLabel());
        // Map capabilities come back only after setGetMapInfo(true); the first run leaves them
        // null.
        assertNull(locations.getVariable(NbMapCapabilities.class));

        locations.setGetMapInfo(true);
        locations.addFileObj("nbFileObj_map1");
        run(locations);
        assertFalse(locations.getVariable(NbMapCapabilities.class).isLicensed());
        assertNotNull(locations.getVariableSet().getVariable("nbFileObjCapabilities"));
        assertEquals("floor.png", locations.getVariable(NbFileObj.class).getValue().getFieldString("name"));
    }

    @Test
    public void writesLocationsToOneTargetOnly()
    {
        LocationRequester locations = run(new LocationRequester(host));
        NbEnclosure hawk = (NbEnclosure) locations.getVariableSet().getVariable("nbEnclosure_hawk1");
        StructType location = new StructType();
        location.setField("mapid", new StringType("nbMap_1"));
        // The new location sets only mapid and x; the check below reads x back as the string 40.
        location.setField("x", new UInt32Type(40));
        hawk.put("nbLocationData", location);
        LocationWriteRequester write = new LocationWriteRequester(Host.create("127.0.0.1:1"));
        write.add(hawk);
        run(write.cloneRequester(host));
        run(locations);
        assertEquals("40", locationField(locations.getVariableSet().getVariable("nbEnclosure_hawk1"), "x"));

        // for more targets nothing is sent, and success is reported
        location.setField("x", new UInt32Type(90));
        NbEnclosure owl = (NbEnclosure) locations.getVariableSet().getVariable("nbEnclosure_owl1");
        LocationWriteRequester many = new LocationWriteRequester(host);
        many.setNumTargets(3);
        many.add(hawk);
        many.add(owl);
        many.add(locations.getVariable(NbEnclosure.class));
        // The clone keeps the hawk and owl added to the original, as the same objects. After it
        // runs, the device still reads x as 40 even though 90 was set.
        LocationWriteRequester clone = (LocationWriteRequester) many.cloneRequester(host);
        assertSame(hawk, clone.getAddedHawk());
        assertSame(owl, clone.getAddedOwl());
        run(clone);
        assertEquals(4000, clone.getURLReturnCode());
        run(locations);
        assertEquals("40", locationField(locations.getVariableSet().getVariable("nbEnclosure_hawk1"), "x"));
    }

    @Test
    public void writesMapsAndTheirFileObjects()
    {
        String pictureId = run(new FileCreateRequester(host, create(new NbFileObj(), "nbFileObj_*", "name", "rack.png"))).getVariableId();
        // The map's fileobjid points at the picture just created, and updateMapFileObject renames
        // that picture within the same write.
        MapWriteRequester write = new MapWriteRequester(host, create(new NbMap(), "nbMap_*", "fileobjid", pictureId));
        write.updateMapFileObject(create(new NbFileObj(), pictureId, "name", "rack-2.png"));
        final String mapId = run(write).getVariableId();

        LocationRequester locations = new LocationRequester(host);
        locations.addFileObj(pictureId);
        NbFileObj picture = run(locations).getVariable(NbFileObj.class);
        assertEquals("rack-2.png", picture.getValue().getFieldString("name"));
        // An anonymous VariableSetRequester overrides getXMLQuery to fetch only the new map by its
        // id. mapId is final so this inner class can read it.
        VariableSetRequester map = run(new VariableSetRequester(host) {
            protected String getXMLQuery()
            {
                return "<variable-query><id-query varid=\"" + mapId + "\"/></variable-query>";
            }
        });
        assertEquals(pictureId, map.getVariable(NbMap.class).getValue().getFieldString("fileobjid"));

        // once deleted, the file object is no variable the device knows
        FileCreateRequester delete = new FileCreateRequester(host, null);
        delete.deleteFileObj(picture);
        run(delete);
        // The old requester still lists the deleted picture, so its rerun fails and isBadVariable
        // reports the cause.
        locations.run();
        assertFalse(locations.isSuccess());
        assertTrue(locations.isBadVariable());
    }
}
