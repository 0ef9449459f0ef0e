/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/** Graphics with DVB alpha compositing; the host hands out bdjstub.DVBGraphicsImpl over Java 2D. */
public abstract class DVBGraphics extends Graphics2D {
	protected DVBGraphics() {
	}

	public DVBAlphaComposite getDVBComposite() {
		Composite c = getComposite();
		return (c instanceof AlphaComposite) ? DVBAlphaComposite.fromAlphaComposite((AlphaComposite) c) : null;
	}

	public void setDVBComposite(DVBAlphaComposite composite) {
		setComposite(composite.toAlphaComposite());
	}
}
