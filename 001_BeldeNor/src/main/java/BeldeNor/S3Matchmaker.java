/*
 * Matches OWL-S service descriptions against query descriptions using a logistic-regression Weka
 * strategy, exposed through IMatchmakerPlugin. The static block loads a serialized corpus into
 * TFIDF once, when the class is loaded. Each instance then starts with an empty model, the
 * strategy, a .owls filter and the SPARQL that finds a service node. input reads service
 * descriptions into the model and must run before query. query reads an http resource, a file or a
 * directory of .owls files, and matchmake runs the strategy over the union of services and each
 * query. Results are keyed by the query's own service URI and keep only services present in the
 * service model.
 */
package BeldeNor;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.weka.LRWekaStrategy;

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
import java.util.Vector;

import org.apache.log4j.Logger;

import simpack.measure.weightingscheme.StringTFIDF;

public class S3Matchmaker implements IMatchmakerPlugin {

	/**
	 * Static, so one corpus is shared by all instances and loaded only once per class load.
	 */
	public static StringTFIDF TFIDF = null;

	/**
	 * Per instance, so separate matchmakers hold separate service sets.
	 */
	protected Model model = ModelFactory.createDefaultModel();

	protected IStrategy strategy = new LRWekaStrategy();

	protected FilenameFilter filter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return name.endsWith(".owls");
		}
	};

	protected String queryStringQueryURL = AbstractStrategy.prolog + AbstractStrategy.NL + "SELECT ?service WHERE { ?service rdf:type service:Service }";

	protected static String corpusFile;

	private static Logger logger = Logger.getLogger(S3Matchmaker.class);

	static {
		// check if the corpus already exists as a search engine
		if (TFIDF == null) {
			// read the search engine from a serialized file
			corpusFile = "OWLSTCv3_Corpus.ser";

			try{
				// Relative path, resolved against the working directory; any failure is printed
				// and leaves TFIDF null.
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(corpusFile));
				ArrayList<StringWrapper> corpus = (ArrayList<StringWrapper>)in.readObject();
				in.close();
				TFIDF = new StringTFIDF(corpus);
				
				if (TFIDF == null) 
					System.out.println("corpus import error -----");

			}catch(Exception e){
				e.printStackTrace();
			}
	
		}

	}

	public S3Matchmaker() {

		super();

	}



	/**
	 * Unlike the resemblance matchmaker, no service path is recorded; only the model grows.
	 */
	public void input(URL serviceURL) {
		model = getService(serviceURL);
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		InputStream in;
		File file = new File(queryURL.getFile());
		// Only the exact protocol "http" is fetched remotely; anything else is treated as a local
		// path.
		if (queryURL.getProtocol().equals("http")) {
			try {
				in = queryURL.openStream();
				matchmake(in, results);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			if (!file.isFile()) {
				String[] files = file.list(filter);
				// list yields null when the path is neither a file nor a readable directory, and
				// the process then exits.
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					System.exit(1);
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					in = FileManager.get().open(file + "/" + files[i]);
					matchmake(in, results);
				}
			} else {

				in = FileManager.get().open(file.toString());
				matchmake(in, results);
			}

			// Both branches return the same map; the http branch reaches the final return.
			return results;
		}

		return results;
	}

	protected void matchmake(InputStream in, Hashtable<URL, Vector<URL>> results) {
		Model queryModel = getQueryModel(in);
		// The last service resource in the query description is the one that gets matched.
		String realQueryURL = getQueryURL(queryModel);
		ResultSet rs = getResults(queryModel, realQueryURL, this.strategy);
		Vector<URL> thisResults = transformResults(rs);
		try {
			// Keyed by the service URI from inside the query, so two query files describing the
			// same URI overwrite each other. A URI that is not a valid URL is printed and its
			// results are dropped.
			results.put(new URL(realQueryURL), thisResults);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads into the instance model, so every call adds more services to the same graph.
	 */
	protected Model getService(URL serviceURL) {
		InputStream in = null;
		File file = new File(serviceURL.getFile());
		// 如果命令行有在网络上面才用http
		if (serviceURL.getProtocol().equals("http")) {
			try {
				in = serviceURL.openStream();
				model.read(in, "");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// A non-file path is listed as a directory of .owls files, each parsed with an empty
			// base URI.
			if (!file.isFile()) {
				String[] files = file.list(filter);
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					System.exit(1);
				}
				for (int i = 0; i < files.length; i++) {
					if (logger.isDebugEnabled()) {
						System.out.println("[ADD] " + (i + 1) + "/" + files.length + " " + file + "/" + files[i]);
					}
					in = FileManager.get().open(file + "/" + files[i]);
					model.read(in, "");
				}
			} else {
				in = FileManager.get().open(file.toString());
				model.read(in, "");
			}

			if (logger.isDebugEnabled()) {
				model.write(System.out);
			}
		}
		return model;
	}

	/**
	 * Keeps the last resource among all solutions; if there is none, queryResource stays null and
	 * the getURI call throws.
	 */
	protected String getQueryURL(Model queryModel) {
		ResultSet rs;
		QuerySolution rb;
		RDFNode queryNode = null;
		Resource queryResource = null;
		String queryResourceURI;
		String queryString = this.queryStringQueryURL;
		Query query = QueryFactory.create(queryString);
		if (logger.isDebugEnabled()) {
			query.serialize(new IndentedWriter(System.out, true));
			System.out.println();
		}
		QueryExecution qexec = QueryExecutionFactory.create(query, queryModel);
		rs = qexec.execSelect();
		while (rs.hasNext()) {
			rb = (QuerySolution) rs.nextSolution();
			queryNode = rb.get("service");

			// first: we're looking for a resource
			if (queryNode.canAs(Resource.class)) {
				queryResource = (Resource) queryNode;
			}
		}
		qexec.close();
		queryResourceURI = queryResource.getURI();
		return queryResourceURI;
	}

	/**
	 * A fresh model per query keeps queries from mixing with each other.
	 */
	protected Model getQueryModel(InputStream in) {
		Model queryModel = ModelFactory.createDefaultModel();
		queryModel.read(in, "");
		return queryModel;
	}

	protected Vector<URL> transformResults(ResultSet rs) {
		RDFNode service;
		QuerySolution rb;
		// you get URLs back!!!
		Vector<URL> results = new Vector<URL>();
		while (rs.hasNext()) {
			rb = (QuerySolution) rs.nextSolution();
			service = rb.get("service");
			// the goal is matched together with the services: answer only the published ones
			if (service.isURIResource() && !model.containsResource(service))
				continue;
			// check if the node is a resource
			if (service.canAs(Resource.class)) {
				Resource res = (Resource) service;
				try {
					results.add(new URL(res.getURI()));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			} else {
				// A node that is not a resource is recorded as a fixed placeholder URL, so the
				// result still has one entry for that solution.
				try {
					results.add(new URL("http://error.html"));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		return results;
	}

	protected ResultSet getResults(Model queryModel, String queryURL, IStrategy strategy) {
		// Each <<<queryURL>>> placeholder becomes the query's service URI in angle brackets; the
		// text is then printed and logged before parsing.
		String queryString = strategy.getStrategy().replaceAll("<<<queryURL>>>", "<" + queryURL + ">");
		System.out.println(queryString);
		logger.debug(queryString);
		Query query = QueryFactory.create(queryString);

		System.out.println(query.toString());

		if (logger.isDebugEnabled()) {
			query.serialize(new IndentedWriter(System.out, true));
			System.out.println();
		}
		// The union view lets the strategy compare the query against every published service in
		// one SPARQL run.
		QueryExecution qexec = QueryExecutionFactory.create(query, model.union(queryModel));
		// Rewindable:
		ResultSetRewindable rs = ResultSetFactory.makeRewindable(qexec.execSelect());
		qexec.close();
		if (logger.isDebugEnabled()) {
			ResultSetFormatter.out(System.out, rs, query);
			rs.reset();
			System.out.println("Size of result set: " + ResultSetFormatter.consume(rs));
			rs.reset();
		}
		return rs;
	}

}
