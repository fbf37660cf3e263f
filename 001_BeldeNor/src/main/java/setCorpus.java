/*
 * Builds the text corpus for TF-IDF weighting: one cleaned profile text description per OWL-S
 * service file, saved as a serialized list under the name the matchmaker loads. main returns at
 * once if that cache already deserializes, so an existing corpus is never rebuilt or extended.
 * Otherwise it parses each file in the service directory, and getResult pulls the description
 * literal from the service's profile. The cleaned string is wrapped and appended, and the list is
 * rewritten to disk after every file.
 */
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.SerializableStringWrapper;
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

public class setCorpus {

	/**
	 * One entry per parsed file, in the order File.listFiles returns them.
	 */
	public static ArrayList<StringWrapper> owlsCorpus = new ArrayList<StringWrapper>();
	
	public static String owlsCorpusCache = "OWLSTCv3_Corpus.ser";
	
	private String NL = System.getProperty("line.separator");
	
	private static Logger logger = Logger.getLogger(getOWLSServiceName.class);
	
	/**
	 * Returns the lexical form of the last textDescription literal found, or null if none;
	 * non-literal values are skipped.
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
			System.out.println("Size of result set: "+ResultSetFormatter.consume(rs));
			rs.reset();
		}

		String serName = null;
		for (; rs.hasNext();) {
			QuerySolution rb = rs.nextSolution();
			RDFNode service = rb.get("serviceTextDescription");

			if (service.isLiteral()) {
				serName = ((Literal) service).getLexicalForm();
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
	 * Rewrites the full list on each call, so a run stopped midway still keeps every description
	 * gathered so far.
	 */
	private static void serializeServiceCache() throws Exception {
		ObjectOutput out = new ObjectOutputStream(new FileOutputStream(
				owlsCorpusCache));
		out.writeObject(owlsCorpus);
		out.close();
	}
	
	public static void main(String[] args) {
		setCorpus get = new setCorpus();

		try{
			File file = new File(owlsCorpusCache);
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			
			owlsCorpus = (ArrayList<StringWrapper>) in.readObject();
			
			in.close();
			// A successfully loaded cache ends the program here, so rebuilding the corpus requires
			// removing the cache file first.
			return;
		}catch(Exception ex){
			ex.printStackTrace();
			owlsCorpus = new ArrayList<StringWrapper>();
		}
		
		String serviceCol = ".\\data\\owls-tc3\\htdocs\\services\\1.1\\";
		
		 FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".owls");
			}
		};

		// Backslashes become Utils.separator; the relative path is resolved against the working
		// directory.
		File file = new File(serviceCol.replace("\\", Utils.separator));
		
		File[] files = file.listFiles();
		
		for(int i=0;i<files.length;i++){
			Model model = ModelFactory.createDefaultModel();
			get.getService(files[i], model);
			
			String serstr = get.getResult(model);
			// clean receives whatever getResult returned, including null for a file with no
			// description.
			owlsCorpus.add(new SerializableStringWrapper(StringUtils.clean(serstr)));
			
			try {
				serializeServiceCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Although declared after main, this instance field is set when setCorpus is constructed,
	 * before getResult reads it. It joins each service to its profile and the profile to its
	 * textDescription.
	 */
	public String queryString = AbstractStrategy.prolog
	+ AbstractStrategy.NL
	+ "SELECT ?serviceTextDescription"
	+ AbstractStrategy.NL
	+ "WHERE { "
	+ "?service service:presents ?serviceProfile . "
	+ AbstractStrategy.NL
	+ "?serviceProfile profile:textDescription ?serviceTextDescription . }";
	
}
