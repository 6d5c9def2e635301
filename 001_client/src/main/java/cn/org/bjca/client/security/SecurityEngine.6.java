package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.client.utils.ParamValidator;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Client for server-side security operations. Each method sends one request, identified by a
 * numeric message id, to groupName through msgManager and reads the reply's state, where 0 is
 * success and the body carries the result. On failure it logs the state, its message, the body as
 * detail text and the request arguments. It then either returns a fallback value (null, false or
 * 0) or throws, depending on the method.
 */
public class SecurityEngine {

	/**
	 * Every method dereferences msgManager, so it must be assigned before any call.
	 */
	private MsgManager msgManager = null;
	private String groupName = null;

	/**
	 * 以证书序列号查询服务器证书
	 *
	 * @param sn
	 *            ：证书序列号
	 * @return ：证书编码对应的字节数组，失败时返回 null
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] getServerCertBySn(byte[] sn) throws CommonClientException,
			SVSConnectException {
		// Arguments are checked before anything is sent. A null argument throws state 10030 with
		// the validator's result, and no request is made.
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("sn", sn);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(sn);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				220, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		// A null body leaves detailMsg null; otherwise the body is decoded with the platform
		// default charset.
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(
				MsgUtil.makeErrorLog(serverState, errMsg, detailMsg,
						"getServerCertBySn(byte[] sn)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
		// Failure returns null instead of throwing, so null is the caller's only failure signal.
		return null;
	}

	// 验证用户证书指定的公钥对应的私钥，对数据的签名
	/**
	 * 用公钥验证原始数据的签名有效性
	 *
	 * @param publicKey
	 *            ：公钥
	 * @param inData
	 *            ：原始数据
	 * @param signedValue
	 *            ：被验签信息
	 * @return ：true－签名有效，false－签名无效
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean verifySignedDataByPubKey(byte[] publicKey, byte[] inData,
			byte[] signedValue) throws CommonClientException,
			SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("publicKey", publicKey)
				.checkBytesNotNull("inData", inData)
				.checkBytesNotNull("signedValue", signedValue);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(publicKey,
				inData, signedValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				20001, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// On success the body is converted by byteToBoolean, so the result comes from the
			// body, not from the state alone.
			return ArrayByteUtil.byteToBoolean(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil
				.makeErrorLog(
						serverState,
						errMsg,
						detailMsg,
						"verifySignedDataByPubKey(byte[] publicKey, byte[] inData, byte[] signedValue)"));
		// The full request arguments, including publicKey, inData and signedValue, go to
		// makeParamsLog and then to the error log.
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(publicKey, inData,
				signedValue));
		// Only state 10001 means the signature was checked and rejected. It becomes false, while
		// every other non-zero state throws with the server's detail text. If the server reports
		// rejection under another code, callers get an exception instead of false.
		if (serverState == 10001) {
			return false;
		} else {
			throw new CommonClientException(serverState, errMsg, detailMsg);// 抛出异常
		}
	}

	/**
	 * 验证对原始数据hash的pkcs7-detach签名(分离原文)
	 *
	 * @param hash
	 *            ：原始数据hash
	 * @param signValue
	 *            ：被验签信息
	 * @return ：true－签名有效，false－签名无效
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean verifySignHashedDataPkcs7_detach(byte[] hash,
			byte[] signValue) throws CommonClientException,
			SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("hash", hash)
				.checkBytesNotNull("signValue", signValue);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(hash,
				signValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6008,
				params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "verifySignHashedDataPkcs7_detach(byte[] hash,byte[] signValue)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(hash,
				signValue));
		// Same split as in verifySignedDataByPubKey: 10001 gives false, and any other failing
		// state throws.
		if (serverState == 10001) {
			return false;
		} else {
			throw new CommonClientException(serverState, errMsg, detailMsg);// 抛出异常
		}
	}

	// 用私钥B解开用B的公钥加密的数据
	/**
	 * 用户对信息解密
	 *
	 * @param inData
	 *            ：加密信息
	 * @return ：解密信息
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] decodeEnvelopedData_MOF(byte[] inData)
			throws CommonClientException, SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("inData", inData);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				32, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "decodeEnvelopedData_MOF(byte[] inData)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
		// Unlike the query methods, decryption never returns a fallback value: any non-zero state
		// throws.
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 按摘要获取业务日志
	 *
	 * @param hashData
	 *            :hash字段
	 * @return :以'#'分隔的各字段组成的列表，返回体为空或出错时为 null
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public List getBusinessLog(byte[] hashData) throws CommonClientException,
			SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("hashData", hashData);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(hashData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				3017, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// A successful reply with no body returns null, the same value a failed request
			// returns, so callers cannot tell the two apart.
			if (msgBody != null) {
				// The body is decoded with the configured encoding, while the error detail text
				// below uses the platform default charset.
				String parameters = new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
				// String.split drops trailing empty fields, so "a#b#" gives 2 entries, not 3, and
				// an empty body gives one empty entry. For example, "a#b#c" gives ["a", "b", "c"].
				int lenth = parameters.split("#").length;
				ArrayList returnList = new ArrayList(lenth);
				for (int i = 0; i < lenth; i++) {
					returnList.add(parameters.split("#")[i]);
				}
				return returnList;
			} else {
				return null;
			}
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "getBusinessLog(byte[] hashData)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(hashData));
		// Error states also return null, matching the empty-body case above.
		return null;
	}

	/**
	 * 获取杂凑算法
	 *
	 * @return 杂凑算法id
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] getHashAlg() throws CommonClientException, SVSConnectException {
		// This request carries no parameters; failure returns null rather than throwing.
		ArrayList<ParamEntity> params = msgManager.makeParamList();
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				10001, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "getHashAlg()"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog());
		return null;
	}

	/**
	 * 记录操作日志
	 *
	 * @param auditLog
	 *            ：审计日志数据
	 * @return ：true－保存成功，false－保存失败
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean saveAuditLog(byte[] auditLog) throws CommonClientException,
			SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("auditLog", auditLog);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(auditLog);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				3014, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "saveAuditLog(byte[] auditLog)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(auditLog));
		// State 10001 reports a refused save as false; every other non-zero state throws.
		if (serverState == 10001) {
			return false;
		} else {
			throw new CommonClientException(serverState, errMsg, detailMsg);// 抛出异常
		}
	}

	/**
	 * 根据条件获取操作日志
	 *
	 * @param operator
	 *            ：操作员
	 * @param clientIP
	 *            ：客户端IP
	 * @param opType
	 *            ：操作类型
	 * @param startTime
	 *            ：操作起始时间
	 * @param endTime
	 *            ：操作结束时间
	 * @param beginPos
	 *            ：起始行
	 * @param length
	 *            ：共获取行数
	 * @return ：存储有获取出来的行，失败时返回 null
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] getConditionAuditLog(byte[] operator, byte[] clientIP,
			byte[] opType, byte[] startTime, byte[] endTime, int beginPos,
			int length) throws CommonClientException, SVSConnectException {
		// No argument check is made here. The values are passed in this order, with beginPos and
		// length last.
		ArrayList<ParamEntity> params = msgManager.makeParamList(operator,
				clientIP, opType, startTime, endTime, beginPos, length);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				3015, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg,
				"getConditionAuditLog(byte[] operator, byte[] clientIP, byte[] opType byte[] startTime, byte[] endTime, int beginPos, int length)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(operator, clientIP, opType,
				startTime, endTime, beginPos, length));
		// Failure returns null, the only failure signal for this call.
		return null;
	}

	/**
	 * 获取符合条件的操作日志行数
	 *
	 * @param operator
	 *            ：操作员
	 * @param clientIP
	 *            ：客户端IP
	 * @param opType
	 *            ：操作类型
	 * @param startTime
	 *            ：操作起始时间
	 * @param endTime
	 *            ：操作结束时间
	 * @return ：日志行数，失败时返回 0
	 */
	public int getConditionAuditLogLength(byte[] operator, byte[] clientIP,
			byte[] opType, byte[] startTime, byte[] endTime)
			throws CommonClientException, SVSConnectException {
		// Takes the same five filters as getConditionAuditLog without beginPos and length, and
		// they are not checked either.
		ArrayList<ParamEntity> params = msgManager.makeParamList(operator,
				clientIP, opType, startTime, endTime);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				3016, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// On success the count is read from the body by byteToInt.
			return ArrayByteUtil.byteToInt(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg,
				"getConditionAuditLogLength(byte[] operator, byte[] clientIP, byte[] opType byte[] startTime, byte[] endTime)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(operator, clientIP, opType,
				startTime, endTime));
		// Zero is also a valid count, so a failed request and an empty match look the same to the
		// caller.
		return 0;
	}

	/**
	 * 写入系统参数
	 *
	 * @param uid
	 *            ：用户标识
	 * @param info
	 *            ：系统信息
	 * @return true-写入成功 false-写入失败
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean saveSystemInfo(String uid, String info)
			throws CommonClientException, SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkStringNotNull("uid", uid)
				.checkStringNotNull("info", info);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(uid, info);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				11000, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "saveSystemInfo(String uid, String info)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, info));
		// As in saveAuditLog, 10001 yields false and every other failing state throws.
		if (serverState == 10001) {
			return false;
		} else {
			throw new CommonClientException(serverState, errMsg, detailMsg);// 抛出异常
		}
	}

	/**
	 * 获取系统参数
	 *
	 * @param startTime
	 *            ：起始时间
	 * @param endTime
	 *            ：结束时间
	 * @param beginPos
	 *            ：起始行
	 * @param length
	 *            ：共获取行数
	 * @return ：存储有获取出来的行，失败时返回 null
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public String getSystemInfo(String startTime, String endTime, int beginPos,
			int length) throws CommonClientException, SVSConnectException {
		// No validation: startTime, endTime, beginPos and length are passed as given.
		ArrayList<ParamEntity> params = msgManager.makeParamList(startTime,
				endTime, beginPos, length);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				11001, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Decoded with the platform default charset, whereas getCertInfoForTSS and
			// getBusinessLog use the configured encoding.
			return new String(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg,
				"getSystemInfo(String startTime, String endTime, int beginPos, int length)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(startTime, endTime,
				beginPos, length));
		// Failure returns null rather than throwing.
		return null;
	}

	/**
	 * 获取指定时间段内系统参数的行数
	 *
	 * @param startTime
	 *            ：起始时间
	 * @param endTime
	 *            ：结束时间
	 * @return ：行数，失败时返回 0
	 */
	public int getSystemInfoLength(String startTime, String endTime)
			throws CommonClientException, SVSConnectException {
		// The two time bounds are passed unchecked, as in getSystemInfo.
		ArrayList<ParamEntity> params = msgManager.makeParamList(startTime,
				endTime);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				11002, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToInt(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg,
				"getSystemInfoLength(String startTime, String endTime)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(startTime, endTime));
		// Failure returns 0, which is also a legitimate row count.
		return 0;
	}

	/**
	 * 获取时间戳服务器证书
	 *
	 * @return ：时间戳服务器证书编码对应的字节数组，失败时返回 null
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] getTSServerCertificate() throws CommonClientException,
			SVSConnectException {
		ArrayList<ParamEntity> params = msgManager.makeParamList();
		// Message 9 takes no parameters; failure returns null.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				9, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "getTSServerCertificate()"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog());
		return null;
	}

	/**
	 * 从证书中获取指定类型的信息
	 *
	 * @param cert
	 *            证书
	 * @param type
	 *            信息类型
	 * @return ：证书信息，失败时返回 null
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public String getCertInfoForTSS(byte[] cert, int type)
			throws CommonClientException, SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("cert", cert);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		// The type is passed unchecked alongside the certificate.
		ArrayList<ParamEntity> params = msgManager.makeParamList(cert, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				10, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Decoded with the configured encoding, not the platform default used for the detail
			// text.
			String certInfo = new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
			return certInfo;
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "getCertInfoForTSS(byte[] cert, int type)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, type));
		// Failure returns null rather than throwing.
		return null;
	}

	/**
	 * 创建时间戳请求
	 *
	 * @param inData
	 *            ：对该数据创建时间戳请求
	 * @return ：时间戳请求编码数据
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public String createTimeStampRequest(byte[] inData)
			throws CommonClientException, SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("inData", inData);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				20, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Decoded with the platform default charset.
			return new String(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "createTimeStampRequest(byte[] inData)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
		// Any failure throws, so a returned value always comes from state 0.
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 创建时间戳
	 *
	 * @param inData
	 *            ：被制作时间戳的原始数据
	 * @return ：时间戳数据
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public String createTimeStamp(String inData) throws CommonClientException,
			SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkStringNotNull("inData", inData);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		// getBytes() uses the platform default charset, so the bytes sent for the same string
		// depend on the JVM's default encoding.
		ArrayList<ParamEntity> params = msgManager.makeParamList(inData
				.getBytes());
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				21, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return new String(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "createTimeStamp(String inData)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 创建时间戳（不带证书）
	 *
	 * @param inData
	 *            ：被制作时间戳的原始数据
	 * @return ：时间戳数据
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public String createTimeStampNoCert(String inData)
			throws CommonClientException, SVSConnectException {
		ParamValidator paramValidator = MsgUtil.makeParamValidator()
				.checkStringNotNull("inData", inData);
		if (paramValidator.notValid()) {
			throw new CommonClientException(10030,
					MsgUtil.getErrMsgByStateId(10030),
					paramValidator.getValidRes());
		}
		// Encoded with the platform default charset, as in createTimeStamp.
		ArrayList<ParamEntity> params = msgManager.makeParamList(inData
				.getBytes());
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				210, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return new String(msgBody);
		}
		String errMsg = null;
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "createTimeStampNoCert(String inData)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}
}
