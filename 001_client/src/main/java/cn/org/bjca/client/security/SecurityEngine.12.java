package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Each method sends one request through msgManager to the server group named by groupName and maps
 * the returned state ID. State 0 means success, and the body is then the result. Both fields start
 * as null, and every method calls through msgManager.
 */
public class SecurityEngine {
    private MsgManager msgManager = null;
    private String groupName = null;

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
            throw new CommonClientException(10030, MsgUtil.getErrMsgByStateId(10030), errorMsg);
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[]{der});
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5200, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        // Any non-zero server state yields null here. No server state makes this method throw,
        // unlike the _CHP methods.
        if (serverState == 0) {
            retData = msgBody;
        } else {
            LoggerUtil.errorlog(new String(msgBody));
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
        if (serverState == 0) {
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
            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, " genP10ByKeys_CHP(String keyPair , String certDn , String exDn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(keyPair, certDn, exDn));

            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP1_CHP(String signKey , byte[] pdfHash)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash));

            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP1_CHP(String signKey , byte[] pdfHash)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash));

            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP7_CHP(String signKey , byte[] pdfHash , String cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash, cert));

            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "signDigestP7_CHP(String signKey , byte[] pdfHash , String cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, pdfHash, cert));

            if (serverState == 10001) {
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
        if (serverState == 0) {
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

            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "convertEncKey_CHP(String signKey, String encKeyCipher , String encCert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(signKey, encKeyCipher, encCert));

            if (serverState == 10001) {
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
        if (serverState == 0) {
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

            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = base64Encode(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "genSymKey(int keyLen)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(keyLen));

            if (serverState == 10001) {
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
        // first three values.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyInfo, plainData, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 61024, paramList);
        int serverState = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
            retData = msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symEncrypt(String keyInfo , byte[] plainData , int algType)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(keyInfo, plainData, algType));

            if (serverState == 10001) {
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
        if (serverState == 0) {
            retData = msgBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "symDecrypt(String keyInfo , byte[] cipherData , int algType)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(keyInfo, cipherData, algType));

            if (serverState == 10001) {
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
        if (serverState == 0) {
            isSuccess = ArrayByteUtil.byteToBoolean(msgBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(serverState);
            String detailMsg = null;
            if (msgBody != null) {
                detailMsg = new String(msgBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(serverState, errMsg, detailMsg, "encryptKeyPair_CHP(String algType , String priKey , String pubKey)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(bdb, key_id, keysStr));

            if (serverState == 10001) {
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

        if (serverState == 0) {
            envelope = retMsg.getParamBody();
            // The P10 is the response body turned into a String with the platform default charset.
            // It is not base64 encoded like the results of the methods below.
            p10 = new String(envelope);
        } else if (serverState >= 10010 && serverState < 10020) {
            throw new ParameterTooLongException("The " + (serverState - 10010) + "the parameter too long");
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
        if (serverState == 0) {
            envelope = retMsg.getParamBody();
            cert = base64Encode(envelope);
        } else if (serverState >= 10010 && serverState < 10020) {
            throw new ParameterTooLongException("The " + (serverState - 10010) + "the parameter too long");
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

        if (serverState == 0) {
            envelope = retMsg.getParamBody();
            // On success the signature body is base64 encoded. On states outside 0 and 10010 to
            // 10019 the method returns null.
            sign = base64Encode(envelope);
        } else if (serverState >= 10010 && serverState < 10020) {
            throw new ParameterTooLongException("The " + (serverState - 10010) + "the parameter too long");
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

        if (serverState == 0) {
            envelope = retMsg.getParamBody();
            isSuccess = ArrayByteUtil.byteToBoolean(envelope);
        } else if (serverState >= 10010 && serverState < 10020) {
            throw new ParameterTooLongException("The " + (serverState - 10010) + "the parameter too long");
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

        if (serverState == 0) {
            envelope = retMsg.getParamBody();
            // If the state is anything other than 0 or 10010 to 10019, null is returned, the same
            // as when no certificate comes back.
            cert = base64Encode(envelope);
        } else if (serverState >= 10010 && serverState < 10020) {
            throw new ParameterTooLongException("The " + (serverState - 10010) + "the parameter too long");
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

        if (serverState == 0) {
            envelope = retMsg.getParamBody();
            // The value held in cert is the public key taken from the P10, base64 encoded.
            cert = base64Encode(envelope);
        } else if (serverState >= 10010 && serverState < 10020) {
            throw new ParameterTooLongException("The " + (serverState - 10010) + "the parameter too long");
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

        if (serverState == 0) {
            envelope = retMsg.getParamBody();
            // The value held in cert is the P1 signature, base64 encoded. It uses code 61008, like
            // signDigestP1_CHP.
            cert = base64Encode(envelope);
        } else if (serverState >= 10010 && serverState < 10020) {
            throw new ParameterTooLongException("The " + (serverState - 10010) + "the parameter too long");
        }

        return cert;
    }

}
