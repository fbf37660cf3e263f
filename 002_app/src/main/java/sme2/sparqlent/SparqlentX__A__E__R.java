/*
 * Turns every option off except collectAll, so query gathers findRelaxed results over a plain
 * index and AKB.
 */
package sme2.sparqlent;

public class SparqlentX__A__E__R extends Sparqlent {

	@Override
	public final void configure()
	{
		this.exactEnabled = false;
		this.pluginEnabled = false;

		this.superClassesEnabled = false;
		this.subClassesEnabled = false;

		this.pluginSearchEnabled = false;
		this.subsumeSearchEnabled = false;

		this.collectAll = true;
	}

}
