/*
 * Implements the matchmaker plugin interface with the settings of Configuration_siblings_edge. The
 * constructor generates the domain subreasoners and one Matchmaking built from that configuration.
 * input parses an advertisement and keeps its object, and query matches one query against all
 * advertisements kept so far. input calls therefore have to come before query, which sees only the
 * advertisements already held in p_objects.
 */
package evvevia;

import de.dfki.sme2.IMatchmakerPlugin;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class OWLSSLR_siblings_edge implements IMatchmakerPlugin {

    Configuration_siblings_edge conf;
    HashSet<URI> domainOntologies;
    DomainOntologyHandler doh;
    TaxonomicalOntologyHandler toh;
    boolean flag;
    HashSet<X_Object> p_objects;
    X_Object q_object;
    Matchmaking m;
    /**
     * Queries and advertisements are parsed through separate OWL API managers and data factories.
     */
    OWLOntologyManager managerA;
    OWLOntologyManager managerQ;
    OWLDataFactory factoryA;
    OWLDataFactory factoryQ;

    public OWLSSLR_siblings_edge() {
        
        conf = new Configuration_siblings_edge();
        domainOntologies = new HashSet<URI>();

        toh = new TaxonomicalOntologyHandler(conf);

        doh = new DomainOntologyHandler();
        // Subreasoners are built once, at construction, before any advertisement arrives.
        doh.generateSubreasoners();

        m = new Matchmaking(doh, toh, conf.getMeasure(), conf.getSiblingThreshold(), conf.getHierarchyThreshold(), conf.getCotopicThreshold(), conf.getA(), conf.getB(), conf.getC(), conf.getWebServiceFilters(), conf.getTaxonomicalFilter());

        p_objects = new HashSet<X_Object>();

        flag = false;

        managerA = OWLManager.createOWLOntologyManager();
        factoryA = managerA.getOWLDataFactory();

        managerQ = OWLManager.createOWLOntologyManager();
        factoryQ = managerQ.getOWLDataFactory();
    }

    public void input(URL url) {

        try {
            Advertisement adv = new Advertisement(url.toURI(), conf, managerA, factoryA);

            domainOntologies.addAll(adv.getDomainImports());
            p_objects.add(adv.getP_Object());

        } catch (URISyntaxException ex) {
            // A URL that cannot become a URI is logged, and that advertisement is dropped.
            Logger.getLogger(OWLSSLR_siblings_edge.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Hashtable<URL, Vector<URL>> query(URL url) {
        try {
            Query q = new Query(url.toURI(), conf, managerQ, factoryQ);

            q_object = q.getQ_Object();

        } catch (URISyntaxException ex) {
            // An invalid query URL still gets an entry in the answer, mapped to an empty list.
            Logger.getLogger(OWLSSLR_siblings_edge.class.getName()).log(Level.SEVERE, null, ex);
            Hashtable<URL, Vector<URL>> empty = new Hashtable<URL, Vector<URL>>();
            empty.put(url, new Vector<URL>());
            return empty;
        }

        // q_object is overwritten on each query; the answer always has the query URL as its single
        // key.
        QueryResult result = m.start(p_objects, q_object);

        Vector<URL> results = result.getResults();

        Hashtable<URL, Vector<URL>> r = new Hashtable<URL, Vector<URL>>();
        r.put(url, results);

        return r;
    }
}
