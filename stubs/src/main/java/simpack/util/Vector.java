/*
 * Stand-in for SimPack (not served): a vector of values that the vector measures compare.
 */
package simpack.util;

public class Vector<T extends Number> extends java.util.Vector<T> {

	private static final long serialVersionUID = 1L;
}
