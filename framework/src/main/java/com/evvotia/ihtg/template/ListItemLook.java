/*
 * Draws list items from DesignerListItem content stored on the visible, choosing for each designer
 * button which graphic to show from the visible's state. A single lazily created instance is
 * shared by every component passed to setLook. showLook fills the background when asked, then
 * renderVisible picks the content, walks its buttons and draws each one's chosen graphic; borders
 * are never drawn.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.ui.Menu;

import java.awt.Graphics;
import java.util.ListIterator;

import org.havi.ui.HGraphicLook;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HStaticIcon;
import org.havi.ui.HVisible;

/**
 * Shared look that draws the button graphics of a DesignerListItem
 * according to the state of the visible.
 */
public class ListItemLook extends HGraphicLook {
    
    private static ListItemLook Instance;
    
    public static void setLook(HStaticIcon comp) {
        if (Instance == null) {
            Instance = new ListItemLook();
        }
        try {
            // A rejected look is logged rather than thrown to the caller.
            comp.setLook(Instance);
        } catch (HInvalidLookException he) {
            Log.error(he.getMessage(), he);
        }
    }

    /**
     * Uses the actioned-state content only when the actioned bit is set and such content exists;
     * otherwise it uses the normal-state content, which may be null.
     */
    private DesignerListItem getDesignerContent(HVisible v, int state) {
        DesignerListItem normal = (DesignerListItem)v.getContent(HVisible.NORMAL_STATE);
        if((state & HVisible.ACTIONED_STATE_BIT) != 0) {
    		DesignerListItem actioned = (DesignerListItem)v.getContent(HVisible.ACTIONED_STATE);
        	if(actioned != null) {
        		normal = actioned;
        	}
    	}
    	return normal;
	}

    public void renderBorders(Graphics g, HVisible v, int state) {
    }

    public void renderVisible(Graphics g, HVisible v, int state) {
        
    	DesignerListItem normal = getDesignerContent(v, state);
    	
    	if(normal != null) {
    		// Read before state may be replaced, so the on/off choice follows the real actioned
    		// bit.
    		final boolean on = (state & HVisible.ACTIONED_STATE_BIT) != 0;
    		// the menu's actioned item is drawn with its own state value
    		if(v == Menu.getActioned()) {
    			state = 136;
    		}
    		// Buttons are drawn from last to first, so earlier list entries are painted over later
    		// ones.
    		for(ListIterator li = normal.buttons.listIterator(normal.buttons.size()) ; li.hasPrevious() ; ) {
    			DesignerButton db = (DesignerButton)li.previous();
    			DesignerGraphic g2 = null;
    			String name = db.getName();
    			// Buttons named "on" show only while actioned, and buttons named "off" only while
    			// not, compared case-insensitively.
    			if((name.equalsIgnoreCase("on") && !on) || (name.equalsIgnoreCase("off") && on)) {
    				continue;
    			}
	            // Plain items show the actioned graphic both for the actioned state and for the
	            // menu's actioned item.
	            if(!normal.isToggleItem) {
	            	switch(state) {
	                case HVisible.FOCUSED_STATE:
	                case HVisible.ACTIONED_FOCUSED_STATE:
	                    g2 = db.getSelected();
	                    break;
	                case HVisible.ACTIONED_STATE:
	                case 136:
	                    g2 = db.getActioned();
	                    break;
	                default:
	                    g2 = db.getNormal();
	                }
	            } else {
	                // Toggle items show the normal graphic when merely actioned. For the menu's
	                // actioned item they show the actioned graphic, or the selected one if there
	                // is no actioned graphic.
	                switch(state) {
	                case HVisible.FOCUSED_STATE:
	                case HVisible.ACTIONED_FOCUSED_STATE:
	                    g2 = db.getSelected();
	                    break;
	                case HVisible.ACTIONED_STATE:
	                    g2 = db.getNormal();
	                    break;
	                case 136:
	                    g2 = db.getActioned() != null ? db.getActioned() : db.getSelected();
	                    break;
	                default:
	                    g2 = db.getNormal();
	                }
	            }
	            
	            // A missing graphic falls back to the normal one; if that is missing too, the
	            // button is skipped.
	            if(g2 == null) {
	                g2 = db.getNormal();
	            }
	            
	            if(g2 != null) {
	                g2.draw(g, v);
	            }
    		}
    	}
    }

    public void showLook(Graphics g, HVisible comp, int state) {
        try {
		if (comp.getBackgroundMode() == HVisible.BACKGROUND_FILL) {
		    fillBackground(g, comp, state);
		}
		renderVisible(g,comp,state);
		renderBorders(g,comp,state);
        } catch (Exception ex) {
            // Rendering errors are logged instead of propagated.
            Log.error(ex.getMessage(), ex);
        }
    }
}
