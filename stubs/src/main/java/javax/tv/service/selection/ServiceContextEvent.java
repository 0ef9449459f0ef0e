/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service.selection;

public class ServiceContextEvent extends java.util.EventObject {
	public ServiceContextEvent(ServiceContext source) {
		super(source);
	}

	public ServiceContext getServiceContext() {
		return (ServiceContext) getSource();
	}
}
