/*
 * Lists every domain ontology row as "Ontology_ID<TAB>base". Each call opens a fresh database
 * connection and closes it in the finally block, even when reading fails.
 */
package org.zenvaro.cse.act.maintain.ontology;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class OntologyMaintain{
	private DataBaseTask db;

    public ArrayList<String> OntologyList() {

        String Select = "select Ontology_ID, Base, NameSpace from domainontology";

        ArrayList<String> List = new ArrayList<String>();

        db = new DataBaseTask();
        
        db.connectDB();
        ResultSet Ontologylist = db.selectData(Select);
        try {
            while (Ontologylist.next()) {
                String base = Ontologylist.getString("Base");
                String namespace = Ontologylist.getString("NameSpace");
                
                if (base == null || base.equals("null") || base.equals("")) {
                	base = namespace.replace("#", "");
                }
                List.add(Ontologylist.getInt("Ontology_ID") + "\t" + base);
            }
            return List;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
        	db.closeDB();
        }
        // Reached after an SQLException, returning the rows read before the error.
        return List;
    }
}
