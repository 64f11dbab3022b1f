/*
 * Exposes one shared audio engine: playback tasks go to the Config's task queue, and downloads go
 * to a DownloadDispatcher built from the same Config. init must run first, because every other
 * instance method reads config or scheduler. init also gives the task queue a main-looper Handler
 * and, when a cache store exists, loads its index on the network executor. Only one download batch
 * is kept: starting one cancels the current task and the dispatcher's work, and asking again for
 * the URL the task queue currently holds stops it instead.
 */
package com.melvevan.libs.phonetic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvevan.libs.phonetic.config.Config;
import com.melvevan.libs.phonetic.download.DownloadDispatcher;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.melvevan.libs.phonetic.player.PlayListener;
import com.melvevan.libs.phonetic.player.Playable;

import java.util.ArrayList;
import java.util.List;

/**
 * 以单例的方式，对外暴露异步音频处理引擎
 *
 */
public class PhoneticManager {
	private PhoneticManager() {
	}

	private Config config;
	private DownloadDispatcher scheduler;

    /**
     * Holder idiom: INSTANCE is built once, when the first getInstance call loads this class.
     */
    private static class InstanceHolder {
        private final static PhoneticManager INSTANCE = new PhoneticManager();
    }

    public static final int TIMEOUT_MS = 10000;// 网络连接超时时间

    public Toast toast;
    public static PhoneticManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

	/**
	 * 初始化实例
	 * @param context
	 * @param config
	 */
	public void init(Context context, Config config, Toast toast) {
		this.config = config;
		this.scheduler = new DownloadDispatcher(config);
		this.config.getTaskQueue().setHandler(new Handler(context.getMainLooper()));

        // The index load reads the disk, so it runs off the calling thread and may still be
        // running when init returns.
        config.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (config.getCacheStore() != null) {
                    config.getCacheStore().loadIndex();
                }
            }
        });
        this.toast = toast;
	}

	private static long sequence = 100;


	/**
	 * Joins the counter and the current millis as text, so a counter of 100 and millis of 5000
	 * give "1005000"; the counter then moves to 101.
	 */
	public static String nextId() {
		return "" + (sequence++) + System.currentTimeMillis();
	}

	/**
	 * 取消所有的异步音频任务
	 */
	public void cancel() {
		cancelAll();
	}

	/**
	 * 将列队播放的任务加入列队中
	 *
	 * @param playable
	 * @param listener
	 */
	public String enqueue(Playable playable, PlayListener listener){
		String taskId = nextId();
		this.config.getTaskQueue().register(taskId, playable, listener);
		return taskId;
	}

	/**
	 * 取消指定的任务
	 *
	 * @param taskId
	 */
	public void cancelTask(String taskId){
		this.config.getTaskQueue().unregister(taskId);
	}

    public boolean download(MUrl mUrl) {
        if (mUrl == null || TextUtils.isEmpty(mUrl.getUrl())) {
            return false;
        }
        List<MUrl> list = new ArrayList<MUrl>();
        list.add(mUrl);
        return startDownload(list);
    }

    public boolean startDownload(List<MUrl> mUrlList) {
        if (mUrlList == null || mUrlList.isEmpty()) {
            return false;
        }
        // Acts as a toggle: if the first URL is already the current one, everything is cancelled
        // and false is returned.
        if (isCurrent(MUrl.getMUrlString(mUrlList.get(0)))) {
            cancelAll();
            return false;
        }
		if (mUrlList == null) {
			return false;
		}
		cancelAll();
		scheduler.enqueue(mUrlList);
        return true;
    }

    /**
     * 音频是否在播放
     *
     * @param url
     * @return
     */
    public boolean isCurrent(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(this.config.getTaskQueue().getCurrentUrl())) {
            return false;
        }
        return TextUtils.equals(url, this.config.getTaskQueue().getCurrentUrl());
    }

    public boolean isIdle() {
        return TextUtils.isEmpty(this.config.getTaskQueue().getCurrentUrl()) && this.config.getTaskQueue().getQueue().isEmpty();
    }

    /**
     * 取消所有音频任务
     */
    public void cancelAll() {
        this.config.getTaskQueue().cancelCurrent();
        this.scheduler.cancel();
    }

    public Config getConfig(){
        return config;
    }
}
