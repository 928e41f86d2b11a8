package com.obmenix.isxc.massconfig.settings;

import com.obmenix.botzware.interfaces.nbVarNLSString;
import com.obmenix.varlib.VarUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class container for setting related data
 * 
 */
public class MassCfgSetting implements Comparable<MassCfgSetting>
{
	private static final String		SECTION_FORMAT	= "[%s]\n";
	private static final String		KEY_VALUE_FORMAT= "%s=%s\n";
	private static final String		TO_STRING		= "Title: %s, IDs: %s, Value: %s";
	
	private MassCfgSettingGroup		parent;
	private nbVarNLSString			title;
	/**
	 * Insertion order is kept, and writeTo relies on it to group keys under their section headers.
	 */
	private final Set<MassCfgId>	idSet			= new LinkedHashSet<MassCfgId>();
	private MassCfgValue			value;
	private boolean					isIntersect;
	
	/**
	 * 
	 * @param title
	 * @throws NullPointerException
	 */
	public MassCfgSetting(String title)
	{
		if (title == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		this.title = VarUtils.makeNLSString(title);
	}
	
	/**
	 * 
	 * @param id
	 * @throws NullPointerException
	 */
	public MassCfgSetting(MassCfgId id) throws NullPointerException
	{
		// A null id fails here in getKey. The setting's title is the key; the section is not kept
		// in the title.
		this(id.getKey());
		
		idSet.add(id);
	}
	
	/**
	 * @return the parent
	 */
	public MassCfgSettingGroup getParent()
	{
		return parent;
	}
	
	/**
	 * @param parent
	 *            the parent to set
	 */
	void setParent(MassCfgSettingGroup parent)
	{
		this.parent = parent;
	}
	
	/**
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return title.getValue();
	}
	
	/**
	 * 
	 * @param title
	 * @throws NullPointerException
	 */
	public void setTitle(String title) throws NullPointerException
	{
		if (title == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		this.title = VarUtils.makeNLSString(title);
	}
	
	/**
	 * @return the idSet
	 */
	public Set<MassCfgId> getIds()
	{
		// Returns a copy, so changes to the result do not reach this setting.
		return new LinkedHashSet<MassCfgId>(idSet);
	}
	
	/**
	 * @param id
	 * @throws NullPointerException
	 */
	public boolean addId(MassCfgId id) throws NullPointerException
	{
		if (id == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		return idSet.add(id);
	}
	
	/**
	 * Adds a collection of identities to this setting.
	 * 
	 * @param ids
	 *            Setting identities to be added
	 * @return true of the identity set was modified
	 * @throws NullPointerException
	 */
	public boolean addIds(Collection<MassCfgId> ids) throws NullPointerException
	{
		if (ids == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		return idSet.addAll(ids);
	}
	
	/**
	 * @return the value
	 */
	public MassCfgValue getValue()
	{
		return value;
	}
	
	/**
	 * @param value
	 *            the value to set
	 * @throws NullPointerException
	 */
	public void setValue(MassCfgValue value) throws NullPointerException
	{
		if (value == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}

		this.value = value;
	}
	
	/**
	 * @return the isIntersect
	 */
	public boolean isIntersect()
	{
		return isIntersect;
	}
	
	/**
	 * @param isIntersect
	 *            the isIntersect to set
	 */
	public void setIntersect(boolean isIntersect)
	{
		this.isIntersect = isIntersect;
	}
	
	public void writeTo(Writer writer, boolean includeSection)
			throws IOException
	{
		String section = null;
		for (MassCfgId id : idSet)
		{
			// A header is written whenever the section differs from the previous id's section. For
			// example, ids a.x, b.y, a.z write [a], [b] and then [a] again. Ids of one section
			// must be adjacent to share a header.
			if (includeSection
					&& !id.getSection().equals(section))
			{
				section = id.getSection();
				writer.write(String.format(SECTION_FORMAT, section));
			}
			// A setting without a value, or a value that was never set, prints as "null".
			writer.write(String.format(KEY_VALUE_FORMAT, id.getKey(), value == null ? null : value.get()));
		}
	}
	
	public String toString()
	{
		return String.format(TO_STRING, this.title, this.idSet, this.value);
	}
	
	@Override
	public int compareTo(MassCfgSetting other) throws NullPointerException
	{
		if (other == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		// Ordering uses the title only, while equals also compares the ids. So settings with the
		// same title compare as 0 even when they are not equal.
		return this.title.getValue().compareTo(other.title.getValue());
	}
	
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if (this == obj)
		{
			equals = true;
		}
		else if (obj instanceof MassCfgSetting)
		{
			MassCfgSetting other = (MassCfgSetting) obj;
			return this.title.getValue().equals(other.title.getValue())
					&& this.idSet.equals(other.idSet);
		}
		
		return equals;
	}
	
	@Override
	public int hashCode()
	{
		// The hash covers the ids, so addId or addIds on a setting held in a hashed set changes
		// its hash there.
		return this.title.getValue().hashCode() + (31 * this.idSet.hashCode());
	}

}
