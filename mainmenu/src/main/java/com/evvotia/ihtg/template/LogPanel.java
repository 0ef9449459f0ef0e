/*
 * Shows recent log lines in an on-screen text area and can also mirror each line to a file. log
 * formats an entry from a per-thread number, the context and the level name. It splits any stack
 * trace into separate lines and passes each line to print. print appends the line to a bounded
 * queue and redraws all the visible text. The file writer is static, so one setLogPath call covers
 * every panel.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.ILogger;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.havi.ui.HContainer;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;

public class LogPanel extends HContainer implements ILogger
{
	private static final long serialVersionUID = 1L;
	/**
	 * Indexed directly by the level argument of log, so level must be 0 to 5.
	 */
	private static final String[] levels =
	{
		"Trace", "Debug", "Info", "Warning", "Error", "Critical"
	};
	private static final String newline = System.getProperty("line.separator");
	private static final int fontSize = 16;
	private LimitedQueue msgList = null;
	private int logCounter = 0;
	private HStaticText out = null;
	private HashMap threadMap = new HashMap();
	private static PrintWriter logWriter;

	public LogPanel(int x, int y, int width, int height, Container parent)
	{
		super(x, y, width, height);

		// Capacity is the number of 16-point lines that fit the height, e.g. a height of 360 gives
		// 22.
		msgList = new LimitedQueue(height / fontSize);

		// Log document area
		out = new HStaticText("INIT LOGGER", 0, 0, width, height);
		out.setBordersEnabled(false);
		out.setForeground(Color.white);
		out.setFont(new Font("default", Font.PLAIN, fontSize));
		out.setHorizontalAlignment(HVisible.HALIGN_LEFT);
		out.setVerticalAlignment(HVisible.VALIGN_TOP);
		add(out);

		// The panel adds itself to the given parent, so callers need not add it.
		parent.add(this);
	}

	public static void setLogPath(String logPath)
	{
		try
		{
			File logFile = new File(logPath);
			// An existing file is deleted first, so each run starts a fresh log despite the append
			// flag; on any failure logWriter keeps its previous value.
			if (logFile.exists())
				logFile.delete();
			logWriter = new PrintWriter(new FileOutputStream(logPath, true));
		}
		catch (Exception e)
		{

		}
	}

	public void log(int level, String context, Throwable ex, String message)
	{

		String threadID = null;
		synchronized (threadMap)
		{
			// Threads are numbered 0, 1, 2 and so on, in the order they first log, keyed by their
			// hash code.
			Integer key = new Integer(Thread.currentThread().hashCode());
			threadID = (String) threadMap.get(key);
			if (threadID == null)
			{
				threadID = Integer.toString(threadMap.size());
				threadMap.put(key, threadID);
			}
		}

		String logEntry = threadID + "> " + context + " " + levels[level] + ": " + message;
		print(logEntry);
		if (ex != null)
		{
			StringWriter sw = new StringWriter();
			PrintWriter writer = new PrintWriter(sw);
			ex.printStackTrace(writer);
			writer.flush();
			writer.close();
			String stackTrace = sw.toString();
			int begin = 0;
			// Each separator-delimited line of the trace gets its own print call; a final piece
			// with no trailing separator is printed after the loop.
			int end = stackTrace.indexOf(newline, begin);
			while (end >= 0)
			{
				String str = stackTrace.substring(begin, end);
				print(str);
				begin = end + newline.length();
				end = stackTrace.indexOf(newline, begin);
			}
			if (begin < stackTrace.length())
				print(stackTrace.substring(begin));
		}
	}

	private void print(String msg)
	{
		String allMsg = "";
		synchronized (msgList)
		{
			// Building the text inside the lock keeps the numbering consistent with the queue
			// contents when several threads log at once.
			msgList.add(msg);
			logCounter++;
			for (int i = 0; i < msgList.size(); i++)
				allMsg += Integer.toString(logCounter - msgList.size() + i + 1) + ":" + msgList.get(i) + "\n";
		}
		out.setTextContent(allMsg, HVisible.NORMAL_STATE);
		Toolkit.getDefaultToolkit().sync();

		if (logWriter != null)
		{
			logWriter.println(msg);
			// Flushed after every line so each entry reaches the file at once.
			logWriter.flush();
		}
	}
}
