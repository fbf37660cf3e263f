/*
 * Scores two texts by the Jensen-Shannon similarity of their token frequencies, each text cleaned
 * before tokenizing.
 */
package ch.uzh.ifi.isparql.apf.simpack;

import java.util.List;

import owlsmx.similaritymeasures.JensenShannonMeasure;
import owlsmx.tokenizer.PrimitiveConceptTokenizer;

import simpack.util.corpus.StringUtils;

/**
 * Jensen-Shannon similarity of the term distributions of two (cleaned) texts.
 */
public class js extends LiteralMeasure {

	protected double similarity(List<String> args) throws Exception {
		PrimitiveConceptTokenizer tokenizer = new PrimitiveConceptTokenizer();
		// Both texts go through the same clean-then-count steps with one tokenizer, so the two
		// frequency maps are comparable.
		return new JensenShannonMeasure().computeSimilarity(tokenizer.getTokenFrequencies(StringUtils.clean(args.get(0))),
				tokenizer.getTokenFrequencies(StringUtils.clean(args.get(1))));
	}
}
