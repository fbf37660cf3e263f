package de.dfki.s2m2de.textsim;

import org.simmetrics.metrics.StringMetrics;

/**
 * Cosine similarity of the term vectors of two texts (simmetrics). The reference collection would
 * weight the terms; without one (null) they count as they are.
 */
public class Cosine extends TextSimilarityMeasure {

	protected Object reference;

	public Cosine(Object reference) {
		this.reference = reference;
	}

	public Double evaluate(String text1, String text2) {
		return (double) StringMetrics.cosineSimilarity().compare(text1.toLowerCase(), text2.toLowerCase());
	}
}
