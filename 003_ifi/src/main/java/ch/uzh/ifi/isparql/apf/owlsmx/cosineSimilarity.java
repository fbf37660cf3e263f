package ch.uzh.ifi.isparql.apf.owlsmx;

import owlsmx.similaritymeasures.CosineSimilarity;
import owlsmx.similaritymeasures.SimilarityMeasure;

/**
 * OWLS-MX's cosine similarity of the two services' primitive concepts.
 */
public class cosineSimilarity extends OWLSMXMeasure {

	protected SimilarityMeasure measure() {
		return new CosineSimilarity();
	}
}
