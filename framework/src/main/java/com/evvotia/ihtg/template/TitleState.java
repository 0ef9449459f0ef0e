/*
 * Holds a serializable snapshot of one title's playback settings: playlist ID, audio and subtitle
 * stream numbers, media time in seconds, a command string and a chapter number, with a copy
 * constructor that duplicates every field. The subtitle value packs a text stream number in its
 * low 12 bits and a display flag in its top bit.
 */
package com.evvotia.ihtg.template;

import java.io.Serializable;

import javax.media.Time;

public class TitleState
    implements Serializable
{
    private static final long serialVersionUID = 1643315405395019219L;
    private int    playListID;
    /**
     * The audio stream number starts at 1; the other fields start at Java defaults, so the command
     * is null and the times and numbers are zero.
     */
    private int    audioStreamNumber           = 1;
    private int    subtitleStreamNumber;
    private double mediaTime;
    private String command;
    private int    chapterNumber;
    
    public TitleState()
    {
    }

    /**
     * A shallow field-by-field copy; the command string is shared, which is harmless because
     * strings are immutable.
     */
    public TitleState(TitleState source)
    {
        this.playListID           = source.playListID;
        this.audioStreamNumber    = source.audioStreamNumber;
        this.subtitleStreamNumber = source.subtitleStreamNumber;
        this.mediaTime            = source.mediaTime;
        this.command              = source.command;
        this.chapterNumber        = source.chapterNumber;
    }
    
    public int getAudioStreamNumber()
    {
        return audioStreamNumber;
    }

    public void setAudioStreamNumber(int audioStreamNumber)
    {
        this.audioStreamNumber = audioStreamNumber;
    }

    public int getChapterNumber()
    {
        return chapterNumber;
    }

    public void setChapterNumber(int chapterNumber)
    {
        this.chapterNumber = chapterNumber;
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
    }

    public int getPlayListID()
    {
        return playListID;
    }

    public void setPlayListID(int playListID)
    {
        this.playListID = playListID;
    }

    public double getMediaTime()
    {
        return mediaTime;
    }

    /**
     * Truncates toward zero, so 12.3456 s gives 12345 ms.
     */
    public long getMediaMilliseconds()
    {
        return (long) (mediaTime * 1000);
    }
    
    public void setMediaTime(double mediaTime)
    {
        this.mediaTime = mediaTime;
    }

    public void setMediaTime(Time mediaTime)
    {
        this.mediaTime = mediaTime.getSeconds();
    }

    public int getSubtitleStreamNumber()
    {
        return subtitleStreamNumber;
    }

    public void setSubtitleStreamNumber(int subtitleStreamNumber)
    {
        this.subtitleStreamNumber = subtitleStreamNumber;
    }
    
    /**
     * Keeps the low 12 bits of the packed value; 0x80000003 gives 3.
     */
    public int getPGTextStreamNumber()
    {
        return subtitleStreamNumber & 0xFFF;
    }
    
    public boolean isDisplaySubtitleStream()
    {
        // Tests the top bit, so 0x80000003 reports true and 3 reports false.
        return (subtitleStreamNumber & 0x80000000) != 0;
    }
}
