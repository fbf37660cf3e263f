/*
 * Republishes an existing service: after a required ontology download, it deletes the service's
 * stored QoS, parameter, ontology-mapping, vector and function rows and rebuilds them from a
 * ServicePublishTemplate, then writes two match vectors per operation. Update drives this sequence
 * and turns each outcome into a string code. UpdateServiceInfo rebuilds the rows and also
 * refreshes the shared static maps in ServiceInfo that hold each operation's input ontologies,
 * output ontologies and preprocessed text. Concept URLs are resolved through OntologyConcepts and
 * normalized by GetMinEquivalentClassID, so equivalent classes share one ID. GenerateVector must
 * run after the parameter and QoS rows exist, because Vector and Vector_S build their strings only
 * by reading those rows back.
 */
package org.zenvaro.cse.act.service.update;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.zenvaro.cse.act.ontology.OntologyConcepts;
import org.zenvaro.cse.act.ontology.OntologyandConceptPublish;
import org.zenvaro.cse.act.request.publish.RequestPublish;
import org.zenvaro.cse.act.service.discover.NLP;
import org.zenvaro.cse.act.service.discover.ServiceInfo;
import org.zenvaro.cse.act.service.publish.Operation;
import org.zenvaro.cse.act.service.publish.ServicePublishTemplate;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

/**
 * Has no fields; every method works only through the DataBaseTask passed in and the static maps
 * reached through ServiceInfo.
 */
public class ServiceUpdate {

	/*
	 * mySPT        Service Publish Template
	 * ServiceID    Service ID
	 * db           Database Connector
	 */
	public String Update(ServicePublishTemplate mySPT, int ServiceID, DataBaseTask db)
	{
		/* Ontology publish, compulsory */
		OntologyandConceptPublish OCP = new OntologyandConceptPublish();
		// The ontology download runs before any row is touched, and only a result of 0 lets the
		// update go on.
		int OntologyPublishResult = OCP.download_ontologies(mySPT, db);
		
		// Return codes: "-2" means the ontology step failed, "0" means the delete phase of
		// UpdateServiceInfo threw, "-1" means vector generation failed, and otherwise the service
		// ID is returned as text.
		if(OntologyPublishResult == 0)
		{
			/* Update this Service Info, operation and parameter info */
			ServiceID = UpdateServiceInfo(mySPT, ServiceID, db);
			
			if(ServiceID == 0)
			{
				return "0";
			}
			else
			{
				/* Update this Service vectors info */
				if(GenerateVector(ServiceID, db) == true)
				{
					return String.valueOf(ServiceID);
				}
				else
				{
					return "-1";
				}
			}
		}
		else
		{
			return "-2";
		}
	}
	
