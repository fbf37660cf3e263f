/*
 * Connects the similarity matching engine to the IMatchmakerPlugin contract. input adds every
 * service found at a URL, and query ranks each request found at a URL against them, with local
 * directories expanded to their .owls files. After the engine's sort, plugin (1) and subsumes (2)
 * matches whose similarity falls below the threshold are moved to the end of each reply list;
 * their relative order is kept. The appended text file lists the same ranking with those weak
 * matches left out. The engine instance keeps every added service, so input must come before
 * query.
 */
package de.dfki.owlsmx.sme2;

import de.dfki.owlsmx.SimilarityMatchingEngine;
import de.dfki.owlsmx.data.MatchedService;
import de.dfki.owlsmx.exceptions.MatchingException;
import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.SortedSet;
import java.util.Vector;
import java.util.logging.Logger;

public class OWLSM3StarOutput implements IMatchmakerPlugin 
{
    private static Logger logger = Logger.getLogger("OWLSMX");
	/**
	 * Passed to matchRequest as its threshold argument and also used to demote weak plugin and
	 * subsumes matches, both in the result list and in the file.
	 */
	private static final double SYN_THRESHOLD = 0.51;
	
	/** Master instance. */
	private final SimilarityMatchingEngine _mm_impl = new SimilarityMatchingEngine();
	/** The cached result of the last query. */
	private Hashtable<URL, Vector<URL>> _result = new Hashtable<URL, Vector<URL>> ();
	
	
	/**
	 * The local-path prefix; stripping it yields the path opened with File or FileInputStream.
	 */
	private static final String FILE = "file://";
   
	
	/**
	 * Constructor.
	 */
	public OWLSM3StarOutput ()
	{

		// Configured once, so every query on this instance runs with the same measure.
		_mm_impl.setSimilarityMeasure( 
				   (short) 2);

	}

	/**
	 * See {@link IMatchmakerPlugin#input(URL)}.
	 */
	public void input (URL serviceURL)
	{
		try 
		{
			// An exception in names ends the loop before any service is added; a bad single
			// service is logged and the rest continue.
			for (String service_name: names (serviceURL)) 
			{
				try 
				{
                    URI uri = new URI(service_name);
					_mm_impl.addService (uri);
				}
				catch  (Exception e) 
				{
                    logger.severe("Error adding service: " + service_name + " " + e.toString());
				}
			}
		}
		catch (Exception e) 
		{
			logger.severe("Can't parse services - " + e.toString());
		}
	}

	
	/**
	 * See {@link IMatchmakerPlugin#query(URL)}.
	 */

	public Hashtable<URL, Vector<URL>> query (URL queryURL)
	{		
		// The same map instance is returned by every call, so earlier results are lost here.
		_result.clear ();
		try {
			for (String query_name: names(queryURL)) {
				logger.severe("query");

				Vector<URL> replies = new Vector<URL>();
				try {
					URL query = new URL(query_name);
					SortedSet<MatchedService>	reply = _mm_impl.matchRequest (inputstream (query), 5, SYN_THRESHOLD);
					reply = SimilarityMatchingEngine.sortMatchingResult(reply, 0);
					// Holds demoted matches until the loop ends, so they can be appended after all
					// other matches.
					Vector<URL> fails = new Vector<URL>();
				
					// Example: sorted A(degree 0), B(degree 1, similarity 0.3), C(degree 3) gives
					// replies A, C, B, because B is below 0.51.
					for (MatchedService result : reply) 
					{
						/*If relevant condition is false for plugin or subsumes ->add to fails (append to end) */
						if(result.degreeOfMatch==1 && 
								result.similarity<SYN_THRESHOLD){
							fails.add (result.serviceURI.toURL ());
						}
						else if(result.degreeOfMatch==2 && 
								result.similarity<SYN_THRESHOLD){
							fails.add (result.serviceURI.toURL ());
						}
						else {
							replies.add (result.serviceURI.toURL ());
						}
					}
					// Appending keeps the demoted matches in their sorted order, placed after all
					// kept matches.
					replies.addAll(fails);
					// Only queries that complete without an exception get an entry here.
					_result.put (query, replies);
				 
					logger.severe("finished query");
                    // This receives the unreordered sorted set, and the filtering is done again
                    // inside outputResults.
                    outputResults(query,reply); 

				}
				catch (java.io.FileNotFoundException e) {

					System.out.println("File not found: " + query_name);
					logger.severe("error" + e.toString());
				}
				catch (MatchingException e) {
					System.out.println("Can't query: " + query_name);
					logger.severe("error" + e.toString());
				}
				catch (Exception e) {
					System.out.println("Invalid url: " + query_name);
					logger.severe("error" + e.toString());
				}
			}
		} catch (IOException e) {
			logger.severe("Can't get queries - " + e.toString());
			// A failure while listing the queries returns null rather than a partial map.
			return null;
		}
		return _result;
	}

