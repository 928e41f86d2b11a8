/*
 * Holds one chosen key from a fixed, ordered table of allowed keys, each paired with display text
 * wrapped by VarUtils.makeNLSString. The table is filled once by the constructor; the stored value
 * is a key, translate and the two map getters convert between keys and their text, and isValid
 * checks membership while set stores whatever it is given.
 */
package com.obmenix.isxc.massconfig.settings;

import com.obmenix.botzware.interfaces.nbVarNLSString;
import com.obmenix.varlib.VarUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MassCfgValueList implements MassCfgValue, Cloneable
{
    private static final String TO_STRING = "Value: %s, Allowed Values: %s";
    /**
     * The caller's map order is kept, so both getters return entries in the order they were
     * supplied.
     */
    private final Map<String, nbVarNLSString> allowedValues = new LinkedHashMap<String, nbVarNLSString>();
    private String value;
    
    /**
     * 
     * @param allowedValues
     */
    public MassCfgValueList(Map<String, String> allowedValues)
    {
        for (Map.Entry<String, String> entry : allowedValues.entrySet())
        {
            this.allowedValues.put(entry.getKey(), VarUtils.makeNLSString(entry.getValue()));
        }
    }
    
    /**
     * 
     * @param allowedValues
     * @param defaultValue
     */
    public MassCfgValueList(Map<String, String> allowedValues, String defaultValue)
    {
        this(allowedValues);
        
        /* Note, the set operation does not check for validity */
        this.value = defaultValue;
    }
    
    /**
     * 
     * @see MassCfgValue#get()
     */
    public String get()
    {
        return value;
    }
    
    /**
     * 
     * @see MassCfgValue#isNull()
     */
    public boolean isNull()
    {
        return null == this.value;
    }
    
    /**
     * Translate value to text using dynamic config translation table.
     * 
     * @param value
     * @return text or null when value is not in configuration table.
     */
    public String translate(String value)
    {
        // Lookup is by key only, so passing display text or a key absent from the table returns
        // null.
        nbVarNLSString text = allowedValues.get(value);
        
        if (text != null)
        {
            return text.getValue();
        }
        
        return null;
    }
    
    /**
     * 
     * @return map of allowed values to their text
     */
    public Map<String, String> getAllowedValues()
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, nbVarNLSString> entry : this.allowedValues.entrySet())
        {
            map.put(entry.getKey(), entry.getValue().getValue());
        }
        return map;
    }
    
    /**
     * 
     * @return map of text to the allowed values
     */
    public Map<String, String> getAllowedText()
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, nbVarNLSString> entry : this.allowedValues.entrySet())
        {
            // Text becomes the key here; when two allowed keys share the same text, the later key
            // overwrites the earlier one, so the result can hold fewer entries than the table.
            map.put(entry.getValue().getValue(), entry.getKey());
        }
        return map;
    }
    
    /**
     * 
     * @see MassCfgValue#set(String)
     */
    public void set(String value) throws IllegalArgumentException
    {
        this.value = value;
    }
    
    /**
     * 
     * @see MassCfgValue#isValid(String)
     */
    public ValidityCheckResult isValid(String value)
    {
        // A null value counts as valid, matching isNull's use of null for no selection; any other
        // string must be one of the table's keys.
        if (value != null && !allowedValues.containsKey(value))
        {
            return ValidityCheckResult.UNKNOWN_VALUE;
        }
        
        return ValidityCheckResult.VALID_VALUE;
    }
    
    /**
     * 
     * @see MassCfgValue#clone()
     */
    public MassCfgValueList clone() throws CloneNotSupportedException
    {
        MassCfgValueList clone = (MassCfgValueList) super.clone();
        
        clone.value = this.value;
        
        clone.allowedValues.putAll(this.allowedValues);
        
        return clone;
    }
    
    public String toString()
    {
        // Prints the map of wrapper objects as is, so the text shown for each allowed value
        // depends on how the wrapper formats itself.
        return String.format(TO_STRING, this.value, this.allowedValues);
    }
    
}
