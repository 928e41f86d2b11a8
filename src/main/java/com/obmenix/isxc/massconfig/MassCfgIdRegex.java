package com.obmenix.isxc.massconfig;

import com.obmenix.isxc.massconfig.settings.MassCfgId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses regex when evaluating the Section and Key of the ID.
 *
 */
public class MassCfgIdRegex extends MassCfgId
{
	/**
	 * Because .* matches any value, a null section or key given to the constructor acts as a
	 * wildcard.
	 */
	private static final Pattern	DEFAULT_PATTERN	= Pattern.compile(".*");

	private Pattern					section			= DEFAULT_PATTERN;
	private Pattern					key				= DEFAULT_PATTERN;

	/**
	 * Supported constructor.
	 * @param section
	 * 			configuration file section
	 * @param key
	 * 			configuration file key
	 */
	public MassCfgIdRegex(final String section, final String key)
	{
		super(null == section ? DEFAULT_PATTERN.pattern() : section,
				null == key ? DEFAULT_PATTERN.pattern() : key);

		//Only non-null arguments compile
		if (null != section)
		{
			// An invalid expression makes Pattern.compile throw PatternSyntaxException, so a bad
			// regex fails construction.
			this.section = Pattern.compile(section);
		}

		if (null != key)
		{
			this.key = Pattern.compile(key);
		}
	}

	/**
	 * Get ordered list of captures groups from the section value. Returned order ensures when used to build output
	 * variable name that it matches the original input variable name.
	 * @param sectionValue
	 * 			section to evaluating against configured regex value
	 * @return
	 * 			list of captures
	 */
	public List<String> getSectionCaptures(final String sectionValue)
	{
		// matches() requires the whole section to match, not a substring; a null sectionValue
		// makes matcher throw NullPointerException.
		Matcher m = section.matcher(sectionValue);
		if (m.matches() && m.groupCount() > 0)
		{
			List<String> captures = new ArrayList<String>(m.groupCount());
			// Groups count from 1 because group 0 is the whole match; an optional group that did
			// not take part adds null. Example: ([a-z]+)-(\d+) on "a-3" gives [a, 3].
			for (int i = 1; i <= m.groupCount(); i++)
			{
				captures.add(m.group(i));
			}

			return captures;
		}

		// No match, or a pattern with no groups, yields an empty immutable list.
		return Collections.<String> emptyList();
	}

	/**
	 * Get ordered list of captures groups from the key value. Returned order ensures when used to build output variable
	 * name that it matches the original input variable name.
	 * @param keyValue
	 * 			key to evaluating against configured regex value
	 * @return
	 * 			list of captures
	 */
	public List<String> getKeyCaptures(final String keyValue)
	{
		Matcher m = key.matcher(keyValue);
		if (m.matches() && m.groupCount() > 0)
		{
			List<String> captures = new ArrayList<String>(m.groupCount());
			// Same rules as the section captures: groups from 1 onward, null for a group that did
			// not take part.
			for (int i = 1; i <= m.groupCount(); i++)
			{
				captures.add(m.group(i));
			}

			return captures;
		}

		return Collections.<String> emptyList();
	}

	/**
	 * Equal when the sections and keys match.
	 * @see com.obmenix.isxc.massconfig.settings.MassCfgId#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (obj instanceof MassCfgIdRegex)
		{
			MassCfgIdRegex regex = (MassCfgIdRegex) obj;
			return section.pattern().equals(regex.section.pattern())
					&& key.pattern().equals(regex.key.pattern());
		}
		else if (obj instanceof MassCfgId)
		{
			MassCfgId id = (MassCfgId) obj;
			// A plain ID is tested in full against both patterns, so one regex ID equals every
			// plain ID that both of its patterns match.
			boolean sectionMatch = section.matcher(id.getSection()).matches();
			boolean keyMatch = key.matcher(id.getKey()).matches();
			return sectionMatch && keyMatch;
		}

		return false;
	}

	/**
	 * Based on section and key hash codes.
	 * 
	 * @see com.obmenix.isxc.massconfig.settings.MassCfgId#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The multiplier of 31 makes swapped section and key patterns usually hash apart.
		return section.pattern().hashCode() + (31 * key.pattern().hashCode());
	}

	/**
	 * Compares with default behavior unless argument matches this pattern.
	 * 
	 * @see com.obmenix.isxc.massconfig.settings.MassCfgId#compareTo(com.obmenix.isxc.massconfig.settings.MassCfgId)
	 */
	@Override
	public int compareTo(final MassCfgId other) throws NullPointerException
	{
		if (other == null)
		{
			throw new NullPointerException("Unexpected null argument");
		}

		int comparison = 0;
		// An ID matched by both patterns compares as 0; any other ID falls back to the superclass
		// ordering.
		if (!this.equals(other))
		{
			comparison = super.compareTo(other);
		}

		return comparison;
	}
}
