package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.HashUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Every method calls through safeEng, which starts out null, so it must be assigned before any
 * method here runs.
 */
public class DefaultSecurityEngineDeal extends SecurityEngineDeal {
    private SecurityEngine safeEng = null;

    /**
     * True only when length is non-negative and no larger than the bytes left after the file
     * pointer. For example, with a 100-byte file and the pointer at 40, lengths 0 to 60 pass.
     */
    private static boolean isWithinFile(RandomAccessFile file, long length) throws IOException {
        return length >= 0 && length <= file.length() - file.getFilePointer();
    }

    /**
     * 文件CBC解密
     * 
     * @param algType
     *            算法ID
     * @param key
     *            密钥
     * @param iv
     *            初始向量
     * @param contextPos
     *            密文起始位置
     * @param contextLength
     *            密文长度
     * @param inFile
     *            输入文件
     * @param outFile
     *            输出文件
     * @return 解密结果
     */
    private boolean decFileCBC(String algType, byte[] key, byte[] iv, long contextPos, int contextLength, String inFile,
                               String outFile) {
        // Any algType other than "ECC" or "RSA" matches no decrypt call, so enDataByte stays null
        // and the method returns false.
        int ivLen = 0;
        if ("ECC".equals(algType)) {
            ivLen = 16;
        } else if ("RSA".equals(algType)) {
            ivLen = 8;
        }
        // The chunk size is 1 MiB (1,048,576 bytes), a multiple of both the 8- and 16-byte block
        // sizes. Every chunk therefore ends on a block boundary and the next one can continue the
        // chain.
        int keyLength = 1 * 1024 * 1024;
        byte[] enDataByte = null;
        try {
            File file = new File(inFile);
            long fileSize = file.length();
            // Files under 5 MiB (5,242,880 bytes) are read whole and decrypted in one padded call.
            // contextPos and contextLength are not used on this path.
            if (fileSize < 1024 * 1024 * 5) {
                FileUtil fileU = new FileUtil();
                byte[] inDataByte = fileU.readFile(inFile);
                if (inDataByte == null) {
                    return false;
                }
                if ("ECC".equals(algType)) {
                    enDataByte = safeEng.symmDecryptDataCBCSM4(key, iv, inDataByte);
                } else if ("RSA".equals(algType)) {
                    enDataByte = safeEng.symmDecryptDataCBC(key, iv, inDataByte);
                }

                if (enDataByte == null) {
                    return false;
                }
                // Any non-zero result from writeFile is treated as failure.
                int writeResult = fileU.writeFile(enDataByte, outFile);
                if (writeResult != 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (fileSize > 1024 * 1024 * 1024) {
                    LoggerUtil.errorlog("The file is larger than 1024M");
                    return false;
                }
                int bufferSize = keyLength;

                // Work through whole 1 MiB chunks and hold one full chunk back for the final
                // padded call, so finalByte is never empty. For example, with contextLength
                // 2,621,440 (2.5 MiB), nopaddingNum is 2 and paddingSize is 524,288. nopaddingNum
                // then drops to 1, and finalByte gets 1,572,864 bytes. With exactly 2 MiB, one
                // chunk is looped and finalByte holds 1 MiB.
                long nopaddingNum = contextLength / bufferSize;
                byte[] bufferByte = new byte[bufferSize];
                int paddingSize = contextLength % bufferSize;
                byte[] finalByte = new byte[paddingSize];
                if (paddingSize >= 0) {
                    nopaddingNum = nopaddingNum - 1;
                    finalByte = new byte[bufferSize + paddingSize];
                }

                RandomAccessFile fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Delete the old output first, because the stream below opens in append mode
                    // and would otherwise add to earlier content.
                    File encFile = new File(outFile);
                    if (encFile.exists()) {
                        encFile.delete();
                    }
                    fileInputStream = new RandomAccessFile(file, "r");
                    fileOutputStream = new FileOutputStream(encFile, true);
                    fileInputStream.seek(contextPos);
                    for (int i = 0; i < nopaddingNum; i++) {
                        fileInputStream.read(bufferByte);
                        byte[] tmpByte = new byte[16];
                        System.arraycopy(bufferByte, 0, tmpByte, 0, 16);
                        if ("ECC".equals(algType)) {
                            // Middle chunks are decrypted without padding removal. Only the last
                            // call strips padding.
                            enDataByte = safeEng.symmDecryptDataCBCSM4NoPadding(key, iv, bufferByte);
                        } else if ("RSA".equals(algType)) {
                            enDataByte = safeEng.symmDecryptDataCBCNoPadding(key, iv, bufferByte);
                        }

                        if (enDataByte == null) {
                            LoggerUtil.errorlog("解密失败");
                            return false;
                        } else {
                            fileOutputStream.write(enDataByte);
                        }
                        System.arraycopy(enDataByte, 0, tmpByte, 0, 16);
                        // Chain CBC across chunks by copying the last ivLen bytes of this
                        // ciphertext chunk into iv. The caller's iv array is overwritten in place,
                        // and its length has to match ivLen (8 for RSA, 16 for ECC).
                        System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
                    }
                    fileInputStream.read(finalByte);
                    // The final padded call also starts from the last ciphertext block read before
                    // it.
                    System.arraycopy(bufferByte, keyLength - ivLen, iv, 0, iv.length);
                    if ("ECC".equals(algType)) {
                        enDataByte = safeEng.symmDecryptDataCBCSM4(key, iv, finalByte);
                    } else if ("RSA".equals(algType)) {
                        enDataByte = safeEng.symmDecryptDataCBC(key, iv, finalByte);
                    }

                    if (enDataByte == null) {
                        LoggerUtil.errorlog("解密失败");
                        return false;
                    } else {
                        fileOutputStream.write(enDataByte);
                    }
                } catch (Exception e) {
                    LoggerUtil.errorlog("读取文件发生异常 :", e);
                    return false;
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            LoggerUtil.errorlog("关闭文件流发生异常 :", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.errorlog("数字信封加密文件发生异常 :", e);
            return false;
        }
        return true;
    }

    /**
     * 拆分数字信封
     * 
     * @param inFile
     *            输入文件
     * @param outFile
     *            输出文件
     * @return 拆分结果
     * @throws SVSConnectException exception
     * @throws ParameterTooLongException param too long
     * @throws ParameterInvalidException param invalid
     */
    @Override
    public boolean decodeEnvelopedFile(String inFile, String outFile)
            throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, InitException, CommonClientException {
        // An empty uid selects the engine's default private key instead of a uid-specific one.
        return decodeEnvelopedFile("", inFile, outFile);
    }

    /**
     * 拆分数字信封
     * 
     * @param uid uid
     * @param inFile
     *            输入文件
     * @param outFile
     *            输出文件
     * @return 拆分结果
     * @throws ParameterTooLongException
     *             参数过长
     * @throws ParameterInvalidException
     *             参数错误
     * @throws InitException
     *             未初始化异常
     * @throws SVSConnectException
     *             SVS连接异常
     */
    public boolean decodeEnvelopedFile(String uid, String inFile, String outFile)
            throws ParameterTooLongException, ParameterInvalidException, InitException, CommonClientException, SVSConnectException {

        // 输入输出文件参数校验
        File file = new File(inFile);
        // A missing input file throws instead of returning false.
        if (!file.exists()) {
            throw new InitException("inFile is not exist");
        }

        // Creating the output file up front checks that its path is usable. decFileCBC later
        // deletes and recreates it.
        File outFileTestFile = new File(outFile);
        if (!outFileTestFile.exists()) {
            try {
                outFileTestFile.createNewFile();
            } catch (IOException e) {
                throw new InitException("outFile path is not exist");
            }
        }
        // The certificate is fetched only as a readiness check. A null result means the engine
        // cannot be used.
        byte[] serverCert = safeEng.getServerCertificate();
        if (serverCert == null) {
            throw new InitException("Get Instance fail");
        }

        long fileSize = file.length();
        FileUtil fileUtil = new FileUtil();

        RandomAccessFile randomAccessFile = null;

        // This is the same 5 MiB threshold as in decFileCBC. Small files go to the engine whole.
        // With a uid, the content is passed as Base64, and any exception is rethrown as
        // ParameterInvalidException.
        if (fileSize < 1024 * 1024 * 5) {
            byte[] decData = null;

            if (uid != null && !uid.equals("")) {
                try {
                    decData = decodeP7Envelope_littleData(uid, base64Encode(fileUtil.readFile(inFile)));
                } catch (Exception e) {
                    LoggerUtil.errorlog("decodeP7Envelope_littleData exception : " + e);
                    throw new ParameterInvalidException("decodeP7Envelope_littleData exception : " + e);
                }
            } else {
                decData = safeEng.decodeEnvelopedData(fileUtil.readFile(inFile));
            }

            if (decData != null) {
                fileUtil.writeFile(decData, outFile);
                return true;
            } else {
                return false;
            }
        }
        // Above 1 GiB (1,073,741,824 bytes) this method throws instead of returning false.
        if (fileSize > 1024 * 1024 * 1024) {
            LoggerUtil.errorlog("The file is larger than 1024M");
            throw new ParameterTooLongException("The file is larger than 1024M");
        }
        // From here on, every exception is caught below and turned into a false return. This
        // includes the ParameterInvalidException thrown inside this block.
        try {

            randomAccessFile = new RandomAccessFile(file, "r");

            // 判断算法
            byte[] rsaAlgID = { 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x01 };
            byte[] eccAlgID = { 0x06, 0x09, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D, 0x03 };
            byte[] tmpCxt = new byte[11];
            String alg = "";
            int algPos = 0;
            // Slide over every offset from 0 and compare 11 bytes at each one. The first match
            // wins, and RSA is tested before ECC at the same offset. With no match, alg stays
            // empty and the final else throws.
            for (int i = 0; i < randomAccessFile.length(); i++) {
                randomAccessFile.seek(i);
                randomAccessFile.read(tmpCxt);
                if (Arrays.equals(rsaAlgID, tmpCxt)) {
                    alg = "RSA";
                    algPos = i;
                    break;
                } else if (Arrays.equals(eccAlgID, tmpCxt)) {
                    alg = "ECC";
                    algPos = i;
                    break;
                }
            }

            if ("RSA".equals(alg)) {
                byte[] encKeyLengthByte = new byte[1];
                // ALGPOS+加密密钥算法标识+02+密钥的长度的字节个数（用1个字节表示）
                randomAccessFile.seek(algPos + rsaAlgID.length + 2 + 1);
                randomAccessFile.read(encKeyLengthByte);

                byte[] encKeyLengthByte4 = new byte[] { 0, 0, 0, 0 };
                encKeyLengthByte4[3] = encKeyLengthByte[0];
                // The low 4 bits of this byte give how many bytes hold the key length. For
                // example, 0x82 gives 2.
                int encKeyLengthLength = ArrayByteUtil.byteToInt(encKeyLengthByte4) & 0x0F;
                byte[] encKeyLength = new byte[encKeyLengthLength];
                randomAccessFile.read(encKeyLength);

                byte[] encKeyLength4 = new byte[] { 0, 0, 0, 0 };
                // 取encKeyLength的后2个字节
                if (encKeyLengthLength == 2) {
                    encKeyLength4[2] = encKeyLength[0];
                    encKeyLength4[3] = encKeyLength[1];
                } else {
                    encKeyLength4[3] = encKeyLength[0];
                }
                int actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLength4);
                // Check the length against the bytes left in the file before allocating a buffer
                // of that size.
                if (!isWithinFile(randomAccessFile, actEncKeyLength)) {
                    throw new ParameterInvalidException("encrypted key length is invalid");
                }

                byte[] encKey = new byte[actEncKeyLength];
                randomAccessFile.read(encKey);

                byte[] key = null;
                if (uid != null && !uid.equals("")) {
                    // getBytes() uses the platform default charset to turn the uid into bytes.
                    key = safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
                } else {
                    key = safeEng.priKeyDecrypt(encKey);
                }

                // Search from just after the encrypted key. If the marker never matches,
                // encAlgIdPos stays 0 and the reads below are taken relative to the start of the
                // file.
                byte[] encAlgId = new byte[] { 0x06, 0x08, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x03, 0x07 };
                byte[] tmpEncAlgId = new byte[10];
                long encAlgIdPos = 0;
                // 寻找加密算法的位置
                for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i++) {
                    randomAccessFile.seek(i);
                    randomAccessFile.read(tmpEncAlgId);
                    if (Arrays.equals(encAlgId, tmpEncAlgId)) {
                        // 获取到加密算法id的位置
                        encAlgIdPos = i;
                        break;
                    }
                }

                randomAccessFile.seek(encAlgIdPos + encAlgId.length);
                byte[] ivType = new byte[1];
                randomAccessFile.read(ivType);

                byte[] ivTypeSeq = { 0x30 };
                byte[] ivTypeStr = { 0x04 };
                int ivLength = 0;
                // The tag byte after the marker decides where the 8-byte iv starts and how far
                // past the marker the length prefix sits. With 0x30 the iv starts at marker end +
                // 4; with 0x04 it starts at + 2. Any other tag leaves ivLength at 0 and reads from
                // the current position.
                if (Arrays.equals(ivType, ivTypeSeq)) {
                    randomAccessFile.seek(encAlgIdPos + encAlgId.length + 4);
                    ivLength = 12;
                } else if (Arrays.equals(ivType, ivTypeStr)) {
                    randomAccessFile.seek(encAlgIdPos + encAlgId.length + 2);
                    ivLength = 10;
                }

                // 读取初始向量
                byte[] iv = new byte[8];
                randomAccessFile.read(iv);

                // Skipping the iv plus one more byte lands on the length prefix. With tag 0x04 and
                // the marker at p, the iv spans p+12 to p+19 and the prefix is at p+21. With 0x30
                // the iv spans p+14 to p+21 and the prefix is at p+23.
                randomAccessFile.seek(encAlgIdPos + encAlgId.length + ivLength + 1);
                byte[] contextLength = new byte[1];
                randomAccessFile.read(contextLength);

                byte[] contextLengthByte4 = new byte[] { 0, 0, 0, 0 };
                contextLengthByte4[3] = contextLength[0];

                // The low 4 bits give the number of following length bytes. These are copied
                // right-aligned into a 4-byte array, so a count above 4 makes the index negative
                // and throws.
                int contextLengthLength = ArrayByteUtil.byteToInt(contextLengthByte4) & 0x0F;
                byte[] contextLengthAct = new byte[contextLengthLength];
                randomAccessFile.read(contextLengthAct);

                byte[] actcontextLengthByte = new byte[] { 0, 0, 0, 0 };
                for (int i = 0; i < contextLengthLength; i++) {
                    actcontextLengthByte[3 - i] = contextLengthAct[contextLengthLength - i - 1];
                }
                int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);

                if (!isWithinFile(randomAccessFile, actcontextLength)) {
                    throw new ParameterInvalidException("content length is invalid");
                }

                // 解密文件
                return decFileCBC("RSA", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);
            } else if ("ECC".equals(alg)) {
                byte[] encKeyLengthByte = new byte[1];
                // ALGPOS+加密密钥算法标识+02+密钥的长度的字节个数（用1个字节表示）
                randomAccessFile.seek(algPos + eccAlgID.length + 2 + 1);
                randomAccessFile.read(encKeyLengthByte);
                byte[] encKeyLengthByte4 = new byte[] { 0, 0, 0, 0 };
                encKeyLengthByte4[3] = encKeyLengthByte[0];
                int actEncKeyLength = ArrayByteUtil.byteToInt(encKeyLengthByte4);
                if (!isWithinFile(randomAccessFile, actEncKeyLength)) {
                    throw new ParameterInvalidException("encrypted key length is invalid");
                }

                byte[] encKey = new byte[actEncKeyLength];
                randomAccessFile.read(encKey);

                byte[] key = null;
                if (uid != null && !uid.equals("")) {
                    key = safeEng.priKeyDecryptByUid(uid.getBytes(), encKey);
                } else {
                    key = safeEng.priKeyDecrypt(encKey);
                }

                // Two markers of 9 and 10 bytes are tried at each offset. algIdLength records
                // which one matched so the offsets below line up.
                byte[] encAlgId = new byte[] { 0x06, 0x07, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, 0x68 };
                byte[] tmpEncAlgId = new byte[9];
                byte[] encAlgId2 = new byte[] { 0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, 0x68, 0x02 };
                byte[] tmpEncAlgId2 = new byte[10];
                long encAlgIdPos = 0;
                int algIdLength = 0;

                // 寻找加密算法的位置
                for (long i = randomAccessFile.getFilePointer(); i < randomAccessFile.length(); i++) {
                    randomAccessFile.seek(i);
                    randomAccessFile.read(tmpEncAlgId);
                    if (Arrays.equals(encAlgId, tmpEncAlgId)) {
                        // 获取到加密算法id的位置
                        encAlgIdPos = i;
                        algIdLength = 9;
                        break;
                    }
                    randomAccessFile.seek(i);
                    randomAccessFile.read(tmpEncAlgId2);
                    if (Arrays.equals(encAlgId2, tmpEncAlgId2)) {
                        encAlgIdPos = i;
                        algIdLength = 10;
                        break;
                    }
                }

                byte[] iv = new byte[16];
                // The 16-byte iv starts 2 bytes past the marker.
                randomAccessFile.seek(encAlgIdPos + algIdLength + 2);
                randomAccessFile.read(iv);

                // For a 9-byte marker at p, the iv spans p+11 to p+26 and the length prefix is
                // read at p+28.
                randomAccessFile.seek(encAlgIdPos + algIdLength + iv.length + 2 + 1);
                byte[] contextLength = new byte[1];
                randomAccessFile.read(contextLength);
                byte[] contextLengthByte4 = new byte[] { 0, 0, 0, 0 };
                contextLengthByte4[3] = contextLength[0];

                int contextLengthLength = ArrayByteUtil.byteToInt(contextLengthByte4) & 0x0F;

                byte[] contextLengthAct = new byte[contextLengthLength];
                randomAccessFile.read(contextLengthAct);

                byte[] actcontextLengthByte = new byte[] { 0, 0, 0, 0 };
                for (int i = 0; i < contextLengthLength; i++) {
                    actcontextLengthByte[3 - i] = contextLengthAct[contextLengthLength - i - 1];
                }

                int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);

                if (!isWithinFile(randomAccessFile, actcontextLength)) {
                    throw new ParameterInvalidException("content length is invalid");
                }

                // 解密文件
                return decFileCBC("ECC", key, iv, randomAccessFile.getFilePointer(), actcontextLength, inFile, outFile);

            } else {
                throw new ParameterInvalidException("get Algorithm ID fail");
            }

        } catch (Exception e) {
            // Every failure in the large-file path ends here as false, including bad lengths and
            // an unknown algorithm.
            LoggerUtil.errorlog("decodeEnvelopedFile exception !", e);
            return false;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    LoggerUtil.errorlog("decodeEnvelopedFile exception !", e);
                }
            }
        }
    }

    /**
     * 对称加密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            加密类型
     * @return 加密结果
     * @throws CommonClientException 异常
     * @throws SVSConnectException exception
     */
    @Override
    public byte[] symmEncryptData(byte[] key, byte[] inData, int encryptType) throws CommonClientException, SVSConnectException {
        byte[] enDataByte = safeEng.symmEncryptData(key, inData, encryptType);
        return enDataByte;
    }

    /**
     * 对称解密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            对称算法类型
     * @return 解密结果
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接失败异常
     */
    @Override
    public byte[] symmDecryptData(byte[] key, byte[] inData, int encryptType) throws CommonClientException, SVSConnectException {

        byte[] orignalData = safeEng.symmDecryptData(key, inData, encryptType);
        return orignalData;
    }

    /**
     * 对称加密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            加密类型
     * @param iv
     *            初始向量
     * @param isPkcs5Padding
     *            是否默认填充
     * @return 加密结果
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接失败异常
     */
    @Override
    public byte[] symmEncryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[] iv, boolean isPkcs5Padding)
            throws CommonClientException, SVSConnectException {

        byte[] enDataByte = safeEng.symmEncryptDataIsPadding(key, inData, encryptType, iv, isPkcs5Padding);
        return enDataByte;
    }

    /**
     * 对称解密数据
     * 
     * @param key
     *            密钥
     * @param inData
     *            输入数据
     * @param encryptType
     *            加密类型
     * @param iv
     *            初始向量
     * @param isPkcs5Padding
     *            是否默认填充
     * @return 解密结果
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接失败异常
     */
    @Override
    public byte[] symmDecryptDataIsPadding(byte[] key, byte[] inData, int encryptType, byte[] iv, boolean isPkcs5Padding)
            throws CommonClientException, SVSConnectException {

        byte[] enDataByte = safeEng.symmDecryptDataIsPadding(key, inData, encryptType, iv, isPkcs5Padding);
        return enDataByte;
    }

    /**
     * Hash
     * 
     * @param alg
     *            算法ID
     * @param inData
     *            原文数据
     * @param cert
     *            用户证书, 传则表示使用证书内的用户公钥信息进行杂凑, 不传则表示传入信息为原文数据
     * @return Hash信息
     */
    @Override
    public byte[] hashData(String alg, byte[] inData, String cert) {
        byte[] hash = null;
        try {
            // With a certificate, its public key info (getCertInfo type 33) goes into the hash.
            // Any exception is logged and null is returned.
            if (cert != null) {
                // 33: 取证书公钥信息
                hash = HashUtil.hash(alg, inData, safeEng.getCertInfo(safeEng.base64Decode(cert), 33));
            } else {
                hash = HashUtil.hash(alg, inData, null);
            }
        } catch (Exception e) {
            LoggerUtil.debuglog("hashData exception !", e);
            LoggerUtil.errorlog("hashData exception !", e);
        }
        return hash;
    }

    /**
     * Hash
     *
     * @param alg
     *            算法ID
     * @param inData
     *            原文数据
     * @param cert
     *            用户证书, 传则表示使用证书内的用户公钥以及用户标识进行杂凑运算, 不传则表示传入信息为原文数据
     * @param  userId
     *          用户标识
     * @return Hash信息
     */
    @Override
    public byte[] hashData(String alg, byte[] inData, String cert, byte[] userId) {
        byte[] hash = null;
        try {
            if (cert != null) {
                // 33: 取证书公钥信息, 其中"###"之后的部分替换为用户标识
                String pubKeyStr = safeEng.getCertInfo(safeEng.base64Decode(cert), 33);
                // Keep everything up to the last "###" and replace what follows with userId in
                // Base64. If the text has no "###", substring throws, and the catch below leaves
                // hash null.
                pubKeyStr = pubKeyStr.substring(0, pubKeyStr.lastIndexOf("###")) + "###" + base64Encode(userId);
                hash = HashUtil.hash(alg, inData, pubKeyStr);
            } else {
                hash = HashUtil.hash(alg, inData, null);
            }
        } catch (Exception e) {
            LoggerUtil.debuglog("hashData exception !", e);
            LoggerUtil.errorlog("hashData exception !", e);
        }
        return hash;
    }


    /**
     * 生成P7反签名
     * 
     * @param p7sign
     *            被签名数据Base64字符串
     * @return P7反签名Base64字符串
     * @throws CommonClientException
     *             参数错误异常
     * @throws SVSConnectException
     *             SVS连接错误
     */
    @Override
    public String generatP7CounterSign(String p7sign) throws CommonClientException, SVSConnectException {

        Base64Util base64U = new Base64Util();
        // Null input returns null without calling the engine. Otherwise the Base64 input is
        // decoded and the engine's result is encoded back to Base64.
        if (p7sign == null) {
            return null;
        }
        byte[] counterSignBytes = safeEng.generatP7CounterSign(base64U.BJS_DecodeBase64(p7sign));
        String counterSign = base64U.BJS_EncodeBase64(counterSignBytes);
        return counterSign;
    }

    /**
     * 验证P7反签名
     * 
     * @param p7sign
     *            被签名数据
     * @return 验证结果
     * @throws CommonClientException
     *             clientException 异常
     * @throws SVSConnectException
     *             服务验证异常
     * 
     */
    @Override
    public String verifyP7CounterSign(byte[] p7sign) throws CommonClientException, SVSConnectException {

        // Null input returns null without calling the engine.
        if (p7sign == null) {
            return null;
        }

        String result = safeEng.verifyP7CounterSign(p7sign);
        return result;
    }

}
