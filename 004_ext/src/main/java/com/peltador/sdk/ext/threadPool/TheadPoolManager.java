/*
 * Builds a single shared executor when the class loads and hands that same instance to every
 * caller of getThreadPool.
 */
package com.peltador.sdk.ext.threadPool;

import cn.hutool.core.thread.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：线程池管理类
 */
public class TheadPoolManager {

    /**
     * With an unbounded queue, tasks beyond ten busy threads wait in line, so the pool does not
     * grow toward fifty; threads, core ones included, end after 600 idle seconds.
     */
    private static ThreadPoolExecutor defaultThreadPool;

    static {
        //自定义线程工厂
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNamePrefix("task-executor-pool-").build();
        //new LinkedBlockingQueue<Runnable>() 建议最好自定义大小
        defaultThreadPool = new ThreadPoolExecutor(10, 50,
                600L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), namedThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
        //核心线程空闲超时后也会被回收
        defaultThreadPool.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getThreadPool() {
        return defaultThreadPool;
    }

}
