/*
 * Lazily created singleton holding one AsyncHttpClient built on a fixed pool of five threads;
 * every download call from any caller goes through that same client.
 */
package com.xm.quarotix.library_base.utils;

import com.xm.quarotix.library_base.http.AsyncHttpClient;
import com.xm.quarotix.library_base.http.IHttpClientListener;

import java.util.concurrent.Executors;

/**
 * 下载文件类
 */
public class DownloadUtils {
	/**
	 * Volatile is needed for the double-checked locking below, so no thread can see a partly built
	 * instance.
	 */
	private static volatile DownloadUtils instance;
	private AsyncHttpClient client;

	private DownloadUtils() {
		client = new AsyncHttpClient(Executors.newFixedThreadPool(5));
	}

	public static DownloadUtils getInstance() {
		if (instance == null) {
			synchronized (DownloadUtils.class) {
				// The second check stops two threads that both saw null from creating two
				// instances.
				if (instance == null) {
					instance = new DownloadUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 功能：下载任意文件
	 *
	 * @param url          文件的路径，包含文件在内的全路径信息
	 * @param fileDestPath 文件在本地的存放路劲
	 * @param listener     回调函数
	 */
	public void downLoadFile(String url, String fileDestPath, final IHttpClientListener listener) {
		client.downLoadFile(url, fileDestPath, listener);
	}
}
