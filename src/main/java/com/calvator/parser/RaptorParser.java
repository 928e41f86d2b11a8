/*
 * Turns the device's XML answers into VariableSet, VariableWriteResults and VariableWrite objects
 * using the JDK's DOM parser. Each public method parses its input to a root element and walks the
 * element children that children() collects. Variables go through parseVariable, which picks a
 * Java class for the class path with getVariableClass and fills the value and meta slots through
 * the recursive parseValue. Class lookups are cached in a static map that all threads share. XML,
 * reflection and unknown-type failures surface as ParserException.
 */
package com.calvator.parser;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.DataType;
import com.calvator.parser.datatype.ListType;
import com.calvator.parser.datatype.NlsStringType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.datatype.UtcType;
import com.calvator.parser.variable.Variable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the device's XML. The answer to a query is a variable set:
 * 
 * <pre>
 * &lt;variable-set timestamp="1700000000000"&gt;
 *   &lt;variable id="nbBaseEnclosure" class="nbEnclosure"&gt;
 *     &lt;value&gt;&lt;string&gt;...&lt;/string&gt;&lt;/value&gt;
 *     &lt;meta slotid="nbLabel"&gt;&lt;nlsstring&gt;Main&lt;/nlsstring&gt;&lt;/meta&gt;
 *   &lt;/variable&gt;
 *   &lt;query-error&gt;nbVarQueryCGI_badclass&lt;/query-error&gt;
 * &lt;/variable-set&gt;
 * </pre>
 * 
 * The class attribute is the variable's class path (e.g. "nbSensor/nbTempSensor"); the value and
 * each slot hold one typed value (bool, string, nlsstring, uint32, utc, struct, list). The answer to a
 * write holds one result per operation:
 * 
 * <pre>
 * &lt;write-results&gt;&lt;result op="1" code="0" varid="nbLicenseKey_3"/&gt;&lt;/write-results&gt;
 * </pre>
 */
public class RaptorParser
{
    /**
     * Both packages are tried in this order for each name, so a class in the first one wins over a
     * same-named class in the second.
     */
    private static final String[] PACKAGES = { "com.calvator.parser.variable.", "com.calvator.parser.variable.sensor." };

    /** Java class of each device class looked up so far; Variable where there is none. */
    private static final ConcurrentHashMap<String, Class<?>> CLASSES = new ConcurrentHashMap<String, Class<?>>();

    public static VariableSet parseVariableSet(InputStream in) throws ParserException
    {
        Element root = parse(in);
        VariableSet set = new VariableSet();
        // The timestamp is optional; a non-numeric one throws NumberFormatException, which is not
        // wrapped here.
        if (root.hasAttribute("timestamp"))
        {
            set.setTimeStamp(Long.parseLong(root.getAttribute("timestamp")));
        }
        // Child elements other than variable and query-error are ignored.
        for (Element child : children(root))
        {
            if ("variable".equals(child.getTagName()))
            {
                set.add(parseVariable(child));
            }
            else if ("query-error".equals(child.getTagName()))
            {
                // The error code is stored trimmed, e.g. "nbVarQueryCGI_badclass".
                set.setQueryErrorResponse(child.getTextContent().trim());
            }
        }
        return set;
    }

    public static VariableWriteResults parseVariableWriteResults(InputStream in) throws ParserException
    {
        Element root = parse(in);
        VariableWriteResults results = new VariableWriteResults();
        // Every child element is read as a result, whatever its tag.
        for (Element child : children(root))
        {
            // varid is optional and becomes null when absent.
            String varId = child.hasAttribute("varid") ? child.getAttribute("varid") : null;
            // op and code are required numbers; for op="1" code="0" varid="nbLicenseKey_3" this
            // adds (1, 0, "nbLicenseKey_3").
            results.add(new VariableWriteResult(Integer.parseInt(child.getAttribute("op")),
                    Integer.parseInt(child.getAttribute("code")), varId));
        }
        return results;
    }

    /**
     * Reads back the XML of VariableWrite.toXml(). Single slots come back queued by variable id.
     */
    public static VariableWrite parseVariableWrite(String xml) throws ParserException
    {
        try
        {
            // The string is turned into UTF-8 bytes for the parser.
            Element root = parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            VariableWrite write = new VariableWrite();
            for (Element op : children(root))
            {
                String name = op.getTagName();
                List<Element> content = children(op);
                // add and update carry a whole variable, and add-meta carries one slot value.
                // delete-meta names the slot by attributes. Any other tag is a delete: by id when
                // varid is present, else by the full variable element.
                if ("add".equals(name))
                {
                    // The operation's first child element is its content; an operation without one
                    // throws IndexOutOfBoundsException, which becomes a ParserException below.
                    write.add(parseVariable(content.get(0)));
                }
                else if ("update".equals(name))
                {
                    write.update(parseVariable(content.get(0)));
                }
                else if ("add-meta".equals(name))
                {
                    write.add(op.getAttribute("varid"), op.getAttribute("slotid"), parseValue(content.get(0)));
                }
                else if ("delete-meta".equals(name))
                {
                    // The type attribute is optional and becomes null when absent.
                    write.delete(op.getAttribute("varid"), op.getAttribute("slotid"),
                            op.hasAttribute("type") ? op.getAttribute("type") : null);
                }
                else if (op.hasAttribute("varid"))
                {
                    write.deleteById(op.getAttribute("varid"));
                }
                else
                {
                    write.delete(parseVariable(content.get(0)));
                }
            }
            return write;
        }
        catch (ParserException e)
        {
            // Rethrown as it is, so it is not wrapped a second time.
            throw e;
        }
        catch (Exception e)
        {
            // Wraps everything else, such as a number or index error.
            throw new ParserException(e);
        }
    }

