/*
 * Settings bundle for the phonetic module, built only through PhoneticConfigBuilder. The
 * constructor fills each unset builder value from PhoneticFactory, wires the cached executor into
 * the playback queue, and supplies a default HTTP connection factory with a 15-second connect
 * timeout. The disk cache is the one value with no factory default: without a cache or a directory
 * it stays null.
 */
package com.selvolio.needu.lib.phonetic.config;

import com.selvolio.needu.lib.phonetic.cache.disk.DiskCache;
import com.selvolio.needu.lib.phonetic.cache.disk.impl.BaseDiskCache;
import com.selvolio.needu.lib.phonetic.cache.disk.impl.LruFileCache;
import com.selvolio.needu.lib.phonetic.cache.marker.CacheMarker;
import com.selvolio.needu.lib.phonetic.download.ConnectionFactory;
import com.selvolio.needu.lib.phonetic.playback.PlaybackManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

public class PhoneticConfig {
	/**
	 * Appended by DefaultFileNameGenerator to every generated name.
	 */
	public static final String FILE_SUFFIX = "_amr";

	final int maxCount;
	final FileNameGenerator fileNameGenerator;
	final PlaybackManager taskQueue;
	final DiskCache diskCache;
	final ExecutorService singleExecutor;
	final ExecutorService cachedExecutor;
	final CacheMarker cacheMarker;
	final ConnectionFactory connectionFactory;

	private PhoneticConfig(PhoneticConfigBuilder builder) {
		this.maxCount = builder.resolveMaxCount();
		this.fileNameGenerator = builder.resolveFileNameGenerator();
		this.taskQueue = builder.resolveTaskQueue();
		// A default LruFileCache gets the same capacity as maxCount, so an unset maxCount of 0
		// gives 200 entries.
		this.diskCache = builder.resolveDiskCache();
		this.singleExecutor = builder.resolveSingleExecutor();
		this.cachedExecutor = builder.resolveCachedExecutor();
		// No default is resolved here, so the marker may be null.
		this.cacheMarker = builder.getCacheMarker();
		// Changes the playback queue itself, including one supplied by the caller, so its tasks
		// run on the same pool PhoneticManager.init uses to load the disk cache.
		this.taskQueue.setExecutor(this.cachedExecutor);
		// Used only when the builder supplies no factory.
		this.connectionFactory = builder.getConnectionFactory()!=null ? builder.getConnectionFactory():new ConnectionFactory(){
			@Override
			public HttpURLConnection openConnection(String url) throws IOException {
				URL URL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)URL.openConnection();
				// 15 * 1000 ms is a 15-second connect timeout; the read timeout is left at the
				// connection's default.
				conn.setConnectTimeout(15 * 1000);
				return conn;
			}
		};
	}

	public int getMaxCount() {
		return maxCount;
	}

	public FileNameGenerator getFileNameGenerator() {
		return fileNameGenerator;
	}

	public PlaybackManager getTaskQueue() {
		return taskQueue;
	}

	public DiskCache getDiskCache() {
		return diskCache;
	}
	public ExecutorService getSingleExecutor() {
		return singleExecutor;
	}
	public ExecutorService getCachedExecutor() {
		return cachedExecutor;
	}
	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	/**
	 * Setters only store values and return the builder for chaining; defaults and checks are
	 * applied when build() calls the constructor.
	 */
	public static class PhoneticConfigBuilder {
		private int maxCount;
		private FileNameGenerator fileNameGenerator;
		private PlaybackManager taskQueue;
		private DiskCache diskCache;
		private File cacheDir;
		private ExecutorService singleExecutor;
		private ExecutorService cachedExecutor;
		private CacheMarker cacheMarker;
		private ConnectionFactory connectionFactory;
		public PhoneticConfigBuilder(){}
		
		public PhoneticConfigBuilder setFileNameGenerator(final FileNameGenerator fileNameGenerator) {
			this.fileNameGenerator = fileNameGenerator;
			return this;
		}
		public PhoneticConfigBuilder setMaxCount(final int maxCount) {
			this.maxCount = maxCount;
			return this;
		}
		public PhoneticConfigBuilder setTaskQueue(final PlaybackManager taskQueue) {
			this.taskQueue = taskQueue;
			return this;
		}
		public PhoneticConfigBuilder setDiskCache(final DiskCache diskCache) {
			this.diskCache = diskCache;
			return this;
		}
		public PhoneticConfigBuilder setCacheDir(final File cacheDir) {
			this.cacheDir = cacheDir;
			return this;
		}
		public PhoneticConfigBuilder setSingleExecutor(final ExecutorService singleExecutor) {
			this.singleExecutor = singleExecutor;
			return this;
		}
		public PhoneticConfigBuilder setCachedExecutor(final ExecutorService cachedExecutor) {
			this.cachedExecutor = cachedExecutor;
			return this;
		}
		public PhoneticConfigBuilder setCacheMarker(final CacheMarker cacheMarker) {
			this.cacheMarker = cacheMarker;
			return this;
		}
		public PhoneticConfigBuilder setConnectionFactory(ConnectionFactory connectionFactory) {
			this.connectionFactory = connectionFactory;
			return this;
		}
		private FileNameGenerator resolveFileNameGenerator(){
			return fileNameGenerator!=null ? fileNameGenerator : PhoneticFactory.createFileNameGenerator();
		}
		private int resolveMaxCount(){
			// Zero or negative values, e.g. 0 or -5, become 200.
			return maxCount<=0 ? BaseDiskCache.DEFAULT_CAPACITY : maxCount;
		}
		private PlaybackManager resolveTaskQueue(){
			return taskQueue!=null ? taskQueue : PhoneticFactory.createTaskQueue();
		}
		private DiskCache resolveDiskCache(){
			// A set cache wins over cacheDir; PhoneticManager.init calls loadExisting on the
			// result, so a config used there needs one of the two.
			return diskCache!=null ? diskCache : (cacheDir==null ? null : new LruFileCache(cacheDir, resolveMaxCount()));
		}
		public PhoneticConfig build(){
			return new PhoneticConfig(this);
		}
		public ExecutorService resolveSingleExecutor() {
			// Each call builds a fresh executor when none is set; the constructor calls it once.
			return singleExecutor!=null ? singleExecutor : PhoneticFactory.createSingleExecutor();
		}
		public ExecutorService resolveCachedExecutor() {
			return cachedExecutor!=null ? cachedExecutor : PhoneticFactory.createCachedExecutor();
		}
		public PhoneticConfigBuilder setDebug(boolean debug){
			// Changes the global PhoneticLog flag at once, for all logging and not just this
			// config.
			PhoneticLog.enabled = debug;
			return this;
		}
		public CacheMarker getCacheMarker() {
			return cacheMarker;
		}
		public ConnectionFactory getConnectionFactory(){
			return connectionFactory;
		}
	}
}
