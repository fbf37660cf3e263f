/*
 * Stand-in for SimPack (not served): a directed graph whose nodes are known by their labels, for
 * the graph measures.
 */
package simpack.accessor.graph;

import java.util.HashSet;
import java.util.Set;

public class SimpleGraphAccessor {

	private final Set<String> nodes = new HashSet<String>();

	private final Set<String> edges = new HashSet<String>();

	public void addNode(String label) {
		nodes.add(label);
	}

	public void setEdge(String from, String to) {
		addNode(from);
		addNode(to);
		edges.add(from + " -> " + to);
	}

	public Set<String> getNodes() {
		return nodes;
	}

	public Set<String> getEdges() {
		return edges;
	}
}
