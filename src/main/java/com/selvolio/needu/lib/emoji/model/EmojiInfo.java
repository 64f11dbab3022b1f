package com.selvolio.needu.lib.emoji.model;

/**
 * An emoji as the keyboard lists it: its image (EmojiImage), the category it belongs to, and its
 * local state (a built-in emoji's type and file, a managed emoji's check mark).
 */
public class EmojiInfo extends EmojiImage {

    /** A built-in emoji's id, its face key. */
    private String id;
    private int cate_id;
    private String cate_name;
    private String cate_url;
    private String description;
    private String filePath;
    /** "local_emoji" or "local_big_emoji" for the built-in ones. */
    private String localEmojiType;
    /** 0 normal, 1 managing (check marks shown). */
    private int mode;
    private boolean checked;
    /** The item that opens the emoji search. */
    private boolean recommendSearch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getCate_url() {
        return cate_url;
    }

    public void setCate_url(String cate_url) {
        this.cate_url = cate_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalEmojiType() {
        return localEmojiType;
    }

    public void setLocalEmojiType(String localEmojiType) {
        this.localEmojiType = localEmojiType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isRecommendSearch() {
        return recommendSearch;
    }

    public void setRecommendSearch(boolean recommendSearch) {
        this.recommendSearch = recommendSearch;
    }
}
