package com.peltador.sdk.core.interfaces;

import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.exception.CityCodeHandleResult;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CodeDefineVO;

/**
 * 码埋点相关操作
 *
 * 1、当前接口仅作为示例使用<br>
 * 2、接口具体参数可酌情修改，如添加参数(如token，用户唯一标识等其他信息)，修改参数名称等，如有相关文档，请参考文档要求！<br>
 *
 */
public interface ICodeObviLixPointService {


	/**
	 * 生码前置回调
	 * @param genParam 生码参数
	 * @throws CityCodeException 处理失败
	 */
	public void generateCodeBefore(CityCodeGenParam genParam) throws CityCodeException;

	/**
	 * 生码中置回调
	 * @param handleResult 处理结果
	 * @param genParam 生码参数
	 * @param codeDefine 码定义
	 * @param genResult 生码结果
	 * @throws CityCodeException 处理失败
	 */
	public void generateCodeAround(CityCodeHandleResult handleResult, CityCodeGenParam genParam, CodeDefineVO codeDefine, CityCodeGenResult genResult) throws CityCodeException;

	/**
	 * 生码后置回调
	 * @param genParam 生码参数
	 * @param codeDefine 码定义
	 * @param genResult 生码结果
	 * @throws CityCodeException 处理失败
	 */
	public void generateCodeAfter(CityCodeGenParam genParam, CodeDefineVO codeDefine, CityCodeGenResult genResult) throws CityCodeException;


	/**
	 * 前置解码(解码状态回调)
	 * @param genResult 待解码的码信息
	 * @param offline		是否离线解析
	 * @throws CityCodeException 处理失败
	 */
	public void decryptCodeBefore(CityCodeGenResult genResult, Boolean offline) throws CityCodeException;

	/**
	 * 中置解码(解码状态回调)
	 * @param handleResult 处理结果
	 * @param genResult 待解码的码信息
	 * @param offline 是否离线解析
	 * @param codeDefine 码定义
	 * @param decryptResult 解码结果
	 * @throws CityCodeException 处理失败
	 */
	public void decryptCodeAround(CityCodeHandleResult handleResult, CityCodeGenResult genResult, Boolean offline, CodeDefineVO codeDefine, CityCodeDecryptResult decryptResult) throws CityCodeException;

	/**
	 * 后置解码(解码状态回调)
	 * @param genResult 待解码的码信息
	 * @param offline 是否离线解析
	 * @param codeDefine 码定义
	 * @param decryptResult 解码结果
	 * @throws CityCodeException 处理失败
	 */
	public void decryptCodeAfter(CityCodeGenResult genResult, Boolean offline, CodeDefineVO codeDefine, CityCodeDecryptResult decryptResult) throws CityCodeException;



}
