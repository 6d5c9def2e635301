/*
 * Times one task run on a fixed number of threads that begin together, using a SyncFinisher sized
 * by the constructor and a TimeInterval started just before the workers are added.
 */
package com.peltador.sdk.core.hutool.core.thread;

import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.thread.SyncFinisher;

/**
 * 并发测试
 *
 */
public class ConcurrencyTester {

	private final SyncFinisher sf;
	private final TimeInterval timeInterval;
	/**
	 * Elapsed milliseconds from the latest test call; reset does not change it, so getInterval
	 * keeps the old value.
	 */
	private long interval;
	
	public ConcurrencyTester(int threadSize) {
		sf = new SyncFinisher(threadSize);
		timeInterval = new TimeInterval();
	}
	
	/**
	 * 执行测试，测试总执行时间
	 * @param runnable 测试任务
	 * @return {@link ConcurrencyTester}
	 */
	public ConcurrencyTester test(Runnable runnable){
		sf.clearWorker();
		timeInterval.start();
		// 准备线程
		sf.addRepeatWorker(runnable).setBeginAtSameTime(true)// 设置同时执行
			.start();// 开始执行
		this.interval = timeInterval.interval();
		return this;
	}
	
	/**
	 * 重置计时器
	 * @return this
	 */
	public ConcurrencyTester reset() {
		sf.clearWorker();
		timeInterval.restart();
		return this;
	}
	
	/**
	 * 获取测试结果（总用时）
	 * @return 总用时（毫秒）
	 */
	public long getInterval() {
		return interval;
	}
}
