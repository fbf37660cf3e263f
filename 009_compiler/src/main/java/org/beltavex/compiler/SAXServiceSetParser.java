package org.beltavex.compiler;

import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document into a tree of ServiceSets. The parser is not
 * namespace aware: a prefix goes into the QName of the element or attribute,
 * and xmlns declarations stay as attributes. The text of an element is
 * trimmed, so an empty tag has the value "".
 */
public class SAXServiceSetParser extends DefaultHandler
{
	private Stack stack = new Stack();
	private Stack texts = new Stack();
	private ServiceSet root = null;

	public SAXServiceSetParser() { }

	// returns the document element, or null when the stream can not be parsed
	public ServiceSet parse(InputStream in)
	{
		stack.clear();
		texts.clear();
		root = null;

		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(in, this);
		} catch (Exception ex) {
			System.err.println("ERROR: " + ex.getMessage());
			return null;
		}

		return root;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		ServiceSet element = newServiceSet(new QName(qName));

		for(int i = 0; i < attributes.getLength(); i++) {
			element.add(newAttribute(new QName(attributes.getQName(i)), attributes.getValue(i)));
		}

		if(stack.empty()) {
			root = element;
		}
		else {
			ServiceSet father = (ServiceSet)stack.peek();
			father.add(element);
			element.setFather(father);
		}

		stack.push(element);
		texts.push(new StringBuffer());
	}

	// the nodes of the tree; a parser of a kind of ServiceSet makes its own
	protected ServiceSet newServiceSet(QName qName)
	{
		return new ServiceSet(qName);
	}

	protected Attribute newAttribute(QName qName, String value)
	{
		return new Attribute(qName, value);
	}

	public void characters(char[] ch, int start, int length)
	{
		if(!texts.empty()) {
			((StringBuffer)texts.peek()).append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		ServiceSet element = (ServiceSet)stack.pop();
		String text = ((StringBuffer)texts.pop()).toString().trim();

		element.setElementValue(text.length() == 0 ? "" : text);
	}
}
