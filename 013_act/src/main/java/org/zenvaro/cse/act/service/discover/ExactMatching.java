/*
 * Finds the candidate service operations whose inputs and outputs fit a request exactly. The
 * request's vector string and each candidate's stored vector string are parsed into maps from
 * parameter id to a map of concept key to integer value. MatchRS then compares the two sides, and
 * each operation that passes is returned with a score of 1. Candidates come from ServiceFiltering,
 * and each candidate's vectors are read through the caller's DataBaseTask, so that connection must
 * already be open.
 */
package org.zenvaro.cse.act.service.discover;

import com.mysql.jdbc.ResultSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.zenvaro.cse.act.request.publish.RequestInfo;
import org.zenvaro.cse.act.toolkit.DataBaseTask;
import org.zenvaro.cse.act.toolkit.TansAct_Files;

public class ExactMatching {
	/**
	 * Created once per instance in the constructor; supplies the candidate operation ids for each
	 * request.
	 */
	ServiceFiltering Filtering;
	TansAct_Files TXT;
    
    public ExactMatching()
    {   
    	Filtering = new ServiceFiltering();
    	TXT = new TansAct_Files();
    }
    
    /**
     * Returns one float pair per matched operation: element 0 is the operation id and element 1 is
     * always 1. Returns null when filtering yields an empty candidate list, and an empty list when
     * no candidate passes.
     */
    public ArrayList<float[]> Matching(RequestInfo requestInfo,DataBaseTask db)
    {
    	ArrayList<Integer> MatchingList = new ArrayList<Integer>();
        ArrayList<Integer> Candidate  = this.Filtering.Filtering(requestInfo);//得到候选的service
        if(Candidate!=null&&Candidate.size()==0)return null;
       
        // Request vectors are '#'-separated entries of ':'-separated fields; field 0 selects the
        // kind (0 output, 1 input, 2 QoS) and field 1 is the integer parameter id.
        String[] Request = requestInfo.getVectors().split("#");
        int i = Request.length;
        HashMap<Integer,HashMap<Integer,Integer>> RIontology = new HashMap<Integer,HashMap<Integer,Integer>>();
        HashMap<Integer,HashMap<Integer,Integer>> ROontology = new HashMap<Integer,HashMap<Integer,Integer>>();
        HashMap<String,float[]> RQoSontology = new HashMap<String,float[]>();
        for(int j=0;j<i;j++)
		{
			String[] parameter = Request[j].split(":");
			//提供概念的表示
			if (parameter[0].equals("0"))//输出
			{
				// Field 2 holds ';'-separated 'key,value' integer pairs, so '0:5:12,3;14,1' yields
				// output entry 5 -> {12:3, 14:1}; a repeated key keeps its last value.
				String[] pare = parameter[2].split(";");
	    		int k = pare.length;
	    		HashMap<Integer,Integer> concept = new HashMap<Integer,Integer>();
	    		for(int l=0;l<k;l++)
	    		{
	    			String[] number = pare[l].split(";");
	    			String[] KV = number[0].split(",");
					Integer key = Integer.parseInt(KV[0]);
		    		Integer value =  Integer.parseInt(KV[1]);
		    		concept.put(key, value);
	    		}
				// A later entry with the same parameter id replaces the earlier concept map.
				ROontology.put(Integer.parseInt(parameter[1]),concept);//添加RO编号和概念
			}
			//提供概念的表示
			else if (parameter[0].equals("1"))//Input
			{
				String[] pare = parameter[2].split(";");
	    		int k = pare.length;
	    		HashMap<Integer,Integer> concept = new HashMap<Integer,Integer>();
	    		for(int l=0;l<k;l++)
	    		{
	    			String[] number = pare[l].split(";");
	    			String[] KV = number[0].split(",");
					Integer key = Integer.parseInt(KV[0]);
		    		Integer value =  Integer.parseInt(KV[1]);
		    		concept.put(key, value);
	    		}
				RIontology.put(Integer.parseInt(parameter[1]),concept);//添加RI编号和概念
				
			}
			else if (parameter[0].equals("2"))//QoS
			{	
				// QoS entries need at least six ';'-separated parts in field 3: parts 2 to 5
				// become the four floats, and the map key joins field 1, part 0, field 2 and part
				// 1 with '-'.
				String[] QoS_vector = parameter[3].split(";");
				float[] value = new float[4];
				value[0] = Float.parseFloat(QoS_vector[2]);
				value[1] = Float.parseFloat(QoS_vector[3]);
				value[2] = Float.parseFloat(QoS_vector[4]);
				value[3] = Float.parseFloat(QoS_vector[5]);
				String QoS_Concept_ID = parameter[1]+"-"+QoS_vector[0];
				String QoS_Concept_Unit = parameter[2]+"-"+QoS_vector[1];
				String Metric_Unit = QoS_Concept_ID+"-"+QoS_Concept_Unit;
				RQoSontology.put(Metric_Unit, value);
				
			}
		}//end for
       //匹配
        int n = Candidate.size();
        for(Integer m=0;m<n;m++)
        {
        	// Only the first row with Match_Type 0 is read as the operation's vector string.
        	String select_service_vectors = "select Vectors from serviceoperationvector where Opration_ID='"+Candidate.get(m)+"' and Match_Type= 0";
        	ResultSet rs = (ResultSet) db.selectData(select_service_vectors);
        	String ServiceString = null;
        	try {
				if(rs.next())
					ServiceString = rs.getString("Vectors");
			} catch (SQLException e) {
				e.printStackTrace();
			}
        	String[] Service = ServiceString.split("#");
        	int q = Service.length;
        	HashMap<Integer,HashMap<Integer,Integer>> SIontology = new HashMap<Integer,HashMap<Integer,Integer>>();
            HashMap<Integer,HashMap<Integer,Integer>> SOontology = new HashMap<Integer,HashMap<Integer,Integer>>();
            for(int j=0;j<q;j++)
    		{
    			// Service vectors use the same entry format as the request, but kind 2 entries are
    			// not parsed on this side.
    			String[] parameter = Service[j].split(":");
    			//提供概念的表示
    			if (parameter[0].equals("0"))//输出
    			{
    				String[] pare = parameter[2].split(";");
    	    		int k = pare.length;
    	    		HashMap<Integer,Integer> concept = new HashMap<Integer,Integer>();
    	    		for(int l=0;l<k;l++)
    	    		{
    	    			String[] number = pare[l].split(";");
    	    			String[] KV = number[0].split(",");
    					Integer key = Integer.parseInt(KV[0]);
    		    		Integer value =  Integer.parseInt(KV[1]);
    		    		concept.put(key, value);
    	    		}
    				SOontology.put(Integer.parseInt(parameter[1]),concept);//添加SO编号和概念
    			}
    			//提供概念的表示
    			else if (parameter[0].equals("1"))//Input
    			{
    				String[] pare = parameter[2].split(";");
    	    		int k = pare.length;
    	    		HashMap<Integer,Integer> concept = new HashMap<Integer,Integer>();
    	    		for(int l=0;l<k;l++)
    	    		{
    	    			String[] number = pare[l].split(";");
    	    			String[] KV = number[0].split(",");
    					Integer key = Integer.parseInt(KV[0]);
    		    		Integer value =  Integer.parseInt(KV[1]);
    		    		concept.put(key, value);
    	    		}
    				SIontology.put(Integer.parseInt(parameter[1]),concept);//添加SI编号和概念
    				
    			}
    		}//end for
            
            //开始匹配
                if(MatchRS(ROontology, RIontology, SOontology, SIontology))
                {
                	// The toString and parse round trip keeps the same integer id.
                	MatchingList.add(Integer.parseInt((Candidate.get(m).toString())));
                }
        }//end for 
        
       
        int k = MatchingList.size();
        ArrayList<float[]> List = new ArrayList<float[]>();
        for(int in = 0 ;in<k;in++)
        {
        	float[] sim = new float[2]; 
        	sim[0] = MatchingList.get(in);
        	// Every exact match gets similarity 1, so all returned operations rank equally.
        	sim[1] = 1;
            List.add(sim);
        }
        return List;//服务编号
    }
    
