/*
 * Answers a service request string with matching URLs: it opens a database connection, builds a
 * RequestInfo through RequestPublish, hands it to FuzzyMatching and then closes the connection.
 */
package org.zenvaro.cse.act.service.discover;

import java.net.URL;
import java.util.Vector;

import org.zenvaro.cse.act.request.publish.RequestInfo;
import org.zenvaro.cse.act.request.publish.RequestPublish;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class Matching {
	public Vector<URL> Find_Services(String SRTString)
	{
		Vector<URL> MatchingList = new Vector<URL>();
		FuzzyMatching Fuzzy = new FuzzyMatching();	
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		
		// An empty string or a null parsed request leaves the result as an empty vector.
		if(SRTString.length()>0)
		{
			RequestPublish Request = new RequestPublish();
			RequestInfo requestInfo = Request.requestPublish(SRTString, db);
			if(requestInfo==null)
			{
			}
			else
			{
				MatchingList = Fuzzy.Matching(requestInfo, db);//这里对接模糊或者精确
			}		
		}
		
		db.closeDB();	
		return MatchingList;
	}
}
