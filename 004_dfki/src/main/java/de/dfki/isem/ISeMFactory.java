package de.dfki.isem;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFList;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import de.dfki.s2m2de.MatchingSetup;
import de.dfki.s2m2de.expression.AbstractExpression;
import de.dfki.s2m2de.expression.Average;
import de.dfki.s2m2de.expression.BooleanAsDouble;
import de.dfki.s2m2de.expression.CachedExpression;
import de.dfki.s2m2de.expression.Concatenation;
import de.dfki.s2m2de.expression.ConditionalExpression;
import de.dfki.s2m2de.expression.Disjunction;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.expression.FixedValue;
import de.dfki.s2m2de.expression.GreaterEquals;
import de.dfki.s2m2de.expression.Inverse;
import de.dfki.s2m2de.expression.ServiceLevelConceptsEvaluation;
import de.dfki.s2m2de.expression.ServiceLevelLiteralsEvaluation;
import de.dfki.s2m2de.expression.True;
import de.dfki.s2m2de.expression.svm.SVMAggregation;
import de.dfki.s2m2de.expression.svm.Sample;
import de.dfki.s2m2de.expression.svm.TrainingSet;
import de.dfki.s2m2de.inference.dl.NotSupportedException;
import de.dfki.s2m2de.inference.tp.Implication;
import de.dfki.s2m2de.inference.tp.thetasubsumption.ThetaSubsumptionChecker;
import de.dfki.s2m2de.owlsmx.OWLSMXFactory;
import de.dfki.s2m2de.ranking.CombinedRankingOrder;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.s2m2de.ranking.RankDescending;
import de.dfki.s2m2de.ranking.RankingOrder;
import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;
import de.dfki.s2m2de.service.pddl.PDDLExpression;
import de.dfki.s2m2de.service.owls.OWLSExtractor;
import de.dfki.s2m2de.service.owls.OWLSRegistry;
import de.dfki.s2m2de.textsim.Cosine;

/**
 * Builds the iSeM matchmakers on an OWL-S registry and an iSeM reasoner, which pre-loads the
 * concepts of each registered service (ProcessClassesEventHandler).
 */
public class ISeMFactory {

	private ISeMFactory() {
	}

	protected static ISeMReasoner createReasoner(ServiceRegistry registry) {
		OWLSExtractor extractor = OWLSMXFactory.getOWLSM0ViewExtractor();
		ISeMReasoner reasoner = new ISeMReasoner(registry, extractor);
		registry.addEventHandler(new ProcessClassesEventHandler(registry, reasoner, extractor));
		return reasoner;
	}

	/**
	 * Logic-based matching: the offers ranked by their match degree with the request, exact,
	 * plug-in, subsumes, subsumed-by, fail (the OWLS-MX filters).
	 */
	public static ISeM createLogicBasedMatcher() {
		try {
			ServiceRegistry registry = new OWLSRegistry();
			return new ISeM(registry, OWLSMXFactory.createOWLSM0Setup(createReasoner(registry)));
		} catch (NotSupportedException ex) {
			return null;
		}
	}

	/**
	 * Approximated logic-based matching: after the logical degrees, the offers whose inputs and
	 * outputs are approximately subsumed (approximated concept subsumption above 0), ranked by it,
	 * then the failing ones.
	 */
	public static ISeM createApproxLogicBasedMatcher() {
		try {
			ServiceRegistry registry = new OWLSRegistry();
			ISeMReasoner reasoner = createReasoner(registry);
			List<Expression<ServiceView, Boolean>> logicFilters = OWLSMXFactory.createOWLSM0Filters(reasoner);
			Expression<ServiceView, Double> approximation = createApproximatedSubsumption(reasoner);

			List<Expression<ServiceView, Boolean>> filters = new LinkedList<Expression<ServiceView, Boolean>>(logicFilters.subList(0, 4));
			filters.add(new CachedExpression<ServiceView, Boolean>(new GreaterEquals<ServiceView>(approximation, new FixedValue<ServiceView>(Double.MIN_VALUE))));
			filters.add(new True<ServiceView>());

			List<RankingOrder> orders = new LinkedList<RankingOrder>();
			orders.add(new RankByCategory(filters));
			orders.add(new RankDescending(approximation));
			HashSet<Expression<ServiceView, ?>> features = new HashSet<Expression<ServiceView, ?>>(filters);
			features.add(approximation);
			return new ISeM(registry, new MatchingSetup(OWLSMXFactory.getOWLSM0ViewExtractor(), features, new CombinedRankingOrder(orders)));
		} catch (NotSupportedException ex) {
			return null;
		}
	}

