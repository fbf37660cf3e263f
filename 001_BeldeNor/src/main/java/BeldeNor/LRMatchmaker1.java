/*
 * Matches OWL-S service descriptions against query documents with the OWLSTC3LRWekaStrategy SPARQL
 * query. Calls must come in order: input first records the first service path and merges service
 * graphs into the shared model, then query handles each query source. The query source can be an
 * http URL, a directory of .owls files or a single file. matchmake parses each query, reads its
 * service URI, runs the strategy over services plus query, and stores the post-processed URL list
 * under the query's URL. The constructor also fills the static TFIDF field from a serialized
 * corpus file.
 */
package BeldeNor;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.weka.OWLSTC3LRWekaStrategy;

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
import com.wcohen.ss.api.StringWrapper;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import simpack.measure.weightingscheme.StringTFIDF;

public class LRMatchmaker1 implements IMatchmakerPlugin {

	/**
	 * Shared service graph; getService adds to this object and returns it, so each input call
	 * grows the same model.
	 */
	protected Model model = ModelFactory.createDefaultModel();
	
	protected IStrategy strategy = new OWLSTC3LRWekaStrategy();
	
	protected FilenameFilter filter;
		
	protected String queryStringQueryURL;
	
	protected String corpusFile;
	
	/**
	 * Captured from the first input URL's file part only; later input calls keep it, and it is
	 * handed to PostProcessing.transformResults.
	 */
	protected String serURL = null;
	
	/**
	 * One value per class, not per instance; each new instance overwrites it, and a failed load
	 * keeps the previous value.
	 */
	public static StringTFIDF TFIDF;
	
	/** Log4J-Logger */
	private static Logger logger = Logger.getLogger(LRMatchmaker1.class);
	
	
	
