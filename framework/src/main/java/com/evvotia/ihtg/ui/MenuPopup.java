/*
 * Hosts a set of menus as direct children of one popup and switches between them like a navigation
 * stack. addMenu registers each menu, and recursively each submenu, as a child that reports to
 * this popup, and gathers numbered pages and audio or subtitle items into shared groups. The menus
 * list is the stack of open menus, with currentMenu the one on screen. menuCommand, key events and
 * the public show calls push, pop or swap entries, and each change goes through showNextMenu and
 * showChildMenu, which fade menus in or out and align audio, subtitle and commentary selections
 * with the video player. Key handling runs only while a return item is set.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.template.VideoPlayer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.dvb.event.UserEvent;
import org.havi.ui.HToggleGroup;

/**
 * Base class used to create popup menus.
 */
public class MenuPopup extends Menu
{
    private static final long serialVersionUID = 1L;

    private static final boolean isLocalDebug  = false;

    private static Log log = Log.Logger;

    // The return item (for the current active popup)
    private MenuItem returnItem;

    // The current menu
    private Menu currentMenu;

    // Audio toggle group
    private HToggleGroup audioGroup;

    // Subtitle toggle group
    private HToggleGroup subtitleGroup;

    // Audio commentary menu
    private Menu audioCommentary;

    // Menu stack
    private ArrayList menus = new ArrayList( 5 );

    /**
     * Create the popup menu
     */
    MenuPopup( String name, Container parent )
    {
        super( name, parent );
    }

    /**
     * Add a menu to this popup menu
     */
    public void addMenu( Menu menu )
    {
        log.logTrace( "addMenu(" + menu.getName() + ")" );

        // The popup becomes the menu's listener, and the menu's coordinates are made relative to
        // the popup by subtracting the popup's own location.
        menu.addMenuListener( this );
        menu.setLocation( menu.getX() - getX(), menu.getY() - getY() );
        
        // add to the front so the first menu is on the top
        add( menu, 0 );

        // Set the page group if page number
        String[] tokens = SmartMatch.split( menu.getName(), '_' );
        // A name with exactly one underscore, such as "Scenes_2", joins the page group named by
        // its first part, shared with earlier menus of that prefix; names with no underscore or
        // more than one get no group.
        if ( tokens.length == 2 )
        {
            menu.setPageGroup( getPageGroup( tokens[0] ) );
        }

        // Get the toggle groups
        for ( int i = 0; i < menu.getMenuItemCount(); i++ )
        {
            Component c = menu.getMenuItem( i );
            if ( c instanceof MenuItem )
            {
                MenuItem mitem = (MenuItem) c;
                // Items named like "Audio 2" or "Subtitle Off" join the shared audio or subtitle
                // group, whichever menu they sit in.
                HToggleGroup group = groupFromItem( mitem );
                if ( group != null )
                {
                    log.logInfo( "Setting toggle group for " + mitem.getName() );
                    mitem.setToggleGroup( group );
                }

                // Inside the popup a submenu opens with the right arrow, overriding whatever
                // setMenuItems derived from its layout. It stops reporting to its parent menu and
                // is added recursively, so its events come straight to this popup.
                if ( mitem.hasMenuItems() )
                {
                    mitem.setMenuKey( KeyEvent.VK_RIGHT );
                    mitem.getMenuItems().removeMenuListener( menu );
                    addMenu( mitem.getMenuItems() );
                }
            }
        }
        // Fix the layout if required
        if ( getWidth() < menu.getX() + menu.getWidth() )
        {
            // Widens the popup to reach the right edge of the widest menu added so far; the height
            // is not changed here.
            setSize( menu.getX() + menu.getWidth(), getHeight() );
        }
    }

