package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.manager.MsgManager;
import cn.org.bjca.client.utils.MsgUtil;
import cn.org.bjca.client.utils.ParamValidator;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import java.util.ArrayList;

/**
 * Each method checks that its array arguments are non-null and sends them as a parameter list
 * under a message id. It returns the response body when the state is 0. Otherwise it logs and
 * throws. No cryptography runs in this class.
 */
public class SecurityEngine {

    /**
     * Both fields start null. Every method dereferences msgManager and passes groupName on each
     * send, so both must be set before any call.
     */
    private MsgManager msgManager=null;
    private String groupName=null;
        
    
    
   
   /** ========================= 对称加密解密功能 ========================= **/
    
   /**
    * 数据加密不填充(密钥,数据,明文格式) ECB 模式 不填充
    * @param key 对称密钥
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataNoPadding(byte[] key, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Validation happens before any request is built. A null argument fails locally with 10030
	  // and nothing is sent. The validator's result becomes the exception detail.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = 10030;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
               
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
       
       // This call and symmDecryptDataNoPadding build the same list. Only the message id differs:
       // 141 here, 151 there.
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 141, paramList);
       
       // State 0 is the only success. The body is returned as received, with no length check here.
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       // On failure the body is treated as error text. A null body leaves that text null.
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           // This uses the platform default charset, so non-ASCII server text may decode
           // differently between JVMs.
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      // Logging comes before the throw. Every server-side failure is therefore logged once here,
      // even when the caller catches the exception.
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataNoPadding(byte[] key, byte[] inData)"));
	  // "***" stands in the key's position, so the key is not written to the log. The data is
	  // written.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData));

	  
       // The exception carries the server's state code, not 10030. Callers can tell local
       // validation failures apart from server failures.
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }

   /**
    * 数据解密(密钥,数据,明文格式) ECB分组 PKCS5
    * @param key 对称密钥
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptData(byte[] key, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	   // This follows the same validate, send and check-zero flow as the method above, sent with
	   // message id 15.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = 10030;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
        
      ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 15, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptData(byte[] key, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   
   /**
    * 数据解密(密钥,数据,加密方式) 带有加密方式
    * @param key 对称密钥
    * @param inData 待解密数据
    * @param encryptType 加密模式
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptData(byte[] key, byte[] inData,int encryptType) throws CommonClientException,
		   SVSConnectException {
	   
	   // This is the same as the two-argument decrypt, but encryptType is added as a third list
	   // entry and the message id is 1501.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = 10030;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
        
	  ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1501, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptData(byte[] key, byte[] inData, int encryptType)"));
	  // The type is logged along with the data. The key is still masked.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData,encryptType));

	  
      throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   
   /**
    * 数据对称解密(密钥,数据,加密方式,向量,是否填充)  支持3DES-CBC/SM4-CBC的解密操作
    * @param key 对称密钥
    * @param inData 加密后的数据
    * @param encryptType 解密方式  如  SGD_3DES_CBC(1022)
    * @param iv          向量
    * @param isPkcs5Padding true使用PKCS5的填充方式  false 使用00填充
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataIsPadding(byte[] key,byte[] inData,int encryptType,byte[] iv,boolean isPkcs5Padding)throws CommonClientException,SVSConnectException{
	   
	   // The iv is checked here as well as in each fallback target. A null iv therefore fails with
	   // 10030 before any request is sent.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("inData", inData)
				  .checkBytesNotNull("iv",iv);
		  
		if(validator.notValid()){
			int resultCode = 10030;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
		   
	   // Here the list order is key, data, type, iv, flag. In the CBC-only methods the iv comes
	   // before the data.
	   ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData, encryptType,iv,isPkcs5Padding);
	       
	   MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 1502, paramList);
	   
	   // The fallback check runs before the success check and before any logging. When it matches,
	   // the body of this failed call is dropped and nothing is written to the error log for it.
	   int resultCode = msgEntry.getStateId();
	   byte[] resultValue = msgEntry.getParamBody();
	   
	   
	   // 服务端不支持该接口时，改用对应的CBC解密接口
	   if(resultCode==30003||resultCode==3){
		   // The CBC fallback methods take iv before inData, unlike this method's argument order.
		   // Keep the swap as written, or the iv would be sent as the data. A failure inside a
		   // fallback is logged and thrown under that method's own name, not this one's.
		   if(encryptType==1022){ //3DES-CBC 1022 
			   // With PKCS5 padding the call goes to the padded CBC variant. Without it, the call
			   // goes to the NoPadding variant.
			   if(isPkcs5Padding){
				   return symmDecryptDataCBC(key, iv, inData);
			   }else{
					return symmDecryptDataCBCNoPadding(key, iv, inData);
			   }
			   
		  }else if (encryptType==400) {
	 
			  if(isPkcs5Padding){
				  return symmDecryptDataCBCSM4(key, iv, inData);
			  }else{
				  return symmDecryptDataCBCSM4NoPadding(key, iv, inData);
			  }
		 }else{
			// Any other type hitting a fallback code throws here without an error log. The message
			// is fixed text, not the one from getErrMsgByStateId.
			throw new CommonClientException(resultCode, "不支持的算法标识","不支持的算法标识:"+encryptType);
		 }

	   }
	   
	   
	   if (resultCode == 0) {
	       return resultValue;
	   }
	   
	   
	   String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
	   String errorMsgByReponsePkg = null;
	   
	   if(resultValue != null){
	       errorMsgByReponsePkg = new String(resultValue);
	   }     
	   
	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[] iv, boolean isPkcs5Padding)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData,encryptType,iv,isPkcs5Padding));

	  
	  throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   /**
    * 数据解密(密钥,数据,明文格式) ECB 不填充
    * @param key 对称密钥
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataNoPadding(byte[] key, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // This is the decrypt counterpart of symmEncryptDataNoPadding, with the same two-entry list
	  // under id 151.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = 10030;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
               
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 151, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataNoPadding(byte[] key, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", inData));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }
   
   
   /**
    * 数据加密,SM4 CBC PKCS5填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
   		   SVSConnectException {
   	   
	   // The list order is key, iv, data, matching the argument order. The message id is 144.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = 10030;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
          
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 144, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData)"));
	  // The iv and data are logged, and the key is masked.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));
      throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }

   /**
    * 数据加密,SM4 CBC 00填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
   		   SVSConnectException {
   	   
	   // This builds the same list as the padded SM4 encrypt. Only id 145 versus 144 selects the
	   // padding.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = 10030;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
           
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 145, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       


	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData)"));
	      
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));
	      
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   /**
    * 数据解密,SM4 CBC PKCS5填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Id 154. symmDecryptDataIsPadding falls back to this for type 400 with PKCS5 padding.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		  int resultCode = 10030;
		  throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	  }
           
      ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
      MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 154, paramList);
       
      int resultCode = msgEntry.getStateId();
      byte[] resultValue = msgEntry.getParamBody();
  
      if (resultCode == 0) {
          return resultValue;
      }
	  String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
	  String errorMsgByReponsePkg = null;
	      
	  if(resultValue != null){
	       errorMsgByReponsePkg = new String(resultValue);
	  }     
	      

	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBCSM4(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));
	  

      throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }

   /**
    * 数据解密,SM4 CBC 00填充模式
    * @param key 16字节对称密钥
    * @param iv  16字节向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
   		   SVSConnectException {
   	   
	   // Id 155. symmDecryptDataIsPadding falls back to this for type 400 without PKCS5 padding.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = 10030;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
           
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 155, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }

	  String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
	  String errorMsgByReponsePkg = null;
	      
	  if(resultValue != null){
	       errorMsgByReponsePkg = new String(resultValue);
	  }     
	      


	  LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBCSM4NoPadding(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   
   
   /**
    * 数据加密(密钥,向量,数据) CBC分组 PKCS5填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBC(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // The list order is key, iv, data under id 142. This is the same shape as the SM4 CBC calls,
	  // so the id alone selects the algorithm.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = 10030;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
	   
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 142, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       

      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBC(byte[] key, byte[] iv, byte[] inData)"));
      LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));
       
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }
   
   /**
    * 数据加密(密钥,向量,数据) CBC分组 不填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] symmEncryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	   // Same list as the padded CBC encrypt. Only id 143 versus 142 selects no padding.
	   ParamValidator validator = MsgUtil.makeParamValidator()
				  .checkBytesNotNull("key", key)
				  .checkBytesNotNull("iv", iv)
				  .checkBytesNotNull("inData", inData);
		  
		if(validator.notValid()){
			int resultCode = 10030;
			throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
		}
            
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 143, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmEncryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   
   /**
    * 数据解密(密钥,向量,数据) CBC分组 PKCS5填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBC(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Id 152. symmDecryptDataIsPadding falls back to this for type 1022 with PKCS5 padding.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = 10030;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
               
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 152, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBC(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
     
   }


   /**
    * 数据解密(密钥,向量,数据) CBC分组 不填充
    * @param key 对称密钥
    * @param iv  向量
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] symmDecryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData) throws CommonClientException,
		   SVSConnectException {
	   
	  // Id 153. symmDecryptDataIsPadding falls back to this for type 1022 without PKCS5 padding.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("key", key)
			  .checkBytesNotNull("iv", iv)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = 10030;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
           
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(key, iv, inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 153, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "symmDecryptDataCBCNoPadding(byte[] key, byte[] iv, byte[] inData)"));
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog("***", iv, inData));

       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   
   
   /** ========================= 私钥解密/公钥加密功能 ========================= **/
   
