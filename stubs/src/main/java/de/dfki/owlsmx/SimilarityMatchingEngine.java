/*
 * Stand-in for the OWLS-MX matchmaker library (not served). The project rebuilds OWLS-MX on its
 * S2M2DE framework (004, de.dfki.s2m2de.owlsmx): this engine hands the matching on to it. Services
 * are registered in an OWL-S registry; a request's degree of match with each service is its ranking
 * category among the framework's OWLS-MX filters (exact, plug-in, subsumes; subsumed-by with a text
 * similarity of at least the threshold; nearest neighbour, the text similarity alone; fail), its
 * similarity the text measure chosen by setSimilarityMeasure (1 loss of information, 2 cosine) on the
 * definitions of the inputs' and outputs' concepts.
 */
package de.dfki.owlsmx;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import de.dfki.owlsmx.data.MatchedService;
import de.dfki.owlsmx.exceptions.MatchingException;
import de.dfki.s2m2de.expression.Average;
import de.dfki.s2m2de.expression.Concatenation;
import de.dfki.s2m2de.expression.Conjunction;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.FixedValue;
import de.dfki.s2m2de.expression.GreaterEquals;
import de.dfki.s2m2de.expression.ServiceLevelLiteralsEvaluation;
import de.dfki.s2m2de.expression.True;
import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.owlsmx.OWLSMXFactory;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewExtractor;
import de.dfki.s2m2de.service.owls.OWLSRegistry;
import de.dfki.s2m2de.textsim.Cosine;
import de.dfki.s2m2de.textsim.LossOfInformation;
import de.dfki.s2m2de.textsim.TextSimilarityMeasure;

public class SimilarityMatchingEngine {

	public static final int FAIL = 5;

	private final PelletReasoner reasoner = new PelletReasoner();

	private final OWLSRegistry registry = new OWLSRegistry();

	private final ViewExtractor extractor = OWLSMXFactory.getOWLSMXViewExtractor();

	private TextSimilarityMeasure measure = new Cosine(null);

	public void setSimilarityMeasure(short measure) {
		this.measure = measure == 1 ? new LossOfInformation() : new Cosine(null);
	}

	public void addService(URI service) throws Exception {
		registry.registerServices(service.toURL());
	}

	/**
	 * The registered services with a degree of match up to minDegree and better than FAIL, each with
	 * its degree and text similarity.
	 */
	public SortedSet<MatchedService> matchRequest(InputStream request, int minDegree, double minSim) throws MatchingException {
		Set<URI> requests = new HashSet<URI>();
		try {
			File file = File.createTempFile("owlsmx_request", ".owls");
			Files.copy(request, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Set<URI> offers = new HashSet<URI>(registry.getServices());
			requests.addAll(registry.registerServices(file.toURI().toURL()));
			requests.removeAll(offers);
			file.delete();

			Expression<ServiceView, Double> textSim = new Average<ServiceView>(
					new ServiceLevelLiteralsEvaluation<Double>(new Concatenation<Double>(measure), "inputDef"),
					new ServiceLevelLiteralsEvaluation<Double>(new Concatenation<Double>(measure), "outputDef"));
			Expression<ServiceView, Boolean> similar = new GreaterEquals<ServiceView>(textSim, new FixedValue<ServiceView>(minSim));
			List<Expression<ServiceView, Boolean>> logic = OWLSMXFactory.createOWLSM0Filters(reasoner);
			List<Expression<ServiceView, Boolean>> degrees = new LinkedList<Expression<ServiceView, Boolean>>(logic.subList(0, 3));
			degrees.add(new Conjunction<ServiceView>(logic.get(3), similar));
			degrees.add(similar);
			degrees.add(new True<ServiceView>());
			RankByCategory categories = new RankByCategory(degrees);

			SortedSet<MatchedService> matches = new TreeSet<MatchedService>();
			for (URI requestUri : requests) {
				ServiceView requestView = registry.getViewOnService(requestUri, extractor);
				for (URI offer : offers) {
					ServiceView offerView = registry.getViewOnService(offer, extractor);
					int degree = categories.getCategory(requestView, offerView);
					if (degree < FAIL && degree <= minDegree) {
						matches.add(new MatchedService(URI.create(offer.toString().replaceAll("#.*", "")), degree, textSim.evaluate(requestView, offerView)));
					}
				}
			}
			return matches;
		} catch (Exception e) {
			throw new MatchingException("Cannot match the request", e);
		} finally {
			for (URI requestUri : requests) {
				registry.unregisterService(requestUri);
			}
		}
	}

	/** The matches in their order: by degree, then by similarity. */
	public static SortedSet<MatchedService> sortMatchingResult(SortedSet<MatchedService> result, int sorting) {
		return new TreeSet<MatchedService>(result);
	}
}
