/*
 * Menu event that also carries an audio and a subtitle parameter. Neither constructor sets them,
 * so both stay 0 until their setters are called.
 */
package com.evvotia.ihtg.ui;

public class PlayEvent extends MenuEvent {
    private static final long serialVersionUID = 1L;
    private int audioParam;
    private int subtitleParam;

    public PlayEvent(Object source, int parameter) {
        super(source, parameter);
    }

    public PlayEvent(Object source, String cmdName, Object parm) {
        super(source, cmdName, parm);
    }

    public void setAudioParam(int audioParam) {
        this.audioParam = audioParam;
    }

    public int getAudioParam() {
        return this.audioParam;
    }

    public void setSubtitleParam(int subtitleParam) {
        this.subtitleParam = subtitleParam;
    }

    public int getSubtitleParam() {
        return this.subtitleParam;
    }
}
