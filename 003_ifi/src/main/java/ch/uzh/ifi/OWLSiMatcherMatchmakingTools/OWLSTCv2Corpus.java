/*
 * Builds a text corpus from the OWL-S service descriptions under data/owls-tc2/services/1.1 in the
 * user directory and serializes it to OWLSTCv2_Corpus.ser. run loads the services into a Jena
 * model through MyS3Matchmaker, selects each service's profile text description with SPARQL,
 * cleans each description and keeps the non-empty ones, then writes the whole ArrayList in one
 * writeObject call.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import BeldeNor.MyS3Matchmaker;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.wcohen.ss.BasicStringWrapper;
import com.wcohen.ss.api.StringWrapper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import simpack.util.corpus.StringUtils;

public class OWLSTCv2Corpus {

	private static String outFileName = Utils.userDir + Utils.separator + "OWLSTCv2_Corpus.ser";
	
	private static String services = "file://" + Utils.userDir + "/data/owls-tc2/services/1.1";
	
	public static void run() {
		ArrayList<StringWrapper> corpus = new ArrayList<StringWrapper>();
		
		URL serviceURL = null;
		try {
			serviceURL = new URL(services);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		MyS3Matchmaker mm = new MyS3Matchmaker();
		mm.input(serviceURL);
		
		Model model = mm.getModel();
		
		// The query uses the service: and profile: prefixes, so it depends on
		// AbstractStrategy.prolog declaring them; a service with several profiles or descriptions
		// yields one row per combination.
		String queryString = AbstractStrategy.prolog + AbstractStrategy.NL +
		"SELECT ?service ?description " +
		"WHERE { " + 
		"?service service:presents ?profile ." + AbstractStrategy.NL +
		"?profile profile:textDescription ?description " +
		"}";
		
		Query query = QueryFactory.create(queryString);
		QueryExecution qexec = QueryExecutionFactory.create(query, model);
		ResultSet rs = qexec.execSelect();
		while (rs.hasNext()) {
			QuerySolution rb = rs.nextSolution();
			RDFNode queryNode = rb.get("description");
			String service = rb.get("service").asNode().getURI();
			// Descriptions that are not literals are skipped, as are ones that clean to an empty
			// string, so the corpus can hold fewer entries than there are result rows.
			if (queryNode.isLiteral()) {
				Literal l = (Literal) queryNode;
				String textDescription = l.getLexicalForm();
				textDescription = StringUtils.clean(textDescription);
				if (!textDescription.equals("")) {					
					System.out.println(service + ": " + textDescription);
					corpus.add(new SerializableStringWrapper(textDescription));
				}
			}
		}
		qexec.close();
		
		try {
			// The corpus is written only after the query execution is closed; I/O errors are
			// printed, not rethrown, so run returns normally even when no file was written.
			ObjectOutput out = new ObjectOutputStream(new FileOutputStream(outFileName));
			out.writeObject(corpus);
			out.close();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public static void main(String[] args) {
		run();
	}

}
