package com.evvotia.ihtg.template;

/**
 * Both callbacks get the bookmark and its index as plain ints.
 */
public interface BookmarkListener
{
	/**
	 * Triggered when a bookmark is added.
	 * @param 	bookmark 	the bookmark
	 * @param 	index 		the index
	 */
	public void bookmarkAdded(int bookmark, int index);
	
	/**
	 * Triggered when a bookmark is removed.
	 * @param 	bookmark 	the bookmark
	 * @param 	index 		the index
	 */
	public void bookmarkRemoved(int bookmark, int index);
}
