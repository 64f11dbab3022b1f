package com.selvolio.needu.lib.emoji.model.events;

/**
 * 通知退出表情搜索的event
 */

public class EmojiCancelSearchEvent {
}