    /**
     * Close the current menu
     */
    public void closeMenu()
    {
        log.logTrace( "closeMenu()" );

        // With a return item, focus goes back to it. When a default submenu is configured, the
        // popup stays open: an already-current default menu is scrolled back to the top, and any
        // other menu is replaced by the default with a fade, leaving the stack with that one menu.
        // The return item is then cleared, so key events are ignored until a new one is set.
        if ( null != returnItem )
        {
            returnItem.resetSwitchableState( false );
            returnItem.requestFocus();

            if ( Constant.DefaultSubmenu != null )
            {
                if ( currentMenu != null && Constant.DefaultSubmenu.equals( currentMenu.getName() ) )
                {
                    // Set default panel for highlight menus
                    if ( Constant.DefaultSubmenu.equals( currentMenu.getName() ) )
                    {
                        ((PopupMenu) currentMenu).setScrollPosition( 0 );
                    }
                }
                else
                {
                    Menu defaultMenu = findMenu( Constant.DefaultSubmenu );
                    menus.clear();
                    menus.add( defaultMenu );
                    showNextMenu( defaultMenu, false );
                }
                returnItem = null;
                return;
            }
        }
        // Reached when no return item is set or no default submenu is configured.
        showMenu( false );
    }

    /**
     * @param item
     * @return the toggle group for the item, or null if it has none
     */
    private HToggleGroup groupFromItem( MenuItem item )
    {
        log.logTrace( "groupFromItem(" + item.getName() + ")" );

        // The category is the first word of a two-word name and the middle word of a three-word
        // name; for example "Audio 2" gives Audio. A one-word name gives no group, and names of
        // four or more words use their first word.
        String[] tokens = SmartMatch.split( item.getName(), ' ' );
        if ( tokens.length > 1 )
        {
            String category = ( tokens.length == 3 ) ? tokens[1] : tokens[0];
            if ( category.equalsIgnoreCase( "Audio" ) )
            {
                if ( audioGroup == null )
                {
                    audioGroup = new HToggleGroup();
                }
                return audioGroup;
            }
            else if ( category.equalsIgnoreCase( "Subtitle" ) )
            {
                if ( subtitleGroup == null )
                {
                    subtitleGroup = new HToggleGroup();
                }
                return subtitleGroup;
            }
            else if ( category.startsWith( "AudioCommentary" ) && audioCommentary == null )
            {
                audioCommentary = item.getMenu();
            }
        }
        return null;
    }

    /**
     * Find an existing menu to display
     */
    public Menu findMenu( String name )
    {
        log.logTrace( "findMenu(" + name + ")" );

        // Scans from the last child down. Because addMenu inserts at index 0, this visits menus in
        // the order they were added, so the earliest-added menu wins when names repeat. Matching
        // ignores case, and name must not be null.
        for ( int i=getComponentCount()-1; i>=0; i-- )
        {
            Component c = getComponent( i );
            if ( c instanceof Menu )
            {
                log.logTrace( "Search " + c.getName() );
                Menu menu = (Menu) c;
                if ( name.equalsIgnoreCase( menu.getName() ) )
                    return menu;
            }
        }
        return null;
    }

    public Component findMenuItem( String caption, boolean local )
    {
        for ( int i=getComponentCount()-1; i>=0; i-- )
        {
            Component c = getComponent( i );
            if ( c instanceof Menu )
            {
                // Returns the first hit from any child menu's own search, in the same
                // earliest-added-first order.
                c = ( (Menu) c ).findMenuItem( caption, local );
                if ( c != null )
                    return c;
            }
        }
        return null;
    }

    /**
     * @param name
     * @return the existing page group with this name, or a new one
     */
    private PageGroup getPageGroup( String name )
    {
        // Reuses the first group with exactly that name (case-sensitive) held by any child menu,
        // so all pages with one prefix share a group. Otherwise a new group is returned, which is
        // kept only once the caller assigns it to a menu.
        for ( int i = getComponentCount() - 1; i >= 0; i-- )
        {
            Component c = getComponent( i );
            if ( c instanceof Menu )
            {
                PageGroup group = ( (Menu) c ).getPageGroup();
                if ( group != null )
                {
                    if ( group.getName().equals( name ) )
                        return group;
                }
            }
        }
        return new PageGroup( name );
    }

