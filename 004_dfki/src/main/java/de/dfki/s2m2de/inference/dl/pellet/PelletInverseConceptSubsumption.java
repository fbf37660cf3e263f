/*
 * Answers inverse subsumption with the Pellet classifier: knowledgebaseEntails(subsumedConcept,
 * concept) is true when subsumedConcept SubClassOf concept is entailed. The argument order is thus
 * the reverse of the subsumption check, and (Dog, Animal) holds if Dog is a subclass of Animal.
 * Undefined classes are first passed to pellet.processClass.
 */
package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.dl.InverseConceptSubsumption;

import java.net.URI;

import org.semanticweb.owlapi.reasoner.OWLReasonerRuntimeException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PelletInverseConceptSubsumption extends InverseConceptSubsumption {

	protected IncrementalClassifier internalReasoner;
	protected PelletReasoner pellet;
	protected OWLDataFactory factory;	
	
	/**
	 * Needs pellet.classifier already set, since the data factory is read from its root ontology
	 * here.
	 */
	protected PelletInverseConceptSubsumption(PelletReasoner pellet) {
		super();		
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier; 
		this.factory = internalReasoner.getRootOntology().getOWLOntologyManager().getOWLDataFactory();		
	}
	
	@Override
	public boolean knowledgebaseEntails(URI subsumedConcept, URI concept) throws InferenceException {
		try {
			OWLClass owlConcept = factory.getOWLClass(IRI.create(concept));
			OWLClass owlSubsumedConcept = factory.getOWLClass(IRI.create(subsumedConcept));
			
			if (!internalReasoner.isDefined(owlConcept)) 
				pellet.processClass(owlConcept);
			if (!internalReasoner.isDefined(owlSubsumedConcept)) 
				pellet.processClass(owlSubsumedConcept);
				
			// The axiom is built from the same two classes in the same order as in the subsumption
			// check; only the parameter order differs.
			return internalReasoner.isEntailed(factory.getOWLSubClassOfAxiom(owlSubsumedConcept, owlConcept));
			
		}
		catch(OWLReasonerRuntimeException e) {
			throw new InferenceException(e);
		}
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("inversesubsumes");
		elem.setAttribute("reasoner", "pellet");				
		parentElem.appendChild(elem);				
	}
}
