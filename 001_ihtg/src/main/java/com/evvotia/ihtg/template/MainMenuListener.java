package com.evvotia.ihtg.template;

import java.awt.Component;
import java.util.Timer;

public interface MainMenuListener
{
	public Timer getTimer();

	public Component getMenuFocus();

	public void setAudioStream(int i);

	public void setMediaTime(double d);

	public void setRate(float f);

	public void setSubtitleStream(int i);
}
