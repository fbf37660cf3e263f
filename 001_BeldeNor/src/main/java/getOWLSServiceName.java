/*
 * Builds a table from each OWL-S service URI to the names of the files that declare it, and saves
 * it to a serialized cache. main first reloads both cache tables, falling back to empty ones. It
 * then parses every file in the service directory into a fresh model. For each file, getResult
 * queries the model for a service that presents a profile. main adds the file name to the set
 * under the returned URI and rewrites the cache after each file, so the table grows across runs
 * instead of being rebuilt.
 */
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.Utils;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.query.ResultSetRewindable;
import org.openjena.atlas.io.IndentedWriter;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.apache.log4j.Logger;

public class getOWLSServiceName {
	
	/**
	 * Keys are service URIs, values are sets of file names; being a HashSet, a set holds each name
	 * once even if it is added again.
	 */
	public static Hashtable<String, Set<String>> owlsServiceURLandName = new Hashtable<String, Set<String>>();
	public static String owlsServiceURLandNameCache = "owlsServiceURLandName.ser";
	
	public static String owlsServiceURLandNameCache2 = "owlsServiceURLandName2.ser";
	public static Hashtable<String, Set<String>> owlsServiceURLandName2 = new Hashtable<String, Set<String>>();
	
	private String NL = System.getProperty("line.separator");
	
	private static Logger logger = Logger
			.getLogger(getOWLSServiceName.class);
	
	/**
	 * Selects every subject of service:presents; prefix declarations come from
	 * AbstractStrategy.prolog.
	 */
	public String queryString = AbstractStrategy.prolog
	+ AbstractStrategy.NL
	+ "SELECT ?service"
	+ AbstractStrategy.NL
	+ "WHERE { "
	+ "?service service:presents ?serviceProfile . }";
	
	/**
	 * Returns only the URI of the last match. With no match it returns null, and a blank-node
	 * match also gives null, since a blank node has no URI.
	 */
	public String getResult(Model queryModel) {
		System.out.println(queryString);
		
		// create a query
		Query query = QueryFactory.create(queryString);

		System.out.println(query.toString());
		// Serialize the query
		if (logger.isDebugEnabled()) {
			query.serialize(new IndentedWriter(System.out, true));
			System.out.println();
		}

		// create a query execution object
		QueryExecution qexec = QueryExecutionFactory.create(query, queryModel);

		// we have to set the ResultSet a rewindable, to prevent that the
		// ResultSet only works one time.
		// so we iterate already when we executing the query in the first time it is possible to reused the ResultSet
		// also for a latter iterating or printing out the results of the ResultSet
		ResultSetRewindable rs = ResultSetFactory.makeRewindable(qexec.execSelect());

		// after a the ResultSet is iterated the qexec must be closed
		qexec.close();

		if (logger.isDebugEnabled()) {
			ResultSetFormatter.out(System.out, rs, query);
			// ResultSetFormatter.out leaves the cursor at the end, so it is reset before counting
			// and again before the loop below.
			rs.reset();
			System.out.println("Size of result set: "+ResultSetFormatter.consume(rs));
			rs.reset();
		}

		String serName = null;
		for (; rs.hasNext();) {
			QuerySolution rb = rs.nextSolution();
			RDFNode service = rb.get("service");

			if (service.canAs(Resource.class)) {
				Resource res = (Resource) service;
				serName = res.getURI();
			}
		}
		
		return serName;
	}
	
	/**
	 * Parses the file into the caller's model with an empty base URI and returns that same model.
	 */
	protected Model getService(File serviceURL, Model model) {
		
		InputStream in = null;
		File file = serviceURL;
		
		// normal file
		in = FileManager.get().open(file.toString());
		model.read(in, "");
		
		if (logger.isDebugEnabled())
			model.write(System.out);
		return model;
	}
	
	/**
	 * Overwrites the whole cache file with the current table on every call.
	 */
	private static void serializeServiceCache() throws Exception {
		ObjectOutput out = new ObjectOutputStream(new FileOutputStream(
				owlsServiceURLandNameCache));
		out.writeObject(owlsServiceURLandName);
		out.close();
	}
	
	public static void main(String[] args) {
		getOWLSServiceName get = new getOWLSServiceName();

		// An absent or unreadable cache is printed and replaced by an empty table, so a first run
		// starts from nothing.
		try{
			File file = new File(owlsServiceURLandNameCache);
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			
			owlsServiceURLandName = (Hashtable<String, Set<String>>) in.readObject();
			
			in.close();
		}catch(Exception ex){
			ex.printStackTrace();
			owlsServiceURLandName = new Hashtable<String, Set<String>>();
		}
		
		try{
			File file2 = new File(owlsServiceURLandNameCache2);
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file2));
			owlsServiceURLandName2 = (Hashtable<String, Set<String>>) in.readObject();
			
			in.close();
		}catch(Exception ex){
			ex.printStackTrace();
			owlsServiceURLandName2 = new Hashtable<String, Set<String>>();
		}
		
		String serviceCol = ".\\data\\OWLS-TC4_SWRL\\htdocs\\services\\1.1\\";
		
		 FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".owls");
			}
		};

		// Backslashes in the relative path become Utils.separator; the path is resolved against
		// the working directory.
		File file = new File(serviceCol.replace("\\", Utils.separator));
		
		// Every entry returned by listFiles is parsed as a service file.
		File[] files = file.listFiles();
		
		for(int i=0;i<files.length;i++){
			// A fresh model per file keeps one file's service out of the next file's query.
			Model model = ModelFactory.createDefaultModel();
			get.getService(files[i], model);

			String serName = get.getResult(model);
			
			if(owlsServiceURLandName.containsKey(serName)){
				owlsServiceURLandName.get(serName).add(files[i].getName());
		
				try {
					serializeServiceCache();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				Set<String> serSet = new HashSet<String>();
				serSet.add(files[i].getName());
				
				owlsServiceURLandName.put(serName, serSet);
		
				try {
					serializeServiceCache();
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		}
	}
}
