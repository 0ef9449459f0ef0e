/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

public class HInvalidLookException extends Exception {
	public HInvalidLookException() {
	}

	public HInvalidLookException(String message) {
		super(message);
	}
}