    /** Appends the ranking for the given query to the results file, skipping weak plugin and subsumes matches. */
    private void outputResults(URL query, SortedSet<MatchedService> ranking) {
		try {
			// Append mode keeps output from earlier queries and runs in the same file, relative to
			// the working directory.
			FileWriter writer = new FileWriter("OWLS-M3Star_results.txt", true);
			writer.write("Results for query \"" + query.toString() + "\":\n");
			int i = 1;
			for (MatchedService s : ranking) {
				
				// Skipped entries do not advance the counter, so the numbering has no gaps; in the
				// A, B, C example the file shows 1: A and 2: C.
				if(s.degreeOfMatch==1 && 
						s.similarity<SYN_THRESHOLD){
					continue;
				}
				
				else if(s.degreeOfMatch==2 && 
						s.similarity<SYN_THRESHOLD){
					continue;
				}
				writer.write(i++ + ": " + s.getServiceURI().toString() + " (");
				// degreeOfMatch values 0 to 5 get a label; any other value is written with an
				// empty label.
				if (s.degreeOfMatch == 0) {
					writer.write("EXACT");
				}
				if (s.degreeOfMatch == 1) {
					writer.write("PLUGIN");
				}
				if (s.degreeOfMatch == 2) {
					writer.write("SUBSUMES");
				}
				if (s.degreeOfMatch == 3) {
					writer.write("SUBSUMED-BY");
				}
				if (s.degreeOfMatch == 4) {
					writer.write("NEAREST NEIGHBOUR");
				}
				if (s.degreeOfMatch == 5) {
					writer.write("FAIL");
				}
				writer.write(", " + s.similarity + ")\n");
			}

			writer.write("---\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** Gets a list of all service/query names in the directory given by url. */
	private static String[] names (URL url) throws IOException 
	{
	  if (url.toString().startsWith(FILE)) 
	  {
		  File file = new File (url.toString().substring(FILE.length()));
		  if (file.isDirectory()) 
		  {
			  String[] list = file.list(FileNameFilter.OWLS);
			  for (int i=0; i<list.length; ++i) 
			  {
				  // Names are joined with no separator, so the directory URL must already end with
				  // one.
				  list[i] = url.toString().replaceAll(FILE, "file:///") + list[i];
			  }
			  return list;
		  }
	  }
	  // Non-file URLs and file URLs that are not directories come back as one name.
	  return new String[] { url.toString().replaceAll(FILE,"file:///") };
	}
		  
	/** Gets a stream based on the given uri. */
	private static InputStream inputstream (URI uri) throws IOException  
	{
		if (uri.toString().startsWith(FILE)) 
		{
			// Local paths are opened as files; any other scheme is read through URL.openStream.
			return new java.io.FileInputStream (uri.toString().substring(FILE.length()));
		}
		return uri.toURL().openStream();
	}

		
	/** Gets a stream based on the given url. */
	private static InputStream inputstream (URL url) throws IOException, java.net.URISyntaxException
	{
		// A URISyntaxException here is caught in query's general handler and reported as an
		// invalid URL.
		return inputstream (url.toURI());
	}


	/** Filters File.list(...) calls to only return names with a given suffix. */
	public static class FileNameFilter implements FilenameFilter
	{
		/** Available instance for owls files. */
		public static final FileNameFilter OWLS = new FileNameFilter (".owls");		
		/** The required suffix. */
		private final String _suffix;		
			
		/** Constructor */
		public 	FileNameFilter (String suffix)	{ _suffix = suffix; }
		
		
		/**
		 * Filters File.list(...) calls to only return names with a given suffix.
		 *
		 */
		@Override
		public boolean accept (File dir, String name) 
		{
			// Case-sensitive suffix test, so ".OWLS" does not match.
			return name.endsWith(_suffix);
		}
	}
	
}
