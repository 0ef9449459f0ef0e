/*
 * Builds a menu whose MenuItems sit in a ListGroup inside a panel that clips the list. Components
 * named "List Up" and "List Down" become arrow markers that bound the panel. sizeToContent lays
 * the list out, takes spacing and inset from the designer positions and resets scrolling. Up and
 * down keys move the selection past items that have preset side navigation, scroll with a short
 * animation and refocus when it ends. Loading a page named Subtitles may switch subtitles on
 * through the shared VideoPlayer.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.BaseMenu;
import com.evvotia.ihtg.template.LanguageConfiguration;
import com.evvotia.ihtg.template.VideoPlayer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.dvb.event.UserEvent;
import org.havi.ui.HComponent;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;

/**
 * A menu whose items are shown in a scrollable list.
 * 
 */
public class PopupMenu extends BaseMenu {

	private static final long serialVersionUID = 1L;
	/**
	 * Duration handed to every ScrollPositionAnimation.
	 */
	private static final double ScrollAnimationDuration = 0.15d;
	private static final boolean isLocalDebug = false;
	
	private static Log log = Log.Logger;
	
	/**
	 * Holds only the MenuItems; indexes and counts in this class refer to this list.
	 */
	private ListGroup itemsList = new ListGroup();
	/**
	 * Viewport for the list; its height is the visible scroll area.
	 */
	private Container itemsPanel = new Container();
	private HComponent listUp, listDown;
	/**
	 * Created in sizeToContent; requestFocus(null) parks focus here, so sizing must happen before
	 * that call.
	 */
	private HGraphicButton nullFocus;

	public PopupMenu(String name) {
		this(name, null);
	}

	public PopupMenu(String name, Container parent) {

		super(name, parent);

		itemsList.setName(name);

		itemsPanel.add(itemsList);
		add(itemsPanel);
	}

	protected void addPageItem(HComponent item) {
		
		if (item instanceof MenuItem) {

			// MenuItems go only to the list, never to the base menu.
			itemsList.addPageItem(item);
			return;
			
		} else if ("List Up".equalsIgnoreCase(item.getName())) {
			listUp = item;
			listUp.setVisible(false);
			// The panel top is placed just under the up arrow; "List Down" later uses that top to
			// set the height. For example, with the up arrow at y 100 and height 20 the panel
			// starts at 120, and a down arrow at 400 gives a height of 280.
			itemsPanel.setLocation(itemsPanel.getX(), item.getY() + item.getHeight());

		} else if ("List Down".equalsIgnoreCase(item.getName())) {
			listDown = item;
			listDown.setVisible(false);
			itemsPanel.setSize(itemsPanel.getWidth(), item.getY() - itemsPanel.getY());
		}

		super.addPageItem(item);
	}

	protected Menu createMenu(String name, DesignerFile dsf) throws IHTGException {

		Menu menu = null;

		// Returns null when the designer file has no such page; otherwise the submenu shares this
		// menu's parent and reports to this menu.
		if (dsf.containsPage(name)) {
			menu = createMenu(name, getParent());
			menu.addMenuListener(this);
			menu.load(dsf);
		}

		return menu;
	}
	
	protected Menu createMenu(String name, Container parent) {
		// Submenus are built as PopupMenus too.
		return new PopupMenu(name, parent);
	}

	public Component getMenuItem(int index) {
		return itemsList.getComponent(index);
	}

	public int getMenuItemCount() {
		return itemsList.getComponentCount();
	}

	protected ListGroup getMenuItems() {
		return itemsList;
	}
	
	protected Container getItemsPanel() {
		return itemsPanel;
	}
	
	public int getScrollPosition() {
		return itemsList.getScrollPosition();
	}

	public MenuItem getSelectedItem() {

		MenuItem selectedItem = null;

		if (itemsList.getSelectedIndex() >= 0) {
			selectedItem = (MenuItem) itemsList.getComponent(itemsList.getSelectedIndex());
		}

		return selectedItem;
	}

