package ch.uzh.ifi.isparql.apf.simpack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;

/**
 * A libsvm model applied to similarities: ?sim simpack:svm_s5 ("file.model" sim1 sim2 ...) binds,
 * for a classifier, the probability that the service is relevant (label 1; the model trained with
 * probability estimates), else the decision value towards label 1; for a regression, the
 * predicted relevance. The model file is read from the working directory.
 */
public class svm_s5 extends LiteralMeasure {

	private static Map<String, svm_model> models = new HashMap<String, svm_model>();

	protected double similarity(List<String> args) throws Exception {
		svm_model model;
		synchronized (models) {
			model = models.get(args.get(0));
			if (model == null) {
				model = svm.svm_load_model(args.get(0));
				models.put(args.get(0), model);
			}
		}
		svm_node[] nodes = new svm_node[args.size() - 1];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new svm_node();
			nodes[i].index = i + 1;
			nodes[i].value = Double.parseDouble(args.get(i + 1));
		}
		int type = svm.svm_get_svm_type(model);
		if (type == libsvm.svm_parameter.EPSILON_SVR || type == libsvm.svm_parameter.NU_SVR) {
			return svm.svm_predict(model, nodes);
		}
		int[] labels = new int[svm.svm_get_nr_class(model)];
		svm.svm_get_labels(model, labels);
		double[] values = new double[labels.length];
		if (svm.svm_check_probability_model(model) == 1) {
			svm.svm_predict_probability(model, nodes, values);
			return labels[0] == 1 ? values[0] : values[1];
		}
		svm.svm_predict_values(model, nodes, values);
		return labels[0] == 1 ? values[0] : -values[0];
	}
}
