package ch.uzh.ifi.isparql.apf.simpack;

import java.util.List;

import org.simmetrics.metrics.BlockDistance;
import org.simmetrics.metrics.StringMetrics;
import org.simmetrics.tokenizers.Tokenizers;

/**
 * Q-gram similarity of two strings (the block distance of their padded q-grams), q from the third
 * argument, 3 without it.
 */
public class qgram extends LiteralMeasure {

	protected double similarity(List<String> args) {
		int q = args.size() > 2 ? Integer.parseInt(args.get(2)) : 3;
		return StringMetrics.createForMultisetMetric(new BlockDistance<String>(), Tokenizers.qGramWithPadding(q))
				.compare(args.get(0), args.get(1));
	}
}
