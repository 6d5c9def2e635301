/*
 * Hooks into code generation and code decryption and records each call for the collector. Each
 * Before hook stamps the start time in a thread-local, and the matching After hook reads it on the
 * same thread. The After hook then builds a LogConsumerVO from the current servlet request, the
 * input and the result, and hands it to LogCollectors.addQueue. The Around hooks do nothing. Any
 * failure while building or queuing the record is logged and not rethrown, so collection never
 * fails the caller's generation or decryption.
 */
package com.peltador.sdk.core.collectors;

import com.alibaba.fastjson.JSON;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.exception.CityCodeHandleResult;
import com.peltador.sdk.core.interfaces.ICodeObviLixPointService;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CodeDefineVO;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 数据化收集日志输出
 *
 **/
public class LogObviLixPointService implements ICodeObviLixPointService {

    private final static Logger log = LoggerFactory.getLogger(LogObviLixPointService.class);

    /**
     * Holds the start time of the current call: a Before hook sets it and the After hook reads it.
     * Because it is inheritable, threads created after the set start with the same value. An After
     * hook always reads whatever the last Before on that thread set, or null if none ran.
     */
    private static final ThreadLocal<Date> REQUEST_TIME = new InheritableThreadLocal<>();

    @Override
    public void generateCodeBefore(CityCodeGenParam genParam) throws CityCodeException {
        REQUEST_TIME.set(new Date());
    }

    @Override
    public void generateCodeAround(CityCodeHandleResult resp, CityCodeGenParam genParam, CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException {

    }

    @Override
    public void generateCodeAfter(CityCodeGenParam genParam, CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException {
        try {
            // Outside a web request bound by Spring the attributes are null and the next line
            // throws; the catch below logs it and the record is dropped.
            ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = requestAttributes.getRequest();

            LogConsumerVO logConsumerVO = new LogConsumerVO();
            logConsumerVO.setRequestTime(REQUEST_TIME.get());
            logConsumerVO.setType(LogConstant.RAW_CODE_TYPE);
            logConsumerVO.setDockingWay(LogConstant.DOCKING_WAY_SDK);
            logConsumerVO.setRequestUrl(request.getRequestURL().toString());
            // A generation record carries the app id as source type, the code definition id as org
            // id, and the full JSON of both the parameters and the result.
            logConsumerVO.setSourceType(genParam.getCityCodeAppId());
            logConsumerVO.setRequestParams(JSON.toJSONString(genParam));
            logConsumerVO.setResultTime(new Date());
            logConsumerVO.setResultParams(JSON.toJSONString(result));
            logConsumerVO.setOrgId(genParam.getCodeDefId());
            logConsumerVO.setCodeContent(result.getCodeContent());
            LogCollectors.addQueue(logConsumerVO);
        } catch (Exception e) {
            log.error("运营平台生码/验码数据收集生码数据操作失败,原因={}", e);
        }
    }

    @Override
    public void decryptCodeBefore(CityCodeGenResult cityCodeGenResult, Boolean offline) throws CityCodeException {
        REQUEST_TIME.set(new Date());
    }

    @Override
    public void decryptCodeAround(CityCodeHandleResult resp, CityCodeGenResult cityCodeGenResult, Boolean offline, CodeDefineVO codeDefineVO, CityCodeDecryptResult result) throws CityCodeException {

    }

    @Override
    public void decryptCodeAfter(CityCodeGenResult cityCodeGenResult, Boolean offline, CodeDefineVO codeDefineVO, CityCodeDecryptResult result) throws CityCodeException {
        try {
            ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = requestAttributes.getRequest();

            LogConsumerVO logConsumerVO = new LogConsumerVO();
            logConsumerVO.setRequestTime(REQUEST_TIME.get());
            logConsumerVO.setType(LogConstant.DECODING_TYPE);
            logConsumerVO.setDockingWay(LogConstant.DOCKING_WAY_SDK);
            logConsumerVO.setRequestUrl(request.getRequestURL().toString());
            // A decryption record stores the raw code content as its request params and sets no
            // source type or org id.
            logConsumerVO.setRequestParams(cityCodeGenResult.getCodeContent());
            logConsumerVO.setResultTime(new Date());
            logConsumerVO.setResultParams(JSON.toJSONString(result));
            logConsumerVO.setCodeContent(cityCodeGenResult.getCodeContent());
            LogCollectors.addQueue(logConsumerVO);
        } catch (Exception e) {
            log.error("运营平台生码/验码数据收集验码数据操作失败,原因={}", e);
        }
    }
}
