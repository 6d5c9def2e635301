/*
 * Exposes two POST endpoints that look up code definitions through CodeDefinitionService, by tag
 * source or by definition id, and wrap the returned list in a success ServerResponse.
 */
package com.peltador.citycodesdkcodeserver.controller;

import com.peltador.citycodesdkcodeserver.service.CodeDefinitionService;
import com.peltador.citycodesdkcodeserver.vo.CodeDefinitionVO;
import com.peltador.citycodesdkcodeserver.vo.ServerResponse;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName CodeDefinitionController
 * @Description 码规则
 */
@RestController
@RequestMapping("/codeDefinition")
public class CodeDefinitionController {

    @Resource
    private CodeDefinitionService codeDefinitionService;


    /**
     * tagSource is a required request parameter, so Spring rejects a request without it before the
     * service is called; no error response is built here.
     */
    @PostMapping(value = "/v1/queryListByTagSource")
    public  ServerResponse queryListByTagSource(@RequestParam(value = "tagSource")String tagSource){
        List<CodeDefinitionVO> codeDefinitionVOList = codeDefinitionService.queryListByTagSource(tagSource);
        return  ServerResponse.success(codeDefinitionVOList);
    }


    /**
     * Returns the list stored for the definition id, the same list CityCodeClient filters when a
     * version number is requested.
     */
    @PostMapping(value = "/v1/queryListBydefId")
    public  ServerResponse queryListBydefId(@RequestParam(value = "defId")String defId){
        List<CodeDefinitionVO> codeDefinitionVOList =  codeDefinitionService.queryListBydefId(defId);
        return  ServerResponse.success(codeDefinitionVOList);
    }

}
