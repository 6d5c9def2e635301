package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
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
 * Every public method follows one pattern. It checks the arguments, sends one request through
 * msgManager under groupName, and treats server state 0 as success. Failures are handled in three
 * ways. The save methods return false only for state 10001 and throw for any other non-zero state.
 * getPriKey_Bidding and getGenerateCert return null for every non-zero state. All other methods
 * throw CommonClientException carrying the server state.
 */
public class SecurityEngine {
	/**
	 * 消息管理实例
	 */
	private MsgManager msgManager = null;
	/**
	 * 默认的分管对象
	 */
	private String groupName = null;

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
			int statId = 10030;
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
		if (serverState == 0) {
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
		if (serverState == 10001) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90003, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, priKey);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90007, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
		if (serverState == 10001) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90004, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, genCert);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90008, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
		if (serverState == 10001) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, encodeData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90005, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid, encodeData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90009, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(uidBytes, p7SignEnvelopeBytes);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90010, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
			// 返回结果的解析
			byte[][] result = (byte[][]) ArrayByteUtil.bytesToObject(msgBody);
			return result;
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pkcs7SignedData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90011, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
			int statId = 10030;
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
		if (serverState == 0) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign,p7CounterSignData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7004, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
			// 返回结果的解析
			String result=new String(msgBody,Charset.forName("UTF-8"));
			return result;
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
			int statId = 10030;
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
		if (serverState == 0) {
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
			int statId = 10030;
			throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), validator.getValidRes());
		}
		// 构建组包数据
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 7002, paramList);
		// 获取返回的状态码和返回包体内容
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		// 验证状态，成功直接返回结构结果
		if (serverState == 0) {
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
			int statId = 10030;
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
		if (serverState == 0) {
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
			int statId = 10030;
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
		if (serverState == 0) {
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
}
