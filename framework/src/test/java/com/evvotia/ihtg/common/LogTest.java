/*
 * Checks Log's console output and its on-screen panel by swapping System.out for a byte buffer
 * before each test and restoring it after. The private static field logger is read by reflection
 * before each test and written back after, together with Log.off(), so a test that changes logging
 * leaves the next one in the state it found.
 */
package com.evvotia.ihtg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.havi.ui.HContainer;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evvotia.ihtg.config.Constant;

public class LogTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;
	private Object logger;

	@Before
	public void capture() throws Exception {
		out = System.out;
		System.setOut(new PrintStream(printed, true));
		logger = loggerField().get(null);
	}

	@After
	public void restore() throws Exception {
		Log.off();
		loggerField().set(null, logger);
		System.setOut(out);
	}

	private static Field loggerField() throws Exception {
		Field field = Log.class.getDeclaredField("logger");
		field.setAccessible(true);
		return field;
	}

	@Test
	public void messagesAtOrAboveTheLevelPrintOnlyWhileLoggingIsOn() {
		Log log = Log.forContext("Menu", Constant.LOG_Info);
		// With Log.Logger set to this log, the message Log.off() prints comes out under the "Menu"
		// context, as the last expected line shows.
		Log.Logger = log;
		log.logInfo("before");
		Log.on();
		log.logInfo("shown");
		log.logDebug("too low");
		log.logError("failed");
		Log.off();
		log.logError("after");
		String lines = printed.toString();
		// Dropping carriage returns lets the comparison hold whatever line separator the platform
		// prints.
		assertEquals("Menu Info: shown\nMenu Error: failed\nMenu Info: Log enabled: false\n", lines.replace("\r", ""));
	}

	@Test
	public void theLogPanelShowsMessagesAfterInitLogPanelWhileOn() {
		HContainer scene = new HContainer(0, 0, 1920, 1080);
		Log.initLogPanel(scene, 1920, 540);
		assertEquals("no panel while logging is off", 0, scene.getComponentCount());
		Log.on();
		Log.initLogPanel(scene, 1920, 540);
		HContainer panel = (HContainer) scene.getComponent(0);
		assertEquals(540, panel.getY());
		Log.forContext("Menu", Constant.LOG_Trace).logTrace("on the panel");
		String text = ((HStaticText) panel.getComponent(0)).getTextContent(HVisible.NORMAL_STATE);
		assertTrue(text, text.endsWith("Menu Trace: on the panel\n"));
		// While the panel is in place, messages go to its text instead of System.out.
		assertEquals("", printed.toString());
	}
}