	/**
	 * On the Subtitles page, turns on subtitles when the player's
	 * language registers agree, are not English and match
	 * one of the subtitle items 
	 * 
	 * @param page
	 * @throws IHTGException
	 */
	protected void loadPage(DesignerPage page) throws IHTGException {
		super.loadPage(page);
		if ("Subtitles".equalsIgnoreCase(page.getName()))	{
			RegisterAccess psr = RegisterAccess.getInstance();
			// Only the low 24 bits are compared. Subtitles are chosen only when this value is not
			// all ones, not the English ID, and equal to the other two registers.
			int lang = psr.getPSR(18) & 0xffffff;
			if (lang != 0xffffff &&
				lang != LanguageConfiguration.getLanguageID("eng") &&
				lang == (psr.getPSR(16) & 0xffffff) &&
				lang == (psr.getPSR(17) & 0xffffff)
			)	{
					String ln = LanguageConfiguration.getLanguageCode(lang);
					// Item i maps to subtitle stream i+1; the first item whose name starts with
					// the language code wins.
					for (int i=0; i<getMenuItemCount(); ++i)	{
						if (getMenuItem(i).getName().startsWith(ln))	{
							log.logInfo("Selecting subtitle language " + ln);
							VideoPlayer.getInstance().setSubtitleStream(i+1, true);
							break;
						}
					}
			}
		}
	}
	
	/**
	 * Transfers focus to the currently selected menu item
	 */
	public void requestFocus() {

		log.logTrace(getName() + ".requestFocus()");

		try {

			if (getMenuItemCount() > 0) {

				MenuItem selectedItem = getSelectedItem();

				if (selectedItem == null) {
					// With nothing selected, the first item is selected and then scrolled to
					// below.
					itemsList.setSelectedIndex(0);
					selectedItem = getSelectedItem();
				} else {
					// A selected item that has sub-items and is switched on is reset before
					// focusing.
					if (selectedItem.hasMenuItems() && selectedItem.getSwitchableState()) {
						selectedItem.resetSwitchableState(false);
					}
					int h = getItemsPanel().getHeight();
					// Triggered when the list reaches more than one viewport height below the
					// item's top.
					if (getMenuItems().getHeight() - selectedItem.getY() > h)	{
						scrollIntoView(selectedItem, false);
						requestFocus(selectedItem);
						return;
					} 
				}

				scrollIntoView(selectedItem, false);
			}
		} catch (Exception e) {
			log.logError(e.getMessage(), e);
		}
	}
	
	protected void requestFocus(Component item) {
		
		log.logTrace("requestFocus(" + item + ")");
		
		if (item != null) {
			if (item.getName().startsWith("AudioCommentaryOn") || 
					item.getName().startsWith("BonusCommentaryOn")) {
				// If a commentary On item is not switchable and is itself selected, the selection
				// moves to the next item, and an Off item moves it to the previous one, before
				// focus is given.
				if (!((MenuItem)item).getSwitchableState() && getSelectedItem() == item) {
					int selectedIndex = itemsList.getSelectedIndex();
					itemsList.setSelectedIndex(selectedIndex + 1);
					item = itemsList.getSelectedItem();
				}
			} else if (item.getName().startsWith("AudioCommentaryOff") || 
					item.getName().startsWith("BonusCommentaryOff")) {
				if (!((MenuItem)item).getSwitchableState() && getSelectedItem() == item) {
					int selectedIndex = itemsList.getSelectedIndex();
					itemsList.setSelectedIndex(selectedIndex - 1);
					item = itemsList.getSelectedItem();
				}				
			}
			item.requestFocus();
		} else {
			// Focus is parked here while an animated scroll runs; the animation listener hands it
			// back to the target.
			nullFocus.requestFocus();
		}
	}
	
