/*
 * Links keyboard focus among the navigable children of a page section. setNavigationTargets chains
 * each column vertically with wraparound and joins neighbouring columns sideways. setMove connects
 * the section to one outside button on whichever side that button lies.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.havi.ui.HNavigable;

/**
 * Section is a logical unit representing a group of interdependent GraphicButtons
 */
public class Section extends Page {
    private static final long serialVersionUID = 1L;

    public Section(String name) {
        super(name);
    }

    /**
     * Nothing is linked when no child is navigable, and an error is logged when the button
     * overlaps the section on both axes. For a section spanning y 100 to 300 and a button at y
     * 350, the key is DOWN. The button's UP target is the first navigable child, and every child
     * without a DOWN target gets the button.
     */
    public void setMove(GraphicButton button) {
        //find the first HNavigable in columns
        HNavigable column=null;
        for (int ii=0; ii<getComponentCount(); ++ii) {
            Component comp=getComponent(ii);
            if (comp instanceof HNavigable) {
                column=(HNavigable)comp;
                break;
            }
        }
        if (column!=null) {
            int key=0;
            if (getY()+getHeight()<button.getY()) {
                key=KeyEvent.VK_DOWN;
                button.setMove(KeyEvent.VK_UP, column);
            } else if (getY()>button.getY()+button.getHeight()) {
                key=KeyEvent.VK_UP;
                button.setMove(KeyEvent.VK_DOWN, column);
            } else if (getX()>button.getX()+button.getWidth()) {
                key=KeyEvent.VK_LEFT;
                button.setMove(KeyEvent.VK_RIGHT, column);
            } else if (getX()+getWidth()<button.getX()) {
                key=KeyEvent.VK_RIGHT;
                button.setMove(KeyEvent.VK_LEFT, column);
            } else {
                Log.error("Invalid layout for page "+getName());
                return;
            }
            for (int ii=0; ii<getComponentCount(); ++ii) {
                Component comp=getComponent(ii);
                if (comp instanceof HNavigable) {
                    HNavigable item=(HNavigable)comp;
                    if (item.getMove(key)==null) {
                        item.setMove(key, button);
                    }
                }
            }
        }
    }

    /**
     * Set up the navigation pattern between page columns or rows
     *
     */
    protected void setNavigationTargets() {
        // HAVi's setFocusTraversal takes up, down, left and right, so here the previous item is
        // the up target, the existing down move is kept, and up and down name the left and right
        // targets. A neighbour column with fewer rows is clamped to its last item, so row 4 beside
        // a 3-item column maps to index 2. Starting top at the last item wraps the chain: for A,
        // B, C, A's up is C and C's down is A.
        ArrayList columns=getNavigationByColumn();
        if (columns.size()>0) {
            ArrayList prevColumn=null;
            for (int ii=0; ii<columns.size(); ++ii) {
                ArrayList column=(ArrayList)columns.get(ii);
                ArrayList nextColumn=ii+1<columns.size() ? (ArrayList)columns.get(ii+1) : null;
                HNavigable top=(HNavigable)column.get(column.size()-1);
                for (int kk=0; kk<column.size(); ++kk) {
                    HNavigable left=(HNavigable)column.get(kk);
                    //find left and right items
                    HNavigable up=(prevColumn==null) ? null : (HNavigable)prevColumn.get(Math.min(prevColumn.size()-1, kk));
                    HNavigable down=(nextColumn==null) ? null : (HNavigable)nextColumn.get(Math.min(nextColumn.size()-1, kk));
                    left.setFocusTraversal(top, left.getMove(KeyEvent.VK_DOWN), up, down);
                    if (top!=left) {
                        top.setMove(KeyEvent.VK_DOWN, left);
                    }
                    top=left;
                }
                prevColumn=column;
            }
        }
    }
}
