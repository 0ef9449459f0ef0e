/* Stand-in for the Blu-ray player: a playlist player on the host's clock, with its controls. */
package bdjstub;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EventObject;

import javax.media.Control;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.blurayx.uhd.media.HDRMetadataControl;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimePositionChangedEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.VideoPresentationControl;

/**
 * Plays one playlist: state changes and events run in order on the host's player thread,
 * media time follows the host clock times the rate.
 */
public class MediaPlayer implements Player {
	private final Host host;
	final DiscInfo.PlayListInfo playList;
	private final ArrayList listeners = new ArrayList();
	private final ArrayList playbackListeners = new ArrayList();
	private final ArrayList subtitleListeners = new ArrayList();
	private int state = Unrealized;
	private double time;
	private float rate = 1f;
	private int item = -1;
	private int mark;
	private int generation;
	boolean closed;

	final PlaybackControl playbackControl = new Playback();
	final PrimaryAudioControl audioControl = new Audio();
	final SubtitlingControl subtitlingControl = new Subtitling();
	final VideoPresentationControl videoControl = new Video();
	final ToneMapping toneMapping = new ToneMapping();

	MediaPlayer(Host host, DiscInfo.PlayListInfo playList, int playItem, int playMark) {
		this.host = host;
		this.playList = playList;
		if (playItem >= 0 && playItem < playList.itemStarts.length)
			time = playList.itemStarts[playItem];
		else if (playMark >= 0 && playMark < playList.marks.length)
			time = playList.marks[playMark];
	}

	public String toString() {
		return "playlist " + playList.id;
	}

	private String at() {
		return " at " + Math.round(time * 10) / 10.0 + "s";
	}

	public synchronized void start() {
		if (closed)
			return;
		final int g = generation;
		host.post(new Runnable() {
			public void run() {
				advance(g);
			}
		});
	}

	/** Realize, prefetch and start, one posted transition after the other. */
	private void advance(int g) {
		int from;
		ControllerEvent event;
		synchronized (this) {
			if (g != generation || closed || state == Started)
				return;
			from = state;
			if (state < Realized) {
				state = Realized;
				event = new RealizeCompleteEvent(this, Realizing, Realized, Started);
			} else if (state < Prefetched) {
				state = Prefetched;
				event = new PrefetchCompleteEvent(this, Prefetching, Prefetched, Started);
			} else {
				state = Started;
				event = new StartEvent(this, Prefetched, Started, Started, getMediaTime());
			}
		}
		String started = this + " started" + at();
		if (from >= Prefetched)
			host.started(this);
		fire(event);
		if (from >= Prefetched) {
			fire(new MediaPresentedEvent(this));
			// Printed once the listeners have handled the start, so that a wait on it is a wait on them.
			host.print(started);
			synchronized (this) {
				mark = playList.markAt(time);
			}
			checkItem();
		} else {
			advance(g);
		}
	}

