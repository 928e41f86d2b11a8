/*
 * Saved search with a name, a date range, a clip split setting and an optional expression; an id
 * of -1 marks one not yet saved. Equality and hash use the id alone, while sorting compares names
 * through NLSComparator.
 */
package com.calvator.surveillance.model;

import com.obmenix.isxc.util.NLSComparator;

public class Query implements Comparable<Query>
{
	private int _id = -1;
	private String _name;
	private QueryDate _date;
	private QueryClipSplit _split;
	private QueryExpression _expression;

	public Query() {
	}

	public Query(String name) {
		this();
		setName(name);
	}

	public boolean isNew() { return (_id == -1); }

	public int getId() { return _id; }
	public void setId(int v) { _id = v; }

	public String getName() { return _name; }
	public void setName(String v) { _name = v; }

	public QueryDate getDate() { return _date; }
	public void setDate(QueryDate v) { _date = v; }

	/**
	 * Needs a clip split to be set, else this throws NullPointerException; true only when the
	 * split type is TYPE_NONE.
	 */
	public boolean isTagSearch() { return _split.getType() == QueryClipSplit.TYPE_NONE; }
	public QueryClipSplit getClipSplit() { return _split; }
	public void setClipSplit(QueryClipSplit v) { _split = v; }

	/**
	 * Counts as an expression search whenever any expression object is set.
	 */
	public boolean isExpression() { return _expression != null; }
	public QueryExpression getExpression() { return _expression; }
	public void setExpression(QueryExpression v) { _expression = v; }

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}

		Query other = (Query)obj;
		return getId() == other.getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}

	@Override
	public int compareTo(Query other) {
		// Ordering follows names, not ids, so two queries with the same name compare as 0 even
		// when equals is false.
		return NLSComparator.getInstance().compare(getName(), other.getName());
	}

	@Override
	public String toString() {
		return getName();
	}
}
