/*
 * Draws a chapter list cell: a state-dependent image scaled into imageRect, then a border graphic
 * with the chapter number drawn in digit glyphs centred in labelRect. setBorder and setFont merge
 * their bounds into chapterRect, the cell's rectangle, and make imageRect and labelRect offsets
 * from it. setScene applies both from a list item and then takes the item's bounds as chapterRect.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;
import com.evvotia.ihtg.data.DesignerListItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.havi.ui.HGraphicButton;
import org.havi.ui.HGraphicLook;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

public class ChapterLook extends HGraphicLook 
{
	private DesignerButton		border;
	private DesignerGraphic[]	fontNormal,
								fontSelected,
								fontActioned;
	private Rectangle			labelRect,
								chapterRect,	// position of chapter in list
								imageRect;		// relative to chapterRect

	// for use in subclass overrides
	protected DesignerGraphic getActionedGraphic(DesignerButton b) 
	{
		// The actioned graphic falls back to the selected one; subclasses can override either
		// choice.
		DesignerGraphic g= b.getActioned();
		if (g == null)
			g= getSelectedGraphic(b);

		return g;
	}

	protected DesignerGraphic getSelectedGraphic(DesignerButton b) 
	{
		return b.getSelected();
	}

	@Override
	public Dimension getPreferredSize(HVisible c) 
	{
		return new Dimension(chapterRect.width, chapterRect.height);
	}
	
	public void setBorder(DesignerButton button, Rectangle rect) 
	{
		this.border=	button;

		imageRect=	new Rectangle(rect);
		// Grows chapterRect to cover both border and label. A label set earlier held absolute
		// coordinates and becomes relative here.
		if (chapterRect != null) rect=	rect.union(chapterRect);
		if (labelRect != null)
			labelRect.translate(-rect.x, -rect.y);
		
		chapterRect=	rect;
		
		// set image rect relative to chapterRect
		imageRect.translate(-chapterRect.x, -chapterRect.y);
	}
	
	public void setFont(DesignerButton font, Rectangle rect) 
	{
		// Cuts ten equal digit glyphs, e.g. a 200-wide strip gives glyphs 20 wide.
		fontNormal=		font.getNormal().split(10, rect.width / 10, rect.height);
		if (font.getSelected() != null)
			fontSelected=	font.getSelected().split(10, rect.width / 10, rect.height);
		if (font.getActioned() != null)
			fontActioned=	font.getActioned().split(10, rect.width / 10, rect.height);

		// The label occupies the middle fifth: x 100 and width 200 become x 180 and width 40.
		rect.width/=		5;	// use the middle one of five character spaces
		rect.x+=			2 * rect.width;
		labelRect=			rect;

		if (chapterRect != null) rect=	rect.union(chapterRect);
		chapterRect=		rect;

		// The label is made relative only when the border has already fixed an origin; otherwise
		// setBorder does it later.
		if (border != null)
			labelRect.translate(-chapterRect.x, -chapterRect.y);
	}

	public void setImageRect(Rectangle rect)
	{
		this.imageRect=		rect;
	}

	public void setScene(DesignerListItem listItem)
	{
		for (DesignerButton button : (ArrayList<DesignerButton>) listItem.buttons)
		{
			if ("Label".equalsIgnoreCase(button.getName()))
				setFont(button, new Rectangle(button.getBounds()));
			else if ("Scene".equalsIgnoreCase(button.getName()))
				setBorder(button, button.getBounds());
		}

		// The item's own bounds replace the union built by the calls above, so the preferred size
		// follows the list item.
		chapterRect=	listItem.getBounds();
	}

	public void renderBorders(Graphics g, HVisible c, int state) 
	{
		DesignerGraphic[] font=			null;
		DesignerGraphic background;
		
		switch (state) 
		{
			case HState.FOCUSED_STATE:
				font=					fontSelected;
				background=				getSelectedGraphic(border);
				break;
			case HState.ACTIONED_STATE:
			case HState.ACTIONED_FOCUSED_STATE:
				font=					(fontActioned == null) ? fontSelected : fontActioned;
				background=				getActionedGraphic(border);
				break;
			default:
				background=				border.getNormal();
				break;
		}

		// draw background first then overlay chapter number
		if (background != null)
			background.draw(g, background.getX(), background.getY(), c);
		
		if (font==null)
			font= fontNormal;
		if (font != null) {
			String t=		((HGraphicButton) c).getActionCommand();
			byte[] b=		t.getBytes();
			// Centres the number using the first glyph's width: a 40-wide label, glyphs 12 wide
			// and "12" give an offset of (40 - 24) / 2 = 8.
			int dx=			labelRect.x + ((labelRect.width - b.length * font[0].getWidth()) / 2);
	
			for (int j=0; j < b.length; j++) {
				int index=	(b[j] - '0');
				font[index].draw(g, dx, labelRect.y, c);	
				dx+=		font[index].getWidth();
			}
		}
	}

	public void renderVisible(Graphics g, HVisible c, int state) 
	{
		DesignerGraphic image=	null;
		
		switch (state) 
		{
			case HState.FOCUSED_STATE:
			case HState.ACTIONED_FOCUSED_STATE:
				// Unlike the border, the actioned-focused state shows the focused content here.
				image=			(DesignerGraphic) c.getContent(HState.FOCUSED_STATE);
				break;
				
			case HState.ACTIONED_STATE:
				image=			(DesignerGraphic) c.getContent(HState.ACTIONED_STATE);
				if (image == null)
					image=		(DesignerGraphic) c.getContent(HState.FOCUSED_STATE);
				break;
				
			default:
				image=					(DesignerGraphic) c.getContent(HState.NORMAL_STATE);
				break;
		}
		if (image != null)
			image.draw(g, imageRect.x, imageRect.y, imageRect.width, imageRect.height, c);
	}

	public void showLook(Graphics g, HVisible c, int state) 
	{
		if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) 
			fillBackground(g, c, state);

		renderVisible(g, c, state);
		// Borders are drawn second so the frame and number overlay the image.
		renderBorders(g, c, state);
	}
}
