package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.ConnConfigReader;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.HashUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.client.utils.ParamValidator;
import cn.org.bjca.client.utils.sm3Util.SM3Digest;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import java.util.ArrayList;

/**
 * Client for a signing server. Each call builds a parameter list, sends one request with a numeric
 * command code to the group held in groupName, and reads back a state and a body. State 0 means
 * the body is the result. Any other state is turned into error text by MsgUtil, logged along with
 * the call's arguments, and in most methods thrown as CommonClientException.
 */
public class SecurityEngine {
	private MsgManager msgManager = null;// 报文管理器：用于管理报文组拼与拆分
	/**
	 * Stays null until a getActiveThreadNum call gets state 0, which stores the group that
	 * answered. Every other request is sent to whatever group is stored here, so that call sets
	 * the target for all later ones.
	 */
	private String groupName = null;// 线程组名称
	ThreadLocal<SM3Digest> sm3Local = new ThreadLocal<SM3Digest>();

	/** 构造方法 */
	public SecurityEngine(String appName) {
		msgManager = new MsgManager( appName); // 初始化报文管理器
	}	

	public boolean finalizeAllEngine() {
		return true;
	}
	
	/**
	 * description: get random by len - Sign Server params : len - The length of
	 * the random that wants to get.
	 * */
	public byte[] genRandom(int len) throws CommonClientException,
			SVSConnectException {

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(len);
		// len is passed through unchecked; any range limit is left to the server.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				// new String(byte[]) decodes with the platform default charset. The same applies
				// to every detail message built from an error body below.
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "genRandom(int len)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(len));
			// The state, its looked-up text and the body text all go into the exception, so
			// callers can branch on the state.
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * description: base64 encode params : inData is the data Encode
	 * 
	 * return the base64 encode data.
	 * */
	public String base64Encode(byte[] inData) {
		// A new Base64Util is created on every call; no encoder state is kept between calls.
		Base64Util base64U=new Base64Util();
		String outData = base64U.BJS_EncodeBase64(inData);
		return outData;
	}

	/**
	 * description: base64 decode params : inData is the data Decode
	 * 
	 * return the base64 decode data.
	 * */
	public byte[] base64Decode(String inData) {
		Base64Util base64U=new Base64Util();
		byte[] outdata = base64U.BJS_DecodeBase64(inData);
		return outdata;
	}
	
	public byte[] hash_byte( byte[] inData) {

		try {
			/** 对待摘要数据做摘要运算 */
			byte[] hashAlg = getHashAlg();
			String hashAlgString = "";
			// With no configured algorithm name, hashing falls back to "SHA1". Otherwise the
			// configured bytes are read as the algorithm name.
			if(hashAlg == null){
				hashAlgString = "SHA1";
			}else{
				hashAlgString = new String(hashAlg);
			}
			return HashUtil.hash(hashAlgString, inData, null);

		} catch (Exception e) {
			LoggerUtil.debuglog("hash_byte error!" , e);
			LoggerUtil.errorlog("hash_byte error!" , e);
			return null;
		}

	}
	public int getActiveThreadNum(String groupName) throws ParameterOutRangeException,SVSConnectException, CommonClientException {
		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		int serverState = 0;
		byte[] msgBody = null;
		try {
			MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1002, paramList);
			serverState = msgEntry.getStateId();
			msgBody = msgEntry.getParamBody();
			if (serverState == 0) {
				// The group name is stored only on success, so a failed probe keeps the previous
				// target group.
				this.groupName=groupName;
				int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
				return activeThreadNum;
			}
		} catch (Exception e) {
			// Failures from the exchange are sorted by message text. A message containing this
			// phrase becomes SVSConnectException; anything else, including a null message, becomes
			// CommonClientException.
			if (e.getMessage() != null && e.getMessage().contains("exchange data with server error")) {
				throw new SVSConnectException(e.getMessage());
			} else {
				throw new CommonClientException(e.getMessage());
			}
		}
		String errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getActiveThreadNum()"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog());
		// 10021 raises ParameterOutRangeException, while the no-argument overload raises
		// ApplicationNotFoundException for the same state. Other non-zero states are only logged
		// and return 0.
		if (serverState== 10021) {
            throw new ParameterOutRangeException("The application name is not exist !");
		}
		return 0;
	}
	/*
	 * 获取当前配置当前线程数
	 */
	public int getActiveThreadNum() throws ApplicationNotFoundException, SVSConnectException,CommonClientException{
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		int serverState = 0;
		byte[] msgBody = null;
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg("svs", 1002, paramList);
		serverState = msgEntry.getStateId();
		msgBody = msgEntry.getParamBody();
		if (serverState == 0) {
			this.groupName="svs";
			int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
			return activeThreadNum;
		}
		// 应用没找到，有设备配置，则再针对设备做一次请求
		if (serverState== 10021 && ConnConfigReader.isHaveTss) {
			// The list is cleared and rebuilt, so the tss request starts from a fresh parameter
			// list.
			paramList.clear();
			paramList = msgManager.makeParamList();
			msgEntry = msgManager.sendAndReceiveMsg("tss", 1002, paramList);
			serverState = msgEntry.getStateId();
			msgBody = msgEntry.getParamBody();
			if (serverState == 0) {
				this.groupName="tss";
				int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
				return activeThreadNum;
			}
		}

		String errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = null;
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg,"getActiveThreadNum()"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog());
		// 10021 is the only state that raises an exception. Any other non-zero state is just
		// logged, and the method returns 0.
		if (serverState== 10021) {
			throw new ApplicationNotFoundException("The application name is not exist !");
		}
		return 0;
	}

	/**
	 * description: get completed task num Sign Server params :
	 * 
	 * return the completed task num.
	 * */
	public long getCompletedTaskNum() throws CommonClientException,
			SVSConnectException {

		/** 组装报文实体 */

		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			// The body is read as a long, where the thread-count calls read an int.
			long activeThreadNum = ArrayByteUtil.byteToLong(msgBody);
			return activeThreadNum;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "getCompletedTaskNum()"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog());
		}

		// Unlike most methods here, a non-zero state does not throw. It is logged, and the method
		// returns 0, which looks the same as a real count of zero.
		return 0;
	}

	/**
	 * description: get logger's level
	 * 
	 * return the logger's level.
	 * */
	public String getLogLevel() throws CommonClientException,
			SVSConnectException {

		/** 组装报文实体 */

		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3018, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			// A state of 0 is expected to come with a body, since it is decoded directly as the
			// level name.
			return new String(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "getLogLevel()"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog());
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * description: set logger's level Sign Server params : level
	 * 
	 * return true or false
	 * */
	public boolean setLogLevel(String level) throws CommonClientException,
			SVSConnectException{
		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator().checkStringNotNull("level", level);
		// The input is checked before any request is built. A null level fails with state 10030
		// and the validator's message as detail, and nothing is sent.
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(level);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3019, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			// The server's reply body is converted to the returned flag; the same applies in
			// setSyslog and reloadMetricsLog.
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "setLogLevel(String level)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(level));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * description: set syslog config Sign Server params : ipAdd, port
	 * 
	 * return true or false
	 * */
	public boolean setSyslog(String ipAdd, int port)
			throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator().checkStringNotNull("ipAdd", ipAdd);
		// Only ipAdd is checked; port is sent as given with no range check.
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */

		ArrayList<ParamEntity> paramList = msgManager
				.makeParamList(ipAdd, port);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3020, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "setSyslog(String ipAdd, int port)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(ipAdd, port));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * description: reload metrics log write task config Sign Server params :
	 * isStart
	 * 
	 * return true or false
	 * */
	public boolean reloadMetricsLog(boolean isStart)
			throws CommonClientException, SVSConnectException {
		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(isStart);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3021, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "reloadMetricsLog(boolean isStart)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(isStart));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}


	/**
	 * description: sign the data Sign Server params : inData is the data to
	 * sign.
	 * 
	 * return signature.
	 * */
	public byte[] signData(byte[] inData) throws SVSConnectException{

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			// Unlike its sibling methods, a null input here raises IllegalArgumentException, not
			// CommonClientException.
			throw new  IllegalArgumentException( MsgUtil.getErrMsgByStateId(statId));
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 返回的签名值超过72字节时重新请求签名
		while (serverState == 0
				&& msgBody.length > 72) {
			msgEntry = msgManager.sendAndReceiveMsg(groupName, 1, paramList);
			serverState = msgEntry.getStateId();
			msgBody = msgEntry.getParamBody();
		}

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "signData(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
		}
		// A non-zero state is logged and yields null rather than an exception, so callers must
		// check for null.
		return null;
	}
	public byte[] signDataNoDER(byte[] inData) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new  CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId),validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		// Same shape as signData, but uses command 13101. It has no length retry and throws on
		// failure instead of returning null.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13101, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "signDataNoDER(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}
	public byte[] signDataAndTime(byte[] inData) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new  CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId),validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		// Command 2006; the body is returned as the server sent it.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2006, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "signDataAndTime(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}
	/**
	 * description: verify the data and the signature Sign Server params : inData
	 * is the source data.<br>
	 * signedValue is the data's signature.
	 * 
	 * return true or false.
	 * */
	public boolean verifySignedData(byte[] cert, byte[] inData, byte[] signedValue) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("cert", cert)
				.checkBytesNotNull("inData", inData)
				.checkBytesNotNull("signedValue", signedValue);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager
				.makeParamList(cert, inData, signedValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			// With state 0, the verdict comes from the body, so a successful exchange can still
			// return false.
			boolean isSuccess = ArrayByteUtil.byteToBoolean(msgBody);
			return isSuccess;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg,
					"verifySignedData(byte[] cert, byte[] inData, byte[] signedValue)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, inData,
					signedValue));
			// 验签失败的情况返回false，不做异常处理
			if(serverState == 10001){
				return false;
			}
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}
	public boolean verifySignedDataNoDER(byte[] cert, byte[] inData, byte[] signedValue) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("cert", cert)
				.checkBytesNotNull("inData", inData)
				.checkBytesNotNull("signedValue", signedValue);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager
				.makeParamList(cert, inData, signedValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13102, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			boolean isSuccess = ArrayByteUtil.byteToBoolean(msgBody);
			return isSuccess;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg,
					"verifySignedDataNoDER(byte[] cert, byte[] inData, byte[] signedValue)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, inData,
					signedValue));
			// 验签失败的情况返回false，不做异常处理
			if(serverState == 10001){
				return false;
			}
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * description: verify the data and the signature, and verify cert Sign
	 * Server params : inData is the source data.<br>
	 * signedValue is the data's signature.
	 * 
	 * return the verify result code as a string.
	 * */
	public String verifySignedDataAndCert(String base64EncodeCert,byte[] inData, byte[] signedValue) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkStringNotNull("base64EncodeCert", base64EncodeCert)
				.checkBytesNotNull("inData", inData)
				.checkBytesNotNull("signedValue", signedValue);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		Base64Util base64U=new Base64Util();
		// The certificate arrives as Base64 and is decoded here, so the server receives raw
		// certificate bytes.
		ArrayList<ParamEntity> paramList = msgManager
				.makeParamList(base64U.BJS_DecodeBase64(base64EncodeCert), inData, signedValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2003,paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			int i = ArrayByteUtil.byteToInt(msgBody);
			// The server's integer result code is returned as its decimal text, e.g. 0 becomes
			// "0".
			return i + "";
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil
					.errorlog(MsgUtil
							.makeErrorLog(
									serverState,
									errMsg,
									detailMsg,
									"verifySignedDataAndCert(String base64EncodeCert, byte[] inData, byte[] signedValue)"));
			// The log records the Base64 text passed in, not the decoded bytes that were sent.
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(base64EncodeCert,
					inData, signedValue));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	public byte[] signDataByP7Attach(byte[] inData) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		// Command 3; the server's body is returned unchanged.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "signDataByP7Attach(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

	/**
	 * description: sign dara by P7 with No cert No-out detach-signature Sign
	 * Server params : inData is the data to sign.
	 * 
	 * return signature.
	 * */
	public byte[] signDataByP7Detach(byte[] inData) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator()
				.checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		// Command 2004; the server's body is returned unchanged.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2004, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == 0) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
					detailMsg, "signDataByP7Detach(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}

}
