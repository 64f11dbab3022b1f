/*
 * Lists newbie tasks, each showing its description and a completion label whose text and color
 * follow the task's completion code. setTasks swaps the list and redraws. Rows reuse a holder
 * stored in the view tag.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.user.model.NewbieTaskInfo;

import java.util.List;

public class NewbieTaskAdapter extends BaseAdapter {
	private Context context;
	private List<NewbieTaskInfo> tasks;
	private LayoutInflater inflater;

	public NewbieTaskAdapter(Context context, List<NewbieTaskInfo> tasks) {
		this.context = context;
		this.tasks = tasks;
		inflater = LayoutInflater.from(context);
	}

	public void setTasks(List<NewbieTaskInfo> tasks) {
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks == null ? null : tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewbieTaskInfo taskInfo = tasks.get(position);
		NewbieTaskViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_newbietask, null);
			// 实例化
			viewHolder = new NewbieTaskViewHolder();
			viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.task_description);
			viewHolder.stateView = (TextView) convertView.findViewById(R.id.task_state);
			// 存入到Tag
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewbieTaskViewHolder) convertView.getTag();
		}

		viewHolder.descriptionView.setText(taskInfo.getDescription());
		// Code 1 shows the done label in the main background color, and -1 shows the unfinished
		// label in white. For any other code neither branch runs, and the state view keeps its
		// current text and color.
		if (taskInfo.getIsCompleted() == 1) {
			viewHolder.stateView.setText(R.string.lovers_task_done);
			// Resources.getColor(int) reads the color without a theme; the setText call above
			// takes a string resource id directly.
			viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.main_bg_color));
		} else if (taskInfo.getIsCompleted() == -1) {
			viewHolder.stateView.setText(R.string.unfinished);
			viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	class NewbieTaskViewHolder {
		TextView descriptionView;
		TextView stateView;
	}

}
