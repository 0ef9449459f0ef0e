/*
 * Builds toggle-button menu items from designer button, list-item and toggle-button data, and
 * gives each item its own arrow-key neighbours and an optional submenu. setMenuItems stores the
 * submenu and picks the arrow key that opens it from where the submenu sits relative to the item.
 * showMenu resets the item's switchable state and passes the show or hide request on to that
 * submenu. getMenu climbs the container tree to find the menu that holds the item.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.data.DesignerToggleButton;

import java.awt.Container;
import java.awt.event.KeyEvent;

import org.havi.ui.HNavigable;
import org.havi.ui.HState;

public class MenuItem extends HToggleButton
{
    private static final long serialVersionUID = 1L;

    /**
     * Create a menu item from a standard a button
     */
    public static MenuItem fromButton( DesignerButton button )
    {
        // Borders are turned off and the item takes the designer button's name and bounds; the
        // designer's normal, selected and actioned content become the item's normal, focused and
        // actioned state content.
        MenuItem item = new MenuItem();
        item.setName( button.getName() );
        item.setBordersEnabled( false );
        item.setBounds( button.getBounds() );
        item.setContent( button.getNormal(), HState.NORMAL_STATE );
        item.setContent( button.getSelected(), HState.FOCUSED_STATE );
        item.setContent( button.getActioned(), HState.ACTIONED_STATE );    
        return item;
    }

    /**
     * Create a menu item from a list item
     */
    public static MenuItem fromListItem( DesignerListItem clone )
    {
        // Only name, bounds and borders are copied; no state content is set here.
        MenuItem item = new MenuItem();
        item.setName( clone.getName() );
        item.setBordersEnabled( false );
        item.setBounds( clone.getBounds() );
        return item;
    }

    /**
     * Create a menu item from a toggle button
     */
    public static MenuItem fromToggleButton( DesignerToggleButton button )
    {
        MenuItem item = new MenuItem();
        item.setName( button.getName() );
        item.setBordersEnabled( false );
        item.setBounds( button.getBounds() );
        // The stored toggle state for this name decides where the designer button goes: "on" makes
        // it the actioned-state content, while "off" or no stored state makes it the normal-state
        // content. Any other returned string leaves the item with no content set.
        String state = SmartMatch.getToggleButtonState( button.getName() );
        if ( state != null )
        {
            if ( "on" == state )
            {
                item.setContent( button, HState.ACTIONED_STATE );
            }
            else if ( "off" == state )
            {
                item.setContent( button, HState.NORMAL_STATE );
            }
        }
        else
            item.setContent( button, HState.NORMAL_STATE );
        return item;
    }

    /**
     * Submenu opened from this item; while it is null, hasMenuItems and isOpen report false and
     * showMenu returns false.
     */
    private Menu menuItems;

    /**
     * Key code that opens the submenu; it stays 0 until setMenuKey or setMenuItems assigns one.
     */
    private int menuKey;

    private HNavigable navUp;

    private HNavigable navDown;

    private HNavigable navLeft;

    private HNavigable navRight;

    /**
     * Only the four arrow keys are stored; any other key code is ignored, and getNavigation
     * returns null for it.
     */
    public void setNavigation( int key, HNavigable next )
    {
        switch ( key )
        {
        case KeyEvent.VK_UP:
            navUp = next;
            break;

        case KeyEvent.VK_DOWN:
            navDown = next;
            break;

        case KeyEvent.VK_LEFT:
            navLeft = next;
            break;

        case KeyEvent.VK_RIGHT:
            navRight = next;
            break;
        }
    }
    
    public void setNavigation( HNavigable up, HNavigable down, HNavigable left, HNavigable right )
    {
        navUp = up;
        navDown = down;
        navLeft = left;
        navRight = right;    
    }

    public HNavigable getNavigation( int key )
    {
        switch ( key )
        {
        case KeyEvent.VK_UP:
            return navUp;
        case KeyEvent.VK_DOWN:
            return navDown;
        case KeyEvent.VK_LEFT:
            return navLeft;
        case KeyEvent.VK_RIGHT:
            return navRight;
        default:
            return null;
        }
    }

    /**
     * @return the enclosing menu, or null if there is none
     */
    public Menu getMenu()
    {
        // Walks up past parents that are not menus, so an item nested inside other containers
        // still finds its menu; reaching the top of the tree yields null.
        Container parent = getParent();
        while ( parent != null && !( parent instanceof Menu ) )
        {
            parent = parent.getParent();
        }
        return (Menu) parent;
    }

    public boolean hasMenuItems()
    {
        return ( menuItems != null );
    }

    public boolean isMenuKey( int keyCode )
    {
        return ( keyCode == menuKey );
    }

    /**
     * @return Returns true if the sub menu is showing for this item.
     */
    public boolean isOpen()
    {
        return ( menuItems != null && menuItems.isVisible() );
    }

    /**
     * @return the sub menu
     */
    public Menu getMenuItems()
    {
        return menuItems;
    }

    public int menuKey()
    {
        return menuKey;
    }

    public void openMenu()
    {
        showMenu( true );
    }

    public void setMenuKey( int key )
    {
        menuKey = key;
    }

    /**
     * Set the sub menu and derive the key that opens it from its position
     */
    public void setMenuItems( Menu items )
    {
        menuItems = items;

        if ( menuItems != null )
        {
            // Vertical placement is tested before horizontal, so a submenu lying both above and to
            // the right opens with VK_UP. Example: for an item at y 100 with height 40, a submenu
            // at y 20 with height 60 ends at 80 <= 100, giving VK_UP; a submenu at y 150 starts
            // below 140, giving VK_DOWN. When the rectangles overlap on both axes, only an error
            // is logged and the previous menu key is kept.
            if ( menuItems.getY() + menuItems.getHeight() <= getY()  )
            {
                setMenuKey( KeyEvent.VK_UP );
            }
            else if ( menuItems.getY() > getY() + getHeight()  )
            {
                setMenuKey( KeyEvent.VK_DOWN );
            }
            else if ( menuItems.getX() > getX() + getWidth()  )
            {
                setMenuKey( KeyEvent.VK_RIGHT );
            }
            else if ( menuItems.getX() + menuItems.getWidth() < getX()  )
            {
                setMenuKey( KeyEvent.VK_LEFT );
            }
            else
            {
                // Overlapping
                Log.error("Invalid layout for page " + items.getName());
            }
        }
    }

    /**
     * Display the menu.
     * @param pop - pop up or hide the menu
     */
    public boolean showMenu( boolean pop )
    {
        return showMenu( pop, true );
    }

    /**
     * Display the menu.
     * @param pop - pop up or hide the menu
     */
    public boolean showMenu( boolean pop, boolean hasFocus )
    {
        // Resets this item's switchable state to match pop before delegating, and returns true
        // only when a submenu exists to receive the request.
        Log.info( getName() + ".showMenu(" + pop + ")" );
        
        // Reset the switchable navigation state
        resetSwitchableState( pop );

        if ( menuItems != null )
        {
            menuItems.showMenu( pop, hasFocus );
            return true;
        }
        return false;
    }
}
