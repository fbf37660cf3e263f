package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.dl.LeastGenericConcept;

import java.net.URI;
import java.util.Iterator;

import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PelletLeastGenericConcept extends LeastGenericConcept {

	protected IncrementalClassifier internalReasoner;
	protected PelletReasoner pellet;
	protected OWLDataFactory factory;	
	
	protected PelletLeastGenericConcept(PelletReasoner pellet) {
		super();		
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier; 
		this.factory = internalReasoner.getReasoner().getManager().getOWLDataFactory();		
	}
	
	@Override
	public boolean knowledgebaseEntails(URI lgcConcept, URI concept) throws InferenceException {
		try {
			OWLClass owlConcept = factory.getOWLClass(concept);
			OWLClass owlLgcConcept = factory.getOWLClass(lgcConcept);
			
			if (!internalReasoner.isDefined(owlConcept)) 
				pellet.processClass(owlConcept);
			if (!internalReasoner.isDefined(owlLgcConcept)) 
				pellet.processClass(owlLgcConcept);
				
			Iterator i = OWLReasonerAdapter.flattenSetOfSets(
					internalReasoner.getSuperClasses(owlConcept)).iterator();			
			
			while (i.hasNext()) {
				OWLClass superClass = (OWLClass) i.next();
				if (superClass.getURI().equals(lgcConcept)) return true;				
			}
										
			return false;			
		}
		catch(OWLReasonerException e) {
			throw new InferenceException(e);
		}
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("lgc");
		elem.setAttribute("reasoner", "pellet");				
		parentElem.appendChild(elem);		
	}
		
}
