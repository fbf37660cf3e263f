/*
 * Loads an OWL-S advertisement ontology by URI and turns its profile into an X_Object holding the
 * service name, input types and output types. The constructor sets conf, manager and factory
 * before loading, and loads before findDomainImports and createP_Object, both of which read the
 * ontology. If loading fails, the error is only logged: ontology stays null, while po and
 * domainImports stay empty rather than null.
 */
package evvevia;

import java.net.URI;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mindswap.pellet.utils.ATermUtils;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLImportsDeclaration;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;


public class Advertisement {
        
    static int counter = 0;
    OWLOntology ontology;
    Set<URI> domainImports;    
    Configuration conf; 
    OWLOntologyManager manager;
    OWLDataFactory factory;  
    X_Object po;
    private String name;

	public Advertisement(URI uri, Configuration conf,
			OWLOntologyManager manager, OWLDataFactory factory) {
		try {
			this.conf = conf;
			this.po = new X_Object();
			this.domainImports = new HashSet<URI>();
			this.manager = manager;
			this.factory = factory;
			this.ontology = manager.loadOntology(IRI.create(uri));
			findDomainImports();
			// The returned X_Object is discarded here because createP_Object also assigns it to
			// po.
			createP_Object();
		} catch (OWLOntologyCreationException ex) {
			Logger.getLogger(Advertisement.class.getName()).log(Level.SEVERE,
					null, ex);
		}
	}

    private void findDomainImports() {        
        Set<OWLImportsDeclaration> imports = ontology.getImportsDeclarations();               
        for (OWLImportsDeclaration imp : imports) {
            
            if (!conf.getOwls_repository().contains(imp.getURI())) {
                domainImports.add(imp.getURI());
            }
        }        
    }

    private X_Object createP_Object() {
        // These fixed OWL-S 1.1 IRIs must match the advertisement's vocabulary exactly, otherwise
        // the lookups below find nothing.
        OWLClass profile = factory.getOWLClass(IRI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#Profile"));
        OWLObjectProperty hasInput = factory.getOWLObjectProperty(IRI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#hasInput"));
        OWLObjectProperty hasOutput = factory.getOWLObjectProperty(IRI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#hasOutput"));
        OWLDataProperty parameterType = factory.getOWLDataProperty(IRI.create("http://www.daml.org/services/owl-s/1.1/Process.owl#parameterType"));
        OWLDataProperty serviceName = factory.getOWLDataProperty(IRI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#serviceName"));
        po = new X_Object();
        // Uses the first Profile individual the set yields. With none, next() throws
        // NoSuchElementException; with several, the choice depends on iteration order.
        OWLIndividual advertisement = profile.getIndividuals(ontology).iterator().next();
         
        Map<OWLObjectPropertyExpression, Set<OWLIndividual>> objectPropertyValues = advertisement.getObjectPropertyValues(ontology);
        po.setUri(ontology.getOntologyID().getOntologyIRI().toURI());
        Map<OWLDataPropertyExpression, Set<OWLLiteral>> dataPropertyValues = advertisement.getDataPropertyValues(ontology);
        // The profile needs a serviceName value: without one, get returns null and this line
        // throws NullPointerException. With several values, only the first literal is used.
        name = dataPropertyValues.get(serviceName).iterator().next().getLiteral();
        po.setServiceName(name);

        Set<OWLIndividual> inputs = objectPropertyValues.get(hasInput);
        // A profile without hasInput gives null here, so the loop is skipped and no inputs are
        // recorded.
        if (inputs != null) {
            for (OWLIndividual input : inputs) {
                Map<OWLDataPropertyExpression, Set<OWLLiteral>> inputDataValues = input.getDataPropertyValues(ontology);
                // Each input must carry a parameterType literal; its text is wrapped as a Pellet
                // ATerm through makeTermAppl before being stored.
                OWLLiteral paramType = inputDataValues.get(parameterType).iterator().next();
                po.setInput(ATermUtils.makeTermAppl(paramType.getLiteral()));
            }
        }
        Set<OWLIndividual> outputs = objectPropertyValues.get(hasOutput);
        if (outputs != null) {
            for (OWLIndividual output : outputs) {
                OWLLiteral paramType;
                Map<OWLDataPropertyExpression, Set<OWLLiteral>> outputDataValues = output.getDataPropertyValues(ontology);
                paramType = outputDataValues.get(parameterType).iterator().next();
                // Outputs follow the same rules as inputs: null means none, and each output needs
                // a parameterType.
                po.setOutput(ATermUtils.makeTermAppl(paramType.getLiteral()));
            }
        }
        return po;
    }    

    
    public X_Object getP_Object() {
        return po;
    }
    
    

    public Set<URI> getDomainImports() {
        return domainImports;
    }
    
    public void printDirectImports() {
        for (URI imp : domainImports) {            
            System.out.println(imp);
        }
    }
        
    public OWLOntology getOntology() {
        return ontology;
    }
    
    public void printAxioms() {
        for (OWLAxiom axiom : ontology.getAxioms()) {
            System.out.println(axiom);
        }
    }

}
