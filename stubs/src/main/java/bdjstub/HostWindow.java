/* Stand-in for the Blu-ray player: the window that shows the screen and turns keyboard keys into remote keys. */
package bdjstub;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

/**
 * Keys: arrows, Enter = OK, P = POPUP_MENU (461), R/G/Y/B = colour keys 403-406, Space = PAUSE (19),
 * Page Up / Page Down = previous / next chapter (424 / 425).
 * Closing the window ends the running xlet.
 */
class HostWindow extends Frame {
	private final Canvas screen = new Canvas() {
		public void update(Graphics g) {
			paint(g);
		}

		public void paint(Graphics g) {
			BufferedImage shown = image;
			if (shown != null)
				g.drawImage(shown, 0, 0, getWidth(), getHeight(), null);
		}
	};
	private volatile BufferedImage image;

	HostWindow(final Host host) {
		super("IHTG disc - Blu-ray player stand-in");
		screen.setPreferredSize(new Dimension(Host.WIDTH, Host.HEIGHT));
		add(screen);
		pack();
		screen.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int code = remoteKey(e.getKeyCode());
				if (code != 0)
					host.key(code);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.shutdown();
				System.exit(0);
			}
		});
		setVisible(true);
		screen.requestFocus();
	}

	static int remoteKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_DOWN:
			return keyCode;
		case KeyEvent.VK_ENTER:
			return 10;
		case KeyEvent.VK_P:
			return 461;
		case KeyEvent.VK_R:
			return 403;
		case KeyEvent.VK_G:
			return 404;
		case KeyEvent.VK_Y:
			return 405;
		case KeyEvent.VK_B:
			return 406;
		case KeyEvent.VK_SPACE:
			return 19;
		case KeyEvent.VK_PAGE_UP:
			return 424;
		case KeyEvent.VK_PAGE_DOWN:
			return 425;
		default:
			return 0;
		}
	}

	void show(BufferedImage frame) {
		image = frame;
		screen.repaint();
	}
}
