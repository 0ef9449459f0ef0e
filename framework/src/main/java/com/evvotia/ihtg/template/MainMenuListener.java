/*
 * Callbacks the menu needs from its host: a shared timer, the component to focus, and control of
 * audio, subtitles, media position and rate.
 */
package com.evvotia.ihtg.template;

import java.awt.Component;
import java.util.Timer;

public interface MainMenuListener
{
	public Timer getTimer();

	public Component getMenuFocus();

	public void setAudioStream(int audioStreamNumber);

	public void setMediaTime(double mediaTime);

	public void setRate(float rate);

	public void setSubtitleStream(int subtitleStreamNumber);
}
