/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public interface ControllerListener {
	void controllerUpdate(ControllerEvent event);
}
