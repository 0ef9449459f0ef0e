/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service;

import javax.tv.locator.Locator;

public interface Service {
	Locator getLocator();
}
