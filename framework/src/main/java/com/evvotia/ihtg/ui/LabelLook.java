/*
 * Draws a numeric chapter label from a bitmap font of 11 glyphs cut from a designer image, then
 * paints decoration images on top in the image that matches the widget's state. setItem must run
 * before any rendering. It splits the button named "Label" into glyph sets for normal, selected
 * and actioned, and keeps every other button as a decorator. It also records the item bounds that
 * serve as the preferred size. showLook fills the background, then draws the text, then the
 * decorators.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;
import com.evvotia.ihtg.data.DesignerListItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.havi.ui.HGraphicLook;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

public class LabelLook extends HGraphicLook {
    
    /**
     * DesignerButton entries, drawn after the text in insertion order.
     */
    private ArrayList decorators;
    
    private DesignerGraphic fontNormal[];
    
    private DesignerGraphic fontSelected[];
    
    private DesignerGraphic fontActioned[];
    
    /**
     * Bounds of the label image; the text is centred horizontally in it and drawn at its top edge.
     */
    private Rectangle labelRect;
    
    private Rectangle chapterRect;

    public LabelLook() {
        decorators = new ArrayList(4);
    }

    private void addDecorator(DesignerButton btn){
        decorators.add(btn);
    }

    /**
     * Falls back from the actioned image to the selected one, then to the normal one.
     */
    protected DesignerGraphic getActionedGraphic(DesignerButton btn){
        if(btn.getActioned()!=null)
            return btn.getActioned();
        else
            return getSelectedGraphic(btn);
    }

    protected DesignerGraphic getSelectedGraphic(DesignerButton btn){
        if(btn.getSelected()!=null)
            return btn.getSelected();
        else
            return btn.getNormal();
    }

    public Dimension getPreferredSize(HVisible hvisible){
        return new Dimension(chapterRect.width, chapterRect.height);
    }
    
    /**
     * The Label button must have a normal image; its width divided by 11 is the glyph width, so
     * 220 pixels gives 20-pixel glyphs. Selected and actioned glyph sets stay null when those
     * images are absent.
     */
    private void setFont(DesignerButton btn){
        DesignerGraphic image = btn.getNormal();
        labelRect = image.getBounds();
        fontNormal = image.split(11, labelRect.width/11, labelRect.height);
        
        if((image = btn.getSelected())!=null)
            fontSelected = image.split(11, labelRect.width/11, labelRect.height);
        if((image = btn.getActioned())!=null)
            fontActioned = image.split(11, labelRect.width/11, labelRect.height);
    }
    
    public void setItem(DesignerListItem item){
        for(DesignerButton btn : (ArrayList<DesignerButton>) item.buttons){
            if("Label".equalsIgnoreCase(btn.getName()))
                setFont(btn);
            else
                addDecorator(btn);
        }
        chapterRect = item.getBounds();
    }
    
    public void renderBorders(Graphics g, HVisible hvisible, int state){
        for(Object obj: decorators){
            renderDecorator(g, (DesignerButton) obj, hvisible, state);
        }
    }

    public void renderDecorator(Graphics g, DesignerButton btn, HVisible hvisible, int state){
        DesignerGraphic image = null;
        switch (state) {
        case HState.FOCUSED_STATE:
        case HState.ACTIONED_FOCUSED_STATE:
            image = getSelectedGraphic(btn);
            break;
        case HState.ACTIONED_STATE:
            image = getActionedGraphic(btn);
            break;
        default:
            image = btn.getNormal();
            break;
        }
        if(image!=null)
            image.draw(g, hvisible);
    }

    public void renderVisible(Graphics g, HVisible hvisible, int state){
        DesignerGraphic [] font = null;
        switch (state) {
        case HState.FOCUSED_STATE:
        case HState.ACTIONED_FOCUSED_STATE:
            font = fontSelected;
            break;
        case HState.ACTIONED_STATE:
            // Actioned text uses actioned glyphs, else selected ones, and drops to fontNormal
            // below if both are missing.
            font = (fontActioned==null?fontSelected:fontActioned);
            break;
        default:
            break;
        }
        if(font == null )
            font = fontNormal;
        if(font != null ){
            // The text always comes from the normal-state text content, whatever state is being
            // drawn; getBytes uses the platform default charset.
            byte []chapterName = hvisible.getTextContent(HState.NORMAL_STATE).getBytes();
            // Centring: five characters of 20-pixel glyphs in a 220-pixel label at x 0 start at
            // (220 - 100) / 2 = 60.
            int start = labelRect.x + (labelRect.width - chapterName.length * font[0].getWidth()) / 2;
            for(int i=0; i<chapterName.length; ++i){
                // glyphs 0-9 are the digits, glyph 10 is ':'
                int index = (chapterName[i]==0x3a?10:chapterName[i]-0x30);
                font[index].draw(g, start, labelRect.y, hvisible);
                start += font[index].getWidth();
            }
        }
    }

    public void showLook(Graphics g, HVisible hvisible, int state){
        if(hvisible.getBackgroundMode()==HVisible.BACKGROUND_FILL)
            fillBackground(g, hvisible, state);
        renderVisible(g, hvisible, state);
        renderBorders(g, hvisible, state);
    }
}
