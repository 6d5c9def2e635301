package com.peltador.sdk.core.hutool.crypto.asymmetric;

import cn.hutool.core.codec.BCD;
import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.HexUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.BaseAsymmetric;
import cn.hutool.crypto.asymmetric.KeyType;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 非对称加密算法基类<br>
 * 此抽象类提供非对称加密、解密等操作。
 *
 * @param <T> 加密和解密算法类型
 */
public abstract class AbstractAsymmetricCrypto<T extends AbstractAsymmetricCrypto<T>> extends BaseAsymmetric<T> {

	// -------------------------------------------------------------------------------- Constructor start

	/**
	 * 构造，此构造中，传入算法、公钥和私钥
	 *
	 * <pre>
	 *     如果只提供私钥则表示解密时使用这个密钥，如果只提供公钥，则表示加密时使用这个密钥，此处可以灵活处理
	 * </pre>
	 *
	 * @param algorithm 非对称加密算法
	 * @param privateKey 私钥，用于解密
	 * @param publicKey 公钥，用于加密
	 */
	public AbstractAsymmetricCrypto(String algorithm, PrivateKey privateKey, PublicKey publicKey) {
		// Keys are passed to BaseAsymmetric unchanged; this class only adds encoding and decoding
		// around encrypt and decrypt.
		super(algorithm, privateKey, publicKey);
	}
	// -------------------------------------------------------------------------------- Constructor end

	// region ----- Encrypt

	/**
	 * 加密
	 *
	 * @param data 被加密的bytes
	 * @param keyType 密钥类型
	 * @return 加密后的bytes
	 */
	public abstract byte[] encrypt(byte[] data, KeyType keyType);

	/**
	 * 加密Hex（16进制）表示<br>
	 * 先将内容用非对称加密。
	 *
	 * @param data 被加密的bytes
	 * @param keyType 密钥类型
	 * @return 加密后的Hex
	 */
	public String encryptHex(byte[] data, KeyType keyType) {
		// Hex doubles the length: 128 cipher bytes give 256 characters.
		return HexUtil.encodeHexStr(encrypt(data, keyType));
	}

	/**
	 * 加密Base64表示<br>
	 * 先将内容用非对称加密。
	 *
	 * @param data 被加密的bytes
	 * @param keyType 密钥类型
	 * @return 加密后的Base64
	 */
	public String encryptBase64(byte[] data, KeyType keyType) {
		// Base64 output is four characters per three bytes, rounded up: 128 cipher bytes give 172
		// characters.
		return Base64.encode(encrypt(data, keyType));
	}

	/**
	 * 加密<br>
	 * 使用指定编码
	 *
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @param keyType 密钥类型
	 * @return 加密后的bytes
	 */
	public byte[] encrypt(String data, String charset, KeyType keyType) {
		// The same text under different charsets yields different ciphertext, so decryption must
		// decode with the charset used here.
		return encrypt(StrUtil.bytes(data, charset), keyType);
	}

	/**
	 * 加密<br>
	 * 使用指定编码
	 *
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @param keyType 密钥类型
	 * @return 加密后的bytes
	 */
	public byte[] encrypt(String data, Charset charset, KeyType keyType) {
		return encrypt(StrUtil.bytes(data, charset), keyType);
	}

	/**
	 * 加密，使用UTF-8编码<br>
	 *
	 * @param data 字符串
	 * @param keyType 私钥或公钥 {@link KeyType}
	 * @return 加密后bytes
	 */
	public byte[] encrypt(String data, KeyType keyType) {
		// UTF-8 here pairs with decryptStr(String, KeyType), which also decodes as UTF-8.
		return encrypt(StrUtil.bytes(data, CharsetUtil.CHARSET_UTF_8), keyType);
	}

	/**
	 * 加密，加密后的内容做为Hex（16进制）字符串返回<br>
	 * 使用UTF-8编码
	 *
	 * @param data 被加密的字符串
	 * @param keyType 密钥类型
	 * @return Hex
	 */
	public String encryptHex(String data, KeyType keyType) {
		return HexUtil.encodeHexStr(encrypt(data, keyType));
	}

	/**
	 * 加密，加密后的内容做为Hex（16进制）字符串返回<br>
	 * 使用指定编码
	 *
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @param keyType 密钥类型
	 * @return Hex
	 */
	public String encryptHex(String data, Charset charset, KeyType keyType) {
		return HexUtil.encodeHexStr(encrypt(data, charset, keyType));
	}

	/**
	 * 加密，加密后的内容做为Base64字符串返回<br>
	 * 使用UTF-8编码
	 *
	 * @param data 被加密的字符串
	 * @param keyType 密钥类型
	 * @return Base64
	 */
	public String encryptBase64(String data, KeyType keyType) {
		return Base64.encode(encrypt(data, keyType));
	}

	/**
	 * 加密，加密后的内容做为Base64字符串返回<br>
	 * 使用指定编码
	 *
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @param keyType 密钥类型
	 * @return Base64
	 */
	public String encryptBase64(String data, Charset charset, KeyType keyType) {
		return Base64.encode(encrypt(data, charset, keyType));
	}

	/**
	 * 分组加密
	 *
	 * @param data 数据
	 * @param keyType 密钥类型
	 * @return 加密后的bytes
	 * @throws IORuntimeException IO异常
	 */
	public byte[] encrypt(InputStream data, KeyType keyType) throws IORuntimeException {
		// The whole stream is read into memory before encrypting; splitting into blocks is left to
		// the subclass's encrypt.
		return encrypt(IoUtil.readBytes(data), keyType);
	}

