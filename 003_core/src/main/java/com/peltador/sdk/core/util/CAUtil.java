/*
 * Signs and verifies byte data with the SecurityEngineDeal engine, using a certificate profile
 * directory given per call and the engine instance named "BJSDSJZX". Signing base64-decodes the
 * engine's signature and zero-pads it into a fixed DIGITAL_SIGN_LENGTH array. Because that padding
 * hides the real length, verification retries with the signature cut to each length from that
 * constant down to 68. main runs a sign-then-verify round trip.
 */
package com.peltador.sdk.core.util;

import cn.hutool.core.util.ArrayUtil;
import cn.org.bjca.client.security.SecurityEngineDeal;
import com.peltador.sdk.core.code.CityCodeFieldConstant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CAUtil {

	private static Logger log = LoggerFactory.getLogger(CAUtil.class);

	/**
	 * Returns the padded signature, or null when any step throws, after printing the stack trace.
	 */
	public static byte[] signData(byte[] data, String caPath) {

		try {
			// Called on the class before getInstance on every call, so the profile path in effect
			// is the one passed most recently.
			SecurityEngineDeal.setProfilePath(caPath);// 指定证书文件父目录
			SecurityEngineDeal sed = SecurityEngineDeal.getInstance("BJSDSJZX");
			log.info("CA签名参数:{}", data);
			// 签名
			String signedValue = sed.signData(data);

			// 签名输出
			log.info("CA签名返回String:{},长度:{}", signedValue, signedValue.length() );
			log.info("CA签名返回base64后String:{}", sed.base64Decode(signedValue));
			log.info("base64后长度:{}", sed.base64Decode(signedValue).length);
			// 签名结果补零至72字节
			byte[] initArr = new byte[CityCodeFieldConstant.DIGITAL_SIGN_LENGTH];
			log.info("初始数组承载数据后:{}", initArr.length );
			// The signature is decoded twice here. A decoded result longer than
			// DIGITAL_SIGN_LENGTH makes arraycopy throw, which ends up in the catch block that
			// returns null.
			System.arraycopy(sed.base64Decode(signedValue), 0, initArr, 0, sed.base64Decode(signedValue).length);
			log.info("初始数组承载数据后:{}", initArr );
			
			return initArr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns true as soon as one trimmed length verifies; otherwise, or on any exception, it
	 * returns false.
	 */
	public static boolean verifySignedData(byte[] data, byte[] sign, String caPath) {
		boolean verifyRes = false;
		try {
			SecurityEngineDeal.setProfilePath(caPath);// 指定证书文件父目录
			SecurityEngineDeal sed = SecurityEngineDeal.getInstance("BJSDSJZX");

			// 签名补零后实际长度不定，依次尝试72到68字节
			for (int i = CityCodeFieldConstant.DIGITAL_SIGN_LENGTH; i >= 68; i--) {
			
			byte[] initArr = new byte[i];

            // A sign array shorter than i makes arraycopy throw, so a short signature yields false
            // without trying smaller lengths.
            System.arraycopy(sign, 0, initArr, 0, i);
            
            // The server certificate is fetched again on every try of the loop.
            String cert = sed.getServerCertificate();
			log.info("CA签名验证参数：initArr:{}，initArr.length{}", initArr, initArr.length);
			verifyRes = sed.verifySignedData(cert, data, initArr);
			if (verifyRes) {
				break;
			}
			log.info("验证结果为：" + verifyRes);

			}
			// Still false here if every length from the maximum down to 68 failed.
			return verifyRes;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return verifyRes;

	}

	/**
	 * Uses a local Windows profile directory and prints the signature length and the verification
	 * result.
	 */
	public static void main(String[] args) {

		byte[] data = ArrayUtil.addAll("asfasdfadfasfdadfadfasdfadfasdfasdfasd".getBytes());

		byte[] sign = signData(data, "C:\\BJCAROOT");
		System.out.println("b:" + sign + ",b.length:" + sign.length);
		boolean verified = CAUtil.verifySignedData(data, sign, "C:\\BJCAROOT");
		System.out.println("a:" + verified);
	}
}
