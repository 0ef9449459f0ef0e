/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service.selection;

public class NormalContentEvent extends ServiceContextEvent {
	public NormalContentEvent(ServiceContext source) {
		super(source);
	}
}
