/*
 * Carries one page request for code definitions: a page number starting at 1, a page size and a
 * list of code sources. All three are boxed or reference values and may be null.
 */
package com.peltador.citycodesdkcodeserver.po.query;

import java.io.Serializable;
import java.util.List;

/**
 * 码定义分页查询参数, fastjson 序列化后作为同步请求体
 */
public class CodeDefinitionQueryParam implements Serializable {

    /**
     * A fixed version id, so serialized forms stay compatible as long as the fields do.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 页码, 从1开始
     */
    private Integer pageIndex;

    /**
     * 每页条数
     */
    private Integer pageSize;

    /**
     * 码来源列表
     */
    private List<String> tagSourceLst;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<String> getTagSourceLst() {
        return tagSourceLst;
    }

    public void setTagSourceLst(List<String> tagSourceLst) {
        this.tagSourceLst = tagSourceLst;
    }
}
