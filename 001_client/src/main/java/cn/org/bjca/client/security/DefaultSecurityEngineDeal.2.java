package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.FileUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DefaultSecurityEngineDeal extends SecurityEngineDeal {
    private SecurityEngine safeEng = null;

    /**
     * File encryption
     *
     * @param key     symmetric key, Base64-encoded
     * @param inFile  path of the file to encrypt
     * @param outFile path of the encrypted output file
     * @return true on success, false on failure
     */
    @Override
    public boolean encryptFile(String key, String inFile, String outFile) throws InitException, CommonClientException, ParameterTooLongException, SVSConnectException {

        // Check that the input file exists before doing anything else
        File file = new File(inFile);
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        // Check that the output file can be created
        File outFileTmpFile = new File(outFile);
        if (!outFileTmpFile.exists()) {
            try {
                outFileTmpFile.createNewFile();
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }
        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }
        //Convert keyBase64 into byte key
        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);
        byte[] enDataByte = null;
        long fileSize = file.length();

        if (fileSize >= 5242880) {  //大于5M文件 进行分段加密
            if (fileSize > 1073741824) { //单文件最大为1024M(1G)
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }

            int bufferSize = 131072;  //分段大小  1024*128

            long nopaddingNum = fileSize / bufferSize; //不需要加密填充的次数
            byte[] bufferByte = new byte[bufferSize];


            int paddingSize = (int) (fileSize % bufferSize);  //需要加密填充的数据长度
            byte[] finalByte = new byte[paddingSize];

            if (paddingSize >= 0) {  //最后一个完整分段与剩余数据合并后填充加密
                nopaddingNum = nopaddingNum - 1;
                finalByte = new byte[bufferSize + paddingSize];
            }

            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File encFile = new File(outFile);
                if (encFile.exists()) {
                    encFile.delete();
                }

                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(encFile, true);
                for (int i = 0; i < nopaddingNum; i++) {
                    fileInputStream.read(bufferByte);
                    enDataByte = safeEng.symmEncryptDataNoPadding(keyByte, bufferByte);  //分段加密
                    fileOutputStream.write(enDataByte); //分段加密数据写入
                }

                fileInputStream.read(finalByte);
                enDataByte = safeEng.symmEncryptData(keyByte, finalByte); //data to crypt
                fileOutputStream.write(enDataByte); //不满分段大小的数据填充加密的数据

            } catch (FileNotFoundException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } catch (IOException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }

            }
        } else {   //小于5M 一次性加密
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }

            enDataByte = safeEng.symmEncryptData(keyByte, inDataByte); //data to crypt
            if (enDataByte == null) {
                return false;
            }
            int result = fileU.writeFile(enDataByte, outFile);

            if (result != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 文件加密数据
     *
     * @param key     encryption key, Base64-encoded
     * @param iv      iv vector, required for CBC encryption (8 bytes for 3DES_CBC, 16 bytes for SM4_CBC)
     * @param inFile  path of the file to encrypt
     * @param outFile path of the encrypted output file
     * @return true on success, false on failure
     */
    @Override
    public boolean encryptFile(String key, byte[] iv, String inFile, String outFile) throws InitException, CommonClientException, ParameterTooLongException, SVSConnectException {

        // Check that the input file exists before doing anything else
        File file = new File(inFile);
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        // Check that the output file can be created
        File outFileTmpFile = new File(outFile);
        if (!outFileTmpFile.exists()) {
            try {
                outFileTmpFile.createNewFile();
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }
        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        Base64Util base64U = new Base64Util();
        byte[] keyByte = base64U.BJS_DecodeBase64(key);

        byte[] enDataByte = null;
        int keyLen = (keyByte == null) ? 0 : keyByte.length;
        long fileSize = file.length();

        if (fileSize >= 5242880) {  //大于5M文件 进行分段加密
            if (fileSize > 1073741824) { //单文件最大为1024M(1G)
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }

            byte[] nextIv = Arrays.copyOf(iv, (keyLen == 16) ? 16 : 8);     // 用于存放每次CBC加密时的IV向量
            int bufferSize = 131072;  //分段大小  1024*128

            long nopaddingNum = fileSize / bufferSize; //不需要加密填充的次数
            byte[] bufferByte = new byte[bufferSize];

            int paddingSize = (int) (fileSize % bufferSize);  //需要加密填充的数据长度
            byte[] finalByte = new byte[paddingSize];

            if (paddingSize >= 0) {  //最后一个完整分段与剩余数据合并后填充加密
                nopaddingNum = nopaddingNum - 1;
                finalByte = new byte[bufferSize + paddingSize];
            }

            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File encFile = new File(outFile);
                if (encFile.exists()) {
                    encFile.delete();
                }

                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(encFile, true);
                int totalLen = 0;
                int readLen = 0;
                int ivLen = 0;
                for (int i = 0; i < nopaddingNum; i++) {
                    ivLen = (nextIv == null) ? 0 : nextIv.length;
                    totalLen = 0;
                    while (totalLen < bufferSize) {
                        readLen = fileInputStream.read(bufferByte, totalLen, bufferSize - totalLen);
                        totalLen += readLen;
                    }
                    if (keyLen == 24) {       // 3DES_CBC, IV len == 8
                        if (ivLen != 8)
                            throw new CommonClientException("3DES_CBC iv len is not 8, iv len = " + ivLen);
                        enDataByte = safeEng.symmEncryptDataCBCNoPadding(keyByte, nextIv, bufferByte);

                        int enDataByteLen = enDataByte.length;
                        nextIv = Arrays.copyOfRange(enDataByte, enDataByteLen - 8, enDataByteLen);
                    } else if (keyLen == 16) {      // SM4_CBC, IV len == 16
                        if (ivLen != 16)
                            throw new CommonClientException("SM4_CBC iv len is not 16, iv len = " + ivLen);
                        enDataByte = safeEng.symmEncryptDataCBCSM4NoPadding(keyByte, nextIv, bufferByte);

                        int enDataByteLen = enDataByte.length;
                        nextIv = Arrays.copyOfRange(enDataByte, enDataByteLen - 16, enDataByteLen);
                    } else {      // unsupported
                        throw new CommonClientException("unsupported key len = " + keyLen);
                    }

                    fileOutputStream.write(enDataByte); //分段加密数据写入
                }

                totalLen = 0;
                readLen = 0;
                int finalLen = finalByte.length;
                while (totalLen < finalLen) {     // 最后一段以上一段密文的末尾作为IV
                    readLen = fileInputStream.read(finalByte, totalLen, finalLen - totalLen);
                    totalLen += readLen;
                }

                if (keyLen == 24) {
                    enDataByte = safeEng.symmEncryptDataCBC(keyByte, nextIv, finalByte);
                } else if (keyLen == 16) {
                    enDataByte = safeEng.symmEncryptDataCBCSM4(keyByte, nextIv, finalByte);
                }

                fileOutputStream.write(enDataByte); //不满分段大小的数据填充加密的数据
            } catch (FileNotFoundException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } catch (IOException e) {
                LoggerUtil.errorlog("读取文件发生异常 :", e);
                LoggerUtil.debuglog("读取文件发生异常 :", e);
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        LoggerUtil.debuglog("关闭文件流发生异常 :", e);
                    }
                }
            }
        } else {   //小于5M 一次性加密
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }
            int ivLen = (iv == null) ? 0 : iv.length;
            if (keyLen == 24) {       // 3DES_CBC, IV len == 8
                if (ivLen != 8)
                    throw new CommonClientException("3DES_CBC iv len is not 8, iv len = " + ivLen);
                enDataByte = safeEng.symmEncryptDataCBC(keyByte, iv, inDataByte);
            } else if (keyLen == 16) {      // SM4_CBC, IV len == 16
                if (ivLen != 16)
                    throw new CommonClientException("SM4_CBC iv len is not 16, iv len = " + ivLen);
                enDataByte = safeEng.symmEncryptDataCBCSM4(keyByte, iv, inDataByte);
            } else {      // unsupported
                throw new CommonClientException("unsupported key len = " + keyLen);
            }

            if (enDataByte == null) {
                return false;
            }
            int result = fileU.writeFile(enDataByte, outFile);

            if (result != 0) {
                return false;
            }
        }

        return true;
    }

}
