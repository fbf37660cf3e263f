/*
 * Builds a local ontology on demand by copying the axioms that define a requested class out of the
 * document named by the class IRI without its fragment, following every class, property and
 * individual those axioms mention, and then reclassifying with an incremental classifier. The
 * public processClass records each finished class by URI, so a repeat call does nothing. The
 * private process methods call each other recursively and share one visited set per request, which
 * stops cycles. The depth and ancestor-distance queries walk the classifier's direct-superclass
 * hierarchy, so they only see classes already pulled in.
 */
package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.dl.DLReasoner;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.reasoner.OWLReasonerRuntimeException;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyChange;
import org.semanticweb.owlapi.model.OWLOntologyChangeException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class PelletReasoner extends DLReasoner {
	/**
	 * IRI given to the empty ontology created in the constructor, which receives every copied
	 * axiom and is the ontology the classifier is built on.
	 */
	public static final String LOCAL_ONTOLOGY_URI = "http://ontology-host.example/local/LocalOntology";
	
	protected OWLOntologyManager ontologyManager;
	protected OWLDataFactory owlFactory;
	protected OWLOntology localOntology = null;
	/**
	 * StructuralConceptSimilarity reads this field directly, so both classes query the same
	 * hierarchy.
	 */
	protected IncrementalClassifier classifier;
	
	/**
	 * Holds the URIs of classes whose import finished without an exception. Only the public
	 * processClass checks and fills it, so a class whose import failed can be requested again.
	 */
	protected Set<URI> processedClasses = new HashSet<URI>();
	
	
	public PelletReasoner() {
		super();
		
		this.ontologyManager = OWLManager.createOWLOntologyManager();
		
		try {
			// The classifier is bound to this one ontology here. Later axioms are added to that
			// same ontology, and processClass calls classify after each import.
			this.localOntology = this.ontologyManager.createOntology(IRI.create(LOCAL_ONTOLOGY_URI));
			this.classifier = new IncrementalClassifier(this.localOntology);
			
		} catch (OWLOntologyCreationException e) {
			// nothing
			
		} catch (OWLReasonerRuntimeException e) {
			// nothing
		}
		
		this.owlFactory = this.ontologyManager.getOWLDataFactory();
		
		
		// Each inherited capability slot gets an implementation from this package, constructed
		// with this reasoner.
		this.conceptEquivalence = new PelletConceptEquivalence(this);
		this.conceptSubsumption = new PelletConceptSubsumption(this);
		this.inverseConceptSubsumption = new PelletInverseConceptSubsumption(this);
		this.leastGenericConcept = new PelletLeastGenericConcept(this);
		this.leastSpecificConcept = new PelletLeastSpecificConcept(this);
		this.directCommonSubsumers = new PelletDirectCommonSubsumers(this);
	}
	
	
	public List<OWLOntologyChange> processClass(URI classUri) {
		OWLClass owlClass = this.owlFactory.getOWLClass(IRI.create(classUri));
		return this.processClass(owlClass);
	}
	
	
	public List<OWLOntologyChange> processClass(OWLClass owlClass) {
		// preconditions: class must not be processed
		if (this.processedClasses.contains(owlClass.getIRI().toURI())) {
			// A repeat request returns an empty list without loading or classifying again.
			return Collections.emptyList();
		}
		
		try {
			List<OWLOntologyChange> changes = new Vector<OWLOntologyChange>();
			// A class IRI such as base#Car is looked up in the document base. A document that
			// cannot be loaded ends in the OWLOntologyCreationException branch.
			OWLOntology onto = this.ontologyManager.loadOntology(IRI.create(
					this.removeFragment(owlClass.getIRI().toURI())));
			
			// Asserting the class as a subclass of Thing puts it into the local ontology even when
			// the source holds no axioms for it. The classifier then knows the class, and getDepth
			// can reach Thing from it.
			AddAxiom addStatement = new AddAxiom(this.localOntology, this.owlFactory.getOWLSubClassOfAxiom(owlClass, this.owlFactory.getOWLThing()));
			changes.addAll(this.ontologyManager.applyChange(addStatement));
			
			// A fresh visited set per request means cycle protection only lasts for this call, and
			// entities met in earlier requests are walked again.
			changes.addAll(this.processClass(owlClass, onto, new HashSet<OWLEntity>()));
			
			// Classification runs once, after all axioms for this request are in, not once per
			// axiom.
			this.classifier.classify();
			
			// The class is recorded only after classify succeeds, because each catch below returns
			// before this line.
			this.processedClasses.add(owlClass.getIRI().toURI());
			
			return changes;
			
		} catch (OWLOntologyCreationException e) {
			// Every failure yields an empty list, which callers cannot tell apart from the result
			// for an already processed class.
			return Collections.emptyList();
			
		} catch (OWLReasonerRuntimeException e) {
			return Collections.emptyList();
			
		} catch (OWLOntologyChangeException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Copies each axiom the source ontology holds for this class into the local ontology, then
	 * recurses into the classes, object properties, data properties and individuals named in it.
	 * The class is marked visited before its axioms are walked, so a cycle such as A mentioning B
	 * and B mentioning A stops at the second visit.
	 */
	@SuppressWarnings("unchecked")
	private List<OWLOntologyChange> processClass(OWLClass owlClass, OWLOntology ontology, Set<OWLEntity> processedItems) {
		// preconditions: class must not be processed
		if (processedItems.contains(owlClass)) {
			return Collections.emptyList();
		}
		
		try {
			List<OWLOntologyChange> changes = new Vector<OWLOntologyChange>();
			
			processedItems.add(owlClass);
			Set<OWLClassAxiom> definition = ontology.getAxioms(owlClass);
			for (OWLClassAxiom axiom : definition) {
				AddAxiom add = new AddAxiom(this.localOntology, axiom);
				changes.addAll(this.ontologyManager.applyChange(add));
				
				// set of referenced classes
				Set<OWLClass> owlClasses = axiom.getClassesInSignature();
				// Visited classes are filtered out here and again by the callee's own check.
				// Properties below rely on the callee's check alone.
				owlClasses.removeAll(processedItems);
				for (OWLClass otherOwlClass : owlClasses) {
					changes.addAll(this.processClass(otherOwlClass, ontology, processedItems));
				}
				
				// set of referenced object properties
				Set<OWLObjectProperty> owlProperties = axiom.getObjectPropertiesInSignature();
				for (OWLObjectProperty owlProperty : owlProperties) {
					changes.addAll(this.processObjectProperty(owlProperty, ontology, processedItems));
				}
				
				// set of referenced data properties
				Set<OWLDataProperty> dataProperties = axiom.getDataPropertiesInSignature();
				for (OWLDataProperty dataProperty : dataProperties) {
					changes.addAll(this.processDataProperty(dataProperty, ontology, processedItems));
				}
				
				// set of referenced individuals
				Set<? extends OWLIndividual> owlIndividuals =
					axiom.getIndividualsInSignature();
				owlIndividuals.removeAll(processedItems);
				for (OWLIndividual owlIndividual : owlIndividuals) {
					changes.addAll(this.processIndividual(owlIndividual, ontology, processedItems));
				}
			}
			
			return changes;
			
		} catch (OWLOntologyChangeException e) {
			// A failed change drops everything collected at this level and returns an empty list.
			// Additions applied before the failure are not undone here.
			return Collections.emptyList();
		}
	}
	
	/**
	 * Same walk as for classes, over the axioms describing an object property, such as its domain,
	 * range or sub-property axioms. These can pull in further classes and properties.
	 */
	private List<OWLOntologyChange> processObjectProperty(
			OWLObjectProperty owlProperty, OWLOntology ontology, Set<OWLEntity> processedItems) {
		// preconditions: property must not be processed
		if (processedItems.contains(owlProperty)) {
			return Collections.emptyList();
		}
		
		try {
			List<OWLOntologyChange> changes = new Vector<OWLOntologyChange>();
			
			processedItems.add(owlProperty);
			Set<OWLObjectPropertyAxiom> definition = ontology.getAxioms(owlProperty);
			for (OWLObjectPropertyAxiom axiom : definition) {
				AddAxiom add = new AddAxiom(this.localOntology, axiom);
				changes.addAll(this.ontologyManager.applyChange(add));
				
				// set of referenced classes
				Set<OWLClass> owlClasses = axiom.getClassesInSignature();
				owlClasses.removeAll(processedItems);
				for (OWLClass otherOwlClass : owlClasses) {
					changes.addAll(this.processClass(otherOwlClass, ontology, processedItems));
				}
				
				// set of referenced object properties
				Set<OWLObjectProperty> owlProperties = axiom.getObjectPropertiesInSignature();
				for (OWLObjectProperty otherOwlProperty : owlProperties) {
					changes.addAll(this.processObjectProperty(otherOwlProperty, ontology, processedItems));
				}
				
				// set of referenced data properties
				Set<OWLDataProperty> dataProperties = axiom.getDataPropertiesInSignature();
				for (OWLDataProperty dataProperty : dataProperties) {
					changes.addAll(this.processDataProperty(dataProperty, ontology, processedItems));
				}
				
				// set of referenced individuals
				@SuppressWarnings("unchecked")
				Set<? extends OWLIndividual> owlIndividuals =
					axiom.getIndividualsInSignature();
				owlIndividuals.removeAll(processedItems);
				for (OWLIndividual owlIndividual : owlIndividuals) {
					changes.addAll(this.processIndividual(owlIndividual, ontology, processedItems));
				}
			}
			
			return changes;
			
		} catch (OWLOntologyChangeException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Mirrors the object-property walk for data property axioms. Datatypes in the signature are
	 * not followed; none of the four walks follows them.
	 */
	private List<OWLOntologyChange> processDataProperty(
			OWLDataProperty owlProperty, OWLOntology ontology, Set<OWLEntity> processedItems) {
		// preconditions: property must not be processed
		if (processedItems.contains(owlProperty)) {
			return Collections.emptyList();
		}
		
		try {
			List<OWLOntologyChange> changes = new Vector<OWLOntologyChange>();
			
			processedItems.add(owlProperty);
			Set<OWLDataPropertyAxiom> definition = ontology.getAxioms(owlProperty);
			for (OWLDataPropertyAxiom axiom : definition) {
				AddAxiom add = new AddAxiom(this.localOntology, axiom);
				changes.addAll(this.ontologyManager.applyChange(add));
				
				// set of referenced classes
				Set<OWLClass> owlClasses = axiom.getClassesInSignature();
				owlClasses.removeAll(processedItems);
				for (OWLClass otherOwlClass : owlClasses) {
					changes.addAll(this.processClass(otherOwlClass, ontology, processedItems));
				}
				
				// set of referenced object properties
				Set<OWLObjectProperty> owlProperties = axiom.getObjectPropertiesInSignature();
				for (OWLObjectProperty otherOwlProperty : owlProperties) {
					changes.addAll(this.processObjectProperty(otherOwlProperty, ontology, processedItems));
				}
				
				// set of referenced data properties
				Set<OWLDataProperty> dataProperties = axiom.getDataPropertiesInSignature();
				for (OWLDataProperty dataProperty : dataProperties) {
					changes.addAll(this.processDataProperty(dataProperty, ontology, processedItems));
				}
				
				// set of referenced individuals
				@SuppressWarnings("unchecked")
				Set<? extends OWLIndividual> owlIndividuals =
					axiom.getIndividualsInSignature();
				owlIndividuals.removeAll(processedItems);
				for (OWLIndividual owlIndividual : owlIndividuals) {
					changes.addAll(this.processIndividual(owlIndividual, ontology, processedItems));
				}
			}
			
			return changes;
			
		} catch (OWLOntologyChangeException e) {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Mirrors the walk over an individual's axioms, such as its class and property assertions.
	 * This is how classes and other individuals are reached from instance data.
	 */
	private List<OWLOntologyChange> processIndividual(
			OWLIndividual owlIndividual, OWLOntology ontology, Set<OWLEntity> processedItems) {
		// preconditions: individual must not be processed
		if (processedItems.contains(owlIndividual)) {
			return Collections.emptyList();
		}
		
		try {
			List<OWLOntologyChange> changes = new Vector<OWLOntologyChange>();
			
			processedItems.add((OWLEntity) owlIndividual);
			Set<OWLIndividualAxiom> definition = ontology.getAxioms(owlIndividual);
			for (OWLIndividualAxiom axiom : definition) {
				AddAxiom add = new AddAxiom(this.localOntology, axiom);
				changes.addAll(this.ontologyManager.applyChange(add));
				
				// set of referenced classes
				Set<OWLClass> owlClasses = axiom.getClassesInSignature();
				owlClasses.removeAll(processedItems);
				for (OWLClass otherOwlClass : owlClasses) {
					changes.addAll(this.processClass(otherOwlClass, ontology, processedItems));
				}
				
				// set of referenced object properties
				Set<OWLObjectProperty> owlProperties = axiom.getObjectPropertiesInSignature();
				for (OWLObjectProperty owlProperty : owlProperties) {
					changes.addAll(this.processObjectProperty(owlProperty, ontology, processedItems));
				}
				
				// set of referenced data properties
				Set<OWLDataProperty> dataProperties = axiom.getDataPropertiesInSignature();
				for (OWLDataProperty dataProperty : dataProperties) {
					changes.addAll(this.processDataProperty(dataProperty, ontology, processedItems));
				}
				
				// set of referenced individuals
				@SuppressWarnings("unchecked")
				Set<? extends OWLIndividual> owlIndividuals =
					axiom.getIndividualsInSignature();
				owlIndividuals.removeAll(processedItems);
				for (OWLIndividual otherOwlIndividual : owlIndividuals) {
					changes.addAll(this.processIndividual(otherOwlIndividual, ontology, processedItems));
				}
			}
			
			return changes;
			
		} catch (OWLOntologyChangeException e) {
			return Collections.emptyList();
		}
	}
	
	
	/**
	 * Cuts the URI at its first '#' to get the document address. A URI without '#' comes back
	 * unchanged, and base#a#b also becomes base.
	 */
	protected final URI removeFragment(URI uri) {
		String uriString = uri.toString();
		int fragmentStart = uriString.indexOf('#');
		if (fragmentStart >= 0) {
			uriString = uriString.substring(0, fragmentStart);
		}
		return URI.create(uriString);
	}
	
	/**
	 * Computes shortest path from a concept to thing.
	 * @param owlClass The concept to compute distance for.
	 * @return Length of shortest path from concept to thing.
	 * @throws OWLReasonerRuntimeException
	 */
	protected int getDepth(OWLClass owlClass) throws OWLReasonerRuntimeException {
		// break recursion
		if (owlClass.equals(this.owlFactory.getOWLThing())) {
			return 0;
		}
		
		// Only direct superclasses are used. getFlattened merges the equivalence nodes, so every
		// class in each parent node is tried.
		Set<OWLClass> parents = 
				this.classifier.getSuperClasses(owlClass, true).getFlattened();
		
		// no direct parents (should not occur)
		if (parents.isEmpty()) {
			return 0;
		}
		
		// find shortest distance to thing
		int min = Integer.MAX_VALUE;
		// Worked case: for C under B under A under Thing, A gives 0+1=1, B gives 2 and C gives 3.
		// If C also had Thing as a parent, it would get min(2,0)+1=1.
		for (OWLClass parent : parents) {
			int depth = 0;
			
			// Thing is skipped rather than recursed into, since its depth is 0 anyway. No results
			// are cached, so shared ancestors are recomputed along every path.
			if (!parent.equals(this.owlFactory.getOWLThing())) {
				depth = getDepth(parent);
			}
			min = Math.min(min, depth);
		}
		
		// return shortest distance
		return min + 1;
	}
	
	/**
	 * Computes the shortest distance from a concept to thing.
	 * @param conceptUri URI of the concept to compute distance for.
	 * @return Length of shortest path from concept to thing.
	 * @throws OWLReasonerRuntimeException
	 */
	protected int getDepth(URI conceptUri) throws OWLReasonerRuntimeException {
		return this.getDepth(this.owlFactory.getOWLClass(IRI.create(conceptUri)));
	}
	
	/**
	 * Searches breadth-first upward from concept through direct superclasses and counts the
	 * subclass steps to ancestor. It returns 0 for the same or an equivalent class and
	 * Integer.MAX_VALUE when ancestor is never reached.
	 */
	protected int getDistanceToAncestor(OWLClass concept, OWLClass ancestor)
			throws OWLReasonerRuntimeException {
		// same concept
		if (concept.equals(ancestor)) {
			return 0;
		}
		
		// equivalent concept
		if (this.classifier.getEquivalentClasses(concept).contains(ancestor)) {
			return 0;
		}
		
		// queue containing potential ancestors
		LinkedList<OWLClass> list = new LinkedList<OWLClass>(
				
						this.classifier.getSuperClasses(concept, true).getFlattened());
		
		// list of distances to concept (corresponding to queue entries)
		LinkedList<Integer> distances = new LinkedList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			distances.add(1);
		}
		
		while (!list.isEmpty()) {
			// get and remove element at head of queue
			OWLClass current = list.pollFirst();
			
			// get and remove distance for head of potential ancestors queue
			int distance = distances.pollFirst();
			
			// Entries leave in order of distance, so the first match is a shortest path. For C
			// under B under A, B is polled at 1 and adds A at 2, then A is polled and 2 is
			// returned.
			if (current.equals(ancestor)) {
				return distance;
			}
			
			list.addAll(
					this.classifier.getSuperClasses(current, true).getFlattened());
			
			// add possible new queue entries
			for (int i = distances.size(); i < list.size(); i++) {
				distances.add(distance + 1);
			}
		}
		
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Computes the shortest distance from the first parameter concept to the
	 * ancestor second parameter.
	 * @param concept URI of the concept to compute distance for.
	 * @param ancestor URI of the ancestor to which the distance shall be computed.
	 * @return Length of shortest path from concept to ancestor.
	 * @throws OWLReasonerRuntimeException
	 */
	protected int getDistanceToAncestor(URI concept, URI ancestor)
			throws OWLReasonerRuntimeException {
		return this.getDistanceToAncestor(
				this.owlFactory.getOWLClass(IRI.create(concept)), this.owlFactory.getOWLClass(IRI.create(ancestor)));
	}
	
	public static void main(String[] args) {
	}
}
