/*
 * Stand-in for the OWLS-MX matchmaker library (not served): the extended Jaccard measure of two term-frequency
 * vectors, a.b / (a.a + b.b - a.b).
 */
package owlsmx.similaritymeasures;

import java.util.Map;

import owlsmx.exceptions.MatchingException;
import owlsmx.utils.CosineResultTriple;

public class ExtendedJaccardMeasure extends SimilarityMeasure {

	public String getName() {
		return "Extended Jaccard";
	}

	public double computeSimilarity(Map tf1, Map tf2) throws MatchingException {
		CosineResultTriple tfs = getTFArrays(tf1, tf2);
		double[] a = tfs.term1;
		double[] b = tfs.term2;
		return dot(a, b) / (dot(a, a) + dot(b, b) - dot(a, b));
	}
}
