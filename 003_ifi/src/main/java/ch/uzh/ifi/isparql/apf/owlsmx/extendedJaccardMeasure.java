package ch.uzh.ifi.isparql.apf.owlsmx;

import owlsmx.similaritymeasures.ExtendedJaccardMeasure;
import owlsmx.similaritymeasures.SimilarityMeasure;

/**
 * OWLS-MX's extended Jaccard measure of the two services' primitive concepts.
 */
public class extendedJaccardMeasure extends OWLSMXMeasure {

	protected SimilarityMeasure measure() {
		return new ExtendedJaccardMeasure();
	}
}
