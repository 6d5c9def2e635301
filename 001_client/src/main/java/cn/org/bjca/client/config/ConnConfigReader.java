package cn.org.bjca.client.config;

import java.util.Properties;

/**
 * Holds the connection settings handed in by SecurityEngineDeal.setProperties. Keys: svs.ip,
 * svs.port, tss.ip, tss.port (the tss pair is optional), encoding and timeout (ms).
 */
public class ConnConfigReader {

	/** True when the settings name a timestamp server group "tss". */
	public static boolean isHaveTss = false;

	private static Properties properties = null;

	public static synchronized void setProperties(Properties prop) {
		properties = prop;
		isHaveTss = prop.getProperty("tss.ip") != null;
	}

	/** The settings set directly, or null when none were set. */
	public static synchronized Properties getProperties() {
		return properties;
	}
}
