/*
 * Runs a Blu-ray disc's menu Xlet: at start it checks the parental level, shows a loading
 * animation and parses the menu layout files, then plays the intro, offers a resume dialog or
 * loops the menu background. Menu commands are dispatched by name through a handler map to methods
 * that build players for the feature, episodes, extras, warnings and credits. Title selections
 * come back as NormalContentEvents, where the current title is recorded in the shared
 * MainMenuXletState and its player started. Controller listeners save resume positions, drive tone
 * mapping and popup menus, and chain one play list to the next.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.CenteredBookmarkMenu;
import com.evvotia.ihtg.ui.MainMenuCarousel;
import com.evvotia.ihtg.ui.Menu;
import com.evvotia.ihtg.ui.MenuAnimator;
import com.evvotia.ihtg.ui.MenuCarousel;
import com.evvotia.ihtg.ui.MenuEvent;
import com.evvotia.ihtg.ui.MenuItem;
import com.evvotia.ihtg.ui.MenuListener;
import com.evvotia.ihtg.ui.Page;
import com.evvotia.ihtg.ui.PlayEvent;
import com.evvotia.ihtg.ui.Progress;
import com.evvotia.ihtg.ui.ProgressBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.Control;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.tv.service.SIManager;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.StreamType;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.CodingType;
import org.bluray.ti.DiscManager;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleComponent;
import org.blurayx.uhd.media.HDRMetadataControl;
import org.davic.media.MediaLocator;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.VideoPresentationControl;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HRcEvent;

/**
 * One instance is registered as the service context listener, the menu listener of every menu it
 * loads, the user event listener and the controller listener of feature players, so all of these
 * callbacks share the fields below.
 */
