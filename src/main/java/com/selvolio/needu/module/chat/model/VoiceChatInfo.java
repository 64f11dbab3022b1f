package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * 语音聊天的参数信息
 */

public class VoiceChatInfo implements Serializable {
}
