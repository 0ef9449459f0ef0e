/*
 * Keeps one shared JMF Player for a Blu-ray playlist: it creates the player from a playlist
 * number, starts it (optionally at a chapter) and closes it on stop. The same object listens to
 * its own player, so that player's controller, playback-mark and subtitle events update the shared
 * fields. When the player is realized or prefetched, the audio and subtitle controls are fetched
 * once and the remembered stream choices are applied. The stream and chapter choices live in
 * fields, so they outlast each player and are refreshed from player registers while playing. Call
 * createPlayer before playAt; each createPlayer closes the previous player.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;

import java.io.IOException;
import java.util.EventObject;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.media.MediaLocator;
import org.davic.media.ResourceWithdrawnEvent;
import org.davic.net.InvalidLocatorException;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

public class VideoPlayer implements ControllerListener, PlaybackListener, SubtitleListener	{
	
	/**
	 * Created lazily by getInstance; every caller shares this one instance and its remembered
	 * stream and chapter state.
	 */
	private static VideoPlayer instance = null;
	private Player player;
	private PlaybackControl playbackControl;
	private SubtitlingControl subtitlingControl;
	private PrimaryAudioControl primaryAudioControl;
	/**
	 * A chapter of -1 means no chapter; audio stream 1 is the default applied by setAudioStream
	 * when the realize event arrives.
	 */
	private int chapterNumber = -1, audioStreamNumber = 1;
	private boolean subtitlingEnabled;
	/**
	 * Kept while subtitles are off, so re-enabling restores the last stream.
	 */
	private int subtitleStreamNumber = 1;
	private String audioLanguage;

	public int getAudioStreamNumber() {
		if (isPlaying())	{
			// Only refreshed while started, so after stopping the last live register value is
			// returned.
			audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
		}
		return audioStreamNumber;
	}
	
	public int getSubtitleStreamNumber() {
		// Reports 0 for disabled, otherwise the stored stream.
		if (!subtitlingEnabled)	return 0;
		return subtitleStreamNumber;
	}
	
	public String getAudioLanguage()	{
		return audioLanguage;
	}

	public int getChapterNumber() {
		if (isPlaying())	{
			// Register 5 counts from 1, so a value of 3 gives chapter index 2.
			chapterNumber = RegisterAccess.getInstance().getPSR(5) - 1;
		}
		return chapterNumber;
	}
	public void setChapterNumber(int chapterNumber)	{
		if (isPlaying())	{
			jumptoChapter(chapterNumber);
		}
		// Stored even when not playing; getChapterNumber returns it until playback starts.
		this.chapterNumber = chapterNumber;
	}
	
	public Time getDuration() {
		return player.getDuration();
	}
	
	public Time getMediaTime() {
		return player.getMediaTime();
	}
	
	public float getRate() {
		return player.getRate();
	}
	
	private VideoPlayer()	{ }
	
	public static VideoPlayer getInstance()	{
		if (instance == null)	{
			instance = new VideoPlayer();
		}
		return instance;
	}
	
	public boolean isPlaying()	{
		return (player != null && player.getState() == Player.Started);
	}

	public Player createPlayer(int playlistNumber)	{
		return createPlayer(playlistNumber, -1);
	}
	
	/**
	 * On any of the three caught exceptions this returns null, because resetPlayer has already
	 * cleared the field.
	 */
	public Player createPlayer(int playlistNumber, int chapterNumber) {
		try {
			resetPlayer();
			this.chapterNumber = chapterNumber;
			BDLocator loc = new BDLocator(null, -1, playlistNumber);
			player = Manager.createPlayer(new MediaLocator(loc));
			player.addControllerListener(this);
			// Logged separately so the player is still returned; playbackControl may stay null,
			// which turns jumptoChapter into a no-op.
			try {
				playbackControl = (PlaybackControl) player.getControl(PlaybackControl.class.getName());
				playbackControl.addPlaybackControlListener(this);
			} catch (Exception x)	{
				Log.error(x.getMessage());
			}
		} catch (NoPlayerException e) {
			Log.error("NoPlayerException");
		} catch (IOException e) {
			Log.error("IOException");
		} catch (InvalidLocatorException e) {
			Log.error("InvalidLocatorException");
		}
		return player;
	}
	
	public void jumptoChapter(int chapter)	{
		// Skipping requires the Realized state or later; the chapter is passed straight to
		// skipToMark.
		if (playbackControl != null && player.getState() >= Player.Realized)	{
			playbackControl.skipToMark(chapter);
			int newMark = RegisterAccess.getInstance().getPSR(5)-1;
			Log.info("skipped to mark: "+newMark);
		}
	}
	
	public void jumptoTime(double seconds)	{
		if (player != null && player.getState() >= Player.Realized)	{
			player.setMediaTime(new Time(seconds));
		}
	}
	
	public void playAt(final int chapterNumber)	{
		if (player != null)	{
			this.chapterNumber = chapterNumber;
			// A negative chapter starts from the beginning with no skip.
			if (chapterNumber >= 0)	{
				// skip to the chapter once started: the player can skip only from Realized on
				player.addControllerListener(new ControllerListener()	{
					public void controllerUpdate(ControllerEvent evt) {
						if (evt instanceof StartEvent)	{
							((Player) evt.getSource()).removeControllerListener(this);
							jumptoChapter(chapterNumber);
						}
					}
				});
			}
			player.start();
		}
	}
	
	/**
	 * Listeners are detached before close so no further events reach this object for the old
	 * player; remembered stream and chapter fields are left untouched.
	 */
	private void resetPlayer() {
		if (player != null)	{
			if (playbackControl != null)	{
				playbackControl.removePlaybackControlListener(this);
				playbackControl = null;
			}
			if (subtitlingControl != null)	{
				subtitlingControl.removeSubtitleListener(this);
				subtitlingControl = null;
			}
			primaryAudioControl = null;
			player.removeControllerListener(this);
			player.close();
			player = null;
		}
	}
	
	public void setAudioStream(int streamNumber) {
		Log.info("setAudioStream(" + streamNumber + ")");
		// Stored even without a control, so it is applied on the next realize.
		audioStreamNumber = streamNumber;
		if (primaryAudioControl != null)	{
			try {
				primaryAudioControl.selectStreamNumber(streamNumber);
				audioLanguage = primaryAudioControl.getCurrentLanguage();
				Log.info("audio: " + audioLanguage);
			} catch (Exception x)	{
				Log.error(x.getMessage(), x);
			}
		}
	}

	private void selectSubtitle(int streamNumber, boolean on)	{
		Log.info("selectSubtitle(" + streamNumber + ", " + on + ")");
		if (subtitlingControl != null)	{
			try	{
				// When enabling, the stream is chosen before subtitling is switched on; when
				// disabling, subtitling is switched off before the stream is set.
				if (on)	{
					subtitlingControl.selectStreamNumber(streamNumber);
					subtitlingControl.setSubtitling(true);
				}	else	{
					subtitlingControl.setSubtitling(false);
					subtitlingControl.selectStreamNumber(streamNumber);
				}
			}	catch (Exception x)	{
				Log.error(x.getMessage(), x);
			}
		}
	}
	
	public void setSubtitleStream(int streamNumber, boolean enabled)	{
		Log.info("VideoPlayer.setSubtitleStream(" + streamNumber + "," + enabled + ")" );
		subtitlingEnabled = enabled;
		// A stream of 0 keeps the previous stream, so (0, true) re-enables the last one.
		if (streamNumber != 0)	{
			subtitleStreamNumber = streamNumber;
		}
		selectSubtitle(subtitleStreamNumber, enabled);
	}
	
	public void stopPlayback() {
		Log.info("stop playback");
		if (player != null)	{
			player.stop();
			resetPlayer();
		}
	}

	public void controllerUpdate(ControllerEvent evt) {
		if (evt instanceof RealizeCompleteEvent)	{
			// The null checks make each control fetch once per player; resetPlayer clears them for
			// the next player.
			if (primaryAudioControl == null)	{
				primaryAudioControl = (PrimaryAudioControl)player.getControl(PrimaryAudioControl.class.getName());
				setAudioStream(audioStreamNumber);
			}
		}	else if (evt instanceof PrefetchCompleteEvent)	{
			if (subtitlingControl == null)	{
				subtitlingControl = (SubtitlingControl)player.getControl(SubtitlingControl.class.getName());
				subtitlingControl.addSubtitleListener(this);
				selectSubtitle(subtitleStreamNumber, subtitlingEnabled);
			}
		}	else if (evt instanceof ResourceWithdrawnEvent)	{
			audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
		}	else if (evt instanceof EndOfMediaEvent)	{
			// End of media clears the chapter and saves the audio stream for the next player.
			chapterNumber = -1;
			audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
		}	else if (evt instanceof StopByRequestEvent)	{
			// The audio stream is saved only if the player was running; every stop request then
			// releases the player.
			if (((StopByRequestEvent)evt).getPreviousState() == Player.Started)	{
				audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
				Log.info("Saved audio stream number " + audioStreamNumber);
			}
			resetPlayer();
		}	
	}

	public void markReached(PlaybackMarkEvent e) {
		Log.info("Reached playMark " + e.getMark() + " at " + player.getMediaTime().getSeconds());
		// Keeps the cached chapter in step with each mark passed.
		chapterNumber = RegisterAccess.getInstance().getPSR(5)-1;
	}

	public void playItemReached(PlaybackPlayItemEvent e) {
	}

	public void subtitleStatusChanged(EventObject ev) {
		Log.info(ev.toString());
		// Events outside the Started state are ignored, so the switches selectSubtitle makes
		// during prefetch do not overwrite the stored choice.
		if (player.getState() == Player.Started)	{
			if (ev instanceof SubtitleNotSelectedEvent)	{
				subtitlingEnabled = false;
				Log.info("Subtitle turned off.");
			}	else if (ev instanceof SubtitleSelectedEvent)	{
				subtitlingEnabled = subtitlingControl.isSubtitlingOn();
				subtitleStreamNumber = subtitlingControl.getCurrentStreamNumber();
				Log.info("Subtitle stream number " + subtitlingControl.getCurrentStreamNumber() + " selected." );
			}
		}
	}
}
