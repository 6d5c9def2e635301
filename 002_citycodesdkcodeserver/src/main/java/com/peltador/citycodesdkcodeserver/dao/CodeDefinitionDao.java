package com.peltador.citycodesdkcodeserver.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.peltador.citycodesdkcodeserver.po.CodeDefinitionPO;
import com.peltador.citycodesdkcodeserver.vo.CodeDefinitionVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Mapper for CodeDefinitionPO; BaseMapper supplies the standard insert, select, update and delete
 * methods.
 */
@Mapper
public interface CodeDefinitionDao extends BaseMapper<CodeDefinitionPO> {

    /**
     * Empties the whole table at once, for every source and definition alike.
     */
    void truncateTable();
    /**
     * 根据来源，获取所有码定义
     * @param tagSource 来源
     * @return 码定义
     */
    List<CodeDefinitionVO> queryListByTagSource(@Param(value = "tagSource") String tagSource);

    /**
     * 根据码定义ID获取所有版本
     * @param defId 码定义ID
     * @return 码定义版本
     */
    List<CodeDefinitionVO> queryListBydefId(@Param(value = "defId") String defId);

    /**
     * 根据码定义ID获取最新版的码定义
     * @param defId 码定义ID
     * @return 最新版码定义
     */
    List<CodeDefinitionVO> queryLastCodeDefBydefId(@Param(value = "defId") String defId);
}
