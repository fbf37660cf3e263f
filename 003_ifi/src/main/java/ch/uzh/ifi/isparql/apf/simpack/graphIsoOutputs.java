package ch.uzh.ifi.isparql.apf.simpack;

import java.util.List;

import simpack.measure.graph.GraphIsomorphism;

/**
 * Graph isomorphism of the output concept graphs (concepts and, when inferred, their superclasses).
 */
public class graphIsoOutputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		return new GraphIsomorphism(graph(service, "output", infer(options)), graph(query, "output", infer(options))).getSimilarity();
	}
}
