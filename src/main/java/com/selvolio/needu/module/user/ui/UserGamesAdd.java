/*
 * Adds a game card: the user picks a game in a wheel dialog, fills one row per item of that game,
 * and submits the values. init reads the gameId extra, builds the header bar, creates a
 * GameCardPresenterImpl with this activity, and asks it to load games, which come back through
 * showGames. Picking a game rebuilds the rows. List rows ask the presenter for options, which come
 * back through showGameItems(TextView, List), while text rows hold an EditText. inputValues,
 * listPicks, inputViews and itemCount are the shared state that onClickComplete checks before
 * calling postGameCard.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.GameAddInfo;
import com.selvolio.needu.module.bbs.model.GameAddItem;
import com.selvolio.needu.module.bbs.model.GameAddModel;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.CompatibleWheelDialog;
import com.selvolio.needu.module.user.contract.GameAddContract;
import com.selvolio.needu.module.user.enums.InputTypes;
import com.selvolio.needu.module.user.presenter.GameCardPresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserGamesAdd extends BaseActivity implements GameAddContract.GameAddPresenter {
    private HeaderBar titleBar;
    @BindView(R.id.choose_game)
    TextView mTvChooseGame;
    @BindView(R.id.game_row_ly)
    LinearLayout mLyGame;
    private GameAddContract.GameAddView presenter;
    /**
     * selectedGameId is set when a game is picked in the dialog. gameId comes from the launching
     * intent and is exposed through getOldGameId.
     */
    private int selectedGameId, gameId;
    /**
     * chooseGameDialog is built once and reused, while chooseItemDialog is replaced on every
     * options load.
     */
    private CompatibleWheelDialog chooseGameDialog, chooseItemDialog;
    /**
     * Apart from this initial empty list, gameList is replaced only by showGames.
     */
    private List<GameAddModel> gameList = new ArrayList<>();
    // 存放所有用户输入的值，后续提交给服务端
    private List<String> inputValues = new ArrayList<>();
    // 存放用户输入框
    private List<Map<String, Object>> inputViews = new ArrayList<>();
    // The current pick for each list row
    private Map<TextView, String> listPicks = new HashMap<>();
    /**
     * Number of items of the selected game, whatever their input type; onClickComplete requires
     * exactly this many values.
     */
    private int itemCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_add;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(GameAddContract.GameAddView obj) {
        bindPresenter(obj);
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        readGameIdFromIntent();
        initPresenter();
        loadData();
    }

    private void readGameIdFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra gives 0, the same value gameId keeps when there is no intent.
        gameId = intent.getIntExtra("gameId", 0);
    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.add_game);
        titleBar.rightButton.setText(R.string.complete);
    }

    private void initPresenter() {
        initTitleBar();
        // Assigned directly here. bindPresenter and setPresenter write the same field, so a later
        // call to either replaces this instance.
        presenter = new GameCardPresenterImpl(this);
    }

    private void loadData() {
        presenter.loadGames();
    }

    @OnClick(R.id.left_btn)
    void onClickLeft() {
        // A text row may still hold focus with the keyboard open, so the keyboard is hidden before
        // leaving.
        CommonUtils.hideKeyboardInActivity(this);
        this.onBack();
    }

    /**
     * Non-empty text values are appended to a copy of the list picks in inputValues. Submission
     * needs the total to equal itemCount. Example: with 2 text rows and 1 list row, one pick plus
     * two filled fields gives 3 and submits. Leaving one field empty gives 2 and shows
     * game_add_fail.
     */
    @OnClick(R.id.right_btn)
    void onClickComplete() {
        // 把输入框内的值放进集合
        List<String> values = new ArrayList<>(inputValues);
        // Only text rows are in inputViews. Each map holds its EditText under the "etview" key put
        // there by showGameItems.
        if (inputViews != null && !inputViews.isEmpty()) {
            for (int i = 0; i < inputViews.size(); i++) {
                EditText editText = (EditText) inputViews.get(i).get("etview");
                String value = editText.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    values.add(value);
                }
            }
        }
        // The emptiness check also rejects a submit when itemCount is 0 and nothing was entered.
        if (!values.isEmpty() && itemCount == values.size()) {
            presenter.postGameCard(values);
        } else {
            CommonUtils.showToast(getString(R.string.game_add_fail));
        }
    }

    @OnClick(R.id.choose_game)
    void onClickChooseGame() {
        // Nothing opens until showGames has supplied at least one game.
        if (gameList == null || gameList.isEmpty()) {
            return;
        }
        if (chooseGameDialog == null) {
            chooseGameDialog = new CompatibleWheelDialog(getActivity());
        }
        // Title, list and listener are set again on every open, so a list replaced by showGames is
        // shown by the reused dialog.
        chooseGameDialog.setSingleTitle(getResources().getString(R.string.choose_game_name));
        chooseGameDialog.setSingleList(gameList);
        chooseGameDialog.setClickSingleListener(new CompatibleWheelDialog.OnClickSingleCListener<GameAddModel>() {
            @Override
            public void onClick(GameAddModel gameModel) {
                // Choosing any game, even the current one again, rebuilds every row and drops
                // earlier picks and typed text.
                selectedGameId = gameModel.getGame_id();
                mTvChooseGame.setText(gameModel.getGame_name());
                showGameItems(gameModel);
            }
        });
        chooseGameDialog.show();
    }

    private void showGameItems(GameAddModel gameModel) {
        // All per-game state is reset before rebuilding, so values from the previous game are
        // never counted for the new one.
        inputValues.clear();
        listPicks.clear();
        inputViews.clear();
        mLyGame.removeAllViews();
        List<GameAddInfo> gameAddInfos = gameModel.getGame_item_list();
        if (gameAddInfos == null || gameAddInfos.isEmpty()) {
            return;
        }
        itemCount = gameAddInfos.size();
        for (int i = 0; i < gameAddInfos.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            final GameAddInfo gameAddInfo = gameAddInfos.get(i);
            // A one-pixel black divider is added above every row.
            TextView line = new TextView(UserGamesAdd.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(params);
            line.setBackgroundColor(0xFF000000);
            mLyGame.addView(line);
            if (TextUtils.equals(gameAddInfo.getInput_type(), InputTypes.list.value)) {
                final TextView optionView = new TextView(this);
                optionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                optionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rec_icon_right, 0);
                optionView.setBackgroundResource(R.drawable.common_btn_square_tr);
                optionView.setPadding(30, 45, 30, 45);
                optionView.setTextColor(ContextCompat.getColor(this, R.color.text_content_qv));
                optionView.setTextSize(15);
                optionView.setText(gameAddInfo.getName());
                // The tag records the row's position in the game's item list.
                optionView.setTag(i);
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked view is passed along so that showGameItems(TextView, List)
                        // can write the pick back into it and key it in listPicks.
                        presenter.loadGameItems(optionView, gameAddInfo.getRow());
                    }
                });
                mLyGame.addView(optionView);
            } else if (TextUtils.equals(gameAddInfo.getInput_type(), InputTypes.text.value)) {
                LinearLayout lineLayout = new LinearLayout(this);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_square_tr));
                TextView tvkey = new TextView(this);
                ViewGroup.LayoutParams keyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tvkey.setLayoutParams(keyParams);
                tvkey.setPadding(30, 45, 30, 45);
                tvkey.setTextColor(ContextCompat.getColor(this, R.color.text_content_qv));
                tvkey.setTextSize(15);
                tvkey.setText(gameAddInfo.getName() + "：");
                EditText et = new EditText(this);
                ViewGroup.LayoutParams etParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                et.setLayoutParams(etParams);
                et.setTextColor(ContextCompat.getColor(this, R.color.text_content_qv));
                et.setTextSize(15);
                et.setBackgroundDrawable(null);
                et.setPadding(0, 30, 30, 30);
                // Each typed value is capped at 8 characters.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                // Focus and the keyboard go to the first row only when that row is a text row; a
                // first list row gets neither.
                if (i == 0) {
                    et.requestFocus();
                    CommonUtils.showKeyboard(this);
                }
                lineLayout.addView(tvkey);
                lineLayout.addView(et);
                mLyGame.addView(lineLayout);
                // onClickComplete reads the EditText back under this "etview" key.
                map.put("etview", et);
                inputViews.add(map);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is assigned only during init or by bindPresenter, so it may still be null
        // here.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    public void bindPresenter(GameAddContract.GameAddView presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public boolean isContextFinish() {
        return this == null || this.isFinishing();
    }

    @Override
    public void showLoading() {
        this.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        this.hideLoadingDialog();
    }

    /**
     * Returns the whole list supplied by showGames, not just the chosen game.
     */
    @Override
    public List<GameAddModel> getSelectedGames() {
        return gameList;
    }

    @Override
    public int getSelectedGameId() {
        return selectedGameId;
    }

    /**
     * The id from the launching intent, separate from the id picked in the dialog.
     */
    @Override
    public int getOldGameId() {
        return gameId;
    }

    @Override
    public void showGames(List<GameAddModel> data) {
        gameList = data;
    }

    @Override
    public void onPostSuccess() {
        CommonUtils.showToast(getString(R.string.save_suc));
        // Sends the "user.gamedata.update" broadcast before the screen closes, so receivers
        // registered for that name hear of the save.
        BroadcastHelper.sendBroadcast2(null, "user.gamedata.update");
        CommonUtils.hideKeyboardInActivity(this);
        this.onBack();
    }

    @Override
    public void showGameItems(final TextView tv, List<GameAddItem> items) {
        // An empty or null option list opens no dialog and leaves the row's text and its pick
        // unchanged.
        if (items == null || items.isEmpty()) {
            return;
        }
        // A fresh dialog per load makes its listener write to the row view that asked for the
        // options.
        chooseItemDialog = new CompatibleWheelDialog(getActivity());
        chooseItemDialog.setClickSingleListener(new CompatibleWheelDialog.OnClickSingleCListener<GameAddItem>() {
            @Override
            public void onClick(GameAddItem itemModel) {
                tv.setText(itemModel.getItem());
                // Each row's latest pick is kept once in inputValues and counted against
                // itemCount in onClickComplete.
                String previous = listPicks.put(tv, itemModel.getItem());
                // If the row already had a pick, that pick's slot in inputValues is overwritten,
                // so a row never adds a second value. Example: rows A and B picked "x" and "y"
                // give [x, y], and re-picking A as "z" gives [z, y].
                if (previous != null) {
                    inputValues.set(inputValues.indexOf(previous), itemModel.getItem());
                } else {
                    inputValues.add(itemModel.getItem());
                }
            }
        });
        chooseItemDialog.setSingleTitle(getResources().getString(R.string.choose_game_name));
        chooseItemDialog.setSingleList(items);
        chooseItemDialog.show();
    }
}
