package org.beltavex.compiler.handler;

/**
 * This class is a Thread which waits once it is started.
 * setResult stores the result and notifies the listener.
 * 
 */
public class Result extends Thread {
	/**
	 * Result listener.
	 */
	private ResultListener listener;

	/**
	 * result StringBuffer.
	 */
	private StringBuffer sb;

	/**
	 * set ResultListener.
	 * 
	 * @param listener
	 *            the listener whos resoponsible for this result.
	 */
	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * set result.
	 * 
	 * @param sb
	 *            StringBuffer the result.
	 */
	public void setResult(StringBuffer sb) {
		this.sb = sb;
		// Without a listener the result is only stored. The listener runs on the thread that calls
		// setResult.
		if (listener != null) {
			listener.resultUpdated(this);
		}
	}

	/**
	 * get result.
	 * 
	 * @return sb StringBuffer,the result.
	 */
	public StringBuffer getResult() {
		return sb;
	}

	/**
	 * Wait until notified.
	 */
	public void run() {
		// run blocks until another thread calls notify on this object. setResult calls only the
		// listener and never notify.
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
