package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.ChapterLook;
import com.evvotia.ihtg.template.VideoPlayer;

import java.awt.Component;
import java.awt.Container;
import java.io.FileNotFoundException;

import org.havi.ui.HComponent;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HState;

/**
 * Chapter menu whose scene items share one look. A hidden "Selected" button mirrors whichever
 * chapter is focused.
 */
public class CenteredChapterMenu extends CenteredMenu {
	private static final long serialVersionUID = 1L;
	private static final boolean isLocalDebug = true;
	private static Log log = Log.forContext("CenteredChapterMenu", Constant.LOG_Trace);

	private ChapterLook sceneLook;
	private SceneLook selectedLook;
	private HGraphicButton selectedItem;

	public CenteredChapterMenu(String name) {
		super(name);
		this.sceneLook = new ChapterLook();
	}

	public CenteredChapterMenu(String name, Container parent) {
		super(name, parent);
		this.sceneLook = new ChapterLook();
	}

	protected void addPageItem(HComponent item){
		if(item instanceof MenuItem){
			// Menu items take the list group's bounds.
			item.setBounds(getMenuItems().getBounds());
		}
		super.addPageItem(item);
	}

	protected HGraphicButton createGraphicButton(DesignerButton template, DesignerFile file) throws IHTGException {
		// The "Scene" button template sets the shared look and the list bounds instead of creating
		// a button.
		if("Scene".equalsIgnoreCase(template.getName())){
			sceneLook.setImageRect(template.getBounds());
			sceneLook.setBorder(template, template.getBounds());
			getMenuItems().setBounds(template.getBounds());
			return null;
		}
		return super.createGraphicButton(template, file);
	}

	/**
	 * Creates a menu item and adds it to the menu.
	 * @param template the settings to use to create the menu item
	 * @param page the page to which this menu item is to be added
	 * @return the created menu item
	 * @throws IHTGException if item can not be loaded
	 */
	protected MenuItem createMenuItem(DesignerButton template, Page page) throws IHTGException {
		try {
			MenuItem item = super.createMenuItem(template, page);
			item.setLook(sceneLook);
			return item;
		} catch (HInvalidLookException e) {
			throw new IHTGException(e);
		}
	}

	/**
	 * Creates a menu item for use in a list group and adds it to the menu.
	 * @param template the settings to use to create the menu item
	 * @param file the file in which the menu's settings are defined
	 * @return the created graphic button
	 * @throws IHTGException if item can not be loaded
	 */
	protected HGraphicButton createListItem(DesignerListItem template, DesignerFile file) throws IHTGException {
		if (isLocalDebug) log.logTrace("createListItem(" + template.getName() + ")");
		if ("Scene".equalsIgnoreCase(template.getName())) {
			sceneLook.setScene(template);
			getMenuItems().setBounds(template.getBounds());
			return null;
		} else if ("Selected".equalsIgnoreCase(template.getName())) {
			// add this to the current menu
			selectedLook = new SceneLook();
			selectedLook.setScene(template);
			try {
				// Added hidden at index 0. requestFocus shows it over the focused chapter and
				// gives it that chapter's number.
				this.selectedItem = new GraphicButton();
				selectedItem.setBordersEnabled(false);
				selectedItem.setBounds(template.getBounds());
				selectedItem.setActionCommand("1");
				selectedItem.addHFocusListener(this);
				selectedItem.setLook(selectedLook);
				selectedItem.setVisible(false);
				add(selectedItem, 0);
			} catch (HInvalidLookException e) {
				throw new IHTGException(e);
			}
			return null;
		} else {
			return super.createListItem(template, file);
		}
	}

	protected void loadPage(DesignerPage page) throws IHTGException {
		super.loadPage(page);
		// load chapters
		try {
			// Chapters come from a fixed file and load into this same menu after the page's own
			// items.
			DesignerFile designer = new DesignerFile("00000/Chapters.xml", this);
			super.loadPage(designer.getPage("Chapters"));
		} catch (FileNotFoundException e) {
			throw new IHTGException(e);
		}
	}

	public void requestFocus() {
		if (VideoPlayer.getInstance().isPlaying()) {
			// The zero-based chapter number doubles as the list index; it is -1 when unknown.
			getMenuItems().setSelectedIndex(VideoPlayer.getInstance().getChapterNumber());
		}
		super.requestFocus();
	}

	protected void requestFocus(Component c) {
		if (selectedItem != null) {
			if (c != null) {
				MenuItem item = (MenuItem) c;
				// One-based: the item at index 0 gives "1", and an item not in the list gives "0".
				selectedItem.setActionCommand(String.valueOf(getMenuItems().indexOf(c) + 1));
				// Normal and focused content are both copied, so the button shows the focused
				// chapter's images.
				selectedItem.setContent(item.getContent(HState.NORMAL_STATE), HState.NORMAL_STATE);
				selectedItem.setContent(item.getContent(HState.FOCUSED_STATE), HState.FOCUSED_STATE);
				selectedItem.setVisible(true);
			} else {
				selectedItem.setVisible(false);
			}
		}
		super.requestFocus(c);
	}
}
