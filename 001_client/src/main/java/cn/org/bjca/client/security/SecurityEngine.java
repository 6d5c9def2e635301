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
import cn.org.bjca.client.config.PropertiesConfig;
import java.nio.charset.Charset;
import java.util.List;
import cn.org.bjca.client.constants.StateConstant;
import cn.org.bjca.client.entity.P10Info;
import cn.org.bjca.client.utils.P7SignUtil;
import cn.org.bjca.client.utils.PDFUtil;
import cn.org.bjca.client.valuebean.P7AttachInfo;
import cn.org.bjca.client.valuebean.P7SignInfo;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import java.io.UnsupportedEncodingException;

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
		if (serverState == StateConstant.normal_return_success) {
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
		return base64U.BJS_EncodeBase64(inData);
	}

	/**
	 * description: base64 decode params : inData is the data Decode
	 * 
	 * return the base64 decode data.
	 * */
	public byte[] base64Decode(String inData) {
		Base64Util base64U=new Base64Util();
		return base64U.BJS_DecodeBase64(inData);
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
			if (serverState == StateConstant.normal_return_success) {
				// The group name is stored only on success, so a failed probe keeps the previous
				// target group.
				this.groupName=groupName;
				return ArrayByteUtil.byteToInt(msgBody);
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
		if (serverState== StateConstant.parameter_first_outrange) {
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
		if (serverState == StateConstant.normal_return_success) {
			this.groupName="svs";
			return ArrayByteUtil.byteToInt(msgBody);
		}
		// 应用没找到，有设备配置，则再针对设备做一次请求
		if (serverState== StateConstant.parameter_first_outrange && ConnConfigReader.isHaveTss) {
			// The list is cleared and rebuilt, so the tss request starts from a fresh parameter
			// list.
			paramList.clear();
			paramList = msgManager.makeParamList();
			msgEntry = msgManager.sendAndReceiveMsg("tss", 1002, paramList);
			serverState = msgEntry.getStateId();
			msgBody = msgEntry.getParamBody();
			if (serverState == StateConstant.normal_return_success) {
				this.groupName="tss";
				return ArrayByteUtil.byteToInt(msgBody);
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
		if (serverState== StateConstant.parameter_first_outrange) {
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
		if (serverState == StateConstant.normal_return_success) {
			// The body is read as a long, where the thread-count calls read an int.
			return ArrayByteUtil.byteToLong(msgBody);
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(level);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3019, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */

		ArrayList<ParamEntity> paramList = msgManager
				.makeParamList(ipAdd, port);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3020, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			// Unlike its sibling methods, a null input here raises IllegalArgumentException, not
			// CommonClientException.
			throw new  IllegalArgumentException( MsgUtil.getErrMsgByStateId(statId));
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 返回的签名值超过72字节时重新请求签名，最多重发3次
		int resend = 0;
		while (serverState == StateConstant.normal_return_success
				&& msgBody.length > 72 && resend++ < 3) {
			msgEntry = msgManager.sendAndReceiveMsg(groupName, 1, paramList);
			serverState = msgEntry.getStateId();
			msgBody = msgEntry.getParamBody();
		}

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success && msgBody.length <= 72) {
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
		// A non-zero state, or a signature still over 72 bytes after the resends, is logged and
		// yields null rather than an exception, so callers must check for null.
		return null;
	}
	public byte[] signDataNoDER(byte[] inData) throws CommonClientException, SVSConnectException {

		// 入参校验
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new  CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId),validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		// Command 2006; the body is returned as the server sent it.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2006, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager
				.makeParamList(cert, inData, signedValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success) {
			// With state 0, the verdict comes from the body, so a successful exchange can still
			// return false.
			return ArrayByteUtil.byteToBoolean(msgBody);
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
			if(serverState == StateConstant.normal_return_false){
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager
				.makeParamList(cert, inData, signedValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13102, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success) {
			return ArrayByteUtil.byteToBoolean(msgBody);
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
			if(serverState == StateConstant.normal_return_false){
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		// Command 3; the server's body is returned unchanged.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		/** 组装报文实体 */
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		// Command 2004; the server's body is returned unchanged.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2004, paramList); // 发送请求报文、并接受响应报文
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		/** 解析报文并返回结果 */
		if (serverState == StateConstant.normal_return_success) {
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




	/**
	 * Client facade for the signing server. Every request method follows one pattern: it checks its
	 * arguments locally, sends one numbered request through msgManager under groupName, and treats
	 * state 0 as success. Any other state is logged, then either thrown as CommonClientException or
	 * mapped to false or null, depending on the method.
	 */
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pkcs7SignedData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			// Success carries the verification result in the body. Any state other than 0 never
			// reaches this conversion.
			return ArrayByteUtil.byteToBoolean(msgBody);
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
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(pkcs7SignedData));

			// State 10001 is the one state reported as a failed verification, so it becomes false.
			// Every other non-zero state throws, and both paths are logged first.
			if (serverState == StateConstant.normal_return_false) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(originalData, pkcs7SignedData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2005, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		// The type value is sent unchecked. Any int is accepted locally and interpreted by the
		// server.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pkcs7SignedData, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 16, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return new String(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDataByXML(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedDataByXML(byte[] inData)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));

			// Same mapping as the P7 attach check: 10001 returns false, any other error state
			// throws.
			if (serverState == StateConstant.normal_return_false) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(xmlSignedData, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 17, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		// Hash M
		ArrayByteUtil arrayByteU = new ArrayByteUtil();
		// The file is hashed on this side and only the digest is sent. The path and file content
		// never leave the client.
		byte[] hashValue = arrayByteU.hashFile("RSA", inFile, null);
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(hashValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signFile(String inFile)"));
			// The digest is logged rather than the path, because the digest is what was sent.
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(hashValue));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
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
		if (serverState == StateConstant.normal_return_success) {
			return ArrayByteUtil.byteToBoolean(msgBody);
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
			if (serverState == StateConstant.normal_return_false) {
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 10, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			// Uses the configured encoding, so output matches getCertInfoByOid for the same
			// server.
			return new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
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
			if (serverState == StateConstant.normal_return_null) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, oid);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 11, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getCertInfoByOid(byte[] cert, String oid)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, oid));

			// As in getCertInfo, 10003 returns null and any other error state throws.
			if (serverState == StateConstant.normal_return_null) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 12, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			// The server's result code is returned as is. Only a non-zero request state throws
			// here, not a non-zero result.
			return ArrayByteUtil.byteToInt(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "validateCert(byte[] cert)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		// This two-argument form sends no algorithm type. The overloads below add encryptType, and
		// then iv and the padding flag.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 14, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symmEncryptData(byte[] key, byte[] inData)"));
			// 密钥不写入日志
			LoggerUtil.errorlog(MsgUtil.makeParamsLog("******", "***"));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType);
		// Same as the two-argument form, but encryptType is sent after the data, and any value is
		// accepted locally.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1401, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symmEncryptData(byte[] key, byte[] inData, int encryptType)"));
			// 密钥不写入日志
			LoggerUtil.errorlog(MsgUtil.makeParamsLog("******", "***", encryptType));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType, iv, isPadding);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1402, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		} else if (serverState == StateConstant.ERR_BIZ_ID_UNSUPPORTED || serverState == 3) {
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
			LoggerUtil.errorlog(MsgUtil.makeParamsLog("******", "***", encryptType, iv, isPadding));
			throw new CommonClientException(serverState, errMsg, detailMsg);
		}
	}



        
    
    
   
   /**
    * Each method checks that its array arguments are non-null and sends them as a parameter list
    * under a message id. It returns the response body when the state is 0. Otherwise it logs and
    * throws. No cryptography runs in this class.
    */
   /** ========================= 对称加密解密功能 ========================= **/
    
   /**
    * 数据加密不填充(密钥,数据,明文格式) ECB 模式 不填充
    * @param key 对称密钥
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataNoPadding(byte[] key, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Validation happens before any request is built. A null argument fails locally with 10030
	  // and nothing is sent. The validator's result becomes the exception detail.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
               
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
       
       // This call and symmDecryptDataNoPadding build the same list. Only the message id differs:
       // 141 here, 151 there.
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 141, paramList);
       
       // State 0 is the only success. The body is returned as received, with no length check here.
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       // On failure the body is treated as error text. A null body leaves that text null.
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           // This uses the platform default charset, so non-ASCII server text may decode
           // differently between JVMs.
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      // Logging comes before the throw. Every server-side failure is therefore logged once here,
      // even when the caller catches the exception.
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataNoPadding(byte[] key, byte[] inData)"));
	  // "***" stands in the key's and the data's positions, so neither is written to the log.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", "***"));

	  
       // The exception carries the server's state code, not 10030. Callers can tell local
       // validation failures apart from server failures.
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }

   /**
    * 数据解密(密钥,数据,明文格式) ECB分组 PKCS5
    * @param key 对称密钥
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptData(byte[] key, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	   // This follows the same validate, send and check-zero flow as the method above, sent with
	   // message id 15.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
        
      ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 15, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptData(byte[] key, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   
   /**
    * 数据解密(密钥,数据,加密方式) 带有加密方式
    * @param key 对称密钥
    * @param inData 待解密数据
    * @param encryptType 加密模式
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptData(byte[] key, byte[] inData,int encryptType) throws CommonClientException,
		   SVSConnectException {
	   
	   // This is the same as the two-argument decrypt, but encryptType is added as a third list
	   // entry and the message id is 1501.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
        
	  ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1501, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptData(byte[] key, byte[] inData, int encryptType)"));
	  // The type is logged along with the data. The key is still masked.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData,encryptType));

	  
      throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   
   /**
    * 数据对称解密(密钥,数据,加密方式,向量,是否填充)  支持3DES-CBC/SM4-CBC的解密操作
    * @param key 对称密钥
    * @param inData 加密后的数据
    * @param encryptType 解密方式  如  SGD_3DES_CBC(1022)
    * @param iv          向量
    * @param isPkcs5Padding true使用PKCS5的填充方式  false 使用00填充
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataIsPadding(byte[] key,byte[] inData,int encryptType,byte[] iv,boolean isPkcs5Padding)throws CommonClientException,SVSConnectException{
	   
	   // The iv is checked here as well as in each fallback target. A null iv therefore fails with
	   // 10030 before any request is sent.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("inData", inData)
				  .checkBytesNotNull("iv",iv);
		  
		if(validator.notValid()){
			int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
		   
	   // Here the list order is key, data, type, iv, flag. In the CBC-only methods the iv comes
	   // before the data.
	   ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType,iv,isPkcs5Padding);
	       
	   MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1502, paramList);
	   
	   // The fallback check runs before the success check and before any logging. When it matches,
	   // the body of this failed call is dropped and nothing is written to the error log for it.
	   int resultCode = msgEntry.getStateId();
	   byte[] resultValue = msgEntry.getParamBody();
	   
	   
	   // 服务端不支持该接口时，改用对应的CBC解密接口
	   if(resultCode==StateConstant.ERR_BIZ_ID_UNSUPPORTED||resultCode==3){
		   // The CBC fallback methods take iv before inData, unlike this method's argument order.
		   // Keep the swap as written, or the iv would be sent as the data. A failure inside a
		   // fallback is logged and thrown under that method's own name, not this one's.
		   if(encryptType==1022){ //3DES-CBC 1022 
			   // With PKCS5 padding the call goes to the padded CBC variant. Without it, the call
			   // goes to the NoPadding variant.
			   if(isPkcs5Padding){
				   return symmDecryptDataCBC(key, iv, inData);
			   }else{
					return symmDecryptDataCBCNoPadding(key, iv, inData);
			   }
			   
		  }else if (encryptType==400) {
	 
			  if(isPkcs5Padding){
				  return symmDecryptDataCBCSM4(key, iv, inData);
			  }else{
				  return symmDecryptDataCBCSM4NoPadding(key, iv, inData);
			  }
		 }else{
			// Any other type hitting a fallback code throws here without an error log. The message
			// is fixed text, not the one from getErrMsgByStateId.
			throw new CommonClientException(resultCode, "不支持的算法标识","不支持的算法标识:"+encryptType);
		 }

	   }
	   
	   
	   if (resultCode == StateConstant.normal_return_success) {
	       return resultValue;
	   }
	   
	   
	   String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
	   String errorMsgByReponsePkg = null;
	   
	   if(resultValue != null){
	       errorMsgByReponsePkg = new String(resultValue);
	   }     
	   
	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[] iv, boolean isPkcs5Padding)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData,encryptType,iv,isPkcs5Padding));

	  
	  throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   /**
    * 数据解密(密钥,数据,明文格式) ECB 不填充
    * @param key 对称密钥
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataNoPadding(byte[] key, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // This is the decrypt counterpart of symmEncryptDataNoPadding, with the same two-entry list
	  // under id 151.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
               
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 151, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataNoPadding(byte[] key, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }
   
   
   /**
    * 数据加密,SM4 CBC PKCS5填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
   		   SVSConnectException {
   	   
	   // The list order is key, iv, data, matching the argument order. The message id is 144.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
          
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 144, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData)"));
	  // The iv is logged, and the key and data are masked.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, "***"));
      throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }

   /**
    * 数据加密,SM4 CBC 00填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
   		   SVSConnectException {
   	   
	   // This builds the same list as the padded SM4 encrypt. Only id 145 versus 144 selects the
	   // padding.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
           
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 145, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       


	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData)"));
	      
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, "***"));
	      
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   /**
    * 数据解密,SM4 CBC PKCS5填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Id 154. symmDecryptDataIsPadding falls back to this for type 400 with PKCS5 padding.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		  int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		  throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	  }
           
      ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
      MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 154, paramList);
       
      int resultCode = msgEntry.getStateId();
      byte[] resultValue = msgEntry.getParamBody();
  
      if (resultCode == StateConstant.normal_return_success) {
          return resultValue;
      }
	  String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
	  String errorMsgByReponsePkg = null;
	      
	  if(resultValue != null){
	       errorMsgByReponsePkg = new String(resultValue);
	  }     
	      

	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));
	  

      throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }

   /**
    * 数据解密,SM4 CBC 00填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
   		   SVSConnectException {
   	   
	   // Id 155. symmDecryptDataIsPadding falls back to this for type 400 without PKCS5 padding.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
           
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 155, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }

	  String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
	  String errorMsgByReponsePkg = null;
	      
	  if(resultValue != null){
	       errorMsgByReponsePkg = new String(resultValue);
	  }     
	      


	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   
   
   /**
    * 数据加密(密钥,向量,数据) CBC分组 PKCS5填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBC(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // The list order is key, iv, data under id 142. This is the same shape as the SM4 CBC calls,
	  // so the id alone selects the algorithm.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
	   
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 142, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       

      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBC(byte[] key, byte[] iv, byte[] inData)"));
      LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, "***"));
       
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }
   
   /**
    * 数据加密(密钥,向量,数据) CBC分组 不填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	   // Same list as the padded CBC encrypt. Only id 143 versus 142 selects no padding.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
            
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 143, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, "***"));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   
   /**
    * 数据解密(密钥,向量,数据) CBC分组 PKCS5填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBC(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Id 152. symmDecryptDataIsPadding falls back to this for type 1022 with PKCS5 padding.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
               
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 152, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBC(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }


   /**
    * 数据解密(密钥,向量,数据) CBC分组 不填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Id 153. symmDecryptDataIsPadding falls back to this for type 1022 without PKCS5 padding.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
           
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 153, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   
   /** ========================= 私钥解密/公钥加密功能 ========================= **/
   
   /**
    * 私钥解密(待解密数据) 私钥由服务端管理，无需传入
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] priKeyDecrypt(byte[] inData) throws CommonClientException,
  		   SVSConnectException {
      
	  // Only the data is sent. The request carries no key or certificate parameter.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
	   
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 19, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "priKeyDecrypt(byte[] inData)"));
	  // The data is logged as is. There is no key argument to mask here.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   /**
    * 公钥加密(证书,待加密数据)
    * @param cert 加密证书
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] pubKeyEncrypt(byte[] cert,byte[] inData) throws CommonClientException,
  		   SVSConnectException {
      
	  // The certificate comes first in the list and the data second. Both are required non-null.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("cert", cert)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = StateConstant.ERR_PARAM_NOT_VALID;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
	   
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert,inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 18, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == StateConstant.normal_return_success) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "pubKeyEncrypt(byte[] cert, byte[] inData)"));
	  // The certificate and data are both logged as is, with no masking placeholder.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert,inData));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   
   


    
    /**
     * This is a client for a remote service. Each method validates its arguments, packs them into a
     * parameter list, sends them with a fixed numeric operation code, and maps the returned state.
     * State 0 means success. On failure most methods log and throw CommonClientException, while the
     * certificate lookups return false, null or 0 for some or all states.
     */
    /**
     * 数字信封加密
     * 
     * @param cert
     *            公钥证书
     * @param inData
     *            待加密数据
     * @return byte[] 加密数字信封
     */
    public byte[] encodeEnvelopedData(byte[] cert, byte[] inData)
            throws CommonClientException, SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cert", cert)
                .checkBytesNotNull("inData", inData);

        // A failed check throws 10030 before anything is sent, so a null argument never produces a
        // request. The validator's text becomes the exception's detail message.
        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert,
                inData);

        // The number selects the server operation. Each method's code is paired with its parameter
        // list, so the two must change together.
        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                30, paramList);

        // 0 is the only success state. Every other value takes the error path, which logs before
        // it throws or returns.
        int serverState = msgEntry.getStateId();

        // The body has two meanings: the result when the state is 0, and the server's error text
        // otherwise. On success it is returned as is, with no null or length check.
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                // new String(byte[]) decodes with the JVM's default charset. The same server text
                // can therefore come out differently on hosts with different default encodings.
                // The same holds in every method below.
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg,
                    "encodeEnvelopedData(byte[] cert, byte[] inData)"));
            // The parameters are logged right after the error line, so the log shows what was sent
            // for the failed call.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, inData));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }

    }

    /**
     * 数字信封解密
     * 
     * @param inData
     *            加密数字信封
     * @return byte[] 解密数据
     * 
     */
    public byte[] decodeEnvelopedData(byte[] inData)
            throws CommonClientException, SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        // ---- 创建参数列表
        ArrayList<ParamEntity> paramList = this.msgManager
                .makeParamList(inData);

        // ---- 发送调用请求
        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                31, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            // 此时paramBody即为StateId错误信息
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "decodeEnvelopedData(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }
    }

    /**
     * 签名数字信封加密
     * 
     * @param encCert
     *            公钥证书
     * @param plainData
     *            待加密数据
     * @return byte[] 加密签名数字信封
     */
    public byte[] encodeSignEnvelopedData(byte[] encCert, byte[] plainData)
            throws SVSConnectException {
        // CommonClientException is thrown here although only SVSConnectException is declared, so
        // CommonClientException has to be an unchecked exception. Callers get no compile-time
        // prompt to handle the bad-argument or nonzero-state cases of this method.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("plainData", plainData)
                .checkBytesNotNull("encCert", encCert);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(encCert,
                plainData);

        MessageEntity msgEntry = this.msgManager
                .sendAndReceiveMsg(groupName,
                        33, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            // 此时paramBody即为StateId错误信息
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg,
                    "encodeSignEnvelopedData(byte[] encCert, byte[] plainData)"));

            // encCert goes through base64Encode for the log, while plainData is passed as raw
            // bytes.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(
                    this.base64Encode(encCert), plainData));

            throw new CommonClientException(serverState, errMsg, detailMsg);
        }
    }

    /**
     * 签名数字信封解密
     * 
     * @param cipherData
     *            加密签名数字信封
     * @return byte[] 解密数据
     * 
     */
    public byte[] decodeSignEnvelopedData(byte[] cipherData)
            throws SVSConnectException {
        // As in encodeSignEnvelopedData, only SVSConnectException is declared. The
        // CommonClientException thrown on bad input or on a nonzero state still reaches the
        // caller, as an unchecked exception.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cipherData", cipherData);
        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        // ---- 创建参数列表
        ArrayList<ParamEntity> paramList = this.msgManager
                .makeParamList(cipherData);

        // ---- 发送调用请求
        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                34, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            // 此时paramBody即为StateId错误信息
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "decodeSignEnvelopedData(byte[] cipherData)"));
            // Only the base64Encode form of cipherData is logged.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(this.base64Encode(cipherData)));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }
    }

    /**
     * 数字信封加密（指定对称密钥和IV）
     * 
     * @param cert
     *            公钥证书
     * @param inData
     *            待加密数据
     * @param key
     *            对称密钥
     * @param iv
     *            初始向量
     * @return byte[] 加密数字信封
     */
    public byte[] encodeEnvelopedDataByKeyAndIV(byte[] cert, byte[] inData,
            byte[] key, byte[] iv) throws CommonClientException,
            SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cert", cert)
                .checkBytesNotNull("inData", inData)
                .checkBytesNotNull("key", key).checkBytesNotNull("iv", iv);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        // Here the key and IV come from the caller, whereas encodeEnvelopedData sends only the
        // certificate and the data.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, inData,
                key, iv);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                301, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil
                    .makeErrorLog(
                            serverState,
                            errMsg,
                            detailMsg,
                            "encodeEnvelopedDataByKeyAndIV(byte[] cert, byte[] inData, byte[] key, byte[] iv)"));
            LoggerUtil
                    .errorlog(MsgUtil.makeParamsLog(cert, "***", "***", iv));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }

    }

    /**
     * 按数据长度及对称密钥、IV进行P7数字信封加密
     * 
     * @param cert
     *            公钥证书
     * @param inDataLength
     *            数据长度
     * @param key
     *            对称密钥
     * @param iv
     *            初始向量
     * @return byte[] 服务端返回的信封数据
     */
    public byte[] encodeP7EnvelopedDataByInDataLenAndKeyIV(byte[] cert,
            long inDataLength, byte[] key, byte[] iv)
            throws CommonClientException, SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cert", cert)
                .checkBytesNotNull("key", key).checkBytesNotNull("iv", iv);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        // Only the length travels in this request; the data itself is never sent. Any change to
        // the longToByte conversion changes the bytes the server receives for the same length.
        byte[] inDataLen = ArrayByteUtil.longToByte(inDataLength);

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert,
                inDataLen, key, iv);

        MessageEntity msgEntry = this.msgManager
                .sendAndReceiveMsg(
                        groupName,
                        302,
                        paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil
                    .makeErrorLog(
                            serverState,
                            errMsg,
                            detailMsg,
                            "encodeP7EnvelopedDataByInDataLenAndKeyIV(byte[] cert, long inDataLength,byte[] key, byte[] iv)"));
            // The log records the long value as passed in, not the converted bytes that were sent.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, inDataLength,
                    "***", iv));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }
    }

    /**
     * 证书保存
     * 
     * @param base64Cert
     *            Base64编码的证书
     * @return 保存结果
     */
    public boolean saveCert(byte[] base64Cert) throws CommonClientException,
            SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("base64Cert", base64Cert);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(base64Cert);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3001, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            // On success the answer comes from reading the body with byteToBoolean, not from the
            // state.
            return ArrayByteUtil.byteToBoolean(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "saveCert(byte[] base64Cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(base64Cert));
            // Both error log lines are already written when false is returned, so an expected
            // negative answer for 10001 still shows up as an error in the log.
            if (StateConstant.normal_return_false == serverState) {// 该状态码不抛出异常，返回false
                return false;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

    }

    /**
     * 证书获得
     * 
     * @param sn
     *            证书序列号
     * @return 证书
     */
    public byte[] getCert(byte[] sn) throws CommonClientException,
            SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("sn", sn);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3002, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "getCert(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            // Only these two states turn into a null return, and they are logged first. Callers
            // must check for null; every other nonzero state throws.
            if ((StateConstant.normal_return_null == serverState)
                    || (StateConstant.ERR_DB_SIGN_KEY_CERTS_NOT_EXIST == serverState)) {// 这两个状态码不抛出异常，返回null
                return null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

    }

    /**
     * 查询证书是否存在
     * 
     * @param sn
     *            证书序列号
     * @return 查询结果
     */
    public boolean containsCert(byte[] sn) throws CommonClientException,
            SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("sn", sn);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3003, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToBoolean(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "containsCert(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            // As in saveCert, 10001 becomes false after both error log lines are written. Every
            // other nonzero state throws.
            if (StateConstant.normal_return_false == serverState) {// 该状态码不抛出异常，返回false
                return false;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
    }

    /**
     * 验签
     * 
     * @param sn
     *            证书序列号
     * @param inData
     *            原文
     * @param signedValue
     *            签名值
     * @return 验证结果
     */
    public int verifySignatureByCertSN(byte[] sn, byte[] inData,
            byte[] signedValue) throws CommonClientException,
            SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("sn", sn)
                .checkBytesNotNull("inData", inData)
                .checkBytesNotNull("signedValue", signedValue);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn, inData,
                signedValue);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3004, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            // The verification outcome is an int read from the body. A nonzero state throws rather
            // than returning a failure value, so this int is only the server's answer on a
            // completed request.
            return ArrayByteUtil.byteToInt(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg,
                    "verifySignatureByCertSN(byte[] sn, byte[] inData, byte[] signedValue)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn, inData, signedValue));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }

    }

    /**
     * 证书验证并保存
     * 
     * @param cert
     *            证书
     * @return 服务端返回的结果码
     */
    public int validateAndSaveCert(byte[] cert) throws CommonClientException,
            SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cert", cert);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3005, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            // The result code is read from the body only on state 0; any nonzero state throws.
            return ArrayByteUtil.byteToInt(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "validateAndSaveCert(byte[] cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }
    }

    /**
     * 通过证书序列号验签
     * 
     * @param sn
     *            证书序列号
     * @param inData
     *            原文
     * @param signedValue
     *            签名值
     * @param cert
     *            证书
     * @return 验证结果
     */
    public int verifySignedDataByCertSN(byte[] cert, byte[] inData,
            byte[] signedValue, byte[] sn) throws CommonClientException,
            SVSConnectException {
        // Only inData and signedValue are checked. cert and sn go to makeParamList as given, null
        // included. The signature order is cert, inData, signedValue, sn, which differs from the
        // doc comment, and the list is built in the signature order.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", inData)
                .checkBytesNotNull("signedValue", signedValue);

        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert,
                inData, signedValue, sn);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3006, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            // As in verifySignatureByCertSN, the int comes from the body only on state 0, and a
            // nonzero state throws.
            return ArrayByteUtil.byteToInt(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil
                    .errorlog(MsgUtil
                            .makeErrorLog(
                                    serverState,
                                    errMsg,
                                    detailMsg,
                                    "verifySignedDataByCertSN(byte[] cert, byte[] inData, byte[] signedValue, byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, inData,
                    signedValue, sn));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }
    }

    /**
     * 证书获取，获取全部证书
     * 
     * @return 所有证书，失败时返回null
     */
    public byte[] getAllCert() throws CommonClientException,
            SVSConnectException {

        // The request carries an empty parameter list, so there is nothing to validate first.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3007, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "getAllCert()"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog());
            // Unlike the single-certificate calls, a nonzero state is not thrown here: the caller
            // gets null. An SVSConnectException from the send still propagates.
            return null;
        }
    }

    /**
     * 证书分页获取
     * 
     * @param beginPos
     *            起始位置
     * @param length
     *            长度
     * @return 该页证书，失败时返回null
     */
    public byte[] getPageCerts(int beginPos, int length)
            throws CommonClientException, SVSConnectException {

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(beginPos,
                length);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3011, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "getPageCerts(int beginPos, int length)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(beginPos, length));
            // The same null-on-failure rule as getAllCert applies. beginPos and length are not
            // range-checked, so negative values reach the server unchanged.
            return null;
        }
    }

    /**
     * 按条件分页获取证书
     * 
     * @param userName
     *            用户名
     * @param uniqId
     *            唯一标识
     * @param serialNum
     *            序列号
     * @param beginPos
     *            起始位置
     * @param length
     *            长度
     * @return 符合条件的证书，失败时返回null
     */
    public byte[] getConditionCerts(byte[] userName, byte[] uniqId,
            byte[] serialNum, int beginPos, int length)
            throws CommonClientException, SVSConnectException {

        // None of the three byte[] criteria is validated, so any of them may be null when the list
        // is built. A nonzero state yields null rather than an exception.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(userName,
                uniqId, serialNum, beginPos, length);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3012, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg,
                    "getConditionCerts(byte[] userName, byte[] uniqId, "
                            + "byte[] serialNum, int beginPos int length)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(userName, uniqId,
                    serialNum, beginPos, length));
            return null;
        }
    }

    /**
     * 获取符合条件的证书的个数
     * 
     * @param userName
     *            用户名
     * @param uniqId
     *            唯一标识
     * @param serialNum
     *            序列号
     * @return 符合条件的证书的个数，失败时返回0
     */
    public int getConditionCertsLength(byte[] userName, byte[] uniqId,
            byte[] serialNum) throws CommonClientException,
            SVSConnectException {
        // As in getConditionCerts, the criteria are forwarded without a null check.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(userName,
                uniqId, serialNum);

        MessageEntity msgEntry = this.msgManager
                .sendAndReceiveMsg(groupName,
                        3013, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            // The count is read from the body with byteToInt only when the state is 0.
            return ArrayByteUtil.byteToInt(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg,
                    "getConditionCertsLength(byte[] userName, byte[] uniqId, "
                            + "byte[] serialNum)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(userName, uniqId,
                    serialNum));
        }
        // This is reached only when the state is nonzero, so a return of 0 means either no
        // matching certificates or a failed request. The value cannot tell the two apart; the
        // failure shows only in the error log.
        return 0;
    }

    /**
     * 数据签名
     * 
     * @param inData
     *            原文
     * @return byte[] 签名结果
     */
    public byte[] signDataReAllInfo(byte[] inData)
            throws CommonClientException, SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
                    MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
                    paramValidator.getValidRes());
        }

        // ---- 创建参数列表
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData);

        // ---- 发送调用请求
        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                4001, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            return msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            // 此时paramBody即为StateId错误信息
            String detailMsg = null;
            if (null != msgBody) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
                    detailMsg, "signDataReAllInfo(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(serverState, errMsg, detailMsg);
        }
    }



    /**
     * Each public method makes one request and follows the same steps. It checks the byte inputs,
     * sends them with a fixed request code to groupName, and treats stateId 0 as success. Any other
     * state is logged and thrown as CommonClientException, apart from the few codes a method handles
     * on its own.
     */
    //验签
    public int verifySignedDataByAllInfo(byte[] verifySignedData)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("verifySignedData", verifySignedData);

        // Inputs are checked before anything is sent, so a null argument never reaches the server.
        // Code 10030 is what every method in this class uses for a failed input check.
        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(verifySignedData);
        // The request code is the only thing that tells the calls that take one byte array apart.
        // Each method uses a different code, and this mapping must stay one to one.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4002, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        // Only 0 counts as success. On success the body is decoded as an int; on any other state
        // it is treated as error text.
        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                // Error text is decoded with the JVM default charset, not the configured encoding
                // used in getP7DetachedAndTimeStampedDataInfo.
                infoContent = new String(returnContent);
            }
            // The error is logged before the throw, so it is recorded even if the caller swallows
            // the exception. The method signature string is written into the log by hand and must
            // be edited when the method is renamed.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifySignedDataByAllInfo(byte[] verifySignedData)"));
            // The request arguments are logged as well, so on failure the inputs end up in the
            // error log.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(verifySignedData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //删除证书
    public int deleteCert(byte[] sn)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3008, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "deleteCert(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    /*
     * 保存新证书
     */
    /**
     * @param oldCardId 卡号
     * @param newCertInfo 新名片文件
     * @return true:保存成功 false:保存失败
     * @throws CommonClientException
     */
    public boolean saveKeyCertInfo(byte[] oldCardId, byte[] newCertInfo)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("oldCardId", oldCardId)
                .checkBytesNotNull("newCertInfo", newCertInfo);

        // Both arguments are checked on the same validator, and any failure ends in one exception
        // with code 10030.
        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(oldCardId, newCertInfo);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5002, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToBoolean(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "saveKeyCertInfo(byte[] oldCardId, byte[] newCertInfo)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(oldCardId, newCertInfo));
            // State 10001 is logged but turned into false instead of an exception. A false return
            // therefore means either a success body that decodes to false or a 10001 reply. Every
            // other nonzero state still throws.
            if (stateId == StateConstant.normal_return_false) {
                return false;
            } else {
                throw new CommonClientException(stateId, serverException, infoContent);
            }

        }
    }

    /*
     * 更新名片文件
     */
    /**
     * @param oldKeyNum 密钥识别码
     * @return 新名片文件
     * @throws CommonClientException
     */
    public byte[] updateKeyCert(byte[] oldKeyNum)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("oldKeyNum", oldKeyNum);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(oldKeyNum);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5001, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            // The body is returned exactly as getParamBody gave it, with no decoding.
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "updateKeyCert(byte[] oldKeyNum)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(oldKeyNum));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //删除临时证书
    public int deleteTempCert(byte[] sn)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);
        // Codes 3008, 3009 and 3010 are used by deleteCert, getAllTempCert and this method. Codes
        // 5001 to 5004 belong to the key cert methods.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3010, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "deleteTempCert(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //根据密钥识别码删除临时表数据
    public int deleteTempKeyCertInfo(byte[] oldCardId)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("oldCardId", oldCardId);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(oldCardId);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5004, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "deleteTempKeyCertInfo(byte[] oldCardId)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(oldCardId));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //获取临时表中所有证书
    public byte[] getAllTempCert()
            throws CommonClientException, SVSConnectException {
        
        // There are no inputs, so there is no input check, and an empty parameter list is sent.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3009, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        // Unlike most methods here, a nonzero state does not throw. The error is logged and null
        // is returned, so callers must check for null.
        if (stateId == StateConstant.normal_return_success) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "getAllTempCert()"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog());
        }
        // Reached only after a nonzero state has been logged.
        return null;
    }

    //获取临时表中所有名片
    public byte[] getAllTempKeyCertInfo()
            throws CommonClientException, SVSConnectException {

        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5003, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        // Same handling as getAllTempCert: on failure it logs and returns null instead of
        // throwing.
        if (stateId == StateConstant.normal_return_success) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "getAllTempKeyCertInfo()"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog());
        }
        return null;
    }

    //对摘要签名
    public byte[] signHashedData(byte[] inData)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
        // Codes 6001 to 6007 cover the hashed-data signing, verification and time-stamp calls.
        // verifyP7DetachedSignature uses 2007 instead.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6001, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "signHashedData(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //对摘要签名（PKCS7 detach格式）
    public byte[] signHashedDataPkcs7_detach(byte[] inData)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6002, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "signHashedDataPkcs7_detach(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //验证对摘要的签名
    public boolean verifySignatureByHashedData(byte[] cert, byte[] inData, byte[] signedValue)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cert", cert)
                .checkBytesNotNull("inData", inData)
                .checkBytesNotNull("signedValue", signedValue);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, inData, signedValue);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6003, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToBoolean(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifySignatureByHashedData(byte[] cert, byte[] inData, byte[] signedValue)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, inData, signedValue));
            // As in saveKeyCertInfo, 10001 becomes false after logging. Any other nonzero state
            // throws.
            if (stateId == StateConstant.normal_return_false) {
                return false;
            } else {
                throw new CommonClientException(stateId, serverException, infoContent);
            }
        }
    }

    //生成p7签名同时生成时间戳的接口
    public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("hashedOriginalData", hashedOriginalData);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hashedOriginalData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6004, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(hashedOriginalData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //验证p7签名同时验证时间戳的接口
    public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("p7Byte", p7Byte);

        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7Byte);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6005, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifyP7DetachedAndTimeStampedData(byte[] p7Byte)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7Byte));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //从p7签名同时甚至时间戳的信息中，获取所需的信息
    public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("p7Byte", p7Byte);

        // Only p7Byte is checked. type is an int, so it cannot be null, and it is sent as given
        // with no range check.
        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        // type travels as a second parameter next to p7Byte, and it is logged with it on failure.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7Byte, type);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6006, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            // The success body is decoded with the encoding from PropertiesConfig, not the
            // platform default. A mismatch with the server's encoding would garble the returned
            // text.
            return new String(returnContent, Charset.forName(PropertiesConfig.getEncoding()));
        } else if (stateId == StateConstant.normal_return_null) {
            return null;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7Byte, type));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //验证p7Detach格式的签名
    public boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("originalData", originalData)
                .checkBytesNotNull("p7Signature", p7Signature);

        // Both the original data and the detached signature must be non-null. The original data is
        // sent in full, not hashed first on this side.
        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(originalData, p7Signature);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2007, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToBoolean(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(originalData, p7Signature));
            // 10001 becomes false here too. Callers cannot tell it apart from a success body that
            // decodes to false.
            if (stateId == StateConstant.normal_return_false) {
                return false;
            } else {
                throw new CommonClientException(stateId, serverException, infoContent);
            }
        }
    }

    //根据p7Signature和timeStamp重新生成p7Detach格式的签名
    public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("p7sign", p7sign)
                .checkBytesNotNull("timeStamp", timeStamp);

        // Both the existing signature and the time stamp are required, because 6007 builds its
        // result from the two together.
        if (validator.notValid()) {
            int stateId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign, timeStamp);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6007, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == StateConstant.normal_return_success) {
            // The rebuilt detached signature is returned as the raw bytes the server sent.
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7sign, timeStamp));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }


	/**
	 * Client for server-side security operations. Each method sends one request, identified by a
	 * numeric message id, to groupName through msgManager and reads the reply's state, where 0 is
	 * success and the body carries the result. On failure it logs the state, its message, the body as
	 * detail text and the request arguments. It then either returns a fallback value (null, false or
	 * 0) or throws, depending on the method.
	 */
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(sn);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				220, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(publicKey,
				inData, signedValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				20001, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_false) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(hash,
				signValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6008,
				params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_false) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				32, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(hashData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				3017, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_success) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(auditLog);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				3014, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_false) {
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
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_success) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(uid, info);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				11000, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_false) {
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
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_success) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		// The type is passed unchecked alongside the certificate.
		ArrayList<ParamEntity> params = msgManager.makeParamList(cert, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				10, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			// Decoded with the configured encoding, not the platform default used for the detail
			// text.
			return new String(msgBody, Charset.forName(PropertiesConfig.getEncoding()));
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		ArrayList<ParamEntity> params = msgManager.makeParamList(inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				20, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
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
		if (serverState == StateConstant.normal_return_success) {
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
			throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID,
					MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID),
					paramValidator.getValidRes());
		}
		// Encoded with the platform default charset, as in createTimeStamp.
		ArrayList<ParamEntity> params = msgManager.makeParamList(inData
				.getBytes());
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				210, params);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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


    /**
     * Every public method follows one pattern. It checks its arguments, sends them to the server group
     * under a fixed operation code, and reads the state id of the reply. State 0 is success and the
     * reply body is the result. Any other state is logged and then either thrown as
     * CommonClientException or turned into null/false, depending on the method.
     */
    /**
     * 根据原文创建时间戳
     *
     * @param  inData    原文
     * @return String    服务器返回的时间戳
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public String createTSByOriginalData(byte[] inData) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            // 10030 is the state id every method uses for a failed argument check. Its message
            // comes from the same table as server state ids. The validator's result is attached as
            // the detail.
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData);
        // The integer operation code picks the server operation. Methods with the same argument
        // shape differ only by this code, so it must not be copied between them.
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 22, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // Decoded with the platform default charset, so the result can differ between machines
            // for non-ASCII bytes.
            return new String(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            // A reply body may be absent on error. The detail stays null then, and is otherwise
            // decoded with the platform default charset.
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            // The error is logged with this method's label before the parameters are logged and
            // before the exception is thrown, so the log holds both even when the caller catches
            // the exception.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTSByOriginalData(byte[] inData)"));
            // The input bytes themselves are written to the error log on every server error.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 查询时间戳信息
     *
     * @param  timeStamp     时间戳
     * @param  type          查询的信息类型
     * @return String    查询到的信息, 出错时为null
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public String getTimeStampInfo(String timeStamp, int type) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkStringNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // getBytes() uses the platform default charset, so the bytes sent depend on the JVM's
        // default encoding. The same applies to every String argument converted below.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), type);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 24, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return new String(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "getTimeStampInfo(String timeStamp, int type)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, type));
            // Server errors here only go to the log and return null. Callers cannot tell them
            // apart by exception, and only a null timeStamp throws.
            return null;
        }

    }


    /**
     * 验证时间戳
     *
     * @param   timeStamp    时间戳
     * @return  验证结果 true为通过     false为不通过
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null或服务器返回其他错误时抛出该异常
     */
    public boolean verifyTimeStamp(String timeStamp) throws CommonClientException, SVSConnectException {


        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkStringNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes());
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 23, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // The success body is turned into the boolean by ArrayByteUtil.byteToBoolean, so the
            // server must reply in the form it expects.
            return ArrayByteUtil.byteToBoolean(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStamp(String timeStamp)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp));
            // State 10001 is the only server error this method reports as false instead of
            // throwing. It is still logged above first. Every other non-zero state throws.
            // Changing this changes what callers see for a failed verification.
            if (stateId == StateConstant.normal_return_false)
                return false;
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 使用传入证书验证时间戳
     *
     * @param      timeStamp  时间戳
     * @param      cert       证书
     * @return boolean  验证结果 true为通过 false为不通过
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回其他错误时抛出该异常
     */
    public boolean verifyTimeStampByCert(String timeStamp, String cert) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkStringNotNull("timeStamp", timeStamp)
                .checkStringNotNull("cert", cert);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Both strings are converted with the platform default charset before being sent, in the
        // order timeStamp then cert.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), cert.getBytes());
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 230, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToBoolean(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStampByCert(String timeStamp, String cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, cert));
            // Same rule as verifyTimeStamp(String): 10001 becomes false, and any other error state
            // throws.
            if (stateId == StateConstant.normal_return_false)
                return false;
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 通过证书序列号查询TSS服务器证书
     *
     * @param      sn  证书序列号
     * @return byte[] 查询到的证书, 出错时为null
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public byte[] getCertForTSS(byte[] sn) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(sn);
        // Same argument shape as getServerCertBySnForTSS; only the operation code differs (3002 vs
        // 220).
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 3002, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg, "getCertForTSS(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            // A server error gives null here. The same lookup can also yield a null body on
            // success, so null alone does not identify the failure.
            return null;
        }
    }

    /**
     * 验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      originalData 原始数据
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTimeStamp(String timeStamp, byte[] originalData) throws CommonClientException, SVSConnectException {

        // Only timeStamp is checked. originalData goes to makeParamList unchecked, so a null there
        // is passed on.
        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkStringNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 211, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // The success body is turned into the int result by ArrayByteUtil.byteToInt. The value
            // is returned as the server gives it, and its meaning is not checked here.
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStamp(String timeStamp, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 使用传入证书验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      cert         证书
     * @param      originalData 原始数据
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData)
            throws CommonClientException, SVSConnectException {

        // timeStamp and cert are checked; originalData is passed on unchecked.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkStringNotNull("timeStamp", timeStamp)
                .checkStringNotNull("cert", cert);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Parameter order timeStamp, cert, originalData is the order the server reads them in.
        // Reordering the list changes the request.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), cert.getBytes(), originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 212, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStamp(String timeStamp, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, cert, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 服务器端创建时间戳请求
     *
     * @param      inData        原文数据
     * @param      isAttachCert  是否需要附带证书
     * @return  byte[] TS_REQ   时间戳请求结构
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public byte[] createTSRequest(byte[] inData, boolean isAttachCert) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Same argument shape as createTSRequestByHashedData; the code 213 marks the input as raw
        // data.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData, isAttachCert);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 213, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTSRequest(byte[] inData, boolean isAttachCert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData, isAttachCert));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 服务器端创建时间戳
     *
     * @param      inData       原文数据
     * @return  byte[] TST      时间戳
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public byte[] createTS(byte[] inData) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 214, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTS(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 服务器端验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      originalData 原始数据
     * @return int  验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTS(byte[] timeStamp, byte[] originalData) throws CommonClientException, SVSConnectException {

        // Only timeStamp is checked; originalData is passed on unchecked.
        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp, originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 215, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTS(byte[] timeStamp, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 服务器端使用传入证书验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      cert         证书
     * @param      originalData 原始数据
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTSByCert(byte[] timeStamp, byte[] cert, byte[] originalData)
            throws CommonClientException, SVSConnectException {

        // timeStamp and cert are checked; originalData is passed on unchecked.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("timeStamp", timeStamp)
                .checkBytesNotNull("cert", cert);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Parameter order timeStamp, cert, originalData is the order the server reads them in.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp, cert, originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 216, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTSByCert(byte[] timeStamp, byte[] cert, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, cert, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 获取时间戳中的信息
     *
     * @param      timeStamp    时间戳
     * @param      type         查询的信息类型
     * @return String 查询到的信息, 出错时为null
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public String getTSInfo(byte[] timeStamp, int type) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // type goes to the server as a separate int parameter after the time stamp bytes. Values
        // are not checked here.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp, type);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 217, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // Unlike the other String results, which use the platform default charset, this body
            // is decoded with the encoding from PropertiesConfig. The server's output must match
            // that setting.
            return new String(paramBody, Charset.forName(PropertiesConfig.getEncoding()));
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "getTSInfo(byte[] timeStamp, int type)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, type));
            // A server error returns null rather than throwing, as in getTimeStampInfo.
            return null;
        }

    }


    /**
     * 根据传入的证书序列号获得 TSS 服务器证书
     *
     * @param      sn           证书序列号
     * @return byte[] TSSCert   TSS服务器证书, 出错时为null
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public byte[] getServerCertBySnForTSS(byte[] sn) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Same argument shape as getCertForTSS; only the operation code differs (220 vs 3002).
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(sn);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 220, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "getServerCertBySnForTSS(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            return null;
        }

    }


    /**
     * 根据已做hash的原文创建时间戳请求
     *
     * @param      inData      已做hash的原文
     * @param      isAttachCert 是否需要附带证书
     * @return byte[] TS_REQ  时间戳请求
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public byte[] createTSRequestByHashedData(byte[] inData, boolean isAttachCert) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Same argument shape as createTSRequest; only the operation code (218 vs 213) tells the
        // server the input is already hashed.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData, isAttachCert);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 218, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTSRequestByHashedData(byte[] inData, boolean isAttachCert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData, isAttachCert));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 使用TSS服务器证书和原文hash值验证时间戳
     *
     * @param      serverCert  TSS服务器证书
     * @param      tsByte      时间戳
     * @param      hashValue   原文hash值
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTSByHashedData(byte[] serverCert, byte[] tsByte, byte[] hashValue) throws CommonClientException, SVSConnectException {

        // All three inputs are required here, so any null stops the call before anything is sent.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("serverCert", serverCert)
                .checkBytesNotNull("tsByte", tsByte)
                .checkBytesNotNull("hashValue", hashValue);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Order serverCert, tsByte, hashValue is the order sent to the server. It differs from the
        // method's other verify calls, where the time stamp comes first.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(serverCert, tsByte, hashValue);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 219, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTSByHashedData(byte[] serverCert, byte[] tsByte, byte[] hashValue)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(serverCert, tsByte, hashValue));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 查询指定原文摘要下的时间戳业务日志
     *
     * @param hashData 原文的哈希值
     * @return List 业务日志列表(服务器返回的内容按"#"拆分), 出错时为null
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public List getTssBusinessLog(byte[] hashData) throws CommonClientException, SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("hashData", hashData);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }
        // The hash bytes are sent unchanged; the method does not hash anything itself.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(hashData);
        // The reply is one "#"-separated string, or nothing.
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 221, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            if (paramBody != null) {
                // Decoded with the configured encoding, as in getTSInfo, before splitting on "#".
                String parameters = new String(paramBody, Charset.forName(PropertiesConfig.getEncoding()));
                // String.split drops trailing empty pieces but keeps leading ones. For example,
                // "a#b#" gives 2 entries ("a","b"), "#a" gives 2 ("", "a"), and an empty body
                // gives 1 entry, the empty string.
                int lenth = parameters.split("#").length;
                ArrayList returnList = new ArrayList(lenth);
                for (int i = 0; i < lenth; i++) {
                    returnList.add(parameters.split("#")[i]);
                }
                return returnList;
            }
            // A success reply with no body returns null. That is the same value returned for a
            // server error, so null does not mean failure by itself.
            return null;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg, "getTssBusinessLog(byte[] hashData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(hashData));
            // Server errors return null after logging; only a null hashData throws.
            return null;
        }
    }



	/**
	 * Each method packs its arguments into a parameter list and sends it under groupName with a fixed
	 * request code. It reads back a state id and a body. State 0 always means success, and the body
	 * then carries the result. Any other state is logged with the method signature and the arguments.
	 * Depending on the method, it then becomes a fallback value (null, 0 or false) or a
	 * CommonClientException.
	 */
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, info);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 12000, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			if (serverState == StateConstant.normal_return_false) {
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
		if (serverState == StateConstant.normal_return_success) {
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(tsReqBytes);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2140001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "createStandardTS(byte[] tsReqBytes)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(tsReqBytes));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(tsRespBytes, originalData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2150001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// type is forwarded without a range check. On a server failure this returns null rather
		// than throwing.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(tsRespBytes, type);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2170001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(sfz);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8041, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTSN(byte[] sfz)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(sfz));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(birth);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8042, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTSNwithoutSFZ(byte[] birth)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(birth));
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// Only sfz is checked. recount is forwarded as given, so negative or zero values reach the
		// server.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(sfz, recount);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8043, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// Only birth is checked. recount is forwarded as given, with no range check.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(birth, recount);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8044, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(kf);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 8045, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genBJTKey(byte[] kf)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(kf));
			if (serverState == StateConstant.normal_return_false) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// uuid and certReqInfo are sent in this order. A null in either is rejected locally with
		// 10030.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uuid, certReqInfo);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13001, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "saveCertReqInfo(String uuid, String certReqInfo)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(uuid, certReqInfo));
			if (serverState == StateConstant.normal_return_false) {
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
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, data);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13003, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, hash);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13004, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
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
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, data, signValue);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13005, paramList);
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverState == StateConstant.normal_return_success) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			String errMsg = MsgUtil.getErrMsgByStateId(serverState);
			String detailMsg = null;
			if (msgBody != null) {
				detailMsg = new String(msgBody);
			}
			LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedDataByID(String cert, String data, String signValue)"));
			LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, data, signValue));
			if (serverState == StateConstant.normal_return_false) {
				return false;
			} else {
				throw new CommonClientException(serverState, errMsg, detailMsg);
			}
		}
	}



    /**
     * Client-side front for the signing server: each public method checks its arguments, sends one
     * request through msgManager to groupName, and maps the reply's state id. Both fields start null
     * and are not assigned in this class, so they must be set before any method is called.
     */
    /**
     * Returns the server's boolean on state 0 and false on state 10001. Any other non-zero state
     * throws CommonClientException. A null argument fails locally with state 10030 before anything
     * is sent.
     */
    public boolean verifySignedHashDataByID(String cert, byte[] hash, String signValue)
            throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkStringNotNull("cert", cert)
                .checkBytesNotNull("hash", hash)
                .checkStringNotNull("signValue", signValue);
        // A local check failure uses state 10030 and carries the validator's result text. Every
        // method that validates follows this pattern, and nothing reaches the network on failure.
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        // The list order is the order the server reads: cert, hash, signature. Reordering these
        // changes what is verified.
        ArrayList<ParamEntity> params = msgManager.makeParamList(
                cert, hash, signValue);

        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13006, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToBoolean(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            // An error reply may have no body. When it has one, it is kept as text for the log and
            // the exception.
            if (paramBytes != null)
                validRes = new String(paramBytes);
            // Logging runs before the 10001 check, so a signature that simply fails to verify
            // still writes two error log lines, including the arguments.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignedHashDataByID(String cert, byte[] hash, String signValue)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, hash, signValue));
            // 状态10001表示验签未通过，返回false而不抛异常
            if (stateId == StateConstant.normal_return_false)
                return false;
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //通过ID获取证书
    //返回：证书字串/null(失败)
    public String getCertByID(String id) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkStringNotNull("id", id);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(id);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13007, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            // On state 0 the body is turned into a string with the platform default charset, so
            // client and server encodings need to match.
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getCertByID(String id)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(id));
            // The null return comes after both log lines. A failed lookup can therefore be found
            // in the log with its id even when the caller only sees null.
            return null;
        }
    }

    //获取证书申请信息总串
    //参数：唯一标识
    //返回：信息串/null(失败)
    public String getCertReqInfoTotal(String uuid) throws CommonClientException, SVSConnectException {

        ArrayList<ParamEntity> params = msgManager.makeParamList(uuid);

        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13008, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getCertReqInfoTotal(String uuid)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uuid));
            return null;
        }
    }

    //获取证书申请信息
    //参数：唯一标识
    //返回：证书申请信息串/null(失败)
    public String getCertReqInfoByID(String uuid) throws CommonClientException, SVSConnectException {

        ArrayList<ParamEntity> params = msgManager.makeParamList(uuid);

        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13009, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getCertReqInfoByID(String uuid)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uuid));
            return null;
        }
    }


    //签名数据
    //返回：cms数据
    public byte[] signDataByP7DetachForMOFJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        // Each number selects a server operation. The MOFJit methods use 6024 to 6027 and the Jit
        // methods 6020 to 6023, so changing a code silently runs a different operation with the
        // same parameters.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6024, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            // The byte array is handed to the caller as received, so later changes by the caller
            // affect that same array.
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            // The log uses the parameter names the validator reports, not the Java names, so log
            // lines and validation messages match.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "signDataByP7DetachForMOFJit(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //验证cms签名
    //返回：验证结果串
    public String verifySignDataByP7DetachForMOFJit(byte[] src, String cms) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator().
                checkBytesNotNull("originalData", src)
                .checkStringNotNull("pkcs7SignedData", cms);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src, cms);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6025, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignDataByP7DetachForMOFJit(byte[] originalData, String pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src, cms));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //加密
    //参数：BASE64的证书字串，待加密数据
    //返回：cms数据
    public byte[] encodeP7EnvelopedDataForMOFJit(String cert, byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator().checkStringNotNull("base64Cert", cert)
                .checkBytesNotNull("plainDataBytes", src);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        // Cert is sent before data even though the arguments read the same way. Keep this order,
        // which encodeEnvelopedDataForJit also uses.
        ArrayList<ParamEntity> params = msgManager.makeParamList(cert, src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6026, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "encodeP7EnvelopedDataForMOFJit(String base64Cert, byte[] plainDataBytes)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //解密
    //参数：cms数据
    //返回：解密结果
    public byte[] decodeP7EnvelopedDataForMOFJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cipherDataBytes", src);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6027, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "decodeP7EnvelopedDataForMOFJit(byte[] cipherDataBytes)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }


    //原文签名
    //返回：cms数据
    public byte[] signDataByP7DetachForJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6020, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "signDataByP7DetachForJit(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //验证cms签名
    //返回：验证结果串
    public String verifySignedDataByP7DetachForJit(byte[] src, String base64Cms) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator().
                checkBytesNotNull("originalData", src)
                .checkStringNotNull("pkcs7SignedData", base64Cms);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src, base64Cms);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6021, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignedDataByP7DetachForJit(byte[] originalData, String pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src, base64Cms));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //加密
    //参数：BASE64的证书字串，待加密数据
    //返回：cms
    public byte[] encodeEnvelopedDataForJit(String base64Cert, byte[] src) throws CommonClientException, SVSConnectException {
        // The checks run data first, then cert. This only affects the order of names in the
        // validation message. The request below still sends cert first.
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src)
                .checkStringNotNull("base64EncodeCert", base64Cert);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(base64Cert, src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6022, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "encodeEnvelopedDataForJit(String base64EncodeCert, byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(base64Cert, src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //解密
    //参数：cms数据
    //返回：原文
    public byte[] decodeEnvelopedDataForJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params =
                msgManager.makeParamList(src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6023, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "decodeEnvelopedDataForJit(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //解密
    //返回：原文
    public byte[] decodeEnvelopedDataForJitNoId(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        // 60231 is a separate operation from the 6023 used by decodeEnvelopedDataForJit. Both take
        // only the ciphertext, so they differ only by this code.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 60231, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "decodeEnvelopedDataForJitNoId(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //验证摘要的detach签名
    public String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] data, byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("hashedData", data)
                .checkBytesNotNull("pkcs7SignedData", src);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(data, src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4003, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] hashedData, byte[] pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(data, src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //生成证书
    public byte[] generateCert(byte[] uid, int type, int length) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("uid", uid);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        // Parameters go uid, type, length. The two ints are packed by makeParamList alongside the
        // bytes, and their position is what the server relies on.
        ArrayList<ParamEntity> params = msgManager.makeParamList(uid, type, length);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90001, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "generateCert(byte[] uid, int type, int length)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, type, length));
            return null;
        }
    }

    //获取公钥
    public byte[] getPubKey(byte[] uid) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("uid", uid);
        if (vd.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(uid);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90002, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getPubKey(byte[] uid)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid));
            return null;
        }
    }


	/**
	 * Every public method follows one pattern. It checks the arguments, sends one request through
	 * msgManager under groupName, and treats server state 0 as success. Failures are handled in three
	 * ways. The save methods return false only for state 10001 and throw for any other non-zero state.
	 * getPriKey_Bidding and getGenerateCert return null for every non-zero state. All other methods
	 * throw CommonClientException carrying the server state.
	 */
	/**
	 * 根据用户身份信息和公钥，加密后存储到数据库中
	 * 
	 * @param uid
	 *            用户身份信息
	 * @param pubKey
	 *            证书解析出来的公钥字节串
	 * @return true 保存成功 false 保存失败
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean savePubKey(byte[] uid, byte[] pubKey) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uid", uid)
				.checkBytesNotNull("pubKey", pubKey);

		if (validator.notValid()) {
			// State 10030 marks a failed argument check. It is thrown before anything is sent, so
			// an invalid call produces no request. The validator's result is passed as the
			// exception detail.
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, pubKey);
		// The request code selects the server operation. Each method here sends its own code, so a
		// method built from this one needs its own code as well.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90006, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 解析返回结果
			return ArrayByteUtil.byteToBoolean(msgBody);
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			// detailMsg stays null when the body is absent, and the exception then carries a null
			// detail. The body is decoded with the platform default charset here. The success
			// paths of verifyP7CounterSign and verifyP7CounterSignYbq decode with UTF-8 instead.
			detailMsg = new String(msgBody);
		}
		// Logging happens before returning false or throwing. Every non-zero state therefore
		// leaves an error entry followed by a parameter entry.
		LoggerUtil.errorlog(
				MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "savePubKey(byte[] uid, byte[] pubKey)"));
		// Both uid and pubKey are written to the error log here, unlike savePriKey_Bidding, which
		// leaves the key out.
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, pubKey));
		// State 10001 is the only failure reported as false. Every other non-zero state reaches
		// the throw below, so callers must handle both a false result and an exception.
		if (serverState == StateConstant.normal_return_false) {
			return false;
		}
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 从数据库中读取或生成
	 * 
	 * @param uid
	 *            用户身份信息
	 * @return 加密私钥串
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] getPriKey_Bidding(byte[] uid) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uid", uid);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90003, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// The body is returned exactly as received. If it is absent, the caller gets null, the
			// same value a failure returns.
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getPriKey_Bidding(byte[] uid)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid));
		// Every non-zero state ends here as null, including states the other methods would throw
		// for. The caller cannot tell from the return value which state the server sent; only the
		// error log above records it.
		return null;
	}

	/**
	 * 根据用户身份信息、用户的加密私钥信息保存到数据库中
	 * 
	 * @param uid
	 *            用户身份信息
	 * @param priKey
	 *            用户的加密私钥信息
	 * @return true 保存成功 false 保存失败
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean savePriKey_Bidding(byte[] uid, byte[] priKey) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uid", uid)
				.checkBytesNotNull("priKey", priKey);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, priKey);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90007, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 解析返回结果
			return ArrayByteUtil.byteToBoolean(msgBody);
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(
				MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "savePriKey_Bidding(byte[] uid, byte[] priKey)"));
		// 私钥内容不写入日志
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid));
		// Same rule as savePubKey: only state 10001 yields false; every other non-zero state
		// throws below.
		if (serverState == StateConstant.normal_return_false) {
			return false;
		}
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 生成新的证书串
	 * 
	 * @param uid
	 *            用户标识
	 * @return 证书串
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] getGenerateCert(byte[] uid) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uid", uid);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90004, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getGenerateCert(byte[] uid)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid));
		return null;
	}

	/**
	 * 保存新的证书串
	 * 
	 * @param uid
	 *            用户标识
	 * @param genCert
	 *            证书串
	 * @return true 保存成功 false 保存失败
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public boolean saveGenerateCert(byte[] uid, byte[] genCert) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uid", uid)
				.checkBytesNotNull("genCert", genCert);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, genCert);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90008, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 解析返回结果
			return ArrayByteUtil.byteToBoolean(msgBody);
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(
				MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "saveGenerateCert(byte[] uid, byte[] genCert)"));
		// Both uid and the certificate bytes are logged. Like the other save methods, only state
		// 10001 returns false; every other non-zero state throws.
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, genCert));
		if (serverState == StateConstant.normal_return_false) {
			return false;
		}
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 解密使用数字证书加密信息
	 * 
	 * @param uid
	 *            用户标识
	 * @param encodeData
	 *            P7格式信封
	 * @return 加密前的信息
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] decodeP7Envelope(byte[] uid, byte[] encodeData) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uid", uid)
				.checkBytesNotNull("encodeData", encodeData);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, encodeData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90005, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "decodeP7Envelope(byte[] uid, byte[] encodeData)"));
		// The full encrypted input is written to the error log together with uid.
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, encodeData));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}
	
	/**
	 * 根据身份信息解密
	 * @param uid 用户身份信息
	 * @param encodeData 加密数据
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] priKeyDecryptByUid(byte[] uid, byte[] encodeData) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uid", uid)
				.checkBytesNotNull("encodeData", encodeData);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, encodeData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90009, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "priKeyDecryptByUid(byte[] uid, byte[] encodeData)"));
		// The full encrypted input is written to the error log together with uid.
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, encodeData));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}
	
	/**
	 * 验证加密签名信封中的签名并解密
	 * @return array[0]:签名证书，array[1]:加密前的原文
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 * @throws Exception
	 */
	public byte[][] verifyAndDecodeP7SignEnvelop( byte[] uidBytes, byte[] p7SignEnvelopeBytes) throws CommonClientException, SVSConnectException, Exception {
		// Besides the two client exceptions, the general Exception is declared, so callers must
		// handle that type as well. The shown body throws only CommonClientException directly;
		// anything else comes from the calls it makes.
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("uidBytes", uidBytes)
				.checkBytesNotNull("p7SignEnvelopeBytes", p7SignEnvelopeBytes);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uidBytes, p7SignEnvelopeBytes);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90010, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return (byte[][]) ArrayByteUtil.bytesToObject(msgBody);
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifyAndDecodeP7SignEnvelop(byte[] uidBytes, byte[] p7SignEnvelopeBytes)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(uidBytes, p7SignEnvelopeBytes));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 验证PKCS#7格式签名值（hash策略）
	 * 
	 * @param pkcs7SignedData
	 *            签名值
	 * @return 带时间戳公证验证结果
	 *            1 带时间戳公证验证通过，验证No.2～No.4通过 
	 *            2 带时间戳公证无效，验证No.2～No.4基于当前时间验证通过 
	 *            3 带时间戳公证不可靠，验证No.2～No.4基于当前时间验证通过 
	 *            4 带时间戳公证不可靠且无效；验证No.2～No.4基于当前时间验证通过 
	 *            5 签名验证No.2通过 
	 *            6 签名验证No.3通过
	 *            7 签名验证No.4通过
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public int verifySignedDataByP7AttachWithHash(byte[] pkcs7SignedData)
			throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("pkcs7SignedData", pkcs7SignedData);

		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pkcs7SignedData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90011, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return ArrayByteUtil.byteToInt(msgBody);
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifySignedDataByP7AttachWithHash(byte[] pkcs7SignedData)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(pkcs7SignedData));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}
	
	/**
	 * 生成ybq p7的副签
	 * @param p7sign 原签名p7
	 * @param oids 副签oid串，以;分割
	 * @return 返回副签之后的p7
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public  byte[] generatP7CounterSignYbq(String p7sign,String oids) throws CommonClientException, SVSConnectException{
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkStringNotNull("p7sign", p7sign)
				.checkStringNotNull("oids", oids);
		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign,oids);
		// Codes 7001 to 7004 and 4051, 4052 go out under the same groupName as the 900xx codes.
		// The code alone selects which server operation runs.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7003, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "generatP7CounterSignYbq(String p7sign, String oids)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7sign,oids));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}
	
	
	/**
	 * 验证ybq副签p7
	 * @param p7sign 原签名p7
	 * @param p7CounterSignData 产生好的副签p7
	 * @return   xml字符串
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public  String verifyP7CounterSignYbq(byte[] p7sign,byte[] p7CounterSignData) throws CommonClientException, SVSConnectException{
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("p7sign", p7sign)
				.checkBytesNotNull("p7CounterSignData", p7CounterSignData);
		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign,p7CounterSignData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7004, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return new String(msgBody,Charset.forName("UTF-8"));
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifyP7CounterSignYbq(byte[] p7sign, byte[] p7CounterSignData)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7sign,p7CounterSignData));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}
	
	/**
	 * 给原P7附加时间戳
	 * 
	 * @param p7sign
	 *            原签名
	 * @return 副签名PKCS#7消息
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public byte[] generatP7CounterSign(byte[] p7sign) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("p7sign", p7sign);
		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign);
		// The signed message is sent as the only parameter. On success the returned body is the
		// counter-signed PKCS#7 message, passed back without checking.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7001, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "generatP7CounterSign(byte[] p7sign)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7sign));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 验证时间戳请求（带原文）
	 * 
	 * @param p7sign
	 *            包含时间戳后的PKCS#7消息包
	 * @return 返回P7签名串（带原文）验证时间戳请求的结果
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public String verifyP7CounterSign(byte[] p7sign) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("p7sign", p7sign);
		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7002, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return new String(msgBody, Charset.forName("UTF-8"));
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "verifyP7CounterSign(byte[] p7sign)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7sign));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}
	
	/** 
	 * 根据应用名获取应用的jks证书
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public  byte[] getJksByAppName(String appName) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkStringNotNull("appName", appName);
		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(appName);
		// On success the body is returned unchanged as the keystore bytes. Any non-zero state
		// throws, so this method never returns null for a server failure.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4051, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getJksByAppName(String appName)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(appName));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * 根据应用名获取p7b格式根证书
	 * @throws CommonClientException
	 * @throws SVSConnectException
	 */
	public  byte[] getP7bByAppName(String appName) throws CommonClientException, SVSConnectException {
		String errMsg = null;
		String detailMsg = null;
		// 验证参数是否空
		ParamValidator validator = MsgUtil.makeParamValidator().checkStringNotNull("appName", appName);
		if (validator.notValid()) {
			int statId = StateConstant.ERR_PARAM_NOT_VALID;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(appName);
		// Same handling as getJksByAppName. Only the request code differs, and the body is
		// returned unchanged as the p7b bytes.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4052, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == StateConstant.normal_return_success) {
			// 返回结果的解析
			return msgBody;
		}
		// 错误处理，先获取错误信息，然后记录日志
		errMsg = MsgUtil.getErrMsgByStateId(serverState);
		if (msgBody != null) {
			detailMsg = new String(msgBody);
		}
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "getP7bByAppName(String appName)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(appName));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}



    /**
     * Client for remote key and signing services. Each remote call sends a numbered message to the
     * server group named by groupName through msgManager. State 0 means success, and the body then
     * holds the result. Any other state is logged, then either written to rv[0], returned as null or
     * false for one listed state, or thrown as CommonClientException.
     */
    /**
     * 获取证书P10
     * @param image
     * @param pdfHash
     * @param rv
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public Map getP10(byte[] image, byte[] pdfHash, int[] rv)
            throws CommonClientException, SVSConnectException {
        // Null input is reported through rv[0] and a null return, not an exception, so rv must
        // have at least one element. On success rv is left untouched.
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkBytesNotNull("image", image)
                .checkBytesNotNull("pdfHash", pdfHash);
        if (pv.notValid()) {
            rv[0] = StateConstant.PARAMETERS_IS_NULL_ERROR_CODE;
            return null;
        }

        // The local IP is sent as the last request parameter and included in the failure log.
        String localIP = PDFUtil.getLocalIP();

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(image,pdfHash,localIP.getBytes());
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5005, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();

        Map p10Map = new HashMap();
        if(StateConstant.normal_return_success==sid){
            // The success body is decoded with the configured encoding before splitting.
            String p10Info = new String(mb, Charset.forName(PropertiesConfig.getEncoding()));
            // The success body holds fields separated by "###": field 0 becomes the map key, field
            // 1 the key pair ID, field 2 the Base64 P10 data. A body with fewer than three fields
            // raises ArrayIndexOutOfBoundsException here.
            String fields[] = p10Info.split("###");

            P10Info pi = new P10Info();
            pi.setKeyPairID(fields[1]);
            pi.setP10Data(base64Decode(fields[2]));
            p10Map.put(fields[0], pi);
            return p10Map;
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(mb != null){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "getP10(byte[] image, byte[] pdfHash, int[] rv)"));
        LoggerUtil.errorlog(
                MsgUtil.makeParamsLog(image,pdfHash,localIP));
        // Callers detect failure by the null return and read the state from rv[0].
        rv[0] = sid;
        return null;
    }

    /**
     * 从密服器上获取私钥
     * @param uid uid
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public byte[] getPriKey(byte[] uid)
            throws CommonClientException,SVSConnectException {
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkBytesNotNull("uid", uid);
        if (pv.notValid()) {
            // Null input throws with state 10030 here, unlike the rv-based methods, which return
            // null.
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5007, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success == sid){
            return mb;
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "getPriKey(byte[] uid)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid));
        // A server error state never throws here. A null return is the only failure signal.
        return null;
    }

    /**
     * 保存私钥
     * @param uid uid
     * @param priKey priKey
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public boolean savePriKey(byte[] uid, byte[] priKey)
            throws CommonClientException,SVSConnectException {
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkBytesNotNull("uid", uid)
                .checkBytesNotNull("priKey", priKey);
        if (pv.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid,priKey);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5006, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success == sid){
            // The success body is converted to a boolean by ArrayByteUtil.
            return ArrayByteUtil.byteToBoolean(mb);
        }
        // 获取详细描述内容
        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "savePriKey(byte[] uid, byte[] priKey)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid,priKey));
        // State 10001 is reported as false. Every other non-zero state throws.
        if(StateConstant.normal_return_false == sid){
            return false;
        }
        throw new CommonClientException(sid, errMsg, detailMsg);
    }

    /**
     * 获取签名数据
     * @param respSessionID respSessionID
     * @param realHash realHash
     * @param onceCert onceCert
     * @param rv rv
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public byte[] getSignData(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)
            throws CommonClientException,SVSConnectException {
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkStringNotNull("respSessionID", respSessionID)
                .checkBytesNotNull("realHash", realHash)
                .checkBytesNotNull("onceCert", onceCert);
        if (pv.notValid()) {
            int statId = StateConstant.PARAMETERS_IS_NULL_ERROR_CODE;
            rv[0] = statId;
            return null;
        }

        String localIP = PDFUtil.getLocalIP();

        // The session ID is sent as bytes, followed by the hash, the certificate and the local IP,
        // in this order.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(respSessionID.getBytes(),realHash,onceCert,localIP.getBytes());
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5009, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success== sid){
            return mb;
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "getSignData(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(respSessionID,realHash,onceCert,localIP));
        // On failure the state is returned through rv[0] together with a null result.
        rv[0] = sid;
        return null;
    }

    /**
     * 获取国密签名数据
     * @param respSessionID respSessionID
     * @param realHash realHash
     * @param onceCert onceCert
     * @param rv rv
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public byte[] getSignDataForGm(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)
            throws CommonClientException,SVSConnectException {
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkStringNotNull("respSessionID", respSessionID)
                .checkBytesNotNull("realHash", realHash)
                .checkBytesNotNull("onceCert", onceCert);
        if (pv.notValid()) {
            int statId = StateConstant.PARAMETERS_IS_NULL_ERROR_CODE;
            rv[0] = statId;
            return null;
        }

        String localIP = PDFUtil.getLocalIP();

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(respSessionID.getBytes(),realHash,onceCert,localIP.getBytes());
        // Same request layout as getSignData, sent under message 5010.
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5010, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success== sid){
            return mb;
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "getSignDataForGm(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(respSessionID,realHash,onceCert,localIP));
        rv[0] = sid;
        return null;
    }

    /**
     * 从密服器上销毁密钥对
     * @param uid uid
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public int deletePriKey(byte[] uid)
            throws CommonClientException,SVSConnectException {
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkBytesNotNull("uid", uid);
        if (pv.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5008, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success == sid){
            // The success body is read as an int.
            return ArrayByteUtil.byteToInt(mb);
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "deletePriKey(byte[] uid)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid));
        // Every non-zero state throws. This method has no soft failure value.
        throw new CommonClientException(sid, errMsg, detailMsg);
    }

    /**
     * SG_generateKeyPair
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public byte[] SG_generateKeyPair()
            throws CommonClientException,SVSConnectException {

        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        // The request carries no parameters.
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,12240001, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success == sid){
           return mb;
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "SG_generateKeyPair()"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog());
        throw new CommonClientException(sid, errMsg, detailMsg);
    }

    /**
     * sm2公钥加密
     * @param publicKey publicKey
     * @param data data
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public byte[] SG_SM2EncData(byte[] publicKey, byte[] data)
            throws CommonClientException,SVSConnectException {
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkBytesNotNull("publicKey", publicKey)
                .checkBytesNotNull("data",data);
        if (pv.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(publicKey,data);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,12240002, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success == sid){
            return mb;
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "SG_SM2EncData(byte[] publicKey, byte[] data)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(publicKey,data));
        // State 10001 returns null. Other non-zero states throw.
        if(StateConstant.normal_return_false == sid){
            return null;
        }
        throw new CommonClientException(sid, errMsg, detailMsg);
    }

    /**
     * sm2私钥解密
     * @param privateKey privateKey
     * @param encryptedData encryptedData
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public byte[] SG_SM2DecData(byte[] privateKey, byte[] encryptedData)
            throws CommonClientException,SVSConnectException {
        ParamValidator pv = MsgUtil
                .makeParamValidator()
                .checkBytesNotNull("privateKey", privateKey)
                .checkBytesNotNull("encryptedData", encryptedData);
        if (pv.notValid()) {
            int statId = StateConstant.ERR_PARAM_NOT_VALID;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(privateKey,encryptedData);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,12240003, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(StateConstant.normal_return_success == sid){
            return mb;
        }
        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "SG_SM2DecData(byte[] privateKey, byte[] encryptedData)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(privateKey,encryptedData));
        // State 10001 returns null. Other non-zero states throw.
        if(StateConstant.normal_return_false == sid){
            return null;
        }
        throw new CommonClientException(sid, errMsg, detailMsg);
    }

    /**
     * SM3摘要更新
     * @param in in
     */
    public void SG_SM3UpDate(byte[] in) {

        // Digest state is kept per thread, so SG_SM3UpDate and SG_SM3Final must run on the same
        // thread, and concurrent callers never mix their data.
        SM3Digest sm3 = sm3Local.get();

        if (sm3 == null) {
            sm3 = new SM3Digest();
            sm3Local.set(sm3);
        }
        // A null input is fed as zero bytes. It still creates the digest, so a later final
        // succeeds and hashes only the data actually given.
        sm3.update(in, 0, (in == null ? 0 : in.length));
    }

    /**
     * SM3摘要结束
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public byte[] SG_SM3Final() throws CommonClientException,SVSConnectException{
        SM3Digest sm3 = sm3Local.get();

        if (sm3 == null) {
            String errMsg = "SM3Digest has no data updated!";
            // Reached when no update ran on this thread since the last final.
            throw new CommonClientException(1, errMsg, "");
        }
        // An SM3 digest is always 32 bytes (256 bits).
        byte[] sm3Hash = new byte[32];
        sm3.doFinal(sm3Hash, 0);
        // Removing the digest ends this thread's session, so the next update starts a fresh digest
        // and a final with no update in between throws.
        sm3Local.remove();
        return sm3Hash;
    }

    /**
     * 查询已连接ip
     * @param ipStr ipStr
     * @param beginIndex beginIndex
     * @param length length
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public String queryConnectedIp(String ipStr,int beginIndex, int length)
            throws CommonClientException,SVSConnectException {
        // ipStr is not checked for null. It is forwarded together with beginIndex and length.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(ipStr,beginIndex,length);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,11003, paramList);
        int sid = me.getStateId();
        byte[] mb =  me.getParamBody();
        if(StateConstant.normal_return_success == sid){
            // The success body is decoded with the configured encoding.
            return new String(mb, Charset.forName(PropertiesConfig.getEncoding()));
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "queryConnectedIp(String ipStr, int beginIndex, int length)"));
        LoggerUtil.errorlog(MsgUtil.makeParamsLog(ipStr,beginIndex,length));
        // State 10003 returns null. Other non-zero states throw.
        if(StateConstant.normal_return_null == sid){
            return null;
        }
        throw new CommonClientException(sid, errMsg, detailMsg);
    }

    /**
     * 重载ip限制配置
     * @return
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    public boolean reloadIpLimitConf()
            throws CommonClientException,SVSConnectException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,11004, paramList);
        int sid = me.getStateId();
        byte[] mb =  me.getParamBody();
        if(StateConstant.normal_return_success == sid){
            return ArrayByteUtil.byteToBoolean(mb);
        }

        String errMsg = MsgUtil.getErrMsgByStateId(sid);
        String detailMsg = null;
        if(null != mb){
            detailMsg = new String(mb);
        }
        LoggerUtil.errorlog(
                MsgUtil.makeErrorLog(sid, errMsg, detailMsg,
                        "reloadIpLimitConf()"));
        // State 10001 returns false. Other non-zero states throw. No parameter log is written
        // because the request has no parameters.
        if(StateConstant.normal_return_false == sid){
            return false;
        }
        throw new CommonClientException(sid, errMsg, detailMsg);
    }
/******************************************P7Attach 签名*start********************************************************/
    /**
     * P7Attach 方式文件签名
     * @param inFilePath "带路径的待签名文件名"
     * @param signFilePath "带路径的签名结果文件名"
     * @return 签名结果
     * @throws CommonClientException 通用异常
     * @throws SVSConnectException svs连接异常
     */
    public boolean signFileByP7Attach(String inFilePath,String signFilePath)
            throws CommonClientException,SVSConnectException{

        /*
        1、获取服务器端证书
         */
        //服务器端证书
        byte[] serverCert = getServerCertificate();

        /*
        2、判断协商算法
         */
        //根据证书判断签名时使用的算法，相关信息
        String algType = getCertInfo(serverCert, 31);
        String pubKeyInfo = null;
        String hashAlg = null;
        // The server certificate's algorithm decides the hash. ECC hashes with SM3 and passes the
        // public key info from field 33. RSA uses the hash name the server reports, or SHA1 when
        // it reports none, and pubKeyInfo stays null. Any other value stops with false before the
        // file is opened.
        if("ECC".equals(algType)){
            pubKeyInfo = getCertInfo(serverCert, 33);
            hashAlg = "SM3";
        }else if("RSA".equals(algType)){
            //获取摘要算法信息
            byte[] hashAlgByte = getHashAlg();
            if ( null == hashAlgByte) {
                hashAlg = "SHA1";
            } else {
                hashAlg = new String(hashAlgByte);
            }
        }else {
            // The log names the unsupported algorithm. Returning false here leaves no output file.
            LoggerUtil.errorlog("unsupported cert alg = " + algType);
            return false;
        }

        /*
        3、摘要计算
         */
        FileInputStream fileInStream = null;
        try {
            // This stream only serves the size check. Hashing and the final wrapping each open the
            // file again by path.
            fileInStream = (new FileInputStream(inFilePath));
            //判断文件大小
            int fileSize = fileInStream.available();
            // 1024*1024*1024 = 1,073,741,824 bytes, so the input is capped at 1 GiB.
            if(fileSize < 0 || fileSize > 1024*1024*1024){
                throw new CommonClientException("inFile size error,the max size is 1G!");
            }
            //计算文件摘要
            byte[] hashValue = HashUtil.hashByFile(hashAlg,inFilePath,pubKeyInfo);
            if (null == hashValue) {
                LoggerUtil.errorlog("get file hash is null" + algType);
                return false;
            }

            /*
            4、p7Detach签名
             */
            //摘要进行p7Detach方式签名
            byte[] p7Detach = signHashedDataPkcs7_detach(hashValue);

            /*
            5、封装P7Attach签名格式
             */
            P7SignUtil.decorateP7DetachWithFile(p7Detach,new FileInputStream(inFilePath),
                                                new FileOutputStream(signFilePath));

        }catch (Exception e){
            LoggerUtil.errorlog("文件P7Attach签名时，数据转换失败", e);
            // Any failure in the try block, including the size check and a missing file, is
            // rethrown as CommonClientException with the cause attached.
            throw new CommonClientException(e.getMessage(),e);
        }finally {
            try {
                if(null != fileInStream){
                    fileInStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // True is returned only after the signature file has been written without an exception.
        return true;
    }

/******************************************P7Attach 签名*end**********************************************************/

/******************************************P7Attach 验签*start********************************************************/
    /**
     *
     * @param signFilePath 签名的文件
     * @return true/false Boolean
     * @throws CommonClientException 通用异常
     * @throws SVSConnectException svs连接异常
     * 文件通过P7Attach方式签名后验签
     *
     */
    public boolean verifySignedFileByP7Attach(String signFilePath)
            throws CommonClientException,SVSConnectException{

        BufferedInputStream p7AttachBis = null;
        try {
            //1.提取签名内容、签名证书、算法、原文偏移位置、原文结束位置
            p7AttachBis = new BufferedInputStream(new FileInputStream(signFilePath));

            //解析获取相关信息
            P7AttachInfo p7AttachInfo = P7SignUtil.unloadPlainFromP7Attach(p7AttachBis);

            String pubKeyInfo = null;
            // Public key info is only needed for SM3, matching the signing side, which passes it
            // only for ECC/SM3.
            if("SM3".equals(p7AttachInfo.getDigestAlg())){
                pubKeyInfo = getCertInfo(p7AttachInfo.getCertBytes(), 33);
            }
            // The parse consumed the first stream, so the file is opened again and moved to the
            // start of the signed content. From there exactly getOriDataLen bytes are hashed.
            p7AttachBis = new BufferedInputStream(new FileInputStream(signFilePath));
            //跳转至原文开始位置
            p7AttachBis.skip(p7AttachInfo.getOriDataIndex());

            /*
            2.计算摘要
             */
            byte[] hash = HashUtil.hashByStream(p7AttachInfo.getDigestAlg(),p7AttachBis, p7AttachInfo.getOriDataLen(),pubKeyInfo);

            /*
            3. 验签
             */
            return verifySignHashedDataPkcs7_detach(hash,p7AttachInfo.getP7DetachSign());
        } catch (Exception e) {
            LoggerUtil.errorlog("验证文件P7Attach签名时，验证异常", e);
            throw new CommonClientException(e.getMessage(),e);
        }finally{
            try {
                if(p7AttachBis != null ){
                    p7AttachBis.close();
                }
            } catch(Exception e) {}
        }
    }
/******************************************P7Attach 验签*end**********************************************************/

    /**
     * 从签名文件中解析出签名内容、原文、证书等
     * @param p7SignFilePath 带路径的签名文件
     * @return 单证书P7
     * @throws CommonClientException 通用异常
     * @throws SVSConnectException svs连接异常
     */
    public P7SignInfo getP7InfoFromP7SignFile(String p7SignFilePath)
            throws CommonClientException,SVSConnectException {

        /*
        1、解析获取相关信息
         */
        BufferedInputStream p7AttachBis = null;
        P7SignInfo p7SignInfo = new P7SignInfo();
        try {
            //1.1.提取签名内容、签名证书、单证书P7、算法、原文偏移位置、原文结束位置
            p7AttachBis = new BufferedInputStream(new FileInputStream(p7SignFilePath));
            P7AttachInfo p7AttachInfo = P7SignUtil.unloadPlainFromP7Attach(p7AttachBis);
            //证书转base64
            String cert = base64Encode(p7AttachInfo.getCertBytes());
            p7SignInfo.setBase64Cert(cert);

            //1.2.从签名文件中解析原文
            p7AttachBis = new BufferedInputStream(new FileInputStream(p7SignFilePath));
            p7AttachBis.skip(p7AttachInfo.getOriDataIndex());
            //原文
            byte[] oriBytes = new byte[p7AttachInfo.getOriDataLen()];
            int readLen = 0;
            // A single read may return fewer bytes than asked, so reading repeats until exactly
            // getOriDataLen bytes are in oriBytes.
            while(readLen < p7AttachInfo.getOriDataLen()){
                int tmpLen = p7AttachBis.read(oriBytes, readLen, p7AttachInfo.getOriDataLen() - readLen);
                //文件比记录的原文长度短
                if (tmpLen < 0) {
                    throw new IOException("unexpected end of p7 sign file");
                }
                readLen += tmpLen;
            }
            p7SignInfo.setOriDataBytes(oriBytes);

            //1.3.签名结果
            byte[] p1Sign = getP7SignatureInfo(p7AttachInfo.getP7DetachSign(), 3);
            // The value getP7SignatureInfo returns for index 3 of the detached signature is stored
            // Base64-encoded.
            p7SignInfo.setSignedData(base64Encode(p1Sign));

     } catch (Exception e) {
        LoggerUtil.errorlog("解析文件P7Attach签名时，数据解析异常", e);
        throw new CommonClientException(e.getMessage(),e);
     }finally{
         try {
             if(p7AttachBis != null ){
                 p7AttachBis.close();
             }
         } catch(Exception e) {}
     }
     // Returned only after the certificate, the content and the signature are all set. Any parse
     // or read failure throws instead.
     return p7SignInfo;
    }

    /**
     * Each method sends one request through msgManager to the server group named by groupName and maps
     * the returned state ID. State 0 means success, and the body is then the result. Both fields start
     * as null, and every method calls through msgManager.
     */
    /**
     * 生成pms密钥密文
     *
     * @param der 经过DER编码的pms数据结构
     * @return 服务端返回的数据，失败时为null
     */
    public byte[] cryptForPms(byte[] der) throws CommonClientException, SVSConnectException {
        byte[] retData = null;

        // Null or empty DER is rejected locally with state 10030, so no request goes out for it.
        if (der == null || der.length == 0) {
            String errorMsg = "加密数据DER编码为空";
            LoggerUtil.errorlog(errorMsg);
            throw new CommonClientException(StateConstant.ERR_PARAM_NOT_VALID, MsgUtil.getErrMsgByStateId(StateConstant.ERR_PARAM_NOT_VALID), errorMsg);
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(der);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5200, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        // Any non-zero server state yields null here. No server state makes this method throw,
        // unlike the _CHP methods.
        if (serverState == StateConstant.normal_return_success) {
            retData = msgBody;
        } else {
            LoggerUtil.errorlog(msgBody == null ? MsgUtil.getErrMsgByStateId(serverState) : new String(msgBody));
            retData = null;
        }

        return retData;
    }

    /**
     * 生成密钥对
     *
     * @param algType 算法类型
     * @param keyLen  密钥长度
     * @return base64编码的结果，状态为10001时为null
     */
    public String genOutKeyPair_CHP(int algType, int keyLen) throws SVSConnectException, CommonClientException {
        String retData = null;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(algType, keyLen);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61016, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            // On failure the body may be null. detailMsg then stays null, and the exception and
            // log carry no detail text.
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genOutKeyPair_CHP(String algType , int keyLen)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(algType, keyLen));

            // State 10001 is the only soft failure. It is logged like any other error but returns
            // null. Every other non-zero state throws CommonClientException carrying the state,
            // its mapped message and the body text.
            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

        return retData;
    }

    /**
     * 制作P10
     *
     * @param keyPair 密钥对数据
     * @param certDn  证书DN数据，按UTF-8编码发送
     * @param exDn    证书扩展DN数据，按UTF-8编码发送
     * @return base64编码的P10，状态为10001时为null
     */
    public String genP10ByKeys_CHP(String keyPair, String certDn, String exDn) throws SVSConnectException, CommonClientException {
        String retData = null;

        // A null certDn or exDn throws NullPointerException here, before any request is sent.
        // Unlike generateP10, no empty value is substituted. Charset.forName avoids the checked
        // exception that getBytes("UTF-8") declares.
        byte[] certDnByte = certDn.getBytes(Charset.forName("UTF-8"));
        byte[] exDnBytes = exDn.getBytes(Charset.forName("UTF-8"));
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyPair, certDnByte, exDnBytes);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61018, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, " genP10ByKeys_CHP(String keyPair , String certDn , String exDn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(keyPair, certDn, exDn));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

        return retData;
    }

    /**
     * 对摘要数据进行签名
     *
     * @param signKey 签名密钥
     * @param pdfHash 摘要数据
     * @return base64编码的签名值，状态为10001时为null
     * @throws CommonClientException
     */
    public String signDigestP1_CHP(String signKey, byte[] pdfHash) throws SVSConnectException, CommonClientException {
        String retData = null;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(signKey, pdfHash);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61008, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP1_CHP(String signKey , byte[] pdfHash)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
        return retData;
    }

    /**
     * 对摘要数据进行签名
     *
     * @param signKey 签名密钥
     * @param pdfHash 摘要数据
     * @return base64编码的签名值，状态为10001时为null
     * @throws CommonClientException
     */
    public String signDigestP1_CHP(String signKey, String pdfHash) throws SVSConnectException, CommonClientException {
        String retData = null;
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(signKey, pdfHash);
        // This uses the same code 61008 as the byte[] overload and signDigestP1. Only the Java
        // type of the digest differs.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61008, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP1_CHP(String signKey , byte[] pdfHash)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
        return retData;
    }

    /**
     * 对摘要数据进行P7签名
     *
     * @param signKey 签名密钥
     * @param pdfHash 摘要数据
     * @param cert    签名证书
     * @return base64编码的签名值，状态为10001时为null
     * @throws CommonClientException
     */
    public String signDigestP7_CHP(String signKey, byte[] pdfHash, String cert) throws SVSConnectException, CommonClientException {
        String retData = null;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(signKey, pdfHash, cert);
        // Code 61002 is shared with the String overload and with signDigestP7, so all three send
        // the same request type.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61002, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP7_CHP(String signKey , byte[] pdfHash , String cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash, cert));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
        return retData;
    }

    /**
     * 对摘要数据进行P7签名
     *
     * @param signKey 签名密钥
     * @param pdfHash 摘要数据
     * @param cert    签名证书
     * @return base64编码的签名值，状态为10001时为null
     * @throws CommonClientException
     */
    public String signDigestP7_CHP(String signKey, String pdfHash, String cert) throws SVSConnectException, CommonClientException {
        String retData = null;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(signKey, pdfHash, cert);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61002, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP7_CHP(String signKey , byte[] pdfHash , String cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash, cert));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
        return retData;
    }

    /**
     * 私钥解密
     *
     * @param encKey     加密密钥
     * @param cipherData 密文数据
     * @return 解密结果，状态为10001时为null
     * @throws CommonClientException
     */
    public byte[] priKeyDecrypt_CHP(String encKey, byte[] cipherData) throws SVSConnectException, CommonClientException {
        byte[] retData = null;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(encKey, cipherData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61019, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            // The decrypted bytes are returned as received, not base64 encoded as in most _CHP
            // methods.
            retData = msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "priKeyDecrypt_CHP(String encKey ,String cipherData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(encKey, cipherData));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

        return retData;
    }

    /**
     * 转换加密的对称密钥
     *
     * @param signKey      签名密钥
     * @param encKeyCipher 加密的对称密钥
     * @param encCert      加密证书
     * @return base64编码的结果，状态为10001时为null
     * @throws CommonClientException
     */
    public String convertEncKey_CHP(String signKey, String encKeyCipher, String encCert) throws SVSConnectException, CommonClientException {
        String retData = null;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(signKey, encKeyCipher, encCert);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61022, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "convertEncKey_CHP(String signKey, String encKeyCipher , String encCert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, encKeyCipher, encCert));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
        return retData;
    }

    /**
     * 加密密钥对
     *
     * @param priKey 密钥对中的私钥部分
     * @param pubKey 密钥对中的公钥部分
     * @return base64编码的结果，状态为10001时为null
     */
    public String encryptKeyPair_CHP(byte[] priKey, byte[] pubKey) throws SVSConnectException, CommonClientException {
        String retData = null;
        // The private key is sent to the server, but only the public key goes into the error log.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(priKey, pubKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61021, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "encryptKeyPair_CHP(String algType , String priKey , String pubKey)"));
            // 私钥不写入日志
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(pubKey));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
        return retData;
    }

    /**
     * 生成对称密钥
     *
     * @param keyLen 密钥长度
     * @return base64编码的对称密钥，状态为10001时为null
     * @throws CommonClientException
     */
    public String genSymKey(int keyLen) throws SVSConnectException, CommonClientException {
        String retData = null;

        // keyLen is not checked here, so any int value goes to the server as is.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyLen);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61023, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genSymKey(int keyLen)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(keyLen));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }
        return retData;
    }

    /**
     * 数据加密,根据传入数据进行对称加密
     *
     * @param keyInfo   对称密钥
     * @param plainData 明文数据
     * @param algType   算法类型
     * @param iv        初始向量
     * @return 密文，状态为10001时为null
     * @throws CommonClientException
     */
    public byte[] symEncrypt(String keyInfo, byte[] plainData, int algType, byte[] iv) throws SVSConnectException, CommonClientException {
        byte[] retData = null;

        // The IV is sent as the fourth parameter, but the parameter log below records only the
        // first three values, with the key and the plaintext masked.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyInfo, plainData, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61024, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symEncrypt(String keyInfo , byte[] plainData , int algType)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", "***", algType));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

        return retData;
    }

    /**
     * 数据解密,根据传入数据进行对称解密
     *
     * @param keyInfo    对称密钥
     * @param cipherData 密文数据
     * @param algType    算法类型
     * @param iv         初始向量
     * @return 明文，状态为10001时为null
     * @throws CommonClientException
     */
    public byte[] symDecrypt(String keyInfo, byte[] cipherData, int algType, byte[] iv) throws SVSConnectException, CommonClientException {
        byte[] retData = null;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyInfo, cipherData, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61025, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            retData = msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symDecrypt(String keyInfo , byte[] cipherData , int algType)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", cipherData, algType));

            if (serverState == StateConstant.normal_return_false) {
                retData = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

        return retData;
    }

    /**
     * 保存密钥对
     *
     * @param bdb     密钥对所在的BDB文件
     * @param key_id  密钥对ID
     * @param keysStr 密钥对数据
     * @return 成功与否，状态为10001时为null
     */
    public Boolean FS_saveKeyPair(String bdb, int key_id, String keysStr) throws SVSConnectException, CommonClientException {
        // The result is a boxed Boolean so that state 10001 can return null. A caller that unboxes
        // it into a plain boolean gets a NullPointerException in that case.
        Boolean isSuccess = false;

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(bdb, key_id, keysStr);
        // The result has three outcomes. On state 0 the body is read as a boolean, on 10001 the
        // result is null, and on any other failure an exception is thrown.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 110009, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == StateConstant.normal_return_success) {
            isSuccess = ArrayByteUtil.byteToBoolean(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "encryptKeyPair_CHP(String algType , String priKey , String pubKey)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(bdb, key_id, keysStr));

            if (serverState == StateConstant.normal_return_false) {
                isSuccess = null;
            } else {
                throw new CommonClientException(serverState, errMsg, detailMsg);
            }
        }

        return isSuccess;
    }

    /**
     * 生成P10包
     *
     * @param dn         证书DN
     * @param algo       算法
     * @param certType   证书类型
     * @param keyLen     密钥长度
     * @param ext_DNInfo 扩展DN信息
     */
    public String generateP10(String dn, String algo, String certType, int keyLen, String ext_DNInfo) throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        // A null DN or extended DN is sent as an empty UTF-8 byte array, so the request always
        // carries five parameters in this order. UTF-8 is always present on the Java platform, so
        // the declared UnsupportedEncodingException is not expected from these calls.
        paramList.add(new ParamEntity((dn == null) ? "".getBytes("UTF-8") : dn.getBytes("UTF-8")));
        paramList.add(new ParamEntity(algo));
        paramList.add(new ParamEntity(certType));
        paramList.add(new ParamEntity(keyLen));
        paramList.add(new ParamEntity((ext_DNInfo == null) ? "".getBytes("UTF-8") : ext_DNInfo.getBytes("UTF-8")));
        byte[] envelope = null;
        String p10 = null;

        // Methods from here on write nothing to the error log on failure. The _CHP methods log
        // both the error and the parameters.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61000, paramList);
        int serverState = retMsg.getStateId();

        if (serverState == StateConstant.normal_return_success) {
            envelope = retMsg.getParamBody();
            // The P10 is the response body turned into a String with the platform default charset.
            // It is not base64 encoded like the results of the methods below.
            p10 = new String(envelope);
        } else if (serverState >= StateConstant.errorcode_node_1 && serverState < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (serverState - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return p10;
    }

    /**
     * 签发证书
     *
     * @param keyId           密钥ID
     * @param p10             P10数据
     * @param desp_templet_Ex 证书模板
     */
    public String generateCert(String keyId, String p10, String desp_templet_Ex) throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(keyId));
        paramList.add(new ParamEntity(p10));
        paramList.add(new ParamEntity(desp_templet_Ex));
        byte[] envelope = null;
        String cert = null;

        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61001, paramList);
        int serverState = retMsg.getStateId();

        // The certificate body for code 61001 is base64 encoded before it is returned, unlike the
        // P10 string from generateP10.
        if (serverState == StateConstant.normal_return_success) {
            envelope = retMsg.getParamBody();
            cert = base64Encode(envelope);
        } else if (serverState >= StateConstant.errorcode_node_1 && serverState < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (serverState - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return cert;
    }

    /**
     * 数据签名
     *
     * @param keyId      密钥ID
     * @param signSrc    待签名数据
     * @param signCertId 签名证书
     * @return 签名后的数据
     */
    public String signDigestP7(String keyId, String signSrc, String signCertId) throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(keyId));
        paramList.add(new ParamEntity(signSrc));
        // Only the certificate ID gets a substitute for null. keyId and signSrc are passed as they
        // are.
        paramList.add(new ParamEntity(signCertId == null ? "" : signCertId));

        byte[] envelope = null;
        String sign = null;

        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61002, paramList);
        int serverState = retMsg.getStateId();

        if (serverState == StateConstant.normal_return_success) {
            envelope = retMsg.getParamBody();
            // On success the signature body is base64 encoded. On states outside 0 and 10010 to
            // 10019 the method returns null.
            sign = base64Encode(envelope);
        } else if (serverState >= StateConstant.errorcode_node_1 && serverState < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (serverState - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return sign;
    }

    /**
     * 存储证书（和keyid绑定）
     *
     * @param keyId   密钥ID
     * @param certStr 证书
     */
    public boolean storeCert(String keyId, String certStr) throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(keyId));
        paramList.add(new ParamEntity(certStr));
        byte[] envelope = null;
        // This is a primitive boolean, so any state other than 0 and 10010 to 10019 returns false.
        // That is the same value as a successful reply whose body reads as false.
        boolean isSuccess = false;

        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61003, paramList);
        int serverState = retMsg.getStateId();

        if (serverState == StateConstant.normal_return_success) {
            envelope = retMsg.getParamBody();
            isSuccess = ArrayByteUtil.byteToBoolean(envelope);
        } else if (serverState >= StateConstant.errorcode_node_1 && serverState < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (serverState - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return isSuccess;
    }

    /**
     * 获取证书（和keyid绑定）
     *
     * @param keyId 密钥ID
     * @return 证书base64格式
     */
    public String getCertByKeyId(String keyId) throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(keyId));

        byte[] envelope = null;
        String cert = null;
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61004, paramList);

        int serverState = retMsg.getStateId();

        if (serverState == StateConstant.normal_return_success) {
            envelope = retMsg.getParamBody();
            // If the state is anything other than 0 or 10010 to 10019, null is returned, the same
            // as when no certificate comes back.
            cert = base64Encode(envelope);
        } else if (serverState >= StateConstant.errorcode_node_1 && serverState < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (serverState - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return cert;
    }

    /**
     * 从P10中获取公钥
     *
     * @param p10data P10数据
     * @return 公钥base64格式
     */
    public String getPublicKeyByP10(String p10data) throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(p10data));

        byte[] envelope = null;
        String cert = null;
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61013, paramList);

        int serverState = retMsg.getStateId();

        if (serverState == StateConstant.normal_return_success) {
            envelope = retMsg.getParamBody();
            // The value held in cert is the public key taken from the P10, base64 encoded.
            cert = base64Encode(envelope);
        } else if (serverState >= StateConstant.errorcode_node_1 && serverState < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (serverState - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return cert;
    }

    /**
     * 签名
     *
     * @param keyId   密钥ID
     * @param signSrc 待签名数据
     * @return 签名后的数据
     */
    public String signDigestP1(String keyId, String signSrc) throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(keyId));
        paramList.add(new ParamEntity(signSrc));

        byte[] envelope = null;
        String cert = null;
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61008, paramList);

        int serverState = retMsg.getStateId();

        if (serverState == StateConstant.normal_return_success) {
            envelope = retMsg.getParamBody();
            // The value held in cert is the P1 signature, base64 encoded. It uses code 61008, like
            // signDigestP1_CHP.
            cert = base64Encode(envelope);
        } else if (serverState >= StateConstant.errorcode_node_1 && serverState < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (serverState - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return cert;
    }


    /**
     * Sends the security requests to the server group and unpacks the replies.
     */
    /**
     * 获取证书同步记录列表
     *
     * @param dn             证书主题
     * @param keyType        密钥类型
     * @param keySyncStatus  密钥同步状态
     * @param certSyncStatus 证书同步状态
     * @param start          起始位置
     * @param length         返回记录条数
     * @return 证书同步记录列表
     * @throws Exception 抛出异常
     */
    public String getSyncResultList(byte[] dn, byte[] keyType, byte[] keySyncStatus,
                                    byte[] certSyncStatus, int start, int length) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(keySyncStatus));
        paramList.add(new ParamEntity(certSyncStatus));
        paramList.add(new ParamEntity(start));
        paramList.add(new ParamEntity(length));
        // Parameters are sent in the order they were added. This sequence has to match what
        // request 61009 reads, and reordering the adds would still compile.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61009, paramList);

        int stateId = retMsg.getStateId();
        String retStr = null;
        if (stateId == StateConstant.normal_return_success) {
            byte[] content = retMsg.getParamBody();
            // new String(byte[]) decodes with the platform default charset, so how non-ASCII text
            // in the reply comes out depends on the JVM's setting.
            retStr = new String(content);
        } else if (stateId >= StateConstant.errorcode_node_1 && stateId < StateConstant.errorcode_node_2) {
            // States 10010 to 10019 mean a parameter was too long, and the offset from 10010 goes
            // into the message. For example, 10013 gives "The 3the parameter too long". Any other
            // non-zero state skips both branches, and the method returns null.
            throw new ParameterTooLongException("The " + (stateId - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return retStr;
    }

    /**
     * 获取证书同步记录数量
     *
     * @param dn             证书主题
     * @param keyType        密钥类型
     * @param keySyncStatus  密钥同步状态
     * @param certSyncStatus 证书同步状态
     * @return 记录数
     * @throws Exception 抛出异常
     */
    public int getSyncResultNum(byte[] dn, byte[] keyType, byte[] keySyncStatus,
                                byte[] certSyncStatus) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(keySyncStatus));
        paramList.add(new ParamEntity(certSyncStatus));
        // The same four parameters as getSyncResultList without paging, in the same order.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61010, paramList);

        int stateId = retMsg.getStateId();
        int num = 0;
        if (stateId == StateConstant.normal_return_success) {
            byte[] content = retMsg.getParamBody();
            // The body is decoded as an int. A non-zero state outside 10010 to 10019 leaves num at
            // 0, which looks the same as a count of zero.
            num = ArrayByteUtil.byteToInt(content);
        } else if (stateId >= StateConstant.errorcode_node_1 && stateId < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (stateId - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return num;
    }

    /**
     * 获取证书事件记录列表
     *
     * @param dn        证书主题
     * @param keyType   密钥类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param start     起始位置
     * @param length    返回记录条数
     * @return 证书事件记录列表
     * @throws Exception 抛出异常
     */
    public String getEventCertRecordList(byte[] dn, byte[] keyType, byte[] startTime,
                                    byte[] endTime, int start, int length) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(startTime));
        paramList.add(new ParamEntity(endTime));
        paramList.add(new ParamEntity(start));
        paramList.add(new ParamEntity(length));
        // Same six-position layout as getSyncResultList, with the time range in positions 2 and 3.
        // Keep the order when adding fields.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61011, paramList);
        int stateId = retMsg.getStateId();
        String retStr = null;
        if (stateId == StateConstant.normal_return_success) {
            byte[] content = retMsg.getParamBody();
            // The list text is decoded with the platform default charset, and on other non-zero
            // states the method returns null.
            retStr = new String(content);
        } else if (stateId >= StateConstant.errorcode_node_1 && stateId < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (stateId - StateConstant.errorcode_node_1) + "the parameter too long");
        }
        return retStr;
    }

    /**
     * 获取证书事件记录数量
     * @param dn        证书主题
     * @param keyType   密钥类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 证书事件记录数量
     * @throws Exception 抛出异常
     */
    public int getEventCertRecordNum(byte[] dn, byte[] keyType, byte[] startTime,
                                byte[] endTime) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(startTime));
        paramList.add(new ParamEntity(endTime));
        // Four parameters in the same order as the first four of getEventCertRecordList.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61012, paramList);
        int stateId = retMsg.getStateId();
        int num = 0;
        if (stateId == StateConstant.normal_return_success) {
            byte[] content = retMsg.getParamBody();
            // A non-zero state outside 10010 to 10019 leaves the count at 0.
            num = ArrayByteUtil.byteToInt(content);
        } else if (stateId >= StateConstant.errorcode_node_1 && stateId < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (stateId - StateConstant.errorcode_node_1) + "the parameter too long");
        }

        return num;
    }

    /**
     * 加载同步配置
     *
     * @return 加载同步配置结果，true为成功，false为失败
     * @throws UnsupportedEncodingException, SVSConnectException, ParameterTooLongException, CommonClientException
     */
    public boolean loadSyncConf() throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        // No parameters are sent, so the result depends only on the reply. Any non-zero state
        // outside 10010 to 10019 returns false.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61014, paramList);
        int stateId = retMsg.getStateId();
        boolean retValue = false;
        if (stateId == StateConstant.normal_return_success) {
            // The body is decoded as a boolean by ArrayByteUtil.
            retValue = ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
        } else if (stateId >= StateConstant.errorcode_node_1 && stateId < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (stateId - StateConstant.errorcode_node_1) + "the parameter too long");
        }
        return retValue;
    }


    /**
     * 注销证书
     *
     * @param keyId     密钥标识，为null时按空串发送
     * @param delRemote 是否同时删除远端
     * @return 注销证书结果，true成功，false失败
     * @exception Exception 抛出异常
     */
    public boolean cancleCert(String keyId, boolean delRemote) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(keyId == null ? "" : keyId));
        // keyId goes first and delRemote second, and the positions must stay in this order.
        paramList.add(new ParamEntity(delRemote));

        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61015, paramList);
        // A non-zero state outside 10010 to 10019 leaves this at false, the same value a refused
        // cancellation returns.
        boolean retValue = false;
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            retValue = ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1) + "the parameter too long");
        }
        return retValue;
    }

    /**
     * Unlike the list-building methods above, this checks its input first, and every non-zero
     * state is logged and thrown as CommonClientException. On success the reply body is returned
     * as is.
     */
    public byte[] signDataByP7AttrDetach(byte[] inData) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("inData", inData);
        // Null input is rejected locally with state 10030 and the validator's result text, and no
        // request is sent.
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2008, paramList);
        int stateId = msgEntry.getStateId();
        // The body is read before the state check because on failure it carries the server's
        // detail message.
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return retValue;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);

            String errDetailMsg = null;
            // A failure reply may carry no body. In that case the detail stays null and is passed
            // on as null.
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            // The error line is logged first and the request parameters second. The exception then
            // repeats the state and detail for the caller.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "signDataByP7Detach(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }

    /**
     * Both inputs must be non-null, or state 10030 is thrown before sending. On success the reply
     * body is returned as text, and any non-zero state is logged and thrown.
     */
    public String verifySignedDataByP7AttrDetach(byte[] inDataSrc, byte[] signedDataP7) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("originalData", inDataSrc).checkBytesNotNull("pkcs7SignedData", signedDataP7);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inDataSrc, signedDataP7);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2009, paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            // The success body is turned into text with the platform default charset.
            return new String(retValue);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);

            String errDetailMsg = null;
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "verifySignedDataByP7AttrDetach(byte[] originalData, byte[] pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inDataSrc, signedDataP7));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }

    /**
     * This follows the same pattern as signDataByP7AttrDetach but with request 2010. A null input
     * is refused locally, and any non-zero state throws.
     */
    public byte[] signDataByP7AttrAttach(byte[] inDataSrc) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("inData", inDataSrc);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inDataSrc);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2010, paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return retValue;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);

            String errDetailMsg = null;
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "signDataByP7AttrAttach(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inDataSrc));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }

    /**
     * Both inputs are checked before sending. On success the body is returned as text, and any
     * non-zero state is logged and thrown.
     */
    public String verifySignedDataByP7AttrAttach(byte[] inDataSrc, byte[] signedDataP7) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("originalData", inDataSrc).checkBytesNotNull("pkcs7SignedData", signedDataP7);
        if (paramValidator.notValid()) {
            int errCode = StateConstant.ERR_PARAM_NOT_VALID;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inDataSrc, signedDataP7);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2011, paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == StateConstant.normal_return_success) {
            return new String(retValue);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String errDetailMsg = null;
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "verifySignedDataByP7AttrAttach(byte[] originalData, byte[] pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inDataSrc, signedDataP7));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }


    /**
     * 计算MAC
     * @param algId     算法标识
     * @param randomKey 密钥
     * @param iv        初始向量，为null时按空数组发送
     * @param message   待计算数据
     * @return 返回MAC值
     */
    public byte[] calculateMAC(int algId,byte[] randomKey,byte[] iv,byte[] message) throws Exception{

        ArrayList paramList = new ArrayList();

        paramList.add(new ParamEntity(algId));
        paramList.add(new ParamEntity(randomKey));
        paramList.add(new ParamEntity(iv == null ? new byte[0] : iv));
        paramList.add(new ParamEntity(message));

        // Unlike the sync methods, every non-zero state here throws, so a returned array
        // always comes from a successful reply.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,120018956,paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if(stateId == StateConstant.normal_return_success){
            return retValue;
        }else{
            String errMsg=MsgUtil.getErrMsgByStateId(stateId);
            String errDetailMsg = null;
            if(retValue!=null)
                errDetailMsg=new String(retValue);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId,errMsg,errDetailMsg,"CalculateMAC (int algId,byte[] key,byte[] iv,byte[] data)"));
            // the key is masked so that it never reaches the log
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(algId,"***",iv,message));
            throw new CommonClientException(stateId,errMsg,errDetailMsg);
        }
    }

    /**
     * 生成PGP密钥对
     * @param userName       用户名
     * @param email          邮箱
     * @param pgpAlg         算法
     * @param strenth        密钥长度
     * @param expiredTimeday 有效天数
     * @param pwd            口令
     * @return 执行结果，true成功，false失败
     * @throws Exception 抛出异常
     */
    public boolean PGP_GenKeyPair(String userName,String email,String pgpAlg,int strenth,int expiredTimeday,String  pwd)
            throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        paramList.add(new ParamEntity(pgpAlg));
        paramList.add(new ParamEntity(strenth));
        paramList.add(new ParamEntity(expiredTimeday));
        paramList.add(new ParamEntity(pwd));
        // Nothing is checked here, so the six values go to ParamEntity as given, in this order.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060101, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // Any non-zero state outside 10010 to 10019 also ends here as false.
        return false;
    }

    /**
     * 导出PGP算法证书的公钥
     * @param userName 用户名
     * @param email    邮箱
     * @return 公钥
     * @throws Exception 抛出异常
     */

    public byte[] PGP_ExportPubKey(String userName,String email) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060102, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // This is reached for a non-zero state outside 10010 to 10019, which is thrown with the
        // server's error text.
        throw new CommonClientException(retMsg.getStateId(), MsgUtil.getErrMsgByStateId(retMsg.getStateId()),
                retMsg.getParamBody() == null ? null : new String(retMsg.getParamBody()));
    }

    /**
     * 导出PGP算法证书私钥
     * @param userName 用户名
     * @param email    邮箱
     * @return 私钥
     * @throws Exception 抛出异常
     */
    public byte[] PGP_ExportSecretKey(String userName,String email) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060104, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // As in PGP_ExportPubKey, any other non-zero state is thrown with the server's error text.
        throw new CommonClientException(retMsg.getStateId(), MsgUtil.getErrMsgByStateId(retMsg.getStateId()),
                retMsg.getParamBody() == null ? null : new String(retMsg.getParamBody()));
    }

    /**
     * 删除PGP证书对
     * @param userName 用户名
     * @param email    邮箱
     * @return 执行结果，true成功，false失败
     * @throws Exception 抛出异常
     */
    public boolean PGP_DelKeyPair(String userName,String email) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060106, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // Any other non-zero state returns false, the same as a failed deletion.
        return false;
    }


    /**
     * PGP数据加密加签名
     * @param userName               用户名
     * @param email                  邮箱
     * @param recipientUserNameEmail 接收方公钥
     * @param inData                 待处理数据
     * @param encryptAlg             加密算法
     * @param comAlg                 压缩算法
     * @return 加密签名结果
     * @throws Exception 抛出异常
     */
    public byte[] PGP_EncryptAndSignWithIndex (String userName,String email,String recipientUserNameEmail,
                                               String inData,int encryptAlg,int comAlg) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        paramList.add(new ParamEntity(recipientUserNameEmail));
        paramList.add(new ParamEntity(inData));
        paramList.add(new ParamEntity(encryptAlg));
        paramList.add(new ParamEntity(comAlg));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060123, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // Any other non-zero state is thrown with the server's error text.
        throw new CommonClientException(retMsg.getStateId(), MsgUtil.getErrMsgByStateId(retMsg.getStateId()),
                retMsg.getParamBody() == null ? null : new String(retMsg.getParamBody()));
    }

    /**
     * PGP解密验签
     * @param userName 用户名
     * @param email    邮箱
     * @param sender   签名方公钥
     * @param inData   密文数据
     * @return 解密结果
     * @throws Exception 抛出异常
     */
    public byte[] PGP_decryptAndVerifyWithIndex(String userName,String email,String sender,String inData) throws  Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        paramList.add(new ParamEntity(sender));
        paramList.add(new ParamEntity(inData));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060124, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // Any other non-zero state is thrown with the server's error text.
        throw new CommonClientException(retMsg.getStateId(), MsgUtil.getErrMsgByStateId(retMsg.getStateId()),
                retMsg.getParamBody() == null ? null : new String(retMsg.getParamBody()));
    }

    /**
     * PGP数据加密加签名
     * @param senderSecretKey 发送方私钥
     * @param recipientPubKey 接收方公钥
     * @param inData          待处理数据
     * @param encryptAlg      加密算法
     * @param comAlg          压缩算法
     * @param pwd             口令
     * @return 加密签名结果
     * @throws Exception 抛出异常
     */

    public byte[] PGP_EncryptAndSign (String senderSecretKey,String recipientPubKey,String inData,int encryptAlg,int comAlg,String pwd)
            throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(senderSecretKey));
        paramList.add(new ParamEntity(recipientPubKey));
        paramList.add(new ParamEntity(inData));
        paramList.add(new ParamEntity(encryptAlg));
        paramList.add(new ParamEntity(comAlg));
        // pwd is sent last, after the two algorithm ints, and nothing here checks or masks it.
        paramList.add(new ParamEntity(pwd));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060121, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // Any other non-zero state is thrown with the server's error text.
        throw new CommonClientException(retMsg.getStateId(), MsgUtil.getErrMsgByStateId(retMsg.getStateId()),
                retMsg.getParamBody() == null ? null : new String(retMsg.getParamBody()));

    }

    /**
     * PGP解密验签
     * @param receiverSecretKey 接收方私钥
     * @param senderPubKey      发送方公钥
     * @param inData            密文数据
     * @param pwd               口令
     * @return 解密结果
     * @throws Exception 抛出异常
     */
    public byte[] PGP_decryptAndVerify(String receiverSecretKey,String senderPubKey,String inData,String pwd) throws  Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(receiverSecretKey));
        paramList.add(new ParamEntity(senderPubKey));
        paramList.add(new ParamEntity(inData));
        // pwd goes in the fourth position, after the ciphertext.
        paramList.add(new ParamEntity(pwd));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060122, paramList);
        if (retMsg.getStateId() == StateConstant.normal_return_success) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= StateConstant.errorcode_node_1 && retMsg.getStateId() < StateConstant.errorcode_node_2) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - StateConstant.errorcode_node_1)
                    + "the parameter too long");
        }
        // Any other non-zero state is thrown with the server's error text.
        throw new CommonClientException(retMsg.getStateId(), MsgUtil.getErrMsgByStateId(retMsg.getStateId()),
                retMsg.getParamBody() == null ? null : new String(retMsg.getParamBody()));
    }
}
