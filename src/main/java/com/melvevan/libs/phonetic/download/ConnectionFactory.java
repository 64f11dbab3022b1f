/*
 * Opens the HttpURLConnection that DownloadThread uses to fetch remote files.
 */
package com.melvevan.libs.phonetic.download;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class ConnectionFactory {
    public abstract HttpURLConnection openConnection(String url) throws IOException;
}
