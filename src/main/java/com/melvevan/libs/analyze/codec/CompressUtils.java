/*
 * Compresses data in two ways: gzip round-trips between a string and a byte array in a
 * caller-named charset, and zipFile packs a file or directory tree into a zip archive. Both gzip
 * methods return null for null or empty input and print IOExceptions rather than rethrow them,
 * while the zip path throws to its caller. zipFile opens the archive and hands it to addToZip,
 * which recurses through directories writing an entry for each file.
 */
package com.melvevan.libs.analyze.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtils {

    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String CHARSET_ISO_8859_1 = "ISO-8859-1";

    /**
     * 字符串的压缩
     *
     * @param str 待压缩的字符串
     * @return 返回压缩后的字节数组
     */
    public static byte[] gzipCompress(String str, String encoding) {
        // Null or empty input yields null rather than an empty gzip stream, so callers such as
        // encodeBase64 must check for it.
        if (str == null || str.length() == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //GZIPOutputStream主要方法是write
        //close会触发finish
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(encoding));
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The buffer is read only after close, so the gzip trailer is included in the returned
        // bytes.
        return out.toByteArray();
    }

    /**
     * 将压缩字节数组解压缩为字符串
     *
     * @param compressed 字节数组
     * @return 返回解压缩后的字符串
     */
    public static String gzipDecompress(byte[] compressed, String encoding) {
        if (compressed == null || compressed.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream ginzip = null;
        byte[] buffer = new byte[256];
        int offset = -1;
        String decompressed = null;

        try {
            ginzip = new GZIPInputStream(in);
            // read returns -1 at end of stream; each chunk of up to 256 bytes is appended to the
            // buffer.
            while ((offset = ginzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            // Decoding happens once after all bytes are gathered, so a multibyte character split
            // across two chunks is not broken.
            decompressed = out.toString(encoding);

            in.close();
            out.flush();
            out.close();
            ginzip.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ginzip != null) {
                try {
                    ginzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays null if the stream threw before the assignment, for example when the input does
        // not start with a gzip header.
        return decompressed;
    }


	/**
     * 压缩
     *
     * @param sourcePath 要压缩的路径
     * @param zipPath    压缩包存路径
     * @throws Exception
     */
    public static void zipFile(String sourcePath, String zipPath) throws Exception {
        //创建文件输出流
        FileOutputStream fous = new FileOutputStream(zipPath);
        //将 文件输出流 放入到 压缩流中
        ZipOutputStream zipOut = new ZipOutputStream(fous);
        try {
            File file = new File(sourcePath);
            String basePath = file.getParent();
            // Entry names are relative to the source's parent: zipping /data/logs that holds a.txt
            // gives the single entry "logs" + separator + "a.txt".
            addToZip(basePath + File.separator, file.getName(), zipOut);
            // finish writes the archive's central directory; close in finally also closes the
            // underlying file stream.
            zipOut.finish();
        } finally {
            zipOut.close();
        }
    }

    private static void addToZip(String basePath, String fileName, ZipOutputStream zipOut) throws Exception {
        // With no stream there is nothing to write, so the call does nothing.
        if (zipOut == null) {
            return;
        }
        File file = new File(basePath + fileName);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOut.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, len);
                }
                zipOut.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            String[] fileList = file.list();
            // An empty directory still gets an entry ending in the separator so it survives
            // extraction; non-empty directories get entries only for their contents.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zipOut.putNextEntry(zipEntry);
                zipOut.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                // basePath stays fixed while fileName grows, keeping every entry name relative to
                // the same root.
                addToZip(basePath, fileName + File.separator + fileList[i], zipOut);
            }
        }
    }
}
