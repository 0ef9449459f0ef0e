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

/**
 * Reads chapter marks from a Blu-ray .mpls playlist under the bluray.vfs.root directory.
 */
public class PlayListInfo {
	private static String getRootPath() {
		String root = System.getProperty("bluray.vfs.root");
		// Appends a separator when the root lacks one, so the path can be concatenated.
		if (root.charAt(root.length() - 1) != File.separatorChar) {
			root += File.separator;
		}
		return root;
	}
	/**
	 * Returns a list of chapters for the specified playlist
	 * @param playListNumber The playlist number.
	 * @return A list of javax.media.Time.
	 */
	public static ArrayList getChapters(int playListNumber) throws IOException {
		InputStream fis = null;
		DataInputStream dis = null;
		int[] playItemTimes = null;
		// Zero-pads the number, for example 12 becomes "00012.mpls".
		DecimalFormat format = new DecimalFormat("00000");
		try {
			String mplsFileName = getRootPath() +"BDMV"
			+ File.separator
			+ "PLAYLIST"
			+ File.separator
			+ format.format(playListNumber)
			+ ".mpls";
			fis = new FileInputStream(mplsFileName);
			dis = new  DataInputStream(fis);
			int startOfPlaylist;
			int pos = 0;
			// parse header
			// type_indicator and version_number, 8 bytes
			byte[] type_indicator = new byte[8];
			dis.read(type_indicator);
			Log.trace("MPLS Header: "+new String(type_indicator));
			pos+=type_indicator.length;
			// Read the start of playlist and playlist marks
			startOfPlaylist =  dis.readInt();
			pos+=4;
			int startOfPlaylistMarks = dis.readInt();
			pos+=4;
			// Skip to items
			int skip = startOfPlaylist - pos; 
			dis.skipBytes(skip);
			pos +=skip;
			dis.skipBytes(6);
			pos+=6;
			int playItemCount = dis.readUnsignedShort();
			// get playItemcount
			pos+=2;
			dis.skipBytes(2); // Reserved
			pos +=2;
			playItemTimes = new int[playItemCount];
			int elapsed = 0; // play time of the items before, in 45kHz ticks
			for (int i = 0; i < playItemCount; i++) {
				int length = dis.readUnsignedShort();
				// get length of playItems (the length field itself not counted)
				dis.skipBytes(12); // skip over clipID,Codec ID,Reserved,Multi-angle, Connection_Condition
				// IN_Time in 45kHz ticks, less the play time of the items before
				int inTime = dis.readInt();
				// Offsets each item onto one playlist timeline. Example: item 0 IN 1000, OUT
				// 46000, item 1 IN 2000 gives playItemTimes of 1000 and -43000. A mark on item 1
				// at 47000 then becomes (47000 + 43000) / 45000 = 2.0 s.
				playItemTimes[i] = inTime - elapsed;
				Log.trace("playItem["+i+"].IN_Time = " + inTime);
				elapsed += dis.readInt() - inTime; // OUT_Time
				// The 20 bytes already read after the length field are 12 skipped, IN_Time and
				// OUT_Time.
				dis.skipBytes(length - 20);
				// skip over
				pos+=length + 2;	
			}
			// Relies on pos being exact. A wrong skip above shifts every mark read below.
			dis.skipBytes(startOfPlaylistMarks - pos);
			int playlistMarksLengthSkip = 4;
			dis.skipBytes(playlistMarksLengthSkip);
			// get number of playListMarks
			int numberPlaylistMarks = dis.readUnsignedShort(); 
			Log.trace("number_of_PlayList_marks t = "+numberPlaylistMarks);
			ArrayList chapterTimes = new ArrayList();
			for (int i = 0; i < numberPlaylistMarks; i++) {
				dis.readByte(); //skip reserved byte
				byte type = dis.readByte();// 1=chapter
				int  ref_to_play_item_id = dis.readUnsignedShort();
				int markTimeStamp = dis.readInt();
				dis.readUnsignedShort(); // entry ES packet id
				dis.readInt(); // duration
				if (type == 0x01) {
					// 45000 ticks per second. ref_to_play_item_id must be below playItemCount, or
					// indexing throws.
					Time t = new Time((markTimeStamp - playItemTimes[ref_to_play_item_id]) / 45000.0);
					chapterTimes.add(t);
				}
			}
			// Only type 1 marks become chapters. The list is empty when the playlist has none.
			return chapterTimes;
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				Log.error(e.getMessage(), e);
			}
		}
	}
}
