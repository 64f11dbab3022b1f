/*
 * Lets the user set partner-search filters (area, age range, category, hobbies) and then opens
 * RecommendLovers with them. init loads one MatchCondition from the "prm_condition" intent extra;
 * if that is missing it tries the string saved under "pref_search_condition", and if that fails
 * too it creates a new one. initViews then fills the row labels from it. Each row opens a dialog,
 * created on first use, whose callback writes into that same condition object and updates the row
 * label; hobbies come back through onActivityResult instead. The area and age dialogs are preset
 * by splitting the current label text. startSearch forwards the condition, closes this page and
 * saves the condition's toString() text.
 */
package com.selvolio.needu.module.lover.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.ChangeAddressDialog;
import com.selvolio.needu.module.common.widget.ChangeAgeDialog;
import com.selvolio.needu.module.common.widget.ChangeSingleDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.model.MatchCondition;
import com.selvolio.needu.module.user.ui.PersonHobby;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配寻找情侣 --- 条件匹配
 */
public class MatchConditionLovers extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MatchConditionLovers";
    /**
     * The one filter object that every dialog callback, onActivityResult and startSearch read and
     * change; loadCondition makes sure it is non-null.
     */
    private MatchCondition condition;
    private TextView findButton;
    private ChangeAddressDialog addressDialog;
    private ChangeAgeDialog ageDialog;
    private ChangeSingleDialog categoryDialog;
    private WeAlertDialog alertDialog;

    private View areaView;
    private TextView areaText;
    private View ageView;
    private TextView ageText;
    private View classifyView;
    private TextView classifyText;
    private View hobbyView;
    private TextView hobbyText;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_condition_lovers;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        // loadCondition must run before initViews, because initViews reads condition to fill the
        // labels; listeners are bound last, once the views have been looked up.
        loadCondition();
        initViews();
        bindClickListeners();
    }

    private void loadCondition() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                condition = (MatchCondition) extra.getSerializable("prm_condition");
            }
        }

        // Falls back to the text that startSearch saved with toString(). Any exception while
        // reading or parsing it is swallowed and condition stays null, which the next check
        // handles.
        if (condition == null) {
            try {
                String conditionJson = MmkvUtils.getString3("pref_search_condition", "");
                JSONObject conditionObj = JSONObject.parseObject(conditionJson);
                condition = JSONObject.toJavaObject(conditionObj, MatchCondition.class);
            } catch (Exception e) {
                // ignore..
            }
        }

        // Last fallback, so that later code can use condition without null checks.
        if (condition == null) {
            condition = new MatchCondition();
        }
    }

    private void initTitleBar() {
        HeaderBar header = new HeaderBar(findViewById(R.id.match_condition_head));
        header.hideRightButton();
        header.setTitle(R.string.match_condition);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardInActivity(MatchConditionLovers.this);
                PageStack.finish(MatchConditionLovers.this);
            }
        });
    }

    private void initViews() {
        initTitleBar();

        areaView = findViewById(R.id.match_area);
        areaText =(TextView) findViewById(R.id.match_area_txt);
        ageView =findViewById(R.id.match_age);
        ViewUtils.setVisibleByAge(ageView);
        ageText =(TextView) findViewById(R.id.match_age_txt);
        classifyView =findViewById(R.id.match_classify);
        classifyText = (TextView) findViewById(R.id.match_classify_txt);
        findButton = (TextView) findViewById(R.id.match_find);
        hobbyView = findViewById(R.id.match_hobby);
        hobbyText = (TextView) findViewById(R.id.match_hobby_txt);
        alertDialog = new WeAlertDialog(this, false);
        alertDialog.setTitle("条件匹配");
        alertDialog.setLeftButton(getResources().getString(R.string.lovers_radom_title), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                PageStack.finish(MatchConditionLovers.this);
            }
        });
        alertDialog.setRightButton(getResources().getString(R.string.lovers_condition_reset), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (condition != null) {
            // A label is only replaced when both of its parts are present; otherwise the layout's
            // default text stays. For example, province "A" and city "B" show as "A B", and the
            // area dialog later splits this text on the space.
            if (!TextUtils.isEmpty(condition.getProvince()) && !TextUtils.isEmpty(condition.getCity())) {
                areaText.setText(condition.getProvince()  + " " + condition.getCity());
            }
            // Shown as "min - max", e.g. "18 - 30", which is the exact separator the age row later
            // splits on.
            if (!TextUtils.isEmpty(condition.getMinAge()) && !TextUtils.isEmpty(condition.getMaxAge())) {
                ageText.setText(condition.getMinAge() + " - " +condition.getMaxAge());
            }

            if (!TextUtils.isEmpty(condition.getCategory())) {
                classifyText.setText(condition.getCategory());
            }

            // Stored as a string of hobbies; CommonUtils formats it for display, and the same
            // string feeds extractHobbyIds when PersonHobby is opened.
            if(!TextUtils.isEmpty(condition.getHobbies())){
                CommonUtils.setHobbyText(hobbyText, condition.getHobbies());
            }
        }
    }

    private void bindClickListeners() {
        areaView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        classifyView.setOnClickListener(this);
        findButton.setOnClickListener(this);
        hobbyView.setOnClickListener(this);
    }



    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.match_hobby:// 选择兴趣标签
                Intent intent = new Intent(MatchConditionLovers.this, PersonHobby.class);
                // Sends the currently chosen hobby ids and a "number" of 1; the reply arrives in
                // onActivityResult under request code 6003.
                intent.putExtra("tags",CommonUtils.extractHobbyIds(condition.getHobbies()));
                intent.putExtra("number",1);
                startActivityForResult(intent,6003);

                break;
            case R.id.match_area:// 选择城市
                if (addressDialog == null) {
                    addressDialog = new ChangeAddressDialog(MatchConditionLovers.this);
                    addressDialog.setShowClearView(true);
                    addressDialog.setAddressListener(new ChangeAddressDialog.OnAddressCListener() {
                        @Override
                        public void onClick(String province, String city) {
                            // Empty values are written too, which is how the dialog's clear option
                            // resets the area; the label then shows the "unlimited" string instead
                            // of a blank.
                            condition.setProvince(province);
                            condition.setCity(city);

                            StringBuffer buffer = new StringBuffer();
                            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                                buffer.append(getString(R.string.unlimited));
                            } else {
                                buffer.append(province).append(" ").append(city);
                            }
                            areaText.setText(buffer.toString());
                        }
                    });
                }

                // Presets the dialog from the label: "A B" splits into ["A", "B"]. If the label
                // has no space (default or "unlimited" text), no preset is applied.
                if (areaText.getText().toString().contains(" ")) {
                    String[] ageArray = areaText.getText().toString().split(" ");
                    if (ageArray != null && ageArray.length > 0) {
                        addressDialog.setAddress(ageArray[0], ageArray[1]);
                    }
                }

                addressDialog.show();
                break;

            case R.id.match_age:// 选择年龄范围
                if (ageDialog == null) {
                    ageDialog = new ChangeAgeDialog(MatchConditionLovers.this);
                    ageDialog.setShowClearView(true);
                    ageDialog.setSingleTitle(getResources().getString(R.string.choose_age));
                    // Both wheels offer the same 0 to 99 list, so the code does not make min lower
                    // than max here.
                    ageDialog.setLeftList(getAgeList());
                    ageDialog.setRightList(getAgeList());
                    ageDialog.setOnClickAgeCListener(new ChangeAgeDialog.OnClickAgeCListener() {
                        @Override
                        public void onClick(String minAge, String maxAge) {
                            condition.setMinAge(minAge);
                            condition.setMaxAge(maxAge);

                            StringBuffer buffer = new StringBuffer();
                            if (TextUtils.isEmpty(minAge) && TextUtils.isEmpty(maxAge)) {
                                buffer.append(getString(R.string.unlimited));
                            } else {
                                buffer.append(minAge).append(" - ").append(maxAge);
                            }
                            ageText.setText(buffer.toString());
                        }
                    });
                }

                // Same preset approach as the area row: "18 - 30" splits on " - " into ["18",
                // "30"]. Labels without that separator skip the preset.
                if (ageText.getText().toString().contains(" - ")) {
                    String[] ageArray = ageText.getText().toString().split(" - ");
                    if (ageArray != null && ageArray.length > 0) {
                        ageDialog.setSingleText(ageArray[0], ageArray[1]);
                    }
                }

                ageDialog.show();
                break;

            case R.id.match_classify:// 选择类别
                if (categoryDialog == null) {
                    categoryDialog = new ChangeSingleDialog(MatchConditionLovers.this);
                    categoryDialog.setSingleTitle(getString(R.string.choose_category));
                    categoryDialog.setSingleList(getCategoryList());
                    categoryDialog.setClickSingleListener(new ChangeSingleDialog.OnClickSingleCListener() {
                        @Override
                        public void onClick(String text) {
                            // "不限" (the first category entry) or empty text clears the category to
                            // "". The label still shows the chosen text, so it reads "不限" rather
                            // than blank.
                            if ("不限".equals(text) || TextUtils.isEmpty(text)) {
                                condition.setCategory("");
                            } else {
                                condition.setCategory(text);
                            }
                            classifyText.setText(text);
                        }
                    });
                }
				// Preset from the label each time the dialog opens, so it reflects the last choice
				// even though the dialog instance is reused.
				categoryDialog.setSingleText(classifyText.getText().toString());
				categoryDialog.show();
                break;

            case R.id.match_find:// 查找
                startSearch();
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed selection leaves condition and the label unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if(requestCode == 6003){
            String tags = data.getStringExtra("tags");
            // A non-empty result replaces the hobbies. An empty result clears them to "" and shows
            // the "unlimited" label, matching how the other rows show cleared values.
            if(!TextUtils.isEmpty(tags)){
                condition.setHobbies(tags);
                CommonUtils.setHobbyText(hobbyText,tags);
            }else{
                condition.setHobbies("");
                hobbyText.setText(getString(R.string.unlimited));
            }
        }
    }


    private List<String> getAgeList() {
		List<String> lists = new ArrayList<String>();
		// Gives 100 entries, "0" through "99", as strings, because the age dialog and condition
		// both use string ages.
		for (int i = 0; i < 100; i++) {
			lists.add(String.valueOf(i));
		}
        return lists;
	}

    /**
     * 开始条件匹配
     */
    private void startSearch() {
        // Every search is sent with getType "down" and an empty extra, so an extra value kept from
        // an intent or saved condition is not passed on.
        condition.setGetType("down");
        condition.setExtra("");

        Intent intent = new Intent(this, RecommendLovers.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("prm_condition", condition);
        intent.putExtras(bundle);
        startActivity(intent);
        // finish does not stop this method, so the save below still runs. Its text is what
        // loadCondition parses on the next visit that has no intent extra.
        PageStack.finish(this);
        MmkvUtils.putString3("pref_search_condition", condition.toString());
    }

    /**
     * 匹配成功后提示并关闭页面
     */
    protected void onMatchSuccess(boolean isLastPage) {
        CommonUtils.showToast("情侣匹配成功");

        PageStack.finish(MatchConditionLovers.this);
    }

    private List<String> getCategoryList() {
		List<String> lists = new ArrayList<String>();
		// The first entry is the "unlimited" choice that the category callback turns into an empty
		// category.
		lists.add("不限");
		lists.add("上班族");
		lists.add("学生党");
		return lists;
	}

    @Override
    protected void onDestroy() {
        // Each dialog is dismissed and released before super.onDestroy, so none stays attached to
        // the window of a destroyed activity.
        if (addressDialog != null) {
            addressDialog.dismiss();
            addressDialog = null;
        }

        if (ageDialog != null) {
            ageDialog.dismiss();
            ageDialog = null;
        }

        if (categoryDialog != null) {
            categoryDialog.dismiss();
            categoryDialog = null;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        super.onDestroy();
    }
}
