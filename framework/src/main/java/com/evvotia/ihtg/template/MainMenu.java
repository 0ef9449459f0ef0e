/*
 * Builds the main popup menu from designer data, remembering which buttons play, pause, go home or
 * open the settings and scenes submenus. createPage builds the Settings, Scenes, Extras and
 * Episodes submenus and registers this menu as their menu listener. rateChanged and showMenu keep
 * the pause and home buttons' state and action command in step with playback. The settings submenu
 * answers the audio and subtitle queries, and reload rebuilds the menu from another named page of
 * the same designer file.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerToggleButton;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.Menu;
import com.evvotia.ihtg.ui.MenuItem;
import com.evvotia.ihtg.ui.NStateButton;
import com.evvotia.ihtg.ui.Page;
import com.evvotia.ihtg.ui.ToggleButton;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;

public class MainMenu
	extends PopupMenu
{

	private static final long serialVersionUID = 1L;
	/**
	 * While this is false, createPage builds Settings and Scenes pages; when true, it returns null
	 * for them.
	 */
	private static final boolean isLocalDebug = false;
	private static final Log log = Log.Logger;

	/**
	 * Empty button inserted as the first child after each page load.
	 */
	private HGraphicButton nullFocus = new HGraphicButton();

	private HGraphicButton playButton;
	private NStateButton pauseButton;
	private NStateButton homeButton;
	private MenuItem setupButton;
	private MenuItem chapterButton;
	private MenuItem extrasButton;
	private MenuItem episodesButton;
	
	
	public MainMenu(Container parent)
	{
		this("MainMenu", parent);
	}

	public MainMenu(String name, Container parent)
	{
		super(name, parent);
	}
	
	
	protected HGraphicButton createGraphicButton(DesignerButton button, DesignerFile file)
		throws IHTGException
	{
		HGraphicButton item = super.createGraphicButton(button, file);
		// Only menu items carrying a SettingsMenu or ScenesMenu submenu are remembered, and the
		// last such item wins.
		Menu menu = (item instanceof MenuItem) ? ((MenuItem)item).getMenuItems() : null;
		
		if(menu instanceof SettingsMenu)
		{
			setupButton = (MenuItem)item;
		}
		else if(menu instanceof ScenesMenu)
		{
			chapterButton = (MenuItem)item;
		}
		
		return item;
	}
	
	protected HGraphicButton createToggleButton(DesignerToggleButton designerButton)
		throws IHTGException
	{
		HGraphicButton button = super.createToggleButton(designerButton);

		// Plain toggles use their name as the action command. N-state buttons use their current
		// state, so the command names the state being shown.
		if(button instanceof ToggleButton)
		{
			button.setActionCommand(button.getName());
		}
		else if(button instanceof NStateButton)
		{
			NStateButton nStateButton = (NStateButton)button;
			// Names are compared case-insensitively. The Play button also serves as the home
			// button, whose state showMenu changes.
			if(designerButton.getName().equalsIgnoreCase("Play"))
			{
				homeButton = nStateButton;
				playButton = nStateButton;
				nStateButton.setState("Play");
			}
			else if(designerButton.getName().equalsIgnoreCase("Pause"))
			{
				pauseButton = nStateButton;
				pauseButton.setState("Pause");
			}
			
			nStateButton.setActionCommand(nStateButton.getState());
		}

		// Every toggle reports its focus and action events to this menu.
		button.addHFocusListener(this);
		button.addHActionListener(this);

		return button;
	}
	
	protected Page createPage(String name, DesignerFile designerPages)
		throws IHTGException
	{
		log.logTrace("createPage(" + name + ")");

		if(!isLocalDebug)
		{
			if(name.equals("Settings"))
			{
				SettingsMenu settingsMenu = new SettingsMenu(getParent());
				settingsMenu.addMenuListener(this);
				settingsMenu.setMenuListener(listener);
				settingsMenu.load(designerPages);

				return settingsMenu;
			}
			
			if(name.equals("Scenes"))
			{
				ScenesMenu scenesMenu = new ScenesMenu(getParent());
				scenesMenu.addMenuListener(this);
				scenesMenu.load(designerPages);
	
				return scenesMenu;
			}
		}

		if(name.equals("Extras"))
		{
			// Extras and Episodes share a page type, and each one's list is named after the page,
			// e.g. "ExtrasList".
			ExtrasPopup extrasPopup = new ExtrasPopup(name, name + "List", getParent());
			extrasPopup.addMenuListener(this);
			extrasPopup.setMenuListener(listener);
			extrasPopup.loadExtras(designerPages);

			return extrasPopup;
		}
		
		if(name.equals("Episodes"))
		{
			ExtrasPopup episodesPopup = new ExtrasPopup(name, name + "List", getParent());
			episodesPopup.addMenuListener(this);
			episodesPopup.setMenuListener(listener);
			episodesPopup.loadExtras(designerPages);
	
			return episodesPopup;
		}

		// Any other page name gets no page.
		return null;
	}

	public void closeSettings()
	{
		// While video plays, closing settings hides the whole menu; otherwise focus returns to
		// Play, if it exists.
		if(VideoPlayer.getInstance().isPlaying())
		{
			showMenu(false);
		}
		else if(playButton != null)
		{
			playButton.requestFocus();
		}
	}


	public String getAudioLanguage(int streamNumber)
	{
		SettingsMenu settingsMenu = settings();

		return (settingsMenu == null) ? null : settingsMenu.getAudioLanguage(streamNumber);
	}

	public int getAudioStreamNumber()
	{
		return VideoPlayer.getInstance().getAudioStreamNumber();
	}

	public String getSubtitleLanguage(int streamNumber)
	{
		SettingsMenu settingsMenu = settings();

		return (settingsMenu == null) ? null : settingsMenu.getSubtitleLanguage(streamNumber);
	}

	public int getSubtitleStreamNumber()
	{
		SettingsMenu settingsMenu = settings();

		// Without a settings menu, the player's current subtitle stream is reported.
		return (settingsMenu == null) ? VideoPlayer.getInstance().getSubtitleStreamNumber() : settingsMenu.getSubtitleStreamNumber();
	}

	public int getSubtitleStreamNumber(String language)
	{
		SettingsMenu settingsMenu = settings();

		return (settingsMenu == null) ? 0 : settingsMenu.getSubtitleStreamNumber(language);
	}

	public BookmarkList loadBookmarks(String scenesXml)
	{
		log.logTrace("loadBookmarks(" + scenesXml + ")");

		// The scenes page is reachable only if a chapter button was found; otherwise this returns
		// null.
		if(chapterButton != null)
		{
			ScenesMenu scenesMenu = (ScenesMenu)chapterButton.getMenuItems();

			return scenesMenu.loadBookmarks(scenesXml);
		}

		return null;
	}
	
	protected void pageLoaded(DesignerFile pages)
	{
		super.pageLoaded(pages);
	
		add(nullFocus, 0);
	}

	public boolean reload(String newName, DesignerFile designerFile)
	{
		log.logTrace("reload(" + newName + ")");

		// Nothing happens and true is returned when the name is unchanged or the file lacks the
		// page. A load failure is logged and returns false.
		if(!newName.equals(getName()) && designerFile.containsPage(newName))
		{
			try
			{
				setVisible(false);

				// Cleared before removeAll so stale buttons are not kept if the new page lacks
				// them.
				playButton = null;
				pauseButton = null;
				homeButton = null;
				
				removeAll();
				
				//now load up the new menu
				setName(newName);
				load(designerFile);
			}
			catch(Exception e)
			{
				log.logError(e.getMessage(), e);

				return false;
			}
		}

		return true;
	}

	public void rateChanged(float newRate)
	{
		if(pauseButton != null)
		{
			// A zero rate marks the pause button as Resume, and any other rate restores Pause.
			if(newRate == 0)
			{
				pauseButton.setState("Resume");
				pauseButton.setActionCommand("Resume");
			}
			else
			{
				pauseButton.setState("Pause");
				pauseButton.setActionCommand("Pause");
			}
		}
	}

	protected void setNavigationTargets()
	{
		log.logTrace("setNavigationTargets()");
		
		ArrayList columns = getNavigationByColumn();
	
		// With one column, up and down wrap in a ring: with buttons A, B and C, pressing down on C
		// moves to A, and pressing up on A moves to C.
		if(columns.size() == 1)
		{
			ArrayList buttons = (ArrayList)columns.get(0);
			
			HNavigable prev = (HNavigable)buttons.get(buttons.size() - 1);
			
			for(int i = 0; i < buttons.size(); i++)
			{
				HNavigable next = (HNavigable)buttons.get(i);
				prev.setMove(KeyEvent.VK_DOWN, next);
				next.setMove(KeyEvent.VK_UP, prev);
				prev = next;
			}
		}
		else if(columns.size() > 0)
		{
			// prev is the first button of the last column
			ArrayList column = (ArrayList)columns.get(columns.size() - 1);
			HNavigable prev = (HNavigable)column.get(0);
			
			// Only each column's first button is linked, left and right in a ring across the
			// columns.
			for(int i = 0; i < columns.size(); i++)
			{
				column = (ArrayList)columns.get(i);
				
				HNavigable next = (HNavigable)column.get(0);
				prev.setMove(KeyEvent.VK_RIGHT, next);
				next.setMove(KeyEvent.VK_LEFT, prev);
				prev = next;
			}
		}
	}

	private SettingsMenu settings()
	{
		return (setupButton == null) ? null : (SettingsMenu)setupButton.getMenuItems();
	}
	
	public void showMenu(boolean visible)
	{
		// Applies only when showing: home reads MainMenu while video plays and Play otherwise, and
		// its state and command change only when they differ.
		if(visible && homeButton != null)
		{
			if(VideoPlayer.getInstance().isPlaying())
			{
				if(!homeButton.isState("MainMenu"))
				{
					homeButton.setState("MainMenu");
					homeButton.setActionCommand("MainMenu");
				}
			}
			else
			{
				if(!homeButton.isState("Play"))
				{
					homeButton.setState("Play");
					homeButton.setActionCommand("Play");
				}
			}
		}
	
		super.showMenu(visible);
	}

	public void toggleBookmarks()
	{
	}
}
