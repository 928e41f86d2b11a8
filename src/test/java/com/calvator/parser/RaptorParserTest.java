/*
 * Tests RaptorParser's round trip between device XML and the variable model. parseVariableSet
 * turns a variable-set answer into typed Variable objects. VariableWrite.toXml and
 * parseVariableWrite carry a write both ways, and parseVariableWriteResults reads the outcome of
 * each operation. Each test builds its XML inline, so every expected value can be traced to the
 * strings in the test itself.
 */
package com.calvator.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.NlsStringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UtcType;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbIPInterface;
import com.calvator.parser.variable.Variable;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class RaptorParserTest
{
    /**
     * getBytes uses the platform default charset; every input in these tests is ASCII, so the
     * bytes do not depend on that default.
     */
    private static VariableSet parse(String xml) throws ParserException
    {
        return RaptorParser.parseVariableSet(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void answerIsParsedIntoTypedVariables() throws Exception
    {
        // The four variables cover an nlsstring meta label with an escaped ampersand, a struct
        // value with a bool field, a two-step class path with a list meta slot, and a utc value
        // whose class has no class of its own.
        VariableSet set = parse("<variable-set timestamp=\"42\">"
                + "<variable id=\"nbBaseEnclosure\" class=\"nbEnclosure\">"
                + "<meta slotid=\"nbLabel\"><nlsstring>Main &amp; more</nlsstring></meta></variable>"
                + "<variable id=\"eth0\" class=\"nbIPInterface\"><value><struct><field id=\"dhcp\"><bool>true</bool></field></struct></value></variable>"
                + "<variable id=\"pod1\" class=\"nbEnclosure/nbPodEnclosure\"><meta slotid=\"nbSensors\"><list><string>a</string><string>b</string></list></meta></variable>"
                + "<variable id=\"t\" class=\"nbConfigUpdTimeCls\"><value><utc>1234</utc></value></variable>"
                + "</variable-set>");

        // The timestamp attribute 42 is read as a long, and with no query-error element the error
        // response is null.
        assertEquals(42L, set.getTimeStamp());
        assertNull(set.getQueryErrorResponse());
        // Variables keep document order, so index 1 is eth0, the second variable in the XML.
        assertEquals(4, set.getVariableSize());
        assertEquals("eth0", set.getVariable(1).getId());
        // The entity &amp; is decoded, so the label reads with a plain ampersand.
        assertEquals("Main & more", set.getVariable("nbBaseEnclosure").getLabel());
        // An unknown id gives null rather than an exception.
        assertNull(set.getVariable("missing"));

        // a class of its own, the nearest one along the class path, else a plain Variable
        assertSame(set.getVariable(0), set.getVariable(NbEnclosure.class));
        // The class path nbEnclosure/nbPodEnclosure makes pod1 an NbEnclosure, while
        // getVariableClass reports the last step, nbPodEnclosure; its list slot of a and b reads
        // as the joined string "a,b".
        assertTrue(set.getVariable("pod1") instanceof NbEnclosure);
        assertEquals("nbPodEnclosure", set.getVariable("pod1").getVariableClass());
        assertEquals("a,b", set.getVariable("pod1").getStringValue("nbSensors"));
        // nbConfigUpdTimeCls has no class of its own and no step of its path does, so the object
        // is exactly Variable and its utc value is 1234.
        assertSame(Variable.class, set.getVariable("t").getClass());
        assertEquals(1234L, ((UtcType) set.getVariable("t").getValue()).getValue());
        // getVariable(Class) finds eth0 by its type, and its struct's dhcp field parses to
        // BoolType true.
        assertTrue(((BoolType) set.getVariable(NbIPInterface.class).getValue().getField("dhcp")).getValue());

        // nbBaseEnclosure and pod1 are both enclosures, so the list holds two; clearing it leaves
        // the set at four, so the list is apart from the set's own storage.
        List<NbEnclosure> encs = set.getVariableList(NbEnclosure.class);
        assertEquals(2, encs.size());
        encs.clear();
        assertEquals(4, set.getVariableSize());
        // The array is typed by the class asked for, not Object[].
        assertEquals(NbEnclosure[].class, set.getVariableArray(NbEnclosure.class).getClass());
    }

    @Test
    public void queryErrorIsKept() throws Exception
    {
        // A query-error element is kept as text, and the set then holds no variables.
        VariableSet set = parse("<variable-set><query-error>nbVarQueryCGI_badclass</query-error></variable-set>");
        assertEquals("nbVarQueryCGI_badclass", set.getQueryErrorResponse());
        assertEquals(0, set.getVariableSize());
    }

    @Test(expected = ParserException.class)
    public void unreadableAnswerIsAParserException() throws Exception
    {
        // The float element in this answer makes the whole parse throw ParserException rather than
        // skip the one variable.
        parse("<variable-set><variable id=\"x\" class=\"nbX\"><value><float>1</float></value></variable></variable-set>");
    }

    @Test
    public void writeIsWrittenAndReadBack() throws Exception
    {
        NbEnclosure enc = new NbEnclosure();
        enc.setId("nbBaseEnclosure");
        // The angle brackets in the label check that the text survives being written to XML and
        // read back.
        enc.setLabel("Lab <1>");
        NbIPInterface face = new NbIPInterface();
        face.setId("eth0");
        face.setValue(new StructType());
        face.getValue().setField("dhcp", new BoolType(false));

        // Calls are made in a different order from the output and use each delete form: a
        // variable, a bare id, and an id with its class and value type.
        VariableWrite write = new VariableWrite();
        write.delete(face);
        write.deleteById("nbRmtLinkCfg_2");
        write.delete("nbDINPort_1", "nbDINSensorDef", "struct");
        write.update(face);
        write.add(enc, "nbLabel");
        write.add(face);
        String xml = write.toXml();

        // adds, slot adds, updates, slot deletes, deletes
        assertTrue(xml.indexOf("<add>") < xml.indexOf("<add-meta") && xml.indexOf("<add-meta") < xml.indexOf("<update>")
                && xml.indexOf("<update>") < xml.indexOf("<delete-meta") && xml.indexOf("<delete-meta") < xml.indexOf("<delete>"));

        // Parsing the written XML and writing it again must give the same text, so every element
        // toXml emits has to be read back.
        VariableWrite back = RaptorParser.parseVariableWrite(xml);
        assertEquals(xml, back.toXml());
        // Only add(face) is a whole-variable add; add(enc, "nbLabel") is a slot add kept apart, so
        // the add iterator yields one item, and delete(face) makes eth0 the first delete.
        Iterator<Variable<?>> adds = back.getAddVariables();
        Variable<?> added = adds.next();
        assertTrue(added instanceof NbIPInterface);
        assertFalse(adds.hasNext());
        assertEquals("eth0", back.getDeleteVariables().next().getId());

        // With slot adds and whole adds cleared, no element containing "add" is left, while the
        // update stays.
        write.clearMetaAddList();
        write.clearAddVariables();
        assertFalse(write.toXml().contains("add"));
        assertTrue(write.toXml().contains("<update>"));
    }

    @Test
    public void slotAddTakesTheValueWhenSent() throws Exception
    {
        NbEnclosure enc = new NbEnclosure();
        enc.setId("e");
        enc.setLabel("old");
        VariableWrite write = new VariableWrite();
        write.add(enc, "nbLabel");
        // This form adds a slot value for a variable named only by id, with the value given
        // directly.
        write.add("s1", "nbSwitchValSet", new BoolType(true));
        // The label changes after it was queued, yet toXml shows "new", so a slot add reads the
        // variable's value when the XML is written, not when add is called.
        enc.put("nbLabel", new NlsStringType("new"));
        String xml = write.toXml();
        assertTrue(xml.contains("<nlsstring>new</nlsstring>"));
        assertTrue(xml.contains("<add-meta varid=\"s1\" slotid=\"nbSwitchValSet\"><bool>true</bool></add-meta>"));
    }

    @Test
    public void writeResultsAreParsed() throws Exception
    {
        // Three results with op 2, 1 and 3; only the second has a varid.
        VariableWriteResults results = RaptorParser.parseVariableWriteResults(new ByteArrayInputStream(
                ("<write-results><result op=\"2\" code=\"0\"/><result op=\"1\" code=\"0\" varid=\"nbLicenseKey_3\"/>"
                        + "<result op=\"3\" code=\"8\"/></write-results>").getBytes()));
        assertEquals(3, results.size());
        // The varid of the one result that has it becomes the variable id of the whole set of
        // results.
        assertEquals("nbLicenseKey_3", results.getVariableId());
        // Code 0 counts as success and code 8 does not; the third result, op 3, reads as
        // OP_DELETE.
        assertTrue(results.get(0).isSuccess());
        assertEquals(VariableWriteResult.OP_DELETE, results.get(2).getOperation());
        assertEquals(8, results.get(2).getResult());
        assertFalse(results.get(2).isSuccess());
    }
}
