/*
 * Shows a language selection menu over a startup playlist, then plays a per-language warning clip
 * and switches to the top menu. initXlet must run before startXlet, which builds the scene, reads
 * the properties file from the disc's virtual file system root, loads the LanguageMenu from the
 * designer XML and reveals it once the startup playlist reaches play item 1. The menu calls back
 * languageSelected, which stores the choice in three GPRs and starts the warning playlist. When
 * that clip ends, jumpTopMenu selects the title 0 service. The player field holds the one active
 * player and is cleared by stopPlayer before each replacement.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.IHTGException;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.media.MediaLocator;
import org.havi.ui.HSceneFactory;

/**
 * Startup xlet displays the language selection screen.
 *
 */
public class StartupXlet implements Xlet, LanguageMenuListener {

	/**
	 * Playlist played behind the language menu while the user chooses.
	 */
	private static final int startupPlayListID = 0;
	/**
	 * Warning playlists are numbered from this base, so language index 2 plays playlist 22.
	 */
	private static final int LanguagePlayListStart = 20;
	
	private static final boolean isLocalDebug = false;

	private Log log;
	
	private ServiceContext sc;
	
	private LanguageMenu menu;
	
	private Player player;
	
	private Scene scene;

	private Properties props;

	public void initXlet(XletContext context) throws XletStateChangeException {
		// The shared logger is set here because startXlet and the callbacks all log through it.
		Log.Logger = Log.forContext("StartupXlet", Constant.LOG_Info);
		log = Log.Logger;
		
		try {
			// If this fails, sc stays null; the select in jumpTopMenu then throws, and that
			// exception is only logged.
			sc = ServiceContextFactory.getInstance().getServiceContext(context);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startXlet() throws XletStateChangeException {
		scene = new Scene(HSceneFactory.getInstance().getDefaultHScene());
		scene.setVisible(true);
		Log.initLogPanel(scene,scene.getWidth(),scene.getHeight()/2);
		
		try {
			
			/* Load language menu configuration */
			String baseDir = System.getProperty(
						"bluray.vfs.root");
			/* Ensure baseDir ends with a directory separator */
			if (baseDir.charAt(baseDir.length() - 1) != File.separatorChar) {
				baseDir = baseDir + File.separator;
			}

			props = new Properties();
			FileInputStream in = new FileInputStream(
					baseDir+"BDMV"+File.separator+"JAR"+File.separator+
					"00000/MainMenu.properties");
			// The finally block closes the stream even when load throws.
			try {
				props.load(in);
			} finally {
				in.close();
			}
			
			menu = new LanguageMenu(props.getProperty("startup.languages"));

			/* Load the xml designer file */
			DesignerFile xml = new DesignerFile("00000/StartupMenu.xml", menu);
	
			log.logInfo("XML file parsed.");
			menu.load(xml);
			menu.setLocation(
					scene.getWidth()/2-menu.getWidth()/2, 
					scene.getHeight()/2-menu.getHeight()/2);
	
			menu.setLanguageMenuListener(this);
			// The menu stays hidden until the startup playlist reaches play item 1.
			menu.setVisible(false);
			
			// Index 0 puts the menu at the front of the scene's stacking order.
			scene.add(menu, 0);
	
			/* Create a player for the language selection menu */
			player = createPlayer(startupPlayListID);

			player.start();

			/* Register a PlaybackListener to listen to the playback controls */
			final PlaybackControl control = (PlaybackControl) player.getControl(
					PlaybackControl.class.getName());
			control.addPlaybackControlListener(new PlaybackListener() {
				public void markReached(PlaybackMarkEvent arg0) {
				}

				public void playItemReached(PlaybackPlayItemEvent event) {
					// The listener removes itself, so the menu is revealed only once. Showing the
					// menu and giving it focus is handed to the AWT event thread.
					if (event.getPlayItem() == 1) {
						
						((PlaybackControl) event.getSource()).
								removePlaybackControlListener(this);
						
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								menu.setVisible(true);
								menu.requestFocus();
							}
						});
					} 
				}
			});
		} catch (Exception e) {
			// Any failure while loading files or creating the player is only logged, and the menu
			// may then never appear.
			Log.error("Failed to init Startup Menu."+e.getMessage());
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// Stops whichever player is current, either the startup playlist or the warning clip.
		stopPlayer();
	}
	
	private Player createPlayer(int playListID) throws IHTGException {
		
		try {
			// The locator names only a playlist, with no disc ID and title -1.
			BDLocator locator = new BDLocator(null, -1, playListID);
			return Manager.createPlayer(new MediaLocator(locator));
		} catch (Exception e) {
			throw new IHTGException(e.getMessage());
		}
	}
	
	private void jumpTopMenu() {
		
		log.logInfo("Language selection completed");
		
		try {
			// Title 0 with playlist -1 is taken as the top menu service, and a null service counts
			// as an error.
			BDLocator locator = new BDLocator(null, 0, -1);
			Service service = SIManager.createInstance().getService(locator);
			if (service == null) {
				throw new IHTGException("TopMenu missing from project.");
			}
	
			sc.select(service);
			log.logInfo("Starting Top Menu");
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
	}
	
	/**
	 * This method starts the audio warning clip once a particular language
	 * is selected.
	 * 
	 * @param languageIndex the index configured for the selected language
	 * 		  in MainMenu.properties
	 */
	private void playWarning(int languageIndex) {
		
		/* Launch the warning media */
		try {
			// Stops the startup player first, so only one player is running when the field is
			// replaced.
			stopPlayer();
			player = createPlayer(LanguagePlayListStart + languageIndex);
			/* Add listener to monitor player state */
			player.addControllerListener(new ControllerListener() {
				public void controllerUpdate(ControllerEvent event) {
					// Realize completes before the clip plays, so the menu is hidden just as the
					// warning starts.
					if (event instanceof RealizeCompleteEvent) {
						// Hide the Language menu because the warning has been started
						menu.setVisible(false);
					} else if (event instanceof EndOfMediaEvent) {
						// The warning has finished so jump to the top menu
						jumpTopMenu();
					}
				}
			});
			player.start();
	
		} catch (Exception e) {
			Log.error(e.getMessage());
		}		
	}
	
	private void stopPlayer() {
		if (player != null) {
			player.stop();
			player = null;
		}
	}

	public void languageSelected(String language) {
		
		// Reads "language.<code>", for example "language.eng", which must hold an integer; a
		// missing key makes parseInt throw.
		final int languageIndex = Integer.parseInt(
				props.getProperty("language."+language));

		log.logInfo("Setting language to "+language+"("+languageIndex+")");
		final int languageID = LanguageConfiguration.getLanguageID(language);
		final int cultureID = LanguageConfiguration.getLanguageCultureID(language);
		
		// The index, language ID and culture ID are written to player registers so that later
		// titles can read the choice.
		RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageSelect, languageIndex);
		RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageCode, languageID);
		RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageCulture, cultureID);
		
		/* Go to the language warning message */
		playWarning(languageIndex);
	}

}
