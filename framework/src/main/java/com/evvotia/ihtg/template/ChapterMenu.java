package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.Constant;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerFile;
import com.evvotia.ihtg.data.DesignerImage;
import com.evvotia.ihtg.data.DesignerPage;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.HStaticIcon;
import com.evvotia.ihtg.ui.HToggleButton;
import com.evvotia.ihtg.ui.MenuEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import org.havi.ui.HContainer;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HInvalidLookException;
import org.havi.ui.HNavigable;
import org.havi.ui.HToggleGroup;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HRcEvent;

/**
 * Chapter thumbnails in one scrolling row, with optional page index buttons and a bookmarks button
 * above them.
 */
public class ChapterMenu extends BaseMenu {
	
	public static final String BOOKMARKS_COMMAND = "Bookmarks";
	private static final long serialVersionUID = 1L;

	private static final boolean isLocalDebug = false;

	private static final int pageAnimateDuration = 500;
	private static final int cellAnimateDuration = 250;
	
	private static final int indexSpacing = 50;
	
	/**
	 * Static, so every loadPage recomputes it for all instances.
	 */
	private static int visibleChapters = 5; //number of chapters visible per page

	private int step = 20;

	//"Scene" thumbnail graphics
	private ChapterLook chapterLook = new ChapterLook();

	//chapter index button rollover effect
	private ChapterIndexLook chapterIndexLook;
	
	private HContainer chapterGroup;                   //group of thumbnails and indexes
	private HToggleGroup indexGroup;		   //group of index buttons
	private HGraphicButton firstVisible;           //inital thumbnail in highlighted page
	private HGraphicButton lastFocus;              //chapter thumbnail last focused
	private HGraphicButton bookmarks;              //(optional) bookmarks button
	private HContainer chapterIndexes;             //container for index buttons
	private ChapterList chapterList;               //chapter thumbnails
	private int targetXPos;                        //destination X coord for chapter thumbnails
	private int currentChapter;                    //currently playing chapter

	private Log log = Log.Logger; //default log

	public ChapterMenu(Container parent) {
		super("Scenes", parent);
		chapterGroup = new HContainer();
		chapterGroup.setName("Thumbnails");
		chapterGroup.setVisible(true);
		add(chapterGroup);
		chapterList = new ChapterList("Chapters");
		chapterList.setVisible(true);
		chapterGroup.add(chapterList);
	}
	
	/**
	 * Special-case buttons and non-buttons.
	 * 
	 * @param menuItem
	 */
	protected HGraphicButton createGraphicButton(DesignerButton menuItem) throws IHTGException {
		
		/*
		 * Special look for chapter thumbnails.
		 */
		String name = menuItem.getName();
		// Scene, Label and Scene Index are templates only. Returning null creates no button for
		// them.
		if (name.equals("Scene")) {
			chapterLook.setBorder(menuItem, menuItem.getBounds());
			return null;
		}
		
		if (name.equals("Label")) {
			chapterLook.setFont(menuItem, menuItem.getBounds());
			return null;
		}
		
		if (name.equals("Scene Index")) {
			Rectangle rect = menuItem.getBounds();
			chapterIndexLook = new ChapterIndexLook(menuItem);
			// Starts with zero width and grows as loadPage appends index buttons. It is added at
			// index 0, behind the other components.
			chapterIndexes = new HContainer(rect.x, rect.y, 0, rect.height);
			add(chapterIndexes, 0);
			return null;
		}

		HGraphicButton button = super.createGraphicButton(menuItem);

		/*
		 * Bookmarks button requires special handling.
		 */
		if (name.equals(BOOKMARKS_COMMAND)) {
			bookmarks = button;
			bookmarks.setActionCommand(ChapterMenu.BOOKMARKS_COMMAND);
			bookmarks.addHFocusListener(this);
			bookmarks.addHActionListener((HActionListener) getParent());
		}
		
		return button;

	}
	
	/**
	 * Capture special images: "Scene" and "Scenes" bounds images.
	 * 
	 * @param image
	 */
	protected HStaticIcon createImage(DesignerImage image) throws IHTGException {

		String name = image.getName();
		if (name.equals("Scene")) {
			this.chapterLook.setImageRect(image.getBounds());
			return null;
		}
		
		if (name.equals("Scenes TL")) {
			Rectangle bounds = image.getBounds();
			chapterGroup.setLocation(bounds.x, bounds.y);
			if (chapterGroup.getWidth() > 0) {
				chapterGroup.setSize(chapterGroup.getWidth() - chapterGroup.getX(),
					chapterGroup.getHeight() - chapterGroup.getY());
			}
			return null;
		}
		
		if (name.equals("Scenes BR")) {
			Rectangle bounds = image.getBounds();
			chapterGroup.setSize(bounds.x + bounds.width - chapterGroup.getX(),
				bounds.y + bounds.height - chapterGroup.getY());
			return null;
		}
		
		return super.createImage(image);
	}
	
