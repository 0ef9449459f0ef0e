/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.ti;

public interface TitleComponent extends javax.tv.service.navigation.ServiceComponent {
	CodingType getCodingType();
	int getStreamNumber();
}
