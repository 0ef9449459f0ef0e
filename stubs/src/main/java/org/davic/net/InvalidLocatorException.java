/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.davic.net;

public class InvalidLocatorException extends Exception {
	public InvalidLocatorException(String message) {
		super(message);
	}
}
