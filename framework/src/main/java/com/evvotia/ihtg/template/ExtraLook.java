/*
 * Draws a designer button as a HAVi look in three layers: an optional background fill, the content
 * graphic for the state, then a border graphic chosen by the same state. The rectangle given to
 * setBorder sets both the border's offset and the image area.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.havi.ui.HGraphicLook;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

public class ExtraLook extends HGraphicLook {
//Methods
public void setBorder(DesignerButton b, Rectangle r) { //r is origin+bounds, image relative
	// Shifting the border by the image origin places the image at 0,0, sized by the rectangle's
	// width and height.
	b.offset(-r.x, -r.y);
	border = b;
	imageRect = new Rectangle(0, 0, r.width, r.height);
}
public void renderBorders(Graphics g, HVisible c, int state) {
	if (border != null) {
		DesignerGraphic bb = border.getNormal(); //border backdrop
		switch (state) {
			case HState.FOCUSED_STATE:
			case HState.ACTIONED_FOCUSED_STATE:
				bb = border.getSelected();
				break;
			case HState.ACTIONED_STATE:
				bb = border.getActioned();
				break;
			default:
				break;
		}
		// Unlisted states keep the normal border; a missing graphic for the chosen state draws no
		// border.
		if (bb != null) bb.draw(g, bb.getX(), bb.getY(), c);
	}
}
public void renderVisible(Graphics g, HVisible c, int state) {
	DesignerGraphic dg = null;
	switch (state) {
		case HState.FOCUSED_STATE:
		case HState.ACTIONED_FOCUSED_STATE:
			dg = (DesignerGraphic)c.getContent(HState.FOCUSED_STATE);
			break;
		case HState.ACTIONED_STATE:
			dg = (DesignerGraphic)c.getContent(HState.ACTIONED_STATE);
			if (dg == null) dg = (DesignerGraphic)c.getContent(HState.FOCUSED_STATE);
			break;
		default:
			break;
	}
	// Actioned first falls back to focused; every state then falls back to normal.
	if (dg == null) dg = (DesignerGraphic)c.getContent(HState.NORMAL_STATE); //fall back to normal
	if (dg != null) {
		//unconditionally draw image (basically non-trivial bounds)
		dg.draw(g, imageRect.x, imageRect.y, c);
	}
}
public void showLook(Graphics g, HVisible c, int state) {
	if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) {
		fillBackground(g, c, state);
	}
	renderVisible(g, c, state);
	renderBorders(g, c, state);
}
//Local variables
private DesignerButton border;
private Rectangle imageRect = new Rectangle(0, 0, 0, 0);
}
