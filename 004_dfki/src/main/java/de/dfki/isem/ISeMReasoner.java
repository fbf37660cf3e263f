package de.dfki.isem;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.service.ConceptIdentifier;
import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;

/**
 * iSeM's reasoner: Pellet with concept contraction and abduction, and the probability of a concept,
 * the share of the registered services' concepts (their inputs' and outputs') that it subsumes.
 */
public class ISeMReasoner extends PelletReasoner {

	protected ServiceRegistry registry;

	protected ViewExtractor viewExtractor;

	public ISeMReasoner(ServiceRegistry registry, ViewExtractor viewExtractor) {
		super();
		this.registry = registry;
		this.viewExtractor = viewExtractor;
	}

	/** The concepts of the registered services' inputs and outputs. */
	protected Set<OWLClass> getRegisteredConcepts() throws InferenceException {
		Set<OWLClass> concepts = new HashSet<OWLClass>();
		try {
			for (URI service : registry.getServices()) {
				ServiceView view = registry.getViewOnService(service, viewExtractor);
				for (String type : new String[] { "input", "output" }) {
					for (ServiceComponent component : view.getComponents(type)) {
						concepts.add(owlClass(component.castTo(ConceptIdentifier.class).toURI()));
					}
				}
			}
		} catch (ViewGenerationException e) {
			throw new InferenceException(e);
		}
		return concepts;
	}

	protected OWLClass owlClass(URI concept) {
		OWLClass owlClass = this.owlFactory.getOWLClass(IRI.create(concept));
		if (!this.classifier.isDefined(owlClass)) {
			processClass(owlClass);
		}
		return owlClass;
	}

	/** Pellet itself (not the incremental classifier), for class expressions, with the changes so far. */
	protected com.clarkparsia.pellet.owlapiv3.PelletReasoner pellet() {
		this.classifier.getReasoner().flush();
		return this.classifier.getReasoner();
	}

	protected boolean subsumes(OWLClassExpression general, OWLClassExpression specific) {
		return pellet().isEntailed(this.owlFactory.getOWLSubClassOfAxiom(specific, general));
	}

	protected boolean satisfiable(OWLClassExpression concept) {
		return pellet().isSatisfiable(concept);
	}

	/**
	 * Contraction of C wrt D: what of C can be kept so that it is compatible with D; C itself when
	 * C and D are compatible, else its most specific superclass compatible with D; null when none is.
	 */
	public OWLClassExpression contract(URI conceptC, URI conceptD) throws InferenceException {
		OWLClass c = owlClass(conceptC);
		OWLClass d = owlClass(conceptD);
		if (satisfiable(this.owlFactory.getOWLObjectIntersectionOf(c, d))) {
			return c;
		}
		OWLClass kept = null;
		int depth = -1;
		for (OWLClass superClass : this.classifier.getSuperClasses(c, false).getFlattened()) {
			if (!superClass.isOWLThing() && satisfiable(this.owlFactory.getOWLObjectIntersectionOf(superClass, d))
					&& getDepth(superClass) > depth) {
				kept = superClass;
				depth = getDepth(superClass);
			}
		}
		return kept;
	}

	/**
	 * Abduction of what K lacks to be subsumed by D: C' = K when D subsumes K already, else K and D;
	 * null when they are incompatible.
	 */
	public OWLClassExpression abduce(OWLClassExpression conceptK, URI conceptD) throws InferenceException {
		OWLClass d = owlClass(conceptD);
		if (subsumes(d, conceptK)) {
			return conceptK;
		}
		OWLClassExpression cPrime = this.owlFactory.getOWLObjectIntersectionOf(conceptK, d);
		return satisfiable(cPrime) ? cPrime : null;
	}

	/** The share of the registered concepts that the concept subsumes. */
	public double getProbability(OWLClassExpression concept) throws InferenceException {
		Set<OWLClass> concepts = getRegisteredConcepts();
		if (concepts.isEmpty()) {
			return 0.0;
		}
		int subsumed = 0;
		for (OWLClass registered : concepts) {
			if (subsumes(concept, registered)) {
				subsumed++;
			}
		}
		return (double) subsumed / concepts.size();
	}

	public double getProbability(URI concept) throws InferenceException {
		return getProbability(owlClass(concept));
	}

	/** Less than the probability of any concept that subsumes a registered one. */
	public double getProbabilityLowerBound() throws InferenceException {
		return 1.0 / (getRegisteredConcepts().size() + 1);
	}

	/**
	 * The most specific named concepts (the deepest) that subsume both D and the expression.
	 */
	public Set<URI> getDirectCommonSubsumers(URI conceptD, OWLClassExpression concept) throws InferenceException {
		OWLClass d = owlClass(conceptD);
		Set<OWLClass> common = new HashSet<OWLClass>(this.classifier.getSuperClasses(d, false).getFlattened());
		common.add(d);
		common.addAll(this.classifier.getEquivalentClasses(d).getEntities());
		common.retainAll(pellet().getSuperClasses(concept, false).getFlattened());
		if (subsumes(d, concept)) {
			common.add(d);
		}
		Set<URI> dcs = new HashSet<URI>();
		int max = -1;
		for (OWLClass subsumer : common) {
			int depth = getDepth(subsumer);
			if (depth > max) {
				max = depth;
				dcs.clear();
			}
			if (depth == max) {
				dcs.add(subsumer.getIRI().toURI());
			}
		}
		return dcs;
	}
}
