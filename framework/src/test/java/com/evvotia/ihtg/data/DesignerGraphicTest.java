/*
 * Splits a 100 by 12 pixel font graphic placed at 10,20 into glyphs of one width and checks where
 * the last glyph lands.
 */
package com.evvotia.ihtg.data;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Bitmap fonts: one row of glyphs split into single graphics. */
public class DesignerGraphicTest {
	@Test
	public void aFontWiderThanItsGlyphsSplitsIntoTheGlyphsAlone() {
		Rectangle bounds = new Rectangle(10, 20, 100, 12);
		DesignerGraphic font = new DesignerGraphic("Font",
				new ImageData(new BufferedImage(100, 12, BufferedImage.TYPE_INT_ARGB), new Rectangle(0, 0, 100, 12)), bounds);
		// 11 glyphs of 100 / 11 = 9 pixels use 99 of the 100 columns; glyph 10 starts 10 * 9 = 90
		// right of x 10, at 100, and is 9 wide.
		DesignerGraphic[] glyphs = font.split(11, 100 / 11, 12);
		assertEquals(11, glyphs.length);
		assertEquals(new Rectangle(10 + 10 * 9, 20, 9, 12), glyphs[10].getBounds());
	}
}
