/*
 * A page of menu items in one row or column that tracks a selected index and wraps it forwards and
 * backwards. The scroll position is stored as the negated x or y of the group itself.
 * sizeToContent infers orientation and spacing from the first, second and last children.
 * setNavigationTargets links each navigable item to its nearest left and right neighbours, and
 * scrollIntoView is a hook that does nothing here.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;

import java.awt.Component;
import java.awt.Point;

import org.havi.ui.HNavigable;

public class ListGroup extends Page
{
    private static final long serialVersionUID = 1L;
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    private int orientation;
    private int inset;
    private int spacing;
    /**
     * Index into the child components; it starts at 0, and requestFocus resets a negative value to
     * 0.
     */
    private int selectedIndex;
    protected int contentLength;

    public ListGroup()
    {
        selectedIndex = 0;
    }

    public ListGroup(String name)
    {
        super(name);
        selectedIndex = 0;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public Component getSelectedItem()
    {
        if(selectedIndex>=0)
        {
            return getComponent(selectedIndex);
        }
        else
        {
            return null;
        }
    }

    public int getInset()
    {
        return inset;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public int getScrollPosition()
    {
        // Scrolling moves the group itself: after setScrollPosition(40) on a vertical list, the
        // group's y is -40 and this returns 40.
        return -(getOrientation()==VERTICAL? getY(): getX());
    }

    public int getSpacing()
    {
        return spacing;
    }

    /**
     * Each call adds inset to every child's position again, so the offsets build up over repeated
     * calls; an orientation other than the two constants leaves the children unmoved.
     */
    public void layoutList()
    {
        if(orientation==VERTICAL)
        {
            for(int i = 0; i<getComponentCount(); i++)
            {
                Component component = getComponent(i);
                component.setLocation(component.getX(), component.getY()+inset);
            }
        }
        else if(orientation==HORIZONTAL)
        {
            for(int j = 0; j<getComponentCount(); j++)
            {
                Component component = getComponent(j);
                component.setLocation(component.getX()+inset, component.getY());
            }
        }
    }

    public void requestFocus()
    {
        if(selectedIndex<0)
        {
            selectedIndex = 0;
        }
        getComponent(selectedIndex).requestFocus();
    }

    public void setInset(int inset)
    {
        if(this.inset!=inset)
        {
            this.inset = inset;
            // The setters invalidate only when the value really changes, so an equal value does
            // not mark the container invalid.
            invalidate();
        }
    }

    protected void setNavigationTargets()
    {
        for(int i = 0; i<getComponentCount(); i++)
        {
            if(!(getComponent(i) instanceof HNavigable))
            {
                continue;
            }
            Component c = getComponent(i);
            int left = 0;
            int right = Integer.MAX_VALUE;
            int up = 0;
            int down = Integer.MAX_VALUE;
            // Up and down targets are never assigned in this loop, so they reach setNavigation as
            // null; each navigable child must also be a MenuItem for the cast below.
            Component above = null;
            Component below = null;
            Component toright = null;
            Component toleft = null;
            for(int j = 0; j<getComponentCount(); j++)
            {
                if(j==i || !(getComponent(j) instanceof HNavigable))
                {
                    continue;
                }
                Component a = getComponent(j);
                // Keeps the largest x still left of c among overlapping items, that is, the
                // nearest left neighbour; because of >=, a tie goes to the later child.
                if(isButtonOverlap(Constant.LEFT, c, a) && a.getX()<c.getX() && a.getX()>=left)
                {
                    left = a.getX();
                    toleft = a;
                }
                // In the same way, keeps the smallest x right of c, and a tie goes to the later
                // child.
                if(isButtonOverlap(Constant.RIGHT, c, a) && a.getX()>c.getX() && a.getX()<=right)
                {
                    right = a.getX();
                    toright = a;
                }
            }

            ((MenuItem)c).setNavigation((HNavigable)above, (HNavigable)below, (HNavigable)toleft, (HNavigable)toright);
            Log.info(c.getName() + ": (up)" + (above==null?"":above.getName()) + "(down)" + (below==null?"":below.getName()) + "(left)" + (toleft==null?"":toleft.getName()) + "(right)" + (toright==null?"":toright.getName()));
        }

    }

    public void setOrientation(int orientation)
    {
        if(this.orientation!=orientation)
        {
            this.orientation = orientation;
            invalidate();
        }
    }

    public void setSpacing(int spacing)
    {
        if(this.spacing!=spacing)
        {
            this.spacing = spacing;
            invalidate();
        }
    }

    public void setScrollPosition(int scrollPosition)
    {
        if(getOrientation()==VERTICAL)
        {
            setLocation(getX(), -scrollPosition);
        }
        else
        {
            setLocation(-scrollPosition, getY());
        }
    }

    public void setNext()
    {
        // Wraps forward, so with 4 items and index 3 the next is 0; at least one child is needed,
        // since a modulo by zero throws ArithmeticException. Scrolling happens only when the index
        // changed, so a one-item list never scrolls.
        int i = (selectedIndex + 1) % getComponentCount();
        if(setSelectedIndex(i)) {
            scrollIntoView(i);
        }
    }

    public void setPrevious()
    {
        // Wraps backward, so from index 0 with 4 items it goes to 3.
        int i = (selectedIndex>0?selectedIndex:getComponentCount())-1;
        if(setSelectedIndex(i)) {
            scrollIntoView(i);
        }
    }

    public void scrollIntoView(int index)
    {
        scrollIntoView(getComponent(index));
    }
    
    public void scrollIntoView(Component component)
    {
        // no scrolling by default
    }

    public boolean setSelectedIndex(int index)
    {
        if(selectedIndex!=index)
        {
            // Only stores the index, with no bounds check and no focus change; true means the
            // index differed.
            selectedIndex = index;
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean setSelectedItem(Component component)
    {
        return setSelectedIndex(indexOf(component));
    }

    protected void sizeToContent()
    {
        super.sizeToContent();
        if(getComponentCount()>1)
        {
            Component first = getComponent(0);
            Component second = getComponent(1);
            Component last = getComponent(getComponentCount()-1);
            Point point = second.getLocation();
            // A last child starting at or beyond the first child's right edge makes the list
            // horizontal, and spacing is the gap after the first child: first at x 10 with width
            // 100 and second at x 120 give spacing 10. Failing that, the same test is made by y
            // and height, and if neither holds nothing changes.
            if(last.getX()>=first.getX()+first.getWidth())
            {
                setOrientation(HORIZONTAL);
                setSpacing(point.x-(first.getX()+first.getWidth()));
            }
            else
            if(last.getY()>=first.getY()+first.getHeight())
            {
                setOrientation(VERTICAL);
                setSpacing(point.y-(first.getY()+first.getHeight()));
            }
        }
    }
}