public class MainMenuXlet implements Xlet, ServiceContextListener, ControllerListener, MainMenuListener, MenuListener,
		UserEventListener {
	/**
	 * Title numbers passed to BDLocator when selecting a title, and compared with the title number
	 * of the service context's current locator in receiveNormalContentEvent.
	 */
	public static final int menuTitleID = 0;
	public static final int featureTitleID = 1;
	public static final int extrasTitleID = 2;
	public static final int startupTitleID = 3;
	public static final int preFeatureTitleID = 4;		// warnings to be played before the feature
	public static final int postFeatureTitleID = 5;		// played after the feature
	public static final int parentalLevelTitleID = 6;

	/**
	 * Play list IDs, all looked up among the feature title's play lists; the Base values get an
	 * index added, e.g. menu page 2 gives 40 + 2 = 42, language index 3 gives warning 80 + 3 = 83,
	 * and extra parameter 5 gives 1800 + 5 = 1805.
	 */
	private static final int introPlayListID = 0;
	private static final int bonusPlayListBaseID = 1800;
	private static final int defaultFeaturePlayListID = 100;
	private static final int menuPlayListBaseID = 40;
	private static final int featureWarningPlayListBaseID = 80;
	private static final int postFeaturePlayListBaseID = 120;
	private static final int postBonusPlayListBaseID = 1850;
	private static final int defaultEpisodePlaylistID = 100;

	/**
	 * Delays in milliseconds: a popup menu closes itself after 15 s without key presses, and the
	 * timeline closes 4 s after playback is paused.
	 */
	private static final long menuCloseDelay = 15000L;
	static final long timelineCloseDelay = 4000L;
	/**
	 * Modes passed to HDRMetadataControl.setToneMappingControl: constant while a menu overlays the
	 * video, dynamic while it plays without one.
	 */
	private static final int DYNAMIC_TONE_MAPPING_MODE = 0;
	private static final int CONSTANT_TONE_MAPPING_MODE = 1;

	private static final boolean isLocalDebug = true;

	// Flags
	private static final int FLAG_FeatureWarningPlayed = 1;
	/**
	 * Bit flags kept in MainMenuXletState; FLAG_BonusCommentary also makes createExtraPlayer
	 * choose audio stream 2 for extras.
	 */
	private static final int FLAG_PostFeatureWarningPlayed = 2;
	private static final int FLAG_BonusCommentary = 4;

	private Log log;
	/**
	 * Service context of this Xlet; used to select titles and to read the title number of the
	 * service currently presented.
	 */
	ServiceContext sc;
	private XletContext xletContext;

	private SIManager manager;
	private Properties properties;

	private Title menuTitle;
	private Title featureTitle;
	private Scene scene;
	/**
	 * The player most recently created for any play list; it is replaced when the next play list
	 * starts, and UpdateStateTask, selectTitle and setMediaTime read it.
	 */
	Player player;
	private Page loadProgress;
	private Message message;
	private MainMenuXletState state;
	/**
	 * Menu toggled by the popup key; null while no menu is active. It becomes mainMenu when the
	 * feature starts, the extras menu when an extra is presented, and null again when playback
	 * stops.
	 */
	PopupMenu popupMenu;
	MainMenu mainMenu;
	private Timeline timeline;
	private MenuEvent menuEvent;
	/**
	 * Component to focus when a menu is shown again, e.g. the item of the episode or extra last
	 * played.
	 */
	private Component menuFocus;
	/**
	 * Command of the title being left when the menu title comes back; the menu player's
	 * MediaPresentedEvent opens the main menu on the item with this name.
	 */
	private String menuCommand;
	private Control hdrMetadataControl;
	private int menuIndex = 0;
	private int menuPlayListID = menuPlayListBaseID;
	/**
	 * Subtitle stream kept selected but hidden when subtitles are switched off, so
	 * setSubtitleStream(0) never selects stream 0; it is at least 1.
	 */
	private int defaultSubtitleStreamNumber = 1;
	/**
	 * Language index that is added to the localized play list bases for menus, warnings,
	 * post-feature and post-bonus play lists.
	 */
	private int selectedIndex;
	private TitleState featureState;
	/**
	 * Chapter index to start the feature at, or -1 for none; UpdateStateTask resets it to -1 once
	 * PSR 5 minus one reaches it.
	 */
	private int featureMarkID = -1;
	private BookmarkList bookmarkList;
	/**
	 * Feature languages in stream order: element i belongs to stream i + 1. They come from the
	 * properties file or, if absent, from the first play item of play list 100.
	 */
	private String[] featureAudioLanguages;
	private String[] featureSubtitleLanguages;
	/**
	 * Only the latest scheduled menu close task; setMenuTask cancels the previous one and
	 * CloseMenuTask acts only while it is still this task.
	 */
	private TimerTask closeMenuTask;
	private UpdateStateTask updateStateTask;
	private Timer timer;
	private DesignerFile menuFile;
	private DesignerFile extraSDRFile;

	/**
	 * Keyed by MenuEvent command; built during field initialization, which is possible because
	 * each handler calls its method only when run.
	 */
	private HashMap commandMap = commandMap();
	private String extraSubtitleLanguage;
	private int extraSubtitleOption = 0;

	/**
	 * Builds the command table used by menuCommand: Extra, PlayAll and Preview share one handler,
	 * while Commentary and Episode both call playEpisode with default audio streams 2 and 1.
	 * Commands absent from the map are ignored by menuCommand.
	 */
	private HashMap commandMap() {
		MenuCommandHandler extraCommandHandler = new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				playExtra(metadata);
			}
		};

		HashMap result = new HashMap();
		result.put("Play", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				play();
			}
		});
		result.put("PlayEpisodes", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				playEpisodes(metadata);
			}
		});
		result.put("Audio", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setAudio(metadata);
			}
		});
		result.put("AudioCommentary", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setAudioCommentary(metadata);
			}
		});
		result.put("AudioCommentaryOn", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setAudioCommentaryOn(metadata);
			}
		});
		result.put("AudioCommentaryOff", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setAudioCommentaryOff(metadata);
			}
		});
		result.put("BonusCommentary", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setBonusCommentary(metadata);
			}
		});
		result.put("BonusCommentaryOn", new MenuCommandHandler() {
			// BonusCommentaryOn and BonusCommentaryOff share this path;
			// setBonusCommentary(MenuItem) picks on or off from the item's name, not from the
			// command.
			public void run(MenuEvent metadata) {
				setBonusCommentary((MenuItem) metadata.getSource());
			}
		});
		result.put("BonusCommentaryOff", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setBonusCommentary((MenuItem) metadata.getSource());
			}
		});
		result.put("Subtitle", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setSubtitle(metadata);
			}
		});
		result.put("Close", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				closeMenu();
			}
		});
		result.put("Bookmark", new MenuCommandHandler() {
			// The parameter is a media time in seconds; setMediaTime seeks when the feature is
			// playing or resumes from it otherwise.
			public void run(MenuEvent metadata) {
				setMediaTime(metadata.doubleParam());
			}
		});
		result.put("Chapter", new MenuCommandHandler()	{
			public void run(MenuEvent metadata){
				playAtMark(metadata);
			}
		});
		result.put("MainMenu", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				home();
			}
		});
		result.put("Pause", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				// A rate of 0 pauses and 1 resumes; the resulting RateChangeEvent reaches
				// onRateChanged, which opens or closes the timeline.
				setRate(0F);
			}
		});
		result.put("Resume", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				setRate(1F);
			}
		});
		result.put("Return", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				returnToTitle();
			}
		});
		result.put("DeleteBookmark", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				removeBookmark(metadata.intParam());
			}
		});
		result.put("Commentary", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				playEpisode(metadata, 2);
			}
		});
		result.put("Episode", new MenuCommandHandler() {
			public void run(MenuEvent metadata) {
				playEpisode(metadata, 1);
			}
		});
		result.put("Extra", extraCommandHandler);
		result.put("PlayAll", extraCommandHandler);
		result.put("Preview", extraCommandHandler);
		return result;
	}

	/**
	 * Initializes the Xlet: logging, service context and the title state.
	 */
	public void initXlet(XletContext context) throws XletStateChangeException {
		// The shared static logger is set for the whole Xlet, while this instance logs at trace
		// level.
		Log.Logger = Log.forContext("MainMenuXlet", Constant.LOG_Info);
		log = Log.forLevel(Constant.LOG_Trace);
		try {
			xletContext = context;
			sc = ServiceContextFactory.getInstance().getServiceContext(xletContext);
			// The listener is added before the state exists, but service context events are
			// handled later on the AWT event thread through invokeLater.
			sc.addListener(this);
			// Keeps track of the state of all titles.
			state = new MainMenuXletState();
			featureState = getTitleState(featureTitleID);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The order of steps matters: properties must be loaded before tryParentalLevel and
	 * setLanguageDefaults read them, and featureTitle must be looked up before
	 * setLanguageDefaults, because findPlayList searches that title's play lists.
	 */
	public void startXlet() throws XletStateChangeException {
		log.logDebug("startXlet");
		HScene hScene = HSceneFactory.getInstance().getDefaultHScene();
		// The log panel spans the full scene width and half its height.
		Log.initLogPanel(hScene, hScene.getWidth(), hScene.getHeight() / 2);
		scene = new Scene(hScene);
		scene.setVisible(true);

		manager = SIManager.createInstance();
		properties = loadProperties();

		if (!tryParentalLevel()) {
			// Parental level not reached, the parental level title was selected.
			return;
		}
		// Loading animation
		try {
			// An animation layout is preferred over a plain progress bar; with neither file,
			// loadProgress stays null and progress goes to a no-op object below.
			if (DesignerFile.exists("00000/loadingAnimation.xml")) {
				loadProgress = new LoadAnimation();
				DesignerFile loadingAnimationFile = new DesignerFile("00000/loadingAnimation.xml", loadProgress);
				loadProgress.load(loadingAnimationFile);
				scene.add(loadProgress, 0);
				loadProgress.setVisible(true);
			} else if (DesignerFile.exists("00000/LoadingProgress.xml")) {
				loadProgress = new ProgressBar("Progress");
				DesignerFile progressBarFile = new DesignerFile("00000/LoadingProgress.xml", loadProgress);
				loadProgress.load(progressBarFile);
				scene.add(loadProgress, 0);
				loadProgress.setVisible(true);
			}
		} catch (Exception exception) {
			log.logInfo("Load animation disabled.");
		}
		MenuAnimator.getInstance().start();
		try {
			// A Progress that does nothing stands in when no progress bar was loaded, so the
			// setProgress calls below need no null checks.
			final Progress progress = (loadProgress instanceof Progress) 
					? (Progress) loadProgress
					: new Progress() {
						public void setProgress(float value) {
						}
					};
			progress.setProgress(0.33F);
			BDLocator bdLocator = new BDLocator(null, menuTitleID, -1);
			menuTitle = (Title) manager.getService(bdLocator);
			bdLocator = new BDLocator(null, featureTitleID, -1);
			featureTitle = (Title) manager.getService(bdLocator);
			String languageCode = LanguageConfiguration.selectedLanguageCode();
			log.logInfo("Selected language: " + languageCode);
			setLanguageDefaults(languageCode);
			// Use the language specific menu if there is one.
			String mainMenuName = "00000/MainMenu_" + languageCode + ".xml";
			if (!DesignerFile.exists(mainMenuName)) {
				mainMenuName = "00000/MainMenu.xml";
			}
			progress.setProgress(0.66F);
			menuFile = new DesignerFile(mainMenuName, scene);
			log.logInfo("XML file parsed.");

			String extrasMenuName = "00000/ExtrasMenuSDR_" + languageCode + ".xml";
			if (!DesignerFile.exists(extrasMenuName)) {
				extrasMenuName = "00000/ExtrasMenuSDR.xml";
			}
			// With no extras layout at all, the extras menus are loaded from the main menu file.
			if (DesignerFile.exists(extrasMenuName)) {
				extraSDRFile = new DesignerFile(extrasMenuName, scene);
			} else {
				extraSDRFile = menuFile;
			}

			// loadMainMenu must run before the timeline is built, since it fills bookmarkList
			// through loadBookmarks.
			mainMenu = loadMainMenu("MainMenu", menuFile);
			if (menuFile.containsPage("Timeline")) {
				// The timeline shows the chapters of the default feature play list 100.
				ArrayList timelineList = PlayListInfo.getChapters(defaultFeaturePlayListID);
				timeline = new Timeline(scene, bookmarkList, timelineList);
				timeline.setMenuListener(this);
				timeline.load(menuFile);
			}
			progress.setProgress(1.0F);
			UserEventRepository userEventRepository = new UserEventRepository("MainMenu");
			// The same code 461 is treated as the popup menu key in userEventReceived.
			userEventRepository.addKey(461);	// popup menu
			userEventRepository.addKey(KeyEvent.VK_UP);
			userEventRepository.addKey(KeyEvent.VK_DOWN);
			userEventRepository.addKey(KeyEvent.VK_LEFT);
			userEventRepository.addKey(KeyEvent.VK_RIGHT);
			userEventRepository.addKey(KeyEvent.VK_PAUSE);
			userEventRepository.addKey(425);
			userEventRepository.addKey(424);
			userEventRepository.addKey(HRcEvent.VK_COLORED_KEY_0);
			userEventRepository.addKey(HRcEvent.VK_COLORED_KEY_1);
			userEventRepository.addKey(HRcEvent.VK_COLORED_KEY_2);
			userEventRepository.addKey(HRcEvent.VK_COLORED_KEY_3);
			EventManager.getInstance().addUserEventListener(this, userEventRepository);
			// GPR_LanguageSelect wins when non-zero; otherwise the index comes from the properties
			// or the language table.
			selectedIndex = getSelectedLanguageIndex(languageCode);
			// With a resume page, a saved state whose current title is not -1 opens the resume
			// dialog after 333 ms; otherwise the intro plays. Without the page, the menu title is
			// selected, or its background started if it is already presented.
			if (menuFile.containsPage("ResumeDialog")) {
				MainMenuXletState savedState = loadState();
				if ((savedState == null) || (savedState.getCurrentTitle() == -1)) {
					playIntro();
				} else {
					getTimer().schedule(new ShowResumeDialogTask(this, savedState), 333L);
				}
			} else {
				BDLocator currentBDLocator = (BDLocator) sc.getService().getLocator();
				if ((currentBDLocator != null) && (currentBDLocator.getTitleNumber() != MainMenuXlet.menuTitleID)) {
					selectTitle(menuTitle);
				} else {
					showMainMenu();
				}
			}
		} catch (Exception e) { 
			log.logError("Failed to init MainMenu. ", e);
		}
	}

	public void pauseXlet() {
		log.logTrace("pauseXlet()");
	}

	/**
	 * Waits for the animator thread to end, then, only when the menu has a resume page, stores the
	 * current position and streams and writes resume.dat. The position is captured only for a
	 * title above 0 whose player is started; the chapter is PSR 5 minus one.
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		try {
			log.logTrace("destroyXlet(" + unconditional + ")");
			MenuAnimator.getInstance().finish();
			MenuAnimator.getInstance().join();
			log.logInfo("Animation shutdown");
			if (menuFile.containsPage("ResumeDialog")) {
				if (getCurrentTitle() > 0 && player != null && player.getState() == Player.Started) {
					TitleState currentState = getCurrentState();
					currentState.setMediaTime(player.getMediaTime());
					currentState.setAudioStreamNumber(RegisterAccess.getInstance().getPSR(1));
					currentState.setSubtitleStreamNumber(RegisterAccess.getInstance().getPSR(2));
					currentState.setChapterNumber(RegisterAccess.getInstance().getPSR(5) - 1);
				}
				saveState();
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Builds <persistent root>/<org id>/<disc id>/<shortname>, adding a separator after the root
	 * if it lacks one; e.g. root /p, org 1, disc D gives /p/1/D/resume.dat.
	 */
	private String getDiscFilePath(String shortname) {
		String id = (String) xletContext.getXletProperty("dvb.org.id");
		String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
		String rootDir = System.getProperty("dvb.persistent.root");
		if (rootDir.charAt(rootDir.length() - 1) != File.separatorChar) {
			rootDir = rootDir + File.separator;
		}
		return rootDir + id + File.separatorChar + discId + File.separatorChar + shortname;
	}

	private String getFeatureAudioLanguage(int audioStreamNumber) {
		return (audioStreamNumber < featureAudioLanguages.length) ? featureAudioLanguages[audioStreamNumber - 1] : null;
	}

	private int getFeatureAudioStreamNumber() {
		return featureState.getAudioStreamNumber();
	}

	/**
	 * Returns the 1-based stream for an exact language match, e.g. "fra" in {"eng","fra"} gives 2;
	 * 0 when none matches.
	 */
	private int getFeatureAudioStreamNumber(String language) {
		for (int i = 0; i < featureAudioLanguages.length; i++) {
			if (language.equals(featureAudioLanguages[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	private String getFeatureSubtitleLanguage(int subtitleStreamNumber) {
		return (subtitleStreamNumber < featureSubtitleLanguages.length)
				? featureSubtitleLanguages[subtitleStreamNumber - 1]
				: "none";
	}

	/**
	 * Reads the PG text stream number from the feature state; e.g. with three known subtitle
	 * languages, stream 5 gives 0.
	 */
	private int getFeatureSubtitleStreamNumber() {
		int featureSubtitleStreamNumber = featureState.getPGTextStreamNumber();
		if (featureSubtitleStreamNumber > featureSubtitleLanguages.length) {
			// Streams beyond the known feature subtitle languages count as none.
			featureSubtitleStreamNumber = 0;
		}
		return featureSubtitleStreamNumber;
	}

	private int getFeatureSubtitleStreamNumber(String language) {
		for (int i = 0; i < featureSubtitleLanguages.length; i++) {
			if (language.equals(featureSubtitleLanguages[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Reads feature.audio.<n>.subtitle from the properties, e.g. feature.audio.2.subtitle=3 gives
	 * 3 for audio stream 2; a stream of 0 or less or a missing key gives 0, and a non-numeric
	 * value throws NumberFormatException to the caller.
	 */
	private int getForcedSubtitleStreamNumber(int streamNumber) {
		log.logTrace("getForcedSubtitleStreamNumber(" + streamNumber + ")");
		int defaultSubtitles = 0;
		if (streamNumber > 0) {
			String subtitleStream = properties.getProperty("feature.audio." + streamNumber + ".subtitle");
			if (subtitleStream != null) {
				defaultSubtitles = Integer.parseInt(subtitleStream);
			}
		}
		return defaultSubtitles;
	}

	public Component getMenuFocus() {
		return menuFocus;
	}

	/**
	 * A non-numeric language.<code> property falls back to LanguageConfiguration; any other
	 * failure is logged and leaves 0.
	 */
	private int getSelectedLanguageIndex(String languageCode) {
		int selectedIndex = RegisterAccess.getInstance().getGPR(Constant.GPR_LanguageSelect);
		if (selectedIndex == 0) {
			try {
				String defaultIndex = properties.getProperty("language." + languageCode);
				if (defaultIndex != null) {
					selectedIndex = Integer.parseInt(defaultIndex);
				} else {
					selectedIndex = LanguageConfiguration.languageIndex(languageCode);
				}
			} catch (NumberFormatException e) {
				selectedIndex = LanguageConfiguration.languageIndex(languageCode);
			} catch (Exception exception) {
				log.logError(exception);
			}
			log.logInfo("Selected index: " + selectedIndex);
		}
		return selectedIndex;
	}

	/**
	 * Created lazily as a daemon timer and shared by all scheduled tasks, so pending tasks do not
	 * keep the VM running.
	 */
	public Timer getTimer() {
		if (timer == null) {
			// daemon timer
			timer = new Timer(true);
		}
		return timer;
	}

	/**
	 * Uses the same per-disc directory as getDiscFilePath, with bookmarks.dat; the list is later
	 * used by addBookmark, the timeline and reloadMenu.
	 */
	private void loadBookmarks(MainMenu mainMenu) {
		log.logTrace("loadBookmarks");
		String id = (String) xletContext.getXletProperty("dvb.org.id");
		String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
		String rootDir = System.getProperty("dvb.persistent.root");
		if (rootDir.charAt(rootDir.length() - 1) != File.separatorChar) {
			rootDir = rootDir + File.separator;
		}
		String bookmarkFile = rootDir + id + File.separatorChar + discId + File.separatorChar + "bookmarks.dat";
		bookmarkList = mainMenu.loadBookmarks(bookmarkFile);
	}

	/**
	 * Tries a page named with the video height first, e.g. ExtrasMenu_1080, then the plain name.
	 * The current popup is reused when its name matches; on failure null is returned, so the popup
	 * key then does nothing.
	 */
	private PopupMenu loadExtrasMenu(String menuName, int videoHeight, DesignerFile designerFile) {
		try {
			String extraMenuName = menuName + "_" + videoHeight;
			if (!designerFile.containsPage(extraMenuName)) {
				extraMenuName = menuName;
			}
			log.logTrace("loadExtrasMenu(" + extraMenuName + ")");
			if ((popupMenu != null) && popupMenu.getName().equals(extraMenuName)) {
				return popupMenu;
			} else {
				PopupMenu result = new MenuCarousel(extraMenuName, scene);
				result.setMenuListener(this);
				result.addMenuListener(this);
				result.load(designerFile);
				// The extras menu opens with the same key as the main menu.
				result.menuOpenKey(mainMenu.menuOpenKey());
				return result;
			}
		} catch (Exception exception) {
			log.logDebug(exception.getMessage(), exception);
			return null;
		}
	}

	/**
	 * The carousel itself is loaded from the menuFile field and the rest from designerFile; a
	 * failure after the load leaves message null but still returns the menu.
	 */
	private MainMenu loadMainMenu(String menuName, DesignerFile designerFile) throws IHTGException {
		MainMenu result = new MainMenuCarousel(menuName, scene);
		result.setMenuListener(this);
		result.addMenuListener(this);
		result.load(menuFile);
		try {
			// Raise the main menu above the loading animation.
			scene.remove(result);
			scene.add(result, 0);
			if (designerFile.containsPage("Messages")) {
				log.logInfo("Adding messages");
				message = new Message();
				message.setMenuListener(this);
				message.load(designerFile);
				scene.add(message, 0);
			}
			loadBookmarks(result);
			// A default submenu name that the layout does not contain is cleared for the whole
			// program.
			if ((Constant.DefaultSubmenu != null) && !designerFile.containsPage(Constant.DefaultSubmenu)) {
				Constant.DefaultSubmenu = null;
			}
		} catch (Exception e) {
			message = null;
		}
		return result;
	}

	/**
	 * Reads <vfs root>/BDMV/JAR/00000/MainMenu.properties; a missing file gives empty Properties.
	 * The comma lists feature.audio and feature.subtitles set the language arrays, which
	 * setLanguageDefaults then keeps instead of reading them from the disc.
	 */
	private Properties loadProperties() {
		Properties loadedProperties = new Properties();
		String vfsRoot = System.getProperty("bluray.vfs.root");
		if (vfsRoot.charAt(vfsRoot.length() - 1) != File.separatorChar) {
			vfsRoot = vfsRoot + File.separator;
		}
		try {
			String propertiesFilePath = vfsRoot + "BDMV" + File.separator + "JAR" + File.separator
					+ "00000/MainMenu.properties";
			File propertiesFile = new File(propertiesFilePath);
			if (propertiesFile.exists()) {
				FileInputStream propertiesIn = new FileInputStream(propertiesFilePath);
				try {
					loadedProperties.load(propertiesIn);
				} finally {
					propertiesIn.close();
				}
				String preferredFeatureAudioLanguages = loadedProperties.getProperty("feature.audio");
				if (preferredFeatureAudioLanguages != null) {
					featureAudioLanguages = SmartMatch.split(preferredFeatureAudioLanguages, ',');
				}
				String preferredFeatureSubtitleLanguages = loadedProperties.getProperty("feature.subtitles");
				if (preferredFeatureSubtitleLanguages != null) {
					featureSubtitleLanguages = SmartMatch.split(preferredFeatureSubtitleLanguages, ',');
				}
				log.logInfo("feature.audio=" + preferredFeatureAudioLanguages);
				log.logInfo("feature.subtitles=" + preferredFeatureSubtitleLanguages);
			}
		} catch (Exception exception) {
			log.logError(exception);
		}
		return loadedProperties;
	}

	/**
	 * Menu index 2 selects play list 42, falling back to 40 when absent. The first visit starts at
	 * play mark -1; after that the media time is 1, so a play list with more than one play item
	 * starts at mark 1. Errors, including a missing base play list, become an IHTGException.
	 */
	private Player createMenuPlayer(int menuIndex) throws IHTGException {
		this.menuIndex = menuIndex;
		menuPlayListID = menuPlayListBaseID + this.menuIndex;
		try {
			PlayList playList = findPlayList(menuPlayListID);
			if (menuPlayListID != menuPlayListBaseID && playList == null) {
				menuPlayListID = menuPlayListBaseID;
				playList = findPlayList(menuPlayListID);
			}
			TitleState titleState = getTitleState(menuTitleID);
			int playMark = (titleState.getMediaTime() != 0) && (playList.getPlayItems().length != 1) ? 1 : -1;
			log.logInfo(
					"Creating player with PlayList ID: " + menuPlayListID + " PlayMark: " + playMark);
			BDLocator locator = new BDLocator(null, -1, menuPlayListID, playMark, -1, null);
			titleState.setMediaTime(1d);
			return createMenuPlayer(locator);
		} catch (Exception e) {
			log.logError(e.toString());
			throw new IHTGException(e.getMessage());
		}
	}

	private Player createExtraPlayer() throws Exception {
		TitleState featureExtraState = getTitleState(extrasTitleID);
		// Bonus commentary on selects audio stream 2 for the extra, otherwise stream 1.
		int audioStreamNumber = state.getFlag(FLAG_BonusCommentary) ? 2 : 1;
		featureExtraState.setAudioStreamNumber(audioStreamNumber);
		BDLocator locator = new BDLocator(null, -1, featureExtraState.getPlayListID());
		Player result = createPlayer(locator);
		ControllerListener listener = new ExtraControllerListener(getReturnTitle(), featureExtraState);
		result.addControllerListener(listener);
		return result;
	}

	/**
	 * Event handling is moved to the AWT event thread: prefetch sets constant tone mapping, start
	 * removes the loading animation, presentation opens the main menu on the item named by
	 * menuCommand, and end of media rewinds to 0 and restarts, so the background loops.
	 */
	private Player createMenuPlayer(BDLocator menuLocator) throws NoPlayerException, IOException {
		Player result = createPlayer(menuLocator);

		result.addControllerListener(new ControllerListener() {
			public void controllerUpdate(final ControllerEvent event) {
				log.logTrace(event.toString());
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						if (event instanceof PrefetchCompleteEvent) {
							setToneMappingMode((Player) event.getSource(), CONSTANT_TONE_MAPPING_MODE, 0);
						} else if (event instanceof StartEvent) {
							// Remove the loading animation once the menu video starts.
							if (MainMenuXlet.this.loadProgress != null) {
								MainMenuXlet.this.loadProgress.setVisible(false);
								MainMenuXlet.this.scene.remove(MainMenuXlet.this.loadProgress);
								MainMenuXlet.this.loadProgress = null;
							}
						} else if (event instanceof MediaPresentedEvent) {
							Component menuComponent = mainMenu.findMenuItem(menuCommand, true);
							mainMenu.showMenu(menuComponent);
						} else if (event instanceof EndOfMediaEvent) {
							// Loop the menu background.
							Player sourcePlayer = (Player) event.getSource();
							sourcePlayer.setMediaTime(new Time(0.0));
							sourcePlayer.start();
						}
					}
				});
			}
		});
		return result;
	}

	/**
	 * Each new player also refreshes hdrMetadataControl when PSR 25 reports support.
	 */
	private Player createPlayer(BDLocator locator) throws NoPlayerException, IOException {
		Player result = Manager.createPlayer(new MediaLocator(locator));
		setHDRMetadataControl(result);
		return result;
	}

	/**
	 * Only the first play item's components are read; audio components go to the audio list and
	 * presentation graphics or text subtitle components to the subtitle list, both in component
	 * order.
	 */
	private void getLanguageLists(PlayList playlist, ArrayList audioLanguages, ArrayList subtitleLanguages) {
		ServiceComponent[] serviceComponents = playlist.getPlayItems()[0].getComponents();
		for (int index = 0; index < serviceComponents.length; index++) {
			TitleComponent component = (TitleComponent) serviceComponents[index];
			log.logInfo(component.getStreamType() + " " + component.getStreamNumber() + " "
					+ component.getAssociatedLanguage());
			if (component.getStreamType().equals(StreamType.AUDIO)) {
				audioLanguages.add(component.getAssociatedLanguage());
			} else if (component.getCodingType().equals(CodingType.PRESENTATION_GRAPHICS)
					|| component.getCodingType().equals(CodingType.TEXT_SUBTITLE)) {
				subtitleLanguages.add(component.getAssociatedLanguage());
			}
		}
	}

	/**
	 * Only the feature title's play lists are searched, so menu, warning, credit and bonus play
	 * lists must all belong to that title; null when absent.
	 */
	private PlayList findPlayList(int playListID) {
		log.logInfo("Searching for playlistID " + playListID);
		PlayList[] featurePlayLists = featureTitle.getPlayLists();
		for (int index = 0; index < featurePlayLists.length; index++) {
			if (featurePlayLists[index].getId() == playListID) {
				log.logInfo("Found playlistID " + playListID);
				return featurePlayLists[index];
			}
		}
		log.logInfo("playlistID " + playListID + " not found");
		return null;
	}

	/**
	 * Adds a bookmark at the given media time.
	 *
	 * @param mediaTime	The mediaTime value.
	 */
	public void addBookmark(double mediaTime) {
		// Seconds are truncated to whole seconds. A non-negative index is shown 1-based with its
		// timecode and a negative one as BookmarkFull; without a Messages page the bookmark is
		// still added but nothing is shown.
		log.logTrace("addBookmark(" + mediaTime + ")");
		if (bookmarkList != null) {
			int bookmarkIndex = bookmarkList.addBookmark(new Integer((int) mediaTime));
			if (message == null) {
				return;
			}
			if (bookmarkIndex >= 0) {
				message.showBookmarkAddedMessage(bookmarkIndex + 1,
						bookmarkList.getBookmarkTimecode(bookmarkIndex));
			} else {
				message.showMessage("BookmarkFull");
			}
		}
	}

	/**
	 * Remove a bookmark
	 */
	public void removeBookmark(int bookmarkIndex) {
		if (bookmarkList != null) {
			bookmarkList.removeBookmark(bookmarkIndex);
		}
	}

	/**
	 * Home
	 */
	public void home() {
		// In the menu title the MainMenu page is reloaded directly; elsewhere the menu title is
		// selected, and its NormalContentEvent loads the page.
		try {
			log.logInfo("Selecting top menu");
			if (getCurrentTitle() == menuTitleID) {
				onLoadMenu("MainMenu");
			} else {
				selectTitle(menuTitle);
			}
		} catch (Exception exception) {
			log.logError(exception);
		}
	}

	private void closeMenu() {
		showMenu(popupMenu, false);
	}

	public void play() {
		playAt(-1);
	}

	public void playAtMark(MenuEvent metadata) {
		log.logTrace("playAt(" + metadata +")");
		if (getCurrentTitle() != menuTitleID) {
			showMenu(popupMenu, false);
		}
		// The resume time is cleared so the realize handler does not seek away from the chapter,
		// and the warning check sees no resume; Chapter 3 gives mark index 2.
		featureState.setMediaTime(0);
		playAt(metadata.intParam() - 1);
	}

	/**
	 * A call while the feature plays only jumps to the chapter. Otherwise play list 100 starts,
	 * preceded by the warning when shouldPlayFeatureWarning allows it and one exists; -1 means
	 * start without a chapter.
	 */
	private void playAt(int playMarkIndex) {
		try {	
			// Cleared so the next extra derives its subtitles from the feature again.
			extraSubtitleLanguage = null;
			featureMarkID = playMarkIndex;
			VideoPlayer instance = VideoPlayer.getInstance();
			if (instance.isPlaying())
			{
				log.logInfo("Skip to PLMark " + playMarkIndex);
				instance.jumptoChapter(playMarkIndex);
				return;
			}
			log.logInfo("Play at PLMark " + playMarkIndex);
			featureState.setPlayListID(defaultFeaturePlayListID);
			if (!shouldPlayFeatureWarning() || !playFeatureWarningPlayList()) {
				playFeaturePlayList();
			}
		} catch (Exception e) {
			log.logError(e);
		}
	}

	/**
	 * A different command restarts episode play from play list 100 at time 0 with focus on Episode
	 * 1; the same command continues with the stored play list. The result of playEpisode is not
	 * used.
	 */
	private void playEpisodes(MenuEvent metadata) {
		menuEvent = metadata;
		if (!metadata.getComponent().getName().equals(featureState.getCommand())) {
			featureState.setCommand(metadata.getComponent().getName());
			featureState.setPlayListID(defaultEpisodePlaylistID);
			featureState.setMediaTime(0.0D);
			menuFocus = mainMenu.findMenuItem("Episode 1", true);
		}
		if (playEpisode(featureState.getPlayListID(), 1)) {
			return;
		}
	}

	/**
	 * The play list is the parameter times 100, e.g. Episode 3 gives 300. A PlayEvent audio
	 * parameter above 0 overrides the default; if that episode is already playing, only the audio
	 * stream changes and the popup closes.
	 */
	private void playEpisode(MenuEvent metadata, int audioStreamDefault) {
		menuEvent = metadata;
		menuFocus = metadata.getComponent();
		featureState.setCommand(menuFocus.getName());
		if ((metadata instanceof PlayEvent) && (((PlayEvent) metadata).getAudioParam() > 0)) {
			audioStreamDefault = ((PlayEvent) metadata).getAudioParam();
		}
		int playListID = metadata.intParam() * 100;

		if ((playListID == featureState.getPlayListID()) && (getCurrentTitle() == featureTitleID)) {
			setAudioStream(audioStreamDefault);
			showMenu(popupMenu, false);
		} else {
			playEpisode(playListID, audioStreamDefault);
		}
	}

	/**
	 * Returns false without any change when the play list does not exist, which lets
	 * playNextFeature end an episode run. A changed play list gets a new TitleState built from the
	 * current one, starting at time 0.
	 */
	private boolean playEpisode(int playListID, int audioStreamNumber) {
		log.logTrace("playEpisode(" + playListID + "," + audioStreamNumber + ")");
		if (findPlayList(playListID) != null) {
			if (featureState.getPlayListID() != playListID) {
				featureState = new TitleState(featureState);
				featureState.setPlayListID(playListID);
				featureState.setMediaTime(0D);
			}
			if (getCurrentTitle() == featureTitleID) {
				showMenu(popupMenu, false);
				if (player != null) {
					player.stop();
					player = null;
				}
			} else {
				showMenu(mainMenu, false);
			}
			featureState.setAudioStreamNumber(audioStreamNumber);
			playFeature();
			return true;
		}
		return false;
	}

	/**
	 * Parameter 5 gives play list 1805. A new play list gets a fresh state at time 0 stored for
	 * the extras title. Inside the extras title the player is rebuilt at once; elsewhere the
	 * current title is remembered as the return title and the extras title is selected, and its
	 * NormalContentEvent creates the player.
	 */
	public void playExtra(MenuEvent e) {
		showMenu(mainMenu, false);
		TitleState titleState = getTitleState(extrasTitleID);
		int playListID = e.intParam() + bonusPlayListBaseID;
		if (titleState.getPlayListID() != playListID) {
			titleState = new TitleState(titleState);
			titleState.setPlayListID(playListID);
			titleState.setMediaTime(0D);
			state.setState(extrasTitleID, titleState);			
		}
		titleState.setCommand(e.getComponent().getName());
		try {
			if (getCurrentTitle() == extrasTitleID) {
				showMenu(popupMenu, false);
				if (player != null) {
					player.stop();
				}
				player = createExtraPlayer();
				player.start();
			} else {				
				if (getCurrentTitle() == menuTitleID) {
					showMenu(mainMenu, false);
				} else if (getCurrentTitle() == featureTitleID) {
					showMenu(popupMenu, false);
				}
				BDLocator bdLocator = new BDLocator(null, extrasTitleID, -1);
				Title extrasTitle = (Title) manager.getService(bdLocator);
				setReturnTitle(getCurrentTitle());
				selectTitle(extrasTitle);
			}
		} catch (Exception exception) {
			log.logError(exception.getMessage(), exception);
		}
	}

	/**
	 * Plays the bonus disclaimer 1850 + language index, or 1850, then returns to the given title.
	 * GPR_BonusDisclaimer is set to 1 when it ends or is missing, so later extras skip it; errors
	 * also return to the title.
	 */
	private void playPostExtraPlayList(final int returnTitle) {
		try {
			int bonusDisclaimerPlayListID = postBonusPlayListBaseID + selectedIndex;
			// Find the language version of the disclaimer, else fall back to the base play list.
			if (findPlayList(bonusDisclaimerPlayListID) == null) {
				bonusDisclaimerPlayListID = postBonusPlayListBaseID;
				if (findPlayList(bonusDisclaimerPlayListID) == null) {
					log.logInfo("Unable to locate bonus disclaimer play list.");
					RegisterAccess.getInstance().setGPR(Constant.GPR_BonusDisclaimer, 1);
					returnToTitle(returnTitle);
					return;
				}
			}
			log.logInfo("Loading bonus disclaimer");
			player = createPlayer(new BDLocator(null, -1, bonusDisclaimerPlayListID));
			player.addControllerListener(new ControllerListener() {
				public void controllerUpdate(ControllerEvent event) {
					if (event instanceof EndOfMediaEvent) {
						// Mark the disclaimer as played.
						RegisterAccess.getInstance().setGPR(Constant.GPR_BonusDisclaimer, 1);
						returnToTitle(returnTitle);
					}
				}
			});
			player.start();
		} catch (Exception exception) {
			log.logError(exception);
			returnToTitle(returnTitle);
		}
	}	
	
	/**
	 * Starts the warning first when it applies and exists; otherwise the feature play list starts.
	 */
	private void playFeature() {
		log.logTrace("playFeature()");
		if (shouldPlayFeatureWarning() && playFeatureWarningPlayList()) {
			return;
		}
		playFeaturePlayList();
	}

	/**
	 * Play the actual feature play list. Start the MainMenu so it can keep track of
	 * the feature state.
	 */
	private void playFeaturePlayList() {
		// Within the feature title the PopupMenu page is loaded into mainMenu and the stored
		// streams and chapter mark are applied before the player starts; this object listens for
		// its events. From any other title the feature title is selected, and its
		// NormalContentEvent calls this method again.
		if (featureTitleID == getCurrentTitle()) {
			reloadMenu("PopupMenu", menuFile);
			VideoPlayer videoplayer = VideoPlayer.getInstance();
			videoplayer.setAudioStream(featureState.getAudioStreamNumber());
			videoplayer.setSubtitleStream(featureState.getPGTextStreamNumber(),
					featureState.isDisplaySubtitleStream());
			player = videoplayer.createPlayer(featureState.getPlayListID(), featureMarkID);
			player.addControllerListener(this);
			setHDRMetadataControl(player);
			if (menuFocus == null) {
				// Play list 200 gives focus to Episode 2.
				menuFocus = mainMenu.findMenuItem("Episode " + (featureState.getPlayListID() / 100), true);
			}
			state.setState(featureTitleID, featureState);
			player.start();
		} else {
			selectTitle(featureTitle);
		}
	}

	/**
	 * Returns true when the warning is playing or the pre-feature title is being selected, and
	 * false when no warning play list exists or an error occurs, so callers then play the feature.
	 * Language index 2 tries 82, then 80. The warning plays only inside the pre-feature title; its
	 * end calls playFeaturePlayList on the event thread.
	 */
	private boolean playFeatureWarningPlayList() {
		if (shouldPlayFeatureWarning()) {
			try {
				int playListID = featureWarningPlayListBaseID + selectedIndex;
				if (findPlayList(playListID) == null) {
					playListID = featureWarningPlayListBaseID;
					if (findPlayList(playListID) == null) {
						// No warning play list on the disc.
						return false;
					}
				}
				BDLocator locator = (BDLocator) sc.getService().getLocator();

				if (preFeatureTitleID == locator.getTitleNumber()) {
					player = createPlayer(new BDLocator(null, -1, playListID));
					player.addControllerListener(new ControllerListener() {
						public void controllerUpdate(ControllerEvent event) {
							if (event instanceof EndOfMediaEvent) {
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										playFeaturePlayList();
									}
								});
							}
						}
					});
					player.start();
				} else {
					Title title = (Title) manager.getService(new BDLocator(null, preFeatureTitleID, -1));
					selectTitle(title);
				}
				return true;
			} catch (Exception e) {
				log.logError(e.getMessage(), e);
				return false;
			}
		}
		return false;
	}

	/**
	 * The credits play list is the feature play list plus the current audio stream, e.g. 100 + 2 =
	 * 102; when absent or failing, the next feature step runs at once.
	 */
	private void playFeatureCreditsPlayList() {
		int audioStreamNumber = VideoPlayer.getInstance().getAudioStreamNumber();
		int playlistID = featureState.getPlayListID() + audioStreamNumber;
		if (findPlayList(playlistID) == null) {
			playNextFeature();
			return;
		}
		try {
			player = createPlayer(new BDLocator(null, -1, playlistID));

			ControllerListener listener = new ControllerListener() {
				public void controllerUpdate(ControllerEvent event) {
					if (event instanceof EndOfMediaEvent) {
						playNextFeature();
					}
				}
			};
			player.addControllerListener(listener);
			player.start();
		} catch (Exception e) {
			playNextFeature();
		}
	}

	/**
	 * Tries 120 + language index, then 120, and goes to the menu title when neither exists or on
	 * error. The play list plays only inside the post-feature title; its end sets
	 * FLAG_PostFeatureWarningPlayed and selects the menu.
	 */
	private void playPostFeaturePlayList() {
		int titleNumber = selectedIndex + postFeaturePlayListBaseID;
		if (findPlayList(titleNumber) == null) {
			titleNumber = postFeaturePlayListBaseID;
			if (findPlayList(titleNumber) == null) {
				selectTitle(menuTitle);
				return;
			}
		}
		try {
			BDLocator locator = (BDLocator) sc.getService().getLocator();
			if (postFeatureTitleID == locator.getTitleNumber()) {
				player = createPlayer(new BDLocator(null, -1, titleNumber));
				player.addControllerListener(
						new ControllerListener() {
							public void controllerUpdate(ControllerEvent event) {
								if (event instanceof EndOfMediaEvent) {
									state.setFlag(FLAG_PostFeatureWarningPlayed);
									selectTitle(menuTitle);
								}
							}
						}
						);
				player.start();
			} else {
				Title postFeatureTitle = (Title) manager.getService(new BDLocator(null, postFeatureTitleID, -1));
				selectTitle(postFeatureTitle);
			}
		} catch (Exception e) {
			selectTitle(menuTitle);
		}
	}

	/**
	 * In episode mode the next episode is the play list plus 100, e.g. 200 to 300; when that is
	 * missing the post-feature sequence follows. Focus is cleared so playFeaturePlayList focuses
	 * the new episode item.
	 */
	private void playNextFeature() {
		log.logTrace("PlayNextFeature() "+ this.menuEvent+ " " +this.featureState.getCommand());
		menuFocus = null;
		String command = featureState.getCommand();								
		if (command != null && command.equals("PlayEpisodes")) {
			if (playEpisode(featureState.getPlayListID() + 100, 1)) {
				return;
			}
		}
		playPostFeaturePlayList();
	}

	/**
	 * Plays play list 0, hiding the loading animation when it starts and selecting the menu title
	 * at its end; without it, or on error, the menu title is selected at once.
	 */
	private void playIntro() {
		try {
			if (findPlayList(introPlayListID) != null) {
				player = createPlayer(new BDLocator(null, -1, introPlayListID));
				player.addControllerListener(new ControllerListener() {
					public void controllerUpdate(ControllerEvent event) {
						if (event instanceof StartEvent) {
							// Loading animation
							if (loadProgress != null) {
								loadProgress.setVisible(false);
								scene.remove(loadProgress);
								loadProgress = null;
							}
						} else if (event instanceof EndOfMediaEvent) {

							selectTitle(menuTitle);
						}
					}
				});
				player.start();
				return;
			}
		} catch (Exception e) {
			log.logError(e);
		}
		selectTitle(menuTitle);
	}

	/**
	 * Reload the given menu page.
	 */
	private void reloadMenu(String menuName, DesignerFile menuFile) {
		// The reloaded page is put back at index 0 to stay above the other scene components, and
		// the bonus commentary toggles are set again from the stored flag.
		mainMenu.reload(menuName, menuFile);
		// The reloaded Bookmarks menu shows the existing list.
		Component bookmarksItem = mainMenu.findMenuItem("Bookmarks", false);
		if ((bookmarkList != null) && (bookmarksItem instanceof MenuItem)
				&& (((MenuItem) bookmarksItem).getMenuItems() instanceof CenteredBookmarkMenu)) {
			try {
				((CenteredBookmarkMenu) ((MenuItem) bookmarksItem).getMenuItems()).loadBookmarks(bookmarkList);
			} catch (IHTGException exception) {
				log.logError(exception);
			}
		}
		scene.remove(mainMenu);
		scene.add(mainMenu, 0);
		if (state.getFlag(FLAG_BonusCommentary)) {
			setBonusCommentary();
		}
	}

	/**
	 * While the feature plays, its position is saved first so it can be resumed; the selection
	 * itself runs 50 ms later on the timer thread.
	 */
	private void selectTitle(Title title) {		
		if(VideoPlayer.getInstance().isPlaying()) {
			Time currentMediaTime = VideoPlayer.getInstance().getMediaTime();
			if (currentMediaTime.getSeconds() > 0D) {
				state.getState(featureTitleID).setMediaTime( player.getMediaTime());
				log.logInfo("Saving media time for resume at " + currentMediaTime.getSeconds() + " seconds");
			}
		}
		getTimer().schedule(new SelectTitleTask(this, title), 50L);
	}

	/**
	 * The choice is also stored in the state so switching commentary off can restore it. With
	 * subtitles off, the forced subtitles of that audio stream are shown; if none exist, an
	 * out-of-range stored stream is reset to the hidden default.
	 */
	private void setAudio(MenuEvent metadata) {
		int audioStreamNumber = metadata.intParam();
		state.setAudioStream(audioStreamNumber);
		setAudioStream(audioStreamNumber);
		if (getFeatureSubtitleStreamNumber() == 0) {
			int defaultSubtitles = getForcedSubtitleStreamNumber(audioStreamNumber);
			if (defaultSubtitles != 0) {
				setSubtitleStream(defaultSubtitles);
			} else if (featureState.getPGTextStreamNumber() > featureSubtitleLanguages.length) {
				setSubtitleStream(0);
			}
		}
	}

	/**
	 * Toggle the commentary audio stream.
	 * 
	 * @param metadata
	 *            Menu Event related to this command.
	 */
	private void setAudioCommentary(MenuEvent metadata) {
		// The new commentary state is the opposite of the item's current switchable state.
		setAudioCommentary(metadata, !((MenuItem) metadata.getSource()).getSwitchableState());
	}

	/**
	 * @param metadata
	 *            Menu Event related to this command.
	 * @param flag
	 *            True to select the commentary stream, false to restore the
	 *            selected audio stream.
	 */
	private void setAudioCommentary(MenuEvent metadata, boolean flag) {
		// Off restores the stream stored by setAudio and marks its "Audio n" item current in its
		// toggle group, e.g. stream 2 gives "Audio 2". Afterwards the popup closes with its timer
		// restarted, or the main menu's settings close.
		int audioStreamNumber = metadata.intParam();
		if (flag == false) {
			audioStreamNumber = state.getAudioStream();
			String audioStream = "Audio " + audioStreamNumber;
			MenuItem menuItem = (MenuItem) mainMenu.findMenuItem(audioStream, true);
			if (menuItem != null) {
				menuItem.getToggleGroup().setCurrent(menuItem);
			}
		}
		setAudioStream(audioStreamNumber);
		if (popupMenu != null) {
			popupMenu.showMenu(false);
			resetMenuTask();
		} else {
			mainMenu.closeSettings();
		}
	}

	// Restore the previously selected audio stream.
	private void setAudioCommentaryOff(MenuEvent metadata) {
		setAudioCommentary(metadata, false);
	}

	private void setAudioCommentaryOn(MenuEvent metadata) {
		setAudioCommentary(metadata, true);
	}

	/**
	 * Restores the toggles from the stored flag: a single BonusCommentary item is switched on, or
	 * else the On and Off pair is set through setBonusCommentary(MenuItem).
	 */
	private void setBonusCommentary() {
		MenuItem menuItem = (MenuItem) mainMenu.findMenuItem("BonusCommentary", true);
		if (menuItem != null) {
			menuItem.resetSwitchableState(true);
		} else {
			String actionName = "BonusCommentaryOn";
			menuItem = (MenuItem) mainMenu.findMenuItem(actionName, true);
			if (menuItem != null) {
				setBonusCommentary(menuItem);
			}
		}
	}

	/**
	 * Process the menu selection.
	 * 
	 * @param metadata
	 *            The selection associated with this command.
	 */
	private void setBonusCommentary(MenuEvent metadata) {
		// The item's switchable state sets or clears the flag.
		log.logTrace("setBonusCommentary");
		boolean flag = ((MenuItem) metadata.getSource()).getSwitchableState();
		if (flag) {
			state.setFlag(FLAG_BonusCommentary);
		} else {
			state.clearFlag(FLAG_BonusCommentary);
		}
	}

	/**
	 * The On and Off items act as a pair: the chosen one is switched on and the other off, and the
	 * name alone decides the flag.
	 */
	private void setBonusCommentary(MenuItem menuItem) {
		String menuName = menuItem.getName();
		log.logTrace("setBonusCommentary(" + menuName + ")");
		boolean flag = menuName.equals("BonusCommentaryOn");
		menuItem.resetSwitchableState(true);
		if (flag) {
			state.setFlag(FLAG_BonusCommentary);
			menuItem = (MenuItem) mainMenu.findMenuItem("BonusCommentaryOff", true);
			if (menuItem != null) {
				menuItem.resetSwitchableState(false);
			}
		} else {
			state.clearFlag(FLAG_BonusCommentary);
			menuItem = (MenuItem) mainMenu.findMenuItem("BonusCommentaryOn", true);
			if (menuItem != null) {
				menuItem.resetSwitchableState(false);
			}
		}
	}

	/**
	 * @return The default subtitle stream number from the properties, or 0 if
	 *         not set.
	 */
	private int getDefaultSubtitles() {
		try {
			String defaultSubtitles = properties.getProperty("feature.subtitles.default");
			if (defaultSubtitles == null) {
				return 0;
			}
			// A non-numeric value gives 0, like a missing one.
			return Integer.parseInt(defaultSubtitles);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	/**
	 * Determine the audio and subtitle streams to use for the given language and
	 * the player's language settings.
	 */
	private void setLanguageDefaults(String languageCode) {

		// Language arrays absent from the properties are read from play list 100. Subtitles are
		// chosen in this order: the properties default, the forced stream of the matched audio,
		// then the PSR 17 language kept hidden. When PSR 18 asks for jpn and the feature has no
		// jpn audio, jpn subtitles are shown.
		log.logTrace("setLanguageDefaults(" + languageCode + ")");
		if ((featureAudioLanguages == null) || (featureSubtitleLanguages == null)) {
			ArrayList audioList = new ArrayList();
			ArrayList subtitleList = new ArrayList();
			getLanguageLists(findPlayList(defaultFeaturePlayListID), audioList, subtitleList);
			if (featureAudioLanguages == null) {
				featureAudioLanguages = (String[]) audioList.toArray(new String[0]);
			}
			if (featureSubtitleLanguages == null) {
				featureSubtitleLanguages = (String[]) subtitleList.toArray(new String[0]);
			}
		}
		VideoPlayer videoplayer = VideoPlayer.getInstance();
		int audioStreamNumber = getFeatureAudioStreamNumber(languageCode);
		if (audioStreamNumber > 0) {
			setAudioStream(audioStreamNumber);
		}
		int subtitleStreamNumber = getDefaultSubtitles();
		if (subtitleStreamNumber == 0) {
			// With no audio match the stream number is 0, so no forced subtitles apply.
			subtitleStreamNumber = getForcedSubtitleStreamNumber(audioStreamNumber);
		}
		if (subtitleStreamNumber == 0) {
			int subtitleLanguage = RegisterAccess.getInstance().getPSR(17);
			// Only the low 24 bits of the register are passed on as the language.
			languageCode = LanguageConfiguration.getLanguageCode(subtitleLanguage & 0xffffff);
			// Without a match stream 1 is used, so a subtitle stream is always selected even while
			// hidden.
			defaultSubtitleStreamNumber = Math.max(1, getFeatureSubtitleStreamNumber(languageCode));
			videoplayer.setSubtitleStream(defaultSubtitleStreamNumber, false);
		} else {
			setSubtitleStream(subtitleStreamNumber);
		}
		int audioLanguage = RegisterAccess.getInstance().getPSR(18);
		languageCode = LanguageConfiguration.getLanguageCode(audioLanguage & 0xffffff);
		if (languageCode.equals("jpn") && getFeatureAudioStreamNumber("jpn") == 0) {
			subtitleStreamNumber = getFeatureSubtitleStreamNumber("jpn");
			if (subtitleStreamNumber > 0) {
				setSubtitleStream(subtitleStreamNumber);
			}
		}
	}

	/**
	 * Off or 0 switches to the forced subtitles of the current feature audio, or to the hidden
	 * default when there are none. Events without a parameter are ignored.
	 */
	private void setSubtitle(MenuEvent metadata) {
		if (metadata.getParam() != null) {
			int subtitleStreamNumber = "off".equalsIgnoreCase(metadata.stringParam()) ? 0 : metadata.intParam();
			if (subtitleStreamNumber == 0) {
				subtitleStreamNumber = getForcedSubtitleStreamNumber(featureState.getAudioStreamNumber());
			}
			setSubtitleStream(subtitleStreamNumber);
			if (popupMenu != null) {
				popupMenu.showMenu(false);
				resetMenuTask();
			} else {
				mainMenu.closeSettings();
			}
		}
	}

	/**
	 * Called from ShowResumeDialogTask. Yes adopts the saved state, restores focus except in
	 * episode mode, the bonus flag, streams and chapter, then selects the saved title; any other
	 * command plays the intro, as does a failure to load the dialog.
	 */
	final void showResumeDialog(final MainMenuXletState savedState) {
		try {
			final Menu resumeDialog = new Menu("ResumeDialog", scene);
			resumeDialog.load(menuFile);
			if (loadProgress != null) {
				loadProgress.setVisible(false);
				scene.remove(loadProgress);
				loadProgress = null;
			}
			resumeDialog.addMenuListener(new MenuListener() {
				public void menuCommand(MenuEvent metadata) {
					try {
						log.logInfo("Command = " + metadata.getCommand());
						resumeDialog.setVisible(false);
						MainMenuXlet.this.scene.remove(resumeDialog);
						String command = metadata.getCommand();
						if ("Yes".equalsIgnoreCase(command)) {
							state = savedState;
							featureState = savedState.getState(featureTitleID);
							command = state.getCurrentTitleState().getCommand();
							if ((command != null) && !command.equals("PlayEpisodes")) {
								menuFocus = mainMenu.findMenuItem(command, true);
								log.logInfo("Restoring focus to " + menuFocus);
							}
							if (savedState.getFlag(FLAG_BonusCommentary)) {
								setBonusCommentary();
							}
							VideoPlayer videoplayer = VideoPlayer.getInstance();
							videoplayer.setAudioStream(featureState.getAudioStreamNumber());
							videoplayer.setSubtitleStream(featureState.getPGTextStreamNumber(),
									featureState.isDisplaySubtitleStream());
							videoplayer.setChapterNumber(featureState.getChapterNumber());
							// Selecting the saved title, e.g. title 1, leads to
							// receiveNormalContentEvent, which plays it from the restored feature
							// state's time.
							BDLocator locator = new BDLocator(null, getCurrentTitle(), -1);
							sc.select(manager.getService(locator));
						} else {
							playIntro();
						}
					} catch (Exception exception) {
						log.logError(exception.getMessage(), exception);
					}
				}

				public void menuSelection(MenuEvent metadata) {
				}
			});
			resumeDialog.showMenu(true);
		} catch (IHTGException exception) {
			log.logError(exception.getMessage(), exception);
			playIntro();
		}
	}

	private void showMainMenu() throws IHTGException {
		log.logTrace("showMainMenu()");
		// The menu index equals the language index here, so language 2 shows play list 42 or falls
		// back to 40.
		player = createMenuPlayer(selectedIndex);
		player.start();
	}

	/**
	 * Checks the parental level. If the player's parental level is below the
	 * requested one, select the Parental Level title and return false; otherwise
	 * return true.
	 * 
	 * @return True if the parental level is reached; otherwise false.
	 */
	private boolean tryParentalLevel() {
		try {
			String prefParentalLevel = properties.getProperty("parental.level");
			if (prefParentalLevel == null) {
				return true;
			} else {
				// Only the low 8 bits of PSR 13 are compared; e.g. parental.level=8 with a value
				// of 6 selects title 6 and returns false.
				int psr = RegisterAccess.getInstance().getPSR(13) & 0xff;
				log.logInfo("Requested Parental Level:" + prefParentalLevel + " actual: " + psr);
				if (psr >= Integer.parseInt(prefParentalLevel)) {
					return true;
				} else {
					BDLocator locator = new BDLocator(null, parentalLevelTitleID, -1);
					sc.select(manager.getService(locator));
					return false;
				}
			}
		} catch (Exception exception) {
			log.logError(exception);
			return true;
		}
	}

	private void returnToTitle() {
		returnToTitle(getReturnTitle());
	}

	/**
	 * Selection failures are only logged and leave the current title running.
	 */
	private void returnToTitle(int titleNumber) {
		try {
			BDLocator locator = new BDLocator(null, titleNumber, -1);
			sc.select(manager.getService(locator));
		} catch (Exception exception) {
			log.logError(exception.getMessage(), exception);
		}
	}

	public void setAudioStream(int audioStreamNumber) {
		log.logTrace("setAudioStream(" + audioStreamNumber + ")");
		// Clearing the stored extra subtitle choice makes the next extra follow the feature
		// languages.
		featureState.setAudioStreamNumber(audioStreamNumber);
		VideoPlayer.getInstance().setAudioStream(audioStreamNumber);
		extraSubtitleLanguage = null;
	}

	public void setSubtitleStream(int subtitleStreamNumber) {
		log.logTrace("setSubtitleStream(" + subtitleStreamNumber + ")");
		// Off keeps the default stream selected but hidden. Shown streams are stored with the high
		// bit set, e.g. 3 becomes 0x80000003, while VideoPlayer receives the plain number and a
		// display flag.
		if (subtitleStreamNumber == 0) {
			featureState.setSubtitleStreamNumber(defaultSubtitleStreamNumber);
			VideoPlayer.getInstance().setSubtitleStream(defaultSubtitleStreamNumber, false);
		} else {
			featureState.setSubtitleStreamNumber(subtitleStreamNumber | 0x80000000);
			VideoPlayer.getInstance().setSubtitleStream(subtitleStreamNumber, true);
		}
		extraSubtitleLanguage = null;
	}

	public void setMediaTime(double mediaTime) {
		// During playback the sync time makes UpdateStateTask ignore the jump until the target is
		// reached; the cast truncates before multiplying, so 12.7 s becomes 12000 ms. Without
		// playback the time is stored and the feature started, which also skips the warning.
		if (VideoPlayer.getInstance().isPlaying()) {
			if(this.updateStateTask != null) {
				updateStateTask.setSyncTime((long) mediaTime * 1000);
			}
			player.setMediaTime(new Time(mediaTime));
			showMenu(mainMenu, false);
		} else {
			featureState.setMediaTime(mediaTime);
			play();
		}
	}

	/**
	 * Pause or resume the player by setting its rate.
	 */
	public void setRate(float rate) {
		if (player != null) {
			player.setRate(rate);
		}
	}

	private void resetMenuTask() {
		log.logTrace("resetMenuTask()");
		if (popupMenu != null) {
			// Restarts the 15 s auto-close of the popup after each key press on an open menu.
			setMenuTask(new CloseMenuTask(this, popupMenu), menuCloseDelay);
		}
	}

	private void setHDRMetadataControl(Player player) {
		try {
			int psr = RegisterAccess.getInstance().getPSR(25);
			log.logInfo("PSR25: " + Integer.toHexString(psr));
			// Integer.MIN_VALUE is the top bit alone, so only that bit is tested; when it is
			// clear, the previous control stays.
			if ((psr & 0x80000000) == Integer.MIN_VALUE) {
				log.logInfo("Tone Mapping Mode supported by player");
				hdrMetadataControl = player.getControl(HDRMetadataControl.class.getName());
			}
		} catch (Exception e) {
			log.logError(e.getMessage());
		}
	}

	/**
	 * Cancels the pending close task, then schedules the new one; null only cancels.
	 */
	private void setMenuTask(TimerTask timerTask, long timeout) {
		try {
			log.logTrace("setMenuTask(" + timerTask + ")");
			if (closeMenuTask != null) {
				closeMenuTask.cancel();
			}
			closeMenuTask = timerTask;
			if (closeMenuTask != null) {
				getTimer().schedule(timerTask, timeout);
			}
		} catch (Exception exception) {
			log.logError(exception);
		}
	}

	private void setToneMappingMode(Player player, int toneMappingMode, int toneMapCeiling) {
		log.logInfo("setToneMapping(" + (toneMappingMode == CONSTANT_TONE_MAPPING_MODE ? "CONSTANT" : "DYNAMIC") + ", "
				+ toneMapCeiling + ")");
		// Acts on the control stored by setHDRMetadataControl; without one this only logs.
		if (hdrMetadataControl != null) {
			try {
				((HDRMetadataControl) hdrMetadataControl).setToneMappingControl(toneMappingMode, toneMapCeiling);
			} catch (Exception exception) {
				log.logError(exception.getMessage());
			}
		}
	}

	/**
	 * No warning when a chapter was chosen or a resume time exists; a plain Play with no menu
	 * event gets one. Otherwise the warning applies only when the stored play list is the named
	 * episode's, e.g. parameter 1 and play list 100; a missing parameter counts as episode 1.
	 * Errors give false.
	 */
	private boolean shouldPlayFeatureWarning()  {		
		log.logTrace("shouldPlayFeatureWarning()");	
		try {
			if (featureMarkID >= 0 || featureState.getMediaTime() != 0D) {
				return false;
			}
			if (menuEvent == null) {
				return true;
			}			
			int episodeNum = 1;
			if (menuEvent.getParam() != null) {
				episodeNum = menuEvent.intParam();
			}
			return (featureState.getPlayListID() == episodeNum * 100);
		} catch (Exception e) {
			log.logError(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Show or hide the menu.
	 * 
	 * @param menu
	 *            The menu to hide or show
	 * @param show
	 *            Whether to show true or hide false the menu.
	 */
	final void showMenu(Menu menu, boolean show) {
		if (menu != null) {
			Component focusComponent = null;
			// Showing a menu over an open timeline closes the timeline and always arms the
			// auto-close, even in the menu title.
			if ((show) && (timeline != null) && timeline.isOpen()) {
				timeline.showMenu(false);
				if (show && getCurrentTitle() == featureTitleID) {
					// The menu is shown with a focus component that is null here.
					menu.showMenu(focusComponent);
				} else {
					menu.showMenu(show);
				}
				setMenuTask(new CloseMenuTask(this, menu), menuCloseDelay);
			} else {
				if (show && getCurrentTitle() == featureTitleID) {
					menu.showMenu(focusComponent);
				} else {
					menu.showMenu(show);
				}
				// Outside the menu title the tone mapping follows the menu, constant with ceiling
				// 250 while shown and dynamic when hidden, and the auto-close is armed on show and
				// cancelled on hide.
				if (getCurrentTitle() != menuTitleID) {
					int toneMappingMode = show ? CONSTANT_TONE_MAPPING_MODE : DYNAMIC_TONE_MAPPING_MODE;
					setToneMappingMode(player, toneMappingMode, 250);
					setMenuTask(show ? new CloseMenuTask(this, menu) : null, menuCloseDelay);
				}
			}
		}
	}

	/**
	 * Does nothing with no popup or while it is open. A delay of 0 cancels any close task so the
	 * timeline stays open; otherwise it closes after the delay, e.g. 4000 ms after pausing.
	 */
	final void showTimeline(long delayBeforeHide) {
		log.logTrace("showTimeline(" + delayBeforeHide + ")");
		if ((popupMenu == null) || popupMenu.isOpen()) {
			return;
		} else {
			if (!timeline.isOpen()) {
				setToneMappingMode(player, CONSTANT_TONE_MAPPING_MODE, 250);
				timeline.showMenu(true);
			}
			setMenuTask(delayBeforeHide == 0L ? null : new CloseMenuTask(this, timeline),
					delayBeforeHide);
		}
	}

	/**
	 * Feature player events, in order: realize holds the rate at 0 for a chapter start or seeks to
	 * the resume time, start jumps to the chapter and makes mainMenu the popup, and presentation
	 * starts the state task once. A stop from playing saves streams, time and chapter, end of
	 * media chains the credits, and any stop other than a restart tears down the popup, timeline
	 * and state task.
	 */
	public void controllerUpdate(final ControllerEvent event) {
		try {
				log.logTrace(event.toString());
				if (event instanceof RealizeCompleteEvent) {
					Player player = (Player) event.getSource();
					if (featureMarkID > 0) {
							// Hold until the chapter jump is done on start.
							player.setRate(0);
					} else {
						double mediaTime = featureState.getMediaTime();
						if (mediaTime > 0D) {
							log.logTrace("Setting feature start time to " + mediaTime);
							player.setMediaTime(new Time(mediaTime));
						}
					}
				} else if (event instanceof PrefetchCompleteEvent) {
					setToneMappingMode((Player) event.getSource(), DYNAMIC_TONE_MAPPING_MODE, 0);
				} else if (event instanceof StartEvent) {
					if (featureMarkID > 0) {
						VideoPlayer.getInstance().jumptoChapter(featureMarkID);
						((Player) event.getSource()).setRate(1F);
					}
					popupMenu = mainMenu;
				} else if (event instanceof MediaPresentedEvent) {
					if (updateStateTask == null) {
						updateStateTask = new UpdateStateTask(this, (Player) event.getSource(), getCurrentState());
						((Player) event.getSource()).addControllerListener(updateStateTask);
						// First run after 500 ms, then every 250 ms.
						getTimer().schedule(updateStateTask, 500, 250);
					}
				} else if (event instanceof RateChangeEvent) {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							// The rate is read on the event thread, where the timeline and menus
							// are changed.
							onRateChanged(((RateChangeEvent) event).getRate());
						}
					});
				} else if (event instanceof StopEvent) {
					StopEvent stopEvent = (StopEvent) event;
	
					TitleState titleState = getCurrentState();
					if (stopEvent.getPreviousState() == Player.Started) {
						titleState.setAudioStreamNumber(RegisterAccess.getInstance().getPSR(1));
						titleState.setSubtitleStreamNumber(RegisterAccess.getInstance().getPSR(2));
						Time mediaTime = stopEvent.getMediaTime();
						if (mediaTime.getSeconds() > 0D) {
							log.logInfo("Saving media time for resume at " + mediaTime.getSeconds()
									+ " seconds");
							titleState.setMediaTime(stopEvent.getMediaTime());
							titleState.setChapterNumber(RegisterAccess.getInstance().getPSR(5) - 1);
						}
					}
					if (event instanceof EndOfMediaEvent) {
						// The finished title resumes from the start next time.
						titleState.setMediaTime(0D);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								onEndOfMediaEvent((EndOfMediaEvent) event);
							}
						});
					}

					// A RestartingEvent keeps the listeners and tasks because the same player
					// continues.
					if (!(event instanceof RestartingEvent)) {
						log.logTrace("Shutting down feature player");
						((Player) event.getSource()).removeControllerListener(this);
						if (popupMenu != null) {
							if (popupMenu.isVisible()) {
								showMenu(popupMenu, false);
							}
							popupMenu = null;
						}
						if ((timeline != null) && timeline.isOpen()) {
							timeline.showMenu(false);
							setMenuTask(null, 0L);
						}
						if (updateStateTask != null) {
							updateStateTask.cancel();
							updateStateTask = null;
						}
					}
				} else if (event instanceof ResourceWithdrawnEvent) {					
					// When the player's resources are taken, the position is saved as for a stop
					// so the title can resume later.
					TitleState titleState = getCurrentState();
					titleState
							.setAudioStreamNumber(RegisterAccess.getInstance().getPSR(1));
					titleState.setSubtitleStreamNumber(
							RegisterAccess.getInstance().getPSR(2));
					Player player = (Player) event.getSource();
					Time mediaTime = player.getMediaTime();

					if (mediaTime.getSeconds() > 0D) {
						log.logInfo("Saving media time for resume at " + mediaTime.getSeconds() + " seconds");
						titleState.setMediaTime(player.getMediaTime());
						titleState.setChapterNumber(RegisterAccess.getInstance().getPSR(5) - 1);
					}
				}
		} catch (Exception exception) {
			log.logError(exception.getMessage(), exception);
		}
	}

	public void menuCommand(MenuEvent event) {
		log.logInfo("menuCommand(" + event+")");
		try {
			// Plain items are reset after each press so they do not stay latched; toggle group
			// members and commentary items keep their state.
			if (event.getSource() instanceof MenuItem) {
				MenuItem menuItem = (MenuItem) event.getSource();
				if ((menuItem.getToggleGroup() == null)
						&& !menuItem.getName().startsWith("AudioCommentary")
						&& !menuItem.getName().equalsIgnoreCase("BonusCommentary")) {
					menuItem.resetSwitchableState(false);
				}
			}
			MenuCommandHandler handler = (MenuCommandHandler) commandMap.get(event.getCommand());
			if (handler != null) {
				handler.run(event);
			}
		} catch (Exception exception) {
			// Failures are logged with the command name and do not reach the menu.
			log.logError(event.getCommand() + " failed.", exception);
		}
	}

	public void menuSelection(MenuEvent event) {
		log.logTrace("menuSelection(" + event + ")");
	}

	/**
	 * Closes the popup before the credits play list replaces the feature player.
	 */
	private void onEndOfMediaEvent(EndOfMediaEvent event) {
		if (popupMenu != null) {
			if (popupMenu.isVisible()) {
				showMenu(popupMenu, false);
			}
			popupMenu = null;
		}
		playFeatureCreditsPlayList();
	}

	/**
	 * The player follows the page's position in the layout, e.g. index 2 gives play list 42; a
	 * missing page gives -1, so max uses 0 and play list 40.
	 */
	private void onLoadMenu(String menuName) throws IHTGException {
		reloadMenu(menuName, menuFile);
		if (player != null) {
			player.stop();
			player = null;
		}
		int menuIndex = Math.max(0, menuFile.indexOfPage(menuName));
		log.logInfo("Loading menu " + menuName + "(" + (menuPlayListBaseID + menuIndex) + ")");
		player = createMenuPlayer(menuIndex);
		player.start();
	}

	/**
	 * The rate is compared with a tolerance: about 0 opens the timeline for 4 s, about 1 closes an
	 * open one after 500 ms, and any other rate keeps it open without a close task.
	 */
	private void onRateChanged(float rate) {
		log.logInfo("onRateChanged(" + rate + ")");
		mainMenu.rateChanged(rate);
		if (timeline != null) {
			float playerRate = player.getRate();
			if (playerRate > -0.0001F && playerRate < 0.0001F) {
				showTimeline(timelineCloseDelay);
			} else if (playerRate > 0.9999F && playerRate < 1.0001F) {
				if (timeline.isOpen()) {
					showTimeline(500);
				}
			} else {
				showTimeline(0L);
			}
		}
	}

	/**
	 * Records the new title and starts its content: the menu page for the menu title, the feature
	 * or extra player for those titles, and the warning or post-feature play lists for the pre-
	 * and post-feature titles, which are not recorded as current. On error the menu title is
	 * selected unless it is already current.
	 */
	private void receiveNormalContentEvent(NormalContentEvent event) {
		try {
			int previousTitle = getCurrentTitle();
			int currentTitle = ((BDLocator) event.getServiceContext().getService().getLocator())
					.getTitleNumber();
			if (currentTitle == menuTitleID) {
				// Read before setCurrentTitle, so this is the state of the title being left, whose
				// command later focuses the menu.
				TitleState titleState = getCurrentState();
				setCurrentTitle(currentTitle);
				menuEvent = null;
				menuCommand = (titleState == null) ? null : titleState.getCommand();
				if (popupMenu != null) {
					if (popupMenu.isOpen()) {
						showMenu(popupMenu, false);
					}
					popupMenu = null;
					setMenuTask(null, 0);
				}
				onLoadMenu("MainMenu");
			} else if (currentTitle == featureTitleID) {
				setCurrentTitle(currentTitle);
				if (previousTitle == extrasTitleID) {
					// Coming back from an extra, the feature's last command item gets focus again.
					menuFocus = mainMenu.findMenuItem(featureState.getCommand(), true);
				}
				playFeaturePlayList();
			} else if (currentTitle == extrasTitleID) {				
				setCurrentTitle(currentTitle);
				player = createExtraPlayer();
				player.start();
			}  
			else if (currentTitle == preFeatureTitleID) {			
				if (!playFeatureWarningPlayList())
				{
					playFeaturePlayList();
				}
			} 
			else if (currentTitle == postFeatureTitleID) {
				playPostFeaturePlayList();
			}
		} catch (Exception exception) {
			log.logError(exception);
			if (getCurrentTitle() != menuTitleID) {
				selectTitle(menuTitle);
			}
		}
	}

	/**
	 * Only NormalContentEvents are handled, moved to the AWT event thread.
	 */
	public void receiveServiceContextEvent(final ServiceContextEvent event) {
		log.logTrace(event.toString());
		if (event instanceof NormalContentEvent) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					receiveNormalContentEvent((NormalContentEvent) event);
				}
			});
		}
	}

	/**
	 * Keys act only while a popup exists: releasing 461 toggles it, and a press closes an open
	 * popup with its close key when allowed or restarts its timer, or opens a closed one with its
	 * open key. During feature playback green adds a bookmark, while blue and yellow toggle the
	 * bookmark list. Every other event goes on to Menu.processUserEvent.
	 */
	public void userEventReceived(UserEvent event) {
		try {
			log.logTrace("userEventReceived(" + event + ")");
			if ((popupMenu != null)) {
				if (event.getType() == KeyEvent.KEY_RELEASED) {
					if (461 == event.getCode()) {	// popup menu key
						showMenu(popupMenu, !popupMenu.isOpen());
					}
				} else if (event.getType() == KeyEvent.KEY_PRESSED) {
					if (popupMenu.isOpen()) {
						if (popupMenu.menuCloseKey() == event.getCode() && popupMenu.canClose()) {
							showMenu(popupMenu, false);
							return;
						} else {
							resetMenuTask();
						}
					} else if (popupMenu.menuOpenKey() == event.getCode()) {
						showMenu(popupMenu, true);
						return;
					}
					if (popupMenu == mainMenu) {
						switch (event.getCode()) {
						case HRcEvent.VK_COLORED_KEY_0:
						case HRcEvent.VK_COLORED_KEY_1:
						case HRcEvent.VK_COLORED_KEY_2:
						case HRcEvent.VK_COLORED_KEY_3:
							log.logDebug("check color key " + event.getCode());
							Color color = HRcCapabilities.getRepresentation(event.getCode()).getColor();
							if (Color.green.equals(color)) {
								// The time is taken when the key is pressed, before the bookmark
								// is added later on the event thread.
								final Time mediaTime = VideoPlayer.getInstance().getMediaTime();								
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										addBookmark(mediaTime.getSeconds());
									}
								});
								return;
							} else if (Color.blue.equals(color) || Color.yellow.equals(color)) {

								if (!popupMenu.isOpen()) {
									if ((timeline != null) && timeline.isOpen()) {
										timeline.showMenu(false);
									}
									// A closed popup gets a close timer, since toggling the
									// bookmarks shows it.
									setMenuTask(new CloseMenuTask(this, popupMenu), menuCloseDelay);
								}
								mainMenu.toggleBookmarks();
								return;
							}
							break;
						}
					}
				}
			}
			Menu.processUserEvent(event);
		} catch (Exception exception) {
			log.logError(exception.getMessage(), exception);
		}
	}

	private TitleState getCurrentState() {
		return state.getCurrentTitleState();
	}

	public TitleState getTitleState(int titleID) {
		return state.getState(titleID);
	}

	private int getCurrentTitle() {
		return state.getCurrentTitle();
	}

	private void setCurrentTitle(int titleNumber) {
		log.logInfo("Title #" + titleNumber + " selected");
		state.setCurrentTitle(titleNumber);
	}

	private int getReturnTitle() {
		return state.getReturnTitle();
	}

	private void setReturnTitle(int titleNumber) {
		state.setReturnTitle(titleNumber);
	}

	/**
	 * Loads the saved resume state, deleting the resume file.
	 * 
	 * @return The saved state, or null if there is none.
	 */
	private MainMenuXletState loadState() {
		if (menuFile.containsPage("ResumeDialog")) {
			String statePath = getDiscFilePath("resume.dat");
			File stateFile = new File(statePath);
			if (stateFile.exists()) {
				try {
					FileInputStream stateIn = new FileInputStream(statePath);
					MainMenuXletState savedState;
					try {
						// The file is deleted after a successful read and also after a failed one,
						// so a saved position is offered at most once.
						savedState = (MainMenuXletState) new ObjectInputStream(stateIn).readObject();
					} finally {
						stateIn.close();
					}
					log.logInfo("State: currentTitle = " + savedState.getCurrentTitle());
					TitleState currentTitleState = savedState.getCurrentTitleState();
					log.logInfo("\tplayListID = " + currentTitleState.getPlayListID());
					log.logInfo("\tmediaTime = " + currentTitleState.getMediaTime());
					log.logInfo("\taudioStreamNumber = " + currentTitleState.getAudioStreamNumber());
					log.logInfo("\tsubtitleStreamNumber = " + currentTitleState.getSubtitleStreamNumber());
					// remove resume file
					stateFile.delete();
					return savedState;
				} catch (Exception exception) {
					log.logError(exception.getMessage(), exception);
					stateFile.delete();
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Save the state to the disc file.
	 */
	private void saveState() {
		try {
			if (state.isValidState()) {
				String stateFile = getDiscFilePath("resume.dat");
				File directory = new File(stateFile).getParentFile();
				if (!directory.exists()) {
					directory.mkdirs();
				}
				ObjectOutputStream stateOut = new ObjectOutputStream(new FileOutputStream(stateFile));
				try {
					stateOut.writeObject(state);
				} finally {
					stateOut.close();
				}
			}
		} catch (Exception exception) {
			log.logError(exception.getMessage(), exception);
		}
	}

	/**
	 * Menu close task run by the shared timer; it re-posts itself to the AWT event thread so the
	 * menu is changed there.
	 */
	private static class CloseMenuTask extends TimerTask {
		private Menu menu;

		private final MainMenuXlet owner;

		public CloseMenuTask(MainMenuXlet owner, Menu menu) {
			this.owner = owner;
			this.menu = menu;
		}

		public void run() {
			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeLater(this);
			} else {
				owner.log.logTrace("Close menu " + ((owner.closeMenuTask == null) ? "null" : menu.getName()));
				// Only close if this task has not been replaced.
				if (owner.closeMenuTask == this) {
					owner.showMenu(menu, false);
				}
			}
		}
	}

	/**
	 * Samples the player every 250 ms and reacts only to jumps over 1000 ms, e.g. 10000 to 10250
	 * is ignored but 10250 to 60000 counts. A jump before the sync time is reached is ignored;
	 * otherwise it clears featureMarkID once the chapter matches, or shows the timeline at normal
	 * speed.
	 */
	static class UpdateStateTask extends TimerTask implements ControllerListener {
		private Player player;
		private long lastMediaTime;
		private long syncTime;

		final MainMenuXlet owner;

		public UpdateStateTask(MainMenuXlet owner, Player player, TitleState state) {
			this.owner = owner;
			this.player = player;
			// Starting at the resume position keeps the resume seek from opening the timeline.
			this.syncTime = state.getMediaMilliseconds();
		}

		public void controllerUpdate(ControllerEvent event) {
			if(event instanceof MediaTimePositionChangedEvent) {
				EventQueue.invokeLater(new ShowTimelineTask(this));
			}
		}
		
		public void run() {
			if(player.getState() == Player.Started) {
				// Nanoseconds divided by 1000000 give milliseconds.
				long mediaTime = player.getMediaNanoseconds() / 1000000;
				if (lastMediaTime != mediaTime) {
					long timeDelta = Math.abs(mediaTime - lastMediaTime);
					if (timeDelta > 1000) {
						owner.log.logTrace("Player Time: " + mediaTime + " changed by " + timeDelta);
						if (syncTime > 0) {
							if (mediaTime >= syncTime) {								
								syncTime = 0;
							}
						} else {
							int chapterNumber = RegisterAccess.getInstance().getPSR(5) - 1;
							if (owner.featureMarkID >= 0) {
								owner.log.logTrace(
									"Waiting for " + owner.featureMarkID + " == " + chapterNumber);
								if (owner.featureMarkID == chapterNumber) {
									owner.featureMarkID = -1;
								}
							} else if (player.getRate() == 1.0) {
								EventQueue.invokeLater(new ShowTimelineTask(this));
							}
						}
					}
					lastMediaTime = mediaTime;
				}
			}
		}

		public void setSyncTime(long val) {
			syncTime = val;
		}		
		
	}

	/**
	 * Listener created for each extra player: its constructor picks audio and subtitle streams
	 * matching the feature languages. It applies them when the player is ready, stores the
	 * viewer's subtitle choice in the outer fields for the next extra, and chains the disclaimer
	 * or return title at the end.
	 */
	private class ExtraControllerListener implements ControllerListener, SubtitleListener {

		private static final int BONUS_Extra = 0;
		private static final int BONUS_PlayAll = 1;
		private static final int BONUS_Preview = 2;
		private TitleState state;
		private int returnTitle;
		/**
		 * Chosen from the command's prefix: Preview, PlayAll, or Extra for anything else.
		 */
		private int bonusType = BONUS_Extra;
		private PrimaryAudioControl primaryAudioControl;
		private SubtitlingControl subtitlingControl;
		private ArrayList audioLanguageList = new ArrayList();
		private ArrayList subtitleLanguageList = new ArrayList();
		private int audioStreamNumber = 1;
		private int subtitleStreamNumber = 0;
		

		/**
		 * 
		 * @param returnTitle
		 *            The title to return to when the extra ends.
		 * @param state
		 *            The state of the extras title.
		 */
		public ExtraControllerListener(int returnTitle, TitleState state) {
			this.returnTitle = returnTitle;
			this.state = state;
			audioStreamNumber = state.getAudioStreamNumber();
			// Returning to the menu focuses the item that started this extra.
			menuFocus = mainMenu.findMenuItem(state.getCommand(), true);
			log.logInfo("Playing "+menuFocus);
			String extraType = state.getCommand();
			if (extraType.startsWith("Preview")) {
				bonusType = BONUS_Preview;
			} else if (extraType.startsWith("PlayAll")) {
				bonusType = BONUS_PlayAll;
			}
			// Match the extra's audio and subtitle streams to the feature's languages.
			PlayList playList = findPlayList(this.state.getPlayListID());
			if (playList != null) {
				int featureAudioStreamNumber = getFeatureAudioStreamNumber();
				int featureSubtitleStreamNumber = getFeatureSubtitleStreamNumber();
				getLanguageLists(playList, audioLanguageList, subtitleLanguageList);
				// When the extra's first audio language equals the feature's, the first match is
				// used; otherwise the nth match of that language is chosen, with n counted from
				// the feature.
				String featureAudio = mainMenu.getAudioLanguage(featureAudioStreamNumber);
				if (featureAudio != null) {
					log.logInfo(
							"Feature audio:" + featureAudio + " subtitle: " + mainMenu.getSubtitleLanguage(featureSubtitleStreamNumber));
					if (audioLanguageList.size() > 0) {						
						int audioLanguageOption = (featureAudio.equals(audioLanguageList.get(0)))
								? 1
								: getAudioLanguageOption(featureAudio, featureAudioStreamNumber);
						audioStreamNumber = getStreamNumber(audioLanguageList, featureAudio, audioLanguageOption);
					}
				}
				// With no matching audio, stream 1 plays and subtitles in the feature audio
				// language are chosen instead, unless a choice was stored.
				if (audioStreamNumber == 0) {
					audioStreamNumber = 1;					
					if (extraSubtitleLanguage == null) {
						int subtitleLanguageOption = getSubtitleLanguageOption(featureAudio, 
								mainMenu.getSubtitleStreamNumber(featureAudio));
						subtitleStreamNumber = getStreamNumber(subtitleLanguageList, featureAudio, subtitleLanguageOption);
					}
				} else if (extraSubtitleLanguage == null && featureSubtitleStreamNumber > 0) {
					String subtitleLanguage = mainMenu.getSubtitleLanguage(featureSubtitleStreamNumber);
					if (subtitleLanguage != null) {
						int subtitleLanguageOption = (subtitleLanguage.startsWith("eng"))
								? 1
								: getSubtitleLanguageOption(subtitleLanguage, featureSubtitleStreamNumber);
						subtitleStreamNumber = getStreamNumber(subtitleLanguageList,
								subtitleLanguage, subtitleLanguageOption);
					}
				}				
				// A subtitle choice stored from an earlier extra wins, unless it was none.
				if (extraSubtitleLanguage != null && !extraSubtitleLanguage.equals("none")) {
					log.logInfo(
							"Stored Subtitle: " + extraSubtitleLanguage + "(" + extraSubtitleOption + ")");
					subtitleStreamNumber = getStreamNumber(subtitleLanguageList,
							extraSubtitleLanguage, extraSubtitleOption);
				}
			}
		}

		private boolean isPrimaryAudio(String language, int audioStreamNumber) {
			for (int index = audioStreamNumber - 1; index > 0; index--) {
				if (mainMenu.getAudioLanguage(index).equals(language)) {
					log.logInfo("isPrimaryAudio => false");
					return false;
				}
			}
			return true;
		}

		/**
		 * For language strings longer than three characters, the first two characters are compared
		 * with getAudioLanguage(index) for index from audioStreamNumber - 1 down to 1, each match
		 * adding one; shorter strings always give 1.
		 */
		private int getAudioLanguageOption(String language, int audioStreamNumber) {
			int audioLanguageOption = 1;
			if (language.length() > 3) {
				language = language.substring(0, 2);
				for (int index = audioStreamNumber - 1; index > 0; index--) {
					if (mainMenu.getAudioLanguage(index).startsWith(language)) {
						audioLanguageOption++;
					}
				}
			}
			return audioLanguageOption;
		}

		/**
		 * Counts like getAudioLanguageOption, but for every language length, shortening only names
		 * longer than three characters.
		 */
		private int getSubtitleLanguageOption(String language, int subtitleStreamNumber) {
			int subtitleLanguageOption = 1;
			if (language.length() > 3) {
				language = language.substring(0, 2);
			}
			for (int index = subtitleStreamNumber - 1; index > 0; index--) {
				if (mainMenu.getSubtitleLanguage(index).startsWith(language)) {					
					subtitleLanguageOption++;
				}
			}
			return subtitleLanguageOption;
		}

		/**
		 * A stream matches when featureLanguage starts with its list entry; e.g. list
		 * {"abc","def","abc"}, language "abc" and option 2 give stream 3, while no match gives 0.
		 */
		private int getStreamNumber(ArrayList languageList, String featureLanguage, int languageOption) {
			// Returns the stream number of the n-th stream matching the language.
			for (int index = 0; index < languageList.size(); index++) {
				if (featureLanguage.startsWith((String) languageList.get(index))) {
					if (--languageOption == 0) {
						return index + 1;
					}
				}
			}
			return 0;
		}

		/**
		 * Realize fetches the audio control once, selects the stream and seeks to the resume time;
		 * prefetch sets dynamic tone mapping and applies subtitles; presentation loads the extras
		 * popup for the video height. Stops save the position, end of media chains the next step,
		 * and a requested stop removes the popup and subtitle listener.
		 */
		public void controllerUpdate(final ControllerEvent event) {
			if (event instanceof RealizeCompleteEvent) {				
				Player player = (Player) event.getSource();
				if (primaryAudioControl == null) {
					primaryAudioControl = (PrimaryAudioControl) player.getControl(PrimaryAudioControl.class.getName());
					selectAudioStream(audioStreamNumber);
				}	
				player.setMediaTime(new Time(state.getMediaTime()));
			} else if (event instanceof PrefetchCompleteEvent) {				
				Player player = (Player) event.getSource();
				setToneMappingMode(player, DYNAMIC_TONE_MAPPING_MODE, 0);
				if (subtitlingControl == null) { 
					// The control comes from the player field, which the callers of
					// createExtraPlayer set to this extra's player before starting it.
					subtitlingControl = (SubtitlingControl) MainMenuXlet.this.player.getControl(SubtitlingControl.class.getName());
					selectSubtitleStream(subtitleStreamNumber);
					EventQueue.invokeLater(new Runnable() {		
						public void run() {
							subtitlingControl.addSubtitleListener(
									 ExtraControllerListener.this);	
						}
					});
				}
			} else if (event instanceof MediaPresentedEvent) {
				VideoPresentationControl vpc = (VideoPresentationControl) ((Player) event.getSource())
						.getControl(VideoPresentationControl.class.getName());
				
				String extraMenuName = "ExtrasMenu";
				if (getReturnTitle() == featureTitleID &&
						menuFile.containsPage("FeatureExtrasMenu")) {
					extraMenuName = "FeatureExtrasMenu";					
				}
				// Extras reached from the feature use FeatureExtrasMenu when the layout has it.
				popupMenu = loadExtrasMenu(extraMenuName, vpc.getVideoSize().height,
						extraSDRFile);
			} else if (event instanceof ResourceWithdrawnEvent) {
				state.setAudioStreamNumber(
						RegisterAccess.getInstance().getPSR(1));
				state.setSubtitleStreamNumber(RegisterAccess.getInstance().getPSR(2));
				Player player = (Player) event.getSource();
				Time mediaTime = player.getMediaTime();
				if (mediaTime.getSeconds() > 0D) {
					state.setMediaTime(player.getMediaTime());
					log.logInfo("Saving extra time for resume at " + mediaTime.getSeconds() + " seconds");
				}
			} else if (event instanceof StopEvent) {
				StopEvent stopEvent = (StopEvent) event;
				if (stopEvent.getPreviousState() == Player.Started) {
					state.setAudioStreamNumber(
							RegisterAccess.getInstance().getPSR(1));
					state.setSubtitleStreamNumber(
							RegisterAccess.getInstance().getPSR(2));
					Time mediaTime = stopEvent.getMediaTime();
					if (mediaTime.getSeconds() > 0D) {
						log.logInfo("Saving extra time for resume at " + mediaTime.getSeconds() + " seconds");
						state.setMediaTime(stopEvent.getMediaTime());
					}
				}
				if (event instanceof EndOfMediaEvent) {
					state.setMediaTime(0D);
					if (popupMenu != null) {
						if (popupMenu.isVisible()) {
							showMenu(popupMenu, false);
						}						
						popupMenu = null;
					}	
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							onEndOfMediaEvent((EndOfMediaEvent) event);
						}
					});
				} else if (event instanceof StopByRequestEvent) {

					if (popupMenu != null) {
						if (popupMenu.isVisible()) {
							showMenu(popupMenu, false);
						}						
						popupMenu = null;
					}	
					
					if (subtitlingControl != null) {
						subtitlingControl.removeSubtitleListener(this);
						subtitlingControl = null;
					}
				}
			}

		}

		/**
		 * Previews, and extras played after the disclaimer was seen, return directly; others play
		 * the disclaimer first.
		 */
		private void onEndOfMediaEvent(EndOfMediaEvent endOfMediaEvent) {			
			if (bonusType == BONUS_Preview ||
					RegisterAccess.getInstance().getGPR(Constant.GPR_BonusDisclaimer) != 0) {
				returnToTitle(returnTitle);
			} else {
				playPostExtraPlayList(returnTitle);
			}
		}

		public void selectAudioStream(int audioStreamNumber) {
			log.logInfo("selectAudioStream(" + audioStreamNumber + ")");
			try {
				// An unavailable stream is only logged and the current audio stays.
				primaryAudioControl.selectStreamNumber(audioStreamNumber);
			} catch (StreamNotAvailableException exception) {
				log.logError(exception.getMessage());				
			}
		}

		private void selectSubtitleStream(int subtitleStreamNumber) {
			log.logInfo("selectSubtitleStream(" + subtitleStreamNumber + ")");
			try {
				// A stream above 0 is selected and shown; 0 turns subtitling off.
				if (subtitleStreamNumber > 0) {
					subtitlingControl.selectStreamNumber(subtitleStreamNumber);
					subtitlingControl.setSubtitling(true);
				} else {
					subtitlingControl.setSubtitling(false);
				}
			} catch (StreamNotAvailableException exception) {
				log.logError(exception.getMessage());
			}
		}

		/**
		 * Stores the viewer's subtitle choice for the next extra: none when deselected, otherwise
		 * the language and its occurrence, e.g. current stream 3 with list {"abc","x","abc"} gives
		 * option 2.
		 */
		public void subtitleStatusChanged(EventObject event) {
			log.logInfo(event.toString());
			if(event instanceof SubtitleNotSelectedEvent) {
				extraSubtitleLanguage = "none";
				extraSubtitleOption = 1;
			} else if (event instanceof SubtitleSelectedEvent &&
					subtitlingControl.getCurrentLanguage() != null) {
				extraSubtitleLanguage = subtitlingControl.getCurrentLanguage();
				extraSubtitleOption = 1;
				// Count earlier streams with the same language.
				for (int index = subtitlingControl.getCurrentStreamNumber() - 2; index >= 0; index--) {
					if (extraSubtitleLanguage.equals(subtitleLanguageList.get(index))) {
						extraSubtitleOption++;						
					}
				}
				log.logInfo("Extra Subtitle: " +extraSubtitleLanguage+"(" +extraSubtitleOption +")");
			}
		}
	}		
}
