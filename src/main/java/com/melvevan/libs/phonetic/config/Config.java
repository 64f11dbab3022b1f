/*
 * Holds the engine's fixed settings, built only through Builder, which supplies defaults for
 * anything left unset. The defaults are a HashKeyGenerator, a new AudioPlayer task queue, a
 * single-thread file executor, a cached-thread-pool network executor, and a cache limit of 100
 * when the limit is not positive. The default HTTP connection factory uses a 10-second connect
 * timeout. A cache store exists only if a store or a cache directory was given; otherwise
 * getCacheStore returns null. The constructor hands the network executor to the task queue, so the
 * queue and the engine share one pool.
 */
package com.melvevan.libs.phonetic.config;

import com.melvevan.libs.phonetic.PhoneticManager;
import com.melvevan.libs.phonetic.cache.hook.CacheHook;
import com.melvevan.libs.phonetic.cache.store.CacheStore2;
import com.melvevan.libs.phonetic.cache.store.impl.AbstractFileCache;
import com.melvevan.libs.phonetic.cache.store.impl.LruFileCache;
import com.melvevan.libs.phonetic.download.ConnectionFactory;
import com.melvevan.libs.phonetic.player.AudioPlayer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * phonetic engine configuration class
 *
 */
public class Config {

    final int maxEntries;

    final KeyGenerator keyGenerator;

    final CacheStore2 cacheStore;

    final AudioPlayer taskQueue;

    final ExecutorService fileExecutor;

    final ExecutorService networkExecutor;

    final ConnectionFactory connectionFactory;

    final CacheHook cacheHook;

    /**
     * Static and mutable: changing it changes every key HashKeyGenerator builds from then on, for
     * all Config instances.
     */
    public static String fileSuffix = "_amr";

    private Config(Builder builder) {
        this.maxEntries = builder.resolveMaxEntries();
        this.keyGenerator = builder.resolveKeyGenerator();
        this.taskQueue = builder.resolveTaskQueue();
        this.cacheStore = builder.resolveCacheStore();
        this.fileExecutor = builder.resolveFileExecutor();
        this.networkExecutor = builder.resolveNetworkExecutor();
        this.cacheHook = builder.getCacheHook();
        // Runs after both taskQueue and networkExecutor are assigned; moved earlier, it would act
        // on a null field.
        this.taskQueue.setExecutor(networkExecutor);
        // A caller-supplied factory is used as is; otherwise each call opens a new
        // HttpURLConnection for the URL with PhoneticManager.TIMEOUT_MS as its connect timeout,
        // and no read timeout is set here.
        this.connectionFactory = builder.getConnectionFactory() == null ? new ConnectionFactory() {

            @Override
            public HttpURLConnection openConnection(String url) throws IOException {
                HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
                conn.setConnectTimeout(PhoneticManager.TIMEOUT_MS);
                return conn;
            }
        } : builder.getConnectionFactory();
    }

    public int getMaxEntries() {
        return maxEntries;
    }

    public KeyGenerator getKeyGenerator() {
        return keyGenerator;
    }

    public AudioPlayer getTaskQueue() {
        return taskQueue;
    }

    public CacheStore2 getCacheStore() {
        return cacheStore;
    }

    public ExecutorService getFileExecutor() {
        return fileExecutor;
    }

    public ExecutorService getNetworkExecutor() {
		return networkExecutor;
	}

	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	/**
	 * Setters return this for chaining, and a repeated setter overwrites the earlier value. Values
	 * are resolved only in build, so setter order does not matter, except that setDebug flips the
	 * global Logger switch at once.
	 */
	public static class Builder {

        private int maxEntries;

        private KeyGenerator keyGenerator;

        private File cacheDir;

        private CacheStore2 cacheStore;

        private AudioPlayer taskQueue;

        private ExecutorService networkExecutor;

        private ExecutorService fileExecutor;

        private CacheHook cacheHook;

        private ConnectionFactory connectionFactory;

        public Builder setKeyGenerator(KeyGenerator keyGenerator) {
            this.keyGenerator = keyGenerator;
            return this;
        }

        public Builder setMaxEntries(int maxEntries) {
            this.maxEntries = maxEntries;
            return this;
        }

        public Builder setTaskQueue(AudioPlayer taskQueue) {
            this.taskQueue = taskQueue;
            return this;
        }

        public Builder setCacheStore(CacheStore2 cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setFileExecutor(ExecutorService fileExecutor) {
            this.fileExecutor = fileExecutor;
            return this;
        }

        public Builder setNetworkExecutor(ExecutorService networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }

        public Builder setCacheHook(CacheHook cacheHook) {
            this.cacheHook = cacheHook;
            return this;
        }

        public Builder setConnectionFactory(ConnectionFactory connectionFactory) {
        	this.connectionFactory = connectionFactory;
			return this;
		}

		private KeyGenerator resolveKeyGenerator() {
            return keyGenerator == null ? DefaultFactory.createKeyGenerator() : keyGenerator;
        }

        /**
         * Zero or negative maps to DEFAULT_CAPACITY, so setMaxEntries(-5) yields 100.
         */
        private int resolveMaxEntries() {
            return maxEntries <= 0 ? AbstractFileCache.DEFAULT_CAPACITY : maxEntries;
        }

        private AudioPlayer resolveTaskQueue() {
            return taskQueue == null ? DefaultFactory.createTaskQueue() : taskQueue;
        }

        private CacheStore2 resolveCacheStore() {
            // An explicit store wins and cacheDir is then ignored; with only cacheDir, an
            // LruFileCache is made with the resolved limit; with neither, the result is null.
            return cacheStore == null ? (cacheDir == null ? null : new LruFileCache(cacheDir, resolveMaxEntries())) : cacheStore;
        }

        /**
         * Public, and each call without a configured executor creates a new one, so a call outside
         * build yields a pool unrelated to the Config's.
         */
        public ExecutorService resolveFileExecutor() {
            return fileExecutor == null ? DefaultFactory.createSingleThreadExecutor() : fileExecutor;
        }

        public ExecutorService resolveNetworkExecutor() {
            return networkExecutor == null ? DefaultFactory.createCachedExecutor() : networkExecutor;
        }

        public Config build() {
            return new Config(this);
        }

        public Builder setDebug(boolean debugEnabled) {
            Logger.enabled = debugEnabled;
            return this;
        }

        public CacheHook getCacheHook() {
            return cacheHook;
        }

		public ConnectionFactory getConnectionFactory() {
			return connectionFactory;
		}
    }
}
