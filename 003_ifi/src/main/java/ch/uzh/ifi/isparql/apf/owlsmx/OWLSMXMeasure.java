package ch.uzh.ifi.isparql.apf.owlsmx;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;
import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

import owlsmx.similaritymeasures.SimilarityMeasure;
import owlsmx.tokenizer.PrimitiveConceptTokenizer;

/**
 * The common part of the OWLS-MX measures: ?sim owlsmx:f (?service <query>) compares, by the
 * OWLS-MX text measure, the primitive concepts of the two services' descriptions (their inputs'
 * and outputs' concepts, unfolded into their superclasses).
 */
public abstract class OWLSMXMeasure extends LiteralMeasure {

	protected abstract SimilarityMeasure measure();

	private static String concepts(String service) {
		String document = service.substring(0, service.lastIndexOf("#"));
		return ReasoningTools.unfoldConcepts(document, "input", true) + " " + ReasoningTools.unfoldConcepts(document, "output", true);
	}

	protected double similarity(List<String> args) throws Exception {
		PrimitiveConceptTokenizer tokenizer = new PrimitiveConceptTokenizer();
		return measure().computeSimilarity(tokenizer.getTokenFrequencies(concepts(args.get(0))),
				tokenizer.getTokenFrequencies(concepts(args.get(1))));
	}
}
