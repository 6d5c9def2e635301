package cn.org.bjca.client.config;

import java.util.Properties;

/**
 * Reads the character set the client uses for text, from the key "encoding" of the settings
 * (UTF-8 when none is set).
 */
public class PropertiesConfig {

	public static String getEncoding() {
		Properties prop = ConnConfigReader.getProperties();
		String encoding = prop == null ? null : prop.getProperty("encoding");
		return encoding == null || encoding.trim().length() == 0 ? "UTF-8" : encoding.trim();
	}
}
