/*
 * Process-wide singleton that joins a PhoneticConfig's playback queue and disk cache with a
 * DownloadQueue. init must run first; after that, addUrl and addUrls stop current playback and
 * downloads and enqueue new URLs, while submit and cancel register and remove players under
 * generated keys. isCurrentUrl and isIdle read the playback queue's current key and pending queue.
 */
package com.selvolio.needu.lib.phonetic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.lib.phonetic.config.PhoneticConfig;
import com.selvolio.needu.lib.phonetic.download.DownloadQueue;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.playback.Player2;
import com.selvolio.needu.lib.phonetic.playback.UrlListener;

import java.util.ArrayList;
import java.util.List;

public class PhoneticManager{
	
	private PhoneticConfig config;
	private DownloadQueue downloader;
	private PhoneticManager() {}
	/**
	 * The holder class is initialised only on first getInstance call, and class loading makes that
	 * creation thread-safe.
	 */
	private static class SingletonHolder {
		private final static PhoneticManager INSTANCE = new PhoneticManager();
	}
	public static PhoneticManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Must come before any other call, since config and downloader stay null until here; playback
	 * callbacks are bound to the main looper and the disk cache index is loaded in the background
	 * on the cached executor.
	 */
	public void init(Context context,PhoneticConfig config){
		this.config = config;
		this.downloader = new DownloadQueue(config);
		config.getTaskQueue().setHandler(new Handler(context.getMainLooper()));
		config.getCachedExecutor().execute(new Runnable(){
			@Override
			public void run() {
				config.getDiskCache().loadExisting();
			}
		});
	}
	
	private static long sequence = 100l;
	public static String nextId(){
		// Keys are the counter followed by the current milliseconds, e.g. counter 100 and time T
		// give "100" then T as one string, and the counter then moves to 101.
		return ""+(sequence++)+System.currentTimeMillis();
	}
	
	public void reset(){
		clear();
	}
	
	public String submit(Player2 player, UrlListener listener){
		String key = nextId();
		config.getTaskQueue().putPlayer(key, player, listener);
		return key;
	}

	public void cancel(String key){
		config.getTaskQueue().removePlayer(key);
	}
	public boolean addUrl(MUrl url){
		if(url != null && !TextUtils.isEmpty(url.getUrl())){
			List<MUrl> urls = new ArrayList<MUrl>();
			urls.add(url);
			return addUrls(urls);
		}
		return false;
	}
	public boolean addUrls(List<MUrl> urls){
		if(urls !=null && urls.size() > 0){
			// Rewrites each URL in place through ImageLoader.convertImageUrl, so the caller's MUrl
			// objects are changed too.
			for(MUrl url : urls){
				//URL encode like image
				url.setUrl(ImageLoader.convertImageUrl(url.getUrl()));
			}
			// When the first URL matches the key now playing, everything is stopped and false is
			// returned, so adding the playing URL again works as a stop.
			if(isCurrentUrl(MUrl.getMUrlString(urls.get(0)))){
				clear();
				return false;
			}
			// Any earlier playback and downloads are cancelled before the new list is queued.
			clear();
			downloader.enqueue(urls);
			return true;
		}
		return false;
	}
	public boolean isCurrentUrl(String currUrl){
		boolean ret = false;
		if(!TextUtils.isEmpty(currUrl)){
			if(!TextUtils.isEmpty(config.getTaskQueue().getCurrentKey()))
				if(TextUtils.equals(currUrl, config.getTaskQueue().getCurrentKey()))
					ret = true;
		}
		return ret;
	}

	public boolean isIdle(){
		// Idle only when nothing is current and no entries wait in the queue.
		return TextUtils.isEmpty(config.getTaskQueue().getCurrentKey()) && config.getTaskQueue().getQueue().isEmpty();
	}
	
	public void clear(){
		config.getTaskQueue().cancel();
		downloader.cancel();
	}
	public PhoneticConfig getConfig() {
		return this.config;
	}
	
}
