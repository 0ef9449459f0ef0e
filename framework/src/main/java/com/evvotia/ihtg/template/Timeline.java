/*
 * Drives an on-screen playback bar for the VideoPlayer singleton. While it is shown, a timer task
 * calls updateStatus every 500 ms. updateStatus moves the playhead and timecode when the
 * whole-second media time changes, syncs the audio and subtitle selectors, and moves focus and the
 * play/pause state to match the playback rate. The createImage and addPageItem overrides find the
 * page's named components and marker graphics. They also attach a TimelineLook that paints elapsed
 * progress plus chapter and bookmark markers from the shared chapters list and BookmarkList.
 * Bookmark additions trigger a repaint through the BookmarkListener callback.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerGraphic;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.HStaticIcon;
import com.evvotia.ihtg.ui.NStateButton;
import com.evvotia.ihtg.ui.SharedImageLook;

import java.awt.Container;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.TimerTask;

import javax.media.Time;

import org.havi.ui.HComponent;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

public class Timeline
    extends BaseMenu
    implements BookmarkListener
{
    private static final long serialVersionUID = 1L;
    private final static boolean isLocalDebug = false;
    private final static Log     log          = Log.Logger;  

    /**
     * Runs updateStatus on the timer's thread; it keeps only the owning menu.
     */
    private static class UpdateTask extends TimerTask
    {
        private final Timeline owner;
        
        private UpdateTask(Timeline owner)
        {
            this.owner = owner;
        }
        
        public void run()
        {
            owner.updateStatus();
        }
    }
    
    /**
     * Paints the progress bar and markers, reading the owner's mediaTime, chapters and bookmarks
     * on each paint.
     */
    private static class TimelineLook extends SharedImageLook
    {
        private final Timeline owner;
        
        private DesignerGraphic   bookmarkGraphic;
        private DesignerGraphic   chapterGraphic;
        
        private TimelineLook(Timeline owner)
        {
            this.owner = owner;
        }
        
        public void setBookmarkGraphic(DesignerGraphic bookmarkGraphic)
        {
            this.bookmarkGraphic = bookmarkGraphic;
        }
        
        public void setChapterGraphic(DesignerGraphic chapterGraphic)
        {
            this.chapterGraphic = chapterGraphic;
        }
        
        public void renderVisible(Graphics g, HVisible source, int state)
        {
            if ( !VideoPlayer.getInstance().isPlaying() )
                return;
            
            double duration = VideoPlayer.getInstance(). //
                                    getDuration().getSeconds();
            
            // Stops on a zero, negative or NaN duration, which guards the divisions below.
            if ( !(duration > 0) )
                return;
            
            DesignerGraphic graphic = getGraphic(source, state);
            
            // Draws only the left part of the bar graphic, with a width of mediaTime / duration of
            // the component width; 30 s of 120 s on a 400-pixel bar paints 100 pixels.
            if ( graphic != null )
                graphic.draw(g, 0, 0, 0, 0, //
                        (int) (owner.mediaTime / duration * source.getWidth()), graphic.getHeight(), source);

            if ( chapterGraphic != null && owner.chapters != null )
            {
                // Starts at index 1, so no marker is drawn for the first chapter entry.
                for ( int c = 1; c < owner.chapters.size(); c++ )
                {
                    Time time = (Time) owner.chapters.get(c);
                    // Chapter entries are Time objects scaled the same way as the bar, and the
                    // marker is centred by subtracting half its width; at 25 s of 100 s on 400
                    // pixels with a 10-pixel marker it is drawn at x = 95.
                    int  chapterX = (int) (time.getSeconds() / duration * source.getWidth());
                    
                    chapterGraphic.draw(g, chapterX - chapterGraphic.getWidth() / 2, 0, source);
                }
            }
                
            if ( bookmarkGraphic != null && owner.bookmarks != null )
            {
                for ( int b = 0; b < owner.bookmarks.getBookmarkCount(); b++ )
                {
                    // Bookmark values are scaled as seconds, matching the bar.
                    int bookmarkX = (int) (owner.bookmarks.getBookmark(b) / duration * source.getWidth());
                    
                    bookmarkGraphic.draw(g, bookmarkX - bookmarkGraphic.getWidth() / 2, 0, source);
                }
            }
        }
    }

    /**
     * Chapter start times as Time objects; the list may be null, and then no chapter markers are
     * drawn.
     */
    private BookmarkList    bookmarks;
    private ArrayList       chapters;
    /**
     * Components found by name on the page; each one may stay null, and every use checks for that.
     */
    private HStaticIcon     timeline;
    private HStaticIcon     timecode;
    private HComponent      playHead;
    private NStateButton    playPause;
    private HGraphicButton  playFF;
    private HGraphicButton  playRW;
    private NStateButton    audioGroup;
    private NStateButton    subtitleGroup;
    
    /**
     * Shared look; it must exist before createImage runs so that marker graphics can be stored in
     * it before or after the bar is created.
     */
    private TimelineLook    timelineLook = new TimelineLook(this);
    /**
     * Non-null only while the menu is shown and the timer is running.
     */
    private TimerTask       updateTask;
    /**
     * Last whole second shown; -1 makes the first update while playing refresh the display.
     */
    private int             mediaTime = -1;
    
    public Timeline(Container container, BookmarkList bookmarks, ArrayList chapters)
    {
        super("Timeline", container);
        
        this.bookmarks = bookmarks;
        this.chapters  = chapters;
        
        // Registers for bookmark events only when a list is given.
        if ( bookmarks != null )
            bookmarks.addListener(this);
    }
    
    /**
     * Keeps references to the controls that updateStatus drives, matched by type and by
     * case-insensitive name, before passing every component on to BaseMenu.
     */
    protected void addPageItem(HComponent component)
    {
        if ( component instanceof NStateButton )
        {
            if ( "Audio".equalsIgnoreCase(component.getName()) )
                audioGroup = (NStateButton) component;
            else if ( "Subtitles".equalsIgnoreCase(component.getName()) )
                subtitleGroup = (NStateButton) component;
            else if ( "PlayPause".equalsIgnoreCase(component.getName()) )
                playPause = (NStateButton) component;
        }
        else if ( component instanceof HGraphicButton )
        {
            if ( "FF".equalsIgnoreCase(component.getName()) )
                playFF = (HGraphicButton) component;
            else if ( "RW".equalsIgnoreCase(component.getName()) )
                playRW = (HGraphicButton) component;
        }
        else if ( component instanceof HStaticIcon )
        {
            if ( "Playhead".equalsIgnoreCase(component.getName()) )
                playHead = (HStaticIcon) component;
        }
        
        super.addPageItem(component);
    }
    
    /**
     * The "Font" image becomes the timecode icon. The marker images are stored in timelineLook and
     * return null, so no component is made for them. Every other image goes through BaseMenu, and
     * the one named "Timeline" gets timelineLook.
     */
    protected HStaticIcon createImage(DesignerImage image)
        throws IHTGException
    {
        try
        {
            if ( "Font".equalsIgnoreCase(image.getName()) )
            {
                TimecodeLook look = new TimecodeLook();
                look.setFont(image, image.getBounds());
                
                timecode = new HStaticIcon();
                timecode.setName("MediaTime");
                // Content is set before sizing, and getPreferredSize uses the glyph size that
                // setFont has just computed.
                timecode.setContent("00:00:00", HState.NORMAL_STATE);
                timecode.setSize(look.getPreferredSize(timecode));
                timecode.setLocation(image.getX(), image.getY());
                timecode.setLook(look);
                return timecode;
            }
            else if ( "BookmarkMarker".equalsIgnoreCase(image.getName()) )
            {
                timelineLook.setBookmarkGraphic(image.graphics[0]);
                return null;
            }
            else if ( "ChapterMarker".equalsIgnoreCase(image.getName()) )
            {
                timelineLook.setChapterGraphic(image.graphics[0]);
                return null;
            }
            else
            {
                HStaticIcon start = super.createImage(image);

                if ( "Timeline".equalsIgnoreCase(start.getName()) )
                {
                    start.setLook(timelineLook);
                    timeline = start;
                }
                return start;
            }
        }
        catch ( HInvalidLookException e )
        {
            // A look rejected by the component is rethrown as the menu's own exception type.
            throw new IHTGException(e);
        }
    }

    /**
     * Empty; focus is moved only by updateStatus according to the playback rate.
     */
    public void requestFocus()
    {}

    protected void setNavigationTargets()
    {}

    public void showMenu(boolean show)
    {
        log.logTrace("showMenu("+show+")");
        
        if ( show )
        {
            // Updates at once so that the first frame shown is current, instead of waiting 500 ms
            // for the first tick.
            updateStatus();
            
            // The null check keeps repeated show calls from scheduling a second task; hiding
            // cancels the task and clears it so a later show can start a new one.
            if ( updateTask == null )
            {
                updateTask = new UpdateTask(this);
                listener.getTimer().scheduleAtFixedRate(updateTask, 500, 500);
            }
        }
        else if ( updateTask != null )
        {
            updateTask.cancel();
            updateTask = null;
        }
        
        // Calls the base only on a real change of visibility.
        if ( show != isShowing() )
            super.showMenu(show);
    }
    
    /**
     * Does nothing unless the player is started, which also keeps the player calls below from
     * running without a player.
     */
    private void updateStatus()
    {
        VideoPlayer player = VideoPlayer.getInstance();
        
        if ( !player.isPlaying() )
            return;
        
        // Position work happens only when the whole-second media time changes, at most once a
        // second, although the timer ticks twice a second.
        if ( mediaTime != (int) player.getMediaTime().getSeconds() )
        {
            mediaTime = (int) player.getMediaTime().getSeconds();
            
            if ( timeline != null )
            {
                double percentage = 0;
                double duration   = player.getDuration().getSeconds();
                
                if ( duration > 0 )
                    percentage = mediaTime / duration;
                
                timeline.repaint();

                int startX = timeline.getX();
                // hiliteX is the bar's left edge plus the played fraction of its width; with the
                // bar at x = 50, 400 pixels wide and 25% played, it is 150.
                int hiliteX = startX + (int) (timeline.getWidth() * percentage);
                
                // The playhead's right edge is placed at hiliteX.
                if ( playHead != null )
                    playHead.setLocation(hiliteX - playHead.getWidth(), playHead.getY());

                if ( timecode != null )
                {
                    timecode.setContent(SmartMatch.getTimecode(mediaTime), HState.NORMAL_STATE);
                    // The timecode is centred on hiliteX.
                    timecode.setLocation(hiliteX - timecode.getWidth() / 2, timecode.getY());
                }
            }
        }
        
        if ( audioGroup != null )
        {
            try
            {
                // Player stream numbers count from 1 and button indexes from 0, so stream 2
                // selects index 1; an index out of range is logged.
                audioGroup.setIndex(player.getAudioStreamNumber() - 1);
            } 
            catch (IndexOutOfBoundsException e)
            {
                log.logError(e.getMessage(), e);
            }
        }

        if ( subtitleGroup != null )
        {
            try
            {
                int index = player.getSubtitleStreamNumber() - 1;
                
                // A disabled subtitle reads as stream 0, which gives index -1, so the last button
                // of the group is selected instead.
                if ( index < 0 )
                    index = subtitleGroup.getButtonCount() - 1;
                
                subtitleGroup.setIndex( index );
            } 
            catch (IndexOutOfBoundsException e)
            {
                log.logError(e.getMessage(), e);
            }
        }
        
        // The rate is compared with small tolerances rather than exact values: below -0.0001 is
        // rewind, within ±0.0001 is paused, above 1.0001 is fast forward, and anything else counts
        // as normal play.
        float rate = player.getRate();
        
        if ( rate < -0.0001F )
        {
            if ( playPause != null )
                playPause.setState("Play");
            
            if ( playRW != null )
                playRW.requestFocus();
        }
        else if ( rate < 0.0001F )
        {
            if ( playPause != null )
            {
                playPause.setState("Pause");
                playPause.requestFocus();
            }
        }
        else if ( rate > 1.0001F )
        {
            if ( playPause != null )
                playPause.setState("Play");
            
            if ( playFF != null )
                playFF.requestFocus();
        }
        else
        {
            if ( playPause != null ) 
            {
                playPause.setState("Play");
                playPause.requestFocus();
            }
        }
    }

    // BookmarkListener Interface
    public void bookmarkAdded(int bookmark, int index)
    {
        // Repaints the markers only while the menu is visible; otherwise the next paint shows the
        // new bookmark.
        if ( timeline != null && isVisible() )
            timeline.repaint();
    }

    public void bookmarkRemoved(int bookmark, int index)
    {}
}
