package cn.org.bjca.client.gm;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.constants.StateConstant;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Every instance shares the static dsvs engine, which is built once for the "SVSDefault"
 * application when the class loads. If that fails, the class cannot be initialized, and every
 * later use of it fails as well.
 */
@Deprecated
public class SOFEngineDeal{
	static SecurityEngineDeal dsvs;
	// 时戳对应的SecurityEngineDeal参与者
	static SecurityEngineDeal tss;
	// 默认应用名称
	static String defaultAppName = "SVSDefault";
	// 默认连接组的名称
	static String groupName = "svs";
	
	static {
		try {
			SecurityEngineDeal.setProfilePath("C:/BJCAROOT");
			dsvs = SecurityEngineDeal.getInstance(defaultAppName);
			tss = dsvs;
		} catch (SVSConnectException e) {
			// A static initializer cannot throw a checked exception, so each failure is rethrown
			// unchecked. The JVM then reports it as ExceptionInInitializerError.
			throw new RuntimeException(e);
		} catch (ApplicationNotFoundException e) {
			throw new RuntimeException(e);
		} catch (InitException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @功能：设置CTL参数
	 * @param ctlAltName
	 * @param ctlContent
	 * @return true:成功，false:错误
	 */
	public boolean SOF_setCertTrustList(String ctlAltName, String ctlContent)
			throws SVSConnectException, UnsupportedEncodingException {
		// 创建一条消息包实体对象msgManager
		MsgManager msgManager = new MsgManager(defaultAppName);
		// 创建发送的参数体对象paramList
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(ctlAltName,
				ctlContent);
		// 发送指定应用名的请求包到服务器并返回响应消息msgEntry
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				14002002, paramList);

		// State 0 means success. Any other state is logged, and this method returns false instead
		// of throwing, while the getter methods below throw.
		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		// 服务器正常返回
		if (serverState == StateConstant.normal_return_success) {
			return true;
		}

		// 处理错误返回
		String errMsg = MsgUtil.getErrMsgByStateId(serverState);
		// A null body gives a null detail. Otherwise the body is decoded with the configured
		// encoding, not the platform default.
		String detailMsg = msgBody != null ? new String(msgBody,
				PropertiesConfig.getEncoding()) : null;

		// 记录错误日志
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg,
				"SOF_setCertTrustList(String ctlAltName, String ctlContent)"));
		// The request parameters, including the CTL content, are also written to the error log.
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(ctlAltName, ctlContent));
		return false;
	}

	/**
	 * @功能：获得CTL的AltNames信息
	 * @return AltNames信息
	 */
	public String SOF_getCertTrustListAltNames() throws SVSConnectException,
			UnsupportedEncodingException {
		// 创建一条消息包实体对象msgManager
		MsgManager msgManager = new MsgManager(defaultAppName);
		// 创建发送的参数体对象paramList
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		// 发送指定应用名的请求包到服务器并返回响应消息msgEntry
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				14002003, paramList);

		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		// 服务器正常返回
		if (serverState == StateConstant.normal_return_success) {
			// The body is decoded with PropertiesConfig.getEncoding(), as on the error path.
			return new String(msgBody, PropertiesConfig.getEncoding());
		}

		// 处理错误返回
		String errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = msgBody != null ? new String(msgBody,
				PropertiesConfig.getEncoding()) : null;

		// 记录错误日志
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "SOF_getCertTrustListAltNames()"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog());
		// The exception carries the server state, the message mapped from that state, and the
		// decoded body as detail.
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * @功能：获得CTL的参数
	 * @return 返回CTL的编码(BASE64)
	 */
	public String SOF_getCertTrustList(String ctlAltName)
			throws SVSConnectException, UnsupportedEncodingException,
			CommonClientException {
		// 创建一条消息包实体对象msgManager
		MsgManager msgManager = new MsgManager(defaultAppName);
		// 创建发送的参数体对象paramList
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(ctlAltName);
		// 发送指定应用名的请求包到服务器并返回响应消息msgEntry
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				14002004, paramList);

		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		// 服务器正常返回
		if (serverState == StateConstant.normal_return_success) {
			// The server's raw CTL bytes are returned as Base64 text.
			return Base64.toBase64String(msgBody);
		}

		// 处理错误返回
		String errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = msgBody != null ? new String(msgBody,
				PropertiesConfig.getEncoding()) : null;

		// 记录错误日志
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "SOF_getCertTrustList(String ctlAltName)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(ctlAltName));
		throw new CommonClientException(serverState, errMsg, detailMsg);
	}

	/**
	 * @功能：删除CTL
	 * @param ctlAltName
	 *            需要删除CTL的 AltName
	 * @return true:成功，false:错误
	 */
	public boolean SOF_delCertTrustList(String ctlAltName)
			throws SVSConnectException, UnsupportedEncodingException {
		// 创建一条消息包实体对象msgManager
		MsgManager msgManager = new MsgManager(defaultAppName);
		// 创建发送的参数体对象paramList
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(ctlAltName);
		// 发送指定应用名的请求包到服务器并返回响应消息msgEntry
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,
				14002005, paramList);

		int serverState = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();

		// 服务器正常返回
		if (serverState == StateConstant.normal_return_success) {
			// Any non-zero state, including "not found", is reported as false.
			return true;
		}

		// 处理错误返回
		String errMsg = MsgUtil.getErrMsgByStateId(serverState);
		String detailMsg = msgBody != null ? new String(msgBody,
				PropertiesConfig.getEncoding()) : null;

		// 记录错误日志
		LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg,
				detailMsg, "SOF_delCertTrustList(String ctlAltName)"));
		LoggerUtil.errorlog(MsgUtil.makeParamsLog(ctlAltName));
		return false;
	}

	/**
	 * @功能：初始化SecurityEngineDeal对象
	 * @param PolicyName
	 *            应用名称
	 * @return 返回SecurityEngineDeal对象
	 */
	public static SecurityEngineDeal SOF_getInstance(String PolicyName)
			throws ApplicationNotFoundException, InitException,
			SVSConnectException {
		// Returns the engine for the given name. It does not replace the static dsvs that the
		// instance methods use.
		return SecurityEngineDeal.getInstance(PolicyName);
	}

	// 以下方法暂不实现
	/**
	 * @功能：设置签名类型
	 * @param signMethod
	 *            签名类型
	 */
	public void SOF_setSignMethod(long signMethod) {

	}

	/**
	 * @功能：获取签名类型
	 * @return 始终返回0
	 */
	public long SOF_getSignMethod() {
		return 0;
	}

	/**
	 * @功能：设置加密类型
	 * @param encryptMethod
	 *            加密类型
	 */
	public void SOF_setEncryptMethod(long encryptMethod) {

	}

	/**
	 * @功能：获取加密类型
	 * @return 始终返回0
	 */
	public long SOF_getEncryptMethod() {
		return 0;
	}

	/**
	 * 返回SVS服务端签名证书和加密证书
	 * 
	 * @return String 返回SVS服务端签名证书和加密证书的Base64编码
	 */
	public String SOF_getServerCertificate() throws SVSConnectException {
		// 调用SecuritEngineDeal获取SVS服务端签名证书和加密证书
		return dsvs.getServerCertificate();
	}

	/**
	 * 根据证书使用者，获取证书 (暂不实现，始终返回null)
	 * 
	 * @param certUsage
	 *            证书使用者
	 * @return null
	 * 
	 */
	public String SOF_getServerCertificateByUsage(short certUsage) {
		return null;
	}

	/**
	 * @功能：发送随机数长度，获得随机数
	 * @param RandomLen
	 *            发送要获得的随机数长度
	 * @return BASE64(随机数)
	 * 
	 */
	public String SOF_genRandom(short RandomLen) throws SVSConnectException,
			ParameterOutRangeException {
		return dsvs.genRandom(RandomLen);
	}

	/**
	 * @功能：获取证书信息
	 * @param base64EncodeCert
	 *            base64编码的证书
	 * @param type
	 *            输入证书信息的类型
	 *            EM_SOF_CERT_VERSION（证书版本号):1 <br/>
	 *            EM_SOF_CERT_SERIAL_NUMBER（证书序列号:2 <br/>
	 *            EM_SOF_CERT_PUBLIC_KEY（证书公钥）:3 <br/>
	 *            EM_SOF_CERT_PUBLIC_KEY_ALGORITHM（证书公钥算法）:4 <br/>
	 *            EM_SOF_CERT_FINGERPRINT（证书指纹）:5 <br/>
	 *            EM_SOF_CERT_FINGERPRINT_ALGORITHM（证书指纹算法）:6 <br/>
	 *            EM_SOF_CERT_ISSUER_NAME（颁发者信息）:7 <br/>
	 *            EM_SOF_CERT_VALIDITY_BEFORE (证书有效期起始日期):8 <br/>
	 *            EM_SOF_CERT_VALIDITY_AFTER(证书有效期截至日期):9 <br/>
	 *            EM_SOF_CERT_SIGNATURE_ALGORITHM（证书签名算法）:10 <br/>
	 *            EM_SOF_CERT_USER_DN（证书主题信息）:11 <br/>
	 *            EM_SOF_CERT_PUBLIC_KEY_PARAM（证书公钥参数）:12 <br/>
	 *            EM_SOF_CERT_SIGNATURE (证书签名值）:13 <br/>
	 *            EM_SOF_CERT_OID_COUNT(证书扩展项个数):14 <br/>
	 *            EM_SOF_CERT_OID_INFO(证扩展项的具体信息):15 <br/>
	 * @return 请参照证书信息的type类型
	 * 
	 * */
	public String SOF_getCertInfo(String base64EncodeCert, int type)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, ParameterOutRangeException {
		return dsvs.getCertInfo(base64EncodeCert, type);
	}

	/**
	 * @功能：通过输入OID获取详细信息
	 * @param base64EncodeCert
	 *            base64编码的证书
	 * @param oid
	 *            证书的扩充项OID
	 * @return base64编码的证书的扩充项OID对应的值
	 * 
	 */
	public String SOF_getCertInfoByOid(String base64EncodeCert, String oid)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, ParameterOutRangeException {
		return dsvs.getCertInfoByOid(base64EncodeCert, oid);
	}

	/**
	 * @功能：验证证书的有效性，包括是否在有效期内和是否被吊销
	 * @param base64EncodeCert
	 *            base64编码的证书
	 * @return 证书状态
	 */
	public int SOF_validateCert(String base64EncodeCert)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, ParameterOutRangeException {
		return dsvs.validateCert(base64EncodeCert);
	}

	/**
	 * @功能：输入待签名的普通明文数据，返回base64编码的签名值
	 * @param inData
	 *            待签名的明文数据
	 * @return base64编码的签名值
	 */
	public String SOF_signData(byte[] inData)
			throws ParameterTooLongException, SVSConnectException,
			UnsupportedEncodingException {
		return dsvs.signData(inData);
	}

	/**
	 * @功能：普通明文数据验签
	 * @param base64EncodeCert
	 *            签名证书,base64编码
	 * @param inData
	 *            待验签的明文数据
	 * @param signValue
	 *            签名值，base64编码
	 * @return true表示验签成功，false表示验签失败
	 */
	public boolean SOF_verifySignedData(String base64EncodeCert, String inData,
			String signValue) throws ParameterTooLongException,
			ParameterInvalidException, SVSConnectException, UnkownException {
		return dsvs.verifySignedData(base64EncodeCert, inData, signValue);
	}

	/**
	 * @功能：对文件的签名
	 * @param inFile
	 *            待签名文件路径
	 * @return 签名值,base64编码
	 * 
	 */
	public String SOF_signFile(String inFile) throws SVSConnectException {
		return dsvs.signFile(inFile);
	}

	/**
	 * @功能：对文件的验签
	 * @param base64EncodeCert
	 *            签名证书,base64编码
	 * @param inFile
	 *            待验签文件路径
	 * @param signValue
	 *            签名值,base64编码
	 * @return true表示验签成功，false表示验签失败
	 */
	public boolean SOF_verifySignedFile(String base64EncodeCert, String inFile,
			String signValue) throws ParameterTooLongException,
			ParameterInvalidException, SVSConnectException, UnkownException {
		return dsvs.verifySignedFile(base64EncodeCert, inFile, signValue);
	}

	/**
	 * @功能：数据加密
	 * @param cert
	 *            加密证书，base64编码
	 * @param inData
	 *            待加密明文数据
	 * @return 密文(base64编码)
	 */
	public String SOF_encryptData(String cert, byte[] inData)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, CommonClientException {
		byte[] envelopedData = dsvs.encodeEnvelopedData(cert, inData);
		// encodeEnvelopedData yields raw bytes. They are Base64-encoded here because
		// SOF_decryptData Base64-decodes its input.
		return Base64.toBase64String(envelopedData);
	}

	/**
	 * @功能：数据解密
	 * @param ContainerName
	 *            应用名
	 * @param inData
	 *            密文(base64编码)
	 * @return 输出普通明文数据
	 */
	public byte[] SOF_decryptData(String ContainerName, String inData)
			throws ApplicationNotFoundException, InitException,
			SVSConnectException, ParameterTooLongException,
			CommonClientException {
		// This local engine shadows the static dsvs, so decryption uses ContainerName's engine
		// while encryption always uses the default application's engine.
		SecurityEngineDeal dsvs = SecurityEngineDeal.getInstance(ContainerName);
		// The input must be the Base64 text produced by SOF_encryptData.
		byte[] inDataBytes = Base64.decode(inData);
		return dsvs.decodeEnvelopedData(inDataBytes);
	}

	/**
	 * @功能：文件加密
	 * @param cert
	 *            加密证书，base64编码
	 * @param inFile
	 *            待加密文件路径
	 * @param outFile
	 *            输出加密文件路径
	 * @return true表示加密成功
	 */
	public boolean SOF_encryptFile(String cert, String inFile, String outFile)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException {
		FileUtil fileUtil = new FileUtil();
		// The file is read whole into memory before encryption.
		byte[] inData = fileUtil.readFile(inFile);
		byte[] outData = dsvs.encodeEnvelopedData(cert, inData);
		// Raw enveloped bytes are written without Base64, unlike SOF_encryptData. SOF_decryptFile
		// expects this raw form.
		fileUtil.writeFile(outData, outFile);
		// Always returns true. Failures surface only as exceptions.
		return true;
	}

	/**
	 * @功能：文件解密
	 * @param ContainerName
	 *            应用名
	 * @param inFile
	 *            待解密文件路径
	 * @param outFile
	 *            输出解密数据文件路径
	 */
	public boolean SOF_decryptFile(String ContainerName, String inFile,
			String outFile) throws SVSConnectException,
			ParameterTooLongException, ApplicationNotFoundException,
			InitException {
		FileUtil fileUtil = new FileUtil();
		byte[] inData = fileUtil.readFile(inFile);
		// The engine is looked up after the file is read, so a missing input file fails before
		// ContainerName is resolved.
		SecurityEngineDeal dsvs = SecurityEngineDeal.getInstance(ContainerName);
		byte[] outData = dsvs.decodeEnvelopedData(inData);
		fileUtil.writeFile(outData, outFile);
		// Always returns true. Failures surface only as exceptions.
		return true;
	}

	/**
	 * @功能：对普通数据的带原文签名
	 * @param inData
	 *            待签名的明文数
	 * @return base64编码的签名消息SignedMessage
	 * 
	 */
	public String SOF_signMessage(byte[] inData)
			throws ParameterTooLongException, SVSConnectException {
		return dsvs.signDataByP7Attach(inData);
	}

	/**
	 * @功能：对带原文的签名消息验签
	 * @param SignedMessage
	 *            待验签的签名消息,base64编码
	 * @return true 表示验签成功，false 表示验签失败
	 */
	public boolean SOF_verifySignedMessage(String SignedMessage)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException {
		return dsvs.verifySignedDataByP7Attach(SignedMessage);
	}

	/**
	 * @功能：解析签名中的原文和签名证书信息
	 * @param SignedMessage
	 *            待解析的签名消息SignedMessage,base64编码
	 * @param type
	 *            EM_SOF_SIGNATURE：签名值,base64编码<br/>
	 *            EM_SOF_SIGNATURE_CERT：签名证书<br/>
	 *            EM_SOF_SIGNATURE_CERT_NUMBER：签名证书个数<br/>
	 *            EM_SOF_ORIGIN_TEXT：原文<br/>
	 * @return 根据type获得相应类型的信息
	 */
	public byte[] SOF_getInfoFromSignedMessage(String SignedMessage, short type)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, ParameterOutRangeException,
			CommonClientException {
		// The Base64 signed message is decoded here, and the engine receives the raw PKCS#7 bytes.
		byte[] pkcs7SignedData = Base64.decode(SignedMessage);
		return dsvs.getP7SignatureInfo(pkcs7SignedData, type);
	}

	/**
	 * @功能：对普通数据的无原文签名
	 * @param inData
	 *            待签名的明文数据
	 * @return base64编码的签名消息
	 */
	public String SOF_signMessageDetach(byte[] inData)
			throws ParameterTooLongException, SVSConnectException {
		return dsvs.signDataByP7Detach(inData);
	}

	/**
	 * @功能：对无原文的签名消息验签
	 * @param inData
	 *            待验签的明文数据
	 * @param SignedMessage
	 *            待验签的base64编码的签名消息
	 * @return true 表示验签成功，false 表示验签失败
	 */
	public boolean SOF_verifySignedMessageDetach(byte[] inData,
			String SignedMessage) throws ParameterTooLongException,
			ParameterInvalidException, SVSConnectException, UnkownException {
		String verifyDetach = dsvs
				.verifySignedDataByP7Detach(inData, SignedMessage);
		// Only the exact string "1" counts as verified. Any other value, including null, gives
		// false.
		if ("1".equals(verifyDetach))
			return true;
		else
			return false;
	}

	/**
	 * @功能：XML签名
	 * @param inData
	 *            待签名的数据
	 * @return XMLSignedData 如果输出是XML文档，则是base64编码的XML文件；如果是文本内容，则是xml格式的字符串。
	 */
	public String SOF_signDataXML(String inData)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException {
		return dsvs.signDataByXML(inData);
	}

	/**
	 * @功能：XML数据的验签
	 * @param XMLSignedData
	 *            待验签的签名消息
	 * @return 验证成功返回true，否则返回false. <br/>
	 * 
	 */
	public boolean SOF_verifySignedDataXML(String XMLSignedData)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException {
		return dsvs.verifySignedDataByXML(XMLSignedData);
	}

	/*
	 * @功能：解析签名中的原文和签名证书信息
	 */
	/**
	 * @param XMLSignedData
	 *            待解析的签名消息中的xml文本<br/>
	 * @param type<br/>
	 *            EM_SOF_SIGNATURE：签名值,base64编码<br/>
	 *            EM_SOF_SIGNATURE_CERT：签名证书<br/>
	 *            EM_SOF_SIGNATURE_CERT_NUMBER：签名证书个数<br/>
	 *            EM_SOF_ORIGIN_XML_TEXT：原文<br/>
	 * @return 根据type获得相应类型的信息
	 */
	public String SOF_getXMLSignatureInfo(String XMLSignedData, short type)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, ParameterOutRangeException {
		return dsvs.getXMLSignatureInfo(XMLSignedData, type);
	}

	/**
	 * @功能：生成时戳请求包
	 * @param inData
	 *            待发送的明文数据
	 * @return base64编码的时戳请求(TimeStampRequest)
	 * 
	 */
	public String SOF_createTimeStampRequest(byte[] inData)
			throws ParameterTooLongException, SVSConnectException {
		return tss.createTimeStampRequest(inData);
	}

	/**
	 * @功能：创建时戳应答
	 * @param TimeStampRequest
	 *            收到的base64编码的时戳请求
	 * @return base64编码的时戳响应包(TimeStampResponseData)
	 */
	public String SOF_createTimeStampResponse(String TimeStampRequest)
			throws ParameterTooLongException, SVSConnectException {
		return tss.createTimeStamp(TimeStampRequest);
	}

	/**
	 * @功能：验证时戳签名值
	 * @param inData
	 *            待验签的明文数据(base64编码)
	 * @param tsResponseData
	 *            待验证的base64编码的时戳签名值
	 * @return true:时戳签名的签名值和时间均正确; false:时戳签名的签名值或时间错误
	 */
	public boolean SOF_verifyTimeStamp(String inData, String tsResponseData)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, CommonClientException {
		// inData arrives as Base64 and is decoded before verification, unlike the signing methods,
		// which take raw bytes.
		byte[] inDataBytes = Base64.decode(inData);
		int verifyTimeStamp = tss.verifyTimeStamp(tsResponseData, inDataBytes);
		// Only a result of 1 counts as valid. Every other value gives false.
		return verifyTimeStamp == 1;
	}

	/**
	 * @功能：获取时戳签名值中的信息
	 * @param tsResponseData
	 *            待解析base64编码的时戳信息
	 * @param type
	 *            EM_SOF_TimeStamp_EST：时戳信息中的时间<br/>
	 *            EM_SOF_TimeStamp_SIGNATURE：时戳信息中的签名值<br/>
	 *            EM_SOF_TimeStamp_SIGNER_CERT：时戳信息中的时戳证书<br/>
	 * 
	 * @return 根据type只能获得相应类型的时戳信息
	 * 
	 */
	public String SOF_getTimeStampInfo(String tsResponseData, short type)
			throws ParameterTooLongException, ParameterInvalidException,
			SVSConnectException, ParameterOutRangeException {
		return tss.getTimeStampInfo(tsResponseData, type);
	}

	public long SOF_getLastError() {
		// Always returns 0, whatever earlier calls did.
		return 0;
	}

}
