package com.selvolio.needu.lib.phonetic.download;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * <p>Create connections given a remote URL.</p>
 */
public abstract class ConnectionFactory {

    /**
     * Called for each request and each redirect hop; FileDownloader connects the result itself.
     */
    public abstract HttpURLConnection openConnection(String url) throws IOException ;
}
