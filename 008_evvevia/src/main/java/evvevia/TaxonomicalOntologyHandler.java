package evvevia;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;

import java.net.URI;
import java.util.HashSet;

/**
 * Reasons over the service taxonomy: the OWL-S upper ontologies of the configuration's repository,
 * loaded and classified as the DomainSubreasoner does for domain ontologies
 */
public class TaxonomicalOntologyHandler {

    private DomainSubreasoner subreasoner;

    /**
     * The taxonomy is the subreasoner holding the first ontology of the repository (Profile.owl)
     *
     * @param conf
     */
    TaxonomicalOntologyHandler(Configuration conf) {
        DomainOntologyHandler handler = new DomainOntologyHandler(new HashSet<URI>(conf.getOwls_repository()));
        handler.generateSubreasoners();
        subreasoner = handler.findSubreasoner(conf.getOwls_repository().get(0));
    }

    public PelletReasoner getReasoner() {
        return subreasoner.getReasoner();
    }

    public double getMaxD() {
        return subreasoner.getMaxD();
    }
}
