/*
 * Presents a main menu's items as one scrolling ListGroup. MenuItems loaded from the page go into
 * the list, and the item accessors read from it, so Menu's search and selection logic works on the
 * list. After loading, a list with more than one item is stretched across the page. Left and right
 * keys move the list selection, and all other keys use Menu's handling.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.MainMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import org.dvb.event.UserEvent;
import org.havi.ui.HComponent;
import org.havi.ui.HGraphicButton;

public class MenuCarousel extends MainMenu {
	private final static long serialVersionUID = 1;
	private final static boolean isLocalDebug = false;

	private static Log log = Log.Logger;

	/**
	 * Created in load before the page is read, so addPageItem has somewhere to put items.
	 */
	protected ListGroup itemList;
	
	private HGraphicButton nullFocus;
	
	
	public MenuCarousel(String pageName, Container container) {
		super(pageName, container);
	}
	
	
	protected void addPageItem(HComponent component) {
		// Only menu items go into the scrolling list; other components are placed on the page
		// directly.
		if (component instanceof MenuItem) {
			itemList.addPageItem(component);
		} else {
			super.addPageItem(component);
		}
	}
	
	
	public boolean canClose() {
		// Closing is allowed when nothing is selected or the selection is inside the item list.
		return (menuSelection == null) || (menuSelection.getParent() == itemList);		
	}
	
	
	public Component getMenuItem(int i) {
		return itemList.getComponent(i);
	}
	
	
	public int getMenuItemCount() {
		return itemList.getComponentCount();
	}
	

	public void load(String pageName, DesignerFile deFile) throws IHTGException {
		itemList = new ListGroup(getName() + "List");
		// The list must exist and be attached before super.load adds items to it.
		add(itemList);
		super.load(pageName, deFile);
	}

	
	protected void loadPage(DesignerPage dePage) throws IHTGException {
		super.loadPage(dePage);
		itemList.sizeToContent();
	}
	
	
	protected void pageLoaded(DesignerFile deFile) {
		super.pageLoaded(deFile);
		
  	nullFocus = new HGraphicButton();
  	add(nullFocus);
  	
  	// The list keeps its designed offset as an inset but spans the full page. For example, a
  	// horizontal list at x = 120 gets inset 120, moves to x = 0 and takes the page width.
  	if (itemList.getComponentCount() > 1) {
			if (itemList.getOrientation() == ListGroup.HORIZONTAL) {
				int inset = itemList.getX();
				itemList.setInset(inset);
				itemList.setLocation(0, itemList.getY());
				itemList.setSize(getWidth(), itemList.getHeight());
				itemList.layoutList();
			} else {
				int inset = itemList.getY();
				itemList.setInset(inset);
				itemList.setLocation(itemList.getX(), 0);
				itemList.setSize (itemList.getWidth(), getHeight());
				itemList.layoutList();
			}
  	}  // end if (list has more than 1 item)
	}


	public void removeAll() {
		super.removeAll();
		// super.removeAll detaches the list from the page, and this also empties the list.
		itemList.removeAll();
	}
	

	public void requestFocus() {
		log.logTrace("requestFocus()");
		// The selected item is scrolled into view before the list takes focus.
		scrollIntoView(itemList.getSelectedItem(), false);
  	itemList.requestFocus();
	}
  
  
	public void showMenu(boolean show) {
  	if (show) {
  		// Opening always starts on the first item.
  		itemList.setSelectedIndex(0);
  	}
  	super.showMenu(show);
	}

	
	/**
	 * focusOnTimeline is ignored; only the list is scrolled.
	 */
	public void scrollIntoView(Component component, boolean focusOnTimeline) {
		itemList.scrollIntoView(component);
	}
  
  
	/**
	 * Only logs, replacing whatever the base class sets.
	 */
	public void setNavigationTargets() {
		log.logTrace("setNavigationTargets()");
  }
  
  
	public void setSelectedItem(MenuItem mi) {
		log.logTrace(getName() + ".setSelectedItem(" + ((mi != null) ? mi.getName() : "null") + ")");
		// Keeps the list's selection and scroll position in step before Menu's own selection
		// handling.
		itemList.setSelectedItem(mi);
		itemList.scrollIntoView(mi);
		super.setSelectedItem(mi);
	}
	
	
	public void userEventReceived(UserEvent userEvent) {
		log.logTrace(getName() + ".userEventReceived(" + userEvent.getType() + ", " + userEvent.getCode() + ")");
		
		if (userEvent.getType() == KeyEvent.KEY_PRESSED) {
			// Left and right move through the list and refocus it; other keys and other event
			// types go to Menu.
			switch (userEvent.getCode()) {
				case KeyEvent.VK_LEFT:
					itemList.setPrevious();
					itemList.requestFocus();
					break;
				case KeyEvent.VK_RIGHT:
					itemList.setNext();
					itemList.requestFocus();
					break;
				default:
					super.userEventReceived(userEvent);
					break;
			}
		} else {
			super.userEventReceived(userEvent);
		}
	}
}
