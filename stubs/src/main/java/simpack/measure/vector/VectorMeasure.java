/*
 * Stand-in for SimPack (not served): the common part of the vector measures, which compare two
 * vectors of the same size.
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

abstract class VectorMeasure {

	protected final double[] a;
	protected final double[] b;

	VectorMeasure(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		if (v1.size() != v2.size()) {
			throw new InvalidVectorSizeException("vectors of size " + v1.size() + " and " + v2.size());
		}
		a = new double[v1.size()];
		b = new double[v2.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = v1.get(i);
			b[i] = v2.get(i);
		}
	}

	protected double dot(double[] x, double[] y) {
		double sum = 0;
		for (int i = 0; i < x.length; i++) {
			sum += x[i] * y[i];
		}
		return sum;
	}

	public abstract double getSimilarity();
}
