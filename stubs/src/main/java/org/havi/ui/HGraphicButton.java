/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HFocusListener;

/** A focusable, actionable icon; new HGraphicButton() is 0x0. */
public class HGraphicButton extends HStaticIcon implements HActionable {
	private static HGraphicLook defaultLook = new HGraphicLook();

	private final HashMap moves = new HashMap();
	private final ArrayList actionListeners = new ArrayList();
	private final ArrayList focusListeners = new ArrayList();
	private String actionCommand;

	public HGraphicButton() {
	}

	/** Host side: the action listeners, in the order added. */
	protected Object[] actionListeners() {
		return actionListeners.toArray();
	}

	public static HGraphicLook getDefaultLook() {
		return defaultLook;
	}

	public boolean isFocusable() {
		return true;
	}

	public void setMove(int keyCode, HNavigable target) {
		moves.put(new Integer(keyCode), target);
	}

	public HNavigable getMove(int keyCode) {
		return (HNavigable) moves.get(new Integer(keyCode));
	}

	public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right) {
		setMove(38, up);
		setMove(40, down);
		setMove(37, left);
		setMove(39, right);
	}

	public void addHFocusListener(HFocusListener listener) {
		focusListeners.add(listener);
	}

	public void removeHFocusListener(HFocusListener listener) {
		focusListeners.remove(listener);
	}

	public void addHActionListener(HActionListener listener) {
		actionListeners.add(listener);
	}

	public void removeHActionListener(HActionListener listener) {
		actionListeners.remove(listener);
	}

	public void setActionCommand(String command) {
		actionCommand = command;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	/** Sets the actioned state, tells each listener, then clears it. */
	public void processHActionEvent(HActionEvent event) {
		setInteractionState(getInteractionState() | ACTIONED_STATE_BIT);
		Object[] listeners = actionListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((HActionListener) listeners[i]).actionPerformed(event);
		setInteractionState(getInteractionState() & ~ACTIONED_STATE_BIT);
	}

	/** Host side: focus gained or lost, for the focus listeners. */
	public void processHFocusEvent(FocusEvent event) {
		// Unlike HAVi, a focus change here leaves the focused state bit alone; only the listeners
		// hear of it.
		Object[] listeners = focusListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			if (event.getID() == FocusEvent.FOCUS_GAINED)
				((HFocusListener) listeners[i]).focusGained(event);
			else
				((HFocusListener) listeners[i]).focusLost(event);
		}
	}
}