   /**
    * 私钥解密(待解密数据) 私钥由服务端管理，无需传入
    * @param inData 待解密数据
    * @return 解密结果
    * @throws CommonClientException
    */
   public byte[] priKeyDecrypt(byte[] inData) throws CommonClientException,
  		   SVSConnectException {
      
	  // Only the data is sent. The request carries no key or certificate parameter.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = 10030;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
	   
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(new Object[]{inData});
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 19, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "priKeyDecrypt(byte[] inData)"));
	  // The data is logged as is. There is no key argument to mask here.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog(new Object[]{inData}));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);

   }
   
   /**
    * 公钥加密(证书,待加密数据)
    * @param cert 加密证书
    * @param inData 待加密数据
    * @return 加密结果
    * @throws CommonClientException
    */
   public byte[] pubKeyEncrypt(byte[] cert,byte[] inData) throws CommonClientException,
  		   SVSConnectException {
      
	  // The certificate comes first in the list and the data second. Both are required non-null.
	  ParamValidator validator = MsgUtil.makeParamValidator()
			  .checkBytesNotNull("cert", cert)
			  .checkBytesNotNull("inData", inData);
	  
	  if(validator.notValid()){
		   int resultCode = 10030;
		   throw new CommonClientException(resultCode, MsgUtil.getErrMsgByStateId(resultCode),validator.getValidRes());
	   }
	   
       ArrayList<ParamEntity> paramList = msgManager.makeParamList(cert,inData);
       
       MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, 18, paramList);
       
       int resultCode = msgEntry.getStateId();
       byte[] resultValue = msgEntry.getParamBody();
  
       if (resultCode == 0) {
           return resultValue;
       }
       String errorMsgByResultCode = MsgUtil.getErrMsgByStateId(resultCode);
       String errorMsgByReponsePkg = null;
       
       if(resultValue != null){
           errorMsgByReponsePkg = new String(resultValue);
       }     
       
      LoggerUtil.errorlog(MsgUtil.makeErrorLog(resultCode, errorMsgByResultCode, errorMsgByReponsePkg, "pubKeyEncrypt(byte[] cert, byte[] inData)"));
	  // The certificate and data are both logged as is, with no masking placeholder.
	  LoggerUtil.errorlog(MsgUtil.makeParamsLog(cert,inData));

	  
       throw new CommonClientException(resultCode, errorMsgByResultCode,errorMsgByReponsePkg);
   }
   
   
   
}
