package ch.uzh.ifi.isparql.apf.simpack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weka.classifiers.Classifier;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;

/**
 * A Weka logistic regression model applied to similarities: ?sim simpack:lr ("file.model" sim1
 * sim2 ...) binds the probability that the service is relevant (class "1"). The model file, read
 * from the working directory, holds the classifier and the header of its training data, as Weka
 * writes them (-d).
 */
public class lr extends LiteralMeasure {

	private static Map<String, Object[]> models = new HashMap<String, Object[]>();

	protected double similarity(List<String> args) throws Exception {
		Object[] model;
		synchronized (models) {
			model = models.get(args.get(0));
			if (model == null) {
				model = SerializationHelper.readAll(args.get(0));
				models.put(args.get(0), model);
			}
		}
		Instances header = (Instances) model[1];
		Instance instance = new DenseInstance(header.numAttributes());
		instance.setDataset(header);
		for (int i = 1; i < args.size(); i++) {
			instance.setValue(i - 1, Double.parseDouble(args.get(i)));
		}
		return ((Classifier) model[0]).distributionForInstance(instance)[header.classAttribute().indexOfValue("1")];
	}
}
