package com.selvolio.needu.module.lover.model.event;

/**
 * 刷新礼物排行榜事件
 *
 */
public class RefreshGiftTopListEvent {


}
