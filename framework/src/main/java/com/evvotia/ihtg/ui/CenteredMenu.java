package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;

import java.awt.Component;
import java.awt.Container;

/**
 * Popup menu that scrolls the chosen item to the middle of its items panel. Nested submenus are
 * CenteredMenu too, except Bookmarks.
 */
public class CenteredMenu extends PopupMenu {
	private static final long serialVersionUID = 1L;

	public CenteredMenu(String name) {
		super(name);
	}

	public CenteredMenu(String name, Container parent) {
		super(name, parent);
	}

	protected Menu createMenu(String name, Container parent) {
		if ("Bookmarks".equalsIgnoreCase(name)) {
			return new CenteredBookmarkMenu(name, parent);
		} else {
			return new CenteredMenu(name, parent);
		}
	}

	public boolean isOpen() {
		// Open only while the parent is also open. The parent must be a Menu or the cast fails.
		return super.isOpen() && ((Menu) getParent()).isOpen();
	}

	/**
	 * Scrolls the menu so the given component is in the center position.
	 * @param c the component to scroll into view
	 * @param isAnimated true if scrolling is to be animated
	 */
	public void scrollIntoView(final Component c, boolean isAnimated) {
		Log.trace("CenteredMenu.scrollIntoView(" + c.getName() + ")");
		// Offset that puts the item's centre on the panel's centre, e.g. item y 300, height 40,
		// panel height 200: 320 - 100 = 220.
		int y = (int) (getMenuItems().getOrientation() == ListGroup.VERTICAL ?
				(c.getY() + (c.getHeight() / 2.0)) - (getItemsPanel().getHeight() / 2.0)
				:
				(c.getX() + (c.getWidth() / 2.0)) - (getItemsPanel().getWidth() / 2.0));
		if (getScrollPosition() != y) {
			if (isAnimated) {
				// scroll to the given position
				ScrollPositionAnimation show = new ScrollPositionAnimation(this, getScrollPosition(), y);
				show.setAnimationListener(new Animation.Listener() {
					public void animationStateChanged(Animation source) {
						// Focus only if this menu is still current when the scroll ends, so a menu
						// left meanwhile does not take focus.
						if(source.getState() == Animation.Finished && currentMenu == CenteredMenu.this) {
							requestFocus(c);
						}
					}
				});
				Animation.addAnimation("ScrollPosition", show);
			} else {
				setScrollPosition(y);
				requestFocus(c);
			}
		} else {
			setScrollPosition(y);
			requestFocus(c);
		}
	}
}
