/*
 * Contract for a log sink that receives a level, a context, an optional throwable and a message.
 */
package com.evvotia.ihtg.common;

public interface ILogger
{
	public void log(int level, String context, Throwable err, String message);
}
