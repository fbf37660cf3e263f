/*
 * Stand-in for SimPack (not served): overlap coefficient of vectors, a.b / min(a.a, b.b).
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

public class Overlap extends VectorMeasure {

	public Overlap(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	public double getSimilarity() {
		return dot(a, b) / Math.min(dot(a, a), dot(b, b));
	}
}
