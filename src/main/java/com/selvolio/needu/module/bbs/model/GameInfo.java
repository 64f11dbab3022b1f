package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.widget.CompatibleWheelDialog;

import java.io.Serializable;

/**
 * 游戏名片格式（bbs.gamecard.format 的一项）：只取游戏 id 与名称，供选择游戏的滚轮对话框显示
 */
public class GameInfo implements CompatibleWheelDialog.IDialogContent, Serializable {

    private static final long serialVersionUID = 1L;

    /** Named as in bbs.gamecard.format, which Gson fills field by field. */
    private int game_id;
    private String game_name;

    public int getId() {
        return game_id;
    }

    public void setId(int id) {
        this.game_id = id;
    }

    public String getName() {
        return game_name;
    }

    public void setName(String name) {
        this.game_name = name;
    }

    @Override
    public String getItemString() {
        return game_name;
    }
}
