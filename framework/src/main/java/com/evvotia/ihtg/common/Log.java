/*
 * Leveled logging per context: each Log instance keeps a context string and a minimum level, while
 * the output sink and the on/off switch are static and shared by every instance. A message must
 * first pass the instance threshold in isEnabled and then the global enabled flag before it
 * reaches the sink, which starts as SystemLogger. The static Logger field backs the static info,
 * error and trace helpers, which do nothing while it is null.
 */
package com.evvotia.ihtg.common;

import java.awt.Container;

import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.template.LogPanel;

public class Log
{
	private String context;
	private static ILogger logger = new SystemLogger();
	/**
	 * Starts false, so nothing is written until on() is called.
	 */
	private static boolean enabled = false;
	private int logLevel;
	
	public static Log Logger;
	
	public static void initLogPanel(Container owner, int width, int height)
	{
		// The panel replaces the sink only if logging is already on, so on() must come before this
		// call.
		if (enabled)
			logger = new LogPanel(0, height, width, height, owner);
	}	

	public Log(String context, int logLevel)
	{
		this.context = context;
		this.logLevel = logLevel;
	}

	public boolean isEnabled(int level)
	{
		// With a threshold of LOG_Info (2), debug (1) is dropped and error (4) passes.
		return level >= logLevel;		
	}
	
	private void log(int level, Throwable error, String message)
	{
		if (enabled)
			logger.log(level, context, error, message);
	}
	
	public void logError(String message)
	{
		if (isEnabled(Constant.LOG_Error))
			log(Constant.LOG_Error, null, message);
	}

	public void logError(Throwable error)
	{
		if (isEnabled(Constant.LOG_Error))
			log(Constant.LOG_Error, error, error.getMessage());
	}

	public void logError(String message, Throwable error)
	{
		if (isEnabled(Constant.LOG_Error))
			log(Constant.LOG_Error, error, message);
	}
	
	public void logDebug(String message)
	{
		if (isEnabled(Constant.LOG_Debug))
			log(Constant.LOG_Debug, null, message);
	}
	
	public void logDebug(String message, Throwable error)
	{
		if (isEnabled(Constant.LOG_Debug))
			log(Constant.LOG_Debug, error, message);
	}

	public void logInfo(String message)
	{
		if (isEnabled(Constant.LOG_Info))
			log(Constant.LOG_Info, null, message);
	}
	
	public void logInfo(String message, Exception error)
	{
		if (isEnabled(Constant.LOG_Info))
			log(Constant.LOG_Info, error, message);
	}	

	public void logTrace(String message)
	{
		if (isEnabled(Constant.LOG_Trace))
			log(Constant.LOG_Trace, null, message);
	}

	public void logTrace(String message, Exception error)
	{
		if (isEnabled(Constant.LOG_Trace))
			log(Constant.LOG_Trace, error, message);
	}

	public void setLogLevel(int level)
	{
		this.logLevel = level;
	}

	public static void info(String arg)
	{
		if (Logger != null)
			Logger.logInfo(arg);
	}
	
	public static void error(String arg)
	{
		if (Logger != null)
			Logger.logError(arg, null);		
	}

	public static void trace(String arg) {
		if (Logger != null)
			Logger.logTrace(arg, null);				
	}	

	public static void error(String arg, Throwable err)
	{
		if (Logger != null)
			Logger.logError(arg, err);
	}

	public static Log forContext(String className)
	{
		return forContext(className, Constant.LOG_Info);
	}

	public static Log forContext(String className, int logLevel)
	{
		return new Log(className, logLevel);
	}
	
	public static Log forLevel(int logLevel)
	{		
		// Reuses the context of the shared Logger, so Logger must be set first.
		return forContext(Logger.context, logLevel);
	}
	
	public static void off()
	{
		// The notice is written before the flag is cleared, so it appears only if logging was on.
		if (Logger != null) 
			Logger.logInfo("Log enabled: false");	

		enabled = false;
	}
	
	public static void on()
	{
		enabled = true;	
	}
}
