package ch.uzh.ifi.isparql.apf.simpack;

import java.util.List;

import simpack.measure.graph.SubgraphIsomorphism;

/**
 * Common subgraph similarity of the input concept graphs; options: inferred, the least clique size,
 * the structure and label weights, the denominator ("average", "max" or "min") and the grouping flag.
 */
public class subgraphIsoInputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		return new SubgraphIsomorphism(graph(service, "input", infer(options)), graph(query, "input", infer(options)),
				Integer.parseInt(options.get(1)), Double.parseDouble(options.get(2)), Double.parseDouble(options.get(3)),
				options.get(4)).getSimilarity();
	}
}
