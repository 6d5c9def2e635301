/*
 * Passes each generate and decode lifecycle event to every registered ICodeObviLixPointService, in
 * registration order. The list starts with the default sample service and, when their classes load
 * and instantiate, two optional collectors; addListener appends more. Each dispatch loop stops at
 * the first listener that throws, and the exception propagates to CityCodeEngineV2.
 */
package com.peltador.sdk.core.engine;

import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.exception.CityCodeHandleResult;
import com.peltador.sdk.core.interfaces.ICodeObviLixPointService;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.sample.CityCodeDefaultObviLixPointService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 城市码数据采集引擎
 */
public class ObviLixPointEngine
{
    private static Logger log = LoggerFactory.getLogger(ObviLixPointEngine.class);
    /**
     * A CopyOnWriteArrayList lets the dispatch loops iterate a snapshot while addListener appends,
     * so a listener added during a dispatch is not called for that event.
     */
    private static List<ICodeObviLixPointService> pointServices =
            new CopyOnWriteArrayList<ICodeObviLixPointService>();

    static
    {
        //添加默认的采集服务
        pointServices.add(new CityCodeDefaultObviLixPointService());
        //可选采集服务，类不存在或无法实例化时忽略
        try
        {
            // A ClassCastException from an instance that does not implement the interface is
            // caught as well, so that collector is skipped too.
            Object instance = Class.forName("com.peltador.sdk.ext.collectors.RemoteObviLixPointService").newInstance();
            pointServices.add((ICodeObviLixPointService) instance);
        }
        catch (Exception e)
        {
        }
        try
        {
            Object instance = Class.forName("com.peltador.sdk.core.collectors.LogObviLixPointService").newInstance();
            pointServices.add((ICodeObviLixPointService) instance);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Rejects null and any listener whose exact runtime class is already registered, including the
     * built-in ones; a subclass counts as a different class. Synchronization keeps the check and
     * the add together across concurrent addListener calls.
     */
    public static synchronized void addListener(ICodeObviLixPointService pointService) throws CityCodeException
    {
        if (pointService == null)
        {
            log.error("监听器不存在");
            throw new CityCodeException(ErrorCode.LISTENER_NOT_NULL);
        }
        for (ICodeObviLixPointService existingListener : pointServices)
        {
            if (pointService.getClass().equals(existingListener.getClass()))
            {
                log.error("监听器重复定义,类名为:{}", pointService.getClass().getName());
                throw new CityCodeException(ErrorCode.LISTENER_DUPLICATE_DEFINE);
            }
        }
        pointServices.add(pointService);
    }

    /**
     * The engine calls this outside its try block, so a throwing listener stops generation with no
     * Around notice.
     */
    public static void generateCodeBefore(CityCodeGenParam genParam) throws CityCodeException
    {
        for (ICodeObviLixPointService pointService : pointServices)
        {
            pointService.generateCodeBefore(genParam);
        }
    }

    public static void generateCodeAfter(CityCodeGenParam genParam, CodeDefineVO codeDefineVO,
            CityCodeGenResult result) throws CityCodeException
    {
        for (ICodeObviLixPointService pointService : pointServices)
        {
            pointService.generateCodeAfter(genParam, codeDefineVO, result);
        }
    }

    /**
     * 生码接口
     * @param resp
     * @param genParam
     * @param codeDefineVO
     * @param result
     * @throws CityCodeException
     */
    public static void generateCodeAround(CityCodeHandleResult resp, CityCodeGenParam genParam,
            CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException
    {
        // Called on both success and failure; if a listener throws while being told of a failure,
        // that exception replaces the original one.
        for (ICodeObviLixPointService pointService : pointServices)
        {
            pointService
                    .generateCodeAround(resp, genParam, codeDefineVO, result);
        }
    }

    /**
     * Like generateCodeBefore, this runs before the engine's try block, so a throwing listener
     * stops decoding with no Around notice.
     */
    public static void decryptCodeBefore(CityCodeGenResult cityCodeGenResult,
            Boolean offline) throws CityCodeException
    {
        for (ICodeObviLixPointService pointService : pointServices)
        {
            pointService.decryptCodeBefore(cityCodeGenResult, offline);
        }
    }

    public static void decryptCodeAfter(
            CityCodeGenResult cityCodeGenResult,
            Boolean offline,
            CodeDefineVO codeDefineVO,
            CityCodeDecryptResult result) throws CityCodeException
    {
        for (ICodeObviLixPointService pointService : pointServices)
        {
            pointService
                    .decryptCodeAfter(cityCodeGenResult, offline, codeDefineVO, result);
        }
    }

    /**
     * 解码码串接口
     * @param resp
     * @param cityCodeGenResult
     * @param offline
     * @param codeDefineVO
     * @param result
     * @throws CityCodeException
     */
    public static void decryptCodeAround(
            CityCodeHandleResult resp,
            CityCodeGenResult cityCodeGenResult,
            Boolean offline,
            CodeDefineVO codeDefineVO,
            CityCodeDecryptResult result) throws CityCodeException
    {
        // Called on every decode outcome, including a failed signature, which arrives as a success
        // with verifySign false.
        for (ICodeObviLixPointService pointService : pointServices)
        {
            pointService.decryptCodeAround(resp, cityCodeGenResult, offline, codeDefineVO, result);
        }
    }
}
