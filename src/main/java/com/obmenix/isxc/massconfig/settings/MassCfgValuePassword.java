package com.obmenix.isxc.massconfig.settings;

/**
 * A variant of {@link MassCfgValueString} whose setter stores the value
 * without validation.
 * 
 */
public class MassCfgValuePassword extends MassCfgValueString
{
    public MassCfgValuePassword(int minLength, int maxLength, String regex)
    {
        super(minLength, maxLength, regex);
    }
    
    /**
     * @see MassCfgValue#set(String)
     */
    public void set(String value) throws IllegalArgumentException
    {
        // Stores the value as given, without the base setter and without any call to isValid.
        this.value = value;
    }
    
}
