/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.net;

import org.davic.net.InvalidLocatorException;

/** bd://[disc].[title].[playlist]: (null,t,-1) is title t, (null,-1,p) is playlist p. */
public class BDLocator extends org.davic.net.Locator {
	private final int title;
	private final int playList;
	private final int playItem;
	private final int mark;

	public BDLocator(String disc, int title, int playList) throws InvalidLocatorException {
		this(disc, title, playList, -1, -1, null);
	}

	public BDLocator(String disc, int title, int playList, int playItem) throws InvalidLocatorException {
		this(disc, title, playList, playItem, -1, null);
	}

	/**
	 * Disc and tags are ignored in this stub, so no disc id reaches the locator text, unlike the
	 * real BDLocator.
	 */
	public BDLocator(String disc, int title, int playList, int playItem, int mark, String[] tags) throws InvalidLocatorException {
		super("bd://" + (title >= 0 ? Integer.toHexString(title) : "") + (playList >= 0 ? "PLAYLIST:" + playList : "")
				+ (playItem >= 0 ? ".ITEM:" + playItem : "") + (mark >= 0 ? ".MARK:" + mark : ""));
		if (title < 0 && playList < 0)
			throw new InvalidLocatorException("no title and no playlist");
		this.title = title;
		this.playList = playList;
		this.playItem = playItem;
		this.mark = mark;
	}

	public int getTitleNumber() {
		return title;
	}

	public int getPlayListId() {
		return playList;
	}

	public int getPlayItemId() {
		return playItem;
	}

	public int getMarkId() {
		return mark;
	}
}
