/*
 * Reads an OWL-S 1.1 service's profile from a Jena model with one SPARQL query per direction, and
 * records each parameter type as a concept identifier under "input" or "output". Any runtime
 * failure is reported as a ViewGenerationException.
 */
package de.dfki.s2m2de.service.owls;

import java.net.URI;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;

import de.dfki.s2m2de.service.ConceptIdentifier;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;

/**
 * The view on an OWL-S 1.1 service of its profile's input and output concepts ("input",
 * "output": the parameter types).
 */
public class OWLSExtractor implements ViewExtractor {

	public ServiceView extract(URI service, Object description) throws ViewGenerationException {
		ServiceView view = new ServiceView(service);
		try {
			for (String type : new String[] { "input", "output" }) {
				// The service URI is spliced into the query inside angle brackets. Only
				// profile:hasInput or profile:hasOutput changes between the two passes.
				String query = "PREFIX service: <http://www.daml.org/services/owl-s/1.1/Service.owl#> "
						+ "PREFIX profile: <http://www.daml.org/services/owl-s/1.1/Profile.owl#> "
						+ "PREFIX process: <http://www.daml.org/services/owl-s/1.1/Process.owl#> "
						+ "SELECT ?type WHERE { <" + service + "> service:presents ?profile . ?profile profile:has"
						+ (type.equals("input") ? "Input" : "Output") + " ?parameter . ?parameter process:parameterType ?type }";
				// The description must be a Jena Model. A wrong type throws ClassCastException,
				// which is wrapped below like the other runtime failures.
				QueryExecution qexec = QueryExecutionFactory.create(query, (Model) description);
				for (ResultSet rs = qexec.execSelect(); rs.hasNext();) {
					QuerySolution qs = rs.nextSolution();
					// A parameter type may be a literal holding the concept's URI or a resource.
					// The trim strips whitespace around a literal's text, and URI.create rejects
					// malformed text with an IllegalArgumentException.
					String concept = qs.get("type").isLiteral() ? qs.getLiteral("type").getLexicalForm() : qs.getResource("type").getURI();
					view.addComponent(type, new ConceptIdentifier(URI.create(concept.trim())));
				}
				qexec.close();
			}
		} catch (RuntimeException e) {
			throw new ViewGenerationException("Cannot extract the view on " + service, e);
		}
		return view;
	}
}
