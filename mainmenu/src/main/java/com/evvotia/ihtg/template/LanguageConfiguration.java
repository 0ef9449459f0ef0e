/*
 * Maps between language strings such as "eng" or "fra-CA" and the packed integers kept in player
 * registers. A three-letter code is packed one byte per letter into 24 bits, and a two-letter
 * culture suffix after the hyphen is packed into 16 bits. selectedLanguageCode reads the stored
 * language and culture from general-purpose registers. When nothing is stored yet, it derives a
 * default from the player's system registers and writes it back, so later calls return the same
 * code. The numeric constants index languageCodes.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.config.Constant;

import org.bluray.system.RegisterAccess;

public class LanguageConfiguration
{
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

	/**
	 * Bounds on the whole packed three-byte value that getLanguageCode(String) accepts as a
	 * language.
	 */
	private static final int MIN_LANGUAGE_ID = 0x616161;
	private static final int MAX_LANGUAGE_ID = 0x7a7a7a;

	/**
	 * Indexed by the constants above, with slot 0 the value languageIndex reports for no match;
	 * FRANCAIS and FRANCAIS_BENELUX both hold "fra".
	 */
	public static final String[] languageCodes =
	{
		"", "dan", "deu", "eng", "spa", "spa-LA", "fra", "fra", "fra-CA", "ita", "jpn", "kor",
		"nld", "nor", "por", "por-BR", "fin", "swe"
	};

	public static String defaultLanguageCode()
	{
		if (Constant.LOCAL_DEBUG)
			return "eng";
	
		// Only the low 24 bits carry the packed code; the all-ones value is treated as unset and
		// falls back to English.
		int languageCode = RegisterAccess.getInstance().getPSR(16) & 0xffffff;
		int country = RegisterAccess.getInstance().getPSR(20) & 0xff;

		switch (languageCode)
		{
			case 0xFFFFFF:
			{
				return "eng";
			}
			case 0x667261:
			{
				// For the three packed codes in these cases, bit 0 of the country register picks
				// the regional variant, e.g. country 0x01 gives "fra-CA" and 0x02 gives "fra".
				return (country & 0x01) == 1 ? "fra-CA" : "fra";
			}
			case 0x706F72:
			{
				return (country & 0x01) == 1 ? "por-BR" : "por";
			}
			case 0x737061:
			{
				return (country & 0x01) == 1 ? "spa-LA" : "spa";
			}
		}

		// Any other code is unpacked unchanged into three characters.
		return LanguageConfiguration.getLanguageCode(languageCode);
	}

	public static int getLanguageID(String langCode)
	{
		byte[] d = langCode.getBytes();
		// Example: "eng" packs to 0x656E67, the inverse of getLanguageCode(int); the string needs
		// at least three bytes.
		return d[0] << 16 | d[1] << 8 | d[2];
	}

	public static int getLanguageCultureID(String langCode)
	{
		if (langCode.length() > 3 && !langCode.equals("fra-BX"))
		{
			byte[] d = langCode.getBytes();
			// Packs the two characters after the hyphen, e.g. "por-BR" gives 'B'<<8|'R'; "fra-BX"
			// and bare codes give 0, so selectedLanguageCode later rebuilds only the three-letter
			// part.
			return d[4] << 8 | d[5];
		}
		return 0;
	}

	public static String getLanguageCode(int language)
	{
		byte[] b = new byte[3];
		b[0] = (byte) ((language >> 16) & 0xFF);
		b[1] = (byte) ((language >> 8) & 0xFF);
		b[2] = (byte) (language & 0xFF);
		return new String(b);
	}

	public static String getLanguageCode(String language)
	{
		if (language != null)
		{
			byte[] d = language.getBytes();
			if (d.length >= 3)
			{
				int code = d[0] << 16 | d[1] << 8 | d[2];
				if (code >= MIN_LANGUAGE_ID && code <= MAX_LANGUAGE_ID)
				{
					// A hyphen at index 3 with six or more bytes keeps the culture suffix;
					// anything past six characters is dropped.
					if (d.length >= 6 && d[3] == '-')
						return language.substring(0, 6);
					else
						return language.substring(0, 3);
				}
			}
		}
		return null;
	}

	public static int languageIndex(String languageCode)
	{
		// Starts at 1 so the empty slot never matches; the first match wins, so "fra" returns
		// FRANCAIS, never FRANCAIS_BENELUX.
		for (int i = 1; i < languageCodes.length; i++)
		{
			if (languageCodes[i].equals(languageCode))
				return i;
		}
		return 0;
	}

	public static String selectedLanguageCode()
	{
		if (Constant.LOCAL_DEBUG)
			return "eng";
	
		int languageCode = RegisterAccess.getInstance().getGPR(Constant.GPR_LanguageCode);
		int countryCode = RegisterAccess.getInstance().getGPR(Constant.GPR_LanguageCulture);

		// Zero means no language has been stored in the register yet.
		if (languageCode == 0)
		{
			String code = defaultLanguageCode();
			byte[] d = code.getBytes();
			int langcode = d[0] << 16 | d[1] << 8 | d[2];
			// Only a six-character code carries a culture; otherwise the culture register is set
			// to 0.
			int country = code.length() != 6 ? 0 : d[4] << 8 | d[5];
			RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageCode, langcode);
			RegisterAccess.getInstance().setGPR(Constant.GPR_LanguageCulture, country);
			return code;
		}
		else
		{
			// A nonzero culture rebuilds the six-character form with a hyphen at index 3.
			if (countryCode > 0)
			{
				byte[] b = new byte[6];
				b[0] = (byte) ((languageCode >> 16) & 0xFF);
				b[1] = (byte) ((languageCode >> 8) & 0xFF);
				b[2] = (byte) (languageCode & 0xFF);
				b[3] = (byte) '-';
				b[4] = (byte) ((countryCode >> 8) & 0xFF);
				b[5] = (byte) (countryCode & 0xFF);
				return new String(b);
			}
			else
			{
				byte[] b = new byte[3];
				b[0] = (byte) ((languageCode >> 16) & 0xFF);
				b[1] = (byte) ((languageCode >> 8) & 0xFF);
				b[2] = (byte) (languageCode & 0xFF);
				return new String(b);
			}
		}
	}
}
