/*
 * Builds a HAVi container page from a designer description. `load` looks up the named
 * `DesignerPage`, takes its bounds and turns each element into a component through
 * `createPageItem`. It collects toggle buttons into `toggleGroups` by group name and adds static
 * icons after every other item. `pageLoaded` must follow: it shrinks the page to its children's
 * union, calls `refreshToggleGroup` once per group and assigns left/right focus targets from
 * vertical overlap. The last component to lose focus is kept in a static field shared by every
 * `Page`.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerElement;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.DesignerToggleButton;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.ListItemLook;
import com.evvotia.ihtg.template.SimpleToggleGroup;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.havi.ui.HComponent;
import org.havi.ui.HContainer;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;
import org.havi.ui.HState;
import org.havi.ui.event.HFocusListener;

public class Page extends HContainer implements AnimateListener, HFocusListener {
    private static final long serialVersionUID = 1L;
    private static final boolean isLocalDebug = false;
    private static final Log log = Log.Logger;
    /**
     * Static, so it holds the component from the most recent `focusLost` on any `Page` instance,
     * not just this one.
     */
    private static Component lastFocus;
    //Map of groups of toggle buttons
    public HashMap toggleGroups = new HashMap();
    //Group this page belongs to
    private PageGroup pageGroup;

    public Page() {
    }

    public Page(String name) {
        this.setName(name);
    }

    protected void addPageItem(HComponent component) {
        add(component);
    }

    /**
     * Dispatches on the element's runtime type; the two-argument creators it calls ignore the file
     * and delegate to the one-argument forms. An element of any other type stops the load with an
     * `IHTGException` naming the element.
     */
    protected HComponent createPageItem(DesignerElement e, DesignerFile file) throws IHTGException {
        if (e instanceof DesignerImage) {
            return createImage((DesignerImage) e);
        } else if (e instanceof DesignerButton) {
            return createGraphicButton((DesignerButton) e, file);
        } else if (e instanceof DesignerToggleButton) {
            return createToggleButton((DesignerToggleButton) e, file);
        } else if (e instanceof DesignerListItem) {
            return createListItem((DesignerListItem) e, file);
        } else {
            throw new IHTGException("Unknown element " + e.getName());
        }
    }

    protected HGraphicButton createGraphicButton(DesignerButton b, DesignerFile file) throws IHTGException {
        return this.createGraphicButton(b);
    }

    protected HGraphicButton createGraphicButton(DesignerButton b) throws IHTGException {
        this.log.logTrace("createGraphicButton(" + b.getName() + ")");
        GraphicButton gb = new GraphicButton(b);
        gb.setBordersEnabled(false);
        SharedImageLook.setLook(gb);
        return gb;
    }

    protected HStaticIcon createImage(DesignerImage i) throws IHTGException {
        this.log.logTrace("createImage(" + i.getName() + ")");
        HStaticIcon icn = new HStaticIcon();
        icn.setName(i.getName());
        icn.setBounds(i.getBounds());
        // Only the first graphic is used, for the normal state; an empty `graphics` array throws
        // here, and `loadPage` wraps that into an `IHTGException`.
        icn.setContent(i.graphics[0], HState.NORMAL_STATE);
        SharedImageLook.setLook(icn);
        return icn;
    }

    protected HGraphicButton createListItem(DesignerListItem l) throws IHTGException {
        this.log.logTrace("createListItem(" + l.getName() + ")");
        ListItem item = new ListItem();
        item.setName(l.getName());
        item.setBordersEnabled(false);
        item.setBounds(l.getBounds());
        item.setContent(l, HState.NORMAL_STATE);
        ListItemLook.setLook(item);
        return item;
    }

    protected HGraphicButton createListItem(DesignerListItem l, DesignerFile f) throws IHTGException {
        return this.createListItem(l);
    }

    /**
     * Returns null when the designer toggle has no buttons; `loadPage` skips null items. The first
     * button's name, checked by `SmartMatch`, decides between a two-state `ToggleButton` and a
     * general `NStateButton`.
     */
    protected HGraphicButton createToggleButton(DesignerToggleButton tb) throws IHTGException {
        this.log.logTrace("createToggleButton(" + tb.getName() + ")");
        NStateButton button = null;
        if (tb.buttons.size() > 0) {
            if (SmartMatch.isToggleButtonName(((DesignerButton) tb.buttons.get(0)).getName())) {
                button = new ToggleButton(tb.getName(), tb.buttons);
            } else {
                button = new NStateButton(tb.getName(), tb.buttons);
            }
            SharedImageLook.setLook(button);
        }
        return button;
    }

    protected HGraphicButton createToggleButton(DesignerToggleButton tb, DesignerFile f) throws IHTGException {
        return this.createToggleButton(tb);
    }

    /**
     * Every element of `tb` must be a `ToggleButton`, or the cast throws `ClassCastException`. The
     * group name is reset on each pass, so the last button's name is the one kept. The group is
     * not stored in `toggleGroups`, so `pageLoaded` never refreshes it.
     */
    protected void createGraphicToggleGroup(ArrayList tb) throws IHTGException {
        SimpleToggleGroup tg = new SimpleToggleGroup();
        for (int i = 0; i < tb.size(); i++) {
            ToggleButton gb = (ToggleButton) tb.get(i);
            this.add(gb);
            gb.belongingGroup = tg;
            tg.setGroupName(gb.getGroupName());
            tg.add(gb);
        }
        this.log.logInfo("create toggle group (" + tg.getGroupName() + "). size = " + tb.size());
    }

    /**
     * Returns the index of the first child whose name equals `name`, or -1. `name` must be
     * non-null whenever the page has children, since `equals` is called on it.
     */
    public int findComponent(String name) {
        for (int i = 0; i < this.getComponentCount(); i++)
            if (name.equals(this.getComponent(i).getName()))
                return i;
        return -1;
    }

    protected int findFirstNavigable() {
        // Passing -1 makes the search start at child 0.
        return this.findNextNavigable(-1);
    }

    /**
     * Scans children after `index` in add order and returns the first `HNavigable` position, or -1
     * when none follows.
     */
    protected int findNextNavigable(int index) {
        for (int i = index + 1; i < this.getComponentCount(); i++)
            if (this.getComponent(i) instanceof HNavigable)
                return i;
        return -1;
    }

    protected Component getLastFocus() {
        return lastFocus;
    }

    public PageGroup getPageGroup() {
        return this.pageGroup;
    }

    /**
     * Matches by identity (==), not `equals`; a null component or one not on this page yields -1.
     */
    public int indexOf(Component component) {
        if (component != null) {
            for (int i = 0; i < this.getComponentCount(); i++)
                if (component == this.getComponent(i))
                    return i;
        }
        return -1;
    }

    /**
     * Uses the page's own name as the design page key. Only this overload runs `pageLoaded`, so
     * calling the two-argument `load` directly leaves sizing, group refresh and navigation undone.
     */
    public void load(DesignerFile f) throws IHTGException {
        this.log.logTrace("load()");
        this.load(this.getName(), f);
        this.pageLoaded(f);
    }

    public void load(String pageName, DesignerFile f) throws IHTGException {
        this.log.logTrace("load(" + pageName + ")");
        DesignerPage page = f.getPage(pageName);
        //error, missing page
        if (page == null) {
            throw new IHTGException("Missing page " + pageName);
        }
        // These design bounds are provisional: `sizeToContent` in `pageLoaded` replaces them with
        // the union of the children.
        this.setBounds(page.getBounds());
        this.loadPage(page);
        // Sections are notified only after every item has been added, so they see the complete
        // page.
        for (int i = 0; i < this.getComponentCount(); i++) {
            Component c = this.getComponent(i);
            if (c instanceof Section)
                ((Section) c).pageLoaded(f);
        }
    }

    /**
     * Example: elements [image A, button B, toggle T1 group "g", toggle T2 group "g"] give the
     * child order B, T1, T2, A and `toggleGroups` {"g": [T1, T2]}. Groups are never cleared here,
     * so loading again without `removeAll` adds to the existing groups.
     */
    protected void loadPage(DesignerPage page) throws IHTGException {
        try {
            this.log.logTrace("loadPage(" + page.getName() + ")");
            ArrayList  backgroundImages = new ArrayList();
            Iterator it = page.iterator();
            for (; it.hasNext(); ) {
                DesignerElement e = (DesignerElement) it.next();
                HComponent b = this.createPageItem(e, page.getFile());
                if (b != null) {
                    if (b instanceof ToggleButton) {
                        ToggleButton tb = (ToggleButton) b;
                        String groupKey = tb.getGroupName();
                        // A toggle with a null group name is still grouped, because `HashMap`
                        // accepts a null key.
                        if (this.toggleGroups.containsKey(groupKey)) {
                            ((SimpleToggleGroup) this.toggleGroups.get(groupKey)).add(tb);
                        } else {
                            SimpleToggleGroup tg = new SimpleToggleGroup(groupKey);
                            tg.add(tb);
                            this.toggleGroups.put(groupKey, tg);
                        }
                        this.addPageItem(tb);
                    } else {
                        if (b instanceof HStaticIcon) {
                            backgroundImages.add(b);
                        } else {
                            this.addPageItem(b);
                        }
                    }
                }
            }
            //images are added last so they lie behind the other items
            for (int i = 0; i < backgroundImages.size(); i++) {
                addPageItem((HComponent) backgroundImages.get(i));
            }
        } catch (IHTGException ihtgex) {
            throw ihtgex;
        } catch (Exception ex) {
            this.log.logError(ex);
            throw new IHTGException(ex);
        }
    }

    protected void pageLoaded(DesignerFile f) {
        this.log.logTrace("pageLoaded()");
        // Sizing runs first, so the group refresh and focus targets work on the children's final
        // positions.
        this.sizeToContent();
        if (this.toggleGroups.size() > 0) {
            for (Iterator it = this.toggleGroups.values().iterator(); it.hasNext(); ) {
                this.refreshToggleGroup((SimpleToggleGroup) it.next());
            }
        }
        this.setNavigationTargets();
    }

    protected void refreshToggleGroup(SimpleToggleGroup tg) {
        //by default, it does nothing
    }

    public void removeAll() {
        // `toggleGroups` is cleared together with the children, so a later load builds its groups
        // from scratch.
        super.removeAll();
        this.toggleGroups.clear();
    }

    /**
     * Sets the move for `key` only on navigable children that have none yet; targets already
     * assigned, for example by `setNavigationTargets`, are kept.
     */
    public void setMove(int key, HNavigable next) {
        for (int i = 0; i < this.getComponentCount(); i++) {
            Component component = this.getComponent(i);
            if (component instanceof HNavigable) {
                if (((HNavigable) component).getMove(key) == null) {
                    ((HNavigable) component).setMove(key, next);
                }
            }
        }
    }

    /**
     * Takes the page out of its previous group before adding it to the new one, so it sits in at
     * most one group through this method. `group` must be non-null, since `add` is called on it.
     */
    public void setPageGroup(PageGroup group) {
        if (this.pageGroup != null) {
            this.pageGroup.remove(this);
        }
        this.pageGroup = group;
        this.pageGroup.add(this);
    }

    /**
     * Focuses the first visible `HNavigable` child in add order; enabled state is not checked.
     * With no such child nothing is focused, and the container's own `requestFocus` is not called.
     */
    public void requestFocus() {
        this.log.logTrace("requestFocus called.");
        for (int i = 0; i < getComponentCount(); i++) {
            Component button = getComponent(i);
            if (button instanceof HNavigable) {
                if (button.isVisible()) {
                    Log.info("set focus on button " + i + ". Name is " +
                        button.getName());
                    button.requestFocus();
                    return;
                }
            }
        }
    }

    /**
     * @return the enabled navigable components grouped into columns by horizontal overlap
     */
    protected ArrayList getNavigationByColumn() {
        //we have to do two passes, an initial sort by top, then adding.
        Component[] components = this.getComponents();
        // Sorting by top edge means each column is filled from top to bottom. `Arrays.sort` on
        // objects is stable, so children with the same y keep their add order.
        Arrays.sort(components, new Comparator() {
                public int compare(Object o1, Object o2) {
                    int y1 = ((Component) o1).getY();
                    int y2 = ((Component) o2).getY();
                    return (y1 == y2) ? 0 : (y1 < y2) ? -1 : 1;
                }
            });
        // `columnRectangles[k]` is the union of the bounds of every component in `columns[k]`.
        // Both lists are kept index-aligned and searched by x.
        ArrayList<Rectangle> columnRectangles = new ArrayList<Rectangle>();
        ArrayList<ArrayList<Component>> columns = new ArrayList<ArrayList<Component>>();
        for (int i = 0; i < components.length; i++) {
            Component thisComponent = components[i];
            //we only care for enabled navigation targets.
            if ((thisComponent instanceof HNavigable) &&
                    thisComponent.isEnabled()) {
                Rectangle currentRectangle = thisComponent.getBounds();
                //where would we be inserted?
                int index = Collections.binarySearch(columnRectangles,
                        currentRectangle,
                        new Comparator() {
                        public int compare(Object o1, Object o2) {
                            Rectangle r1 = (Rectangle) o1;
                            Rectangle r2 = (Rectangle) o2;
                            return (r1.x == r2.x) ? 0
                            : (r1.x < r2.x) ? -1
                            : 1;
                        }
                    });
                if (index < 0) { //it wasn't found
                    // A negative result encodes the insertion point as -(point + 1); this turns it
                    // back into that point.
                    index = -(index + 1);
                }
                // Only the column just left of the insertion point and the one after it are tested
                // for overlap.
                int adjacentRect = Math.max(0, index - 1);
                if (adjacentRect < columnRectangles.size()) { //not new column
                    Rectangle aRect = (Rectangle) columnRectangles.get(adjacentRect);
                    Rectangle otherARect = null;
                    if ((adjacentRect + 1) < columnRectangles.size()) {
                        otherARect = (Rectangle) columnRectangles.get(adjacentRect + 1);
                    }
                    if ((currentRectangle.x + currentRectangle.width >= aRect.x) &&
                            (currentRectangle.x < aRect.x + aRect.width)) {
                        // When the component overlaps both neighbouring columns, it is added to no
                        // column.
                        if ((otherARect != null) &&
                                (currentRectangle.x + currentRectangle.width >= otherARect.x) &&
                                (currentRectangle.x < otherARect.x + otherARect.width)) {
                            //this is pretty random, but they resize each other... (so, avoid this case).
                        } else {
                            //[0,0,10,10],[0,12,10,10] and [0,6,10,10]. if they were first and third in a row
                            //      that could fail.
                            ((ArrayList) columns.get(adjacentRect)).add(thisComponent);
                            // `getBounds` returns a new `Rectangle`, so growing the stored column
                            // rectangle never moves any component. Later components are tested
                            // against the column's combined extent.
                            aRect.setBounds(currentRectangle.union(aRect));
                        }
                    } else if (((otherARect != null) &&
                                (currentRectangle.x + currentRectangle.width >= otherARect.x) &&
                                (currentRectangle.x < otherARect.x + otherARect.width))) {
                        //no need to test for overlap, we know it isn't. If it is, then otherARect was
                        //itself chosen in the above block.
                        ((ArrayList) columns.get(adjacentRect + 1)).add(thisComponent);
                        otherARect.setBounds(currentRectangle.union(otherARect));
                    } else {
                        //create new column
                        ArrayList<Component> newList = new ArrayList<Component>();
                        newList.add(thisComponent);
                        // Inserting at the search position keeps both lists ordered by x, so later
                        // binary searches stay valid.
                        columns.add(index, newList);
                        columnRectangles.add(index, currentRectangle);
                    }
                } else { //new column
                    ArrayList<Component> newList = new ArrayList<Component> ();
                    newList.add(thisComponent);
                    columns.add(newList);
                    columnRectangles.add(currentRectangle);
                }
            }
        }
        return columns;
    }

    protected void setNavigationTargets() {
        //For each navigable component, the nearest vertically overlapping navigable
        //component to its left and to its right become its left and right targets.
        //Up and down targets are left unset.
        for (int p = 0; p < this.getComponentCount(); p++) {
            if (this.getComponent(p) instanceof HNavigable) {
                Component current = this.getComponent(p);
                int leftmostAchievableLeft = 0;
                int rightmostAchievableRight = Integer.MAX_VALUE;
                Component overlappingTop = null;
                Component overlappingBottom = null;
                Component overlappingLeft = null;
                Component overlappingRight = null;
                for (int j = 0; j < this.getComponentCount(); j++) {
                    if (j != p) {
                        if (this.getComponent(j) instanceof HNavigable) {
                            Component possible = this.getComponent(j);
                            if (this.isButtonOverlap(Constant.LEFT, current, possible)) {
                                // Left and right checks both compare vertical extents, so a
                                // candidate that qualifies for one side qualifies for the other;
                                // only its x decides the side.
                                if (possible.getX() < current.getX()) {
                                    // The best left target starts at x 0, so a candidate with a
                                    // negative x is never chosen. With `>=`, a later child with
                                    // the same x replaces an earlier one. Example: at x 100,
                                    // candidates at 20 and 60 give 60, the nearest.
                                    if (possible.getX() >= leftmostAchievableLeft) {
                                        leftmostAchievableLeft = possible.getX();
                                        overlappingLeft = possible;
                                    }
                                }
                            }
                            if (this.isButtonOverlap(Constant.RIGHT, current, possible)) {
                                if (possible.getX() > current.getX()) {
                                    // Mirrors the left search, keeping the smallest x greater than
                                    // the current one. With `<=`, ties again go to the later
                                    // child.
                                    if (possible.getX() <= rightmostAchievableRight) {
                                        rightmostAchievableRight = possible.getX();
                                        overlappingRight = possible;
                                    }
                                }
                            }
                        }
                    }
                }
                ((HNavigable) current).setFocusTraversal((HNavigable) overlappingTop,
                    (HNavigable) overlappingBottom,
                    (HNavigable) overlappingLeft,
                    (HNavigable) overlappingRight);

                Log.info((current).getName() + ": " + "(up)" + ((overlappingTop == null) ? "" : overlappingTop.getName()) + "(down)" +
                    ((overlappingBottom == null) ? "" : overlappingBottom.getName()) + "(left)" +
                    ((overlappingLeft == null) ? "" : overlappingLeft.getName()) + "(right)" + ((overlappingRight == null) ? "" : overlappingRight.getName()));
            }
        }
    }

    /**
     * Tells whether two components overlap by more than half of either one's extent
     * across the given direction.
     *
     * @param orientation LEFT or RIGHT compares vertical extents, UP or DOWN horizontal extents
     * @param component1 first component
     * @param component2 second component
     * @return true if the overlap is large enough
     */
    protected boolean isButtonOverlap(int orientation, Component component1, Component component2) {
        // Overlap is the length shared by the two extents across the given direction. It counts if
        // it exceeds half of either component's extent, so a small item inside a large one
        // qualifies.
        int overlap = 0; //how much overlap is there in pixels

        if ((orientation == Constant.LEFT) ||
                (orientation == Constant.RIGHT)) {
            int c1y1, c1y2;
            // `c1y1` is the lower of the two top edges and `c1y2` the higher of the two bottom
            // edges.
            c1y1 = (component1.getY() < component2.getY()) ? (component2.getY()) : (component1.getY());
            c1y2 = (component1.getY() + component1.getHeight() < component2.getY() + component2.getHeight())
                ? (component1.getY() + component1.getHeight()) : (component2.getY() + component2.getHeight());
            // Disjoint or merely touching extents leave `overlap` at 0.
            if (c1y2 > c1y1) {
                overlap = c1y2 - c1y1;
            }
            // Example: y 0..20 (height 20) against y 5..45 (height 40) overlap by 15; 30 > 20, so
            // true. Against y 10..50 instead the overlap is 10; 20 is not above 20 or 40, so
            // false.
            if (((overlap * 2) > component1.getHeight()) ||
                    ((overlap * 2) > component2.getHeight())) {
                return true;
            } else {
                return false;
            }
        } else if ((orientation == Constant.DOWN) ||
                (orientation == Constant.UP)) {
            int c1x1, c1x2;
            c1x1 = (component1.getX() < component2.getX()) ? (component2.getX()) : component1.getX();
            c1x2 = (component1.getX() + component1.getWidth() < component2.getX() + component2.getWidth())
                ? (component1.getX() + component1.getWidth()) : (component2.getX() + component2.getWidth());
            if (c1x2 > c1x1) {
                overlap = c1x2 - c1x1;
            }
            if (((overlap * 2) > component1.getWidth()) ||
                    ((overlap * 2) > component2.getWidth())) {
                return true;
            } else {
                return false;
            }
        }
        // Any orientation other than the four directions reports no overlap.
        return false;
    }

    /**
     * Example: children (10,20,30,30) and (50,20,10,10) have the union (10,20,50,30). The page
     * takes those bounds, and the children move by (-10,-20) to (0,0) and (40,0), so their screen
     * positions stay the same. With no children, the design bounds stay and nothing moves.
     */
    protected void sizeToContent() {
        if (this.getComponentCount() > 0) {
            Rectangle r = this.getComponent(0).getBounds();
            for (int i = 1; i < this.getComponentCount(); i++) {
                Component c = this.getComponent(i);
                r = r.union(c.getBounds());
            }
            this.setBounds(r);
        }
        Rectangle r = this.getBounds();
        //shift the elements so they stay in place relative to the page's new origin.
        if (!((r.x == 0) && (r.y == 0))) {
            //adjust all the elements by the same value.
            for (int i = 0; i < this.getComponentCount(); i++) {
                Component c = this.getComponent(i);
                c.setLocation(c.getX() - r.x, c.getY() - r.y);
            }
        }
    }

    //AnimateListener methods
    public boolean animate() {
        // Always returns false.
        return false;
    }

    //HFocusListener methods
    public void focusGained(FocusEvent e) {
        this.log.logTrace("focusGained(" + e + ")");
    }

    public void focusLost(FocusEvent e) {
        this.log.logTrace("focusLost(" + e + ")");
        // Records the component losing focus in the static field that `getLastFocus` returns.
        lastFocus = e.getComponent();
    }
}
