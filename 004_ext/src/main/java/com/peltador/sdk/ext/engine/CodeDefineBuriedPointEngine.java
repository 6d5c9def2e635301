/*
 * Keeps a registry of listeners that are called before and after code definition and SM2 key
 * saves. Listeners are registered once through addListener. Each notify method then calls every
 * listener in registration order with the same argument. The list is a CopyOnWriteArrayList, so
 * each notification iterates over a snapshot and can run while other threads register.
 */
package com.peltador.sdk.ext.engine;

import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.ext.interfaces.ICodeDefineBuriedPointService;
import com.peltador.sdk.ext.model.DigitalSm2KeyParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 城市码规则处理统一拦截器
 */
public class CodeDefineBuriedPointEngine {
    private final static Logger log= LoggerFactory.getLogger(CodeDefineBuriedPointEngine.class);
    // 监听列表
    private static List<ICodeDefineBuriedPointService> pointServices = new CopyOnWriteArrayList<>();

    /**
     * 添加节点服务
     * @param pointService
     * @throws CityCodeException
     */
    public static synchronized void addListener(ICodeDefineBuriedPointService pointService) throws CityCodeException {
        // A null listener is refused with an error code rather than stored.
        if (pointService == null) {
            log.error("监听器不存在");
            throw new CityCodeException(ErrorCode.LISTENER_NOT_NULL);
        }
        // Duplicates are judged by exact runtime class, so a second instance of a registered class
        // is refused, while a subclass of it is accepted. Being synchronized keeps this check and
        // the add together for concurrent callers.
        for(ICodeDefineBuriedPointService existingListener:pointServices){
            if(pointService.getClass().equals(existingListener.getClass())){
                log.error("监听器重复定义,类名为:{}",pointService.getClass().getName());
                throw new CityCodeException(ErrorCode.LISTENER_DUPLICATE_DEFINE);
            }
        }
        pointServices.add(pointService);
    }

    /**
     * 保存规则前置
     * @param codeDefineVO
     * @throws CityCodeException
     */
    public static void saveOrUpdateCodeDefineBefore(CodeDefineVO codeDefineVO) throws CityCodeException{
        // An exception from one listener stops the loop and skips the remaining listeners. It then
        // reaches CityCodeDefineEngine, which does not go on to save.
        for(ICodeDefineBuriedPointService pointService:pointServices){
            pointService.saveOrUpdateCodeDefineBefore(codeDefineVO);
        }
    }

    /**
     * 保存规则后置
     * @param codeDefineVO
     * @throws CityCodeException
     */
    public static void saveOrUpdateCodeDefineAfter(CodeDefineVO codeDefineVO) throws CityCodeException{
        // Runs after a successful save, so a listener exception here reaches the caller even
        // though the definition is already stored.
        for(ICodeDefineBuriedPointService pointService:pointServices){
            pointService.saveOrUpdateCodeDefineAfter(codeDefineVO);
        }
    }

    /**
     * 保存密钥前置
     * @param sm2KeyParam
     * @throws CityCodeException
     */
    public static void saveOrUpdateDigitalSm2KeyBefore(DigitalSm2KeyParam sm2KeyParam) throws CityCodeException{
        // As with definitions, a listener exception here stops the loop and prevents the key from
        // being saved.
        for(ICodeDefineBuriedPointService pointService:pointServices){
            pointService.saveOrUpdateDigitalSm2KeyBefore(sm2KeyParam);
        }
    }

    /**
     * 保存密钥后置
     * @param sm2KeyParam
     * @throws CityCodeException
     */
    public static void saveOrUpdateDigitalSm2KeyAfter(DigitalSm2KeyParam sm2KeyParam) throws CityCodeException{
        // Runs only after the key save succeeds; a listener exception still reaches the caller.
        for(ICodeDefineBuriedPointService pointService:pointServices){
            pointService.saveOrUpdateDigitalSm2KeyAfter(sm2KeyParam);
        }
    }

}
