/*
 * Stand-in for the OWLS-MX matchmaker library (not served): the cosine of two term-frequency vectors.
 */
package owlsmx.similaritymeasures;

import java.util.Map;

import owlsmx.exceptions.MatchingException;
import owlsmx.utils.CosineResultTriple;

public class CosineSimilarity extends SimilarityMeasure {

	public String getName() {
		return "Cosine";
	}

	public double computeSimilarity(Map tf1, Map tf2) throws MatchingException {
		CosineResultTriple tfs = getTFArrays(tf1, tf2);
		double[] a = tfs.term1;
		double[] b = tfs.term2;
		return dot(a, b) / Math.sqrt(dot(a, a) * dot(b, b));
	}
}
