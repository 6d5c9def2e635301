package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.client.utils.ParamValidator;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Client facade for the signing server. Every request method follows one pattern: it checks its
 * arguments locally, sends one numbered request through msgManager under groupName, and treats
 * state 0 as success. Any other state is logged, then either thrown as CommonClientException or
 * mapped to false or null, depending on the method.
 */
public class SecurityEngine {

	/**
	 * Every request method dereferences this, so it must be set before any call or the call ends
	 * in a NullPointerException.
	 */
	private MsgManager msgManager = null;

	/**
	 * Passed unchanged to every sendAndReceiveMsg call, so all requests from one instance use the
	 * same group.
	 */
	private String groupName = null;

	/**
	 * 验证P7ATTACH签名 Verify an attached p7 signature
	 * @param pkcs7SignedData
	 * @return true if the signature is valid, false if the server reports a failed verification
	 */
	public boolean verifySignedDataByP7Attach(byte[] pkcs7SignedData) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("pkcs7SignedData", pkcs7SignedData);
		// A local validation failure always throws state 10030 before any request is sent. The
		// same rule holds in every method below.
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[] { pkcs7SignedData });
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Success carries the verification result in the body. Any state other than 0 never
			// reaches this conversion.
			boolean isSuccess = ArrayByteUtil.byteToBoolean(msgBody);
			return isSuccess;
		} else {
			// 走到这步可以确认在调用CSSVS时出现错误
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			// The error body may be null, in which case the detail passed on stays null.
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedDataByP7Attach(byte[] pkcs7SignedData)"));
			// Arguments are logged only on the error path, never on success.
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[] { pkcs7SignedData }));

			// State 10001 is the one state reported as a failed verification, so it becomes false.
			// Every other non-zero state throws, and both paths are logged first.
			if (serverState == 10001) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 验证P7DETACH信封 Verify the signature with its p7
	 * @param originalData
	 * @param pkcs7SignedData
	 * @return the server's reply as a string
	 * @throws CommonClientException 参数检查不合法时抛出错误码为10030的异常；服务端返回错误码时抛出对应异常
	 * @throws SVSConnectException
	 */
	public String verifySignedDataByP7Detach(byte[] originalData, byte[] pkcs7SignedData) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("originalData", originalData)
				.checkBytesNotNull("pkcs7SignedData", pkcs7SignedData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(originalData, pkcs7SignedData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2005, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Decoded with the platform default charset, whereas getXMLSignatureInfo and
			// getCertInfo use the configured encoding.
			return new String(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedDataByP7Detach(byte[] originalData, byte[] pkcs7SignedData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(originalData, pkcs7SignedData));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 获取P7签名信息 Retrieve the p7 signature info
	 * @param pkcs7SignedData
	 * @param type
	 * @return P7签名信息, null on a server error
	 */
	public byte[] getP7SignatureInfo(byte[] pkcs7SignedData, int type) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("pkcs7SignedData", pkcs7SignedData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		// The type value is sent unchecked. Any int is accepted locally and interpreted by the
		// server.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pkcs7SignedData, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 16, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getP7SignatureInfo(byte[] pkcs7SignedData, int type)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(pkcs7SignedData, type));
			// Every server error returns null here, never an exception. The cause is only in the
			// error log.
			return null;
		}
	}

	/**
	 * XML签名 Sign data as XML
	 * @param inData
	 * @return XML签名结果
	 */
	public String signDataByXML(byte[] inData) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[] { inData });
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return new String(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDataByXML(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[] { inData }));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 验证XML签名 Verify XML signed data
	 * @param inData
	 * @return boolean
	 */
	public boolean verifySignedDataByXML(byte[] inData) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[] { inData });
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			boolean isSuccess = ArrayByteUtil.byteToBoolean(msgBody);
			return isSuccess;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedDataByXML(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[] { inData }));

			// Same mapping as the P7 attach check: 10001 returns false, any other error state
			// throws.
			if (serverState == 10001) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 获取XML签名信息 Retrieve xml signature info
	 * @param xmlSignedData
	 * @param type
	 * @return string XML签名信息 Xml signature info
	 */
	public String getXMLSignatureInfo(byte[] xmlSignedData, int type) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("xmlSignedData", xmlSignedData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(xmlSignedData, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 17, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Decoded with the configured encoding rather than the platform default, so non-ASCII
			// info survives.
			return new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getXMLSignatureInfo(byte[] xmlSignedData, int type)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(xmlSignedData, type));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 在服务端对文件摘要进行数字签名 Sign a file's hash on the server
	 * @param inFile
	 * @return signed value
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] signFile(String inFile) throws CommonClientException, SVSConnectException {
		// Only null-ness of the path is checked here. A missing or unreadable file surfaces from
		// hashFile.
		ParamValidator validator = MsgUtil.makeParamValidator().checkStringNotNull("inFile", inFile);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		// Hash M
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		// The file is hashed on this side and only the digest is sent. The path and file content
		// never leave the client.
		byte[] hashValue = arrayByteU.hashFile("RSA", inFile, null);
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[] { hashValue });
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signFile(String inFile)"));
			// The digest is logged rather than the path, because the digest is what was sent.
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[] { hashValue }));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 在服务端验证数字签名 Verify a file's signature
	 * @param base64EncodeCert base64-encoded certificate
	 * @param inFile
	 * @param signedValue base64-encoded signed value
	 * @return boolean
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean verifySignedFile(String base64EncodeCert, String inFile, String signedValue) throws CommonClientException, SVSConnectException {
		// All three strings are checked before decoding or hashing, so a missing value never
		// reaches the file system.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkStringNotNull("base64EncodeCert", base64EncodeCert)
				.checkStringNotNull("inFile", inFile)
				.checkStringNotNull("signedValue", signedValue);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		// Decode base64EncodeCert
		Base64Util base64U = new Base64Util();
		// Both strings are decoded before the request. The server receives raw certificate and
		// signature bytes in the order cert, hash, signature.
		byte[] certBytes = base64U.BJS_DecodeBase64(base64EncodeCert);

		// Hash M
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		// This must hash with the same arguments as signFile. Otherwise a digest signed there will
		// not match the one checked here.
		byte[] hashValue = arrayByteU.hashFile("RSA", inFile, null);

		// Decode signedValue
		byte[] signBytes = base64U.BJS_DecodeBase64(signedValue);

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(certBytes, hashValue, signBytes);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			boolean isSuccess = ArrayByteUtil.byteToBoolean(msgBody);
			return isSuccess;
		} else {
			// 走到这步可以确认在调用CSSVS时出现错误
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedFile(String base64EncodeCert, String inFile, String signedValue)"));
			// The log gets the original base64 strings and the digest, not the file content.
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(base64EncodeCert, hashValue, signedValue));

			// Same mapping: 10001 returns false, any other error state throws.
			if (serverState == 10001) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 获取服务证书 Get the server certificate
	 * @return byte[] cert 服务端证书信息 Server cert, null on a server error
	 */
	public byte[] getServerCertificate() throws SVSConnectException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 9, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getServerCertificate()"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog());
			// Any server error returns null. Only SVSConnectException can escape, because no
			// arguments are checked.
			return null;
		}
	}

	/**
	 * 获取证书信息 Get certificate info
	 * @param cert
	 * @param type
	 * @return string cert info, null when the server reports a certificate error
	 */
	public String getCertInfo(byte[] cert, int type) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("cert", cert);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 10, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Uses the configured encoding, so output matches getCertInfoByOid for the same
			// server.
			String certInfo = new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
			return certInfo;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getCertInfo(byte[] cert, int type)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, type));

			// State 10003 returns null instead of throwing. Callers must handle null as well as
			// the exception.
			if (serverState == 10003) {
				return null;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 根据oid获取证书信息 check extend certificate By oid
	 * @param cert
	 * @param oid
	 * @return cert extend information
	 */
	public String getCertInfoByOid(byte[] cert, String oid) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("cert", cert)
				.checkStringNotNull("oid", oid);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, oid);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 11, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			String certExtendInfo = new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
			return certExtendInfo;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getCertInfoByOid(byte[] cert, String oid)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, oid));

			// As in getCertInfo, 10003 returns null and any other error state throws.
			if (serverState == 10003) {
				return null;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 验证证书有效性 Validate a certificate
	 * @param cert 证书文件内容
	 * @return validation result code from the server
	 */
	public int validateCert(byte[] cert) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("cert", cert);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[] { cert });
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 12, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// The server's result code is returned as is. Only a non-zero request state throws
			// here, not a non-zero result.
			int validateReslut = ArrayByteUtil.byteToInt(msgBody);
			return validateReslut;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "validateCert(byte[] cert)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[] { cert }));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 对称加密数据 Sym Encrypt Data
	 * @param key
	 * @param inData
	 * @return encrypted data
	 * @throws CommonClientException
	 */
	public byte[] symmEncryptData(byte[] key, byte[] inData) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("key", key)
				.checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		// This two-argument form sends no algorithm type. The overloads below add encryptType, and
		// then iv and the padding flag.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 14, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symmEncryptData(byte[] key, byte[] inData)"));
			// 密钥不写入日志
			LoggerUtil.errorlog(MsgUtil.makeParamsLog("******", inData));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 对称加密数据 Sym Encrypt Data
	 * @param key
	 * @param inData
	 * @param encryptType 加密算法标识
	 * @return encrypted data
	 */
	public byte[] symmEncryptData(byte[] key, byte[] inData, int encryptType) throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("key", key)
				.checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType);
		// Same as the two-argument form, but encryptType is sent after the data, and any value is
		// accepted locally.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1401, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symmEncryptData(byte[] key, byte[] inData, int encryptType)"));
			// 密钥不写入日志
			LoggerUtil.errorlog(MsgUtil.makeParamsLog("******", inData, encryptType));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 对称加密数据 Sym Encrypt Data
	 * @param key
	 * @param inData
	 * @param encryptType 加密算法标识, 1022 或 400
	 * @param iv
	 * @param isPadding true为填充，false为不填充
	 * @return encrypted data
	 */
	public byte[] symmEncryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[] iv, boolean isPadding) throws CommonClientException, SVSConnectException {
		// The iv is required even though only the local fallback visibly uses it. A null iv fails
		// before any request.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("key", key)
				.checkBytesNotNull("inData", inData)
				.checkBytesNotNull("iv", iv);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType, iv, isPadding);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1402, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		} else if (serverState == 30003 || serverState == 3) {
			// 服务端不支持该算法时，在本地做CBC加密
			if (encryptType == 1022) {
				// The local helpers take (key, iv, inData), while the server list is (key, inData,
				// encryptType, iv, isPadding). Keep this order when editing either call.
				return isPadding ? symmEncryptDataCBC(key, iv, inData) : symmEncryptDataCBCNoPadding(key, iv, inData);
			} else if (encryptType == 400) {
				return isPadding ? symmEncryptDataCBCSM4(key, iv, inData) : symmEncryptDataCBCSM4NoPadding(key, iv, inData);
			} else {
				// An unsupported type in the fallback is thrown with the server's state, not
				// 10030, and the error is not logged.
				throw new CommonClientException(serverState, "不支持的算法标识", "不支持的算法标识:" + encryptType);
			}
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg,
					"symmEncryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[]iv, boolean isPadding)"));
			// 密钥不写入日志
			LoggerUtil.errorlog(MsgUtil.makeParamsLog("******", inData, encryptType, iv, isPadding));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}


}
