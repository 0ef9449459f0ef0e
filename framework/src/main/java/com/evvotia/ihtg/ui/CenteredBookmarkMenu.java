/*
 * Shows the entries of a BookmarkList as a centered popup list with one menu item per bookmark,
 * labelled by its timecode and carrying the action command "Bookmark <id>". loadBookmarks fills
 * the list and registers this menu as a listener. After that, bookmarkAdded and bookmarkRemoved
 * keep the items in step with the list's indices, re-laying out and scrolling when this is the
 * current menu. During page loading, designer templates named "Bookmark", "None", "Options
 * Enabled" and "Options Disabled" are intercepted to configure the shared item look, an empty-list
 * placeholder and two playback-dependent images. bookmarkList is only set by loadBookmarks, so key
 * handling and the listener callbacks rely on it having run first.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.BookmarkList;
import com.evvotia.ihtg.template.BookmarkListener;
import com.evvotia.ihtg.template.VideoPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;

import org.dvb.event.UserEvent;
import org.havi.ui.HComponent;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HState;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HRcEvent;

/**
 * This class is a custom menu for displaying bookmarks.
 *
 */
public class CenteredBookmarkMenu extends CenteredMenu implements BookmarkListener {
	private static final long serialVersionUID = 1L;
	private static final boolean isLocalDebug = false;
	private static Log log = Log.Logger;
	private LabelLook bookmarkLook;
	private BookmarkList bookmarkList;
	private HStaticIcon optionsDisabled;
	private HStaticIcon optionsEnabled;
	private HComponent emptyItem;

	/**
	 * Initializes a new instance of this class.
	 * @param name the friendly name of the menu
	 */
	public CenteredBookmarkMenu(String name) {
		super(name);
		this.bookmarkLook = new LabelLook();
	}

	/**
	 * Initializes a new instance of this class.
	 * @param name the friendly name of the menu
	 * @param parent the parent menu
	 */
	public CenteredBookmarkMenu(String name, Container parent) {
		super(name, parent);
		this.bookmarkLook = new LabelLook();
	}

	/**
	 * Inserts the item at the same index as its bookmark, so item positions keep matching bookmark
	 * indices; an invalid look is rethrown as IHTGException.
	 */
	private void addBookmark(int index) throws IHTGException {
		try {
			int id = bookmarkList.getBookmark(index);
			String timecode = bookmarkList.getBookmarkTimecode(index);
			MenuItem item = new MenuItem();
			item.setName(timecode);
			item.setTextContent(timecode, HState.NORMAL_STATE);
			// This command is what reaches the "Bookmark" branch of parseAction.
			item.setActionCommand("Bookmark " + id);
			item.setLook(bookmarkLook);
			item.setSize(bookmarkLook.getPreferredSize(item));
			item.addHFocusListener(this);
			item.addHActionListener(this);
			getMenuItems().add(item, index);
		} catch (HInvalidLookException e) {
			throw new IHTGException(e);
		}
	}

	protected void addPageItem(HComponent item) {
		// The designer item named "None" (any case) is still added normally but is also kept so
		// bookmarkRemoved can re-add it once the last bookmark is gone.
		if ("None".equalsIgnoreCase(item.getName())) {
			this.emptyItem = item;
		}
		super.addPageItem(item);
	}

	protected HStaticIcon createImage(DesignerImage template) throws IHTGException {
		HStaticIcon image = super.createImage(template);
		// Keeps the two named images so showMenu can toggle them; other images are only created
		// and returned.
		if("Options Enabled".equalsIgnoreCase(template.getName())) {
			optionsEnabled = image;
		} else if ("Options Disabled".equalsIgnoreCase(template.getName())) {
			optionsDisabled = image;
		}
		return image;
	}

	protected HGraphicButton createListItem(DesignerListItem template, DesignerFile file) throws IHTGException {
		log.logTrace("createListItem(" + template.getName() + ")");
		// The "Bookmark" template produces no button: it sets up the look shared by every bookmark
		// item and the list group's bounds, and null is returned in place of a button.
		if ("Bookmark".equalsIgnoreCase(template.getName())) {
			bookmarkLook.setItem(template);
			getMenuItems().setBounds(template.getBounds());
			return null;
		} else {
			return super.createListItem(template, file);
		}
	}

	/**
	 * Causes the bookmarks to be laid out and their positions updated.
	 */
	private void layoutBookmarks() {
		// each entry sits below (or beside) the previous one
		boolean vertical = getMenuItems().getOrientation() == ListGroup.VERTICAL;
		// Places items end to end along the list axis, starting at 0; for example three vertical
		// items of height 30 land at y 0, 30 and 60, and the group is then resized to end at 90.
		int position = 0;
		for (int i = 0; i < getMenuItemCount(); i++) {
			Component item = getMenuItem(i);
			item.setLocation(vertical ? new Point(0, position) : new Point(position, 0));
			position += vertical ? item.getHeight() : item.getWidth();
		}
		getMenuItems().layoutList();
		// With no items, the group keeps the size it already had.
		if (getMenuItemCount() > 0) {
			MenuItem lastBookmark = (MenuItem) getMenuItem(getMenuItemCount() - 1);
			if (getMenuItems().getOrientation() == ListGroup.VERTICAL) {
				getMenuItems().setSize(getMenuItems().getWidth(), lastBookmark.getY() + lastBookmark.getHeight());
			} else {
				getMenuItems().setSize(lastBookmark.getX() + lastBookmark.getWidth(), getMenuItems().getHeight());
			}
		}
	}

