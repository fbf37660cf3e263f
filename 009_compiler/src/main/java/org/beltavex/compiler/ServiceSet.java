/*
 * Models a markup element tree in which each node has a namespace, name, attributes, text value
 * and ordered children. create parses a file and splices in the children of documents named by
 * import location attributes. Queries use backslash-separated paths that filter walks level by
 * level, returning the matched nodes wrapped under a new unnamed node, or null. The selector, add
 * and remove helpers are built on filter and mostly act on the first match. toXML renders the tree
 * back as text, treating an unnamed node as a transparent container.
 */
package org.beltavex.compiler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

public class ServiceSet implements Cloneable
{
	private String elementNameSpace = "";
	private String elementName = "";
	private ArrayList attributeList = new ArrayList();
	private String elementValue = "";

	/**
	 * Children in insertion order; queries, rendering and equality all walk them in this order.
	 */
	private ArrayList serviceSetList = new ArrayList();

	/**
	 * Parent link, changed only by setFather; add(ServiceSet) leaves it untouched, and equals
	 * compares it by identity.
	 */
	private ServiceSet father = null;
	
	/**
	 * Path separator for filter. StringTokenizer treats it as a delimiter, so a doubled backslash
	 * between a and b still yields only the segments a and b.
	 */
	public static final String SEPERATOR = "\\";
	
	public ServiceSet(QName qName)
	{
		elementNameSpace = qName.getNameSpace();
		elementName = qName.getName();
	}

	public ServiceSet() {
		elementNameSpace = "";
		elementName = "";
	}

	public ServiceSet(String elementName)
	{
		elementNameSpace = "";
		this.elementName = elementName;
	}

	public ServiceSet(String elementNameSpace, String elementName)
	{
		this.elementNameSpace = elementNameSpace;
		this.elementName = elementName;
	}
	
	/**
	 * Prints an error and returns null when the file cannot be opened; otherwise the imports are
	 * spliced into the parsed tree before it is returned.
	 */
	public static ServiceSet create(String wsdl) {
		SAXServiceSetParser parser = new SAXServiceSetParser();
		ServiceSet results = null;
		
		try {
			results = parser.parse(new FileInputStream(wsdl));	
		} catch (FileNotFoundException ex) {
			System.err.println("ERROR: file not found.");
		}	
		
		if(results != null) {
			dealImport(results);
		}
		
		return results;		
	}
		
