package ch.uzh.ifi.isparql.apf.owlsmx;

import owlsmx.similaritymeasures.JensenShannonMeasure;
import owlsmx.similaritymeasures.SimilarityMeasure;

/**
 * OWLS-MX's Jensen-Shannon similarity of the two services' primitive concepts.
 */
public class jensenShannonMeasure extends OWLSMXMeasure {

	protected SimilarityMeasure measure() {
		return new JensenShannonMeasure();
	}
}
