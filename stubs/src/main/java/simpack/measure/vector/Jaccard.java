/*
 * Stand-in for SimPack (not served): Jaccard (Tanimoto) similarity of vectors, a.b / (a.a + b.b - a.b).
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

public class Jaccard extends VectorMeasure {

	public Jaccard(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	public double getSimilarity() {
		return dot(a, b) / (dot(a, a) + dot(b, b) - dot(a, b));
	}
}
