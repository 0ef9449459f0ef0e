/*
 * Builds a language picker page holding only the designer buttons named in a comma-separated code
 * list, arranged as a column-major grid. The constructor fixes the code set, and
 * createGraphicButton filters buttons while growing the page area. loadPage then derives the
 * grid's columns and rows, which setNavigationTargets uses to wire wrapping focus moves. An
 * actioned button reports its code to the registered listener on a later event-queue turn.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.HToggleButton;
import com.evvotia.ihtg.ui.Page;
import com.evvotia.ihtg.ui.SharedImageLook;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashSet;

import org.havi.ui.HGraphicButton;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionListener;

public class LanguageMenu extends Page implements HActionListener {
		
	private static final long serialVersionUID = 1L;
	
	private static final int V_GAP = 8;
	
	private LanguageMenuListener listener;
	/**
	 * Trimmed language codes from the constructor; being a set, repeated codes collapse into one.
	 */
	private HashSet languages = new HashSet();
	/**
	 * Union of the bounds of every designer button seen, including buttons that are not turned
	 * into toggles.
	 */
	private Rectangle pageBounds;
	private int rows, columns;
	
	/**
	 * Splits on commas and trims each piece, so "eng, fra" yields {"eng", "fra"}; a trailing comma
	 * or an empty list adds an empty code.
	 */
	public LanguageMenu(String languageList) throws IHTGException {
		super("StartupMenu");
		
		int p0 = 0;
		int p1 = languageList.indexOf(',');
		while(p1 != -1) {
		    languages.add(languageList.substring(p0, p1).trim());
		    p0 = p1 + 1;
		    p1 = languageList.indexOf(',', p0);
		}
		languages.add(languageList.substring(p0).trim());
	}
	
	public void setLanguageMenuListener(LanguageMenuListener listener) {
	    this.listener = listener;
	}
	
	protected HGraphicButton createGraphicButton(DesignerButton button) throws IHTGException {
	    pageBounds = pageBounds == null ? button.getBounds() : pageBounds.union(button.getBounds());
	    String name = button.getName();
	    // Buttons with no name or a name outside the list produce no component and return null.
	    if(name != null && languages.contains(name)) {
	        HToggleButton toggle = new HToggleButton();
	        toggle.setName(name);
	        toggle.setBounds(button.getBounds());
	        toggle.setBordersEnabled(false);
	        toggle.setContent(button.getNormal(), HVisible.NORMAL_STATE);
	        toggle.setContent(button.getSelected(), HVisible.FOCUSED_STATE);
	        toggle.setContent(button.getActioned(), HVisible.ACTIONED_STATE);
	        toggle.setActionCommand(name);
	        toggle.addHActionListener(this);
	        SharedImageLook.setLook(toggle);
	        return toggle;
	    }
	    return null;
	}
	
	/**
	 * Maps a possibly out-of-range cell to a component in column-major order. Stepping above row 0
	 * goes to the last row of the previous column, and stepping below the last row goes to row 0
	 * of the next column; columns then wrap around. In a short last column, a missing cell falls
	 * back to the same row one column left: with 7 buttons and 3 rows, cell (2, 2) gives index 8,
	 * which is replaced by (7/3 - 1) * 3 + 2 = 5.
	 */
	private HGraphicButton getButton(int row, int column) {
	    if(row < 0) {
	        row += rows;
	        column = column - 1;
	    } else if(row >= rows) {
	        row -= rows;
	        column = column + 1;
	    }
	    if(column < 0) {
	        column += columns;
	    } else if(column >= columns) {
	        column -= columns;
	    }
	    
	    int index = column * rows + row;
	    if(index >= getComponentCount()) {
	        index = ((getComponentCount() / rows) - 1) * rows + row;
	    }

	    return (HGraphicButton)getComponent(index);
	}
	
	protected void loadPage(DesignerPage designerPage) throws IHTGException {
	    super.loadPage(designerPage);
        Log.info("Loading language menu");
	    Rectangle bounds = getComponent(0).getBounds();
	    bounds.setLocation(pageBounds.x, pageBounds.y);
	    // Columns are the page width divided by one button's width, and rows the rounded-up
	    // quotient: a width of 600 with 200-wide buttons and 7 buttons gives 3 columns and 3 rows.
	    // This needs at least one component and a non-null pageBounds.
	    columns = pageBounds.width / bounds.width;
	    rows = (getComponentCount() + columns - 1) / columns;
	}
	
	protected void refreshToggleGroup(SimpleToggleGroup group) {
	}
	
	/**
	 * Matches buttons by action command and focuses the match. A code longer than three characters
	 * is retried with its first three, so "abcde" falls back to "abc".
	 */
	private HGraphicButton findButton(String actionCommand) {
	    Log.info("findButton(" + actionCommand + ")");
        for(int i = 0 ; i < getComponentCount() ; i++) {
            HGraphicButton b = (HGraphicButton)getComponent(i);
            if(b.getActionCommand().equals(actionCommand)) {
                b.requestFocus();
                return b;
            }
        }
        if(actionCommand.length() > 3) {
            return findButton(actionCommand.substring(0, 3));
        }
        return null;
	}
	
	public void requestFocus() {
	    // Tries the configured default code first, then "eng", and only then the page's own focus.
	    String code = LanguageConfiguration.defaultLanguageCode();
        Log.info("Default language: " + code);
	    Component c = findButton(code);
        if(c == null) {
            c = findButton("eng");
        }
        if(c != null) {
            c.requestFocus();
        } else {
            super.requestFocus();
        }
	}

    public void setNavigationTargets() {
		// Must run after loadPage has set rows. Index p maps to the same column-major cell that
		// getButton uses, and neighbours are passed in the order up, down, left, right.
		for(int p = 0 ; p < getComponentCount() ; p++) {
			int row = p % rows;
			int column = p / rows;
			((HGraphicButton)getComponent(p)).setFocusTraversal(getButton(row - 1, column), getButton(row + 1, column), getButton(row, column - 1), getButton(row, column + 1));
		}
	}
	
    public void actionPerformed(ActionEvent e) {
        final String command = e.getActionCommand();
        Log.info(command + " selected");
        // The callback is deferred to a later event-dispatch turn, and a listener must be set
        // before any button is actioned.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                listener.languageSelected(command);
            }
        });
    }
	
}
