package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Bookmarks are times in seconds, kept in ascending order without duplicates, at most 25 of them,
 * and written to disk after each change.
 */
public class BookmarkList
{
	private ArrayList bookmarks = new ArrayList();
	private ArrayList listeners = new ArrayList();
	private static final int maxNumberOfBookmarks = 25;
	private String bookmarkPath;

	/**
	 * Adds a bookmark.
	 * @param bookmark 	the bookmark to add
	 */
	public int addBookmark(Integer bookmark)
	{
		int index = -1;
		
		// At capacity nothing is added and -1 is returned.
		if (bookmarks.size() < maxNumberOfBookmarks)
		{
			// A value already present returns its non-negative index and leaves the list
			// unchanged.
			index = Collections.binarySearch(bookmarks, bookmark);	

			if (index < 0)
			{
				// binarySearch returns (-(insertionPoint) -1) if the key is not found in the list.
	
				try
				{
					// For [10,30], adding 20 gives -2, so the insertion point is 1.
					index = -(index + 1);
					
					bookmarks.add(index, bookmark);
	
					saveBookmarks();
	
					notifyAdded(bookmark.intValue(), index);
				}
				catch (Exception e)
				{
					// If saving or a listener fails, the value is taken out again and -1 is
					// returned.
					Log.error(e.toString());
					
					bookmarks.remove(bookmark);
					index = -1;
				}
			}
		}

		return index;
	}

	/**
	 * Gets the bookmark at the specifed position.
	 * @param 	index 	the index of the bookmark
	 * @return 	the bookmark
	 */
	public int getBookmark(int index)
	{
		return ((Integer)bookmarks.get(index)).intValue();
	}

	/**
	 * Gets the formatted bookmark.
	 * @param 	index 	the index of the bookmark
	 * @return 	the formatted bookmark
	 */
	public String getBookmarkTimecode(int index)
	{
		int bookmark = getBookmark(index);

		// Same hh:mm:ss layout as SmartMatch.getTimecode, e.g. 3725 gives "01:02:05".
		int hh = bookmark / 3600;
		int mm = (bookmark - (hh * 3600)) / 60;
		int ss = (bookmark - (hh * 3600)) % 60;

		DecimalFormat df = new DecimalFormat("00");

		return df.format(hh) + ":" + df.format(mm) + ":" + df.format(ss);
	}

	/**
	 * Gets the number of bookmarks.
	 */
	public int getBookmarkCount()
	{
		return bookmarks.size();
	}

	/**
	 * Gets the iterator used to enumerate the bookmarks.
	 * @return	the iterator
	 */
	public Iterator iterator()
	{
		return bookmarks.iterator();
	}

	/**
	 * Removes the bookmark at the specified position.
	 * @param 	index 	the index of the bookmark
	 * @return	the bookmark that is removed from the list
	 */
	public int removeBookmark(int index)
	{
		Log.info("removeBookmark(" + index + ")");

		int bookmark = -1;

		try
		{
			// A bad index throws here uncaught. Only a save failure returns -1, and by then the
			// entry is already removed and the listeners have been told.
			Integer integer = (Integer)bookmarks.remove(index);

			bookmark = integer.intValue();

			notifyRemoved(bookmark, index);

			saveBookmarks();
		}
		catch (IOException e)
		{
			Log.error(e.toString());

			bookmark = -1;
		}

		return bookmark;
	}

	/**
	 * Searches the bookmark.
	 * @param 	bookmark 	the bookmark
	 * @return	the index of the bookmark
	 */
	public int searchBookmark(int bookmark)
	{
		Integer b = new Integer(bookmark);
		
		return Collections.binarySearch(bookmarks, b);
	}

	/**
	 * Loads the bookmarks.
	 * @param 	path 	the bookmarks path
	 */
	public void loadBookmarks(String path) throws IOException
	{
		Log.info("Bookmark path = " + path);

		bookmarkPath = path;

		// A missing file leaves the list as it is. Entries are appended in file order, so the file
		// must already be ascending for binarySearch to work.
		if (new File(path).exists())
		{
			DataInputStream din = new DataInputStream(new FileInputStream(path));
			try
			{
				// Format: an int count followed by that many ints, as DataOutputStream writes
				// them.
				int count = din.readInt();

				for (int i = 0; i < count; i++)
				{
					Integer bookmark = new Integer(din.readInt());

					bookmarks.add(bookmark);
				}
			}
			finally
			{
				din.close();
			}

			Log.info("Loaded " + getBookmarkCount() + " bookmarks");
		}
	}

	/**
	 * Saves the bookmarks.
	 */
	public void saveBookmarks() throws IOException
	{
		// An empty list deletes the file instead of writing a zero count.
		if (getBookmarkCount() > 0)
		{
			// loadBookmarks must have set the path first.
			File bookmarkDir = new File(bookmarkPath).getParentFile();

			if (!bookmarkDir.exists())
			{
				bookmarkDir.mkdirs();
			}

			DataOutputStream dos = new DataOutputStream(new FileOutputStream(bookmarkPath));
			try
			{
				dos.writeInt(getBookmarkCount());

				for (int i = 0; i < getBookmarkCount(); i++)
				{
					int bookmark = getBookmark(i);

					dos.writeInt(bookmark);
				}
			}
			finally
			{
				dos.close();
			}
		}
		else
		{
			File f = new File(bookmarkPath);

			if (f.exists())
			{
				f.delete();
			}
		}
	}

	/**
	 * Adds a bookmark listener.
	 * @param	listener the listener
	 */
	public void addListener(BookmarkListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	/**
	 * Removes a bookmark listener.
	 * @param	listener the listener
	 */
	public void removeListener(BookmarkListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Notifies the listeners.
	 */
	private void notifyAdded(int bookmark, int index)
	{
		// Iterates the live list, so a callback must not add or remove listeners.
		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			BookmarkListener listener = (BookmarkListener)it.next();

			listener.bookmarkAdded(bookmark, index);
		}
	}

	/**
	 * Notifies the listeners.
	 */
	private void notifyRemoved(int bookmark, int index)
	{
		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			BookmarkListener listener = (BookmarkListener)it.next();

			listener.bookmarkRemoved(bookmark, index);
		}
	}
}
