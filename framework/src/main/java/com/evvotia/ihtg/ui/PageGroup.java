/*
 * Ordered list of pages with a cursor: `selectPage` stores the page's position, and `getNext` and
 * `getPrevious` wrap around both ends.
 */
package com.evvotia.ihtg.ui;

import java.util.ArrayList;

/**
 * represents an ordered group of pages.
 */
class PageGroup extends ArrayList {
    private static final long serialVersionUID = 1L;
    int currentIndex;
    String name;

    public PageGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Page getNext() {
        // With size 3 and index 2 this gives 0. An empty group throws here, since it takes the
        // remainder of dividing by 0.
        return (Page) this.get((this.currentIndex + 1) % this.size());
    }

    public Page getPrevious() {
        return (Page) this.get((this.currentIndex > 0) ? (this.currentIndex - 1) : (this.size() - 1));
    }

    public void selectPage(Page page) {
        // A page not in the group sets -1; `getNext` then returns index 0 and `getPrevious` the
        // last page.
        this.currentIndex = this.indexOf(page);
    }
}
