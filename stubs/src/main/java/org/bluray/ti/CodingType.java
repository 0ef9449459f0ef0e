/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.ti;

public class CodingType {
	public static final CodingType DOLBY_AC3_AUDIO = new CodingType("DOLBY_AC3_AUDIO");
	public static final CodingType PRESENTATION_GRAPHICS = new CodingType("PRESENTATION_GRAPHICS");
	public static final CodingType TEXT_SUBTITLE = new CodingType("TEXT_SUBTITLE");

	private final String name;

	private CodingType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
