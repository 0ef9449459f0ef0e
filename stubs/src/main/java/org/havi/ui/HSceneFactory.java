/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import bdjstub.Host;

public class HSceneFactory {
	private static final HSceneFactory instance = new HSceneFactory();

	public static HSceneFactory getInstance() {
		return instance;
	}

	public HScene getDefaultHScene() {
		return Host.current().scene;
	}
}
