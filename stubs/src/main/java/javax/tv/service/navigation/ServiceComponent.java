/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service.navigation;


public interface ServiceComponent {
	StreamType getStreamType();
	String getAssociatedLanguage();
}
