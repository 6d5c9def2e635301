package cn.org.bjca.client.utils;

/**
 * The profile folder set by SecurityEngineDeal.setProfilePath; GroupManager reads its settings
 * file from there.
 */
public class GetPathUtil {

	private static volatile String profileDir;

	public static void setProfileDir(String dir) {
		profileDir = dir;
	}

	/** The folder set last, or null when none was set. */
	public static String getProfileDir() {
		return profileDir;
	}
}