    /**
     * @see com.evvotia.ihtg.ui.MenuListener#menuCommand(com.evvotia.ihtg.ui.MenuEvent)
     */
    public void menuCommand( MenuEvent e )
    {
        log.logTrace( "MenuPopup.menuCommand (" + e.getID() + "):" + e.paramString() );

        // Handled in order: an item with a submenu pushes it, and an item named "page..." swaps to
        // the menu named by the rest of its name (for example "pageScenes" opens "Scenes"). The
        // Audio and commentary commands adjust state. Pushes and successful swaps return early;
        // every other path, including a page whose menu is not found, is passed on to the base
        // class.
        if ( e.getSource() instanceof MenuItem )
        {
            MenuItem src = (MenuItem) e.getSource();

            // Force a repaint
            repaint();

            // Push the menu onto the stack
            if ( src.getMenuItems() != null )
            {
                src.resetSwitchableState( false );
                pushMenu( src.getMenuItems() );
                return;
            }

            // Swap this menu
            if ( src.getName().startsWith( "page" ) )
            {
                src.resetSwitchableState( false );
                Menu menu = findMenu( src.getName().substring( 4 ) );
                if ( menu != null )
                {
                    swapMenu( menu );
                    return;
                }
            }
            // Move on to the subtitles menu
            else if ( e.getCommand().equals( "Audio" ) )
            {
                // After an audio choice the popup moves to the child named Subtitles, and the
                // command is still forwarded below.
                int index = findComponent( "Subtitles" );
                if ( index >= 0 )
                {
                    swapMenu( (Menu) getMenuItem( index ) );
                }
            }
            else if ( e.getCommand().equals( "AudioCommentaryOn" ) )
            {
                setAudioCommentary( (MenuItem) e.getSource() );
            }
            else if ( e.getCommand().equals( "AudioCommentaryOff" ) )
            {
                setAudioCommentary( null );
            }
        }

        // Pass on any commands
        super.menuCommand( e );
    }

    private void popMenu()
    {
        log.logTrace( "popMenu()" );

        // Example: the stack [Main, Audio] drops Audio and fades back to Main; with one menu or
        // none on the stack, the popup closes instead.
        if ( menus.size() > 1 )
        {
            // Remove the last menu being displayed and get the previous menu
            int i = menus.size() - 1;
            menus.remove( i );
            showNextMenu( (Menu) menus.get( i - 1 ), true );
        }
        else
            closeMenu();
    }

    /**
     * @param menu
     */
    private void pushMenu( Menu menu )
    {
        log.logTrace( "pushMenu(" + menu + ") -- " + menu.getParent() );

        // Clears the selection so the pushed menu opens with no item selected, then fades it in on
        // top of the stack.
        menu.setSelectedItem( null );
        menus.add( menu );
        showNextMenu( menu, true );
    }

    /**
     * @param menu
     */
    private void swapMenu( Menu menu )
    {
        log.logTrace( "swapMenu(" + menu.getName() + ") -- " + menu.getParent() );
        // Replaces the top of the stack, so the left key returns to the menu below rather than to
        // the swapped-out page. The old menu is hidden at once with no fade. Expects a non-empty
        // stack, otherwise set(-1) throws.
        menus.set( menus.size() - 1, menu );
        showNextMenu( menu, true, false );
    }

    public void requestFocus()
    {
        log.logTrace( "Request Focus on: " + getName() );
        // Focus is forwarded to the visible menu and is not taken by the popup itself; with no
        // current menu, including during a fade-out, the call does nothing.
        if ( currentMenu != null )
        {
            // Pass onto the current menu
            currentMenu.requestFocus();
        }
    }

    /**
     * @param name
     * @return the top menu leading to the named item, or null if not found
     */
    private Component selectName( String name )
    {
        log.logTrace( getName() + ".selectName(" + name + ")" );

        for ( int i=getComponentCount()-1; i>=0; i-- )
        {
            Component c = getComponent( i );
            if ( c instanceof Menu )
            {
                Menu menu = (Menu) c;

                // Select the current menu
                MenuItem item = (MenuItem) menu.findMenuItem( name, false );
                // Recurses on the found menu's name to find the item that opens it before pushing,
                // so the stack is built outermost menu first. Example: "Audio 2" sits in menu
                // Audio, which is opened by item "Audio" in Setup, and no item is named Setup. The
                // stack becomes [Setup, Audio], each menu selects its matching item, and Setup is
                // returned.
                if ( item != null )
                {
                    Component ret = selectName( menu.getName() );
                    menus.add( menu );
                    menu.setSelectedItem( item );
                    log.logTrace( "--> " + ( ( ret == null ) ? menu : ret ).getName() );
                    return ( ret == null ) ? menu : ret;
                }
            }
        }
        return null;
    }

