/*
 * Lists, looks up and deletes published services stored in the database reached through
 * DataBaseTask. Each public method opens a new connection in the shared db field and closes it
 * before returning, so calls on one instance must not overlap. DeleteService clears a service's
 * rows from the dependent tables before its servicemetadata row, removes its operation ids from
 * ServiceInfo's InServ and OutServ, and then lowers its provider's service count or removes the
 * provider row.
 */
package org.zenvaro.cse.act.service.delete;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.zenvaro.cse.act.service.discover.ServiceInfo;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class ServiceDelete {
	
	private DataBaseTask db;
	
	
	//返回已发布的所有服务的ID和WSDL地址
	public ArrayList<String> ServiceList(){
		// Each entry is the Service_ID, a tab, then the WSDL address.
		ArrayList<String> List = new ArrayList<String>();
		
		db = new DataBaseTask();
		db.connectDB();
		
		String Select = "select Service_ID, WSDL_Address from servicemetadata";
		try{
			ResultSet servicelist = db.selectData(Select);
			while(servicelist.next()){
				 List.add(servicelist.getInt("Service_ID")+"\t"
					  + servicelist.getString("WSDL_Address"));
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			db.closeDB();
		}

		return List;
	}
	
	
	//通过WSDL地址查询此WSDL下服务的ID
	public int SearchServiceID(String WSDL_Address){
		// The method returns -1 for an empty address and 0 when no row matches or the query fails.
		// Otherwise it returns the id of the first row whose address is equal, found by scanning
		// every row in Java.
		int Result = 0;
		if(WSDL_Address.length()<=0)
			return -1;
		db = new DataBaseTask();
		db.connectDB();
		//在查询结果中比对WSDL地址
		String Select = "select Service_ID, WSDL_Address from servicemetadata";
		try{
			 ResultSet service = db.selectData(Select);
			 while(service.next()){
				 if(WSDL_Address.equals(service.getString("WSDL_Address"))){
					 Result = service.getInt("Service_ID");
					 break;
				 }
			 }
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			db.closeDB();
		}
		return Result;
	}
	
	
	//删除单个服务
	public String DeleteService(int ServiceID){
		
		db = new DataBaseTask();
		db.connectDB();
		
		int provider_id = 0;
		int operation_id = 0;
		
		
		//判断此服务是否存在
		String sql = "select * from servicemetadata where Service_ID='"+ServiceID+"'";
		ResultSet rs = db.selectData(sql);
		try{
			// When the service is missing, the method closes the connection and returns the
			// message before any delete runs.
			if(rs.next()){}
			else{
				db.closeDB();
				return "the service doesn't exist";
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		//1、删除serviceqosinfo表中此服务的所有信息
		sql = "delete from serviceqosinfo where Service_ID='"+ServiceID+"'";
		// Rows in the tables that carry the service's Service_ID are removed before the
		// servicemetadata row itself.
		db.deleteData(sql);
		
		//2、删除serviceparameterinfo表中此服务的所有信息
		sql = "delete from serviceparameterinfo where Service_ID='"+ServiceID+"'";
		db.deleteData(sql);
		
		//3、查找功能表中该服务的Operation_ID(服务Operation可能有多个，需遍历)
		//3.1、删除能表中该Operation_ID在本体映射表中的信息
		//3.2、删除能表中该Operation_ID在si中的InServ和OutServ中的信息
		sql = "select Operation_ID from servicefunctioninfo where Service_ID='"+ServiceID+"'";
		rs = db.selectData(sql);
		try{
			while(rs.next()){
				operation_id = rs.getInt("Operation_ID");
				
				// Each operation's ontology mappings are deleted while its id is still available
				// from servicefunctioninfo, which is cleared in step 4.
				sql = "delete from serviceontologymapping where Operation_ID='"+operation_id+"'";
				db.deleteData(sql);
				
				// The same operation id is also removed from ServiceInfo's in-memory InServ and
				// OutServ.
				ServiceInfo.getInServ().remove(operation_id);
				ServiceInfo.getOutServ().remove(operation_id);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//4、删除服务功能表中此服务的所有信息
		sql = "delete from servicefunctioninfo where Service_ID='"+ServiceID+"'";
		db.deleteData(sql);
		
		//5、查找主表中该服务所对应的ProviderID，并且在主表中删除此服务
		sql = "select Provider_ID from servicemetadata where Service_ID='"+ServiceID+"'";
		// Provider_ID must be read before the metadata row is deleted; if no row is found,
		// provider_id stays 0.
		rs = db.selectData(sql);
		try{
			if(rs.next()){
				provider_id = rs.getInt("Provider_ID");
			}
		}catch(SQLException e){}
		sql = "delete from servicemetadata where Service_ID='"+ServiceID+"'";
		db.deleteData(sql);
		
		//6、查服务提供商附表中该服务ProviderID对应的服务数量，若只有一个，在服务提供商附表中删除此提供商信息，否则让此提供商的服务数减一
		int Provider_ServiceNum = 0;
		sql = "select Provider_ServiceNum from providerinfo where Provider_ID='"+provider_id+"'";
		rs = db.selectData(sql);
		try{
			if(rs.next()){
				Provider_ServiceNum = rs.getInt("Provider_ServiceNum");
				// A provider with a count of 1 is removed; otherwise the count drops by one, so 3
				// becomes 2. The update statement is also sent through deleteData.
				if(Provider_ServiceNum == 1){
					//删除
					sql = "delete from providerinfo where Provider_ID='"+provider_id+"'";
					db.deleteData(sql);
				}else{
					//更新
					sql = "update  providerinfo set Provider_ServiceNum ='"+(Provider_ServiceNum-1)+"' where Provider_ID='"+provider_id+"'";
					db.deleteData(sql);
				}
			}
		}catch(SQLException e){}
		
		db.closeDB();
		return  "Success";
	}
}
