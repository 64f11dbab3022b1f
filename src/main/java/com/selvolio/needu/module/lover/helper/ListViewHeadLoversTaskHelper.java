/*
 * Inflates a header view with a day counter, task text and give-up and complete labels, and lets
 * callers set them or add to the counter; getView() returns the view for the caller to attach.
 */
package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.R;

public class ListViewHeadLoversTaskHelper {

    private Context context;
    private View rootView;

    private TextView countDaysView;
    private TextView taskContentView;
    private TextView giveUpView;
    private TextView completeView;


    public ListViewHeadLoversTaskHelper(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.head_lovers_task, null);
        countDaysView = (TextView) rootView.findViewById(R.id.count_days);
        taskContentView = (TextView) rootView.findViewById(R.id.task_ext_content);
        giveUpView = (TextView) rootView.findViewById(R.id.task_ext_giveup);
        completeView = (TextView) rootView.findViewById(R.id.task_ext_cmp);
    }

    public void bindTask(String countDays, String giveUp, String complete, String taskContent) {
        countDaysView.setText(countDays);
        taskContentView.setText(taskContent);
        giveUpView.setText(giveUp);
        completeView.setText(complete);
    }

    public void setCountDays(String countDays) {
        this.countDaysView.setText(countDays);
    }

    /**
     * The counter is kept only as its text: the current text is parsed and written back with the
     * sum, and text that does not parse counts as 0, so "12" plus 3 gives "15" and "abc" plus 3
     * gives "3".
     */
    public void addCountDays( int addMount) {
        CharSequence currText = countDaysView.getText();
        int currMount = 0;
        try {
            currMount = Integer.valueOf(currText.toString());
        } catch(Exception ex) {
        }
        this.countDaysView.setText(String.valueOf(currMount + addMount));
    }

    public View getView() {
        return rootView;
    }
}
