/*
 * Stand-in for SimPack (not served): Dice similarity of vectors, 2 a.b / (a.a + b.b).
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

public class Dice extends VectorMeasure {

	public Dice(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	public double getSimilarity() {
		return 2 * dot(a, b) / (dot(a, a) + dot(b, b));
	}
}
