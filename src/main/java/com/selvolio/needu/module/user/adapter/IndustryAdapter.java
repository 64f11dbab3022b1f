/*
 * Shows industries as rows, each holding a grid of jobs, inside the PersonVocation screen, and
 * turns a job tap into that screen's result. Each row gets the industry name and a fresh
 * IndustryGridAdapter over the industry's jobs. The grid's click listener either returns the
 * chosen job to the caller through setResult and closes the screen with PageStack, or starts
 * PersonWorkMore for a result. It does the latter for the sixth cell of an industry with more than
 * six jobs. updateIndustries either appends to the list or replaces it.
 */
package com.selvolio.needu.module.user.adapter;

import android.app.Activity;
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
import com.selvolio.needu.module.user.model.IndustryList;
import com.selvolio.needu.module.user.ui.PersonVocation;
import com.selvolio.needu.module.user.ui.PersonWorkMore;

import java.util.ArrayList;

/**
 * 行业适配器
 */
public class IndustryAdapter extends BaseAdapter {

    private ArrayList<IndustryList> industries;
    /**
     * Holds the context cast to PersonVocation, so the adapter can set that activity's result and
     * finish it.
     */
    private PersonVocation activity;

    public IndustryAdapter(Context context, ArrayList<IndustryList> industries) {
        // The context must be a PersonVocation; any other Context throws ClassCastException here.
        this.activity = (PersonVocation) context;
        this.industries = industries;
    }

    /**
     * When isAddList is true and a list is already held, the new items are appended into that same
     * list object, so whoever passed it in sees it grow. Otherwise il replaces the list, null
     * included. No notifyDataSetChanged call is made here.
     */
    public void updateIndustries(ArrayList<IndustryList> il, boolean isAddList) {
        if (isAddList && this.industries != null) {
            this.industries.addAll(il);
        } else {
            this.industries = il;
        }

    }

    @Override
    public int getCount() {
        return industries == null ? 0 : industries.size();
    }

    @Override
    public Object getItem(int position) {
        return industries == null ? null : industries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        final IndustryList industry = industries.get(position);
        IndustryViewHolder holder;
        View itemView;
        if (converView == null) {
            holder = new IndustryViewHolder();
            itemView = LayoutInflater.from(activity).inflate(R.layout.listview_item, null, false);

            holder.nameView = (TextView) itemView.findViewById(R.id.listview_item_imageview);
            holder.gridView = (GridView) itemView.findViewById(R.id.listview_item_gridview);

            itemView.setTag(holder);
        } else {
            itemView = converView;
            holder = (IndustryViewHolder) itemView.getTag();
        }
        if (industries != null) {
            if (holder.nameView != null)
                holder.nameView.setText(industry.getIndustry_name());
            if (holder.gridView != null) {
                // A new grid adapter and listener are built on every bind, so a recycled row
                // always points at the industry for its current position, which the listener
                // captures as a final local.
                IndustryGridAdapter adapter = new IndustryGridAdapter(activity, industry.getData());
                holder.gridView.setAdapter(adapter);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        // Example: for an industry with 8 jobs, a tap on index 5 starts
                        // PersonWorkMore with request code 6002, passing the whole industry as
                        // "worklist" and "5" as "work". A tap on index 2 returns the industry
                        // name, a space and the job name, such as "Finance Analyst", along with
                        // the job id.
                        if (industry.getData().size() > 6) {
                            if (index == 5) {
                                Intent moreIntent = new Intent(activity, PersonWorkMore.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("worklist", industry);
                                bundle.putString("work", index + "");
                                moreIntent.putExtras(bundle);
                                activity.startActivityForResult(moreIntent, 6002);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("itemName", industry.getIndustry_name() + " " + industry.getData().get(index).getJob_name());
                                intent.putExtra("itemNameId", industry.getData().get(index).getJob_id());
                                activity.setResult(Activity.RESULT_OK, intent);
                                PageStack.finishActivity(activity);
                            }
                        } else {
                            // With six or fewer jobs, the result carries only the job name, with
                            // no industry name, plus the job id.
                            Intent intent = new Intent();
                            intent.putExtra("itemName", industry.getData().get(index).getJob_name());
                            intent.putExtra("itemNameId", industry.getData().get(index).getJob_id());
                            activity.setResult(Activity.RESULT_OK, intent);
                            PageStack.finishActivity(activity);
                        }
                    }
                });
            }

        }
        return itemView;
    }

    private class IndustryViewHolder {
        TextView nameView;
        GridView gridView;
    }

}
