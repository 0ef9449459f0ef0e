/*
 * Plays a looping frame animation built from a designer page's images instead of adding them as
 * components. Each image contributes its first graphic as a frame and widens the page bounds, and
 * sizeToContent then shifts the frames to page-relative positions. While visible, the page is
 * registered with the shared MenuAnimator. Its animate calls move to the next frame every eighth
 * tick and repaint.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerGraphic;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.HStaticIcon;
import com.evvotia.ihtg.ui.MenuAnimator;
import com.evvotia.ihtg.ui.Page;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

public class LoadAnimation extends Page {
		
	private static final long serialVersionUID = 1L;
	
	private int delayCount, frameDirection = 1, framePosition;
	private boolean frameReverse = false;
	
	private ArrayList frameList = new ArrayList();

	public LoadAnimation() throws IHTGException {
		super("Load");
		// Calls the superclass directly so the hidden page is not registered with the animator.
		super.setVisible(false);
	}
	
	protected HStaticIcon createImage(DesignerImage designerImage) throws IHTGException {
	    Rectangle bounds = designerImage.getBounds();
	    // The first frame sets the bounds, and each later frame extends them to cover its image.
	    setBounds(frameList.size() == 0 ? bounds : bounds.union(getBounds()));
	    DesignerGraphic g = designerImage.graphics[0];
	    g.offset(bounds.x, bounds.y);
	    frameList.add(g);
		return null;
	}
	
	/**
	 * Draws only the current frame, so at least one frame must exist.
	 */
	public void paint(Graphics g) {
        DesignerGraphic dg = (DesignerGraphic)frameList.get(framePosition);
        dg.draw(g, this);
    }
	
    public void setVisible(boolean visible) {
        if(!visible) {
            MenuAnimator.getInstance().removeListener(this);
        } else {
            MenuAnimator.getInstance().addListener(this);
        }
        super.setVisible(visible);
    }
    
    protected void sizeToContent() {
        super.sizeToContent();
        Rectangle r = getBounds();
        // The net shift for each frame is its image position minus the page origin: an image at
        // (100, 50) on a page at (80, 40) ends up shifted by (20, 10).
        for(int i = 0 ; i < frameList.size() ; i++) {
            ((DesignerGraphic)frameList.get(i)).offset(-r.x, -r.y);
        }
    }
	
    public boolean animate() {
        boolean b = super.animate();
    	if(!b) {
            // Steps only when the superclass had nothing to animate, and only once per eight
            // calls. With four frames in reverse mode the positions run 0,1,2,3,2,1,0,1; otherwise
            // they run 0,1,2,3,0.
            if(++delayCount % 8 == 0) {
                delayCount = 0;
                framePosition += frameDirection;
                if(framePosition < 0) {
                    framePosition = 1;
                    frameDirection = 1;
                } else if(framePosition == frameList.size()) {
                    if(frameReverse) {
                        framePosition = frameList.size() - 2;
                        frameDirection = -1;
                    } else {
                        framePosition = 0;
                    }
                }
                // Reports a change so the caller treats this tick as animated.
                b = true;
                repaint();
            }
        }
        return b;
    }
		
}
