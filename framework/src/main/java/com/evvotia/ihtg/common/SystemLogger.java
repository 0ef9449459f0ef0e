/*
 * Default sink that prints "context Level: message" to standard output, then the throwable's text
 * if one is given; level indexes the names, so it must be 0 to 5.
 */
package com.evvotia.ihtg.common;

class SystemLogger implements ILogger
{
	private static final String []levels = { "Trace", "Debug", "Info", "Warning", "Error", "Critical" };
	
	public void log(int level, String context, Throwable err, String message)
	{
		System.out.println(context + " " + levels[level] + ": " + message);
		if (err != null) 
			System.out.println(err.toString());
	}
}
