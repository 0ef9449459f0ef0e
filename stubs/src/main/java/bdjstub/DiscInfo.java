/* Stand-in for the Blu-ray player: the disc model, read from the sample disc's disc.properties. */
package bdjstub;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.TreeMap;

import javax.tv.locator.Locator;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.StreamType;

import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.bluray.ti.Disc;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleComponent;

/**
 * The disc: its id, the organisation id, the xlet each title runs, and the playlists
 * (play item durations, marks, audio and subtitle languages, video height).
 */
public class DiscInfo implements Disc {
	/**
	 * Builds the disc model only from disc.properties. Keys title.N and title.firstplay map a
	 * title number (first play as FIRST_PLAY) to an xlet class. Each playlist.N.items key makes a
	 * playlist whose marks, audio, subtitles and video height come from sibling keys, defaulting
	 * to 0, none, none and 1080. Play item starts are running sums of the item durations, and the
	 * video width is the height times 16 / 9, so 720 gives 1280.
	 */
	public static final int FIRST_PLAY = 0xFFFF;

	public final File root;
	final String id;
	final String orgId;
	private final HashMap titles = new HashMap();
	private final TreeMap playLists = new TreeMap();

	public DiscInfo(File root) throws IOException {
		this.root = root;
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(new File(root, "disc.properties"));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		id = p.getProperty("disc.id");
		orgId = p.getProperty("org.id");
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String[] parts = key.split("\\.");
			if (parts[0].equals("title")) {
				int number = parts[1].equals("firstplay") ? FIRST_PLAY : Integer.parseInt(parts[1]);
				titles.put(new Integer(number), new TitleInfo(number, p.getProperty(key)));
			} else if (parts[0].equals("playlist") && parts[2].equals("items")) {
				int number = Integer.parseInt(parts[1]);
				String prefix = "playlist." + number + ".";
				playLists.put(new Integer(number), new PlayListInfo(number, times(p.getProperty(key)),
						times(p.getProperty(prefix + "marks", "0")), list(p.getProperty(prefix + "audio", "")),
						list(p.getProperty(prefix + "subtitles", "")),
						Integer.parseInt(p.getProperty(prefix + "video", "1080"))));
			}
		}
	}

	private static String[] list(String value) {
		return value.trim().length() == 0 ? new String[0] : value.trim().split("\\s*,\\s*");
	}

	private static double[] times(String value) {
		String[] items = list(value);
		double[] result = new double[items.length];
		for (int i = 0; i < items.length; i++)
			result[i] = Double.parseDouble(items[i]);
		return result;
	}

	public String getId() {
		return id;
	}

	public TitleInfo getTitle(int number) {
		return (TitleInfo) titles.get(new Integer(number));
	}

	public PlayListInfo getPlayList(int number) {
		return (PlayListInfo) playLists.get(new Integer(number));
	}

	/** A title: the xlet class it runs; it lists all the disc's playlists. */
	public class TitleInfo implements Title {
		final int number;
		final String xletClass;

		TitleInfo(int number, String xletClass) {
			this.number = number;
			this.xletClass = xletClass;
		}

		public Locator getLocator() {
			try {
				return new BDLocator(null, number, -1);
			} catch (Exception e) {
				throw new IllegalStateException(e.toString());
			}
		}

		public PlayList[] getPlayLists() {
			return (PlayList[]) playLists.values().toArray(new PlayList[0]);
		}

		public String toString() {
			return "title " + (number == FIRST_PLAY ? "first play" : "" + number);
		}
	}

	/** A playlist: one time line of play items, with marks and streams. */
	public static class PlayListInfo implements PlayList {
		final int id;
		final double[] itemStarts;
		final double duration;
		final double[] marks;
		final String[] audio;
		final String[] subtitles;
		final Dimension videoSize;

		PlayListInfo(int id, double[] items, double[] marks, String[] audio, String[] subtitles, int videoHeight) {
			this.id = id;
			this.marks = marks;
			this.audio = audio;
			this.subtitles = subtitles;
			this.videoSize = new Dimension(videoHeight * 16 / 9, videoHeight);
			itemStarts = new double[items.length];
			double t = 0;
			for (int i = 0; i < items.length; i++) {
				itemStarts[i] = t;
				t += items[i];
			}
			duration = t;
		}

		public int getId() {
			return id;
		}

		public PlayItem[] getPlayItems() {
			final ArrayList components = new ArrayList();
			for (int i = 0; i < audio.length; i++)
				components.add(new Component(StreamType.AUDIO, CodingType.DOLBY_AC3_AUDIO, i + 1, audio[i]));
			for (int i = 0; i < subtitles.length; i++)
				components.add(new Component(StreamType.SUBTITLES, CodingType.PRESENTATION_GRAPHICS, i + 1, subtitles[i]));
			PlayItem[] items = new PlayItem[itemStarts.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = new PlayItem() {
					public TitleComponent[] getComponents() {
						return (TitleComponent[]) components.toArray(new TitleComponent[0]);
					}
				};
			}
			return items;
		}

		int itemAt(double time) {
			int item = 0;
			while (item + 1 < itemStarts.length && itemStarts[item + 1] <= time)
				item++;
			return item;
		}

		int markAt(double time) {
			int mark = 0;
			while (mark + 1 < marks.length && marks[mark + 1] <= time)
				mark++;
			return mark;
		}
	}

	static class Component implements TitleComponent {
		private final StreamType streamType;
		private final CodingType codingType;
		private final int streamNumber;
		private final String language;

		Component(StreamType streamType, CodingType codingType, int streamNumber, String language) {
			this.streamType = streamType;
			this.codingType = codingType;
			this.streamNumber = streamNumber;
			this.language = language;
		}

		public StreamType getStreamType() {
			return streamType;
		}

		public CodingType getCodingType() {
			return codingType;
		}

		public int getStreamNumber() {
			return streamNumber;
		}

		public String getAssociatedLanguage() {
			return language;
		}
	}
}
