/*
 * Shows progress by changing the width of the page item named Fill, scaled against the width it
 * had when added.
 */
package com.evvotia.ihtg.ui;

import org.havi.ui.HComponent;

public class ProgressBar extends Page implements Progress {
    private static final long serialVersionUID = 1L;
    private HComponent progressFill;
    private int progressLength;

    public ProgressBar() {
        super();
    }

    public ProgressBar(String name) {
        super(name);
    }

    protected void addPageItem(HComponent button) {
        super.addPageItem(button);
        if ("Fill".equalsIgnoreCase(button.getName())) {
            progressFill=button;
            // That first width is full scale, and the bar starts empty.
            progressLength=progressFill.getWidth();
            setProgress(0.0f);
        }
    }

    public void setProgress(float percent) {
        if (progressFill!=null) {
            // percent is a fraction: 0.5 with a length of 200 gives 100 pixels.
            progressFill.setSize((int)(percent*progressLength), progressFill.getHeight());
            repaint();
        }
    }
}
