/*
 * Filter that accepts only anonymous resources, so filterDrop removes blank-node classes from an
 * iteration.
 */
package app.ontology;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.iterator.Filter;

final class AnonymousFilter extends Filter {


	AnonymousFilter(final OntologyHierarchy jenaUtil) {

	}

	@Override
	public final boolean accept(final Object o) {
		return (((Resource) o).isAnon());
	}

}
