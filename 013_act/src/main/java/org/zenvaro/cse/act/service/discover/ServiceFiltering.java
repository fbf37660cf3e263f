/*
 * Narrows the enabled service operations in the database to candidate operation IDs for a request,
 * in two passes. Filtering handles a concrete request: it opens and closes its own connection,
 * keeps operations whose input count is at most the request's and whose output count is at least
 * the request's, then checks each survivor's input and output ontology mappings with fresh
 * queries. FuzzyFiltering handles an abstract request on a connection the caller owns and leaves
 * open. Its first pass also accepts the category's direct subclasses and superclasses, and its
 * second pass needs only overlapping ontologies, read from the ServiceInfo caches instead of the
 * database.
 */
package org.zenvaro.cse.act.service.discover;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.zenvaro.cse.act.request.publish.RequestInfo;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class ServiceFiltering {
	/**
	 * Coarse-grained filtering for concrete request
	 * @param requestInfo
	 * @return
	 */
	public ArrayList<Integer> Filtering(RequestInfo requestInfo){
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		ArrayList<Integer> FilteringList = filtering_IOnum(requestInfo,db);
		// filtering_IOnum always returns a list, so an empty one is returned as it is and the
		// ontology pass is skipped; closeDB runs on both branches before returning.
		if(FilteringList != null && FilteringList.size()!=0){
			ArrayList<Integer> Candidate = filtering_Ontology(requestInfo,FilteringList,db);
			db.closeDB();
			return Candidate;
		}
		else{
			db.closeDB();
			return FilteringList;
		}
	}
	
	/**
	 * Coarse-grained filtering for abstract request
	 * @param requestInfo
	 * @return
	 */
	public ArrayList<Integer> FuzzyFiltering(RequestInfo requestInfo, DataBaseTask db){
		// The connection is neither opened nor closed here; the caller must connect it first and
		// close it afterwards.
		ArrayList<Integer> FilteringList = filtering_Category(requestInfo,db);
		if(FilteringList != null && FilteringList.size()!=0){
			// No connection is passed on, because this pass reads the maps ServiceInfo loaded
			// instead of querying.
			ArrayList<Integer> Candidate = Fuzzyfiltering_Ontology(requestInfo,FilteringList);
			return Candidate;
		}
		else{
			return FilteringList;
		}
	}
	/**
	 * Filter service based on category and the number of input/output functional parameters
	 * @param requestInfo
	 * @return
	 */
	public ArrayList<Integer> filtering_Category(RequestInfo requestInfo,DataBaseTask db){
		ArrayList<Integer> List_filtering = new ArrayList<>();
		int category = requestInfo.getCategory();
		String SuperClass = null;
		String SubClass = null;
		ArrayList<Integer> SuperClass_List = new ArrayList<>();
		ArrayList<Integer> SubClass_List = new ArrayList<>();
		String Ser_SupSub = "select Direct_SubClasses, Direct_SuperClasses from ontologyconcept where Concept_ID = "+category;
		ResultSet Supsub = db.selectData(Ser_SupSub);
		try{
			if(Supsub.next()){
				SuperClass = Supsub.getString("Direct_SuperClasses");
				SubClass = Supsub.getString("Direct_SubClasses");
				if(SuperClass != null&&SuperClass.length()>0){
					// Both columns hold comma-separated concept IDs, split by repeatedly cutting
					// off the text before the first comma, so "12,15,20" yields 12, 15 and 20 in
					// order.
					if((SuperClass.indexOf(","))>0){
						while((SuperClass.indexOf(","))>0){
							SuperClass_List.add(Integer.parseInt(SuperClass.substring(0,SuperClass.indexOf(","))));
							SuperClass = SuperClass.substring(SuperClass.indexOf(",")+1);
						}
						SuperClass_List.add(Integer.parseInt(SuperClass));
					}else{
						SuperClass_List.add(Integer.parseInt(SuperClass));
					}
				}
				if(SubClass != null&&SubClass.length()>0){
					if((SubClass.indexOf(","))>0){
						while((SubClass.indexOf(","))>0){
							SubClass_List.add(Integer.parseInt(SubClass.substring(0,SubClass.indexOf(","))));
							SubClass = SubClass.substring(SubClass.indexOf(",")+1);
						}
						SubClass_List.add(Integer.parseInt(SubClass));
					}else{
						SubClass_List.add(Integer.parseInt(SubClass));
					}
				}
			}
		}catch(NumberFormatException e2){
			e2.printStackTrace();
		}catch(SQLException e2){
			e2.printStackTrace();
		}
		ArrayList<Integer> List_Cate = new ArrayList<>();
		List_Cate.addAll(SubClass_List);
		List_Cate.addAll(SuperClass_List);
		List_Cate.add(category);
		// Parameter type 6 rows give an operation's category concept. An operation is excluded if
		// any such row names a concept outside the category and its direct subclasses and
		// superclasses; operations with no such row are not excluded.
		String ser_category = "select Operation_ID, Concept_ID from serviceparameterinfo where Parameter_Type = "+6;
		ResultSet cate = db.selectData(ser_category);
		try{
			while(cate.next()){
				int oper_ID = cate.getInt("Operation_ID");
				int concept_ID = cate.getInt("Concept_ID");
				if(!List_Cate.contains(concept_ID))
					List_filtering.add(oper_ID);
			}
		}catch(SQLException e1){
			e1.printStackTrace();
		}
		ArrayList<Integer> List = new ArrayList<>();
		int inNUM = 0;
		int outNUM	= 0;
		int QoS_Num = 0;
		inNUM = requestInfo.getInput_num();
		outNUM = requestInfo.getOutput_num();
		// Kept operations take at most inNUM inputs, give at least outNUM outputs and belong to an
		// enabled service. QoS_Num stays 0, so that test passes for any non-negative count. For
		// example, a request with 2 inputs and 1 output keeps an operation with 1 input and 3
		// outputs.
		String Select_List = "select Distinct servicefunctioninfo.Operation_ID from servicefunctioninfo,servicemetadata "
				+ "where servicefunctioninfo.Service_ID = servicemetadata.Service_ID and"
				+ " servicefunctioninfo.Input_Num <="+inNUM+" and servicefunctioninfo.Output_Num >= "+
				outNUM + " and servicefunctioninfo.QoS_Num >= "+
				QoS_Num + " and servicemetadata.Enable"
		+ " > " + 0;
		ResultSet result = db.selectData(Select_List);
		try {
			while(result.next()){
				int temp = result.getInt("Operation_ID");
				if(!List_filtering.contains(temp))
					List.add(temp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return List;
	}
	/**
	 * Filter service based on the number of input/output functional parameters 
	 * @param requestInfo
	 * @return
	 */
	public ArrayList<Integer> filtering_IOnum(RequestInfo requestInfo,DataBaseTask db){
		ArrayList<Integer> List_filtering = new ArrayList<>();
		int category = requestInfo.getCategory();
		// Unlike filtering_Category, only an exact match on the category counts here.
		String ser_category = "select Operation_ID from serviceparameterinfo where Concept_ID <>"+" "+ category +" and Parameter_Type = "+6;
		ResultSet cate = db.selectData(ser_category);
		try {
			while(cate.next()){
					List_filtering.add(cate.getInt("Operation_ID"));
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		ArrayList<Integer> List = new ArrayList<>();
		int inNUM = 0;
		int outNUM	= 0;
		inNUM = requestInfo.getInput_num();
		outNUM = requestInfo.getOutput_num();
		String Select_List = "select Distinct servicefunctioninfo.Operation_ID " +
				"from servicefunctioninfo,servicemetadata "
				+ "where servicefunctioninfo.Service_ID = servicemetadata.Service_ID and"
				+ " servicefunctioninfo.Input_Num <="+inNUM
				+" and servicefunctioninfo.Output_Num >= "+outNUM+
				" and servicemetadata.Enable"
				+ " > " + 0;
		ResultSet result = db.selectData(Select_List);
		try {
			while(result.next()){
				int temp = result.getInt("Operation_ID");
				if(!List_filtering.contains(temp))
					List.add(temp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return List;
	}
	/**
	 * Keeps a candidate only if every input ontology it maps to (type 1) is among the request's
	 * inputs and every requested output ontology is among its outputs (type 2). For example,
	 * request inputs [3,4] with outputs [7] keep a candidate with inputs [3] and outputs [7,8],
	 * but drop one with inputs [3,5].
	 */
	public ArrayList<Integer> filtering_Ontology(RequestInfo requestInfo, ArrayList<Integer> Candidate,DataBaseTask db){
		ArrayList<Integer> List = new ArrayList<>();
		
		ArrayList<Integer> inOnto = new ArrayList<>();
		ArrayList<Integer> outOnto = new ArrayList<>();
		inOnto = requestInfo.getInOnto();
		outOnto = requestInfo.getOutOnto();
				
		for (Integer i : Candidate) {
			ArrayList<Integer> inServ = new ArrayList<>();
			ArrayList<Integer> outServ = new ArrayList<>();
			
			String InputOnto = "select Distinct Ontology_ID from serviceontologymapping where type="+1+" and Operation_ID = " + i;
			ResultSet In = db.selectData(InputOnto);
			String OutputOnto = "select Distinct Ontology_ID from serviceontologymapping where type="+2+" and Operation_ID = " + i;
			ResultSet Out = db.selectData(OutputOnto);
			try {
				while(In.next()){
					inServ.add(In.getInt("Ontology_ID"));
				}
				while(Out.next()){
					outServ.add(Out.getInt("Ontology_ID"));
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}		
			if(inOnto.containsAll(inServ) && outServ.containsAll(outOnto))
				List.add(i);
		}
		return List;
	}
	
	/**
	 * Loosens the match to overlaps. When both the request and the candidate have inputs, at least
	 * one input ontology must be shared or the candidate is dropped; then, when both have outputs,
	 * at least one output must be shared. A side that is empty on either end is not tested, so a
	 * candidate with no inputs and no outputs always passes.
	 */
	public ArrayList<Integer> Fuzzyfiltering_Ontology(RequestInfo requestInfo, ArrayList<Integer> Candidate){
		ArrayList<Integer> List = new ArrayList<>();
		
		ArrayList<Integer> inOnto = new ArrayList<>();
		ArrayList<Integer> outOnto = new ArrayList<>();
		inOnto = requestInfo.getInOnto();
		outOnto = requestInfo.getOutOnto();
		
		for (Integer i : Candidate) {
			// These maps are read, not refreshed; ServiceInfo fills them when it is first loaded.
			ArrayList<Integer> inServ = ServiceInfo.getInServ().get(i);
			ArrayList<Integer> outServ = ServiceInfo.getOutServ().get(i);
			
			ArrayList<Integer> Ijoin = new ArrayList<>();
			ArrayList<Integer> Ojoin = new ArrayList<>();
			
			if(inOnto.size()>0 && inServ.size()>0){
				for (int z : inOnto) {
					if(inServ.contains(z))
						Ijoin.add(z);
				}
				if(Ijoin.size()>0){
					if(outServ.size()>0 && outOnto.size()>0){
						for (int z : outServ) {
							if(outOnto.contains(z))
								Ojoin.add(z);
						}
						if(Ojoin.size()>0)
							List.add(i);
					}else{
						List.add(i);
					}
				}
			}else{
				if(outServ.size()>0 && outOnto.size()>0){
					for (int z : outServ) {
						if(outOnto.contains(z))
							Ojoin.add(z);
					}
					if(Ojoin.size()>0)
						List.add(i);
				}else{
					List.add(i);
				}
			}
		}
		return List;
	}
}
