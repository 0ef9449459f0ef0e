package com.evvotia.ihtg.template;

import java.io.Serializable;

/**
 * Information needed to restart the Xlet after it is paused.
 */
class MainMenuXletState implements Serializable {
	
	/**
	 * Keep this fixed, or state saved by an earlier build cannot be read back.
	 */
	private static final long serialVersionUID = -4144159785970897283L;
	private int flags; 
	/** The current audio stream */
	private int audioStream = 1;
	/** 
	 * The current title in a series, or -1 when no title is current.
	 */
	private int currentTitle = -1;
    /** 
     * The title to return to.
    **/
	private int returnTitle; 
	/** The states of all the active titles */
	private TitleState[] states = new TitleState[3];

	/**
	 * Create an empty state.
	 */
	public MainMenuXletState() {
		
	}

	/**
	 * Clear the given flag bits.
	 */
	public void clearFlag(int flag) {
		// Clears only the given bits: flags 0b0111 with clearFlag(0b0010) becomes 0b0101.
		flags = flags & ~flag;
	}
	
	/**
	 * Return true if the title index is valid and the playlist number
	 * is non-negative
	 */
	public boolean isValidState() {
		if (currentTitle != -1) {
			return getCurrentTitleState().getPlayListID() >= 0;
		}
		return false;
	}
	public int getAudioStream() {
		return audioStream;
	}
	/**
	 * Set the user selected audio stream that is active.
	 */
	public void setAudioStream(int stream) {
		audioStream =stream;
	}
	/**
	 * Test to see if all the given flag bits are set. 
	 */
	public boolean getFlag(int flag) {
		// All given bits must be set, not just one; a mask of 0 always returns true.
		return (flags & flag) == flag;
	}
	/**
	 * The flag bit field.
	 */
	public int getFlags() {
		return flags;
	}
	/**
	 * Set the given flag bits.
	 */
	public void setFlag(int flag) {
		flags |= flag;
	}

	/**
	 * Replace the flag bit field.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getCurrentTitle() {
		return currentTitle;
	}
	
	public void setCurrentTitle(int titleNum) {
		currentTitle = titleNum;
	}
    /** 
     * The return title.
     */
	public int getReturnTitle() {
		return returnTitle;
	}
	/**
	 * Set the return title.
	 */
	public void setReturnTitle(int titleNum) {
		returnTitle = titleNum;
	}

	/**
	 * Get the current TitleState as a direct reference
	 */
	public TitleState getCurrentTitleState() {
		return getState(currentTitle);
	}
	
	public TitleState getState(int titleNum) {
		// Out of range, including the -1 "no title" value, gives null; a valid index with no state
		// gets a new empty TitleState.
		if (titleNum >=0 && titleNum < states.length) {
			if (states[titleNum] == null) {
				states[titleNum] = new TitleState();
			}
			return states[titleNum];
		} else {
			return null;
		}
    }
	
    /**
     * Replaces the state for a title index with the new state.
     */
	public void setState(int titleNum, TitleState state) {
		// The index must be 0 to 2 or the array access throws; storing null makes the next
		// getState create a fresh state.
		states[titleNum] = state;
	}

}