    /**
     * @param caller
     */
    protected Component selectItem( Component caller )
    {
        log.logTrace( getName() + ".selectItem(" + caller.getName() + ")" );

        // Set the initial state and graphics without any animations
        if ( currentMenu != null )
        {
            currentMenu.setVisible( false );
            currentMenu = null;
            menus.clear();
        }

        // Shows the target item's whole menu path in one step without animation, replacing
        // whatever stack was open; returns null and leaves nothing current when no menu holds the
        // caller's name.
        Component selected = selectName( caller.getName() );
        if ( null != selected )
        {
            // The deepest menu on the rebuilt stack, the one holding the caller's item, is the one
            // shown.
            currentMenu = (Menu) menus.get( menus.size() - 1 );
            currentMenu.setAlpha( 1.0f );
            showChildMenu( currentMenu, false );
        }
        return selected;
    }

    /**
     * Set the return Component for the current menu popup
     */
    public void setMenuItem( MenuItem item )
    {
        // Setting a return item enables key handling in userEventReceived and lets closeMenu hand
        // focus back.
        returnItem = item;
    }
    
    public void showMenuItem( MenuItem item )
    {
        returnItem = item;
        
        Menu menu = item.getMenuItems();
        menu.setSelectedItem( null );
        
        // With no default submenu, or when this menu is already current, the menu appears at once
        // at full opacity. Otherwise the current menu fades out first, and pop follows whether the
        // popup is already visible.
        if ( Constant.DefaultSubmenu == null || currentMenu == menu )
        {
            if ( currentMenu != null )
            {
                currentMenu.setVisible( false );
            }
            menu.setAlpha( 1.0f );
            showChildMenu( menu, false );
        }
        else
        {
            // Show default menu and then last menu
            showNextMenu( menu, isVisible() );
        }

        // Whichever path was taken, the stack holds only this menu, so a later left key closes the
        // popup rather than popping.
        menus.clear();
        menus.add( menu );
    }

    /**
     * Show the menu and reset the menu stack
     */
    public void showMenu( String menuName, boolean pop )
    {
        log.logTrace( "showMenu(" + menuName + ")" );

        if ( currentMenu != null )
        {
            currentMenu.setVisible( false );
        }

        menus.clear();
        // Clearing the return item keeps key navigation off until setMenuItem or showMenuItem sets
        // one.
        returnItem = null;

        currentMenu = findMenu( menuName );
        // An unknown name leaves no current menu and nothing is shown.
        if ( currentMenu != null )
        {
            log.logTrace( "showing menu " + menuName );
            currentMenu.setSelectedItem( null );
            currentMenu.setAlpha( 1.0f );
            // Shown without fading and with pop false; the popup's own show call below passes the
            // caller's pop value.
            showChildMenu( currentMenu, false, false );

            // Reset the menu stack
            menus.clear();
            menus.add( currentMenu );
            
            // Force the menu to be displayed
            showMenu( true, pop );
        }
    }

    /**
     * Show the next menu
     */
    private void showNextMenu( final Menu menu, boolean pop )
    {
        showNextMenu( menu, pop, true );
    }
    
    /**
     * Show the next menu
     */
    private void showNextMenu( final Menu menu, final boolean pop, boolean direct )
    {
        // The field is cleared right away and the old menu is kept in a final local for the
        // listener, so focus requests and key events see no current menu until the new one is
        // shown. With direct true, the old menu fades to zero, and only on Finished is it hidden
        // and the new one faded in. Otherwise the old menu is hidden and the new one shown at
        // once.
        if ( currentMenu != null )
        {
            final Menu currentMenu = this.currentMenu;
            this.currentMenu = null;

            if ( direct )
            {
                AlphaAnimation anim = new AlphaAnimation( currentMenu , 0.0f );
                anim.setAnimationListener( new Animation.Listener()
                {
                    public void animationStateChanged( Animation a )
                    {
                        // Fade out finished
                        if ( a.getState() == Animation.Finished )
                        {
                            currentMenu.setVisible( false );
                            showChildMenu( menu, true, pop );
                        }
                    }
                } );
                Animation.addAnimation( "Alpha", anim );
            }
            else
            {
                currentMenu.setVisible( false );
                showChildMenu( menu, direct, pop );
            }
        }
        else
        {
            showChildMenu( menu, direct, pop );
        }
    }

