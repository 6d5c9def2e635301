package cn.org.bjca.client.manager;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.config.ConnConfigReader;
import cn.org.bjca.client.utils.GetPathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection groups: each group name stands for one server address. init() registers "svs"
 * and, when configured, "tss" from the settings; init(ip, port) registers one address.
 */
public class GroupManager {

	/** The file read from the profile folder when no settings were set directly. */
	public static final String PROFILE_NAME = "SVSClient.properties";

	private static final Map<String, InetSocketAddress> groups = new ConcurrentHashMap<String, InetSocketAddress>();

	private static int timeout = 30000;

	/**
	 * Registers the groups of the settings set by setProperties, else of
	 * &lt;profile dir&gt;/SVSClient.properties. False when neither names svs.ip and svs.port.
	 */
	public static synchronized boolean init() {
		Properties prop = ConnConfigReader.getProperties();
		if (prop == null && GetPathUtil.getProfileDir() != null) {
			File file = new File(GetPathUtil.getProfileDir(), PROFILE_NAME);
			try {
				InputStream in = new FileInputStream(file);
				try {
					prop = new Properties();
					prop.load(in);
				} finally {
					in.close();
				}
				ConnConfigReader.setProperties(prop);
			} catch (Exception e) {
				LoggerUtil.errorlog("GroupManager: can't read " + file.getAbsolutePath(), e);
				return false;
			}
		}
		if (prop == null) {
			LoggerUtil.errorlog("GroupManager: no settings and no profile path set");
			return false;
		}
		try {
			timeout = Integer.parseInt(prop.getProperty("timeout", "30000").trim());
			register("svs", prop.getProperty("svs.ip"), prop.getProperty("svs.port"));
			if (ConnConfigReader.isHaveTss) {
				register("tss", prop.getProperty("tss.ip"), prop.getProperty("tss.port"));
			}
			return true;
		} catch (Exception e) {
			LoggerUtil.errorlog("GroupManager: bad connection settings", e);
			return false;
		}
	}

	/** Registers a group for this address and returns its name. */
	public static String init(String ip, int port) {
		String name = ip + ":" + port;
		groups.put(name, new InetSocketAddress(ip, port));
		return name;
	}

	private static void register(String name, String ip, String port) {
		groups.put(name, new InetSocketAddress(ip.trim(), Integer.parseInt(port.trim())));
	}

	/** The address of a group, or null when the group is unknown. */
	public static InetSocketAddress getAddress(String groupName) {
		return groupName == null ? null : groups.get(groupName);
	}

	public static int getTimeout() {
		return timeout;
	}
}
