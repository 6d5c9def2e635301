/*
 * Creates Bouncy Castle providers with no caching.
 */
package com.peltador.sdk.core.hutool.crypto;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * {@link Provider}工厂类
 *
 * 为了避免`bouncycastle`不存在时报错，故将创建对象的方法独立出来。
 *
 */
public class ProviderFactory {

    /**
     * 获得{@link BouncyCastleProvider}
     *
     * @return BouncyCastleProvider
     */
    public static Provider createBouncyCastleProvider() {
        // Each call returns a new instance, so a caller wanting one shared provider must hold on
        // to it.
        return new BouncyCastleProvider();
    }
}
