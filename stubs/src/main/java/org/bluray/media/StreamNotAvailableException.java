/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.media;

public class StreamNotAvailableException extends Exception {
	public StreamNotAvailableException(String message) {
		super(message);
	}
}
