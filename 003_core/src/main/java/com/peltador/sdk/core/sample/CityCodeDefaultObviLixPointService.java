/*
 * Default implementation of the city-code instrumentation hooks called around code generation and
 * decryption. Only the hook before generation does anything: it writes the generation parameters
 * at debug level. The around and after hooks for generation and all three decryption hooks are
 * empty, so using this class never changes a result and never throws.
 */
package com.peltador.sdk.core.sample;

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
 * 城市码默认埋点实现接口
 */
public class CityCodeDefaultObviLixPointService implements ICodeObviLixPointService {

    /**
     * A single static logger shared by all instances.
     */
    private static Logger log = LoggerFactory.getLogger(CityCodeDefaultObviLixPointService.class);

    @Override
	public void generateCodeBefore(CityCodeGenParam genParam) throws CityCodeException {
		// The SLF4J placeholder means genParam.toString runs only when debug logging is enabled
		// for this class.
		log.debug("生码接口,正在进入生码前的参数校验....,参数:{}", genParam);
	}

	@Override
	public void generateCodeAround(CityCodeHandleResult resp, CityCodeGenParam genParam,CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException {
		
	}


	@Override
	public void generateCodeAfter(CityCodeGenParam genParam,CodeDefineVO codeDefineVO,CityCodeGenResult result) throws CityCodeException {
		
	}
	

	@Override
	public void decryptCodeBefore(CityCodeGenResult cityCodeGenResult,Boolean offline) throws CityCodeException {

	}

	@Override
	public void decryptCodeAround(CityCodeHandleResult resp,CityCodeGenResult cityCodeGenResult,Boolean offline,CodeDefineVO codeDefineVO,CityCodeDecryptResult result) throws CityCodeException {
		
	}

	@Override
	public void decryptCodeAfter(CityCodeGenResult cityCodeGenResult,Boolean offline,CodeDefineVO codeDefineVO,CityCodeDecryptResult result) throws CityCodeException {

	}

}
