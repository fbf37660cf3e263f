/*
 * Holds one ontology class by name, with string-keyed maps of its direct parents, children and
 * equivalent classes.
 */
package org.zenvaro.cse.act.ontology;

import java.util.HashMap;

public class ClassNode {
	
	public String name;
	public HashMap<String, String> parentList = new HashMap<String, String>();		// direct parent
	public HashMap<String, String> childrenList = new HashMap<String, String>();
	public HashMap<String, String> equivalentList = new HashMap<String, String>();
}
