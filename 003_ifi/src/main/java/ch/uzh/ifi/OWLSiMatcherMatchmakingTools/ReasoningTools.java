package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import app.ontology.OntologyHierarchy;
import app.ontology.UriParts;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the concepts of an OWL-S service's parameters for the vector space measures.
 */
public class ReasoningTools {

	private static Log logger = LogFactory.getLog(ReasoningTools.class);

	/** Per ontology, each of its named classes with its named superclasses and itself. */
	private static Map<String, Map<String, Set<String>>> hierarchies = new HashMap<String, Map<String, Set<String>>>();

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
		List<String> concepts = new ArrayList<String>();
		for (String concept : listConcepts(docUrl, parameterType)) {
			concepts.add(concept);
			if (infer) {
				for (Object superClass : OntologyHierarchy.getInstance().listSuperClasses(concept)) {
					if (!OWL.Thing.getURI().equals(superClass)) {
						concepts.add((String) superClass);
					}
				}
			}
		}

		StringBuffer text = new StringBuffer();
		for (String concept : concepts) {
			text.append(concept.substring(concept.lastIndexOf('#') + 1)).append(' ');
		}
		return text.toString().trim();
	}

	/**
	 * The concepts (URIs) of the service's inputs or outputs.
	 *
	 * @param docUrl the URL of the OWL-S service description
	 * @param parameterType "input" or "output"
	 */
	public static List<String> listConcepts(String docUrl, String parameterType) {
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
			concepts.add(qs.getLiteral("type").getString());
		}
		model.close();
		return concepts;
	}

	/**
	 * The concept with its named superclasses as its ontology states them (the W3C vocabularies'
	 * classes, such as owl:Thing, left out); only the concept itself when it is in no ontology.
	 */
	public static Set<String> superConcepts(String concept) {
		Set<String> superConcepts = hierarchy(concept).get(concept);
		return superConcepts != null ? superConcepts : Collections.singleton(concept);
	}

	private static synchronized Map<String, Set<String>> hierarchy(String concept) {
		String base = concept.contains("#") ? concept.substring(0, concept.indexOf('#')) : concept;
		Map<String, Set<String>> hierarchy = hierarchies.get(base);
		if (hierarchy == null) {
			hierarchy = new HashMap<String, Set<String>>();
			try {
				OntModel ontology = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);
				ontology.read(base);
				for (ExtendedIterator<OntClass> classes = ontology.listNamedClasses(); classes.hasNext();) {
					OntClass ontClass = classes.next();
					if (ontClass.getURI().startsWith("http://www.w3.org/")) {
						continue;
					}
					Set<String> superConcepts = new HashSet<String>();
					superConcepts.add(ontClass.getURI());
					for (ExtendedIterator<OntClass> supers = ontClass.listSuperClasses(); supers.hasNext();) {
						OntClass superClass = supers.next();
						if (superClass.isURIResource() && !superClass.getURI().startsWith("http://www.w3.org/")) {
							superConcepts.add(superClass.getURI());
						}
					}
					hierarchy.put(ontClass.getURI(), superConcepts);
				}
			} catch (Exception e) {
				logger.error("Cannot read the ontology " + base + ": " + e);
			}
			hierarchies.put(base, hierarchy);
		}
		return hierarchy;
	}

	/** Whether the general concept subsumes (or is) the specific one. */
	public static boolean subsumes(String general, String specific) {
		return superConcepts(specific).contains(general);
	}

	/**
	 * The information content -log p of a concept, p being the share of its ontology's concepts
	 * that it subsumes; 0 for a concept in no ontology.
	 */
	public static double informationContent(String concept) {
		Map<String, Set<String>> hierarchy = hierarchy(concept);
		int subsumed = 0;
		for (Set<String> superConcepts : hierarchy.values()) {
			if (superConcepts.contains(concept)) {
				subsumed++;
			}
		}
		return subsumed == 0 ? 0 : -Math.log((double) subsumed / hierarchy.size());
	}

	/**
	 * The similarity of two concepts by the measure named: "Jaccard", "Dice" or "Resembalance"
	 * on their sets of superclasses (shared over all, over the average, over the larger), "Lin" and
	 * "Rensik" on the information content of their most informative common superclass (Resnik's
	 * normalised by the largest content, that of a single concept), "LOI" as 1 / (1 + the
	 * information lost by generalising both to it). 1 for the same concept; 0 without a common superclass.
	 */
	public static double conceptSimilarity(String concept1, String concept2, String measure) {
		if (concept1.equals(concept2)) {
			return 1;
		}
		Set<String> superConcepts1 = superConcepts(concept1);
		Set<String> superConcepts2 = superConcepts(concept2);
		Set<String> common = new HashSet<String>(superConcepts1);
		common.retainAll(superConcepts2);
		if (common.isEmpty()) {
			return 0;
		}
		int all = superConcepts1.size() + superConcepts2.size() - common.size();
		if (measure.equals("Jaccard")) {
			return (double) common.size() / all;
		} else if (measure.equals("Dice")) {
			return 2.0 * common.size() / (superConcepts1.size() + superConcepts2.size());
		} else if (measure.equals("Resembalance")) {
			return (double) common.size() / Math.max(superConcepts1.size(), superConcepts2.size());
		}
		double lcs = 0;
		for (String concept : common) {
			lcs = Math.max(lcs, informationContent(concept));
		}
		double ic1 = informationContent(concept1);
		double ic2 = informationContent(concept2);
		if (measure.equals("Lin")) {
			return ic1 + ic2 == 0 ? 0 : 2 * lcs / (ic1 + ic2);
		} else if (measure.equals("Rensik")) {
			return lcs / Math.log(hierarchy(concept1).size());
		} else if (measure.equals("LOI")) {
			return 1 / (1 + ic1 + ic2 - 2 * lcs);
		}
		throw new IllegalArgumentException("Unknown concept measure " + measure);
	}

	/**
	 * How well the offered concepts satisfy the required ones: the mean over the required concepts
	 * of the best offered one, 1 when the required one subsumes it, else their similarity by the
	 * measure. 1 when nothing is required.
	 */
	public static double satisfaction(List<String> required, List<String> offered, String measure) {
		if (required.isEmpty()) {
			return 1;
		}
		double sum = 0;
		for (String concept : required) {
			double best = 0;
			for (String offer : offered) {
				best = Math.max(best, subsumes(concept, offer) ? 1 : conceptSimilarity(offer, concept, measure));
			}
			sum += best;
		}
		return sum / required.size();
	}
}
