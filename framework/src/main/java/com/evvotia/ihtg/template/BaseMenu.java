package com.evvotia.ihtg.template;

import com.evvotia.ihtg.ui.Menu;

import java.awt.Container;

public class BaseMenu extends Menu 
{
 	private static final long serialVersionUID = 1L;

 	/**
 	 * Null until setMenuListener is called, so subclasses check it before notifying.
 	 */
 	protected MainMenuListener listener;

	/**
	 * Creates a new menu.
	 * @param	name	the name
	 */
	public BaseMenu(String name)
	{
		super(name);
	}

	/**
	 * Creates a new menu.
	 * @param	name	the name
	 * @param	parent	the parent
	 */
	public BaseMenu(String name, Container parent)
	{
		super(name, parent);
	}

	/**
	 * Sets the menu listener.
	 * @param	listener the listener
	 */
	public void setMenuListener(MainMenuListener listener)
	{
		// Replaces any earlier listener; only one is held at a time.
		this.listener = listener;
	}
}