	/**
	 * The approximated subsumption of a request and an offer: the average, over the offer's inputs
	 * (each approximately subsuming the best of the request's inputs) and over the request's outputs
	 * (each approximately subsuming the best of the offer's outputs).
	 */
	protected static Expression<ServiceView, Double> createApproximatedSubsumption(ISeMReasoner reasoner) {
		ApproximatedConceptSubsumption subsumption = new ApproximatedConceptSubsumption(reasoner);
		return new CachedExpression<ServiceView, Double>(new Average<ServiceView>(
				new ServiceLevelConceptsEvaluation<Double>(new Inverse<Collection<URI>, Double>(new BestMatches(subsumption)), "input"),
				new ServiceLevelConceptsEvaluation<Double>(new BestMatches(subsumption), "output")));
	}

	/**
	 * The hybrid features of a request and an offer: the logical degrees exact, plug-in, subsumes,
	 * subsumed-by (1 or 0), the cosine similarities of the inputs' and the outputs' concept definitions
	 * and of the descriptions, the structural similarity of the signatures, and whether the request's
	 * precondition implies the offer's and the offer's effect the request's (theta-subsumption).
	 */
	protected static List<Expression<ServiceView, Double>> createHybridFeatures(ISeMReasoner reasoner, ThetaSubsumptionChecker prover,
			Cosine inputText, Cosine outputText, Cosine descriptionText) throws NotSupportedException {
		List<Expression<ServiceView, Double>> features = new LinkedList<Expression<ServiceView, Double>>();
		for (Expression<ServiceView, Boolean> filter : OWLSMXFactory.createOWLSM0Filters(reasoner).subList(0, 4)) {
			features.add(new BooleanAsDouble<ServiceView>(filter));
		}
		features.add(new ServiceLevelLiteralsEvaluation<Double>(new Concatenation<Double>(inputText), "inputDef"));
		features.add(new ServiceLevelLiteralsEvaluation<Double>(new Concatenation<Double>(outputText), "outputDef"));
		features.add(new ServiceLevelLiteralsEvaluation<Double>(new Concatenation<Double>(descriptionText), "text"));
		features.add(OWLSMXFactory.createStructuralFilter(reasoner));
		features.add(new BooleanAsDouble<ServiceView>(new SpecificationImplication(prover.getImplication(), "precondition", false)));
		features.add(new BooleanAsDouble<ServiceView>(new SpecificationImplication(prover.getImplication(), "effect", true)));
		return features;
	}

	/** The hybrid filter with the approximated subsumption as a feature besides, as the SVM aggregates them. */
	public static SVMAggregation<ServiceView> createHybridInclApproxLBSVMFilter(ISeMReasoner reasoner, ThetaSubsumptionChecker prover,
			Cosine inputText, Cosine outputText, Cosine descriptionText) throws NotSupportedException {
		List<Expression<ServiceView, Double>> features = createHybridFeatures(reasoner, prover, inputText, outputText, descriptionText);
		features.add(createApproximatedSubsumption(reasoner));
		return new SVMAggregation<ServiceView>(features);
	}

	/** Hybrid matching: the offers ranked by the SVM's aggregation of the hybrid features. */
	public static ISeM createHybridSVMMatcher(TrainingSet<URL> trainingSet, File modelFile, boolean newModel) throws Exception {
		ServiceRegistry registry = new OWLSRegistry();
		ISeMReasoner reasoner = createReasoner(registry);
		return createSVMMatcher(registry, new SVMAggregation<ServiceView>(createHybridFeatures(reasoner, new ThetaSubsumptionChecker(),
				new Cosine(null), new Cosine(null), new Cosine(null))), trainingSet, modelFile, newModel);
	}

	/** Hybrid matching with the approximated subsumption among the features. */
	public static ISeM createHybridInclApproxLBSVMMatcher(TrainingSet<URL> trainingSet, File modelFile, boolean newModel) throws Exception {
		ServiceRegistry registry = new OWLSRegistry();
		ISeMReasoner reasoner = createReasoner(registry);
		return createSVMMatcher(registry, createHybridInclApproxLBSVMFilter(reasoner, new ThetaSubsumptionChecker(),
				new Cosine(null), new Cosine(null), new Cosine(null)), trainingSet, modelFile, newModel);
	}

