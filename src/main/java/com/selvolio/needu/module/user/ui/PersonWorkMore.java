/*
 * Shows the jobs of one industry in a grid and returns the tapped job to the caller. readIntent
 * takes the industry, an IndustryList, from the "worklist" extra. initTitleBar then derives
 * infoList from it, and initGrid binds that list to IndustryInfoAdapter, so the three must run in
 * that order. A tap sets RESULT_OK with the job id under "itemNameId" and a label joining the
 * industry and job names under "itemName", then finishes.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.user.model.IndustryInfo;
import com.selvolio.needu.module.user.model.IndustryList;

import java.util.ArrayList;
import java.util.List;

/**
  * 选择职业界面
 *
 */
public class PersonWorkMore extends BaseActivity {

	private GridView gridView;
	private HeaderBar titleBar;
	/**
	 * Initialized with the activity itself and used as the adapter's inflation context.
	 */
	private Context context = PersonWorkMore.this;
	private List<IndustryInfo> infoList;
  
    private String  workName;
    private IndustryList industry;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_workmore;
	}

	@Override
	protected void init() {
		setUmPageInfo(this.getClass().getName());
		readIntent();
		initTitleBar();
		initGrid();
	}
	
	private void readIntent(){
		Intent intent=getIntent();
		// A missing intent or missing extras leave industry null, which initTitleBar turns into an
		// empty grid.
		if(intent==null){
			return;
		}
		Bundle extras=intent.getExtras();
		if(extras==null){
			return;
		}
		this.workName=extras.getString("work");
		this.industry=(IndustryList) extras.getSerializable("worklist");
		
	}
	
	private void initTitleBar(){
		//获取内侧数据集合
		infoList=industry!=null?industry.getData():new ArrayList<IndustryInfo>();
		titleBar = new HeaderBar(findViewById(R.id.person_workmore_head));		
		titleBar.rightButton.setVisibility(View.GONE);
		titleBar.setTitle(R.string.persondata_title);
	    titleBar.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageStack.finishCurrent(PersonWorkMore.this);
			}
		});
	}
	
	private void initGrid(){
		gridView = (GridView) findViewById(R.id.person_workmore_gridview);
		gridView.setAdapter(new IndustryInfoAdapter(context, infoList));
	   	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(id<0){
					return;
				}
				// The id equals the position, since IndustryInfoAdapter.getItemId returns the
				// position.
				int pos=(int)id;
				Intent intent=new Intent();				
				intent.putExtra("itemNameId", infoList.get(pos).getJob_id());
				// The label joins the names with two spaces; for example, industry "Finance" and
				// job "Analyst" give "Finance  Analyst".
				intent.putExtra("itemName", industry.getIndustry_name()+"  "+ infoList.get(pos).getJob_name());
				PersonWorkMore.this.setResult(RESULT_OK, intent);
				PageStack.finishCurrent(PersonWorkMore.this);
			}
		});
	}

	/**
	 * Adapter over the job list; a null list counts as zero items, and each row shows one job
	 * name.
	 */
	class IndustryInfoAdapter extends BaseAdapter {

		private Context context;
		private List<IndustryInfo> infos;

		public IndustryInfoAdapter(Context context, List<IndustryInfo> infos) {
			super();
			this.context = context;
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos == null ? null : infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			IndustryInfo info = null;
			ViewHolder holder = null;
			// Rows are inflated once and then reused. The ViewHolder stored in the tag saves a
			// findViewById call on each rebind.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.gridview_item_2, null, false);
				holder.nameView = (TextView) view
						.findViewById(R.id.gridview_item_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			info = infos.get(position);

			if (holder.nameView != null) {
				holder.nameView.setText(info.getJob_name());
			}
			return view;
		}

		private class ViewHolder {
			TextView nameView;
		}

	}

}
