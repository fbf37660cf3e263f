/*
 * Loads a set of OWL ontologies, each with its own OWL manager, and groups them by their imports
 * into DomainSubreasoner objects. The subreasoner list starts empty, so generateSubreasoners must
 * run before getSubreasoners, print or the findSubreasoner lookups return anything. A loaded
 * ontology that appears in another loaded ontology's imports closure gets no subreasoner of its
 * own; each remaining one is paired with its imports. The lookups scan the subreasoners in list
 * order and match a URI against the ontology IRIs in each one's related set.
 */
package evvevia;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * Loads domain ontologies and groups them into domain subreasoners
 */
public class DomainOntologyHandler {

    /**
     * Locations to load; duplicates collapse because this is a set.
     */
    private HashSet<URI> domainURIs;
    /**
     * Filled by generateSubreasoners, which appends without clearing, so a second call adds a
     * second group of subreasoners.
     */
    private ArrayList<DomainSubreasoner> subreasoners;

    /**
     * Default constructor
     */
    DomainOntologyHandler() {
        // Fills the location set with a fixed built-in list of ontology documents served from the
        // local host.
        domainURIs = new HashSet<URI>();
        domainURIs.add(URI.create("http://127.0.0.1/ontology/ActorDefault.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/ApothecaryOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/books.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/concept.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/core-plus-office.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/Country.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/EMAOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/EmergencyPhysicianOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/Expression.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/extendedCamera.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/finance_th_web.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/geographydataset.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/HealthInsuranceOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/HospitalPhysicianOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/HospitalReceptionOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/MedicalFlightCompanyOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/MedicalTransportCompanyOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/messemodul.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/Mid-level-ontology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/my_ontology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/NonMedicalFlightCompanyOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/NonMedicalTransportCompanyOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/ObjectList.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/om2-1.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/ontosem.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/order.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/PatientOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/PDDLExpression.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/portal.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/protons.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/protont.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/protonu.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/ShoppingCart.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/simplified_sumo.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/spatial_ontology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/SUMO.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/support.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/technical.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/time-entry.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/travel.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/TravelMessageOntology.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/Units.owl"));
        domainURIs.add(URI.create("http://127.0.0.1/ontology/univ-bench.owl"));

        subreasoners = new ArrayList<DomainSubreasoner>();
    }

    /**
     * Constructor
     *
     * @param domainURIs
     */
    DomainOntologyHandler(HashSet<URI> domainURIs) {
        // The caller's set is kept by reference, so later changes to it affect which ontologies a
        // later generateSubreasoners call loads.
        this.domainURIs = domainURIs;
        subreasoners = new ArrayList<DomainSubreasoner>();
    }

    /**
     * Loads each domain ontology with its imports closure and creates a subreasoner
     * for every ontology that is not imported by another loaded ontology.
     */
    public void generateSubreasoners() {
        // clusters maps each loaded ontology to its imports; keys collects the loaded ontologies
        // and values every ontology imported by any of them.
        HashMap<OWLOntology, Set<OWLOntology>> clusters = new HashMap<OWLOntology, Set<OWLOntology>>();
        HashSet<OWLOntology> keys = new HashSet<OWLOntology>();
        HashSet<OWLOntology> values = new HashSet<OWLOntology>();

        for (URI tbox : domainURIs) {
            try {
                // A separate manager per location keeps each imports closure independent of the
                // other loads.
                OWLOntologyManager clusterManager = OWLManager.createOWLOntologyManager();
                OWLOntology ontology = clusterManager.loadOntology(IRI.create(tbox));
                HashSet<OWLOntology> imports = new HashSet<OWLOntology>();
                imports.addAll(clusterManager.getImportsClosure(ontology));
                // The closure includes the ontology itself, so it is removed to leave only what it
                // imports.
                imports.remove(ontology);
                clusters.put(ontology, imports);
                keys.add(ontology);
                values.addAll(imports);
            } catch (OWLOntologyCreationException ex) {
                // A location that fails to load is logged and skipped, so it has no cluster and no
                // subreasoner.
                Logger.getLogger(DomainOntologyHandler.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        // Drops every loaded ontology that another one imports, so only top-level ontologies
        // become subreasoners; clusters is changed while keys is iterated, so the iteration is
        // unaffected. Example: if A imports B and both are listed, only A remains, with B in its
        // related set.
        Iterator<OWLOntology> it = keys.iterator();
        while (it.hasNext()) {
            OWLOntology key = (OWLOntology) it.next();
            if (values.contains(key))
                clusters.remove(key);
        }

        Set<OWLOntology> keySet = clusters.keySet();
        int counter = 0;
        for (OWLOntology onto : keySet) {
            counter++;
            // The cast relies on clusters holding the HashSets put in above.
            subreasoners.add(new DomainSubreasoner(onto, (HashSet<OWLOntology>) clusters.get(onto)));
        }

    }

    /**
     * @return Domain subreasoners
     */
    public ArrayList<DomainSubreasoner> getSubreasoners() {
        // Returns the live list, so changes by the caller show up here.
        return subreasoners;
    }

    /**
     * Prints the ontology and related ontologies of each subreasoner
     */
    public void print() {
        for (DomainSubreasoner s : subreasoners) {
            System.out.println(s.getOntology());
            System.out.println(s.getRelatedOntologies());
            System.out.println("---------");
        }
    }

    // finds the subreasoner whose related ontologies contain the given URI
    public DomainSubreasoner findSubreasoner(URI uri) {
        // Returns the first subreasoner in list order whose related ontologies include one with
        // this IRI; null when none matches or before subreasoners are generated.
        for (DomainSubreasoner subR : subreasoners) {
            HashSet<OWLOntology> temp = subR.getRelatedOntologies();
            for (OWLOntology onto : temp) {
                if (uri.equals(onto.getOntologyID().getOntologyIRI().toURI()))
                    return subR;
            }
        }
        return null;
    }

    // finds the subreasoner whose related ontologies contain both URIs
    public DomainSubreasoner findSubreasoner(URI uriA, URI uriB) {
        // Both URIs must match ontologies in the same subreasoner's related set; when uriA equals
        // uriB a single matching ontology satisfies both. Returns null if no subreasoner holds
        // both.
        for (DomainSubreasoner subR : subreasoners) {
            HashSet<OWLOntology> temp = subR.getRelatedOntologies();
            for (OWLOntology ontoA : temp) {
                if (uriA.equals(ontoA.getOntologyID().getOntologyIRI().toURI())) {
                    for (OWLOntology ontoB : temp) {
                        if (uriB.equals(ontoB.getOntologyID().getOntologyIRI().toURI()))
                            return subR;
                    }
                }
            }
        }

        return null;
    }

}
