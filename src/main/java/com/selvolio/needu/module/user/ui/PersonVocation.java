/*
 * Shows one list screen that serves two choices, picked by the "type" string extra. With "wroker"
 * it fetches the industry list from "system.joblist" into an IndustryAdapter. With "student" it
 * reveals a search box that queries "system.schoolList" as the user types and lists the
 * comma-separated names it gets back. Tapping a school returns its name under "schoolitemName"
 * with RESULT_OK and closes the screen. A result arriving with REQUEST_CODE_ITEM is passed
 * straight back to this screen's caller under the same "itemName" and "itemNameId" keys. With no
 * type extra the list stays empty.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.adapter.IndustryAdapter;
import com.selvolio.needu.module.user.adapter.SchoolListAdapter;
import com.selvolio.needu.module.user.model.IndustryList;

import java.util.ArrayList;

/**
 * 职业选择界面
 */
@Deprecated
public class PersonVocation extends BaseActivity {
	
	/**
	 * Request codes for results this screen receives; only REQUEST_CODE_ITEM is checked in
	 * onActivityResult.
	 */
	public static final int   REQUEST_CODE_VOCATION=6001;
	public static final int   REQUEST_CODE_ITEM=6002;

	private ListView listView;
	private HeaderBar titleBar;
	/**
	 * 搜索框
	 */
	private EditText searchEdit;
	private SchoolListAdapter schoolAdapter;
	/**
	 * Starts empty in initData and is replaced as a whole by loadIndustryList's success callback,
	 * which then hands the new list to industryAdapter.
	 */
	private ArrayList<IndustryList> industryList;
	private IndustryAdapter industryAdapter;
	/**
	 * School names from the latest accepted search response. The clicked row id indexes into this
	 * array, and it is set to null when the search box is emptied.
	 */
	private String[] schools;
	private static final String TAG="PersonVocation";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_person_vocation;
	}

	@Override
	protected void init() {
		setUmPageInfo(this.getClass().getName());
		// initViews must run before initData, because initData uses listView and searchEdit.
		initViews();
		initData();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.person_vocation_list);
		titleBar = new HeaderBar(findViewById(R.id.person_vocation_head));		
		titleBar.rightButton.setVisibility(View.GONE);
		titleBar.setTitle(R.string.persondata_title);
	    titleBar.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageStack.finishCurrent(PersonVocation.this);
			}
		});
	  	searchEdit=(EditText) findViewById(R.id.person_vocation_edittext);
	};

	private void initData() {
		// Created before the type check, so the field is non-null even when no type is passed.
		industryList=new ArrayList<IndustryList>();
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");		
		// Without a type neither branch runs, leaving the list with no adapter and the search box
		// as the layout declares it.
		if (TextUtils.isEmpty(type)) {
			return;
		}
		
		//根据上一页面传递过来的type 类型来区分选择职业 还是 所在学校
		if (type.equals("wroker")) {//加载行业列表
			// The request is sent before the adapter is built over the still-empty list. The
			// success callback fills it through updateIndustries on this same adapter.
			loadIndustryList();
			industryAdapter = new IndustryAdapter(this, industryList);
			listView.setAdapter(industryAdapter);
		} else if (type.equals("student")) {
			listView.setDividerHeight(1);
			//搜索框可编辑
			searchEdit.setVisibility(View.VISIBLE);
			
			
			//搜索框加监听，请求网络接口，根据关键字，获取数据
			searchEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

					// Every non-empty change sends its own request with the whole current text.
					// Only a response for the text still in the box replaces the list.
					if (s.length() > 0) {
						String key = searchEdit.getText().toString();						
						searchSchool(key);
					}
					// Clearing the box resets the list to an adapter over a null array instead of
					// sending a request. Any reply still pending is then dropped by the key check
					// in searchSchool, since its key no longer matches the empty text.
					if (s.length() == 0) {
						schools = null;
						schoolAdapter = new SchoolListAdapter(
								PersonVocation.this, schools);
						listView.setAdapter(schoolAdapter);
						schoolAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {						  
				}
			});
		}
	}

	private void searchSchool(final String key) {
		RequestParams params = new RequestParams();
		params.setPath("system.schoolList");
		params.putParam("schoolKey", key);

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject responseDataObject, Object userData)
					throws Exception {
				hideLoadingDialog();
				// Example: typing "ab" sends requests for "a" and "ab". If the "a" reply arrives
				// while the box holds "ab", it returns here without touching the list.
				if (!key.equals(searchEdit.getText().toString())) {
					return;
				}
				String jsonStr = responseDataObject.getString("data");
				// The data field is one comma-separated string; for example "North,South" gives
				// two rows.
				schools = jsonStr.split(",");				
				schoolAdapter = new SchoolListAdapter(PersonVocation.this,
						schools);
				listView.setAdapter(schoolAdapter);
				schoolAdapter.notifyDataSetChanged();
				// The listener is set again on every accepted response, and the row id is used
				// directly as the index into schools.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (id < 0) {
							return;
						}
						TextView tv = (TextView) view
								.findViewById(R.id.schoollistview_item_tv);						
						// Hides the soft keyboard opened by the search box before the result is
						// set and the screen is finished.
						CommonUtils.hideKeyboardInActivity(PersonVocation.this);
						Intent intent = new Intent();
						intent.putExtra("schoolitemName",schools[(int) id]);
						PersonVocation.this.setResult(RESULT_OK, intent);
						PageStack.finishCurrent(PersonVocation.this);
					};
				});
			}

			@Override
			public void onFail(JSONObject responseDataObject, int errorCode,
					String errorMsg) throws Exception {
				CommonUtils.showToast(errorMsg);				
			}
		}.useDependContext(true, this));
	}

	/**
	 * 
	 * @Title:loadIndustryList
	 * @Description:加载行业列表
	 */
	private void loadIndustryList() {
		RequestParams params = new RequestParams();
		params.setPath("system.joblist");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject responseDataObject, Object userData)
					throws Exception {			
				ArrayList<IndustryList> industList = new ArrayList<>();				
				// Each element of the data array is mapped onto an IndustryList by fastjson. Rows
				// go into a fresh list and the field is swapped only after every row converts, so
				// an exception in the loop leaves the previous list in place.
				JSONArray datas = responseDataObject.getJSONArray("data");
				for (int row = 0; row < datas.size(); row++) {
					JSONObject jsonObject = datas.getJSONObject(row);
					// 将json转成Java对象
					IndustryList islist = JSONObject.toJavaObject(jsonObject,
							IndustryList.class);
					industList.add(islist);
				}
				industryList = industList;
				industryAdapter.updateIndustries(industryList, false);
				industryAdapter.notifyDataSetChanged();
				
			}
			@Override
			public void onFail(JSONObject responseDataObject, int errorCode,
					String errorMsg) throws Exception {				
				CommonUtils.showToast(errorMsg);
			}
		}.useLoading(true).useDependContext(true,this));

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with REQUEST_CODE_ITEM are handled. data is read without a null
		// check, so such a result must carry an Intent.
		if(resultCode==RESULT_OK){
			if(requestCode==REQUEST_CODE_ITEM){
				String itemName=data.getStringExtra("itemName");
				// A missing itemNameId is forwarded as 0.
				int itemNameId=data.getIntExtra("itemNameId", 0);				
				Intent intent = new Intent();				
				intent.putExtra("itemNameId", itemNameId);
				intent.putExtra("itemName",itemName);
				// Re-emits the item under the same keys and finishes, so this screen's caller
				// receives the choice as if it came from here.
				PersonVocation.this.setResult(RESULT_OK, intent);
				PageStack.finishCurrent(PersonVocation.this);
			}
		}
	}
}
