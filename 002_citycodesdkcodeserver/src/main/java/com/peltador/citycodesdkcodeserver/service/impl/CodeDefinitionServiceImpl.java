/*
 * Answers code definition queries by passing each one straight to CodeDefinitionDao, adding only
 * the single-row pick for the latest definition.
 */
package com.peltador.citycodesdkcodeserver.service.impl;

import com.peltador.citycodesdkcodeserver.dao.CodeDefinitionDao;
import com.peltador.citycodesdkcodeserver.service.CodeDefinitionService;
import com.peltador.citycodesdkcodeserver.vo.CodeDefinitionVO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 码定义表服务接口实现
 **/
@Service
public class CodeDefinitionServiceImpl implements CodeDefinitionService {

    @Resource
    private CodeDefinitionDao codeDefinitionDao;

    @Override
    public List<CodeDefinitionVO> queryListByTagSource(String tagSource) {
        return codeDefinitionDao.queryListByTagSource(tagSource);
    }

    @Override
    public List<CodeDefinitionVO> queryListBydefId(String defId) {
        return codeDefinitionDao.queryListBydefId(defId);
    }

    @Override
    public CodeDefinitionVO queryLastCodeDefBydefId(String defId) {
        // Returns the first row in the DAO's order, or null when the DAO gives null or an empty
        // list; any further rows are ignored.
        List<CodeDefinitionVO> codeDefinitionVOList = codeDefinitionDao.queryLastCodeDefBydefId(defId);
        return codeDefinitionVOList != null && codeDefinitionVOList.size() > 0 ? codeDefinitionVOList.get(0) : null;
    }
}