    /**
     * @param menu
     */
    private void showChildMenu( Menu menu, boolean animate )
    {
        // pop defaults to whether the popup itself is showing.
        showChildMenu( menu, animate, isVisible() );
    }
    
    /**
     * @param source
     */
    private void setAudioCommentary( MenuItem source )
    {
        // An empty command matches no item name, so with a null source every Off toggle is set
        // true and every On item false.
        String command = "";
        if ( source != null )
        {
            // The source name must have a second word; for example "AudioCommentaryOn 2" yields
            // "AudioCommentaryOff 2".
            String[] tokens = SmartMatch.split( source.getName(), ' ' );
            command = "AudioCommentaryOff" + " " + tokens[1];
        }

        // Set the other commentary sources to reflect the current state
        for ( int i = audioCommentary.getMenuItemCount() - 1; i >= 0; i-- )
        {
            // Each child of the commentary menu is cast to MenuItem, and audioCommentary must
            // already have been set by addMenu. Example with On 1, Off 1, On 2 and Off 2, and
            // source On 2: On 2 is set true, Off 2 false, On 1 false and Off 1 true.
            MenuItem item = (MenuItem) audioCommentary.getMenuItem( i );

            // Only handle audio commentary source
            if ( item.getName().startsWith( "AudioCommentary" ) )
            {
                // Set a commentary to 'on'
                if ( item == source )
                {
                    item.resetSwitchableState( true );
                }
                
                // Turn off the 'off' toggle of the source being changed
                else if ( item.getName().equals( command ) )
                {
                    item.resetSwitchableState( false );
                }
                else
                {
                    // Reset switchable state to off for commentary off
                    // toggles and selected for playable commentary
                    item.resetSwitchableState( item.getName().startsWith( "AudioCommentaryOff" ) );
                }
            }
        }
    }

