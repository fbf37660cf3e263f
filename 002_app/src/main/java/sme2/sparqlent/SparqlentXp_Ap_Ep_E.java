/*
 * Enables exact indexing, superclass typing and plug-in search, leaves the others off, and
 * collects findExact results.
 */
package sme2.sparqlent;

public class SparqlentXp_Ap_Ep_E extends Sparqlent {

	@Override
	public final void configure()
	{
		this.exactEnabled = true;
		this.pluginEnabled = false;

		this.superClassesEnabled = true;
		this.subClassesEnabled = false;

		this.pluginSearchEnabled = true;
		this.subsumeSearchEnabled = false;

		this.collectAll = false;
	}

}
