/*
 * Records one downloaded ontology file: its source URL, local path, download time and a usable
 * flag that starts true. DownloadOntology fills one per successful download.
 */
package org.zenvaro.cse.act.ontology;

import java.util.Date;

public class DownloadData {
	
	
	private boolean usable=true;
	private String localpath;
	private Date downDate;
	private String url;
	
	public DownloadData(){
		
	}
	
	public void setLocalpath(String s){
		localpath=s;
	}
	
	public void setDownDate(Date s){
		downDate=s;
	}

	public void setURL(String s){
		url=s;
	}

	
	public String getLocalpath(){
		return localpath;
	}
	
	public Date getDownDate(){
		return downDate;
	}
	
	public void setUsable(boolean b){
		usable=b;
	}
	
	public boolean getUsable(){
		return usable;
	}


	
	public String getURL(){
		return url;
	}
}
