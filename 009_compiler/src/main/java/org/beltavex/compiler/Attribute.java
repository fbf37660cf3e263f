/*
 * Holds one attribute as a QName plus a string value; name and namespace reads and writes pass
 * through to that QName. Equality compares name, namespace and value.
 */
package org.beltavex.compiler;

public class Attribute
{
	private QName qName = null;
	private String value;

	public Attribute(QName qName, String value)
	{
		this.qName = qName;
		this.value = value;
	}

	public Attribute(String qName, String value)
	{
		this.qName = new QName(qName);
		this.value = value;
	}
	
	public void setNameSpace(String namespace) {
		qName.setNameSpace(namespace);
	}

	public String getNameSpace() {
		return qName.getNameSpace();
	}

	public void setName(String name) {
		qName.setName(name);
	}

	public String getName() {
		return qName.getName();
	}

	public void setValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * Equal only when name, namespace and value all match by String.equals.
	 * ServiceSet.add(Attribute) relies on this through contains, so the same name with another
	 * value is still stored.
	 */
	public boolean equals(Object o) {
		if(this == o) return true;
		
		if(o instanceof Attribute) {
			Attribute anotherAttribute = (Attribute)o;
			
			if(qName.getName().equals(anotherAttribute.getName()) &&
			   qName.getNameSpace().equals(anotherAttribute.getNameSpace()) &&
			   value.equals(anotherAttribute.value)) {
				return true;
			}	
			else {
				return false; 	
			}
		}
		
		return false;
	}
	
	public String getValue()
	{
		return value;
	}

	public String toString()
	{
		return qName.toString() + "=\"" + value + "\"";
	}
}