    /**
     * Raw types because the variable's class, and so its value type, is chosen at run time.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Variable<?> parseVariable(Element element) throws ParserException
    {
        String classPath = element.getAttribute("class");
        Variable var;
        try
        {
            // Needs an accessible no-argument constructor. Any failure here, including a bad class
            // path in getVariableClass, becomes a ParserException.
            var = (Variable) getVariableClass(classPath).newInstance();
        }
        catch (Exception e)
        {
            throw new ParserException(e);
        }
        var.setId(element.getAttribute("id"));
        var.setClassPath(classPath);
        for (Element child : children(element))
        {
            if ("value".equals(child.getTagName()))
            {
                // The typed value is the first child element of the value element.
                var.setValue(parseValue(children(child).get(0)));
            }
            else if ("meta".equals(child.getTagName()))
            {
                // Each slot is keyed by slotid, e.g. nbLabel holding an NlsStringType of "Main".
                var.put(child.getAttribute("slotid"), parseValue(children(child).get(0)));
            }
        }
        return var;
    }

    /**
     * The Java class of the nearest device class along the path that has one, else Variable.
     */
    private static Class<?> getVariableClass(String classPath)
    {
        // The full class path is the cache key, so a hit skips all reflection.
        Class<?> clazz = CLASSES.get(classPath);
        if (clazz == null)
        {
            String[] names = classPath.split("/");
            // Walks from the last segment back to the first: for "nbSensor/nbTempSensor" it tries
            // NbTempSensor in both packages, then NbSensor.
            for (int i = names.length - 1; i >= 0 && clazz == null; i--)
            {
                // An empty segment throws StringIndexOutOfBoundsException here, which
                // parseVariable turns into a ParserException.
                String name = Character.toUpperCase(names[i].charAt(0)) + names[i].substring(1);
                for (String pkg : PACKAGES)
                {
                    try
                    {
                        Class<?> candidate = Class.forName(pkg + name);
                        // A class found under the name but not a Variable is passed over, and the
                        // next package is tried.
                        if (Variable.class.isAssignableFrom(candidate))
                        {
                            clazz = candidate;
                            // Leaves the package loop; the outer loop also stops because clazz is
                            // now set.
                            break;
                        }
                    }
                    catch (ClassNotFoundException e)
                    {
                        // try the next package
                    }
                }
            }
            if (clazz == null)
            {
                clazz = Variable.class;
            }
            // The fallback is cached too, so an unknown path is not looked up again. Two threads
            // may both compute a path, and both store the same class.
            CLASSES.put(classPath, clazz);
        }
        return clazz;
    }

    private static DataType parseValue(Element element) throws ParserException
    {
        String type = element.getTagName();
        // The text of the whole element; only the leaf types below use it.
        String text = element.getTextContent();
        if ("struct".equals(type))
        {
            StructType struct = new StructType();
            for (Element field : children(element))
            {
                // Each field element's id attribute names the field, and its first child element
                // is the value, parsed recursively for nested structs.
                struct.setField(field.getAttribute("id"), parseValue(children(field).get(0)));
            }
            return struct;
        }
        else if ("list".equals(type))
        {
            ListType list = new ListType();
            for (Element item : children(element))
            {
                // List items are typed elements directly, without a wrapper as struct fields have.
                list.getItems().add(parseValue(item));
            }
            return list;
        }
        else if ("bool".equals(type))
        {
            // Only "true", in any case, gives true; any other text gives false.
            return new BoolType(Boolean.parseBoolean(text.trim()));
        }
        else if ("string".equals(type))
        {
            // Kept untrimmed, unlike the bool and number types.
            return new StringType(text);
        }
        else if ("nlsstring".equals(type))
        {
            return new NlsStringType(text);
        }
        else if ("uint32".equals(type))
        {
            // A non-numeric value throws NumberFormatException rather than ParserException.
            return new UInt32Type(Long.parseLong(text.trim()));
        }
        else if ("utc".equals(type))
        {
            return new UtcType(Long.parseLong(text.trim()));
        }
        // A tag outside the seven known types, e.g. "float", ends the parse.
        throw new ParserException(new IllegalArgumentException("Unknown value type: " + type));
    }

    private static Element parse(InputStream in) throws ParserException
    {
        try
        {
            // A new factory and builder for each call; any parse or read error is wrapped.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new ParserException(e);
        }
    }

    private static List<Element> children(Element parent)
    {
        List<Element> list = new ArrayList<Element>();
        // Only direct children are visited, and whitespace text between tags is skipped, so get(0)
        // on the result is the first element.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element)
            {
                list.add((Element) node);
            }
        }
        return list;
    }
}