	/*
	 * escapes a value for use inside a quoted SQL string literal
	 */
	private static String escapeLiteral(String value)
	{
		if(value == null)
			return null;
		// Backslashes are doubled and single quotes are doubled, so a\b'c becomes a\\b''c; null is
		// passed through unchanged.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Returns the smallest ID among the given concept and the comma-separated IDs in its
	 * Equivalent column, so every class in an equivalence group maps to the same ID; with no row
	 * or an empty list, the input ID comes back.
	 */
	public int GetMinEquivalentClassID(int ConceptID, DataBaseTask db)
	{
		String Select_Equivalent = "select Equivalent from ontologyconcept where Concept_ID = " + ConceptID; //to retrieve this concept's equivalent classes
		ResultSet Equivalent_List = (com.mysql.jdbc.ResultSet) db.selectData(Select_Equivalent);
		try{
			if(Equivalent_List.next())
			{
				String EquivalentClasses = Equivalent_List.getString("Equivalent");
				// An empty Equivalent value skips the split and leaves ConceptID as given.
				if(EquivalentClasses.length()>0)
				{
					String[] concept_ID_List = EquivalentClasses.split(",");
					for(String i : concept_ID_List)
			        {
			            // Example: ConceptID 40 with Equivalent "52,17,33" keeps 40, then drops to
			            // 17, and 33 is not lower, so 17 is returned.
			            if(Integer.parseInt(i) < ConceptID)
			            	ConceptID = Integer.parseInt(i);
			        }
				}
				
			}
		}catch(NumberFormatException e) {
			// A non-numeric entry ends the scan early, and the smallest value found before it is
			// returned.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return ConceptID;
	}
	
	/**
	 * Returns ServiceID, or 0 only when the delete phase throws; failures after that point are
	 * printed and skipped, so the ID is still returned.
	 */
	private int UpdateServiceInfo(ServicePublishTemplate SPT, int ServiceID, DataBaseTask db)
	{
		UUID uuid = null;
		ArrayList<Operation> operationList = SPT.operationList;
		int ontology_id = 0;
		int concept_id = 0;
		String operReference = "";
		
		try
		{
			// delete ServiceQoSInfo
			String sql = "delete from serviceqosinfo where Service_ID='" + ServiceID + "'";
			db.deleteData(sql);
			
			// delete ServiceParameterInfo
			sql = "delete from serviceparameterinfo where Service_ID='" + ServiceID + "'";
			db.deleteData(sql);
			
			// delete ServiceOntologyMapping and ServiceOperationVector
			sql = "select Operation_ID from servicefunctioninfo where Service_ID='" + ServiceID + "'";
			ResultSet rs = db.selectData(sql);
			while(rs.next())
			{
				int operation_id = 0;
				operation_id = rs.getInt("Operation_ID");
				// A single MySQL multi-table delete that targets serviceontologymapping and
				// serviceoperationvector rows for this operation.
				sql = "delete s1,s2 from serviceontologymapping s1,serviceoperationvector s2 where s1.Operation_ID='" + operation_id + "' and s2.Operation_ID='" + operation_id + "'";
				db.deleteData(sql);
				
				//remove related HashMap data
				ServiceInfo.getInServ().remove(operation_id);
				ServiceInfo.getOutServ().remove(operation_id);
				ServiceInfo.getServInfo().remove(operation_id);
			}
			
			// delete ServiceFunctionInfo
			sql = "delete from servicefunctioninfo where Service_ID='" + ServiceID + "'";
			db.deleteData(sql);
			
		} catch (Exception e) {
				e.printStackTrace();
				return 0;
		}
		
		// update ServiceMetaData
		String sql = "update servicemetadata set Publish_Time='" + new Timestamp(System.currentTimeMillis()) + "',WSDL_Address='" + escapeLiteral(SPT.wsdl) + "',Enable=" + "1" + " where Service_ID='" + ServiceID + "'";
		db.updateData(sql);
		
		// sql for insert ServiceFuntionInfor
		Iterator<Operation> ite = operationList.iterator();
		Operation oper = null;
		while(ite.hasNext())
		{
			// Each update gives every operation a new random UUID.
			String operation_uuid = UUID.randomUUID().toString();
			oper = ite.next();
			
			String comment = oper.comment;
			
			//replace the characters which might cause SQL problem
			if(comment != null)
				comment = comment.replaceAll("'", " ");
			
			//comment is longer than operation table's comment's size
			if(comment != null && comment.length() >= 100)
			{
				// Example: a 150-character comment is cut to its first 99 characters.
				comment = comment.substring(0, 99);
			}
			
			// The stored counts are the raw list sizes, which include entries whose concept URL
			// later fails to resolve.
			sql = "insert into servicefunctioninfo (Service_ID,Operation_UUID,ServiceName,OperationName,Comment,Input_Num,Output_Num,Precondition_Num,Effect_Num,QoS_Num) " +
			"values('" + ServiceID + "','" + operation_uuid + "','" + escapeLiteral(SPT.ServiceName) + "','" + escapeLiteral(oper.operationName) + "','" + escapeLiteral(comment) + "','" + oper.inputList.size() + "','" + oper.outputList.size() + "','" +
					oper.precondition.size() + "','" + oper.effect.size() + "','" + oper.QoSList.size() + "')";
			db.insertData(sql);
		}
		
		//traverse all the operation of a service to insert the parameter info
		ite = operationList.iterator();
		while(ite.hasNext())
		{
			int operation_id = 0;
			oper = ite.next();
			ArrayList<String[]> inputList = oper.inputList;
			ArrayList<String[]> outputList = oper.outputList;
			operReference = oper.operationModelReference;
			ArrayList<String> preconditionList = oper.precondition;
			ArrayList<String> effectList = oper.effect;
			HashMap<Integer, Integer> inputList_ID = new HashMap<Integer,Integer>(); // key is the position of the input, value is its concept ID;
			HashMap<Integer, Integer> outputList_ID = new HashMap<Integer,Integer>(); //ditto
			// Both maps use the same keying as the two above: list position to normalized concept
			// ID.
			HashMap<Integer, Integer> effectlist_ID = new HashMap<Integer,Integer>();
			HashMap<Integer, Integer> preconditionlist_ID = new HashMap<Integer,Integer>();
			
			// Collects the operation name plus the names of the inputs and outputs whose concepts
			// resolve; the result feeds NLP_Pretreatment below.
			StringBuffer oper_text_feature = new StringBuffer();
			
			//retrieve operation ID
			sql = "select Operation_ID from servicefunctioninfo where Service_ID ='" + ServiceID + "' and OperationName='" + escapeLiteral(oper.operationName) + "'";
			ResultSet rs = db.selectData(sql);
			try {
				// Takes the first matching row; if there is none, operation_id stays 0.
				if(rs.next())
				{
					operation_id = rs.getInt("Operation_ID");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}	
			oper_text_feature.append(oper.operationName);
			
			//insert operation reference to serviceparameterinfo table
			if(operReference.indexOf("#") > 0)
			{
				Integer id_oper = null;
				id_oper = OntologyConcepts.getIDByUrl(operReference); //get concept ID from ontology
				
				try
				{
					if(id_oper != null)
					{
						concept_id = GetMinEquivalentClassID(id_oper, db);
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) " +
								"values('" + ServiceID + "','" + operation_id + "',6,'" + " " + "','" + concept_id + "')";
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
			
			//insert inputList to serviceparameterinfo table
			int input_num = inputList.size();
			// Each input entry holds the parameter name at index 0 and the concept URL at index 1;
			// inputs whose URL does not resolve get no row and no map entry.
			for(int i = 0;i<input_num;i++)
			{
				Integer id_input = null;
				id_input = OntologyConcepts.getIDByUrl(inputList.get(i)[1]); //get concept ID from ontology
				
				try
				{
					if(id_input != null)
					{
						concept_id = GetMinEquivalentClassID(id_input, db);
						
						inputList_ID.put(i, concept_id);
						
						String ParameterName = inputList.get(i)[0];
						// Example: a 130-character name is cut to 100 characters before it is
						// stored and added to the text feature.
						if(ParameterName != null && ParameterName.length() > 100)
							ParameterName = ParameterName.substring(0, 100);
						
						oper_text_feature.append(" " + ParameterName);
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) " +
								"values('" + ServiceID + "','" + operation_id + "',1,'" + escapeLiteral(ParameterName) + "','" + concept_id + "')";
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			//insert outputList to serviceparameterinfo table
			int output_num = outputList.size();
			for(int i = 0;i<output_num;i++)
			{
				Integer id_output = null;
				id_output = OntologyConcepts.getIDByUrl(outputList.get(i)[1]); //get concept ID from ontology
				
				try
				{
					if(id_output != null)
					{
						concept_id = GetMinEquivalentClassID(id_output, db);
						
						outputList_ID.put(i, concept_id);
						
						String ParameterName = outputList.get(i)[0];
						if(ParameterName != null && ParameterName.length() > 100)
							ParameterName = ParameterName.substring(0, 100);
						
						oper_text_feature.append(" " + ParameterName);
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) " +
							  "values('" + ServiceID + "','" + operation_id + "',2,'" + escapeLiteral(ParameterName) + "','" + concept_id + "')";
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			NLP nlp = new NLP();
			// Replaces this operation's cached text entry with the preprocessed name-and-parameter
			// text.
			ServiceInfo.getServInfo().put(operation_id, nlp.NLP_Pretreatment(oper_text_feature.toString()));
			
			//insert preconditionlist into serviceparameterinfo table
			for(int i=0; i<preconditionList.size(); i++)
			{
				Integer id = null;
				id = OntologyConcepts.getIDByUrl(preconditionList.get(i));
				
				try
				{
					if(id != null)
					{
						concept_id = GetMinEquivalentClassID(id, db);
						
						preconditionlist_ID.put(i, concept_id);
						
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID)" +
							  " values('" + ServiceID + "','" + operation_id + "',3,'" + "','" + concept_id + "')";
						db.insertData(sql);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//insert effectlist into serviceparameterinfo table
			for(int i=0; i<effectList.size(); i++)
			{
				Integer id = null;
				id = OntologyConcepts.getIDByUrl(effectList.get(i));
				
				try
				{
					if(id != null)
					{
						concept_id = GetMinEquivalentClassID(id, db);
						
						effectlist_ID.put(i, concept_id);
						
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID)" + 
							  " values('" + ServiceID + "','" + operation_id + "',4,'" + "','" + concept_id + "')";
						db.insertData(sql);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// deal QoS information
			ArrayList<String[]> qosList = oper.QoSList;
			// Each QoS entry holds the metric URL at index 0, the unit at 1, the upper limit at 2
			// and the lower limit at 3.
			int metric_concept_id = 0;
			int unit_concept_id = 0;
			HashMap<Integer, Integer> QoS_Metric_ID = new HashMap<Integer,Integer>();
			HashMap<Integer, Integer> QoS_Unit_ID = new HashMap<Integer,Integer>();
			for(int i=0; i<qosList.size(); i++)
			{
				Integer id = null;
				id = OntologyConcepts.getIDByUrl(qosList.get(i)[0]);
				try
				{
					if(id != null)
					{
						metric_concept_id = GetMinEquivalentClassID(id, db);
						QoS_Metric_ID.put(i, metric_concept_id);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// "#" marks a missing unit, upper limit or lower limit
				if(qosList.get(i)[1] != "#")
				{
					id = null;
					id = OntologyConcepts.getIDByUrl(qosList.get(i)[1]);
					try
					{
						if(id != null)
						{
							unit_concept_id = GetMinEquivalentClassID(id, db);
							QoS_Unit_ID.put(i, unit_concept_id);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Each branch names only the columns it fills, so any column it leaves out gets
				// the table's default.
				if(qosList.get(i)[1] != "#" && qosList.get(i)[2] != "#" && qosList.get(i)[3] != "#")
				{
					// 要四个值都有
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit,LowerLimit,QoS_Unit) " +
						  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "','" + escapeLiteral(qosList.get(i)[2]) + "','" + escapeLiteral(qosList.get(i)[3]) + "','" + unit_concept_id + "')";
				}
				
				if(qosList.get(i)[1] == "#" && qosList.get(i)[2] == "#" && qosList.get(i)[3] == "#")
				{
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric) " +
							  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "')";
				}
				
				if(qosList.get(i)[1] == "#" && qosList.get(i)[2] != "#" && qosList.get(i)[3] != "#")
				{
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit,LowerLimit) " +
							  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "','" + escapeLiteral(qosList.get(i)[2]) + "','" + escapeLiteral(qosList.get(i)[3]) + "')";
				}
				
				if(qosList.get(i)[1] != "#" && qosList.get(i)[2] == "#" && qosList.get(i)[3] != "#")
				{
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,LowerLimit,QoS_Unit) " +
							  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "','" + escapeLiteral(qosList.get(i)[3])+ "','" +unit_concept_id + "')";
				}
				
				if(qosList.get(i)[1] != "#" && qosList.get(i)[2] != "#" && qosList.get(i)[3] == "#")
				{
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit,QoS_Unit) " +
							  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "','" + escapeLiteral(qosList.get(i)[2])+ "','" +unit_concept_id + "')";
				}
				
				if(qosList.get(i)[1] != "#" && qosList.get(i)[2] == "#" && qosList.get(i)[3] == "#")
				{
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,QoS_Unit) " +
							  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "','" +unit_concept_id + "')";
				}
				
				if(qosList.get(i)[1] == "#" && qosList.get(i)[2] == "#" && qosList.get(i)[3] != "#")
				{
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,LowerLimit) " +
							  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "','" + escapeLiteral(qosList.get(i)[3]) + "')";
				}
				
				if(qosList.get(i)[1] == "#" && qosList.get(i)[2] != "#" && qosList.get(i)[3] == "#")
				{
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit) " +
							  "values('" + ServiceID + "','" + operation_id + "','" + metric_concept_id + "','" + escapeLiteral(qosList.get(i)[2]) + "')";
				}
				
				// Inserts whichever statement the branches above built for this QoS entry.
				db.insertData(sql);
				
			}
			
			//insert into serviceontologymapping table
			ArrayList<Integer> inOnto = new ArrayList<Integer>();
			//insert into serviceontologymapping table inputList
			for(int i=0;i<inputList.size();i++)
			{
				// A position whose concept never resolved gives a null lookup, so the query reads
				// "Concept_ID= null", matches no row and nothing is inserted.
				sql = "select Ontology_ID from ontologyconcept where Concept_ID= " + inputList_ID.get(i);
				rs = db.selectData(sql);
				try {
					if(rs.next())
					{
						ontology_id = rs.getInt(1);
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('" + operation_id + "','" + ontology_id + "',1)";
						db.insertData(sql);
						// A mapping row is inserted for every input, but each ontology ID appears
						// only once in the cached list.
						if(!inOnto.contains(ontology_id))
						{
							inOnto.add(ontology_id);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Publishes the input ontology list for this operation to the shared map.
			ServiceInfo.getInServ().put(operation_id, inOnto); // add to ServiceInfo class
			
			//insert into serviceontologymapping table outputList
			ArrayList<Integer> outOnto = new ArrayList<Integer>();
			for(int i=0;i<outputList.size();i++)
			{
				sql = "select Ontology_ID from ontologyconcept where Concept_ID = " + outputList_ID.get(i);
				rs = db.selectData(sql);
				try {
					if(rs.next())
					{
						ontology_id = rs.getInt(1);
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('" + operation_id + "','" + ontology_id + "',2)";
						db.insertData(sql);
						if(!outOnto.contains(ontology_id))
						{
							outOnto.add(ontology_id);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			ServiceInfo.getOutServ().put(operation_id, outOnto); // add to ServiceInfo class
			
			//insert into serviceontologymapping table precondition
			for(int i=0; i<preconditionlist_ID.size(); i++)
			{
				sql = "select Ontology_ID from ontologyconcept where Concept_ID= " + preconditionlist_ID.get(i);
				rs = db.selectData(sql);
				try {
					if(rs.next())
					{
						ontology_id = rs.getInt(1);
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('" + operation_id + "','" + ontology_id + "',3)";
						db.insertData(sql);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			//insert into serviceontologymapping table effect
			for(int i=0; i<effectlist_ID.size(); i++)
			{
				sql = "select Ontology_ID from ontologyconcept where Concept_ID= " + effectlist_ID.get(i);
				rs = db.selectData(sql);
				try {
					if(rs.next())
					{
						ontology_id = rs.getInt(1);
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('" + operation_id + "','" + ontology_id + "',4)";
						db.insertData(sql);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			//insert into serviceontologymapping table QoS
			for(int i=0; i<qosList.size(); i++)
			{
				// The QoS metric and the QoS unit are both mapped with Type 5.
				sql = "select Ontology_ID from ontologyconcept where Concept_ID= " + QoS_Metric_ID.get(i);
				rs = db.selectData(sql);
				try {
					if(rs.next())
					{
						ontology_id = rs.getInt(1);
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('" + operation_id + "','" + ontology_id + "',5)";
						db.insertData(sql);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				if(qosList.get(i)[1] != "#")
				{
					sql = "select Ontology_ID from ontologyconcept where Concept_ID= " + QoS_Unit_ID.get(i);
					rs = db.selectData(sql);
					try {
						if(rs.next())
						{
							ontology_id = rs.getInt(1);
							sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('" + operation_id + "','" + ontology_id + "',5)";
							db.insertData(sql);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
			}
			
		}
		
		// Reached even when some inserts failed, because each of those failures was printed and
		// skipped.
		return ServiceID;
	}
	
	/**
	 * Adds two serviceoperationvector rows per operation of the service: Match_Type 0 holds the
	 * grouped string from Vector and Match_Type 1 the per-parameter string from Vector_S; returns
	 * false only if reading the operation list throws.
	 */
	public boolean GenerateVector(int ServiceID, DataBaseTask db)
	{
		//extract operation ID list
		String find_operation_ID_list = "select Operation_ID from servicefunctioninfo where Service_ID= " + ServiceID;
		com.mysql.jdbc.ResultSet rs = (com.mysql.jdbc.ResultSet) db.selectData(find_operation_ID_list);
		try
		{
			while(rs.next())
			{
				int operation_id = rs.getInt("Operation_ID");
				
				String vectors = Vector(operation_id, db);
				
				// Vector strings contain only digits and the separators ':', ',', ';', '.' and
				// '#', so they are embedded without escaping.
				String insert_vectors = "insert into serviceoperationvector (Operation_ID,Match_Type,Vectors) values ('" +operation_id  +"',0,'" + vectors  +"')";	
			
				db.insertData(insert_vectors);
				
				String vectors_S = Vector_S(operation_id, db);
				
				String insert_vectors_S = "insert into serviceoperationvector (Operation_ID,Match_Type,Vectors) values ('" +operation_id  +"',1,'" + vectors_S  +"')";	
						
				db.insertData(insert_vectors_S);
				
			}
			
			// A service with no operations also returns true, with no rows inserted.
			return true;
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/*
	 * vectors generator method with one entry per parameter
	 */
	public String Vector_S(int operation_id, DataBaseTask db)
	{
		// Builds one '#'-terminated entry per parameter row, followed by one per QoS row, with no
		// merging of repeated concepts.
		String Seletc_parameters = "select * from serviceparameterinfo where Operation_ID= " + operation_id; 
		String Seletc_QoS = "select * from serviceqosinfo where Operation_ID= " + operation_id;
		ResultSet rs_parameters = (com.mysql.jdbc.ResultSet) db.selectData(Seletc_parameters);
		String parameters = "";
		String parameters_String = ""; 
		ResultSet rs_QoS = (com.mysql.jdbc.ResultSet) db.selectData(Seletc_QoS);
		String QoS = "";

		ArrayList<String> paraList = new ArrayList<String>(); //parameter entries like "0:2137:3568,1" (type:ontology:concept,count)
		try {
			while(rs_parameters.next())
			{
				int type = rs_parameters.getInt("Parameter_Type");
				int concept_id = rs_parameters.getInt("Concept_ID");
				String Select_Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= " + concept_id; 
				ResultSet Onto_ID = (com.mysql.jdbc.ResultSet) db.selectData(Select_Onto_ID);
				Onto_ID.next();
				int ontology_id = Onto_ID.getInt("Ontology_ID");
				// Stored parameter types map to vector codes: input 1 gives "1", output 2 gives
				// "0", precondition 3 gives "3", effect 4 gives "4", and operation reference 6
				// gives "5".
				switch(type)
				{
				    case 1:
				    	parameters = "1" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
				    	break;
				    case 2:
				    	parameters = "0" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
				    	break;	  	
				    case 3:
				    	parameters = "3" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
						break;
				    case 4:
				    	parameters = "4" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
					    break;
				    case 6:
				    	parameters = "5" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
				}
				paraList.add(parameters);
			}
			
			int jj = paraList.size();
			for(int kk = 0;kk<jj;kk++) //end of each paralist element is ';', we have to get rid of that.
			{
				String temp = paraList.get(kk);
				// Example: "1:2137:3568,1;" becomes "1:2137:3568,1#".
				parameters_String += temp.substring(0,temp.length() - 1) + "#";
			}
			while(rs_QoS.next())
			{
				int Metric_id = rs_QoS.getInt("QoS_Metric");
				// A SQL NULL unit reads as 0 under JDBC getInt, which skips the unit ontology
				// lookup below and leaves Unit_onto_id at 0.
				int Unit_id = rs_QoS.getInt("QoS_Unit");
				float upperlim = rs_QoS.getFloat("UpperLimit");
				float lowerlim = rs_QoS.getFloat("LowerLimit");
				int Unit_onto_id = 0;
				
				String Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= " + Metric_id;
				ResultSet Ontology_ID = (com.mysql.jdbc.ResultSet) db.selectData(Onto_ID);
				Ontology_ID.next();
				int Metric_onto_id = Ontology_ID.getInt("Ontology_ID");
				
				if(Unit_id != 0)
				{
					Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= " + Unit_id;
					Ontology_ID = (com.mysql.jdbc.ResultSet) db.selectData(Onto_ID);
					Ontology_ID.next();
					Unit_onto_id = Ontology_ID.getInt("Ontology_ID");
				}
				// Example: metric 12 in ontology 3 with no unit, upper 5.0 and lower 1.0 gives
				// "2:3:0:12;0;5.0;1.0#".
				QoS += "2" + ":" + Metric_onto_id + ":" + Unit_onto_id + ":" + Metric_id + ";" + Unit_id + ";" + upperlim + ";" + lowerlim + "#";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return parameters_String + QoS;
	}
	
	/*
	 * vectors generator method that groups concepts of the same type and ontology, counting repeated concepts
	 */
	public String Vector(int operation_id, DataBaseTask db)
	{
		// Like Vector_S, except that parameters sharing a type code and ontology are merged into
		// one entry that lists each concept with its repeat count.
		String Seletc_parameters = "select * from serviceparameterinfo where Operation_ID= " + operation_id; 
		String Seletc_QoS = "select * from serviceqosinfo where Operation_ID= " + operation_id;
		ResultSet rs_parameters = (com.mysql.jdbc.ResultSet) db.selectData(Seletc_parameters);
		String parameters = "";
		String parameters_String = ""; 
		ResultSet rs_QoS = (com.mysql.jdbc.ResultSet) db.selectData(Seletc_QoS);
		String QoS = "";

		ArrayList<String> paraList = new ArrayList<String>(); //parameter entries like "0:2137:3568,1" (type:ontology:concept,count)
		try {
			while(rs_parameters.next())
			{
				int type = rs_parameters.getInt("Parameter_Type");
				int concept_id = rs_parameters.getInt("Concept_ID");
				String Select_Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= " + concept_id; 
				ResultSet Onto_ID = (com.mysql.jdbc.ResultSet) db.selectData(Select_Onto_ID);
				Onto_ID.next();
				int ontology_id = Onto_ID.getInt("Ontology_ID");
				switch(type)
				{
				    case 1:
				    	parameters = "1" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
				    	break;
				    case 2:
				    	parameters = "0" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
				    	break;	  	
				    case 3:
				    	parameters = "3" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
						break;
				    case 4:
				    	parameters = "4" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
					    break;
				    case 6:
				    	parameters = "5" + ":" + ontology_id + ":" + concept_id + "," + 1 + ";" ;
				}
				
				// Example: in "1:2137:3568,1;" the match is at 6, so part_para is "1:2137:", the
				// type-and-ontology prefix without the concept.
				int i = parameters.indexOf(":" + concept_id + ",");
				String part_para = parameters.substring(0, i+1); // so the substring isn't contain such concept_id 
				
				int j = paraList.size();
				
				for(int k=0;k<j;k++)
				{
					// Only an entry that begins with the same type-and-ontology prefix can absorb
					// this concept.
					if(paraList.get(k).indexOf(part_para) == 0)
					{
						String temp = paraList.get(k);
						// When indexOfConcept reports a position (n ≥ 0), the concept is already
						// listed and its count is raised; otherwise the concept is appended to the
						// group.
						int n = RequestPublish.indexOfConcept(temp, concept_id);
						if(n >= 0)
						{
							String head = temp.substring(0, n);
							String tail = temp.substring(n);
							int m = tail.indexOf(",");
							int l = tail.indexOf(";");
							// Example: temp "1:2137:3568,1;" with n 7 gives tail "3568,1;", m 4, l
							// 6 and num 2, producing "1:2137:3568,2;".
							int num = Integer.parseInt(tail.substring(m + 1, l)) + 1;
							temp = head + concept_id + "," + num + tail.substring(l);
						}
						else
						{
							// Example: adding concept 4000 to "1:2137:3568,2;" gives
							// "1:2137:3568,2;4000,1;".
							temp += concept_id + "," + 1 + ";";
						}
						
						// The updated entry moves to the end of the list, so entry order follows
						// the most recent merge, not first appearance.
						paraList.remove(k);
						paraList.add(temp);
						
						// Marks this row as merged so it is not added again as a separate entry.
						parameters = "NULL";
						break;
					}
				}
				
				if(parameters != "NULL")
					paraList.add(parameters);
				
			}
			
			int jj = paraList.size();
			for(int kk = 0;kk<jj;kk++) //end of each paralist element is ';', we have to get rid of that.
			{
				String temp = paraList.get(kk);
				// Dropping only the final ';' keeps the inner separators, so
				// "1:2137:3568,2;4000,1;" becomes "1:2137:3568,2;4000,1#".
				parameters_String += temp.substring(0,temp.length() - 1) + "#";
			}
			while(rs_QoS.next())
			{
				int Metric_id = rs_QoS.getInt("QoS_Metric");
				int Unit_id = rs_QoS.getInt("QoS_Unit");
				float upperlim = rs_QoS.getFloat("UpperLimit");
				float lowerlim = rs_QoS.getFloat("LowerLimit");
				int Unit_onto_id = 0;
				
				String Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= " + Metric_id;
				ResultSet Ontology_ID = (com.mysql.jdbc.ResultSet) db.selectData(Onto_ID);
				Ontology_ID.next();
				int Metric_onto_id = Ontology_ID.getInt("Ontology_ID");
				
				if(Unit_id != 0)
				{
					Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= " + Unit_id;
					Ontology_ID = (com.mysql.jdbc.ResultSet) db.selectData(Onto_ID);
					Ontology_ID.next();
					Unit_onto_id = Ontology_ID.getInt("Ontology_ID");
				}
				// QoS rows are not grouped; each one is encoded exactly as in Vector_S.
				QoS += "2" + ":" + Metric_onto_id + ":" + Unit_onto_id + ":" + Metric_id + ";" + Unit_id + ";" + upperlim + ";" + lowerlim + "#";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return parameters_String + QoS;
	}
	
	
}
