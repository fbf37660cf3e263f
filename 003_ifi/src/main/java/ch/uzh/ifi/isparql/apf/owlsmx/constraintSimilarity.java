package ch.uzh.ifi.isparql.apf.owlsmx;

import owlsmx.similaritymeasures.ConstraintSimilarity;
import owlsmx.similaritymeasures.SimilarityMeasure;

/**
 * OWLS-MX's loss-of-information (constraint) similarity of the two services' primitive concepts.
 */
public class constraintSimilarity extends OWLSMXMeasure {

	protected SimilarityMeasure measure() {
		return new ConstraintSimilarity();
	}
}
