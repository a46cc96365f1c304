package cn.uc.gamesdk.bridge;

import java.util.LinkedList;

/**
 * Listens for JS to poll for Javascript commands to be executed.
 */
public class CallbackServer {
	/**
	 * Tag for class.
	 */
	private static final String TAG = "CallbackServer";
	/**
	 * The queue of commands to be sent to JavaScript.
	 */
	private LinkedList<String> javascriptQueue;
	/**
	 * Constructor.
	 */
	public CallbackServer() {
		this.javascriptQueue = new LinkedList<String>();
	}
	/**
	 * Get the next JavaScript statement.
	 * 
	 * @return The JavaScript statement that should be executed.
	 */
	public String getJavascript() {
		// Statements come out first in, first out, one per call, and null once empty. The lock
		// makes the size check and the removal a single step.
		synchronized (this) {
			//if size==0 return null
			return (this.javascriptQueue.size() == 0) ? null : this.javascriptQueue
					.remove(0);
		}
	}
	/**
	 * Get the number of JavaScript statements.
	 * 
	 * @return int
	 */
	public int getSize() {
		synchronized (this) {
			return this.javascriptQueue.size();
		}
	}
	/**
	 * Add a JavaScript statement to the list.
	 * 
	 * @param statement
	 */
	public void sendJavascript(String statement) {
		synchronized (this) {
			// Null statements are accepted, and on the way out they look the same as an empty
			// queue.
			this.javascriptQueue.add(statement);
		}
	}
}
