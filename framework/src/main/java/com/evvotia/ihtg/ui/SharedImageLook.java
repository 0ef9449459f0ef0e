package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.data.DesignerGraphic;

import java.awt.Graphics;

import org.havi.ui.HGraphicLook;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HState;
import org.havi.ui.HStaticIcon;
import org.havi.ui.HVisible;

/**
 * Display images from different menu/list item buttons using a single look
 *
 */
public class SharedImageLook extends HGraphicLook {
    private static SharedImageLook Instance;

    /**
     * Every icon shares one instance, so this look keeps no per-button state and draws from each
     * icon's own content.
     */
    public static void setLook(HStaticIcon icon) {
        if (Instance==null) {
            Instance=new SharedImageLook();
        }
        try {
            // A rejected look is ignored and the icon keeps its current look.
            icon.setLook(Instance);
        } catch (HInvalidLookException e) {
            // ignored
        }
    }

    /*
     * Returns the graphic for the given state. The actioned menu item is always drawn with its actioned graphic.
     * Missing actioned graphics fall back to the focused one, and any missing graphic falls back to the normal one.
     */
    protected DesignerGraphic getGraphic(HVisible c, int st) {
        if (c==Menu.getActioned()) {
            // state used for the actioned menu item
            st=136;
        }
        DesignerGraphic content=null;
        // Any state not listed, such as disabled, uses the normal graphic.
        switch (st) {
        case HState.FOCUSED_STATE:
            content=(DesignerGraphic)c.getContent(HState.FOCUSED_STATE);
            break;
        case HState.ACTIONED_STATE:
        case HState.ACTIONED_FOCUSED_STATE:
        case 136:
            content=(DesignerGraphic)c.getContent(HState.ACTIONED_STATE);
            if (content==null) {
                content=(DesignerGraphic)c.getContent(HState.FOCUSED_STATE);
            }
            break;
        default:
            content=(DesignerGraphic)c.getContent(HState.NORMAL_STATE);
            break;
        }
        if (content==null) {
            // for thumbnails
            content=(DesignerGraphic)c.getContent(HState.NORMAL_STATE);
        }
        return content;
    }

    /** Since border is shared between several buttons, the individuial borders are
     * already part of this look's image
     */
    public void renderBorders(Graphics g, HVisible c, int gcstate) {
    }

    public void renderVisible(Graphics g, HVisible c, int gcstate) {
        // A missing graphic draws nothing.
        DesignerGraphic im=getGraphic(c, gcstate);
        if (im!=null) {
            im.draw(g, c);
        }
    }

    public void showLook(Graphics g, HVisible owner, int gcstate) {
        // The background is filled first so the image draws over it.
        if (owner.getBackgroundMode()==HVisible.BACKGROUND_FILL) {
            fillBackground(g, owner, gcstate);
        }
        renderVisible(g, owner, gcstate);
        if (owner.getBordersEnabled()) {
            renderBorders(g, owner, gcstate);
        }
    }
}
