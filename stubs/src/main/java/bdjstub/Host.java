/* Stand-in for the Blu-ray player: the host that runs the disc's xlets (titles, clock, keys, focus, painting). */
package bdjstub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.service.Service;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HActionable;
import org.havi.ui.HComponent;
import org.havi.ui.HContainer;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;
import org.havi.ui.HScene;
import org.havi.ui.HState;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionEvent;

/**
 * Plays a disc folder: starts the xlet of each selected title in a class loader of its own,
 * plays playlists on a clock, turns remote keys into user events and focus moves, and
 * composes the graphics plane over the video stand-in. It prints one line for each thing
 * a viewer would notice.
 */
public class Host {
	/**
	 * Runs one title's xlet at a time on a single xlet thread, moves every media player forward
	 * from one 20 ms clock thread, and handles keys, focus and repaints on the AWT event thread.
	 * Selecting a title either restarts the xlet or, when the xlet class is unchanged, only tells
	 * the service-context listeners. Ending an xlet closes its players and clears the listeners
	 * and the scene. Painting goes through HScene.paint into an ARGB plane, drawn over a flat
	 * background with a text label in place of video. The static current field ties the HAVi and
	 * register stubs to the last Host made.
	 */
	public static final int WIDTH = 1920;
	public static final int HEIGHT = 1080;

	private static Host current;

	public final DiscInfo disc;
	public final RegisterAccess registers;
	public final HScene scene = new HScene(0, 0, WIDTH, HEIGHT);
	public final ServiceContext serviceContext = new Context();
	volatile String toneMapping;

	private final double speed;
	private final ScheduledExecutorService playerThread = Executors.newSingleThreadScheduledExecutor();
	private final ExecutorService xletThread = Executors.newSingleThreadExecutor();
	private final ArrayList players = new ArrayList();
	private final ArrayList lines = new ArrayList();
	private final ArrayList userListeners = new ArrayList();
	private final ArrayList contextListeners = new ArrayList();
	private final URL[] xletPath;
	private DiscInfo.TitleInfo title;
	private Xlet xlet;
	private Component focusOwner;
	private volatile Component focusHandled;
	private boolean repaintPending;
	private final BufferedImage plane = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
	private final BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
	private HostWindow window;
	private volatile String shownLabel;

