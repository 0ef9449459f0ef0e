/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;

/** Content per interaction state, drawn by its look. */
public class HVisible extends HComponent implements HState {
	/**
	 * Keeps content and text per interaction state in eight-slot arrays, leaves painting and
	 * sizing to its look, and notifies the look when content changes.
	 */
	public static final int NO_BACKGROUND_FILL = 0;
	public static final int BACKGROUND_FILL = 1;
	public static final int HALIGN_LEFT = 0;
	public static final int VALIGN_TOP = 0;
	public static final Dimension NO_DEFAULT_SIZE = new Dimension(-1, -1);

	private final Object[] content = new Object[8];
	private final String[] textContent = new String[8];
	private HLook look;
	private int interactionState = NORMAL_STATE;
	private boolean bordersEnabled = true;
	private int horizontalAlignment;
	private int verticalAlignment;

	public HVisible() {
	}

	public HVisible(HLook look) {
		this.look = look;
	}

	public HVisible(HLook look, int x, int y, int width, int height) {
		super(x, y, width, height);
		this.look = look;
	}

	public Object getContent(int state) {
		return content[state & ALL_STATES];
	}

	public void setContent(Object object, int state) {
		Object old = content[state & ALL_STATES];
		content[state & ALL_STATES] = object;
		changed(3, old);
	}

	public String getTextContent(int state) {
		return textContent[state & ALL_STATES];
	}

	public void setTextContent(String text, int state) {
		String old = textContent[state & ALL_STATES];
		textContent[state & ALL_STATES] = text;
		changed(0, old);
	}

	private void changed(int hint, Object old) {
		if (look != null)
			look.widgetChanged(this, new HChangeData[] { new HChangeData(hint, old) });
	}

	public HLook getLook() {
		return look;
	}

	public void setLook(HLook look) throws HInvalidLookException {
		this.look = look;
		repaint();
	}

	public int getInteractionState() {
		return interactionState;
	}

	public void setInteractionState(int state) {
		interactionState = state;
		repaint();
	}

	/**
	 * Fixed at no fill, with no setter, unlike HAVi's setBackgroundMode, so HGraphicLook never
	 * fills the background here.
	 */
	public int getBackgroundMode() {
		return NO_BACKGROUND_FILL;
	}

	public boolean getBordersEnabled() {
		return bordersEnabled;
	}

	public void setBordersEnabled(boolean enable) {
		bordersEnabled = enable;
	}

	public Dimension getDefaultSize() {
		return NO_DEFAULT_SIZE;
	}

	public void setHorizontalAlignment(int alignment) {
		horizontalAlignment = alignment;
	}

	public void setVerticalAlignment(int alignment) {
		verticalAlignment = alignment;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setInteractionState(enabled ? (interactionState & ~DISABLED_STATE_BIT) : (interactionState | DISABLED_STATE_BIT));
	}

	public Dimension getPreferredSize() {
		return (look != null) ? look.getPreferredSize(this) : getSize();
	}

	public void paint(Graphics g) {
		if (look != null)
			look.showLook(g, this, getInteractionState());
	}
}
