package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.client.utils.ParamValidator;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Sends the security requests to the server group and unpacks the replies.
 */
public class SecurityEngine {
    /**
     * Every method calls through msgManager and passes groupName, so both must be set before the
     * first request.
     */
    private MsgManager msgManager = null;
    private String groupName = null;

    /**
     * 获取证书同步记录列表
     *
     * @param dn             证书主题
     * @param keyType        密钥类型
     * @param keySyncStatus  密钥同步状态
     * @param certSyncStatus 证书同步状态
     * @param start          起始位置
     * @param length         返回记录条数
     * @return 证书同步记录列表
     * @throws Exception 抛出异常
     */
    public String getSyncResultList(byte[] dn, byte[] keyType, byte[] keySyncStatus,
                                    byte[] certSyncStatus, int start, int length) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(keySyncStatus));
        paramList.add(new ParamEntity(certSyncStatus));
        paramList.add(new ParamEntity(start));
        paramList.add(new ParamEntity(length));
        // Parameters are sent in the order they were added. This sequence has to match what
        // request 61009 reads, and reordering the adds would still compile.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61009, paramList);

        int stateId = retMsg.getStateId();
        String retStr = null;
        if (stateId == 0) {
            byte[] content = retMsg.getParamBody();
            // new String(byte[]) decodes with the platform default charset, so how non-ASCII text
            // in the reply comes out depends on the JVM's setting.
            retStr = new String(content);
        } else if (stateId >= 10010 && stateId < 10020) {
            // States 10010 to 10019 mean a parameter was too long, and the offset from 10010 goes
            // into the message. For example, 10013 gives "The 3the parameter too long". Any other
            // non-zero state skips both branches, and the method returns null.
            throw new ParameterTooLongException("The " + (stateId - 10010) + "the parameter too long");
        }

        return retStr;
    }

    /**
     * 获取证书同步记录数量
     *
     * @param dn             证书主题
     * @param keyType        密钥类型
     * @param keySyncStatus  密钥同步状态
     * @param certSyncStatus 证书同步状态
     * @return 记录数
     * @throws Exception 抛出异常
     */
    public int getSyncResultNum(byte[] dn, byte[] keyType, byte[] keySyncStatus,
                                byte[] certSyncStatus) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(keySyncStatus));
        paramList.add(new ParamEntity(certSyncStatus));
        // The same four parameters as getSyncResultList without paging, in the same order.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61010, paramList);

        int stateId = retMsg.getStateId();
        int num = 0;
        if (stateId == 0) {
            byte[] content = retMsg.getParamBody();
            // The body is decoded as an int. A non-zero state outside 10010 to 10019 leaves num at
            // 0, which looks the same as a count of zero.
            num = ArrayByteUtil.byteToInt(content);
        } else if (stateId >= 10010 && stateId < 10020) {
            throw new ParameterTooLongException("The " + (stateId - 10010) + "the parameter too long");
        }

        return num;
    }

    /**
     * 获取证书事件记录列表
     *
     * @param dn        证书主题
     * @param keyType   密钥类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param start     起始位置
     * @param length    返回记录条数
     * @return 证书事件记录列表
     * @throws Exception 抛出异常
     */
    public String getEventCertRecordList(byte[] dn, byte[] keyType, byte[] startTime,
                                    byte[] endTime, int start, int length) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(startTime));
        paramList.add(new ParamEntity(endTime));
        paramList.add(new ParamEntity(start));
        paramList.add(new ParamEntity(length));
        // Same six-position layout as getSyncResultList, with the time range in positions 2 and 3.
        // Keep the order when adding fields.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61011, paramList);
        int stateId = retMsg.getStateId();
        String retStr = null;
        if (stateId == 0) {
            byte[] content = retMsg.getParamBody();
            // The list text is decoded with the platform default charset, and on other non-zero
            // states the method returns null.
            retStr = new String(content);
        } else if (stateId >= 10010 && stateId < 10020) {
            throw new ParameterTooLongException("The " + (stateId - 10010) + "the parameter too long");
        }
        return retStr;
    }

    /**
     * 获取证书事件记录数量
     * @param dn        证书主题
     * @param keyType   密钥类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 证书事件记录数量
     * @throws Exception 抛出异常
     */
    public int getEventCertRecordNum(byte[] dn, byte[] keyType, byte[] startTime,
                                byte[] endTime) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(dn));
        paramList.add(new ParamEntity(keyType));
        paramList.add(new ParamEntity(startTime));
        paramList.add(new ParamEntity(endTime));
        // Four parameters in the same order as the first four of getEventCertRecordList.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61012, paramList);
        int stateId = retMsg.getStateId();
        int num = 0;
        if (stateId == 0) {
            byte[] content = retMsg.getParamBody();
            // A non-zero state outside 10010 to 10019 leaves the count at 0.
            num = ArrayByteUtil.byteToInt(content);
        } else if (stateId >= 10010 && stateId < 10020) {
            throw new ParameterTooLongException("The " + (stateId - 10010) + "the parameter too long");
        }

        return num;
    }

    /**
     * 加载同步配置
     *
     * @return 加载同步配置结果，true为成功，false为失败
     * @throws UnsupportedEncodingException, SVSConnectException, ParameterTooLongException, CommonClientException
     */
    public boolean loadSyncConf() throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException, SVSConnectException {
        ArrayList paramList = new ArrayList();
        // No parameters are sent, so the result depends only on the reply. Any non-zero state
        // outside 10010 to 10019 returns false.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61014, paramList);
        int stateId = retMsg.getStateId();
        boolean retValue = false;
        if (stateId == 0) {
            // The body is decoded as a boolean by ArrayByteUtil.
            retValue = ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
        } else if (stateId >= 10010 && stateId < 10020) {
            throw new ParameterTooLongException("The " + (stateId - 10010) + "the parameter too long");
        }
        return retValue;
    }


    /**
     * 注销证书
     *
     * @param keyId     密钥标识，为null时按空串发送
     * @param delRemote 是否同时删除远端
     * @return 注销证书结果，true成功，false失败
     * @exception Exception 抛出异常
     */
    public boolean cancleCert(String keyId, boolean delRemote) throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(keyId == null ? "" : keyId));
        // keyId goes first and delRemote second, and the positions must stay in this order.
        paramList.add(new ParamEntity(delRemote));

        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName, 61015, paramList);
        // A non-zero state outside 10010 to 10019 leaves this at false, the same value a refused
        // cancellation returns.
        boolean retValue = false;
        if (retMsg.getStateId() == 0) {
            retValue = ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010) + "the parameter too long");
        }
        return retValue;
    }

    /**
     * Unlike the list-building methods above, this checks its input first, and every non-zero
     * state is logged and thrown as CommonClientException. On success the reply body is returned
     * as is.
     */
    public byte[] signDataByP7AttrDetach(byte[] inData) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("inData", inData);
        // Null input is rejected locally with state 10030 and the validator's result text, and no
        // request is sent.
        if (paramValidator.notValid()) {
            int errCode = 10030;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[]{inData});
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2008, paramList);
        int stateId = msgEntry.getStateId();
        // The body is read before the state check because on failure it carries the server's
        // detail message.
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == 0) {
            return retValue;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);

            String errDetailMsg = null;
            // A failure reply may carry no body. In that case the detail stays null and is passed
            // on as null.
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            // The error line is logged first and the request parameters second. The exception then
            // repeats the state and detail for the caller.
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "signDataByP7Detach(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[]{inData}));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }

    /**
     * Both inputs must be non-null, or state 10030 is thrown before sending. On success the reply
     * body is returned as text, and any non-zero state is logged and thrown.
     */
    public String verifySignedDataByP7AttrDetach(byte[] inDataSrc, byte[] signedDataP7) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("originalData", inDataSrc).checkBytesNotNull("pkcs7SignedData", signedDataP7);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inDataSrc, signedDataP7);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2009, paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == 0) {
            // The success body is turned into text with the platform default charset.
            return new String(retValue);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);

            String errDetailMsg = null;
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "verifySignedDataByP7AttrDetach(byte[] originalData, byte[] pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inDataSrc, signedDataP7));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }

    /**
     * This follows the same pattern as signDataByP7AttrDetach but with request 2010. A null input
     * is refused locally, and any non-zero state throws.
     */
    public byte[] signDataByP7AttrAttach(byte[] inDataSrc) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("inData", inDataSrc);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[]{inDataSrc});
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2010, paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == 0) {
            return retValue;
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);

            String errDetailMsg = null;
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "signDataByP7AttrAttach(byte[] inData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[]{inDataSrc}));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }

    /**
     * Both inputs are checked before sending. On success the body is returned as text, and any
     * non-zero state is logged and thrown.
     */
    public String verifySignedDataByP7AttrAttach(byte[] inDataSrc, byte[] signedDataP7) throws SVSConnectException {
        ParamValidator paramValidator = MsgUtil.makeParamValidator();
        paramValidator = paramValidator.checkBytesNotNull("originalData", inDataSrc).checkBytesNotNull("pkcs7SignedData", signedDataP7);
        if (paramValidator.notValid()) {
            int errCode = 10030;
            String errMsg = MsgUtil.getErrMsgByStateId(errCode);
            throw new CommonClientException(errCode, errMsg, paramValidator.getValidRes());
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(inDataSrc, signedDataP7);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 2011, paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if (stateId == 0) {
            return new String(retValue);
        } else {
            String errMsg = MsgUtil.getErrMsgByStateId(stateId);
            String errDetailMsg = null;
            if (retValue != null){
                errDetailMsg = new String(retValue);
            }

            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId, errMsg, errDetailMsg, "verifySignedDataByP7AttrAttach(byte[] originalData, byte[] pkcs7SignedData)"));
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(inDataSrc, signedDataP7));
            throw new CommonClientException(stateId, errMsg, errDetailMsg);
        }
    }


    /**
     * 计算MAC
     * @param algId     算法标识
     * @param randomKey 密钥
     * @param iv        初始向量，为null时按空数组发送
     * @param message   待计算数据
     * @return 返回MAC值
     */
    public byte[] calculateMAC(int algId,byte[] randomKey,byte[] iv,byte[] message) throws Exception{

        ArrayList paramList = new ArrayList();

        paramList.add(new ParamEntity(algId));
        paramList.add(new ParamEntity(randomKey));
        paramList.add(new ParamEntity(iv == null ? new byte[0] : iv));
        paramList.add(new ParamEntity(message));

        // Unlike the PGP and sync methods, every non-zero state here throws, so a returned array
        // always comes from a successful reply.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,120018956,paramList);
        int stateId = msgEntry.getStateId();
        byte[] retValue = msgEntry.getParamBody();
        if(stateId == 0){
            return retValue;
        }else{
            String errMsg=MsgUtil.getErrMsgByStateId(stateId);
            String errDetailMsg = null;
            if(retValue!=null)
                errDetailMsg=new String(retValue);
            LoggerUtil.errorlog(MsgUtil.makeErrorLog(stateId,errMsg,errDetailMsg,"CalculateMAC (int algId,byte[] key,byte[] iv,byte[] data)"));
            // the key is masked so that it never reaches the log
            LoggerUtil.errorlog(MsgUtil.makeParamsLog(algId,"***",iv,message));
            throw new CommonClientException(stateId,errMsg,errDetailMsg);
        }
    }

    /**
     * 生成PGP密钥对
     * @param userName       用户名
     * @param email          邮箱
     * @param pgpAlg         算法
     * @param strenth        密钥长度
     * @param expiredTimeday 有效天数
     * @param pwd            口令
     * @return 执行结果，true成功，false失败
     * @throws Exception 抛出异常
     */
    public boolean PGP_GenKeyPair(String userName,String email,String pgpAlg,int strenth,int expiredTimeday,String  pwd)
            throws Exception {
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        paramList.add(new ParamEntity(pgpAlg));
        paramList.add(new ParamEntity(strenth));
        paramList.add(new ParamEntity(expiredTimeday));
        paramList.add(new ParamEntity(pwd));
        // Nothing is checked here, so the six values go to ParamEntity as given, in this order.
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060101, paramList);
        if (retMsg.getStateId() == 0) {
            boolean flag = ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
            return flag;
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // Any non-zero state outside 10010 to 10019 also ends here as false.
        return false;
    }

    /**
     * 导出PGP算法证书的公钥
     * @param userName 用户名
     * @param email    邮箱
     * @return 公钥
     * @throws Exception 抛出异常
     */

    public byte[] PGP_ExportPubKey(String userName,String email) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060102, paramList);
        if (retMsg.getStateId() == 0) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // This is reached for a non-zero state outside 10010 to 10019. The reply body is returned
        // just as on success, so the caller gets whatever the server put there.
        return retMsg.getParamBody();
    }

    /**
     * 导出PGP算法证书私钥
     * @param userName 用户名
     * @param email    邮箱
     * @return 私钥
     * @throws Exception 抛出异常
     */
    public byte[] PGP_ExportSecretKey(String userName,String email) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060104, paramList);
        if (retMsg.getStateId() == 0) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // As in PGP_ExportPubKey, any other non-zero state falls through and hands back the reply
        // body unchanged.
        return retMsg.getParamBody();
    }

    /**
     * 删除PGP证书对
     * @param userName 用户名
     * @param email    邮箱
     * @return 执行结果，true成功，false失败
     * @throws Exception 抛出异常
     */
    public boolean PGP_DelKeyPair(String userName,String email) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060106, paramList);
        if (retMsg.getStateId() == 0) {
            boolean flag = ArrayByteUtil.byteToBoolean(retMsg.getParamBody());
            return flag;
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // Any other non-zero state returns false, the same as a failed deletion.
        return false;
    }


    /**
     * PGP数据加密加签名
     * @param userName               用户名
     * @param email                  邮箱
     * @param recipientUserNameEmail 接收方公钥
     * @param inData                 待处理数据
     * @param encryptAlg             加密算法
     * @param comAlg                 压缩算法
     * @return 加密签名结果
     * @throws Exception 抛出异常
     */
    public byte[] PGP_EncryptAndSignWithIndex (String userName,String email,String recipientUserNameEmail,
                                               String inData,int encryptAlg,int comAlg) throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        paramList.add(new ParamEntity(recipientUserNameEmail));
        paramList.add(new ParamEntity(inData));
        paramList.add(new ParamEntity(encryptAlg));
        paramList.add(new ParamEntity(comAlg));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060123, paramList);
        if (retMsg.getStateId() == 0) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // Any other non-zero state falls through and returns the reply body unchanged.
        return retMsg.getParamBody();
    }

    /**
     * PGP解密验签
     * @param userName 用户名
     * @param email    邮箱
     * @param sender   签名方公钥
     * @param inData   密文数据
     * @return 解密结果
     * @throws Exception 抛出异常
     */
    public byte[] PGP_decryptAndVerifyWithIndex(String userName,String email,String sender,String inData) throws  Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(userName));
        paramList.add(new ParamEntity(email));
        paramList.add(new ParamEntity(sender));
        paramList.add(new ParamEntity(inData));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060124, paramList);
        if (retMsg.getStateId() == 0) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // Any other non-zero state falls through and the reply body is returned unchanged.
        return retMsg.getParamBody();
    }

    /**
     * PGP数据加密加签名
     * @param senderSecretKey 发送方私钥
     * @param recipientPubKey 接收方公钥
     * @param inData          待处理数据
     * @param encryptAlg      加密算法
     * @param comAlg          压缩算法
     * @param pwd             口令
     * @return 加密签名结果
     * @throws Exception 抛出异常
     */

    public byte[] PGP_EncryptAndSign (String senderSecretKey,String recipientPubKey,String inData,int encryptAlg,int comAlg,String pwd)
            throws Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(senderSecretKey));
        paramList.add(new ParamEntity(recipientPubKey));
        paramList.add(new ParamEntity(inData));
        paramList.add(new ParamEntity(encryptAlg));
        paramList.add(new ParamEntity(comAlg));
        // pwd is sent last, after the two algorithm ints, and nothing here checks or masks it.
        paramList.add(new ParamEntity(pwd));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060121, paramList);
        if (retMsg.getStateId() == 0) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // Any other non-zero state falls through and the reply body is returned unchanged.
        return retMsg.getParamBody();

    }

    /**
     * PGP解密验签
     * @param receiverSecretKey 接收方私钥
     * @param senderPubKey      发送方公钥
     * @param inData            密文数据
     * @param pwd               口令
     * @return 解密结果
     * @throws Exception 抛出异常
     */
    public byte[] PGP_decryptAndVerify(String receiverSecretKey,String senderPubKey,String inData,String pwd) throws  Exception{
        ArrayList paramList = new ArrayList();
        paramList.add(new ParamEntity(receiverSecretKey));
        paramList.add(new ParamEntity(senderPubKey));
        paramList.add(new ParamEntity(inData));
        // pwd goes in the fourth position, after the ciphertext.
        paramList.add(new ParamEntity(pwd));
        MessageEntity retMsg = msgManager.sendAndReceiveMsg(groupName,
                20060122, paramList);
        if (retMsg.getStateId() == 0) {
            return retMsg.getParamBody();
        } else if (retMsg.getStateId() >= 10010 && retMsg.getStateId() < 10020) {
            throw new ParameterTooLongException("The " + (retMsg.getStateId() - 10010)
                    + "the parameter too long");
        }
        // Any other non-zero state falls through and the reply body is returned unchanged.
        return retMsg.getParamBody();
    }
}
