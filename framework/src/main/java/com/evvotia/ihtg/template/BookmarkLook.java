/*
 * Draws a bookmark widget as a border image plus two rows of bitmap digits: the visible's
 * normal-state text at labelRect.y and its action command at contentRect.y. setFont and setBorder
 * each widen thumbRect to enclose the other, and text is centred within thumbRect. Drawing
 * dereferences border, labelRect and contentRect, so all three setters must run first.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.havi.ui.HActionable;
import org.havi.ui.HGraphicLook;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

public class BookmarkLook extends HGraphicLook
{
 	/**
 	 * Ten digit glyphs followed by ':' in the last slot.
 	 */
 	protected static final int FONT_CHARACTERS = 11;
	private DesignerButton		border;
	private DesignerGraphic[]	fontNormal, fontSelected, fontActioned;
	private Rectangle			labelRect, thumbRect;
	private Rectangle			contentRect;

	/**
	 * Gets the font graphics.
	 */
	protected DesignerGraphic[] getFontGraphics(int state)
	{
		DesignerGraphic[] myFont = null;

		// Actioned falls back to the selected font, and any state still null ends at fontNormal.
		switch (state)
		{
		case HState.FOCUSED_STATE:
		case HState.ACTIONED_FOCUSED_STATE:
			myFont = fontSelected;
			break;
	
		case HState.ACTIONED_STATE:
			myFont = fontActioned != null ? fontActioned : fontSelected;
			break;
		}

		if (myFont == null)
		{
			myFont = fontNormal;
		}

		return myFont;
	}
	
	public Dimension getPreferredSize(HVisible visible)
	{
		return new Dimension(thumbRect.width, thumbRect.height);
	}

	public void setBorder(DesignerButton border, Rectangle thumbRect)
	{
		this.border = border;

		if (this.thumbRect != null)
		{
			// Enclose the thumbRect with the border.
			thumbRect = thumbRect.union(this.thumbRect);
		}

		// Uses the enclosing rectangle's origin, e.g. thumb at (100,50) turns a label at (110,60)
		// into (10,10).
		if (labelRect != null)
		{
			// Translate the labelRect linked to previous bounds,
			// with the new thumbRect coordinates.
			labelRect.translate(-thumbRect.x, -thumbRect.y);
		}

		this.thumbRect = thumbRect;

		if (this.contentRect != null)
		{
			// Translate the contentRect linked to previous bounds,
			// with the new thumbRect coordinates.
			contentRect.translate(-thumbRect.x, -thumbRect.y);
		}
	}

	public void setFont(DesignerButton font, Rectangle labelRect)
	{
		this.labelRect = labelRect;

		if (thumbRect != null)
		{
			// Enclose the labelRect with the thumbRect.
			labelRect = labelRect.union(thumbRect);
		}

		this.thumbRect = labelRect;

		// Glyph width uses integer division, e.g. a 140-pixel strip gives 11 glyphs of 12 pixels
		// and leaves 8 unused.
		fontNormal = font.getNormal().split(FONT_CHARACTERS, this.labelRect.width / FONT_CHARACTERS,
																this.labelRect.height);

		if (font.getSelected() != null)
		{
			fontSelected = font.getSelected().split(FONT_CHARACTERS, this.labelRect.width / FONT_CHARACTERS,
																		this.labelRect.height);
		}

		if (font.getActioned() != null)
		{
			fontActioned = font.getActioned().split(FONT_CHARACTERS, this.labelRect.width / FONT_CHARACTERS,
																		this.labelRect.height);
		}

		// Translate the labelRect linked to previous bounds,
		// with the new thumbRect coordinates.
		if (border != null)
		{
			// Only once a border exists is labelRect made relative here; otherwise setBorder does
			// it later.
			this.labelRect.translate(-labelRect.x, -labelRect.y);
		}
	}

	public void setContentRect(Rectangle contentRect)
	{
		this.contentRect = contentRect;
	}

	public void renderBorders(Graphics g, HVisible visible, int state)
	{
		DesignerGraphic bgg = null;

		switch(state)
		{
		case HState.FOCUSED_STATE:
		case HState.ACTIONED_FOCUSED_STATE:
			bgg = border.getSelected();
			break;
	
		case HState.ACTIONED_STATE:
			bgg = border.getActioned();
			break;
		}

		if (bgg == null)
		{
			bgg = border.getNormal();
		}

		if (bgg != null)
		{
			bgg.draw(g, bgg.getX(), bgg.getY(), visible);
		}
	}

	private void renderText(Graphics g, String text, DesignerGraphic[] myFont, int offsetY, HVisible visible)
	{
		byte[] data = text.getBytes();

		// Assumes every glyph shares glyph 0's width, e.g. 8 characters of 12 pixels in a
		// 120-pixel thumb start at x=12.
		int currentX = (thumbRect.width - (data.length * myFont[0].getWidth())) / 2;

		for (int i = 0; i < data.length; i++)
		{
			int index = 0;

			// Text must hold only digits and ':'; any other byte indexes outside the 11 glyphs and
			// throws.
			if (data[i] == (byte)':')
			{
				index = FONT_CHARACTERS - 1;
			}
			else
			{
				// Digits map to the glyphs before ':'.
				index = data[i] - 0x30;
			}

			myFont[index].draw(g, currentX, offsetY, visible);

			currentX += myFont[index].getWidth();
		}
	}

	public void renderVisible(Graphics g, HVisible visible, int state)
	{
		DesignerGraphic[] myFont = getFontGraphics(state);

		if (myFont != null)
		{
			// The second row casts visible to HActionable.
			renderText(g, visible.getTextContent(HVisible.NORMAL_STATE), myFont, labelRect.y, visible);

			renderText(g, ((HActionable)visible).getActionCommand(), myFont, contentRect.y, visible);
		}
	}

	public void showLook(Graphics g, HVisible visible, int state)
	{
		// Fills first so the border and digits paint over it.
		if (visible.getBackgroundMode() == HVisible.BACKGROUND_FILL)
		{
			fillBackground(g, visible, state);
		}

		renderBorders(g, visible , state);
	
		renderVisible(g, visible , state);
	}
}
