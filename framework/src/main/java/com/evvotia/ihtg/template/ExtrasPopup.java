/*
 * A popup menu that shows an ExtrasPage inside the extrasGroup container, which serves as a scroll
 * window, and moves the page to bring the focused item into view. createGraphicButton and
 * createImage route designer elements into that page or use them to set the window's corners. load
 * fills the page from a template, a page in the designer file or a language Extras file, then
 * registers this popup as action and focus listener on the buttons. Focus changes call
 * scrollIntoView, which sets the target position, and animate steps the page toward it.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.HStaticIcon;
import com.evvotia.ihtg.ui.MenuEvent;
import com.evvotia.ihtg.ui.MenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.io.FileNotFoundException;

import org.havi.ui.HContainer;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HNavigable;

public class ExtrasPopup extends BaseMenu
{
	private static final long serialVersionUID = 1L;

	private static final int pageAnimateDuration = 500;  // milliseconds
	private static final int cellAnimateDuration = 250;  // milliseconds
	
	private static final boolean isLocalDebug = false;
	
	private Log log = Log.Logger;
	/**
	 * Pixels moved per animate call; recomputed by calculateStep before each animated scroll.
	 */
	private int step = 20;
	/**
	 * Position the page moves toward, inside extrasGroup; only the y target is changed in this
	 * class.
	 */
	private int targetXPos;
	private int targetYPos;
	private HContainer extrasGroup = new HContainer();
	private ExtrasPage extraList;

	public ExtrasPopup(String name, String listName, Container container)
	{
		super(name, container);
		extrasGroup.setName("Thumbnails");
		extrasGroup.setVisible(true);
		add(extrasGroup);
		extraList = new ExtrasPage(listName);
		extraList.setVisible(true);
		extrasGroup.add(extraList);
	}

    /**
     * Spreads the larger axis distance over 500 ms when it is at least the window's size, else 250
     * ms, at about 33 ms a frame. Example: yDiff 300, window height 200: 300 / (500/33) gives 19
     * pixels; at least 1 so the motion always ends.
     */
    private void calculateStep() {
        int xDiff = Math.abs(targetXPos - extraList.getX());
        int yDiff = Math.abs(targetYPos - extraList.getY());
        if (xDiff >= yDiff) {
            int t = (xDiff >= extrasGroup.getWidth()) ? pageAnimateDuration : cellAnimateDuration;
            step = Math.max(1, (int)(xDiff / (t / 33.0f))); // about 30 frames per sec
        } else {
            int t = (yDiff >= extrasGroup.getHeight()) ? pageAnimateDuration : cellAnimateDuration;
            step = Math.max(1, (int)(yDiff / (t / 33.0f))); // about 30 frames per sec
        }
    }

    protected HGraphicButton createGraphicButton(DesignerButton button, DesignerFile designerFile) throws IHTGException
    {
        String buttonName = button.getName(); 
        // A button named "Extra" only sets the border layout of the shared look; any other button
        // becomes a list entry.
        if(buttonName.equals("Extra")) {
            extraList.getLook().setBorder(button, button.getBounds()); //Set border layout of the extras.
            return null;
        }
        extraList.createGraphicButton(button, designerFile);
        return null;
    }

	protected HStaticIcon createImage(DesignerImage designerImage) throws IHTGException
	{
	    String name = designerImage.getName();
	    // "List TL" and "List BR" mark the window's top-left and bottom-right corners and are not
	    // drawn.
	    if (name.equals("List TL")) {
	        Rectangle bounds = designerImage.getBounds();
	        extrasGroup.setLocation(bounds.x, bounds.y);
	        // If BR came first, width and height hold its page coordinates, so subtracting the new
	        // origin gives a size. Example: BR (600,400), then TL (40,30): 560 by 370.
	        if (extrasGroup.getWidth() > 0) {
	            extrasGroup.setSize(extrasGroup.getWidth() - extrasGroup.getX(), extrasGroup.getHeight() - extrasGroup.getY());
	        }
	    } else if (name.equals("List BR")) {
            Rectangle bounds = designerImage.getBounds();
            extrasGroup.setSize(bounds.x - extrasGroup.getX(), bounds.y - extrasGroup.getY());
	    } else {
	        return super.createImage(designerImage);
	    }
	    return null;
	}

	/**
	 * The button itself when it is a nested MenuItem, otherwise its Extra.
	 */
	public Component getMenuItem(int index)
	{
		Extra element = extraList.getExtra(index);
		if(element.getExtraButton() instanceof MenuItem)
		    return element.getExtraButton();
		else
		    return element;
	}

	public int getMenuItemCount()
	{
		return extraList.getComponentCount();
	}

	public void loadExtras(DesignerFile fileElements) throws IHTGException
	{
	    load(fileElements,null);
	}

    public void load(DesignerFile designerFile, DesignerFile templateFile) throws IHTGException
    {
		// The base menu loads this popup's page first, which fills the list through
		// createGraphicButton; a still empty list is loaded from templateFile, then a same-named
		// page in designerFile, then an Extras file.
		super.load(getName(), designerFile);
        if(extraList.getComponentCount() == 0) {
            if(templateFile != null) {
                extraList.load(templateFile);
            } else if (designerFile.containsPage(extraList.getName())){
                extraList.load(designerFile);
            }
            else {
                try {
                    Log.info("Loading Extras");
                    String languageCode = LanguageConfiguration.selectedLanguageCode();
                    String path = "00000/Extras_" + languageCode + ".xml";
                    // Falls back to the file without a language suffix when the language file is
                    // absent.
                    if (!DesignerFile.exists(path)) {
                        path = "00000/Extras.xml";
                    }
                    DesignerFile extraListFile = new DesignerFile(path, this);
                    extraList.load(extraListFile);
                } catch (FileNotFoundException e) {
                    throw new IHTGException(e);
                }
            }
        } else {
            // When no corner images set a window height, the window takes the list's bounds
            // relative to this popup.
            extraList.sizeToContent();
            extraList.setNavigationTargets();
            if (extrasGroup.getHeight() == 0) {
                extrasGroup.setBounds(extraList.getX() - getX(), extraList.getY() - getY(), extraList.getWidth(), extraList.getHeight());
                extraList.setLocation(0, 0);
            } else {
                extraList.setLocation(0, 0);
            }
        }
        // Registers on every button, skipping image-only Extras, so actions and focusGained reach
        // this popup.
        for (int i = 0; i < extraList.getComponentCount(); i++) {
            HGraphicButton button = ((Extra)extraList.getComponent(i)).getExtraButton();
            if (button != null) {
                button.addHActionListener(this);
                button.addHFocusListener(this);
            }
        }
        pageLoaded(designerFile);
    }

	protected MenuEvent parseAction(Object sourceEvent, String actionID, String actionModifier)
	{
        Component source = (Component)sourceEvent;
        // The event is reported on the button's parent, its Extra.
        return new MenuEvent(source.getParent(), actionID, actionModifier);
	}
	
	@Override
	public void requestFocus()
	{
	    log.logTrace("requestFocus()");
	    // Restores focus to the item the listener last focused, scrolled into place at once;
	    // otherwise jumps to the top and focuses the first button.
	    if (listener != null) {
	    	int focusedIndex = indexOfMenuItem(listener.getMenuFocus());
	    	if (focusedIndex != -1) {
	    		scrollIntoView(focusedIndex,false);
	    		getMenuItem(focusedIndex).requestFocus();
	    		return;
	    	}
	    }
	    scrollIntoView(0,false);
		extraList.requestFocus();
	}
	
	protected void scrollIntoView(int index, boolean force) {
        log.logTrace("scrollIntoView(" + index + "," + force + ")");
        Rectangle itemBounds = extraList.getComponent(index).getBounds();
        // Scrolls only when the list is taller than the window.
        if (extraList.getHeight() > extrasGroup.getHeight()) {
            int visibleItemY = (extrasGroup.getY() + extrasGroup.getHeight()) / 2 - (itemBounds.y + itemBounds.height) / 2;
            // Moves the offset up to the top of each earlier item that would not be cut off at the
            // window's top, stopping at the first that would.
            for (int i = index - 1; i >= 0; i--) {
                itemBounds = extraList.getComponent(i).getBounds();
                if ((itemBounds.y + visibleItemY) < 0)
                    break;
                visibleItemY = -itemBounds.y;
            }
            // Clamped so no gap shows above or below the list. Example: list 600 high, window 200:
            // between -400 and 0.
            targetYPos = Math.min(0, Math.max(visibleItemY, extrasGroup.getHeight() - extraList.getHeight()));
        }
        // Forced scrolls are animated by animate at the computed step; others jump at once.
        if (force) {
            calculateStep();
        } else {
            extraList.setLocation(targetXPos, targetYPos);
        }
    }

	public void setMove(int direction, HNavigable navigable)
	{
	    extraList.setMove(direction, navigable);
	}

	@Override
    public void focusGained(FocusEvent event) {
	    super.focusGained(event);
		// The index was stored on the Extra by setNavigationTargets; scrolling is animated only
		// while the popup is open.
		int index = ((Extra)((Component)event.getSource()).getParent()).getExtraIndex();
		scrollIntoView(index, isOpen());
    }

    @Override
    public boolean animate() {
        // Runs once the base menu's own animation is done; moves up to step pixels per axis toward
        // the target and returns false once nothing moves.
        if (!super.animate()) {
            int xPos = extraList.getX();
            int yPos = extraList.getY();
            if (xPos < targetXPos) {
                xPos = Math.min(targetXPos, xPos + step);
            } else if (xPos > targetXPos) {
                xPos = Math.max(targetXPos, xPos - step);
            }
            if (yPos < targetYPos) {
                yPos = Math.min(targetYPos, yPos + step);
            } else if (yPos > targetYPos) {
                yPos = Math.max(targetYPos, yPos - step);
            }
            if (xPos == extraList.getX() && yPos == extraList.getY()) //Easy way to know if end of animation
                return false;
            extraList.setLocation(xPos, yPos);
        }
        return true;
    }

}
