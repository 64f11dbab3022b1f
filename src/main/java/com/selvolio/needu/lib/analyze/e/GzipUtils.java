/*
 * Converts text to and from gzip-compressed byte arrays in memory with a caller-chosen charset, so
 * a round trip only restores the text when both calls use the same charset. compress encodes the
 * string and gzips it. decompress inflates the bytes and decodes them. Neither keeps state between
 * calls. Both return null for null or empty input, and I/O errors are printed instead of thrown.
 */
package com.selvolio.needu.lib.analyze.e;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static final String CHARSET_ISO_8859_1 = "ISO-8859-1";
    public static final String CHARSET_UTF8 = "UTF-8";

    public static byte[] compress(String str, String charSet) {
        if (str == null || str.length() == 0) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(str.getBytes(charSet));

            // Closing finishes the gzip stream and writes its trailer; reading bos before this
            // would give incomplete gzip data.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    public static String decompress(byte[] compressedStr, String charSet) {
        if (compressedStr == null || compressedStr.length == 0) {
            return null;
        }

        String decompressed = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressedStr);
        GZIPInputStream ginzip = null;

        try {
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = -1;
            // read returns -1 at end of stream; each pass copies up to 256 bytes, so 600 inflated
            // bytes could arrive as 256, 256 and 88.
            while ((offset = ginzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }

            decompressed = out.toString(charSet);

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

        return decompressed;
    }
}
