package com.peltador.sdk.core.hutool.crypto;

/**
 * 加密模式（算法）
 */
public enum Mode {
	/** 无（多用于RSA算法） */
	NONE,
	/** Cipher Block Chaining (CBC) */
	CBC,
	/** Cipher FeedBack (CFB) */
	CFB,
	CTR,
	/** CipherText Stealing（密文窃取） */
	CTS,
	/**
	 * ECB takes no IV, unlike CBC, CFB, CTR, OFB and PCBC.
	 */
	ECB,
	OFB,
	/** Propagating Cipher Block Chaining (PCBC) */
	PCBC
}