	/**
	 * Create a button to jump to each page in the chapter list.
	 * 
	 * @param text 'start-end'
	 * 
	 * @return the button 
	 */
	private HToggleButton createIndexButton(String text) throws IHTGException {

		if (indexGroup == null) {
			indexGroup = new HToggleGroup();
		}
		
		try {
			HToggleButton indexButton = new HToggleButton();
			indexButton.setBordersEnabled(false);
			indexButton.setTextContent(text, HVisible.NORMAL_STATE);
			indexButton.setToggleGroup(indexGroup);
			indexButton.addHActionListener(this);
			indexButton.addHFocusListener(this);
			// "Index n" where n is the number of buttons already added, i.e. the 0-based page.
			// actionPerformed strips the 6-character "Index " prefix.
			indexButton.setActionCommand("Index " + chapterIndexes.getComponentCount());
			indexButton.setLook(chapterIndexLook);
			indexButton.setSize(chapterIndexLook.getPreferredSize(indexButton));
			return indexButton;
		} catch (HInvalidLookException e) {
			throw new IHTGException(e);
		}
	}
	
	/**
	 * Load the chapter thumbnails, lay them out in a single row
	 * and build the chapter index buttons.
	 * 
	 * @param contentPage
	 */
	protected void loadPage(DesignerPage contentPage) throws IHTGException {
		super.loadPage(contentPage); //get defaults

		try {
			log.logTrace("loadPage(" + contentPage.getName() + ")");
			DesignerFile chapters = new DesignerFile("00000/Chapters.xml", chapterList);
			chapterList.load("Chapters", chapters);
	
			if (chapterList.getComponentCount() > 0) { //more than 0 chapters?

				//calculate visibleChapters
				HGraphicButton button = (HGraphicButton) chapterList.getComponent(0);
				Dimension thumbSize = chapterLook.getPreferredSize(button);
				// For example, group 900 wide with 160-wide thumbs gives 5 visible and an hgap of
				// (900 - 800) / 4 = 25. At width 820 the gap would be 5, so it drops to 4 visible
				// with a gap of (820 - 640) / 3 = 60.
				visibleChapters = chapterGroup.getWidth() / thumbSize.width;
				// Math.max avoids dividing by zero when only one thumbnail fits.
				int hgap = (chapterGroup.getWidth() - visibleChapters * thumbSize.width) / Math.max(1, visibleChapters - 1);
				if (hgap < 10 && visibleChapters > 1) { //gap too small
					--visibleChapters;
					hgap = (chapterGroup.getWidth() - visibleChapters * thumbSize.width) / Math.max(1, visibleChapters - 1);
				}
				GridLayout layout = new GridLayout(1, chapterList.getComponentCount(), hgap, 0);
				chapterList.setLayout(layout);

				// total width including the gaps
				thumbSize.width = (thumbSize.width + layout.getHgap()) * layout.getColumns() - layout.getHgap();
				// The x of chapterList is the scroll offset that animate() moves.
				chapterList.setLocation(0, 0); //for animation position
				chapterList.setSize(thumbSize); //for animation

				//attach listeners and look to each thumbnail
				for (int i = 0; i < chapterList.getComponentCount(); ++i) {
					HGraphicButton c = (HGraphicButton) chapterList.getComponent(i);
					c.addHActionListener(this);
					c.addHFocusListener(this);
					c.setLook(chapterLook);
				}
				chapterList.doLayout();
				
				//build the chapter index buttons
				if (chapterIndexes != null) {
					if (chapterList.getComponentCount() > visibleChapters) {
						Rectangle rect = chapterIndexes.getBounds();
						// For example, 12 chapters with 5 visible gives "1-5", "6-10", then
						// "11-12". With 11 chapters the last button reads "11".
						int pageCount = chapterList.getComponentCount() / visibleChapters;
						//build main pages
						for (int i = 0; i < pageCount; ++i) {
							HToggleButton indexButton = createIndexButton(
								(i * visibleChapters + 1) + "-" + ((i + 1) * visibleChapters));
							indexButton.setLocation(rect.width, 0);
							chapterIndexes.add(indexButton);
							rect.width += indexButton.getWidth() + indexSpacing;
						}
						
						if (chapterList.getComponentCount() % visibleChapters > 0) { //more chapters
							String label = String.valueOf(pageCount * visibleChapters + 1);
							if (pageCount * visibleChapters + 1 != chapterList.getComponentCount()) {
								label += "-" + String.valueOf(chapterList.getComponentCount());
							}
							HToggleButton indexButton = createIndexButton(label);
							indexButton.setLocation(rect.width, 0);
							chapterIndexes.add(indexButton);
							rect.width += indexButton.getWidth() + indexSpacing;
						}
						// Drops the spacing left after the last index button.
						chapterIndexes.setSize(rect.width - indexSpacing, rect.height);
						chapterIndexes.setVisible(true);
					} else { //not enough chapters to show
						// A single page needs no index row. Later code treats a null
						// chapterIndexes as scroll-by-chapter mode.
						remove(chapterIndexes);
						chapterIndexes = null;
					}
				}
			}

		} catch (Exception e) {
			throw new IHTGException("Failed to load chapters", e);
		}
	}

