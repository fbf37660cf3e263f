package org.beltavex.compiler;

/**
 * A qualified XML name "prefix:local". The namespace is the prefix, "" when
 * there is none. Both parts are interned, so that they can be compared with
 * string literals the way ServiceSet does.
 */
public class QName
{
	private String nameSpace = "";
	private String name = "";

	public QName(String qName)
	{
		int pos = qName.indexOf(':');

		if(pos >= 0) {
			setNameSpace(qName.substring(0, pos));
			setName(qName.substring(pos + 1));
		}
		else {
			setName(qName);
		}
	}

	public void setNameSpace(String nameSpace)
	{
		this.nameSpace = (nameSpace == null) ? "" : nameSpace.intern();
	}

	public String getNameSpace()
	{
		return nameSpace;
	}

	public void setName(String name)
	{
		this.name = name.intern();
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		if(nameSpace.length() > 0) {
			return nameSpace + ":" + name;
		}

		return name;
	}
}
