package org.beltavex.compiler.handler;

/**
 * 
 * Listener notified when a Result is updated.
 * 
 */
public interface ResultListener {
	/**
	 * Result has been updated,use this function to notify Listeners to update
	 * them.
	 * 
	 * @param result
	 *            result
	 */
	public void resultUpdated(Result result);
}
