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

/**
 * Decrypts files with a symmetric key through safeEng. Every method dereferences safeEng, so it
 * must be set before any call.
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {

    private SecurityEngine safeEng = null;

    @Override
    public boolean decryptFile(String key, String inFile, String outFile)
            throws ParameterTooLongException, InitException,
            CommonClientException, SVSConnectException {

        //判断输入数据是否有问题
        File file = new File(inFile);
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        File outFileTmpFile = new File(outFile);
        if (!outFileTmpFile.exists()) {
            try {
                // The empty output file is created up front, so it still exists even if decryption
                // later fails.
                outFileTmpFile.createNewFile(); // 创建解密后的文件对象时顺便创建一个文件
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }

        // The server certificate fetch works as a readiness check. It throws before any decryption
        // is tried.
        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        byte[] keyByte = null;
        byte[] enDataByte = null;
        Base64Util base64U = new Base64Util();
        boolean bRet = false;
        keyByte = base64U.BJS_DecodeBase64(key);
        long fileSize = file.length();
        // Files of 5 MiB (5242880) and up are streamed in 128 KiB chunks; smaller ones are
        // decrypted in one call. Anything over 1 GiB (1073741824) is rejected before any output is
        // written.
        if (fileSize >= 5242880L) {
            if (fileSize > 1073741824L) {
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }
            // 131072 is a multiple of both 8 and 16, so every unpadded chunk ends on a cipher
            // block boundary.
            int bufferSize = 131072;
            long nopaddingNum = fileSize / bufferSize;
            byte[] bufferByte = new byte[bufferSize];
            int paddingSize = (int) (fileSize % bufferSize);
            byte[] finalByte = new byte[paddingSize];
            // paddingSize is never negative, so this branch always runs. The last full buffer
            // joins the remainder as one padded final chunk. Example: 5243880 bytes gives 40 full
            // buffers plus 1000 bytes, so the loop runs 39 times and the final chunk is 132072
            // bytes. With a zero remainder the final chunk is exactly one buffer.
            if (paddingSize >= 0) {
                nopaddingNum--;
                finalByte = new byte[bufferSize + paddingSize];
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File decFile = new File(outFile);// 创建解密后的文件对象
                if (decFile.exists()) {
                    // The file must be emptied before the stream opens in append mode, or stale
                    // bytes would stay ahead of the plaintext.
                    decFile.delete(); // 如果存在相同名称的文件,将之删除
                }
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(decFile, true);  // 以追加的方式写入解密后的文件输出流对象
                for (int index = 0; index < nopaddingNum; index++) {
                    fileInputStream.read(bufferByte);
                    enDataByte = safeEng.symmDecryptDataNoPadding(keyByte, bufferByte);
                    if (enDataByte == null) {
                        LoggerUtil.errorlog("decryptFile fail");
                        // Returning early leaves a partly written output file behind.
                        return false;
                    }
                    fileOutputStream.write(enDataByte);
                }
                fileInputStream.read(finalByte);
                enDataByte = safeEng.symmDecryptData(keyByte, finalByte);
                if (enDataByte == null) {
                    return false;
                }
                fileOutputStream.write(enDataByte);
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
            bRet = true;
        } else {
            // The whole file is read into memory and decrypted with padding in one call.
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }
            enDataByte = safeEng.symmDecryptData(keyByte, inDataByte);
            if (enDataByte == null) {
                return false;
            }
            int iRet = fileU.writeFile(enDataByte, outFile);
            // writeFile signals success with 0; any other value counts as failure.
            if (0 != iRet) return false;

            bRet = true;
        }

        return bRet;
    }

    @Override
    public boolean decryptFile(String key, byte[] iv, String inFile, String outFile)
            throws ParameterTooLongException, InitException,
            CommonClientException, SVSConnectException {

        //判断输入数据是否有问题
        File file = new File(inFile);
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        File outFileTmpFile = new File(outFile);
        if (!outFileTmpFile.exists()) {
            try {
                outFileTmpFile.createNewFile(); // 创建解密后的文件对象时顺便创建一个文件

            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }

        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        byte[] keyByte = null;
        byte[] enDataByte = null;
        Base64Util base64U = new Base64Util();
        boolean bRet = false;
        keyByte = base64U.BJS_DecodeBase64(key);
        // A null decode result counts as length 0, which later ends in "unsupported key len".
        int keyByteLen = (keyByte == null) ? 0 : keyByte.length;
        long fileSize = file.length();
        if (fileSize >= 5242880L) {
            if (fileSize > 1073741824L) {
                LoggerUtil.errorlog("The file is larger than 1024M");
                LoggerUtil.debuglog("The file is larger than 1024M");
                throw new ParameterTooLongException("The file is larger than 1024M");
            }
            // The chaining IV is cut or zero-filled to the cipher block size: 16 for a 16-byte
            // key, else 8. Unlike the small-file path, the passed IV length is not checked here.
            byte[] nextIv = Arrays.copyOf(iv, keyByteLen == 16 ? 16 : 8);
            int bufferSize = 131072;
            long nopaddingNum = fileSize / bufferSize;
            byte[] bufferByte = new byte[bufferSize];
            int paddingSize = (int) (fileSize % bufferSize);
            byte[] finalByte = new byte[paddingSize];
            if (paddingSize >= 0) {
                nopaddingNum--;
                finalByte = new byte[bufferSize + paddingSize];
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File decFile = new File(outFile);// 创建解密后的文件对象
                if (decFile.exists()) {
                    decFile.delete(); // 如果存在相同名称的文件,将之删除
                }
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(decFile, true);  // 以追加的方式写入解密后的文件输出流对象
                int bufferByteLen;
                for (int index = 0; index < nopaddingNum; index++) {
                    fileInputStream.read(bufferByte);
                    // 24-byte keys go to 3DES CBC and 16-byte keys to SM4 CBC. Any other length
                    // throws on the first chunk.
                    if (keyByteLen == 24) {
                        enDataByte = safeEng.symmDecryptDataCBCNoPadding(keyByte, nextIv, bufferByte);
                        bufferByteLen = bufferByte.length;
                        // The last ciphertext block of this chunk becomes the IV for the next one,
                        // so chunked CBC matches a one-shot decryption. It must be taken after
                        // this chunk is decrypted with the previous IV.
                        nextIv = Arrays.copyOfRange(bufferByte, bufferByteLen - 8, bufferByteLen);
                    } else if (keyByteLen == 16) {
                        enDataByte = safeEng.symmDecryptDataCBCSM4NoPadding(keyByte, nextIv, bufferByte);
                        bufferByteLen = bufferByte.length;
                        nextIv = Arrays.copyOfRange(bufferByte, bufferByteLen - 16, bufferByteLen);
                    } else {
                        throw new CommonClientException("unsupported key len = " + keyByteLen);
                    }

                    if (enDataByte == null) {
                        LoggerUtil.errorlog("decryptFile fail");
                        return false;
                    }
                    fileOutputStream.write(enDataByte);
                }
                fileInputStream.read(finalByte);
                // Only 24- and 16-byte keys reach this point, since the loop always runs at least
                // 39 times and throws on any other length.
                if (keyByteLen == 24) {
                    enDataByte = safeEng.symmDecryptDataCBC(keyByte, nextIv, finalByte);
                } else {
                    enDataByte = safeEng.symmDecryptDataCBCSM4(keyByte, nextIv, finalByte);
                }
                if (enDataByte == null) {
                    return false;
                }
                fileOutputStream.write(enDataByte);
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
            bRet = true;
        } else {
            FileUtil fileU = new FileUtil();
            byte[] inDataByte = fileU.readFile(inFile);
            if (inDataByte == null) {
                return false;
            }

            // The small-file path demands an exact IV length: 8 for 3DES, 16 for SM4.
            int ivLen = (iv == null) ? 0 : iv.length;
            if (keyByteLen == 24) {
                if (ivLen != 8) {
                    throw new CommonClientException("3DES_CBC iv len is not 8, iv len = " + ivLen);
                }
                enDataByte = safeEng.symmDecryptDataCBC(keyByte, iv, inDataByte);
            } else if (keyByteLen == 16) {
                if (ivLen != 16) {
                    throw new CommonClientException("SM4_CBC iv len is not 16, iv len = " + ivLen);
                }
                enDataByte = safeEng.symmDecryptDataCBCSM4(keyByte, iv, inDataByte);
            } else {
                throw new CommonClientException("unsupported key len = " + keyByteLen);
            }
            if (enDataByte == null) {
                return false;
            }
            int iRet = fileU.writeFile(enDataByte, outFile);
            if (0 != iRet) {
                return false;
            }
            bRet = true;
        }

        return bRet;
    }

    @Override
    public int validateCert(String base64EncodeCert) throws CommonClientException, SVSConnectException {
        Base64Util base64U = new Base64Util();
        byte[] cert = base64U.BJS_DecodeBase64(base64EncodeCert);

        // The engine's result code is returned unchanged.
        return safeEng.validateCert(cert);
    }

}
