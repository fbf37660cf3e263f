package de.dorlaza.jiactng.servicematcher.evaluator;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.SWRLAtom;
import org.semanticweb.owlapi.model.SWRLRule;
import org.simmetrics.metrics.StringMetrics;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import de.dfki.s2m2de.service.ConceptIdentifier;
import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.owls.OWLSExtractor;
import de.dfki.s2m2de.service.owls.OWLSRegistry;
import de.dorlaza.jiactng.servicematcher.ServiceDescription;
import de.dorlaza.jiactng.servicematcher.owlsparser.OWLSAnalyzer;
import de.dorlaza.jiactng.servicematcher.result.ServiceMatchingResult;

/**
 * Matches a request with the loaded OWL-S 1.1 services (a file, a file: directory of .owls files or
 * an http URL of one; their concepts as the OWL-S view of 004 reads them): input and output
 * taxonomy matching through the concepts' ontologies (the
 * hierarchy of ReasoningTools), service name matching (Jaro-Winkler), the rule structure matching
 * of preconditions and effects (their SWRL atoms' predicates), ranked by the overall grade.
 */
public class MatcherEvaluator {

	private static Logger logger = Logger.getLogger(MatcherEvaluator.class);

	/**
	 * input only ever adds, so loading the same URL twice matches each of its services twice.
	 */
	private final List<ServiceDescription> services = new ArrayList<ServiceDescription>();

	private Vector<ServiceMatchingResult> results = new Vector<ServiceMatchingResult>();

