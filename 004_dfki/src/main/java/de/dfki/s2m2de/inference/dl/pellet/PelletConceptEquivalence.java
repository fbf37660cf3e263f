/*
 * Decides concept equivalence with the Pellet IncrementalClassifier held by the owning
 * PelletReasoner. It compares the first URI with each later one and answers true only if every
 * pair is equivalent. Any class the classifier does not report as defined is first passed to
 * pellet.processClass.
 */
package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.dl.ConceptEquivalence;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.owlapi.reasoner.OWLReasonerRuntimeException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PelletConceptEquivalence extends ConceptEquivalence {
	
	protected IncrementalClassifier internalReasoner;
	protected PelletReasoner pellet;
	protected OWLDataFactory factory;	
	
	/**
	 * Reads pellet.classifier at once, so it must already be set; the data factory comes from that
	 * classifier's root ontology manager.
	 */
	protected PelletConceptEquivalence(PelletReasoner pellet) {
		super();		
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier; 
		this.factory = internalReasoner.getRootOntology().getOWLOntologyManager().getOWLDataFactory();		
	}
		
	@Override
	public boolean knowledgebaseEntails(List<URI> entities) throws InferenceException {

		try {
			Iterator<URI> iterator = entities.iterator();

			// An empty list makes next() throw NoSuchElementException, which is not wrapped; a
			// one-element list returns true.
			OWLClass firstConcept = factory.getOWLClass(IRI.create(iterator.next()));

			// Check if firstConcept is contained in the knowledge base
			if (!internalReasoner.isDefined(firstConcept)) 
				pellet.processClass(firstConcept);

			// Check if all supplied concepts are contained in the knowledge base
			// and are equivalent to firstConcept
			while (iterator.hasNext()) {
				OWLClass otherConcept = factory.getOWLClass(IRI.create(iterator.next()));

				// Check if otherConcept is contained in the knowledge base
				if (!internalReasoner.isDefined(otherConcept)) 
					pellet.processClass(otherConcept);

				// Returns at the first non-equivalent pair: for [A, B, C] with A and B not
				// equivalent, C is never converted or processed.
				if (!internalReasoner.isEquivalentClass(firstConcept, otherConcept)) 
					return false;
			}

			return true;
		}
		catch(OWLReasonerRuntimeException e) {
			throw new InferenceException(e);
		}
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("equivalent");
		elem.setAttribute("reasoner", "pellet");
				
		parentElem.appendChild(elem);		
	}
	
}
