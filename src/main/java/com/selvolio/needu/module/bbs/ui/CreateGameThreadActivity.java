/*
 * Form screen that builds and posts a game thread. The user sets a group name, picks a game from a
 * list fetched from the server, picks a member count from 2 to 10 and writes a requirement, then
 * publishes. The ThreadParam read from the intent decides whether an existing circle is reused; in
 * that case the name and member count are fixed. Choices are held as selectedGameId and
 * selectedCapacity, both -1 until chosen, and validateInput checks them before publish sends the
 * request. On success the new group's chat screen opens and this screen closes.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.GsonHolder;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.GameInfo;
import com.selvolio.needu.module.chat.ui.group.GroupChat;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.ChangeSingleDialog;
import com.selvolio.needu.module.common.widget.CompatibleWheelDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateGameThreadActivity extends BaseActivity {
    @BindView(R.id.tv_current_capacity)
    TextView tvCurrentCapacity;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.et_game_group_room)
    EditText etName;
    @BindView(R.id.et_game_requirement)
    EditText etRequirement;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.left_btn)
    ImageView ivLeftBtn;
    @BindView(R.id.right_btn)
    TextView tvRightText;
    @BindView(R.id.right_btn_image)
    ImageView ivRightBtn;

    private ChangeSingleDialog capacityDialog;
    private CompatibleWheelDialog<GameInfo> gameDialog;
    private List<String> capacityOptions = new ArrayList<>();
    private List<GameInfo> gameList;
    /**
     * Index into capacityOptions, so the member count is this value plus 2; -1 means nothing has
     * been chosen yet.
     */
    private int selectedCapacity = -1;
    /**
     * Id of the game chosen in gameDialog; it stays -1 until a game is picked.
     */
    private int selectedGameId = -1;

    private ThreadParam threadParam;

    /**
     * Description of the circle the thread is for, supplied by the caller and passed serialized
     * under EXTRA_THREAD_PARAM.
     */
    public interface ThreadParam extends Serializable {
        String getCircleName();

        /**
         * current number
         */
        int getCapacity();

        long getCircleId();

        /**
         * Zero here, together with a non-zero circle id, marks an existing circle whose name and
         * size this screen keeps fixed.
         */
        int getDestroyCircle();
    }

    public static final String EXTRA_THREAD_PARAM = "thread_param";

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        // This must run first because every later step reads threadParam; if the extra is missing,
        // the screen stops with an IllegalArgumentException.
        parseParams();

        // For an existing circle the member count is shown and preselected: a capacity of 5 gives
        // index 3, which publish turns back into 5.
        if (threadParam.getCircleId() != 0 && threadParam.getDestroyCircle() == 0) {
            tvCurrentCapacity.setText(threadParam.getCapacity() + "人");
            selectedCapacity = threadParam.getCapacity() - 2;
            etName.setText(threadParam.getCircleName());
            etName.setEnabled(false);
        }
        tvTitle.setText(getResources().getString(R.string.create_new_thread));
        tvRightText.setText(getResources().getString(R.string.game_thread_publish));
        Resources resource = getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
            "://" + resource.getResourcePackageName(R.drawable.publish)
            + "/" + resource.getResourceTypeName(R.drawable.publish) + "/" + resource.getResourceEntryName(R.drawable.publish));
        ImageLoader.displayImage(ivRightBtn, uri.toString());
        ivRightBtn.setVisibility(View.VISIBLE);

    }

    private void parseParams() {
        Serializable param = getIntent().getSerializableExtra(EXTRA_THREAD_PARAM);
        if (param == null) throw new IllegalArgumentException("Insufficient Params");

        this.threadParam = (ThreadParam) param;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_game_post;
    }

    @OnClick(R.id.right_btn_image)
    void onPublishedImgClicked() {
        publish();
    }

    @OnClick(R.id.right_btn)
    void onPublishTextClicked() {
        publish();
    }

    private void publish() {
        if (!validateInput()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.black.post.add").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // The member count is sent as index plus 2, so choosing "6人" (index 4) sends 6. circle_id
        // and destroy_circle pass straight through from threadParam.
        params.putParam("circle_id", "" + threadParam.getCircleId())
            .putParam("circle_member_num", "" + (selectedCapacity + 2))
            .putParam("circle_name", etName.getText().toString())
            .putParam("game_id", "" + selectedGameId)
            .putParam("post_desc", etRequirement.getText().toString())
            .putParam("destroy_circle", threadParam.getDestroyCircle() + "");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The response data becomes the new circle's details. It is stamped with the
                // current user's uid and handed to GroupDetailInfo.handleNewCircleInfo before the
                // chat opens.
                GroupDetailInfo groupDetailInfo = JSONObject.toJavaObject(response.getJSONObject("data"), GroupDetailInfo.class);
                groupDetailInfo.setMy_uid(UserSession.userUid);
                GroupDetailInfo.handleNewCircleInfo(groupDetailInfo);
                CommonUtils.showToast(getString(R.string.join_game_group_suc));
                Intent intent = new Intent(CreateGameThreadActivity.this, GroupChat.class);
                intent.putExtra("group_id", String.valueOf(groupDetailInfo.getCircle_id()));
                intent.putExtra("room_game_name", groupDetailInfo.getCircle_name());
                // group_user is the member total, women plus men.
                intent.putExtra("group_user", groupDetailInfo.getWoman_cnt() + groupDetailInfo.getMan_cnt());
                intent.putExtra("group_category", 1);
                startActivity(intent);
                // This form is closed once the chat screen has been started.
                CreateGameThreadActivity.this.onBack();
            }

            @Override public void onFail(JSONObject response, int errCode, String errString) throws Exception {
                // A failure only shows the server's error text; the form stays filled in, so
                // publishing can be tried again.
                CommonUtils.showToast(errString);
            }
        }.useDependContext(true, this));
    }

    @OnClick(R.id.ll_game_name)
    void onGameNameClicked() {
        // The game dialog and its selection listener are built once and reused on later clicks.
        if (gameDialog == null) {
            gameDialog = new CompatibleWheelDialog<>(this);

            gameDialog.setClickSingleListener(new CompatibleWheelDialog.OnClickSingleCListener<GameInfo>() {
                @Override public void onClick(GameInfo gameInfo) {
                    tvGameName.setText(gameInfo.getName());
                    selectedGameId = gameInfo.getId();
                }
            });
            gameDialog.setSingleTitle(getResources().getString(R.string.choose_game_name));
        }

        // The list is fetched until a non-empty one arrives. On the first success the callback shows the dialog
        // itself.
        if (gameList == null) {
            RequestParams params = new RequestParams();
            params.setPath("bbs.gamecard.format").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

            RequestManager.getInstance().send(params, new JsonResponseHandler() {
                @Override public void onSuccess(JSONObject response, Object extra) throws Exception {

                    gameList = GsonHolder.getGson().fromJson(response.getString("data"), new TypeToken<List<GameInfo>>() {
                    }.getType());

                    // A missing or empty list is reset to null so that the next click requests it
                    // again.
                    if (gameList == null || gameList.size() == 0) {
                        gameList = null;
                        CommonUtils.showToast(getResources().getString(R.string.obtain_game_type_list_failed));
                        return;
                    }

                    gameDialog.setSingleList(gameList);
                    gameDialog.show();
                }

                @Override public void onFail(JSONObject response, int errCode, String errString) throws Exception {
                    CommonUtils.showToast(errString);

                }
            }.useDependContext(true, this));
        }

        // Shows the cached list on later clicks; the isShowing check avoids a second show if the
        // callback has already displayed the dialog.
        if (gameList != null && gameList.size() > 0 && !gameDialog.isShowing()) {
            gameDialog.show();
        }
    }

    @OnClick(R.id.ll_game_group_capacity)
    void onGameGroupCapacityClicked() {
        // The member count cannot change for an existing circle that is being kept.
        if (threadParam.getCircleId() != 0 && threadParam.getDestroyCircle() == 0) {
            return;
        }

        if (capacityDialog == null) {
            capacityDialog = new ChangeSingleDialog(this);
            // Clearing first keeps the options to exactly nine entries, 2人 to 10人, whose positions
            // indexOfCapacity and publish rely on.
            if (capacityOptions.size() > 0) {
                capacityOptions.clear();
            }

            for (int i = 2; i <= 10; i++) {
                capacityOptions.add(i + "人");
            }
            capacityDialog.setSingleList(capacityOptions);
            capacityDialog.setClickSingleListener(new ChangeSingleDialog.OnClickSingleCListener() {
                @Override public void onClick(String str) {
                    selectedCapacity = indexOfCapacity(str);
                    tvCurrentCapacity.setText(str);
                }
            });
            capacityDialog.setSingleTitle(getResources().getString(R.string.choose_game_capacity));
        }
        capacityDialog.show();
    }

    /**
     * Maps a picked label back to its position, e.g. "4人" to 2. Text that is not in the list falls
     * back to index 0, which means two members.
     */
    private int indexOfCapacity(String text) {
        for (int i = 0; i < capacityOptions.size(); i++) {
            if (capacityOptions.get(i).equals(text)) {
                return i;
            }
        }
        return 0;
    }

    private boolean validateInput() {

        // The group name must be 2 to 15 characters long, both ends inclusive. The checks run in
        // order, so only the first failing field is reported.
        if (etName.getText().toString() == null || etName.getText().toString().length() > 15 || etName.getText().toString().length() < 2) {
            CommonUtils.showToast(getString(R.string.name_length_invalid));
            return false;
        }

        if (selectedGameId == -1) {
            CommonUtils.showToast(getString(R.string.game_type_invalid));
            return false;
        }

        if (selectedCapacity == -1) {
            CommonUtils.showToast(getString(R.string.game_capacity_invalid));
            return false;
        }

        // The requirement text must not be empty.
        if (etRequirement.getText().toString() == null || etRequirement.getText().toString().length() == 0) {
            CommonUtils.showToast(getString(R.string.description_invalid));
            return false;
        }

        return true;
    }


    @OnClick(R.id.left_btn)
    void onLeftBtnClicked() {
        onBack();
    }
}
