package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.IHTGException;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import org.havi.ui.HNavigable;

/**
 * HAVi scene menus.  Manages the ChapterMenu and BookmarkMenu.
 * 
 */

public class ScenesMenu extends BaseMenu {

	private static final long serialVersionUID = 1L;
	
	private static final boolean isLocalDebug = false;

	private Log log = Log.Logger;
			
	/** Bookmarks */
	private BookmarkMenu bookmarkMenu;

	/** Chapters */
	private ChapterMenu chapterMenu;

	public ScenesMenu(Container parent) {
		super("ChapterPopup", parent);
	}

	/**
	 * Tells the menu where to write or retrieve bookmarks.  Any existing
	 * bookmarks are read.  If loading fails, the bookmark menu is removed.
	 * 
	 * @return The list of bookmarks, or null if bookmarks are disabled.
	 */
	public BookmarkList loadBookmarks(String bookmarksDirPath) {
		log.logTrace("loadBookmarks{"+bookmarksDirPath+")");
		BookmarkList list = null;
		// There is a bookmark menu only when the designer file had a "Bookmarks" page.
		if(bookmarkMenu != null){
			try {
				list = new BookmarkList();
				list.loadBookmarks(bookmarksDirPath);
				bookmarkMenu.loadBookmarks(list);
			} catch (Exception e) {
				log.logInfo("Bookmarks disabled: "+e.getMessage());
				remove(bookmarkMenu);
				bookmarkMenu = null;
				list = null;
			}
		}
		return list;
	}

	/**
	 * The name argument is not used. The chapter popup is always built.
	 */
	public void load(String ignored, DesignerFile designerFile) throws IHTGException {

			log.logTrace("load(ChapterPopup)");
			chapterMenu = new ChapterMenu(this);
			chapterMenu.addMenuListener(this);
			chapterMenu.load(designerFile);
			// The chapter menu is shown at load. The bookmark menu appears only after a
			// "Bookmarks" action.
			chapterMenu.setVisible(true);
			if (designerFile.containsPage("Bookmarks")) {
				log.logInfo("Adding bookmark menu");
				bookmarkMenu = new BookmarkMenu(this);
				bookmarkMenu.addMenuListener(this);
				bookmarkMenu.load(designerFile);
			}

	}
	public void requestFocus() {
		chapterMenu.requestFocus();
	}

	public void setMove(int direction, HNavigable target) {
		chapterMenu.setMove(direction,target);
		if(bookmarkMenu != null){
			// The bookmark menu always gets the target on DOWN, whatever direction was passed.
			bookmarkMenu.setMove(KeyEvent.VK_DOWN,target);
		}
	}	
	
	/**
	 * Create move directions between buttons and popups.  
	 * Overridden to do nothing since this is a collection of menus.
	 */
	protected void setNavigationTargets() {
	}
	
	public void showMenu(boolean show){
		if(show){
			if(bookmarkMenu != null){
				bookmarkMenu.setVisible(false);
			}
			chapterMenu.showMenu(true);
			chapterMenu.setAlpha(1.0f);
		}
		super.showMenu(show);
	}

	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if(command.equals("Bookmarks")){
			if(bookmarkMenu != null){
				// Deferred to the event queue, so the switch runs after the current action has
				// been dispatched.
				EventQueue.invokeLater(new Runnable(){public void run(){
					chapterMenu.showMenu(false);
					bookmarkMenu.showMenu(true);
				}});
			}
		} else if(command.equals("Chapters")){
			EventQueue.invokeLater(new Runnable(){public void run(){
				bookmarkMenu.showMenu(false);
				chapterMenu.showMenu(true);
			}});
		}
	}
}
