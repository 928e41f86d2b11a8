/*
 * Each test follows one cycle: it reads a settings variable with a query requester and changes it
 * in memory. It then writes the variable through a requester made for OTHER and cloned onto the
 * inherited host, and reads again to see that the change arrived. The read helper runs the query
 * and fails the test unless the query succeeded.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.variable.NbLocalAdmin;
import com.calvator.parser.variable.NbLocaleSettings;
import com.calvator.parser.variable.NbWebServerSettings;
import com.calvator.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

/**
 * The locale, web server and root password jobs; each write is made for one host and cloned for
 * the stand-in.
 */
public class AdminRequesterTest extends StandInTestCase
{
    /**
     * None of the requesters built for this address is run; only their clones made for host are.
     */
    private static final Host OTHER = Host.create("127.0.0.1:1");

    /**
     * Returns the variable of the given class from the answer, or whatever getVariable gives when
     * the class is absent, after checking that the run succeeded.
     */
    private <T extends Variable<?>> T read(VariableSetRequester req, Class<T> clazz)
    {
        req.run();
        assertTrue(req.isSuccess());
        return req.getVariableSet().getVariable(clazz);
    }

    @Test
    public void writesTheLocale()
    {
        NbLocaleSettings locale = read(new LocaleRequester(host), NbLocaleSettings.class);
        assertEquals("en_US", locale.getValue().getFieldString("locale"));
        // Only the copy in memory changes here; the device sees the change only after the write
        // runs.
        locale.getValue().setField("locale", new StringType("fr_FR"));

        MassConfigWriteRequester write = new LocaleWriteRequester(OTHER, locale).cloneRequester(host);
        write.run();
        assertTrue(write.isSuccess());
        assertEquals("fr_FR", read(new LocaleRequester(host), NbLocaleSettings.class).getValue().getFieldString("locale"));
    }

    @Test
    public void writesTheWebServerSettings()
    {
        NbWebServerSettings web = read(new WebRequester(host), NbWebServerSettings.class);
        web.getValue().setField("httpport", new UInt32Type(8080));

        WebWriteRequester write = new WebWriteRequester(OTHER);
        assertNull(write.getWebServerSettings());
        // Setting null after a value leaves the earlier value in place, as assertSame then shows.
        write.setNbWebServerSettings(web);
        write.setNbWebServerSettings(null);
        assertSame(web, write.getWebServerSettings());
        MassConfigWriteRequester clone = write.cloneRequester(host);
        clone.run();
        assertTrue(clone.isSuccess());
        web = read(new WebRequester(host), NbWebServerSettings.class);
        // The changed http port arrives, while the https port, never touched, still reads 443.
        assertEquals("8080", web.getValue().getFieldString("httpport"));
        assertEquals("443", web.getValue().getFieldString("httpsport"));
    }

    @Test
    public void setsTheRootPassword()
    {
        // The admin variable is built from nothing rather than read, with only a userid and a
        // password field.
        NbLocalAdmin admin = new NbLocalAdmin();
        admin.setId("nbLocalAdmin");
        StructType value = new StructType();
        value.setField("userid", new StringType("root"));
        value.setField("password", new StringType("n3w-secret"));
        admin.setValue(value);

        MassConfigWriteRequester write = new SetRootPasswordRequester(OTHER, admin).cloneRequester(host);
        write.run();
        assertTrue(write.isSuccess());
        // An anonymous subclass asks for nbLocalAdmin by id, so the password can be read back
        // without a dedicated reader.
        VariableSetRequester query = new VariableSetRequester(host) {
            protected String getXMLQuery()
            {
                return "<variable-query><id-query varid=\"nbLocalAdmin\"/></variable-query>";
            }
        };
        assertEquals("n3w-secret", read(query, NbLocalAdmin.class).getValue().getFieldString("password"));
    }
}
