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
import java.util.ArrayList;

/**
 * This is a client for a remote service. Each method validates its arguments, packs them into a
 * parameter list, sends them with a fixed numeric operation code, and maps the returned state.
 * State 0 means success. On failure most methods log and throw CommonClientException, while the
 * certificate lookups return false, null or 0 for some or all states.
 */
public class SecurityEngine {

    /**
     * Every method dereferences msgManager without a check, so it must be set before any call.
     * While it is null, each method fails with a NullPointerException right after argument
     * validation.
     */
    private MsgManager msgManager = null;

    /**
     * This is passed unchanged with every request, so all calls made through one instance address
     * the same group.
     */
    private String groupName = null;
    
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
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
        if (serverState == 0) {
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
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
        if (serverState == 0) {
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(encCert,
                plainData);

        MessageEntity msgEntry = this.msgManager
                .sendAndReceiveMsg(groupName,
                        33, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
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
        if (serverState == 0) {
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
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
        if (serverState == 0) {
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
                    .errorlog(MsgUtil.makeParamsLog(cert, inData, key, iv));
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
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
        if (serverState == 0) {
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
                    key, iv));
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(base64Cert);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3001, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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
            if (10001 == serverState) {// 该状态码不抛出异常，返回false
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3002, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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
            if ((10003 == serverState)
                    || (50101 == serverState)) {// 这两个状态码不抛出异常，返回null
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3003, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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
            if (10001 == serverState) {// 该状态码不抛出异常，返回false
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn, inData,
                signedValue);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3004, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3005, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert,
                inData, signedValue, sn);

        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                3006, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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
        if (serverState == 0) {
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
        if (serverState == 0) {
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
        if (serverState == 0) {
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
        if (serverState == 0) {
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
            throw new CommonClientException(10030,
                    MsgUtil.getErrMsgByStateId(10030),
                    paramValidator.getValidRes());
        }

        // ---- 创建参数列表
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData);

        // ---- 发送调用请求
        MessageEntity msgEntry = this.msgManager.sendAndReceiveMsg(groupName,
                4001, paramList);

        int serverState = msgEntry.getStateId();

        byte[] msgBody = msgEntry.getParamBody();
        if (serverState == 0) {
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

}
