package com.obmenix.isxc.massconfig.settings;

/**
 * Container for setting identification.
 *
 */
public class MassCfgId implements Comparable<MassCfgId>, Cloneable
{
	private static final String	DELIMITER	= ".";
	private String				section;
	private String				key;
	/**
	 * Part of equals, hashCode and compareTo, so changing it moves the id to another slot in any
	 * hashed set or map. Change it only while the id is not stored there.
	 */
	private int					uniqueId;
	
	/**
	 * Creates a setting ID container.
	 * 
	 * @param section
	 * @param key
	 * @throws NullPointerException
	 */
	public MassCfgId(String section, String key) throws NullPointerException
	{
		if (section == null || key == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		this.section = section;
		this.key = key;
	}
	
	/**
	 * Retrieves the section portion of the setting ID.
	 * 
	 * @return section
	 */
	public String getSection()
	{
		return section;
	}
	
	/**
	 * Retrieves the key portion of the setting ID.
	 * 
	 * @return key
	 */
	public String getKey()
	{
		return key;
	}
	
	/**
	 * Increments the unique ID used to distinguish otherwise identical IDs.
	 */
	public void incUniqueId()
	{
		++uniqueId;
	}
	
	/**
	 * Retrieves the formatted setting ID.
	 * 
	 * @return section.key
	 */
	public String toString()
	{
		// The unique ID is left out, so ids that differ only by it print the same text.
		return section + DELIMITER + key;
	}
	
	/**
	 * Tests whether this object is equal to the one specified. Equality is
	 * established by matching section, key, and unique ID.
	 * 
	 * @param obj
	 *            Object to compare against
	 * @return true if section, key, and unique ID match, false otherwise
	 */
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if (this == obj)
		{
			equals = true;
		}
		else if (obj instanceof MassCfgId)
		{
			MassCfgId id = (MassCfgId) obj;
			equals = this.section.equals(id.section)
					&& this.key.equals(id.key)
					&& this.uniqueId == id.uniqueId;
		}
		
		return equals;
	}
	
	public int hashCode()
	{
		return this.section.hashCode()
				+ (31 * this.key.hashCode())
				+ (31 * 31 * this.uniqueId);
	}
	
	public int compareTo(MassCfgId other) throws NullPointerException
	{
		if (other == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		// Ordering is by section, then key, then unique ID. The same instance returns 0 without
		// comparing fields.
		int comparison = 0;
		if (this != other)
		{
			if ((comparison = this.section.compareTo(other.section)) == 0)
			{
				if ((comparison = this.key.compareTo(other.key)) == 0)
				{
					comparison = this.uniqueId - other.uniqueId;
				}
			}
		}
		
		return comparison;
	}

	/**
	 * Returns a clone of the object.
	 */
	public MassCfgId clone() throws CloneNotSupportedException
	{
		MassCfgId clone = (MassCfgId) super.clone();
		
		/* String members are immutable witin the scope of this class */
		clone.section = this.section;
		clone.key = this.key;
		clone.uniqueId = this.uniqueId;
		
		return clone;
	}

}