	/**
	 * 分组加密
	 *
	 * @param data 数据
	 * @param keyType 密钥类型
	 * @return 加密后的Hex
	 */
	public String encryptHex(InputStream data, KeyType keyType) {
		return HexUtil.encodeHexStr(encrypt(data, keyType));
	}

	/**
	 * 分组加密
	 *
	 * @param data 数据
	 * @param keyType 密钥类型
	 * @return 加密后的密文
	 */
	public String encryptBase64(InputStream data, KeyType keyType) {
		return Base64.encode(encrypt(data, keyType));
	}

	// endregion

	// region ----- encrypt BCD
	/**
	 * 加密，加密后的内容做为BCD字符串返回<br>
	 * 使用UTF-8编码
	 *
	 * @param data 被加密的字符串
	 * @param keyType 密钥类型
	 * @return BCD
	 */
	public String encryptBcd(String data, KeyType keyType) {
		return encryptBcd(data, keyType, CharsetUtil.CHARSET_UTF_8);
	}

	/**
	 * 加密，加密后的内容做为BCD字符串返回<br>
	 * 使用指定编码
	 *
	 * @param data 被加密的字符串
	 * @param keyType 密钥类型
	 * @param charset 编码
	 * @return BCD
	 */
	public String encryptBcd(String data, KeyType keyType, Charset charset) {
		// The charset encodes only the plaintext; the BCD string is built from the cipher bytes.
		// decryptFromBcd reverses it with BCD.ascToBcd.
		return BCD.bcdToStr(encrypt(data, charset, keyType));
	}
	// endregion

	// region ----- Decrypt

	/**
	 * 解密
	 *
	 * @param bytes 被加密的bytes
	 * @param keyType 密钥类型
	 * @return 解密后的bytes
	 */
	public abstract byte[] decrypt(byte[] bytes, KeyType keyType);

	/**
	 * 分组解密
	 *
	 * @param data 被加密的bytes
	 * @param keyType 密钥类型
	 * @return 解密后的bytes
	 * @throws IORuntimeException IO异常
	 */
	public byte[] decrypt(InputStream data, KeyType keyType) throws IORuntimeException {
		return decrypt(IoUtil.readBytes(data), keyType);
	}

	/**
	 * 解密Hex或Base64表示的字符串
	 *
	 * @param data 被解密的字符串
	 * @param keyType 密钥类型
	 * @return 解密后的bytes
	 */
	public byte[] decrypt(String data, KeyType keyType) {
		// SecureUtil.decode accepts either Hex or Base64, so output of encryptHex or encryptBase64
		// can be passed here; BCD strings go to decryptFromBcd instead.
		return decrypt(SecureUtil.decode(data), keyType);
	}

	/**
	 * 解密为字符串
	 *
	 * @param data 被解密的字符串
	 * @param keyType 密钥类型
	 * @param charset 解密后的charset
	 * @return 解密后的String
	 */
	public String decryptStr(String data, KeyType keyType, Charset charset) {
		// The charset must match the one used to turn the plaintext into bytes before encrypting.
		return StrUtil.str(decrypt(data, keyType), charset);
	}

	/**
	 * 解密为字符串<br>
	 * 使用UTF-8编码
	 *
	 * @param data 被解密的字符串
	 * @param keyType 密钥类型
	 * @return 解密后的String
	 */
	public String decryptStr(String data, KeyType keyType) {
		return decryptStr(data, keyType, CharsetUtil.CHARSET_UTF_8);
	}

	/**
	 * 解密BCD格式的字符串<br>
	 *
	 * @param data 被解密的BCD字符串
	 * @param keyType 密钥类型
	 * @return 解密后的bytes
	 */
	public byte[] decryptFromBcd(String data, KeyType keyType) {
		// UTF-8 here only turns the BCD string into bytes; the decrypted bytes are returned as
		// they are.
		return decryptFromBcd(data, keyType, CharsetUtil.CHARSET_UTF_8);
	}

	/**
	 * 解密BCD格式的字符串<br>
	 *
	 * @param data 被解密的BCD字符串
	 * @param keyType 密钥类型
	 * @param charset data解码为bytes的编码
	 * @return 解密后的bytes
	 */
	public byte[] decryptFromBcd(String data, KeyType keyType, Charset charset) {
		// Checked first so a null input fails with this message instead of later inside the
		// charset conversion.
		Assert.notNull(data, "Bcd string must be not null!");

		byte[] bcd = BCD.ascToBcd(StrUtil.bytes(data, charset));// 转为BCD的bytes形式
		return decrypt(bcd, keyType);
	}

	/**
	 * 解密BCD格式的字符串<br>
	 * 先将data从bcd转为bytes，结果使用指定编码
	 *
	 * @param data 被解密的BCD字符串
	 * @param keyType 密钥类型
	 * @param charset data解码为bytes及结果的编码
	 * @return 解密后的String
	 */
	public String decryptStrFromBcd(String data, KeyType keyType, Charset charset) {
		// One charset serves twice: to read the BCD string and to decode the decrypted bytes into
		// text.
		return StrUtil.str(decryptFromBcd(data, keyType, charset), charset);
	}

	/**
	 * 解密BCD格式的字符串<br>
	 * 先将data从bcd转为bytes，使用UTF-8编码
	 *
	 * @param data 被解密的BCD字符串
	 * @param keyType 密钥类型
	 * @return 解密后的String
	 */
	public String decryptStrFromBcd(String data, KeyType keyType) {
		return decryptStrFromBcd(data, keyType, CharsetUtil.CHARSET_UTF_8);
	}

	// endregion

}
