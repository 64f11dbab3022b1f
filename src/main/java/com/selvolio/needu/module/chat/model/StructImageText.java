/*
 * Image-text card structure: an image URL or file path, a title, content, tips, a fully qualified
 * target class name, and argument keys and values held in two arrays. The String getters pass
 * their field through StringHelper.nullToEmpty, while the array getters return the stored arrays
 * as they are. toString renders the object as JSON with fastjson.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.StringHelper;

/**
 * <h3>Description:</h3>
 * 图文布局信息结构。<br>
 */

public class StructImageText {

    /**
     * 图文信息结构
     * image_url	String	图片的url或文件路径
     * title	    String	标题
     * content	    String	内容的简要介绍
     * tips	        String	底部说明性文字
     * go_class	String	跳转的类名 全路径类名
     * go_args	    String[] 键值对
     */

    //图片的url或者文件路径
    private String image_url ;
    //标题
    private String title ;
    //内容的简要简介
    private String content ;
    //底部说明性文字
    private String tips ;
    //跳转的类名 全路径类名
    private String go_class ;
    //传递参数的键值对
    private String[] go_args_keys ;
    //传递参数的键值对
    private String[] go_args_vlues ;

    /**
     * Each String getter wraps its field in StringHelper.nullToEmpty, unlike the matching setter,
     * which stores the value unchanged.
     */
    public String getImage_url() {
        return StringHelper.nullToEmpty(image_url);
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return StringHelper.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return StringHelper.nullToEmpty(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return StringHelper.nullToEmpty(tips);
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getGo_class() {
        return StringHelper.nullToEmpty(go_class);
    }

    public void setGo_class(String go_class) {
        this.go_class = go_class;
    }

    /**
     * Returns the stored array itself, with no null handling, so callers share its contents; keys
     * are matched to go_args_vlues by position.
     */
    public String[] getGo_args_keys() {
        return go_args_keys;
    }

    public void setGo_args_keys(String[] go_args_keys) {
        this.go_args_keys = go_args_keys;
    }

    public String[] getGo_args_vlues() {
        return go_args_vlues;
    }

    public void setGo_args_vlues(String[] go_args_vlues) {
        this.go_args_vlues = go_args_vlues;
    }

    /**
     * 结构化数据输出json数据
     */
    @Override
    public String toString() {
        // fastjson serializes through the getters, so the String fields appear after nullToEmpty
        // has been applied.
        return JSONObject.toJSONString(this);
    }
}
