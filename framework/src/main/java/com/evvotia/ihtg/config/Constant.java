/*
 * Shared settings for the menu framework: XML element names read by DesignerFile's parser, page
 * and button names, direction and stream codes, resource locations, log levels and feature flags.
 * Most fields are static final constants, which Java copies into the classes that use them at
 * compile time, so changing one means rebuilding those classes. Only LOCAL_DEBUG and
 * DefaultSubmenu are not final, and DesignerFile.main sets LOCAL_DEBUG so that files load from
 * plain local paths instead of the disc root.
 */
package com.evvotia.ihtg.config;

 public final class Constant
 {
	 public static final String STR_BLANK = "";
	 
	 /**
	  * Element names matched by DesignerFile: a Page holds Mosaics, Image, Button and ToggleButton
	  * children, and a Button holds Normal, Active and Selected state elements.
	  */
	 public static final String PAGE = "Page";
	 public static final String MOSAIC_LIST = "Mosaics";
	 public static final String MOSAIC = "Mosaic";
	 public static final String TOGGLE_BUTTON = "ToggleButton";
	 public static final String BUTTON = "Button";
	 public static final String BUTTON_NORMAL = "Normal";
	 public static final String BUTTON_ACTIVE = "Active";
	 public static final String BUTTON_SELECTED = "Selected";
	 
	 /**
	  * Graphic elements sit inside Image elements and inside button state elements.
	  */
	 public static final String IMAGE = "Image";
	 public static final String GRAPHIC = "Graphic";
	 
	 
	 // Pages
	 public static final String LANGUAGEMENU = "StartupMenu";
	 public static final String STARTUP = "Startup";
	 /**
	  * Page_MAINMENU and MAINMENU share the value "MainMenu", so either one matches the same name.
	  */
	 public static final String Page_MAINMENU = "MainMenu";
	 public static final String Page_MENUPOPUP = "MenuPopup";
	 public static final String Page_POPUP = "Popup";
	 public static final String Page_POPUPMENU = "PopupMenu";
	 public static final String Page_SETTINGS = "Settings";
	 
	 public static final String Page_SCENES = "Scenes";
	 public static final String Page_Timeline = "Timeline";
	 public static final String Page_EPISODES = "Episodes";
	 public static final String Page_EPISODELIST = "EpisodesList";
	 public static final String Page_EXTRAS = "Extras";
	 public static final String Page_EXTRASMENU = "ExtrasMenu";
	 public static final String Page_EXTRASMENU_FEATURE = "FeatureExtrasMenu";
	 public static final String Page_EXTRALIST = "ExtrasList";
	 public static final String Page_BOOKMARKS = "Bookmarks";
	 public static final String Page_SCENE = "Scene";
	 public static final String Page_CHAPTERS = "Chapters";
	 public static final String Page_MESSAGES = "Messages";
	 public static final String Page_RESUMETITLE = "ResumeDialog";
	 public static final String SECTION_Preview = "Preview";
	 
	 // Buttons
	 public static final String MAINMENU = "MainMenu";
	 public static final String SCENE_INDEX = "Scene Index";
	 public static final String SCENES = "Scenes";
	 public static final String SETTINGS = "Settings";
	 public static final String EXTRAS = "Extras";
	 
	 public static final String PLAY = "Play";
	 public static final String PLAY_EPISODES = "PlayEpisodes";
	 public static final String PAUSE = "Pause";
	 public static final String RESUME = "Resume";
	 public static final String RETURN = "Return";
	 public static final String BOOKMARK = "Bookmark";
	 public static final String CHAPTER = "Chapter";
	 public static final String BACK = "Back";
	 public static final String INDEX = "Index";
	 public static final String CLOSE = "Close";
	 
	 public static final String SCENES_POPUP = "Scenes Popup box";
	 public static final int SCENES_NUMBER_IN_PAGE = 5;
	 
	 /**
	  * Direction codes run from 0 to 3 in the order up, down, left, right.
	  */
	 public static final int UP = 0;
	 public static final int DOWN = 1;
	 public static final int LEFT = 2;
	 public static final int RIGHT = 3;
	 public static final int BACK_DIRECTION = 1;        // DOWN;
	 
	 public static final String AUDIO = "Audio";
	 public static final String COMMENTARY = "Commentary";
	 public static final String AUDIO_COMMENTARY = "AudioCommentary";
	 public static final String AUDIO_COMMENTARY_ON = "AudioCommentaryOn";
	 public static final String AUDIO_COMMENTARY_OFF = "AudioCommentaryOff";

	 public static final String BONUS_COMMENTARY = "BonusCommentary";
	 public static final String BONUS_COMMENTARY_ON = "BonusCommentaryOn";
	 public static final String BONUS_COMMENTARY_OFF = "BonusCommentaryOff";

	 public static final String SUBTITLE = "Subtitle";
	 /**
	  * SmartMatch.getToggleButtonGroupName maps any reference beginning with this text to the
	  * SUBTITLE group instead of using its first word.
	  */
	 public static final String SUBTITLE_OFF = "Subtitle Off";
	 
	 /**
	  * These are the same literals that SmartMatch.getToggleButtonState accepts as the last word
	  * of a toggle button name, e.g. "audio 2 off" yields "off".
	  */
	 public static final String ON = "on";
	 public static final String OFF = "off";
	 public static final String DISABLED = "disabled";
	 
	 /**
	  * 0 is also what SmartMatch.getToggleButtonStreamNumber returns when the second word of a
	  * name is not a number.
	  */
	 public static final int STREAM_NUMBER_NONE = 0;
	 public static final int AUDIO_DEFAULT = 1;
	 public static final int SUBTITLE_DEFAULT = 1;
	 
	 
	 // Parental Control
	 public static final String ParentalLevel = "parental.level";
	 
	 
	 // Resource Jar
	 public static final int XmlJarNumber = 1;
	 /**
	  * The mosaic folder is the same 00000/ directory that DesignerFile.main reads its XML from.
	  */
	 public static final int MenuBGJarNumber = 2;
	 public static final int BonusBGJarNumber = 3;

	 public static final String MosaicFilePath = "00000/";
	 public static final String MenuBGFilePath = "00000/MenuBG.png";
	 public static final String BonusBGFilePath = "00000/BonusBG.png";

	 // Preferences
	 public static boolean LOCAL_DEBUG = false;
	 public static final boolean DEBUG = false;

	 /**
	  * Levels rise with severity; Log.isEnabled passes a message whose level is at least the
	  * threshold, and SystemLogger indexes its level names by these values. With LOG_None (6) as
	  * the threshold, all six levels are blocked.
	  */
	 public static final int LOG_Trace = 0;
	 public static final int LOG_Debug = 1;
	 public static final int LOG_Info = 2;
	 public static final int LOG_Warning = 3;
	 public static final int LOG_Error = 4;
	 public static final int LOG_Critical = 5;
	 public static final int LOG_None = 6;
	 
	 /**
	  * Same value as LOG_Info.
	  */
	 public static final int LOG_Level = 2;
	 
	 public static final int ToneMappingCapability = 0x80000000;
	 public static final boolean ToneMappingMode = true;
	 public static final boolean ToneMappingModeLog = false;
	 public static final boolean RequireFeatureWarning = false;
	 public static final boolean MatchPrimaryLanguage = false;
	 public static final boolean NavUpEnabled = true;

	 // Settings representing TSM button states.
	 public static final int ACTIVATED_STATE = 0x88;
	 public static final int Action_None = 0x0000DC00;
	 public static final int Action_ShowMenu = 0x0000dc01;
	 public static final int Action_PlayPL = 0x0000DC02;
	 public static final int Action_Toggle = 0x0000DC03;
	 public static final int Action_PlayScene = 0x0000DC05;
	 public static final int Action_ShowSceneButton = 0x0000DC06;

	 // GPR indices.
	 public static final int GPR_LanguageSelect = 0;
	 public static final int GPR_LanguageCode = 1;
	 public static final int GPR_LanguageCulture = 2;
	 public static final int GPR_FeatureWarning = 3;
	 public static final int GPR_BonusDisclaimer = 4;
	 

	 public static final boolean IsFullScreenMenu = false;
	 public static final boolean IsFullNavigation = false;
	 public static final boolean AutoOpenMenu = false;          // whether to open the Popup menu automatically
	 public static final boolean IsCarouselMenu = false;	 
	 public static final boolean IsSingleSubMenu = true;
	 public static final boolean IsCarouselSubMenu = false;	 
	 public static final boolean ListAutoLayout = false;
	 
	 public static final boolean UseNavigationTargets = true;  // Use Programmed T3D navigation targets 

	 /**
	  * Not final; SmartMatch.stripUniqueModifier would turn this value into "Extras" by removing
	  * the "_1" suffix.
	  */
	 public static String DefaultSubmenu = "Extras_1";
}
