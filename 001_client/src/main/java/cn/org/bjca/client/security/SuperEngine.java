package cn.org.bjca.client.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engines handed out by SecurityEngineDeal.getInstance, kept by app name (or by
 * "app@ip:port"). Concurrent, because getInstance reads it without a lock.
 */
public interface SuperEngine {

	Map<String, Object> listApp = new ConcurrentHashMap<String, Object>();
}
