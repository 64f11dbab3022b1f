/*
 * Shows a list of hour counts as radio buttons that share one selected index. A row is checked
 * when its position equals that index. A click stores the row's position as the index, redraws all
 * rows so only that one stays checked, and passes the hour value and position to the listener.
 * While selectable is false, rows are disabled and lose their click handler.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

public class RoomSupportPlayTimeAdapter extends BaseSmartAdapter<Integer> {

    public interface OnTimeSelectedListener {
        void onTimeSelected(int time, int position);
    }

    /**
     * -1 matches no position, so no row is checked; setSelectIndex never stores a negative value,
     * so -1 lasts only until the first call or click.
     */
    int selectIndex = -1;
    boolean selectable = true;
    OnTimeSelectedListener listener ;

    public void setTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public RoomSupportPlayTimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemHolder getNewHolder(View itemView, int viewType) {
        return new PlayTimeHolder(itemView);
    }


    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_play_time};
    }

    public void setSelectIndex(int selectIndex) {
        CcpLogHelper.error("wx", "selectIndex=" + selectIndex);
        // Negative input is clamped to the first row; for example, setSelectIndex(-3) stores 0, so
        // row 0 becomes checked.
        this.selectIndex = selectIndex < 0 ? 0 : selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    protected class PlayTimeHolder extends BaseItemHolder {

        @BindView(R.id.rb_item_play_time)
        RadioButton rbPlayTime;

        public PlayTimeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItemData(final int viewPosition) {
            rbPlayTime.setText(String.valueOf(getItem(viewPosition)) + "小时");
            rbPlayTime.setChecked(viewPosition == selectIndex);
            // The position is stored on the button so the click handler reads the row the button
            // was last bound to.
            rbPlayTime.setTag(viewPosition);
            if(selectable) {
                rbPlayTime.setEnabled(true);
                rbPlayTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectIndex = (int) v.getTag();
                        notifyDataSetChanged();
                        if(listener != null) {
                            listener.onTimeSelected(getItem(selectIndex), selectIndex);
                        }
                    }
                });
            } else{
                rbPlayTime.setEnabled(false);
                rbPlayTime.setOnClickListener(null);
            }
        }
    }
}
