/*
 * Draws a scene list-item button in three layers. First comes the owner's content image for its
 * state, scaled into the bounds of the scene's Border button. Next, each non-label scene button is
 * drawn as a decorator. Last comes a number made from digit glyphs cut from the Label button's
 * images and spelled out by the owner's action command. setScene must run before drawing or
 * sizing, since it fills the rectangles and glyph arrays. Each state picks its graphic with
 * fallbacks: actioned falls back to selected or focused, and that falls back to normal.
 */
package com.evvotia.ihtg.ui;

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

public class SceneLook extends HGraphicLook {
    /**
     * Non-label scene buttons, drawn in the order setScene meets them.
     */
    private ArrayList decorators=new ArrayList(4);
    /**
     * Ten glyphs per state, indexed by digit; the selected and actioned arrays stay null when the
     * Label button lacks those images.
     */
    private DesignerGraphic[] fontNormal;
    private DesignerGraphic[] fontSelected;
    private DesignerGraphic[] fontActioned;
    private Rectangle labelRect;
    private Rectangle chapterRect;
    /**
     * Bounds of the first Border button only; renderVisible scales content into it.
     */
    private Rectangle imageRect;

    private void addDecorator(DesignerButton decorator) {
        decorators.add(decorator);
    }

    /**
     * Falls back from actioned to selected, and from selected to normal.
     */
    protected DesignerGraphic getActionedGraphic(DesignerButton button) {
        DesignerGraphic content=null;
        if (button.getActioned()!=null) {
            content=button.getActioned();
        } else {
            content=getSelectedGraphic(button);
        }
        return content;
    }

    protected DesignerGraphic getSelectedGraphic(DesignerButton button) {
        DesignerGraphic content=null;
        if (button.getSelected()!=null) {
            content=button.getSelected();
        } else {
            content=button.getNormal();
        }
        return content;
    }

    /**
     * Taken from the scene bounds, so setScene must be called first.
     */
    public Dimension getPreferredSize(HVisible component) {
        return new Dimension(chapterRect.width, chapterRect.height);
    }

    private void setFont(DesignerButton button) {
        labelRect=button.getNormal().getBounds();
        // Each state image is cut with split(10, width/10, height); a label 200 wide gives glyphs
        // 20 wide.
        fontNormal=(button.getNormal()).split(10, labelRect.width/10, labelRect.height);
        if (button.getSelected()!=null) {
            fontSelected=(button.getSelected()).split(10, labelRect.width/10, labelRect.height);
        }
        if (button.getActioned()!=null) {
            fontActioned=(button.getActioned()).split(10, labelRect.width/10, labelRect.height);
        }
        // The label area becomes the middle fifth: for a width of 200, it is 40 wide and starts 80
        // pixels in.
        labelRect.width=labelRect.width/5;
        labelRect.x+=2*labelRect.width;
    }

    public void setScene(DesignerListItem scene) {
        for (DesignerButton button : (ArrayList<DesignerButton>)scene.buttons) {
            if ("Label".equalsIgnoreCase(button.getName())) {
                // split label image into individual digit glyphs
                setFont(button);
            } else {
                if (imageRect==null && "Border".equalsIgnoreCase(button.getName())) {
                    imageRect=button.getNormal().getBounds();
                }
                addDecorator(button);
            }
        }
        chapterRect=scene.getBounds();
    }

    public void renderBorders(Graphics g, HVisible c, int state) {
        int nn=decorators.size();
        for (int ii=0; ii<nn; ii++) {
            renderDecorator(g, (DesignerButton)decorators.get(ii), c, state);
        }
        // The label is drawn last, so it sits on top of every decorator.
        renderLabel(g, c, state);
    }

    public void renderDecorator(Graphics g, DesignerButton decorator, HVisible owner, int state) {
        DesignerGraphic image=null;
        switch (state) {
        // Focused and actioned-focused use the selected image, actioned uses the actioned image,
        // and every other state uses normal; a null image draws nothing.
        case HState.FOCUSED_STATE:
            // fall through
        case HState.ACTIONED_FOCUSED_STATE:
            image=getSelectedGraphic(decorator);
            break;
        case HState.ACTIONED_STATE:
            image=getActionedGraphic(decorator);
            break;
        default:
            image=decorator.getNormal();
            break;
        }
        if (image!=null) {
            image.draw(g, owner);
        }
    }
    /** render label on the screen */
    private void renderLabel(Graphics g, HVisible owner, int state) {
        DesignerGraphic[] font=null;
        switch (state) {
        case HState.FOCUSED_STATE:
            // fall through
        case HState.ACTIONED_FOCUSED_STATE:
            font=fontSelected;
            break;
        case HState.ACTIONED_STATE:
            // Actioned falls back to the selected glyphs, and any state still without glyphs uses
            // the normal ones.
            font=fontActioned;
            if (font==null) {
                font=fontSelected;
            }
            break;
        }
        if (font==null) {
            font=fontNormal;
        }
        if (font!=null) {
            // The action command must hold only the digits 0 to 9, since each byte minus '0'
            // indexes the ten glyphs. Centring uses the width of glyph 0: two glyphs 20 wide in a
            // 40-wide area start at labelRect.x, and "12" draws glyph 1 and then glyph 2.
            byte[] label=((HGraphicButton)owner).getActionCommand().getBytes();
            int xx=labelRect.x+(labelRect.width-label.length*font[0].getWidth())/2;
            for (int ii=0; ii<label.length; ii++) {
                int index=label[ii]-'0';
                font[index].draw(g, xx, labelRect.y, owner);
                xx+=font[index].getWidth();
            }
        }
    }

    public void renderVisible(Graphics g, HVisible owner, int state) {
        DesignerGraphic imageVisible=null;
        switch (state) {
        case HState.FOCUSED_STATE:
            // fall through
        case HState.ACTIONED_FOCUSED_STATE:
            // Content falls back from actioned to focused, and then to normal for any state still
            // without one.
            imageVisible=(DesignerGraphic)owner.getContent(HState.FOCUSED_STATE);
            break;
        case HState.ACTIONED_STATE:
            imageVisible=(DesignerGraphic)owner.getContent(HState.ACTIONED_STATE);
            if (imageVisible==null) {
                imageVisible=(DesignerGraphic)owner.getContent(HState.FOCUSED_STATE);
            }
            break;
        }
        if (imageVisible==null) {
            imageVisible=(DesignerGraphic)owner.getContent(HState.NORMAL_STATE);
        }
        if (imageVisible!=null) {
            // Needs imageRect, which exists only if the scene had a Border button.
            imageVisible.draw(g, imageRect.x, imageRect.y, imageRect.width, imageRect.height, owner);
        }
    }

    /*
     * Renders this look to the given Graphics object. If the owner's background mode is HVisible.BACKGROUND_FILL then the
     * background is filled with the owner's background color. Then the content, the decorators and the label are rendered.
     */
    public void showLook(Graphics g, HVisible owner, int state) {
        if (owner.getBackgroundMode()==HVisible.BACKGROUND_FILL) {
            fillBackground(g, owner, state);
        }
        renderVisible(g, owner, state);
        renderBorders(g, owner, state);
    }
}
