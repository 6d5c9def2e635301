package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.client.utils.ParamValidator;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Each public method makes one request and follows the same steps. It checks the byte inputs,
 * sends them with a fixed request code to groupName, and treats stateId 0 as success. Any other
 * state is logged and thrown as CommonClientException, apart from the few codes a method handles
 * on its own.
 */
public class SecurityEngine {

    /**
     * Must be set before any method runs. If it is still null, the first makeParamList call throws
     * NullPointerException, but only after input checking has passed.
     */
    private MsgManager msgManager = null;
    /**
     * Passed unchanged with every request, so all calls on one engine go to the same group.
     */
    private String groupName = null;

    //验签
    public int verifySignedDataByAllInfo(byte[] verifySignedData)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("verifySignedData", verifySignedData);

        // Inputs are checked before anything is sent, so a null argument never reaches the server.
        // Code 10030 is what every method in this class uses for a failed input check.
        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(verifySignedData);
        // The request code is the only thing that tells the calls that take one byte array apart.
        // Each method uses a different code, and this mapping must stay one to one.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 4002, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        // Only 0 counts as success. On success the body is decoded as an int; on any other state
        // it is treated as error text.
        if (stateId == 0) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                // Error text is decoded with the JVM default charset, not the configured encoding
                // used in getP7DetachedAndTimeStampedDataInfo.
                infoContent = new String(returnContent);
            }
            // The error is logged before the throw, so it is recorded even if the caller swallows
            // the exception. The method signature string is written into the log by hand and must
            // be edited when the method is renamed.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifySignedDataByAllInfo(byte[] verifySignedData)"));
            // The request arguments are logged as well, so on failure the inputs end up in the
            // error log.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(verifySignedData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //删除证书
    public int deleteCert(byte[] sn)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3008, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "deleteCert(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    /*
     * 保存新证书
     */
    /**
     * @param oldCardId 卡号
     * @param newCertInfo 新名片文件
     * @return true:保存成功 false:保存失败
     * @throws CommonClientException
     */
    public boolean saveKeyCertInfo(byte[] oldCardId, byte[] newCertInfo)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("oldCardId", oldCardId)
                .checkBytesNotNull("newCertInfo", newCertInfo);

        // Both arguments are checked on the same validator, and any failure ends in one exception
        // with code 10030.
        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(oldCardId, newCertInfo);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5002, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return ArrayByteUtil.byteToBoolean(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "saveKeyCertInfo(byte[] oldCardId, byte[] newCertInfo)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(oldCardId, newCertInfo));
            // State 10001 is logged but turned into false instead of an exception. A false return
            // therefore means either a success body that decodes to false or a 10001 reply. Every
            // other nonzero state still throws.
            if (stateId == 10001) {
                return false;
            } else {
                throw new CommonClientException(stateId, serverException, infoContent);
            }

        }
    }

    /*
     * 更新名片文件
     */
    /**
     * @param oldKeyNum 密钥识别码
     * @return 新名片文件
     * @throws CommonClientException
     */
    public byte[] updateKeyCert(byte[] oldKeyNum)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("oldKeyNum", oldKeyNum);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(oldKeyNum);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5001, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            // The body is returned exactly as getParamBody gave it, with no decoding.
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "updateKeyCert(byte[] oldKeyNum)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(oldKeyNum));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //删除临时证书
    public int deleteTempCert(byte[] sn)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(sn);
        // Codes 3008, 3009 and 3010 are used by deleteCert, getAllTempCert and this method. Codes
        // 5001 to 5004 belong to the key cert methods.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3010, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "deleteTempCert(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //根据密钥识别码删除临时表数据
    public int deleteTempKeyCertInfo(byte[] oldCardId)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("oldCardId", oldCardId);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(oldCardId);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5004, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "deleteTempKeyCertInfo(byte[] oldCardId)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(oldCardId));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //获取临时表中所有证书
    public byte[] getAllTempCert()
            throws CommonClientException, SVSConnectException {
        
        // There are no inputs, so there is no input check, and an empty parameter list is sent.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 3009, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        // Unlike most methods here, a nonzero state does not throw. The error is logged and null
        // is returned, so callers must check for null.
        if (stateId == 0) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "getAllTempCert()"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog());
        }
        // Reached only after a nonzero state has been logged.
        return null;
    }

    //获取临时表中所有名片
    public byte[] getAllTempKeyCertInfo()
            throws CommonClientException, SVSConnectException {

        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 5003, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        // Same handling as getAllTempCert: on failure it logs and returns null instead of
        // throwing.
        if (stateId == 0) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "getAllTempKeyCertInfo()"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog());
        }
        return null;
    }

    //对摘要签名
    public byte[] signHashedData(byte[] inData)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
        // Codes 6001 to 6007 cover the hashed-data signing, verification and time-stamp calls.
        // verifyP7DetachedSignature uses 2007 instead.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6001, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "signHashedData(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //对摘要签名（PKCS7 detach格式）
    public byte[] signHashedDataPkcs7_detach(byte[] inData)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6002, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "signHashedDataPkcs7_detach(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //验证对摘要的签名
    public boolean verifySignatureByHashedData(byte[] cert, byte[] inData, byte[] signedValue)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("cert", cert)
                .checkBytesNotNull("inData", inData)
                .checkBytesNotNull("signedValue", signedValue);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert, inData, signedValue);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6003, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return ArrayByteUtil.byteToBoolean(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifySignatureByHashedData(byte[] cert, byte[] inData, byte[] signedValue)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert, inData, signedValue));
            // As in saveKeyCertInfo, 10001 becomes false after logging. Any other nonzero state
            // throws.
            if (stateId == 10001) {
                return false;
            } else {
                throw new CommonClientException(stateId, serverException, infoContent);
            }
        }
    }

    //生成p7签名同时生成时间戳的接口
    public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("hashedOriginalData", hashedOriginalData);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hashedOriginalData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6004, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(hashedOriginalData));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //验证p7签名同时验证时间戳的接口
    public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("p7Byte", p7Byte);

        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7Byte);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6005, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return ArrayByteUtil.byteToInt(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifyP7DetachedAndTimeStampedData(byte[] p7Byte)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7Byte));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //从p7签名同时甚至时间戳的信息中，获取所需的信息
    public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator().checkBytesNotNull("p7Byte", p7Byte);

        // Only p7Byte is checked. type is an int, so it cannot be null, and it is sent as given
        // with no range check.
        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        // type travels as a second parameter next to p7Byte, and it is logged with it on failure.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7Byte, type);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6006, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            // The success body is decoded with the encoding from PropertiesConfig, not the
            // platform default. A mismatch with the server's encoding would garble the returned
            // text.
            return new String(returnContent, Charset.forName(PropertiesConfig.getEncoding()));
        } else if (stateId == 10003) {
            return null;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7Byte, type));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }

    //验证p7Detach格式的签名
    public boolean verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature)
            throws CommonClientException, SVSConnectException {
        
        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("originalData", originalData)
                .checkBytesNotNull("p7Signature", p7Signature);

        // Both the original data and the detached signature must be non-null. The original data is
        // sent in full, not hashed first on this side.
        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(originalData, p7Signature);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2007, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            return ArrayByteUtil.byteToBoolean(returnContent);
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "verifyP7DetachedSignature(byte[] originalData, byte[] p7Signature)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(originalData, p7Signature));
            // 10001 becomes false here too. Callers cannot tell it apart from a success body that
            // decodes to false.
            if (stateId == 10001) {
                return false;
            } else {
                throw new CommonClientException(stateId, serverException, infoContent);
            }
        }
    }

    //根据p7Signature和timeStamp重新生成p7Detach格式的签名
    public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp)
            throws CommonClientException, SVSConnectException {

        /*输入参数校验*/
        ParamValidator validator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("p7sign", p7sign)
                .checkBytesNotNull("timeStamp", timeStamp);

        // Both the existing signature and the time stamp are required, because 6007 builds its
        // result from the two together.
        if (validator.notValid()) {
            int stateId = 10030;
            throw new CommonClientException(stateId, MsgUtil.getErrMsgByStateId(stateId), validator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(p7sign, timeStamp);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 6007, paramList);
        int stateId = msgEntry.getStateId();
        byte[] returnContent = msgEntry.getParamBody();

        if (stateId == 0) {
            // The rebuilt detached signature is returned as the raw bytes the server sent.
            return returnContent;
        } else {
            String serverException = MsgUtil.getErrMsgByStateId(stateId);

            String infoContent = null;
            if (returnContent != null) {
                infoContent = new String(returnContent);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, serverException, infoContent, "generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(p7sign, timeStamp));
            throw new CommonClientException(stateId, serverException, infoContent);
        }
    }
}
