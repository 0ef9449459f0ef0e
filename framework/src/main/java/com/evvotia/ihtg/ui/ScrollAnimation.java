package com.evvotia.ihtg.ui;

import java.awt.Component;
import java.awt.Point;

public class ScrollAnimation extends Animation {
    // starting position
    private Point startPos;
    // ending position
    private Point endPos;

    public ScrollAnimation(Component target, Point endPos, double duration) {
        super(target, duration);
        // The start is read once here, so step 0 maps to the target's position at construction and
        // step 1 maps to endPos.
        startPos=target.getLocation();
        this.endPos=endPos;
    }

    /**
     * Animate the target's position.
     */
    boolean animate(double step) {
        // Each offset is truncated toward zero: start x 100, end x 40, step 0.5 gives 100 +
        // (int)(-30.0) = 70.
        int newX=startPos.x+(int)((endPos.x-startPos.x)*step);
        int newY=startPos.y+(int)((endPos.y-startPos.y)*step);
        return setPos(newX, newY);
    }

    /**
     * Change details as defined by the animation subclass. Change position (x,y) to specified value
     * @param x value representing x coordinate
     * @param y value representing y coordinate
     */
    protected boolean setPos(int x, int y) {
        getTarget().setLocation(x, y);
        return true;
    }
}
