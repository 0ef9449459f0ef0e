/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import bdjstub.Host;

public class ServiceContextFactory {
	private static final ServiceContextFactory instance = new ServiceContextFactory();

	public static ServiceContextFactory getInstance() {
		return instance;
	}

	/** The player has one service context: the one that plays the disc's titles. */
	public ServiceContext getServiceContext(XletContext context) {
		return Host.current().serviceContext;
	}
}
