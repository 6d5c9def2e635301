package com.peltador.citycodesdkcodeserver.service;

import com.peltador.citycodesdkcodeserver.vo.CodeDefinitionVO;

import java.util.List;

/**
 * 码定义表服务接口
 **/
public interface CodeDefinitionService {

    /**
     * 根据码上下文关联标识查询关联的码规则
     *
     * @param tagSource
     * @return
     */
    public List<CodeDefinitionVO> queryListByTagSource(String tagSource);

    /**
     * 根据码定义id查询码规则
     *
     * @param defId
     * @return
     */
    public List<CodeDefinitionVO> queryListBydefId(String defId);

    /**
     * 根据码定义查询最新码规则
     * @param defId
     * @return
     */
    public CodeDefinitionVO queryLastCodeDefBydefId(String defId);
}
