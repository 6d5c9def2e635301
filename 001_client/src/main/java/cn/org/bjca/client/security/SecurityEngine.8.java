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

/**
 * Each method packs its arguments into a parameter list and sends it under groupName with a fixed
 * request code. It reads back a state id and a body. State 0 always means success, and the body
 * then carries the result. Any other state is logged with the method signature and the arguments.
 * Depending on the method, it then becomes a fallback value (null, 0 or false) or a
 * CommonClientException.
 */
public class SecurityEngine {

	/**
	 * Every method dereferences msgManager without a null check, so it has to be assigned before
	 * the first call. groupName is passed to sendAndReceiveMsg unchanged on every request.
	 */
	private MsgManager msgManager = null;
	private String groupName = null;

	/**
	 * 获取TSS方提供的摘要算法
	 *
	 * */
	public byte[] getHashAlgForTSS() throws CommonClientException, SVSConnectException {
		// The request carries an empty parameter list. Success returns the body bytes as received;
		// any failure returns null instead of throwing.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 10001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				// Error detail is decoded with the platform default charset. It is only built when
				// the server sent a body; otherwise the log gets a null detail.
				detailMsg = new String(msgBody);
			}
			// The first log line records state, message, detail and the method signature. The next
			// records the call's arguments, here none.
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getHashAlgForTSS()"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog());
			return null;
		}
	}

	/**
	 * 保存TSS服务数据
	 *
	 **/
	public boolean saveTssSystemInfo(String uid, String info)
			throws CommonClientException, SVSConnectException {
		// A null uid or info fails locally with state 10030 before anything is sent. The server is
		// never contacted for invalid input.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkStringNotNull("uid", uid)
				.checkStringNotNull("info", info);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, info);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 12000, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// The result is whatever ArrayByteUtil.byteToBoolean makes of the body.
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "saveTssSystemInfo(String uid, String info)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, info));
			// Only state 10001 is turned into false. Every other nonzero state still throws, so
			// callers must handle both outcomes.
			if (serverState == 10001) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 获取TSS服务信息
	 *
	 **/
	public String getTssSystemInfo(String startTime, String endTime, int beginPos, int length)
			throws CommonClientException, SVSConnectException {
		// Nothing is validated here: null times and any beginPos or length go straight to the
		// server. A failure returns null.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(startTime, endTime, beginPos, length);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 12001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// Decoded with the platform default charset, not the configured encoding.
			return new String(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getTssSystemInfo(String startTime, String endTime, int beginPos, int length)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(startTime, endTime, beginPos, length));
			return null;
		}
	}

	/**
	 * 获取TSS服务信息条数
	 *
	 **/
	public int getTssSystemInfoLength(String startTime, String endTime)
			throws CommonClientException, SVSConnectException {
		// On a nonzero state this returns 0, the same value as a genuine empty count. The return
		// value alone cannot separate the two; the error log is the only trace of a failure.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(startTime, endTime);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 12002, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToInt(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getTssSystemInfoLength(String startTime, String endTime)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(startTime, endTime));
			return 0;
		}
	}

	/**
	 * 生成标准时间戳请求包
	 *
	 **/
	public byte[] createStandardTSRequest(byte[] inData, boolean isAttachCert)
			throws CommonClientException, SVSConnectException {
		// Returns exactly what createTSRequest returns for the same arguments and adds no checks
		// of its own.
		return createTSRequest(inData, isAttachCert);
	}

	/**
	 * 生成标准时间戳
	 *
	 **/
	public byte[] createStandardTS(byte[] tsReqBytes)
			throws CommonClientException, SVSConnectException {
		// A null request fails locally with 10030. Unlike the getters, a server failure here
		// throws instead of returning null.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("tsReqBytes", tsReqBytes);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList((Object) tsReqBytes);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2140001, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "createStandardTS(byte[] tsReqBytes)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog((Object) tsReqBytes));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 验证标准时间戳签名值的正确性
	 *
	 **/
	public int verifyStandardTS(byte[] tsRespBytes, byte[] originalData)
			throws CommonClientException, SVSConnectException {
		// Only tsRespBytes is checked. originalData may be null and is forwarded as given.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("tsRespBytes", tsRespBytes);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(tsRespBytes, originalData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2150001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// The verification result is the body read as an int by byteToInt. Every nonzero state
			// throws rather than returning a value.
			return ArrayByteUtil.byteToInt(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifyStandardTS(byte[] tsRespBytes, byte[] originalData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(tsRespBytes, originalData));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 获取时间信息或TSA证书
	 *
	 **/
	public String getStandardTSInfo(byte[] tsRespBytes, int type)
			throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("tsRespBytes", tsRespBytes);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// type is forwarded without a range check. On a server failure this returns null rather
		// than throwing.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(tsRespBytes, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2170001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			// This is the only success path here that decodes with PropertiesConfig.getEncoding().
			// The other string results and every error detail use the platform default charset, so
			// their text can differ between JVMs.
			return new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getStandardTSInfo(byte[] tsRespBytes, int type)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(tsRespBytes, type));
			return null;
		}
	}

	/**
	 * 生成BJTSN
	 *
	 **/
	public byte[] genBJTSN(byte[] sfz)
			throws CommonClientException, SVSConnectException {
		// sfz must be non-null. The body bytes are returned unchanged, and every nonzero state
		// throws.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("sfz", sfz);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList((Object) sfz);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8041, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTSN(byte[] sfz)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog((Object) sfz));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 生成无证件号码的BJTSN
	 *
	 **/
	public byte[] genBJTSNwithoutSFZ(byte[] birth)
			throws CommonClientException, SVSConnectException {
		// Same flow as genBJTSN, but keyed by birth and sent with request code 8042.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("birth", birth);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList((Object) birth);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8042, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTSNwithoutSFZ(byte[] birth)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog((Object) birth));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 产生重复BJTSN
	 *
	 **/
	public byte[] genBJTSNRecount(byte[] sfz, int recount)
			throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("sfz", sfz);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// Only sfz is checked. recount is forwarded as given, so negative or zero values reach the
		// server.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(sfz, recount);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8043, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTSNRecount(byte[] sfz, int recount)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(sfz, recount));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 产生重复BJTSN
	 *
	 **/
	public byte[] genBJTSNwithoutSFZRecount(byte[] birth, int recount)
			throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("birth", birth);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// Only birth is checked. recount is forwarded as given, with no range check.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(birth, recount);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8044, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTSNwithoutSFZRecount(byte[] birth, int recount)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(birth, recount));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 产生BJT密钥
	 *
	 **/
	public boolean genBJTKey(byte[] kf)
			throws CommonClientException, SVSConnectException {
		// kf must be non-null. On failure, state 10001 yields false and other states throw.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("kf", kf);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList((Object) kf);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8045, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTKey(byte[] kf)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog((Object) kf));
			if (serverState == 10001) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 保存证书申请单据信息
	 *
	 **/
	public boolean saveCertReqInfo(String uuid, String certReqInfo)
			throws CommonClientException, SVSConnectException {
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkStringNotNull("uuid", uuid)
				.checkStringNotNull("certReqInfo", certReqInfo);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// uuid and certReqInfo are sent in this order. A null in either is rejected locally with
		// 10030.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uuid, certReqInfo);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "saveCertReqInfo(String uuid, String certReqInfo)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(uuid, certReqInfo));
			if (serverState == 10001) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

	/**
	 * 获取证书申请单据列表
	 *
	 **/
	public String getCertReqInfoList(String uuid, int start, int end)
			throws CommonClientException, SVSConnectException {
		// Nothing is validated: uuid may be null and start and end are not compared. Unlike
		// getTssSystemInfo, a failure throws instead of returning null.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uuid, start, end);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13002, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getCertReqInfoList(String uuid, int start, int end)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(uuid, start, end));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 通过ID指定的证书进行签名
	 *
	 **/
	public String signDataByID(String id, String data)
			throws CommonClientException, SVSConnectException {
		// id and data must both be non-null. The signature comes back as the body decoded with the
		// default charset.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkStringNotNull("id", id)
				.checkStringNotNull("data", data);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, data);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13003, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDataByID(String id, String data)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(id, data));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 通过ID指定的证书进行hash签名
	 *
	 **/
	public String signHashDataByID(String id, byte[] hash)
			throws CommonClientException, SVSConnectException {
		// The hash is sent as raw bytes; only null is rejected. Any nonzero state throws.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkStringNotNull("id", id)
				.checkBytesNotNull("hash", hash);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, hash);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13004, paramList);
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
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signHashDataByID(String id, byte[] hash)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(id, hash));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * 验证指定证书生成的签名
	 *
	 * */
	public boolean verifySignedDataByID(String cert, String data, String signValue)
			throws CommonClientException, SVSConnectException {
		// All three strings must be non-null. As in the other boolean methods, state 10001 becomes
		// false and the rest throw.
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkStringNotNull("cert", cert)
				.checkStringNotNull("data", data)
				.checkStringNotNull("signValue", signValue);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, data, signValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13005, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedDataByID(String cert, String data, String signValue)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, data, signValue));
			if (serverState == 10001) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}

}
