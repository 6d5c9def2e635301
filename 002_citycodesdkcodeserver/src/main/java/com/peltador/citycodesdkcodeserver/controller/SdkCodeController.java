/*
 * Serves code generation and decryption over HTTP, turning each request body into SDK calls and
 * wrapping the outcome in a ServerResponse. The generate endpoints build a CityCodeGenParam
 * through SdkCodeService and hand it to an engine, while the decrypt endpoints pass the received
 * code straight to it with signature checking on. The generateCode and decryptCode pair use
 * CityCodeEngineV2 with the configured CA root path; the source-prefixed pair use CityCodeEngine
 * without it. A static initializer registers a CityCodeClient with CityCodeManager so the engines
 * can fetch code definitions and signing keys.
 */
package com.peltador.citycodesdkcodeserver.controller;

import com.alibaba.fastjson.JSON;
import com.peltador.citycodesdkcodeserver.config.CityCodeClient;
import com.peltador.citycodesdkcodeserver.service.SdkCodeService;
import com.peltador.citycodesdkcodeserver.vo.ServerResponse;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.engine.CityCodeEngine;
import com.peltador.sdk.core.engine.CityCodeEngineV2;
import com.peltador.sdk.core.engine.CityCodeManager;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.interfaces.ICityCodeDefineService;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CityCodeGenVO;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName SdkCodeController
 * @Description 城市码生码及解/验码
 */
@RestController
@RequestMapping("/sdkCode")
public class SdkCodeController {

    private static Logger log = LoggerFactory.getLogger(SdkCodeController.class);

    @Resource
    private SdkCodeService sdkCodeService;

    /**
     * Path of the CA root material read from the bjcaroot property; only the V2 engine calls
     * receive it.
     */
    @Value("${bjcaroot}")
    private String bjcaroot;

    static {
        // Runs once when the class loads, before Spring injects any fields, so a plain
        // CityCodeClient is created with new. That instance reaches configuration and the
        // definition service through CityCodeClient's static fields, which are filled when Spring
        // wires that bean.
        log.info("初始化--实现码数据服务接口");
        ICityCodeDefineService cityCodeDefineService = new CityCodeClient();
        log.info("初始化--实现码数据服务接口后,注入接口到管理器中");
        CityCodeManager.initCodeService(cityCodeDefineService);
    }

    /**
     * 生码接口
     *
     * @return
     */
    @PostMapping(value = "/generateCode")
    public ServerResponse generateCode(@RequestBody @Valid CityCodeGenVO cityCodeGenVO) {
        try {
            log.info("生码接口--开始");
            log.info("生码接口--构建生码参数");
            log.info("[SdkCodeController.generateCode]caPath:{}",bjcaroot);
            // Bean validation on the body has already run by this point; SdkCodeService maps the
            // view object to the engine parameters.
            CityCodeGenParam cityCodeGenParam = sdkCodeService.createGenParam(cityCodeGenVO);
            log.info("生码接口--调用生码接口");
            CityCodeGenResult codeGenResult = CityCodeEngineV2.generateCode(cityCodeGenParam, bjcaroot);
            log.info("生码接口--返回值：{}", JSON.toJSON(codeGenResult));
            return ServerResponse.success(codeGenResult);
        } catch (CityCodeException cityCodeException) {
            log.error("解/验码接口--返回的错误提示：{}", cityCodeException.getMessage());
            // SDK errors return code 1 with the exception message so the caller sees the cause.
            // Any other exception returns code 1 with the generic CODE_GEN_FAIL text, and the
            // stack trace goes only to the log.
            return ServerResponse.fail("1", cityCodeException.getMessage());
        } catch (Exception e) {
            log.error("生码接口--生码封装接口异常", e);
            return ServerResponse.fail("1", ErrorCode.CODE_GEN_FAIL.getDesc());

        }
    }

    /**
     * 解码接口
     *
     * @param codeGenResult
     * @return
     */
    @PostMapping(value = "/decryptCode")
    public ServerResponse decryptCode(@RequestBody @Valid CityCodeGenResult codeGenResult) {
        try {
            log.info("解/验码接口--开始调用");
            log.info("[SdkCodeController.decryptCode]caPath:{}",bjcaroot);
            // The true flag asks the engine to verify the signature as well as decrypt.
            CityCodeDecryptResult decryptResult = CityCodeEngineV2.decryptCode(codeGenResult, true, bjcaroot);
            // A decryption that succeeds but fails verification is still reported as a failure,
            // and its decrypted data is not returned.
            if (!decryptResult.getVerifySign()) {
                return ServerResponse.fail("1", "验签失败");
            }

            log.info("解/验码接口--返回值：{}", JSON.toJSON(decryptResult));
            return ServerResponse.success(decryptResult);
        } catch (CityCodeException cityCodeException) {
            log.error("解/验码接口--返回的错误提示：{}", cityCodeException.getMessage());
            return ServerResponse.fail("1", cityCodeException.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            log.error("解/验码接口--解/验码封装接口异常", e);
            // Unexpected errors get a fixed message rather than the exception text.
            return ServerResponse.fail("1", "查询失败");
        }


    }


    /**
     * 生码接口
     *
     * @return
     */
    @PostMapping(value = "/sourceGenerateCode")
    public ServerResponse sourceGenerateCode(@RequestBody @Valid CityCodeGenVO cityCodeGenVO) {

        try {
            log.info("生码接口--开始");
            log.info("生码接口--构建生码参数");
            log.info("[SdkCodeController.generateCode]caPath:{}",bjcaroot);
            CityCodeGenParam cityCodeGenParam = sdkCodeService.createGenParam(cityCodeGenVO);
            log.info("生码接口--调用生码接口");
            // Uses the first-generation engine, which takes no CA path; otherwise this endpoint
            // follows generateCode step for step.
            CityCodeGenResult codeGenResult = CityCodeEngine.generateCode(cityCodeGenParam);
            log.info("生码接口--返回值：{}", JSON.toJSON(codeGenResult));
            return ServerResponse.success(codeGenResult);
        } catch (CityCodeException cityCodeException) {
            log.error("解/验码接口--返回的错误提示：{}", cityCodeException.getMessage());
            return ServerResponse.fail("1", cityCodeException.getMessage());
        } catch (Exception e) {
            log.error("生码接口--生码封装接口异常", e);
            return ServerResponse.fail("1", ErrorCode.CODE_GEN_FAIL.getDesc());
        }


    }

    /**
     * 解码接口
     *
     * @param codeGenResult
     * @return
     */
    @PostMapping(value = "/sourceDecryptCode")
    public ServerResponse sourceDecryptCode(@RequestBody @Valid CityCodeGenResult codeGenResult) {
        try {
            log.info("解/验码接口--开始调用");
            // Same flow as decryptCode but on CityCodeEngine, without the CA root path.
            CityCodeDecryptResult decryptResult = CityCodeEngine.decryptCode(codeGenResult, true);
            if (!decryptResult.getVerifySign()) {
                return ServerResponse.fail("1", "验签失败");
            }
            log.info("解/验码接口--返回值：{}", JSON.toJSON(decryptResult));
            return ServerResponse.success(decryptResult);
        } catch (CityCodeException cityCodeException) {
            log.error("解/验码接口--返回的错误提示：{}", cityCodeException.getMessage());
            return ServerResponse.fail("1", cityCodeException.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            log.error("解/验码接口--解/验码封装接口异常", e);
            return ServerResponse.fail("1", "查询失败");
        }


    }
}
