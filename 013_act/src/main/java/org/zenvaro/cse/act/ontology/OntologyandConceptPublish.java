/*
 * Finds which ontology URLs referenced by service publish and request templates are missing from
 * the domainontology table, downloads and parses them through an OntologyProcessor, records their
 * references in ontologymapping, and checks the templates' concepts with ConceptVerify. For a
 * publish template, download_ontologies runs extractURL, then downloadURL, then verification;
 * extractURL also fills SPT_concept, which verification reads, so it must run first. A return of 0
 * means success, a nonzero processor code is passed back unchanged, and -3 means some concepts
 * failed verification.
 */
package org.zenvaro.cse.act.ontology;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.zenvaro.cse.act.request.publish.ServiceRequestTemplate;
import org.zenvaro.cse.act.service.publish.Operation;
import org.zenvaro.cse.act.service.publish.ServicePublishTemplate;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class OntologyandConceptPublish {

	OntologyProcessor processor = new OntologyProcessor();
	/**
	 * Holds the operation-level model references gathered by the publish extractURL; it is never
	 * cleared, so repeated calls on one instance keep adding to it.
	 */
	ArrayList<String> SPT_concept=new ArrayList<String>();

	// 将发布服务中modelreference的URL返回
	public ArrayList<String> extractURL(ServicePublishTemplate Template,DataBaseTask db) {
		ArrayList<String> urlList = new ArrayList<String>();
		// modelReferenceList为服务的modelReference列表
		urlList = Template.modelReferenceList;

		if (urlList.size() > 0) {
			int i = urlList.size();
			for (int k = 0; k < i; k++)
				if (isURLExist(urlList.get(k).toString(),db))
					urlList.set(k, "");
		}
		// 从服务发布模板的操作接口参数列表中添加模型参考
		Iterator<Operation> ite_opr = Template.operationList
				.iterator();
		while (ite_opr.hasNext()) {
			Iterator<String> ite_mf = ite_opr.next().modelReferenceList
					.iterator();
			while (ite_mf.hasNext()) {
				String tmp = ite_mf.next();
				SPT_concept.add(tmp);
			}
		}
		return urlList;
	}

	public ArrayList<String> extractURL(ServiceRequestTemplate Template,DataBaseTask db) {
		ArrayList<String> urlList = new ArrayList<String>();
		boolean flag = false;
		// 从服务请求模板的操作接口参数列表中添加模型参考
		Iterator<String> ite = Template.operation.modelReferenceList.iterator();
		String tmp = new String();
		while (ite.hasNext()) {
			tmp = ite.next();
			// The fragment is dropped, so a#b and a#c both become a and are fetched once.
			if (tmp.contains("#")) {
				tmp = tmp.substring(0, tmp.indexOf("#"));
			}
			for (int i = 0; i < urlList.size(); i++) {
				if (urlList.get(i).equals(tmp)) {
					flag = true;
					break;
				}
			}
			// A URL is added only if it is not already listed and is found under neither Base nor
			// NameSpace in the database.
			if (!flag&&!isURLExist(tmp,db)) {
				urlList.add(tmp);
			}
			flag = false;
		}
		return urlList;
	}

	// 将需要下载的URL放入URL列表中去，然后下载
	public int downloadURL(ArrayList<String> urlList,DataBaseTask db) {
		String str = new String();
		Iterator<String> ite = urlList.iterator();
		int tmp = 0;
		while (ite.hasNext()) {
			str = ite.next();
			// Empty entries are the ones extractURL blanked because they were already stored.
			if (str.length() > 0) {
				if (str.contains("#")) {
					str = str.substring(0, str.indexOf("#"));
				}
				// Processing stops at the first nonzero code from download or parse, so later URLs
				// are left undone.
				if ((tmp = processor.downloadOnt(str)) != 0)
					return tmp;
				if ((tmp = processor.parseOnts()) != 0)
					return tmp;
				processor.saveOntologiesInfo(db);	
				// Mappings are written after each URL is saved, so each lookup can find the
				// ontologies saved so far.
				saveMappingSql(db);
				}
		}
		return 0;
	}

	// 在下载完成后把OntologyMapping信息添加到数据库中去

	public void saveMappingSql(DataBaseTask db) {
		String sql = "";
		String sql1 = "";
		int Ontology_ID = 0;
		int id = 0;
		ArrayList<Integer> refer = new ArrayList<Integer>();
		// OntologyMapping.id and OntologyMapping.url are read at the same index, so they must have
		// equal length; a URL with no matching Base or NameSpace row adds no mapping.
		for (int i = 0; i < OntologyMapping.id.size(); i++) {
			id = OntologyMapping.id.get(i);
			String mappedUrl = quote(String.valueOf(OntologyMapping.url.get(i)));
			sql = "select Ontology_ID from domainontology " + "where Base='"
					+ mappedUrl + "' or NameSpace = '"
					+ mappedUrl + "'";
			ResultSet rs = db.selectData(sql);
			try {
				if (rs.next()) {
					Ontology_ID = rs.getInt("Ontology_ID");
					sql1 = "insert into ontologymapping(DomainOntology_ID,ReferencedOntology_ID) values('"
							+ id + "','" + Ontology_ID + "')";
					refer.add(Ontology_ID);
					db.insertData(sql1);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	//下载SPT文件中对应的本体库
	public int download_ontologies(ServicePublishTemplate Template,DataBaseTask db) {
		int temp=0;
		if ((temp = downloadURL(extractURL(Template,db),db)) != 0)
			return temp;
		ConceptVerify cv=new ConceptVerify();
		ArrayList<String> verifyRes=new ArrayList<String>();
		// SPT_concept was filled by the extractURL call above.
		verifyRes=cv.verify(SPT_concept,db);
		if(verifyRes.size()>0)
		{
			Iterator<String>ite=verifyRes.iterator();
			if(ite.hasNext())
				System.out.println("the wrong concepts:**********");
			while(ite.hasNext())
				System.out.println(ite.next());
			return -3;
		}
		else
			return 0;
	}

	//下载SRT文件中对应的本体库
	public int download_ontologies(ServiceRequestTemplate Template,DataBaseTask db)
	{
		ConceptVerify cv=new ConceptVerify();
		ArrayList<String>verifyRes=new ArrayList<String>();
		// No download happens for a request template, and without an operation nothing is
		// verified, so the result is 0.
		if(Template.operation!=null)
		{
			verifyRes=cv.verify(Template.operation.modelReferenceList,db);
		}
		
		if(verifyRes.size()>0)
		{
			Iterator<String> ite=verifyRes.iterator();
			if(ite.hasNext())
				System.out.println("**********the wrong concepts:**********");
			while(ite.hasNext())
				System.out.println(ite.next());
			return -3;
		}
		else
			return 0;
	}
	
	/**
	 * Base is checked first and NameSpace only if that finds nothing; any SQLException yields
	 * false.
	 */
	public boolean isURLExist(String url,DataBaseTask db) {
		String sql = "select * from domainontology where base='" + quote(url) + "'";
		ResultSet rs = db.selectData(sql);
		try {
			if (rs.next()) {
				return true;
			} else {
				sql = "select * from domainontology where NameSpace='" + quote(url)
						+ "'";
				rs = db.selectData(sql);
				
				try {	
					if (rs.next()) {
						return true;
					}else
						return false;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	// escape single quotes for use inside an SQL string literal
	private static String quote(String value) {
		// Doubling quotes turns o'b into o''b so it stays inside its literal; null stays null and
		// appears as null in the SQL text.
		return value == null ? null : value.replace("'", "''");
	}

}
