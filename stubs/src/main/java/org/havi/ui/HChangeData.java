/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

public class HChangeData {
	public int hint;
	public Object data;

	public HChangeData(int hint, Object data) {
		this.hint = hint;
		this.data = data;
	}
}
