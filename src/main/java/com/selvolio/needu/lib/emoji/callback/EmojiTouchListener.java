/*
 * Receives long-press down and up positions from collected cells and clicks from category cells.
 */
package com.selvolio.needu.lib.emoji.callback;

import android.view.View;

import com.selvolio.needu.lib.emoji.model.EmojiInfo;

public interface EmojiTouchListener {
    void onTouchDown(float x, float y, View view, EmojiInfo emojiInfo);

    void onClick(View view, EmojiInfo emojiInfo);

    void onTouchUp(float x, float y, View view, EmojiInfo emojiInfo);
}
