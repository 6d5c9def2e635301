package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.DigestUtil;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * SecurityEngineDeal implementation that delegates its operations to a SecurityEngine.
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {

	/**
	 * 安全引擎对象
	 */
	private SecurityEngine safeEng = null;

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 */
	@Override
	public byte[] signP7DetachedAndTS(byte[] originalData) throws SVSConnectException, CommonClientException {

		//根据服务端证书获取摘要算法
		byte[] algByte = this.safeEng.getHashAlg();
		String alg = null;
		if(null == algByte) {
			alg = "SHA1";
		} else {
			alg = new String(algByte);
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

		String hash = this.safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, 2);
		if (null == hash) {
			boolean ret = this.safeEng.verifySignHashedDataPkcs7_detach(hashedOriginalData, p7Byte);
			if (ret) {
				return 1;
			} else {
				return -1;
			}
		} else {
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
		return this.safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, type);
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature) throws CommonClientException, SVSConnectException{
		return this.safeEng.verifyP7DetachedSignature(originalData, p7Signature);
	}
	
	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public String createTSRequest(byte[] inData, boolean isAttachCert) throws CommonClientException, SVSConnectException {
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
    	if (inDataByte == null || inDataByte[0] == 0x30) {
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
        byte[] tsByte = this.safeEng.base64Decode(timeStamp);

        byte[] certByte = this.safeEng.base64Decode(cert);
        return this.safeEng.verifyTSByCert(tsByte, certByte, originalData);
	}

	@Override
	public String getTSInfo(String timeStamp,int type) throws CommonClientException, SVSConnectException{
		byte[]tsByte=this.safeEng.base64Decode(timeStamp);
		return this.safeEng.getTSInfo(tsByte,type);
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public Map getP10(byte[] image, byte[] pdfHash, int[] rv) throws CommonClientException, SVSConnectException {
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
			inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		byte[] certByte = this.safeEng.getPriKey(inDataByte);
		if (certByte != null) {
			Base64Util base64U = new Base64Util();
        	String certBase64 = base64U.BJS_EncodeBase64(certByte);
			return certBase64;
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
		byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);
		return this.safeEng.savePriKey(inDataByte,pubKeyByte);

	}



	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public byte[] getSignData(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv) throws CommonClientException, SVSConnectException {
		return this.safeEng.getSignData(respSessionID, realHash, onceCert, rv);
	}

	/** {@inheritDoc}
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	@Override
	public byte[] getSignDataForGm(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv) throws CommonClientException, SVSConnectException {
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
		byte[] cert = this.safeEng.getServerCertificate();
		String algType = null;
		try{
			algType = this.safeEng.getCertInfo(cert, 31);
		} catch(Exception e){
			LoggerUtil.errorlog("The getCertInfo Exception!",e);
			LoggerUtil.debuglog("The getCertInfo Exception!");
		}
		byte[] hashValue = null;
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
			return null;
		}
        byte[] signedFileData = this.safeEng.signHashedData(hashValue);
		return signedFileData;
	}
	
	@Override
	public boolean verifySignedBigData(String base64EncodeCert, byte[] inData, byte[] signedValue) throws CommonClientException, SVSConnectException {
		
		Base64Util base64U = new Base64Util();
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
			return false;
		}

		return this.safeEng.verifySignatureByHashedData(cert, hashValue, signedValue);
	}

	@Override
	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign,byte[] timeStamp) throws CommonClientException, SVSConnectException {

		return	this.safeEng.generateP7DetachedByP7AndTimeStampedData(p7sign,timeStamp);
	}

	@Override
	public boolean encodeEnvelopedFile(String base64EncodeCert, String inFile, String outFile) throws ParameterTooLongException, ParameterInvalidException, InitException, CommonClientException, SVSConnectException{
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
		if(serverCert == null){
			throw new InitException("Get Instance fail");
		}
		byte[] certByte = this.safeEng.base64Decode(base64EncodeCert);
		String certType = this.safeEng.getCertInfo(certByte,31);
		if(!"RSA".equals(certType) && !"ECC".equals(certType)){
			throw new ParameterInvalidException("cert invalid");
		}



		long fileSize = file.length();
		FileUtil fileUtil = new FileUtil();
		byte[] enDataByte = null;
		byte[] encSimpleEnvelopedData;
		//如果文件小于5M(参考)，直接加密
		if(fileSize < 5*1024*1024){
			byte[] fileData = fileUtil.readFile(inFile);
			 encSimpleEnvelopedData = this.safeEng.encodeEnvelopedData(
					this.safeEng.base64Decode(base64EncodeCert), fileData);
			fileUtil.writeFile(encSimpleEnvelopedData, outFile);
			return true;
		}

		//文件过大 报错
		if(fileSize > 1024*1024*1024){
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


			int fileSizeMod = (int)fileSize % ivLen;
			long encDataLen = 0;
			if(fileSizeMod != 0){
				encDataLen = fileSize - fileSizeMod + ivLen;
			}else{
				encDataLen = fileSize + ivLen;
			}
			byte[] key=null;

			if("ECC".equals(certType)){
				key = this.safeEng.genRandom(16);
			}else if("RSA".equals(certType)){
				key = this.safeEng.genRandom(24);
			}

			byte[] iv = this.safeEng.genRandom(ivLen);

			//把key与iv 信封数据长度放入信封中
			byte[] simpleEnv = this.safeEng.encodeP7EnvelopedDataByInDataLenAndKeyIV( certByte,encDataLen, key, iv);
			fileOutputStream = new FileOutputStream(new File(outFile));
			fileOutputStream.write(simpleEnv);


			fileInputStream = new FileInputStream(new File(inFile));
			long nopaddingNum = fileSize / (1024*1024);
			byte[] bufferByte = new byte[1024*1024];
			int paddingSize = (int)(fileSize % (1024*1024));
			byte[] finalByte = new byte[paddingSize];
			if(paddingSize >= 0){
				nopaddingNum = nopaddingNum - 1;
				finalByte = new byte[1024*1024+paddingSize];
			}


			byte[] tmpByte = null;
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
				System.arraycopy(enDataByte,1024*1024 - ivLen, iv, 0, iv.length);

			}

			//读取剩下的部分 与最后一块一起加密
			fileInputStream.read(finalByte);

			//已知加密完前面的部分 把enDataByte中最后16个字节(8个字节)给到iv
			System.arraycopy(enDataByte,1024*1024 - ivLen, iv, 0, iv.length);
			if("ECC".equals(certType)){
				enDataByte = this.safeEng.symmEncryptDataCBCSM4(key, iv, finalByte);
			}else if("RSA".equals(certType)){
				enDataByte = this.safeEng.symmEncryptDataCBC(key, iv, finalByte);
			}
			fileOutputStream.write(enDataByte);

		} catch (FileNotFoundException e) {
			LoggerUtil.errorlog("encodeEnvelopedFile exception !" ,e);
			return false;
		} catch (IOException e) {
			LoggerUtil.errorlog("encodeEnvelopedFile exception !" ,e);
			return false;
		} catch (CommonClientException e) {
			e.printStackTrace();
			return false;
		} finally {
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

}
