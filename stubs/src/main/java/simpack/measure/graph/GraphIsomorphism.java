/*
 * Stand-in for SimPack (not served): graph isomorphism of two labelled graphs, graded by their
 * maximum common subgraph (with labels unique, the nodes and edges both hold) against the larger
 * graph: 1 when the graphs are isomorphic.
 */
package simpack.measure.graph;

import java.util.HashSet;
import java.util.Set;

import simpack.accessor.graph.SimpleGraphAccessor;

public class GraphIsomorphism {

	protected final SimpleGraphAccessor g1;

	protected final SimpleGraphAccessor g2;

	public GraphIsomorphism(SimpleGraphAccessor g1, SimpleGraphAccessor g2) {
		this.g1 = g1;
		this.g2 = g2;
	}

	static int common(Set<String> s1, Set<String> s2) {
		Set<String> common = new HashSet<String>(s1);
		common.retainAll(s2);
		return common.size();
	}

	public double getSimilarity() {
		int size1 = g1.getNodes().size() + g1.getEdges().size();
		int size2 = g2.getNodes().size() + g2.getEdges().size();
		if (size1 == 0 && size2 == 0) {
			return 1;
		}
		return (double) (common(g1.getNodes(), g2.getNodes()) + common(g1.getEdges(), g2.getEdges())) / Math.max(size1, size2);
	}
}
