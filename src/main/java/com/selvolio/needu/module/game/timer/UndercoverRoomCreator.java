/*
 * Drives the dialog used to create a room or to change an open room's settings. The radio groups
 * and the password widget write straight into the player, undercover, ghost and password fields.
 * Each radio change redraws the civilian count as players minus undercover minus ghost. On submit
 * the fields are checked and packed into a RoomConfig, which goes to the listener set by
 * setListener. applyConfig loads an existing config and switches the dialog to settings mode,
 * where the player count is shown as fixed text.
 */
package com.selvolio.needu.module.game.timer;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.CreateRoomDialog;
import com.selvolio.needu.module.common.widget.PasswordInputEdt;

import java.io.Serializable;

public class UndercoverRoomCreator {

    private View contentView;
    private CreateRoomDialog dialog;
    private TextView userNumText;// 人数，改变房间配置的时候显示
    private RadioGroup userCountGroup;// 玩家数选择
    private RadioGroup undercoverGroup;// 卧底数选择
    private RadioGroup ghostGroup;// 白纸
    private TextView civiliansNumText;// 平民数显示
    private CheckedTextView passwordSwitch;// 密码开关
    private PasswordInputEdt passwordInput;// 输入密码

    private int userCount;// 人数
    private int undercoverCount;// 卧底数
    private int ghostCount;// 白纸
    private String password;// 密码

    private RoomConfigListener listener;
    private BaseActivity activity;

