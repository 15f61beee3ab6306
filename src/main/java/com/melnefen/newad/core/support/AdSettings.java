package com.melnefen.newad.core.support;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The library's defaults, from newad.properties on the class path. AdController writes them to its
 * store once; AdHelper reads the server address from the same file.
 */
public class AdSettings {

	private static final String[] INT_KEYS = { "pref_key_admode", "pref_key_carddelayed",
			"pref_key_coinnumremove", "pref_key_daynumremove", "pref_key_showbuycoin",
			"pref_key_showbuytimes" };
	private static final String[] LONG_KEYS = { "pref_key_showbuytime", "pref_key_showcointime" };

	private Properties values;

	public AdSettings(Context context) {
	}

	/**
	 * Throws when the file is missing or unreadable.
	 */
	static Properties readFile() throws IOException {
		InputStream in = AdSettings.class.getClassLoader().getResourceAsStream("newad.properties");
		if (in == null) {
			throw new FileNotFoundException("newad.properties");
		}
		try {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} finally {
			in.close();
		}
	}

	public void load() throws IOException {
		values = readFile();
	}

	/**
	 * A missing or non-numeric value throws, before pref_key_init can be set.
	 */
	public void save(PrefsStore prefs) {
		for (String key : INT_KEYS) {
			prefs.put(key, Integer.valueOf(values.getProperty(key).trim()));
		}
		for (String key : LONG_KEYS) {
			prefs.put(key, Long.valueOf(values.getProperty(key).trim()));
		}
	}
}
