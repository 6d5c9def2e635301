package com.peltador.sdk.core.interfaces;

import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CityCodeSecondSignInfo;
import com.peltador.sdk.core.model.CodeDefineVO;

/**
 * 码定义相关<br>
 *
 * 1、当前接口仅作为示例使用<br>
 * 2、接口具体参数可酌情修改，如添加参数(如token，用户唯一标识等其他信息)，修改参数名称等，如有相关文档，请参考文档要求！<br>
 */
public interface ICityCodeDefineService {

	/**
	 * 根据码定义ID获取最新生效的码定义信息
	 *
	 * @param cityCodeAppId 码平台APPID
	 * @param codeDefId 码定义ID
	 * @param tagPid 身份标识
	 * @return 码定义信息
	 * @throws CityCodeException 获取失败
	 */
	public CodeDefineVO getLatestCityCodeByCodeDefId(String cityCodeAppId, String codeDefId, String tagPid) throws CityCodeException;

	/**
	 * 根据码定义Id和版本获取
	 *
	 * @param cityCodeAppId 码平台APPID
	 * @param codeDefId 码定义ID
	 * @param versionNo 版本号
	 * @param tagPid 身份标识
	 * @return 码定义信息
	 * @throws CityCodeException 获取失败
	 */
	public CodeDefineVO getCityCodeByCodeDefIdAndVersionNo(String cityCodeAppId, String codeDefId, String versionNo, String tagPid) throws CityCodeException;

	/**
	 * Looks up by the same four keys as getCityCodeByCodeDefIdAndVersionNo and returns the SM2
	 * private key as raw bytes.
	 */
	public byte[] getDigitalSm2PrivateKey(String cityCodeAppId, String codeDefId, String versionNo, String tagPid) throws CityCodeException;

	byte[] getDigitalSm2PublicKey(String cityCodeAppId, String codeDefId, String versionNo, String tagPid) throws CityCodeException;

	/**
	 * Keyed by code ID rather than code definition ID; expireTime is a boxed Long, so callers may
	 * pass null.
	 */
	CityCodeSecondSignInfo signOutLineSm2(String cityCodeAppId, String cityCodeId, Long expireTime) throws CityCodeException;


}
