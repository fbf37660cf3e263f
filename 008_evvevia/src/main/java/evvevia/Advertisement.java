package evvevia;

import java.net.URI;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mindswap.pellet.utils.ATermUtils;
import org.semanticweb.owl.model.AxiomType;
import org.semanticweb.owl.model.OWLAxiom;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLConstant;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLDataPropertyExpression;
import org.semanticweb.owl.model.OWLImportsDeclaration;
import org.semanticweb.owl.model.OWLIndividual;
import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyCreationException;
import org.semanticweb.owl.model.OWLOntologyManager;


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
			this.ontology = manager.loadOntology(uri);
			findDomainImports();
			createP_Object();
		} catch (OWLOntologyCreationException ex) {
			Logger.getLogger(Advertisement.class.getName()).log(Level.SEVERE,
					null, ex);
		}
	}

    private void findDomainImports() {        
        Set<OWLImportsDeclaration> imports = ontology.getAxioms(AxiomType.IMPORTS_DECLARATION);               
        for (OWLImportsDeclaration imp : imports) {
            
            if (!conf.getOwls_repository().contains(imp.getImportedOntologyURI())) {
                domainImports.add(imp.getImportedOntologyURI());
            }
        }        
    }

    private X_Object createP_Object() {
        OWLClass profile = factory.getOWLClass(URI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#Profile"));
        OWLObjectProperty hasInput = factory.getOWLObjectProperty(URI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#hasInput"));
        OWLObjectProperty hasOutput = factory.getOWLObjectProperty(URI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#hasOutput"));
        OWLDataProperty parameterType = factory.getOWLDataProperty(URI.create("http://www.daml.org/services/owl-s/1.1/Process.owl#parameterType"));
        OWLDataProperty serviceName = factory.getOWLDataProperty(URI.create("http://www.daml.org/services/owl-s/1.1/Profile.owl#serviceName"));
        po = new X_Object();
        OWLIndividual advertisement = profile.getIndividuals(ontology).iterator().next();
         
        Map<OWLObjectPropertyExpression, Set<OWLIndividual>> objectPropertyValues = advertisement.getObjectPropertyValues(ontology);
        po.setUri(ontology.getURI());
        Map<OWLDataPropertyExpression, Set<OWLConstant>> dataPropertyValues = advertisement.getDataPropertyValues(ontology);
        name = dataPropertyValues.get(serviceName).iterator().next().getLiteral();
        po.setServiceName(name);

        Set<OWLIndividual> inputs = objectPropertyValues.get(hasInput);
        if (inputs != null) {
            for (OWLIndividual input : inputs) {
                Map<OWLDataPropertyExpression, Set<OWLConstant>> inputDataValues = input.getDataPropertyValues(ontology);
                OWLConstant paramType = inputDataValues.get(parameterType).iterator().next();
                po.setInput(ATermUtils.makeTermAppl(paramType.getLiteral()));
            }
        }
        Set<OWLIndividual> outputs = objectPropertyValues.get(hasOutput);
        if (outputs != null) {
            for (OWLIndividual output : outputs) {
                OWLConstant paramType;
                Map<OWLDataPropertyExpression, Set<OWLConstant>> outputDataValues = output.getDataPropertyValues(ontology);
                paramType = outputDataValues.get(parameterType).iterator().next();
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
