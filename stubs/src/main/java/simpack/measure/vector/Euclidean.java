/*
 * Stand-in for SimPack (not served): Euclidean distance d = sqrt(sum (a_i - b_i)^2), as the similarity 1 / (1 + d).
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

public class Euclidean extends VectorMeasure {

	public Euclidean(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	public double getSimilarity() {
		double distance = 0;
		for (int i = 0; i < a.length; i++) {
			distance += (a[i] - b[i]) * (a[i] - b[i]);
		}
		return 1 / (1 + Math.sqrt(distance));
	}
}