	/**
	 * @param discRoot the disc folder (holding BDMV and disc.properties)
	 * @param speed how many media seconds pass in a second of the clock
	 */
	public Host(File discRoot, double speed) throws java.io.IOException {
		current = this;
		this.speed = speed;
		disc = new DiscInfo(discRoot);
		registers = new RegisterAccess();
		System.setProperty("bluray.vfs.root", discRoot.getAbsolutePath());
		if (System.getProperty("dvb.persistent.root") == null)
			System.setProperty("dvb.persistent.root", new File(System.getProperty("user.home"), ".ihtg-bdj").getPath());
		xletPath = xletPath();
		// Each tick moves media time forward by the wall time since the last tick times speed: at
		// speed 2, a 20 ms gap gives 0.04 s.
		final long[] last = { System.currentTimeMillis() };
		playerThread.scheduleAtFixedRate(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				double seconds = (now - last[0]) / 1000.0 * Host.this.speed;
				last[0] = now;
				Object[] all;
				synchronized (players) {
					all = players.toArray();
				}
				for (int i = 0; i < all.length; i++)
					((MediaPlayer) all[i]).tick(seconds);
				if (window != null && !videoLabel().equals(shownLabel))
					repaintLater();
			}
		}, 20, 20, TimeUnit.MILLISECONDS);
	}

	public static Host current() {
		return current;
	}

	/** Runs the disc: java bdjstub.Host [disc folder]; -Dbdj.speed, -Dpsr.N=value. */
	public static void main(String[] args) throws Exception {
		final Host host = new Host(new File(args.length > 0 ? args[0] : "disc"),
				Double.parseDouble(System.getProperty("bdj.speed", "1")));
		for (Enumeration e = System.getProperties().propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("psr."))
				host.registers.setPSR(Integer.parseInt(key.substring(4)), (int) Long.decode(System.getProperty(key)).longValue());
		}
		if (!GraphicsEnvironment.isHeadless())
			host.window = new HostWindow(host);
		host.start();
	}

	/** Starts the first-play title. */
	public void start() {
		select(disc.getTitle(DiscInfo.FIRST_PLAY));
	}

	/** Ends the running xlet (destroyXlet(true)) and the clock. */
	public void shutdown() {
		try {
			xletThread.submit(new Runnable() {
				public void run() {
					endXlet();
				}
			}).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xletThread.shutdownNow();
		playerThread.shutdownNow();
	}

	// ---- the run, as a viewer would notice it

	public void print(String line) {
		synchronized (lines) {
			lines.add(line);
			lines.notifyAll();
		}
		System.out.println("[player] " + line);
	}

	public int lineCount() {
		synchronized (lines) {
			return lines.size();
		}
	}

	/** Waits for a printed line holding text, from line number from on; null on time-out. */
	public String waitFor(String text, int from, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		synchronized (lines) {
			while (true) {
				for (int i = from; i < lines.size(); i++)
					if (((String) lines.get(i)).indexOf(text) >= 0)
						return (String) lines.get(i);
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return null;
				lines.wait(left);
			}
		}
	}

	public String getToneMapping() {
		return toneMapping;
	}

	/** The focus owner, once its focus listeners have been told. */
	public Component getFocusOwner() {
		return focusHandled;
	}

	/** The player that plays now, or null. */
	public Player getPlayingPlayer() {
		synchronized (players) {
			for (int i = players.size() - 1; i >= 0; i--) {
				MediaPlayer player = (MediaPlayer) players.get(i);
				if (player.getState() == Player.Started)
					return player;
			}
		}
		return null;
	}

	// ---- titles and xlets

	void select(final DiscInfo.TitleInfo selected) {
		xletThread.execute(new Runnable() {
			public void run() {
				print(selected + " selected");
				// When the xlet class is the same, the running xlet stays, so its statics and
				// players survive; only a NormalContentEvent reaches the listeners.
				if (xlet != null && selected.xletClass.equals(title.xletClass)) {
					title = selected;
					Object[] all;
					synchronized (contextListeners) {
						all = contextListeners.toArray();
					}
					for (int i = 0; i < all.length; i++)
						((ServiceContextListener) all[i]).receiveServiceContextEvent(new NormalContentEvent(serviceContext));
				} else {
					endXlet();
					title = selected;
					startXlet(selected.xletClass);
				}
			}
		});
	}

	private void endXlet() {
		if (xlet != null) {
			try {
				xlet.destroyXlet(true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			print(xlet.getClass().getName() + " destroyed");
			xlet = null;
		}
		synchronized (players) {
			for (int i = 0; i < players.size(); i++)
				((MediaPlayer) players.get(i)).close();
			players.clear();
		}
		synchronized (userListeners) {
			userListeners.clear();
		}
		synchronized (contextListeners) {
			contextListeners.clear();
		}
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					scene.removeAll();
					scene.setVisible(false);
					focusOwner = null;
					focusHandled = null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startXlet(String className) {
		try {
			ClassLoader loader = new XletLoader(xletPath, Host.class.getClassLoader());
			xlet = (Xlet) loader.loadClass(className).newInstance();
			print(className + " started");
			xlet.initXlet(new XletContext() {
				public Object getXletProperty(String key) {
					// This context answers only dvb.org.id, with the organisation id from
					// disc.properties; any other key, javax.tv.xlet.args included, gives null.
					return "dvb.org.id".equals(key) ? disc.orgId : null;
				}
			});
			xlet.startXlet();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Where the xlet classes are: the host's own class path but the stand-in's. */
	private static URL[] xletPath() {
		ArrayList urls = new ArrayList();
		URL platform = Host.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = Host.class.getClassLoader();
		try {
			if (loader instanceof URLClassLoader) {
				URL[] all = ((URLClassLoader) loader).getURLs();
				for (int i = 0; i < all.length; i++)
					urls.add(all[i]);
			} else {
				String[] all = System.getProperty("java.class.path").split(File.pathSeparator);
				for (int i = 0; i < all.length; i++)
					urls.add(new File(all[i]).toURI().toURL());
			}
		} catch (java.net.MalformedURLException e) {
			throw new IllegalStateException(e.toString());
		}
		urls.remove(platform);
		return (URL[]) urls.toArray(new URL[0]);
	}

	/** Each xlet gets its own classes (and statics); the platform's are shared. */
	static class XletLoader extends URLClassLoader {
		private static final String[] PLATFORM = { "java.", "javax.", "sun.", "jdk.", "org.havi.", "org.dvb.", "org.davic.",
				"org.bluray.", "org.blurayx.", "bdjstub.", "org.junit.", "junit." };

		XletLoader(URL[] urls, ClassLoader parent) {
			super(urls, parent);
		}

		protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			for (int i = 0; i < PLATFORM.length; i++)
				if (name.startsWith(PLATFORM[i]))
					return super.loadClass(name, resolve);
			Class c = findLoadedClass(name);
			if (c == null) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	class Context implements ServiceContext {
		public void select(Service service) {
			Host.this.select((DiscInfo.TitleInfo) service);
		}

		public Service getService() {
			return title;
		}

		public void addListener(ServiceContextListener listener) {
			synchronized (contextListeners) {
				contextListeners.add(listener);
			}
		}

		public void removeListener(ServiceContextListener listener) {
			synchronized (contextListeners) {
				contextListeners.remove(listener);
			}
		}
	}

	// ---- media

	public Player createPlayer(MediaLocator locator) throws NoPlayerException {
		if (!(locator instanceof org.davic.media.MediaLocator))
			throw new NoPlayerException("not a disc locator: " + locator);
		BDLocator bd = (BDLocator) ((org.davic.media.MediaLocator) locator).getLocator();
		DiscInfo.PlayListInfo playList = disc.getPlayList(bd.getPlayListId());
		if (playList == null)
			throw new NoPlayerException("no playlist " + bd.getPlayListId() + " on the disc");
		MediaPlayer player = new MediaPlayer(this, playList, bd.getPlayItemId(), bd.getMarkId());
		synchronized (players) {
			players.add(player);
		}
		return player;
	}

	/** The video plane plays one playlist: the others stop when one starts. */
	void started(MediaPlayer player) {
		Object[] all;
		synchronized (players) {
			all = players.toArray();
		}
		for (int i = 0; i < all.length; i++)
			if (all[i] != player)
				((MediaPlayer) all[i]).stop();
	}

	void post(Runnable task) {
		playerThread.execute(task);
	}

	// ---- keys and focus

	public void addUserEventListener(UserEventListener listener, UserEventRepository repository) {
		synchronized (userListeners) {
			userListeners.add(new Object[] { listener, repository });
		}
	}

	/**
	 * A remote key: pressed and released, on the event thread; from another thread it returns
	 * when the key and the events it posted are handled.
	 */
	public void key(final int code) {
		Runnable press = new Runnable() {
			public void run() {
				pressKey(code);
			}
		};
		if (EventQueue.isDispatchThread())
			press.run();
		else {
			try {
				EventQueue.invokeAndWait(press);
				// Four empty rounds on the event queue let tasks the key posted, such as the focus
				// events from requestFocus, run before key returns.
				for (int i = 0; i < 4; i++)
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
						}
					});
			} catch (Exception e) {
				throw new IllegalStateException(e.toString());
			}
		}
	}

	private void pressKey(int code) {
		deliver(UserEvent.KEY_PRESSED, code);
		Component owner = focusOwner;
		if (owner != null && isShowing(owner)) {
			if (code >= 37 && code <= 40 && owner instanceof HNavigable) {
				HNavigable next = ((HNavigable) owner).getMove(code);
				if (next != null)
					((Component) next).requestFocus();
			} else if (code == 10 && owner instanceof HActionable && owner.isEnabled()) {
				HActionable actionable = (HActionable) owner;
				actionable.processHActionEvent(new HActionEvent(actionable, 1001, actionable.getActionCommand()));
			}
		}
		playerKey(code);
		deliver(UserEvent.KEY_RELEASED, code);
	}

	/** The player's own keys: PAUSE (19) pauses and resumes, 424 / 425 skip to the previous / next mark. */
	private void playerKey(int code) {
		MediaPlayer player = (MediaPlayer) getPlayingPlayer();
		if (player == null)
			return;
		if (code == 19)
			player.setRate(player.getRate() == 0f ? 1f : 0f);
		else if (code == 424 || code == 425)
			player.skip(code == 425 ? 1 : -1);
	}

	private void deliver(int type, int code) {
		Object[] all;
		synchronized (userListeners) {
			all = userListeners.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			Object[] entry = (Object[]) all[i];
			if (((UserEventRepository) entry[1]).contains(code)) {
				try {
					((UserEventListener) entry[0]).userEventReceived(new UserEvent(this, 1, type, code, 0, System.currentTimeMillis()));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Moves the focus to a showing component, then tells the focus listeners on the event thread. */
	public void requestFocus(final Component target) {
		final Component old;
		synchronized (this) {
			// A component counts as showing only when it and every parent up to an HScene are
			// visible. focusHandled is set later, on the event thread, so getFocusOwner can lag
			// behind focusOwner.
			if (!isShowing(target) || target == focusOwner)
				return;
			old = focusOwner;
			focusOwner = target;
		}
		if (old instanceof HVisible)
			((HVisible) old).setInteractionState(((HVisible) old).getInteractionState() & ~HState.FOCUSED_STATE_BIT);
		if (target instanceof HVisible)
			((HVisible) target).setInteractionState(((HVisible) target).getInteractionState() | HState.FOCUSED_STATE_BIT);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (old instanceof HGraphicButton)
					((HGraphicButton) old).processHFocusEvent(new FocusEvent(old, FocusEvent.FOCUS_LOST));
				if (target instanceof HGraphicButton)
					((HGraphicButton) target).processHFocusEvent(new FocusEvent(target, FocusEvent.FOCUS_GAINED));
				focusHandled = target;
			}
		});
	}

	// ---- painting, without AWT peers

	public static boolean isShowing(Component c) {
		for (; c != null; c = c.getParent()) {
			if (!c.isVisible())
				return false;
			if (c instanceof HScene)
				return true;
		}
		return false;
	}

	public static Point locationOnScreen(Component c) {
		Point p = new Point();
		for (; c != null; c = c.getParent()) {
			p.x += c.getX();
			p.y += c.getY();
		}
		return p;
	}

	public static Image createImage(int width, int height) {
		return new DVBGraphicsImpl.Image(Math.max(1, width), Math.max(1, height));
	}

	/** Paints the visible children from the last to the first, so that index 0 is on top. */
	public static void paintChildren(Container container, Graphics g) {
		for (int i = container.getComponentCount() - 1; i >= 0; i--) {
			Component child = container.getComponent(i);
			if (!child.isVisible() || child.getWidth() <= 0 || child.getHeight() <= 0)
				continue;
			Graphics cg = g.create(child.getX(), child.getY(), child.getWidth(), child.getHeight());
			try {
				if (child instanceof Container && !(child instanceof HContainer) && !(child instanceof HComponent))
					paintChildren((Container) child, cg);
				else
					child.paint(cg);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				cg.dispose();
			}
		}
	}

	public static void repaintLater() {
		final Host host = current;
		if (host == null)
			return;
		synchronized (host) {
			if (host.repaintPending)
				return;
			host.repaintPending = true;
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				synchronized (host) {
					host.repaintPending = false;
				}
				host.render();
			}
		});
	}

	/** Composes the graphics plane over the video stand-in. */
	BufferedImage render() {
		// The plane is cleared to transparent for each frame, so only what the scene paints now is
		// shown; holding the scene's tree lock keeps AWT adds and removes out while it paints.
		Graphics2D p = new DVBGraphicsImpl(plane.createGraphics());
		p.setComposite(java.awt.AlphaComposite.Clear);
		p.fillRect(0, 0, WIDTH, HEIGHT);
		p.setComposite(java.awt.AlphaComposite.SrcOver);
		p.setClip(0, 0, WIDTH, HEIGHT);
		if (scene.isVisible()) {
			synchronized (scene.getTreeLock()) {
				scene.paint(p);
			}
		}
		p.dispose();
		Graphics2D f = frame.createGraphics();
		f.setColor(new Color(0x20, 0x28, 0x38));
		f.fillRect(0, 0, WIDTH, HEIGHT);
		f.setColor(new Color(0x60, 0x70, 0x90));
		f.setFont(new Font("SansSerif", Font.BOLD, 48));
		shownLabel = videoLabel();
		f.drawString(shownLabel, 60, 90);
		f.drawImage(plane, 0, 0, null);
		f.dispose();
		if (window != null)
			window.show(frame);
		return frame;
	}

	/** What the video stand-in shows: the playing playlist and its time in whole seconds. */
	private String videoLabel() {
		Player player = getPlayingPlayer();
		return player == null ? "no video" : player + "  " + Math.round(player.getMediaTime().getSeconds()) + " / "
				+ Math.round(player.getDuration().getSeconds()) + " s";
	}

	/** Paints the screen now (on the event thread) and returns it. */
	public BufferedImage snapshot() throws Exception {
		final BufferedImage[] result = new BufferedImage[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				BufferedImage shot = render();
				result[0] = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
				result[0].getGraphics().drawImage(shot, 0, 0, null);
			}
		});
		return result[0];
	}
}