	private void fire(final ControllerEvent event) {
		Object[] all;
		synchronized (this) {
			if (closed)
				return;
			all = listeners.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			try {
				((ControllerListener) all[i]).controllerUpdate(event);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyPlayback(int playItem, int markReached) {
		Object[] all;
		synchronized (this) {
			if (closed)
				return;
			all = playbackListeners.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			PlaybackListener listener = (PlaybackListener) all[i];
			if (playItem >= 0)
				listener.playItemReached(new PlaybackPlayItemEvent(playbackControl, playItem));
			else
				listener.markReached(new PlaybackMarkEvent(playbackControl, markReached));
		}
	}

	private void checkItem() {
		int now = playList.itemAt(time);
		if (now != item) {
			item = now;
			notifyPlayback(now, -1);
		}
	}

	/** One clock step of the host, on the player thread. */
	void tick(double seconds) {
		boolean ended = false;
		int crossed = -1;
		synchronized (this) {
			if (closed || state != Started || rate == 0f)
				return;
			time = Math.max(0, Math.min(playList.duration, time + seconds * rate));
			int now = playList.markAt(time);
			if (now != mark) {
				mark = now;
				crossed = now;
				host.registers.setPSR(5, now + 1);
			}
			if (time >= playList.duration && rate > 0) {
				ended = true;
				state = Prefetched;
			}
		}
		if (crossed >= 0)
			notifyPlayback(-1, crossed);
		checkItem();
		if (ended) {
			host.print(this + " ended" + at());
			fire(new EndOfMediaEvent(this, Started, Prefetched, Prefetched, getMediaTime()));
		}
	}

	public void stop() {
		boolean wasStarted;
		synchronized (this) {
			generation++;
			wasStarted = state == Started;
			if (state == Started)
				state = Prefetched;
		}
		if (wasStarted) {
			host.print(this + " stopped" + at());
			final Time at = getMediaTime();
			host.post(new Runnable() {
				public void run() {
					fire(new StopByRequestEvent(MediaPlayer.this, Started, Prefetched, Prefetched, at));
				}
			});
		}
	}

	/** The xlet that made this player is gone, or is done with it: no more events. */
	public synchronized void close() {
		if (state == Started)
			host.print(this + " stopped" + at());
		// Closing here only marks the player so that later events are dropped. A JMF Player's
		// close posts a ControllerClosedEvent to its listeners, and this stub does not send one.
		closed = true;
		state = Prefetched;
		generation++;
	}

	public synchronized int getState() {
		return state;
	}

	public Control getControl(String forName) {
		if (forName.equals(PlaybackControl.class.getName()))
			return playbackControl;
		if (forName.equals(PrimaryAudioControl.class.getName()))
			return audioControl;
		if (forName.equals(SubtitlingControl.class.getName()))
			return subtitlingControl;
		if (forName.equals(VideoPresentationControl.class.getName()))
			return videoControl;
		if (forName.equals(HDRMetadataControl.class.getName()) && (host.registers.getPSR(25) & 0x80000000) != 0)
			return toneMapping;
		return null;
	}

	public synchronized void addControllerListener(ControllerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeControllerListener(ControllerListener listener) {
		listeners.remove(listener);
	}

	public synchronized Time getMediaTime() {
		return new Time(time);
	}

	public synchronized long getMediaNanoseconds() {
		return (long) (time * 1e9);
	}

	public void setMediaTime(Time now) {
		jump(now.getSeconds());
	}

	private void jump(double seconds) {
		final boolean started;
		synchronized (this) {
			// A player that is not yet realized silently ignores setMediaTime here, while a JMF
			// Player throws NotRealizedError when setMediaTime is called in the Unrealized state.
			if (state < Realized)
				return;
			time = Math.max(0, Math.min(playList.duration, seconds));
			mark = playList.markAt(time);
			host.registers.setPSR(5, mark + 1);
			started = state == Started;
		}
		if (started) {
			host.print(this + " jumped" + at());
			final Time at = getMediaTime();
			host.post(new Runnable() {
				public void run() {
					fire(new MediaTimePositionChangedEvent(MediaPlayer.this, Started, Started, Started, at));
					checkItem();
				}
			});
		}
	}

	/** Skips to the next (1) or previous (-1) mark, as the player's skip keys do. */
	void skip(int direction) {
		int target;
		synchronized (this) {
			target = Math.max(0, playList.markAt(time) + direction);
		}
		if (target < playList.marks.length)
			playbackControl.skipToMark(target);
	}

	public synchronized float getRate() {
		return rate;
	}

	public float setRate(final float factor) {
		synchronized (this) {
			rate = factor;
		}
		host.print(this + " rate " + factor + at());
		host.post(new Runnable() {
			public void run() {
				fire(new RateChangeEvent(MediaPlayer.this, factor));
			}
		});
		return factor;
	}

	public Time getDuration() {
		return new Time(playList.duration);
	}

	private abstract class BaseControl implements Control {
		public java.awt.Component getControlComponent() {
			return null;
		}
	}

	class Playback extends BaseControl implements PlaybackControl {
		public void addPlaybackControlListener(PlaybackListener listener) {
			synchronized (MediaPlayer.this) {
				playbackListeners.add(listener);
			}
		}

		public void removePlaybackControlListener(PlaybackListener listener) {
			synchronized (MediaPlayer.this) {
				playbackListeners.remove(listener);
			}
		}

		public void skipToMark(int mark) {
			if (mark < 0 || mark >= playList.marks.length)
				throw new IllegalArgumentException("no mark " + mark);
			jump(playList.marks[mark]);
		}
	}

	class Audio extends BaseControl implements PrimaryAudioControl {
		public void selectStreamNumber(int num) throws StreamNotAvailableException {
			if (num < 1 || num > playList.audio.length)
				throw new StreamNotAvailableException("no audio stream " + num + " in " + MediaPlayer.this);
			host.registers.setPSR(1, num);
			host.print("audio stream " + num + " (" + playList.audio[num - 1] + ")");
		}

		public int getCurrentStreamNumber() {
			return host.registers.getPSR(1);
		}

		public String getCurrentLanguage() {
			int num = getCurrentStreamNumber();
			return (num >= 1 && num <= playList.audio.length) ? playList.audio[num - 1] : null;
		}
	}

	class Subtitling extends BaseControl implements SubtitlingControl {
		public void selectStreamNumber(int num) throws StreamNotAvailableException {
			if (num < 1 || num > playList.subtitles.length)
				throw new StreamNotAvailableException("no subtitle stream " + num + " in " + MediaPlayer.this);
			set(num, isSubtitlingOn());
		}

		public int getCurrentStreamNumber() {
			return host.registers.getPSR(2) & 0xFFF;
		}

		public String getCurrentLanguage() {
			int num = getCurrentStreamNumber();
			return (num >= 1 && num <= playList.subtitles.length) ? playList.subtitles[num - 1] : null;
		}

		public boolean isSubtitlingOn() {
			return (host.registers.getPSR(2) & 0x80000000) != 0;
		}

		public boolean setSubtitling(boolean on) {
			boolean was = isSubtitlingOn();
			set(getCurrentStreamNumber(), on);
			return was;
		}

		private void set(int num, final boolean on) {
			host.registers.setPSR(2, (on ? 0x80000000 : 0) | num);
			host.print("subtitle stream " + num + " (" + getCurrentLanguage() + ") " + (on ? "on" : "off"));
			host.post(new Runnable() {
				public void run() {
					Object[] all;
					synchronized (MediaPlayer.this) {
						all = subtitleListeners.toArray();
					}
					for (int i = 0; i < all.length; i++) {
						EventObject event = on ? (EventObject) new SubtitleSelectedEvent(Subtitling.this)
								: new SubtitleNotSelectedEvent(Subtitling.this);
						((SubtitleListener) all[i]).subtitleStatusChanged(event);
					}
				}
			});
		}

		public void addSubtitleListener(SubtitleListener listener) {
			synchronized (MediaPlayer.this) {
				subtitleListeners.add(listener);
			}
		}

		public void removeSubtitleListener(SubtitleListener listener) {
			synchronized (MediaPlayer.this) {
				subtitleListeners.remove(listener);
			}
		}
	}

	class Video extends BaseControl implements VideoPresentationControl {
		public Dimension getVideoSize() {
			return playList.videoSize;
		}
	}

	/** Tone mapping of the display: the host keeps the last mode asked for. */
	class ToneMapping extends BaseControl implements HDRMetadataControl {
		public void setToneMappingControl(int mode, int ceiling) {
			host.toneMapping = mode + "," + ceiling;
			host.print("tone mapping " + (mode == 1 ? "constant" : "dynamic") + " " + ceiling);
		}
	}
}
