package evvevia;

import java.net.URI;

import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * A service request: read like an advertisement, it yields the query's X_Object
 */
public class Query extends Advertisement {

    public Query(URI uri, Configuration conf, OWLOntologyManager manager, OWLDataFactory factory) {
        super(uri, conf, manager, factory);
    }

    public X_Object getQ_Object() {
        return getP_Object();
    }
}
