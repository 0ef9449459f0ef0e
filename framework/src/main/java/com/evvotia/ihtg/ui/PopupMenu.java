/*
 * Implements a scrolling popup menu: MenuItem children go into a ListGroup inside a clipping
 * panel, while other page items go to the base menu. Components named "List Up" and "List Down"
 * fix the panel's bounds and act as scroll arrows. After loading, sizeToContent lays the list out
 * and creates a spare button that can hold focus. From then on, up and down key presses pick the
 * next item, scrollIntoView works out a scroll offset and either applies it at once or animates
 * it, and setScrollPosition moves the list and toggles the arrows. Submenus are built as further
 * PopupMenus under the same parent.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.BaseMenu;
import com.evvotia.ihtg.template.LanguageConfiguration;
import com.evvotia.ihtg.template.VideoPlayer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.dvb.event.UserEvent;
import org.havi.ui.HComponent;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;

public class PopupMenu extends BaseMenu {
    private static final long serialVersionUID = 1L;

    /**
     * Length of each animated scroll, handed to the Animation base class, whose unit that class
     * sets.
     */
    private static final double ScrollAnimationDuration = 0.15;
    private static final boolean isLocalDebug = false;
    private static Log log=Log.Logger;

    /**
     * Holds only MenuItem children; the selection, the scroll offset and the inset used by
     * scrollIntoView are all read from it.
     */
    private ListGroup itemsList=new ListGroup();
    /**
     * The visible window: its height is what scrolling is measured against, and sizeToContent
     * moves the list to its origin.
     */
    private Container itemsPanel=new Container();
    private HComponent listUp;
    private HComponent listDown;
    /**
     * Created in sizeToContent; it holds focus during an animated scroll so that no item shows
     * focus midway.
     */
    private HGraphicButton nullFocus;

    public PopupMenu(String title) {
        this(title, null);
    }

    /**
     * List Down sets the panel height from the panel's current y, so List Up must be added first
     * for the panel to span the gap between the arrows. For example, List Up at y 50 with height
     * 20 and List Down at y 400 give a panel at y 70 that is 330 high. Both arrows start hidden.
     */
    protected void addPageItem(HComponent component) {
        if (component instanceof MenuItem) {
            itemsList.addPageItem(component);
        } else {
            if ("List Up".equalsIgnoreCase(component.getName())) {
                listUp = component;
                listUp.setVisible(false);
                itemsPanel.setLocation(itemsPanel.getX(), component.getY()+component.getHeight());
            } else if ("List Down".equalsIgnoreCase(component.getName())) {
                listDown = component;
                listDown.setVisible(false);
                itemsPanel.setSize(itemsPanel.getWidth(), component.getY() - itemsPanel.getY());
            }
            super.addPageItem(component);
        }
    }

    public PopupMenu(String title, Container owner) {
        super(title, owner);
        itemsList.setName(title);
        itemsPanel.add(itemsList);
        add(itemsPanel);
    }

    /**
     * Returns null when the data has no page of that name; otherwise the submenu is parented to
     * this menu's parent, registers this menu as its listener, and is loaded before it is
     * returned.
     */
    protected Menu createMenu(String pageName, DesignerFile data) throws IHTGException {
        Menu menu=null;
        if (data.containsPage(pageName)) {
            menu=createMenu(pageName, getParent());
            menu.addMenuListener(this);
            menu.load(data);
        }
        return menu;
    }

    protected Menu createMenu(String title, Container owner) {
        return new PopupMenu(title, owner);
    }

    public Component getMenuItem(int index) {
         return itemsList.getComponent(index);
    }

    public int getMenuItemCount() {
        return itemsList.getComponentCount();
    }

    protected ListGroup getMenuItems() {
        return itemsList;
    }

    protected Container getItemsPanel() {
        return itemsPanel;
    }

    public int getScrollPosition() {
        return itemsList.getScrollPosition();
    }

    public MenuItem getSelectedItem() {
        MenuItem item=null;
        // A negative index means nothing is selected, so null is returned.
        if (itemsList.getSelectedIndex()>=0) {
            item=(MenuItem)itemsList.getComponent(itemsList.getSelectedIndex());
        }
        return item;
    }

    protected void loadPage(DesignerPage page) throws IHTGException {
        super.loadPage(page);
        if ("Subtitles".equalsIgnoreCase(page.getName())) {
            // check if player wants to use non-english preferred language as the first subtitle choice.
            RegisterAccess regAccess=RegisterAccess.getInstance();
            // Only the low 24 bits are compared; all ones there, or the ID for eng, leaves the
            // subtitle choice alone.
            int psr0=regAccess.getPSR(18)&0xFFFFFF;
            if (psr0!=0xFFFFFF && psr0!=LanguageConfiguration.getLanguageID("eng")) {
                int psr16=regAccess.getPSR(16)&0xFFFFFF;
                int psr17=regAccess.getPSR(17)&0xFFFFFF;
                // The pick is made only when registers 16 and 17 both hold the same value as
                // register 18.
                if (psr0==psr16 && psr0==psr17) {
                    String langCode=LanguageConfiguration.getLanguageCode(psr0);
                    for (int ii=0; ii<getMenuItemCount(); ++ii) {
                        // The first item whose name starts with the language code wins; item index
                        // 0 maps to stream 1, so a match at index 2 selects stream 3.
                        if (getMenuItem(ii).getName().startsWith(langCode)) {
                            //simulate Subtitle-> Subtitle Selection-> Confirm
                            log.logInfo("Selecting subtitle language "+langCode);
                            VideoPlayer.getInstance().setSubtitleStream(ii+1, true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * With no selection, the first item is selected; otherwise a selected toggle item that has
     * submenu items gets its switchable state reset. Exceptions are logged, not thrown.
     */
    public void requestFocus() {
        log.logTrace(getName()+".requestFocus()");
        try {
            if (getMenuItemCount()>0) {
                MenuItem item=getSelectedItem();
                if (item==null) {
                    itemsList.setSelectedIndex(0);
                    item=getSelectedItem();
                } else {
                    // Reset state of Toggle Buttons
                    if (item.hasMenuItems() && item.getSwitchableState()) {
                        item.resetSwitchableState(false);
                    }
                    int menuItemsHeight=getItemsPanel().getHeight();
                    // The list height minus the item's y is the length of list from the item's top
                    // down; when that exceeds the panel height, focus is requested again after
                    // scrolling.
                    if (getMenuItems().getHeight()-item.getY()>menuItemsHeight) {
                        scrollIntoView(item, false);
                        requestFocus(item);
                        return;
                    }
                }
                scrollIntoView(item, false);
            }
        } catch (Exception e) {
            log.logError(e.getMessage(), e);
        }
    }

    /**
     * A null item sends focus to nullFocus, which exists only after sizeToContent. Items whose
     * names start with AudioCommentaryOn or BonusCommentaryOn, or the matching Off names, are cast
     * to MenuItem. When such an item is not switchable and is selected, the selection moves one
     * step down for On or one step up for Off, and that neighbour gets focus instead.
     */
    protected void requestFocus(Component item) {
        log.logTrace("requestFocus("+item+")");
        if (item!=null) {
            // Skip a selected Audio/BonusCommentaryOn/Off item that is not switchable
            if (item.getName().startsWith("AudioCommentaryOn") || item.getName().startsWith("BonusCommentaryOn")) {
                if (!((MenuItem)item).getSwitchableState() && getSelectedItem()==item) {
                    int selectedIndex=itemsList.getSelectedIndex();
                    itemsList.setSelectedIndex(selectedIndex + 1);
                    item=itemsList.getSelectedItem();
                }
            } else if (item.getName().startsWith("AudioCommentaryOff") || item.getName().startsWith("BonusCommentaryOff")) {
                if (!((MenuItem)item).getSwitchableState() && getSelectedItem()==item) {
                    int selectedIndex=itemsList.getSelectedIndex();
                    itemsList.setSelectedIndex(selectedIndex - 1);
                    item=itemsList.getSelectedItem();
                }
            }
            item.requestFocus();
        } else {
            nullFocus.requestFocus();
        }
    }

    /**
     * Only the vertical axis is handled, with the list inset as a margin. With a panel height of
     * 300, an inset of 10 and a scroll of 0, an item at y 320 that is 40 high ends at 360, past
     * 300, so the scroll becomes 320+40-300+10 = 70.
     */
    public void scrollIntoView(final Component item, boolean animate) {
        log.logTrace(getName()+".scrollIntoView("+(item==null?"null":item.getName())+")");
        Rectangle menuItemBounds=item.getBounds();
        int menuItemsHeight=getItemsPanel().getHeight();
        int scrollPosY=getScrollPosition();
        // The item starts above the visible top, so its top is aligned one inset below the
        // window's top.
        if (menuItemBounds.y<scrollPosY+itemsList.getInset()) {
            scrollPosY=menuItemBounds.y-itemsList.getInset();
        } else if (menuItemBounds.y-scrollPosY+menuItemBounds.height>menuItemsHeight) {
            scrollPosY=menuItemBounds.y+menuItemBounds.height-menuItemsHeight+itemsList.getInset();
        }
        // An animated scroll leaves focus to the listener, which focuses the item only if this
        // menu is still current when the animation finishes; every other path applies the offset
        // and focuses at once.
        if (getScrollPosition()!=scrollPosY) {
            if (animate) {
                ScrollPositionAnimation animation=new ScrollPositionAnimation(this, getScrollPosition(), scrollPosY);
                animation.setAnimationListener(new Animation.Listener() {
                    public void animationStateChanged(Animation source) {
                        if (source.getState()==Animation.Finished && Menu.currentMenu==PopupMenu.this) {
                            requestFocus(item);
                        }
                    }
                });
                Animation.addAnimation("ScrollPosition", animation);
            } else {
                setScrollPosition(scrollPosY);
                requestFocus(item);
            }
        } else {
            setScrollPosition(scrollPosY);
            requestFocus(item);
        }
    }

    /**
     * Overridden with only a trace, so no targets are set here; up and down moves are handled in
     * userEventReceived, and itemsList gets its targets in sizeToContent.
     */
    protected void setNavigationTargets() {
        log.logTrace("setNavigationTargets");
    }

    public void setScrollPosition(int position) {
        log.logTrace(getName()+".setScrollPosition("+position+")");
        itemsList.setScrollPosition(position);

        // set up and down arrows visibility
        if (getMenuItemCount()>1 && itemsList.getOrientation()==ListGroup.VERTICAL) {
            boolean scrollUp=itemsList.getY()<0;
            if (listUp!=null && listUp.isVisible()!=scrollUp) {
                // enable up arrow if list scrolled down
                listUp.setVisible(scrollUp);
            }

            boolean scrollDown=itemsList.getY()+itemsList.getHeight()>itemsPanel.getHeight();
            if (listDown!=null && listDown.isVisible()!=scrollDown) {
                listDown.setVisible(scrollDown);
            }
        }
    }

    /**
     * Set selected item in the menu
     */
    public void setSelectedItem(MenuItem item) {
        log.logTrace("setSelectedItem("+(item!=null?item.getName():"null")+")");
        itemsList.setSelectedItem(item);
        super.setSelectedItem(item);
    }

    /**
     * Order matters: spacing and inset are derived from the list's position relative to the panel
     * and the up arrow, so they are read before the list is moved to the panel origin.
     */
    protected void sizeToContent() {
        log.logTrace("sizeToContent()");
        itemsList.sizeToContent();
        // Any panel axis not already fixed by the arrows takes the list's own position and size.
        if (itemsPanel.getWidth()==0 && itemsPanel.getHeight()==0) {
            itemsPanel.setBounds(itemsList.getBounds());
        } else if (itemsPanel.getWidth()==0) {
            itemsPanel.setLocation(itemsList.getX(), itemsPanel.getY());
            itemsPanel.setSize(itemsList.getWidth(), itemsPanel.getHeight());
        } else if (itemsPanel.getHeight()==0) {
            itemsPanel.setLocation(itemsPanel.getX(), itemsList.getY());
            itemsPanel.setSize(itemsPanel.getWidth(), itemsList.getHeight());
        }
        // With no spacing set, the spacing becomes twice the gap from the panel's start to the
        // list's start; a list at y 80 in a panel at y 70 gets a spacing of 20.
        if (getMenuItems().getSpacing()==0) {
            int space=itemsList.getOrientation()==ListGroup.VERTICAL ? itemsList.getY()-itemsPanel.getY() :
                itemsList.getX()-itemsPanel.getX();
            itemsList.setSpacing(2*space);
        }
        if (listUp!=null) {
            // The inset is the gap between the bottom of the up arrow and the top of the list.
            itemsList.setInset(itemsList.getY()-(listUp.getY()+listUp.getHeight()));
        }
        itemsList.setLocation(0, 0);
        itemsList.layoutList();
        itemsList.setNavigationTargets();
        if (itemsList.getComponentCount()>0) {
            Component last=itemsList.getComponent(Math.max(itemsList.getComponentCount()-1, 0));
            // The list height ends at the last item's bottom, which is what scrollIntoView and the
            // down arrow measure against.
            itemsList.setSize(itemsList.getWidth(), last.getY()+last.getHeight());
        }
        super.sizeToContent();
        // Resetting the scroll also sets the arrows' first visibility.
        setScrollPosition(0);
        nullFocus=new HGraphicButton();
        add(nullFocus);
    }

    public void userEventReceived(UserEvent e) {
        // Only key presses while this is the current menu are handled here; anything not consumed
        // below goes to the base class.
        if (currentMenu==this && e.getType()==KeyEvent.KEY_PRESSED) {
            log.logTrace(getName()+".userEventReceived()");
            HNavigable navigation=getSelectedItem()==null ? null : getSelectedItem().getNavigation(e.getCode());
            // An explicit navigation target on the selected item takes priority over moving
            // through the list.
            if (navigation!=null) {
                ((MenuItem)navigation).requestFocus();
                return;
            } else if (KeyEvent.VK_UP==e.getCode()) {
                //Find previous non-menu item for scrolling
                int prevIndex=itemsList.getSelectedIndex()-1;
                // Going up, items with a right-hand navigation target are skipped, and going down,
                // items with a left-hand target are skipped. If the selection is at 5 and item 4
                // has a right target but item 3 does not, the selection moves to 3. With no such
                // item, the key falls through to the base class.
                while (prevIndex>=0 && ((MenuItem)getMenuItem(prevIndex)).getNavigation(KeyEvent.VK_RIGHT)!=null) {
                    prevIndex--;
                }
                if (prevIndex>=0) {
                    // Focus waits on nullFocus during the animated scroll; the animation listener
                    // then hands it to the chosen item.
                    requestFocus(null);
                    itemsList.setSelectedIndex(prevIndex);
                    scrollIntoView(itemsList.getComponent(prevIndex), true);
                    return;
                }
            } else if (KeyEvent.VK_DOWN==e.getCode()) {
                //Find next non-menu item for scrolling
                int nextIndex=itemsList.getSelectedIndex()+1;
                while (nextIndex<itemsList.getComponentCount() && ((MenuItem)getMenuItem(nextIndex)).getNavigation(KeyEvent.VK_LEFT)!=null) {
                    nextIndex++;
                }
                if (nextIndex<itemsList.getComponentCount()) {
                    requestFocus(null);
                    itemsList.setSelectedIndex(nextIndex);
                    scrollIntoView(itemsList.getComponent(nextIndex), true);
                    return;
                }
            }
        }
        super.userEventReceived(e);
    }
    /**
    * Turn off animation for this container type.
    */
    public boolean animate() {
        return (false);
    }

    /**
     * Animation to change scroll position of a scrollable component.
     */
    class ScrollPositionAnimation extends Animation {
        int startPos;
        int endPos;

        public ScrollPositionAnimation(PopupMenu scrollable, int startPos, int endPos) {
            super(scrollable, ScrollAnimationDuration);
            this.startPos=startPos;
            this.endPos=endPos;
        }

        boolean animate(double step) {
            // Linear interpolation truncated to int: going from 0 to 70, step 0.5 gives 35.
            int pos=(int)(startPos+(endPos-startPos)*step);
            PopupMenu.this.setScrollPosition(pos);
            return true;
        }
    }
}
