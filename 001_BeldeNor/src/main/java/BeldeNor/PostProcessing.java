/*
 * Turns SPARQL matchmaking results into service URLs through a lookup table read once from a
 * serialized file when the class loads. If that read fails for any reason, the table starts empty
 * and transformResults returns no URLs. transformResults reads the "service" binding of each
 * solution and looks up its URI. It then builds one URL for each name stored under that URI, on a
 * fixed local services base, keeping the first occurrence of each.
 */
package BeldeNor;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.Utils;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class PostProcessing {
	private static String userDir = Utils.userDir;

	private static String sep = Utils.separator;

	/**
	 * Maps a service resource URI to the names appended to the base URL; public and static, so
	 * every caller shares the same table.
	 */
	public static Hashtable<String, Set<String>> serviceURLandName;

	public static String owlsServiceURLandName = "owlsServiceURLandName.ser"; 

	static{
		try {
			System.out.println(owlsServiceURLandName);
			// Relative path, so it is resolved against the JVM's working directory.
			File file = new File(owlsServiceURLandName);
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				serviceURLandName = (Hashtable<String, Set<String>>) in.readObject();
				in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as a missing file or a wrong serialized type, leaves an empty
			// table rather than null, so later lookups just miss.
			serviceURLandName = new Hashtable<String, Set<String>>();
		}

	}
	
	public static Vector<URL> transformResults(ResultSet rs, String serviceSet) {
		Vector<URL> results = new Vector<URL>();
		while (rs.hasNext()) {
			QuerySolution rb = (QuerySolution) rs.nextSolution();
			RDFNode service = rb.get("service");
			if (service.canAs(Resource.class)) {
				Resource res = (Resource) service;
				String str = res.getURI();
				URL serURL = null;

				// URIs with no entry in the table add nothing to the result.
				if (serviceURLandName.containsKey(str)) {
					Set<String> services = serviceURLandName.get(str);
					for (String ser : services) {
						try {
							serURL = new URL("http://127.0.0.1/services/1.1/"+ ser);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						// Checked against everything gathered so far, so a name reached from
						// several solutions appears once, at the position where it was first seen.
						if (!results.contains(serURL))
							results.add(serURL);
					}

				}
			}
		}
		return results;
	}

}