	/**
	 * As createHybridInclApproxLBSVMMatcher, the approximation pruned: computed only for the offers
	 * that no logical degree matches (1 for the others).
	 */
	public static ISeM createHybridInclApproxLBSVMMatcherWithPruning(TrainingSet<URL> trainingSet, File modelFile, boolean newModel) throws Exception {
		ServiceRegistry registry = new OWLSRegistry();
		ISeMReasoner reasoner = createReasoner(registry);
		List<Expression<ServiceView, Double>> features = createHybridFeatures(reasoner, new ThetaSubsumptionChecker(),
				new Cosine(null), new Cosine(null), new Cosine(null));
		Set<Expression<ServiceView, Boolean>> degrees = new HashSet<Expression<ServiceView, Boolean>>(OWLSMXFactory.createOWLSM0Filters(reasoner).subList(0, 4));
		features.add(new ConditionalExpression<ServiceView, Double>(new Disjunction<ServiceView>(degrees), new FixedValue<ServiceView>(1.0),
				createApproximatedSubsumption(reasoner)));
		return createSVMMatcher(registry, new SVMAggregation<ServiceView>(features), trainingSet, modelFile, newModel);
	}

	/**
	 * The matcher ranking by the SVM: its model is read from the file, or, for a new model or
	 * without the file, trained on the samples (their requests and offers registered meanwhile) and
	 * written to it.
	 */
	protected static ISeM createSVMMatcher(ServiceRegistry registry, SVMAggregation<ServiceView> svm, TrainingSet<URL> trainingSet,
			File modelFile, boolean newModel) throws Exception {
		ViewExtractor extractor = new HybridExtractor();
		if (newModel || !modelFile.exists()) {
			TrainingSet<ServiceView> views = new TrainingSet<ServiceView>();
			for (Sample<URL> sample : trainingSet.getTrainingSet()) {
				views.addTrainingSample(new Sample<ServiceView>(view(registry, sample.getRequestEntity(), extractor),
						view(registry, sample.getOfferEntity(), extractor), sample.isRelevant()));
			}
			svm.train(views);
			for (URI service : new HashSet<URI>(registry.getServices())) {
				registry.unregisterService(service);
			}
			svm.save(modelFile);
		} else {
			svm.load(modelFile);
		}
		return new ISeM(registry, new MatchingSetup(extractor, Collections.<Expression<ServiceView, ?>>singleton(svm), new RankDescending(svm)));
	}

	protected static ServiceView view(ServiceRegistry registry, URL description, ViewExtractor extractor) throws Exception {
		return registry.getViewOnService(registry.registerServices(description).iterator().next(), extractor);
	}

	/**
	 * Whether one specification implies the other: the request's precondition the offer's, or
	 * (inverse) the offer's effect the request's; a missing one is null.
	 */
	protected static class SpecificationImplication extends AbstractExpression<ServiceView, Boolean> {

		protected Implication<PDDLExpression> implication;

		protected String type;

		protected boolean inverse;

		protected SpecificationImplication(Implication<PDDLExpression> implication, String type, boolean inverse) {
			this.implication = implication;
			this.type = type;
			this.inverse = inverse;
		}

		protected PDDLExpression specification(ServiceView view) {
			Collection<ServiceComponent> components = view.getComponents(type);
			return components.isEmpty() ? null : components.iterator().next().castTo(PDDLExpression.class);
		}

		public Boolean evaluate(ServiceView request, ServiceView offer) throws ExpressionEvaluationException {
			return inverse ? implication.evaluate(specification(offer), specification(request))
					: implication.evaluate(specification(request), specification(offer));
		}

		public void decompile(Document targetDoc, Element parentElem) {
			Element elem = targetDoc.createElement(type);
			parentElem.appendChild(elem);
			implication.decompile(targetDoc, elem);
		}

		public List<Expression<?, ?>> getSubExpressions() {
			List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
			result.add(implication);
			return result;
		}

		public String getName() {
			return super.getName() + "<" + type + ">";
		}
	}

