/*
 * Receives the emoji picked from a cell in the emoji panel.
 */
package com.selvolio.needu.lib.emoji.callback;

import com.selvolio.needu.lib.emoji.model.EmojiInfo;

public interface EmojiCallback {
    void onEmojiSelected(EmojiInfo emojiInfo);
}
