/*
 * Draws a timecode string such as "00:00:00" using one strip image cut into eleven equal glyphs:
 * the digits 0 to 9 in that order, then a colon at index 10. Callers first call a setFont overload
 * to split the strip for one or more button states and record the glyph size. getPreferredSize and
 * rendering both use that size, so setFont must run before either. On each paint, showLook
 * optionally fills the background, getFontGraphics chooses the glyph set for the state, and
 * renderText draws the content centred across the component.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;
import com.evvotia.ihtg.data.DesignerImage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.havi.ui.HGraphicLook;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

/**
 * A look and feel class that render a static image stripped to individiual gaphics
 * for each digit and a colon.
 *
 */
public class TimecodeLook extends HGraphicLook
{
    /**
     * Glyph count in the strip: ten digits plus one colon.
     */
    protected static final int FONT_CHARACTERS = 11;

    /**
     * Glyph arrays per look state, each of FONT_CHARACTERS entries; the selected and actioned
     * arrays stay null unless the button has those images.
     */
    private DesignerGraphic[] fontNormal;
    private DesignerGraphic[] fontSelected;
    private DesignerGraphic[] fontActioned;
    /**
     * Size of one glyph, taken from the first normal glyph; it is null until setFont runs.
     */
    private Dimension         fontSize;

    /**
     * Focused and actioned-focused use the selected glyphs; actioned uses the actioned glyphs, or
     * the selected ones when there are none; normal and any other state fall through to the normal
     * glyphs, which also replace a null selected set.
     */
    protected DesignerGraphic[] getFontGraphics(int state)
    {
        DesignerGraphic[] graphics = null;

        switch ( state )
        {
        case HState.FOCUSED_STATE:
        case HState.ACTIONED_FOCUSED_STATE:
            graphics = fontSelected;
            break;
        case HState.ACTIONED_STATE:
            graphics = fontActioned == null ? fontSelected : fontActioned;
            break;
        case HState.NORMAL_STATE:
            break;           // see default condition below
        }

        if ( graphics == null )
            graphics = fontNormal;

        return graphics;
    }

    /**
     * Room for eight glyphs, the length of "hh:mm:ss"; for example, 20-pixel glyphs give a width
     * of 160.
     */
    public Dimension getPreferredSize(HVisible c)
    {
        return new Dimension(fontSize.width * 8, fontSize.height);
    }

    /**
     * Each state strip is cut into FONT_CHARACTERS slices of bounds.width / 11 pixels (integer
     * division), so a 220-pixel strip gives 20-pixel glyphs.
     */
    public void setFont(DesignerButton button, Rectangle bounds)
    {
        fontNormal = button.getNormal(). //
                        split(FONT_CHARACTERS, bounds.width / FONT_CHARACTERS, bounds.height);
        fontSize   = new Dimension(fontNormal[0].getWidth(), fontNormal[0].getHeight()); 

        if ( button.getSelected() != null )
            fontSelected = button.getSelected(). //
                                split(FONT_CHARACTERS, bounds.width / FONT_CHARACTERS, bounds.height);
        if ( button.getActioned() != null )        
            fontActioned = button.getActioned(). //
                                split(FONT_CHARACTERS, bounds.width / FONT_CHARACTERS, bounds.height);
    }

    /**
     * Only the first graphic of the image is split, so this overload sets just the normal glyphs.
     */
    public void setFont(DesignerImage image, Rectangle bounds)
    {
        fontNormal = image.graphics[0]. //
                        split(FONT_CHARACTERS, bounds.width / FONT_CHARACTERS, bounds.height);
        fontSize   = new Dimension(fontNormal[0].getWidth(), fontNormal[0].getHeight()); 
    }

    public void renderBorders(Graphics g, HVisible source, int state)
    {
        // no borders on font based text
    }

    /**
     * Digit characters map to glyph index char - '0', and ':' maps to 10. The start x centres the
     * whole string: a 200-pixel component with eight 20-pixel glyphs starts at (200 - 160) / 2 =
     * 20, and each glyph then advances x by its own width.
     */
    private void renderText(Graphics g, String text, DesignerGraphic[] fontGraphics, int y, HVisible source)
    {
        byte[] buffer = text.getBytes();
        int    x      = (source.getWidth() - buffer.length * fontSize.width) / 2;

        for ( int i = 0; i < buffer.length; i++ )
        {
            int index = buffer[i] == ':' ? 10 : buffer[i] - '0';
            fontGraphics[index].draw(g, x, y, source);
            x += fontGraphics[index].getWidth();
        }
    }

    /**
     * The text is always read from the normal-state content, and only the glyph set changes with
     * the state.
     */
    public void renderVisible(Graphics g, HVisible source, int state)
    {
        DesignerGraphic[] fontGraphics = getFontGraphics(state);

        if ( fontGraphics != null )
        {
            String text = (String) source.getContent(HState.NORMAL_STATE);

            if ( text != null )
                renderText(g, text, fontGraphics, 0, source);
        }
    }

    /**
     * Exceptions thrown while painting are logged here rather than passed to the caller.
     */
    public void showLook(Graphics g, HVisible source, int state)
    {
        try
        {
            if ( source.getBackgroundMode() == HVisible.BACKGROUND_FILL )
                fillBackground(g, source, state);

            renderVisible(g, source, state);
        }
        catch ( Exception e )
        {
            Log.error(e.getMessage(), e);
        }
    }
}
