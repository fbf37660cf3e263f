/*
 * Stand-in for the XServices runtime (not served): an XML element tree, which is the compiler's (009)
 * ServiceSet under the names the runtime gives it. Names are interned, so that they compare with ==.
 */
package org.beltavex.xservices.rt.xom;

import java.util.ArrayList;
import java.util.List;

import org.beltavex.compiler.QName;
import org.beltavex.compiler.ServiceSet;

public class Metaset extends ServiceSet {

	public Metaset(QName qName) {
		super(qName);
	}

	public List attributes() {
		List attributes = new ArrayList();
		for (int i = 0; i < getAttributeSize(); i++) {
			attributes.add(getAttribute(i));
		}
		return attributes;
	}

	public List elements() {
		List elements = new ArrayList();
		for (int i = 0; i < getChildSetSize(); i++) {
			elements.add(getChildSet(i));
		}
		return elements;
	}

	public String getName() {
		return getElementName();
	}

	public String getText() {
		return getElementValue();
	}

	public void setText(String text) {
		setElementValue(text);
	}

	/**
	 * The elements on the backslash path, which may name elements with their prefixes
	 * ("rdf:RDF\\Ontology"), under an unnamed Metaset; null when none.
	 */
	public Metaset filter(String path) {
		ServiceSet matched = super.filter(path.replaceAll("[^\\\\:]*:", ""));
		if (matched == null) {
			return null;
		}
		Metaset result = new Metaset(new QName(""));
		for (int i = 0; i < matched.getChildSetSize(); i++) {
			result.add(matched.getChildSet(i));
		}
		return result;
	}

	public String toXML() {
		StringBuffer xml = new StringBuffer("<").append(qualified(getNameSpace(), getName()));
		for (int i = 0; i < getAttributeSize(); i++) {
			org.beltavex.compiler.Attribute attribute = getAttribute(i);
			xml.append(' ').append(qualified(attribute.getNameSpace(), attribute.getName()))
					.append("=\"").append(escape(attribute.getValue())).append('"');
		}
		xml.append('>').append(escape(getText()));
		for (int i = 0; i < getChildSetSize(); i++) {
			xml.append(getChildSet(i).toXML());
		}
		return xml.append("</").append(qualified(getNameSpace(), getName())).append('>').toString();
	}

	private static String qualified(String prefix, String name) {
		return prefix.length() > 0 ? prefix + ":" + name : name;
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
