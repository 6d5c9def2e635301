/*
 * Collects code events in a bounded in-memory queue and sends them in batches to a remote URL from
 * one background thread. Callers pass records to addQueue. The thread started in the static block
 * checks the queue every 2 seconds, drains it into a list and posts the list, together with the
 * platform value from CityCodeManager. The queue, which holds at most 2000 records, is the only
 * state that callers and the thread share. The thread starts the first time this class is
 * initialized.
 */
package com.peltador.sdk.ext.collectors;

import cn.hutool.core.util.StrUtil;

import com.peltador.sdk.core.engine.CityCodeManager;
import com.peltador.sdk.ext.model.CodeCollectorSendVO;
import com.peltador.sdk.ext.model.CodeConsumerVO;
import com.peltador.sdk.ext.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 编解码数据收集器
 */
public class DataPointCollectors {
    private static final Logger log = LoggerFactory.getLogger(DataPointCollectors.class);
    /** 数据消费队列 */
    private static LinkedBlockingQueue<CodeConsumerVO> CONSUMER_QUEUE = new LinkedBlockingQueue<CodeConsumerVO>(2000);

    static {
        // 开启异步消费线程(守护线程,不阻止进程退出)
        Thread consumer = new Thread(new Runnable() {
            @Override
            public void run() {
                collectorsTimers();
            }
        });
        // This must be set before start, or the call throws. As a daemon, the thread does not keep
        // the JVM running.
        consumer.setDaemon(true);
        consumer.start();
        log.info("数据收集器启动成功......");
    }

    /**
     * Title: addQueue <br />
     * Description: 添加编码数据至队列中处理 <br/>
     * @param consumerVO
     * @throws Exception
     */
    public static void addQueue(CodeConsumerVO consumerVO) throws Exception {
        // add does not block: when 2000 records are already waiting, it throws
        // IllegalStateException to the caller.
        CONSUMER_QUEUE.add(consumerVO);
    }

    private static void collectorsTimers() {
        while (true) {
            try {
                // The inner loop polls until poll returns null, so one batch takes everything
                // queued at that moment plus anything added during the drain.
                if (!CONSUMER_QUEUE.isEmpty()) {
                    List<CodeConsumerVO> data = new ArrayList<>();
                    while (true) {
                        CodeConsumerVO poll = CONSUMER_QUEUE.poll();
                        if (null == poll) {
                            break;
                        }
                        data.add(poll);
                    }
                    sendCollectDataToServer(data);
                }
                // The sleep also runs when the queue is empty, so a record waits up to about 2
                // seconds, plus any send time, before it is posted.
                Thread.sleep(2000L);
            } catch (Exception e) {
                // The catch keeps the loop running after any failure, so one bad batch does not
                // stop collection.
                log.error("异步收集线程执行,报错,原因:", e);
            }
        }
    }


    /**
     * 发送编码数据至远端接收
     * @param data
     */
    private static void sendCollectDataToServer(List<CodeConsumerVO> data){
        // With no URL the batch is discarded, because its records have already been removed from
        // the queue.
        if (StrUtil.isBlank(CityCodeManager.DATA_COLLECTORS_URL)) {
            log.debug("没有配置数据收集的URL");
            return ;
        }

        CodeCollectorSendVO sendVO = new CodeCollectorSendVO();
        sendVO.setF(CityCodeManager.AUTH_PLATFORM);
        sendVO.setD(data);
        String res = null;

        try {
            log.info("正在发送埋点数据,url={},入参为:{}", CityCodeManager.DATA_COLLECTORS_URL, sendVO.toString());
            // The request body is the toString of the send object. A failed post is only logged,
            // and its records are not queued again.
            res = HttpUtils.post(CityCodeManager.DATA_COLLECTORS_URL, sendVO.toString());
            log.debug("发送埋点数据成功,url={},返回结果为:{}", CityCodeManager.DATA_COLLECTORS_URL, res);
        } catch (Exception e) {
            log.error("发送埋点数据操作失败,url={},错误:", CityCodeManager.DATA_COLLECTORS_URL, e);
        }
    }
}
