/*
 * Refreshes the local code definition table from the remote code service, once at startup and then
 * on a fixed delay. Each run posts paged queries of 2000 rows for the configured tag sources. On
 * the first page that reports a positive Total it truncates the table, then copies every returned
 * row into a CodeDefinitionPO and inserts it. All pages of a run share one transaction, so readers
 * keep the old rows until the new set commits.
 */
package com.peltador.citycodesdkcodeserver.scheduled;

import com.alibaba.fastjson.JSONObject;
import com.peltador.citycodesdkcodeserver.dao.CodeDefinitionDao;
import com.peltador.citycodesdkcodeserver.httputil.HttpSyncUtil;
import com.peltador.citycodesdkcodeserver.po.CodeDefinitionPO;
import com.peltador.citycodesdkcodeserver.po.query.CodeDefinitionQueryParam;
import com.peltador.citycodesdkcodeserver.vo.CodeDefinitionVO;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;

/**
 *
 * 码定义表更新任务
 */
@Component
public class CodeDefinitionUpdateTask {
    private static final Logger log = LoggerFactory.getLogger(CodeDefinitionUpdateTask.class);
    @Autowired
    CodeDefinitionDao codeDefinitionDao;
    @Autowired
    TransactionTemplate transactionTemplate;
    @Value("${city.code.url}")
    String hostUrl;
    @Value("${codeDefinition.tagSourceList}")
    private String tagSourceListString;
    /**
     * The delay counts from the end of the previous run, so a slow sync pushes the next one back
     * instead of overlapping it.
     */
    @Scheduled(fixedDelay = 1020000L)//每十七分钟更新一次
    @PostConstruct//启动服务时立刻更新一次
    public void updateTask() {
        log.info("[CodeDefinitionUpdateTask.updateTask]start...");
        String codeDefinitionUrl = "/CodeManageMain/codeDefinition/v1/queryList";
        // 清表与逐页写入在同一事务中：任何一页取不到或写入失败都会回滚，保留原有码定义
        transactionTemplate.executeWithoutResult(status -> {
            // count only acts as a loop flag: it starts at 1 and is set to 0 when a page reports
            // no positive Total or an empty List.
            Integer count = 1;
            Integer pageIndex = 1;
            // A null or blank tagSourceList property skips the loop entirely, leaving the table
            // untouched.
            while (count > 0 && !Objects.isNull(tagSourceListString) && tagSourceListString.trim().length() >=1) {
                // Entries are split on commas without trimming, so "a, b" sends "a" and " b".
                String[] tagSourceListArray = tagSourceListString.split(",");
                CodeDefinitionQueryParam codeDefinitionQueryParam = new CodeDefinitionQueryParam();
                codeDefinitionQueryParam.setPageIndex(pageIndex);
                codeDefinitionQueryParam.setPageSize(2000);
                codeDefinitionQueryParam.setTagSourceLst(Arrays.asList(tagSourceListArray));

                String result = HttpSyncUtil.post(hostUrl+codeDefinitionUrl,codeDefinitionQueryParam);
                log.info("[CodeDefinitionUpdateTask.updateTask]result:{}",result);

                // A null response stops the loop. After page one, the pages already written are
                // rolled back and the previous rows stay.
                if(Objects.isNull(result)) {
                    status.setRollbackOnly();
                    break;
                }
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A missing or non-positive Total on page one ends the run before truncation, so
                // the old rows stay; a non-numeric Total throws, and the transaction rolls back.
                if(Objects.nonNull(jsonObject.get("Total")) && Integer.parseInt(jsonObject.get("Total").toString())>0){
                    // 首页数据到达时先清空本地表，再逐页写入
                    if(pageIndex == 1) {
                        codeDefinitionDao.truncateTable();
                    }
                    List<CodeDefinitionVO> codeDefinitionVOList = JSONObject.parseArray(jsonObject.get("List").toString(), CodeDefinitionVO.class);
                    // An empty List still follows the truncation on page one, so a first page with
                    // a positive Total but no rows leaves the table empty.
                    if(codeDefinitionVOList.size()<1){
                        count = 0;
                    }
                    for (CodeDefinitionVO codeDefinitionVO : codeDefinitionVOList) {
                        CodeDefinitionPO codeDefinitionPO = new CodeDefinitionPO();
                        BeanUtils.copyProperties(codeDefinitionVO,codeDefinitionPO);
                        // Any deleted value other than "Y" is stored as "0".
                        codeDefinitionPO.setDeleted(codeDefinitionPO.getDeleted().equals("Y")?"1":"0");
                        codeDefinitionDao.insert(codeDefinitionPO);
                    }
                    // Total is not used to count pages: with 4500 matches, pages 1 to 3 insert
                    // 2000, 2000 and 500 rows, and the loop stops only when page 4 returns an
                    // empty List or no positive Total.
                    pageIndex++;
                } else {
                    count = 0;
                }
            }
        });
        log.info("[CodeDefinitionUpdateTask.updateTask]end...");
    }
}
