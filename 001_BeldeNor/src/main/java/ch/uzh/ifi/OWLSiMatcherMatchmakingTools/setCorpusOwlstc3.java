/*
 * Builds a corpus of plain-text service descriptions from the OWL-S TC3 services directory and
 * caches it as a serialized list. main first tries to load that list from the cache file and stops
 * if this works. Otherwise it parses each directory entry into a fresh Jena model and runs the
 * query in getResult on it. The cleaned text is appended to the shared static corpus, and the
 * cache is rewritten after each addition.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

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
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.FileManager;
import com.wcohen.ss.BasicStringWrapper;
import com.wcohen.ss.api.StringWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import simpack.util.corpus.StringUtils;

public class setCorpusOwlstc3 {

	/**
	 * Static, so main and serializeServiceCache share this one list; main replaces it wholesale
	 * when the cache loads.
	 */
	public static ArrayList<StringWrapper> owlsCorpus = new ArrayList<StringWrapper>();
	public static String owlsCorpusCache = "OWLSTCv3_Corpus.ser";
	
	private String NL = System.getProperty("line.separator"); 
	private static Logger logger = Logger.getLogger(
			setCorpusOwlstc3.class);			
	
	/**
	 * The service: and profile: prefixes must come from the prolog, or QueryFactory.create fails
	 * to parse this text.
	 */
	public String queryString = AbstractStrategy.prolog + 
		AbstractStrategy.NL + 
		"SELECT ?serviceTextDescription" + 
		AbstractStrategy.NL +
		"WHERE { " +
		"?service service:presents ?serviceProfile . " +
		AbstractStrategy.NL + 
		"?serviceProfile profile:textDescription ?serviceTextDescription . }";
	
	
	/**
	 * Keeps overwriting serName, so the last literal description wins; null is returned when no
	 * solution binds a literal.
	 */
	public String getResult(Model queryModel) {
		String serName = null; 
		System.out.println(queryString);
		Query query = QueryFactory.create(queryString);
		System.out.println(query.toString());
		
		if (logger.isDebugEnabled()) {
			query.serialize(new IndentedWriter(System.out,true));
			System.out.println();
		}
		
		QueryExecution qexec = QueryExecutionFactory.create(query, queryModel);
		// Copying into a rewindable set keeps the solutions after qexec closes and lets the debug
		// output reset before the loop.
		ResultSetRewindable rs = ResultSetFactory.makeRewindable(qexec.execSelect());
		qexec.close();
		
		if (logger.isDebugEnabled()) {
			ResultSetFormatter.out(System.out, rs, query);
			rs.reset();
			System.out.println("Size of result set: " + 
					ResultSetFormatter.consume(rs));
			rs.reset();
		}
	
		while (rs.hasNext()) {
			QuerySolution rb = rs.nextSolution();
			RDFNode service = rb.get("serviceTextDescription");			

			if (service.isLiteral()) {
				serName = ((Literal) service).getLexicalForm();
			}
		}
		return serName;
	}
	
	/**
	 * Reads the file into the caller's model as RDF/XML and returns that same model.
	 */
	protected Model getService(File serviceURL, Model model){
		InputStream in = null;
		File file = serviceURL;
		in = FileManager.get().open(file.toString());
		model.read(in,"");
		if(logger.isDebugEnabled()) {
			model.write(System.out);
		}		
		return model;
	}
	
      // writes the corpus to the cache file
      private static void serializeServiceCache() throws Exception {
          ObjectOutput out = new ObjectOutputStream(new FileOutputStream(owlsCorpusCache));
          out.writeObject(owlsCorpus);
          out.close();
      }

      public static void main(String args[]) {
    	  setCorpusOwlstc3 get = new setCorpusOwlstc3();
    	  try{
    		 // Any exception while opening or deserializing the cache leads to a full rebuild; a
    		 // successful load returns at once.
    		 File file = new File(owlsCorpusCache);
    		 ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
    		  owlsCorpus = (ArrayList<StringWrapper>)in.readObject();
              in.close();      
              return;
          } catch (Exception ex){
              ex.printStackTrace();
              // no? create a new cache then  
              owlsCorpus = new ArrayList<StringWrapper>();
          }
            String serviceCol = ".\\data\\owls-tc3\\htdocs\\services\\1.1\\";
      		FilenameFilter filter = new  FilenameFilter () {
      		        public boolean accept (File dir, String name) {
      		            return name.endsWith(".owls");
      		        }
      		    };
      		    File file = new File(serviceCol.replace("\\", Utils.separator));
      	        // Every directory entry is parsed, whatever its extension.
      	        File[] files = file.listFiles();
      	        
      	        for (int i =0;i<files.length;i++){
      	        	// A fresh model per file keeps descriptions from different services apart.
      	        	Model model = ModelFactory.createDefaultModel();
      		        get.getService(files[i], model);

      			       String serstr  = get.getResult(model);
      				owlsCorpus.add(new SerializableStringWrapper(StringUtils.clean(serstr)));
      				// Writing after each service leaves the corpus built so far on disk if the run
      				// stops midway.
      				try{
      		 			serializeServiceCache();
      		 		}catch(Exception e){
      		 			e.printStackTrace();
      		 		}
      		    }
      	
      }
}
