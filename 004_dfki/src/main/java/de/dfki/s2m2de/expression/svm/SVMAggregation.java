/*
 * Turns a list of feature expressions into one score with libsvm. train computes each sample's
 * feature vector and fits a C-SVC model with probability estimates; evaluate then rates a pair by
 * the probability of the relevant label. save stores the features' XML together with the model's
 * text, while load restores only the model. The features passed to the constructor must therefore
 * match the saved ones in number and order.
 */
package de.dfki.s2m2de.expression.svm;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import de.dfki.s2m2de.expression.AbstractExpression;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;

/**
 * Aggregates feature expressions with a support vector machine (libsvm, C-SVC with an RBF kernel
 * and probability estimates): trained on samples of relevant and irrelevant request/offer pairs, it
 * rates a pair by the probability that the offer is relevant. The model is saved with the features'
 * decompiled expressions as XML and reloaded from it.
 */
public class SVMAggregation<Domain> extends AbstractExpression<Domain, Double> {

	protected List<Expression<Domain, Double>> features;

	protected svm_model model;

	public SVMAggregation(List<Expression<Domain, Double>> features) {
		this.features = features;
		// libsvm's print hook is static, so this empty function silences its training output for
		// every use of libsvm in the JVM.
		svm.svm_set_print_string_function(new libsvm.svm_print_interface() {
			public void print(String text) {
			}
		});
	}

	/** The features' values on a request and an offer. */
	public Vector<Double> getFeatures(Domain request, Domain offer) throws ExpressionEvaluationException {
		Vector<Double> values = new Vector<Double>();
		for (Expression<Domain, Double> feature : features) {
			values.add(feature.evaluate(request, offer));
		}
		return values;
	}

	/**
	 * libsvm feature indices start at 1, and every value gets a node, zeros included. For example,
	 * values [0.4, 0.9] become the nodes (1, 0.4) and (2, 0.9).
	 */
	protected static svm_node[] nodes(Vector<Double> values) {
		svm_node[] nodes = new svm_node[values.size()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new svm_node();
			nodes[i].index = i + 1;
			nodes[i].value = values.get(i);
		}
		return nodes;
	}

	/** Computes the samples' features and trains the model on them. */
	public void train(TrainingSet<Domain> trainingSet) throws SVMException {
		svm_problem problem = new svm_problem();
		problem.l = trainingSet.getSize();
		problem.y = new double[problem.l];
		problem.x = new svm_node[problem.l][];
		int i = 0;
		try {
			for (Sample<Domain> sample : trainingSet.getTrainingSet()) {
				sample.setFeatures(getFeatures(sample.getRequestEntity(), sample.getOfferEntity()));
				// Label 1 marks a relevant pair and label 0 an irrelevant one; evaluate looks for
				// label 1.
				problem.y[i] = sample.isRelevant() ? 1 : 0;
				problem.x[i++] = nodes(sample.getFeatures());
			}
		} catch (ExpressionEvaluationException e) {
			throw new SVMException("Unable to compute the features of the training samples.", e);
		}
		svm_parameter parameter = new svm_parameter();
		parameter.svm_type = svm_parameter.C_SVC;
		parameter.kernel_type = svm_parameter.RBF;
		// Gamma is 1 over the number of features, so 4 features give 0.25. The max keeps an empty
		// feature list from dividing by zero.
		parameter.gamma = 1.0 / Math.max(1, features.size());
		parameter.C = 1;
		parameter.eps = 0.001;
		parameter.cache_size = 100;
		parameter.shrinking = 1;
		// Probability training is needed for svm_predict_probability in evaluate.
		parameter.probability = 1;
		parameter.weight_label = new int[0];
		parameter.weight = new double[0];
		// svm_check_parameter returns null when the problem and parameters are valid, otherwise an
		// error message.
		String error = svm.svm_check_parameter(problem, parameter);
		if (error != null) {
			throw new SVMException(error);
		}
		model = svm.svm_train(problem, parameter);
	}

	public Double evaluate(Domain request, Domain offer) throws ExpressionEvaluationException {
		// The model exists only after train or load.
		if (model == null) {
			throw new ExpressionEvaluationException("The SVM is not trained.");
		}
		svm_node[] nodes = nodes(getFeatures(request, offer));
		int[] labels = new int[svm.svm_get_nr_class(model)];
		svm.svm_get_labels(model, labels);
		// When the training data held only one class, that label itself is returned, as 1.0 or
		// 0.0.
		if (labels.length < 2) {
			return (double) labels[0];
		}
		double[] probabilities = new double[labels.length];
		svm.svm_predict_probability(model, nodes, probabilities);
		// The probabilities follow the order of the labels, so the entry for label 1 is chosen.
		// For example, labels [0, 1] with probabilities [0.3, 0.7] give 0.7.
		return labels[0] == 1 ? probabilities[0] : probabilities[1];
	}

	/** Writes the features' expressions and the model as XML. */
	public void save(File file) throws SVMException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("svmaggregation");
			doc.appendChild(root);
			decompile(doc, root);
			// svm_save_model writes to a file path, so the model goes through a temporary file
			// whose text is embedded as the model element.
			File text = File.createTempFile("svm", ".model");
			svm.svm_save_model(text.getPath(), model);
			Element modelElem = doc.createElement("model");
			modelElem.setTextContent(new String(Files.readAllBytes(text.toPath()), "UTF-8"));
			text.delete();
			root.appendChild(modelElem);
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			throw new SVMException("Unable to save the model to " + file, e);
		}
	}

	/** Reads the model that save wrote. */
	public void load(File file) throws SVMException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			// Only the model element is read. A file without one makes item(0) null, and the
			// resulting exception is wrapped below.
			String text = doc.getElementsByTagName("model").item(0).getTextContent();
			model = svm.svm_load_model(new BufferedReader(new StringReader(text)));
		} catch (Exception e) {
			throw new SVMException("Unable to load the model from " + file, e);
		}
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element svmElem = targetDoc.createElement("svm");
		parentElem.appendChild(svmElem);
		for (Expression<Domain, Double> feature : features) {
			feature.decompile(targetDoc, svmElem);
		}
	}

	public List<Expression<?, ?>> getSubExpressions() {
		return new Vector<Expression<?, ?>>(features);
	}
}
