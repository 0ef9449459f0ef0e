package com.evvotia.ihtg.template;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;

import bdjstub.Host;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

/**
 * Plays the sample disc on the player stand-in, headless, with the clock one and a half times as fast.
 */
public abstract class DiscRun {
	protected Host host;
	protected File persistent = new File(System.getProperty("dvb.persistent.root"));

	@Before
	public void insertDisc() throws Exception {
		// Persistent files are wiped before each test; only restart keeps them.
		deleteAll(persistent);
		host = new Host(new File(System.getProperty("bluray.vfs.root")), 1.5);
	}

	/** Ends the program (destroyXlet(true)) and puts the disc in a new player, keeping the persistent files. */
	protected void restart() throws Exception {
		host.shutdown();
		host = new Host(new File(System.getProperty("bluray.vfs.root")), 1.5);
	}

	@After
	public void ejectDisc() {
		host.shutdown();
	}

	static void deleteAll(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain or missing file. Children go first, so each directory
		// is empty when it is deleted.
		for (int i = 0; children != null && i < children.length; i++)
			deleteAll(children[i]);
		file.delete();
	}

	/** Waits for a line of the player's, printed from line from on. */
	protected String await(String text, int from) throws InterruptedException {
		// from skips earlier lines, so a test can wait for a repeat of a line after a given count.
		// Gives up after 20000 ms.
		String line = host.waitFor(text, from, 20000);
		Assert.assertNotNull("player never printed: " + text, line);
		return line;
	}

	protected String await(String text) throws InterruptedException {
		return await(text, 0);
	}

	/** Waits until the showing component with this name has the focus. */
	protected void awaitFocus(String name) throws InterruptedException {
		// Polls up to 200 × 50 ms, about 10 s.
		for (int i = 0; i < 200 && !name.equals(focusName()); i++)
			Thread.sleep(50);
		Assert.assertEquals(name, focusName());
	}

	protected String focusName() {
		Component owner = host.getFocusOwner();
		// Focus on a component that isn't showing counts as no focus.
		return (owner == null || !Host.isShowing(owner)) ? null : owner.getName();
	}

	/** The showing component with this name, or null. */
	protected Component find(String name) {
		return find(host.scene, name, "");
	}

	/** The showing component with this name whose class name ends so, or null. */
	protected Component find(String name, String className) {
		return find(host.scene, name, className);
	}

	/**
	 * Depth-first; returns the first match in component order. An empty className matches any
	 * class.
	 */
	private static Component find(Container container, String name, String className) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponent(i);
			if (name.equals(c.getName()) && Host.isShowing(c) && c.getClass().getName().endsWith(className))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, name, className);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits until the component with this name shows, or no longer shows. */
	protected void awaitShowing(String name, boolean showing) throws InterruptedException {
		// Polls up to 400 × 50 ms, about 20 s.
		for (int i = 0; i < 400 && (find(name) != null) != showing; i++)
			Thread.sleep(50);
		Assert.assertEquals(name + " showing", showing, find(name) != null);
	}

	/**
	 * Waits until the popup bar has taken in the focused item as its selection (it does so on a
	 * timer, 100 ms after each focus move); until then its close key may close the popup.
	 */
	protected void awaitSubmenuSelected() throws Exception {
		Component bar = find("PopupMenu");
		// The private field name menuSelection must stay in step with PopupMenu.
		Field selection = bar.getClass().getClassLoader().loadClass("com.evvotia.ihtg.template.PopupMenu")
				.getDeclaredField("menuSelection");
		selection.setAccessible(true);
		for (int i = 0; i < 200 && selection.get(bar) != host.getFocusOwner(); i++)
			Thread.sleep(50);
		Assert.assertSame(host.getFocusOwner(), selection.get(bar));
	}

	/** Opens the popup during the feature and the bar item that many steps to the right. */
	protected void openPopupSubmenu(int right, String first) throws Exception {
		host.key(461);
		awaitFocus("MainMenu");
		for (int i = 0; i < right; i++)
			host.key(39);
		host.key(38);
		awaitFocus(first);
		awaitSubmenuSelected();
	}

	/** Calls a method of the xlet's own (a component's) without arguments. */
	protected static Object call(Object target, String method) throws Exception {
		// getMethod finds public methods only, inherited ones included.
		return target.getClass().getMethod(method, new Class[0]).invoke(target, new Object[0]);
	}

	/** Calls a method of the xlet's own with one int argument. */
	protected static Object call(Object target, String method, int argument) throws Exception {
		return target.getClass().getMethod(method, new Class[] { int.class }).invoke(target, new Object[] { new Integer(argument) });
	}

	/** Chooses English on the language menu, then waits for the main menu. */
	protected void toMainMenu() throws InterruptedException {
		host.start();
		awaitFocus("eng");
		host.key(10);
		await("MainMenuXlet started");
		awaitFocus("Play");
	}

	/** From the main menu, Play through the warning into the feature. */
	protected void toFeature() throws InterruptedException {
		toMainMenu();
		host.key(10);
		await("playlist 100 started");
	}
}
