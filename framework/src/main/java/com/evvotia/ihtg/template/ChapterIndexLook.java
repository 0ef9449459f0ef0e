/*
 * Draws text made of digits and hyphens using glyph images cut from designer graphics, with one
 * strip per button state. The constructor slices each strip into eleven equal glyphs.
 * getFontGraphics picks the set for a state, falling back to normal. measureText and renderVisible
 * map each character to a glyph, then sum or draw the glyph widths left to right.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;

import java.awt.Dimension;
import java.awt.Graphics;

import org.havi.ui.HGraphicLook;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

class ChapterIndexLook extends HGraphicLook 
{
	private static final int FONT_CHARACTERS= 11;	// number of graphics used to generate characters '0' .. '9' and '-'

	private DesignerGraphic[] fontNormal,
							  fontSelected,
							  fontActioned;

	public ChapterIndexLook(DesignerButton sequenceList) 
	{
		// A 440-wide strip gives eleven glyphs 40 pixels wide. Digit d uses glyph d, and the
		// hyphen uses glyph 10.
		fontNormal= sequenceList.getNormal().split(FONT_CHARACTERS, sequenceList.getNormal().getWidth() / FONT_CHARACTERS, sequenceList.getNormal().getHeight());
		if (sequenceList.getSelected() != null)
			fontSelected=	sequenceList.getSelected().split(FONT_CHARACTERS, sequenceList.getSelected().getWidth() / FONT_CHARACTERS, sequenceList.getSelected().getHeight());
		if (sequenceList.getActioned() != null)
			fontActioned=	sequenceList.getActioned().split(FONT_CHARACTERS, sequenceList.getActioned().getWidth() / FONT_CHARACTERS, sequenceList.getActioned().getHeight());
	}

	private DesignerGraphic[] getFontGraphics(int state) 
	{
		DesignerGraphic[] font=	null;
		switch (state) {
			case HState.FOCUSED_STATE:
			case HState.ACTIONED_FOCUSED_STATE:
				font=	fontSelected;
				break;
			case HState.ACTIONED_STATE:
				// Actioned falls back to selected, and both fall back to normal when absent.
				font=	(fontActioned != null) ? fontActioned : fontSelected;
				break;
		}
		// if state-specific font graphics not available, fall back on normal state
		if (font==null)
			font=	fontNormal;
		
		return font;
	}

	@Override
	public Dimension getPreferredSize(HVisible c) 
	{
		return measureText(c, HState.NORMAL_STATE);
	}
	
	private Dimension measureText(HVisible c, int state) 
	{
		String text=			c.getTextContent(state);
		DesignerGraphic[] font=	getFontGraphics(state);
		// The height is the first glyph's. The width sums the glyphs, e.g. "1-2" adds glyphs 1, 10
		// and 2.
		Dimension dimension=	new Dimension(0, font[0].getHeight());
		if (text != null) {
			byte[] b=		text.getBytes();
			for (int j=0; j < b.length; j++)
				dimension.width+=	font[(b[j] == '-') ? FONT_CHARACTERS - 1 : (b[j] - '0')].getWidth();
		}
		return dimension;
	}

	@Override
	public void renderVisible(Graphics g, HVisible c, int state) 
	{
		DesignerGraphic[] font=	getFontGraphics(state);
		String text=			c.getTextContent(state);
		// States with no text of their own draw the normal-state text.
		if (text == null)
			text=				c.getTextContent(HState.NORMAL_STATE);
		
		byte[] b=	text.getBytes();
		for (int j=0, dx=0; j < b.length; j++) 
		{
			int index=	(b[j] == '-') ? FONT_CHARACTERS - 1 : (b[j] - '0');
			font[index].draw(g, dx, 0, c);
			dx+=		font[index].getWidth();
		}
	}

	public void showLook(Graphics g, HVisible c, int state) 
	{
		if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) 
			fillBackground(g, c, state);

		renderVisible(g, c, state);
	}
}
