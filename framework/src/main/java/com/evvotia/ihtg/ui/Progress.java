package com.evvotia.ihtg.ui;

/**
 * Receiver of progress updates
 */
public interface Progress {
    /**
     * percent is a fraction, so 1.0 fills the full width.
     */
    public void setProgress(float percent);
}
