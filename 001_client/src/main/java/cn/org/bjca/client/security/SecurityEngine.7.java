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
import java.util.List;

/**
 * Every public method follows one pattern. It checks its arguments, sends them to the server group
 * under a fixed operation code, and reads the state id of the reply. State 0 is success and the
 * reply body is the result. Any other state is logged and then either thrown as
 * CommonClientException or turned into null/false, depending on the method.
 */
public class SecurityEngine {

    /**
     * Every public method calls msgManager without a null check, so it must be set before any of
     * them is used.
     */
    private MsgManager msgManager = null;
    /**
     * Passed as-is to sendAndReceiveMsg as the target of every request made by this engine.
     */
    private String groupName = null;

    /**
     * 根据原文创建时间戳
     *
     * @param  inData    原文
     * @return String    服务器返回的时间戳
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public String createTSByOriginalData(byte[] inData) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            // 10030 is the state id every method uses for a failed argument check. Its message
            // comes from the same table as server state ids. The validator's result is attached as
            // the detail.
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData);
        // The integer operation code picks the server operation. Methods with the same argument
        // shape differ only by this code, so it must not be copied between them.
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 22, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // Decoded with the platform default charset, so the result can differ between machines
            // for non-ASCII bytes.
            return new String(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            // A reply body may be absent on error. The detail stays null then, and is otherwise
            // decoded with the platform default charset.
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            // The error is logged with this method's label before the parameters are logged and
            // before the exception is thrown, so the log holds both even when the caller catches
            // the exception.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTSByOriginalData(byte[] inData)"));
            // The input bytes themselves are written to the error log on every server error.
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 查询时间戳信息
     *
     * @param  timeStamp     时间戳
     * @param  type          查询的信息类型
     * @return String    查询到的信息, 出错时为null
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public String getTimeStampInfo(String timeStamp, int type) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkStringNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // getBytes() uses the platform default charset, so the bytes sent depend on the JVM's
        // default encoding. The same applies to every String argument converted below.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), type);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 24, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return new String(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "getTimeStampInfo(String timeStamp, int type)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, type));
            // Server errors here only go to the log and return null. Callers cannot tell them
            // apart by exception, and only a null timeStamp throws.
            return null;
        }

    }


    /**
     * 验证时间戳
     *
     * @param   timeStamp    时间戳
     * @return  验证结果 true为通过     false为不通过
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null或服务器返回其他错误时抛出该异常
     */
    public boolean verifyTimeStamp(String timeStamp) throws CommonClientException, SVSConnectException {


        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkStringNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes());
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 23, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // The success body is turned into the boolean by ArrayByteUtil.byteToBoolean, so the
            // server must reply in the form it expects.
            return ArrayByteUtil.byteToBoolean(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStamp(String timeStamp)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp));
            // State 10001 is the only server error this method reports as false instead of
            // throwing. It is still logged above first. Every other non-zero state throws.
            // Changing this changes what callers see for a failed verification.
            if (stateId == 10001)
                return false;
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 使用传入证书验证时间戳
     *
     * @param      timeStamp  时间戳
     * @param      cert       证书
     * @return boolean  验证结果 true为通过 false为不通过
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回其他错误时抛出该异常
     */
    public boolean verifyTimeStampByCert(String timeStamp, String cert) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkStringNotNull("timeStamp", timeStamp)
                .checkStringNotNull("cert", cert);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Both strings are converted with the platform default charset before being sent, in the
        // order timeStamp then cert.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), cert.getBytes());
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 230, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToBoolean(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStampByCert(String timeStamp, String cert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, cert));
            // Same rule as verifyTimeStamp(String): 10001 becomes false, and any other error state
            // throws.
            if (stateId == 10001)
                return false;
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 通过证书序列号查询TSS服务器证书
     *
     * @param      sn  证书序列号
     * @return byte[] 查询到的证书, 出错时为null
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public byte[] getCertForTSS(byte[] sn) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(sn);
        // Same argument shape as getServerCertBySnForTSS; only the operation code differs (3002 vs
        // 220).
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 3002, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg, "getCertForTSS(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            // A server error gives null here. The same lookup can also yield a null body on
            // success, so null alone does not identify the failure.
            return null;
        }
    }

    /**
     * 验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      originalData 原始数据
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTimeStamp(String timeStamp, byte[] originalData) throws CommonClientException, SVSConnectException {

        // Only timeStamp is checked. originalData goes to makeParamList unchecked, so a null there
        // is passed on.
        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkStringNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 211, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // The success body is turned into the int result by ArrayByteUtil.byteToInt. The value
            // is returned as the server gives it, and its meaning is not checked here.
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStamp(String timeStamp, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 使用传入证书验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      cert         证书
     * @param      originalData 原始数据
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTimeStampByCert(String timeStamp, String cert, byte[] originalData)
            throws CommonClientException, SVSConnectException {

        // timeStamp and cert are checked; originalData is passed on unchecked.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkStringNotNull("timeStamp", timeStamp)
                .checkStringNotNull("cert", cert);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Parameter order timeStamp, cert, originalData is the order the server reads them in.
        // Reordering the list changes the request.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp.getBytes(), cert.getBytes(), originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 212, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTimeStamp(String timeStamp, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, cert, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 服务器端创建时间戳请求
     *
     * @param      inData        原文数据
     * @param      isAttachCert  是否需要附带证书
     * @return  byte[] TS_REQ   时间戳请求结构
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public byte[] createTSRequest(byte[] inData, boolean isAttachCert) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Same argument shape as createTSRequestByHashedData; the code 213 marks the input as raw
        // data.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData, isAttachCert);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 213, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTSRequest(byte[] inData, boolean isAttachCert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData, isAttachCert));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 服务器端创建时间戳
     *
     * @param      inData       原文数据
     * @return  byte[] TST      时间戳
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public byte[] createTS(byte[] inData) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 214, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTS(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 服务器端验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      originalData 原始数据
     * @return int  验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTS(byte[] timeStamp, byte[] originalData) throws CommonClientException, SVSConnectException {

        // Only timeStamp is checked; originalData is passed on unchecked.
        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp, originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 215, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTS(byte[] timeStamp, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 服务器端使用传入证书验证时间戳
     *
     * @param      timeStamp    时间戳
     * @param      cert         证书
     * @param      originalData 原始数据
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTSByCert(byte[] timeStamp, byte[] cert, byte[] originalData)
            throws CommonClientException, SVSConnectException {

        // timeStamp and cert are checked; originalData is passed on unchecked.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("timeStamp", timeStamp)
                .checkBytesNotNull("cert", cert);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Parameter order timeStamp, cert, originalData is the order the server reads them in.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp, cert, originalData);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 216, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTSByCert(byte[] timeStamp, byte[] cert, byte[] originalData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, cert, originalData));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }


    /**
     * 获取时间戳中的信息
     *
     * @param      timeStamp    时间戳
     * @param      type         查询的信息类型
     * @return String 查询到的信息, 出错时为null
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public String getTSInfo(byte[] timeStamp, int type) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("timeStamp", timeStamp);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // type goes to the server as a separate int parameter after the time stamp bytes. Values
        // are not checked here.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(timeStamp, type);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 217, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            // Unlike the other String results, which use the platform default charset, this body
            // is decoded with the encoding from PropertiesConfig. The server's output must match
            // that setting.
            return new String(paramBody, Charset.forName(PropertiesConfig.getEncoding()));
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "getTSInfo(byte[] timeStamp, int type)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(timeStamp, type));
            // A server error returns null rather than throwing, as in getTimeStampInfo.
            return null;
        }

    }


    /**
     * 根据传入的证书序列号获得 TSS 服务器证书
     *
     * @param      sn           证书序列号
     * @return byte[] TSSCert   TSS服务器证书, 出错时为null
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public byte[] getServerCertBySnForTSS(byte[] sn) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("sn", sn);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Same argument shape as getCertForTSS; only the operation code differs (220 vs 3002).
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(sn);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 220, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "getServerCertBySnForTSS(byte[] sn)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(sn));
            return null;
        }

    }


    /**
     * 根据已做hash的原文创建时间戳请求
     *
     * @param      inData      已做hash的原文
     * @param      isAttachCert 是否需要附带证书
     * @return byte[] TS_REQ  时间戳请求
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public byte[] createTSRequestByHashedData(byte[] inData, boolean isAttachCert) throws CommonClientException, SVSConnectException {

        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("inData", inData);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Same argument shape as createTSRequest; only the operation code (218 vs 213) tells the
        // server the input is already hashed.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(inData, isAttachCert);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 218, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return paramBody;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "createTSRequestByHashedData(byte[] inData, boolean isAttachCert)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inData, isAttachCert));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 使用TSS服务器证书和原文hash值验证时间戳
     *
     * @param      serverCert  TSS服务器证书
     * @param      tsByte      时间戳
     * @param      hashValue   原文hash值
     * @return int 验证结果
     * @exception SVSConnectException   当与服务器连接错误时抛出该异常
     * @exception CommonClientException 当调用方法参数传入为null或服务器返回错误时抛出该异常
     */
    public int verifyTSByHashedData(byte[] serverCert, byte[] tsByte, byte[] hashValue) throws CommonClientException, SVSConnectException {

        // All three inputs are required here, so any null stops the call before anything is sent.
        ParamValidator paramValidator = MsgUtil.makeParamValidator()
                .checkBytesNotNull("serverCert", serverCert)
                .checkBytesNotNull("tsByte", tsByte)
                .checkBytesNotNull("hashValue", hashValue);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }

        // Order serverCert, tsByte, hashValue is the order sent to the server. It differs from the
        // method's other verify calls, where the time stamp comes first.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(serverCert, tsByte, hashValue);
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 219, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            return ArrayByteUtil.byteToInt(paramBody);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg,
                    "verifyTSByHashedData(byte[] serverCert, byte[] tsByte, byte[] hashValue)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(serverCert, tsByte, hashValue));
            throw new CommonClientException(stateId, errMsg, detailMsg);
        }

    }

    /**
     * 查询指定原文摘要下的时间戳业务日志
     *
     * @param hashData 原文的哈希值
     * @return List 业务日志列表(服务器返回的内容按"#"拆分), 出错时为null
     * @throws SVSConnectException   当与服务器连接错误时抛出该异常
     * @throws CommonClientException 当调用方法参数传入为null时抛出该异常
     */
    public List getTssBusinessLog(byte[] hashData) throws CommonClientException, SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator().checkBytesNotNull("hashData", hashData);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            throw new CommonClientException(errCode, MsgUtil.getErrMsgByStateId(errCode), paramValidator.getValidRes());
        }
        // The hash bytes are sent unchanged; the method does not hash anything itself.
        ArrayList<ParamEntity> paramList = this.msgManager.makeParamList(hashData);
        // The reply is one "#"-separated string, or nothing.
        MessageEntity toMsgObj = this.msgManager.sendAndReceiveMsg(this.groupName, 221, paramList);
        int stateId = toMsgObj.getStateId();
        byte[] paramBody = toMsgObj.getParamBody();
        if (stateId == 0x0000) {
            if (paramBody != null) {
                // Decoded with the configured encoding, as in getTSInfo, before splitting on "#".
                String parameters = new String(paramBody, Charset.forName(PropertiesConfig.getEncoding()));
                // String.split drops trailing empty pieces but keeps leading ones. For example,
                // "a#b#" gives 2 entries ("a","b"), "#a" gives 2 ("", "a"), and an empty body
                // gives 1 entry, the empty string.
                int lenth = parameters.split("#").length;
                ArrayList returnList = new ArrayList(lenth);
                for (int i = 0; i < lenth; i++) {
                    returnList.add(parameters.split("#")[i]);
                }
                return returnList;
            }
            // A success reply with no body returns null. That is the same value returned for a
            // server error, so null does not mean failure by itself.
            return null;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String detailMsg = null;
            if (paramBody != null) {
                detailMsg = new String(paramBody);
            }
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, detailMsg, "getTssBusinessLog(byte[] hashData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(hashData));
            // Server errors return null after logging; only a null hashData throws.
            return null;
        }
    }

}
