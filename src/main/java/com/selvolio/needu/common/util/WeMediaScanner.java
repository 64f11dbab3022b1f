/*
 * Sends a file or a whole directory tree to the system media scanner over one
 * MediaScannerConnection. scanFile stores the target and opens the connection if needed. Once
 * connected, MediaScanClient walks the tree, submits each regular file and counts outstanding
 * scans, then disconnects when the count falls back to zero. scheduleDisconnect posts a delayed
 * forced disconnect on the app's main handler.
 */
package com.selvolio.needu.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.selvolio.needu.AppInitializer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName WeMediaScanner
 */
public class WeMediaScanner {
    private MediaScannerConnection scanner = null;
    private MediaScanClient connectionClient = null;
    private File pendingFile = null;
    private String mimeType = null;

    public WeMediaScanner(Context context) {
        // The fields are still null here, so both checks always pass; each instance creates its
        // own client and connection.
        if (connectionClient == null)
            connectionClient = new MediaScanClient();
        if (scanner == null) {
            scanner = new MediaScannerConnection(context, connectionClient);
        }
    }

    /**
     * Only the latest file and type are kept. Scanning starts from onMediaScannerConnected, or
     * here when the connection is already open.
     */
    public void scanFile(File file, String mimeType) {
        pendingFile = file;
        this.mimeType = mimeType;
        // When already connected the walk starts at once; otherwise it starts from
        // onMediaScannerConnected.
        if (!scanner.isConnected()) {
            scanner.connect();
        } else if (pendingFile != null) {
            connectionClient.scanPending();
        }
    }

    public void scheduleDisconnect(long delayMillis) {
        // The task holds this scanner weakly and disconnects whether or not scans are still
        // running.
        AppInitializer.getInstance().mainHandler.postDelayed(new ScanDisconnectTask(this), delayMillis);
    }

    public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * Outstanding scans, plus one guard held while the walk is submitting files.
         */
        private final AtomicInteger pendingScans = new AtomicInteger();

        @Override
        public void onMediaScannerConnected() {
            if (pendingFile == null)
                return;

            scanPending();

        }

        private void scanPending() {
            // The guard keeps an early onScanCompleted from reaching zero mid-walk. For a folder
            // of two files the count goes 1, 2, 3, then 2 once the guard is released; each
            // completion lowers it, and the second one disconnects. A walk that submits nothing
            // drops straight to 0 and disconnects here.
            pendingScans.incrementAndGet();
            scanRecursively(pendingFile, mimeType);
            if (pendingScans.decrementAndGet() == 0)
                scanner.disconnect();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The connection is closed once every queued scan has completed.
            if (pendingScans.decrementAndGet() == 0)
                scanner.disconnect();
        }

        private void scanRecursively(File target, String mimeType) {
            // 此处不校验 mimeType
            if (target.isFile()) {
                pendingScans.incrementAndGet();
                // A null MIME type lets the scanner infer the type from the file extension.
                scanner.scanFile(target.getAbsolutePath(), null);
                return;
            }

            File[] files = target.listFiles();
            // A null listing (not a directory, or an I/O error) or an empty one adds nothing.
            if (files == null || files.length == 0)
                return;

            File[] newFiles = target.listFiles();

            for (File f : newFiles) {
                scanRecursively(f, mimeType);
            }
        }
    }

    /**
     * Static with a weak reference, so a pending post does not keep the scanner alive.
     */
    static class ScanDisconnectTask implements Runnable {
        WeakReference<WeMediaScanner> scannerRef;

        public ScanDisconnectTask(WeMediaScanner scanner) {
            scannerRef = new WeakReference<>(scanner);
        }

        @Override
        public void run() {
            if (scannerRef == null || scannerRef.get() == null)
                return;
            if (scannerRef.get().scanner != null)
                scannerRef.get().scanner.disconnect();
        }
    }
}
