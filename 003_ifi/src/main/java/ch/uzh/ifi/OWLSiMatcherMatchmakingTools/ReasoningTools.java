package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import app.ontology.OntologyHierarchy;
import app.ontology.UriParts;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.OWL;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the concepts of an OWL-S service's parameters for the vector space measures.
 */
public class ReasoningTools {

	/**
	 * The concepts of the service's inputs or outputs as text, one token per concept (its local
	 * name); with infer, each concept is unfolded into its named superclasses too (owl:Thing,
	 * which every concept shares, left out).
	 *
	 * @param docUrl the URL of the OWL-S service description
	 * @param parameterType "input" or "output"
	 * @param infer whether to add the superclasses of each concept
	 */
	public static String unfoldConcepts(String docUrl, String parameterType, boolean infer) {
		String property = parameterType.equals("input") ? "hasInput" : "hasOutput";
		Model model = ModelFactory.createDefaultModel().read(docUrl);
		ResultSet rs = UriParts.selectWithModel(
				"PREFIX profile: <http://www.daml.org/services/owl-s/1.1/Profile.owl#> "
				+ "PREFIX process: <http://www.daml.org/services/owl-s/1.1/Process.owl#> "
				+ "SELECT ?type WHERE { ?profile profile:" + property + " ?parameter . "
				+ "?parameter process:parameterType ?type . }", model);

		List<String> concepts = new ArrayList<String>();
		while (rs.hasNext()) {
			QuerySolution qs = rs.nextSolution();
			String concept = qs.getLiteral("type").getString();
			concepts.add(concept);
			if (infer) {
				for (Object superClass : OntologyHierarchy.getInstance().listSuperClasses(concept)) {
					if (!OWL.Thing.getURI().equals(superClass)) {
						concepts.add((String) superClass);
					}
				}
			}
		}
		model.close();

		StringBuffer text = new StringBuffer();
		for (String concept : concepts) {
			text.append(concept.substring(concept.lastIndexOf('#') + 1)).append(' ');
		}
		return text.toString().trim();
	}
}