	/**
	 * Wrap the listener action event with a MenuEvent appropriate for a chapter thumbnail.
	 */
	protected MenuEvent parseAction(Object source, String actionCommand, String identifier) {
		if (source instanceof ChapterButton) {
			return new MenuEvent(source, "Chapter",
				 	     new Integer(((ChapterButton) source).getChapterNumber()));
		}
		return super.parseAction(source, actionCommand, identifier);
	}

	/**
	 * Jump to the proper page and then request focus for the chapter thumbnail.
	 */
	public void requestFocus() {
		Log.info("in requestFocus of ChapterMenu.");
		
		selectChapter(VideoPlayer.getInstance().getChapterNumber()); //initial position of thumbnails
	}

	/**
	 * Go to default position for old chapter.
	 * 
	 * @param chapter number
	 */
	private void selectChapter(int chapter) {

		currentChapter = chapter;
		// A chapter number outside the list falls back to the first thumbnail.
		if (currentChapter < 0 || currentChapter >= chapterList.getComponentCount()) {
			currentChapter = 0;
		}
		if (currentChapter < chapterList.getComponentCount()) {
			if (chapterIndexes != null) {
				// Page mode: for example, chapter 7 with 5 visible shows the page starting at 5.
				int firstPageChapter = ((currentChapter / visibleChapters) * visibleChapters);
				firstVisible = (HGraphicButton) chapterList.getComponent(firstPageChapter);
				targetXPos = -firstVisible.getX();
			} else if (visibleChapters < chapterList.getComponentCount()) {

				// see if we have to scroll
				int moveToChapter = Math.max(0, currentChapter - 2);
				firstVisible = (HGraphicButton) chapterList.getComponent(moveToChapter);
				targetXPos = Math.max(chapterGroup.getWidth() - chapterList.getWidth(), -firstVisible.getX());
			}
			Log.info("targetXPos = " + targetXPos);
			chapterList.setLocation(targetXPos, 0);
			chapterList.getComponent(currentChapter).requestFocus();
		}
	}

	public void setMove(int direction, HNavigable focus) {
		Component cell;
		for (int i = 0; i < chapterList.getComponentCount(); ++i) {
			if ((cell = chapterList.getComponent(i)) instanceof HNavigable) {
				((HNavigable) cell).setMove(direction, focus);
			}
		}
	}

	/**
	 * Link the chapter thumbnails, the chapter index buttons
	 * and the bookmarks button for left/right/up/down navigation.
	 * Left and right wrap around.
	 */
	protected void setNavigationTargets() {
		super.setNavigationTargets();
		if (chapterList != null) {
			ChapterButton current;
			HGraphicButton last = null;
			if (chapterList.getComponentCount() > 0) {
				last = (HGraphicButton) chapterList.getComponent(chapterList.getComponentCount() - 1);
			}
			
			/*
			 * chapters
			 */
			for (int i = 0; i < chapterList.getComponentCount(); ++i) {
				current = (ChapterButton) chapterList.getComponent(i);

				/*
				 * chapter
				 */
				current.setMove(HRcEvent.VK_LEFT, last);
				
				/*
				 * Chapter index. Otherwise, its the bookmarks.
				 */
				if (!Constant.LOCAL_DEBUG) {
				if (chapterIndexes != null) {
					// Chapter numbers are 1-based. For example, chapter 6 with 5 visible maps to
					// index button 1.
					int indexNumber = (current.getChapterNumber() - 1) / visibleChapters;
					if (indexNumber < chapterIndexes.getComponentCount()) {
						HNavigable indexButton = (HNavigable) chapterIndexes.getComponent(indexNumber);
						current.setMove(HRcEvent.VK_UP, indexButton);
						
						/*
						 * Prepare return from chapter index.
						 */
						if (indexButton.getMove(HRcEvent.VK_DOWN) == null) {
							indexButton.setMove(HRcEvent.VK_DOWN, current);
						}
					}
				} else if (bookmarks != null) {
					current.setMove(HRcEvent.VK_UP, bookmarks);
				}
				}
				
				last.setMove(HRcEvent.VK_RIGHT, current);
				last = current;
			}
			
			/*
			 * chapter indices
			 */
			if (chapterIndexes != null) {
				// Index buttons form a loop. The bookmarks button joins the loop when present;
				// otherwise the last index wraps to the first.
				HNavigable navButton, lastNav = bookmarks != null
					? bookmarks
					: (HNavigable) chapterIndexes.getComponent(chapterIndexes.getComponentCount() - 1);
				for (int i = 0; i < chapterIndexes.getComponentCount(); ++i) {
					navButton = (HNavigable) chapterIndexes.getComponent(i);
					navButton.setMove(HRcEvent.VK_LEFT, lastNav);
					lastNav.setMove(HRcEvent.VK_RIGHT, navButton);
					lastNav = navButton;
				}
				if (bookmarks != null) {
					bookmarks.setMove(HRcEvent.VK_LEFT, lastNav);
					lastNav.setMove(HRcEvent.VK_RIGHT, bookmarks);
				}
			}
		}
	}

