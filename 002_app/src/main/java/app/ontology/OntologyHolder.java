/*
 * Holds the single OntologyHierarchy, built when this class first initializes.
 */
package app.ontology;

final class OntologyHolder {

	static final OntologyHierarchy instance = new OntologyHierarchy();

	private OntologyHolder() {}
}
