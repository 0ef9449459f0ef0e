package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.DesignerToggleButton;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.Menu;
import com.evvotia.ihtg.ui.ToggleButton;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;

import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;
import org.havi.ui.event.HRcEvent;

/**
 * <code>SettingsMenu</code> represents a menu that allows user to select 
 * audio and subtitle language.
 * 
 * @see SettingsLook
 * @see BaseMenu
 */
public class SettingsMenu extends BaseMenu {

	private static final long serialVersionUID = 1L;
	
	private static final boolean isLocalDebug = false;

	private Log log = Log.Logger;
	private SettingsLook settingsLook = new SettingsLook();
	private Menu optionsMenu;
	
	/* Toggle Groups handling the audio and subtitle options */
	private SimpleToggleGroup audioGroup;
	private SimpleToggleGroup subtitleGroup;
	
	/* 
	 * Maps the stream number of an audio stream to the forced subtitle stream 
	 * number 
	 */
	private HashMap forcedSubtitleMap = new HashMap();
	
	/* 
	 * Maps a subtitle toggle button to the audio stream number 
	 * required for that subtitle stream to be selected
	 */
	private HashMap requiredAudioMap = new HashMap();

	/*
	 * Maps the language code string to the subtitle stream index that represents
	 * that language code. Only the first stream for each language code is kept.
	 */
	private HashMap subtitleLanguageMap = new HashMap();
	
	/**
	 * Non-null only while the menu is shown during playback.
	 */
	private TimerTask updateTask;
	
	public SettingsMenu(Container container) throws IHTGException {
		super("Settings", container);
		
	}
	
