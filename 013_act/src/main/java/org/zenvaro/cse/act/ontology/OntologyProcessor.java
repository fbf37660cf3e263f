/*
 * Runs one download-and-parse round. downloadOnt fetches a URL and replaces downList with what
 * DownloadOntology reports, parseOnts turns each entry into OntologyData, and saveOntologiesInfo
 * writes the results through SaveOntology. ontInfo keeps its entries across rounds.
 */
package org.zenvaro.cse.act.ontology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.zenvaro.cse.act.toolkit.DataBaseTask;

public class OntologyProcessor {
	public ArrayList<DownloadData> downList = new ArrayList<DownloadData>();
	public HashMap<DownloadData, OntologyData> ontInfo = new HashMap<DownloadData, OntologyData>();

	public int downloadOnt(String url) {
		DownloadOntology down = new DownloadOntology();
		int result = down.downloads(url);
		this.downList = down.dataList;
		return result;
	}

	public int parseOnts() {
		if (this.downList.isEmpty()) {
			return 0;
		}
		// Stops at the first failure and returns -2, and entries parsed before it stay in ontInfo.
		for (int i = 0; i < downList.size(); i++) {
			DownloadData downData = downList.get(i);
			try {
				OntologyData ontData = parseOnt(downData);
				this.ontInfo.put(downData, ontData);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("fail to parse");
				return -2;
			}
		}
		return 0;
	}

	public OntologyData parseOnt(DownloadData downData) throws Exception {
		OntologyParser parser = new OntologyParser(downData.getLocalpath());
		return parser.ontData;
	}

	public void saveOntologiesInfo(DataBaseTask db) {
		Iterator<DownloadData> iter = ontInfo.keySet().iterator();
		while (iter.hasNext()) {
			DownloadData downData = iter.next();
			OntologyData ontData = ontInfo.get(downData);
			SaveOntology saveOntology = new SaveOntology(downData, ontData, db);
			// Entries with neither a base nor a non-empty default namespace are not saved.
			if (ontData.getBase() != null
					|| ontData.getXMLNS().length() > 0)
				saveOntology.saveOntologyInfo();
		}
	}
}
