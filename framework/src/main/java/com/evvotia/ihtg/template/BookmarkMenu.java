/*
 * Shows saved bookmarks as a horizontal strip of cells, each a timecode thumbnail above a delete
 * button, inside a group window sized for four cells. Designer elements passed through
 * createGraphicButton and createImage set up the shared look, the delete template, the Scenes
 * button and the window, and the cells are built from these. Focus changes set a target offset for
 * the strip, and animate() moves the strip toward it one step per call. Bookmark list events
 * insert cells or, after moving focus away, remove them.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.GraphicButton;
import com.evvotia.ihtg.ui.HStaticIcon;
import com.evvotia.ihtg.ui.Menu;
import com.evvotia.ihtg.ui.MenuEvent;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import org.havi.ui.HContainer;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HNavigable;
import org.havi.ui.HState;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HFocusListener;

public class BookmarkMenu extends Menu implements BookmarkListener {
	private static final long 	serialVersionUID=	1L;
	public static final String 	SCENES_COMMAND=		"Chapters";
	private static final int	visibleBookmarks=	4;
	private	static final int	pageAnimateDuration=	330;	// milliseconds to complete page scroll
	private static final int	cellAnimateDuration=	250;
	private static final int	THUMBNAIL = 0;
	private static final int	DELETE = 1;
				 				
	private int					step=			20,
								targetXPos;
	
	private BookmarkLook		bookmarkLook= new BookmarkLook();
	private HContainer			bookmarkGroup= new HContainer();
	private HContainer			bookmarks;	// thumbnails on navigable container
	
	private HGraphicButton		scenesButton;
	private HNavigable			lastFocus,	// last bookmark when we're on the "Scenes" button
								closeTarget;
	/**
	 * While set, focusGained skips scrolling because the strip is about to be re-laid out.
	 */
	private boolean				isUpdating;	// updating visible thumbnails after deletion
	
	private DesignerButton		buttonDelete;
	private BookmarkList		bookmarkList;

	public BookmarkMenu(Container parent)
	{
		super("Bookmarks", parent);

		// instantiate list
		bookmarkGroup.setName("Thumbnails");
		bookmarkGroup.setVisible(true);
		add(bookmarkGroup);
	
		bookmarks=		new HContainer();
		bookmarks.setVisible(true);
		bookmarkGroup.add(bookmarks);
	}
	
	private void addBookmark(int timeValue, int index) throws IHTGException
	{
		try {
			String timeCode=	bookmarkList.getBookmarkTimecode(index);
			GraphicButton button=	new GraphicButton();
			button.setTextContent(timeCode, HState.NORMAL_STATE);
			button.setName("Bookmark");
			button.setLook(bookmarkLook);
			button.setSize(bookmarkLook.getPreferredSize(button));
			button.addHFocusListener(this);
			button.addHActionListener(this);
			
			HGraphicButton button2= super.createGraphicButton(buttonDelete);
			button2.addHFocusListener(this);
			button2.addHActionListener(this);
	
			// The thumbnail goes up to Scenes and down to its delete button. The delete button
			// goes down to the target last given to setMove. Left and right links come from
			// layoutBookmarks.
			button.setFocusTraversal(scenesButton, button2, null, null);
			button2.setFocusTraversal(button, closeTarget, null, null);
	
			HContainer container=	new HContainer();
			container.setSize(button.getWidth(), button2.getY() + button2.getHeight());	
			container.add(button);
			container.add(button2);
			bookmarks.add(container, index);
		}	
		catch (HInvalidLookException e)
		{
		}	
	}
	
	private void calculateStep()
	{
		// Spreads the scroll over frames of about 33 ms: 330 ms for a move of a full window or
		// more, otherwise 250 ms. For example, dx 180 in a 700-wide window gives 250 / 33 ≈ 7.58
		// frames and a step of 23.
		int dx=				Math.abs(targetXPos - bookmarks.getX());
		int duration=		(dx >= bookmarkGroup.getWidth())
								? pageAnimateDuration
								: cellAnimateDuration;
		float jumps=		duration / 33.0F;
		step=				(int) (dx / jumps);
	}

	protected HGraphicButton createGraphicButton(DesignerButton button) throws IHTGException 
	{
		String name=		button.getName();
		HGraphicButton b=	null;

		// Border, Label and Delete configure the look or the delete template and yield no
		// component, so null is returned for them.
		if (name.equals("Border"))
			bookmarkLook.setBorder(button, button.getBounds());
		else if (name.equals("Label"))
			bookmarkLook.setFont(button, button.getBounds());
		else if (name.equals("Delete")) {
			buttonDelete=	button;
			// Makes the template relative to the group, since delete buttons sit in cells inside
			// it.
			buttonDelete.offset(-bookmarkGroup.getX(), -bookmarkGroup.getY());
		}
		else 
		{
			b=	super.createGraphicButton(button);
			if (name.equals("Scenes")) 
			{
				scenesButton=		b;
				scenesButton.setActionCommand(SCENES_COMMAND);	
				// The parent handles the Scenes command, so it must implement HActionListener or
				// this cast fails.
				scenesButton.addHActionListener((HActionListener) getParent());
				scenesButton.addHFocusListener(new HFocusListener()
				{
					public void focusGained(FocusEvent event)
					{
						// remember last bookmark if target button focused
						if (lastFocus != null)
							scenesButton.setMove(KeyEvent.VK_DOWN, lastFocus);
					}
					public void focusLost(FocusEvent event)
					{
					}
				});
			}
		}		

		return b;	
	}

	@Override
	protected HStaticIcon createImage(DesignerImage image) 
		throws IHTGException 
	{
		String	name=		image.getName();
		
		if (name.equals("Content"))
			bookmarkLook.setContentRect(image.getBounds());

		else if (name.equals("List TL")) {
			Rectangle rect=	image.getBounds();
			bookmarkGroup.setLocation(rect.x, rect.y);
			// The corners may arrive in either order. If BR came first, the size holds its
			// absolute coordinates, so BR (700, 250) followed by TL (100, 50) gives 600 by 200.
			if (bookmarkGroup.getWidth() > 0)
				bookmarkGroup.setSize(bookmarkGroup.getWidth() - bookmarkGroup.getX(), 
									  bookmarkGroup.getHeight() - bookmarkGroup.getY());
		}
		else if (name.equals("List BR")) {
			Rectangle rect=	image.getBounds();
			bookmarkGroup.setSize(rect.x - bookmarkGroup.getX(), rect.y - bookmarkGroup.getY());
		}
		else
			return super.createImage(image);
		
		return null;
	}

	private HGraphicButton getBookmarkButton(int index)
	{
		// Cells hold the thumbnail at position 0 and the delete button at position 1, as added in
		// addBookmark.
		return (HGraphicButton) ((HContainer) bookmarks.getComponent(index)).getComponent(THUMBNAIL);
	}

	private HGraphicButton getDeleteButton(int index)
	{
		return (HGraphicButton) ((HContainer) bookmarks.getComponent(index)).getComponent(DELETE);
	}

	private void layoutBookmarks()
	{
		Log.info("BookmarkLayout.layoutContainer()");
		if (bookmarks.getComponentCount() > 0) 
		{
			// Seeding with the last cell makes left and right moves wrap between the first and
			// last cells.
			Container c=		(Container) bookmarks.getComponent(bookmarks.getComponentCount() - 1);
			HGraphicButton a1=	(HGraphicButton) c.getComponent(THUMBNAIL);
			HGraphicButton a2=	(HGraphicButton) c.getComponent(DELETE);
			Point p= 			new Point();
			// Leaves equal gaps across the window, e.g. width 700 and 160-wide cells give (700 -
			// 640) / 3 = 20. Action commands below are 1-based positions.
			int gap=			(bookmarkGroup.getWidth() - visibleBookmarks * c.getWidth()) / (visibleBookmarks - 1);

			for (int j=0; j < bookmarks.getComponentCount(); j++) 
			{
				String action=		String.valueOf(j + 1);
				c=		(Container) bookmarks.getComponent(j);
				c.setLocation(p);

				HGraphicButton b=	(HGraphicButton) c.getComponent(THUMBNAIL);
				b.setActionCommand(action);
				b.setMove(KeyEvent.VK_LEFT, a1);
				a1.setMove(KeyEvent.VK_RIGHT, b);
				a1=		b;
				
				b=					(HGraphicButton) c.getComponent(DELETE);
				b.setActionCommand(action);				
				b.setMove(KeyEvent.VK_LEFT, a2);
				a2.setMove(KeyEvent.VK_RIGHT, b);
				a2=		b;
				
				p.x +=				c.getWidth() + gap;
			}
			bookmarks.setSize(c.getX() + c.getWidth(), c.getHeight());
		}
	}

	public void loadBookmarks(BookmarkList timeList) throws IHTGException
	{
		Log.trace("loadBookarks(" + timeList + ")");
		this.bookmarkList=	timeList;
		// Registering here means later additions and removals arrive through bookmarkAdded and
		// bookmarkRemoved.
		this.bookmarkList.addListener(this);

		for (int j=0; j < bookmarkList.getBookmarkCount(); j++)
		{
			Log.info("Adding bookmark " + (j+1) + " of " + bookmarkList.getBookmarkCount());
			addBookmark(bookmarkList.getBookmark(j), j);
		}
		
		layoutBookmarks();
	}

	@Override
	public void requestFocus()
	{
		HGraphicButton button=	scenesButton;

		if (bookmarks.getComponentCount() > 0) 
		{
			HContainer container=	(HContainer) bookmarks.getComponent(0);
			button=					(HGraphicButton) container.getComponent(THUMBNAIL);
				
			// jump to first item if bookmarks added in background
			targetXPos=				0;
			bookmarks.setLocation(targetXPos, 0);
		}
		
		button.requestFocus();
	}

	@Override
	public void setMove(int keyCode, HNavigable target)
	{
		// The key code is ignored. The target serves as the delete buttons' down move and as the
		// initial lastFocus, and only cells built afterwards get it.
		this.closeTarget=	target;
		this.lastFocus=		target;
	}

	@Override
	public void focusGained(FocusEvent event) 
	{
		super.focusGained(event);

		HGraphicButton button=	(HGraphicButton) event.getSource();
		Log.info("focusGained: " + button.getName() + " " + button.getActionCommand());
		HContainer parent=		(HContainer) button.getParent();
		// Either button in a cell records the thumbnail, so returning from Scenes lands on a
		// thumbnail.
		lastFocus=				(HNavigable) parent.getComponent(THUMBNAIL);
			
		if (!isUpdating) {
			int left=	bookmarks.getX() + parent.getX();
			int right=	left + parent.getWidth();
			
			if (left < 0) {
				targetXPos=				-parent.getX();
				calculateStep();
			}
			else if (right > bookmarkGroup.getWidth()) {
				// A cell cut off on the right becomes the fourth visible one: focusing command "6"
				// makes index 2 leftmost, showing cells 3 to 6.
				int newListIndex=		Integer.parseInt(button.getActionCommand()) - visibleBookmarks;
				Container newItem=		(Container) bookmarks.getComponent(newListIndex);
				targetXPos=				-newItem.getX();
				calculateStep();
			}
		}
	}

	@Override
	public boolean animate()
	{
		// The strip scrolls only when the base class has nothing to animate and stops exactly on
		// targetXPos. False is returned once it is there.
		if (!super.animate()) {
			int left=	bookmarks.getX();
			int bottom=	bookmarks.getY();

			if (left < targetXPos) {
				int newLeft=	Math.min(targetXPos, left + step);
				bookmarks.setLocation(newLeft, bottom);
			}
			else if (left > targetXPos) {
				int newLeft=	Math.max(targetXPos, left - step);
				bookmarks.setLocation(newLeft, bottom);
			}
			else
				return false;					
		}
		
		return true;
	}

	@Override
	protected MenuEvent parseAction(Object source, String action, String user) 
	{
		String name=	((HGraphicButton) source).getName();
		// Command "3" means list index 2. Bookmark sends that bookmark's value, and Delete sends
		// the index.
		int time=		Integer.parseInt(action) - 1;
		
		if (name.equals("Bookmark"))
			return new MenuEvent(source, "Bookmark", new Double(bookmarkList.getBookmark(time)));
		else if (name.equals("Delete"))
			return new MenuEvent(source, "DeleteBookmark", new Integer(time));

		return super.parseAction(source, action, user);
	}

	@Override
	public void bookmarkAdded(int time, int index)
	{
		try {
			addBookmark(time, index);
			layoutBookmarks();
			
			// only focus if this page & tab are visible
			if (isVisible() && getParent().isVisible())
				getBookmarkButton(index).requestFocus();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void bookmarkRemoved(int time, final int index)
	{
		HGraphicButton button=	scenesButton;
		
		// set new focus to next nearest button
		// if we are deleting last bookmark, focus goes on e.g. scenes button
		if (index+1 < bookmarks.getComponentCount()) {
			button=				getDeleteButton(index+1);
			// The next cell slides into this slot after removal, so scrolling is suppressed until
			// the relayout clears isUpdating.
			isUpdating=			true;
		}
		else if (index > 0)
			button=				getDeleteButton(index - 1);
		else
			lastFocus=			closeTarget;
		
		// When no other cell exists, focus goes to Scenes, whose down move then uses the close
		// target through lastFocus.
		button.requestFocus();
		
		// remove thumbnail after focus request complete so that if it's the one 
		// currently focused, it doesn't lose focus & ask for a scene jump!
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				((HContainer) bookmarks.getComponent(index)).setVisible(false);
				bookmarks.remove(index);
				layoutBookmarks();
				isUpdating=	false;
			}
		});
	}
}
