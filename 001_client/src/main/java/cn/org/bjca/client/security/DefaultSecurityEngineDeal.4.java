package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.HashUtil;
import java.io.UnsupportedEncodingException;

public class DefaultSecurityEngineDeal extends SecurityEngineDeal
{
    /**
     * 安全引擎对象
     */
    private SecurityEngine safeEng = null;

    /**
     * 验证数字签名
     * @param base64EncodeCert
     *               签名证书
     * @param inData
     *               原文
     * @param signedValue
     *              签名数据(base64编码)
     * @return 验签结果
     *              true:验证通过    false:验证失败
     *  @throws CommonClientException
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert,
                                           String inData,
                                           String signedValue)
            throws CommonClientException,SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return false;
        }
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignedData(cert,inDataByte,signedValueByte);
    }

    /**
     * 验证数字签名
     * @param base64EncodeCert
     *               签名证书
     * @param inData
     *               原文
     * @param signedValue
     *              签名数据(base64编码)
     * @return 验签结果
     *              true:验证通过    false:验证失败
     *  @throws CommonClientException
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert,
                                           byte[] inData,
                                           String signedValue)
            throws CommonClientException,SVSConnectException {

        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignedData(cert,inData,signedValueByte);
    }

    /**
     * 验证数字签名
     * @param base64EncodeCert
     *               签名证书
     * @param inData
     *               原文
     * @param signedValueByte
     *              签名数据
     * @return 验签结果
     *              true:验证通过    false:验证失败
     *  @throws CommonClientException
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert,
                                           byte[] inData,
                                           byte[] signedValueByte)
            throws CommonClientException,SVSConnectException {
        Base64Util base64U = new Base64Util();

        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignedData(cert,inData,signedValueByte);
    }

    /**
     * Verify a signature value that is not DER encoded.
     *
     * @param base64EncodeCert
     *            base64 encoded certificate
     * @param inData
     *            inData
     * @param signedValueByte
     *            signed value
     * @return true if verification is successful, otherwise false
     * @throws CommonClientException
     *            CommonClientException
     */
    @Override
    public boolean verifySignedDataNoDER(String base64EncodeCert,
            byte[] inData, byte[] signedValueByte)
            throws CommonClientException, SVSConnectException {

        Base64Util base64U = new Base64Util();
        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);
        return safeEng.verifySignedDataNoDER(cert, inData, signedValueByte);
    }

    /**
     * 验证数字签名
     * @param base64EncodeCert
     *          签名证书
     * @param inData
     *          原文
     * @param signedValue
     *          签名数据
     * @return  返回xml字符串
     *          一下为xml内容，res返回结果
     *          <res>
     *              <retCode>0</retCode>
     *              <retValue>HEXVALUE</retValue>
     *          </res>
     *
     *          res节点中可能返回的异常为：
     *
     *          AppErrorException = 0x800B0001,               //应用未认证
     *          CertNotFoundException = 0x800B0002,       //未找到证书
     *          VerifySignedDataException = 0x800B0003,    //验签失败
     *          InitCryptokiException = 0x800B0004,         //加密机初始化异常
     *
     *          其他异常：
     *          800B0511              服务端内部出现未捕获的异常
     *
     * @throws CommonClientException
     */
    @Override
    public String verifySignedDataAndCert(String base64EncodeCert, byte[] inData, byte[] signedValue)
            throws CommonClientException, SVSConnectException {
        return safeEng.verifySignedDataAndCert(base64EncodeCert, inData, signedValue);

    }

    /**
     * This is all P7 signature verification method. Verify the signature.
     *
     * @param pkcs7SignedData
     *            Input data (signature format: P7). base64 encoding
     * @return Returns true if verification is successful, otherwise it returns
     *         false.
     * @throws CommonClientException
     *             CommonClientException
     */
    @Override
    public boolean verifySignedDataByP7Attach(String pkcs7SignedData) throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();
        byte[] signedP7Data = base64U.BJS_DecodeBase64(pkcs7SignedData);
        return safeEng.verifySignedDataByP7Attach(signedP7Data);

    }

    @Override
    public String verifySignedDataByP7Detach(byte[] originalData, String base64Pkcs7SignedData)
            throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();
        byte[] pkcs7SignedData = base64U.BJS_DecodeBase64(base64Pkcs7SignedData);
        return safeEng.verifySignedDataByP7Detach(originalData, pkcs7SignedData);
    }

    /**
     * 验证xml签名数据是否正确
     * @param inData
     *          xml签名数据
     * @throws CommonClientException
     */
    @Override
    public boolean verifySignedDataByXML(String inData)
            throws CommonClientException,SVSConnectException
    {
        byte[] inDataByte = null;
        try {
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return false;
        }
        return safeEng.verifySignedDataByXML(inDataByte);
    }

    /**
     * 验证xml签名数据是否正确
     * @param inData
     *          xml签名数据，byte[]
     * @throws CommonClientException
     */
    @Override
    public boolean verifySignedDataByXML(byte[] inData)
            throws CommonClientException,SVSConnectException
    {
        return safeEng.verifySignedDataByXML(inData);
    }

    /**
     * 大文件验签(带签名证书)
     * @param base64EncodeCert
     *          签名证书Base64编码字符串
     * @param inFile
     *          被签名文件完整路径
     * @param signedValue
     *          签名数据
     * @return true:验签成功   false:验签失败
     * @throws CommonClientException
     *          自定义异常
     */
    @Override
    public boolean verifySignedFile(String base64EncodeCert,
                                           String inFile, String signedValue)
            throws CommonClientException,SVSConnectException
    {
        ArrayByteUtil arrayByteUtil = new ArrayByteUtil();
        Base64Util base64U = new Base64Util();

        byte[] serverCert = base64U.BJS_DecodeBase64(base64EncodeCert);
        String algType = null;
        try {
            // 31: 证书签名算法类型
            algType = safeEng.getCertInfo(serverCert, 31);
        } catch (Exception e) {
            LoggerUtil.errorlog("The getCertInfo Exception!", e);
            LoggerUtil.debuglog("The getCertInfo Exception!");
        }
        byte[] algByte = null;
        try {
            algByte = safeEng.getHashAlg();
        } catch (Exception e) {
            LoggerUtil.errorlog("get Hash Alg Exception!", e);
            LoggerUtil.debuglog("get Hash Alg Exception!");
        }
        String alg = null;
        if (null == algByte  && "RSA".equals(algType)){
            alg = "SHA1";
        }else if (null == algByte  && "ECC".equals(algType)){
            alg = "SM3";
        }else{
            alg = new String(algByte);
        }
        byte[] hashValue = null;
        if("RSA".equals(algType)) {
            if ("SM3".equals(alg)){
                //RSA验签不支持SM3，改用SHA1
                alg = "SHA1";
            }
            hashValue = HashUtil.hashByFile(alg, inFile, null);
        }else if ("ECC".equals(algType)){
            String pubInfoStr = null;
            try {
                // 33: 证书公钥信息
                pubInfoStr = safeEng.getCertInfo(serverCert, 33);
            } catch (Exception e) {
                LoggerUtil.errorlog("The getCertInfo Exception!", e);
                LoggerUtil.debuglog("The getCertInfo Exception!");
            }
            hashValue = HashUtil.hashByFile(alg, inFile, pubInfoStr);
        }else{
            return false;
        }

        byte[] certByte = base64U.BJS_DecodeBase64(base64EncodeCert);
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);
        boolean isSuccess = safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
        //RSA验签失败时，换用另一种摘要算法(SHA1/SHA256)重试一次
        if (!isSuccess && "RSA".equals(algType)){
            alg = "SHA1".equals(alg) ? "SHA256" : "SHA1";
            hashValue = HashUtil.hashByFile(alg, inFile, null);
            isSuccess = safeEng.verifySignatureByHashedData(certByte, hashValue, signedValueByte);
        }
        return isSuccess;
    }

    /**
     * 保存证书(无证书链)
     * @param base64Cert
     *          cert
     * @return
     *          true:保存成功   false:保存失败
     * @throws CommonClientException
     */

    @Override
    public boolean saveCert(String base64Cert) throws CommonClientException,SVSConnectException
    {

            Base64Util base64U = new Base64Util();

            byte[] cert = base64U.BJS_DecodeBase64(base64Cert);

            return safeEng.saveCert(cert);
    }

    @Override
    public String getCert(String sn) throws CommonClientException,SVSConnectException
    {
        byte[] inDataByte = null;
        try {
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] certByte = safeEng.getCert(inDataByte);
        if(certByte != null) {
            Base64Util base64U = new Base64Util();
            String certBase64 = base64U.BJS_EncodeBase64(certByte);
            return certBase64;
        }
        return null;
    }

    @Override
    public boolean containsCert(String sn) throws CommonClientException,SVSConnectException
    {
        byte[] inDataByte = null;
        try {
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return false;
        }
        return safeEng.containsCert(inDataByte);

    }

    /**
     * 验证数字签名
     * @param sn
     *               签名证书sn
     * @param inData
     *               原文
     * @param signedValue
     *              签名数据(base64编码)
     * @return 验签结果
     *              0:验证通过
     *              1:已被证书吊销列表(CRL)吊销
     *              2:证书未生效
     *              3:证书已过期
     *              4:验证开始时间大于截止时间
     *              5:验证签名是否是有效的
     *              6:验证时间是否在证书有效期内
     *              7:是否可以获取到签名时间
     *              8:证书不可信
     *              9:未知错误
     *              10:没有找到证书
     *              11:找到多张证书
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignatureBySN(String sn,
                                           String inData,
                                           String signedValue)
            throws CommonClientException,SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return -1;
        }
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] snByte = null;
        try {
            snByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return -1;
        }
        return safeEng.verifySignatureByCertSN(snByte,inDataByte,signedValueByte);
    }

    /**
     * 验证证书，并将验证通过的证书信息入库
     * @param base64EncodeCert
     *          cert
     * @return 正常--0  其它值为错误码
     * @throws CommonClientException
     */

    @Override
    public int validateAndSaveCert(String base64EncodeCert) throws CommonClientException,SVSConnectException
    {
        Base64Util base64U = new Base64Util();

        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.validateAndSaveCert(cert);

    }

    /**
     * 验证数字签名（根据签名中是否带证书，确定调用verifySignatureBySN还是verifySignedData）
     * @param cert
     *          签名证书(base64字符串)，如果为null或""空，根据sn来验签
     * @param inData
     *          原文
     * @param signedValue
     *          签名数据(base64字符串)
     * @param sn
     *          签名证书sn
     * @return 验签结果
     *          0:验证通过
     *          1:已被证书吊销列表(CRL)吊销
     *          2:证书未生效
     *          3:证书已过期
     *          4:验证开始时间大于截止时间
     *          5:验证签名是否是有效的
     *          6:验证时间是否在证书有效期内
     *          7:是否可以获取到签名时间
     *          8:证书不可信
     *          9:未知错误
     *          10:没有找到证书
     *          11:找到多张证书
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignatureByCertOrSN(String cert, String inData, String signedValue, String sn)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
            return 9;
        }
        Base64Util base64U = new Base64Util();
        byte[] signedValueByte = base64U.BJS_DecodeBase64(signedValue);

        byte[] certByte =null;
        if(cert !=null && !cert.equals("")){
        	certByte = base64U.BJS_DecodeBase64(cert);
        }

        byte[] snByte = null;
        if(sn !=null && !sn.equals("")){
	        try {
	            snByte = sn.getBytes(PropertiesConfig.getEncoding());
	        } catch (UnsupportedEncodingException e) {
	            LoggerUtil.errorlog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
	            LoggerUtil.debuglog("Unsupport encoding :"+PropertiesConfig.getEncoding(), e);
	            return 9;
	        }
        }

        return safeEng.verifySignedDataByCertSN(certByte, inDataByte, signedValueByte, snByte);
    }

    /**
     * 获取所有证书
     */
    @Override
    public String getAllCert()
            throws CommonClientException,SVSConnectException
    {
        byte[] certs = safeEng.getAllCert();
        if(certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 分页获取证书
     */
    @Override
    public String getPageCerts(int beginPos, int length)
            throws CommonClientException,SVSConnectException
    {
        byte[] certs = safeEng.getPageCerts(beginPos,length);
        if(certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 根据条件获取证书
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public String getConditionCerts(String userName, String uniqId, String serialNum,
            int beginPos, int length) throws CommonClientException, SVSConnectException
    {
        byte[] userNameByte = null;
        try {
            userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] uniqIdByte = null;
        try {
            uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] serialNumByte = null;
        try {
            serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] certs = safeEng.getConditionCerts(userNameByte, uniqIdByte, serialNumByte, beginPos, length);
        if (certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 获取符合条件的证书总数
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int getConditionCertsLength(String userName, String uniqId, String serialNum)
            throws CommonClientException, SVSConnectException
    {
        byte[] userNameByte = null;
        try {
            userNameByte = userName.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] uniqIdByte = null;
        try {
            uniqIdByte = uniqId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        byte[] serialNumByte = null;
        try {
            serialNumByte = serialNum.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        int certsLength = safeEng.getConditionCertsLength(userNameByte, uniqIdByte, serialNumByte);
        return certsLength;
    }


    // ===================================================================
    // * 大流量的接口
    // ===================================================================

    /**
     * 带所有杂项的数字签名
     * @param inData
     *          inData原文
     * @return
     *          签名数据(base64编码) 具体参考大流量文档
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public String signDataReAllInfo(String inData)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;

        try {
            inDataByte = inData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }
        byte[] signedDataByte = safeEng.signDataReAllInfo(inDataByte);
        if (signedDataByte != null) {
            return new String(signedDataByte);
        }
        return null;
    }

    /**
     * 带所有杂项的数字签名
     * @param inData
     *          inData原文
     * @return
     *          签名数据(base64编码)
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public String signDataReAllInfo(byte[] inData)
            throws CommonClientException, SVSConnectException {
        byte[] signedDataByte = safeEng.signDataReAllInfo(inData);
        if (signedDataByte != null) {
            return new String(signedDataByte);
        }
        return null;
    }

    /**
     * 带所有杂项的验证数字签名
     * @param verifySignedData
     *             suppalg的内容
     * @return
     *          验签结果
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignedDataByAllInfo(String verifySignedData)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = verifySignedData.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 9;
        }
        return safeEng.verifySignedDataByAllInfo(inDataByte);
    }

    /**
     * 带所有杂项的验证数字签名
     * @param verifySignedData
     *              suppalg的内容，byte[]类型
     * @return
     *          验签结果
     * @throws CommonClientException
     * @throws SVSConnectException
     */
    @Override
    public int verifySignedDataByAllInfo(byte[] verifySignedData)
            throws CommonClientException, SVSConnectException {
        return safeEng.verifySignedDataByAllInfo(verifySignedData);
    }

    /**
     * 根据证书Cert.Cert.SN删除加密机数据库中该对应的证书
     *
     * @param sn 要删除的证书的序列号
     * @return retCode的值
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public int deleteCert(String sn)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        return safeEng.deleteCert(inDataByte);
    }

    /**
     * 用户使用私钥证书更新自己的密钥证书
     *
     * @param oldKeyNum 用户原密钥证书的密钥索引号
     * @return 用户新的密钥证书信息
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public String updateKeyCert(String oldKeyNum)
            throws CommonClientException, SVSConnectException {

        byte[] inDataByte = null;
        try {
            inDataByte = oldKeyNum.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return null;
        }

        byte[] retByte = safeEng.updateKeyCert(inDataByte);
        String retStr = "";
        if (retByte != null) {
            retStr = new String(retByte);
        } else {
            retStr = "";
        }
        return retStr;
    }

    /**
     * 保存密钥证书信息和用户信息
     *
     * @param oldCardId  用户原密钥证书标识
     * @param newCertInfo 用户新的密钥证书信息
     * @return 返回保持密钥证书信息及用户信息结果
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public boolean saveKeyCertInfo(String oldCardId, String newCertInfo)
            throws CommonClientException, SVSConnectException {
        byte[] oldCardIdByte = null;
        try {
            oldCardIdByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return false;
        }
        byte[] newCertInfoByte = null;
        try {
            newCertInfoByte = newCertInfo.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return false;
        }

        return safeEng.saveKeyCertInfo(oldCardIdByte, newCertInfoByte);
    }

    /**
     * 根据证书Cert.Cert.SN删除加密机临时数据库中该对应的证书
     *
     * @param sn 要删除的证书的序列号
     * @return retCode的值
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public int deleteTempCert(String sn)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            inDataByte = sn.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        return safeEng.deleteTempCert(inDataByte);
    }

    /**
     * 根据oldCardId删除临时保存的密钥证书信息和用户信息
     *
     * @param oldCardId 用户原密钥证书标识
     * @return retCode的值
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public int deleteTempKeyCertInfo(String oldCardId)
            throws CommonClientException, SVSConnectException {
        byte[] inDataByte = null;
        try {
            inDataByte = oldCardId.getBytes(PropertiesConfig.getEncoding());
        } catch (UnsupportedEncodingException e) {
            LoggerUtil.errorlog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            LoggerUtil.debuglog("Unsupport encoding :" + PropertiesConfig.getEncoding(), e);
            return 0;
        }
        return safeEng.deleteTempKeyCertInfo(inDataByte);
    }

    /**
     * 获取所有临时证书
     */
    @Override
    public String getAllTempCert()
            throws CommonClientException, SVSConnectException {
        byte[] certs = safeEng.getAllTempCert();
        if (certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 用户使用私钥证书更新自己的密钥证书后,获取新生成的密钥证书信息及用户信息
     *
     * @return 返回的retCode成功值为1  UserName 用户名 CertSN 证书序列号 CertNum 密钥索引号 CertPass 证书密码 CertForceId 证书商标识 IssuerName 颁发者名 ValidityPeriod 有效期
     * @throws CommonClientException、SVSConnectException
     */
    @Override
    public String getAllTempKeyCertInfo()
            throws CommonClientException, SVSConnectException {
        byte[] certs = safeEng.getAllTempKeyCertInfo();
        if (certs != null && certs.length > 0) {
            return new String(certs);
        }
        return null;
    }

    /**
     * 验证时间戳
     *
     * @param timeStamp 时间戳
     * @param originalData 原文
     */
    @Override
    public int verifyTimeStamp(String timeStamp, byte[] originalData)
            throws CommonClientException, SVSConnectException {

        return safeEng.verifyTimeStamp(timeStamp, originalData);
    }

    /**
     * 验证时间戳+签名证书版本
     *
     * @param timeStamp 时间戳
     * @param cert 签名证书
     * @param originalData 原文
     */
    @Override
    public int verifyTimeStampByCert(String timeStamp, String cert,
                                     byte[] originalData) throws CommonClientException, SVSConnectException {
        return safeEng.verifyTimeStampByCert(timeStamp, cert, originalData);
    }

    /**
     * Hash签名
     */
    @Override
    public byte[] signHashedData(byte[] inData) throws CommonClientException, SVSConnectException {

        byte[] p7SignedData = safeEng.signHashedData(inData);

        return p7SignedData;
    }

    /**
     * P7分离签名
     */
    @Override
    public byte[] signHashedDataPkcs7_detach(byte[] inData) throws CommonClientException, SVSConnectException {

        byte[] p7SignedData = safeEng.signHashedDataPkcs7_detach(inData);

        return p7SignedData;
    }

    /**
     * 验证hashedData签名
     *
     * @param base64EncodeCert   签名证书Base64编码字符串
     * @param hashedData
     * @param signedValueByte
     */
    @Override
    public boolean verifySignatureByHashedData(String base64EncodeCert,
                                               byte[] hashedData, byte[] signedValueByte)
            throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();

        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        return safeEng.verifySignatureByHashedData(cert, hashedData, signedValueByte);
    }

    /**
     * 创建带可信时间戳P7分离签名（数据为哈希值）
     *
     * @param hashedOriginalData 待签名原文的哈希值
     *                   对待签原文的哈希摘要
     * @return P7分离且已打时间戳的Hash签名数据
     */
    @Override
    public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData) throws CommonClientException, SVSConnectException {

        byte[] p7SignedData = safeEng.createP7DetachedAndTimeStampedData(hashedOriginalData);

        return p7SignedData;
    }

}
