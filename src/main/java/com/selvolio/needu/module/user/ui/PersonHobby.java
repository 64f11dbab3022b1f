/*
 * Lets the user pick up to maxCount hobby tags from a server-loaded list and hands the choice back
 * to the calling screen. init reads the preselected ids and the limit from the intent, wires the
 * header buttons and one shared tag touch listener, then requests the hobby list. When the list
 * arrives, hobbyMap is rebuilt, selectedIds is pruned to known ids, and one tag view per hobby is
 * drawn. Each tag view carries its hobby id as its view tag and shows selection through its
 * pressed state, which the touch listener toggles together with selectedIds. The confirm button
 * turns the selection into a result string and closes the screen.
 */
package com.selvolio.needu.module.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.model.Hobby;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

/***************************
 *   爱好标签选择页
 *
 ****************************
 */
@Deprecated
public class PersonHobby extends BaseActivity implements View.OnClickListener {

	  /**
	   * Incoming ids may be split by this three-space separator or by commas; for example "3
	   * 7,9" becomes "3,7,9" and yields ids 3, 7 and 9.
	   */
	  public static final String SEPARATOR = "   " ;
	
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hobby;
    }
	
	/**
	 * Default limit, replaced by the "number" intent extra when present; preselected ids from the
	 * intent are not cut down to it.
	 */
	public int maxCount = 5;
	private String maxHint = "";
	
	//已经选中的TAG id
	private Set<String> selectedIds = new HashSet<String>();
	//所有的爱好 -- 从网络获取
	private Map<String,Hobby> hobbyMap = new HashMap<String, Hobby>();
	
	private HeaderBar titleBar;
	private FlowLayout flowLayout;
	private View.OnTouchListener tagTouchListener;
	//设置TAG Layout的布局属性
	private FlowLayout.LayoutParams tagLayoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Given in dp at declaration and converted in place to pixels in loadDatas, then used as both
	 * tag margin and tag padding.
	 */
	private int horPadding = 12;//TAG水平方向的padding值
	private int verPadding = 6;//TAG垂直方向的padding值
	
	
	@Override
	protected void init() {
        setUmPageInfo(getClass().getName());
        //找出传递过来的值
		parseIntent();
		findViews();
		//加载数据
		loadDatas();
	}
	
	private void parseIntent() {
		selectedIds.clear();
		Intent intent = getIntent();
		if(intent == null )return ;
		String tags = intent.getStringExtra("tags");
		// The limit is read before the empty-tags return, so it applies even when nothing is
		// preselected.
		maxCount = intent.getIntExtra("number", maxCount);
		if(TextUtils.isEmpty(tags)) return ;
		tags = tags.replace(SEPARATOR, ",");
		for( String strId : tags.split(",") )
		{
			if(!TextUtils.isEmpty(strId)){
				selectedIds.add(strId.trim());
			}
		}
	}

	private void findViews() {
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        titleBar = new HeaderBar(findViewById(R.id.head));
    	titleBar.setTitle(R.string.choose_hobby);
    	titleBar.setLeftClickListener(this);
    	titleBar.rightButton.setText(R.string.sure);
    	titleBar.setRightClickListener(this);
    	
    	tagTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming DOWN makes the view receive the matching UP, where the toggle happens;
				// the pressed flag is set by hand and serves as the selection state.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					String tag = (String) v.getTag();
					Hobby tb = hobbyMap.get(tag);
					if(v.isPressed()){
						selectedIds.remove(String.valueOf( tb.getHobby_id() ));
						v.setPressed(false);
					} else {
						// With a limit of 5 and 5 already selected, the toast shows and nothing
						// changes.
						if(selectedIds.size() >= maxCount){
							CommonUtils.showToast(maxHint);
							return true;
						}
						selectedIds.add(String.valueOf( tb.getHobby_id() ));
						v.setPressed(true);
					}
					return true;
				}
				// Other actions, such as MOVE or CANCEL, are not handled.
				return false;
			}
		};
	}

	/**
	 * findViews must already have run, because the response handler draws tags into flowLayout
	 * with tagTouchListener; the dp-to-pixel step converts the fields in place, so it runs only
	 * once through init.
	 */
	private void loadDatas() {
		
		maxHint = getResources().getString(R.string.choose_hobby_max);
		horPadding = CommonUtils.dpToPx((Context) this, (float) horPadding);
		verPadding = CommonUtils.dpToPx((Context) this, (float) verPadding);
		tagLayoutParams.rightMargin = horPadding;
		tagLayoutParams.leftMargin = horPadding;
		tagLayoutParams.topMargin = verPadding;
		tagLayoutParams.bottomMargin = verPadding;
		
		RequestParams params = new RequestParams();
		params.setPath("system.hobbyList");
		RequestManager.getInstance().send(params,new JsonResponseHandler(){

			@Override
			public void onSuccess(JSONObject response, Object attachment) throws Exception  {
				JSONObject result = response;
				// Keys are hobby ids as strings, the same form as the selectedIds entries and the
				// view tags; a repeated id keeps the last Hobby.
				List<Hobby> list = JSONObject.parseObject(result.getString("data")
						,new TypeReference<List<Hobby>>(){});
				hobbyMap.clear();
				if(list != null) {
					for(Hobby h : list) {
						hobbyMap.put(String.valueOf( h.getHobby_id() ), h);
					}
				}
				refreshTags();
			}

			@Override
			public void onFail(JSONObject response, int status, String desc) throws Exception {
				CommonUtils.showToast(desc);
			}
		}.useLoading(true).useDependContext(true,this));
	}
	
	private void refreshTags(){
		if(hobbyMap == null) return ;
		
		//移除无效的 TAG
		Iterator<String> iterator = selectedIds.iterator();
		while(iterator.hasNext()){
			if(!hobbyMap.containsKey(iterator.next())){
				iterator.remove();
			}
		}
		
		flowLayout.removeAllViews();//清空所有的标签
		TextView tagView ;
		// Tags follow HashMap key order, not the order of the server list.
		for(String key : hobbyMap.keySet()){
			tagView = createTagView(hobbyMap.get(key).getName(),key);
			flowLayout.addView(tagView);
		}
	}

	private TextView createTagView(String text , String id) {
		boolean isPressed = selectedIds.contains(id);
		TextView tag = new TextView(this);
		// Every tag shares this one LayoutParams instance.
		tag.setLayoutParams(tagLayoutParams);
		tag.setText(text);
		tag.setTag(id);
		
		tag.setTextColor(getResources().getColor(R.color.text_tag));
		tag.setPadding(horPadding, verPadding, horPadding, verPadding);
		tag.setBackgroundResource(R.drawable.common_btn_corner_small_trwi_hobby);
		tag.setOnTouchListener(tagTouchListener);
		if(isPressed){
			tag.setPressed(true);
		}
		return tag;
	}

	/**
	 * With a null intent no result is set, but the screen still closes.
	 */
	private void finishWithResult(Intent intent) {
		if (intent != null) {
			setResult(Activity.RESULT_OK, intent);
		}
		onBack();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left_btn:
			onBack();
			break;
		case R.id.right_btn:
			Intent intent = new Intent();
			String tags = buildResultTags();
        	intent.putExtra("tags", tags);
			// Confirming before the list has loaded with ids preselected gives null here, since
			// those ids have no Hobby yet, so the screen closes without a result.
			finishWithResult(tags == null ? null : intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns "id:name" pairs joined by commas, e.g. ids 3 and 7 give "3:Music,7:Travel"; no
	 * selection gives "". The format differs from the id list this screen reads. Returns null when
	 * a selected id has no loaded Hobby.
	 */
	private String buildResultTags() {
		StringBuilder builder = new StringBuilder();
		try{
			if(selectedIds != null) {
				for(String key : selectedIds ) {
					Hobby hobby = hobbyMap.get(key);
					if(hobby == null) {
						return null;
					}
					builder.append(key).append(":");
					builder.append(hobby.getName()).append(",");
				}
				if(builder.length() > 0) {
					return builder.substring(0, builder.length()-1);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return builder.toString();
	}
}
