package com.peltador.sdk.core.hutool.crypto;

/**
 * 补码方式。
 *
 */
public enum Padding {

	/** 在最后一块不进行任何补齐，长度已经为密码块长度的整数倍 */
	NoPadding,
	/** 不足的部分以0补齐 */
	ZeroPadding,
	/** 最后一个字节为填充的字节数，其余填充字节为随机值 */
	ISO10126Padding,

	/**
	 * OAEP padding applies to RSA, like PKCS1Padding, not to block ciphers.
	 */
	OAEPPadding,

	/** PKCS#1 v1.5填充，多用于RSA算法 */
	PKCS1Padding,

	/**
	 * 如果定义的块长度为n个字节，数据长度为v，则填充n - v个值为n - v的字节
	 */
	PKCS5Padding,

	SSL3Padding;

}
