/*
 * Forwards certificate, signing, encryption, envelope, timestamp and key-store operations to one
 * SecurityEngine kept in safeEng. Most methods only change the form of their data: text is turned
 * into bytes with PropertiesConfig.getEncoding(), Base64 input is decoded through Base64Util or
 * the engine's codec, and byte results are Base64-encoded or wrapped in a String on the way back.
 * Some methods do real work here instead. They hash files or large buffers before sending only the
 * digest to be signed or checked. They split files of 5 MB up to 1 GB into blocks for chained
 * symmetric encryption. They scan an enveloped file byte by byte to find its encrypted key, IV and
 * content. The constructor builds safeEng for an application name, and setAppAddress replaces it
 * and resolves a server address through GroupManager into groupName. A charset failure is usually
 * logged and returned as null, false or a fixed status instead of being thrown.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.GroupManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.HashUtil;
import cn.org.bjca.client.valuebean.P7SignInfo;
import java.io.UnsupportedEncodingException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.utils.FileUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import cn.org.bjca.client.utils.DigestUtil;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;
import java.io.RandomAccessFile;
import java.util.List;
import cn.org.bjca.security.SecurityUtil;
import java.nio.charset.Charset;
import cn.org.bjca.client.utils.LocalCipherUtil;
import cn.org.bjca.client.utils.valuebean.PmsData;

public class DefaultSecurityEngineDeal extends SecurityEngineDeal {

	/**
	 * Engine behind almost every method here; the constructor creates it, and setAppAddress swaps
	 * in a new one built for another application name.
	 */
	private SecurityEngine safeEng = null;

	/**
	 * JVM default file encoding, read once when the class loads; it only appears in the log text
	 * of createTimeStampRequest(String), and every real text conversion uses
	 * PropertiesConfig.getEncoding(), GBK or UTF-8 instead.
	 */
	private static String encoding = System.getProperty("file.encoding");

	/**
	 * Group name that GroupManager.init returned for the last address given;
	 * getActiveThreadNum(String, int) writes it and then reads it straight away.
	 */
	private String groupName = null;

	// 初始化证书服务引擎
	public DefaultSecurityEngineDeal(String appName) {
		// The engine is bound to appName here; a later setAppAddress call builds a new engine, and
		// calls made after that use the new one.
		safeEng = new SecurityEngine(appName);
	}

	/**
	 * function ： 获取当前线程数
	 * @return int ： 线程数
	 */
	public int getActiveThreadNum() throws CommonClientException,SVSConnectException,ApplicationNotFoundException
	{
		// Asks the current engine for its thread count without naming a group, unlike the overload
		// below that first resolves an address.
		return safeEng.getActiveThreadNum();
	}

	/**
	 * function ： 根据指定证书服务应用服务器地址，获取当前线程数
	 * @param ipAddr ： 证书服务应用服务器IP
	 * @param port ： 证书服务应用服务器口
	 * @return int ： 线程数
	 */
	public int getActiveThreadNum(String ipAddr, int port) throws CommonClientException,SVSConnectException,ParameterOutRangeException {
		// The IP and port go through GroupManager to get a group name, which is stored in
		// groupName before the engine is queried for that group's thread count.
		groupName = GroupManager.init(ipAddr, port);
		return safeEng.getActiveThreadNum(groupName);
	}

	/**
	 *
	 * function : 设置指定证书服务应用服务器
	 * @param appName : 证书服务应用名
	 * @param ipAddr : 证书服务应用服务器地址
	 * @param port : 证书服务应用服务器口
	 * @throws SVSConnectException
	 */
	@Override
	public void setAppAddress(String appName, String ipAddr, int port) throws SVSConnectException,ParameterOutRangeException{
		// The new engine has to be in place before the address lookup below, so that the lookup
		// runs against the engine for the new appName. The thread count it returns is dropped;
		// only the group it resolves into groupName and any exception it throws matter to this
		// method.
		safeEng = new SecurityEngine(appName);
		getActiveThreadNum(ipAddr, port);
	}

	/**
	 *
	 *
	 * function :  获取证书服务应用服务器证书
	 * @throws SVSConnectException
	 * @return String ： 证书BASE64编码串
	 */
	@Override
	public String getServerCertificate() throws SVSConnectException {
		Base64Util base64U = new Base64Util();
		// The engine returns the certificate as raw bytes; it is Base64-encoded because
		// certificates are passed around as Base64 text throughout this class, for example into
		// getCertInfo.
		byte[] serverCert = safeEng.getServerCertificate();
		return base64U.BJS_EncodeBase64(serverCert);
	}

	/**
	 *
	 *
	 * function :  获取指定证书的证书信息
	 * @param base64EncodeCert ： 证书BASE64编码串
	 * @param type ： 需获取的信息类型
	 * @throws SVSConnectException
	 * @return String 证书信息
	 */
	@Override
	public String getCertInfo(String base64EncodeCert, int type) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		// The certificate is Base64-decoded, and the type code is passed to the engine unchanged,
		// so which codes are meaningful is decided there.
		byte[] cert =base64U.BJS_DecodeBase64(base64EncodeCert);
		return safeEng.getCertInfo(cert,type);
	}

	/**
	 *
	 *
	 * function :  根据OID获取证书中的信息
	 * @param base64EncodeCert ： 证书BASE64编码串
	 * @param oid
	 * @throws SVSConnectException
	 * @return String 证书信息
	 */
	@Override
	public String getCertInfoByOid(String base64EncodeCert, String oid) throws CommonClientException,SVSConnectException{
		Base64Util base64U = new Base64Util();
		byte[] cert =base64U.BJS_DecodeBase64(base64EncodeCert);
		// Same pattern as getCertInfo: only the certificate is decoded, and the OID text goes to
		// the engine as given.
		return safeEng.getCertInfoByOid(cert,oid);
	}

	/**
	 *
	 *
	 * function : 从PKCS7SignedData中获取签名信息（签名者信息）
	 * @param base64Pkcs7SignedData : BASE64编码的PKCS7SignedData
	 * @param type ：需要获取的信息类型
	 * @throws SVSConnectException
	 * @return String : 签名者信息
	 */
	@Override
	public String getP7SignatureInfo(String base64Pkcs7SignedData, int type) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
		// Delegates to the byte overload, which maps type 4 onto engine type 1, so the form of the
		// result below depends only on the caller's type.
		byte[] info = getP7SignatureInfo(pkcs7SignedData,type);
		// Type 1 bytes are decoded as text in the configured charset, and types 2 to 4 come back
		// Base64-encoded. Any other type gives null, because the byte overload returns null for it
		// without calling the engine.
		if ( type == 1) {
			try {
				return new String(info,PropertiesConfig.getEncoding());
			}
			catch(UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				return null;
			}
		} else if (type == 2 || type == 3 ||type == 4) {
			// Type 4 reaches this line holding the same bytes that type 1 would produce. The two
			// differ only in form: type 1 gives the decoded text, and type 4 gives the Base64 of
			// those same bytes.
			return base64U.BJS_EncodeBase64(info);
		} else {
			return null;
		}
	}

	/**
	 *
	 *
	 * function : 从PKCS7SignedData中获取签名信息（签名者信息）
	 * @param pkcs7SignedData : PKCS7SignedData
	 * @param type ：需要获取的信息类型
	 * @throws SVSConnectException
	 * @return byte[] : 签名者信息
	 */
	@Override
	public byte[] getP7SignatureInfo(byte[] pkcs7SignedData, int type) throws CommonClientException,SVSConnectException {
		// Types 1 to 3 are forwarded as given, while type 4 is sent to the engine as type 1, so
		// its bytes equal the type 1 result. Every other type returns null and never reaches the
		// engine.
		if (type == 1 || type == 2 || type == 3 ) {
			return safeEng.getP7SignatureInfo(pkcs7SignedData, type);
		} else if (type == 4) {
			return safeEng.getP7SignatureInfo(pkcs7SignedData, 1);
		} else {
			return null;
		}
	}

	/**
	 *
	 *
	 * function : 加载证书引擎底层P7数字签名服务生成的BASE64编码的P7数字签名文件
	 * @param p7SignFilePath : BASE64编码的P7数字签名文件路径
	 * @return P7SignInfo ：P7数字签名相关信息对象
	 * @throws SVSConnectException
	 */
	@Override
	public P7SignInfo getP7InfoFromP7SignFile(String p7SignFilePath) throws CommonClientException,SVSConnectException {
		// The path is handed to the engine as is; reading the file and building the P7SignInfo
		// both happen there.
		return safeEng.getP7InfoFromP7SignFile(p7SignFilePath);
	}

	/**
	 * function :从xmlSignedData中获取签名信息（签名者信息）
	 * @param xmlSignedData 签名后的xmlSigneddata
	 * @param type 获取的信息类型
	 * @return 返回签名者信息
	 * @throws SVSConnectException 证书服务异常
	 */
	@Override
	public String getXMLSignatureInfo(String xmlSignedData, int type)
			throws CommonClientException,SVSConnectException {
		byte[] inDataByte = null;
		try {
			// The signed XML is turned into bytes with the configured charset, the same one
			// signDataByXML(String) uses, so its bytes match what was signed. A charset failure is
			// logged and gives null instead of an exception.
			inDataByte = xmlSignedData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return safeEng.getXMLSignatureInfo(inDataByte, type);
	}

	/**
	 * function : 从xmlSignedData中获取签名信息（签名者信息）
	 * @param xmlSignedData 签名后的xmlSigneddata
	 * @param type 获取的信息类型
	 * @return 返回签名者信息
	 * @throws SVSConnectException 证书服务异常
	 */
	@Override
	public String getXMLSignatureInfo(byte[] xmlSignedData, int type) throws CommonClientException,SVSConnectException {
		return safeEng.getXMLSignatureInfo(xmlSignedData, type);
	}

	/**
	 *
	 *
	 * function :  服务器私钥解密
	 * @param inData ： 密文（BASE64编码）
	 * @return String 明文字符串
	 * @throws SVSConnectException
	 */
	@Override
	public String priKeyDecrypt(String inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		// The ciphertext is Base64-decoded before decryption. A null plaintext from the engine is
		// returned as null before the String constructor, which would otherwise throw on it.
		byte[] orignalData  = safeEng.priKeyDecrypt(base64U.BJS_DecodeBase64(inData));
		if ( orignalData == null) {
			return null;
		} else {
			// Decoded with PropertiesConfig.getEncoding(), the charset the string encrypt methods
			// encode with.
			return new String(orignalData, Charset.forName(PropertiesConfig.getEncoding()));
		}
	}

	/**
	 *
	 *
	 * function :  服务器私钥解密
	 * @param inData ： 密文
	 * @return byte[] 明文数组
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] priKeyDecrypt(byte[] inData) throws CommonClientException,SVSConnectException {
		// Raw bytes in and out; unlike the String overload, no Base64 decoding and no charset
		// decoding happen here.
		return safeEng.priKeyDecrypt(inData);
	}

	/**
	 *
	 *
	 * function :  指定证书的公钥加密
	 * @param base64EncodeCert : BASE64编码的证书
	 * @param inData ： 源文
	 * @return String 密文（BASE64编码）
	 * @throws SVSConnectException
	 */
	@Override
	public String pubKeyEncrypt(String base64EncodeCert, String inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		byte[] inDataByte = null;

		try {
			// The plaintext is encoded with the configured charset, so priKeyDecrypt(String),
			// which decodes with the same charset, gives back the original string.
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		// The certificate is Base64-decoded, and the ciphertext is returned Base64-encoded, which
		// is the form priKeyDecrypt(String) expects as input.
		byte[] cert =base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] enData = safeEng.pubKeyEncrypt(cert, inDataByte);
		return base64U.BJS_EncodeBase64(enData);
	}

	/**
	 *
	 *
	 * function :  指定证书的公钥加密
	 * @param base64EncodeCert ： BASE64编码的证书
	 * @param inData ： 源文
	 * @return 密文
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] pubKeyEncrypt(String base64EncodeCert, byte[] inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		// Only the certificate is decoded here; both the plaintext and the ciphertext stay raw
		// bytes.
		byte[] cert =base64U.BJS_DecodeBase64(base64EncodeCert);
		return safeEng.pubKeyEncrypt(cert, inData);
	}

	/**
	 *
	 *
	 * function :  信封加密
	 * @param base64EncodeCert ： BASE64编码的证书
	 * @param inData ： 明文
	 * @return byte[] 信封密文
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] encodeEnvelopedData(String base64EncodeCert, byte[] inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		// The certificate is Base64-decoded, and the plaintext is wrapped in an envelope by the
		// engine; decodeEnvelopedData opens the raw result.
		byte[] cert =base64U.BJS_DecodeBase64(base64EncodeCert);
		return safeEng.encodeEnvelopedData(cert, inData);
	}

	/**
	 *
	 *
	 * function :  信封解密
	 * @param inData ： 信封密文
	 * @return byte[] 明文
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] decodeEnvelopedData(byte[] inData) throws CommonClientException,SVSConnectException {
		// Takes the raw envelope bytes, such as the output of encodeEnvelopedData, and returns the
		// plaintext from the engine unchanged.
		return safeEng.decodeEnvelopedData(inData);
	}

	/**
	 * @function ：signEnvelopedData 签名加密
	 * @param encCert ：加密证书
	 * @param plainData ：	明文数据
	 * @return byte[]
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] encodeSignEnvelopedData(String encCert, byte[] plainData) throws SVSConnectException
	{
		Base64Util base64U = new Base64Util();
		// The encryption certificate arrives as Base64 and is decoded; the plaintext bytes go to
		// the engine unchanged, and decodeSignEnvelopedData takes the raw result.
		byte[] cert =base64U.BJS_DecodeBase64(encCert);
		return safeEng.encodeSignEnvelopedData(cert,plainData);
	}

	/**
	 * @function ：解密验签
	 * @param cipherData ：密文数据
	 * @return byte[]
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] decodeSignEnvelopedData(byte[] cipherData) throws SVSConnectException
	{
		return safeEng.decodeSignEnvelopedData(cipherData);
	}

	/**
	 *
	 *
	 * function :  客户端证书私钥签名
	 * @param inData ： 源文
	 * @return String Base64编码的签名值
	 * @throws SVSConnectException
	 */
	@Override
	public String signData(String inData) throws SVSConnectException {

		byte[] inDataByte = null;
		try {
			// The signature covers the string's bytes in the configured charset, so a verifier has
			// to convert the same text with the same charset; verifySignedData(String, String,
			// String) does exactly that.
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		// Nothing is signed if the charset conversion above failed, because that branch has
		// already returned null.
		byte[] signedDataByte = safeEng.signData(inDataByte);

		Base64Util base64U = new Base64Util();

		// The raw signature is Base64-encoded, which is the form the String-signature verify
		// overloads decode.
		return base64U.BJS_EncodeBase64(signedDataByte);
	}

	/**
	 *
	 *
	 * function :  客户端证书私钥签名
	 * @param inData ： 源文
	 * @return String Base64编码的签名值
	 * @throws SVSConnectException
	 */
	@Override
	public String signData(byte[] inData) throws SVSConnectException {
		// Same as the String overload except for the charset step; the bytes are signed exactly as
		// given.
		byte[] signedDataByte = safeEng.signData(inData);
		Base64Util base64U = new Base64Util();

		return base64U.BJS_EncodeBase64(signedDataByte);
	}

	/**
	 *
	 *
	 * function :  客户端证书私钥签名
	 * @param inData ： 源文
	 * @return byte[]  签名值
	 * @throws SVSConnectException  证书服务异常
	 * @throws CommonClientException 证书客户端异常
	 */
	@Override
	public byte[] signDataAndTime(byte[] inData) throws CommonClientException,SVSConnectException {
		// Passes the input to a separate engine call from signData and returns its raw bytes
		// unchanged.
		return safeEng.signDataAndTime(inData);
	}

	/**
	 *
	 *
	 * function :  客户端证书私钥签名
	 * @param inData ： 源文
	 * @return byte[]  签名值
	 * @throws SVSConnectException  证书服务异常
	 * @throws CommonClientException 证书客户端异常
	 */
	@Override
	public byte[] signDataReByte(byte[] inData) throws CommonClientException,SVSConnectException {

		// Same engine call as signData(byte[]), but the signature comes back as raw bytes instead
		// of Base64 text.
		return safeEng.signData(inData);
	}

	/**
	 * @function 签名杂凑值
	 * @param inData 杂凑值
	 * @return byte[]
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] signDataNoDER(byte[] inData) throws CommonClientException,SVSConnectException {
		// Raw bytes in and out; verifySignedDataNoDER is the matching check.
		return safeEng.signDataNoDER(inData);
	}

	/**
	 *
	 *
	 * function :  P7，原文保留
	 * @param inData ： 源文
	 * @return String   Base64编码的P7签名
	 * @throws SVSConnectException
	 */
	@Override
	public String signDataByP7Attach(String inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();

		byte[] inDataByte = null;
		try {
			// Text is converted with the configured charset before the engine builds a P7
			// signature that keeps the original data inside it.
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		// The P7 structure comes back as bytes and is Base64-encoded, the form
		// verifySignedDataByP7Attach(String) decodes.
		byte[] p7SignedData = safeEng.signDataByP7Attach(inDataByte);

		return base64U.BJS_EncodeBase64(p7SignedData);
	}

	/**
	 *
	 *
	 * function :  P7，原文保留
	 * @param inData :  源文
	 * @return String    Base64编码的P7签名
	 * @throws SVSConnectException
	 */
	@Override
	public String signDataByP7Attach(byte[] inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		// Byte variant of the method above; the data is signed exactly as given, and the P7 result
		// is Base64-encoded.
		byte[] p7SignedData = safeEng.signDataByP7Attach(inData);

		return base64U.BJS_EncodeBase64(p7SignedData);
	}

	/**
	 * @function
	 * @param oriData 原始数据
	 * @return byte[]
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] signDataByP7AttrDetach(byte[] oriData) throws SVSConnectException,ParameterTooLongException,CommonClientException
	{
		// Raw data in and a raw signature out; the matching verifier below takes the signature as
		// Base64.
		return safeEng.signDataByP7AttrDetach(oriData);
	}

	/**
	 * @function
	 * @param oriData ：原始数据
	 * @param base64Pkcs7SignedData ：P7签名
	 * @return String
	 * @throws SVSConnectException
	 */
	@Override
	public String verifySignedDataByP7AttrDetach(byte[] oriData, String base64Pkcs7SignedData) throws SVSConnectException,ParameterTooLongException,ParameterInvalidException,CommonClientException
	{
		Base64Util base64U = new Base64Util();
		// Only the signature is Base64-decoded, and the original data is passed as raw bytes; the
		// engine's String result is returned unchanged.
		byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
		return safeEng.verifySignedDataByP7AttrDetach(oriData, pkcs7SignedData);
	}

	/**
	 * @function
	 * @param oriData ：原始数据
	 * @return byte[]
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] signDataByP7AttrAttach(byte[] oriData) throws SVSConnectException,ParameterTooLongException,CommonClientException
	{
		// Raw bytes in and out, like the detached variant above.
		return safeEng.signDataByP7AttrAttach(oriData);
	}

	/**
	 * @function
	 * @param oriData ：原始数据
	 * @param base64Pkcs7SignedData ：签名值
	 * @return String
	 * @throws SVSConnectException
	 */
	@Override
	public String verifySignedDataByP7AttrAttach(byte[] oriData, String base64Pkcs7SignedData) throws SVSConnectException,ParameterTooLongException,ParameterInvalidException,CommonClientException
	{
		Base64Util base64U = new Base64Util();
		// As with the detached check, only the signature is Base64-decoded, and the engine's text
		// result is returned as is.
		byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
		return safeEng.verifySignedDataByP7AttrAttach(oriData, pkcs7SignedData);
	}

	/**
	 *
	 *
	 * function :  P7，原文分离
	 * @param inData :  源文
	 * @return String    Base64编码的签名值
	 * @throws SVSConnectException
	 */
	@Override
	public String signDataByP7Detach(byte[] inData) throws CommonClientException,SVSConnectException{
		Base64Util base64U = new Base64Util();
		// The detached signature bytes from the engine are Base64-encoded;
		// verifySignedDataByP7Detach decodes that form.
		byte[] signedValue = safeEng.signDataByP7Detach(inData);

		return base64U.BJS_EncodeBase64(signedValue);
	}

	/**
	 *
	 *
	 * function :  根据约定的XML格式要求，按XMLDSIG标准的要求增加签名标签信息生成签名。
	 * @param inData ： 源文
	 * @return String XML签名（Base64编码）
	 * @throws SVSConnectException
	 */
	@Override
	public String signDataByXML(String inData) throws CommonClientException,SVSConnectException {
		byte[] inDataByte = null;

		try {
			// The text is encoded with the configured charset. Unlike the other String signers,
			// the engine's String result is returned without any Base64 step here.
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		return	 safeEng.signDataByXML(inDataByte);
	}

	/**
	 *
	 *
	 * function :  根据约定的XML格式要求，按XMLDSIG标准的要求增加签名标签信息生成签名。
	 * @param inData ： 源文
	 * @return String XML签名（Base64编码）
	 * @throws SVSConnectException
	 */
	@Override
	public String signDataByXML(byte[] inData) throws CommonClientException,SVSConnectException {
		// Byte variant that passes the engine's String result straight through.
		return safeEng.signDataByXML(inData);
	}

	/**
	 *
	 *
	 * function :  客户端证书私钥对文件进行签名
	 * @param inFile : 源文路径
	 * @return String 签名值（Base64编码）
	 * @throws SVSConnectException
	 */
	@Override
	public String signFile(String inFile) throws CommonClientException,SVSConnectException {

		ArrayByteUtil byteUtil = new ArrayByteUtil();
		Base64Util base64U = new Base64Util();

		// The server's own certificate decides the algorithm family, so the file digest matches
		// the kind of key that will sign it.
		byte[] serverCert = safeEng.getServerCertificate();
		String algType = null;
		try {
			// Type 31 gives the family that is compared with RSA and ECC below. If the call
			// throws, it is only logged and algType stays null, which later makes the method
			// return null.
			algType = safeEng.getCertInfo(serverCert, 31) ;
		} catch(Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e); //$NLS-ERROR_CODE_MSG$
			LoggerUtil.debuglog("The getCertInfo Exception!"); //$NLS-ERROR_CODE_MSG$
		}

		byte[] algByte = null;
		try {
			// An exception while reading the engine's hash algorithm ends the method with null. A
			// null result is not an error; it falls back to the family default chosen below.
			algByte = safeEng.getHashAlg();
		}catch(Exception e) {
			LoggerUtil.errorlog("get Hash Alg Exception!", e); //$NLS-ERROR_CODE_MSG$
			LoggerUtil.debuglog("get Hash Alg Exception!"); //$NLS-ERROR_CODE_MSG$
			return null;
		}
		String alg = null;
		// Defaults apply only when the engine names no algorithm: SHA1 for RSA and SM3 for ECC. A
		// name from the engine is used whatever the family. For example, algByte null with algType
		// ECC gives SM3, and algByte "SHA256" gives SHA256 for either family.
		if ( null == algByte && "RSA".equals(algType)) {
			alg = "SHA1";
		} else if (null == algByte && "ECC".equals(algType)) {
			alg = "SM3";
		} else if (null != algByte) {
			// The algorithm name bytes are decoded with the platform default charset, not the
			// configured one.
			alg =new String(algByte);
		}

		byte [] hashValue = null;
		// For RSA the file contents are hashed alone, with null as the third argument of
		// hashByFile.
		if ( "RSA".equals(algType) ) {
			hashValue = HashUtil.hashByFile(alg, inFile, null);
		} else if ( "ECC".equals(algType) ) {
			String pubInfoStr = null;
			try {
				// For ECC, the certificate's type 33 information is passed to hashByFile, the same
				// value hashData(String, byte[], String) passes when it is given a certificate. If
				// the lookup throws, null is passed instead.
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);
			} catch(Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e); //$NLS-ERROR_CODE_MSG$
				LoggerUtil.debuglog("The getCertInfo Exception!"); //$NLS-ERROR_CODE_MSG$
			}
			hashValue = HashUtil.hashByFile(alg, inFile, pubInfoStr);
		} else {
			// A family other than RSA or ECC, including a failed type 31 lookup, returns null
			// before any hashing.
			return null;
		}
		// Only the digest is sent to the engine for signing; the file contents are read locally
		// and never sent.
		byte[] signedFileData = safeEng.signHashedData(hashValue);
		return base64U.BJS_EncodeBase64(signedFileData);
	}

	/**
	 *
	 *
	 * function :  对称密钥解密
	 * @param key : 会话密钥（BASE64编码）
	 * @param inData : 密文
	 * @return String: 明文字符串
	 * @throws SVSConnectException
	 */
	@Override
	public String symmDecryptData(String key, String inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		// Both the key and the ciphertext arrive as Base64 text, the form symmEncryptData(String,
		// String) produces.
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] inDataByte = base64U.BJS_DecodeBase64(inData);

		// A null plaintext from the engine is returned as null rather than decoded.
		byte[] orignalData  = safeEng.symmDecryptData(keyByte, inDataByte);
		if ( orignalData == null) {
			return null;
		} else {
			// Decoded with PropertiesConfig.getEncoding(), the charset symmEncryptData(String,
			// String) encodes with.
			return new String(orignalData, Charset.forName(PropertiesConfig.getEncoding()));
		}

	}

	/**
	 * function :  对称密钥解密
	 * @param key : 会话密钥（BASE64编码）
	 * @param inData : 密文
	 * @return 明文数组
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] symmDecryptData(String key, byte[] inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();
		// Only the key is Base64 here; the ciphertext and the plaintext stay raw bytes.
		byte[] keyByte = base64U.BJS_DecodeBase64(key);

		return safeEng.symmDecryptData(keyByte, inData);

	}

	/**
	 *
	 *
	 * function :  对称密钥加密
	 * @param key : 会话密钥（BASE64编码）
	 * @param  inData : 明文（字符串）
	 *
	 * @return String
	 * @throws SVSConnectException
	 */
	@Override
	public String symmEncryptData(String key, String inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();

		// The session key is Base64-decoded first; the plaintext below is encoded with the
		// configured charset so symmDecryptData(String, String) can restore the same string.
		byte[] keyByte = base64U.BJS_DecodeBase64(key);

		byte[] inDataByte = null;

		try {
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] enDataByte = safeEng.symmEncryptData(keyByte, inDataByte);

		// A null ciphertext from the engine gives null instead of being Base64-encoded; otherwise
		// the result is Base64 text.
		if ( enDataByte == null) {
			return null;
		} else {
			return base64U.BJS_EncodeBase64(enDataByte);
		}
	}

	/**
	 *
	 *
	 * function :  对称密钥加密
	 * @param key : 对称密钥（Base64编码）
	 * @param  inData : 明文数组
	 *
	 * @return byte[]
	 * @throws SVSConnectException
	 */
	@Override
	public byte[] symmEncryptData(String key, byte[] inData) throws CommonClientException,SVSConnectException {
		Base64Util base64U = new Base64Util();

		// Only the key is decoded; the ciphertext from the engine is returned raw, null included.
		byte[] keyByte = base64U.BJS_DecodeBase64(key);

		byte[] enDataByte = safeEng.symmEncryptData(keyByte, inData);

		if ( enDataByte == null) {
			return null;
		} else {
			return enDataByte;
		}
	}

    /**
     * File encryption
     *
     * @param key     symmetric key, Base64-encoded
     * @param inFile  path of the file to encrypt
     * @param outFile path of the encrypted output file
     * @return true on success, false on failure
     */
    @Override
    public boolean encryptFile(String key, String inFile, String outFile) throws InitException, CommonClientException, ParameterTooLongException, SVSConnectException {

        // Check that the input file exists before doing anything else
        File file = new File(inFile);
        // A missing input file is reported as InitException rather than a false return.
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        // Check that the output file can be created
        File outFileTmpFile = new File(outFile);
        // An absent output file is created here only to prove that its path works; a failure
        // becomes InitException. The block path below deletes the file again before writing.
        if (!outFileTmpFile.exists()) {
            try {
                outFileTmpFile.createNewFile();
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }
        // A null server certificate is reported as InitException before any key handling or file
        // input and output.
        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }
        //Convert keyBase64 into byte key
        Base64Util base64U = new Base64Util();
        // The key is Base64-decoded once and reused for every block.
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        byte[] enDataByte = null;
        // The file size picks the path. Below 5242880 bytes (5 MB) the whole file is encrypted in
        // one call. From 5 MB up to 1073741824 bytes (1 GB) it is streamed in blocks. Anything
        // larger throws ParameterTooLongException.
        long fileSize = file.length();

        if (fileSize >= 5242880) {  //大于5M文件 进行分段加密
            if (fileSize > 1073741824) { //单文件最大为1024M(1G)
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }

            // The block size is 131072 bytes. decryptFile(String, String, String) reads the
            // ciphertext back in blocks of the same size, so each encrypted block has to come out
            // this long for the two to line up.
            int bufferSize = 131072;  //分段大小  1024*128

            long nopaddingNum = fileSize / bufferSize; //不需要加密填充的次数
            byte[] bufferByte = new byte[bufferSize];


            // Worked example: a 5,300,000-byte file gives 40 full blocks (5,242,880 bytes) and a
            // remainder of 57,120 bytes.
            int paddingSize = (int) (fileSize % bufferSize);  //需要加密填充的数据长度
            byte[] finalByte = new byte[paddingSize];

            // A remainder is never negative, so this branch always runs. One full block is held
            // back and joined with the remainder, so the example above becomes 39 blocks without
            // padding and a final buffer of 188,192 bytes. A file that is an exact multiple, such
            // as 5,242,880 bytes, still keeps one full block for the final padded call.
            if (paddingSize >= 0) {  //最后一个完整分段与剩余数据合并后填充加密
                nopaddingNum = nopaddingNum - 1;
                finalByte = new byte[bufferSize + paddingSize];
            }

            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // The output file is deleted so that the append-mode stream opened below starts
                // empty instead of adding to older content.
                File encFile = new File(outFile);
                if (encFile.exists()) {
                    encFile.delete();
                }

                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(encFile, true);
                // Each held-forward block is encrypted with the no-padding call, so only the final
                // piece of the output carries padding.
                for (int i = 0; i < nopaddingNum; i++) {
                    fileInputStream.read(bufferByte);
                    enDataByte = safeEng.symmEncryptDataNoPadding(keyByte, bufferByte);  //分段加密
                    fileOutputStream.write(enDataByte); //分段加密数据写入
                }

                fileInputStream.read(finalByte);
                // The held-back block and the remainder are encrypted together with padding, in
                // one call, as the last piece of output.
                enDataByte = safeEng.symmEncryptData(keyByte, finalByte); //data to crypt
                fileOutputStream.write(enDataByte); //不满分段大小的数据填充加密的数据

            } catch (FileNotFoundException e) {
                // Input and output errors after the checks above are logged and reported as false,
                // unlike those early precondition failures, which throw.
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } catch (IOException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } finally {
                // Both streams are closed on every path; a failure to close is only logged and
                // does not change the result.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }

            }
        } else {   //小于5M 一次性加密
            // Small files are read into memory whole. A null read, a null ciphertext and a
            // non-zero status from writeFile each give false.
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }

            enDataByte = safeEng.symmEncryptData(keyByte, inDataByte); //data to crypt
            if (enDataByte == null) {
                return false;
            }
            int result = fileU.writeFile(enDataByte, outFile);

            if (result != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 文件加密数据
     *
     * @param key     encryption key, Base64-encoded
     * @param iv      iv vector, required for CBC encryption (8 bytes for 3DES_CBC, 16 bytes for SM4_CBC)
     * @param inFile  path of the file to encrypt
     * @param outFile path of the encrypted output file
     * @return true on success, false on failure
     */
    @Override
    public boolean encryptFile(String key, byte[] iv, String inFile, String outFile) throws InitException, CommonClientException, ParameterTooLongException, SVSConnectException {

        // Check that the input file exists before doing anything else
        File file = new File(inFile);
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        // Check that the output file can be created
        File outFileTmpFile = new File(outFile);
        if (!outFileTmpFile.exists()) {
            try {
                outFileTmpFile.createNewFile();
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }
        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);

        byte[] enDataByte = null;
        // The key length picks the cipher. A 24-byte key uses the 3DES_CBC calls with an 8-byte
        // IV, and a 16-byte key uses the SM4_CBC calls with a 16-byte IV. Any other length is
        // rejected, including a null key, which counts as 0.
        int keyLen = (keyByte == null) ? 0 : keyByte.length;
        long fileSize = file.length();

        if (fileSize >= 5242880) {  //大于5M文件 进行分段加密
            if (fileSize > 1073741824) { //单文件最大为1024M(1G)
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }

            // After the first block, nextIv holds the last cipher block of the previous chunk,
            // which joins the chunks into one continuous CBC stream.
            byte[] nextIv = iv;     // 用于存放每次CBC加密时的IV向量
            int bufferSize = 131072;  //分段大小  1024*128

            long nopaddingNum = fileSize / bufferSize; //不需要加密填充的次数
            byte[] bufferByte = new byte[bufferSize];

            int paddingSize = (int) (fileSize % bufferSize);  //需要加密填充的数据长度
            byte[] finalByte = new byte[paddingSize];

            if (paddingSize >= 0) {  //最后一个完整分段与剩余数据合并后填充加密
                nopaddingNum = nopaddingNum - 1;
                finalByte = new byte[bufferSize + paddingSize];
            }

            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File encFile = new File(outFile);
                if (encFile.exists()) {
                    encFile.delete();
                }

                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(encFile, true);
                int totalLen = 0;
                int readLen = 0;
                int ivLen = 0;
                for (int i = 0; i < nopaddingNum; i++) {
                    // The IV length is checked on every pass. On the first pass it is the caller's
                    // IV; after that it is a tail copied from ciphertext at the required length.
                    ivLen = (nextIv == null) ? 0 : nextIv.length;
                    totalLen = 0;
                    // Reads repeat until the buffer is full, because a single read call may return
                    // fewer bytes than were asked for.
                    while (totalLen < bufferSize) {
                        readLen = fileInputStream.read(bufferByte, totalLen, bufferSize - totalLen);
                        totalLen += readLen;
                    }
                    if (keyLen == 24) {       // 3DES_CBC, IV len == 8
                        if (ivLen != 8)
                            throw new CommonClientException("3DES_CBC iv len is not 8, iv len = " + ivLen);
                        enDataByte = safeEng.symmEncryptDataCBCNoPadding(keyByte, nextIv, bufferByte);

                        int enDataByteLen = enDataByte.length;
                        // The last 8 bytes of this chunk's ciphertext become the next IV; for a
                        // 131072-byte output, these are positions 131064 to 131071.
                        nextIv = Arrays.copyOfRange(enDataByte, enDataByteLen - 8, enDataByteLen);
                    } else if (keyLen == 16) {      // SM4_CBC, IV len == 16
                        if (ivLen != 16)
                            throw new CommonClientException("SM4_CBC iv len is not 16, iv len = " + ivLen);
                        enDataByte = safeEng.symmEncryptDataCBCSM4NoPadding(keyByte, nextIv, bufferByte);

                        int enDataByteLen = enDataByte.length;
                        // For SM4 the tail is 16 bytes; for a 131072-byte output, positions 131056
                        // to 131071 are copied.
                        nextIv = Arrays.copyOfRange(enDataByte, enDataByteLen - 16, enDataByteLen);
                    } else {      // unsupported
                        // keyLen never changes, so this throws on the first pass, after the output
                        // file has been recreated empty. The exception is not caught here, so it
                        // propagates after the streams are closed.
                        throw new CommonClientException("unsupported key len = " + keyLen);
                    }

                    fileOutputStream.write(enDataByte); //分段加密数据写入
                }

                totalLen = 0;
                readLen = 0;
                // The loop below reads exactly finalLen bytes: the held-back block plus the
                // remainder.
                int finalLen = finalByte.length;
                while (totalLen < finalLen) {     // 最后一段以上一段密文的末尾作为IV
                    readLen = fileInputStream.read(finalByte, totalLen, finalLen - totalLen);
                    totalLen += readLen;
                }

                // The final piece uses the padded CBC calls with the chained IV. There is no else
                // branch because files on this path have at least 39 full blocks, and the loop has
                // already rejected any other key length.
                if (keyLen == 24) {
                    enDataByte = safeEng.symmEncryptDataCBC(keyByte, nextIv, finalByte);
                } else if (keyLen == 16) {
                    enDataByte = safeEng.symmEncryptDataCBCSM4(keyByte, nextIv, finalByte);
                }

                fileOutputStream.write(enDataByte); //不满分段大小的数据填充加密的数据
            } catch (FileNotFoundException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } catch (IOException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
            }
        } else {   //小于5M 一次性加密
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }
            // The small-file path checks key and IV the same way but encrypts the whole buffer in
            // one padded CBC call, using the caller's IV directly.
            int ivLen = (iv == null) ? 0 : iv.length;
            if (keyLen == 24) {       // 3DES_CBC, IV len == 8
                if (ivLen != 8)
                    throw new CommonClientException("3DES_CBC iv len is not 8, iv len = " + ivLen);
                enDataByte = safeEng.symmEncryptDataCBC(keyByte, iv, inDataByte);
            } else if (keyLen == 16) {      // SM4_CBC, IV len == 16
                if (ivLen != 16)
                    throw new CommonClientException("SM4_CBC iv len is not 16, iv len = " + ivLen);
                enDataByte = safeEng.symmEncryptDataCBCSM4(keyByte, iv, inDataByte);
            } else {      // unsupported
                throw new CommonClientException("unsupported key len = " + keyLen);
            }

            if (enDataByte == null) {
                return false;
            }
            int result = fileU.writeFile(enDataByte, outFile);

            if (result != 0) {
                return false;
            }
        }

        return true;
    }



    /**
     * Reverses encryptFile(String, String, String). It uses the same 5 MB and 1 GB limits and the
     * same split into 131072-byte blocks plus a held-back final block, with the no-padding decrypt
     * for full blocks and the padded decrypt for the last piece.
     */
    @Override
    public boolean decryptFile(String key, String inFile, String outFile)
            throws ParameterTooLongException, InitException,
            CommonClientException, SVSConnectException {

        //判断输入数据是否有问题
        File file = new File(inFile);
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        File outFileTmpFile = new File(outFile);
        if (!outFileTmpFile.exists()) {
            try {
                outFileTmpFile.createNewFile(); // 创建解密后的文件对象时顺便创建一个文件
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }

        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        byte[] keyByte = null;
        byte[] enDataByte = null;
        Base64Util base64U = new Base64Util();
        boolean bRet = false;
        keyByte = base64U.BJS_DecodeBase64(key);
        long fileSize = file.length();
        // The size limits are applied to the encrypted file, so the block count is worked out from
        // ciphertext bytes.
        if (fileSize >= 5242880L) {
            if (fileSize > 1073741824L) {
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }
            int bufferSize = 131072;
            long nopaddingNum = fileSize / bufferSize;
            byte[] bufferByte = new byte[bufferSize];
            int paddingSize = (int) (fileSize % bufferSize);
            byte[] finalByte = new byte[paddingSize];
            // As in encryption, this always runs: one full block is joined with the remainder into
            // the final buffer, matching the single padded piece that encryption wrote last.
            if (paddingSize >= 0) {
                nopaddingNum--;
                finalByte = new byte[bufferSize + paddingSize];
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File decFile = new File(outFile);// 创建解密后的文件对象
                if (decFile.exists()) {
                    decFile.delete(); // 如果存在相同名称的文件,将之删除
                }
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(decFile, true);  // 以追加的方式写入解密后的文件输出流对象
                for (int index = 0; index < nopaddingNum; index++) {
                    fileInputStream.read(bufferByte);
                    enDataByte = safeEng.symmDecryptDataNoPadding(keyByte, bufferByte);
                    // A null from the engine stops the loop with false; blocks already written
                    // stay in the output file.
                    if (enDataByte == null) {
                        LoggerUtil.errorlog("decryptFile fail");
                        return false;
                    }
                    fileOutputStream.write(enDataByte);
                }
                fileInputStream.read(finalByte);
                // The final buffer holds the padded ciphertext from encryptFile's last call, so it
                // goes through the padded decrypt.
                enDataByte = safeEng.symmDecryptData(keyByte, finalByte);
                if (enDataByte == null) {
                    return false;
                }
                fileOutputStream.write(enDataByte);
            } catch (FileNotFoundException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } catch (IOException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
            }
            // bRet is set only after the try block, so every exception path has already returned
            // false by this point.
            bRet = true;
        } else {
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }
            // Small files are decrypted in one padded call; null results and a non-zero writeFile
            // status give false.
            enDataByte = safeEng.symmDecryptData(keyByte, inDataByte);
            if (enDataByte == null) {
                return false;
            }
            int iRet = fileU.writeFile(enDataByte, outFile);
            if (0 != iRet) return false;

            bRet = true;
        }

        return bRet;
    }

    /**
     * Counterpart to encryptFile(String, byte[], String, String). Ciphertext blocks are decrypted
     * in CBC mode, and each block's IV is carried over from the tail of the previous ciphertext
     * block.
     */
    @Override
    public boolean decryptFile(String key, byte[] iv, String inFile, String outFile)
            throws ParameterTooLongException, InitException,
            CommonClientException, SVSConnectException {

        //判断输入数据是否有问题
        File file = new File(inFile);
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        File outFileTmpFile = new File(outFile);
        if (!outFileTmpFile.exists()) {
            try {
                outFileTmpFile.createNewFile(); // 创建解密后的文件对象时顺便创建一个文件

            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }

        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        byte[] keyByte = null;
        byte[] enDataByte = null;
        Base64Util base64U = new Base64Util();
        boolean bRet = false;
        keyByte = base64U.BJS_DecodeBase64(key);
        // The key length again selects 3DES (24 bytes) or SM4 (16 bytes); a null key counts as
        // length 0.
        int keyByteLen = (keyByte == null) ? 0 : keyByte.length;
        long fileSize = file.length();
        if (fileSize >= 5242880L) {
            if (fileSize > 1073741824L) {
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }
            // The IV is copied to 16 bytes for a 16-byte key and to 8 bytes otherwise.
            // Arrays.copyOf cuts a longer IV short or pads a shorter one with zero bytes, and it
            // throws NullPointerException for a null iv.
            byte[] nextIv = Arrays.copyOf(iv, keyByteLen == 16 ? 16 : 8);
            int bufferSize = 131072;
            long nopaddingNum = fileSize / bufferSize;
            byte[] bufferByte = new byte[bufferSize];
            int paddingSize = (int) (fileSize % bufferSize);
            byte[] finalByte = new byte[paddingSize];
            if (paddingSize >= 0) {
                nopaddingNum--;
                finalByte = new byte[bufferSize + paddingSize];
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File decFile = new File(outFile);// 创建解密后的文件对象
                if (decFile.exists()) {
                    decFile.delete(); // 如果存在相同名称的文件,将之删除
                }
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(decFile, true);  // 以追加的方式写入解密后的文件输出流对象
                int bufferByteLen;
                for (int index = 0; index < nopaddingNum; index++) {
                    fileInputStream.read(bufferByte);
                    if (keyByteLen == 24) {
                        // The 3DES no-padding decrypt runs with the current chained IV.
                        enDataByte = safeEng.symmDecryptDataCBCNoPadding(keyByte, nextIv, bufferByte);
                        bufferByteLen = bufferByte.length;
                        // The next IV is taken from the tail of the ciphertext block just read,
                        // not from the decrypted output, matching how encryption took it from its
                        // own output.
                        nextIv = Arrays.copyOfRange(bufferByte, bufferByteLen - 8, bufferByteLen);
                    } else if (keyByteLen == 16) {
                        enDataByte = safeEng.symmDecryptDataCBCSM4NoPadding(keyByte, nextIv, bufferByte);
                        bufferByteLen = bufferByte.length;
                        nextIv = Arrays.copyOfRange(bufferByte, bufferByteLen - 16, bufferByteLen);
                    } else {
                        throw new CommonClientException("unsupported key len = " + keyByteLen);
                    }

                    if (enDataByte == null) {
                        LoggerUtil.errorlog("decryptFile fail");
                        return false;
                    }
                    fileOutputStream.write(enDataByte);
                }
                fileInputStream.read(finalByte);
                // Any key length other than 24 takes the SM4 call for the final piece. A length
                // other than 16 has already thrown inside the loop, because files on this path
                // have at least 39 full blocks.
                if (keyByteLen == 24) {
                    enDataByte = safeEng.symmDecryptDataCBC(keyByte, nextIv, finalByte);
                } else {
                    enDataByte = safeEng.symmDecryptDataCBCSM4(keyByte, nextIv, finalByte);
                }
                if (enDataByte == null) {
                    return false;
                }
                fileOutputStream.write(enDataByte);
            } catch (FileNotFoundException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } catch (IOException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
            }
            bRet = true;
        } else {
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }

            // The small-file path checks the IV length against the key type before one padded CBC
            // decrypt with the caller's IV.
            int ivLen = (iv == null) ? 0 : iv.length;
            if (keyByteLen == 24) {
                if (ivLen != 8) {
                    throw new CommonClientException("3DES_CBC iv len is not 8, iv len = " + ivLen);
                }
                enDataByte = safeEng.symmDecryptDataCBC(keyByte, iv, inDataByte);
            } else if (keyByteLen == 16) {
                if (ivLen != 16) {
                    throw new CommonClientException("SM4_CBC iv len is not 16, iv len = " + ivLen);
                }
                enDataByte = safeEng.symmDecryptDataCBCSM4(keyByte, iv, inDataByte);
            } else {
                throw new CommonClientException("unsupported key len = " + keyByteLen);
            }
            if (enDataByte == null) {
                return false;
            }
            int iRet = fileU.writeFile(enDataByte, outFile);
            if (0 != iRet) {
                return false;
            }
            bRet = true;
        }

        return bRet;
    }

    @Override
    public int validateCert(String base64EncodeCert) throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();
        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        // Returns the engine's integer status for the decoded certificate unchanged.
        return safeEng.validateCert(cert);
    }


    /**
     * 验证数字签名
     * @param base64EncodeCert
     *               签名证书
     * @param inData
     *               原文
     * @param signedValue
     *              签名数据(base64编码)
     * @return 验签结果
     *              true:验证通过    false:验证失败
     *  @throws CommonClientException
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert,
                                           String inData,
                                           String signedValue)
            throws CommonClientException,SVSConnectException {

        byte[] inDataByte = null;
        try {
            // The original text is converted with the configured charset to reproduce the bytes
            // that signData(String) signed. A charset failure returns false, which callers cannot
            // tell apart from a failed check.
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return false;
        }
        Base64Util base64U = new Base64Util();
        // The signature and the certificate both arrive as Base64 text; the engine compares raw
        // bytes.
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignedData(cert,inDataByte,signedValueByte);
    }

    /**
     * 验证数字签名
     * @param base64EncodeCert
     *               签名证书
     * @param inData
     *               原文
     * @param signedValue
     *              签名数据(base64编码)
     * @return 验签结果
     *              true:验证通过    false:验证失败
     *  @throws CommonClientException
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert,
                                           byte[] inData,
                                           String signedValue)
            throws CommonClientException,SVSConnectException {

        Base64Util base64U = new Base64Util();
        // Same as the overload above, except the data is already raw bytes, so no charset step is
        // needed.
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignedData(cert,inData,signedValueByte);
    }

    /**
     * 验证数字签名
     * @param base64EncodeCert
     *               签名证书
     * @param inData
     *               原文
     * @param signedValueByte
     *              签名数据
     * @return 验签结果
     *              true:验证通过    false:验证失败
     *  @throws CommonClientException
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert,
                                           byte[] inData,
                                           byte[] signedValueByte)
            throws CommonClientException,SVSConnectException {
        Base64Util base64U = new Base64Util();

        // Only the certificate is Base64 here; the data and the signature are passed through as
        // raw bytes.
        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignedData(cert,inData,signedValueByte);
    }

    /**
     * Verify a signature value that is not DER encoded.
     *
     * @param base64EncodeCert
     *            base64 encoded certificate
     * @param inData
     *            inData
     * @param signedValueByte
     *            signed value
     * @return true if verification is successful, otherwise false
     * @throws CommonClientException
     *            CommonClientException
     */
    @Override
    public boolean verifySignedDataNoDER(String base64EncodeCert,
            byte[] inData, byte[] signedValueByte)
            throws CommonClientException, SVSConnectException {

        Base64Util base64U = new Base64Util();
        // Pairs with signDataNoDER: the certificate is decoded, and the raw data and signature are
        // passed through.
        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
        return safeEng.verifySignedDataNoDER(cert, inData, signedValueByte);
    }

    /**
     * 验证数字签名
     * @param base64EncodeCert
     *          签名证书
     * @param inData
     *          原文
     * @param signedValue
     *          签名数据
     * @return  返回xml字符串
     *          一下为xml内容，res返回结果
     *          <res>
     *              <retCode>0</retCode>
     *              <retValue>HEXVALUE</retValue>
     *          </res>
     *
     *          res节点中可能返回的异常为：
     *
     *          AppErrorException = 0x800B0001,               //应用未认证
     *          CertNotFoundException = 0x800B0002,       //未找到证书
     *          VerifySignedDataException = 0x800B0003,    //验签失败
     *          InitCryptokiException = 0x800B0004,         //加密机初始化异常
     *
     *          其他异常：
     *          800B0511              服务端内部出现未捕获的异常
     *
     * @throws CommonClientException
     */
    @Override
    public String verifySignedDataAndCert(String base64EncodeCert, byte[] inData, byte[] signedValue)
            throws CommonClientException, SVSConnectException {
        // Unlike the other verifySignedData methods, the certificate is passed on as Base64 text;
        // the engine returns the XML result string described above.
        return safeEng.verifySignedDataAndCert(base64EncodeCert, inData, signedValue);

    }

    /**
     * This is all P7 signature verification method. Verify the signature.
     *
     * @param pkcs7SignedData
     *            Input data (signature format: P7). base64 encoding
     * @return Returns true if verification is successful, otherwise it returns
     *         false.
     * @throws CommonClientException
     *             CommonClientException
     */
    @Override
    public boolean verifySignedDataByP7Attach(String pkcs7SignedData) throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();
        // The whole P7 arrives as Base64 and is decoded; the original data travels inside it, so
        // no other argument is needed.
        byte[] signedP7Data = base64U.BJS_DecodeBase64(pkcs7SignedData);
        return safeEng.verifySignedDataByP7Attach(signedP7Data);

    }

    @Override
    public String verifySignedDataByP7Detach(byte[] originalData, String base64Pkcs7SignedData)
            throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();
        byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
        // The original data stays raw, and only the P7 is decoded; the engine's text result is
        // returned unchanged.
        return safeEng.verifySignedDataByP7Detach(originalData, pkcs7SignedData);
    }

    /**
     * 验证xml签名数据是否正确
     * @param inData
     *          xml签名数据
     * @throws CommonClientException
     */
    @Override
    public boolean verifySignedDataByXML(String inData)
            throws CommonClientException,SVSConnectException
    {
        byte[] inDataByte = null;
        try {
            // The XML is encoded with the configured charset, as signDataByXML(String) did before
            // signing; a charset failure returns false.
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return false;
        }
        return safeEng.verifySignedDataByXML(inDataByte);
    }

    /**
     * 验证xml签名数据是否正确
     * @param inData
     *          xml签名数据，byte[]
     * @throws CommonClientException
     */
    @Override
    public boolean verifySignedDataByXML(byte[] inData)
            throws CommonClientException,SVSConnectException
    {
        // Byte variant with no conversion step.
        return safeEng.verifySignedDataByXML(inData);
    }

    /**
     * 大文件验签(带签名证书)
     * @param base64EncodeCert
     *          签名证书Base64编码字符串
     * @param inFile
     *          被签名文件完整路径
     * @param signedValue
     *          签名数据
     * @return true:验签成功   false:验签失败
     * @throws CommonClientException
     *          自定义异常
     */
    @Override
    public boolean verifySignedFile(String base64EncodeCert,
                                           String inFile, String signedValue)
            throws CommonClientException,SVSConnectException
    {
        ArrayByteUtil arrayByteUtil = new ArrayByteUtil();
        Base64Util base64U = new Base64Util();

        // Here the caller's certificate, not the server's, decides the family and supplies the
        // public-key information, because the signature being checked was made with that
        // certificate's key.
        byte[] serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
        String algType = null;
        try {
            // 31: 证书签名算法类型
            algType = safeEng.getCertInfo(serverCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo Exception!", e);
            LoggerUtil.debuglog("The getCertInfo Exception!");
        }
        byte[] algByte = null;
        try {
            // Unlike signFile, a failure to read the engine's hash algorithm is only logged,
            // leaving algByte null so the family default applies.
            algByte = safeEng.getHashAlg();
        } catch (Exception e) {
            LoggerUtil.errorlog("get Hash Alg Exception!", e);
            LoggerUtil.debuglog("get Hash Alg Exception!");
        }
        String alg = null;
        // The same default mapping as signFile: with no engine algorithm, RSA uses SHA1 and ECC
        // uses SM3.
        if (null == algByte  && "RSA".equals(algType)){
            alg = "SHA1";
        }else if (null == algByte  && "ECC".equals(algType)){
            alg = "SM3";
        }else if (null != algByte){
            alg = new String(algByte);
        }
        byte[] hashValue = null;
        if("RSA".equals(algType)) {
            // After this line, an engine set to SM3 still produces a SHA1 file digest for an RSA
            // certificate.
            if ("SM3".equals(alg)){
                //RSA验签不支持SM3，改用SHA1
                alg = "SHA1";
            }
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }else if ("ECC".equals(algType)){
            String pubInfoStr = null;
            try {
                // 33: 证书公钥信息
                pubInfoStr = safeEng.getCertInfo(serverCert, 33);
            } catch (Exception e) {
                LoggerUtil.errorlog("The getCertInfo Exception!", e);
                LoggerUtil.debuglog("The getCertInfo Exception!");
            }
            // For ECC the certificate's type 33 information goes into the hash, mirroring how
            // signFile hashes for ECC keys.
            hashValue = HashUtil.hashByFile(alg, inFile, pubInfoStr);
        }else{
            // Any other family, including a failed type 31 lookup, fails the check with false
            // before any hashing.
            return false;
        }

        // The certificate text is decoded a second time here rather than reusing serverCert; the
        // signature is decoded from Base64 as well.
        byte[] certByte = base64U.BJS_DecodeBase64(base64EncodeCert);
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
        boolean isSuccess = safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
        //RSA验签失败时，换用另一种摘要算法(SHA1/SHA256)重试一次
        if (!isSuccess && "RSA".equals(algType)){
            // For example, a failed SHA1 check is retried once with SHA256, and a failed SHA256
            // check with SHA1. The file is hashed a second time for the retry, and ECC gets no
            // retry.
            alg = "SHA1".equals(alg) ? "SHA256" : "SHA1";
            hashValue = HashUtil.hashByFile(alg, inFile, null);
            isSuccess = safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
        }
        return isSuccess;
    }

    /**
     * 保存证书(无证书链)
     * @param base64Cert
     *          cert
     * @return
     *          true:保存成功   false:保存失败
     * @throws CommonClientException
     */

    @Override
    public boolean saveCert(String base64Cert) throws CommonClientException,SVSConnectException
    {

            Base64Util base64U = new Base64Util();

            // The certificate is decoded and handed to the engine, which returns the success flag
            // directly.
            byte[] cert = base64U.BJS_DecodeBase64(base64Cert);

            return safeEng.saveCert(cert);
    }

    @Override
    public String getCert(String sn) throws CommonClientException,SVSConnectException
    {
        byte[] inDataByte = null;
        try {
            // The serial number is sent as bytes in the configured charset; a found certificate
            // comes back Base64-encoded, and a missing one as null.
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] certByte = safeEng.getCert(inDataByte);
        if(certByte != null) {
            Base64Util base64U = new Base64Util();
            return base64U.BJS_EncodeBase64(certByte);
        }
        return null;
    }

    @Override
    public boolean containsCert(String sn) throws CommonClientException,SVSConnectException
    {
        byte[] inDataByte = null;
        try {
            // Same charset conversion as getCert; a charset failure returns false, the same value
            // as "not contained".
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return false;
        }
        return safeEng.containsCert(inDataByte);

    }

    /**
     * 验证数字签名
     * @param sn
     *               签名证书sn
     * @param inData
     *               原文
     * @param signedValue
     *              签名数据(base64编码)
     * @return 验签结果
     *              0:验证通过
     *              1:已被证书吊销列表(CRL)吊销
     *              2:证书未生效
     *              3:证书已过期
     *              4:验证开始时间大于截止时间
     *              5:验证签名是否是有效的
     *              6:验证时间是否在证书有效期内
     *              7:是否可以获取到签名时间
     *              8:证书不可信
     *              9:未知错误
     *              10:没有找到证书
     *              11:找到多张证书
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignatureBySN(String sn,
                                           String inData,
                                           String signedValue)
            throws CommonClientException,SVSConnectException {

        byte[] inDataByte = null;
        try {
            // -1 signals a charset failure, outside the 0 to 11 range listed in the Javadoc, so
            // callers can tell it apart from engine results.
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return -1;
        }
        Base64Util base64U = new Base64Util();
        // The signature is Base64-decoded, while the serial number below becomes text bytes rather
        // than decoded bytes.
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] snByte = null;
        try {
            snByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return -1;
        }
        return safeEng.verifySignatureByCertSN(snByte,inDataByte,signedValueByte);
    }

    /**
     * 验证证书，并将验证通过的证书信息入库
     * @param base64EncodeCert
     *          cert
     * @return 正常--0  其它值为错误码
     * @throws CommonClientException
     */

    @Override
    public int validateAndSaveCert(String base64EncodeCert) throws CommonClientException,SVSConnectException
    {
        Base64Util base64U = new Base64Util();

        // The engine both checks and stores; its integer code is returned unchanged.
        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.validateAndSaveCert(cert);

    }

    /**
     * 验证数字签名（根据签名中是否带证书，确定调用verifySignatureBySN还是verifySignedData）
     * @param cert
     *          签名证书(base64字符串)，如果为null或""空，根据sn来验签
     * @param inData
     *          原文
     * @param signedValue
     *          签名数据(base64字符串)
     * @param sn
     *          签名证书sn
     * @return 验签结果
     *          0:验证通过
     *          1:已被证书吊销列表(CRL)吊销
     *          2:证书未生效
     *          3:证书已过期
     *          4:验证开始时间大于截止时间
     *          5:验证签名是否是有效的
     *          6:验证时间是否在证书有效期内
     *          7:是否可以获取到签名时间
     *          8:证书不可信
     *          9:未知错误
     *          10:没有找到证书
     *          11:找到多张证书
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignatureByCertOrSN(String cert, String inData, String signedValue, String sn)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            // A charset failure maps to 9, the "unknown error" code in the list above, so callers
            // only ever see documented codes.
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return 9;
        }
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] certByte =null;
        // A null or empty certificate is sent as null, which per the Javadoc makes the check fall
        // back to the serial number. A null or empty sn is likewise sent as null.
        if(cert !=null && !cert.equals("")){
        	certByte = base64U.BJS_DecodeBase64(cert);
        }

        byte[] snByte = null;
        if(sn !=null && !sn.equals("")){
	        try {
	            snByte = sn.getBytes(PropertiesConfig.getEncoding());
	        } catch (UnsupportedEncodingException e) {
	            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
	            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
	            return 9;
	        }
        }

        return safeEng.verifySignedDataByCertSN(certByte, inDataByte, signedValueByte, snByte);
    }

    /**
     * 获取所有证书
     */
    @Override
    public String getAllCert()
            throws CommonClientException,SVSConnectException
    {
        // The engine returns text as bytes; an empty array is treated like null. new String here
        // uses the platform default charset, not the configured one.
        byte[] certs = safeEng.getAllCert();
        if(certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 分页获取证书
     */
    @Override
    public String getPageCerts(int beginPos, int length)
            throws CommonClientException,SVSConnectException
    {
        // Same handling as getAllCert for one page; beginPos and length go to the engine
        // unchecked.
        byte[] certs = safeEng.getPageCerts(beginPos,length);
        if(certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 根据条件获取证书
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public String getConditionCerts(String userName, String uniqId, String serialNum,
            int beginPos, int length) throws CommonClientException, SVSConnectException
    {
        byte[] userNameByte = null;
        try {
            // Each filter is converted on its own, and all three must be non-null because getBytes
            // is called on each one.
            userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] uniqIdByte = null;
        try {
            uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] serialNumByte = null;
        try {
            serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        // The paging values go to the engine unchecked; an empty result is returned as null.
        byte[] certs = safeEng.getConditionCerts(userNameByte, uniqIdByte, serialNumByte, beginPos, length);
        if (certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 获取符合条件的证书总数
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int getConditionCertsLength(String userName, String uniqId, String serialNum)
            throws CommonClientException, SVSConnectException
    {
        byte[] userNameByte = null;
        try {
            // A charset failure returns 0, the same value as "no matching certificates".
            userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] uniqIdByte = null;
        try {
            uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] serialNumByte = null;
        try {
            serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        // The three filters go to the engine as bytes in the configured charset, the same form
        // getConditionCerts sends.
        return safeEng.getConditionCertsLength(userNameByte, uniqIdByte, serialNumByte);
    }


    // ===================================================================
    // * 大流量的接口
    // ===================================================================

    /**
     * 带所有杂项的数字签名
     * @param inData
     *          inData原文
     * @return
     *          签名数据(base64编码) 具体参考大流量文档
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public String signDataReAllInfo(String inData)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;

        try {
            // The data is encoded with the configured charset before signing.
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        // The engine's result is already text and is only wrapped in a String using the platform
        // default charset; no Base64 step happens here.
        byte[] signedDataByte = safeEng.signDataReAllInfo(inDataByte);
        if (signedDataByte != null) {
            return new String(signedDataByte);
        }
        return null;
    }

    /**
     * 带所有杂项的数字签名
     * @param inData
     *          inData原文
     * @return
     *          签名数据(base64编码)
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public String signDataReAllInfo(byte[] inData)
            throws CommonClientException, SVSConnectException {
        // Byte variant; the result is converted the same way as in the String overload.
        byte[] signedDataByte = safeEng.signDataReAllInfo(inData);
        if (signedDataByte != null) {
            return new String(signedDataByte);
        }
        return null;
    }

    /**
     * 带所有杂项的验证数字签名
     * @param verifySignedData
     *             suppalg的内容
     * @return
     *          验签结果
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignedDataByAllInfo(String verifySignedData)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            // The text is encoded with the configured charset; a charset failure returns 9.
            inDataByte = verifySignedData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 9;
        }
        return safeEng.verifySignedDataByAllInfo(inDataByte);
    }

    /**
     * 带所有杂项的验证数字签名
     * @param verifySignedData
     *              suppalg的内容，byte[]类型
     * @return
     *          验签结果
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignedDataByAllInfo(byte[] verifySignedData)
            throws CommonClientException, SVSConnectException {
        // Byte variant with no conversion; the engine's status is returned unchanged.
        return safeEng.verifySignedDataByAllInfo(verifySignedData);
    }

    /**
     * 根据证书Cert.Cert.SN删除加密机数据库中该对应的证书
     *
     * @param sn 要删除的证书的序列号
     * @return retCode的值
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public int deleteCert(String sn)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            // The serial number is sent as text bytes; a charset failure returns 0.
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        return safeEng.deleteCert(inDataByte);
    }

    /**
     * 用户使用私钥证书更新自己的密钥证书
     *
     * @param oldKeyNum 用户原密钥证书的密钥索引号
     * @return 用户新的密钥证书信息
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public String updateKeyCert(String oldKeyNum)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = oldKeyNum.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }

        // A null from the engine becomes an empty string, so callers cannot tell it from an empty
        // result; only a charset failure gives null.
        byte[] retByte = safeEng.updateKeyCert(inDataByte);
        String retStr = "";
        if (retByte != null) {
            retStr = new String(retByte);
        } else {
            retStr = "";
        }
        return retStr;
    }

    /**
     * 保存密钥证书信息和用户信息
     *
     * @param oldCardId  用户原密钥证书标识
     * @param newCertInfo 用户新的密钥证书信息
     * @return 返回保持密钥证书信息及用户信息结果
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public boolean saveKeyCertInfo(String oldCardId, String newCertInfo)
            throws CommonClientException, SVSConnectException {
        byte[] oldCardIdByte = null;
        try {
            // Both strings are encoded with the configured charset; a failure on either returns
            // false before the engine is called.
            oldCardIdByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return false;
        }
        byte[] newCertInfoByte = null;
        try {
            newCertInfoByte = newCertInfo.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return false;
        }

        return safeEng.saveKeyCertInfo(oldCardIdByte, newCertInfoByte);
    }

    /**
     * 根据证书Cert.Cert.SN删除加密机临时数据库中该对应的证书
     *
     * @param sn 要删除的证书的序列号
     * @return retCode的值
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public int deleteTempCert(String sn)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            // Same conversion as deleteCert; a charset failure returns 0.
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        return safeEng.deleteTempCert(inDataByte);
    }

    /**
     * 根据oldCardId删除临时保存的密钥证书信息和用户信息
     *
     * @param oldCardId 用户原密钥证书标识
     * @return retCode的值
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public int deleteTempKeyCertInfo(String oldCardId)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            // The identifier is sent as text bytes; a charset failure returns 0.
            inDataByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        return safeEng.deleteTempKeyCertInfo(inDataByte);
    }

    /**
     * 获取所有临时证书
     */
    @Override
    public String getAllTempCert()
            throws CommonClientException, SVSConnectException {
        // Bytes are turned into text with the platform default charset; an empty array is treated
        // like null.
        byte[] certs = safeEng.getAllTempCert();
        if (certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 用户使用私钥证书更新自己的密钥证书后,获取新生成的密钥证书信息及用户信息
     *
     * @return 返回的retCode成功值为1  UserName 用户名 CertSN 证书序列号 CertNum 密钥索引号 CertPass 证书密码 CertForceId 证书商标识 IssuerName 颁发者名 ValidityPeriod 有效期
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public String getAllTempKeyCertInfo()
            throws CommonClientException, SVSConnectException {
        // Same handling as getAllTempCert: empty or null gives null.
        byte[] certs = safeEng.getAllTempKeyCertInfo();
        if (certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 验证时间戳
     *
     * @param timeStamp 时间戳
     * @param originalData 原文
     */
    @Override
    public int verifyTimeStamp(String timeStamp, byte[] originalData)
            throws CommonClientException, SVSConnectException {

        // The timestamp text and the raw data both go straight to the engine.
        return safeEng.verifyTimeStamp(timeStamp, originalData);
    }

    /**
     * 验证时间戳+签名证书版本
     *
     * @param timeStamp 时间戳
     * @param cert 签名证书
     * @param originalData 原文
     */
    @Override
    public int verifyTimeStampByCert(String timeStamp, String cert,
                                     byte[] originalData) throws CommonClientException, SVSConnectException {
        // The timestamp, certificate and data are forwarded without decoding.
        return safeEng.verifyTimeStampByCert(timeStamp, cert, originalData);
    }

    /**
     * Hash签名
     */
    @Override
    public byte[] signHashedData(byte[] inData) throws CommonClientException, SVSConnectException {

        // The digest is signed as given; signFile and signBigData use this call after hashing.
        return safeEng.signHashedData(inData);
    }

    /**
     * P7分离签名
     */
    @Override
    public byte[] signHashedDataPkcs7_detach(byte[] inData) throws CommonClientException, SVSConnectException {

        // The digest goes to the engine, which returns a detached P7 over it.
        return safeEng.signHashedDataPkcs7_detach(inData);
    }

    /**
     * 验证hashedData签名
     *
     * @param base64EncodeCert   签名证书Base64编码字符串
     * @param hashedData
     * @param signedValueByte
     */
    @Override
    public boolean verifySignatureByHashedData(String base64EncodeCert,
                                               byte[] hashedData, byte[] signedValueByte)
            throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();

        // The certificate is decoded; the digest and signature go through raw.
        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignatureByHashedData(cert, hashedData, signedValueByte);
    }

    /**
     * 创建带可信时间戳P7分离签名（数据为哈希值）
     *
     * @param hashedOriginalData 待签名原文的哈希值
     *                   对待签原文的哈希摘要
     * @return P7分离且已打时间戳的Hash签名数据
     */
    @Override
    public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData) throws CommonClientException, SVSConnectException {

        // The caller supplies the digest; signP7DetachedAndTS computes it before calling the same
        // engine method.
        return safeEng.createP7DetachedAndTimeStampedData(hashedOriginalData);
    }



	/**
	 * SecurityEngineDeal implementation that delegates its operations to a SecurityEngine.
	 */
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 */
	@Override
	public byte[] signP7DetachedAndTS(byte[] originalData) throws SVSConnectException, CommonClientException {

		//根据服务端证书获取摘要算法
		byte[] algByte = this.safeEng.getHashAlg();
		// The digest algorithm comes from the engine. A null result defaults to SHA1.
		String alg = null;
		if(null == algByte) {
			alg = "SHA1";
		} else {
			alg = new String(algByte);
			// An SM3 setting is refused with SVSConnectException before hashing, so this method
			// only produces digests with other algorithms.
			if (alg.equals("SM3")) {
				throw new SVSConnectException("SM2 is not support!");
			}
		}

		//计算原文数据摘要（根据服务端证书摘要算法）
		byte[] hashedOriginalData = HashUtil.hash(alg, originalData, null);
		//p7包括时间戳的签名
		byte[] p7SignedData =  this.safeEng.createP7DetachedAndTimeStampedData(
				hashedOriginalData);
		         
		return p7SignedData;
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte) throws CommonClientException, SVSConnectException {
		/**
		 * 验证p7包括时间戳的签名，验证成功，可信签名验证成功
		 */
		return this.safeEng.verifyP7DetachedAndTimeStampedData(p7Byte);
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public int verifyP7DetachedAndTS(byte[] oriData, byte[] p7Byte) throws SVSConnectException, CommonClientException  {
		//根据服务端证书获取摘要算法
		byte[] algByte = this.safeEng.getHashAlg();
		// The algorithm is chosen as in signP7DetachedAndTS: SHA1 by default, and SM3 is refused,
		// so both sides hash the original data the same way.
		String alg = null;
		if(null == algByte) {
			alg = "SHA1";
		} else {
			alg = new String(algByte);
			if (alg.equals("SM3")) {
				throw new SVSConnectException("SM2 is not support!");
			}
		}
		byte[] hashedOriginalData = null;
		//计算原文数据摘要（根据服务端证书摘要算法）
		hashedOriginalData = HashUtil.hash(alg, oriData, null);

		// Type 2 returns the digest recorded in the P7 as Base64 text, as the comparison below
		// shows. If it is absent, the P7 is checked as a plain detached signature over the local
		// hash.
		String hash = this.safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, 2);
		if (null == hash) {
			// Without a recorded digest, the result is 1 for a valid signature and -1 otherwise.
			boolean ret = this.safeEng.verifySignHashedDataPkcs7_detach(hashedOriginalData, p7Byte);
			if (ret) {
				return 1;
			} else {
				return -1;
			}
		} else {
			// With a recorded digest, the local hash must match it byte for byte first. A mismatch
			// gives -1 without asking the engine; a match returns whatever
			// verifyP7DetachedAndTimeStampedData reports.
			if (!Arrays.equals(hashedOriginalData, this.safeEng.base64Decode(hash))) {
				return -1;
			} else {
				/**
				 * 验证p7包括时间戳的签名，验证成功，可信签名验证成功
				 */
				return this.safeEng.verifyP7DetachedAndTimeStampedData(p7Byte);
			}
		}
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type) throws CommonClientException, SVSConnectException {
		// Passes the type code to the engine unchanged; verifyP7DetachedAndTS relies on type 2 of
		// this call.
		return this.safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, type);
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature) throws CommonClientException, SVSConnectException{
		// The original data and the P7 are both passed raw.
		return this.safeEng.verifyP7DetachedSignature(originalData, p7Signature);
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public String createTSRequest(byte[] inData, boolean isAttachCert) throws CommonClientException, SVSConnectException {
		// The request bytes are Base64-encoded with the engine's codec; a null result gives null.
		byte[] tsByte = this.safeEng.createTSRequest(
				inData,isAttachCert);
		if (tsByte != null) {
			return this.safeEng.base64Encode(tsByte);
		} else {
			return null;
		}
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public String createTS(String inData) throws CommonClientException, SVSConnectException {
		byte[] inDataByte = this.safeEng.base64Decode(inData);
    	// The request is forwarded only if decoding gave null or its first byte is 0x30. An empty
    	// array or any other first byte is logged as a format error and returns null without
    	// calling the engine.
    	if (inDataByte == null || (inDataByte.length > 0 && inDataByte[0] == 0x30)) {
			byte[] ts = this.safeEng.createTS(inDataByte);
			if (ts != null) {
				return this.safeEng.base64Encode(ts);
			} else {
				return null;
			}
		}else{
			LoggerUtil.errorlog("timeStampRequest format error");
			LoggerUtil.debuglog("timeStampRequest format error");
			return null;
		}
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public int verifyTS(String timeStamp, byte[] originalData ) throws ParameterInvalidException, CommonClientException, SVSConnectException {
		// A null or empty timestamp throws ParameterInvalidException instead of returning a
		// status.
		if (timeStamp == null || (timeStamp != null && timeStamp.equals(""))) {
			LoggerUtil.errorlog("timeStamp is null");
			throw new ParameterInvalidException("verifyTS调用错误，时间戳为空");
		}
		byte[] tsByte = this.safeEng.base64Decode(timeStamp);
		return this.safeEng.verifyTS(tsByte, originalData);
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public int verifyTSByCert(String timeStamp, String cert, byte[] originalData) throws CommonClientException, SVSConnectException, ParameterInvalidException {
		if (timeStamp == null || "".equals(timeStamp)) {
            LoggerUtil.errorlog("timeStamp is null");
            throw new ParameterInvalidException("verifyTSByCert调用错误，时间戳为空");
        }
        // The timestamp and the certificate are both decoded with the engine's Base64 codec.
        byte[] tsByte = this.safeEng.base64Decode(timeStamp);

        byte[] certByte = this.safeEng.base64Decode(cert);
        return this.safeEng.verifyTSByCert(tsByte, certByte, originalData);
	}

	@Override
	public String getTSInfo(String timeStamp,int type) throws CommonClientException, SVSConnectException{
		// The timestamp is decoded with the engine's codec, and the type code goes through
		// unchanged.
		byte[]tsByte=this.safeEng.base64Decode(timeStamp);
		return this.safeEng.getTSInfo(tsByte,type);
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public Map getP10(byte[] image, byte[] pdfHash, int[] rv) throws CommonClientException, SVSConnectException {
		// The rv array is handed to the engine as given, together with the image and the hash.
		return this.safeEng.getP10(image, pdfHash, rv);
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public String getPriKey(String uid) throws CommonClientException, SVSConnectException {
		byte[] inDataByte = null;
		try {
			// The uid is encoded with the configured charset; the key bytes come back
			// Base64-encoded, or null if the engine finds none.
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] certByte = this.safeEng.getPriKey(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
			return base64U.BJS_EncodeBase64(certByte);
		} else {
			return null;
		}
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public boolean savePriKey(String uid, String priKey) throws CommonClientException, SVSConnectException {
		byte[] inDataByte = null;
		try {
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return false;
		}
		Base64Util base64U = new Base64Util();
		// The key arrives Base64-encoded and is decoded before it is passed, with the uid bytes,
		// to the engine.
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);
		return this.safeEng.savePriKey(inDataByte,pubKeyByte);

	}



	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public byte[] getSignData(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv) throws CommonClientException, SVSConnectException {
		// All arguments, including the rv array, go to the engine unchanged.
		return this.safeEng.getSignData(respSessionID, realHash, onceCert, rv);
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public byte[] getSignDataForGm(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv) throws CommonClientException, SVSConnectException {
		// The same pass-through as getSignData, using the engine's Gm variant.
		return this.safeEng.getSignDataForGm(respSessionID, realHash, onceCert, rv);
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public int deletePriKey(String uid) throws CommonClientException, SVSConnectException {
		byte[] inDataByte = null;
		try {
			// The uid is encoded with the configured charset; a charset failure returns -1.
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return -1;
		}
		return this.safeEng.deletePriKey(inDataByte);
	}
	@Override
	public byte[] signBigData(byte[] inData) throws CommonClientException, SVSConnectException {
		
		ArrayByteUtil abU = new ArrayByteUtil();
        Base64Util base64U = new Base64Util();
		// The server certificate's family picks how the buffer is hashed: a single SHA1 over the
		// whole buffer for RSA, or a streamed digest seeded with the key's public information for
		// ECC.
		byte[] cert = this.safeEng.getServerCertificate();
		String algType = null;
		try{
			algType = this.safeEng.getCertInfo(cert, 31);
		} catch(Exception e){
			LoggerUtil.errorlog("The getCertInfo Exception!",e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		byte[] hashValue = null;
		// For RSA the whole buffer is hashed at once with the platform's SHA1 MessageDigest. If
		// that algorithm is missing, the failure is only logged and hashValue stays null.
		if("RSA".equals(algType)){
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
	        	md.update(inData);
			    hashValue = md.digest();
			} catch(NoSuchAlgorithmException e) {
				LoggerUtil.errorlog("No Such Algorithm Exception!",e);
				LoggerUtil.debuglog("No Such Algorithm Exception!");
			}
		} else if("ECC".equals(algType)){
			String pubInfoStr = null;
			try{
				pubInfoStr = this.safeEng.getCertInfo(cert, 33);
			} catch(Exception e){
				LoggerUtil.errorlog("The getCertInfo Exception!",e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			// The type 33 text is split by StringTokenizer, which treats each character of "###"
			// as a delimiter, so runs of '#' separate the tokens. Each token is Base64-decoded
			// into its own array.
			ArrayList pubInfoList = new ArrayList();
			StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr,"###");
			while (pubInfoSt.hasMoreElements()){
				String pubInfo = pubInfoSt.nextElement().toString();
				byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
				pubInfoList.add(pubInfoByte);
			}
			// The first token becomes xBigInt, the second yBigInt and the third idByte, so the
			// information must have at least three parts. new BigInteger(byte[]) reads big-endian
			// two's complement, so a first byte of 0x80 or higher gives a negative value.
			byte[] xByte = (byte[]) pubInfoList.get(0);
			BigInteger xBigInt = new BigInteger(xByte);

			byte[] yByte = (byte[]) pubInfoList.get(1);
			BigInteger yBigInt = new BigInteger(yByte);

			byte[] idByte = (byte[])pubInfoList.get(2);

			// The buffer is fed to the digest in 128 KB pieces; a 300,000-byte input gives updates
			// of 131072, 131072 and 37,856 bytes, then read returns -1 and the loop stops.
			int blockSize = 128 * 1024;// 128KB
			byte[] inBytes = null;
			InputStream in = null;
			byte[] bHash = null;
			try {
			    // bHash holds 32 bytes, and doFinal writes the digest into it from offset 0 after
			    // addId has seeded the digest with the three values.
			    bHash = new byte[32];
			    DigestUtil digestU = new DigestUtil();
			    digestU.addId(xBigInt, yBigInt, idByte);

			    in = new ByteArrayInputStream(inData);
			    inBytes = new byte[blockSize];

			    int len = 0;
			    while (true) {
			        len = in.read(inBytes);
			        if (len == -1) {
			            break;
			        }
			        digestU.update(inBytes, 0, len);
			    }
			    digestU.doFinal(bHash, 0);			    
			    hashValue = bHash;
			} catch(Exception e) {
				// Any hashing error ends the method with null, so nothing is signed.
				LoggerUtil.debuglog("Hash Big data error!",e);
				LoggerUtil.errorlog("Hash Big data error!",e);
				return null;
			} finally {
			    try {
			        if (in != null) {
					    in.close();
				    }
			    } catch (Exception e) {
					LoggerUtil.debuglog("Close FileInputStream error!",e);
					LoggerUtil.errorlog("Close FileInputStream error!",e);
			    }
			}			
		} else {
			// Families other than RSA and ECC, including a failed type 31 lookup, return null.
			return null;
		}
		// Only the digest is sent to the engine for signing.
		return this.safeEng.signHashedData(hashValue);
	}
	
	@Override
	public boolean verifySignedBigData(String base64EncodeCert, byte[] inData, byte[] signedValue) throws CommonClientException, SVSConnectException {
		
		Base64Util base64U = new Base64Util();
       	// Mirrors signBigData, but the caller's certificate supplies the family and the public
       	// information, and the method returns false where signBigData returns null.
       	byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
       	
		ArrayByteUtil abU = new ArrayByteUtil();
		String algType = null;
		try{
			algType = this.safeEng.getCertInfo(cert, 31);
			
		} catch(Exception e){
			LoggerUtil.errorlog("The getCertInfo Exception!",e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		byte[] hashValue = null;
		// Same SHA1 hashing as signBigData, so a signature made there over the same buffer
		// produces the same digest here.
		if("RSA".equals(algType)){
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
	        	md.update(inData);
			    hashValue = md.digest();
			} catch(NoSuchAlgorithmException e) {
				LoggerUtil.errorlog("No Such Algorithm Exception!",e);
				LoggerUtil.debuglog("No Such Algorithm Exception!");
			}
		} else if("ECC".equals(algType)){
			String pubInfoStr = null;
			try{
				pubInfoStr = this.safeEng.getCertInfo(cert, 33);
			} catch(Exception e){
				LoggerUtil.errorlog("The getCertInfo Exception!",e);
				LoggerUtil.debuglog("The getCertInfo Exception!");
			}
			ArrayList pubInfoList = new ArrayList();
			StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr,"###");
			while (pubInfoSt.hasMoreElements()){
				String pubInfo = pubInfoSt.nextElement().toString();
				byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
				pubInfoList.add(pubInfoByte);
			}
			byte[] xByte = (byte[]) pubInfoList.get(0);
			BigInteger xBigInt = new BigInteger(xByte);

			byte[] yByte = (byte[]) pubInfoList.get(1);
			BigInteger yBigInt = new BigInteger(yByte);

			byte[] idByte = (byte[])pubInfoList.get(2);

			int blockSize = 128 * 1024;// 128KB
			byte[] inBytes = null;
			InputStream in = null;
			byte[] bHash = null;
			try {
			    bHash = new byte[32];
			    DigestUtil digestU = new DigestUtil();
			    digestU.addId(xBigInt, yBigInt, idByte);

			    in = new ByteArrayInputStream(inData);
			    inBytes = new byte[blockSize];

			    int len = 0;
			    while (true) {
			        len = in.read(inBytes);
			        if (len == -1) {
			            break;
			        }
			        digestU.update(inBytes, 0, len);
			    }
			    digestU.doFinal(bHash, 0);			    
			    hashValue = bHash;
			} catch(Exception e) {
				LoggerUtil.debuglog("Hash Big data error!",e);
				LoggerUtil.errorlog("Hash Big data error!",e);
				return false;
			} finally {
			    try {
			        if (in != null) {
					    in.close();
				    }
			    } catch (Exception e) {
					LoggerUtil.debuglog("Close FileInputStream error!",e);
					LoggerUtil.errorlog("Close FileInputStream error!",e);
			    }
			}			
		} else {
			// An unknown family fails the check without contacting the engine again.
			return false;
		}

		// The decoded certificate, the local digest and the raw signature go to the engine
		// together.
		return this.safeEng.verifySignatureByHashedData(cert, hashValue, signedValue);
	}

	@Override
	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign,byte[] timeStamp) throws CommonClientException, SVSConnectException {

		// Both inputs go to the engine raw; it combines the P7 and the timestamp.
		return	this.safeEng.generateP7DetachedByP7AndTimeStampedData(p7sign,timeStamp);
	}

	@Override
	public boolean encodeEnvelopedFile(String base64EncodeCert, String inFile, String outFile) throws ParameterTooLongException, ParameterInvalidException, InitException, CommonClientException, SVSConnectException{
		// As with encryptFile, a missing input file or an output path that cannot be created
		// throws InitException.
		File file = new File(inFile);
		if(!file.exists()){
			throw new InitException("inFile is not exist");
		}
		File outFileTestFile = new File(outFile);
		if(!outFileTestFile.exists()){
			try {
				outFileTestFile.createNewFile();
			} catch (IOException e) {
				throw new InitException("outFile path is not exist");
			}
		}

		
		//得到服务端证书
		byte[] serverCert = this.safeEng.getServerCertificate();
		// A null server certificate throws InitException before the recipient certificate is
		// examined.
		if(serverCert == null){
			throw new InitException("Get Instance fail");
		}
		byte[] certByte = this.safeEng.base64Decode(base64EncodeCert);
		String certType = this.safeEng.getCertInfo(certByte,31);
		// Only RSA and ECC certificates are accepted. The family sets the sizes below: ECC uses a
		// 16-byte key and 16-byte IV with the SM4 calls, and RSA a 24-byte key and 8-byte IV with
		// the other CBC calls.
		if(!"RSA".equals(certType) && !"ECC".equals(certType)){
			throw new ParameterInvalidException("cert invalid");
		}



		long fileSize = file.length();
		FileUtil fileUtil = new FileUtil();
		byte[] enDataByte = null;
		byte[] encSimpleEnvelopedData;
		//如果文件小于5M(参考)，直接加密
		if(fileSize < 5*1024*1024){
			// Files under 5 MB go through one engine call that builds the whole envelope; success
			// means writeFile returned 0.
			byte[] fileData = fileUtil.readFile(inFile);
			 encSimpleEnvelopedData = this.safeEng.encodeEnvelopedData(
					this.safeEng.base64Decode(base64EncodeCert), fileData);
			return fileUtil.writeFile(encSimpleEnvelopedData, outFile) == 0;
		}

		//文件过大 报错
		if(fileSize > 1024*1024*1024){
			// Sizes above 1 GB are rejected; this check comes after the small-file branch because
			// only larger files reach it.
			LoggerUtil.errorlog("The file is larger than 1024M");
			throw new ParameterTooLongException("The file is larger than 1024M");
		}
		//生成对称密钥与iv  将信封中的数据长度设为文件大小+16(分组长度)
		FileOutputStream fileOutputStream = null;
		FileInputStream fileInputStream = null;
		String outFileTemp = "";
		try {
			int ivLen = 0;
			if("ECC".equals(certType)){
				ivLen = 16;
			}else if("RSA".equals(certType)){
				ivLen = 8;
			}


			// encDataLen predicts the padded ciphertext length: the size is rounded down to a
			// multiple of ivLen, then one more ivLen is added. For RSA, 6,000,003 bytes gives
			// 6,000,000 + 8 = 6,000,008, and 6,000,000 bytes also gives 6,000,008. The cast fits
			// in an int because sizes above 1 GB were rejected.
			int fileSizeMod = (int)fileSize % ivLen;
			long encDataLen = 0;
			if(fileSizeMod != 0){
				encDataLen = fileSize - fileSizeMod + ivLen;
			}else{
				encDataLen = fileSize + ivLen;
			}
			byte[] key=null;

			if("ECC".equals(certType)){
				// A fresh random key is made for each file: 16 bytes for ECC and 24 for RSA.
				key = this.safeEng.genRandom(16);
			}else if("RSA".equals(certType)){
				key = this.safeEng.genRandom(24);
			}

			// The random IV has the block length chosen above and is changed in place as the chain
			// advances.
			byte[] iv = this.safeEng.genRandom(ivLen);

			//把key与iv 信封数据长度放入信封中
			byte[] simpleEnv = this.safeEng.encodeP7EnvelopedDataByInDataLenAndKeyIV( certByte,encDataLen, key, iv);
			// The header the engine built from the certificate, the predicted length, the key and
			// the IV is written first, and the encrypted blocks follow directly after it. This is
			// the layout decodeEnvelopedFile scans for. The stream opens in overwrite mode, so
			// older content is replaced.
			fileOutputStream = new FileOutputStream(new File(outFile));
			fileOutputStream.write(simpleEnv);


			fileInputStream = new FileInputStream(new File(inFile));
			// Blocks here are 1 MB. For 6,000,003 bytes there are 5 full blocks and a remainder of
			// 757,123 bytes; as in encryptFile, one block is held back, leaving 4 blocks and a
			// final buffer of 1,805,699 bytes.
			long nopaddingNum = fileSize / (1024*1024);
			byte[] bufferByte = new byte[1024*1024];
			int paddingSize = (int)(fileSize % (1024*1024));
			byte[] finalByte = new byte[paddingSize];
			if(paddingSize >= 0){
				nopaddingNum = nopaddingNum - 1;
				finalByte = new byte[1024*1024+paddingSize];
			}


			byte[] tmpByte = null;
			// Each 1 MB block is CBC-encrypted without padding and written; its last ivLen
			// ciphertext bytes are then copied into iv so the next block continues the chain.
			for(int i = 0;i < nopaddingNum ; i++){
				fileInputStream.read(bufferByte);
				//对每块做加密
				if("ECC".equals(certType)){
					enDataByte = this.safeEng.symmEncryptDataCBCSM4NoPadding(key, iv, bufferByte);
				}else if("RSA".equals(certType)){
					enDataByte = this.safeEng.symmEncryptDataCBCNoPadding(key, iv, bufferByte);
				}
				fileOutputStream.write(enDataByte);
				tmpByte = new byte[ivLen];
				System.arraycopy(enDataByte, 0, tmpByte, 0, ivLen);
				// The source offset is 1,048,576 minus ivLen, for example the last 16 bytes of the
				// block for ECC.
				System.arraycopy(enDataByte,1024*1024 - ivLen, iv, 0, iv.length);

			}

			//读取剩下的部分 与最后一块一起加密
			fileInputStream.read(finalByte);

			//已知加密完前面的部分 把enDataByte中最后16个字节(8个字节)给到iv
			System.arraycopy(enDataByte,1024*1024 - ivLen, iv, 0, iv.length);
			// The final piece uses the padded CBC call with the chained IV, giving the padded tail
			// that encDataLen predicted.
			if("ECC".equals(certType)){
				enDataByte = this.safeEng.symmEncryptDataCBCSM4(key, iv, finalByte);
			}else if("RSA".equals(certType)){
				enDataByte = this.safeEng.symmEncryptDataCBC(key, iv, finalByte);
			}
			fileOutputStream.write(enDataByte);

		} catch (FileNotFoundException e) {
			// Input and output errors during streaming are logged and reported as false; a
			// CommonClientException from the engine is also caught here and printed, giving false
			// rather than propagating.
			LoggerUtil.errorlog("encodeEnvelopedFile exception !" ,e);
			return false;
		} catch (IOException e) {
			LoggerUtil.errorlog("encodeEnvelopedFile exception !" ,e);
			return false;
		} catch (CommonClientException e) {
			e.printStackTrace();
			return false;
		} finally {
				// Streams are closed on every path, and close failures are only logged.
				if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					LoggerUtil.errorlog("close fileStream exception !" ,e);

				}
			}

			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					LoggerUtil.errorlog("close fileStream exception !" ,e);
				}
			}
			// 删除临时文件
			File outFileTmpFile = new File(outFileTemp);
			if (outFileTmpFile.exists()) {
				outFileTmpFile.delete();
			}
		}

		return true;
	}


    /**
     * Bounds check used before arrays are allocated from lengths parsed out of a file: a length
     * passes only if it is non-negative and no larger than the bytes left after the current
     * position. With a 1000-byte file and the pointer at 900, lengths 0 to 100 pass and 101 fails.
     */
    private static boolean isWithinFile(RandomAccessFile file, long length) throws IOException {
        return length >= 0 && length <= file.length() - file.getFilePointer();
    }

    /**
     * 文件CBC解密
     * 
     * @param algType
     *            算法ID
     * @param key
     *            密钥
     * @param iv
     *            初始向量
     * @param contextPos
     *            密文起始位置
     * @param contextLength
     *            密文长度
     * @param inFile
     *            输入文件
     * @param outFile
     *            输出文件
     * @return 解密结果
     */
    private boolean decFileCBC(String algType, byte[] key, byte[] iv, long contextPos, int contextLength, String inFile,
                               String outFile) {
        // The IV length follows the family as in encodeEnvelopedFile: 16 for ECC and 8 for RSA.
        int ivLen = 0;
        if ("ECC".equals(algType)) {
            ivLen = 16;
        } else if ("RSA".equals(algType)) {
            ivLen = 8;
        }
        // keyLength is the 1 MB block size that encodeEnvelopedFile writes in, not a key size.
        int keyLength = 1 * 1024 * 1024;
        byte[] enDataByte = null;
        try {
            File file = new File(inFile);
            long fileSize = file.length();
            // Below 5 MB this decrypts the whole input file in one call rather than the content
            // starting at contextPos. decodeEnvelopedFile only calls this method for files of at
            // least 5 MB.
            if (fileSize < 1024 * 1024 * 5) {
                FileUtil fileU = new FileUtil();
                byte[] inDataByte = fileU.readFile(inFile);
                if (inDataByte == null) {
                    return false;
                }
                if ("ECC".equals(algType)) {
                    enDataByte = safeEng.symmDecryptDataCBCSM4(key, iv, inDataByte);
                } else if ("RSA".equals(algType)) {
                    enDataByte = safeEng.symmDecryptDataCBC(key, iv, inDataByte);
                }

                if (enDataByte == null) {
                    return false;
                }
                int writeResult = fileU.writeFile(enDataByte, outFile);
                if (writeResult != 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                // More than 1 GB returns false here instead of throwing.
                if (fileSize > 1024 * 1024 * 1024) {
                    LoggerUtil.errorlog("The file is larger than 1024M");
                    return false;
                }
                int bufferSize = keyLength;

                // Block counts come from the content length parsed from the envelope, not the file
                // size, so the header before contextPos is never decrypted. For contextLength
                // 6,000,008 there are 5 blocks and a remainder of 757,128, giving 4 blocks without
                // padding and a final buffer of 1,805,704 bytes.
                long nopaddingNum = contextLength / bufferSize;
                byte[] bufferByte = new byte[bufferSize];
                int paddingSize = contextLength % bufferSize;
                byte[] finalByte = new byte[paddingSize];
                if (paddingSize >= 0) {
                    nopaddingNum = nopaddingNum - 1;
                    finalByte = new byte[bufferSize + paddingSize];
                }

                RandomAccessFile fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    File encFile = new File(outFile);
                    if (encFile.exists()) {
                        encFile.delete();
                    }
                    fileInputStream = new RandomAccessFile(file, "r");
                    fileOutputStream = new FileOutputStream(encFile, true);
                    // Reading starts at contextPos, the first content byte that
                    // decodeEnvelopedFile located.
                    fileInputStream.seek(contextPos);
                    for (int i = 0; i < nopaddingNum; i++) {
                        fileInputStream.read(bufferByte);
                        byte[] tmpByte = new byte[16];
                        System.arraycopy(bufferByte, 0, tmpByte, 0, 16);
                        if ("ECC".equals(algType)) {
                            // Full blocks use the no-padding CBC decrypt with iv, which is updated
                            // in place after every block.
                            enDataByte = safeEng.symmDecryptDataCBCSM4NoPadding(key, iv, bufferByte);
                        } else if ("RSA".equals(algType)) {
                            enDataByte = safeEng.symmDecryptDataCBCNoPadding(key, iv, bufferByte);
                        }

                        if (enDataByte == null) {
                            LoggerUtil.errorlog("解密失败");
                            return false;
                        } else {
                            fileOutputStream.write(enDataByte);
                        }
                        System.arraycopy(enDataByte, 0, tmpByte, 0, 16);
                        // The next IV is the last ivLen bytes of the ciphertext block just read.
                        // iv is overwritten in place, so the caller's array changes.
                        System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
                    }
                    fileInputStream.read(finalByte);
                    // The tail is copied again before the final piece; bufferByte still holds the
                    // last full block read.
                    System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
                    if ("ECC".equals(algType)) {
                        enDataByte = safeEng.symmDecryptDataCBCSM4(key, iv, finalByte);
                    } else if ("RSA".equals(algType)) {
                        enDataByte = safeEng.symmDecryptDataCBC(key, iv, finalByte);
                    }

                    if (enDataByte == null) {
                        LoggerUtil.errorlog("解密失败");
                        return false;
                    } else {
                        fileOutputStream.write(enDataByte);
                    }
                } catch (Exception e) {
                    // Any exception in the streaming path is logged and returns false.
                    LoggerUtil.errorlog("读取文件发生异常 :", e);
                    return false;
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch covers the size checks and the small-file path the same way.
            LoggerUtil.errorlog("数字信封加密文件发生异常 :", e);
            return false;
        }
        return true;
    }

    /**
     * 拆分数字信封
     * 
     * @param inFile
     *            输入文件
     * @param outFile
     *            输出文件
     * @return 拆分结果
     * @throws SVSConnectException exception
     * @throws ParameterTooLongException param too long
     * @throws ParameterInvalidException param invalid
     */
    @Override
    public boolean decodeEnvelopedFile(String inFile, String outFile)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, InitException, CommonClientException {
        // An empty uid makes the three-argument overload open the envelope with the engine's own
        // decryption calls instead of a uid's key.
        return decodeEnvelopedFile("", inFile, outFile);
    }

    /**
     * 拆分数字信封
     * 
     * @param uid uid
     * @param inFile
     *            输入文件
     * @param outFile
     *            输出文件
     * @return 拆分结果
     * @throws ParameterTooLongException
     *             参数过长
     * @throws ParameterInvalidException
     *             参数错误
     * @throws InitException
     *             未初始化异常
     * @throws SVSConnectException
     *             SVS连接异常
     */
    public boolean decodeEnvelopedFile(String uid, String inFile, String outFile)
            throws ParameterTooLongException, ParameterInvalidException, InitException, CommonClientException, SVSConnectException {

        // 输入输出文件参数校验
        File file = new File(inFile);
        // Input and output checks match encodeEnvelopedFile: a missing input or an output that
        // cannot be created throws InitException.
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        File outFileTestFile = new File(outFile);
        if (!outFileTestFile.exists()) {
            try {
                outFileTestFile.createNewFile();
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }
        // A null server certificate throws InitException before the file is read.
        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        long fileSize = file.length();
        FileUtil fileUtil = new FileUtil();

        RandomAccessFile randomAccessFile = null;

        // Small files are read whole. With a uid, the bytes are Base64-encoded and handed to
        // decodeP7Envelope_littleData, which decodes them again before calling the engine; without
        // one, the raw bytes go to decodeEnvelopedData.
        if (fileSize < 1024 * 1024 * 5) {
            byte[] decData = null;

            if (uid != null && !uid.equals("")) {
                try {
                    decData = decodeP7Envelope_littleData(uid, base64Encode(fileUtil.readFile(inFile)));
                } catch (Exception e) {
                    LoggerUtil.errorlog("decodeP7Envelope_littleData exception : " + e);
                    // Any failure on the uid path is rethrown as ParameterInvalidException,
                    // whereas a null result on either path is returned as false.
                    throw new ParameterInvalidException("decodeP7Envelope_littleData exception : " + e);
                }
            } else {
                decData = safeEng.decodeEnvelopedData(fileUtil.readFile(inFile));
            }

            if (decData != null) {
                return fileUtil.writeFile(decData, outFile) == 0;
            } else {
                return false;
            }
        }
        // More than 1 GB throws here; every later parse failure in the try block is turned into
        // false instead.
        if (fileSize > 1024 * 1024 * 1024) {
            LoggerUtil.errorlog("The file is larger than 1024M");
            throw new ParameterTooLongException("The file is larger than 1024M");
        }
        try {

            randomAccessFile = new RandomAccessFile(file, "r");

            // 判断算法
            byte[] rsaAlgID = { 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x01 };
            // Two fixed 11-byte patterns; finding one of them decides which branch parses the rest
            // of the file.
            byte[] eccAlgID = { 0x06, 0x09, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D, 0x03 };
            byte[] tmpCxt = new byte[11];
            String alg = "";
            int algPos = 0;
            // The file is scanned from offset 0, reading 11 bytes at every position; the first
            // offset where either pattern matches sets alg and algPos, and the scan stops.
            for (int i = 0; i < randomAccessFile.length(); i++) {
                randomAccessFile.seek(i);
                randomAccessFile.read(tmpCxt);
                if (Arrays.equals(rsaAlgID, tmpCxt)) {
                    alg = "RSA";
                    algPos = i;
                    break;
                } else if (Arrays.equals(eccAlgID, tmpCxt)) {
                    alg = "ECC";
                    algPos = i;
                    break;
                }
            }

            if ("RSA".equals(alg)) {
                // The seek below skips the pattern, two more bytes and then one byte, landing on
                // the byte that tells how many bytes hold the encrypted key's length.
                byte[] encKeyLengthByte = new byte[1];
                // ALGPOS+加密密钥算法标识+02+密钥的长度的字节个数（用1个字节表示）
                randomAccessFile.seek(algPos + rsaAlgID.length + 2 + 1);
                randomAccessFile.read(encKeyLengthByte);

                byte[] encKeyLengthByte4 = new byte[] { 0, 0, 0, 0 };
                encKeyLengthByte4[3] = encKeyLengthByte[0];
                // Only the low four bits of that byte are kept, giving the count of length bytes
                // read next.
                int encKeyLengthLength = ArrayByteUtil.byteToInt(encKeyLengthByte4) & 0x0F;
                byte[] encKeyLength = new byte[encKeyLengthLength];
                randomAccessFile.read(encKeyLength);

                // Only one or two length bytes are handled: two bytes fill the last two of four
                // positions, so 0x01 0x00 becomes {0, 0, 0x01, 0x00}, and otherwise only the first
                // byte is used.
                byte[] encKeyLength4 = new byte[] { 0, 0, 0, 0 };
                // 取encKeyLength的后2个字节
                if (encKeyLengthLength == 2) {
                    encKeyLength4[2] = encKeyLength[0];
                    encKeyLength4[3] = encKeyLength[1];
                } else {
                    encKeyLength4[3] = encKeyLength[0];
                }
                int actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLength4);
                // The parsed length is checked against the bytes left in the file before an array
                // of that size is allocated.
                if (!isWithinFile(randomAccessFile, actEncKeyLength)) {
                    throw new ParameterInvalidException("encrypted key length is invalid");
                }

                byte[] encKey = new byte[actEncKeyLength];
                randomAccessFile.read(encKey);

                byte[] key = null;
                // With a uid the key is decrypted by priKeyDecryptByUid using the uid's bytes in
                // the platform charset; otherwise priKeyDecrypt is used.
                if (uid != null && !uid.equals("")) {
                    key = safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
                } else {
                    key = safeEng.priKeyDecrypt(encKey);
                }

                // A fixed 10-byte pattern searched for from the current position onward; the IV is
                // read relative to where it is found.
                byte[] encAlgId = new byte[] { 0x06, 0x08, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x03, 0x07 };
                byte[] tmpEncAlgId = new byte[10];
                long encAlgIdPos = 0;
                // 寻找加密算法的位置
                for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i++) {
                    randomAccessFile.seek(i);
                    randomAccessFile.read(tmpEncAlgId);
                    if (Arrays.equals(encAlgId, tmpEncAlgId)) {
                        // 获取到加密算法id的位置
                        encAlgIdPos = i;
                        break;
                    }
                }

                // If the pattern is never found, encAlgIdPos stays 0 and the reads below start
                // near the beginning of the file.
                randomAccessFile.seek(encAlgIdPos + encAlgId.length);
                byte[] ivType = new byte[1];
                randomAccessFile.read(ivType);

                byte[] ivTypeSeq = { 0x30 };
                byte[] ivTypeStr = { 0x04 };
                int ivLength = 0;
                // The byte after the pattern selects the layout. 0x30 places the IV 4 bytes past
                // the pattern and the content-length byte 13 bytes past it; 0x04 places them 2 and
                // 11 bytes past. Any other value leaves the pointer just after this byte with
                // ivLength 0.
                if (Arrays.equals(ivType, ivTypeSeq)) {
                    randomAccessFile.seek(encAlgIdPos + encAlgId.length + 4);
                    ivLength = 12;
                } else if (Arrays.equals(ivType, ivTypeStr)) {
                    randomAccessFile.seek(encAlgIdPos + encAlgId.length + 2);
                    ivLength = 10;
                }

                // 读取初始向量
                byte[] iv = new byte[8];
                // This branch always reads an 8-byte IV, from wherever the pointer was left.
                randomAccessFile.read(iv);

                randomAccessFile.seek(encAlgIdPos + encAlgId.length + ivLength + 1);
                byte[] contextLength = new byte[1];
                randomAccessFile.read(contextLength);

                byte[] contextLengthByte4 = new byte[] { 0, 0, 0, 0 };
                contextLengthByte4[3] = contextLength[0];

                // As with the key length, the low four bits give how many length bytes follow.
                int contextLengthLength = ArrayByteUtil.byteToInt(contextLengthByte4) & 0x0F;
                byte[] contextLengthAct = new byte[contextLengthLength];
                randomAccessFile.read(contextLengthAct);

                byte[] actcontextLengthByte = new byte[] { 0, 0, 0, 0 };
                // The length bytes are right-aligned into four bytes, so 0x01 0x02 0x03 becomes
                // {0, 0x01, 0x02, 0x03}.
                for (int i = 0; i < contextLengthLength; i++) {
                    actcontextLengthByte[3 - i] = contextLengthAct[contextLengthLength - i - 1];
                }
                int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);

                // The content length has to fit in the rest of the file; decFileCBC then starts at
                // the current pointer, just past the length bytes.
                if (!isWithinFile(randomAccessFile, actcontextLength)) {
                    throw new ParameterInvalidException("content length is invalid");
                }

                // 解密文件
                return decFileCBC("RSA", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);
            } else if ("ECC".equals(alg)) {
                byte[] encKeyLengthByte = new byte[1];
                // ALGPOS+加密密钥算法标识+02+密钥的长度的字节个数（用1个字节表示）
                randomAccessFile.seek(algPos + eccAlgID.length + 2 + 1);
                // The pointer sits at the pattern plus 3 bytes, as in the RSA branch.
                randomAccessFile.read(encKeyLengthByte);
                byte[] encKeyLengthByte4 = new byte[] { 0, 0, 0, 0 };
                encKeyLengthByte4[3] = encKeyLengthByte[0];
                // Here the single byte read is used directly as the key length, without the
                // length-of-length step of the RSA branch.
                int actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLengthByte4);
                if (!isWithinFile(randomAccessFile, actEncKeyLength)) {
                    throw new ParameterInvalidException("encrypted key length is invalid");
                }

                byte[] encKey = new byte[actEncKeyLength];
                randomAccessFile.read(encKey);

                byte[] key = null;
                if (uid != null && !uid.equals("")) {
                    key = safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
                } else {
                    key = safeEng.priKeyDecrypt(encKey);
                }

                // Two candidate patterns of 9 and 10 bytes; at each offset the 9-byte one is tried
                // first, and algIdLength records which one matched so the IV offset can be worked
                // out.
                byte[] encAlgId = new byte[] { 0x06, 0x07, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, 0x68 };
                byte[] tmpEncAlgId = new byte[9];
                byte[] encAlgId2 = new byte[] { 0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, 0x68, 0x02 };
                byte[] tmpEncAlgId2 = new byte[10];
                long encAlgIdPos = 0;
                int algIdLength = 0;

                // 寻找加密算法的位置
                for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i++) {
                    randomAccessFile.seek(i);
                    randomAccessFile.read(tmpEncAlgId);
                    if (Arrays.equals(encAlgId, tmpEncAlgId)) {
                        // 获取到加密算法id的位置
                        encAlgIdPos = i;
                        algIdLength = 9;
                        break;
                    }
                    randomAccessFile.seek(i);
                    randomAccessFile.read(tmpEncAlgId2);
                    if (Arrays.equals(encAlgId2, tmpEncAlgId2)) {
                        encAlgIdPos = i;
                        algIdLength = 10;
                        break;
                    }
                }

                byte[] iv = new byte[16];
                // The 16-byte IV starts 2 bytes past the matched pattern; the content-length byte
                // comes one byte after the IV ends.
                randomAccessFile.seek(encAlgIdPos + algIdLength + 2);
                randomAccessFile.read(iv);

                randomAccessFile.seek(encAlgIdPos + algIdLength + iv.length + 2 + 1);
                byte[] contextLength = new byte[1];
                randomAccessFile.read(contextLength);
                byte[] contextLengthByte4 = new byte[] { 0, 0, 0, 0 };
                contextLengthByte4[3] = contextLength[0];

                // The content length is assembled the same way as in the RSA branch, from a
                // low-nibble count of right-aligned bytes.
                int contextLengthLength = ArrayByteUtil.byteToInt(contextLengthByte4) & 0x0F;

                byte[] contextLengthAct = new byte[contextLengthLength];
                randomAccessFile.read(contextLengthAct);

                byte[] actcontextLengthByte = new byte[] { 0, 0, 0, 0 };
                for (int i = 0; i < contextLengthLength; i++) {
                    actcontextLengthByte[3 - i] = contextLengthAct[contextLengthLength - i - 1];
                }

                int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);

                // The same bounds check as the RSA branch guards the content length before
                // decryption starts at the current pointer.
                if (!isWithinFile(randomAccessFile, actcontextLength)) {
                    throw new ParameterInvalidException("content length is invalid");
                }

                // 解密文件
                return decFileCBC("ECC", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);

            } else {
                // When neither pattern is found, this exception is caught just below and turned
                // into a logged false, so callers see false for every parse failure in the
                // large-file path.
                throw new ParameterInvalidException("get Algorithm ID fail");
            }

        } catch (Exception e) {
            LoggerUtil.errorlog("decodeEnvelopedFile exception !", e);
            return false;
        } finally {
            // The random-access handle is closed on every path; decFileCBC opens its own.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    LoggerUtil.errorlog("decodeEnvelopedFile exception !", e);
                }
            }
        }
    }

    /**
     * 对称加密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            加密类型
     * @return 加密结果
     * @throws CommonClientException 异常
     * @throws SVSConnectException exception
     */
    @Override
    public byte[] symmEncryptData(byte[] key, byte[] inData, int encryptType) throws CommonClientException, SVSConnectException {
        // Key, data and type code are forwarded unchanged.
        return safeEng.symmEncryptData(key, inData, encryptType);
    }

    /**
     * 对称解密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            对称算法类型
     * @return 解密结果
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接失败异常
     */
    @Override
    public byte[] symmDecryptData(byte[] key, byte[] inData, int encryptType) throws CommonClientException, SVSConnectException {

        // Raw key and ciphertext with the type code, forwarded unchanged.
        return safeEng.symmDecryptData(key, inData, encryptType);
    }

    /**
     * 对称加密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            加密类型
     * @param iv
     *            初始向量
     * @param isPkcs5Padding
     *            是否默认填充
     * @return 加密结果
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接失败异常
     */
    @Override
    public byte[] symmEncryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[] iv, boolean isPkcs5Padding)
            throws CommonClientException, SVSConnectException {

        // IV and padding flag go to the engine as given.
        return safeEng.symmEncryptDataIsPadding(key, inData, encryptType, iv, isPkcs5Padding);
    }

    /**
     * 对称解密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            加密类型
     * @param iv
     *            初始向量
     * @param isPkcs5Padding
     *            是否默认填充
     * @return 解密结果
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接失败异常
     */
    @Override
    public byte[] symmDecryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[] iv, boolean isPkcs5Padding)
            throws CommonClientException, SVSConnectException {

        // Mirror of symmEncryptDataIsPadding with the same arguments.
        return safeEng.symmDecryptDataIsPadding(key, inData, encryptType, iv, isPkcs5Padding);
    }

    /**
     * Hash
     * 
     * @param alg
     *            算法ID
     * @param inData
     *            原文数据
     * @param cert
     *            用户证书, 传则表示使用证书内的用户公钥信息进行杂凑, 不传则表示传入信息为原文数据
     * @return Hash信息
     */
    @Override
    public byte[] hashData(String alg, byte[] inData, String cert) {
        byte[] hash = null;
        try {
            // With a certificate, its type 33 information is added to the hash, the same value
            // signFile and verifySignedFile pass for ECC. Any exception, a bad certificate
            // included, is logged and returns null.
            if (cert != null) {
                // 33: 取证书公钥信息
                hash = HashUtil.hash(alg, inData, safeEng.getCertInfo(safeEng.base64Decode(cert), 33));
            } else {
                hash = HashUtil.hash(alg, inData, null);
            }
        } catch (Exception e) {
            LoggerUtil.debuglog("hashData exception !", e);
            LoggerUtil.errorlog("hashData exception !", e);
        }
        return hash;
    }

    /**
     * Hash
     *
     * @param alg
     *            算法ID
     * @param inData
     *            原文数据
     * @param cert
     *            用户证书, 传则表示使用证书内的用户公钥以及用户标识进行杂凑运算, 不传则表示传入信息为原文数据
     * @param  userId
     *          用户标识
     * @return Hash信息
     */
    @Override
    public byte[] hashData(String alg, byte[] inData, String cert, byte[] userId) {
        byte[] hash = null;
        try {
            if (cert != null) {
                // 33: 取证书公钥信息, 其中"###"之后的部分替换为用户标识
                String pubKeyStr = safeEng.getCertInfo(safeEng.base64Decode(cert), 33);
                // The text after the last "###" is replaced with the Base64 of userId, and
                // everything before it is kept, so "A###B###C" becomes "A###B###" followed by the
                // encoded userId. Without any "###", lastIndexOf gives -1, substring throws, and
                // the catch returns null.
                pubKeyStr = pubKeyStr.substring(0, pubKeyStr.lastIndexOf("###")) + "###" + base64Encode(userId);
                hash = HashUtil.hash(alg, inData, pubKeyStr);
            } else {
                hash = HashUtil.hash(alg, inData, null);
            }
        } catch (Exception e) {
            LoggerUtil.debuglog("hashData exception !", e);
            LoggerUtil.errorlog("hashData exception !", e);
        }
        return hash;
    }


    /**
     * 生成P7反签名
     * 
     * @param p7sign
     *            被签名数据Base64字符串
     * @return P7反签名Base64字符串
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接错误
     */
    @Override
    public String generatP7CounterSign(String p7sign) throws CommonClientException, SVSConnectException {

        Base64Util base64U = new Base64Util();
        // A null input returns null before decoding; otherwise the counter-signature bytes come
        // back Base64-encoded.
        if (p7sign == null) {
            return null;
        }
        byte[] counterSignBytes = safeEng.generatP7CounterSign(base64U.BJS_DecodeBase64(p7sign));
        return base64U.BJS_EncodeBase64(counterSignBytes);
    }

    /**
     * 验证P7反签名
     * 
     * @param p7sign
     *            被签名数据
     * @return 验证结果
     * @throws CommonClientException
     *             clientException 异常
     * @throws SVSConnectException
     *             服务验证异常
     * 
     */
    @Override
    public String verifyP7CounterSign(byte[] p7sign) throws CommonClientException, SVSConnectException {

        // A null input returns null; otherwise the raw bytes go to the engine.
        if (p7sign == null) {
            return null;
        }

        return safeEng.verifyP7CounterSign(p7sign);
    }


    @Override
    public String createTSRequestByFile(String inFile, boolean isAttachCert)
            throws CommonClientException, SVSConnectException {
        new ArrayByteUtil();
        Base64Util base64U = new Base64Util();
        FileUtil fileUtil = new FileUtil();
        // The timestamp server's certificate, not the signing server's, decides which hash is
        // used.
        byte[] serverCert = safeEng.getTSServerCertificate();

        // An invalid path according to FileUtil.checkFilePath returns null before the family
        // lookup.
        if (!fileUtil.checkFilePath(inFile)) {
            return null;
        }
        // 按时间戳服务器证书算法选择哈希算法,未配置时RSA用SHA1,ECC用SM3
        String algType = null;
        try {
            // Here a failure to read the family returns null straight away, unlike signFile, which
            // carries on.
            algType = safeEng.getCertInfoForTSS(serverCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo Exception!", e);
            LoggerUtil.debuglog("The getCertInfo Exception!");
            return null;
        }

        // Unlike signFile, an exception from getHashAlgForTSS is not caught and propagates to the
        // caller.
        byte[] algByte = safeEng.getHashAlgForTSS();
        String alg = null;
        if (null == algByte && "RSA".equals(algType)) {
            alg = "SHA1";
        } else if (null == algByte && "ECC".equals(algType)) {
            alg = "SM3";
        } else if (null != algByte) {
            alg = new String(algByte);
        }

        byte[] hashValue = null;
        // Both families hash the file contents alone, with null as the third argument, so ECC here
        // does not mix in public-key information as signFile does.
        if ("RSA".equals(algType)) {
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else if ("ECC".equals(algType)) {
        	new HashUtil();
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else {
        	LoggerUtil.errorlog("The algType " + algType + " is Unknow!");
            LoggerUtil.debuglog("The algType " + algType + " is Unknow!");
            return null;
        }
        byte[] signedFileData = null;
        try {
            // The engine builds the request from the digest; any exception is logged and returns
            // null.
            signedFileData = safeEng
                    .createTSRequestByHashedData(hashValue, isAttachCert);
        } catch (Exception e) {
            LoggerUtil.errorlog("Create TSRequest By File Exception!", e);
            LoggerUtil.debuglog("Create TSRequest By File Exception!");
            return null;
        }

        return base64U.BJS_EncodeBase64(signedFileData);
    }

    @Override
    public String createTSRequestByHash(byte[] hashBytes, boolean isAttachCert) {
        Base64Util base64U = new Base64Util();
        byte[] signedFileData = null;
        try {
            // The caller's digest goes straight to the engine; any exception is logged and returns
            // null.
            signedFileData = safeEng
                    .createTSRequestByHashedData(hashBytes, isAttachCert);
        } catch (Exception e) {
            LoggerUtil.errorlog("Create TSRequest By Hash Exception!", e);
            LoggerUtil.debuglog("Create TSRequest By Hash Exception!");
            return null;
        }

        return base64U.BJS_EncodeBase64(signedFileData);
    }

    @Override
    public int verifyTSByHash(String timeStamp, byte[] hashBytes,
            String base64Cert) throws SVSConnectException {
        Base64Util base64Util = new Base64Util();
        // The timestamp is decoded with the engine's codec and the certificate with Base64Util.
        byte[] tsByte = safeEng.base64Decode(timeStamp);
        byte[] certBytes = base64Util.BJS_DecodeBase64(base64Cert);
        return safeEng.verifyTSByHashedData(certBytes, tsByte, hashBytes);
    }

    @Override
    public int verifyTSByFile(String timeStamp, String inFile)
            throws UnsupportedEncodingException, SVSConnectException,
            CommonClientException {
        // A null or empty timestamp returns -1, as does an invalid file path below.
        if (timeStamp == null || (timeStamp != null && timeStamp.equals(""))) {
            LoggerUtil.errorlog("Timestamp is null!");
            LoggerUtil.debuglog("Timestamp is null!");
            return -1;
        }

        FileUtil fileUtil = new FileUtil();
        if (!fileUtil.checkFilePath(inFile)) {
            return -1;
        }

        new ArrayByteUtil();
        Base64Util base64U = new Base64Util();
        byte[] serverCert = null;
        // Flag 3 of getTimeStampInfo gives the certificate carried in the timestamp as Base64. If
        // it is missing, flag 4 gives a serial number used to look the certificate up.
        String base64EncodeCert = safeEng.getTimeStampInfo(timeStamp, 3);
        // The second clause repeats the null test, so this is true exactly when the text is
        // non-null and non-empty.
        if (base64EncodeCert != null
                && (base64EncodeCert == null || !base64EncodeCert.equals(""))) {
            serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
        } else {
            String sn = "";
            sn = safeEng.getTimeStampInfo(timeStamp, 4);
            if (sn == null || (sn != null && sn.equals(""))) {
                LoggerUtil.errorlog("get sn from timestamp is null!");
                LoggerUtil.debuglog("get sn from timestamp is null!");
                return -1;
            }
            // The serial number is lower-cased before lookup. getServerCertBySnForTSS is tried
            // first and getCertForTSS second; an empty or null result from both returns -5, the
            // only status here other than -1 and the engine's own.
            sn = sn.toLowerCase();
            serverCert = safeEng.getServerCertBySnForTSS(sn
                    .getBytes(PropertiesConfig.getEncoding()));
            if (serverCert == null
                    || (serverCert != null && serverCert.length <= 0)) {
                serverCert = safeEng.getCertForTSS(sn
                        .getBytes(PropertiesConfig.getEncoding()));
                if (serverCert == null
                        || (serverCert != null && serverCert.length <= 0)) {
                    LoggerUtil.errorlog("get Cert By Sn is null!");
                    LoggerUtil.debuglog("get Cert By Sn is null!");
                    return -5;
                }
            }
        }

        // 计算哈希运算
        byte[] hashValue = null;
        String algType = null;
        try {
            // The family comes from the certificate found above; a failure returns -1.
            algType = safeEng.getCertInfoForTSS(serverCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo type=31 Exception!", e);
            LoggerUtil.debuglog("The getCertInfo type=31 Exception!");
            return -1;
        }

        byte[] algByte = safeEng.getHashAlgForTSS();
        String alg = null;
        if (null == algByte && "RSA".equals(algType)) {
            alg = "SHA1";
        } else if (null == algByte && "ECC".equals(algType)) {
            alg = "SM3";
        } else if (null != algByte) {
            alg = new String(algByte);
        }

        // As in createTSRequestByFile, both families hash the file alone, so a timestamp requested
        // there checks against the same digest here.
        if ("RSA".equals(algType)) {
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else if ("ECC".equals(algType)) {
        	new HashUtil();
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else {
            LoggerUtil.errorlog("The cert alg type is unknown!");
            LoggerUtil.debuglog("The cert alg type is unknown!");
            return -1;
        }
        byte[] tsByte = safeEng.base64Decode(timeStamp);
        // The certificate, the decoded timestamp and the local digest go to the engine together.
        return safeEng.verifyTSByHashedData(serverCert, tsByte, hashValue);
    }

    @Override
    public String getServerCertBySn(String sn) throws CommonClientException,
            SVSConnectException {
        // A null or empty serial number returns null; otherwise it is encoded with the configured
        // charset, and a found certificate is Base64-encoded.
        if (sn == null || (sn != null && sn.equals(""))) {
            LoggerUtil.errorlog("sn is null!");
            LoggerUtil.debuglog("sn is null!");
            return null;
        } else {
            byte[] inDataByte = null;
            try {
                inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
            }
            catch (UnsupportedEncodingException e) {
                LoggerUtil.errorlog("Unsupport encoding :"
                        + PropertiesConfig.getEncoding(), e);
                LoggerUtil.debuglog("Unsupport encoding :"
                        + PropertiesConfig.getEncoding(), e);
                return null;
            }
            byte[] certByte = safeEng.getServerCertBySn(inDataByte);
            if (certByte != null) {
                Base64Util base64U = new Base64Util();
                return base64U.BJS_EncodeBase64(certByte);
            }
        }
        return null;
    }

    @Override
    public byte[] getJksByAppName(String appName)
            throws CommonClientException, SVSConnectException {

        // The application name is forwarded as text, and the raw bytes come back unchanged.
        return safeEng.getJksByAppName(appName);
    }

    @Override
    public byte[] getP7bByAppName(String appName)
            throws CommonClientException, SVSConnectException {

        // Same pass-through as getJksByAppName, for the P7b form.
        return safeEng.getP7bByAppName(appName);
    }

    @Override
    public byte[] generatP7CounterSignYbq(byte[] p7sign, String oids) throws CommonClientException, SVSConnectException
    {
        Base64Util base64U = new Base64Util();
        // The P7 bytes are Base64-encoded before delegation, the opposite direction from
        // generatP7CounterSign, which decodes its text input.
        String p7signStr = base64U.BJS_EncodeBase64(p7sign);
        return safeEng.generatP7CounterSignYbq(p7signStr,oids);
    }

    @Override
    public boolean verifySignedData(byte[] publicKey, byte[] inData,
            byte[] signedValue) throws CommonClientException,
            SVSConnectException {
        // This overload takes a raw public key instead of a certificate and calls the engine's
        // public-key check.
        return safeEng.verifySignedDataByPubKey(publicKey, inData, signedValue);
    }

    @Override
    public String verifyP7CounterSignYbq(final byte[] p7sign, final byte[] p7CounterSignData) throws CommonClientException,
            SVSConnectException {
        return safeEng.verifyP7CounterSignYbq(p7sign, p7CounterSignData);
    }

    @Override
    public boolean saveAuditLog(String auditLog) throws CommonClientException,
            SVSConnectException, UnsupportedEncodingException {
        // The log text is always encoded as GBK, not the configured charset; getConditionAuditLog
        // decodes its results with GBK too.
        return safeEng.saveAuditLog(auditLog.getBytes("GBK"));
    }

    @Override
    public String getConditionAuditLog(String operator, String clientIP,
            String opType, String startTime, String endTime, int beginPos,
            int length) throws CommonClientException, SVSConnectException,
            UnsupportedEncodingException {
        // A null or empty filter becomes an empty byte array, and a non-empty one uses the
        // configured charset; "".getBytes() is always an empty array.
        byte[] operatorByte = "".getBytes();
        try {
            if (operator != null && !operator.equals("")) {
                operatorByte = operator.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] clientIPByte = "".getBytes();
        try {
            if (clientIP != null && !clientIP.equals("")) {
                clientIPByte = clientIP.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] opTypeByte = "".getBytes();
        try {
            if (opType != null && !opType.equals("")) {
                opTypeByte = opType.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] startTimeByte = "".getBytes();
        try {
            if (startTime != null && !startTime.equals("")) {
                startTimeByte = startTime.getBytes(PropertiesConfig
                        .getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] endTimeByte = "".getBytes();
        try {
            if (endTime != null && !endTime.equals("")) {
                endTimeByte = endTime.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] logs = safeEng.getConditionAuditLog(operatorByte, clientIPByte,
                opTypeByte, startTimeByte, endTimeByte, beginPos, length);
        if (logs != null && logs.length > 0) {
            // Results are decoded as GBK; an empty or null result returns null.
            return new String(logs, "GBK");
        }
        return null;
    }

    @Override
    public int getConditionAuditLogLength(String operator, String clientIP,
            String opType, String startTime, String endTime)
            throws CommonClientException, SVSConnectException {
        // Unlike getConditionAuditLog, filters are not mapped to empty arrays: all five must be
        // non-null, because getBytes is called on each directly. A charset failure returns 0.
        byte[] operatorByte = null;
        try {
            operatorByte = operator.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] clientIPByte = null;
        try {
            clientIPByte = clientIP.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] opTypeByte = null;
        try {
            opTypeByte = opType.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] startTimeByte = null;
        try {
            startTimeByte = startTime.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] endTimeByte = null;
        try {
            endTimeByte = endTime.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }

        int logsLength = safeEng.getConditionAuditLogLength(operatorByte,
                clientIPByte, opTypeByte, startTimeByte, endTimeByte);

        return logsLength;
    }

    @Override
    public byte[] decodeEnvelopedData_MOF(byte[] inData)
            throws CommonClientException, SVSConnectException {
        // Raw envelope in and raw data out, without conversion.
        return safeEng.decodeEnvelopedData_MOF(inData);
    }


    @Override
    public List getBusinessLog(byte[] hashData) throws CommonClientException,
            SVSConnectException {

        // The digest is forwarded, and the engine's list is returned unchanged.
        return safeEng.getBusinessLog(hashData);
    }

    @Override
    public List getTssBusinessLog(byte[] hashData) throws CommonClientException,
            SVSConnectException {

        // Same as getBusinessLog, for the timestamp server's log.
        return safeEng.getTssBusinessLog(hashData);
    }

    @Override
    public String generateCert(String uid, int type, int length)
            throws ParameterTooLongException {
        // The whole generation holds a lock on the class object, so only one generateCert call
        // runs at a time across every instance in the JVM. Every failure, including charset
        // errors, engine exceptions and a null certificate, is reported as
        // ParameterTooLongException.
        synchronized (DefaultSecurityEngineDeal.class)
        {
            byte[] inDataByte = null;
            byte[] certByte = null;
            try {
                inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
            } catch (UnsupportedEncodingException e) {
                LoggerUtil.errorlog("Unsupport encoding :"
                        + PropertiesConfig.getEncoding(), e);
                throw new ParameterTooLongException("encoding uid fail" + e);
            }
            try {
                certByte = safeEng.generateCert(inDataByte, type, length);
            } catch (Exception e) {
                LoggerUtil.errorlog("generateCert fail! ", e);
                throw new ParameterTooLongException("generateCert fail!" + e);
            }
            if (certByte == null) {
                LoggerUtil.errorlog("generate cert is null! ");
                throw new ParameterTooLongException("generate cert is null! ");
            }

            Base64Util base64U = new Base64Util();
            return base64U.BJS_EncodeBase64(certByte);
        }
    }

    @Override
    public String getPubKey(String uid) throws CommonClientException,
            SVSConnectException {

        byte[] inDataByte = null;
        try {
            // The uid is encoded with the configured charset; a found key is Base64-encoded, and a
            // missing one gives null.
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] certByte = safeEng.getPubKey(inDataByte);

        if (certByte != null) {
            Base64Util base64U = new Base64Util();

            return base64U.BJS_EncodeBase64(certByte);
        }
        return null;
    }

    @Override
    public boolean savePubKey(String uid, String pubKey)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            // The key arrives Base64-encoded and is decoded before it is stored with the uid's
            // bytes.
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return false;
        }

        Base64Util base64U = new Base64Util();
        byte[] pubKeyByte = base64U.BJS_DecodeBase64(pubKey);

        return safeEng.savePubKey(inDataByte, pubKeyByte);
    }

    @Override
    public String getPriKey_Bidding(String uid) throws CommonClientException,
            SVSConnectException {

        byte[] inDataByte = null;
        try {
            // Same pattern as getPubKey using the engine's Bidding store.
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] certByte = safeEng.getPriKey_Bidding(inDataByte);

        if (certByte != null) {
            Base64Util base64U = new Base64Util();

            return base64U.BJS_EncodeBase64(certByte);
        }
        return null;
    }

    @Override
    public boolean savePriKey_Bidding(String uid, String priKey)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            // The key is Base64-decoded and stored through the Bidding variant; a charset failure
            // returns false.
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return false;
        }

        Base64Util base64U = new Base64Util();
        byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);

        return safeEng.savePriKey_Bidding(inDataByte, pubKeyByte);
    }

    @Override
    public String getGenerateCert(String uid) throws CommonClientException,
            SVSConnectException {

        byte[] inDataByte = null;
        try {
            // The uid becomes bytes in the configured charset, and the certificate comes back
            // Base64-encoded.
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] certByte = safeEng.getGenerateCert(inDataByte);

        if (certByte != null) {
            Base64Util base64U = new Base64Util();

            return base64U.BJS_EncodeBase64(certByte);
        }
        return null;
    }

    @Override
    public boolean saveGenerateCert(String uid, String genCert)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            // The certificate text is Base64-decoded before it is stored under the uid.
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return false;
        }

        Base64Util base64U = new Base64Util();
        byte[] pubKeyByte = base64U.BJS_DecodeBase64(genCert);

        return safeEng.saveGenerateCert(inDataByte, pubKeyByte);
    }

    /**
     * 数字信封解密封装接口
     */
    @Override
    public byte[] decodeP7Envelope(final String uid, final String encodeData)
            throws CommonClientException, SVSConnectException {
        // Public entry that forwards to decodeP7Envelope_littleData, which decodedEnvelopedFile
        // also uses for small files.
        return decodeP7Envelope_littleData(uid, encodeData);
    }

    /**
     * 数字信封解密,encodeData为Base64编码的信封数据
     */
    public byte[] decodeP7Envelope_littleData(final String uid,
            final String encodeData) throws CommonClientException,
            SVSConnectException {
        byte[] inDataByte = null;
        try {
            // The uid is encoded with the configured charset and the envelope is Base64-decoded;
            // the engine's result, null included, is returned as is.
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        Base64Util base64U = new Base64Util();
        byte[] encodeDataByte = base64U.BJS_DecodeBase64(encodeData);

        byte[] decodeByte = safeEng.decodeP7Envelope(inDataByte,
                encodeDataByte);

        if (decodeByte != null) {
            return decodeByte;
        }
        return null;
    }


    @Override
    public boolean saveSystemInfo(String uid, String info)
            throws CommonClientException, SVSConnectException {
        // Both strings are forwarded unchanged; the engine does any encoding.
        return safeEng.saveSystemInfo(uid, info);
    }

    @Override
    public String getSystemInfo(String startTime, String endTime, int beginPos,
            int length) throws CommonClientException, SVSConnectException {
        // Time range and paging go to the engine as given.
        return safeEng.getSystemInfo(startTime, endTime, beginPos, length);
    }

    @Override
    public int getSystemInfoLength(String startTime, String endTime)
            throws CommonClientException, SVSConnectException{
        // Returns the engine's count for the time range unchanged.
        return safeEng.getSystemInfoLength(startTime, endTime);
    }

    @Override
    public boolean saveTssSystemInfo(String uid, String info)
            throws CommonClientException, SVSConnectException {
        // Timestamp-server variant of saveSystemInfo, forwarded unchanged.
        return safeEng.saveTssSystemInfo(uid, info);
    }

    @Override
    public String getTssSystemInfo(String startTime, String endTime,
            int beginPos, int length) throws CommonClientException,
            SVSConnectException{
        // Timestamp-server variant of getSystemInfo.
        return safeEng.getTssSystemInfo(startTime, endTime, beginPos, length);
    }





	@Override
	public int getTssSystemInfoLength(String startTime, String endTime) throws CommonClientException, SVSConnectException {
		
		// Timestamp-server variant of getSystemInfoLength.
		return safeEng.getTssSystemInfoLength(startTime, endTime);
	}
	
	@Override
	public boolean verifySignHashedDataPkcs7_detach(byte[] hash, byte[] signValue) 
			throws ParameterTooLongException {
		// Any exception from the engine, connection failures included, is rethrown as
		// ParameterTooLongException carrying only the message.
		try{
		return 	safeEng.verifySignHashedDataPkcs7_detach(hash,signValue);
		}catch(Exception e){
			throw new ParameterTooLongException(e.getMessage());
		}
	
	}

	@Override
	public String genBJTSN(String sfz) throws CommonClientException, SVSConnectException,
			UnsupportedEncodingException {

		// Unlike the other genBJTSN variants, a charset problem propagates as an exception instead
		// of returning null, and a null engine result makes the String constructor throw.
		byte[] bjtByte = safeEng.genBJTSN(sfz.getBytes(PropertiesConfig
				.getEncoding()));
		String bjtString = new String(bjtByte, Charset.forName(PropertiesConfig
				.getEncoding()));

		return bjtString;

	}

	@Override
	public String genBJTSNwithoutSFZ(String birth) throws CommonClientException, SVSConnectException {

		String bjtString;
		try {
			// The input and the result both use the configured charset; a charset failure returns
			// null.
			byte[] bjtByte = safeEng.genBJTSNwithoutSFZ(birth
					.getBytes(PropertiesConfig.getEncoding()));
			bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		} 

		return bjtString;
	}

	@Override
	public String genBJTSN(String sfz, int recount) throws CommonClientException, SVSConnectException {

		String bjtString;
		try {
			// The recount value goes to the engine together with the encoded input.
			byte[] bjtByte = safeEng.genBJTSNRecount(
					sfz.getBytes(PropertiesConfig.getEncoding()), recount);
			bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		} 

		return bjtString;
	}

	@Override
	public String genBJTSNwithoutSFZ(String birth, int recount) throws CommonClientException, SVSConnectException {

		String bjtString;
		try {
			// Same as genBJTSNwithoutSFZ(String), with recount passed through.
			byte[] bjtByte = safeEng.genBJTSNwithoutSFZRecount(birth
					.getBytes(PropertiesConfig.getEncoding()), recount);
			bjtString = new String(bjtByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		} 

		return bjtString;
	}

	@Override
	public boolean genBJTKey(String kf) throws CommonClientException,
			SVSConnectException {
		
		// A charset failure is printed and leaves the result false.
		boolean retRes = false;
		try {
			retRes = safeEng.genBJTKey(kf.getBytes(PropertiesConfig.getEncoding()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return retRes;
	}

	@Override
	public String getHashAlg() throws CommonClientException, SVSConnectException {
		String retString;
		try {
			// The name is decoded with the configured charset, while signFile and others decode
			// the same bytes with the platform default. A null from the engine, which signFile
			// treats as "no algorithm", makes the String constructor throw here.
			byte[] retByte = safeEng.getHashAlg();
			retString = new String(retByte, PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);

			return null;
		} 

		return retString;
	}

	@Override
	public boolean saveCertReqInfo(String uuid, String certReqInfo)
			throws CommonClientException, SVSConnectException {

		// Both strings are forwarded unchanged.
		return safeEng.saveCertReqInfo(uuid, certReqInfo);
	}

	@Override
	public String getCertReqInfoList(String uuid, int start, int end) throws CommonClientException, SVSConnectException{

		// The identifier and the range go to the engine as given.
		return safeEng.getCertReqInfoList(uuid, start, end);
	}

	@Override
	public String signDataByID(String id, String data) throws CommonClientException, SVSConnectException{
		// The identifier and the data text are forwarded without conversion.
		return safeEng.signDataByID(id, data);
	}
	
	@Override
	public String signHashDataByID(String id, byte[] data) throws CommonClientException, SVSConnectException{
		// The hash stays raw bytes; the engine returns the signature as text.
		return safeEng.signHashDataByID(id, data);
	}
	
	@Override
	public boolean verifySignedDataByID(String cert, String data,
			String signValue) throws CommonClientException, SVSConnectException {
		// The certificate, data and signature are all passed as text.
		return safeEng.verifySignedDataByID(cert, data, signValue);
	}
	
	@Override
	public boolean verifySignedHashDataByID(String cert, byte[] hash,
			String signValue) throws CommonClientException, SVSConnectException {
		// Hash variant of verifySignedDataByID with the hash as raw bytes.
		return safeEng.verifySignedHashDataByID(cert, hash, signValue);
	}

	@Override
	public String getCertByID(String id) throws CommonClientException, SVSConnectException {
		// The identifier is forwarded, and the certificate text comes back unchanged.
		return safeEng.getCertByID(id);
	}
	
	@Override
	public String getCertReqInfoTotal(String uuid) throws CommonClientException, SVSConnectException {
		// Forwards the identifier and returns the engine's text.
		return safeEng.getCertReqInfoTotal(uuid);
	}
	
	@Override
	public String getCertReqInfoByID(String uuid) throws CommonClientException, SVSConnectException {
		// Forwards the identifier and returns the engine's text.
		return safeEng.getCertReqInfoByID(uuid);
	}

	@Override
	public byte[] initKey() throws CommonClientException, SVSConnectException {
		// A fresh 24-byte random key is wrapped in an envelope for the server's own certificate;
		// authRequest later opens such an envelope to recover the key.
		byte[] key = safeEng.genRandom(24);
		byte[] envelopedData = safeEng.encodeEnvelopedData(
				safeEng.getServerCertificate(), key);
		return envelopedData;
	}

	@Override
	public byte[] authRequest(byte[] cardInfo, byte[] envelopedData)
			throws UnsupportedEncodingException, SVSConnectException, CommonClientException {
		// The key is recovered from the envelope, and cardInfo is read as UTF-8 text of the form
		// name,id.
		byte[] key = safeEng.decodeEnvelopedData(envelopedData);
		String cardInfoStr = new String(cardInfo, "UTF-8");
		// At least two comma-separated fields are needed; any extra fields are ignored.
		String[] cardInfoArr = cardInfoStr.split(",");
		if (cardInfoArr.length < 2)
			throw new IllegalArgumentException("cardInfo is wrong format!field count is " + cardInfoArr.length);
		byte[] name = cardInfoArr[0].getBytes("UTF-8");
		// The id is encoded with the platform default charset, while the name uses UTF-8.
		byte[] id = cardInfoArr[1].getBytes();
		// At least 18 id bytes are required because bytes 3 to 17 are copied below.
		if (id.length < 18)
			throw new IllegalArgumentException("cardInfo is wrong format!id length is " + id.length);
		// The name is cut or zero-padded to 15 bytes. Since XOR with zero leaves a byte unchanged,
		// a 6-byte name alters only the first 6 bytes of the result, and the other 9 are plain id
		// bytes.
		byte[] nameData = new byte[15];
		if (name.length > 15)
			System.arraycopy(name, 0, nameData, 0, 15);
		else
			System.arraycopy(name, 0, nameData, 0, name.length);
		byte[] idData = new byte[15];
		// The 15 id bytes start at offset 3, so the first three id bytes never reach the result.
		System.arraycopy(id, 3, idData, 0, 15);
		byte[] data = new byte[15];
		for (int i = 0; i < 15; i++) {
			data[i] = (byte) (idData[i] ^ nameData[i]);
		}
		// The 15-byte XOR result is encrypted with the recovered key through the engine's
		// two-argument byte call.
		return safeEng.symmEncryptData(key, data);

	}

	@Override
	public String signDataByP7DetachForMOFJit(byte[] inData)
			throws CommonClientException, SVSConnectException {
		// The engine's result is turned into a String with the platform charset rather than
		// Base64-encoded; a null result would make the constructor throw.
		byte[] signedValue = safeEng
				.signDataByP7DetachForMOFJit(inData);

		return new String(signedValue);
	}

	@Override
	public String verifySignedDataByP7DetachForMOFJit(byte[] originalData,
			String pkcs7SignedData) throws CommonClientException,
			SVSConnectException {
		// The original data stays raw, and the signature is passed as the caller's text.
		return safeEng.verifySignDataByP7DetachForMOFJit(originalData,
				pkcs7SignedData);
	}

	@Override
	public byte[] encodeP7EnvelopedDataForMOFJit(String base64Cert, byte[] plainDataBytes) 
			throws CommonClientException, SVSConnectException {

		// The certificate is passed as Base64 text, and the raw envelope is returned.
		return safeEng.encodeP7EnvelopedDataForMOFJit(base64Cert, plainDataBytes);
	}

	@Override
	public byte[] decodeP7EnvelopedDataForMOFJit(byte[] cipherDataBytes) 
			throws CommonClientException, SVSConnectException {

		// Raw envelope in and raw plaintext out.
		return safeEng
				.decodeP7EnvelopedDataForMOFJit(cipherDataBytes);
	}

	@Override
	public String signDataByP7DetachForJit(byte[] inData)
			throws CommonClientException, SVSConnectException {
		// As with the MOFJit variant, the result is wrapped with the platform charset, not
		// Base64-encoded.
		byte[] signedValue = safeEng.signDataByP7DetachForJit(inData);
		return new String(signedValue);
	}

	@Override
	public String verifySignedDataByP7DetachForJit(byte[] originalData,
			String pkcs7SignedData) throws CommonClientException,
			SVSConnectException {
		// Forwards the raw data and the text signature unchanged.
		return safeEng.verifySignedDataByP7DetachForJit(originalData,
				pkcs7SignedData);
	}

	@Override
	public byte[] encodeEnvelopedDataForJit(String base64EncodeCert,
			byte[] inData) throws CommonClientException, SVSConnectException {
		// The certificate stays Base64 text, and the envelope comes back raw.
		return safeEng.encodeEnvelopedDataForJit(base64EncodeCert, inData);
	}

	@Override
	public byte[] decodeEnvelopedDataForJit(byte[] inData)
			throws CommonClientException, SVSConnectException {
		// Raw envelope in and raw data out.
		return safeEng.decodeEnvelopedDataForJit(inData);
	}

	@Override
	public byte[] decodeEnvelopedDataForJitNoId(byte[] inData) throws 
	CommonClientException, SVSConnectException, UnsupportedEncodingException, ParameterTooLongException{
		// Raw envelope in; the engine's bytes are returned unchanged.
		return safeEng.decodeEnvelopedDataForJitNoId(inData);
	}

	@Override
	public String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] hashedData,
			byte[] pkcs7SignedData) throws CommonClientException, SVSConnectException{
		// Digest and P7 are raw, and the engine's text result is returned.
		return safeEng.verifySignedDataPkcs7_detach_hash_ForCPIC(hashedData, pkcs7SignedData);

	}

	@Override
	public byte[][] verifyAndDecodeP7SignEnvelop(String uid, String p7SignEnvelope, boolean verifyDataDigest) 
			throws Exception{
		
		//参数检查
		LoggerUtil.debuglog("接口传入参数：[uid="+uid+",p7SignEnvelope="+p7SignEnvelope+"]");
		// Both uid and the envelope must be non-null and non-empty; the check runs after the debug
		// log that prints them.
		if((uid == null || p7SignEnvelope == null) ||
				(uid.length() == 0 || p7SignEnvelope.length() == 0))
		{
			LoggerUtil.errorlog("接口传入参数错误：[uid="+uid+",p7SignEnvelope="+p7SignEnvelope+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		// The uid is encoded with the configured charset, and the envelope is decoded with the
		// engine's Base64 codec.
		byte[] uidBytes = uid.getBytes(PropertiesConfig.getEncoding());
		byte[] p7SignEnvelopeBytes = base64Decode(p7SignEnvelope);
		
		//调用接口，获取原文数据
		byte[][] oriDataBytes = safeEng.verifyAndDecodeP7SignEnvelop(uidBytes, p7SignEnvelopeBytes);
		// The digest check runs only when it is asked for and the engine returned plaintext in
		// slot 0; otherwise the engine's array is returned as is.
		if(oriDataBytes != null && oriDataBytes[0] != null && verifyDataDigest)
		{
			//从P7签名信封中获取明文摘要值
			SecurityUtil securityUtil = SecurityUtil.getInstance();
			// SecurityUtil reads the stored digest from the envelope on its own, apart from the
			// engine's verification.
			byte[][] hashBytesFromP7SignEnvelope = securityUtil.getHashDataFromP7Sign(p7SignEnvelopeBytes);
			
			if(hashBytesFromP7SignEnvelope != null && hashBytesFromP7SignEnvelope[0] != null)
			{
				LoggerUtil.debuglog("接口verifyAndDecodeP7SignEnvelop从P7签名信封中获取摘要数据为："+Arrays.toString(hashBytesFromP7SignEnvelope[0]));
			}
			
			//根据解出来的明文数据计算摘要，SM3算法计算
			byte[] hashBytesFromData = securityUtil.hashByData("SM3", oriDataBytes[0]);
			LoggerUtil.debuglog("接口verifyAndDecodeP7SignEnvelop从数据计算摘要数据为："+Arrays.toString(hashBytesFromData));
			
			// The plaintext is hashed with SM3 whatever the envelope used, then compared byte for
			// byte; a null stored digest only matches a null computed one.
			if(!Arrays.equals(hashBytesFromP7SignEnvelope==null?null:hashBytesFromP7SignEnvelope[0], hashBytesFromData))
			{
				LoggerUtil.errorlog("接口verifyAndDecodeP7SignEnvelop从P7签名信封中获取摘要数据"+Arrays.toString(hashBytesFromP7SignEnvelope)+"和从数据计算所得摘要信息"+Arrays.toString(hashBytesFromData)+"不匹配");
				
				// On a mismatch, a single-slot array holding -17 as bytes replaces the data, so
				// callers have to check slot 0 to tell an error from plaintext.
				byte[][] retError = new byte[1][];
				retError[0] = ArrayByteUtil.intToByte(-17);		//-17代表-0x11，代表摘要与数据不匹配
				
				return retError;
			}
		}
		
		return oriDataBytes;
	}
	
	@Override
	public int verifySignedDataByP7AttachWithHash(String pkcs7SignedData) 
			throws CommonClientException, SVSConnectException{
		
		//参数检查
		if((pkcs7SignedData == null) ||
				("".equals(pkcs7SignedData)))
		{
			LoggerUtil.errorlog("接口传入参数错误：[pkcs7SignedData="+pkcs7SignedData+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		// An empty or null input has already thrown; decoding uses the engine's Base64 codec.
		byte[] pkcs7SignedDataBytes = base64Decode(pkcs7SignedData);
		
		return safeEng.verifySignedDataByP7AttachWithHash(pkcs7SignedDataBytes);
	}
	
	@Override
	public String getLogLevel() throws CommonClientException, SVSConnectException{
		
		// Returns the engine's current level text.
		return safeEng.getLogLevel();
	}
	
	@Override
	public boolean setLogLevel(String level) throws CommonClientException, SVSConnectException{
		
		// The level text goes to the engine unchanged.
		return safeEng.setLogLevel(level);
	}
	
	@Override
	public boolean setSyslog(String ipAdd, int port) throws CommonClientException, SVSConnectException{
		
		// The address and port are forwarded without checks.
		return safeEng.setSyslog(ipAdd, port);
	}
	
	@Override
	public boolean reloadMetricsLog(boolean isStart) throws CommonClientException, SVSConnectException{
		
		// The flag is passed on, and the engine's result returned.
		return safeEng.reloadMetricsLog(isStart);
	}
	
	
	@Override
	public String createStandardTSRequest(byte[] inData, boolean isAttachCert) 
			throws CommonClientException, SVSConnectException {
		// An empty or null request from the engine both give null; otherwise it is Base64-encoded.
		String tsReq = null;
		byte[] tsReqBytes = safeEng.createStandardTSRequest(inData, isAttachCert);
		if (tsReqBytes != null && tsReqBytes.length > 0) {
			tsReq = base64Encode(tsReqBytes);
		}

		return tsReq;
	}
	
	
	
	@Override
	public String createStandardTS(String inData) 
			throws CommonClientException, SVSConnectException {
		String tsResp = null;
		//参数检查
		if((inData == null) ||
				(inData.length() == 0))
		{
			LoggerUtil.errorlog("接口createStandardTS调用错误，参数传入为空[inData="+inData+"]");
			return null;
		}
		// Empty input has already returned null; the request is decoded with the engine's codec.
		byte[] tsReqBytes = base64Decode(inData);

		byte[] tsRespBytes = safeEng.createStandardTS(tsReqBytes);
		// An empty or null response is logged and returns null.
		if (tsRespBytes != null && tsRespBytes.length > 0) {
			tsResp = base64Encode(tsRespBytes);
		}
		else
		{
			LoggerUtil.errorlog("接口createStandardTS调用错误，服务返回数据为空");
		}

		return tsResp;
	}
	
	
	@Override
	public int verifyStandardTS(String timeStamp, byte[] originalData) 
			throws CommonClientException, SVSConnectException, ParameterInvalidException {
		//参数检查
		if((timeStamp == null) ||
				(timeStamp.length() == 0))
		{
			LoggerUtil.errorlog("接口verifyStandardTS调用错误，时间戳参数传入为空");

			// A null or empty timestamp throws instead of returning a status, matching verifyTS.
			throw new ParameterInvalidException("verifyStandardTS调用错误，时间戳为空");
		}
		byte[] tsRespBytes = base64Decode(timeStamp);

		return safeEng.verifyStandardTS(tsRespBytes, originalData);
	}
	
	@Override
	public String getStandardTSInfo(String timeStamp, int type) 
			throws CommonClientException, SVSConnectException {
		//参数检查
		if((timeStamp == null) ||
				(timeStamp.length() == 0))
		{
			LoggerUtil.errorlog("接口verifyStandardTS调用错误，参数传入为空[timeStamp="+timeStamp+"，type="+type+"]");
			// Empty input is logged and returns null rather than throwing, unlike
			// verifyStandardTS.
			return null;
		}
		byte[] tsRespBytes = base64Decode(timeStamp);

		return safeEng.getStandardTSInfo(tsRespBytes, type);
	}

	@Override
	public byte[] SG_generateKeyPair() throws SVSConnectException, CommonClientException, 
		UnsupportedEncodingException{
		// No arguments; the engine's key pair bytes are returned as is.
		return safeEng.SG_generateKeyPair();
	}
	

	@Override
	public byte[] SG_SM2EncData(
			byte[] publicKey, byte[] data) 
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((publicKey == null || publicKey.length == 0) ||
				(data == null || data.length == 0))
		{
			LoggerUtil.errorlog("接口传入参数错误：[publicKey="+publicKey+"&&data="+data+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		// a 65-byte key with a leading 0x04 is reduced to its 64 coordinate bytes
		byte[] pubKeyBytes = null;
		if(publicKey.length == 64)
			pubKeyBytes = publicKey;
		else if(publicKey.length == 65 && publicKey[0] == (byte)0x04){
			pubKeyBytes = new byte[64];
			System.arraycopy(publicKey, 1, pubKeyBytes, 0, 64);
		}
		else{
			// Any other length, or 65 bytes with a different first byte, throws
			// IllegalArgumentException before the engine is called.
			throw new IllegalArgumentException("publicKey is wrong format!key length is "+publicKey.length);
		}
		
		return safeEng.SG_SM2EncData(pubKeyBytes, data);
	}
	

	@Override
	public byte[] SG_SM2DecData(
			byte[] privateKey, byte[] encryptedData) 
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((privateKey == null || privateKey.length == 0) ||
				(encryptedData == null || encryptedData.length == 0))
		{
			LoggerUtil.errorlog("接口传入参数错误：[privateKey="+privateKey+"&&encryptedData="+encryptedData+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		// Only non-empty checks are made here; key format is left to the engine.
		return safeEng.SG_SM2DecData(privateKey, encryptedData);
	}
	
	
	@Override
	public void SG_SM3UpDate(byte[] in) throws 
			SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((in == null || in.length == 0))
		{
			LoggerUtil.errorlog("接口传入参数错误：[in="+in+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		// This class keeps no digest state of its own; how updates pair with SG_SM3Final is left
		// to safeEng.
		safeEng.SG_SM3UpDate(in);
	}

	@Override
	public byte[] SG_SM3Final()
			throws SVSConnectException, CommonClientException, UnsupportedEncodingException {

		// Returns whatever the engine produces from the preceding updates.
		return safeEng.SG_SM3Final();
	}
	
	@Override
	public byte[] SG_EncECBData(byte[] keyBytes, byte[] plainText) 
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((keyBytes == null || keyBytes.length == 0) ||
				(plainText == null || plainText.length == 0))
		{
			LoggerUtil.errorlog("接口传入参数错误：[keyBytes="+keyBytes+"&&plainText="+plainText+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		// The fixed algorithm code 401 is passed, the same code SG_DecECBData uses.
		return safeEng.symmEncryptData(keyBytes, plainText, 401);
	}



	// Forwards security operations such as decryption, signing, timestamping,
	// key handling and PGP calls to the underlying engine.
	@Override
	public byte[] SG_DecECBData(byte[] key, byte[] cipher)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException,
			UnsupportedEncodingException {

		if (key == null || key.length == 0 || cipher == null
				|| cipher.length == 0) {
			LoggerUtil.errorlog("接口传入参数错误：[keyBytes=" + key
					+ "&&cipherText=" + cipher + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		// Uses code 401, the same code SG_EncECBData uses, with the raw key and ciphertext.
		return safeEng.symmDecryptData(key, cipher, 401);
	}

	@Override
	public boolean decryptFileLocal(String key, String encryptPath,
			String decryptPath) throws CommonClientException,
			SVSConnectException {
		// Runs entirely in LocalCipherUtil, without the engine.
		return LocalCipherUtil.decryptFileLocal(key, encryptPath, decryptPath);
	}

	@Override
	public boolean signFileByP7Attach(String inFilePath, String signFilePath)
			throws CommonClientException, SVSConnectException {
		// Both paths are handed to the engine, which does the file reading and writing.
		return safeEng.signFileByP7Attach(inFilePath, signFilePath);
	}

	@Override
	public boolean verifySignedFileByP7Attach(String signFilePath)
			throws CommonClientException, SVSConnectException {
		// The path to the signed file is forwarded; the engine reads it.
		return safeEng.verifySignedFileByP7Attach(signFilePath);
	}

	public String queryConnectedIp(String filePath, int num, int mode)
			throws CommonClientException, SVSConnectException {

		// The path, count and mode are forwarded unchanged.
		return safeEng.queryConnectedIp(filePath, num, mode);
	}

	public boolean reloadIpLimitConf() throws CommonClientException,
			SVSConnectException {

		// No arguments; returns the engine's result.
		return safeEng.reloadIpLimitConf();
	}

	@Override
	public List<String> encryptForPms(int algType, int transType,
			List<String> indataStrList) throws IOException,
			SVSConnectException, CommonClientException {
		// An empty or null list returns null without an engine call. Otherwise the list with
		// direction flag 1 is DER-encoded into one request, and the reply is parsed back into a
		// list.
		if (indataStrList == null || indataStrList.size() == 0)
			return null;
		PmsData pmsDataIn = new PmsData(1, algType,
				transType, indataStrList);
		byte[] pmsRetDer = safeEng.cryptForPms(pmsDataIn.toDEREncoded());
		if (pmsRetDer == null || pmsRetDer.length == 0)
			return null;
		PmsData pmsDataOut = new PmsData(pmsRetDer);
		return pmsDataOut.getInDataStrList();
	}

	@Override
	public List<String> decryptForPms(int algType, int transType,
			List<String> indataStrList) throws IOException,
			SVSConnectException, CommonClientException {
		if (indataStrList == null || indataStrList.size() == 0)
			return null;
		// The only difference from encryptForPms is the flag: 0 here instead of 1.
		PmsData pmsDataIn = new PmsData(0, algType,
				transType, indataStrList);
		byte[] pmsRetDer = safeEng.cryptForPms(pmsDataIn.toDEREncoded());

		if (pmsRetDer == null || pmsRetDer.length == 0)
			return null;
		PmsData pmsDataOut = new PmsData(pmsRetDer);
		return pmsDataOut.getInDataStrList();
	}

	@Override
	public String createTimeStampRequest(String original)
			throws CommonClientException, SVSConnectException {
		byte[] originalByte = null;
		try {
			// The original text is encoded as GBK, not the configured charset.
			originalByte = original.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + encoding, e);
			LoggerUtil.debuglog("Unsupport encoding :" + encoding, e);
			return null;
		}
		return safeEng.createTimeStampRequest(originalByte);
	}

	@Override
	public String createTimeStampRequest(byte[] original)
			throws CommonClientException, SVSConnectException {
		// Byte variant forwarded unchanged.
		return safeEng.createTimeStampRequest(original);
	}

	@Override
	public String createTimeStamp(String inData) throws CommonClientException,
			SVSConnectException {
		// The request text goes to the engine as given.
		return safeEng.createTimeStamp(inData);
	}

	@Override
	public String createTimeStampNoCert(String inData)
			throws CommonClientException, SVSConnectException {
		// Forwarded unchanged like createTimeStamp.
		return safeEng.createTimeStampNoCert(inData);
	}

	@Override
	public String createTSByOriginalData(String original)
			throws CommonClientException, SVSConnectException {

		byte[] originalByte = null;
		try {
			// This variant uses the configured charset, unlike createTimeStampRequest(String),
			// which uses GBK.
			originalByte = original.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return safeEng.createTSByOriginalData(originalByte);
	}

	@Override
	public String createTSByOriginalData(byte[] original)
			throws CommonClientException, SVSConnectException {

		// Byte variant without conversion.
		return safeEng.createTSByOriginalData(original);
	}

	@Override
	public String getTSServerCertificate() throws CommonClientException,
			SVSConnectException {

		byte[] serCert = safeEng.getTSServerCertificate();

		Base64Util base64U = new Base64Util();

		// The raw certificate is Base64-encoded; createTSRequestByFile uses the same certificate
		// bytes to choose its hash.
		return base64U.BJS_EncodeBase64(serCert);
	}

	@Override
	public String getTimeStampInfo(String timeStamp, int flag)
			throws CommonClientException, SVSConnectException {
		// The flag goes to the engine unchanged; verifyTSByFile uses flags 3 and 4.
		return safeEng.getTimeStampInfo(timeStamp, flag);
	}

	@Override
	public boolean verifyTimeStamp(String originalOrTSInfo)
			throws CommonClientException, SVSConnectException {

		// The text argument is forwarded without conversion.
		return safeEng.verifyTimeStamp(originalOrTSInfo);
	}

	@Override
	public boolean verifyTimeStampByCert(String timeStamp, String cert)
			throws CommonClientException, SVSConnectException {

		// Both strings are forwarded unchanged.
		return safeEng.verifyTimeStampByCert(timeStamp, cert);
	}

	@Override
	public byte[] base64Decode(String base64inData) {

		// Several methods here, such as verifyTS and encodeEnvelopedFile, decode through this
		// engine codec rather than Base64Util.
		return safeEng.base64Decode(base64inData);
	}

	@Override
	public String base64Encode(byte[] baseinData) {

		// The engine's encoder, used for example by createTSRequest and createStandardTSRequest.
		return safeEng.base64Encode(baseinData);
	}

	@Override
	public boolean finalizeEngine() {
		// Calls the engine's finalizeAllEngine and returns its flag.
		return safeEng.finalizeAllEngine();
	}

	@Override
	public String genRandom(int len) throws CommonClientException,
			SVSConnectException {

		byte[] ran = null;
		// A null from the engine gives null; otherwise the len random bytes come back
		// Base64-encoded.
		ran = safeEng.genRandom(len);
		if (ran == null) {
			return null;
		}
		Base64Util base64U = new Base64Util();
		return base64U.BJS_EncodeBase64(ran);
	}

	@Override
	public byte[] hashData(String inData) {

		byte[] inDataByte = null;
		try {
			// The text is encoded with the configured charset before the engine hashes it; a
			// charset failure returns null.
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return safeEng.hash_byte(inDataByte);
	}

	@Override
	public byte[] hashData(byte[] inDataByte) {
		// Hashes the raw bytes with the same engine call as the String overload.
		return safeEng.hash_byte(inDataByte);
	}

	@Override
	public String generateOutKeyPair(int algType, int keyLen)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// Only a zero keyLen is rejected here; algType goes to the engine without a check.
		if (keyLen == 0) {
			LoggerUtil.errorlog("接口传入参数错误：[algType=" + algType + "&&keyLen="
					+ keyLen + "]，参数错误！");
			throw new IllegalArgumentException("参数错误，不能为空或0");
		}
		return safeEng.genOutKeyPair_CHP(algType, keyLen);
	}

	@Override
	public String generateP10ByKeys(String keyInfo, String dn, String exDN)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// exDN may be null or empty, because only keyInfo and dn are required.
		if (keyInfo == null || "".equals(keyInfo) || dn == null
				|| "".equals(dn)) {
			LoggerUtil.errorlog("接口传入参数错误：[keyPair=" + keyInfo
					+ "&&certDn=" + dn + "&&exDn=" + exDN + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		// keyInfo and dn are checked and exDN is passed as given.
		return safeEng.genP10ByKeys_CHP(keyInfo, dn, exDN);
	}

	@Override
	public String signDigestP1(String keyInfo, byte[] hash)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// Only a null hash is rejected; an empty array reaches the engine.
		if (keyInfo == null || "".equals(keyInfo) || hash == null) {
			LoggerUtil.errorlog("接口传入参数错误：[signKey=" + keyInfo
					+ "&&pdfHash=" + hash + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.signDigestP1_CHP(keyInfo, hash);
	}

	@Override
	public String signDigestP7(String keyInfo, byte[] hash, String cert)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// The hash is checked only for null, while the key and certificate must also be non-empty.
		if (keyInfo == null || "".equals(keyInfo) || hash == null || cert == null
				|| "".equals(cert)) {
			LoggerUtil.errorlog("接口传入参数错误：[signKey=" + keyInfo
					+ "&&pdfHash=" + hash + "&&cert=" + cert + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.signDigestP7_CHP(keyInfo, hash, cert);
	}

	@Override
	public byte[] priKeyDecryptByKeys(String keyInfo, byte[] cipher)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (keyInfo == null || "".equals(keyInfo) || cipher == null
				|| cipher.length == 0) {
			LoggerUtil.errorlog("接口传入参数错误：[encKey=" + keyInfo
					+ "&&cipherData=" + cipher + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		// Both the key text and the ciphertext must be present and non-empty.
		return safeEng.priKeyDecrypt_CHP(keyInfo, cipher);
	}

	@Override
	public String convertKeyForEncrypt(String keyInfo, String symmKey,
			String cert) throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (keyInfo == null || "".equals(keyInfo) || symmKey == null
				|| "".equals(symmKey) || cert == null || "".equals(cert)) {
			LoggerUtil.errorlog("接口传入参数错误：[signKey=" + keyInfo
					+ "&&encKeyCipher=" + symmKey + "&&encCert=" + cert
					+ "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		// All three strings must be non-empty before the engine converts the key.
		return safeEng.convertEncKey_CHP(keyInfo, symmKey, cert);
	}

	@Override
	public String encryptKeyPair(byte[] prikey, byte[] pubkey)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (prikey == null || prikey.length == 0 || pubkey == null
				|| pubkey.length == 0) {
			LoggerUtil.errorlog("接口传入参数错误：[priKey=" + prikey + "&&pubKey="
					+ pubkey + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		// Both arrays must be non-empty.
		return safeEng.encryptKeyPair_CHP(prikey, pubkey);
	}

	@Override
	public String genSymKey(int algType) throws SVSConnectException,
			CommonClientException, UnsupportedEncodingException {
		// The algorithm type is forwarded unchecked.
		return safeEng.genSymKey(algType);
	}

	@Override
	public byte[] symEncrypt(String sm4Key, byte[] plainText, int mechID,
			byte[] param) throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// Only the key text is checked; the plaintext and param go to the engine as given.
		if (sm4Key == null || "".equals(sm4Key)) {
			LoggerUtil.errorlog("接口传入参数错误：[keyInfo=" + sm4Key + "&&algType="
					+ mechID + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.symEncrypt(sm4Key, plainText, mechID, param);
	}

	@Override
	public byte[] symDecrypt(String txtSm4Key, byte[] encryptData, int algType,
			byte[] param) throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (txtSm4Key == null || "".equals(txtSm4Key)) {
			LoggerUtil.errorlog("接口传入参数错误：[keyInfo=" + txtSm4Key + "&&algType="
					+ algType + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}

		// As in symEncrypt, only the key is checked.
		return safeEng.symDecrypt(txtSm4Key, encryptData, algType, param);
	}

	@Override
	public Boolean FS_saveKeyPair(String dn, int flag, String keyInfo)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (dn == null || "".equals(dn) || keyInfo == null || "".equals(keyInfo)) {
			LoggerUtil.errorlog("接口传入参数错误：[bdb=" + dn + "&&index=" + flag
					+ "&&keyPair=" + keyInfo + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		// dn and keyInfo must be non-empty, and the flag is passed unchecked.
		return safeEng.FS_saveKeyPair(dn, flag, keyInfo);
	}

	@Override
	public byte[] calculateMAC(int algId, byte[] key, byte[] iv,
			byte[] plainData) throws Exception {
		// Every argument goes to the engine unchanged, and any exception propagates.
		return safeEng.calculateMAC(algId, key, iv, plainData);
	}

	@Override
	public String generateP10(String keyId, String userDN, String exDN,
			int keyLen, String signAlg) throws Exception {
		// Forwarded unchanged, and exceptions propagate.
		return safeEng.generateP10(keyId, userDN, exDN, keyLen, signAlg);
	}

	@Override
	public String generateCertCHP(String P10, String keyId, String exDN)
			throws Exception {
		// Delegates to the engine's three-argument generateCert, which is separate from this
		// class's uid-based generateCert.
		return safeEng.generateCert(P10, keyId, exDN);
	}

	@Override
	public String signDigestP7(String keyId, String hash, String cert)
			throws Exception {

		Base64Util base64U = new Base64Util();
		// The hash arrives Base64 and is decoded, unlike signDigestP7(String, byte[], String),
		// whose hash is raw and which also checks its arguments.
		byte[] data = base64U.BJS_DecodeBase64(hash);
		return safeEng.signDigestP7_CHP(keyId, data, cert);
	}

	@Override
	public String signDigestP7(String keyId, String hash) throws Exception {

		Base64Util base64U = new Base64Util();
		// The server's certificate, Base64-encoded, stands in as cert, and the hash is passed on
		// as text.
		byte[] cert = safeEng.getServerCertificate();
		return safeEng.signDigestP7_CHP(keyId, hash,
				base64U.BJS_EncodeBase64(cert));
	}

	@Override
	public boolean storeCert(String dn, String cert) throws Exception {
		// The dn and the certificate text are forwarded.
		return safeEng.storeCert(dn, cert);
	}

	@Override
	public String getCertByKeyId(String dn) throws Exception {
		// Returns the engine's text for the identifier.
		return safeEng.getCertByKeyId(dn);
	}

	@Override
	public String getPublicKeyByP10(String P10) throws Exception {
		// The request text goes to the engine unchanged.
		return safeEng.getPublicKeyByP10(P10);
	}

	@Override
	public String signDigestP1(String keyId, String hash) throws Exception {
		Base64Util base64U = new Base64Util();
		// The hash text goes to the engine unchanged, without decoding.
		return safeEng.signDigestP1_CHP(keyId, hash);

	}

	@Override
	public String getSyncResultList(byte[] certDN, byte[] keyType,
			byte[] keySyncStatus, byte[] certSyncStatus, int startLine, int lineCount)
			throws Exception {
		// Filters and paging go to the engine as given.
		return safeEng.getSyncResultList(certDN, keyType, keySyncStatus,
				certSyncStatus, startLine, lineCount);
	}

	@Override
	public int getSyncResultNum(byte[] certDN, byte[] keyType, byte[] keySyncStatus,
			byte[] certSyncStatus) throws Exception {
		// Returns the engine's count for the same filters getSyncResultList takes.
		return safeEng.getSyncResultNum(certDN, keyType, keySyncStatus, certSyncStatus);
	}

	@Override
	public String getEventCertRecordList(byte[] certDN, byte[] keyType,
			byte[] startTime, byte[] endTime, int startLine, int lineCount)
			throws Exception {
		// Filters and paging are forwarded unchanged.
		return safeEng.getEventCertRecordList(certDN, keyType, startTime,
				endTime, startLine, lineCount);
	}

	@Override
	public int getEventCertRecordNum(byte[] certDN, byte[] keyType,
			byte[] startTime, byte[] endTime) throws Exception {
		// Count counterpart of getEventCertRecordList.
		return safeEng.getEventCertRecordNum(certDN, keyType, startTime,
				endTime);
	}

	@Override
	public boolean loadSyncConf() throws Exception {
		// No arguments; returns the engine's result.
		return safeEng.loadSyncConf();
	}

	@Override
	public boolean cancleCert(String keyId) throws Exception {
		// The second engine argument is always true here.
		return safeEng.cancleCert(keyId, true);
	}

	@Override
	public boolean PGP_GenKeyPair(String pgpMail, String pgpUserID,
			String pgpPwd, int bitSize, int validDays) throws Exception {

		// The last engine argument is always an empty string.
		return safeEng.PGP_GenKeyPair(pgpMail, pgpUserID, pgpPwd, bitSize,
				validDays, "");
	}

	@Override
	public byte[] PGP_ExportPubKey(String pgpMail, String pgpUserID)
			throws Exception {

		// Forwards the mail and user id; the key bytes come back unchanged.
		return safeEng.PGP_ExportPubKey(pgpMail, pgpUserID);

	}

	@Override
	public byte[] PGP_ExportSecretKey(String pgpMail, String pgpUserID)
			throws Exception {

		// Same as PGP_ExportPubKey for the secret key.
		return safeEng.PGP_ExportSecretKey(pgpMail, pgpUserID);

	}

	@Override
	public boolean PGP_DelKeyPair(String pgpMail, String pgpUserID)
			throws Exception {

		// Forwards both identifiers and returns the engine's flag.
		return safeEng.PGP_DelKeyPair(pgpMail, pgpUserID);
	}

	@Override
	public byte[] PGP_EncryptAndSignWithIndex(String pgpMail, String pgpUserID,
			String rcvPublicKeyRing, String file, int alg, int comAlg)
			throws Exception {

		// Every argument, including the file path, goes to the engine unchanged.
		return safeEng.PGP_EncryptAndSignWithIndex(pgpMail, pgpUserID,
				rcvPublicKeyRing, file, alg, comAlg);
	}

	@Override
	public byte[] PGP_decryptAndVerifyWithIndex(String pgpMail,
			String pgpUserID, String sigPublicKeyRing, String file)
			throws Exception {

		// The counterpart of PGP_EncryptAndSignWithIndex, forwarded unchanged.
		return safeEng.PGP_decryptAndVerifyWithIndex(pgpMail, pgpUserID,
				sigPublicKeyRing, file);
	}

	@Override
	public byte[] PGP_EncryptAndSign(String sigSecretKeyRing,
			String rcvPublicKeyRing, String file, int alg, int comAlg)
			throws Exception {
		// The last engine argument is always an empty string.
		return safeEng.PGP_EncryptAndSign(sigSecretKeyRing, rcvPublicKeyRing,
				file, alg, comAlg, "");
	}

	@Override
	public byte[] PGP_decryptAndVerify(String rcvSecretKeyRing,
			String sigPublicKeyRing, String file) throws Exception {
		// The last engine argument is always an empty string, as in PGP_EncryptAndSign.
		return safeEng.PGP_decryptAndVerify(rcvSecretKeyRing,
				sigPublicKeyRing, file, "");
	}
}
