/*
 * Filter accepting blank-node resources and owl:Nothing; collectSubClasses passes it to filterDrop
 * so neither appears among the returned subclass URIs.
 */
package app.ontology;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.iterator.Filter;
import com.hp.hpl.jena.vocabulary.OWL;

final class NonNothingFilter extends Filter {

	NonNothingFilter(final OntologyHierarchy jenaUtil){}

	@Override
	public final boolean accept(final Object o) {
		boolean result = false;

		if (((Resource) o).isAnon()){
			result = true;
		}
		else if (((Resource) o).getURI().equals(OWL.Nothing.getURI())) {
			result = true;
		}
		return result;
	}
}
