/*
 * Caches, for each operation ID, its input ontology IDs, its output ontology IDs and a
 * preprocessed text built from the operation name and its parameter names, all in static maps
 * loaded from the database when the class is initialised. The static block runs the constructor,
 * which loads only while the input map is empty. The getters hand out these same maps, which
 * ServiceFiltering reads during fuzzy filtering.
 */
package org.zenvaro.cse.act.service.discover;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class ServiceInfo {
	private static HashMap<Integer, ArrayList<Integer>> inServ = new HashMap<> (); //<operationID, serviceInputOntologies>
	private static HashMap<Integer, ArrayList<Integer>> outServ = new HashMap<> (); //<operationID, serviceOutputOntologies>
	private static HashMap<Integer, String> servInfo = new HashMap<> ();			 //<operationID, [operationName] + [parametersname], NLP pretreated>
	static { new ServiceInfo(); }	// load the caches of the operations already in the database
	
	/**
	 * A later construction reloads only if inServ is still empty, as happens when the first load
	 * found no operations or failed before storing one.
	 */
	public ServiceInfo(){
		if(inServ.isEmpty())
			init();
	}
	public static HashMap<Integer, ArrayList<Integer>> getInServ() {
		return inServ;
	}
	public static HashMap<Integer, ArrayList<Integer>> getOutServ() {
		return outServ;
	}
	public static HashMap<Integer, String> getServInfo() {
		return servInfo;
	}
	/**
	 * Uses one connection, closed in finally, for the operation list and for four queries per
	 * operation. A SQLException ends the loop and keeps the entries stored so far.
	 */
	private void init(){
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		//get the list of all operations
		String operation = "select Operation_ID from servicefunctioninfo";
		ResultSet oper =db.selectData(operation);
		try {
			while(oper.next()){
				ArrayList<Integer> inOnto = new ArrayList<>();
				ArrayList<Integer> outOnto = new ArrayList<>();
				int operationId = oper.getInt("Operation_ID");
				String InputOnto = "select Distinct Ontology_ID from serviceontologymapping where type="+1+" and Operation_ID = " + operationId;
				ResultSet In = db.selectData(InputOnto);
				String OutputOnto = "select Distinct Ontology_ID from serviceontologymapping where type="+2+" and Operation_ID = " + operationId;
				ResultSet Out = db.selectData(OutputOnto);
				String serviceName = "select OperationName from servicefunctioninfo where Operation_ID = "+operationId;
				ResultSet servName = db.selectData(serviceName);
				String servicePara = "select Parameter_Name from serviceparameterinfo where Operation_ID = "+operationId;
				ResultSet servPara = db.selectData(servicePara);
				while(In.next()){
					inOnto.add(In.getInt("Ontology_ID"));
				}
				while(Out.next()){
					outOnto.add(Out.getInt("Ontology_ID"));
				}
				// An operation whose name row is missing still gets ontology entries but no
				// servInfo entry.
				if(servName.next()){
					StringBuffer si = new StringBuffer();
					si.append(servName.getString("OperationName"));
					while(servPara.next()){
						si.append(" "+servPara.getString("Parameter_Name"));
					}
					NLP nlp = new NLP();
					servInfo.put(operationId, nlp.NLP_Pretreatment(si.toString()));
				}
				inServ.put(operationId, inOnto);
				outServ.put(operationId, outOnto);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			db.closeDB();
		}
		
	}
	
}
