package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.HashUtil;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Adapter over SecurityEngine. It turns strings into bytes in the configured encoding and converts
 * between Base64 text and raw bytes. Most failures are logged and reported as null, -1, 0 or false
 * instead of being thrown.
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {
    private SecurityEngine safeEng = null;

    @Override
    public String createTSRequestByFile(String inFile, boolean isAttachCert)
            throws CommonClientException, SVSConnectException {
        new ArrayByteUtil();
        Base64Util base64U = new Base64Util();
        FileUtil fileUtil = new FileUtil();
        byte[] serverCert = safeEng.getTSServerCertificate();

        // The path is checked before the algorithm lookup, so an invalid file returns null without
        // reading the server certificate's type.
        if (!fileUtil.checkFilePath(inFile)) {
            return null;
        }
        // 按时间戳服务器证书算法选择哈希算法,未配置时RSA用SHA1,ECC用SM3
        String algType = null;
        try {
            algType = safeEng.getCertInfoForTSS(serverCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo Exception!", e);
            LoggerUtil.debuglog("The getCertInfo Exception!");
            return null;
        }

        // A hash algorithm configured through getHashAlgForTSS takes precedence for both key
        // types. Without one, RSA certificates use SHA1 and ECC certificates use SM3. The
        // configured bytes become a name via the platform default charset.
        byte[] algByte = safeEng.getHashAlgForTSS();
        String alg = null;
        if (null == algByte && "RSA".equals(algType)) {
            alg = "SHA1";
        } else if (null == algByte && "ECC".equals(algType)) {
            alg = "SM3";
        } else {
            alg = new String(algByte);
        }

        byte[] hashValue = null;
        // Only "RSA" and "ECC" lead to a request. Any other type returns null before the timestamp
        // engine is called.
        if ("RSA".equals(algType)) {
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else if ("ECC".equals(algType)) {
        	new HashUtil();
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else {
        	LoggerUtil.errorlog("The algType " + algType + " is Unknow!");
            LoggerUtil.debuglog("The algType " + algType + " is Unknow!");
            return null;
        }
        byte[] signedFileData = null;
        try {
            signedFileData = safeEng
                    .createTSRequestByHashedData(hashValue, isAttachCert);
        } catch (Exception e) {
            LoggerUtil.errorlog("Create TSRequest By File Exception!", e);
            LoggerUtil.debuglog("Create TSRequest By File Exception!");
            return null;
        }
        String base64SignedValue = base64U.BJS_EncodeBase64(signedFileData);

        return base64SignedValue;
    }

    @Override
    public String createTSRequestByHash(byte[] hashBytes, boolean isAttachCert) {
        Base64Util base64U = new Base64Util();
        byte[] signedFileData = null;
        try {
            signedFileData = safeEng
                    .createTSRequestByHashedData(hashBytes, isAttachCert);
        } catch (Exception e) {
            LoggerUtil.errorlog("Create TSRequest By Hash Exception!", e);
            LoggerUtil.debuglog("Create TSRequest By Hash Exception!");
            return null;
        }
        String base64SignedValue = base64U.BJS_EncodeBase64(signedFileData);

        return base64SignedValue;
    }

    @Override
    public int verifyTSByHash(String timeStamp, byte[] hashBytes,
            String base64Cert) throws SVSConnectException {
        Base64Util base64Util = new Base64Util();
        byte[] tsByte = safeEng.base64Decode(timeStamp);
        byte[] certBytes = base64Util.BJS_DecodeBase64(base64Cert);
        return safeEng.verifyTSByHashedData(certBytes, tsByte, hashBytes);
    }

    @Override
    public int verifyTSByFile(String timeStamp, String inFile)
            throws UnsupportedEncodingException, SVSConnectException,
            CommonClientException {
        if (timeStamp == null || (timeStamp != null && timeStamp.equals(""))) {
            LoggerUtil.errorlog("Timestamp is null!");
            LoggerUtil.debuglog("Timestamp is null!");
            return -1;
        }

        FileUtil fileUtil = new FileUtil();
        if (!fileUtil.checkFilePath(inFile)) {
            return -1;
        }

        new ArrayByteUtil();
        Base64Util base64U = new Base64Util();
        byte[] serverCert = null;
        // Returns -1 for a missing timestamp, a bad file path, an unreadable algorithm type or an
        // unknown one, and -5 when no server certificate is found by serial number. Otherwise the
        // engine's verification result is passed through.
        String base64EncodeCert = safeEng.getTimeStampInfo(timeStamp, 3);
        // A certificate embedded in the timestamp is used directly. Only a null or empty value
        // falls back to a lookup by the serial number read from the timestamp.
        if (base64EncodeCert != null
                && (base64EncodeCert == null || !base64EncodeCert.equals(""))) {
            serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
        } else {
            String sn = "";
            sn = safeEng.getTimeStampInfo(timeStamp, 4);
            if (sn == null || (sn != null && sn.equals(""))) {
                LoggerUtil.errorlog("get sn from timestamp is null!");
                LoggerUtil.debuglog("get sn from timestamp is null!");
                return -1;
            }
            // The serial number is lowercased before both lookups. Callers of getServerCertBySn
            // pass it through as given.
            sn = sn.toLowerCase();
            serverCert = safeEng.getServerCertBySnForTSS(sn
                    .getBytes(PropertiesConfig.getEncoding()));
            // The first lookup goes through getServerCertBySnForTSS. getCertForTSS is tried only
            // when that gives null or zero bytes, and -5 is returned only if both fail.
            if (serverCert == null
                    || (serverCert != null && serverCert.length <= 0)) {
                serverCert = safeEng.getCertForTSS(sn
                        .getBytes(PropertiesConfig.getEncoding()));
                if (serverCert == null
                        || (serverCert != null && serverCert.length <= 0)) {
                    LoggerUtil.errorlog("get Cert By Sn is null!");
                    LoggerUtil.debuglog("get Cert By Sn is null!");
                    return -5;
                }
            }
        }

        // 计算哈希运算
        byte[] hashValue = null;
        String algType = null;
        try {
            algType = safeEng.getCertInfoForTSS(serverCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo type=31 Exception!", e);
            LoggerUtil.debuglog("The getCertInfo type=31 Exception!");
            return -1;
        }

        // This uses the same algorithm choice as createTSRequestByFile, so a timestamp is checked
        // with the hash it was requested with, provided the configuration has not changed in
        // between.
        byte[] algByte = safeEng.getHashAlgForTSS();
        String alg = null;
        if (null == algByte && "RSA".equals(algType)) {
            alg = "SHA1";
        } else if (null == algByte && "ECC".equals(algType)) {
            alg = "SM3";
        } else {
            alg = new String(algByte);
        }

        // The file is hashed only after the certificate is found, so a lookup failure never reads
        // the file.
        if ("RSA".equals(algType)) {
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else if ("ECC".equals(algType)) {
        	new HashUtil();
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }
        else {
            LoggerUtil.errorlog("The cert alg type is unknown!");
            LoggerUtil.debuglog("The cert alg type is unknown!");
            return -1;
        }
        // The timestamp is decoded by the engine, while certificates elsewhere are decoded with
        // Base64Util.
        byte[] tsByte = safeEng.base64Decode(timeStamp);
        return safeEng.verifyTSByHashedData(serverCert, tsByte, hashValue);
    }

    @Override
    public String getServerCertBySn(String sn) throws CommonClientException,
            SVSConnectException {
        // A null or empty serial number returns null without calling the engine. A found
        // certificate is returned as Base64.
        if (sn == null || (sn != null && sn.equals(""))) {
            LoggerUtil.errorlog("sn is null!");
            LoggerUtil.debuglog("sn is null!");
            return null;
        } else {
            byte[] inDataByte = null;
            try {
                inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
            }
            catch (UnsupportedEncodingException e) {
                LoggerUtil.errorlog("Unsupport encoding :"
                        + PropertiesConfig.getEncoding(), e);
                LoggerUtil.debuglog("Unsupport encoding :"
                        + PropertiesConfig.getEncoding(), e);
                return null;
            }
            byte[] certByte = safeEng.getServerCertBySn(inDataByte);
            if (certByte != null) {
                Base64Util base64U = new Base64Util();
                String certBase64 = base64U.BJS_EncodeBase64(certByte);
                return certBase64;
            }
        }
        return null;
    }

    @Override
    public byte[] getJksByAppName(String appName)
            throws CommonClientException, SVSConnectException {

        return safeEng.getJksByAppName(appName);
    }

    @Override
    public byte[] getP7bByAppName(String appName)
            throws CommonClientException, SVSConnectException {

        return safeEng.getP7bByAppName(appName);
    }

    @Override
    public byte[] generatP7CounterSignYbq(byte[] p7sign, String oids) throws CommonClientException, SVSConnectException
    {
        Base64Util base64U = new Base64Util();
        String p7signStr = base64U.BJS_EncodeBase64(p7sign);
        return safeEng.generatP7CounterSignYbq(p7signStr,oids);
    }

    @Override
    public boolean verifySignedData(byte[] publicKey, byte[] inData,
            byte[] signedValue) throws CommonClientException,
            SVSConnectException {
        return safeEng.verifySignedDataByPubKey(publicKey, inData, signedValue);
    }

    @Override
    public String verifyP7CounterSignYbq(final byte[] p7sign, final byte[] p7CounterSignData) throws CommonClientException,
            SVSConnectException {
        return safeEng.verifyP7CounterSignYbq(p7sign, p7CounterSignData);
    }

    @Override
    public boolean saveAuditLog(String auditLog) throws CommonClientException,
            SVSConnectException, UnsupportedEncodingException {
        // Audit entries are always stored as GBK, independent of PropertiesConfig.getEncoding().
        // getConditionAuditLog decodes them the same way.
        return safeEng.saveAuditLog(auditLog.getBytes("GBK"));
    }

    @Override
    public String getConditionAuditLog(String operator, String clientIP,
            String opType, String startTime, String endTime, int beginPos,
            int length) throws CommonClientException, SVSConnectException,
            UnsupportedEncodingException {
        // A null or empty filter is sent as a zero-length array, and any other filter is encoded
        // in the configured encoding. An encoding failure returns null.
        byte[] operatorByte = "".getBytes();
        try {
            if (operator != null && !operator.equals("")) {
                operatorByte = operator.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] clientIPByte = "".getBytes();
        try {
            if (clientIP != null && !clientIP.equals("")) {
                clientIPByte = clientIP.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] opTypeByte = "".getBytes();
        try {
            if (opType != null && !opType.equals("")) {
                opTypeByte = opType.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] startTimeByte = "".getBytes();
        try {
            if (startTime != null && !startTime.equals("")) {
                startTimeByte = startTime.getBytes(PropertiesConfig
                        .getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] endTimeByte = "".getBytes();
        try {
            if (endTime != null && !endTime.equals("")) {
                endTimeByte = endTime.getBytes(PropertiesConfig.getEncoding());
            }
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] logs = safeEng.getConditionAuditLog(operatorByte, clientIPByte,
                opTypeByte, startTimeByte, endTimeByte, beginPos, length);
        // Log text is read as GBK, matching saveAuditLog. A null or empty result returns null
        // rather than an empty string.
        if (logs != null && logs.length > 0) {
            return new String(logs, "GBK");
        }
        return null;
    }

    @Override
    public int getConditionAuditLogLength(String operator, String clientIP,
            String opType, String startTime, String endTime)
            throws CommonClientException, SVSConnectException {
        // Unlike getConditionAuditLog, null filters are not replaced with empty arrays here, so
        // each argument must be non-null or getBytes throws NullPointerException. An encoding
        // failure returns 0.
        byte[] operatorByte = null;
        try {
            operatorByte = operator.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] clientIPByte = null;
        try {
            clientIPByte = clientIP.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] opTypeByte = null;
        try {
            opTypeByte = opType.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] startTimeByte = null;
        try {
            startTimeByte = startTime.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] endTimeByte = null;
        try {
            endTimeByte = endTime.getBytes(PropertiesConfig.getEncoding());
        }
        catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return 0;
        }

        int logsLength = safeEng.getConditionAuditLogLength(operatorByte,
                clientIPByte, opTypeByte, startTimeByte, endTimeByte);

        return logsLength;
    }

    @Override
    public byte[] decodeEnvelopedData_MOF(byte[] inData)
            throws CommonClientException, SVSConnectException {
        return safeEng.decodeEnvelopedData_MOF(inData);
    }


    @Override
    public List getBusinessLog(byte[] hashData) throws CommonClientException,
            SVSConnectException {

        return safeEng.getBusinessLog(hashData);
    }

    @Override
    public List getTssBusinessLog(byte[] hashData) throws CommonClientException,
            SVSConnectException {

        return safeEng.getTssBusinessLog(hashData);
    }

    @Override
    public String generateCert(String uid, int type, int length)
            throws ParameterTooLongException {
        // The lock is on the class, so certificate generation is serialized across all instances,
        // not just within this one.
        synchronized (DefaultSecurityEngineDeal.class)
        {
            byte[] inDataByte = null;
            byte[] certByte = null;
            try {
                inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
            } catch (UnsupportedEncodingException e) {
                LoggerUtil.errorlog("Unsupport encoding :"
                        + PropertiesConfig.getEncoding(), e);
                // Every failure here is raised as ParameterTooLongException, including encoding
                // failure, engine exceptions and a null certificate. Callers cannot tell the cause
                // apart by exception type.
                throw new ParameterTooLongException("encoding uid fail" + e);
            }
            try {
                certByte = safeEng.generateCert(inDataByte, type, length);
            } catch (Exception e) {
                LoggerUtil.errorlog("generateCert fail! ", e);
                throw new ParameterTooLongException("generateCert fail!" + e);
            }
            if (certByte == null) {
                LoggerUtil.errorlog("generate cert is null! ");
                throw new ParameterTooLongException("generate cert is null! ");
            }

            Base64Util base64U = new Base64Util();
            String certBase64 = base64U.BJS_EncodeBase64(certByte);
            return certBase64;
        }
    }

    /**
     * The returned key is Base64 text, and savePubKey expects the same form. A null from the
     * engine or an encoding failure yields null.
     */
    @Override
    public String getPubKey(String uid) throws CommonClientException,
            SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] certByte = safeEng.getPubKey(inDataByte);

        if (certByte != null) {
            Base64Util base64U = new Base64Util();
            String certBase64 = base64U.BJS_EncodeBase64(certByte);

            return certBase64;
        }
        return null;
    }

    @Override
    public boolean savePubKey(String uid, String pubKey)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return false;
        }

        Base64Util base64U = new Base64Util();
        // The key arrives as Base64 and is stored as decoded bytes.
        byte[] pubKeyByte = base64U.BJS_DecodeBase64(pubKey);

        return safeEng.savePubKey(inDataByte, pubKeyByte);
    }

    /**
     * The result is Base64, the same form savePriKey_Bidding accepts.
     */
    @Override
    public String getPriKey_Bidding(String uid) throws CommonClientException,
            SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] certByte = safeEng.getPriKey_Bidding(inDataByte);

        if (certByte != null) {
            Base64Util base64U = new Base64Util();
            String certBase64 = base64U.BJS_EncodeBase64(certByte);

            return certBase64;
        }
        return null;
    }

    @Override
    public boolean savePriKey_Bidding(String uid, String priKey)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return false;
        }

        Base64Util base64U = new Base64Util();
        // The private key is Base64-decoded before storage, mirroring getPriKey_Bidding.
        byte[] pubKeyByte = base64U.BJS_DecodeBase64(priKey);

        return safeEng.savePriKey_Bidding(inDataByte, pubKeyByte);
    }

    /**
     * The certificate is returned as Base64, the form saveGenerateCert accepts.
     */
    @Override
    public String getGenerateCert(String uid) throws CommonClientException,
            SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] certByte = safeEng.getGenerateCert(inDataByte);

        if (certByte != null) {
            Base64Util base64U = new Base64Util();
            String certBase64 = base64U.BJS_EncodeBase64(certByte);

            return certBase64;
        }
        return null;
    }

    @Override
    public boolean saveGenerateCert(String uid, String genCert)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return false;
        }

        Base64Util base64U = new Base64Util();
        // The certificate text is Base64-decoded before it is stored.
        byte[] pubKeyByte = base64U.BJS_DecodeBase64(genCert);

        return safeEng.saveGenerateCert(inDataByte, pubKeyByte);
    }

    /**
     * 数字信封解密封装接口
     */
    @Override
    public byte[] decodeP7Envelope(final String uid, final String encodeData)
            throws CommonClientException, SVSConnectException {
        // All envelope decryption goes through the small-data path.
        return decodeP7Envelope_littleData(uid, encodeData);
    }

    /**
     * 数字信封解密,encodeData为Base64编码的信封数据
     */
    public byte[] decodeP7Envelope_littleData(final String uid,
            final String encodeData) throws CommonClientException,
            SVSConnectException {
        // The uid is encoded in the configured encoding, and the envelope is Base64-decoded before
        // decryption. Null is returned on an encoding failure or when the engine gives null.
        byte[] inDataByte = null;
        try {
            inDataByte = uid.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"
                    + PropertiesConfig.getEncoding(), e);
            return null;
        }

        Base64Util base64U = new Base64Util();
        byte[] encodeDataByte = base64U.BJS_DecodeBase64(encodeData);

        byte[] decodeByte = safeEng.decodeP7Envelope(inDataByte,
                encodeDataByte);

        if (decodeByte != null) {
            return decodeByte;
        }
        return null;
    }


    @Override
    public boolean saveSystemInfo(String uid, String info)
            throws CommonClientException, SVSConnectException {
        // Strings are passed straight to the engine. No encoding or Base64 conversion happens
        // here, unlike the uid-based methods above.
        return safeEng.saveSystemInfo(uid, info);
    }

    @Override
    public String getSystemInfo(String startTime, String endTime, int beginPos,
            int length) throws CommonClientException, SVSConnectException {
        return safeEng.getSystemInfo(startTime, endTime, beginPos, length);
    }

    @Override
    public int getSystemInfoLength(String startTime, String endTime)
            throws CommonClientException, SVSConnectException{
        return safeEng.getSystemInfoLength(startTime, endTime);
    }

    @Override
    public boolean saveTssSystemInfo(String uid, String info)
            throws CommonClientException, SVSConnectException {
        return safeEng.saveTssSystemInfo(uid, info);
    }

    @Override
    public String getTssSystemInfo(String startTime, String endTime,
            int beginPos, int length) throws CommonClientException,
            SVSConnectException{
        return safeEng.getTssSystemInfo(startTime, endTime, beginPos, length);
    }



}
