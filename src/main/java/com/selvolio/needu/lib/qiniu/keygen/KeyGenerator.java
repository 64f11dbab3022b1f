package com.selvolio.needu.lib.qiniu.keygen;



import java.io.File;

public class KeyGenerator implements com.qiniu.android.storage.KeyGenerator {

    /**
     * 获取文件key, 七牛会根据此key进行断点续传回溯
     *
     * @param key  客户端自定义key值
     * @param file 源文件
     * @return String 根据key和文件特征值共同计算key;
     */
    @Override
    public String gen(String key, File file) {

        // For example, key "k" and file "/a/b.jpg" give "k_._gpj.b/a/". The same key on a
        // different file yields a different resume record.
        return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
    }
}
