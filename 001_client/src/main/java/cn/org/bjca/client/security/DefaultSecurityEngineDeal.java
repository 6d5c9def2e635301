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

/**
 * Adapts the string and Base64 forms of the certificate service API to the byte-array calls on
 * SecurityEngine. Text is turned into bytes with PropertiesConfig.getEncoding(), and binary
 * results are returned as Base64 strings.
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {

	/**
	 * Not final: setAppAddress swaps in a new engine, so every call after that goes to the newly
	 * named application.
	 */
	private SecurityEngine safeEng = null;

	private static String encoding = System.getProperty("file.encoding");

	/**
	 * Overwritten by each getActiveThreadNum(ipAddr, port) call. In this class it is only read
	 * right after being set.
	 */
	private String groupName = null;

	// 初始化证书服务引擎
	public DefaultSecurityEngineDeal(String appName) {
		safeEng = new SecurityEngine(appName);
	}

	/**
	 * function ： 获取当前线程数
	 * @return int ： 线程数
	 */
	public int getActiveThreadNum() throws CommonClientException,SVSConnectException,ApplicationNotFoundException
	{
		return safeEng.getActiveThreadNum();
	}

	/**
	 * function ： 根据指定证书服务应用服务器地址，获取当前线程数
	 * @param ipAddr ： 证书服务应用服务器IP
	 * @param port ： 证书服务应用服务器口
	 * @return int ： 线程数
	 */
	public int getActiveThreadNum(String ipAddr, int port) throws CommonClientException,SVSConnectException,ParameterOutRangeException {
		// GroupManager.init turns the address into a group name. The engine is then asked about
		// that group, not about its default one.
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
		// The new engine must be built before the thread-count call, so the address check runs
		// against the new application. The thread count itself is thrown away; the call only
		// registers and checks the address.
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
		// Returns the raw certificate bytes from the engine as Base64.
		Base64Util base64U = new Base64Util();
		byte[] serverCert = safeEng.getServerCertificate();
		String base64Cert = base64U.BJS_EncodeBase64(serverCert);
		return base64Cert;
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
		// The certificate arrives as Base64 and is decoded before the engine sees it. The meaning
		// of each type number is defined by the engine.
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
		byte[] info = getP7SignatureInfo(pkcs7SignedData,type);
		// Type 1 is returned as text in the configured encoding. Types 2, 3 and 4 are binary and
		// go back as Base64. Any other type gives null without calling the engine.
		if ( type == 1) {
			try {
				return new String(info,PropertiesConfig.getEncoding());
			}
			catch(UnsupportedEncodingException e) {
				LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
				// A bad encoding is only logged. The caller gets null, the same as for an unknown
				// type.
				return null;
			}
		} else if (type == 2 || type == 3 ||type == 4) {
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
		// Type 4 asks the engine for type 1. So in the string overload, type 4 returns the same
		// bytes as type 1, but as Base64 instead of decoded text.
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
			// The XML text is sent as bytes in the configured encoding. A signature made from a
			// different encoding of the same text would not match.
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
		byte[] orignalData  = safeEng.priKeyDecrypt(base64U.BJS_DecodeBase64(inData));
		// A null from the engine is passed through as null rather than being turned into an empty
		// string.
		if ( orignalData == null) {
			return null;
		} else {
			// Decoded with the platform default charset, not PropertiesConfig.getEncoding().
			// Round-trips with the string encrypt methods only match when the two charsets agree.
			return new String(orignalData);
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
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		// The plaintext is encoded before the certificate is decoded. An encoding failure
		// therefore returns null without decoding or calling the engine.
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
		byte[] cert =base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] enData = safeEng.pubKeyEncrypt(cert, inData);
		return enData;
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
		byte[] cert =base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] enData = safeEng.encodeEnvelopedData(cert, inData);
		return enData;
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
		// encCert is Base64 text, decoded here, and the engine receives the certificate bytes.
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
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] signedDataByte = safeEng.signData(inDataByte);

		Base64Util base64U = new Base64Util();
		String signedDataBase64 = base64U.BJS_EncodeBase64(signedDataByte);

		return signedDataBase64;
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
		byte[] signedDataByte = safeEng.signData(inData);
		Base64Util base64U = new Base64Util();
		String signedDataBase64 = base64U.BJS_EncodeBase64(signedDataByte);

		return signedDataBase64;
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
		byte[] signedDataByte = safeEng.signDataAndTime(inData);
		return signedDataByte;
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
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		byte[] p7SignedData = safeEng.signDataByP7Attach(inDataByte);

		String base64SignedP7Data = base64U.BJS_EncodeBase64(p7SignedData);

		return base64SignedP7Data;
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
		byte[] p7SignedData = safeEng.signDataByP7Attach(inData);

		String  base64SignedP7Data =base64U.BJS_EncodeBase64(p7SignedData);

		return base64SignedP7Data;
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
		byte[] signedValue = safeEng.signDataByP7Detach(inData);

		String base64SignedData = base64U.BJS_EncodeBase64(signedValue);
		return base64SignedData;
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
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}

		// The engine already returns a String here, and it is passed on without Base64 wrapping.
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
		String signeData =	 safeEng.signDataByXML(inData);
		return signeData;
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

		// The server certificate decides the key type, and the key type decides how the file is
		// hashed locally.
		byte[] serverCert = safeEng.getServerCertificate();
		String algType = null;
		try {
			// A failure here is only logged, and algType stays null. With null, neither the RSA
			// nor the ECC branch below runs.
			algType = safeEng.getCertInfo(serverCert, 31) ;
		} catch(Exception e) {
			LoggerUtil.errorlog("The getCertInfo Exception!", e); //$NLS-ERROR_CODE_MSG$
			LoggerUtil.debuglog("The getCertInfo Exception!"); //$NLS-ERROR_CODE_MSG$
		}

		byte[] algByte = null;
		try {
			// Unlike the key-type lookup, a failure to read the hash algorithm ends the signing
			// with null.
			algByte = safeEng.getHashAlg();
		}catch(Exception e) {
			LoggerUtil.errorlog("get Hash Alg Exception!", e); //$NLS-ERROR_CODE_MSG$
			LoggerUtil.debuglog("get Hash Alg Exception!"); //$NLS-ERROR_CODE_MSG$
			return null;
		}
		String alg = null;
		// When the engine names no hash algorithm, the default follows the key type: SHA1 for RSA
		// and SM3 for ECC. Otherwise the engine's bytes are used as the algorithm name.
		if ( null == algByte && "RSA".equals(algType)) {
			alg = "SHA1";
		} else if (null == algByte && "ECC".equals(algType)) {
			alg = "SM3";
		} else {
			alg =new String(algByte);
		}

		byte [] hashValue = null;
		if ( "RSA".equals(algType) ) {
			// RSA hashing takes no public-key info, so null is passed.
			hashValue = HashUtil.hashByFile(alg, inFile, null);
		} else if ( "ECC".equals(algType) ) {
			String pubInfoStr = null;
			try {
				// ECC hashing is given the certificate's public-key info from type 33. If that
				// lookup fails it stays null and hashing still goes ahead.
				pubInfoStr = safeEng.getCertInfo(serverCert, 33);
			} catch(Exception e) {
				LoggerUtil.errorlog("The getCertInfo Exception!", e); //$NLS-ERROR_CODE_MSG$
				LoggerUtil.debuglog("The getCertInfo Exception!"); //$NLS-ERROR_CODE_MSG$
			}
			hashValue = HashUtil.hashByFile(alg, inFile, pubInfoStr);
		} else {
			// A key type other than RSA or ECC produces no signature and returns null.
			return null;
		}
		// Only the digest goes to the engine, so the file content is never sent. The engine signs
		// the hash as given, without hashing it again.
		byte[] signedFileData = safeEng.signHashedData(hashValue);
		String base64SignedValue = base64U.BJS_EncodeBase64(signedFileData);
		return base64SignedValue;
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
		// Both the key and the ciphertext are expected as Base64. Invalid Base64 fails in the
		// decoder before the engine is called.
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] inDataByte = base64U.BJS_DecodeBase64(inData);

		byte[] orignalData  = safeEng.symmDecryptData(keyByte, inDataByte);
		if ( orignalData == null) {
			return null;
		} else {
			// Uses the platform default charset. symmEncryptData(String, String) encodes with
			// PropertiesConfig.getEncoding(), so text survives a round trip only when the two
			// charsets agree.
			return new String(orignalData);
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
		byte[] keyByte = base64U.BJS_DecodeBase64(key);
		byte[] orignalData  = safeEng.symmDecryptData(keyByte, inData);

		return orignalData;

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

		// A null from the engine stays null instead of being Base64-encoded.
		if ( enDataByte == null) {
			return null;
		} else {
			String base64Res =  base64U.BJS_EncodeBase64(enDataByte);
			return base64Res;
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

		byte[] keyByte = base64U.BJS_DecodeBase64(key);

		byte[] enDataByte = safeEng.symmEncryptData(keyByte, inData);

		// Both branches return enDataByte, so a null result reaches the caller unchanged.
		if ( enDataByte == null) {
			return null;
		} else {
			return enDataByte;
		}
	}
}
