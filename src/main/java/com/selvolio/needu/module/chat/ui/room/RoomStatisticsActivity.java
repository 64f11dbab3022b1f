/*
 * Shows a room's total income and a paged income history for a date range. init reads the room id,
 * sets up the title bar and the list, creates the presenter and requests today's total and
 * history. Picking a start or end date stores it as a formatted string and reloads both the total
 * and the history for that pair; the clear button requests the month's figures instead. showIncome
 * copies the range each result carries into startDate, endDate and the two date labels. The fields
 * then feed pull-to-refresh and load-more, and the labels set the date each picker opens on.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomIncomeHistoryAdapter;
import com.selvolio.needu.module.chat.contract.RoomIncomeContract;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncome;
import com.selvolio.needu.module.chat.model.RoomIncomeHistory;
import com.selvolio.needu.module.chat.presenter.RoomIncomePresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * usage  房间收益界面
 */
public class RoomStatisticsActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener,
        RoomIncomeContract.RoomIncomeView {
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.list_view)
    PullableListView listView;

    /**
     * Callers pass the room id as a String extra under this key.
     */
    public static final String EXTRA_ROOM_ID = "INTENT_ROOM_ID";
    private RoomIncomeHistoryAdapter historyAdapter;
    /**
     * Starts null; the first non-empty first page becomes this list itself, and later pages are
     * appended to it.
     */
    private List<RoomIncomeHistory> incomeHistory;
    private String roomId;
    private HeaderBar titleBarHelper;
    private TimePickerView startDatePicker;
    private TimePickerView endDatePicker;
    /**
     * Start and end of the current range, as strings in the date-time-seconds format; showIncome
     * and the pickers set them.
     */
    private String startDate;
    private String endDate;
    private RoomIncomeContract.RoomIncomeContractPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((RoomIncomeContract.RoomIncomeContractPresenter) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_statistics;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected void init() {
        readRoomId();
        initTitleBar();
        refreshLayout.setRefreshListener(this);
        // The adapter is created before any data exists, so it starts with a null list until
        // showHistoryPage passes one.
        historyAdapter = new RoomIncomeHistoryAdapter(this, incomeHistory);
        listView.setAdapter(historyAdapter);
        presenter = new RoomIncomePresenter(this);
        // Both requests use roomId, which stays null if the activity has no intent.
        presenter.loadTodayIncome(roomId);
        presenter.loadTodayHistory(roomId);
    }

    private void readRoomId() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        roomId = intent.getStringExtra(EXTRA_ROOM_ID);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBarHelper = new HeaderBar(findViewById(R.id.head));
        titleBarHelper.leftText.setText(R.string.income_statistics);
        titleBarHelper.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBarHelper.rightButtonImage.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public boolean isContextFinish() {
        return false;
    }

    public void bindPresenter(RoomIncomeContract.RoomIncomeContractPresenter presenter) {
        this.presenter = presenter;
    }

    @OnClick(R.id.ll_start_date)
    public void clickStartDate() {
        String startDate = tvStartDate.getText().toString();
        Calendar startCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so month 5 is the sixth month of the year. The start
        // picker's latest selectable time is the start of today.
        startCalendar.set(2020, 5, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(DateTimeUtils.getTodayStartMillis());
        Calendar selectedDate = Calendar.getInstance();
        // The picker opens on whatever the start label shows, parsed with the same
        // date-time-seconds format the pickers write.
        selectedDate.setTimeInMillis(DateTimeUtils.parseMillis(DateTimeUtils.getDateTimeSecondsFormat(), startDate));
        // The picker is built only on the first tap and later taps reuse it, so the range and
        // preset date computed above take effect once.
        if (null == startDatePicker) {
            // The type flags show year, month, day, hour and minute and hide seconds.
            startDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stores the pick and reloads the total and history with the current end date;
                    // the labels are not updated here.
                    RoomStatisticsActivity.this.startDate = DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(),
                            date.getTime());
                    presenter.loadIncome(roomId, RoomStatisticsActivity.this.startDate, RoomStatisticsActivity.this.endDate);
                    presenter.reloadHistory(roomId, RoomStatisticsActivity.this.startDate, RoomStatisticsActivity.this.endDate);
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).setRangDate(startCalendar, endCalendar).setDate(selectedDate).build();
        }
        startDatePicker.show();
    }

    @OnClick(R.id.ll_end_date)
    public void clickEndDate() {
        String endDate = tvEndDate.getText().toString();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(DateTimeUtils.parseDate(DateTimeUtils.getDateTimeSecondsFormat(), endDate));
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(2020, 5, 1);
        Calendar endCalendar = Calendar.getInstance();
        // Unlike the start picker, this one allows times up to now instead of only up to the start
        // of today.
        endCalendar.setTimeInMillis(System.currentTimeMillis());
        if (null == endDatePicker) {
            endDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Mirrors the start picker: stores the pick and reloads with the current start
                    // date.
                    RoomStatisticsActivity.this.endDate = DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(),
                            date.getTime());
                    presenter.loadIncome(roomId, RoomStatisticsActivity.this.startDate, RoomStatisticsActivity.this.endDate);
                    presenter.reloadHistory(roomId, RoomStatisticsActivity.this.startDate, RoomStatisticsActivity.this.endDate);
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).setRangDate(startCalendar, endCalendar).setDate(selectedDate).build();
        }
        endDatePicker.show();
    }

    @OnClick(R.id.tv_clear_time)
    public void clearTime() {
        // Requests the month's total and history in place of the chosen range.
        presenter.loadMonthIncome(roomId);
        presenter.loadMonthHistory(roomId);
    }

    /**
     * 显示总收益
     */
    @Override
    public void showIncome(RoomIncome result) {
        if (null == result) {
            return;
        }
        // Keeping the fields in step with the result makes refresh and load-more query the range
        // that the labels show.
        this.startDate = result.getStartDate();
        this.endDate = result.getEndDate();
        tvStartDate.setText(result.getStartDate());
        tvEndDate.setText(result.getEndDate());
        String goldText = getString(R.string.gold);
        // The number is white and 1.5 times larger, while the gold label after it keeps the view's
        // style. For a total of 250, both spans cover positions 0 to 3.
        SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(result.getTotal()));
        builder.append(goldText);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)),
                0,
                String.valueOf(result.getTotal()).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体大小 1.5f表示字体是原来的多少倍
        builder.setSpan(new RelativeSizeSpan(1.5f),
                0, //起始位置
                String.valueOf(result.getTotal()).length(),//结束位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIncome.setText(builder);
    }

    @Override
    public void showHistoryPage(BasePage<List<RoomIncomeHistory>> page) {
        // On the last page the load is ended with 5; otherwise startRefresh(1) is called,
        // whichever gesture started the request.
        if (page.getCurrent_page() == page.getLast_page()) {
            refreshLayout.startLoad(5);
        } else {
            refreshLayout.startRefresh(1);
        }
        List<RoomIncomeHistory> historys = page.getData();
        // Page 1 replaces the list, clearing it and showing the empty view when there is no data;
        // later pages are appended to it.
        if (1 == presenter.getPage()) {
            if (null == historys || 0 == historys.size()) {
                if (null != incomeHistory) {
                    incomeHistory.clear();
                }
                showExtendView(getString(R.string.tips_no_data));
            } else {
                // Keeps the page's own list object, so later addAll calls add to that same list.
                incomeHistory = historys;
                showContentView();
            }
        } else {
            incomeHistory.addAll(historys);
        }
        // The adapter receives the current list reference, including one that was just replaced
        // above.
        historyAdapter.updateItems(incomeHistory);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down reloads the history for the range held in startDate and endDate.
        presenter.reloadHistoryByDate(roomId, startDate, endDate);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-up asks for the next history page of the same range.
        presenter.loadNextHistoryPage(roomId, startDate, endDate);
    }
}
