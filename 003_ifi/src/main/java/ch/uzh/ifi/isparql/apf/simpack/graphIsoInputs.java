package ch.uzh.ifi.isparql.apf.simpack;

import java.util.List;

import simpack.measure.graph.GraphIsomorphism;

/**
 * Graph isomorphism of the input concept graphs (concepts and, when inferred, their superclasses).
 */
public class graphIsoInputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		return new GraphIsomorphism(graph(service, "input", infer(options)), graph(query, "input", infer(options))).getSimilarity();
	}
}
