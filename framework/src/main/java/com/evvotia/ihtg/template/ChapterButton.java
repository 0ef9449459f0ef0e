/*
 * Button for a designer element named "Chapter" plus a number, keeping that number.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.ui.GraphicButton;

class ChapterButton extends GraphicButton
{
	private static final long	serialVersionUID= 1L;
	private int					chapterNumber;
	
	public ChapterButton(DesignerButton button)
	{
		super(button);
		// "Chapter 12" gives 12; a non-numeric suffix throws NumberFormatException.
		chapterNumber= Integer.parseInt(button.getName().substring("Chapter".length()).trim());
	}

	public int getChapterNumber()
	{
		return(chapterNumber);
	}
}
