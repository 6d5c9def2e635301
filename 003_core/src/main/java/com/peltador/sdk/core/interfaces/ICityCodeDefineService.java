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
	 * @param codeDefId 码定义ID
	 * @param cityCodeAppId 码平台APPID
	 * @param cityCodeId 码ID
	 * @return 码定义信息
	 * @throws CityCodeException 获取失败
	 */
	public CodeDefineVO getLatestCityCodeByCodeDefId(String codeDefId, String cityCodeAppId, String cityCodeId) throws CityCodeException;

	/**
	 * 根据码定义Id和版本获取
	 *
	 * @param codeDefId 码定义ID
	 * @param versionNo 版本号
	 * @param tagCode 码体系标识
	 * @param tagSource 码源标识
	 * @return 码定义信息
	 * @throws CityCodeException 获取失败
	 */
	public CodeDefineVO getCityCodeByCodeDefIdAndVersionNo(String codeDefId, String versionNo, String tagCode, String tagSource) throws CityCodeException;

	/**
	 * Looks up by the same four keys as getCityCodeByCodeDefIdAndVersionNo and returns the SM2
	 * private key as raw bytes.
	 */
	public byte[] getDigitalSm2PrivateKey(String codeDefId, String versionNo, String tagCode, String tagSource) throws CityCodeException;

	byte[] getDigitalSm2PublicKey(String codeDefId, String versionNo, String tagCode, String tagSource) throws CityCodeException;

	/**
	 * The second signature of an offline code over tagPid and tagPidType; createTime is in
	 * seconds.
	 */
	CityCodeSecondSignInfo signOutLineSm2(String tagPid, String tagPidType, Long createTime) throws CityCodeException;


}