	/**
	 * Scrolls the specified item into view.
	 * 
	 * @param targetItem - the item to scroll into view
	 * @param animate - whether the scrolling is animated
	 */
	public void scrollIntoView(final Component targetItem, boolean animate) {
		
		log.logTrace(getName() + ".scrollIntoView(" + (targetItem == null ? "null" : targetItem.getName()) + ")");
		
		Rectangle targetBounds = targetItem.getBounds();

		int h = getItemsPanel().getHeight();
		int endScrollPos = getScrollPosition();
		
		// Example with inset 10 and viewport 200: from position 100, an item at y 50 gives 40;
		// from 0, an item at y 250 and height 40 gives 250+40-200+10 = 100.
		if (targetBounds.y < endScrollPos + itemsList.getInset()) {
			endScrollPos = targetBounds.y - itemsList.getInset();
		}
		else if (targetBounds.y - endScrollPos + targetBounds.height > h) {
			endScrollPos = targetBounds.y + targetBounds.height - h + itemsList.getInset();
		}

		// If no scroll is needed, focus moves at once.
		if (getScrollPosition() != endScrollPos) {

			if (!animate) {
				setScrollPosition(endScrollPos);
				requestFocus(targetItem);
			} else {
				ScrollPositionAnimation animation = new ScrollPositionAnimation(this, 
						getScrollPosition(), endScrollPos);
				
				animation.setAnimationListener(new Animation.Listener() {
					public void animationStateChanged(Animation scrollingAnimation) {
						if (scrollingAnimation.getState() == Animation.Finished
								&& PopupMenu.this == Menu.currentMenu) {
							requestFocus(targetItem);
						}
					}
				});
				Animation.addAnimation("ScrollPosition", animation);
			}

		} else {
			setScrollPosition(endScrollPos);
			requestFocus(targetItem);
		}
	}
	
	protected void setNavigationTargets() {
		log.logTrace("setNavigationTargets");
	}

	public void setScrollPosition(int scrollPosition) {
		
		log.logTrace(getName() + ".setScrollPosition(" + scrollPosition + ")");
		
		itemsList.setScrollPosition(scrollPosition);
		
		// Arrows are only updated for vertical lists with more than one item: up shows while the
		// list's Y is negative, and down shows while its bottom passes the panel height.
		if (getMenuItemCount() > 1 && itemsList.getOrientation() == ListGroup.VERTICAL) {

			boolean upVisible = itemsList.getY() < 0;
			if (listUp != null && listUp.isVisible() != upVisible) {
				listUp.setVisible(upVisible);
			}
			boolean downVisible = itemsList.getY() + itemsList.getHeight() > itemsPanel.getHeight();
			if (listDown != null && listDown.isVisible() != downVisible) {
				listDown.setVisible(downVisible);
			}
		}
	}

	public void setSelectedItem(MenuItem item) {
		
		log.logTrace("setSelectedItem(" + (item != null ? item.getName() : "null") + ")");
		
		itemsList.setSelectedItem(item); 
		super.setSelectedItem(item);
	}

