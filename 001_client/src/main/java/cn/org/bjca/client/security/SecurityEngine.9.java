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
 * Client-side front for the signing server: each public method checks its arguments, sends one
 * request through msgManager to groupName, and maps the reply's state id. Both fields start null
 * and are not assigned in this class, so they must be set before any method is called.
 */
public class SecurityEngine {

    private MsgManager msgManager = null;
    private String groupName = null;

    /**
     * Returns the server's boolean on state 0 and false on state 10001. Any other non-zero state
     * throws CommonClientException. A null argument fails locally with state 10030 before anything
     * is sent.
     */
    public boolean verifySignedHashDataByID(String cert, byte[] hash, String signValue)
            throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkStringNotNull("cert", cert)
                .checkBytesNotNull("hash", hash)
                .checkStringNotNull("signValue", signValue);
        // A local check failure uses state 10030 and carries the validator's result text. Every
        // method that validates follows this pattern, and nothing reaches the network on failure.
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        // The list order is the order the server reads: cert, hash, signature. Reordering these
        // changes what is verified.
        ArrayList<ParamEntity> params = msgManager.makeParamList(
                cert, hash, signValue);

        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13006, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return ArrayByteUtil.byteToBoolean(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            // An error reply may have no body. When it has one, it is kept as text for the log and
            // the exception.
            if (paramBytes != null)
                validRes = new String(paramBytes);
            // Logging runs before the 10001 check, so a signature that simply fails to verify
            // still writes two error log lines, including the arguments.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignedHashDataByID(String cert, byte[] hash, String signValue)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, hash, signValue));
            // 状态10001表示验签未通过，返回false而不抛异常
            if (stateId == 10001)
                return false;
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //通过ID获取证书
    //返回：证书字串/null(失败)
    public String getCertByID(String id) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkStringNotNull("id", id);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(id);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13007, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            // On state 0 the body is turned into a string with the platform default charset, so
            // client and server encodings need to match.
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getCertByID(String id)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(id));
            // The null return comes after both log lines. A failed lookup can therefore be found
            // in the log with its id even when the caller only sees null.
            return null;
        }
    }

    //获取证书申请信息总串
    //参数：唯一标识
    //返回：信息串/null(失败)
    public String getCertReqInfoTotal(String uuid) throws CommonClientException, SVSConnectException {

        ArrayList<ParamEntity> params = msgManager.makeParamList(uuid);

        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13008, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getCertReqInfoTotal(String uuid)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uuid));
            return null;
        }
    }

    //获取证书申请信息
    //参数：唯一标识
    //返回：证书申请信息串/null(失败)
    public String getCertReqInfoByID(String uuid) throws CommonClientException, SVSConnectException {

        ArrayList<ParamEntity> params = msgManager.makeParamList(uuid);

        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 13009, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getCertReqInfoByID(String uuid)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uuid));
            return null;
        }
    }


    //签名数据
    //返回：cms数据
    public byte[] signDataByP7DetachForMOFJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        // Each number selects a server operation. The MOFJit methods use 6024 to 6027 and the Jit
        // methods 6020 to 6023, so changing a code silently runs a different operation with the
        // same parameters.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6024, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            // The byte array is handed to the caller as received, so later changes by the caller
            // affect that same array.
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            // The log uses the parameter names the validator reports, not the Java names, so log
            // lines and validation messages match.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "signDataByP7DetachForMOFJit(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //验证cms签名
    //返回：验证结果串
    public String verifySignDataByP7DetachForMOFJit(byte[] src, String cms) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator().
                checkBytesNotNull("originalData", src)
                .checkStringNotNull("pkcs7SignedData", cms);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src, cms);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6025, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignDataByP7DetachForMOFJit(byte[] originalData, String pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src, cms));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //加密
    //参数：BASE64的证书字串，待加密数据
    //返回：cms数据
    public byte[] encodeP7EnvelopedDataForMOFJit(String cert, byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator().checkStringNotNull("base64Cert", cert)
                .checkBytesNotNull("plainDataBytes", src);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        // Cert is sent before data even though the arguments read the same way. Keep this order,
        // which encodeEnvelopedDataForJit also uses.
        ArrayList<ParamEntity> params = msgManager.makeParamList(cert, src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6026, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "encodeP7EnvelopedDataForMOFJit(String base64Cert, byte[] plainDataBytes)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //解密
    //参数：cms数据
    //返回：解密结果
    public byte[] decodeP7EnvelopedDataForMOFJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cipherDataBytes", src);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6027, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "decodeP7EnvelopedDataForMOFJit(byte[] cipherDataBytes)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }


    //原文签名
    //返回：cms数据
    public byte[] signDataByP7DetachForJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6020, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "signDataByP7DetachForJit(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //验证cms签名
    //返回：验证结果串
    public String verifySignedDataByP7DetachForJit(byte[] src, String base64Cms) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator().
                checkBytesNotNull("originalData", src)
                .checkStringNotNull("pkcs7SignedData", base64Cms);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src, base64Cms);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6021, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignedDataByP7DetachForJit(byte[] originalData, String pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src, base64Cms));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //加密
    //参数：BASE64的证书字串，待加密数据
    //返回：cms
    public byte[] encodeEnvelopedDataForJit(String base64Cert, byte[] src) throws CommonClientException, SVSConnectException {
        // The checks run data first, then cert. This only affects the order of names in the
        // validation message. The request below still sends cert first.
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src)
                .checkStringNotNull("base64EncodeCert", base64Cert);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(base64Cert, src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6022, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "encodeEnvelopedDataForJit(String base64EncodeCert, byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(base64Cert, src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //解密
    //参数：cms数据
    //返回：原文
    public byte[] decodeEnvelopedDataForJit(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params =
                msgManager.makeParamList(src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6023, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "decodeEnvelopedDataForJit(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //解密
    //返回：原文
    public byte[] decodeEnvelopedDataForJitNoId(byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("inData", src);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(src);
        // 60231 is a separate operation from the 6023 used by decodeEnvelopedDataForJit. Both take
        // only the ciphertext, so they differ only by this code.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 60231, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "decodeEnvelopedDataForJitNoId(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //验证摘要的detach签名
    public String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] data, byte[] src) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("hashedData", data)
                .checkBytesNotNull("pkcs7SignedData", src);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(data, src);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4003, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return new String(paramBytes);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes,
                    "verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] hashedData, byte[] pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(data, src));
            throw new CommonClientException(stateId, errMsg, validRes);
        }
    }

    //生成证书
    public byte[] generateCert(byte[] uid, int type, int length) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("uid", uid);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        // Parameters go uid, type, length. The two ints are packed by makeParamList alongside the
        // bytes, and their position is what the server relies on.
        ArrayList<ParamEntity> params = msgManager.makeParamList(uid, type, length);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90001, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "generateCert(byte[] uid, int type, int length)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid, type, length));
            return null;
        }
    }

    //获取公钥
    public byte[] getPubKey(byte[] uid) throws CommonClientException, SVSConnectException {
        ParamValidator vd = MsgUtil.makeParamValidator()
                .checkBytesNotNull("uid", uid);
        if (vd.notValid()) {
            int statId = 10030;
            throw new CommonClientException(statId, MsgUtil.getErrMsgByStateId(statId), vd.getValidRes());
        }

        ArrayList<ParamEntity> params = msgManager.makeParamList(uid);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 90002, params);
        int stateId = msgEntry.getStateId();
        byte[] paramBytes = msgEntry.getParamBody();
        if (stateId == 0) {
            return paramBytes;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String validRes = null;
            if (paramBytes != null)
                validRes = new String(paramBytes);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, validRes, "getPubKey(byte[] uid)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(uid));
            return null;
        }
    }

}
