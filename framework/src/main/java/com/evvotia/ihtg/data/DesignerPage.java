/*
 * Groups a page's child elements with its owning DesignerFile and a settable index; iterator hands
 * out the stored list's own iterator.
 */
package com.evvotia.ihtg.data;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class DesignerPage extends DesignerElement
{
 	private ArrayList children;
	/**
	 * Stays 0 until setIndex is called.
	 */
	private int		index;
	private DesignerFile file;

	public DesignerPage(String name,
						Rectangle bounds,
						ArrayList children,
						DesignerFile file)
	{
		super(name, bounds);
		this.children = children;
		this.file = file;
	};

	public DesignerFile getFile()
	{
		return file;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public Iterator iterator()
	{
		return children.iterator();
	}
	
}