    public UndercoverRoomCreator(BaseActivity activity) {
        // Defaults of 6 players, 2 undercover and 1 ghost leave 3 civilians. The civilian text is
        // written only when a radio group changes or applyConfig runs.
        this.userCount = 6;
        this.undercoverCount = 2;
        this.ghostCount = 1;
        this.password = "";
        this.activity = activity;
        // Inflated with no parent; initViews then hands this view to the dialog as its content.
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.view_create_wodi_room, null);
        initViews();
    }

    private void initViews() {
        dialog = new CreateRoomDialog(activity);
        userNumText = (TextView) contentView.findViewById(R.id.tv_dialog_usernum);
        userCountGroup = (RadioGroup) contentView.findViewById(R.id.rg_dialog_user);
        undercoverGroup = (RadioGroup) contentView.findViewById(R.id.rg_dialog_undercover);
        ghostGroup = (RadioGroup) contentView.findViewById(R.id.rg_dialog_ghost);
        civiliansNumText = (TextView) contentView.findViewById(R.id.tv_dialog_civilians_num);
        passwordSwitch = (CheckedTextView) contentView.findViewById(R.id.ct_dialog_pwd_switch);
        passwordInput = (PasswordInputEdt) contentView.findViewById(R.id.et_dialog_password);
        userCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_dialog_six_user:
                        userCount = 6;
                        break;
                    case R.id.rb_dialog_seven_user:
                        userCount = 7;
                        break;
                    case R.id.rb_dialog_eight_user:
                        userCount = 8;
                        break;
                    default:

                        break;
                }
                if (civiliansNumText != null) {
                    // E.g. 8 players, 1 undercover and no ghost show "7人". An unmatched id keeps
                    // the old count but still redraws the text.
                    civiliansNumText.setText((userCount - undercoverCount - ghostCount) + "人");
                }
            }
        });
        undercoverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_dialog_two_user:
                        undercoverCount = 2;
                        break;
                    case R.id.rb_dialog_one_user:
                        undercoverCount = 1;
                        break;
                    default:

                        break;
                }
                if (civiliansNumText != null) {
                    civiliansNumText.setText((userCount - undercoverCount - ghostCount) + "人");
                }
            }
        });
        ghostGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_dialog_ghost_has:
                        ghostCount = 1;
                        break;
                    case R.id.rb_dialog_ghost_unhas:
                        ghostCount = 0;
                        break;
                    default:

                        break;
                }
                if (civiliansNumText != null) {
                    civiliansNumText.setText((userCount - undercoverCount - ghostCount) + "人");
                }
            }
        });
        passwordSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle happens only when the clicked view is a CheckedTextView. The input is
                // then shown or hidden to follow the new checked state.
                CheckedTextView checkedTextView = null;
                if (v instanceof CheckedTextView) {
                    checkedTextView = (CheckedTextView) v;
                    checkedTextView.toggle();
                }
                if (checkedTextView.isChecked()) {
                    passwordInput.setVisibility(View.VISIBLE);
                    passwordInput.requestFocus();
                    passwordInput.setFocus(true);
                    passwordInput.setFocusableInTouchMode(true);
                    CommonUtils.showKeyboardOnActivity(activity, passwordInput);
                } else {
                    passwordInput.setVisibility(View.GONE);
                    passwordInput.setText("");
                    // Turning the switch off also drops the stored password, so a later submit
                    // sends an empty one.
                    password = "";
                    CommonUtils.hideKeyboardInActivity(activity);
                }
            }
        });
        passwordInput.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {

            @Override
            public void onInputOver(String content) {
                // The password field is set only here, in the switch's off branch and in
                // applyConfig.
                password = content;
            }
        });
        dialog.setTitle(R.string.create_room);
        dialog.setContentView(contentView);
        dialog.setCloselListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password is checked only while its input is visible. It must be non-empty
                // and at least 4 characters; e.g. "123" shows a toast and keeps the dialog open
                // with nothing sent.
                if (passwordInput.isShown()) {
                    if (TextUtils.isEmpty(password) || password.length() < 4) {
                        CommonUtils.showToastRes(R.string.password_four);
                        return;
                    }
                }
                // The keyboard is hidden and the dialog dismissed before the listener runs. With
                // no listener set, the chosen settings are dropped.
                CommonUtils.hideKeyboardInActivityView(activity, passwordInput);
                dialog.dismiss();
                RoomConfig config = new RoomConfig();
                config.setUserCount(userCount);
                config.setUndercoverCount(undercoverCount);
                config.setGhostCount(ghostCount);
                config.setPassword(password);
                if (listener != null) {
                    listener.onRoomConfig(config);
                }
            }
        });
    }

    /**
     * 应用配置
     */
    public void applyConfig(RoomConfig config) {
        // The fields are set before the radio groups are checked, so any change callback fired by
        // check() recomputes the civilian count from the new values. A null or empty password is
        // stored as "".
        userCount = config.getUserCount();
        undercoverCount = config.getUndercoverCount();
        ghostCount = config.getGhostCount();
        password = TextUtils.isEmpty(config.getPassword()) ? "" : config.getPassword();
        dialog.setTitle(R.string.chat_room_setting);
        userNumText.setVisibility(View.VISIBLE);
        userNumText.setText(config.getUserCount() + "人");
        userCountGroup.setVisibility(View.GONE);
        // Only 1 or 2 undercover and 1 or 0 ghost select a button. Other values leave the groups
        // as they were, while the fields still hold those values.
        if (config.getUndercoverCount() == 1) {
            undercoverGroup.check(R.id.rb_dialog_one_user);
        } else if (config.getUndercoverCount() == 2) {
            undercoverGroup.check(R.id.rb_dialog_two_user);
        }
        if (config.getGhostCount() == 1) {
            ghostGroup.check(R.id.rb_dialog_ghost_has);
        } else if (config.getGhostCount() == 0) {
            ghostGroup.check(R.id.rb_dialog_ghost_unhas);
        }
        civiliansNumText.setText((userCount - undercoverCount - ghostCount) + "人");
        // A stored password turns the switch on and fills the input, which makes the submit check
        // apply. An empty one leaves the switch as it was.
        if (!TextUtils.isEmpty(config.getPassword())) {
            passwordSwitch.setChecked(true);
            passwordInput.setVisibility(View.VISIBLE);
            passwordInput.setText(config.getPassword());
        }
    }

    /**
     * show and showDialog do the same thing; dialog is set by initViews in the constructor.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 展示配置界面(改变用户配置)
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setListener(RoomConfigListener listener) {
        this.listener = listener;
    }

    public void reset() {

    }

    /*******用户配置**************/
    public interface RoomConfigListener {

        /**
         * Called once per accepted submit, with a new RoomConfig; it is not called while the
         * password check fails.
         */
        void onRoomConfig(RoomConfig roomConfig);
    }

    /*******房间信息**************/
    public static class RoomConfig implements Serializable {

        /**
         * Each field mirrors the creator's field of the same name. Submit copies the values in,
         * and applyConfig reads them back.
         */
        private int userCount;// 人数
        private int undercoverCount;// 卧底数
        private int ghostCount;// 白纸
        private String password;// 密码

        public RoomConfig() {

        }

        public int getUserCount() {
            return userCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public int getUndercoverCount() {
            return undercoverCount;
        }

        public void setUndercoverCount(int undercoverCount) {
            this.undercoverCount = undercoverCount;
        }

        public int getGhostCount() {
            return ghostCount;
        }

        public void setGhostCount(int ghostCount) {
            this.ghostCount = ghostCount;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
