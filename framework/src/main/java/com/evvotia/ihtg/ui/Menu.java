/*
 * Implements a fading, nested menu page whose items can open child menus built from a designer
 * file. Designer buttons and list items become MenuItems; when a matching page exists, createMenu
 * builds a child Menu that reports back to this one as a MenuListener. Key presses, focus changes
 * and actions select items and forward MenuEvents to the registered listeners, usually through
 * EventQueue.invokeLater. Showing or hiding sets a target alpha, which the shared MenuAnimator
 * steps toward while the menu is visible. paint uses that alpha to blend an offscreen copy of the
 * menu.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.ListItemLook;
import com.evvotia.ihtg.template.Scene;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerScheduleFailedException;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;

import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HState;
import org.havi.ui.HToggleGroup;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public class Menu extends Page implements HActionListener,  MenuListener, UserEventListener {
	private final static long serialVersionUID = 1;
	private final static boolean isLocalDebug = false;
	private static final int fadeDuration = 200;
	/**
	 * Shared by all menus: the one component currently drawn as actioned, set for a short time
	 * after an action.
	 */
	private static Component actionedComponent; 
	/**
	 * The open menu that last gained focus; processUserEvent sends remote-control events only to
	 * it.
	 */
	protected static Menu currentMenu;
	/**
	 * Alpha the fade is moving toward: 1 when shown, 0 when hidden.
	 */
	protected float targetPer;
	/**
	 * Current fade alpha, from 0 to 1, used by paint and changed by animate.
	 */
	protected float currentPer; 
	/**
	 * One sixth per animation tick, so a full fade takes six ticks.
	 */
	protected float step = 0.16666667f;
	/**
	 * Offscreen image used only while partly transparent; dropped when opaque or hidden so it is
	 * rebuilt at the current size.
	 */
	private Image paintBuffer;
	private MenuItem selectedItem;
	protected Component focusedItem;
	private static final Log log = Log.Logger;
	private ArrayList menuListeners = new ArrayList();
	
	
	public Menu(String name) {
		super(name);
		// Calls the base setVisible directly so a new menu starts hidden without registering with
		// MenuAnimator.
		super.setVisible(false);
	}	
	
	
	public Menu(String name, Container parent) {
		this(name);
		// Index 0 puts the menu in front of its siblings in AWT paint order.
		if (null != parent)
			parent.add(this, 0);
	}
	
	
	public void addMenuListener(MenuListener listener) {
		menuListeners.add(listener);
	}
	
	
	public void removeMenuListener(MenuListener listener) {
		menuListeners.remove(listener);
	}
	

  protected HGraphicButton createGraphicButton(DesignerButton dButton, DesignerFile deFile) throws IHTGException {
  	log.logTrace("createGraphicButton(" + dButton.getName() + ")");
  	String pageName = dButton.getName();
  	// A button named "Selector" gets no component, so callers must accept null.
  	if (pageName.equalsIgnoreCase("Selector")) {
  		return null;
  	}
  	
  	Page menu = createMenu(pageName, deFile);
  	return createMenuItem(dButton, menu);
  }
  
  
  protected HGraphicButton createListItem(DesignerListItem listItem, DesignerFile deFile) throws IHTGException {
  	return createMenuItem(listItem, createMenu(listItem.getName(), deFile));
  }
  
  
  protected Menu createMenu(String pageName, DesignerFile deFile) throws IHTGException {
  	Menu menu = null;
  	// A child menu is built only when the name does not end in "Menu" and the file has a page of
  	// that name; otherwise the item gets a null child menu.
  	if (!pageName.endsWith("Menu") && deFile.containsPage(pageName)) {
  		menu = new Menu(pageName, getParent());
  		// Commands and selections from the child menu reach this menu, which passes them to its
  		// own listeners.
  		menu.addMenuListener(this);
  		menu.load(deFile);
  	}
  	return menu;
  }
  
  
  protected MenuItem createMenuItem(DesignerButton dButton, Page item) throws IHTGException {
  	log.logTrace("createMenuItem(" + dButton.getName() + ", " + (item == null ? "null)" : item.getName() + ")"));
  	MenuItem hgb = MenuItem.fromButton(dButton);
  	SharedImageLook.setLook(hgb);
  	hgb.setActionCommand(dButton.getName());
  	hgb.addHFocusListener(this);
  	hgb.addHActionListener(this);
  	hgb.setMenuItems((Menu) item);
  	return hgb;
  }
  
  
  protected MenuItem createMenuItem(DesignerListItem listItem, Page item) throws IHTGException {
  	log.logTrace("createMenuItem(" + listItem.getName() + ", " + (item == null ? "null)" : item.getName() + ")"));
  	String name = listItem.getName();
  	String toggleState = SmartMatch.getToggleButtonState(name);
  	int contentState = HState.NORMAL_STATE;
  	// A state suffix makes list items with the same base name share one MenuItem, each supplying
  	// content for one HState.
  	if (toggleState != null) {
  		if (toggleState == "on") {
  			contentState = HState.ACTIONED_STATE;
  		} else if (toggleState == "disabled") {
  			contentState = HState.DISABLED_STATE;
  		}
  		// strip the "_<state>" suffix to get the shared item name
  		String baseName = name.substring(0, name.length() - toggleState.length() - 1);
  		for (int i = 0; i < getMenuItemCount(); i++) {
  			MenuItem mi = (MenuItem)getMenuItem(i);
  			if (baseName.equals(mi.getName())) {
  				mi.setContent(listItem, contentState);
  				// The state was added to an existing item, so no new item is returned; callers
  				// must allow null.
  				return null;
  			}
  		}
  		// The first variant is renamed to the base name so later variants find it in the loop
  		// above.
  		listItem.setName(baseName);
  	}
  	
  	MenuItem hgb = MenuItem.fromListItem(listItem);
  	hgb.setActionCommand(listItem.getName());
  	hgb.addHFocusListener(this);
  	hgb.addHActionListener(this);
  	hgb.setMenuItems((Menu) item);
  	hgb.setContent(listItem, contentState);
  	ListItemLook.setLook(hgb);
  	return hgb;
  }




    public MenuItem getSelectedItem() {
  	return selectedItem;
  }	
  

  public Component findMenuItem(String name, boolean recursive) {
  	log.logTrace(getName() + ".findMenuItem(" + name + ")");
  	
  	Component result = null;
  	if (name != null) {
  		// Scans from the last item to the first and compares names case-insensitively. With
  		// recursive set, each item's child menu is searched depth-first before moving to earlier
  		// items. Returns null when the name is null or nothing matches.
  		for (int i = getMenuItemCount() - 1; i >= 0; i--) {
  			Component item = getMenuItem(i);
  			if (name.equalsIgnoreCase(item.getName())) {
  				result = item;
  				break;
  			} else if (recursive && item instanceof MenuItem) {
  				MenuItem mi = (MenuItem) item;
  				if (mi.hasMenuItems()) {
  					Menu subMenu = mi.getMenuItems();
  					if ((result = subMenu.findMenuItem(name, recursive)) != null) {
  						return result;
  					}
  				}
  			}
  		}
  	}
  	return result;
  }
  
  
  /**
   * Wraps around: with three siblings, the one at index 2 yields index 0. The component must have
   * a parent; if it is not found among the parent's children, it is returned unchanged.
   */
  public Component findNext(Component component) {
  	log.logTrace("findNext(" + component + ")");
  	Container parent = component.getParent();
  	
  	for (int i = parent.getComponentCount() - 1; i >= 0; i--) {
  		if (component == parent.getComponent(i)) {
  			return parent.getComponent((i + 1) % parent.getComponentCount());
  		}
  	}
  	return component;
  }
  
  
  /**
   * Menu items are this container's children; MenuCarousel overrides this and getMenuItemCount to
   * read its list instead.
   */
  public Component getMenuItem(int i) {
  	return getComponent(i);
  }
  

  public int getMenuItemCount() {
  	return getComponentCount();
  }
  
  
  public int indexOfMenuItem(Component component) {
  	int index = -1;
  	if (component != null) {
  		for (int i = getMenuItemCount() - 1; i >= 0; i--) {
  			if (getMenuItem(i) == component) {
  				index = i;
  				break;
  			}
  		}
  	}
  	return index;
  }	
  
  
  
  public boolean isOpen() {
  	return isVisible();
  }
  

  public void paint(Graphics g) {
  	// Below almost full opacity the menu is painted offscreen and blended; otherwise, or if
  	// blending fails or the Graphics is not DVBGraphics, it is painted normally.
  	if (currentPer < 0.99f) {
  		// try to draw with alpha
	  	try {
	  		if (g instanceof DVBGraphics) {
	  			Rectangle bounds = g.getClipBounds();
	  			
	  			// create image buffer first
	  			if (paintBuffer == null) {
	  				paintBuffer = createImage(getWidth(), getHeight());
	  			}
	  			
	  			// paint this into buffer
	  			Graphics offG = paintBuffer.getGraphics();
	  			// Only the clip area is cleared and repainted, so buffer pixels outside it stay
	  			// from earlier frames.
	  			offG.clearRect(bounds.x, bounds.y, bounds.width, bounds.height);
	  			offG.setClip(bounds);
	  			super.paint(offG);
				offG.dispose();
				
				DVBGraphics dvbG = (DVBGraphics)g;				
				// Create a DVBAlphaComposite object to SRC_OVER blending with currentPer alpha
				DVBAlphaComposite dvbComposite = DVBAlphaComposite.getInstance(DVBAlphaComposite.SRC_OVER, currentPer);
				// Save the current composite
				DVBAlphaComposite old = dvbG.getDVBComposite();
				// Set the new composite mode
				dvbG.setDVBComposite(dvbComposite);
				// Copies just the clip rectangle from the buffer to the same place on screen,
				// blended over what is behind it at alpha currentPer.
				dvbG.drawImage(paintBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height,
						   bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, this);
				// Put it back
				dvbG.setDVBComposite(old);
				
				return; // successful ended with alpha
			}
	  	} catch (Exception ex) {
	  		log.logError(ex);
	  		// fall through to super.paint()
	  	}
  	}

  	paintBuffer = null;
  	super.paint(g);
  }	
  
  
  public float getAlpha() {
  	return currentPer;
  }
  
  
  public void setAlpha(float alpha) {
  	// Setting both values applies the alpha at once, with no animated fade.
  	currentPer = targetPer = alpha;
  }
  
  
  public static Component getActioned() {
		return actionedComponent;
	}
  

	protected static void setActioned(Component component) {
		// Repaints both the old and the new component so one loses its actioned look and the other
		// gains it.
		if (actionedComponent != component) {
			if (actionedComponent != null) {
				actionedComponent.repaint();
			}
			actionedComponent = component;
			if (actionedComponent != null) {
				actionedComponent.repaint();
			}
		}		
	}
	

	protected MenuEvent parseAction(ActionEvent actionEvent) {
  	// An actioned toggle button becomes its group's current button before the command is parsed.
  	if (actionEvent.getSource() instanceof HToggleButton) {
  		HToggleButton hgb = (HToggleButton)actionEvent.getSource();
  		HToggleGroup htg = hgb.getToggleGroup();
  		if (htg != null)
  			htg.setCurrent(hgb);
  	}

  	return parseAction(actionEvent.getSource(), actionEvent.getActionCommand());
  }
  
  
  protected MenuEvent parseAction(Object source, String actionCommand) {
  	String commands[] = SmartMatch.split(actionCommand, ' ');
  	String command = actionCommand;
  	String parameter = null;
  	// With three tokens the first is dropped, the second is the command and the third the
  	// parameter; with two tokens they are the command and the parameter. Any other count keeps the
  	// whole string as the command with a null parameter. For example, "play 5" gives command
  	// "play" and parameter "5".
  	if (commands.length == 3) {
  		command = commands[1];
  		parameter = commands[2];
  	} else if (commands.length == 2) {
  		command = commands[0];
  		parameter = commands[1];
  	}

  	return parseAction(source, command, parameter);
  }
  
  
  /**
   * Hook for subclasses to create their own event from the parsed parts.
   */
  protected MenuEvent parseAction(Object source, String command, String parameter) {
  	return new MenuEvent(source, command, parameter);
  }
  
  
  protected void processActionEvent(final ActionEvent actionEvent) {
  	log.logTrace("processActionEvent(" + actionEvent.getActionCommand() + ")");
   
  	MenuEvent menuEvent = parseAction(actionEvent);
  	// Actioning an item also selects it, closing the child menu of the previously selected item.
  	if (menuEvent.getSource() instanceof MenuItem) {
  		MenuItem mi = (MenuItem) menuEvent.getSource();
  		setSelectedItem(mi);
  	}
  	
  	menuCommand(menuEvent);
  }
  
	
  public static void processUserEvent(UserEvent userEvent) {
  	log.logTrace("processUserEvent(" + userEvent+")");
  	// Static entry point: only the current menu gets the event, and only while it is visible.
  	if (null != currentMenu) {
  		log.logDebug("CurrentMenu = " + currentMenu.getName());
  		if (currentMenu.isVisible()) {
  			currentMenu.userEventReceived(userEvent);
  		}
  	}
  }
	
  
  public void requestFocus() {
  	log.logTrace(getName() + ".requestFocus()");
  	// Focus goes to the selected item when there is one, so reopening a menu returns to the last
  	// choice.
  	if (null != selectedItem) {
  		selectedItem.requestFocus();
  	} else {
  		super.requestFocus();
  	}
  }
  
  
  protected void setSelectedItem(final MenuItem mi) {
  	log.logTrace(getName() + ".setSelectedItem(" + ((mi == null) ? "null" : mi.getName()) + ")");
  	if (selectedItem != mi) {
  		
  		// The previous selection's child menu is closed before switching.
  		if ((null != selectedItem) && selectedItem.hasMenuItems()) {
  			selectedItem.showMenu(false);
  		}
  		
  		selectedItem = mi;
  		
  		if (null != selectedItem) {
  			
  			// Selection listeners are told later on the event queue; clearing the selection to
  			// null sends no event.
  			EventQueue.invokeLater(new Runnable() {
  				public void run() {
  					menuSelection(new MenuEvent(mi, MenuEvent.MENU_SELECTION));
  				}
  			});
  		}
  	}
  }
  
  
  public void setVisible(boolean visible) {
  	log.logTrace(getName() + ".setVisible(" + visible + ")");
  	if (!visible) {
  		// Only visible menus are stepped by the animator; hiding also frees the blend buffer.
  		MenuAnimator.getInstance().removeListener(this);
  		paintBuffer = null;
  		
  	} else {
  		
  		MenuAnimator.getInstance().addListener(this);
  	}
  	super.setVisible(visible);
  }
  
  
  /**
   * Searches this menu and, recursively, the child menus of its items. On a match each level on
   * the path selects the matching item, sets its target alpha to 1 and becomes visible. Returns
   * the component itself at its own level, or the item whose child menu holds it.
   */
  protected Component selectItem(Component component) {
  	log.logTrace(getName() + ".selectItem(" + component.getName() + ")");
  	for (int i = 0; i < getMenuItemCount(); i++) {
  		Component item = getMenuItem(i);
  		if (component == item) {
  			log.logDebug("found " + component.getName() + " in " + getName());
  			setSelectedItem((MenuItem)item);
  			targetPer = 1f;
  			setVisible(true);
  			return component;
  			
  		} else if (item instanceof MenuItem){
  			MenuItem mi = (MenuItem) item;
  			if ((mi.getMenuItems() instanceof Menu) && (mi.getMenuItems().selectItem(component) != null)) {
  				log.logDebug("found " + mi.getName() + " in " + getName());
  				setSelectedItem(mi);
  				mi.setSwitchableState(true);
   				targetPer = 1f;
  				setVisible(true);
  				return mi;
  			}
  			
  		}
  	}
  	return null;
  }

  
  public void showMenu(Component compToShow) {
  	log.logTrace("showMenu(" + compToShow + ")");
  	try {
  		Component selected = null;
  		if (null != compToShow) {
  			// If the component is found, focus goes to what selectItem returned and the rest of
  			// the method is skipped.
  			selected = selectItem(compToShow);
  			if (null != selected) {
  				selected.requestFocus();
  				return;
  			}
  		}
  		showMenu(true);
  	} catch (Exception ex) {
  		// Any exception while opening is logged and not rethrown.
  		log.logError(ex.getMessage(), ex);
  	}    		
    
  }
  
  public void showMenu(boolean show) {
  	showMenu(show, true);
  }
  
  public void showMenu(boolean show, boolean takeFocus) {
  	log.logTrace(getName() + ".showMenu(" + show + ", " + takeFocus + ")");
		if (show) {                        
  		targetPer = 1f;
   		setVisible(true);
   		if (takeFocus) {
   			requestFocus();
   		}   		
  	} else {
  		// Hiding fades out: the menu is hidden now only if already transparent, otherwise animate
  		// hides it when alpha reaches 0.
  		targetPer = 0f;
  		if (currentPer < 0.000001f) {
   			setVisible(false);
  		}
  		// Closes the selected item's child menu as well, so a whole open chain fades out.
  		if (null != selectedItem) {
  			if (selectedItem.hasMenuItems()) {
  				selectedItem.showMenu(false);
  			} 
  		}
  	}
  }
  
  
  public void focusGained(final FocusEvent focusEvent) {
  	super.focusGained(focusEvent);
  	// Only an open menu takes over as current menu when one of its components gains focus.
  	if (isOpen()) {
  		currentMenu = this; 
  		// The focused source becomes the selection only if it is a MenuItem; any other source
  		// clears it.
  		final MenuItem mi = (focusEvent.getSource() instanceof MenuItem) ? (MenuItem) focusEvent.getSource() : null;
  		focusedItem = focusEvent.getComponent();
  		// Deferred to the event queue. If the selection changes, setSelectedItem also posts its
  		// own selection event, so listeners can receive two for one focus change.
  		EventQueue.invokeLater(new Runnable() {
  			public void run() {
  				setSelectedItem(mi);
  				menuSelection(new MenuEvent(focusEvent.getComponent(), MenuEvent.MENU_SELECTION));
  			}
  		});
  	}
  }


  public void actionPerformed(final ActionEvent actionEvent) {
  	log.logTrace("actionPerformed (" + actionEvent.getID() + "):" + actionEvent.paramString());
  	
  	try {
  		// Marks the source as actioned and clears it 250 ms later through a TVTimer. If scheduling
  		// fails the mark is never set, but the action is still processed below.
  		TVTimerSpec tvTimerSpec = new TVTimerSpec();
  		tvTimerSpec.setDelayTime(250);
  		tvTimerSpec.addTVTimerWentOffListener(new TVTimerWentOffListener() {
  			public void timerWentOff(TVTimerWentOffEvent tvTimerWentOffEvent) {
  				setActioned(null);
  			}
  		});
    
  		TVTimer tvTimer = TVTimer.getTimer();
  		tvTimer.scheduleTimerSpec(tvTimerSpec);
  		setActioned((Component) actionEvent.getSource());
  		
  	} catch (TVTimerScheduleFailedException ignore) {
  	}
  	
  	// The action is handled later on the event queue, not within the listener call.
  	EventQueue.invokeLater(new Runnable() {
  		public void run() {
  			processActionEvent(actionEvent);
  		}
  	});
  }
  
  
  public void menuCommand(MenuEvent menuEvent) {
  	// Loops over a copy so a listener can add or remove listeners during dispatch.
  	for (Iterator it = (new ArrayList(menuListeners)).iterator(); it.hasNext();) { 
  		MenuListener menuListener = (MenuListener) it.next();
  		menuListener.menuCommand(menuEvent);
  	}
  }
   
  
  public void menuSelection(MenuEvent menuEvent) {
  	log.logTrace(getName() + ".menuSelection (" + menuEvent.getComponent().getName() + ")");
  	
  	for (Iterator it = (new ArrayList(menuListeners)).iterator(); it.hasNext();) { 
  		MenuListener menuListener = (MenuListener) it.next();
  		menuListener.menuSelection(menuEvent);
  	}
  }
  

  public void userEventReceived(UserEvent userEvent) {
		log.logTrace(getName() + ".userEventReceived(" + userEvent + ")");
		// Keys are handled only by the current menu. A key the selected item treats as its menu
		// key fires that item's action; otherwise the event goes to an enclosing Menu, which acts
		// on it only if it is itself the current menu.
		if (currentMenu == this) {
			if (userEvent.getType() == KeyEvent.KEY_PRESSED) {
				MenuItem mi = getSelectedItem();
				if (null != mi && mi.isMenuKey(userEvent.getCode())) {
					mi.processHActionEvent(new HActionEvent(mi, HActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
				} else if (getParent() instanceof Menu) {
					log.logDebug("Calling " + getParent().getName() + ".userEventReceived(event)");
					((Menu)getParent()).userEventReceived(userEvent);
				}
			}
		}
	}


	/**
	 * Called by MenuAnimator on the event queue. Moves currentPer one step toward targetPer
	 * without passing it, so a fade from 0 goes 0.167, 0.333 and so on up to 1 in six ticks. When
	 * the value changes, the menu's area is invalidated, and the menu is hidden once both values
	 * are about 0. Returns whether anything changed.
	 */
	public boolean animate() {
  	float per = currentPer;
  	if (currentPer < targetPer) {
  		per += step;
  		if (per > targetPer) {
  			per = targetPer;
  		}
  	} else if (currentPer > targetPer) {
  		per -= step;
  		if (per < targetPer) {
  			per = targetPer;
  		}
  	}
  	
  	if (per != currentPer) {
  		currentPer = per;
  		final Scene scene = Scene.getInstance();
  		scene.invalidate(this);
  		if ((targetPer < 0.000001f) && (currentPer < 0.000001f)) {
  			setVisible(false);
  		}
  		return true;
  	}
  	return false;
  }
}