	/**
	 * Returns true when the service covers the request. For outputs, every requested parameter id
	 * must exist among the service outputs, and every concept key under it must be there with a
	 * request value no larger than the service value. For inputs the roles swap: every service
	 * input must be found in the request, with a service value no larger than the request's.
	 * Either check is skipped when the request side is empty.
	 */
	private boolean MatchRS(HashMap<Integer,HashMap<Integer,Integer>> ROontology,
			HashMap<Integer,HashMap<Integer,Integer>> RIontology,HashMap<Integer,HashMap<Integer,Integer>> SOontology,
			HashMap<Integer,HashMap<Integer,Integer>> SIontology)
	{
		//1.首先判断输出的RO，RO中概念的个数不能大于SO
		if(ROontology.isEmpty())
		{
		}else if(ROontology.size()>SOontology.size())
		{
			// More requested output ids than service output ids cannot all be found, so the check
			// fails before any map is compared.
			return false; 
		}
		else{
			for(Integer key : ROontology.keySet())
				{
			    HashMap<Integer,Integer> Ronto=ROontology.get(key);//得到概念和条件集合
			    HashMap<Integer,Integer> RO_onto = (HashMap<Integer, Integer>) Ronto;
			    if (SOontology.containsKey(key))
			    {
			    	
			    	 HashMap<Integer,Integer> Sonto=SOontology.get(key);//得到概念和条件集合
					    HashMap<Integer,Integer> SO_onto = (HashMap<Integer, Integer>) Sonto;
					    for(Integer Con : RO_onto.keySet())
					{
						if(SO_onto.containsKey(Con))
						{
							// Example: request {12:3} against service {12:4} passes, against
							// {12:5} it fails, and a key absent from the service also fails.
							if(RO_onto.get(Con)>SO_onto.get(Con))
							{
								return false;
							}
						}
						else 
						{
							return false;
						}
					}
			    }else
			    {
			    	return false;	
			    }
				}
		 }
		
		//第二步判断输入的RI，SI中概念的个数不能大于RI
		if(RIontology.isEmpty())
		{
		}else if(SIontology.size()>RIontology.size())
		{
			// A service needing more input ids than the request supplies must lack one of them, so
			// it is rejected early.
			return false; 
		}
		else{
			for(Integer key : SIontology.keySet())
			{
			    HashMap<Integer,Integer> Sonto=SIontology.get(key);//得到概念和条件集合
			    HashMap<Integer,Integer> SI_onto = (HashMap<Integer, Integer>) Sonto;
			    if (RIontology.containsKey(key)){
			    	HashMap<Integer, Integer> Ronto=RIontology.get(key);//得到概念和条件集合
				    HashMap<Integer,Integer> RI_onto = (HashMap<Integer, Integer>) Ronto;
			    for(Integer Con : SI_onto.keySet())
				{
					if(RI_onto.containsKey(Con))
					{
						// Example: service {7:2} against request {7:2} passes, because equal
						// values are allowed.
						if(SI_onto.get(Con)>RI_onto.get(Con))
						{
							return false;
						}
					}else
						return false;
				}
			    }else
			    {
			    	return false;
			    }
			}
		}
		// Reached only when neither check found a mismatch, including when both request maps are
		// empty.
		return true;
		
	}
}
