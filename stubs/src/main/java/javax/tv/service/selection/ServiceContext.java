/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service.selection;

import javax.tv.service.Service;

public interface ServiceContext {
	void select(Service service);
	Service getService();
	void addListener(ServiceContextListener listener);
	void removeListener(ServiceContextListener listener);
}