	/**
	 * Because filter tests the first path segment against the node it is called on, imports are
	 * found only when current itself is named definitions. Each location is opened as a local file
	 * path, and one that cannot be read is reported and skipped.
	 */
	static void dealImport(ServiceSet current) {
		Collection importURL = current.selectors("definitions" + SEPERATOR + "import", "location");
						
		if(importURL != null) {
			for(Iterator iter = importURL.iterator(); iter.hasNext(); ) {
				String element = (String)iter.next();
				
				SAXServiceSetParser parser = new SAXServiceSetParser();
				ServiceSet temp = null;
					
				try {
					temp  = parser.parse(new FileInputStream(element));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
					
				if(temp != null) {						
					ServiceSet imported;
					// Non-null only when temp itself is named definitions; then its first child is
					// the import source, otherwise temp is. Either way the source is resolved
					// recursively before its children are appended to current by reference.
					if(temp.filter("definitions") != null) {
						imported = temp.getChildSet(0);
						dealImport(imported);
					}
					else {
						imported = temp; 
						dealImport(imported);
					}
					
					for(int j = 0; j < imported.getChildSetSize(); j++) {
						current.add(imported.getChildSet(j));
					}
				}
			}
		}
	}
	
	public void setNamespace (String value)
	{
		elementNameSpace = value;
	}

	public String getNameSpace()
	{
		return elementNameSpace;
	}

	public void setElementName(String elementName)
	{
		this.elementName = elementName;
	}

	public String getElementName()
	{
		return elementName;
	}

	public void setFather(ServiceSet father)
	{
		this.father = father;
	}
	
	public ServiceSet getFather()
	{
		return father;
	}	
	
	public void setElementValue(String value)
	{
		elementValue = value;
	}
	
	public String getElementValue()
	{
		return elementValue;
	}	
	
	public ServiceSet getChildSet(int index)
	{
		return (ServiceSet)serviceSetList.get(index);
	}

	public int getChildSetSize()
	{
		return serviceSetList.size();
	}

	public Attribute getAttribute(int index)
	{
		return (Attribute)attributeList.get(index);
	}

	public int getAttributeSize()
	{
		return attributeList.size();
	}

	/**
	 * Renders this subtree with a tab after each newline. A node with the empty name only emits
	 * its children, as with the wrappers built by filter.
	 */
	public String toXML()
	{
		String result = "\t";
		String qName = "";

		if(elementName == "") {
			for(int j = 0; j < serviceSetList.size(); j++ ) {
				result += ((ServiceSet)getChildSet(j)).toXML();
			}

			return result;
		}
		
		if(elementNameSpace != "")
			qName = elementNameSpace + ":" + elementName;
		else
			qName = elementName;

		result = "<" + qName;

		for(int i = 0; i < attributeList.size(); i++)
		{
			result += " " + attributeList.get(i).toString();
		}

		// Children take precedence over text, so a node that has children never writes
		// elementValue.
		if(serviceSetList.size() > 0) {
			result += ">\n\t";			

			for(int j = 0; j < serviceSetList.size(); j++ ) {				
				result += ((ServiceSet)getChildSet(j)).toXML();
			}
	
			result += "</" + qName + ">\n\t";
		}
		else {
			// With neither children nor text the tag self-closes: a node a with one attribute
			// renders as <a, then that attribute's toString, then />.
			if(elementValue != "") {
				result += ">\n\t";
				result += elementValue + "\n\t";	
				result += "</" + qName + ">\n\t";	
			}
			else 
				result += "/>\n\t";
		}

		return result;
	}
	
	
	/**
	 * Same layout as toXML() but indented by depth. Unnamed wrapper nodes also pass layer+1 down,
	 * so each wrapper level adds indentation.
	 */
	public String toXML(int layer)
	{
		String result = " ";
		String qName = "";
		String tab = " ";
		
		if(elementName == "") {	
			for(int j = 0; j < serviceSetList.size(); j++ ) {
				result += ((ServiceSet)getChildSet(j)).toXML(layer + 1);
			}

			return result;
		}
		
		if(elementNameSpace != "")
			qName = elementNameSpace + ":" + elementName;
		else
			qName = elementName;

		// The indent starts as one space and doubles per layer, giving 2^layer spaces: layer 0
		// gives 1 space, layer 3 gives 8.
		for(int i = 0; i < layer; i++)
			tab = tab + tab;
		
		result = tab + "<" + qName;

		for(int i = 0; i < attributeList.size(); i++)
		{
			result += " " + attributeList.get(i).toString();
		}

		if(serviceSetList.size() > 0) {
			result += ">\n ";			

			for(int j = 0; j < serviceSetList.size(); j++ ) {				
				result += ((ServiceSet)getChildSet(j)).toXML(layer + 1);
			}
	
			result += tab + "</" + qName + ">\n ";
		}
		else {
			if(elementValue != "") {
				result += ">\n ";
				result += elementValue + "\n ";	
				result += tab + "</" + qName + ">\n ";	
			}
			else 
				result += "/>\n ";
		}

		return result;
	}

	/**
	 * The first segment is tested against this node itself, and each later segment against the
	 * children of the nodes matched so far. A node matches when the segment equals its element
	 * name exactly, ignoring namespace, or when the trimmed segment is . or *. Nodes matched by
	 * the last segment are returned as the same objects, not copies; an empty path or no match
	 * yields null.
	 */
	public ServiceSet filter(String path)
	{
		StringTokenizer tokens = new StringTokenizer(path, SEPERATOR);
		Stack stack = new Stack();
		String segment;
		
		ArrayList resultList = new ArrayList();
		ServiceSet node;
		
		stack.push(this);
		
		while(tokens.hasMoreTokens()) {
			Stack next = new Stack();
				
			segment = tokens.nextToken();
			
			// A "*" segment matches every node on the current level.
			if(!(segment.trim().equals("*"))) {
				while(!stack.empty()) {
					node = (ServiceSet)stack.pop();
	
					// The name test uses the untrimmed segment, so a segment with surrounding
					// spaces matches only as . or *.
					if(segment.trim().equals(".") || segment.equals(node.getElementName())) {
						if(tokens.hasMoreTokens()) { 
							for(int i = 0; i < node.getChildSetSize(); i++) {
								next.push(node.getChildSet(i));
							}
						} 
						else { 
							resultList.add(node); 
						} 
					}
				}	
			}
			else {
				while(!stack.empty()) {				
					node = (ServiceSet)stack.pop();
					
					if(tokens.hasMoreTokens()) { 
						for(int i = 0; i < node.getChildSetSize(); i++) {
							next.push(node.getChildSet(i));
						}
					} 
					else { 
						resultList.add(node); 
					} 
				}	
			}

			stack = next;
		}
		
		if(resultList.isEmpty()) {
			return null;
		}
		
		ServiceSet result = new ServiceSet("", "");
		// Popping reverses each level and this loop reverses once more. For a two-segment path,
		// children c0, c1, c2 are popped as c2, c1, c0 and added back as c0, c1, c2.
		for(int i = resultList.size() - 1; i >= 0; i--) {
			result.add((ServiceSet)resultList.get(i));
		}
		
		return result;
	}

	/**
	 * Same walk as filter(path), but a node matched by the last segment is kept only if some
	 * attribute name equals attrName. The break below keeps a node from being collected twice.
	 */
	public ServiceSet filter(String path, String attrName)
	{
		StringTokenizer tokens = new StringTokenizer(path, SEPERATOR);
		Stack stack = new Stack();
		String segment;
		
		ArrayList resultList = new ArrayList();
		ServiceSet node;
		
		stack.push(this);
		
		while(tokens.hasMoreTokens()) {
			Stack next = new Stack();
				
			segment = tokens.nextToken();

			if(!(segment.trim().equals("*"))) {
				while(!stack.empty()) {
					node = (ServiceSet)stack.pop();
	
					if(segment.trim().equals(".") || segment.equals(node.getElementName())) {
						if(tokens.hasMoreTokens()) { 
							for(int i = 0; i < node.getChildSetSize(); i++) {
								next.push(node.getChildSet(i));
							}
						} 
						else { 
							for(int j = 0; j < node.getAttributeSize(); j++) {
								Attribute attribute = node.getAttribute(j);
								
								if(attrName.equals(attribute.getName())) {
									resultList.add(node); 
									break;
								}
							}
						} 
						
					}
				}
			}
			else {
				while(!stack.empty()) {
					node = (ServiceSet)stack.pop();					
					
					if(tokens.hasMoreTokens()) { 
						for(int i = 0; i < node.getChildSetSize(); i++) {
							next.push(node.getChildSet(i));
						}
					} 
					else { 
						for(int j = 0; j < node.getAttributeSize(); j++) {
							Attribute attribute = node.getAttribute(j);
							
							if(attrName.equals(attribute.getName())) {
								resultList.add(node); 
								break;
							}
						}
					}
				}
			}	
			stack = next;
		}
		
		if(resultList.isEmpty()) {
			return null;
		}
		
		ServiceSet result = new ServiceSet("", "");
		for(int i = resultList.size() - 1; i >= 0; i--) {
			result.add((ServiceSet)resultList.get(i));
		}
		
		return result;
	}

	/**
	 * Like filter(path, attrName), but the attribute must also have exactly the value attrValue.
	 */
	public ServiceSet filter(String path, String attrName, String attrValue)
	{
		StringTokenizer tokens = new StringTokenizer(path, SEPERATOR);
		Stack stack = new Stack();
		String segment;
		
		ArrayList resultList = new ArrayList();
		ServiceSet node;
		
		stack.push(this);
		
		while(tokens.hasMoreTokens()) {
			Stack next = new Stack();
			segment = tokens.nextToken();
			
			if(!(segment.trim().equals("*"))) {
				while(!stack.empty()) {
					node = (ServiceSet)stack.pop();
					
					if(segment.trim().equals(".") || segment.equals(node.getElementName())) {
						if(tokens.hasMoreTokens()) { 
							for(int i = 0; i < node.getChildSetSize(); i++) {
								next.push(node.getChildSet(i));
							}
						} 
						else { 
							for(int j = 0; j < node.getAttributeSize(); j++) {
								Attribute attribute = node.getAttribute(j);
								
								if(attrName.equals(attribute.getName()) && 									
								   attrValue.equals(attribute.getValue())) {
									resultList.add(node); 
									break;
								}
							}
						} 
					}
				}	
			}
			else {
				while(!stack.empty()) {
					node = (ServiceSet)stack.pop();	
											
					if(tokens.hasMoreTokens()) { 
						for(int i = 0; i < node.getChildSetSize(); i++) {
							next.push(node.getChildSet(i));
						}
					} 
					else { 
						for(int j = 0; j < node.getAttributeSize(); j++) {
							Attribute attribute = node.getAttribute(j);
							
							if(attrName.equals(attribute.getName()) && 									
							   attrValue.equals(attribute.getValue())) {
								resultList.add(node); 
								break;
							}
						}
					}
				}
			}

			stack = next;
		}
		
		if(resultList.isEmpty()) {
			return null;
		}
		
		ServiceSet result = new ServiceSet("", "");
		for(int i = resultList.size() - 1; i >= 0; i--) {
			result.add((ServiceSet)resultList.get(i));
		}
		
		return result;
	}

	/**
	 * Scans the matches in result order and each node's attributes in order, returning the value
	 * of the first attribute named attrName. Returns null when nothing matches.
	 */
	public String selector(String path, String attrName)
	{	
		ServiceSet matched = filter(path);

		if(matched != null) {
			for(int i = 0; i < matched.getChildSetSize(); i++) {
				ServiceSet temp = matched.getChildSet(i);
				
				for(int j = 0; j < temp.getAttributeSize(); j++) {
					Attribute attribute = temp.getAttribute(j);
					
					if(attrName.equals(attribute.getName())) {
						return attribute.getValue();
					}								
				}			
			}
		} 
		
		return null;
	}
	
	/**
	 * A path ending in * returns the text value of the first match. Any other path returns the
	 * first match's element name, so it mostly tests that the path exists. Returns null on no
	 * match.
	 */
	public String selector(String path)
	{		
		int pos = path.lastIndexOf("*");
		
		if(pos == (path.length() - 1)) {
			ServiceSet matched = filter(path);
	
			if(matched != null && matched.getChildSetSize() > 0) {
				return matched.getChildSet(0).getElementValue();
			}
		}
		else {
			ServiceSet matched = filter(path);
			
			if(matched != null && matched.getChildSetSize() > 0) {
				return matched.getChildSet(0).getElementName();
			}
		}
		
		return null;
	}
	
	/**
	 * Collects the values of attributes named attrName from every match, or all attribute names
	 * when attrName is *. The list is never null and is empty when nothing matches.
	 */
	public Collection selectors(String path, String attrName)
	{
		List result = new ArrayList();
	
		ServiceSet matched = filter(path);
		
		if(matched != null) {
			for(int i = 0; i < matched.getChildSetSize(); i++) {
				ServiceSet temp = matched.getChildSet(i);
				
				for(int j = 0; j < temp.getAttributeSize(); j++) {
					Attribute attribute = temp.getAttribute(j);
										
					if(attrName.equals("*")) {
						result.add(attribute.getName());
					}
					else if(attrName.equals(attribute.getName())) {
						result.add(attribute.getValue());					
					}					
				}
			}
					
			return result;
		}
		else {
			return result;
		}
	}	

	/**
	 * Returns the element names of every match in result order; the list is empty, not null, when
	 * nothing matches.
	 */
	public Collection selectors(String path)
	{
		List list = new ArrayList();
		ServiceSet matched = filter(path);
		
		if(matched != null) {
			for(int i = 0; i < matched.getChildSetSize(); i++) {
				ServiceSet temp = matched.getChildSet(i);
				
				list.add(temp.getElementName());
			}
					
			return list;
		}
		else {
			return list;
		}
	}	
	
	/**
	 * Skips an attribute equal to one already held, which requires the same name, namespace and
	 * value.
	 */
	public void add(Attribute attribute)
	{
		if(!attributeList.contains(attribute)) {
			attributeList.add(attribute);
		}
	}

	/**
	 * Appends without checking for duplicates and without setting the child's father.
	 */
	public void add(ServiceSet child)
	{
		serviceSetList.add(child);			
	}

	/**
	 * Adds child under the first match only and does nothing when the path matches nothing. This
	 * changes the real tree because filter's wrapper holds the original nodes.
	 */
	public void add(String path, ServiceSet child)
	{
		ServiceSet result = filter(path);
		
		if(result != null && result.getChildSetSize() > 0) {
			result.getChildSet(0).add(child);			
		}
	}

	public void add(String path, String attrName, ServiceSet child)
	{
		ServiceSet result = filter(path, attrName);
			
		if(result != null && result.getChildSetSize() > 0) {
			result.getChildSet(0).add(child);			
		}
	}

	public void add(String path, String attrName, String attrValue, ServiceSet child)
	{		
		ServiceSet result = filter(path, attrName, attrValue);		

		if(result != null && result.getChildSetSize() > 0) {
			result.getChildSet(0).add(child);	
		}
	}
		
	public void add(String path, String name, String value)
	{
		ServiceSet result = filter(path);
	
		if(result != null && result.getChildSetSize() > 0) {
			result.getChildSet(0).add(new Attribute(name, value));
		}
	}

	public void add(String path, String attrName, String name, String value)
	{
		ServiceSet result = filter(path, attrName);

		if(result != null && result.getChildSetSize() > 0) {
			result.getChildSet(0).add(new Attribute(name, value));
		}
	}

	public void add(String path, String attrName, String attrValue, String name, String value)
	{
		ServiceSet result = filter(path, attrName, attrValue);
		
		if(result != null && result.getChildSetSize() > 0) {
			result.getChildSet(0).add(new Attribute(name, value));
		}
	}
		
	public boolean remove(Attribute attribute)
	{
		if(attributeList.contains(attribute)) {
			return attributeList.remove(attribute);
		}
		
		return false;
	}

	/**
	 * ArrayList.remove uses equals, and ServiceSet.equals compares structure. So the first child
	 * equal to ss is removed, which need not be ss itself.
	 */
	public boolean remove(ServiceSet ss)
	{
		if(serviceSetList.contains(ss) ) {
			return serviceSetList.remove(ss);
		}
		
		return false;
	}

	/**
	 * Detaches every match from wherever it sits below this node. A match that is this node
	 * itself, as with a one-segment path, has no parent here and stays.
	 */
	public void remove(String path)
	{
		ServiceSet result = filter(path);
		
		if(result != null && result.getChildSetSize() > 0) {
			for(int i = 0; i < result.getChildSetSize(); i++) {
				removeDescendant(result.getChildSet(i));
			}
		}
	}

	/**
	 * Works depth-first: it tries this node's own children, then each child's subtree in order,
	 * and stops at the first removal.
	 */
	private boolean removeDescendant(ServiceSet target)
	{
		if(remove(target)) {
			return true;
		}
		
		for(int i = 0; i < getChildSetSize(); i++) {
			if(getChildSet(i).removeDescendant(target)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Removes only the first attribute named attrName from each match, and the nodes stay. The
	 * break right after removal keeps the index loop off the shortened list.
	 */
	public void remove(String path, String attrName)
	{
		ServiceSet result = filter(path, attrName);
		
		if(result != null && result.getChildSetSize() > 0) {
			for(int i = 0; i < result.getChildSetSize(); i++) {
				ServiceSet child = result.getChildSet(i);
				
				for(int j = 0; j < child.getAttributeSize(); j++) {
					Attribute attr = child.getAttribute(j);
					
					if(attr.getName().equals(attrName)) {
						child.remove(attr);
						break;
					}
				}
			}
		}
	}

	public void remove(String path, String attrName, String attrValue)
	{
		ServiceSet result = filter(path, attrName, attrValue);
		
		if(result != null && result.getChildSetSize() > 0) {
			for(int i = 0; i < result.getChildSetSize(); i++) {
				ServiceSet child = result.getChildSet(i);
				
				for(int j = 0; j < child.getAttributeSize(); j++) {
					Attribute attr = child.getAttribute(j);
					
					if(attr.getName().equals(attrName) && attr.getValue().equals(attrValue)) {
						child.remove(attr);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Removes a child by position and reports true. An index outside 0..size-1 makes ArrayList
	 * throw IndexOutOfBoundsException.
	 */
	public boolean removeChildSet(int index)
	{
		serviceSetList.remove(index);		
		return true;
	}

    /**
     * Makes a shallow copy: both lists are new, but the attributes, children and father are shared
     * objects. Editing a child through the clone therefore changes the original.
     */
    public Object clone() throws CloneNotSupportedException
    {
    	ServiceSet result = (ServiceSet)super.clone();
    	
    	result.attributeList = (ArrayList)attributeList.clone();
    	result.serviceSetList = (ArrayList)serviceSetList.clone();
    	
    	return result;
    }	
    
    public ServiceSet car() 
	{
		if(serviceSetList.size() > 0) {
			return (ServiceSet)getChildSet(0);
		}
		
		return null;
	}

	/**
	 * Drops the first child in place and always returns null, so read the head with car() before
	 * calling this.
	 */
	public ServiceSet cdr()
	{
		if(serviceSetList.size() > 0) {
			serviceSetList.remove(0);
		}
	
		return null;
	}   
	
	public void setValue(String value)
	{
		elementValue = value;
	}
	
	public String getValue()
	{
		return elementValue;
	}  
	
	/**
	 * Counts edges on the longest downward path: a leaf gives 0, and a node whose child has one
	 * child gives 2.
	 */
	public int getHeight()
	{
		if(serviceSetList.size() == 0) {
			return 0;
		}
		
		int height = 0;
		for(int i = 0; i < serviceSetList.size(); i++) {
			ServiceSet child = (ServiceSet)serviceSetList.get(i);
			int childHeight = child.getHeight();
			
			if(childHeight > height) {
				height = childHeight;
			}
		}

		
		return height+1;
	}
	
	/**
	 * A node without children counts as one leaf; otherwise the children's counts are summed. For
	 * example, a root with two leaves and a child holding three leaves gives 5.
	 */
	public int getLeafCount()
	{
		if(serviceSetList.size() == 0) {
			return 1;
		}
		
		int count = 0;
		for(int i = 0; i < serviceSetList.size(); i++) {
			ServiceSet child = (ServiceSet)serviceSetList.get(i);
	
			count += child.getLeafCount();
		}

		return count;
	}  
	
	/**
	 * Compares name, namespace, value, father by identity and both sizes. Then attributes and
	 * children are compared pairwise in order, recursively.
	 */
	public boolean equals(Object o) {
		if(this == o) return true;
			
		ServiceSet other = (ServiceSet)o;
		boolean result = true;

		result = elementName.equals(other.elementName) &&
		         elementNameSpace.equals(other.elementNameSpace) &&
		         elementValue.equals(other.elementValue) &&
		         (father == other.father) &&
		         (getAttributeSize() == other.getAttributeSize()) &&
		         (getChildSetSize() == other.getChildSetSize());

		if(result == false) {
			return result;
		}				

		for(int i = 0; i < getAttributeSize(); i++) {
			result = result && getAttribute(i).equals(other.getAttribute(i));
			
			if(result == false) {
				return result;
			}
		}
		
		for(int i = 0; i < getChildSetSize(); i++) {
			result = result && getChildSet(i).equals(other.getChildSet(i));

			if(result == false) {
				return result;
			}
		}
		
		return true;		
	}
}
