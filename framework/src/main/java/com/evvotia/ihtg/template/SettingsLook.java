package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;
import com.evvotia.ihtg.data.DesignerToggleButton;
import com.evvotia.ihtg.ui.ToggleButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;

import org.havi.ui.HGraphicButton;
import org.havi.ui.HGraphicLook;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

/**
 * Used to display HAVi based toggle settings menus.
 *
 */
public class SettingsLook extends HGraphicLook {
	
	/**
	 * Designer toggle whose buttons supply the decorator icon for each toggle state.
	 */
	private DesignerToggleButton decorator;

	private HashMap decoratorMap;

	/**
	 * The local rect of the decorator icon.
	 */
	private Rectangle decoratorRect;

	/**
	 * The local coordinates where the button content should be rendered.
	 * If the decoratorRect is to the left of the content 
	 * this is (x = decoratorRect.width, y = 0).
	 * If the decoratorRect is below the content 
	 * this is (x = 0, y = decoratorRect.height)
	 */
	private Point buttonOffset = new Point();

	public SettingsLook() {
	}

	public Dimension getPreferredSize(HVisible v) {

		// Add the decorator rect to the preferred size
		Dimension d = v.getDefaultSize();
		// Only the width grows. The height is left as the default.
		if (decoratorRect != null) {
			d.width += decoratorRect.width;
		}
		return d;
	}

	/** 
	 * Sets the decorator attributes (icon or icons that represent the
	 * states of the component).  
	 * @param decorator The decorator that contains the named DesignerButtons,
	 * keyed by their toggle button state.
	 * @param decoratorImageBounds Not used.
	 */
	public void setDecorator(DesignerToggleButton decorator,
			Rectangle decoratorImageBounds) {

		this.decorator = decorator;
		decoratorMap = new HashMap(decorator.buttons.size());
		for (Iterator iter = decorator.buttons.iterator(); iter.hasNext();) {
			DesignerButton button = (DesignerButton) iter.next();
			// Keys are the SmartMatch state names. renderDecorator looks them up by
			// button.getState() and by "disabled".
			decoratorMap.put(SmartMatch.getToggleButtonState(button.getName()), button);
		}
	}

	public void renderBorders(Graphics g, HVisible c, int state) {
		// This is a noop
	}

	/** Invoked from showLook */
	protected void renderDecorator(Graphics g, HVisible c, int state) {

		ToggleButton button = (ToggleButton) c;
		DesignerGraphic gr = null;
		// Focused and actioned-focused states draw the selected graphic. A missing graphic falls
		// back to normal.
		if (c.isEnabled()) {
			DesignerButton decoratorButton = (DesignerButton) decoratorMap
					.get(button.getState());
			if (decoratorButton != null) {

				switch (state) {
				case HState.FOCUSED_STATE:
				case HState.ACTIONED_FOCUSED_STATE:
					gr = decoratorButton.getSelected();
					break;
				case HState.ACTIONED_STATE:
					gr = decoratorButton.getActioned();
					break;
				default:
					gr = decoratorButton.getNormal();
				}
				if (gr == null) {
					gr = decoratorButton.getNormal();
				}
			}
		} else {
			DesignerButton decoratorButton = (DesignerButton) decoratorMap
					.get("disabled");
			if (decoratorButton != null) {
				gr = decoratorButton.getNormal();
				if (button.isOn() && decoratorButton.getSelected() != null) {
					gr = decoratorButton.getSelected();
				}
			}
		}
		if (gr != null) {
			// decoratorRect is only set in setLook, so setLook must have run with a decorator
			// before anything is drawn.
			gr.draw(g, decoratorRect.x, decoratorRect.y, c);
		}
	}

	/** Invoked from showLook */
	public void renderVisible(Graphics g, HVisible c, int state) {

		if (decorator != null) {
			renderDecorator(g, c, state);
		}

		DesignerGraphic gr = null;

		if (c.isEnabled()) {
			switch (state) {
			case HState.FOCUSED_STATE:
			case HState.ACTIONED_FOCUSED_STATE:
				gr = (DesignerGraphic) c
						.getContent(HState.FOCUSED_STATE);
				break;
			case HState.ACTIONED_STATE:
				gr = (DesignerGraphic) c.getContent(HState.ACTIONED_STATE);
				break;
			default:
				gr = (DesignerGraphic) c.getContent(HState.NORMAL_STATE);
			}
			if (gr == null) {
				gr = (DesignerGraphic) c.getContent(HState.NORMAL_STATE);
			}
		} else {
			ToggleButton button = (ToggleButton) c;
			DesignerButton decoratorButton = button.getButton("disabled");
			if (decoratorButton != null) {
				gr = decoratorButton.getNormal();
				if (button.isOn() && decoratorButton.getSelected() != null) {
					gr = decoratorButton.getSelected();
				}
			}

		}
		if (gr != null) {
			gr.draw(g,buttonOffset.x, buttonOffset.y, c);
		}
	}
	
	/** 
	 * Sets the look to an HGraphicButton and expand the component
	 * bounds to include the decorator.
	 */
	public void setLook(HGraphicButton button) {
		try {
			button.setLook(this);
			if (decorator != null) {
				// update the size of the button to account for the 
				// decorator icon
				Rectangle r = button.getBounds();
				// Offsets are computed once, from the first button, and reused for later buttons.
				// Example: decorator (10,20,30,30) and button (40,20,100,30) merge to
				// (10,20,130,30), giving buttonOffset (30,0) and decoratorRect (0,0,30,30).
				if (decoratorRect == null) {
					decoratorRect = decorator.getBounds();
					// make the decorator rect local to the merged bounds
					Rectangle merge = decoratorRect.union(r);
					buttonOffset = new Point(r.x - merge.x, r.y - merge.y);
					decoratorRect.setLocation(decoratorRect.x - merge.x,
							decoratorRect.y - merge.y);
				}
				r.x -=buttonOffset.x;
				r.y -=buttonOffset.y;
				r.width += buttonOffset.x;
				// The height also covers a decorator that hangs below the content. In the example
				// it stays max(30, 30) = 30.
				r.height = Math.max(r.height + buttonOffset.y, 
						decoratorRect.y
						+ decoratorRect.height); // text below
				button.setBounds(r);
			}
		} catch (HInvalidLookException e1) {
			Log.error(e1.getMessage());
		}
	}

	/** Fills the background if requested, then renders the borders and content */
	public void showLook(Graphics g, HVisible c, int state) {
		// Borders are drawn as nothing, so the output is the background fill plus decorator and
		// content.
		if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) {
			fillBackground(g, c, state);
		}
		renderBorders(g, c, state);
		renderVisible(g, c, state);
	}
}
