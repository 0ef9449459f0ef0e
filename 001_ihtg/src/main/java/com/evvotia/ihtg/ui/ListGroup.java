package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;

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
    private int selectedIndex;
    protected int contentLength;

    public ListGroup()
    {
        selectedIndex = 0;
    }

    public ListGroup(String s)
    {
        super(s);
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
        return -(getOrientation()==0? getY(): getX());
    }

    public int getSpacing()
    {
        return spacing;
    }

    public void layoutList()
    {
        if(orientation==0)
        {
            for(int i = 0; i<getComponentCount(); i++)
            {
                Component component = getComponent(i);
                component.setLocation(component.getX(), component.getY()+inset);
            }
        }
        else if(orientation==1)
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

    public void setInset(int i)
    {
        if(inset!=i)
        {
            inset = i;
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
            int right = 0x7fffffff;
            int up = 0;
            int down = 0x7fffffff;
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
                if(isButtonOverlap(2, c, a) && a.getX()<c.getX() && a.getX()>=left)
                {
                    left = a.getX();
                    toleft = a;
                }
                if(isButtonOverlap(3, c, a) && a.getX()>c.getX() && a.getX()<=right)
                {
                    right = a.getX();
                    toright = a;
                }
            }

            ((MenuItem)c).setNavigation((HNavigable)above, (HNavigable)below, (HNavigable)toleft, (HNavigable)toright);
            Log.info((new StringBuffer(String.valueOf(c.getName()))).append(": ").append("(up)").append(above==null?"":above.getName()).append("(down)").append(below==null?"":below.getName()).append("(left)").append(toleft==null?"":toleft.getName()).append("(right)").append(toright==null?"":toright.getName()).toString());
        }

    }

    public void setOrientation(int i)
    {
        if(orientation!=i)
        {
            orientation = i;
            invalidate();
        }
    }

    public void setSpacing(int i)
    {
        if(spacing!=i)
        {
            spacing = i;
            invalidate();
        }
    }

    public void setScrollPosition(int i)
    {
        if(getOrientation()==0)
        {
            setLocation(getX(), -i);
        }
        else
        {
            setLocation(-i, getY());
        }
    }

    public void setNext()
    {
        int i = (selectedIndex + 1) % getComponentCount();
        if(setSelectedIndex(i)) {
            scrollIntoView(i);
        }
    }

    public void setPrevious()
    {
        int i = (selectedIndex>0?selectedIndex:getComponentCount())-1;
        if(setSelectedIndex(i)) {
            scrollIntoView(i);
        }
    }

    public void scrollIntoView(int i)
    {
        scrollIntoView(getComponent(i));
    }
    
    public void scrollIntoView(Component component)
    {
        // no scrolling by default
    }

    public boolean setSelectedIndex(int i)
    {
        if(selectedIndex!=i)
        {
            selectedIndex = i;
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
            if(last.getX()>=first.getX()+first.getWidth())
            {
                setOrientation(1);
                setSpacing(point.x-(first.getX()+first.getWidth()));
            }
            else
            if(last.getY()>=first.getY()+first.getHeight())
            {
                setOrientation(0);
                setSpacing(point.y-(first.getY()+first.getHeight()));
            }
        }
    }
}