	public LRMatchmaker1() {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".owls");
			}
		};
		// Finds each resource typed service:Service. getQueryURL uses it to pick the query's own
		// service URI.
		queryStringQueryURL = 
			AbstractStrategy.prolog + AbstractStrategy.NL + 
			"SELECT ?service " + 
			"WHERE { " + 
			"?service rdf:type service:Service" + 
			" }";
		
		// Resolved relative to the working directory of the process.
		corpusFile = "OWLSTCv3_Corpus.ser";
		
		try {
			
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(this.corpusFile));

			// The cast checks only that an ArrayList was stored; its element type goes unchecked.
			ArrayList<StringWrapper> corpus = (ArrayList<StringWrapper>) in.readObject();

			in.close();

			TFIDF = new StringTFIDF(corpus);

			
		} catch (Exception e) {
			// Load failures are printed and swallowed, so the object is still created.
			e.printStackTrace();
		}
	}

	public void input(URL url) {
		
		if(this.serURL == null)
			this.serURL = url.getFile();
		
		model = this.getService(url);
		
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		// Maps each query document URL to the service URLs matched for it.
		Hashtable<URL, Vector<URL>> results = new Hashtable();
		
		String querystr = queryURL.getFile();
		
		System.out.println("queryURL format: *****　"+queryURL.toString());
		
		File file = new File(querystr);

		// http URLs are opened as streams. A path that is not a regular file is listed as a
		// directory of .owls files, and any other path is read as one file.
		if (queryURL.getProtocol().equals("http")) {
			try {
				InputStream in = queryURL.openStream();
				matchmake(in, results, queryURL);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (!file.isFile()) {
			String[] files = file.list(filter);
			// A null listing, from a missing or unreadable directory, ends the whole process.
			if (files == null) {
				logger.error("Error on readig " + file + " Aborting...");
				System.exit(1);
			}
			for (int i = 0; i < files.length; ++i) {
				logger.debug("Read " + file + "/" + files[i]);

				InputStream in = FileManager.get().open(file + "/" + files[i]);
				try {
					// Each query file gets its own file URL as key; e.g. two .owls files in one
					// directory give two result entries.
					matchmake(in, results, new File(file, files[i]).toURI().toURL());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

		} else {
			InputStream in = FileManager.get().open(file.toString());
			matchmake(in, results, queryURL);
		}
		
		Set<URL> querySet = results.keySet();
		
		// For each query, only the first matched service URL is printed.
		for(URL url:querySet){
			System.out.println("query url:"+url.toString());
			if (!results.get(url).isEmpty())
				System.out.println("service url:"+results.get(url).get(0).toString());
		}

		return results;
	}
	
	/**
	 * Re-running a query with an equal key replaces the earlier entry.
	 */
	protected void matchmake(InputStream in, Hashtable<URL, Vector<URL>> results, URL queryPath) {
		Model queryModel = this.getQueryModel(in);
		String realQueryURL = this.getQueryURL(queryModel);
		System.out.println("Matchmaking: " + realQueryURL);
		ResultSet rs = this.getResults(queryModel, realQueryURL, strategy);
		Vector<URL> thisResults = PostProcessing.transformResults(rs, this.serURL);
		results.put(queryPath, thisResults);
	}

	protected ResultSet getResults(Model queryModel, String queryURL, IStrategy strategy) {
		String queryString = strategy.getStrategy().replaceAll("<<<queryURL>>>", "<" + queryURL + ">"); 
				
		Query query = QueryFactory.create(queryString);
		query.serialize(new IndentedWriter(System.out, true));
		if (logger.isDebugEnabled()) query.serialize(new IndentedWriter(System.out, true));
		System.out.println("Matchmaking: " + queryURL);

		// The query runs over service and query statements combined.
		QueryExecution qexec = QueryExecutionFactory.create(query, this.model.union(queryModel));
		// Buffered as rewindable before the execution is closed, so its rows can still be read
		// afterwards.
		ResultSetRewindable rs = ResultSetFactory.makeRewindable(qexec.execSelect());
		qexec.close();
		
		if (logger.isDebugEnabled()) {

			ResultSetFormatter.out(System.out, rs, query);
			// Resetting after printing and again after counting hands the caller a set positioned
			// at its first row.
			rs.reset();
			System.out.println("Size of result set: " + ResultSetFormatter.consume(rs));
			rs.reset();
		}
		return rs;
	}
	
	protected Model getService(URL serviceURL) {
		InputStream in = null;

		File file = new File(serviceURL.getFile());

		if (serviceURL.getProtocol().equals("http")) {
			try {
				in = serviceURL.openStream();
				this.model.read(in, "");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} else {
			
			// Same split as query: a directory contributes every .owls file in it, otherwise one
			// file is read.
			if (!file.isFile()) {
				
				String[] files = file.list(this.filter);
				
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					System.exit(1);
				}
				
				for (int i = 0; i < files.length; ++i) {
					
					if (logger.isDebugEnabled())
						System.out.println("[ADD] " + (i + 1) + "/" + files.length + " " + file + "/" + files[i]);
					
					in = FileManager.get().open(file + "/" + files[i]);
					// All files go into one model, so services from different files share one
					// graph.
					this.model.read(in, "");
				}
			} else {
				in = FileManager.get().open(file.toString());
				this.model.read(in, "");
			}

			if (logger.isDebugEnabled())
				this.model.write(System.out);
			
		}

		return model;
	}
	
	protected String getQueryURL(Model queryModel) {

		RDFNode queryNode = null;
		Resource queryResource = null;

		String queryString = this.queryStringQueryURL;
		Query query = QueryFactory.create(queryString);
		if (logger.isDebugEnabled()) query.serialize(new IndentedWriter(System.out, true));

		QueryExecution qexec = QueryExecutionFactory.create(query, queryModel);
		ResultSet rs = qexec.execSelect();

		// With several service:Service subjects, the last Resource-valued one returned by the
		// engine is kept.
		while (rs.hasNext()) {
			QuerySolution rb = rs.nextSolution();
			
			queryNode = rb.get("service");
			if (queryNode.canAs(Resource.class)) {
				queryResource = (Resource) queryNode;
			}
		}

		qexec.close();

		// At least one service:Service resource must be present in the query document for a URI to
		// come back.
		String queryResourceURI = queryResource.getURI();

		return queryResourceURI;
	}
	
	protected Model getQueryModel(InputStream in) {
		// Each query gets its own model, so its statements never reach the shared service model.
		Model queryModel = ModelFactory.createDefaultModel();
		queryModel.read(in, "");
		return queryModel;
	}
	
}