	/**
	 * Loads the list of bookmarks.
	 * @param bookmarkList the list of bookmarks to load
	 * @throws IHTGException if bookmarks can not be loaded
	 */
	public void loadBookmarks(BookmarkList bookmarkList) throws IHTGException {
		log.logTrace("loadBookmarks(" + bookmarkList + ")");
		this.bookmarkList = bookmarkList;
		// The listener is registered before loading so that later additions and removals are
		// reported to this menu.
		bookmarkList.addListener(this);
		// For an empty list the existing items, such as the "None" placeholder, are left in place;
		// otherwise they are cleared and one item per bookmark is appended in index order.
		if (this.bookmarkList.getBookmarkCount() > 0) {
			getMenuItems().removeAll();
			for (int i = 0; i < this.bookmarkList.getBookmarkCount(); i++) {
				log.logInfo("Adding bookmark " + (i+1) + " of " + this.bookmarkList.getBookmarkCount());
				addBookmark(i);
			}
		}
		getMenuItems().sizeToContent();
		layoutBookmarks();
	}

	protected MenuEvent parseAction(Object item, String action, String parameter) {
		if (action.equals("Bookmark")) {
			((MenuItem) item).resetSwitchableState(false);
			// A parameter that is not numeric makes Double.parseDouble throw
			// NumberFormatException.
			return new MenuEvent(item, "Bookmark", new Double(Double.parseDouble(parameter)));
		} else {
			return super.parseAction(item, action, parameter);
		}
	}

	public void showMenu(boolean isDisplayed) {
		// This only runs when showing and when both images were found: "Options Enabled" is
		// visible while video plays, and "Options Disabled" otherwise.
		if (isDisplayed && optionsEnabled != null && optionsDisabled != null) {
			boolean isPlaying = VideoPlayer.getInstance().isPlaying();
			optionsEnabled.setVisible(isPlaying);
			optionsDisabled.setVisible(!isPlaying);
		}
		super.showMenu(isDisplayed);
	}

	public void userEventReceived(UserEvent event) {
		// Only key presses received while this menu is current are examined here.
		if (currentMenu == this && event.getType() == KeyEvent.KEY_PRESSED) {
			log.logTrace(getName() + ".userEventReceived()");
			switch (event.getCode()) {
				case HRcEvent.VK_COLORED_KEY_0:
				case HRcEvent.VK_COLORED_KEY_1:
				case HRcEvent.VK_COLORED_KEY_2:
				case HRcEvent.VK_COLORED_KEY_3:
					// get the selected bookmark and remove it.
					if (Color.red.equals(HRcCapabilities.getRepresentation(event.getCode()).getColor())) {
						if (bookmarkList.getBookmarkCount() > 0) {
							int index = getMenuItems().getSelectedIndex();
							if (index >= 0) {
								bookmarkList.removeBookmark(index);
							}
						}
						return;
					} else {
						break;
					}
			}
		}
		super.userEventReceived(event);
	}

	public void bookmarkAdded(int id, int index) {
		log.logTrace("bookmarkAdded(" + id + "," + index + ")");
		try {
			// remove empty bookmark
			if (bookmarkList.getBookmarkCount() == 1) {
				getMenuItems().removeAll();
			}
			// When current, focus is cleared, the item is inserted and laid out, and the view
			// scrolls to the new item, animated only if the selection actually changed.
			if (currentMenu == this) {
				requestFocus(null);
				addBookmark(index);
				layoutBookmarks();
				boolean isChanged = getMenuItems().setSelectedIndex(index);
				Component c =  getMenuItem(index);
				scrollIntoView(c, isChanged);
			} else {
				addBookmark(index);
				layoutBookmarks();
				getMenuItems().sizeToContent();
			}
		} catch (Exception e) {
			log.logError(e.getMessage(), e);
		}
	}

	public void bookmarkRemoved(int id, int index) {
		log.logTrace("bookmarkRemoved(" + id + "," + index + ")");
		getMenuItems().remove(index);
		// This is the item now at the removed index, or the new last item; for example, removing
		// index 2 of 3 gives min(2, 1) = 1, and removing the only item gives -1.
		int nextIndex = Math.min(index, getMenuItemCount() - 1);
		getMenuItems().setSelectedIndex(-1);
		// if there are no more bookmarks show the empty bookmark item
		if (nextIndex < 0) {
			// Without a placeholder the method returns before re-laying out or scrolling.
			if (emptyItem == null) {
				return;
			} else {
				getMenuItems().add(emptyItem);
				nextIndex = 0;
			}
		}
		layoutBookmarks();
		if (currentMenu == this) {
			Component c = getMenuItem(nextIndex);
			scrollIntoView(c, false);
		}
	}
}
