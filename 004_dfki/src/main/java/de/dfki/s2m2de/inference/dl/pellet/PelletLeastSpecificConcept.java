/*
 * Checks with the Pellet classifier whether the first URI names a direct subclass of the second:
 * knowledgebaseEntails(lscConcept, concept) looks for lscConcept among the direct subclasses of
 * concept. Undefined classes are first passed to pellet.processClass.
 */
package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.dl.LeastSpecificConcept;

import java.net.URI;
import java.util.Iterator;

import org.semanticweb.owlapi.reasoner.OWLReasonerRuntimeException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PelletLeastSpecificConcept extends LeastSpecificConcept {

	protected IncrementalClassifier internalReasoner;
	protected PelletReasoner pellet;
	protected OWLDataFactory factory;	
		
	/**
	 * pellet.classifier must be set before construction, because the factory comes from its root
	 * ontology.
	 */
	protected PelletLeastSpecificConcept(PelletReasoner pellet) {
		super();		
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier; 
		this.factory = internalReasoner.getRootOntology().getOWLOntologyManager().getOWLDataFactory();		
	}
	
	@Override
	public boolean knowledgebaseEntails(URI lscConcept, URI concept) throws InferenceException {
		try {
			OWLClass owlConcept = factory.getOWLClass(IRI.create(concept));
			OWLClass owlLscConcept = factory.getOWLClass(IRI.create(lscConcept));
			
			if (!internalReasoner.isDefined(owlConcept)) 
				pellet.processClass(owlConcept);
			if (!internalReasoner.isDefined(owlLscConcept)) 
				pellet.processClass(owlLscConcept);
				
			// Passing true selects direct subclasses only, flattened over their equivalence nodes;
			// with Dog under Mammal under Animal, (Mammal, Animal) is true but (Dog, Animal) is
			// false.
			Iterator i = 
					internalReasoner.getSubClasses(owlConcept, true).getFlattened().iterator();			
			
			while (i.hasNext()) {
				OWLClass subClass = (OWLClass) i.next();
				// Matches by URI equality with the original argument; if no direct subclass
				// matches, including when there are none, the loop ends and false is returned.
				if (subClass.getIRI().toURI().equals(lscConcept)) return true;				
			}
										
			return false;			
		}
		catch(OWLReasonerRuntimeException e) {
			throw new InferenceException(e);
		}
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("lsc");
		elem.setAttribute("reasoner", "pellet");				
		parentElem.appendChild(elem);				
	}
					
}
