/*
 * Implements the code generation and decryption hook interface by turning each finished operation
 * into a collection record for DataPointCollectors. Only the two around hooks do any work. Each
 * checks its inputs, then hands a task to the shared thread pool so the caller does not wait. The
 * task looks up the tag code and tag source fields in the definition's standard field list. It
 * fills a CodeConsumerVO with the definition id, version, category, parent tag, success flag and
 * app id, and queues it. Generation reads category data from its input map, while decryption reads
 * it from the decrypt result and also records the device id.
 */
package com.peltador.sdk.ext.collectors;

import com.alibaba.fastjson.JSONObject;
import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.collectors.LogConstant;
import com.peltador.sdk.core.engine.CityCodeRuleParser;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.exception.CityCodeHandleResult;
import com.peltador.sdk.core.interfaces.ICodeObviLixPointService;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.model.CodeFieldVO;
import com.peltador.sdk.ext.model.CodeConsumerVO;
import com.peltador.sdk.ext.threadPool.TheadPoolManager;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 编解码埋点(走远程HTTP服务)
 */
public class RemoteObviLixPointService  implements ICodeObviLixPointService {
    private static final Logger log = LoggerFactory.getLogger(RemoteObviLixPointService.class);

    @Override
    public void generateCodeBefore(CityCodeGenParam genParam) throws CityCodeException {
        log.debug("进入数据收集节点");
    }

