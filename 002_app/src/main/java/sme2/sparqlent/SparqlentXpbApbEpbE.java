/*
 * Enables every indexing, class-expansion and search option but keeps collectAll off, so query
 * uses findExact.
 */
package sme2.sparqlent;

public class SparqlentXpbApbEpbE extends Sparqlent {

	@Override
	public final void configure()
	{
		this.exactEnabled = true;
		this.pluginEnabled = true;

		this.superClassesEnabled = true;
		this.subClassesEnabled = true;

		this.pluginSearchEnabled = true;
		this.subsumeSearchEnabled = true;

		this.collectAll = false;
	}

}
