package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.BaseMenu;
import com.evvotia.ihtg.template.BookmarkList;
import com.evvotia.ihtg.template.VideoPlayer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import org.dvb.event.UserEvent;
import org.havi.ui.HComponent;
import org.havi.ui.event.HActionEvent;

/**
 * Carousel for menu pages.  This class defines the method
 * overrides that are required to handle the secondary menu page
 * (i.e. Settings).
 *
 */
public class MainMenuCarousel extends MenuCarousel
{

private static final long serialVersionUID = 1L;
private static final boolean isLocalDebug = false;
private static Log log = Log.Logger;

/** Popup menu containing sub-menu items. */
private MenuPopup popupMenu;

/**
 * Carousel item whose submenu is named Constant.DefaultSubmenu. After load it falls back to the
 * last item. The left and right edge keys fire it.
 */
private MenuItem defaultMenuItem;

/**
 * Constructor method.  Creates an empty MenuCarousel with no items.
 *
 * @param name Menu name.
 * @param parent Parent container.
 */
public MainMenuCarousel(String name, Container parent)
{
	super(name, parent);
	if (isLocalDebug) log.logTrace("MainMenuCarousel.MainMenuCarousel("+ name +")");
}

/**
 * Adds page item to menu.
 *
 * @param item Component to add.
 */
protected void addPageItem(HComponent item)
{
	if (isLocalDebug)
		log.logTrace("MainMenuCarousel.addPageItem("
						+ (item == null ? "null" : item.getName()) + ")");

	// Added first, so the item already belongs to the carousel when it becomes the default.
	super.addPageItem(item);

	if (Constant.DefaultSubmenu != null && item instanceof MenuItem)
	{
		MenuItem menuItem = (MenuItem) item;

		if (menuItem.hasMenuItems()
					&& Constant.DefaultSubmenu.equals(menuItem.getMenuItems().getName()))
		{
			defaultMenuItem = menuItem;
		}
	}
}

/**
 * Close the settings menu and associated submenus.
 *
 */
public void closeSettings()
{
	if (isLocalDebug) log.logTrace("MainMenuCarousel.closeSettings()");

	// The popup is reset to the first carousel item before closing. A popup page must have been
	// found in load.
	popupMenu.setMenuItem((MenuItem) getMenuItem(0));
	popupMenu.closeMenu();
}

/**
 * Creates a new menu.
 *
 * @param pageName Menu page name.
 * @param file Designer file containing menu page information.
 *
 * @throws IHTGException when an error occurs.
 */
protected Menu createMenu(String pageName, DesignerFile file) throws IHTGException
{
	log.logTrace("createMenu(" + pageName + ")");

	PopupMenu menu = null;

	// Pages ending in "Menu" never become popup submenus.
	if (pageName.endsWith("Menu"))
		return null;

	if (!file.containsPage(pageName))
	{
		// A missing page may exist as numbered copies, e.g. "Audio" is looked up as "Audio_1".
		String menuName = pageName + "_1";

		if (!file.containsPage(menuName))
		{
			if (isLocalDebug)
			{
				log.logTrace("MainMenuCarousel.createMenu("
							+ pageName + ") == Invalid page name");
			}

			return null;
		}

		pageName = menuName;
	}

	if (popupMenu != null)
	{
		// Have only one menu for all pages...
		menu = (PopupMenu) popupMenu.findMenu(pageName);

		if (menu == null)
		{
			menu = (PopupMenu) createMenu(pageName, (Container) null);
			menu.load(file);

			// Added before the recursive calls below, so a page reached again is found by findMenu
			// and not rebuilt.
			popupMenu.addMenu(menu);

			if (pageName.endsWith("_1"))
			{
				String theRest = pageName.substring(0, pageName.length()-2);

				// Builds the other numbered copies until a number is missing. dupeCount is
				// pre-incremented, so _2 is checked first, e.g. with _1 to _3 present, _2 and _3
				// are built.
				for (int dupeCount = 1;
					file.containsPage(theRest + '_' + (++dupeCount));)
				{
					createMenu((theRest + '_' + dupeCount), file);
				}
			}

			for (int index = 0; index < menu.getMenuItemCount(); index++)
			{
				MenuItem item = (MenuItem) menu.getMenuItem(index);
				String name = item.getName();

				// Items named "page<X>" pull in page X too, e.g. "pageSetup" builds "Setup".
				if (name.startsWith("page"))
				{
					name = name.substring(4);
					createMenu(name, file);
				}
			}
		}
		else
		{
			// An already built menu is returned as it is, without setting its listener again.
			return menu;
		}
	}
	else
	{
		// Without a popup, each menu is created in the parent container and reports to this
		// carousel.
		menu = (PopupMenu) createMenu(pageName, getParent());
		menu.load(file);
		menu.addMenuListener(this);
	}

	if (menu instanceof BaseMenu)
	{
		((BaseMenu) menu).setMenuListener(listener);
	}

	return menu;
}

/**
 * Creates a new menu.
 *
 * @param pageName Menu page name.
 * @param parent Parent container.
 *
 * @return New menu w/ specified name and parent.
 */
protected Menu createMenu(String pageName, Container parent)
{
	if (isLocalDebug) log.logTrace("MainMenuCarousel.createMenu(" + pageName + ")");

	Menu menu = null;

	// Names match case-insensitively. Unlisted names get a plain PopupMenu.
	if ("Scenes".equalsIgnoreCase(pageName))
	{
		menu = new ChapterMenu(pageName, parent);
	}
	else if ("Bookmarks".equalsIgnoreCase(pageName))
	{
		menu = new CenteredBookmarkMenu(pageName, parent);
	}
	else if ("Episodes".equalsIgnoreCase(pageName))
	{
		menu = new EpisodesMenu(pageName, parent);
	}
	else
	{
		menu = new PopupMenu(pageName, parent);
	}

	return menu;
}

/**
 * Finds menu or menu item within current menu structure, searching
 * the popup menu first.
 *
 * @param name Menu or menu item name.
 * @param shortCut Menu item shortcut.
 *
 * @return Component that matches search criteria.
 */
public Component findMenuItem(String name, boolean shortCut)
{
	if (isLocalDebug)
	{
		log.logTrace("MainMenuCarousel.findMenuItem("
						+ name + ", "
						+ shortCut + ")");
	}

	// The popup is searched first with the caller's shortcut flag. The carousel fallback always
	// searches without shortcuts.
	Component item = (popupMenu == null) ? null : popupMenu.findMenuItem(name, shortCut);

	if (item == null)
	{
		item = super.findMenuItem(name, false);
	}

	return item;
}

/**
 * Returns menu open state.
 *
 * @return True when the menu is open.
 */
public boolean isOpen()
{
	// Counts as open when either the popup or the carousel itself is open.
	boolean open = (popupMenu != null && popupMenu.isOpen()) || super.isOpen();

	if (isLocalDebug)  log.logTrace("MainMenuCarousel.isOpen() == " + open);

	return open;
}

/**
 * Load menu information from a designer file.
 *
 * @param pageName Menu page name.
 * @param file Designer file containing menu page information.
 *
 * @throws IHTGException when an error occurs.
 */
public void load(String pageName, DesignerFile file) throws IHTGException
{
	if (isLocalDebug) log.logTrace("MainMenuCarousel.load(" + pageName + ")");

	if (popupMenu == null)
	{
		// Looks for "<page>Popup" first, then a shared "MenuPopup". With neither, popupMenu stays
		// null.
		String thePage = pageName + "Popup";

		if (!file.containsPage(thePage))
			thePage = "MenuPopup";

		if (file.containsPage(thePage))
		{
			popupMenu = new MenuPopup(thePage, getParent());
			popupMenu.addMenuListener(this);
			popupMenu.load(file);
		}
	}
	else
	{
		if (isLocalDebug)
		{
			log.logTrace("MainMenuCarousel.load(" + pageName
						+"): PopupMenu already initialized!");
		}
	}

	// popupMenu is set up first, because createMenu adds submenus to the popup only when it
	// already exists.
	super.load(pageName, file);

	if (Constant.DefaultSubmenu != null && defaultMenuItem == null)
	{
		defaultMenuItem = (MenuItem) getMenuItem(getMenuItemCount() - 1);
	}
}

/**
 * Loads bookmarks from the specified file into the popup bookmark menu.
 *
 * @param fileName Name of the bookmarks file.
 *
 * @return Reference to a list containing bookmarks from the file.
 */
public BookmarkList loadBookmarks(String fileName)
{
	log.logTrace("loadBookmarks{" + fileName + ")");

	BookmarkList list = null;

	// Requires the popup. Returns null when the popup has no Bookmarks component.
	int index = popupMenu.findComponent("Bookmarks");

	if (index >= 0)
	{
		try
		{
			// Assigned before loading, so after any failure below the list is still returned as
			// far as it loaded.
			list = new BookmarkList();
			list.loadBookmarks(fileName);

			CenteredBookmarkMenu menu =
					(CenteredBookmarkMenu) popupMenu.getComponent(index);

			menu.loadBookmarks(list);
		}
		catch (Exception e)
		{
			if (isLocalDebug)
				log.logTrace("MainMenuCarousel.loadBookmarks(): Unable to load " + fileName);
		}
	}

	return list;
}

/**
 * Menu command callback.
 *
 * @param event Menu event that triggered the callback.
 */
public void menuCommand(MenuEvent event)
{
	log.logTrace("menuCommand (" + event.getSource() + ")");

	// Handled here only while this carousel is current and the source is a menu item. Everything
	// else goes to the parent class.
	if (currentMenu == this && event.getSource() instanceof MenuItem)
	{
		MenuItem item = (MenuItem) event.getSource();

		if (item.hasMenuItems())
		{
			boolean showItem = true;

			if ("Scenes".equals(item.getName()))
			{
				// E.g. a chapter number of 2 searches for "Chapter 3".
				int chapter = VideoPlayer.getInstance().getChapterNumber() + 1;

				log.logTrace("Searching for chapter " + chapter);

				// Only beyond chapter 1 does the popup jump straight to the current scene.
				if (chapter > 1)
				{
					Component sceneItem =
						popupMenu.findMenuItem("Chapter " + chapter, true);

					if (sceneItem != null)
					{
						// A non-null result means selectItem already showed the popup, so it is
						// not shown again.
						showItem = (selectItem(sceneItem) == null);
					}
				}
			}

			if (showItem)
			{
				// The item is made switchable, with the actioned bit set, while its submenu shows.
				item.resetSwitchableState(true);
				popupMenu.showMenuItem(item);
				popupMenu.showMenu(true);
			}
		}
		else
		{
			super.menuCommand(event); // No action, pass to parent
		}
	}
	else
	{
		super.menuCommand(event);
	}

	return;
}

/**
 * Removes all components from this container.
 */
public void removeAll()
{
	if (isLocalDebug)
	{
		log.logTrace("MainMenuCarousel.removeAll()");
	}

	super.removeAll();

	// The popup lives in the parent container, so it is removed from there too.
	getParent().remove(popupMenu);
	popupMenu = null;
}

/**
 * Overridden to support sub-menu display.
 *
 * @param item Menu or menu item selected.
 *
 * @return Component containing menu selected, null if none found.
 */
protected Component selectItem(Component item)
{
	log.logTrace(getName() + ".selectItem("
					+ item.getName() + ")");

	Component menuItem = popupMenu.selectItem(item);

	if (menuItem != null)
	{
		String name = menuItem.getName();
		// Numbered copies map back to their carousel item, e.g. "Audio_2" to "Audio".
		String[] itemNames = SmartMatch.split(name, '_');

		if (itemNames.length > 1)
			name = itemNames[0];

		menuItem = findMenuItem(name, false);

		((MenuItem) menuItem).resetSwitchableState(true);
		setSelectedItem((MenuItem) menuItem);

		popupMenu.setMenuItem((MenuItem) menuItem);
		popupMenu.showMenu(true);

		targetPer = 1.0f;
		setVisible(true);

		// Returns the popup, not the item, when the popup handled the selection.
		menuItem = popupMenu;
	}
	else
	{
		setSelectedItem((MenuItem) findMenuItem(item.getName(), false));
	}

	return menuItem;
}

/**
 * Over-ridden to support sub-menu display
 */
public void showMenu(boolean show)
{
	if (!show)
	{
		// Hiding the carousel closes the popup too.
		if (popupMenu != null)
			popupMenu.showMenu(false);
	}
	else if (Constant.DefaultSubmenu != null && popupMenu != null)
	{
		// Showing prepares the default submenu without opening it.
		popupMenu.showMenu(Constant.DefaultSubmenu, false);
	}

	super.showMenu(show);
}

/**
 * Activate bookmarks menu.
 */
public void toggleBookmarks()
{
	// Acts only while the carousel itself is closed: an open popup is closed, otherwise bookmarks
	// are opened.
	if (!super.isOpen())
	{
		if (popupMenu.isOpen())
		{
			showMenu(false);
		}
		else
		{
			popupMenu.showMenu("Bookmarks", true);
		}
	}
}

/**
 * Handle user event.
 *
 * @param event User event.
 */
public void userEventReceived(UserEvent event)
{
	log.logTrace(getName() + ".userEventReceived("
					+ event.getType() + ", "
					+ event.getCode() + ")");

	// Only key presses are intercepted, and only when a default submenu is configured. All other
	// events go to the parent class.
	if (Constant.DefaultSubmenu != null && event.getType() == UserEvent.KEY_PRESSED)
	{
		switch (event.getCode())
		{
			// Fires the default item's action as if it were selected and consumes the key.
			// defaultMenuItem must be set.
			case KeyEvent.VK_LEFT:
				// Popup on the left side and first item selected
				if (popupMenu.getX() <= 480
							&& itemList.getSelectedIndex() == 0)
				{
					HActionEvent actionEvent = new HActionEvent(defaultMenuItem,
								HActionEvent.ACTION_PERFORMED,
								defaultMenuItem.getActionCommand());

					defaultMenuItem.processHActionEvent(actionEvent);
					return;
				}
				break;

			// Same as left, for the last item.
			case KeyEvent.VK_RIGHT:
				// Popup on the right side and last item selected
				if (popupMenu.getX() > 480
											&& itemList.getSelectedIndex() == (getMenuItemCount() - 1))
				{
					HActionEvent actionEvent = new HActionEvent(defaultMenuItem,
								HActionEvent.ACTION_PERFORMED,
								defaultMenuItem.getActionCommand());

					defaultMenuItem.processHActionEvent(actionEvent);
					return;
				}
				break;
		} // switch ()
	}

	super.userEventReceived(event);
}

}
