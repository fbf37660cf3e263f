/*
 * Collects concept URLs unknown to the OntologyConcepts cache, which its static block loads from
 * the database once when the class is initialized.
 */
package org.zenvaro.cse.act.ontology;

import java.util.ArrayList;
import java.util.Iterator;

import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class ConceptVerify {
	
	
	public ArrayList<String> wrongConceptList = new ArrayList<String>();
	
	public ConceptVerify() {
		
	}

	public ArrayList<String> verify(ArrayList<String> urlList,DataBaseTask db){
		
		Iterator<String> ite=urlList.iterator();		// verify against the cached concepts
		
		while(ite.hasNext()){
			String tmp=ite.next();
			if (tmp.equals("")) {
				continue;
			}
			if (!OntologyConcepts.isContained(tmp)) {
				wrongConceptList.add(tmp);
			}
		}
		// Returns the field itself, so results pile up across calls on the same instance; empty
		// strings are skipped.
		return wrongConceptList;
	}
}
