package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import owlsmx.exceptions.MatchingException;
import owlsmx.similaritymeasures.JensenShannonMeasure;
import owlsmx.tokenizer.PrimitiveConceptTokenizer;
import owlsmx.utils.CosineResultTriple;

import simpack.accessor.graph.SimpleGraphAccessor;
import simpack.util.Vector;

/**
 * The common part of the property functions that compare the inputs or outputs of two profiles:
 * ?sim simpack:f (?serviceProfile ?queryProfile option...).
 */
public abstract class ProfileMeasure extends LiteralMeasure {

	/**
	 * The similarity of the service's and the query's parameters.
	 *
	 * @param service the service description's URL
	 * @param query the query description's URL
	 * @param options the lexical forms of the arguments after the two profiles
	 */
	protected abstract double similarity(String service, String query, List<String> options) throws Exception;

	protected double similarity(List<String> args) throws Exception {
		String profile1 = args.get(0);
		String profile2 = args.get(1);
		return similarity(profile1.substring(0, profile1.lastIndexOf("#")), profile2.substring(0, profile2.lastIndexOf("#")),
				args.subList(2, args.size()));
	}

	/** The first option, the inference flag: whether the concepts are unfolded into their superclasses. */
	protected static boolean infer(List<String> options) {
		return !options.isEmpty() && options.get(0).equals("true");
	}

	/** The occurrence vectors (1 or 0) of two concept texts over the concepts of both. */
	@SuppressWarnings("unchecked")
	protected static Vector<Double>[] setVectors(String text1, String text2) {
		Set<String> concepts1 = tokens(text1);
		Set<String> concepts2 = tokens(text2);
		Set<String> all = new HashSet<String>(concepts1);
		all.addAll(concepts2);
		Vector<Double>[] vectors = new Vector[] { new Vector<Double>(), new Vector<Double>() };
		for (String concept : all) {
			vectors[0].add(concepts1.contains(concept) ? 1.0 : 0.0);
			vectors[1].add(concepts2.contains(concept) ? 1.0 : 0.0);
		}
		return vectors;
	}

	private static Set<String> tokens(String text) {
		Set<String> tokens = new HashSet<String>();
		for (String token : text.split(" ")) {
			if (token.length() > 0) {
				tokens.add(token);
			}
		}
		return tokens;
	}

	/** The term vectors of two concept texts, weighted as the VSM functions weight them. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static Vector<Double>[] weightedVectors(String text1, String text2) throws MatchingException {
		PrimitiveConceptTokenizer tokenizer = new PrimitiveConceptTokenizer();
		Map pc1 = tokenizer.getTokenFrequencies(text1);
		Map pc2 = tokenizer.getTokenFrequencies(text2);
		JensenShannonMeasure jsMX = new JensenShannonMeasure();
		jsMX.setWeigth(201);
		CosineResultTriple TFs = jsMX.getTFArrays(pc1, pc2);
		Vector<Double>[] vectors = new Vector[] { new Vector<Double>(), new Vector<Double>() };
		for (double value : jsMX.weigthAndNormalizeTerms(TFs.term1)) {
			vectors[0].add(value);
		}
		for (double value : jsMX.weigthAndNormalizeTerms(TFs.term2)) {
			vectors[1].add(value);
		}
		return vectors;
	}

	/**
	 * The graph of a description's input or output concepts: each concept (with infer, each of its
	 * superclasses too) a node labelled by its local name, an edge to each direct superclass.
	 */
	protected static SimpleGraphAccessor graph(String document, String parameterType, boolean infer) {
		SimpleGraphAccessor graph = new SimpleGraphAccessor();
		for (String concept : ReasoningTools.listConcepts(document, parameterType)) {
			graph.addNode(localName(concept));
			if (!infer) {
				continue;
			}
			for (String superConcept : ReasoningTools.superConcepts(concept)) {
				Set<String> superConcepts = ReasoningTools.superConcepts(superConcept);
				for (String parent : superConcepts) {
					boolean direct = !parent.equals(superConcept);
					for (String between : superConcepts) {
						direct &= between.equals(superConcept) || between.equals(parent) || !ReasoningTools.subsumes(parent, between);
					}
					if (direct) {
						graph.setEdge(localName(superConcept), localName(parent));
					}
				}
			}
		}
		return graph;
	}

	/**
	 * The mean over the query's concepts of the best resemblance with a service concept: by their
	 * shared superclasses when inferred, 1 for the same concept and 0 otherwise when not. 1 when
	 * neither has a concept, 0 when only one has none.
	 */
	protected static double resemblance(List<String> query, List<String> service, boolean infer) {
		if (query.isEmpty() || service.isEmpty()) {
			return query.isEmpty() && service.isEmpty() ? 1 : 0;
		}
		double sum = 0;
		for (String concept : query) {
			double best = 0;
			for (String offer : service) {
				best = Math.max(best, infer ? ReasoningTools.conceptSimilarity(offer, concept, "Resembalance") : offer.equals(concept) ? 1 : 0);
			}
			sum += best;
		}
		return sum / query.size();
	}

	private static String localName(String concept) {
		return concept.substring(concept.lastIndexOf('#') + 1);
	}
}