	public void input(URL url) {
		File file = OWLSRegistry.toFile(url);
		// A file: directory is loaded one .owls file at a time, in sorted name order.
		if (url.getProtocol().equals("file") && file.isDirectory()) {
			String[] names = file.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".owls");
				}
			});
			java.util.Arrays.sort(names);
			for (String name : names) {
				try {
					input(new File(file, name).toURI().toURL());
				} catch (MalformedURLException e) {
					logger.error(e);
				}
			}
			return;
		}
		try {
			services.addAll(read(url));
		} catch (Exception e) {
			// A description that fails to read is logged and skipped, so the other files of a
			// directory still load.
			logger.error("Cannot read the services at " + url, e);
		}
	}

	public int getNumberOfLoadedProfiles() {
		return services.size();
	}

	public void query(URL url) {
		// A fresh list is built for each query, so results never mix with those of an earlier
		// query.
		Vector<ServiceMatchingResult> ranked = new Vector<ServiceMatchingResult>();
		try {
			for (ServiceDescription request : read(url)) {
				for (ServiceDescription service : services) {
					// Every request found at the URL is matched against every loaded service, and
					// all pairs share one ranking.
					ranked.add(match(request, service));
				}
			}
		} catch (Exception e) {
			// If reading fails, the pairs matched so far are still sorted and published.
			logger.error("Cannot read the request at " + url, e);
		}
		Collections.sort(ranked, new Comparator<ServiceMatchingResult>() {
			public int compare(ServiceMatchingResult r1, ServiceMatchingResult r2) {
				if (r1.getOverallResult() != r2.getOverallResult()) {
					// The sort runs by descending overall grade.
					return r2.getOverallResult() - r1.getOverallResult();
				}
				// Equal grades are ordered by profile URI, so the ranking does not depend on load
				// order.
				return r1.getDescription().getProfileURI().compareTo(r2.getDescription().getProfileURI());
			}
		});
		// The published list is replaced only after sorting, never filled in place.
		results = ranked;
	}

	public Vector<ServiceMatchingResult> getServiceMatchingResults() {
		return results;
	}

	public ServiceMatchingResult match(ServiceDescription request, ServiceDescription service) {
		// Argument order matters: for inputs the service's concepts are the needed ones and the
		// request's are offered; for outputs the request's are needed and the service's offered.
		return new ServiceMatchingResult(service, taxonomyMatching(service.getInputs(), request.getInputs()),
				taxonomyMatching(request.getOutputs(), service.getOutputs()), nameMatching(request.getServiceName(), service.getServiceName()),
				ruleStructureMatching(request.getPreconditions(), service.getPreconditions()),
				ruleStructureMatching(request.getEffects(), service.getEffects()));
	}

	/**
	 * How the offered concepts meet the needed ones: the worst, over the needed concepts, of the best
	 * offered one: 3 the same, 2 a more specific one (plug-in), 1 a more general one (subsumes), 0 none.
	 */
	public static int taxonomyMatching(Vector<OWLClass> needed, Vector<OWLClass> offered) {
		// Starting at 3 means an empty needed list scores as an exact match.
		int worst = 3;
		for (OWLClass need : needed) {
			int best = 0;
			String concept = need.getIRI().toString();
			for (OWLClass offer : offered) {
				String other = offer.getIRI().toString();
				// An exact match is tested first, then plug-in, then subsumes; the max keeps the
				// best offered concept.
				best = Math.max(best, concept.equals(other) ? 3 : ReasoningTools.subsumes(concept, other) ? 2
						: ReasoningTools.subsumes(other, concept) ? 1 : 0);
			}
			// A single needed concept that no offered one meets brings the whole result to 0.
			worst = Math.min(worst, best);
		}
		return worst;
	}

	/** 2 for the same name (case aside), 1 for a similar one (Jaro-Winkler 0.8 or more), else 0. */
	public static int nameMatching(String name1, String name2) {
		// A missing name on either side scores 0, even when both are missing.
		if (name1 == null || name2 == null) {
			return 0;
		}
		if (name1.equalsIgnoreCase(name2)) {
			return 2;
		}
		// Both names are lowercased, so case never changes the score; exactly 0.8 still counts as
		// similar.
		return StringMetrics.jaroWinkler().compare(name1.toLowerCase(), name2.toLowerCase()) >= 0.8f ? 1 : 0;
	}

	/**
	 * 2 when the rules' atoms have the same predicates (and arities), 1 when they share some, 0 when
	 * none; 2 when neither has a rule, 0 when only one has.
	 */
	public static int ruleStructureMatching(Set<SWRLRule> rules1, Set<SWRLRule> rules2) {
		// The two sorted lists ignore atom and rule order but keep repeats, so [A/1, A/1] against
		// [A/1] scores 1, not 2.
		List<String> predicates1 = predicates(rules1);
		List<String> predicates2 = predicates(rules2);
		// A list is empty when its rules are null or have no body atoms.
		if (predicates1.isEmpty() || predicates2.isEmpty()) {
			return predicates1.isEmpty() && predicates2.isEmpty() ? 2 : 0;
		}
		if (predicates1.equals(predicates2)) {
			return 2;
		}
		// retainAll keeps the repeats of the first list; only whether anything remains is used.
		List<String> common = new ArrayList<String>(predicates1);
		common.retainAll(predicates2);
		return common.isEmpty() ? 0 : 1;
	}

	private static List<String> predicates(Set<SWRLRule> rules) {
		List<String> predicates = new ArrayList<String>();
		if (rules != null) {
			for (SWRLRule rule : rules) {
				// Only body atoms are counted; head atoms play no part in the match.
				for (SWRLAtom atom : rule.getBody()) {
					// The arity is appended so that one predicate used with different argument
					// counts does not match, as in P/1 against P/2.
					predicates.add(atom.getPredicate() + "/" + atom.getAllArguments().size());
				}
			}
		}
		Collections.sort(predicates);
		return predicates;
	}

	/** The services described at the URL. */
	protected List<ServiceDescription> read(URL url) throws Exception {
		Model model = ModelFactory.createDefaultModel().read(url.toString());
		List<ServiceDescription> read = new ArrayList<ServiceDescription>();
		QueryExecution qexec = QueryExecutionFactory.create("PREFIX service: <http://www.daml.org/services/owl-s/1.1/Service.owl#> "
				+ "PREFIX profile: <http://www.daml.org/services/owl-s/1.1/Profile.owl#> SELECT ?service ?profile ?name ?text WHERE { "
				+ "?service service:presents ?profile . OPTIONAL { ?profile profile:serviceName ?name } "
				+ "OPTIONAL { ?profile profile:textDescription ?text } }", model);
		// Each service/profile row gives one description, and a profile with two names or two
		// texts yields one description per combination.
		for (ResultSet rs = qexec.execSelect(); rs.hasNext();) {
			QuerySolution qs = rs.nextSolution();
			URI service = URI.create(qs.getResource("service").getURI());
			ServiceView view = new OWLSExtractor().extract(service, model);
			// Absent name or text becomes null. Preconditions and effects are searched over the
			// whole model, so all services of one document share them.
			read.add(new ServiceDescription(service, URI.create(qs.getResource("profile").getURI()),
					qs.contains("name") ? qs.getLiteral("name").getString() : null, qs.contains("text") ? qs.getLiteral("text").getString() : null,
					concepts(view, "input"), concepts(view, "output"),
					OWLSAnalyzer.searchPublicObjectProperty("hasPrecondition", model), OWLSAnalyzer.searchPublicObjectProperty("hasEffect", model), url));
		}
		qexec.close();
		return read;
	}

	/** The view's concepts of the type, as classes. */
	private static Vector<OWLClass> concepts(ServiceView view, String type) {
		Vector<OWLClass> concepts = new Vector<OWLClass>();
		for (ServiceComponent component : view.getComponents(type)) {
			// Each component is cast to a concept identifier, and its URI becomes the class IRI.
			concepts.add(OWLManager.getOWLDataFactory().getOWLClass(IRI.create(component.castTo(ConceptIdentifier.class).toURI())));
		}
		return concepts;
	}
}
