/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public interface Player {
	int Unrealized = 100;
	int Realizing = 200;
	int Realized = 300;
	int Prefetching = 400;
	int Prefetched = 500;
	int Started = 600;

	void start();
	void stop();
	int getState();
	Control getControl(String forName);
	void addControllerListener(ControllerListener listener);
	void removeControllerListener(ControllerListener listener);
	Time getMediaTime();
	void setMediaTime(Time now);
	long getMediaNanoseconds();
	float getRate();
	float setRate(float factor);
	Time getDuration();
	void close();
}
