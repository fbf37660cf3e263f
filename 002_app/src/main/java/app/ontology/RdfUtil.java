/*
 * Static helpers that serialize Jena models to Turtle or RDF/XML, parse strings into models, and
 * run SPARQL SELECT or CONSTRUCT queries against a model or a dataset.
 */
package app.ontology;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

public final class RdfUtil {
	public static String toTurtle(Model m) {
		StringWriter sw = new StringWriter();
		m.write(sw, "TURTLE");
		return sw.toString();
	}
	
	public static String toRdfXml(Model m) {
		StringWriter sw = new StringWriter();
		// With no language given, Jena writes RDF/XML.
		m.write(sw);
		return sw.toString();
	}

	public static Model parseRdf(String stringModel) {
		Model model = ModelFactory.createDefaultModel();
		Reader reader = new StringReader(stringModel);
		// Parses as RDF/XML, Jena's default syntax; input in any other syntax throws.
		model.read(reader, "");
		return model;
	}
	
	
	private static Model parseTurtle(String stringModel) {
		Model m = ModelFactory.createDefaultModel();
		Reader reader = new StringReader(stringModel);
		m.read(reader, "", "TURTLE");
		return m;
		
	}
	
	/**
	 * The execution is not closed here, so the returned rows remain readable for the caller to
	 * iterate.
	 */
	public static ResultSet selectWithModel(String sparqlQuery, Model model) {
		QueryExecution qe = QueryExecutionFactory.create(sparqlQuery, model);
		return qe.execSelect();		
	}	
	
	public static ResultSet selectWithDataset(String sparqlQuery, Dataset dataset) {
		QueryExecution qe = QueryExecutionFactory.create(sparqlQuery, dataset);
		
		return qe.execSelect();
		
	}
	
	/**
	 * Runs a CONSTRUCT query and returns the built graph as a new model.
	 */
	public static Model constructWithDataset(Query query, Dataset dataset) {
		QueryExecution qe = QueryExecutionFactory.create(query, dataset);
		return qe.execConstruct();
	}
	
	
	public RdfUtil() {
		
	}
	
	
}