    @Override
    public void generateCodeAround(CityCodeHandleResult resp, CityCodeGenParam genParam, CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException {
        // Without a definition, its standard field list or the generation parameters there is
        // nothing to read, so no record is made.
        if (codeDefineVO == null || codeDefineVO.getStandardCodeFieldList() == null || genParam == null) {
            return;
        }
        // The task runs on the pool thread. Any exception during collection, including a full
        // queue in addQueue, is logged there and never reaches the caller of code generation.
        TheadPoolManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    genCodeCollectors(codeDefineVO, genParam, resp);
                } catch (Exception e) {
                    log.error("收集生码数据操作失败,原因:", e);
                }
            }
        });
    }

    /**
     * No work is done here; generation data is collected only in generateCodeAround.
     */
    @Override
    public void generateCodeAfter(CityCodeGenParam genParam, CodeDefineVO codeDefineVO, CityCodeGenResult result) throws CityCodeException {

    }

    /**
     * No work is done before decryption.
     */
    @Override
    public void decryptCodeBefore(CityCodeGenResult cityCodeGenResult, Boolean offline) throws CityCodeException {

    }

    @Override
    public void decryptCodeAround(CityCodeHandleResult resp, CityCodeGenResult cityCodeGenResult, Boolean offline, CodeDefineVO codeDefineVO, CityCodeDecryptResult result) throws CityCodeException {
        // Returns without collecting when the code content, the result, or the result's definition
        // id, version or standard part map is missing.
        if (cityCodeGenResult == null || cityCodeGenResult.getCodeContent() == null
                || result == null || result.getCodeDefId() == null || result.getCodeDefVersion() == null
                || result.getStandardPartParamMap() == null) {
            return;
        }
        TheadPoolManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deCodeCollectors(codeDefineVO, result, resp, cityCodeGenResult);
                } catch (Exception e) {
                    log.error("收集解码数据操作失败,原因:", e);
                }
            }
        });
    }

    /**
     * No work is done after decryption; decode data is collected only in decryptCodeAround.
     */
    @Override
    public void decryptCodeAfter(CityCodeGenResult cityCodeGenResult, Boolean offline, CodeDefineVO codeDefineVO, CityCodeDecryptResult result) throws CityCodeException {

    }


    /**
     * Title: genCodeCollectors <br />
     * Description: 生码行为数据收集 <br/>
     * @param codeDefineVO
     * @param genParam
     * @param resp
     * @throws Exception
     */
    private void genCodeCollectors(CodeDefineVO codeDefineVO, CityCodeGenParam genParam, CityCodeHandleResult resp) throws Exception {
        log.info("[RemoteObviLixPointService.genCodeCollectors]codeDefineVO:{}", JSONObject.toJSON(codeDefineVO));
        log.info("[RemoteObviLixPointService.genCodeCollectors]genParam:{}", JSONObject.toJSON(genParam));
        log.info("[RemoteObviLixPointService.genCodeCollectors]resp:{}", JSONObject.toJSON(resp));
        // 解析编码字段列表,key为字段代码
        LinkedHashMap<String, CodeFieldVO> standardMap = CityCodeRuleParser.transferToMap(codeDefineVO.getStandardCodeFieldList());
        // 标签
        CodeFieldVO tagCodeField = standardMap.get(CityCodeFieldConstant.TAG_CODE);
        // The tag code and tag source fields must both exist in the definition. If either is
        // missing, the method returns and no record is queued.
        if (tagCodeField == null) {
            return;
        }
        // 认证码
        CodeFieldVO tagSourceField = standardMap.get(CityCodeFieldConstant.TAG_SOURCE);
        if (tagSourceField == null) {
            return;
        }

        CodeConsumerVO consumerVO = new CodeConsumerVO();
        // The type marks this as a generation event, which separates it from the decode records
        // built in deCodeCollectors.
        consumerVO.setType(LogConstant.RAW_CODE_TYPE);
        consumerVO.setCodeDefId(codeDefineVO.getDefId());
        consumerVO.setVersion(codeDefineVO.getVersionNo());
        consumerVO.setTagCode(tagCodeField.getValue());
        consumerVO.setAuthCode(tagSourceField.getValue());
        // String.valueOf turns a missing entry into "null". Leading zeros are dropped, so "01"
        // becomes "1" and "10" stays "10".
        consumerVO.setCategoryId(String.valueOf(genParam.getBizInputParamMap().get(CityCodeFieldConstant.TAG_PID_TYPE)).replaceFirst("^0+", ""));
        // Unlike the category, the parent tag keeps its leading zeros, so "007" stays "007". A
        // missing entry still becomes "null".
        consumerVO.setTagCodePid(String.valueOf(genParam.getBizInputParamMap().get(CityCodeFieldConstant.TAG_PID)));
        // Stores 1 when the handler result reports success and 0 otherwise.
        consumerVO.setResult(resp.isSuccess() ? 1 : 0);
        consumerVO.setAppId(genParam.getCityCodeAppId());
        // The time is taken when the pool task runs, so it can be later than the generation call
        // by however long the task waited in the pool.
        consumerVO.setCreateTime(System.currentTimeMillis());
        // 收集数据埋点(异步)
        DataPointCollectors.addQueue(consumerVO);
        log.info("[RemoteObviLixPointService.genCodeCollectors]consumerVO:{}", JSONObject.toJSON(consumerVO));
    }

    /**
     * Builds the decode record in the same way as genCodeCollectors. It differs in the event type,
     * reads the category and parent tag from the decrypt result's standard part map, and takes the
     * app id and device id from the generation result given to decryption.
     */
    private void deCodeCollectors(CodeDefineVO codeDefineVO, CityCodeDecryptResult result, CityCodeHandleResult resp, CityCodeGenResult cityCodeGenResult) throws Exception {
        log.info("[RemoteObviLixPointService.genCodeCollectors]codeDefineVO:{}", JSONObject.toJSON(codeDefineVO));
        log.info("[RemoteObviLixPointService.genCodeCollectors]result:{}", JSONObject.toJSON(result));
        log.info("[RemoteObviLixPointService.genCodeCollectors]resp:{}", JSONObject.toJSON(resp));
        // 解析编码字段列表,key为字段代码
        LinkedHashMap<String, CodeFieldVO> standardMap = CityCodeRuleParser.transferToMap(codeDefineVO.getStandardCodeFieldList());
        // 标签
        CodeFieldVO tagCodeField = standardMap.get(CityCodeFieldConstant.TAG_CODE);
        // The rule is the same as for generation: no record is made unless both tag fields are
        // present.
        if (tagCodeField == null) {
            return;
        }
        // 认证码
        CodeFieldVO tagSourceField = standardMap.get(CityCodeFieldConstant.TAG_SOURCE);
        if (tagSourceField == null) {
            return;
        }

        CodeConsumerVO consumerVO = new CodeConsumerVO();
        consumerVO.setType(LogConstant.DECODING_TYPE);
        consumerVO.setCodeDefId(codeDefineVO.getDefId());
        consumerVO.setVersion(codeDefineVO.getVersionNo());
        consumerVO.setTagCode(tagCodeField.getValue());
        consumerVO.setAuthCode(tagSourceField.getValue());
        // Derived as for generation, but read from the decrypt result's standard part map. An
        // absent value gives "null", and leading zeros are dropped.
        consumerVO.setCategoryId(String.valueOf(result.getStandardPartParamMap().get(CityCodeFieldConstant.TAG_PID_TYPE)).replaceFirst("^0+", ""));
        consumerVO.setTagCodePid(String.valueOf(result.getStandardPartParamMap().get(CityCodeFieldConstant.TAG_PID)));
        consumerVO.setResult(resp.isSuccess() ? 1 : 0);
        consumerVO.setAppId(cityCodeGenResult.getCityCodeAppId());
        // The device id is recorded only for decode events.
        consumerVO.setDeviceId(cityCodeGenResult.getDeviceId());
        consumerVO.setCreateTime(System.currentTimeMillis());
        // 收集数据埋点(异步)
        DataPointCollectors.addQueue(consumerVO);
        log.info("[RemoteObviLixPointService.genCodeCollectors]consumerVO:{}", JSONObject.toJSON(consumerVO));
    }
}
