package com.obmenix.isxc.massconfig.settings;

import com.obmenix.botzware.interfaces.nbVarNLSString;
import com.obmenix.varlib.VarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container for mass configuration settings.
 * 
 */
public class MassCfgSettingGroup implements
		Comparable<MassCfgSettingGroup>
{
	private static final String					TO_STRING	= "Title: %s, Settings: %s";
	
	private MassCfgSettingGroup					parent;
	private nbVarNLSString						title;
	/**
	 * Settings are keyed by title at insertion time and kept in insertion order. Renaming a
	 * setting afterwards leaves it under its old key.
	 */
	private final Map<String, MassCfgSetting>	settings	= new LinkedHashMap<String, MassCfgSetting>();
	private final Set<MassCfgSettingGroup>		subGroups	= new LinkedHashSet<MassCfgSettingGroup>();
	private boolean								isTranslated;
	
	/**
	 * Creates a new setting group.
	 * 
	 * @param title
	 *            Group title
	 * @throws NullPointerException
	 */
	public MassCfgSettingGroup(String title) throws NullPointerException
	{
		if (title == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}

		this.title = VarUtils.makeNLSString(title);
	}
	
	/**
	 * @return the parent group
	 */
	public MassCfgSettingGroup getParent()
	{
		return parent;
	}
	
	/**
	 * Retrieves the group title.
	 * 
	 * @return the group title
	 */
	public String getTitle()
	{
		return title.getValue();
	}
	
	/**
	 * Sets the group title.
	 * 
	 * @param title
	 *            the group title
	 * @throws NullPointerException
	 */
	public void setTitle(String title) throws NullPointerException
	{
		if (title == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}

		this.title = VarUtils.makeNLSString(title);
		if (parent != null)
		{
			// The parent's set holds this group under its old title's hash.
			List<MassCfgSettingGroup> siblings = new ArrayList<MassCfgSettingGroup>(parent.subGroups);
			parent.subGroups.clear();
			parent.subGroups.addAll(siblings);
		}
	}
	
	/**
	 * Retrieves a collection of all settings in this group.
	 * 
	 * @return all of the settings in this group
	 */
	public Set<MassCfgSetting> getSettings()
	{
		if (settings.isEmpty())
		{
			// An empty group gives an immutable empty set; otherwise the result is a new mutable
			// copy.
			return Collections.emptySet();
		}
		else
		{
			return new LinkedHashSet<MassCfgSetting>(settings.values());
		}
	}
	
	/**
	 * Retrieves a collection of sub-groups.
	 * 
	 * @return the sub-groups of this group
	 */
	public Set<MassCfgSettingGroup> getSubGroups()
	{
		if (subGroups.isEmpty())
		{
			return Collections.emptySet();
		}
		else
		{
			return new LinkedHashSet<MassCfgSettingGroup>(subGroups);
		}
	}
	
	/**
	 * Checks whether a setting is contained in this group.
	 * 
	 * @param setting
	 * @param recurse
	 * @return true if a setting with the same title is found
	 */
	public boolean containsSetting(MassCfgSetting setting, boolean recurse)
	{
		// Matching is by title only; the setting's ids and value are not compared.
		MassCfgSetting existing = settings.get(setting.getTitle());
		if (null != existing)
		{
			return true;
		}
		else if (recurse)
		{
			for (MassCfgSettingGroup grp : subGroups)
			{
				if (grp.containsSetting(setting, true))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks whether a subgroup is contained in this group.
	 * 
	 * @param group
	 * @param recurse
	 * @return true if the group is found
	 */
	public boolean containsGroup(MassCfgSettingGroup group, boolean recurse)
	{
		// Lookup uses equals, which depends on the title and the whole parent chain.
		if (subGroups.contains(group))
		{
			return true;
		}
		else if (recurse)
		{
			for (MassCfgSettingGroup subGroup : subGroups)
			{
				if (subGroup.containsGroup(group, true))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Searches for a setting container (this or this collection's subgroups)
	 * 
	 * @param setting
	 * @return this or a subgroup that contains the specified setting
	 */
	public MassCfgSettingGroup getSettingContainer(MassCfgSetting setting)
	{
		MassCfgSetting existing = settings.get(setting.getTitle());
		if (null != existing)
		{
			return this;
		}
		else
		{
			for (MassCfgSettingGroup grp : subGroups)
			{
				// Returns the direct subgroup whose subtree holds the setting, which need not be
				// the deepest group holding it.
				if (grp.containsSetting(setting, true))
				{
					return grp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks whether this group contains settings.
	 * 
	 * @return true if this collection contains any settings
	 */
	public boolean hasSettings()
	{
		return !settings.isEmpty();
	}
	
	/**
	 * Checks whether this group contains any subgroups.
	 * 
	 * @return true if this group contains any subgoups
	 */
	public boolean hasSubGroups()
	{
		return !subGroups.isEmpty();
	}
	
	/**
	 * Optionally adds a setting to this group.
	 * 
	 * @param setting
	 * @return true if the setting did not exist in this group, prior to this
	 *         call
	 * @throws NullPointerException
	 */
	public boolean addSetting(MassCfgSetting setting)
			throws NullPointerException
	{
		if (setting == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		// When the title is already present, the existing setting and the new setting's parent are
		// both left unchanged.
		if (settings.containsKey(setting.getTitle()))
		{
			return false;
		}
		else
		{
			setting.setParent(this);
			settings.put(setting.getTitle(), setting);
			return true;
		}
	}
	
	/**
	 * Adds a new subgroup and makes the current group its parent.
	 * 
	 * @param group
	 *            Group being added
	 * @return true if the group did not exist in this group's sub-groups
	 * @throws NullPointerException
	 */
	public boolean addSubGroup(MassCfgSettingGroup group)
			throws NullPointerException
	{
		if (group == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		
		// The parent is set even when add returns false.
		group.parent = this;
		return subGroups.add(group);
	}
	
	/**
	 * Merges settings of a given group into the current group. Sub-groups are
	 * not effected.
	 * 
	 * @param group
	 * @return true if any new setting was added
	 */
	public boolean mergeSettings(MassCfgSettingGroup group)
	{
		boolean merged = false;
		
		MassCfgSetting existing;
		for (MassCfgSetting setting : group.settings.values())
		{
			existing = settings.get(setting.getTitle());
			if (existing == null)
			{
				// The setting object is shared with the source group, and its parent still points
				// to that group.
				settings.put(setting.getTitle(), setting);
				merged = true;
			}
			else
			{
				// Ids merged into an existing setting do not make the result true; only newly
				// added settings do.
				existing.addIds(setting.getIds());
			}
		}
		
		return merged;
	}
	
	/**
	 * @return the isTranslated
	 */
	public boolean isTranslated()
	{
		return isTranslated;
	}
	
	/**
	 * @param isTranslated
	 *            the isTranslated to set
	 */
	public void setTranslated(boolean isTranslated)
	{
		this.isTranslated = isTranslated;
	}
	
	public String toString()
	{
		return String.format(TO_STRING, this.title, this.settings);
	}
	
	@Override
	public int compareTo(MassCfgSettingGroup other) throws NullPointerException
	{
		if (other == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}
		// Ordering uses the title only, while equals also walks the parent chain.
		return this.title.getValue().compareTo(other.title.getValue());
	}
	
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if (this == obj)
		{
			equals = true;
		}
		else if (obj instanceof MassCfgSettingGroup)
		{
			MassCfgSettingGroup other = (MassCfgSettingGroup) obj;
			// Equal only when titles match and the parents are equal, checked recursively up to
			// the root. Settings and subgroups are ignored.
			if (this.title.getValue().equals(other.title.getValue()))
			{
				if (this.parent == null)
				{
					if (other.parent == null)
					{
						equals = true;
					}
				}
				else if (other.parent != null)
				{
					equals = this.parent.equals(other.parent);
				}
			}
		}
		
		return equals;
	}
	
	@Override
	public int hashCode()
	{
		// Equal groups share a title. The parent is left out, so a group's hash stays put when it
		// or one of its parents is added under a new parent.
		return this.title.getValue().hashCode();
	}

}
