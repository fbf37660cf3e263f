/*
 * Contract for discovery that returns exact and relaxed result lists.
 */
package app.discovery;

import java.util.List;

public interface Discoverer {

	public abstract List findExact();

	public abstract List findRelaxed();
	
	

}
