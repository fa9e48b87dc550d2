/*
 * Value holder for one category. The name and default value can change through the setters, while
 * the ID is fixed at construction.
 */
package com.dalvivik.sgms.applets.Template;

/**
 * A custom grouping category of the Template tree: its name, the default value units get, and the
 * server's ID. Shown by its name.
 */
public class category
{
	private String m_strName;
	private String m_strDefault;
	private String m_strID;

	public category(String name, String defaultValue, String id)
	{
		m_strName = name;
		m_strDefault = defaultValue;
		m_strID = id;
	}

	public String getName()
	{
		return m_strName;
	}

	public void setName(String name)
	{
		m_strName = name;
	}

	public String getDefaultValue()
	{
		return m_strDefault;
	}

	public void setDefaultValue(String defaultValue)
	{
		m_strDefault = defaultValue;
	}

	public String getID()
	{
		return m_strID;
	}

	/**
	 * Returning the name means a plain tree or list shows the category by its name.
	 */
	public String toString()
	{
		return m_strName;
	}
}
