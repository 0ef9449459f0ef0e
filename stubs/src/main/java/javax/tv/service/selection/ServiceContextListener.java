/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service.selection;

public interface ServiceContextListener extends java.util.EventListener {
	void receiveServiceContextEvent(ServiceContextEvent event);
}
