/*
 * Builds a Pellet reasoner over one domain ontology and measures how deep its class hierarchy
 * goes. The constructor sets global Pellet options and loads the ontology again by its IRI into a
 * new OWL API manager. It then attaches a reasoner that listens for changes, classifies, and stops
 * the JVM when the ontology is inconsistent. Only after classification does determineMaxD walk the
 * taxonomy; getMaxD turns that depth into a bound.
 */
package evvevia;

import aterm.ATermAppl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mindswap.pellet.KnowledgeBase;
import org.mindswap.pellet.PelletOptions;
import org.mindswap.pellet.utils.ATermUtils;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;
import com.clarkparsia.pellet.owlapiv3.PelletReasonerFactory;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class DomainSubreasoner {

    private OWLOntologyManager manager;
    private OWLDataFactory factory;
    private PelletReasoner reasoner;
    private KnowledgeBase kb;
    HashSet<OWLOntology> relatedOntologies;
    /**
     * Count of taxonomy levels below TOP, set by determineMaxD; it stays 0 when TOP has no named
     * subclasses.
     */
    double maxD;
    private OWLOntology ontology;

    DomainSubreasoner(OWLOntology ontology, HashSet<OWLOntology> imports) {

        try {
            // PelletOptions fields are static, so these settings reach every Pellet reasoner later
            // created in the same JVM, not just this one.
            PelletOptions.USE_COMPLETION_QUEUE = true;
            PelletOptions.USE_INCREMENTAL_CONSISTENCY = true;
            PelletOptions.USE_SMART_RESTORE = false;

            maxD = 0;

            relatedOntologies = new HashSet<OWLOntology>();
            relatedOntologies.add(ontology);
            relatedOntologies.addAll(imports);

            /**
             * Obtains a manager from the factory
             */
            manager = OWLManager.createOWLOntologyManager();
            /**
             * Obtains a data factory from the manager.
             */
            factory = manager.getOWLDataFactory();
            /**
             * Gets Pellet reasoner interface
             */
            this.ontology = manager.loadOntology(ontology.getOntologyID().getOntologyIRI());

            // The reasoner works on the instance loaded by IRI into this object's own manager, not
            // on the one passed in; listening to that manager keeps it in step with edits made
            // through it.
            reasoner = PelletReasonerFactory.getInstance().createReasoner(this.ontology);
            manager.addOntologyChangeListener(reasoner);

            kb = reasoner.getKB();

            // initial reasoning
            kb.classify(); // driving classification

            // The taxonomy is read by determineMaxD only after classify; an inconsistent ontology
            // ends the whole process with status 1.
            if (!kb.isConsistent()) {
                System.out.println("The ontology is inconsistent!");
                System.exit(1);
            }

            determineMaxD();

        } catch (OWLOntologyCreationException ex) {
            // On a load failure the error is only logged and the constructor still returns, with
            // the reasoner and knowledge base left unset.
            Logger.getLogger(DomainSubreasoner.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public PelletReasoner getReasoner() {
        return reasoner;
    }

    public HashSet<OWLOntology> getRelatedOntologies() {
        return relatedOntologies;
    }

    public double getMaxD() {
        // Example: TOP > A > B gives maxD = 2 and a result of 3, while a hierarchy with no named
        // classes gives -1.
        return (2 * maxD) - 1;
    }

    // Counts the taxonomy levels below TOP, walking down level by level and ignoring BOTTOM
    private void determineMaxD() {
        maxD = 0;

        HashSet<ATermAppl> levelClasses = new HashSet<ATermAppl>();
        HashSet<ATermAppl> subClasses = new HashSet<ATermAppl>();

        levelClasses.add(ATermUtils.TOP);

        // After k passes levelClasses holds the classes k direct-subclass steps below TOP, so a
        // class with parents at different depths appears on several levels and maxD becomes the
        // longest downward chain.
        while (!levelClasses.isEmpty()) {
            for (ATermAppl aTermAppl : levelClasses) {
                subClasses.addAll(kb.getTaxonomy().getFlattenedSubs(aTermAppl, true));
            }
            HashSet<ATermAppl> temp = new HashSet<ATermAppl>();
            for (Iterator it = subClasses.iterator(); it.hasNext();) {
                ATermAppl aTermAppl = (ATermAppl) it.next();
                // Removing BOTTOM is what ends the loop, because a level whose only subclass is
                // BOTTOM then yields an empty set.
                if (aTermAppl.equals(ATermUtils.BOTTOM)) {
                    it.remove();
                }
            }
            
            if (!subClasses.isEmpty()){
                maxD++;
                temp.addAll(subClasses);
            }
            
            levelClasses.clear();
            levelClasses.addAll(subClasses);
            subClasses.clear();
        }

    }

    public OWLOntologyManager getManager() {
        return manager;
    }

    public OWLDataFactory getFactory() {
        return factory;
    }

    public OWLOntology getOntology() {
        return ontology;
    }

}
