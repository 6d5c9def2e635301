package com.peltador.sdk.core.hutool.crypto;

import java.security.Provider;

/**
 * 全局的Bouncy Castle Provider注册 此单例类用于避免多次注册Provider。
 *
 * 在JDK中，一个{@link Provider}在{@link java.security.Security}中是唯一的，并且存在全局变量中。
 * 所以在多次调用{@link BouncyCastleProvider}后，静态{@link java.security.Security}中的Provider列表中也会有多个对象。
 *
 * 全局注册有以下好处：
 * <pre>
 * 1. 避免相同对象的多次注册，在控制台输出或使用过程中不会造成混乱。
 * 2. 此对象为静态，并且对象量不可增长，不会有内存占用问题。
 * </pre>
 */
public enum GlobalBouncyCastleProvider {
	INSTANCE;

	private Provider provider;
	private static boolean useBouncyCastle = true;

	/**
	 * 构造
	 */
	GlobalBouncyCastleProvider() {
		// Creation goes through ProviderFactory, so a missing BouncyCastle jar shows up here as
		// NoClassDefFoundError and leaves provider null instead of failing enum initialization.
		try {
			provider = ProviderFactory.createBouncyCastleProvider();
		} catch (NoClassDefFoundError e) {
			// BouncyCastle不存在时忽略，provider保持为null
		}
	}

	/**
	 * 获得 Provider
	 *
	 * @return {@link Provider}，不使用BouncyCastle时为null
	 */
	public Provider getProvider() {
		// The flag is read on every call, so setUseBouncyCastle affects later calls without
		// recreating the provider.
		return useBouncyCastle ? provider : null;
	}

	/**
	 * 设置是否使用BouncyCastle做为加密的Provider
	 *
	 * @param isUseBouncyCastle 是否使用BouncyCastle做为加密的Provider
	 */
	public static void setUseBouncyCastle(boolean isUseBouncyCastle) {
		useBouncyCastle = isUseBouncyCastle;
	}
}
