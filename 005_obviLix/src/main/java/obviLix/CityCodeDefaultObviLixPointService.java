/*
 * Supplies default hooks for the code generation and decryption steps of ICodeObviLixPointService.
 * Only the pre-generation hook does anything, logging the generation parameters at debug level,
 * while every other hook returns without touching its arguments.
 */
package obviLix;

import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.exception.CityCodeHandleResult;
import com.peltador.sdk.core.interfaces.ICodeObviLixPointService;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CodeDefineVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认实现生码的各种切点
 */
public class CityCodeDefaultObviLixPointService implements ICodeObviLixPointService {

	/**
	 * Shared static logger, written to only by generateCodeBefore.
	 */
	private static Logger log = LoggerFactory.getLogger(CityCodeDefaultObviLixPointService.class);

	@Override
	public void generateCodeBefore(CityCodeGenParam genParam) throws CityCodeException {
		// Only logs, and no parameter is inspected or rejected. The {} placeholder is filled from
		// genParam only when debug logging is enabled.
		log.debug("生码接口,正在进入生码前的参数校验....,参数:{}",genParam);
	}

	/**
	 * Empty, so resp and result are left unchanged and this default adds nothing around
	 * generation.
	 */
	@Override
	public void generateCodeAround(CityCodeHandleResult resp, CityCodeGenParam genParam, CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException {

	}
	@Override
	public void generateCodeAfter(CityCodeGenParam genParam, CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException {

	}
	/**
	 * The decryption hooks below are likewise empty, leaving cityCodeGenResult, resp and result as
	 * received.
	 */
	@Override
	public void decryptCodeBefore(CityCodeGenResult cityCodeGenResult, Boolean offline) throws CityCodeException {

	}
	@Override
	public void decryptCodeAround(CityCodeHandleResult resp, CityCodeGenResult cityCodeGenResult, Boolean offline, CodeDefineVO codeDefineVO, CityCodeDecryptResult result) throws CityCodeException {

	}
	@Override
	public void decryptCodeAfter(CityCodeGenResult cityCodeGenResult, Boolean offline, CodeDefineVO codeDefineVO, CityCodeDecryptResult result) throws CityCodeException {

	}
}
