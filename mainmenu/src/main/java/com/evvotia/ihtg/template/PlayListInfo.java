/*
 * Reads chapter positions from a playlist's .mpls file under the disc root. getChapters walks the
 * file in sequence: first the header offsets, then the play items, which give where each item's
 * timeline starts. Last come the playlist marks, of which it keeps only entry marks. Their 45 kHz
 * timestamps are converted to seconds on the playlist's continuous timeline.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.media.Time;

public class PlayListInfo
{
	private static String getRootPath()
	{
		String root = System.getProperty("bluray.vfs.root");
		// Appends a separator when the root lacks a trailing one, so file paths can be
		// concatenated directly.
		if (root.charAt(root.length() - 1) != File.separatorChar)
			root = root + File.separator;
		return root;
	}

	public static ArrayList getChapters(int playListId) throws IOException
	{
		InputStream in = null;
		DataInputStream data = null;
		DecimalFormat playlistNameFormat = new DecimalFormat("00000");
		try
		{
			// The playlist number is zero-padded to five digits, e.g. 20 gives 00020.mpls.
			String mplsFile = getRootPath() + "BDMV" + File.separator + "PLAYLIST" + File.separator + playlistNameFormat.format(playListId) + ".mpls";
			in = new FileInputStream(mplsFile);
			data = new DataInputStream(in);

			// Skip to start of PlayList element
			byte[] mplsHeader = new byte[8];
			data.read(mplsHeader);
			Log.trace("MPLS Header: " + new String(mplsHeader));

			int playListStart = data.readInt();
			int playListMarkStart = data.readInt();

			// 16 bytes have been consumed (the 8-byte header and two offsets), so this lands on
			// the playlist start; bytesRead then tracks the absolute position.
			data.skipBytes(playListStart - 16);
			int bytesRead = playListStart;
			data.skipBytes(6);
			int numberOfPlayItems = data.readUnsignedShort();
			data.skipBytes(2);
			bytesRead += 10;

			// IN_Time of each play item, less the play time of the items before it
			int[] inTimes = new int[numberOfPlayItems];
			int playTime = 0;
			for (int i = 0; i < numberOfPlayItems; i++)
			{
				int lengthOfPlayItem = data.readUnsignedShort();
				// The 20 bytes handled here (12 skipped, IN_Time, OUT_Time) are subtracted from
				// the item length, which excludes its own 2-byte length field.
				data.skipBytes(12);
				int inTime = data.readInt();
				// Subtracting the summed duration of earlier items lets a mark's timestamp minus
				// this value give its position on the whole playlist.
				inTimes[i] = inTime - playTime;
				Log.trace("playItem[" + i + "].IN_Time = " + inTime);
				playTime += data.readInt() - inTime;
				data.skipBytes(lengthOfPlayItem - 20);
				bytesRead += lengthOfPlayItem + 2;
			}

			// Skip to start of PlayList mark element
			data.skipBytes(playListMarkStart - bytesRead);

			data.skipBytes(4);
			int numberOfPlayListMarks = data.readUnsignedShort();

			Log.trace("number_of_PlayList_marks t = " + numberOfPlayListMarks);

			ArrayList chapterTimes = new ArrayList();

			for (int i = 0; i < numberOfPlayListMarks; i++)
			{
				// Each mark is 14 bytes; the leading byte and the trailing short and int are read
				// only to advance.
				data.readByte();
				int mark_type = data.readByte();
				int playItem_id = data.readUnsignedShort();
				int mark_time_stamp = data.readInt();
				data.readUnsignedShort();
				data.readInt();

				// Only entry marks (chapters) are collected
				if (mark_type == 1)
				{
					// Example: item 0 runs from IN 1000 to OUT 91000 and item 1 starts at IN 5000,
					// so inTimes[1] = -85000; a mark at 50000 in item 1 becomes 135000 ticks,
					// which is 3.0 seconds.
					chapterTimes.add(new Time((mark_time_stamp - inTimes[playItem_id]) / 45000.0));
				}
			}
			return chapterTimes;
		}
		finally
		{
			try
			{
				if (data != null)
					data.close();
				if (in != null)
					in.close();
			}
			catch (IOException ignore)
			{
				Log.error(ignore.getMessage(), ignore);
			}
		}
	}
}
