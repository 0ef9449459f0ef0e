/*
 * Builds a list of Extra containers from designer buttons and images, one container per element
 * name, then repacks them into a single column or row and links their toggle buttons for arrow-key
 * navigation. As the page loads, createGraphicButton and createImage add Extras as page children
 * and record them in extraMap. pageLoaded then moves the Extras, sizes the page to cover them and
 * calls setNavigationTargets. The isVertical flag set during layout decides which arrow keys cycle
 * through the buttons and which keys setMove passes to the first or last button.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.HStaticIcon;
import com.evvotia.ihtg.ui.HToggleButton;
import com.evvotia.ihtg.ui.MenuItem;
import com.evvotia.ihtg.ui.Page;
import com.evvotia.ihtg.ui.SharedImageLook;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import org.havi.ui.HGraphicButton;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HNavigable;
import org.havi.ui.HVisible;

public class ExtrasPage extends Page
{
	private static final long serialVersionUID = 1L;

	/**
	 * One look instance shared by every toggle button made here; ExtrasPopup reaches it through
	 * getLook to set its border.
	 */
	private ExtraLook extraLook = new ExtraLook();
    /**
     * Name to Extra; a later button with a name already seen is added to the existing Extra rather
     * than a new one.
     */
    private HashMap extraMap = new HashMap();
    /**
     * True when items run top to bottom; set in pageLoaded and again in setNavigationTargets, read
     * by setMove.
     */
    private boolean isVertical;
    
    public ExtrasPage(String name) {
        super(name);
    }

    @Override
    protected HGraphicButton createGraphicButton(DesignerButton button, DesignerFile designerFile) throws IHTGException {
        try
        {
            String name = button.getName();
            // Reuse the Extra registered under this name, otherwise create one at the button's
            // designer bounds and append it as a page child.
            Extra extra = (Extra)extraMap.get(name);
            if (extra == null) {
                extra = new Extra();
                extra.setName(name);
                extra.setBounds(button.getBounds());
                add(extra);
                extraMap.put(name, extra);
            }
            HToggleButton extraButton;
            if ((button.getActioned() == null) && (button.getSelected() == null)) {
                // no selected/actioned states: show a static image instead of a button
                Rectangle bounds = button.getBounds();
                HStaticIcon image = new HStaticIcon();
                image.setName(name);
                // Placed at 0,0 inside the Extra, which carries the position on the page.
                image.setBounds(0, 0, bounds.width, bounds.height);
                image.setContent(button.getNormal(), HVisible.NORMAL_STATE);
                SharedImageLook.setLook(image);
                extra.add(image);
                // Returns before the bounds merge below, so an image-only entry leaves the Extra's
                // bounds as they are.
                return null;
            }
            else if (designerFile.containsPage(button.getName())) {
                extraButton = MenuItem.fromButton(button);
                extraButton.setActionCommand(name);
                extraButton.setLook(extraLook);
                extra.add(extraButton);
                ExtrasPopup parent = getPopupMenu();
                // The nested popup lives in the same container as the enclosing popup and reports
                // its menu events to it.
                ExtrasPopup popup = new ExtrasPopup(extra.getName(), extra.getName() + "List", parent.getParent());
                popup.addMenuListener(parent);
                popup.loadExtras(designerFile);
                ((MenuItem)extraButton).setMenuItems(popup);
            } else {
                // Plain toggle button: the normal, selected and actioned designer images map to
                // the NORMAL, FOCUSED and ACTIONED states.
                extraButton = new HToggleButton();
                extraButton.setName(name);
                extraButton.setActionCommand(name);
                extraButton.setBounds(button.getBounds());
                extraButton.setBordersEnabled(false);
                extraButton.setContent(button.getNormal(), HVisible.NORMAL_STATE);
                extraButton.setContent(button.getSelected(), HVisible.FOCUSED_STATE);
                extraButton.setContent(button.getActioned(), HVisible.ACTIONED_STATE);
                extraButton.setLook(extraLook);
                extra.add(extraButton);
            }
            // With more than one child, the Extra grows to the union of its bounds and the new
            // button's bounds, and the Extra's new origin is subtracted from the first child's
            // location.
            if (extra.getComponentCount() > 1) {
                Component c = extra.getComponent(0);
                extra.setBounds(extra.getBounds().union(extraButton.getBounds()));
                c.setLocation(c.getX() - extra.getX(), c.getY() - extra.getY());
            }
            // Converts the button from page coordinates (its designer bounds) to coordinates
            // inside its Extra.
            extraButton.setLocation(extraButton.getX() - extra.getX(), extraButton.getY() - extra.getY());
        } catch (HInvalidLookException e) {
            // look not accepted; ignored
        }
        // Null on every path, including a rejected look: the button is held by its Extra, not
        // handed back to the base page.
        return null;
    }

    @Override
    protected HStaticIcon createImage(DesignerImage designerImage) throws IHTGException {
        String name = designerImage.getName();
        // The base class builds the icon; it is wrapped in a new Extra at the image's bounds,
        // replacing any map entry for that name.
        HStaticIcon p = super.createImage(designerImage);
        Extra extra = new Extra();
        extra.setName(name);
        extra.add(p);
        extra.setBounds(designerImage.getBounds());
        add(extra);
        extraMap.put(name, extra);
        return null;
    }

    /**
     * Casts without a check, so every page child must be an Extra; both create methods add only
     * Extras.
     */
    public Extra getExtra(int index) {
        return (Extra)getComponent(index);
    }


	public ExtraLook getLook() { return extraLook; }

    /**
     * Walks up the parent chain to the nearest enclosing ExtrasPopup, so the page must already sit
     * inside one when buttons are created.
     */
    private ExtrasPopup getPopupMenu() {
        Container parent = getParent();
        while (!(parent instanceof ExtrasPopup)) {
            parent = parent.getParent();
        }
        return (ExtrasPopup)parent;
    }


    @Override
    protected void pageLoaded(DesignerFile designerFile) {
        int count = getComponentCount();
        if (count > 0) {
            Extra previous = (Extra)getComponent(0);
            Rectangle union = previous.getBounds();
            Point offset = previous.getLocation();
            if (count > 1) {
                Extra current = (Extra)getComponent(1);
                // Vertical when the second Extra starts below the first one's bottom. Example:
                // first at y=10, height 40, second at y=60: 60 > 50, so vertical.
                isVertical = current.getY() > previous.getY() + previous.getHeight();
                int dX = 0;
                int dY = 0;
                // Items the designer put in a further column (x beyond the current column's right
                // edge) are moved back to x = offset.x and pushed below the previous item, so the
                // grid becomes one column.
                if (isVertical) {
                    int next = previous.getX() + previous.getWidth();
                    for (int i = 1; i < count; i++) {
                        current = (Extra)getComponent(i);
                        if (current.getX() > next) {
                            dY = previous.getY() + previous.getHeight() + offset.y;
                            dX = previous.getX() - offset.x;
                            next = previous.getX() + previous.getWidth();
                        }
                        current.setLocation(previous.getX() - dX, current.getY() + dY);
                        union = union.union(current.getBounds());
                        previous = current;
                    }
                } else {
                    int column = previous.getY();
                    int next = previous.getY() + previous.getHeight();
                    // Horizontal spacing is the larger of twice the first Extra's x and the gap
                    // between the first two. Example: first at x=20, width 100, second at x=130:
                    // max(40, 10) = 40.
                    offset.x = Math.max(offset.x * 2, current.getX() - (previous.getX() + previous.getWidth()));
                    for (int i = 1; i < count; i++) {
                        current = (Extra)getComponent(i);
                        // An item below the current row starts a run shifted right past the
                        // previous item plus the spacing; every item is put on the first row's y.
                        if (current.getY() > next) {
                            dX = previous.getX() + previous.getWidth() + offset.x;
                            next = previous.getY() + previous.getHeight();
                        }
                        current.setLocation(current.getX() + dX, column);
                        union = union.union(current.getBounds());
                        previous = current;
                    }
                }
                // The page covers the origin to the union's far corner, plus the first Extra's y
                // as a bottom margin.
                setBounds(0, 0, union.x + union.width, union.y + union.height + offset.y);
            }
            Log.info("Extra List: " + getBounds());
            setNavigationTargets();
        }
    }

    @Override
    public void requestFocus() {
        // Focuses the first Extra that holds a toggle button, skipping image-only entries.
        for (int i = 0; i < getComponentCount(); i++) {
            Extra extra = getExtra(i);
            HToggleButton button = extra.getExtraButton();
            if (button != null) {
                button.requestFocus();
                break;
            }
        }
    }

    /**
     * Index of the first button-bearing Extra after startIndex, or getComponentCount() when none
     * remains; -1 scans from the start.
     */
    private int getNextButtonIndex(int startIndex) {
        int index = startIndex + 1;
        while ((index < getComponentCount()) && (((Extra)getComponent(index)).getExtraButton() == null)) {
            index++;
        }
        return index;
    }
    
    /**
     * Index of the last button-bearing Extra before startIndex, or -1; getComponentCount() finds
     * the last one.
     */
    private int getPreviousButtonIndex(int startIndex) {
        int index = startIndex - 1;
        while ((index >= 0) && (((Extra)getComponent(index)).getExtraButton() == null)) {
            index--;
        }
        return index;
    }
    
    protected void setNavigationTargets() {
        int start = getNextButtonIndex(-1);
        int end = getPreviousButtonIndex(getComponentCount());
        // Stops when there are fewer than two button-bearing Extras: with none, start is the count
        // and end is -1; with one, they are equal.
        if (end <= start)
            return;
        Extra c1st = (Extra)getComponent(start);
        Extra cLast = (Extra)getComponent(end);
        // Orientation is recomputed from the first and last button Extras, since pageLoaded may
        // have moved them.
        isVertical = cLast.getY() > c1st.getY() + c1st.getHeight();
        HGraphicButton b1st = c1st.getExtraButton();
        HGraphicButton bLast = cLast.getExtraButton();
        if (isVertical) {
            // Linking last to first and back makes the arrow keys wrap round.
            bLast.setMove(KeyEvent.VK_DOWN, b1st);
            b1st.setMove(KeyEvent.VK_UP, bLast);
            // Records each Extra's index for scrolling and chains each button to the nearest
            // earlier button; bLast keeps the last non-null button, so image-only Extras are
            // skipped.
            for (int i = start + 1; i < getComponentCount(); i++) {
                Extra ci = (Extra)getComponent(i);
                ci.setExtraIndex(i);
                if (b1st != null) {
                    bLast = b1st;
                }
                b1st = ci.getExtraButton();
                if (b1st != null) {
                    b1st.setMove(KeyEvent.VK_UP, bLast);
                    bLast.setMove(KeyEvent.VK_DOWN, b1st);
                }
            }
        } else {
            // Same chaining along the row with LEFT and RIGHT.
            bLast.setMove(KeyEvent.VK_RIGHT, b1st);
            b1st.setMove(KeyEvent.VK_LEFT, bLast);
            for (int i = start + 1; i < getComponentCount(); i++) {
                Extra ci = (Extra)getComponent(i);
                ci.setExtraIndex(i);
                if (b1st != null) {
                    bLast = b1st;
                }
                b1st = ci.getExtraButton();
                if (b1st != null) {
                    b1st.setMove(KeyEvent.VK_LEFT, bLast);
                    bLast.setMove(KeyEvent.VK_RIGHT, b1st);
                }
            }
        }
    }

    @Override
    protected void sizeToContent() {
        super.sizeToContent();
    }
    
    /**
     * The key that leaves the list along its axis (down or right) is set on the last button and
     * the opposite key on the first; any other key is set, from last to first, on each button that
     * has no target for it yet.
     */
    public void setMove(int key, HNavigable target) {
        Extra extra = getExtra(0);
        HGraphicButton button = extra.getExtraButton();
        if (isVertical) {
            if (key == KeyEvent.VK_DOWN) {
                getExtra(getPreviousButtonIndex(getComponentCount())).getExtraButton().setMove(key, target);
                return;
            }
            if (key == KeyEvent.VK_UP) {
                getExtra(getNextButtonIndex(-1)).getExtraButton().setMove(key, target);
                return;
            }
        } else {
            if (key == KeyEvent.VK_RIGHT) {
                getExtra(getPreviousButtonIndex(getComponentCount())).getExtraButton().setMove(key, target);
                return;
            }
            if (key == KeyEvent.VK_LEFT) {
                getExtra(getNextButtonIndex(-1)).getExtraButton().setMove(key, target);
                return;
            }
        }
        for (int i = getComponentCount() - 1; i >= 0; i--) {
            extra = getExtra(i);
            button = extra.getExtraButton();
            if ((button != null) && (button.getMove(key) == null)) {
                button.setMove(key, target);
            }
        }
    }

}
