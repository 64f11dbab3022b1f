/*
 * View contract for choosing a game room's game: it supplies a title and game names and receives
 * selection or cancellation.
 */
package com.selvolio.needu.module.common.setting;

public interface GameSelectView {

    public static int TYPE_FIRST = 2001;		// 游戏房第一支持的游戏
    public static int TYPE_SECOND = 2002;		// 游戏房第二支持的游戏

    /** 显示当前要选择的类型 */
    public String getTitle();

    /** 显示游戏名称 */
    public String[] getGameNames();

    /** 游戏单击事件 */
    public void onGameSelected();

    /** 取消游戏 */
    public void onGameCancelled();
}
