package com.selvolio.needu.lib.emoji.model.events;

/**
 * 通知用输入的文字搜索表情的event
 */
public class EmojiSearchKeywordEvent {

    private final String keyword;

    public EmojiSearchKeywordEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
