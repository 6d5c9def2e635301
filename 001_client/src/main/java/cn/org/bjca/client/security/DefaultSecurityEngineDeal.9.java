package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.LocalCipherUtil;
import cn.org.bjca.client.utils.valuebean.PmsData;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

// Forwards security operations such as decryption, signing, timestamping,
// key handling and PGP calls to the underlying engine.
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {

	/**
	 * Every operation except decryptFileLocal is delegated to this engine.
	 */
	private SecurityEngine safeEng = null;

	private static String encoding = System.getProperty("file.encoding");

	@Override
	public byte[] SG_DecECBData(byte[] key, byte[] cipher)
			throws SVSConnectException, ParameterTooLongException,
			ParameterInvalidException, CommonClientException,
			UnsupportedEncodingException {

		// Bad input is logged first and then rejected with an unchecked IllegalArgumentException
		// instead of one of the declared client exceptions.
		if (key == null || "".equals(key) || cipher == null
				|| "".equals(cipher)) {
			LoggerUtil.errorlog("接口传入参数错误：[keyBytes=" + key
					+ "&&cipherText=" + cipher + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		byte[] rel = null;
		// The third argument is fixed at 401 on every call, so callers cannot choose it.
		rel = safeEng.symmDecryptData(key, cipher, 401);
		return rel;
	}

	@Override
	public boolean decryptFileLocal(String key, String encryptPath,
			String decryptPath) throws CommonClientException,
			SVSConnectException {
		// This is the only method here that does not use safeEng, because the file is decrypted
		// through LocalCipherUtil within this process.
		return LocalCipherUtil.decryptFileLocal(key, encryptPath, decryptPath);
	}

	@Override
	public boolean signFileByP7Attach(String inFilePath, String signFilePath)
			throws CommonClientException, SVSConnectException {
		return safeEng.signFileByP7Attach(inFilePath, signFilePath);
	}

	@Override
	public boolean verifySignedFileByP7Attach(String signFilePath)
			throws CommonClientException, SVSConnectException {
		return safeEng.verifySignedFileByP7Attach(signFilePath);
	}

	public String queryConnectedIp(String filePath, int num, int mode)
			throws CommonClientException, SVSConnectException {

		return safeEng.queryConnectedIp(filePath, num, mode);
	}

	public boolean reloadIpLimitConf() throws CommonClientException,
			SVSConnectException {

		return safeEng.reloadIpLimitConf();
	}

	@Override
	public List<String> encryptForPms(int algType, int transType,
			List<String> indataStrList) throws IOException,
			SVSConnectException, CommonClientException {
		// An absent or empty list returns null without calling the engine, and a null or empty
		// engine reply also returns null, so callers must treat null as no result.
		if (indataStrList == null || indataStrList.size() == 0)
			return null;
		// The leading 1 marks this request as encryption, while decryptForPms sends 0 through the
		// same cryptForPms call.
		PmsData pmsDataIn = new PmsData(1, algType,
				transType, indataStrList);
		byte[] pmsRetDer = safeEng.cryptForPms(pmsDataIn.toDEREncoded());
		if (pmsRetDer == null || pmsRetDer.length == 0)
			return null;
		// The engine reply is itself DER-encoded PmsData, and the results come back as its string
		// list, in the order the engine returns them.
		PmsData pmsDataOut = new PmsData(pmsRetDer);
		return pmsDataOut.getInDataStrList();
	}

	@Override
	public List<String> decryptForPms(int algType, int transType,
			List<String> indataStrList) throws IOException,
			SVSConnectException, CommonClientException {
		if (indataStrList == null || indataStrList.size() == 0)
			return null;
		// The leading 0 is the only thing that makes this a decryption, since encryptForPms builds
		// the same PmsData with 1 and calls the same cryptForPms, so swapping the two values swaps
		// the operation.
		PmsData pmsDataIn = new PmsData(0, algType,
				transType, indataStrList);
		byte[] pmsRetDer = safeEng.cryptForPms(pmsDataIn.toDEREncoded());

		if (pmsRetDer == null || pmsRetDer.length == 0)
			return null;
		PmsData pmsDataOut = new PmsData(pmsRetDer);
		return pmsDataOut.getInDataStrList();
	}

	@Override
	public String createTimeStampRequest(String original)
			throws CommonClientException, SVSConnectException {
		byte[] originalByte = null;
		try {
			// The text is always converted with GBK here, while createTSByOriginalData and
			// hashData use the configured encoding, so the same non-ASCII string can yield
			// different bytes across these methods. An unsupported encoding returns null rather
			// than throwing.
			originalByte = original.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog("Unsupport encoding :" + encoding, e);
			LoggerUtil.debuglog("Unsupport encoding :" + encoding, e);
			return null;
		}
		return safeEng.createTimeStampRequest(originalByte);
	}

	@Override
	public String createTimeStampRequest(byte[] original)
			throws CommonClientException, SVSConnectException {
		return safeEng.createTimeStampRequest(original);
	}

	@Override
	public String createTimeStamp(String inData) throws CommonClientException,
			SVSConnectException {
		return safeEng.createTimeStamp(inData);
	}

	@Override
	public String createTimeStampNoCert(String inData)
			throws CommonClientException, SVSConnectException {
		return safeEng.createTimeStampNoCert(inData);
	}

	@Override
	public String createTSByOriginalData(String original)
			throws CommonClientException, SVSConnectException {

		byte[] originalByte = null;
		try {
			// The engine receives the text as bytes in the configured encoding, so changing
			// PropertiesConfig.getEncoding changes what non-ASCII text is timestamped. An
			// unsupported encoding returns null.
			originalByte = original.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return safeEng.createTSByOriginalData(originalByte);
	}

	@Override
	public String createTSByOriginalData(byte[] original)
			throws CommonClientException, SVSConnectException {

		return safeEng.createTSByOriginalData(original);
	}

	@Override
	public String getTSServerCertificate() throws CommonClientException,
			SVSConnectException {

		// The engine returns raw certificate bytes, and callers of this method get them as Base64
		// text.
		byte[] serCert = safeEng.getTSServerCertificate();

		Base64Util base64U = new Base64Util();

		String base64Cert = base64U.BJS_EncodeBase64(serCert);

		return base64Cert;
	}

	@Override
	public String getTimeStampInfo(String timeStamp, int flag)
			throws CommonClientException, SVSConnectException {
		return safeEng.getTimeStampInfo(timeStamp, flag);
	}

	@Override
	public boolean verifyTimeStamp(String originalOrTSInfo)
			throws CommonClientException, SVSConnectException {

		return safeEng.verifyTimeStamp(originalOrTSInfo);
	}

	@Override
	public boolean verifyTimeStampByCert(String TSInfo, String date)
			throws CommonClientException, SVSConnectException {

		return safeEng.verifyTimeStampByCert(TSInfo, date);
	}

	@Override
	public byte[] base64Decode(String base64inData) {

		return safeEng.base64Decode(base64inData);
	}

	@Override
	public String base64Encode(byte[] baseinData) {

		return safeEng.base64Encode(baseinData);
	}

	@Override
	public boolean finalizeEngine() {
		// This calls finalizeAllEngine, so the shutdown is not limited to a single engine.
		return safeEng.finalizeAllEngine();
	}

	@Override
	public String genRandom(int len) throws CommonClientException,
			SVSConnectException {

		byte[] ran = null;
		ran = safeEng.genRandom(len);
		// A null from the engine is returned as null instead of being encoded.
		if (ran == null) {
			return null;
		}
		Base64Util base64U = new Base64Util();
		String ran_base64 = base64U.BJS_EncodeBase64(ran);
		return ran_base64;
	}

	@Override
	public byte[] hashData(String inData) {

		byte[] inDataByte = null;
		try {
			// The digest covers the text as encoded by PropertiesConfig.getEncoding, so a change
			// of encoding changes the hash of any non-ASCII input. A null result means the
			// encoding was not supported.
			inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
		} catch (UnsupportedEncodingException e) {
			LoggerUtil.errorlog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			LoggerUtil.debuglog(
					"Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
			return null;
		}
		return safeEng.hash_byte(inDataByte);
	}

	@Override
	public byte[] hashData(byte[] inDataByte) {
		return safeEng.hash_byte(inDataByte);
	}

	@Override
	public String generateOutKeyPair(int algType, int keyLen)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// Only a zero keyLen is rejected, so negative or other sizes go on to the engine. The
		// IllegalArgumentException is unchecked and is not among the declared exceptions.
		if (keyLen == 0) {
			LoggerUtil.errorlog("接口传入参数错误：[algType=" + algType + "&&keyLen="
					+ keyLen + "]，参数错误！");
			throw new IllegalArgumentException("参数错误，不能为空或0");
		}
		return safeEng.genOutKeyPair_CHP(algType, keyLen);
	}

	@Override
	public String generateP10ByKeys(String keyInfo, String dn, String app)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// app may be null or empty, because only keyInfo and dn are required.
		if (keyInfo == null || "".equals(keyInfo) || dn == null
				|| "".equals(dn)) {
			LoggerUtil.errorlog("接口传入参数错误：[keyPair=" + keyInfo
					+ "&&certDn=" + dn + "&&exDn=" + app + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.genP10ByKeys_CHP(keyInfo, dn, app);
	}

	@Override
	public String signDigestP1(String keyInfo, byte[] hash)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// Only a null hash is rejected, so an empty array still reaches the engine.
		if (keyInfo == null || "".equals(keyInfo) || hash == null) {
			LoggerUtil.errorlog("接口传入参数错误：[signKey=" + keyInfo
					+ "&&pdfHash=" + hash + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.signDigestP1_CHP(keyInfo, hash);
	}

	@Override
	public String signDigestP7(String keyInfo, byte[] hash, String cert)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (keyInfo == null || "".equals(keyInfo) || hash == null || cert == null
				|| "".equals(cert)) {
			LoggerUtil.errorlog("接口传入参数错误：[signKey=" + keyInfo
					+ "&&pdfHash=" + hash + "&&cert=" + cert + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.signDigestP7_CHP(keyInfo, hash, cert);
	}

	@Override
	public byte[] priKeyDecryptByKeys(String keyInfo, byte[] cipher)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (keyInfo == null || "".equals(keyInfo) || cipher == null
				|| "".equals(cipher)) {
			LoggerUtil.errorlog("接口传入参数错误：[encKey=" + keyInfo
					+ "&&cipherData=" + cipher + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.priKeyDecrypt_CHP(keyInfo, cipher);
	}

	@Override
	public String convertKeyForEncrypt(String keyInfo, String symmKey,
			String cert) throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (keyInfo == null || "".equals(keyInfo) || symmKey == null
				|| "".equals(symmKey) || cert == null || "".equals(cert)) {
			LoggerUtil.errorlog("接口传入参数错误：[signKey=" + keyInfo
					+ "&&encKeyCipher=" + symmKey + "&&encCert=" + cert
					+ "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.convertEncKey_CHP(keyInfo, symmKey, cert);
	}

	@Override
	public String encryptKeyPair(byte[] prikey, byte[] pubkey)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		if (prikey == null || "".equals(prikey) || pubkey == null
				|| "".equals(pubkey)) {
			LoggerUtil.errorlog("接口传入参数错误：[priKey=" + prikey + "&&pubKey="
					+ pubkey + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.encryptKeyPair_CHP(prikey, pubkey);
	}

	@Override
	public String genSymKey(int algType) throws SVSConnectException,
			CommonClientException, UnsupportedEncodingException {
		return safeEng.genSymKey(algType);
	}

	@Override
	public byte[] symEncrypt(String sm4Key, byte[] plainText, int mechID,
			byte[] param) throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// Only the key is checked, so a null plainText or param goes on to the engine as is.
		if (sm4Key == null || "".equals(sm4Key)) {
			LoggerUtil.errorlog("接口传入参数错误：[keyInfo=" + sm4Key + "&&algType="
					+ mechID + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.symEncrypt(sm4Key, plainText, mechID, param);
	}

	@Override
	public byte[] symDecrypt(String txtSm4Key, byte[] encryptData, int algType,
			byte[] param) throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// As in symEncrypt, only the key is checked before encryptData and param go to the engine.
		if (txtSm4Key == null || "".equals(txtSm4Key)) {
			LoggerUtil.errorlog("接口传入参数错误：[keyInfo=" + txtSm4Key + "&&algType="
					+ algType + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}

		return safeEng.symDecrypt(txtSm4Key, encryptData, algType, param);
	}

	@Override
	public Boolean FS_saveKeyPair(String dn, int flag, String keyInfo)
			throws SVSConnectException, CommonClientException,
			UnsupportedEncodingException {
		// flag is passed on unchecked, and only dn and keyInfo must be non-empty.
		if (dn == null || "".equals(dn) || keyInfo == null || "".equals(keyInfo)) {
			LoggerUtil.errorlog("接口传入参数错误：[bdb=" + dn + "&&index=" + flag
					+ "&&keyPair=" + keyInfo + "]，参数不能为空！");
			throw new IllegalArgumentException("参数错误，不能为空");
		}
		return safeEng.FS_saveKeyPair(dn, flag, keyInfo);
	}

	@Override
	public byte[] calculateMAC(int algId, byte[] key, byte[] paddingArg,
			byte[] plainData) throws Exception {
		return safeEng.calculateMAC(algId, key, paddingArg, plainData);
	}

	@Override
	public String generateP10(String keyId, String userDN, String exDN,
			int keyLen, String signAlg) throws Exception {
		return safeEng.generateP10(keyId, userDN, exDN, keyLen, signAlg);
	}

	@Override
	public String generateCertCHP(String P10, String keyId, String exDN)
			throws Exception {
		return safeEng.generateCert(P10, keyId, exDN);
	}

	@Override
	public String signDigestP7(String keyId, String hash, String cert)
			throws Exception {

		Base64Util base64U = new Base64Util();
		// This overload takes the hash as Base64 text and decodes it before signing, and it does
		// no argument checks, unlike the byte[] overload.
		byte[] data = base64U.BJS_DecodeBase64(hash);
		return safeEng.signDigestP7_CHP(keyId, data, cert);
	}

	@Override
	public String signDigestP7(String keyId, String hash) throws Exception {

		Base64Util base64U = new Base64Util();
		// With no certificate given, the server's own certificate is fetched and Base64-encoded,
		// because the engine takes the certificate as a String.
		byte[] cert = safeEng.getServerCertificate();
		return safeEng.signDigestP7_CHP(keyId, hash,
				base64U.BJS_EncodeBase64(cert));
	}

	@Override
	public boolean storeCert(String dn, String cert) throws Exception {
		return safeEng.storeCert(dn, cert);
	}

	@Override
	public String getCertByKeyId(String dn) throws Exception {
		return safeEng.getCertByKeyId(dn);
	}

	@Override
	public String getPublicKeyByP10(String P10) throws Exception {
		return safeEng.getPublicKeyByP10(P10);
	}

	@Override
	public String signDigestP1(String keyId, String hash) throws Exception {
		Base64Util base64U = new Base64Util();
		// The hash text goes to the engine unchanged, and neither argument is checked here.
		return safeEng.signDigestP1_CHP(keyId, hash);

	}

	@Override
	public String getSyncResultList(byte[] certDN, byte[] keyStatus,
			byte[] keyMode, byte[] icIssuerId, int startLine, int lineCount)
			throws Exception {
		return safeEng.getSyncResultList(certDN, keyStatus, keyMode,
				icIssuerId, startLine, lineCount);
	}

	@Override
	public int getSyncResultNum(byte[] certDN, byte[] keyStatus, byte[] keyMode,
			byte[] icIssuerId) throws Exception {
		return safeEng.getSyncResultNum(certDN, keyStatus, keyMode, icIssuerId);
	}

	@Override
	public String getEventCertRecordList(byte[] certDN, byte[] eventCode,
			byte[] startTime, byte[] endTime, int startLine, int lineCount)
			throws Exception {
		return safeEng.getEventCertRecordList(certDN, eventCode, startTime,
				endTime, startLine, lineCount);
	}

	@Override
	public int getEventCertRecordNum(byte[] certDN, byte[] eventCode,
			byte[] startTime, byte[] endTime) throws Exception {
		return safeEng.getEventCertRecordNum(certDN, eventCode, startTime,
				endTime);
	}

	@Override
	public boolean loadSyncConf() throws Exception {
		return safeEng.loadSyncConf();
	}

	@Override
	public boolean cancleCert(String keyId) throws Exception {
		// The second argument is always true, so callers cannot change it through this method.
		return safeEng.cancleCert(keyId, true);
	}

	@Override
	public boolean PGP_GenKeyPair(String pgpMail, String pgpUserID,
			String pgpPwd, int bitSize, int validDays) throws Exception {

		// The trailing argument is always an empty string, so callers of this method cannot set
		// it.
		return safeEng.PGP_GenKeyPair(pgpMail, pgpUserID, pgpPwd, bitSize,
				validDays, "");
	}

	@Override
	public byte[] PGP_ExportPubKey(String pgpMail, String pgpUserID)
			throws Exception {

		return safeEng.PGP_ExportPubKey(pgpMail, pgpUserID);

	}

	@Override
	public byte[] PGP_ExportSecretKey(String pgpMail, String pgpUserID)
			throws Exception {

		return safeEng.PGP_ExportSecretKey(pgpMail, pgpUserID);

	}

	@Override
	public boolean PGP_DelKeyPair(String pgpMail, String pgpUserID)
			throws Exception {

		return safeEng.PGP_DelKeyPair(pgpMail, pgpUserID);
	}

	@Override
	public byte[] PGP_EncryptAndSignWithIndex(String pgpMail, String pgpUserID,
			String rcvPublicKeyRing, String file, int alg, int comAlg)
			throws Exception {

		return safeEng.PGP_EncryptAndSignWithIndex(pgpMail, pgpUserID,
				rcvPublicKeyRing, file, alg, comAlg);
	}

	@Override
	public byte[] PGP_decryptAndVerifyWithIndex(String pgpMail,
			String pgpUserID, String sigPublicKeyRing, String file)
			throws Exception {

		return safeEng.PGP_decryptAndVerifyWithIndex(pgpMail, pgpUserID,
				sigPublicKeyRing, file);
	}

	@Override
	public byte[] PGP_EncryptAndSign(String sigSecretKeyRing,
			String rcvPublicKeyRing, String file, int alg, int comAlg)
			throws Exception {
		// As in PGP_GenKeyPair, the last engine argument is fixed to an empty string.
		return safeEng.PGP_EncryptAndSign(sigSecretKeyRing, rcvPublicKeyRing,
				file, alg, comAlg, "");
	}

	@Override
	public byte[] PGP_decryptAndVerify(String rcvSecretKeyRing,
			String sigPublicKeyRing, String file) throws Exception {
		// The last engine argument is fixed to an empty string here as well.
		return safeEng.PGP_decryptAndVerify(rcvSecretKeyRing,
				sigPublicKeyRing, file, "");
	}
}
