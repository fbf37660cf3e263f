package ch.uzh.ifi.isparql.apf.simpack;

import java.util.List;

/**
 * The weighted sum of scores: ?sim simpack:score (weight1 score1 weight2 score2 ...).
 */
public class score extends LiteralMeasure {

	protected double similarity(List<String> args) {
		double sum = 0;
		for (int i = 0; i + 1 < args.size(); i += 2) {
			sum += Double.parseDouble(args.get(i)) * Double.parseDouble(args.get(i + 1));
		}
		return sum;
	}
}