	protected void sizeToContent() {

		log.logTrace("sizeToContent()");

		// size items
		itemsList.sizeToContent();
		
		// background equal to the up/down arrows margins
		if (itemsPanel.getWidth() == 0 && itemsPanel.getHeight() == 0)	{
			itemsPanel.setBounds(itemsList.getBounds());
		}	else if (itemsPanel.getWidth() == 0)	{
			itemsPanel.setLocation(itemsList.getX(), itemsPanel.getY());
			itemsPanel.setSize(itemsList.getWidth(), itemsPanel.getHeight());
		}	else if (itemsPanel.getHeight() == 0)	{
			itemsPanel.setLocation(itemsPanel.getX(), itemsList.getY());
			itemsPanel.setSize(itemsPanel.getWidth(), itemsList.getHeight());
		}
		// With no spacing set, twice the gap between list and panel edge is used; a list at y 130
		// in a panel at y 120 gets spacing 20.
		if (getMenuItems().getSpacing() == 0)	{
			int m = itemsList.getOrientation() == ListGroup.VERTICAL ? 
					itemsList.getY()-itemsPanel.getY() : 
					itemsList.getX()-itemsPanel.getX();
			itemsList.setSpacing(m*2);
		}
		if (listUp != null)	{
			// The inset is the gap from the up arrow's bottom to the list; it and the spacing must
			// be read before the list moves to 0,0.
			itemsList.setInset(itemsList.getY() - (listUp.getY()+listUp.getHeight()));
		}

		itemsList.setLocation(0, 0);
		
		itemsList.layoutList();
		itemsList.setNavigationTargets();
		
		// fit the list height to its last item
		if (itemsList.getComponentCount() > 0) {
			// The list height is cut to the last item's bottom, so scrolling and the down arrow
			// use the real content extent.
			Component lastItem = itemsList.getComponent(Math.max(itemsList.getComponentCount()-1, 0));
			itemsList.setSize(itemsList.getWidth(), lastItem.getY()+lastItem.getHeight());
		}

		super.sizeToContent();

		// Scrolling to 0 also sets the arrows' initial visibility.
		setScrollPosition(0);
		nullFocus = new HGraphicButton();
		add(nullFocus);
	}

	public void userEventReceived(UserEvent e) {

		if (currentMenu == this && e.getType() == KeyEvent.KEY_PRESSED) {

			log.logTrace(getName() + ".userEventReceived()");

			MenuItem selectedItem = getSelectedItem();
			// preset navigation is evaluated first and stops if not null
			HNavigable nextItem = (selectedItem == null) ? null : selectedItem.getNavigation(e.getCode());

			if (nextItem != null) {
				((MenuItem)nextItem).requestFocus();
				return;
				
			} else if (KeyEvent.VK_UP == e.getCode()) {

				int selectedIndex = itemsList.getSelectedIndex() - 1;
				// Up skips items that have a right-hand navigation target and Down skips those
				// with a left one; for example, from index 3 with item 2 skipped, index 1 is
				// chosen.
				while (selectedIndex >= 0 && ((MenuItem)getMenuItem(selectedIndex)).getNavigation(KeyEvent.VK_RIGHT) != null)
					selectedIndex--;

				if (selectedIndex >= 0) {
					// Focus is parked before the animated scroll and comes back when it finishes.
					requestFocus(null);
					itemsList.setSelectedIndex(selectedIndex);
					scrollIntoView(itemsList.getComponent(selectedIndex), true);
					return;
				}

			} else if (KeyEvent.VK_DOWN == e.getCode()) {

				int selectedIndex = itemsList.getSelectedIndex() + 1;
				while (selectedIndex < itemsList.getComponentCount() && ((MenuItem)getMenuItem(selectedIndex)).getNavigation(KeyEvent.VK_LEFT) != null)
					selectedIndex++;

				if (selectedIndex < itemsList.getComponentCount()) {
					requestFocus(null);
					itemsList.setSelectedIndex(selectedIndex);
					scrollIntoView(itemsList.getComponent(selectedIndex), true);
					return;
				}
			}
		}

		// Other keys, no valid candidate, or a menu that isn't current fall through to the base
		// menu.
		super.userEventReceived(e);
	}

	public boolean animate() {
		return false;
	}
	
	class ScrollPositionAnimation extends Animation {
		int startPos, endPos;
		
		public ScrollPositionAnimation(PopupMenu popupMenu, int startPos, int endPos) {
			super(popupMenu, ScrollAnimationDuration);
			this.startPos = startPos;
			this.endPos = endPos;
		}

		boolean animate(double elapsedProportion) {
			// Linear interpolation truncated to int: from 0 to 100 at proportion 0.4 gives 40;
			// returning true on every frame.
			int newPos = (int)(startPos + ((endPos - startPos) * elapsedProportion));

			setScrollPosition(newPos);

			return true;
		}
	}
}
