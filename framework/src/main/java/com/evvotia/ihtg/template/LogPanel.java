/*
 * Shows recent log messages as numbered lines in an on-screen text area, keeping only as many as
 * fit its height, and can mirror each line to a file. log tags every message with a small
 * per-thread number and splits any stack trace into separate lines. print appends to the bounded
 * queue, rebuilds the whole text and pushes it to the display. The file writer is static, so one
 * path serves every panel.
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
import org.havi.ui.HState;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;

public class LogPanel extends HContainer implements ILogger {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed by the level passed to log, so levels 0 to 5 are the valid range.
     */
    private static final String[] levels = {
	"Trace", "Debug", "Info", "Warning", "Error", "Critical"
    };

    private static final String newline = System.getProperty("line.separator");

    private static final int fontSize = 16;

    private LimitedQueue msgList = null;

    private int logCounter = 0;

    private HStaticText out = null;
    
    private HashMap threadMap = new HashMap();
    
    private static PrintWriter logWriter;

    public LogPanel(int x, int y, int w, int h, Container mainScreen) {
        super(x, y, w, h);

        // Keeps one line per 16 pixels of height, so a 480-pixel panel keeps 30 lines.
        msgList = new LimitedQueue(h / fontSize);

        out = new HStaticText("INIT LOGGER", 0, 0, w, h);
        out.setBordersEnabled(false);
        out.setForeground(Color.white);
        out.setFont(new Font("default", Font.PLAIN, fontSize));
        out.setHorizontalAlignment(HVisible.HALIGN_LEFT);
        out.setVerticalAlignment(HVisible.VALIGN_TOP);
        add(out);

        mainScreen.add(this);
    }

    /**
     * Deletes any existing file first, so appending starts from an empty file. Failures are
     * ignored and leave the previous writer in place.
     */
    public static void setLogPath(String file) {
        try {
            File f = new File(file);
            if(f.exists()) {
                f.delete();
            }
            logWriter = new PrintWriter(new FileOutputStream(file, true));
        } catch(Exception e) {}
    }
    
    public void log(int level, String type, Throwable thr, String message) {
        
        String threadName;
        // Threads get numbers in the order of their first log call, keyed by the thread's hash
        // code: the first thread is "0", the next "1".
        synchronized(threadMap) {
            Integer k = new Integer(Thread.currentThread().hashCode());
            threadName = (String)threadMap.get(k);
            if(threadName == null) {
                threadName = Integer.toString(threadMap.size());
                threadMap.put(k, threadName);
            }
        }
        
        // For thread "0", type "X" and level 2 this gives "0> X Info: message".
        String s = threadName + "> " + type + " " + levels[level] + ": " + message;
        print(s);
        
        if(thr != null) {
            StringWriter sw = new StringWriter();
            PrintWriter p = new PrintWriter(sw);
            thr.printStackTrace(p);
            p.flush();
            p.close();
            String trace = sw.toString();
            // Each trace line becomes its own entry and takes one slot in the queue.
            int i = trace.indexOf(newline), last = 0;
            while(i >= 0) {
                print(trace.substring(last, i));
                last = i + newline.length();
                i = trace.indexOf(newline, last);
            }
            if(last < trace.length()) {
                print(trace.substring(last));
            }
        }
    }
    
    private void print(String s) {
        
        String outStr = "";
        synchronized(msgList) {
            msgList.add(s);
            
            logCounter++;
            
            int i = 0;
            for(int j = 0 ; j < msgList.size() ; j++) {
                // Numbers are each line's position in the whole log: with 3 kept lines after 5
                // messages, they read 3, 4, 5.
                outStr += Integer.toString(logCounter - msgList.size() + i + 1) + ":" + msgList.get(j) + "\n";
                i++;
            }
        }
        // The text is set outside the lock, and the sync call pushes the update to the screen.
        out.setTextContent(outStr, HState.NORMAL_STATE);
        Toolkit.getDefaultToolkit().sync(); 
        
        if(logWriter != null) {
            logWriter.println(s);
            logWriter.flush();
        }
    }

}
