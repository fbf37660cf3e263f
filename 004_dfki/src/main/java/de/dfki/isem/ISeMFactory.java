package de.dfki.isem;

import java.net.URI;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import de.dfki.s2m2de.MatchingSetup;
import de.dfki.s2m2de.expression.AbstractExpression;
import de.dfki.s2m2de.expression.Average;
import de.dfki.s2m2de.expression.CachedExpression;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.expression.FixedValue;
import de.dfki.s2m2de.expression.GreaterEquals;
import de.dfki.s2m2de.expression.Inverse;
import de.dfki.s2m2de.expression.ServiceLevelConceptsEvaluation;
import de.dfki.s2m2de.expression.True;
import de.dfki.s2m2de.inference.dl.NotSupportedException;
import de.dfki.s2m2de.owlsmx.OWLSMXFactory;
import de.dfki.s2m2de.ranking.CombinedRankingOrder;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.s2m2de.ranking.RankDescending;
import de.dfki.s2m2de.ranking.RankingOrder;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.owls.OWLSExtractor;
import de.dfki.s2m2de.service.owls.OWLSRegistry;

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
