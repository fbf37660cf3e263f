package BeldeNor;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack.XSNTFIDFDJacIOInfStrategy;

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
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import simpack.measure.weightingscheme.StringTFIDF;

/**
 * Integrate matchmaker into SME2
 *
 */

public  class TextInterfaceMatchmaker implements IMatchmakerPlugin{

	  //**************************************************************************************************
	  // Instance variables
	  //**************************************************************************************************
	  
      /** StringTFIDF similarity metric TFIDF **/	  
	  public static StringTFIDF TFIDF; 
	   
	  /** RDF model for loading the service description */
	  protected Model model = ModelFactory.createDefaultModel();
	  /** String metric strategy for the matchmaking */
	  protected IStrategy strategy = new XSNTFIDFDJacIOInfStrategy();
	  /** Filename filter for directory reading */
	  protected FilenameFilter filter;
	  /** query string for the query service URL */
	  protected String queryStringQueryURL;
	  /** Corpus file for TF-IDF */
	  protected String corpusFile;
	  /** The path of the file which is be searched */
	  protected String serURL = null;
	  /** Log4j Logger for this class */
	  private static Logger logger = Logger.getLogger(TextInterfaceMatchmaker.class);

	  /**
	   * Constructor
	   */
	  public TextInterfaceMatchmaker() {
		  filter = new FilenameFilter() {
			  public boolean accept(File dir, String name) {
				  return name.endsWith(".owls");
			  }
		  };
	  // The prolog must declare the rdf: and service: prefixes for this SELECT to parse.
	  queryStringQueryURL =
			  AbstractStrategy.prolog + AbstractStrategy.NL +
			  "SELECT ?service WHERE { ?service rdf:type service:Service }";
	  corpusFile = "OWLSTCv3_Corpus.ser";
	  
		 // read Corpus for StringTFIDF
		  try {
				// The corpus path is relative, so it resolves against the working directory of the
				// process.
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(corpusFile));
				@SuppressWarnings("unchecked")
				ArrayList<StringWrapper> corpus = (ArrayList<StringWrapper>) in.readObject();
				in.close();
				// TFIDF is static, so every new instance replaces the metric shared by all
				// instances.
				TFIDF = new StringTFIDF(corpus);
										
			} catch (Exception e) {
				e.printStackTrace();
			}

		  }

	  
	  /**
	   * Read in the service description or a directory containing multiple services
	   * @param arg0 URL of the service description file or a directory 
	   */
	  public void input(URL arg0) {
		// Only the first input() call sets the base path used to post-process results.
		if (serURL == null) {
			serURL = arg0.getFile();
		}
		model = getService(arg0);
	}

	  /**
	   * Perform the matchmaking process
	   * @param queryURL URL of a query file or a directory of query files
	   * @return returns the result
	   */
	  public Hashtable<URL, Vector<URL>> query(URL queryURL) {
			Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
			
			 String querystr = queryURL.getFile();
			 System.out.println("queryURL format: *****\u3000" + queryURL.toString());
			  File file = new File(querystr);
			  String[] files;
			  InputStream in;
			  if (queryURL.getProtocol().equals("http")) {
				  try {
					  // Reading in directly from URL
					  in = queryURL.openStream();
					  matchmake(in,results, queryURL);
				  } catch (IOException e) {
					  e.printStackTrace();
				  }
			  } else {
				  // Read in a directory
				  if (!file.isFile()) {
					  files = file.list(filter);
					  if (files == null) {
						  logger.error("Error on readig " + file + " Aborting...");
						  System.exit(1);
					  }
					  for (int i = 0; i < files.length; i++) {
                              logger.debug("Read " + file + "/" + files[i]);
                              in = FileManager.get().open(file + "/" + files[i]);
                              try {
                                  // Each file in a query directory gets its own file URL as the
                                  // key in the results.
                                  matchmake(in, results, new File(file, files[i]).toURI().toURL());
                              } catch (IOException e) {
                                  e.printStackTrace();
                              }
					  }
				  // Read in a single file
				  } else {
					  in = FileManager.get().open(file.toString());
					  matchmake(in,results, queryURL);
				  }
			  }
			 
			 Set<URL> querySet = results.keySet();
			 for(URL url : querySet){
				 System.out.println("query url:" + url.toString());
				 if (!results.get(url).isEmpty()) {
					 System.out.println("service url:" + results.get(url).get(0).toString());
				 }
			 }
			  
			return results;
	  }

	  /**
	   * Matchmaker method
	   * @param in Inputstream of the query
	   * @param results Results table
	   * @param queryPath path of the query URL, used as key in the results table
	   */
	  protected void matchmake(InputStream in, Hashtable<URL, Vector<URL>> results, URL queryPath) {
		  // getting the query model
		  Model queryModel = getQueryModel(in);

		  // getting the real query URL from the model
		  String realQueryURL = getQueryURL(queryModel);

		  System.out.println("Matchmaking: " + realQueryURL);

		  // getting the result set in rdf format
		  ResultSet rs = getResults(queryModel, realQueryURL, strategy);

		  // transform the rdf ResultSet into list of names
		  Vector<URL> thisResults = PostProcessing.transformResults(rs,serURL);
		  // A later query with the same key overwrites the earlier list.
		  results.put(queryPath, thisResults);
	  }

	  /**
	   * Method for retrieving result set of the given query
	   * @param queryURL path of the query URL
	   * @param strategy String similarity strategy to use
	   * @return The result set of the given query, or null if the execution failed
	   */
	  protected ResultSet getResults(Model queryModel, String queryURL, IStrategy strategy) {

		    String queryString = strategy.getStrategy().replaceAll("<<<queryURL>>>", "<"+queryURL+">");
		    Query query = QueryFactory.create(queryString);
		    query.serialize(new IndentedWriter(System.out, true));

		    if (logger.isDebugEnabled()) {
			    query.serialize(new IndentedWriter(System.out, true));
		    }
		                 
		    System.out.println("Matchmaking: " + queryURL);
		    ResultSetRewindable rs = null;
		    try {
		    // The query runs over the services loaded by input() together with the query
		    // description itself.
		    QueryExecution qexec = QueryExecutionFactory.create(query, model.union(queryModel));
		    // makeRewindable copies the solutions, so they stay usable after the execution is
		    // closed and can be reset for the debug output.
		    rs = ResultSetFactory.makeRewindable(qexec.execSelect()) ;
		    qexec.close();
		    } catch (Exception e) {
		    	System.out.println((e.getMessage()));
		    	System.out.println("*************Exception  ERROR *******");
		    }
		    	
		    if (logger.isDebugEnabled()) {		    	
			    ResultSetFormatter.out(System.out, rs, query);
			    // Printing and counting each consume the set; rewinding after both hands the
			    // caller a set positioned at the start.
			    rs.reset();
			    System.out.println("Size of result set: " + ResultSetFormatter.consume(rs));
			    rs.reset();
		    }
		    return rs;
	  }

	  /**
	   * Read in a query from the given stream
	   * @param in Inputstream of the query
	   * @return the query model
	   */
	  protected Model getQueryModel(InputStream in) {
		  Model queryModel = ModelFactory.createDefaultModel();
		  queryModel.read(in,"");
		  return queryModel;
	  }

	  /**
	   * Read in the service description or a directory containing multiple services
	   * @param serviceURL URL path to the service
	   * @return Returns Service model
	   */
	  protected Model getService(URL serviceURL) {
		  InputStream in = null;
		  File file = new File(serviceURL.getFile());
		  String[] files;
		  // Download file from URL
		  if (serviceURL.getProtocol().equals("http")) {
			  // Reading in from URL
			  try {
				  in = serviceURL.openStream();
				  // Statements are added to the shared model, so repeated input() calls accumulate
				  // services.
				  model.read(in, "");
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  // Read from file system
		  } else {
			  // Read in a directory
			  if (!file.isFile()) {
				  files = file.list(filter);
				  // list() yields null for an unreadable or missing directory; the process then
				  // exits with status 1.
				  if (files == null) {
					  logger.error("Error on readig " + file + " Aborting...");
					  System.exit(1);
				  }
				  for (int i = 0; i < files.length; i++) {
                      if (logger.isDebugEnabled()) {
                      System.out.println("[ADD] " + (i+1) + "/" + files.length + " " + file + "/" + files[i]);
                      }
					  in = FileManager.get().open(file + "/" + files[i]);
					  model.read(in, "");
				  }
			  // Read in a single file
			  } else {
				  in = FileManager.get().open(file.toString());
				  model.read(in, "");
			  }
			  // DEBUG - Write out model
			  if (logger.isDebugEnabled())
				  model.write(System.out);
		  }
		  return model;
	  }

	  /**
	   * This method read a jena model and retrieve the real query URL from the model.
	   * The model containing a service description or multiple services in one
	   * service file
	   * @param queryModel Jena model
	   * @return Query URL
	   */
	  protected String getQueryURL(Model queryModel) {
		    RDFNode queryNode = null;
		    Resource queryResource = null;
		    // get query URL of the query itself, query string for this is the same for every service
		    String queryString = queryStringQueryURL;

		    // Create query and execution
		    Query query = QueryFactory.create(queryString);
		    QueryExecution qexec = null;

		    // DEBUG -print out query
		    if (logger.isDebugEnabled())
		    	query.serialize(new IndentedWriter(System.out, true));

		    // get query URI from the query document
		    qexec = QueryExecutionFactory.create(query, queryModel);
		    ResultSet rs = qexec.execSelect();
		    // If several services appear, the last resource solution is kept and non-resource
		    // nodes are skipped.
		    while (rs.hasNext()) {
			    QuerySolution rb = rs.nextSolution();
			    queryNode = rb.get("service");
			    if (queryNode.canAs(Resource.class))
				    queryResource = (Resource)queryNode;
		    }
		    qexec.close();
		    String queryResourceURI = queryResource.getURI();
		    return queryResourceURI;
	  }

}
