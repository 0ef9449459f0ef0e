/*
 * Wraps one JMF Player for a Blu-ray playlist as a lazily created singleton, and keeps the chosen
 * audio stream, subtitle stream, subtitle flag and chapter so they survive between players.
 * createPlayer closes any earlier player, builds a new one and attaches the playback control, and
 * playAt then starts it. When the player realizes, its audio control is fetched and the stored
 * audio stream applied; at prefetch the subtitling control is fetched and the stored subtitle
 * choice applied. While playing, the audio stream and chapter are read from player status
 * registers 1 and 5, and controller, mark and subtitle events refresh the stored values. A stop
 * request resets the player and drops its controls.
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

public class VideoPlayer
    implements ControllerListener, PlaybackListener, SubtitleListener
{
    /**
     * Created on the first getInstance call and never replaced.
     */
    private   static VideoPlayer    instance = null;
    
    private   Player                player;
    private   PlaybackControl       playbackControl;
    private   SubtitlingControl     subtitlingControl;
    private   PrimaryAudioControl   primaryAudioControl;

    /**
     * -1 means no chapter, as set after the end of media.
     */
    private   int     chapterNumber        = -1;
    private   int     audioStreamNumber    = 1;
    private   boolean subtitlingEnabled;
    private   int     subtitleStreamNumber = 1;
    private   String  audioLanguage;

    /**
     * While playing, the value is refreshed from register 1; otherwise the last stored value is
     * returned.
     */
    public int getAudioStreamNumber()
    {
        if ( isPlaying() )
            audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
        
        return audioStreamNumber;
    }
    
    /**
     * Reports 0 while subtitles are disabled, even though the last stream number is kept for
     * re-enabling.
     */
    public int getSubtitleStreamNumber()
    {
        if ( !subtitlingEnabled )
            return 0;
        
        return subtitleStreamNumber;
    }

    public String getAudioLanguage()
    {
        return audioLanguage;
    }
    
    /**
     * While playing, this is register 5 minus one; otherwise it is the last stored value.
     */
    public int getChapterNumber()
    {
        if ( isPlaying() )
            chapterNumber = RegisterAccess.getInstance().getPSR(5) - 1;
        
        return chapterNumber;
    }
    
    /**
     * Jumps immediately only while playing; in any case the number is stored for later use.
     */
    public void setChapterNumber(int chapterNumber)
    {
        if ( isPlaying() )
            jumptoChapter(chapterNumber);
        
        this.chapterNumber = chapterNumber;
    }

    /**
     * These three read the current player directly, so a player must exist; Timeline calls them
     * only after isPlaying.
     */
    public Time getDuration()
    {
        return player.getDuration();
    }
    
    public Time getMediaTime()
    {
        return player.getMediaTime();
    }
    
    public float getRate()
    {
        return player.getRate();
    }
    
    private VideoPlayer()
    {
    }
    
    public static VideoPlayer getInstance()
    {
        if ( instance == null )
            instance = new VideoPlayer();
        
        return instance;
    }
    
    public boolean isPlaying()
    {
        return player != null && player.getState() == Player.Started;
    }
    
    public Player createPlayer(int playListID)
    {
        return createPlayer(playListID, -1);
    }
    
    /**
     * Returns null when creation fails, because resetPlayer has already cleared the field. If only
     * the playback control cannot be fetched, the player is still returned, but chapter jumps then
     * do nothing.
     */
    public Player createPlayer(int playListID, int chapterNumber)
    {
       try
       {
           resetPlayer();
           
           this.chapterNumber = chapterNumber;
           
           BDLocator bdLoc  = new BDLocator(null, -1, playListID);
           player           = Manager.createPlayer(new MediaLocator(bdLoc));
           player.addControllerListener(this);
    
           try 
           {
               playbackControl = (PlaybackControl) player.getControl(PlaybackControl.class.getName());
               
               playbackControl.addPlaybackControlListener(this);
           }
           catch ( Exception e )
           {
               Log.error(e.getMessage());
           }
       }
       catch (NoPlayerException e)
       {
           Log.error("NoPlayerException");
       } 
       catch (IOException e)
       {
           Log.error("IOException");
       } 
       catch (InvalidLocatorException e)
       {
           Log.error("InvalidLocatorException");
       }
       return player;
    }

    public void jumptoChapter(int chapterNumber)
    {
        // Skipping needs the playback control and a player that is at least Realized. The local
        // value read back from register 5 afterwards is used only for the log line.
        if ( playbackControl != null && player.getState() >= Player.Realized )
        {
            playbackControl.skipToMark(chapterNumber);
            chapterNumber = RegisterAccess.getInstance().getPSR(5) - 1;
            Log.info("skipped to mark: " + chapterNumber);
        }
    }

    /**
     * Seeking applies only once the player is at least Realized and is ignored before that.
     */
    public void jumptoTime(double seconds)
    {
        if ( player != null && player.getState() >= Player.Realized )
            player.setMediaTime(new Time(seconds));
    }
    
    /**
     * Stores the chapter and starts the player. A chapter of 0 or more installs a one-shot
     * listener that removes itself on the first StartEvent and then jumps.
     */
    public void playAt(final int chapterNumber)
    {
        if ( player != null )
        {
            this.chapterNumber = chapterNumber;
            if ( chapterNumber >= 0 )
            {   // skip to the chapter once started: the player can skip only from Realized on
                player.addControllerListener(new ControllerListener()
                {
                    public void controllerUpdate(ControllerEvent evt)
                    {
                        if ( evt instanceof StartEvent )
                        {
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
     * Detaches every listener this class added and drops the controls before closing, so a closed
     * player sends no further callbacks here.
     */
    private void resetPlayer()
    {
        if ( player != null )
        {
            if ( playbackControl != null )
            {
                playbackControl.removePlaybackControlListener(this);
                playbackControl = null;
            }
            
            if ( subtitlingControl != null )
            {
                subtitlingControl.removeSubtitleListener(this);
                subtitlingControl = null;
            }
            
            primaryAudioControl = null;
            
            player.removeControllerListener(this);
            player.close();
            player = null;
        }
    }

    public void setAudioStream(int streamNumber)
    {
        Log.info("setAudioStream("+streamNumber+")");
        this.audioStreamNumber = streamNumber;
        
        // Reads the field into a local once, then uses that local for the null check and the call.
        PrimaryAudioControl control = primaryAudioControl;
        if ( control != null )
        {
            try
            {
                control.selectStreamNumber(streamNumber);
                audioLanguage = control.getCurrentLanguage();
                
                Log.info("audio: " + audioLanguage);
            }
            catch ( Exception e )
            {
                Log.error(e.getMessage(), e);
            }
        }
    }
    
    private void selectSubtitle(int streamNumber, boolean isEnabled)
    {
        Log.info("selectSubtitle("+streamNumber+", "+isEnabled+")");
        
        SubtitlingControl control = subtitlingControl;
        if ( control != null )
        {
            try
            {
                // When enabling, the stream is chosen before subtitles are turned on. When
                // disabling, subtitles are turned off first, then the stream is chosen.
                if ( isEnabled )
                {
                    control.selectStreamNumber(streamNumber);
                    control.setSubtitling(true);
                }
                else
                {
                    control.setSubtitling(false);
                    control.selectStreamNumber(streamNumber);
                }
            }
            catch ( Exception e )
            {
                Log.error(e.getMessage(), e);
            }
        }
    }
    
    /**
     * A stream number of 0 keeps the previous stream, so disabling with 0 still lets a later
     * enable restore the old choice.
     */
    public void setSubtitleStream(int streamNumber, boolean isEnabled)
    {
        Log.info("VideoPlayer.setSubtitleStream("+streamNumber+","+isEnabled+")");
        
        this.subtitlingEnabled = isEnabled;
        
        if ( streamNumber != 0 )
            this.subtitleStreamNumber = streamNumber;

        selectSubtitle(subtitleStreamNumber, isEnabled);
    }
    
    /**
     * Stops the player, then releases it and its controls straight away.
     */
    public void stopPlayback()
    {
        Log.info("stop playback");
        if ( player != null )
        {
            player.stop();
            resetPlayer();
        }
    }
    
    // ControllerListener only
    public void controllerUpdate(ControllerEvent evt)
    {
        // The audio control is fetched once the player has realized, and the stream stored before
        // playback is applied to it.
        if ( evt instanceof RealizeCompleteEvent )
        {
            if ( primaryAudioControl == null ) 
            {   // only acquire controls once.
                primaryAudioControl = (PrimaryAudioControl) player.getControl(PrimaryAudioControl.class.getName());
                setAudioStream(audioStreamNumber);
            }
        }
        else if ( evt instanceof PrefetchCompleteEvent )
        {
            // The subtitling control is fetched at prefetch; the listener is registered and the
            // stored stream and flag are applied.
            if ( subtitlingControl == null )
            {   // only acquire controls once.
                subtitlingControl = (SubtitlingControl) player.getControl(SubtitlingControl.class.getName());
                subtitlingControl .addSubtitleListener(this);
                selectSubtitle(subtitleStreamNumber, subtitlingEnabled);
            }
        }
        else if ( evt instanceof ResourceWithdrawnEvent )
        {
            // Saves the live audio register value so it can be reapplied to the next player.
            audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
        }
        else if ( evt instanceof EndOfMediaEvent ) 
        {   // throw away the last bits of state info, so the chapter number reads -1
            chapterNumber      = -1;
            audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
        }
        else if ( evt instanceof StopByRequestEvent ) 
        {
            // Saves the audio stream only if playback was running, because the register is read
            // only then. The player is reset on every stop request.
            if ( ((StopByRequestEvent)evt).getPreviousState() == Player.Started )
            {
                audioStreamNumber = RegisterAccess.getInstance().getPSR(1);
                Log.info("Saved audio stream number "+ audioStreamNumber);
            }
            resetPlayer();
        }
    }

    // PlaybackListener only
    public void markReached(PlaybackMarkEvent markEvent)
    {
        Log.info("Reached playMark "+markEvent.getMark()+" at "+player.getMediaTime().getSeconds());
        // Keeps chapterNumber in step with each mark the player passes.
        chapterNumber = RegisterAccess.getInstance().getPSR(5) - 1;
    }

    public void playItemReached(PlaybackPlayItemEvent playItemEvent)
    {
        // we don't really care that this occurred
    }

    public void subtitleStatusChanged(EventObject event)
    {
        Log.info(event.toString());
        // Subtitle events are ignored unless the player is started. A selected event copies both
        // the on/off state and the current stream from the control, and a not-selected event only
        // disables subtitles.
        if ( player.getState() == Player.Started )
        {
            if ( event instanceof SubtitleNotSelectedEvent )
            {
                subtitlingEnabled = false;
                Log.info("Subtitle turned off.");
            }
            else if ( event instanceof SubtitleSelectedEvent )
            {
                subtitlingEnabled = subtitlingControl.isSubtitlingOn();
                subtitleStreamNumber = subtitlingControl.getCurrentStreamNumber();
                Log.info("Subtitle stream number "+ subtitlingControl.getCurrentStreamNumber() + " selected.");
            }
        }
    }
    
}
