/*
 * Runs a startup xlet that plays an intro playlist and shows a language menu once playback reaches
 * the second play item. The chosen language is stored in general-purpose registers, a per-language
 * playlist plays, and title 0 is then selected as the top menu. startXlet sets this up, and the
 * menu calls back languageSelected. languageSelected drives playWarning, and at end of media that
 * player calls jumpTopMenu. These steps share the player field, so stopPlayer runs before a new
 * player replaces it. LanguageConfiguration.selectedLanguageCode reads the same registers later.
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

public class StartupXlet implements Xlet, LanguageMenuListener
{
	private static final int startupPlayListID = 0;
	private static final int LanguagePlayListStart = 20;
	private static final boolean isLocalDebug = false;
	private Log log;
	private ServiceContext serviceContext;
	private LanguageMenu menu;
	private Player player;
	private Scene scene;
	private Properties props;

	public void initXlet(XletContext xletCtx) throws XletStateChangeException
	{
		// Sets the shared static logger and keeps a reference for the instance calls below.
		Log.Logger = Log.forContext("StartupXlet", Constant.LOG_Info);
		log = Log.Logger;
		try
		{
			// If this fails, serviceContext stays null and the select call in jumpTopMenu throws,
			// which that method catches and logs.
			serviceContext = ServiceContextFactory.getInstance().getServiceContext(xletCtx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startXlet() throws XletStateChangeException
	{
		scene = new Scene(HSceneFactory.getInstance().getDefaultHScene());
		scene.setVisible(true);
		Log.initLogPanel(scene, scene.getWidth(), scene.getHeight() / 2);

		try
		{
			String rootPath = System.getProperty("bluray.vfs.root");
			// Same trailing-separator handling as PlayListInfo.getRootPath.
			if (rootPath.charAt(rootPath.length() - 1) != File.separatorChar)
				rootPath += File.separator;

			props = new Properties();
			FileInputStream in = new FileInputStream(rootPath + "BDMV" + File.separator +
			        "JAR" + File.separator + "00000/MainMenu" + ".properties");
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}

			// startup.languages supplies the menu's choices; the same properties later give the
			// language.<code> values read in languageSelected.
			menu = new LanguageMenu(props.getProperty("startup.languages"));
			DesignerFile designerFile = new DesignerFile("00000/StartupMenu.xml", menu);
			log.logInfo("XML file parsed.");
			menu.load(designerFile);
			menu.setLocation(scene.getWidth() / 2 - menu.getWidth() / 2, scene.getHeight() / 2 - menu.getHeight() / 2);
			menu.setLanguageMenuListener(this);
			// The menu starts hidden and appears only when the playback listener below shows it.
			menu.setVisible(false);
			scene.add(menu, 0);

			player = createPlayer(startupPlayListID);
			player.start();

			// Show the menu once the second play item is reached
			((PlaybackControl) player.getControl(PlaybackControl.class.getName())).addPlaybackControlListener(new PlaybackListener()
			{
				public void markReached(PlaybackMarkEvent e)
				{
				}

				public void playItemReached(PlaybackPlayItemEvent e)
				{
					// Play item 1 is the second item; the listener removes itself so the menu is
					// shown only once, and the UI change is posted to the AWT event thread.
					if (e.getPlayItem() == 1)
					{
						((PlaybackControl) e.getSource()).removePlaybackControlListener(this);
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								menu.setVisible(true);
								menu.requestFocus();
							}
						});
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.error("Failed to init Startup Menu." + e.getMessage());
		}
	}

	public void pauseXlet()
	{
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException
	{
		stopPlayer();
	}

	private Player createPlayer(int playListID) throws IHTGException
	{
		try
		{
			// Title -1 with the playlist ID addresses the playlist directly; any creation failure
			// is rethrown as IHTGException carrying the cause's message.
			BDLocator locator = new BDLocator(null, -1, playListID);
			return Manager.createPlayer(new MediaLocator(locator));
		}
		catch (Exception e)
		{
			throw new IHTGException(e.getMessage());
		}
	}

	private void jumpTopMenu()
	{
		log.logInfo("Language selection completed");
		try
		{
			// Title number 0 is the Top Menu
			final BDLocator locator = new BDLocator(null, 0, -1);
			final Service service = SIManager.createInstance().getService(locator);
			if (service == null)
			{
				throw new IHTGException("TopMenu missing from project.");
			}
			serviceContext.select(service);
			log.logInfo("Starting Top Menu");
		}
		catch (Exception e)
		{
			Log.error(e.getMessage());
		}
	}

	private void playWarning(int languageValue)
	{
		try
		{
			// Stopping first ends the intro playback before the field is replaced.
			stopPlayer();
			// The warning playlist is 20 plus the language value, e.g. value 3 plays playlist 23.
			player = createPlayer(LanguagePlayListStart + languageValue);
			player.addControllerListener(new ControllerListener()
			{
				public void controllerUpdate(ControllerEvent event)
				{
					if (event instanceof RealizeCompleteEvent)
					{
						// The menu stays visible until the new player finishes realizing.
						menu.setVisible(false);
					}
					else if (event instanceof EndOfMediaEvent)
					{
						// The end of the warning playlist hands control to the top menu.
						jumpTopMenu();
					}
				}
			});
			player.start();
		}
		catch (Exception e)
		{
			Log.error(e.getMessage());
		}
	}

	private void stopPlayer()
	{
		if (player != null)
		{
			player.stop();
			// Nulling the field makes repeated calls, e.g. from destroyXlet after playWarning has
			// already stopped a player, do nothing.
			player = null;
		}
	}

	public void languageSelected(final String langCode)
	{
		// Integer.parseInt throws NumberFormatException when no language.<code> property exists,
		// so every code the menu offers needs an entry.
		int languageValue = Integer.parseInt(props.getProperty("language." + langCode));
		log.logInfo("Setting language to " + langCode + "(" + languageValue + ")");

		int langID = LanguageConfiguration.getLanguageID(langCode);
		// Example: "fra-CA" stores the packed "fra" and culture 'C'<<8|'A', while "fra-BX" stores
		// culture 0.
		int langCultureID = LanguageConfiguration.getLanguageCultureID(langCode);

		// GPR 0: language value, GPR 1: language ID, GPR 2: culture ID
		RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageSelect, languageValue);
		RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageCode, langID);
		RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageCulture, langCultureID);

		playWarning(languageValue);
	}
}
