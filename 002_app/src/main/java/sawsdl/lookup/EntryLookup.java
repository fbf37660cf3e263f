package sawsdl.lookup;

import sawsdl.entry.ServiceEntry;
import sparql.goal.AbstractAskQuery;

import java.util.List;

/**
 * @goal semantic Web Service registry
 * @pupose: find Web Service entry specification
 */

public interface EntryLookup {
	/**
	 * Finds one entry by its URI; findEntries returns its matches as a raw List.
	 */
	public abstract ServiceEntry lookupEntry(String entryUri);
	// find matching registry entries.
	public abstract List findEntries(AbstractAskQuery goal);
}