    /**
     * @param currentMenu
     */
    private void showChildMenu( final Menu currentMenu, boolean animate, boolean pop )
    {
        log.logTrace( "showChildMenu(" + currentMenu.getName() + ")" );

        // Before showing, the menu's toggles are synced with the player: the Audio menu selects
        // "Audio <stream>", the Subtitles menu selects "Subtitle <stream>", and the commentary
        // menu selects the On item of the current audio stream.
        if ( "Audio".equalsIgnoreCase( currentMenu.getName() ) )
        {
            if ( audioGroup != null )
            {
                int streamNumber = VideoPlayer.getInstance().getAudioStreamNumber();
                // The match may sit in a nested menu, so it becomes the selected item only when
                // this menu holds it directly; with no match, the previous audio choice is
                // switched off.
                MenuItem item = (MenuItem) currentMenu.findMenuItem( "Audio " + streamNumber, false );
                if ( item != null )
                {
                    log.logInfo( "Selecting " + item.getName() );
                    audioGroup.setCurrent( item );
                    item.setSwitchableState( true );
                    if ( item.getMenu() == currentMenu )
                    {
                        currentMenu.setSelectedItem( item );
                    }
                }
                else if ( audioGroup.getCurrent() != null )
                {
                    audioGroup.getCurrent().setSwitchableState( false );
                }
            }
        }
        else if ( "Subtitles".equalsIgnoreCase( currentMenu.getName() ) )
        {
            if ( subtitleGroup != null )
            {
                int streamNumber = VideoPlayer.getInstance().getSubtitleStreamNumber();

                // Use default if out of range
                String itemName;
                // Stream 0, or a number beyond the item count, falls back to the Off item; for
                // example with 3 items, stream 4 picks "Subtitle Off" and stream 2 picks "Subtitle
                // 2".
                if ( streamNumber == 0 || streamNumber > currentMenu.getMenuItemCount() )
                    itemName = "Subtitle Off";
                else
                    itemName = "Subtitle " + streamNumber;

                MenuItem item = (MenuItem) currentMenu.findMenuItem( itemName, false );
                if ( item != null )
                {
                    log.logInfo( "Selecting " + item.getName() );
                    subtitleGroup.setCurrent( item );
                    item.resetSwitchableState( true );
                    currentMenu.setSelectedItem( item );
                }
            }
        }
        else if ( audioCommentary == currentMenu )
        {
            // Select the current commentary control
            int id = VideoPlayer.getInstance().getAudioStreamNumber();
            // With no matching On item, null goes to setAudioCommentary, which switches every On
            // item off.
            MenuItem item = (MenuItem) audioCommentary.findMenuItem( "AudioCommentaryOn " + id, false );
            setAudioCommentary( item );
        }

        // The parameter shadows the field; this assignment makes the shown menu current before the
        // page group marks it as the selected page.
        this.currentMenu = currentMenu;
        
        if ( currentMenu.getPageGroup() != null )
            currentMenu.getPageGroup().selectPage( currentMenu );

        if ( animate )
        {
            // The menu starts fully transparent, is shown, then fades to full opacity; the popup
            // repaints on each state change the animation reports.
            currentMenu.setAlpha( 0.0f );
            currentMenu.showMenu( true, pop );

            AlphaAnimation anim = new AlphaAnimation( currentMenu , 1.0f );
            anim.setAnimationListener( new Animation.Listener()
            {
                public void animationStateChanged( Animation a )
                {
                    MenuPopup.this.repaint();
                }
            } );
            Animation.addAnimation( "Alpha", anim );
        }
        else
        {
            currentMenu.setAlpha( 1.0f );
            currentMenu.showMenu( true, pop );
        }
    }

    /**
     * @see org.dvb.event.UserEventListener#userEventReceived(org.dvb.event.UserEvent)
     */
    public void userEventReceived( UserEvent e )
    {
        log.logTrace( "userEventReceived(" + e.getType() + ", " + e.getCode() + ")" );

        // Only key presses count, and only while a return item and a current menu exist. Left pops
        // one level and right closes; down or up either turn the page or move the selection to the
        // end of the list.
        if ( returnItem != null && e.getType() == KeyEvent.KEY_PRESSED
                && currentMenu != null )
        {
            if ( KeyEvent.VK_LEFT == e.getCode() )
            {
                popMenu();
            }
            else if ( KeyEvent.VK_RIGHT == e.getCode() )
            {
                closeMenu();
            }
            else if ( KeyEvent.VK_DOWN == e.getCode() )
            {
                PageGroup pages = currentMenu.getPageGroup();
                // With more than one page, down moves to the next page with nothing selected, and
                // up moves to the previous page with its last item selected. A single page selects
                // its first or last item and takes focus.
                if ( pages != null && pages.size() > 1 )
                {
                    Menu menu = (Menu) pages.getNext();
                    menu.setSelectedItem( null );
                    swapMenu( menu );
                }
                else
                {
                    // Assumes the menu holds at least one item, and casts it to MenuItem.
                    MenuItem item = (MenuItem) currentMenu.getMenuItem( 0 );
                    currentMenu.setSelectedItem( item );
                    currentMenu.requestFocus();
                }
            }
            else if ( KeyEvent.VK_UP == e.getCode() )
            {
                PageGroup pages = currentMenu.getPageGroup();
                if ( pages != null && pages.size() > 1 )
                {
                    Menu menu = (Menu) pages.getPrevious();
                    menu.setSelectedItem( (MenuItem) menu.getMenuItem( menu.getMenuItemCount() - 1 ) );
                    swapMenu( menu );
                }
                else
                {
                    MenuItem item = (MenuItem) currentMenu.getMenuItem( currentMenu.getMenuItemCount() - 1 );
                    currentMenu.setSelectedItem( item );
                    currentMenu.requestFocus();
                }
            }
        }
    }
}
