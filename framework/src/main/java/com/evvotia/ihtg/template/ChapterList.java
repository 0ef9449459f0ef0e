/*
 * Page whose designer buttons become borderless ChapterButtons using the shared image look, with
 * the chapter number as action command.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.ui.Page;
import com.evvotia.ihtg.ui.SharedImageLook;

import org.havi.ui.HGraphicButton;

class ChapterList extends Page
{
	private static final long serialVersionUID = 1L;

	public ChapterList(String name) 
	{
		super(name);
	}

	@Override
	protected HGraphicButton createGraphicButton(DesignerButton btn)
			throws IHTGException 
	{
		ChapterButton button=		new ChapterButton(btn);

		button.setBordersEnabled(false);
		// Pressing "Chapter 5" thus emits action command "5".
		button.setActionCommand(String.valueOf(button.getChapterNumber()));

		SharedImageLook.setLook(button);
	
		return button;
	}
}
