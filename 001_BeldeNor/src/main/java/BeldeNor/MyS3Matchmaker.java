/*
 * Extends the inherited S3 matchmaker so that each query yields services paired with their
 * similarity scores, not bare URLs. myQuery resolves the query location to one stream or to
 * several files passing the inherited filter. For each of these, myMatchmake runs the inherited
 * query-model, query-URI and result steps and fills the shared table through transformResults2. It
 * also prints a URL-only view built from the same rewound result set. The service model and
 * strategy used by every query are inherited fields, exposed through the accessors below.
 */
package BeldeNor;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.Pair;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetRewindable;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MyS3Matchmaker extends S3Matchmaker{
	

	
	private static Logger logger = Logger.getLogger(MyS3Matchmaker.class);
	
	public MyS3Matchmaker() {
		super();
	
	}
	
	public IStrategy getStrategy() {
		return strategy;
	}

	public void setStrategy(IStrategy strategy) {
		this.strategy = strategy;
	}
	
	public com.hp.hpl.jena.rdf.model.Model getModel() {
		return model;
	}

	public void setModel(com.hp.hpl.jena.rdf.model.Model model) {
		this.model = model;
	}
	
	/**
	 * An http URL is opened directly, a path that is not a regular file is read as a directory,
	 * and anything else is opened as one file. The table is keyed by the query's service URI, so
	 * two query files describing the same service leave only the last vector.
	 */
	public Hashtable<URL,Vector<Pair>> myQuery(URL queryURL) {
		Hashtable<URL,Vector<Pair>> results = new Hashtable<URL,Vector<Pair>>();
		File file = new File(queryURL.getFile());
		if (queryURL.getProtocol().equals("http")) {
			try {
				InputStream in = queryURL.openStream();
				myMatchmake(in, results);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (!file.isFile()) {
			String[] files = file.list(filter);
			// A null listing means the directory could not be read; the JVM exits with status 1
			// instead of returning a partial table.
			if (files == null) {
				logger.error("Error on readig " + file + " Aborting...");
				System.exit(1);
			}
			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " + file + "/" + files[i]);
				InputStream in = FileManager.get().open(file + "/" + files[i]);
				myMatchmake(in, results);
			}
		} else {
			InputStream in = FileManager.get().open(file.toString());
			myMatchmake(in, results);
		}
		// Echoes only the query URIs that received an entry; the scores are not printed here.
		Set<URL> querySet = results.keySet();
		for (URL url : querySet) {
			System.out.println(url.toString());
		}
		return results;
	}
	
	/**
	 * Matchmakes a single query, prints the matching services and
	 * stores the query URL in the return table.
	 * @param in Input stream for the query
	 * @param results Hashtable that puts even the query you gave it and the results. 
	 */
	protected void myMatchmake(InputStream in, Hashtable<URL,Vector<Pair>> results) {
		Model queryModel = getQueryModel(in);
		String realQueryURL = getQueryURL(queryModel);
		
		ResultSet rs = getResults(queryModel, realQueryURL, strategy);
		// The cast on the next line assumes the inherited getResults returns a rewindable set.
		// transformResults2 consumes that set, so it must be reset before PostProcessing reads it
		// again.
		Vector<Pair> thisResults = transformResults2(rs);
		((ResultSetRewindable) rs).reset();
		
		
	
		Vector<URL> result = null;
		// This URL-only list is printed and then dropped; only the scored pairs reach the table.
		result=PostProcessing.transformResults(rs, "aa");
		Iterator<URL> it = result.iterator();
		while (it.hasNext()) {
			URL tempURL = (URL) it.next();
			System.out.println(tempURL.toString());
			
			
		}
	
		
		try {
            String querystr = realQueryURL.replaceAll("services", "services");
            URL tempURL = new URL(querystr);
            // Keys by the service URI found inside the query, not by the file it came from; a URI
            // that is not a valid URL stores nothing for this query.
            results.put(new URL(realQueryURL), thisResults);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
    }
	
	/**
	 * Builds one pair per solution from the service and sim variables the strategy query must
	 * bind. Example: a published service with a literal sim of 0.75 yields its URI and the string
	 * 0.75. A non-literal sim is kept via toString, and a non-URI service gets the placeholder URL
	 * with score 0.
	 */
	protected Vector<Pair> transformResults2( ResultSet rs) {
		Vector<Pair> results = new Vector<Pair>();
			RDFNode disService = null;
			RDFNode similarity = null;
			Resource serviceResource = null;
			Literal sim = null;
			while ( rs.hasNext() ) {
				QuerySolution rb = rs.nextSolution();
				disService = rb.get("service");
				similarity = rb.get("sim");
				// the goal is matched together with the services: answer only the published ones
				if (disService.isURIResource() && !model.containsResource(disService))
					continue;
				if (disService.isURIResource()) {
					serviceResource = (Resource) disService;
					if (similarity.isLiteral()) {
						sim = (Literal) similarity;
						Pair pair=null;
						try {
							pair = new Pair(new URL(serviceResource.getURI()),String.valueOf(sim.getDouble()));
						} catch (MalformedURLException e) {						
							e.printStackTrace();
						}
						
						results.add(pair);
					} else {
						
						Pair pair=null;
						try {
							pair = new Pair(new URL(serviceResource.getURI()),similarity.toString());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						results.add(pair);
					}
				} else {
					//  add as URL error.html if disService is not a resource
					Pair pair=null;
					try {
						pair = new Pair(new URL("http://error.html"),"0");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					results.add(pair);
				}
			}
		return results;
	}
	
	/**
	 * Prints one line per matched URL as the query URL, a space, then the service URL; a query
	 * whose vector is empty prints nothing.
	 */
	protected void printResults (Hashtable<URL,Vector<URL>> results) {
		System.out.println("Custom printing results...");
		Set<Map.Entry<URL,Vector<URL>>> entrySet = results.entrySet();
		for (Map.Entry<URL, Vector<URL>> entry : entrySet) {
			for (URL url : entry.getValue()) {
				System.out.println(entry.getKey() + " " + url );
			}
		}
	}
}
