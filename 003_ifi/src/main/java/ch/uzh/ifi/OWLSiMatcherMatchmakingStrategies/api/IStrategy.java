package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api;

/**
 * Interface which offers to get the required information about the strategy
 * Also, if you want to implement your own strategy you must implement this interface
 */
public interface IStrategy {
	
	/**
	 * This method returns a short name for the strategy
	 * 
	 * @return String  The short name of the strategy
	 */
	public String getShortName();
	
	/**
	 * This method returns the complete name of the strategy
	 * 
	 * @return String  The full name of the strategy
	 */
	public String getName();
	
	
	/**
	 * This method returns the strategy
	 * 
	 * @return String  The code / description of the strategy
	 */
	public String getStrategy();
	
}
