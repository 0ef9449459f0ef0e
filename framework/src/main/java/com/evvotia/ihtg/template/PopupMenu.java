/*
 * Tracks which arrow key opens and which closes the popup: pageLoaded infers them from the menu's
 * shape and position, and menuOpenKey(int) sets them explicitly. menuSelection records the chosen
 * component after a short delay, and canClose reads that record.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.ui.MenuEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.TimerTask;

/**
 * HAVi PopupMenu.
 *
 */
public class PopupMenu extends BaseMenu {
	
	private static final long serialVersionUID = 1L;
	
	/** Key for showing the popup menu */
	private int menuOpenKey;
	/** Key for removing the popup menu */
	private int menuCloseKey;
	/** Current menu selection */
	protected volatile Component menuSelection;
	
	public PopupMenu(String name, Container parent) {
		super(name, parent);
	}
	
	public boolean canClose() {
		// True before any selection is recorded, or when the recorded component is a direct child
		// of this menu.
		return menuSelection == null || menuSelection.getParent() == this;
	}
	
	public int menuCloseKey() {
		return menuCloseKey;
	}
	
	public int menuOpenKey() {
		return menuOpenKey;
	}
	
	public void menuOpenKey(int key) {
		// the close key is the opposite direction of the open key
		menuOpenKey = key;
		// A key other than the four arrows leaves menuCloseKey unchanged.
		switch (key) {
		case KeyEvent.VK_LEFT:
			menuCloseKey = KeyEvent.VK_RIGHT;
			break;
		case KeyEvent.VK_UP:
			menuCloseKey = KeyEvent.VK_DOWN;
			break;
		case KeyEvent.VK_RIGHT:
			menuCloseKey = KeyEvent.VK_LEFT;
			break;
		case KeyEvent.VK_DOWN:
			menuCloseKey = KeyEvent.VK_UP;
			break;
		}
	}
	
	public void menuSelection(final MenuEvent event) {
		super.menuSelection(event);
		// The timer thread writes the field 100 ms later, hence volatile; until then canClose
		// still sees the previous selection.
		listener.getTimer().schedule(
				new TimerTask(){
					public void run(){
						menuSelection = event.getComponent();
					}
				},100);
	}
	
	protected void pageLoaded(DesignerFile page) {
		super.pageLoaded(page);
		// Wider than tall is a bar, opening DOWN at the top edge (y == 0) and UP elsewhere;
		// otherwise RIGHT at x == 0, LEFT elsewhere.
		if (getWidth() > getHeight()) {
			if (getY() == 0) {
				menuOpenKey = KeyEvent.VK_DOWN;
				menuCloseKey = KeyEvent.VK_UP;
			} else {
				menuOpenKey = KeyEvent.VK_UP;
				menuCloseKey = KeyEvent.VK_DOWN;				
			}
		} else {
			if (getX() == 0) {
				menuOpenKey = KeyEvent.VK_RIGHT;
				menuCloseKey = KeyEvent.VK_LEFT;
			} else {
				menuOpenKey = KeyEvent.VK_LEFT;
				menuCloseKey = KeyEvent.VK_RIGHT;				
			}
		}
	}
	
	public void requestFocus() {
		super.requestFocus();
	}

}
