/*
 * Stand-in for SimPack (not served): similarity of two labelled graphs by their maximum common
 * subgraph, weighting its share of the edges (structure) and of the nodes (labels), each share
 * taken against the "average", "max" or "min" size of the two graphs. A common subgraph of fewer
 * than minCliqueSize nodes counts as none.
 */
package simpack.measure.graph;

import simpack.accessor.graph.SimpleGraphAccessor;

public class SubgraphIsomorphism extends GraphIsomorphism {

	private final int minCliqueSize;

	private final double structureWeight;

	private final double labelWeight;

	private final String denominator;

	public SubgraphIsomorphism(SimpleGraphAccessor g1, SimpleGraphAccessor g2, int minCliqueSize, double structureWeight,
			double labelWeight, String denominator) {
		super(g1, g2);
		this.minCliqueSize = minCliqueSize;
		this.structureWeight = structureWeight;
		this.labelWeight = labelWeight;
		this.denominator = denominator;
	}

	private double share(int common, int size1, int size2) {
		if (size1 == 0 && size2 == 0) {
			return 1;
		}
		double size = denominator.equals("max") ? Math.max(size1, size2)
				: denominator.equals("min") ? Math.min(size1, size2) : (size1 + size2) / 2.0;
		return size == 0 ? 0 : common / size;
	}

	public double getSimilarity() {
		int nodes = common(g1.getNodes(), g2.getNodes());
		if (nodes < minCliqueSize) {
			return 0;
		}
		return structureWeight * share(common(g1.getEdges(), g2.getEdges()), g1.getEdges().size(), g2.getEdges().size())
				+ labelWeight * share(nodes, g1.getNodes().size(), g2.getNodes().size());
	}
}
