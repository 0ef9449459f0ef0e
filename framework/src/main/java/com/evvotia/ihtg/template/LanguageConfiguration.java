/*
 * Converts between language codes and the packed integers held in player registers. A code is
 * three letters with an optional culture suffix, such as "fra-CA". The packed form stores one
 * letter per byte, and the culture is packed the same way from the two letters after the dash.
 * defaultLanguageCode reads the player's settings. selectedLanguageCode reads the saved
 * general-purpose registers and seeds them with the default on first use.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.config.Constant;

import org.bluray.system.RegisterAccess;

public class LanguageConfiguration {
	/**
	 * These constants are indexes into languageCodes, where index 0 is the empty entry.
	 */
	public static final int DANSK = 1;
 	public static final int DEUTSCH = 2; 
 	public static final int ENGLISH = 3; 
 	public static final int ESPANOL_ESPANA = 4; 
 	public static final int ESPANOL_LATINOAMERICANA = 5; 
 	public static final int FRANCAIS = 6; 
 	public static final int FRANCAIS_BENELUX = 7; 
 	public static final int FRANCAIS_CANADIEN = 8; 
 	public static final int ITALIANO = 9; 
 	public static final int JAPANESE = 10; 
 	public static final int KOREAN = 11; 
 	public static final int NEDERLANDSTALIG = 12; 
 	public static final int NORSK = 13; 
 	public static final int PORTUGESE = 14; 
 	public static final int PORTUGESE_BRAZIL = 15; 
 	public static final int SUOMI = 16; 
 	public static final int SVENSKA = 17;
	// three-letter codes "aaa" .. "zzz" packed into an int
	private static final int MIN_LANGUAGE_ID = 0x616161;
	private static final int MAX_LANGUAGE_ID = 0x7A7A7A; 	
	/**
	 * FRANCAIS and FRANCAIS_BENELUX both map to "fra".
	 */
	public static final String[] languageCodes = {"", "dan", "deu", "eng", "spa", "spa-LA", "fra", "fra", "fra-CA", "ita", "jpn", "kor",
	"nld", "nor", "por", "por-BR", "fin", "swe"};

	public static String defaultLanguageCode() {
		if (Constant.LOCAL_DEBUG) {
			return "eng";
		}

		RegisterAccess register = RegisterAccess.getInstance();
		// Only the low 24 bits hold the code, and all ones there means undefined, which gives
		// "eng".
		int languageID = register.getPSR(16) & 0x00FFFFFF;
		int cultureBits = register.getPSR(20) & 0x000000FF;

		switch (languageID) {
			case 0x00FFFFFF:
				// Undefined language
				return "eng";
			case 0x00667261: // "fra"
				// For French, Portuguese and Spanish, bit 0 of register 20 selects the regional
				// variant.
				return (cultureBits & 0x01) == 0x01 ? "fra-CA" : "fra";
			case 0x00706F72: // "por"
				return (cultureBits & 0x01) == 0x01 ? "por-BR" : "por";
			case 0x00737061: // "spa"
				return (cultureBits & 0x01) == 0x01 ? "spa-LA" : "spa";
			default:
				return getLanguageCode(languageID);
		}

	}

	/**
	 * Packs the first three bytes: "eng" gives 0x656E67. At least three bytes are needed.
	 */
	public static int getLanguageID(String languageCode) {
		byte[] b = languageCode.getBytes();
		return (b[0] << 16) | (b[1] << 8) | b[2];
	}

	public static int getLanguageCultureID(String languageCode) {
		if ((languageCode.length() > 3) && (!languageCode.equals("fra-BX"))) {
			byte[] b = languageCode.getBytes();
			// Packs the two letters after the dash: "fra-CA" gives ('C'<<8)|'A' = 0x4341. "fra-BX"
			// and bare three-letter codes give 0.
			return (b[4] << 8) | b[5];
		}
		
		return 0;
	}

	/**
	 * The inverse of getLanguageID.
	 */
	public static String getLanguageCode(int languageID) {
		byte[] b = { (byte) ((languageID>>16) & 0xFF),
					 (byte) ((languageID>>8) & 0xFF),
					 (byte) (languageID & 0xFF) };
		return new String(b);
	}

	public static String getLanguageCode(String languageCode) {
		if (languageCode != null) {
			byte[] b = languageCode.getBytes();

			if (b.length >= 3) {
				int languageID = (b[0] << 16) | (b[1] << 8) | b[2];

				// The packed first three bytes must lie within the lowercase range. Then a
				// six-character "xxx-YY" prefix is kept if the fourth byte is a dash, and
				// otherwise only the first three characters; any other input gives null.
				if ((languageID >= MIN_LANGUAGE_ID) && (languageID <= MAX_LANGUAGE_ID)) {
					if (b.length >= 6 && b[3] == '-') {
						return languageCode.substring(0,6);
					}
					return languageCode.substring(0,3);
				}
			}
		}
		return null;
	}

	public static int languageIndex(String code) {
		// Scanning starts at 1 and the first match wins, so "fra" gives 6; an unknown code gives
		// 0.
		for (int i = 1; i < languageCodes.length; ++i) {
			if (languageCodes[i].equals(code)) {
				return i;
			}
		}

		return 0;
	}

	public static String selectedLanguageCode() {
		if (Constant.LOCAL_DEBUG) {
			return "eng";
		}
		RegisterAccess register = RegisterAccess.getInstance();
		int languageID = register.getGPR(Constant.GPR_LanguageCode);
		int cultureID = register.getGPR(Constant.GPR_LanguageCulture);

		// A zero language register means nothing is saved yet. In that case the default is
		// computed and written to both registers so later calls read it back, with the culture
		// taken from characters 5–6 only when the code has six characters.
		if (languageID == 0) {
			String code = defaultLanguageCode();
			byte[] b = code.getBytes();
			languageID = (b[0] << 16) | (b[1] << 8) | b[2];
			cultureID = (code.length() == 6) ? (b[4] << 8) | b[5] : 0;
			register.setGPR(Constant.GPR_LanguageCode, languageID);
			register.setGPR(Constant.GPR_LanguageCulture, cultureID);
			return code;
		}

		// A nonzero culture rebuilds the "xxx-YY" form; otherwise only the three letters are
		// returned.
		if (cultureID > 0) {
			byte[] b = { (byte) ((languageID>>16) & 0xFF),
						 (byte) ((languageID>>8) & 0xFF),
						 (byte) (languageID & 0xFF),
						 '-',
						 (byte) ((cultureID>>8) & 0xFF),
						 (byte) (cultureID & 0xFF) };
			return new String(b);
		}

		byte[] b = { (byte) ((languageID>>16) & 0xFF),
					 (byte) ((languageID>>8) & 0xFF),
					 (byte) (languageID & 0xFF) };
		return new String(b);
	}
}
