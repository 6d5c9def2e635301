package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.security.SecurityUtil;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class DefaultSecurityEngineDeal extends SecurityEngineDeal {

	private SecurityEngine safeEng = null;

	@Override
	public int getTssSystemInfoLength(String startTime, String endTime) throws CommonClientException, SVSConnectException {
		
		return safeEng.getTssSystemInfoLength(startTime, endTime);
	}
	
	@Override
	public boolean verifySignHashedDataPkcs7_detach(byte[] hash, byte[] signValue) 
			throws ParameterTooLongException {
		try{
		return 	safeEng.verifySignHashedDataPkcs7_detach(hash,signValue);
		}catch(Exception e){
			throw new ParameterTooLongException(e.getMessage());
		}
	
	}

	@Override
	public String genBJTSN(String sfz) throws CommonClientException, SVSConnectException,
			UnsupportedEncodingException {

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

		boolean retRes = safeEng.saveCertReqInfo(uuid, certReqInfo);

		return retRes;
	}

	@Override
	public String getCertReqInfoList(String uuid, int start, int end) throws CommonClientException, SVSConnectException{

		String certReqList = safeEng.getCertReqInfoList(uuid, start, end);
		return certReqList;
	}

	@Override
	public String signDataByID(String id, String data) throws CommonClientException, SVSConnectException{
		String signValue = safeEng.signDataByID(id, data);
		return signValue;
	}
	
	@Override
	public String signHashDataByID(String id, byte[] data) throws CommonClientException, SVSConnectException{
		String signValue = safeEng.signHashDataByID(id, data);
		return signValue;
	}
	
	@Override
	public boolean verifySignedDataByID(String cert, String data,
			String signValue) throws CommonClientException, SVSConnectException {
		boolean virify = safeEng.verifySignedDataByID(cert, data, signValue);
		return virify;
	}
	
	@Override
	public boolean verifySignedHashDataByID(String cert, byte[] hash,
			String signValue) throws CommonClientException, SVSConnectException {
		boolean virify = safeEng.verifySignedHashDataByID(cert, hash, signValue);
		return virify;
	}

	@Override
	public String getCertByID(String id) throws CommonClientException, SVSConnectException {
		String signValue = safeEng.getCertByID(id);
		return signValue;
	}
	
	@Override
	public String getCertReqInfoTotal(String uuid) throws CommonClientException, SVSConnectException {
		String signValue = safeEng.getCertReqInfoTotal(uuid);
		return signValue;
	}
	
	@Override
	public String getCertReqInfoByID(String uuid) throws CommonClientException, SVSConnectException {
		String certReqInfo = safeEng.getCertReqInfoByID(uuid);
		return certReqInfo;
	}

	@Override
	public byte[] initKey() throws CommonClientException, SVSConnectException {
		byte[] key = safeEng.genRandom(24);
		byte[] envelopedData = safeEng.encodeEnvelopedData(
				safeEng.getServerCertificate(), key);
		return envelopedData;
	}

	@Override
	public byte[] authRequest(byte[] cardInfo, byte[] envelopedData)
			throws UnsupportedEncodingException, SVSConnectException, CommonClientException {
		byte[] key = safeEng.decodeEnvelopedData(envelopedData);
		String cardInfoStr = new String(cardInfo, "UTF-8");
		String[] cardInfoArr = cardInfoStr.split(",");
		if (cardInfoArr.length < 2)
			throw new IllegalArgumentException("cardInfo is wrong format!field count is " + cardInfoArr.length);
		byte[] name = cardInfoArr[0].getBytes("UTF-8");
		byte[] id = cardInfoArr[1].getBytes();
		if (id.length < 18)
			throw new IllegalArgumentException("cardInfo is wrong format!id length is " + id.length);
		byte[] nameData = new byte[15];
		if (name.length > 15)
			System.arraycopy(name, 0, nameData, 0, 15);
		else
			System.arraycopy(name, 0, nameData, 0, name.length);
		byte[] idData = new byte[15];
		System.arraycopy(id, 3, idData, 0, 15);
		byte[] data = new byte[15];
		for (int i = 0; i < 15; i++) {
			data[i] = (byte) (idData[i] ^ nameData[i]);
		}
		byte[] result = safeEng.symmEncryptData(key, data);
		return result;

	}

	@Override
	public String signDataByP7DetachForMOFJit(byte[] inData)
			throws CommonClientException, SVSConnectException {
		byte[] signedValue = safeEng
				.signDataByP7DetachForMOFJit(inData);

		return new String(signedValue);
	}

	@Override
	public String verifySignedDataByP7DetachForMOFJit(byte[] originalData,
			String pkcs7SignedData) throws CommonClientException,
			SVSConnectException {
		return safeEng.verifySignDataByP7DetachForMOFJit(originalData,
				pkcs7SignedData);
	}

	@Override
	public byte[] encodeP7EnvelopedDataForMOFJit(String base64Cert, byte[] plainDataBytes) 
			throws CommonClientException, SVSConnectException {

		return safeEng.encodeP7EnvelopedDataForMOFJit(base64Cert, plainDataBytes);
	}

	@Override
	public byte[] decodeP7EnvelopedDataForMOFJit(byte[] cipherDataBytes) 
			throws CommonClientException, SVSConnectException {

		return safeEng
				.decodeP7EnvelopedDataForMOFJit(cipherDataBytes);
	}

	@Override
	public String signDataByP7DetachForJit(byte[] inData)
			throws CommonClientException, SVSConnectException {
		byte[] signedValue = safeEng.signDataByP7DetachForJit(inData);
		return new String(signedValue);
	}

	@Override
	public String verifySignedDataByP7DetachForJit(byte[] originalData,
			String pkcs7SignedData) throws CommonClientException,
			SVSConnectException {
		return safeEng.verifySignedDataByP7DetachForJit(originalData,
				pkcs7SignedData);
	}

	@Override
	public byte[] encodeEnvelopedDataForJit(String base64EncodeCert,
			byte[] inData) throws CommonClientException, SVSConnectException {
		return safeEng.encodeEnvelopedDataForJit(base64EncodeCert, inData);
	}

	@Override
	public byte[] decodeEnvelopedDataForJit(byte[] inData)
			throws CommonClientException, SVSConnectException {
		return safeEng.decodeEnvelopedDataForJit(inData);
	}

	@Override
	public byte[] decodeEnvelopedDataForJitNoId(byte[] inData) throws 
	CommonClientException, SVSConnectException, UnsupportedEncodingException, ParameterTooLongException{
		return safeEng.decodeEnvelopedDataForJitNoId(inData);
	}

	@Override
	public String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] hashedData,
			byte[] pkcs7SignedData) throws CommonClientException, SVSConnectException{
		return safeEng.verifySignedDataPkcs7_detach_hash_ForCPIC(hashedData, pkcs7SignedData);

	}

	@Override
	public byte[][] verifyAndDecodeP7SignEnvelop(String uid, String p7SignEnvelope, boolean verifyDataDigest) 
			throws Exception{
		
		//参数检查
		LoggerUtil.debuglog("接口传入参数：[uid="+uid+",p7SignEnvelope="+p7SignEnvelope+"]");
		if((uid == null || p7SignEnvelope == null) ||
				(uid.length() == 0 || p7SignEnvelope.length() == 0))
		{
			LoggerUtil.errorlog("接口传入参数错误：[uid="+uid+",p7SignEnvelope="+p7SignEnvelope+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		byte[] uidBytes = uid.getBytes(PropertiesConfig.getEncoding());
		byte[] p7SignEnvelopeBytes = base64Decode(p7SignEnvelope);
		
		//调用接口，获取原文数据
		byte[][] oriDataBytes = safeEng.verifyAndDecodeP7SignEnvelop(uidBytes, p7SignEnvelopeBytes);
		if(oriDataBytes != null && oriDataBytes[0] != null && verifyDataDigest)
		{
			//从P7签名信封中获取明文摘要值
			SecurityUtil securityUtil = SecurityUtil.getInstance();
			byte[][] hashBytesFromP7SignEnvelope = securityUtil.getHashDataFromP7Sign(p7SignEnvelopeBytes);
			
			if(hashBytesFromP7SignEnvelope != null && hashBytesFromP7SignEnvelope[0] != null)
			{
				LoggerUtil.debuglog("接口verifyAndDecodeP7SignEnvelop从P7签名信封中获取摘要数据为："+Arrays.toString(hashBytesFromP7SignEnvelope[0]));
			}
			
			//根据解出来的明文数据计算摘要，SM3算法计算
			byte[] hashBytesFromData = securityUtil.hashByData("SM3", oriDataBytes[0]);
			LoggerUtil.debuglog("接口verifyAndDecodeP7SignEnvelop从数据计算摘要数据为："+Arrays.toString(hashBytesFromData));
			
			if(!Arrays.equals(hashBytesFromP7SignEnvelope==null?null:hashBytesFromP7SignEnvelope[0], hashBytesFromData))
			{
				LoggerUtil.errorlog("接口verifyAndDecodeP7SignEnvelop从P7签名信封中获取摘要数据"+Arrays.toString(hashBytesFromP7SignEnvelope)+"和从数据计算所得摘要信息"+Arrays.toString(hashBytesFromData)+"不匹配");
				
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
		
		byte[] pkcs7SignedDataBytes = base64Decode(pkcs7SignedData);
		
		return safeEng.verifySignedDataByP7AttachWithHash(pkcs7SignedDataBytes);
	}
	
	@Override
	public String getLogLevel() throws CommonClientException, SVSConnectException{
		
		return safeEng.getLogLevel();
	}
	
	@Override
	public boolean setLogLevel(String level) throws CommonClientException, SVSConnectException{
		
		return safeEng.setLogLevel(level);
	}
	
	@Override
	public boolean setSyslog(String ipAdd, int port) throws CommonClientException, SVSConnectException{
		
		return safeEng.setSyslog(ipAdd, port);
	}
	
	@Override
	public boolean reloadMetricsLog(boolean isStart) throws CommonClientException, SVSConnectException{
		
		return safeEng.reloadMetricsLog(isStart);
	}
	
	
	@Override
	public String createStandardTSRequest(byte[] inData, boolean isAttachCert) 
			throws CommonClientException, SVSConnectException {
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
		byte[] tsReqBytes = base64Decode(inData);

		byte[] tsRespBytes = safeEng.createStandardTS(tsReqBytes);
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
			return null;
		}
		byte[] tsRespBytes = base64Decode(timeStamp);

		return safeEng.getStandardTSInfo(tsRespBytes, type);
	}

	@Override
	public byte[] SG_generateKeyPair() throws SVSConnectException, CommonClientException, 
		UnsupportedEncodingException{
		byte[] rel = null;
		
		rel = safeEng.SG_generateKeyPair();
		
		return rel;
	}
	

	@Override
	public byte[] SG_SM2EncData(
			byte[] publicKey, byte[] data) 
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((publicKey == null || "".equals(publicKey)) ||
				(data == null || "".equals(data)))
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
			throw new IllegalArgumentException("publicKey is wrong format!key length is "+publicKey.length);
		}
		
		byte[] rel = safeEng.SG_SM2EncData(pubKeyBytes, data);
		
		
		return rel;
	}
	

	@Override
	public byte[] SG_SM2DecData(
			byte[] privateKey, byte[] encryptedData) 
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((privateKey == null || "".equals(privateKey)) ||
				(encryptedData == null || "".equals(encryptedData)))
		{
			LoggerUtil.errorlog("接口传入参数错误：[privateKey="+privateKey+"&&encryptedData="+encryptedData+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		byte[] rel = null;
		rel = safeEng.SG_SM2DecData(privateKey, encryptedData);
		
		
		return rel;
	}
	
	
	@Override
	public void SG_SM3UpDate(byte[] in) throws 
			SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((in == null || "".equals(in)))
		{
			LoggerUtil.errorlog("接口传入参数错误：[in="+in+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		safeEng.SG_SM3UpDate(in);
	}

	@Override
	public byte[] SG_SM3Final()
			throws SVSConnectException, CommonClientException, UnsupportedEncodingException {

		byte[] rel = null;
		rel = safeEng.SG_SM3Final();
		
		
		return rel;
	}
	
	@Override
	public byte[] SG_EncECBData(byte[] keyBytes, byte[] plainText) 
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException, UnsupportedEncodingException {
		//参数检查
		if((keyBytes == null || "".equals(keyBytes)) ||
				(plainText == null || "".equals(plainText)))
		{
			LoggerUtil.errorlog("接口传入参数错误：[keyBytes="+keyBytes+"&&plainText="+plainText+"]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		
		byte[] rel = null;
		rel = safeEng.symmEncryptData(keyBytes, plainText, 401);
		
		return rel;
	}
}
