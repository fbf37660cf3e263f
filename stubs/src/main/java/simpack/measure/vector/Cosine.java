/*
 * Stand-in for SimPack (not served): cosine similarity a.b / (|a| |b|); NaN when a vector is zero.
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

public class Cosine extends VectorMeasure {

	public Cosine(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	public double getSimilarity() {
		return dot(a, b) / Math.sqrt(dot(a, a) * dot(b, b));
	}
}