	/**
	 * Animate chapters towards targetXPos. Returns false once
	 * the destination is reached.
	 */
	public boolean animate() {
		if (!super.animate()) {
			int xPos = chapterList.getX();
			int yPos = chapterList.getY();
			if (xPos < targetXPos) {
				xPos = Math.min(targetXPos, xPos + step);
				chapterList.setLocation(xPos, yPos);
			} else if (xPos > targetXPos) {
				xPos = Math.max(targetXPos, xPos - step);
				chapterList.setLocation(xPos, yPos);
			} else
				return false;
		}
		return true;
	}

	/**
	 * Animate the chapter change over the designed duration.
	 */
	private void calculateStep() {
		int delta = Math.abs(targetXPos - chapterList.getX());
		int animationDuration = delta >= chapterGroup.getWidth()
			? pageAnimateDuration //animating page change
			: cellAnimateDuration; //animating chapter
		// At least 1, so the row always reaches the target. For example, delta 900 in a 900-wide
		// group takes 500 ms, about 15 frames, so the step is 59.
		step = Math.max(1, (int) (delta / (animationDuration / 33.0F)));
	}

	/**
	 * Handle chapter index buttons; other actions go to the base menu.
	 */
	public void actionPerformed(ActionEvent e) {
		log.logTrace("actionPeformed(" + e + ")");
		String cmd = e.getActionCommand();

		/*
		 * Chapter index button, new page
		 */
		if (cmd.startsWith("Index")) {
			// For example, "Index 2" gives 2 * 5 = 10, the first chapter of the third page.
			int indexNumber = Integer.parseInt(cmd.substring(6)) * visibleChapters;
			if (indexNumber <= chapterList.getComponentCount()) {
				firstVisible = (HGraphicButton) chapterList.getComponent(indexNumber);
				targetXPos = -firstVisible.getX();
				calculateStep();
				((HNavigable) e.getSource()).setMove(HRcEvent.VK_DOWN, firstVisible);
				lastFocus = firstVisible;
			}
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Intercept focus gained events to gather information needed
	 * to reliably navigate the scrolling thumbnails: set targetX
	 * to animate to the current cell and calculate the step.
	 */
	public void focusGained(FocusEvent e) {
		log.logTrace("focusGained(" + e + ")");

		super.focusGained(e);
		Object source = e.getSource();
		if (source instanceof HGraphicButton) {
			HGraphicButton button = (HGraphicButton) source;

			if (button.getParent() == chapterList) {
				if (chapterIndexes == null) {
					int currentX = chapterList.getX() + button.getX();
					int currentR = currentX + button.getWidth();
					if (currentX < 0) {
						targetXPos = -button.getX();
						calculateStep();
					} else if (currentR > chapterGroup.getWidth()) {
						// Shifts the row left just enough to align the thumbnail's right edge with
						// the group's right edge.
						targetXPos = chapterList.getX() + chapterGroup.getWidth() - currentR;
						calculateStep();
					}
				} else {
					// Page mode: focusing any chapter snaps the view to the start of its page.
					int indexNumber = ((((ChapterButton) button).getChapterNumber() - 1)
						/ visibleChapters) * visibleChapters; //start # on page changed to
					firstVisible = (HGraphicButton) chapterList.getComponent(indexNumber);
					lastFocus = button; //has focus: remember for index keypress
					if (targetXPos != -firstVisible.getX()) {
						targetXPos = -firstVisible.getX();
						calculateStep();
					}
					// Relies on the up target of a page's first chapter being that page's index
					// button, set in setNavigationTargets.
					indexGroup.setCurrent((HToggleButton) firstVisible.getMove(HRcEvent.VK_UP));
				}
			} else if (button.getParent() == chapterIndexes) {
				// Down from an index button or the bookmarks button returns to the last focused
				// chapter.
				button.setMove(HRcEvent.VK_DOWN, lastFocus);
			} else if (button == bookmarks) {
				bookmarks.setMove(HRcEvent.VK_DOWN, lastFocus);
			}
		}
	}
}
