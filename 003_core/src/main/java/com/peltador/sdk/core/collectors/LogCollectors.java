/*
 * Buffers log records in a bounded in-memory queue and sends them in batches to a remote collector
 * over HTTP. Producers call addQueue from any thread. A single background thread, started in the
 * static initializer, wakes every two seconds, drains all queued records into one list, serializes
 * the list as a JSON array and posts it to LogConstant.LOG_COLLECTORS_URL. The queue is the only
 * state that producers and the drain thread share.
 */
package com.peltador.sdk.core.collectors;

import com.alibaba.fastjson.JSON;
import com.peltador.sdk.core.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 码数据收集采集器
 **/
public class LogCollectors {

    private final static Logger log = LoggerFactory.getLogger(LogCollectors.class);

    /**
     * Holds at most 5000 pending records, which wait here until the next drain pass, about two
     * seconds later at most.
     */
    private static LinkedBlockingQueue<LogConsumerVO> CONSUMER_QUEUE = new LinkedBlockingQueue<LogConsumerVO>(5000);
    static {
        // A single drain thread is started when the class is first loaded. It is a daemon, so it
        // does not keep the process from exiting.
        Thread drain = new Thread(new Runnable() {
            @Override
            public void run() {
                //定时器轮询
                LogCollectors.collectorsTimers();
            }
        });
        drain.setDaemon(true);
        drain.start();
        log.info("运营平台生码/验码数据收集器启动成功");
    }

    /**
     * 添加队列数据
     * @param logConsumerVO
     * @throws Exception
     */
    public static void addQueue(LogConsumerVO logConsumerVO) throws Exception {
        // add throws IllegalStateException when all 5000 slots are taken, so a full queue fails
        // the caller instead of blocking; LogObviLixPointService catches that and logs it.
        CONSUMER_QUEUE.add(logConsumerVO);
    }

    /**
     * 采集程序计时器
     */
    private static void collectorsTimers() {
        while(true) {
            try {
                if (!CONSUMER_QUEUE.isEmpty()){
                    // Polls until the queue is empty, so one batch takes every record present at
                    // that moment; a record added during the drain may join this batch or wait for
                    // the next pass.
                    List<LogConsumerVO> data = new ArrayList<>();
                    while (true) {
                        LogConsumerVO poll = CONSUMER_QUEUE.poll();
                        if (null != poll) {
                            data.add(poll);
                        } else {
                            break;
                        }
                    }
                    if (null != data && data.size() > 0) {
                        LogInsertBatch(data);
                    }
                }
                // Runs whether or not a batch was sent, which gives a fixed two-second pause
                // between passes; an interrupt during the sleep is caught below and the loop keeps
                // going.
                Thread.sleep(2000);
            } catch (Exception e) {
                log.error("运营平台生码/验码数据收集定时器异步收集线程执行,报错,原因={}", e);
            }
        }
    }

    /**
     * 批量提交数据
     * @param data
     */
    private static void LogInsertBatch(List<LogConsumerVO> data) {
        // A failed POST is logged and swallowed, so the records drained for this batch are dropped
        // and not put back on the queue.
        try {
            //1、调用远程API接口
            log.info("运营平台生码/验码数据收集批量插入 start");
            String result = HttpUtils.post(LogConstant.LOG_COLLECTORS_URL, JSON.toJSONString(data));
            log.info("运营平台生码/验码数据收集批量插入 end, result={}", result);
        } catch (Exception e) {
            log.error("运营平台生码/验码数据收集批量插入 fail, url={}, error={}", LogConstant.LOG_COLLECTORS_URL, e);
        }
    }
}