	/**
	 * Handle the actions when an audio or subtitle option is selected
	 * 
	 * @param event the action event
	 */
	public void actionPerformed(ActionEvent event) {

		try {
			final ToggleButton button = (ToggleButton) event.getSource();
			// The group shows the new choice at once. The stream change itself runs later on the
			// event queue.
			button.setAsCurrent();

			log.logTrace("source: " + button.getName() + " actionPerformed: "
					+ event.getActionCommand());

			// Without a listener, the selection only moves visually and nothing reaches the
			// player.
			if (listener != null) {
				/* Check if event is for audio selection */
				if ("Audio".equalsIgnoreCase(button.getGroupName())) {
					
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							actionAudioSelected(button);
						}
					});
				
				} else if ("Subtitle".equalsIgnoreCase(button.getGroupName())) {
					
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							actionSubtitleSelected(button);
						}
					});
				}
			}
		} catch (IHTGException e) {
			log.logError(e.getMessage(), e);
		}
	}
	
	/**
	 * Handle the actions when user selects an audio language
	 * 
	 * @param button the button selected
	 */
	protected void actionAudioSelected(ToggleButton button) {

		log.logTrace("actionAudioSelected("+button.getName()+")");
		selectAudioStream(button);
		if (subtitleGroup != null) {
			// Set focus to the subtitle toggles
			subtitleGroup.requestFocus();
		}
	}
	
	/**
	 * Handle the actions when user selects an subtitle language
	 * 
	 * @param button the button selected
	 */
	protected void actionSubtitleSelected(ToggleButton button) {

		log.logTrace("actionSubtitleSelected("+button.getName()+")");
		int streamNumber = button.getStreamNumber();
		
		/*
		 * If the "None" option is selected, then need to check if a forced
		 * subtitle is required for the current audio selection
		 */
		if (streamNumber == 0 && audioGroup != null) {
			final Integer forcedStream = (Integer) forcedSubtitleMap.get(
					new Integer(audioGroup.getCurrent().getStreamNumber()));
			if (forcedStream != null) {
				streamNumber = forcedStream.intValue();
			}
		}
		
		listener.setSubtitleStream(streamNumber);
	}
	
	/**
	 * Method that creates the toggle button objects.
	 * 
	 * @param designerToggleButton
	 * @return graphical object created
	 * @throws IHTGException
	 */
	protected HGraphicButton createToggleButton(DesignerToggleButton designerToggleButton) throws IHTGException {
		final String name = designerToggleButton.getName();
		
		/*
		 * Check if the button is Settings
		 * The Settings play at the top of the sub menu, just need to show
		 * the background.
		 */
		if(name.equals("Setting")) {
			// The "Setting" toggle only becomes the decorator, with no component. It must be
			// created before the other toggles, or setLook leaves their bounds unexpanded.
			settingsLook.setDecorator(designerToggleButton, designerToggleButton.getBounds());
			return null;
		}
		
		final HGraphicButton button = super.createToggleButton(designerToggleButton);
		
		/*
		 * Set the listeners if the button is a ToggleButton
		 */
		if (button instanceof ToggleButton) {
			
			ToggleButton toggleButton = (ToggleButton) button;
			
			toggleButton.addHActionListener(this);
			toggleButton.addHFocusListener(this);
			if (settingsLook != null) {
				settingsLook.setLook(toggleButton);
				
			}
			/* 
			 * Parse the button name to get the language code if it exists.
			 * A stream number may follow the group indicator word,
			 * for example: 'Subtitle 1'
			 */
			final String languageCode = LanguageConfiguration.getLanguageCode(name);
			if (toggleButton.getGroupName().equals("Audio")) {
				if (languageCode != null) {
					toggleButton.setActionCommand(languageCode);
					// Whatever follows the word must parse as an integer, otherwise
					// NumberFormatException leaves this method.
					final int index = name.indexOf("Subtitle");
					if (index != -1) {
						int stream =  Integer.parseInt(name.substring(
								index+"Subtitle".length()).trim());
						forcedSubtitleMap.put(
								new Integer(toggleButton.getStreamNumber()), 
								new Integer(stream));
					}
				}
			} else if (toggleButton.getGroupName().equals("Subtitle")) {
				
				if (languageCode != null) {
					toggleButton.setActionCommand(languageCode);
					// The first button for each language wins. Later duplicates keep their action
					// command but are not mapped.
					if (!subtitleLanguageMap.containsKey(languageCode)) {
						subtitleLanguageMap.put(languageCode, 
						new Integer(toggleButton.getStreamNumber()));
					}
				}
				// A subtitle named for example "... Audio 2" is enabled only while audio stream 2
				// plays, as enforced in updateSubtitleState.
				final int index = name.indexOf("Audio");
				if (index != -1) {
					int stream =  Integer.parseInt(name.substring(
							index+"Audio".length()).trim());
					requiredAudioMap.put(toggleButton, new Integer(stream));
				}
			}
		}
		return button;
	}

	/**
	 * Shows the options menu attached to the focused toggle button
	 * 
	 * @param event the focus gained event
	 */
	public void focusGained(FocusEvent event) {
		super.focusGained(event);
		
		if (event.getComponent() instanceof ToggleButton) {
			// The user data is the options Menu attached in load(xml, group). null simply hides
			// the open options menu.
			setOptionsMenu((Menu) ((ToggleButton)
					event.getComponent()).getUserData());
		}
	}
	
	/**
	 * Returns the language code associated with the audio toggle button with
	 * the given index
	 * 
	 * @param index a value between 1 and audio stream
	 * @return a three letter language code or null if no language code
	 * 		   assigned to the toggle button
	 */
	protected String getAudioLanguage(int index) {
		String language  = null;
		
		if (audioGroup != null) {
			// index is 1-based here, so index 1 reads button 0.
			language = (audioGroup.getButton(index-1)).getActionCommand();
		}
		
		return language;
	}
	
	/**
	 * Returns the language code associated with the subtitle toggle button with
	 * the given stream number
	 * 
	 * @param streamNumber the stream number
	 * @return a three letter language code or null if no language code
	 * 		   assigned to the toggle button or "none" if stream number is 0.
	 */
	protected String getSubtitleLanguage(int streamNumber) {
		String language  = "none";
		
		if (subtitleGroup != null && streamNumber > 0) {
			// Subtitle buttons are indexed by stream number, with button 0 being "None".
			language = (subtitleGroup.getButton(streamNumber)).getActionCommand();
		}
		
		return language;
	}
	
	/**
	 * Returns the index of the subtitle toggle button that is currently
	 * selected. If subtitle is set to off, then the return value is 0.
	 * 
	 * @return index of the selected subtitle toggle button
	 */
	protected int getSubtitleStreamNumber() {
		
		final VideoPlayer player = VideoPlayer.getInstance();
		int streamNumber = player.getSubtitleStreamNumber();

		// Stream numbers without a toggle, such as forced streams past the list, are reported as
		// 0.
		if (subtitleGroup != null && streamNumber >= subtitleGroup.getButtonCount()) {
			streamNumber = 0;
		}

		return streamNumber;
	}

	/**
	 * Returns the index of the subtitle toggle button that represents the 
	 * provided language code. If a toggle button doesn't exist for that
	 * particular language, 0 will be returned.
	 * 
	 * @param languageCode the language code to search for
	 * @return index of the selected subtitle toggle button 
	 */
	protected int getSubtitleStreamNumber(String languageCode) {
		
		final Integer index = (Integer) subtitleLanguageMap.get(languageCode);
		return index != null ? index.intValue() : 0;
	}

	/**
	 * Load the menu's contents from a given DesignerFile object
	 * 
	 * @param xml DesignerFile object
	 * 
	 * @throws IHTGException if an error occurs reading designer file
	 */
	public void load(DesignerFile xml) throws IHTGException {
		
		super.load(xml);
		
		/* Load the Audio menu items */
		if (audioGroup != null) {
			// Only audio buttons get submenus, from pages named "<group> <stream>", for example
			// "Audio 2".
			load(xml, audioGroup);
		}		
	}
	
	private void load(DesignerFile xml, SimpleToggleGroup group) 
			throws IHTGException {
		
		for (int i = 0; i < group.getButtonCount(); i++) {
			ToggleButton button = (ToggleButton) group.getButton(i);
			final String menuName = button.getGroupName() + " " 
					+ button.getStreamNumber();
			if (xml.containsPage(menuName)) {
				Menu menu = new Menu(menuName, getParent());
				menu.load(xml);
				
				log.logInfo("Adding submenu to "+menuName);
				button.setUserData(menu);
			}
		}
	}
	
	/**
	 * Loads the selected page
	 * 
	 * @param page the page to be loaded
	 */
	protected void loadPage(DesignerPage page) throws IHTGException {
		super.loadPage(page);

		// The groups exist only after super.loadPage has built the toggles.
		audioGroup = (SimpleToggleGroup) toggleGroups.get("Audio");
		subtitleGroup = (SimpleToggleGroup) toggleGroups.get("Subtitle");

		final String language = LanguageConfiguration.selectedLanguageCode();
		/*
		 * Select the audio matching the language; select the matching
		 * subtitle instead for Japanese or when no audio matches
		 */
		if ("jpn".equals(language) || !selectAudio(language)) {
			selectSubtitle(language, true);
		}
	}
	
	/**
	 * Refresh the toggle group with the selected value
	 */
	protected void refreshToggleGroup(SimpleToggleGroup group) {
		try {
			if (group != null) {
				if (group.getGroupName().equals("Audio")) {
					audioGroup.setCurrent(VideoPlayer.getInstance().getAudioStreamNumber());
				} else if (group.getGroupName().equals("Subtitle")) {
					int streamNumber = VideoPlayer.getInstance().getSubtitleStreamNumber();
					// A stream past the last toggle shows as "None", as in updateSettings.
					if (streamNumber >= group.getButtonCount()) {
						streamNumber = 0;
					}
					subtitleGroup.setCurrent(streamNumber);
					updateSubtitleState();
				}
			}
		} catch (Exception e) {
			log.logError("Fail to refresh toggle group "+group.getGroupName()+
					". "+e.getMessage());
		}
	}

	public void requestFocus() {
		if (audioGroup != null) {
			audioGroup.requestFocus();
		} else if (subtitleGroup != null) {
			subtitleGroup.requestFocus();
		}
	}

	/*
	 * Sets the audio stream and updates the list of subtitles. 
	 */
	private void selectAudioStream(ToggleButton button) {
		final int streamNumber = button.getStreamNumber();
		final Integer forcedStream = (Integer) forcedSubtitleMap.get(
				new Integer(streamNumber));
		// Order matters. A forced subtitle wins. Otherwise, with subtitles off, the subtitle
		// matching the audio language is sent, or 0. Otherwise a subtitle requiring other audio is
		// switched off.
		if (forcedStream != null) {
			log.logInfo("Forced Subtitle: "+forcedStream.toString());
			selectSubtitleStream(forcedStream.intValue(), false);
		} else if (getSubtitleStreamNumber() == 0) {
			int subtitleStream = 0;
			if (button.getActionCommand() != null) {
				final Integer subStream = (Integer) subtitleLanguageMap.get(button.getActionCommand());
				if (subStream != null) {
					subtitleStream = subStream.intValue();
				}
			}
			VideoPlayer.getInstance().setSubtitleStream(subtitleStream, false);
		} else if (subtitleGroup != null) {
			Integer requiredAudio = (Integer) requiredAudioMap.get(subtitleGroup.getCurrent());
			if (requiredAudio != null && requiredAudio.intValue() != streamNumber) {
				selectSubtitleStream(0, false);
			}
		}
		if (listener != null) {
			listener.setAudioStream(streamNumber);
		}
		// Re-checks the required-audio subtitles against the player's audio stream.
		updateSubtitleState();
	}
	
	/*
	 * Finds the audio stream indexed by the specified language code
	 * and selects it
	 */	
	private boolean selectAudio(String language) {
		
		if (audioGroup == null) {
			return false;
		}
		
		ToggleButton current = null;
		for (int index = 0; index < audioGroup.getButtonCount(); index++) {
			final ToggleButton button = audioGroup.getButton(index);
			// The first button whose language matches is selected.
			if (language.equals(button.getActionCommand())) {
				selectAudioStream(button);
				return true;
			}
		}
		
		return false;
	}

	private void selectSubtitleStream(int streamNumber, boolean englishTTS) {

		if (subtitleGroup != null) {
			// Streams without a toggle still go to the player, with true as the second argument,
			// while the group shows "None".
			if (streamNumber >= subtitleGroup.getButtonCount()) {
				VideoPlayer.getInstance().setSubtitleStream(streamNumber, true);
				subtitleGroup.setCurrent(0);
			} else {
				VideoPlayer.getInstance().setSubtitleStream(streamNumber, englishTTS);
				subtitleGroup.setCurrent(streamNumber);
			}
		}
	}
	
	/* 
	 * Finds the subtitle stream indexed by the given language code and selects
	 * it.
	 */
	private void selectSubtitle(String language, boolean englishTTS) {

		if (language != null) {
			final Integer subtitleStream = (Integer) subtitleLanguageMap.get(language);
			if (subtitleStream != null) {
				selectSubtitleStream(subtitleStream.intValue(), englishTTS);
			}
		}
	}
	
	private void setOptionsMenu(Menu menu) {
		// At most one options menu is visible. Passing the current one does nothing.
		if (menu != optionsMenu) {
			if (optionsMenu != null) {
				/* Hide the current options menu */
				optionsMenu.showMenu(false);
			}
			
			optionsMenu = menu;
			if (optionsMenu != null) {
				optionsMenu.showMenu(true);
			}
		}
	}
	
	public void setMove(int direction, HNavigable mc) {
		super.setMove(direction, mc);
		
		/* 
		 * a) LEFT/RIGHT - UP/DOWN wrap between the first and last items
		 * 		of each column 
		 * b) Otherwise LEFT/RIGHT wrap between the first and last columns,
		 * 		row by row. Rows missing in a shorter column use its last item.
		 */
		ArrayList columns = getNavigationByColumn();
		if (direction == HRcEvent.VK_LEFT || direction == HRcEvent.VK_RIGHT) {
			
			for (Iterator iter = columns.iterator(); iter.hasNext(); ) {
				
				ArrayList items = (ArrayList) iter.next();
				HNavigable firstItem = (HNavigable) items.get(0);
				HNavigable lastItem = (HNavigable) items.get(items.size() - 1);
				// A single-item column gets no wrap, which would point the item to itself.
				if (firstItem != lastItem) {
					firstItem.setMove(HRcEvent.VK_UP, lastItem);
					lastItem.setMove(HRcEvent.VK_DOWN, firstItem);
				}
			}
		} else if (columns.size() > 1) {
			
			/* UP/DOWN case */			
			final ArrayList firstColumn = (ArrayList) columns.get(0);
			final ArrayList lastColumn = (ArrayList) columns.get(columns.size() - 1);
			
			// Rows run from the bottom up, so row 0 writes last. With three items in the first
			// column and one in the last, that one item's RIGHT ends at the first column's top
			// item.
			int row = Math.max(firstColumn.size(), lastColumn.size()) - 1;
			while (row >= 0) {
				HNavigable firstItem = (HNavigable) 
						firstColumn.get(Math.min(firstColumn.size() - 1, row));
				HNavigable lastItem = (HNavigable) 
						lastColumn.get(Math.min(lastColumn.size() - 1, row));
				firstItem.setMove(HRcEvent.VK_LEFT, lastItem);
				lastItem.setMove(HRcEvent.VK_RIGHT, firstItem);

				row--;
			}
		}
	}
	
	/**
	 * Builds the grid traversal. LEFT and RIGHT go to the same row of the neighbouring column,
	 * clamped to its last item. Next to a column of two, rows 2 and 3 of a column of four both go
	 * to row 1.
	 */
	protected void setNavigationTargets() {
		final ArrayList columns = getNavigationByColumn();
		if (columns.size() > 0) {
			ArrayList prevCol = null;
			
			for (int col = 0; col < columns.size(); col++) {
				final ArrayList currCol = (ArrayList) columns.get(col);
				final ArrayList nextCol = col + 1 < columns.size() ? 
						(ArrayList) columns.get(col + 1) : null;
				
				HNavigable previous = null;
				for (int i = 0; i < currCol.size(); i++) {
					HNavigable item = (HNavigable) currCol.get(i);
					
					// The following targets are always based on currCol so don't alter them here:
					// upTarget is always the previous item in currCol
					// downTarget is always the next item in currCol
					
					// These targets are based on the NEXT and PREVIOUS columns so may vary
					HNavigable leftTarget = prevCol == null ? 
							null : (HNavigable) prevCol.get(Math.min(prevCol.size() - 1, i));
					HNavigable rightTarget = nextCol == null ?
							null : (HNavigable) nextCol.get(Math.min(nextCol.size() - 1, i));

					// Set the focus traversal targets of our current item
					item.setFocusTraversal(previous, null, leftTarget, rightTarget);
					
					if (previous != null) {
						// Previous component DOWN is the current item
						previous.setMove(HRcEvent.VK_DOWN, item);
					}

					previous = item;
				}
				prevCol = currCol;
			}
		}
	}
	
	public void showMenu(boolean onOff, boolean fade) {

		if (onOff) {
			updateSettings();
			// Polls every 500 ms, after an initial 500 ms, and only while playing. At most one
			// task runs at a time.
			if (VideoPlayer.getInstance().isPlaying() && updateTask == null) {
				/*
				 * Need to schedule a task to ensure the audio and subtitle 
				 * streams are correct.
				 */
				updateTask = new UpdateTask(this);
				listener.getTimer().scheduleAtFixedRate(updateTask, 500, 500);
			}
		} else {
			if (updateTask != null) {
				updateTask.cancel();
				updateTask = null;
			}
			// Hiding the menu also hides its open options menu.
			setOptionsMenu(null);
		}
		super.showMenu(onOff, fade);
	}

	private void updateSubtitleState() {
		/* If a required audio value has been set, see if the enabled state
		 * of the subtitle toggle button needs to be adjusted. */
		if (requiredAudioMap.size() > 0) {
			boolean layoutChanged = false;

			final int streamNumber = VideoPlayer.getInstance().getAudioStreamNumber();
			for (Iterator it = requiredAudioMap.keySet().iterator(); it.hasNext();) {
				final ToggleButton button = (ToggleButton) it.next();
				final Integer requiredStream = (Integer) requiredAudioMap.get(button);
				// A button is enabled only while the playing audio equals its required stream.
				final boolean enabled = streamNumber == requiredStream.intValue();
				
				if (enabled != button.isEnabled()) {
					button.setEnabled(enabled);
					layoutChanged = true;
				}
			} 
			
			// Traversal targets are rebuilt whenever any button's enabled state flipped.
			if (layoutChanged) {
				/* Set the new focus traversals */
				setNavigationTargets();
			}
		}
	}	
	
	private void updateSettings() {
		try {
			if (audioGroup != null) {
				int streamNumber = VideoPlayer.getInstance().getAudioStreamNumber();
				
				if (audioGroup.getCurrent().getStreamNumber() != streamNumber) {
					audioGroup.setCurrent(streamNumber);
					updateSubtitleState();
				}
			}
			if (subtitleGroup != null) {
				
				int subtitleStream = VideoPlayer.getInstance().getSubtitleStreamNumber();
				/* Check actual number of subtitle toggles against
				 * stream number */
				if (subtitleStream >= subtitleGroup.getButtonCount()) {
					subtitleStream = 0;
				}
				if (subtitleGroup.getCurrent().getStreamNumber() != subtitleStream) {
					subtitleGroup.setCurrent(subtitleStream);
				}
			}
		} catch (Exception e) {
			log.logError(e.getMessage(), e);
		}
	}

	/* Timer Task */
	private static class UpdateTask extends TimerTask {

		private final SettingsMenu settingsMenu;
		
		private UpdateTask(SettingsMenu menu) {
			this.settingsMenu = menu;
		}
		
		public void run() {
			// Hands the refresh from the timer thread to the AWT event queue.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					settingsMenu.updateSettings();
				}
			});
		}
	}
}
