/*
 * Runs DesignerFile.main and LimitedQueue.main with System.out captured in a buffer and checks
 * what they print. After each test logging is turned off, Constant.LOCAL_DEBUG is set back to
 * false and System.out is restored, so the next test starts from that state.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.data.DesignerFile;

/** The two debug entry points, run in the disc's JAR folder. */
public class DebugEntryPointsTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void capture() {
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		Log.off();
		Constant.LOCAL_DEBUG = false;
		System.setOut(out);
	}

	@Test
	public void designerFileMainLoadsTheMainMenuIntoACarousel() {
		Log.on();
		DesignerFile.main(new String[0]);
		String lines = printed.toString();
		// The Info line naming Episode 3 Audio 2 must appear, and no line may carry " Error: ".
		assertTrue(lines, lines.indexOf("DesignerFile Info: Episode 3 Audio 2:") >= 0);
		assertTrue(lines, lines.indexOf(" Error: ") < 0);
	}

	@Test
	public void limitedQueueMainPrintsItsSelfCheck() {
		LimitedQueue.main(new String[0]);
		// Carriage returns are dropped so the index:value lines, the blank line and the list
		// compare the same on any platform.
		assertTrue(printed.toString(), printed.toString().replace("\r", "").startsWith("0:1\n1:2\n2:3\n\n[1, 2, 3]"));
	}
}
