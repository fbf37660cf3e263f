/*
 * Keeps two package-visible static lists, integer ids and URL strings, shared across the package.
 */
package org.zenvaro.cse.act.ontology;

import java.util.ArrayList;

public class OntologyMapping {
	
	static ArrayList<Integer> id=new ArrayList<Integer>();
	static ArrayList<String> url=new ArrayList<String>();

}
