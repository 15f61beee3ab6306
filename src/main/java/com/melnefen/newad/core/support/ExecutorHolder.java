/*
 * Holds one shared fixed pool of two worker threads, created when the class loads and not shut
 * down here.
 */
package com.melnefen.newad.core.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
	/**
	 * 改成1，变为串行化
	 */
	public static final ExecutorService POOL;
	public static boolean enabled = false;
	
	static {	
		POOL = Executors.newFixedThreadPool(2);
	}
}
