package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.constants.StateConstant;
import cn.org.bjca.client.entity.P10Info;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.HashUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.client.utils.P7SignUtil;
import cn.org.bjca.client.utils.PDFUtil;
import cn.org.bjca.client.utils.ParamValidator;
import cn.org.bjca.client.utils.sm3Util.SM3Digest;
import cn.org.bjca.client.valuebean.P7AttachInfo;
import cn.org.bjca.client.valuebean.P7SignInfo;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Client for remote key and signing services. Each remote call sends a numbered message to the
 * server group named by groupName through msgManager. State 0 means success, and the body then
 * holds the result. Any other state is logged, then either written to rv[0], returned as null or
 * false for one listed state, or thrown as CommonClientException.
 */
public class SecurityEngine {

    /**
     * Starts null, and every remote method dereferences it, so it has to be assigned before any
     * remote call.
     */
    private MsgManager msgManager = null;

    /**
     * 组名
     */
    private String groupName = null;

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
        if(0==sid){
            // The success body is decoded with the configured encoding before splitting.
            String p10Info = new String(mb, Charset.forName(PropertiesConfig.getEncoding()));
            // The success body holds fields separated by "###": field 0 becomes the map key, field
            // 1 the key pair ID, field 2 the Base64 P10 data. A body with fewer than three fields
            // raises ArrayIndexOutOfBoundsException here.
            String eee[] = p10Info.split("###");

            P10Info pi = new P10Info();
            pi.setKeyPairID(eee[1]);
            pi.setP10Data(base64Decode(eee[2]));
            p10Map.put(eee[0], pi);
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
            int statId = 10030;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5007, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(0 == sid){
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
            int statId = 10030;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid,priKey);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5006, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(0 == sid){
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
        if(10001 == sid){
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
        if(0== sid){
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
        if(0== sid){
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
            int statId = 10030;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uid);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,5008, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(0 == sid){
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
        if(0 == sid){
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
            int statId = 10030;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(publicKey,data);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,12240002, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(0 == sid){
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
        if(10001 == sid){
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
            int statId = 10030;
            throw new CommonClientException(statId,
                    MsgUtil.getErrMsgByStateId(statId), pv.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(privateKey,encryptedData);
        MessageEntity me = msgManager.sendAndReceiveMsg(groupName,12240003, paramList);
        int sid = me.getStateId();
        byte[] mb = me.getParamBody();
        if(0 == sid){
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
        if(10001 == sid){
            return null;
        }
        throw new CommonClientException(sid, errMsg, detailMsg);
    }
    /**
     * SM3 Local ThreadLocal
     */
    ThreadLocal<SM3Digest> sm3Local = new  ThreadLocal<SM3Digest>() ;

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
        if(0 == sid){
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
        if(10003 == sid){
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
        if(0 == sid){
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
        if(10001 == sid){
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
}
