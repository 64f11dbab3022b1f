/*
 * Lets the user pick local audio files and add them to the current chat room's music list. On
 * start it reads a cached track list. When nothing is cached, it instead runs a background scan of
 * the media store or of the whole storage. Either way, tracks whose path already appears in
 * RoomMusicActivity.myMusicList are dropped, and the scan also tags each track with an uppercase
 * initial, sorts by it and caches the result. The list rows, the letter index and the select-all
 * box change check state held in the adapter, which decides whether the confirm button is enabled.
 * Confirming sends every checked track in one request, and on success this page and
 * MusicLibNetActivity are closed.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melvevan.libs.model.MusicInfo;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.MyMusicLibAdapter;
import com.selvolio.needu.module.chat.helper.PinyinHelper;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.MusicScanner;
import com.selvolio.needu.module.common.widget.ImageSpanAlignCenter;
import com.selvolio.needu.module.common.widget.IndexView;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MyMusicLibActivity extends SmartBaseActivity implements View.OnClickListener {

    /**
     * Only tracks whose sample rate is in this array and whose channel count is in channelCounts
     * can be checked; isUnsupported rejects single taps on other tracks, and select-all passes
     * both arrays to the adapter's filter.
     */
    public static int[] sampleRates = {16000, 32000, 44100, 48000};
    public static int[] channelCounts = {1, 2};

    HeaderBar titleBar;

    @BindView(R.id.music_lib_index)
    IndexView indexView;
    @BindView(R.id.music_lib_list_view)
    ListView listView;
    @BindView(R.id.music_scan_quick_bottom)
    TextView loadView;
    @BindView(R.id.music_scan_sd_bottom)
    TextView loadSdView;
    @BindView(R.id.choose_all_check)
    CheckBox allCheckView;
    @BindView(R.id.choose_confirm)
    View confirmView;

    /**
     * One dialog instance is shared by the web-upload notice and both upload result dialogs; each
     * use resets its content and button, and onDestroy dismisses it if it is showing.
     */
    WeAlertDialog dialog;

    MyMusicLibAdapter adapter;

    /**
     * Tracks already in the room, taken from RoomMusicActivity.myMusicList in loadMusic; isInRoom
     * matches against this list by file path, from both the UI thread and the scan thread.
     */
    List<RoomMusicInfo> roomMusics = new ArrayList<>();

    @Override
    protected void init() {
        // Views must exist before loadMusic, because loading may fill the adapter at once or show
        // the loading dialog.
        initViews();

        loadMusic();
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.music_lib_header));
        titleBar.setLeftClickListener(this);

        titleBar.setTitle(R.string.my_music_lib);

        titleBar.rightButton.setText(R.string.web_upload);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new WeAlertDialog(getContext(), false);
                }
                dialog.hideTitleViews();
                dialog.setContent(R.string.web_upload_content);
                dialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        // The letter index stays hidden until showMusicList receives a non-null letter array.
        indexView.setVisibility(View.GONE);
        // The adapter starts without items; showMusicList fills it through updateItems.
        adapter = new MyMusicLibAdapter(this, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id is ignored; any other id is used directly as the index into the
                // adapter's items.
                if (id < 0) {
                    return;
                }

                int pos = (int) id;
                MusicInfo info = adapter.getItems().get(pos);
                File filePath = null;
                if (!TextUtils.isEmpty(info.getPath())) {
                    filePath = new File(info.getPath());
                }
                // The list may come from the cache rather than a fresh scan, so a file deleted
                // since then is caught here, and the toast asks for a rescan.
                if (filePath == null || !filePath.exists() || !filePath.isFile()) {
                    CommonUtils.showToast("本地找不到该歌曲，请重新扫描本地歌曲");
                    return;
                }
                // Same filter as select-all, so a single tap cannot check a track that select-all
                // would skip.
                if (isUnsupported(info)) {
                    CommonUtils.showToast("该歌曲采样频率或声道特殊，暂不支持播放");
                    return;
                }

                info.setChecked(!info.isChecked());
                // Only the tapped row is redrawn, not the whole list; the confirm button then
                // follows whether any item is checked.
                refreshItem(pos);

                if (adapter.hasChecked()) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
            }
        });
        listView.setAdapter(adapter);

        // Each label starts with two spaces, and the icon span covers the first one (range 0 to
        // 1), leaving one space between icon and text.
        ImageSpanAlignCenter loadIcon = new ImageSpanAlignCenter(this, R.drawable.icon_music_fast);
        SpannableStringBuilder load = new SpannableStringBuilder();
        load.append("  ").append(getString(R.string.load_local_music));
        load.setSpan(loadIcon, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loadView.setText(load);

        SpannableStringBuilder loadSd = new SpannableStringBuilder();
        loadSd.append("  ").append(getString(R.string.load_local_global_music));
        loadSd.setSpan(new ImageSpanAlignCenter(this, R.drawable.icon_music_global),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loadSdView.setText(loadSd);

        confirmView.setEnabled(false);
        // Checking the box checks only the tracks that pass the sampleRates/channelCounts filter,
        // and unchecking clears every item. This listener also fires when showMusicList unchecks a
        // checked box, which clears the selection for the new list.
        allCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.setCheckedByFilter(isChecked, sampleRates, channelCounts);
                } else {
                    adapter.setAllChecked(isChecked);
                }
                adapter.notifyDataSetChanged();
                if (adapter.hasChecked()) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
            }
        });
    }

    /**
     * A track is unsupported when either its sample rate or its channel count is missing from the
     * allowed arrays; for example, 22050 Hz stereo fails because 22050 is not in sampleRates.
     */
    private boolean isUnsupported(MusicInfo musicInfo) {
        return !MusicScanner.containsInt(sampleRates, musicInfo.getSampleRate())
                || !MusicScanner.containsInt(channelCounts, musicInfo.getChannelCnt());

    }

    /**
     * May be called from the scan thread, so all view work is posted to the UI thread. A null or
     * empty list shows the extend view with emptyTips, and a null letters array leaves the index
     * as it was.
     */
    private void showMusicList(final List<MusicInfo> list, final String[] letters, final String emptyTips) {
        MyMusicLibActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The scan can finish after the activity is finishing, or after unbind has set
                // indexView to null; returning here keeps views from being touched then.
                if (MyMusicLibActivity.this.isFinishing() || indexView == null) {
                    return;
                }
                hideLoadingDialog();
                allCheckView.setChecked(false);

                if (letters != null) {
                    indexView.update(letters, touchCallback);
                    indexView.setVisibility(View.VISIBLE);
                }
                adapter.updateItems(list);
                if (list == null || list.isEmpty()) {
                    showExtendView(emptyTips);
                } else {
                    showContentView();
                }
            }
        });
    }

    private void loadMusic() {
        List<MusicInfo> list = null;
        // The room's tracks must be read before filtering, because isInRoom depends on this field.
        roomMusics = RoomMusicActivity.myMusicList;

        list = loadSavedMusic();
        // A missing or empty cache starts a quick media-store scan instead; that scan does its own
        // filtering, sorting and caching.
        if (list == null || list.isEmpty()) {
            startScan(true);
            return;
        }
        // The cached list was saved after a scan had tagged and sorted it, so only the in-room
        // filter is applied again here.
        Iterator<MusicInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            MusicInfo musicInfo = iterator.next();
            if (isInRoom(musicInfo)) {
                iterator.remove();
            }
        }
        showMusicList(list, collectExtensions(list), null);
    }

    /**
     * The single scanTask is reused: its mode is set just before it is submitted to the shared
     * thread pool, and the loading dialog stays up until showMusicList hides it.
     */
    private void startScan(boolean isQuickScan) {
        scanTask.quickScan = isQuickScan;
        AppInitializer.getInstance().threadPool.submit(scanTask);
        showLoadingDialog();
    }

    /**
     * Touching a letter in the index scrolls the list to the first track with that initial.
     */
    private IndexView.TouchCallback touchCallback = new IndexView.TouchCallback() {
        @Override
        public void touch(String[] letters, int position) {
            scrollToLetter(letters[position]);
        }
    };

    /**
     * Returns the distinct ext values in first-seen order, which after the scan's sort is also the
     * index order; for example, initials A, A, B, # give [A, B, #]. Null or empty input yields
     * null, which leaves the index untouched.
     */
    private String[] collectExtensions(List<MusicInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        List<String> letters = new ArrayList<>();
        for (MusicInfo info : infos) {
            if (!letters.contains(info.getExt())) {
                letters.add(info.getExt());
            }
        }
        return letters.toArray(new String[letters.size()]);
    }

    /**
     * Maps the fallback initial "#" to "|" for sorting only. "|" comes after "A"–"Z" in
     * String.compareTo, so tracks without a letter initial sort last.
     */
    private String sortKey(String key) {
        if (TextUtils.equals(key, "#")) {
            return "|";
        }
        return key;
    }

    /**
     * Linear match by path against each room track; a null path on both sides also counts as a
     * match, because TextUtils.equals treats two nulls as equal.
     */
    private boolean isInRoom(MusicInfo info) {
        if (roomMusics == null || roomMusics.isEmpty()) {
            return false;
        }
        for (RoomMusicInfo musicInfo : roomMusics) {
            if (TextUtils.equals(info.getPath(), musicInfo.getPath())) {
                return true;
            }
        }
        return false;
    }

    private MusicScanTask scanTask = new MusicScanTask();

    /**
     * Runs on the thread pool: it filters, tags and sorts the scan result, hands it to
     * showMusicList and caches it.
     */
    private class MusicScanTask implements Runnable {

        /**
         * true reads the media store and false scans storage; startScan writes it on the UI thread
         * just before submission.
         */
        boolean quickScan = true;

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            try {
                List<MusicInfo> list = null;
                if (quickScan) {
                    list = MusicScanner.queryMediaStoreMusic(MyMusicLibActivity.this);
                } else {
                    list = MusicScanner.scanStorageMusic(MyMusicLibActivity.this);
                }

                // There are two different empty tips: one for when the scan found nothing, and one
                // for when every found track was already in the room.
                String emptyTips = null;
                if (list == null || list.isEmpty()) {
                    emptyTips = "本地还没有歌曲哦~";
                }
                if (list != null && !list.isEmpty()) {
                    Iterator<MusicInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        MusicInfo musicInfo = iterator.next();
                        if (isInRoom(musicInfo)) {
                            iterator.remove();
                        }
                    }
                    if (list.isEmpty()) {
                        emptyTips = "本地已经没有未添加的音乐了~";
                    }

                    final PinyinHelper pinyinHelper = new PinyinHelper();
                    for (MusicInfo musicInfo : list) {
                        // The initial falls back to "#". Only its first character is kept, and it
                        // is uppercased so that it matches the index letters used by
                        // scrollToLetter.
                        String firstLetter = pinyinHelper.getInitial(musicInfo.getMusicName(), "#");
                        if (firstLetter.length() > 1) {
                            firstLetter = firstLetter.substring(0, 1);
                        }
                        musicInfo.setExt(firstLetter.toUpperCase());
                    }

                    // Sorts by initial only; Collections.sort is stable, so tracks with the same
                    // initial keep the scanner's order.
                    Collections.sort(list, new Comparator<MusicInfo>() {
                        @Override
                        public int compare(MusicInfo lhs, MusicInfo rhs) {
                            return sortKey(lhs.getExt()).compareTo(sortKey(rhs.getExt()));
                        }
                    });
                }

                // The same filtered, sorted list is both shown and cached.
                showMusicList(list, collectExtensions(list), emptyTips);
                saveMusic(list);

            } catch (Exception e) {
                // On any failure, an error tip is shown with an empty list and an empty cache is
                // stored.
                showMusicList(null, null, "解析数据异常");
                saveMusic(null);

                Analytics.getInstance().track(
                        "error", "music", "music parse err:" + e.getMessage(), 1);
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the first adapter row whose initial equals the touched letter, which is the start of
     * that letter's group because rows are sorted by initial; a letter with no match leaves the
     * list where it is.
     */
    private void scrollToLetter(String str) {
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            String letter = adapter.getItem(i).getExt();
            if (TextUtils.equals(str, letter)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        listView.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            onBack();
        }
    }

    @OnClick(R.id.music_scan_quick_bottom)
    void clickLoadView(View v) {
        startScan(true);
    }

    @OnClick(R.id.music_scan_sd_bottom)
    void clickLoadSdView(View v) {
        startScan(false);
    }

    @OnClick(R.id.choose_all)
    void clickChooseAllTextView(View v) {
        toggleAllChecked(v);
    }

    @OnClick(R.id.choose_confirm)
    void clickChooseConfirm(View v) {
        uploadSelected(v);
    }

    /**
     * Stores the list as a JSON array under the localMusic section code. A null or empty list
     * stores an empty string, which overwrites the previous cache.
     */
    private void saveMusic(List<MusicInfo> items) {
        StringBuilder builder = new StringBuilder();
        if (items != null && !items.isEmpty()) {
            builder.append(JSONObject.toJSONString(items));
        }
        CacheHelper.getInstance().saveCache(
                BbsSection.localMusic.code.intValue(), builder.toString());
    }

    /**
     * Reads back what saveMusic stored under the same section code, as a list of MusicInfo.
     */
    private List<MusicInfo> loadSavedMusic() {
        return CacheHelper.getInstance().loadCache(
                BbsSection.localMusic.code.intValue(), new TypeReference<List<MusicInfo>>() {});
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Without header views, only the row at position is redrawn, and only if it is on screen, by
     * passing its existing child view back through adapter.getView; an off-screen row gets fresh
     * data when it is next bound. When headers are present, it falls back to a full
     * notifyDataSetChanged.
     */
    public void refreshItem(int position) {
        if (listView.getHeaderViewsCount() <= 0) {
            int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int lastPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            for (int j = firstPosition; j <= lastPosition; j++) {
                if (j == position) {
                    View view = listView.getChildAt(j - firstPosition);
                    adapter.getView(j, view, listView);
                    break;
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the choose-all area flips the checkbox. setChecked also fires the checkbox listener,
     * so the same filter or clear and confirm update run a second time, with the same result.
     */
    private void toggleAllChecked(View view) {
        boolean isChecked = !allCheckView.isChecked();
        allCheckView.setChecked(isChecked);
        if (isChecked) {
            adapter.setCheckedByFilter(isChecked, sampleRates, channelCounts);
        } else {
            adapter.setAllChecked(isChecked);
        }
        adapter.notifyDataSetChanged();
        if (adapter.hasChecked()) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    /**
     * Before sending, something must be checked, the checked list must be non-empty, and the user
     * must still be in a room, because room_id is read from the room info.
     */
    private void uploadSelected(View view) {
        if (!adapter.hasChecked()) {
            return;
        }

        List<MusicInfo> list = adapter.getCheckedItems();
        if (list == null || list.isEmpty()) {
            return;
        }

        if (AppInitializer.getInstance().roomState.getRoomInfo() == null) {
            CommonUtils.showToast("房间已退出，请重新进入");
            return;
        }

        // Joins each track's toParams() with "@@@" between entries and none after the last, so
        // three tracks a, b, c give "a@@@b@@@c".
        StringBuilder builder = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MusicInfo info = list.get(i);
            if (i == size - 1) {
                builder.append(info.toParams());
            } else {
                builder.append(info.toParams()).append("@@@");
            }
        }

        RequestParams params = new RequestParams();
        params.setMethod("chatroom.music.upload").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.put("room_id", AppInitializer.getInstance().roomState
            .getRoomInfo().room_id).put("music_info", builder.toString()).put("v", "2.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // 该接口会用到DependContext，该DependContext会和此处的Activity关联
                CommonUtils.showToast(getString(R.string.upload_succ));
                PageStack.finishByClass(MusicLibNetActivity.class);
                PageStack.finishActivity(MyMusicLibActivity.this);
            }

            // Code 1315 closes both pages after showing the server message. Code 1337 keeps the
            // page open with the success dialog, 1338 keeps it open with the plain dialog, and any
            // other code only shows a toast.
            @Override
            public void onFail(JSONObject response, int code, String msg) throws Exception {
                // 用到DependContext，该Context会和此处的Activity关联
                if (1315 == code) {
                    CommonUtils.showToast(msg);
                    PageStack.finishByClass(MusicLibNetActivity.class);
                    PageStack.finishActivity(MyMusicLibActivity.this);
                } else if (1337 == code) {
                    showSuccessDialog(msg);
                } else if (1338 == code) {
                    showErrorDialog(msg);
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * Shows msg unchanged in the shared dialog; if the dialog is already showing, only its content
     * and button are replaced.
     */
    private void showErrorDialog(String msg) {
        if (dialog == null) {
            dialog = new WeAlertDialog(this, false);
        }
        dialog.hideTitleViews();
        dialog.setContent(msg);
        dialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Same as showErrorDialog, but a fixed heading line and a blank line are put before the
     * message.
     */
    private void showSuccessDialog(String msg) {
        if (dialog == null) {
            dialog = new WeAlertDialog(this, false);
        }
        dialog.hideTitleViews();
        dialog.setContent("添加成功\n\n" + msg);
        dialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_lib;
    }
}
