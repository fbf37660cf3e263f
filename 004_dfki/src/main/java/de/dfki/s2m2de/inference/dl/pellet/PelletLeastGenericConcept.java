/*
 * Checks with the Pellet classifier whether the first URI names a direct superclass of the second:
 * knowledgebaseEntails(lgcConcept, concept) looks for lgcConcept among the direct superclasses of
 * concept. Undefined classes are first passed to pellet.processClass.
 */
package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.dl.LeastGenericConcept;

import java.net.URI;
import java.util.Iterator;

import org.semanticweb.owlapi.reasoner.OWLReasonerRuntimeException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PelletLeastGenericConcept extends LeastGenericConcept {

	protected IncrementalClassifier internalReasoner;
	protected PelletReasoner pellet;
	protected OWLDataFactory factory;	
	
	/**
	 * pellet.classifier must be set before construction, because the factory comes from its root
	 * ontology.
	 */
	protected PelletLeastGenericConcept(PelletReasoner pellet) {
		super();		
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier; 
		this.factory = internalReasoner.getRootOntology().getOWLOntologyManager().getOWLDataFactory();		
	}
	
	@Override
	public boolean knowledgebaseEntails(URI lgcConcept, URI concept) throws InferenceException {
		try {
			OWLClass owlConcept = factory.getOWLClass(IRI.create(concept));
			OWLClass owlLgcConcept = factory.getOWLClass(IRI.create(lgcConcept));
			
			if (!internalReasoner.isDefined(owlConcept)) 
				pellet.processClass(owlConcept);
			if (!internalReasoner.isDefined(owlLgcConcept)) 
				pellet.processClass(owlLgcConcept);
				
			// Passing true selects direct superclasses only, flattened over their equivalence
			// nodes; with Dog under Mammal under Animal, (Mammal, Dog) is true but (Animal, Dog)
			// is false.
			Iterator i = 
					internalReasoner.getSuperClasses(owlConcept, true).getFlattened().iterator();			
			
			while (i.hasNext()) {
				OWLClass superClass = (OWLClass) i.next();
				// Matches by URI equality with the original argument; if no direct superclass
				// matches, including when there are none, the loop ends and false is returned.
				if (superClass.getIRI().toURI().equals(lgcConcept)) return true;				
			}
										
			return false;			
		}
		catch(OWLReasonerRuntimeException e) {
			throw new InferenceException(e);
		}
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("lgc");
		elem.setAttribute("reasoner", "pellet");				
		parentElem.appendChild(elem);		
	}
		
}
