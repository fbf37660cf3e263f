package org.zenvaro.cse.act.api;

import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import org.zenvaro.cse.act.maintain.ontology.OntologyMaintain;
import org.zenvaro.cse.act.ontology.OntologyandConceptPublish;
import org.zenvaro.cse.act.service.delete.ServiceDelete;
import org.zenvaro.cse.act.service.discover.Matching;
import org.zenvaro.cse.act.service.publish.ServicePublish;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

/**
 * Thin facade. Every method creates a fresh worker object per call, so no state is kept between
 * calls.
 */
public class XSSD_API {
	/**
	 * Publish service to XSSD platform
	 * 
	 * @param SWSL: address of the desired XML file.
	 * @return the result message of the publishing.
	 * 
	 */
	public String  publishService(String SWSL){
		ServicePublish publishService = new ServicePublish();
		// ForS3.input passes the fetched document text to this same method.
		String answer = publishService.Publish_Service(SWSL);
		return answer;
	}
	
	/**
     * Delete a service on XSSD platform
     * @param ServiceID: ID of the service to be deleted.
     * @return the result message of the deletion.
     */
	public String deleteService(int ServiceID){
		ServiceDelete deleteService = new ServiceDelete();
        String answer = deleteService.DeleteService(ServiceID);
        return answer;
	}
	
	/**
     * Discover web services matching the service requirement.
     * 
     * @param  SRT: service requirement, present as a XML file.
     * @return the URLs of the matched services, each followed by a tab.
     *         
     */
	public String findService(String SRT){
		// Every URL is followed by a tab, so a non-empty result ends in a tab. For example, two
		// matches give "u1\tu2\t", and no matches give "".
		Matching findService = new Matching();
		Vector<URL> Myanswer = findService.Find_Services(SRT);
		int i = 0;
		String answer = "";
		for (URL url : Myanswer) {
			answer += url.toString() + "\t";
			// The pre-increment makes the console numbering start at 1.
			System.out.println(url.toString() + "\t" + ++i);
		}	
		return answer;
	}

	/**
     * Query the information of all services on XSSD platform
     * 
     * @return the list of services.
     */
	public ArrayList<String> serviceList(){
		ServiceDelete ListService = new ServiceDelete();
		ArrayList<String> answer = ListService.ServiceList();
		return answer;
	}
	
	/**
     * Given the desired service, return the ID on database.
     * @param WSDL_Address: The address of the service of interest.
     * @return The ID of the service on XSSD platform.
     */
	public int searchServiceID(String WSDL_Address){
		ServiceDelete ListService = new ServiceDelete();
		int answer = ListService.SearchServiceID(WSDL_Address);
		return answer;
	}
	
	/**
     * Get the information of all domain ontologies on XSSD platform.
     * 
     * @return A ArrayList whose entries are the ontology ID and base of each domain ontology, separated by a tab.
     */	
	public ArrayList<String> ontologyList(){
		OntologyMaintain ListOntology = new OntologyMaintain();
		ArrayList<String> answer = ListOntology.OntologyList();
		return answer;
	}
	
	/**
     * publish an ontology to XSSD Platform
     * 
     * @param url_List: Set of URLs of the desired domain ontologies.
     * @return the result code of the download.
     */		
	public int publishOntology(ArrayList<String> url_List){
		OntologyandConceptPublish op = new OntologyandConceptPublish();
        // The connection opened here is passed into downloadURL and closed only after that call
        // returns.
        DataBaseTask db = new DataBaseTask();
        db.connectDB();
        int answer = op.downloadURL(url_List, db);
        db.closeDB();
        return answer;
	}
}
