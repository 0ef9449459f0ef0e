package com.evvotia.ihtg.template;

import com.evvotia.ihtg.ui.MenuEvent;

/**
 * A handler for menu commands
 *
 */
interface MenuCommandHandler {

	/**
	 * Called with the menu event that selected this command.
	 */
	public void run(MenuEvent event);
}
