/*
 * Button element that keeps up to three state graphics (normal, selected, actioned), any of which
 * may be null, on top of the name and bounds from DesignerElement.
 */
package com.evvotia.ihtg.data;

import java.awt.Dimension;
import java.awt.Rectangle;

public class DesignerButton extends DesignerElement
{
	private DesignerGraphic normal;
	private DesignerGraphic selected;
	private DesignerGraphic actioned;
	
	public DesignerButton(String name, Rectangle bounds, DesignerGraphic normal, DesignerGraphic selected, DesignerGraphic actioned)
	{
		super(name, bounds);
		
		this.normal = normal;
		this.selected = selected;
		this.actioned = actioned;
	}
	
	public DesignerGraphic getActioned()
	{
		return actioned;
	}
	
	public DesignerGraphic getNormal()
	{
		return normal;

	}

	public DesignerGraphic getSelected()
	{
		return selected;
	}
	
	/**
	 * Passes each present graphic the old origin minus the new one, e.g. x 100 moving to 80 gives
	 * 20; the new bounds are stored last because the difference reads the old ones.
	 */
	void setBounds(Rectangle bounds)
	{
		Dimension offset = new Dimension(this.bounds.x - bounds.x, this.bounds.y - bounds.y);
		
		if (normal != null)
			normal.offset(offset.width, offset.height);
		
		if (selected != null)
			selected.offset(offset.width, offset.height);
		
		if (actioned != null)
			actioned.offset(offset.width, offset.height);
		
		this.bounds = bounds;
	}
}