	/**
	 * The view with the concepts' definitions, the profile's text description ("text") and the
	 * process's SWRL precondition and effect as PDDL literals ("precondition", "effect": class and
	 * property atoms as name(ARG, ...), variables in capitals).
	 */
	protected static class HybridExtractor extends ParameterDefinitionExtractor {

		static final String PROCESS = "http://www.daml.org/services/owl-s/1.1/Process.owl#";
		static final String EXPR = "http://www.daml.org/services/owl-s/1.1/generic/Expression.owl#";
		static final String SWRL = "http://www.w3.org/2003/11/swrl#";

		public ServiceView extract(URI service, Object description) throws ViewGenerationException {
			ServiceView view = super.extract(service, description);
			Model model = (Model) description;
			Resource serviceResource = model.getResource(service.toString());
			for (Statement presents : serviceResource.listProperties(model.getProperty(OWLSRegistry.SERVICE + "presents")).toList()) {
				for (Statement text : presents.getResource().listProperties(model.getProperty("http://www.daml.org/services/owl-s/1.1/Profile.owl#textDescription")).toList()) {
					view.addComponent("text", new ServiceComponent(text.getString()));
				}
			}
			for (Statement describedBy : serviceResource.listProperties(model.getProperty(OWLSRegistry.SERVICE + "describedBy")).toList()) {
				Resource process = describedBy.getResource();
				for (Statement condition : process.listProperties(model.getProperty(PROCESS + "hasPrecondition")).toList()) {
					view.addComponent("precondition", new ServiceComponent(literals(condition.getResource(), model)));
				}
				for (Statement result : process.listProperties(model.getProperty(PROCESS + "hasResult")).toList()) {
					for (Statement effect : result.getResource().listProperties(model.getProperty(PROCESS + "hasEffect")).toList()) {
						view.addComponent("effect", new ServiceComponent(literals(effect.getResource(), model)));
					}
				}
			}
			return view;
		}

		protected PDDLExpression literals(Resource expression, Model model) {
			StringBuffer literals = new StringBuffer();
			RDFList atoms = expression.getPropertyResourceValue(model.getProperty(EXPR + "expressionObject")).as(RDFList.class);
			for (RDFNode node : atoms.asJavaList()) {
				Resource atom = (Resource) node;
				Resource predicate = atom.getPropertyResourceValue(model.getProperty(SWRL + "classPredicate"));
				if (predicate == null) {
					predicate = atom.getPropertyResourceValue(model.getProperty(SWRL + "propertyPredicate"));
				}
				literals.append(literals.length() > 0 ? "," : "").append(term(predicate, false, model)).append('(');
				literals.append(term(atom.getPropertyResourceValue(model.getProperty(SWRL + "argument1")), true, model));
				Resource argument2 = atom.getPropertyResourceValue(model.getProperty(SWRL + "argument2"));
				if (argument2 != null) {
					literals.append(',').append(term(argument2, true, model));
				}
				literals.append(')');
			}
			return new PDDLExpression(literals.toString());
		}

		protected String term(Resource resource, boolean argument, Model model) {
			String name = resource.getURI().substring(resource.getURI().lastIndexOf('#') + 1);
			if (argument && model.contains(resource, RDF.type, model.getResource(SWRL + "Variable"))) {
				return name.toUpperCase();
			}
			return Character.toLowerCase(name.charAt(0)) + name.substring(1);
		}
	}

	/** The mean over the first concepts of the best value of the measure with one of the second ones (1 for none). */
	protected static class BestMatches extends AbstractExpression<Collection<URI>, Double> {

		protected Expression<URI, Double> measure;

		protected BestMatches(Expression<URI, Double> measure) {
			this.measure = measure;
		}

		public Double evaluate(Collection<URI> concepts1, Collection<URI> concepts2) throws ExpressionEvaluationException {
			if (concepts1.isEmpty()) {
				return 1.0;
			}
			double sum = 0.0;
			for (URI concept1 : concepts1) {
				double best = 0.0;
				for (URI concept2 : concepts2) {
					best = Math.max(best, measure.evaluate(concept1, concept2));
				}
				sum += best;
			}
			return sum / concepts1.size();
		}

		public void decompile(Document targetDoc, Element parentElem) {
			Element elem = targetDoc.createElement("bestmatches");
			parentElem.appendChild(elem);
			measure.decompile(targetDoc, elem);
		}

		public List<Expression<?, ?>> getSubExpressions() {
			List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
			result.add(measure);
			return result;
		}
	}
}
