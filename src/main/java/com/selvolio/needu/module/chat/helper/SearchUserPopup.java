/*
 * Full-screen popup that searches a local list of candidate users given through setLoversList,
 * with no network call. A search from the button or the keyboard action filters that list by
 * nickname substring or exact uid. Each match fills resultLayout with an inflated row and a
 * 1-pixel black separator. A row's right button reports the chosen user to OnLoversChooseListener.
 * setLoversList must be called before any search, since filterLovers reads the list directly.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchUserPopup extends BasePopupWindow implements View.OnClickListener {

    private BaseActivity activity;
    private OnLoversChooseListener listener;
    /**
     * Stays null until setLoversList is called, and filterLovers iterates over it without a null
     * check.
     */
    private List<WELoversUserInfo> loversList; // 候选写信人列表
    private View contentLayout, rootView; // 根布局
    private TextView searchButton; // 搜索
    private EditText searchInput; // 搜索内容
    private ImageView backButton; // 关闭按钮
    private ImageButton clearButton; // 清空搜索内容
    private LinearLayout resultLayout;

    /**
     * Reused across searches and cleared at the start of each filter.
     */
    private List<WELoversUserInfo> matchedResults = new ArrayList<>(); // 匹配结果

    public void setLoversList(List<WELoversUserInfo> loversList) {
        this.loversList = loversList;
    }

    public void setOnLoversChooseListener(OnLoversChooseListener listener) {
        this.listener = listener;
    }

    public SearchUserPopup(BaseActivity activity) {
        super(activity);
        this.activity = activity;

        initView();
        bindListeners();
    }

    private String getKeyword() {
        return searchInput.getText().toString().trim();
    }

    private void initView() {
        rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popwin_room_search, null);
        contentLayout = rootView.findViewById(R.id.layout);
        backButton = (ImageView) rootView.findViewById(R.id.btn_left);
        searchInput = (EditText) rootView.findViewById(R.id.edit_search);
        searchButton = (TextView) rootView.findViewById(R.id.btn_search);
        clearButton = (ImageButton) rootView.findViewById(R.id.edit_search_del);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.search_result_layout);
        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_search_user));
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听到变化
                if (s.length() < 1) {
                    // Only the clear button reacts to typing; results stay until the next search
                    // or dismiss.
                    clearButton.setVisibility(View.GONE); // 隐藏删除键
                } else {
                    // 显示删除键
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // 监听键盘搜索事件
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 搜索
     */
    private void search() {
        // The keyword is trimmed. An empty one only shows a toast and leaves earlier rows on
        // screen.
        if (TextUtils.isEmpty(getKeyword())) { // 搜索关键字不能为空
            CommonUtils.showToast(activity.getString(R.string.search_keyword_null_hint));
            return;
        }

        // The keyboard is toggled, not hidden, before the list is filtered.
        CommonUtils.toggleKeyboard((Context) activity);
        filterLovers();
    }


    /**
     * 切换显示
     */
    public void togglePopup(View anchor) {
        if (!isShowing()) {

            int padding = CommonUtils.dpToPx(activity, 10.0F);
            // The top padding keeps content below the status bar, since the unclipped popup covers
            // it.
            contentLayout.setPadding(0, ViewUtils.getStatusBarHeight((Context) activity) + padding, 0, padding);
            showAtLocation(anchor, Gravity.CENTER, 0, -1);
            CommonUtils.toggleKeyboard((Context) activity);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The text and the result rows are cleared so a reopened popup starts empty;
        // matchedResults keeps its entries until the next filter.
        searchInput.setText("");
        resultLayout.removeAllViews();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_search) {
            // 搜索
            search();

        } else if (id == R.id.btn_left) {
            // 关闭
            CommonUtils.hideKeyboard(v);
            dismiss();

        } else if (id == R.id.edit_search_del) {
            // 清除内容
            searchInput.setText("");
            // The clear button only empties the text; the rows shown stay.
            CommonUtils.showKeyboardOnActivity(activity, searchInput);
        }
    }

    /**
     * 查询写信人
     */
    private void filterLovers() {
        // The loading dialog wraps a loop that runs on the calling thread and is hidden as soon as
        // the loop ends.
        activity.showLoadingDialog();
        matchedResults.clear();

        // 用户名和新鹿号都查找
        for (int i = 0; i < loversList.size(); i++) {
            // A user matches when the nickname contains the keyword, case-sensitive, or when the
            // uid in decimal equals it exactly. For example, keyword "12" matches nickname "a12b"
            // and uid 12 but not uid 123. The contains check keeps a user from being added twice.
            WELoversUserInfo info = loversList.get(i);

            // 已经在matchedResults中，不做重复添加处理
            if ((info.getNickname().contains(getKeyword()) && !matchedResults.contains(info)) || (TextUtils.equals(String.valueOf(info.getUid()), getKeyword()) && !matchedResults.contains(info))) {

                matchedResults.add(info);
            }
        }

        // With no match the no-data tip is shown; old rows are removed only on the branch that
        // found matches.
        if (matchedResults == null || matchedResults.isEmpty()) {
            showExtendView(activity.getString(R.string.tips_no_data));

        } else {
            showContentView();
            // Rows are rebuilt from scratch for each search that finds matches.
            resultLayout.removeAllViews();

            for (int i = 0; i < matchedResults.size(); i++) {
                addResultItem(matchedResults.get(i));
            }
        }

        activity.hideLoadingDialog();
    }

    private void addResultItem(final WELoversUserInfo info) {
        // Inflated with no parent, then added to resultLayout below.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_lovers_choose, null);
        ImageView headImg = (ImageView) view.findViewById(R.id.head_img);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView tipsBtn = (TextView) view.findViewById(R.id.item_right_btn);

        // The right button is forced visible on every row.
        tipsBtn.setVisibility(View.VISIBLE);

        ImageLoader.displayImageWithScaleType(headImg, info.getHeadimgSmallurl(), 0);
        name.setText(info.getNickname());

        tipsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping does nothing, and the popup is not dismissed here.
                if (listener != null) {
                    listener.onLoversChosen(info);
                }
            }
        });

        resultLayout.addView(view);

        TextView sep = new TextView(activity);
        // A 1-pixel black separator follows every row, including the last.
        sep.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        sep.setBackgroundColor(Color.BLACK);

        resultLayout.addView(sep);
    }

    /**
     * Receives the user whose row button was tapped.
     */
    public interface OnLoversChooseListener {
        void onLoversChosen(WELoversUserInfo loversUserInfo);
    }
}
