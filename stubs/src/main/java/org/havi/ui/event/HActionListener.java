/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui.event;

public interface HActionListener extends java.awt.event.ActionListener {
}
