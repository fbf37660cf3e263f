package org.zenvaro.cse.act.ontology;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.zenvaro.cse.act.toolkit.DataBaseTask;

/**
 * Process-wide cache mapping concept URL to id. It is loaded from ontologyconcept once, when the
 * class is first used. An SQLException during loading leaves it partly filled.
 */
public class OntologyConcepts {
	
	private static HashMap<String, Integer> concepts_id = new HashMap<String, Integer>();
	
	static {
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		String sql = "select Concept_URL,Concept_id from ontologyconcept";
		ResultSet rs = db.selectData(sql);
		
		try {
			while (rs.next()) {
				addConcept(rs.getString(1), rs.getInt(2));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			db.closeDB();
		}
	}
	
	/**
	 * get Concept_ID by Concept_URL
	 * @param url
	 * @return the id,null if not contained
	 */
	public static Integer getIDByUrl(String url) {
		
		return concepts_id.get(url);
	}
	
	/**
	 * judge whether the URL has been contained
	 * @param url
	 */
	public static boolean isContained(String url) {

		Integer i = concepts_id.get(url);
		if (i != null)
			return true;
		else
			return false;
	}
	
	/**
	 * add concept from database
	 * @param concept_url
	 * @param concept_id 
	 */
	public static void addConcept(String concept_url, Integer concept_id) {
		
		// The first id seen for a URL wins. Later rows for the same URL are ignored.
		if (concepts_id.get(concept_url) == null)
			concepts_id.put(concept_url, concept_id);
	}
	/**
	 * add the latest concept from new inserted ontology
	 * @param concept_url
	 * @param db
	 */
	public static void addConcept(String concept_url,DataBaseTask db){
		// Single quotes are doubled so the URL stays one SQL literal, for example "a'b" becomes
		// 'a''b'. The caller owns db, which is neither opened nor closed here.
		String sql = "select concept_id from ontologyconcept where concept_url='"+concept_url.replace("'", "''")+"'";
		ResultSet rset = db.selectData(sql);
		try {
			while(rset.next()){
				addConcept(concept_url,rset.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
