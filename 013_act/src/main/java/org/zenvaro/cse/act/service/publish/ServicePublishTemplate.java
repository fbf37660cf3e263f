/*
 * Parses a service metaset into public fields. Non-empty attribute values become
 * modelReferenceList, the named text children fill the service fields, and each operation child is
 * parsed by Operation. Missing or empty BusinessInfo or wsdl text becomes "unknown".
 */
package org.zenvaro.cse.act.service.publish;

import java.util.ArrayList;

import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

public class ServicePublishTemplate {
	public ArrayList<String> modelReferenceList=new ArrayList<String>();
	public String ServiceName="";
	public String BusinessInfo="";
	public String wsdl="";
	public String SemanticDescription="";
	public ArrayList<Operation>  operationList=new  ArrayList<Operation>();
	public ServicePublishTemplate(Metaset MSet)throws Exception{
		int i=0;
		String modelReference="";
		int k=MSet.attributes().size();
		for(int j=0;j<k;j++){
			modelReference=((Attribute)MSet.attributes().get(j)).getValue();
			if(modelReference.length()>0){
				modelReferenceList.add(modelReference);
			}
		}
		int children=MSet.elements().size();//the count of "service" metaset's children
		// This count assumes the first four children are the service fields and the rest are
		// operations; for example, 6 children give i=2.
		i=children-4;                       //the count of "operation" metasets
		for(int j=0;j<children;j++){
			if(((Metaset)MSet.elements().get(j)).getName().toString().equals("ServiceName")){
				ServiceName=((Metaset)MSet.elements().get(j)).getText();
			}
			else if(((Metaset)MSet.elements().get(j)).getName().toString().equals("BusinessInfo")){
				BusinessInfo=((Metaset)MSet.elements().get(j)).getText();		
				if(BusinessInfo==null||BusinessInfo.length()<=0){
					BusinessInfo="unknown";
				}
			}
			else if(((Metaset)MSet.elements().get(j)).getName().toString().equals("wsdl")){
				wsdl=((Metaset)MSet.elements().get(j)).getText();
				if(wsdl==null||wsdl.length()<=0){
					wsdl="unknown";
				}
			}
			else if(((Metaset)MSet.elements().get(j)).getName().toString().equals("SemanticDescription")){
				SemanticDescription=((Metaset)MSet.elements().get(j)).getText();
			}
			else if(((Metaset)MSet.elements().get(j)).getName().toString().equals("operation")){
					 // Runs only at the first "operation" child. With i=2 it builds
					 // Operation(MSet,2), then Operation(MSet,1), which read child indexes 5 then
					 // 4, so operationList is in reverse document order. Later operation children
					 // find i already at 0.
					 while(i>0){
					 Operation operation=new Operation(MSet,i);
					 operationList.add(operation);
					 i--;
				 }
			
			}
		}
	}
}
