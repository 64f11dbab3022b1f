/*
 * Lets the user draw a server-supplied prompt and returns the drawing as a JPEG file path plus the
 * LoversDraw task in the activity result. init reads the intent extras first, because initViews
 * uses from and time to set up the title bar. It then builds the canvas, toolbars and size popups,
 * and only after that requests a task, whose success callback writes into titleText. In timed mode
 * a local receiver for "GRYOP_DRAW" updates the countdown and presses send when time reaches zero.
 * Send saves the canvas, sets RESULT_OK and closes after a short delay. Back either asks for
 * confirmation or cancels at once.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.common.helper.TitleBarHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.CircleImage;
import com.selvolio.needu.module.common.widget.DrawingView;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class MyDraw extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "from" intent extra. Either one makes requestNextTask send "v"="2.0" instead
     * of the uid pair. Only FROM_TIMED_DRAW turns on the countdown receiver.
     */
    public static final int FROM_TIMED_DRAW=1;
    public static final int FROM_RANDOM_DRAW=2;
    
    private DrawingView drawingView;// 画板
    private TitleBarHelper titleBar;
    private TextView titleText;
    private View changeQuestionView;
    private ImageButton paintButton;// 画笔 黑色
    private ImageButton rubberButton;// 橡皮
    private ImageButton recycleButton;// 新一轮
    private ImageButton backButton;// 上一步
    private ImageButton goButton;// 下一步

    private PopupWindow paintPopup;// 黑色笔刷 窗口
    private PopupWindow rubberPopup;// 橡皮 窗口

    /**
     * The last colour picked. The paint button re-applies it, so going from eraser back to pen
     * restores this colour rather than the default.
     */
    private int currentColor;// 当前颜色

    /** 尺寸 资源 id */
    private int[] sizeResIds = new int[] { R.dimen.paint_size_1, R.dimen.paint_size_2, R.dimen.paint_size_3,
            R.dimen.paint_size_4, R.dimen.paint_size_5 };
    /** 颜色 资源 id */
    private int[] colorResIds = new int[] { R.color.color_1, R.color.color_2, R.color.color_3, R.color.color_4,
            R.color.color_5, R.color.color_6, R.color.color_7, R.color.color_8 };

    private WeAlertDialog exitDialog;// 退出对话框
    private LoversDraw loversDraw;

    /** 好友 uid  */
    private String friendUid;
    /** 从固话题画图或随机画图那来的 */
    private int from;
    /**限时画图时间*/
    private int time;

    /**
     * Stays null unless the page was opened in timed mode. onDestroy unregisters the receiver only
     * when it is set.
     */
    private DrawReceiver drawReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mydraw;
    }

    @Override
    protected void init() {

        //u-m统计页面
    	setUmPageInfo(getClass().getName());
    	
        parseIntentExtras();
        initViews();

        requestNextTask();

        if (from == MyDraw.FROM_TIMED_DRAW) {
            registerDrawReceiver();
        }

    }

    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
       
        friendUid = intent.getStringExtra("friendUid");
        // A missing "from" defaults to 0, which counts as neither timed nor random drawing.
        // requestNextTask then sends the uid and friendUid instead.
        from = intent.getIntExtra("from", 0);
        time = intent.getIntExtra("time", 0);
    }

    /**
     * 请求任务
     */
    private void requestNextTask() {

        RequestParams requestParams = new RequestParams();

        requestParams.setPath("pretendLovers.drawGuess.queryNextTask");
        // Timed and random drawing send only a version flag. Other modes identify the pair by the
        // current uid and friendUid.
        if (from == MyDraw.FROM_TIMED_DRAW || from == MyDraw.FROM_RANDOM_DRAW) {
            requestParams.putParam("v", "2.0");
        } else {
            requestParams.putParam("uid", String.valueOf(UserSession.userUid));
            requestParams.putParam("other_half_uid", friendUid);
        }

        JsonResponseHandler responseHandler = new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject result, int flag,String desc) throws Exception {
                CommonUtils.showToast(getString(R.string.tips_err_mydraw));
            }

            @Override
            public void onSuccess(JSONObject result, Object attachData)
                    throws Exception {
                JSONObject jsonData = result.getJSONObject("data");
                // Replaces the current task, so "change question" also changes what the send
                // result carries.
                loversDraw = JSONObject.toJavaObject(jsonData, LoversDraw.class);
                titleText.setText(loversDraw.getTask_name());
            }
        };

        // The handler is bound to this activity and shows a loading indicator while the request
        // runs.
        RequestManager.getInstance().send(requestParams, responseHandler.useDependContext(true, this).useLoading(true));
    }

    /**
     * 注册画画广播
     */
    protected void registerDrawReceiver() {
        LocalBroadcastManager broadcaseManager = LocalBroadcastManager.getInstance(this);
        drawReceiver = new DrawReceiver();
        IntentFilter intentFilter = new IntentFilter("GRYOP_DRAW");
        broadcaseManager.registerReceiver(drawReceiver, intentFilter);
    }

    
	@Override
    protected void onDestroy() {
        // Popups and the dialog are dismissed here so their windows are not left attached to a
        // destroyed activity.
        if (drawReceiver != null) {
           LocalBroadcastManager broadcaseManager = LocalBroadcastManager.getInstance(this);
            if (broadcaseManager != null) {
                broadcaseManager.unregisterReceiver(drawReceiver);
            }
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        
        if (paintPopup != null) {
            paintPopup.dismiss();
        }
        if (rubberPopup != null) {
            rubberPopup.dismiss();
        }
        
        super.onDestroy();
        
        exitDialog = null;
        paintPopup = null;
        rubberPopup = null;
       
    }

    @Override
    protected void onPause() {
        // The popups are created in initViews, so this relies on init having run first.
        paintPopup.dismiss();
        rubberPopup.dismiss();
        super.onPause();
    }

    /*** 初始化 视图  */
    private void initViews() {

        titleText=(TextView)findViewById(R.id.draw_title);
        
        changeQuestionView = findViewById(R.id.change_question);
        changeQuestionView.setOnClickListener(this);


        drawingView = (DrawingView) findViewById(R.id.canvas);

        // 黑笔 弹窗
        View paintSizeLayout = LayoutInflater.from(this).inflate(R.layout.popup_draw_paint, null);
        // Each popup is a full-width strip 40dp tall. The background drawable lets
        // setOutsideTouchable actually dismiss it on outside touches.
        paintPopup = new PopupWindow(paintSizeLayout, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(this, 40));
        paintPopup.setOutsideTouchable(true);
        paintPopup.setBackgroundDrawable(new BitmapDrawable());

        // 橡皮 弹窗
        View rubberSizeLayout = LayoutInflater.from(this).inflate(R.layout.popup_draw_paint, null);
        rubberPopup = new PopupWindow(rubberSizeLayout, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(this, 40));
        rubberPopup.setOutsideTouchable(true);
        rubberPopup.setBackgroundDrawable(new BitmapDrawable());

        paintButton = (ImageButton) findViewById(R.id.nav_paint);
        paintButton.setOnClickListener(this);
        rubberButton = (ImageButton) findViewById(R.id.nav_rubber);
        rubberButton.setOnClickListener(this);
        recycleButton = (ImageButton) findViewById(R.id.nav_recyle);
        recycleButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.nav_back);
        backButton.setOnClickListener(this);
        goButton = (ImageButton) findViewById(R.id.nav_go);
        goButton.setOnClickListener(this);

        addBlackBrushSizes();

        addEraserSizes();

        titleBar = new TitleBarHelper(findViewById(R.id.head));

        //如果是固话题画图就设置成倒计时
        if(from==MyDraw.FROM_TIMED_DRAW&&time>0){
            titleBar.leftButton.setVisibility(View.GONE);
            titleBar.leftText.setVisibility(View.VISIBLE);
            titleBar.setLeftText(time+"S");
        }else{
            titleBar.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(v);
                }
            });
        }
        titleBar.setTitle(R.string.lovers_draw);
        titleBar.showRightText();
        titleBar.rightButton.setText("发送");
        titleBar.rightButton.setOnClickListener(this);
        // Starts with the first brush size and first colour, so the canvas is usable before any
        // picker is touched.
        drawingView.setBrushSize(getResources().getDimensionPixelSize(sizeResIds[0]));
        currentColor = getResources().getColor(colorResIds[0]);
        drawingView.setColor(currentColor);

        exitDialog = new WeAlertDialog(this, false);
        exitDialog.setTitle(getString(R.string.lovers_draw));
        exitDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        // Confirming discards the drawing and returns RESULT_CANCELED through finishWithCancel.
        exitDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                finishWithCancel();
            }
        });
        exitDialog.setContent(getResources().getString(R.string.draw_alert));
    }


    /** 添加 黑色 笔刷尺寸 */
    private void addBlackBrushSizes() {
        // Adds one 40dp cell per brush size. Each cell shows a black circle of radius size/2 and
        // keeps its pixel size in the tag, which the click reads back. Picking a size also leaves
        // erase mode but keeps the current colour.
        int count = sizeResIds.length;
        for (int i = 0; i < count; i++) {
            int sizeResId = sizeResIds[i];
            int size = getResources().getDimensionPixelSize(sizeResId);
            CircleImage sizeView = new CircleImage(this, Color.BLACK, size / 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(this, 40), CommonUtils.dpToPx(this,
                    40));
            params.gravity = Gravity.CENTER_VERTICAL;
            sizeView.setLayoutParams(params);
            sizeView.setBackgroundResource(R.drawable.common_btn_black);
            sizeView.setTag(size);
            sizeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int size = (Integer) v.getTag();
                    drawingView.setErase(false);
                    drawingView.setBrushSize(size);
                    paintPopup.dismiss();
                }
            });
            ViewGroup content = (ViewGroup) paintPopup.getContentView();
            content.addView(sizeView);
        }
    }

    /** 添加 橡皮擦 尺寸 */
    private void addEraserSizes() {
        // Same as the pen sizes, but with white circles, and a pick switches the canvas into erase
        // mode at that size.
        int count = sizeResIds.length;
        for (int i = 0; i < count; i++) {
            int sizeResId = sizeResIds[i];
            int size = getResources().getDimensionPixelSize(sizeResId);
            CircleImage sizeView = new CircleImage(this, Color.WHITE, size / 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(this, 40), CommonUtils.dpToPx(this,
                    40));
            params.gravity = Gravity.CENTER_VERTICAL;
            sizeView.setLayoutParams(params);
            sizeView.setBackgroundResource(R.drawable.common_btn_black);
            sizeView.setTag(size);
            sizeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int size = (Integer) v.getTag();
                    drawingView.setErase(true);
                    drawingView.setBrushSize(size);
                    rubberPopup.dismiss();
                }
            });
            ViewGroup content = (ViewGroup) rubberPopup.getContentView();
            content.addView(sizeView);
        }
    }


    /** 保存 画像 至文件 */
    private String saveDrawingToFile() {
        // Returns "" if any step throws. The send handler then stays on the page instead of
        // returning a result.
        String filepath = "";

        // The canvas is rendered through its drawing cache, written at quality 100 to a temporary
        // path, and then recompressed at quality 90 to a path built from the user's uid and
        // friendUid.
        try {
            drawingView.setDrawingCacheEnabled(true);
            Bitmap bitmap = drawingView.getDrawingCache();

            String tempFile = ImageUtil.buildTimestampedFilePath(UserSession.getUidString(), "temp", "_jpg");
            ImageUtil.saveBitmap(bitmap, tempFile, 100);

            drawingView.setDrawingCacheEnabled(false);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            filepath = ImageUtil.buildTimestampedFilePath(UserSession.getUidString(), friendUid, "_jpg");
            JpegCompressJni.compressFile(tempFile, filepath, true, 90);
        } catch (Exception e) {
            e.printStackTrace();
            filepath = "";
        }
        return filepath;
    }

    /** 显示退出 提示框 */
    private void showExitDialog() {
        exitDialog.show();
    }

    /**
     * 返回
     * @param view
     */
    public void back(View view) {

        // Only a non-empty canvas triggers the confirmation dialog. An empty one cancels straight
        // away.
        if (!isCanvasEmpty()) {// 画板非空
            showExitDialog();
        } else {
            finishWithCancel();
        }

    }

    /** 取消 退出 */
    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        PageStack.finishByClass(this);
    }

    /** 画板 是否空 */
    private boolean isCanvasEmpty() {
        return drawingView.isEmpty();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.change_question: {
            // 换题目
            requestNextTask();
            break;
        }
        case R.id.nav_paint: {// 黑笔
            drawingView.setErase(false);
            // Selecting the pen resets alpha and re-applies currentColor, which undoes the erase
            // state set by the eraser tools.
            drawingView.setPaintAlpha(100);
            drawingView.setColor(currentColor);
            paintPopup.showAsDropDown(v);
            break;
        }
        case R.id.nav_rubber: {// 橡皮
            enableEraser();
            rubberPopup.showAsDropDown(v);
            break;
        }
        case R.id.nav_recyle: {// 新一轮
            drawingView.startNew();
            break;
        }
        case R.id.nav_back: {// 后退
            drawingView.undo();
            break;
        }
        case R.id.nav_go: { // 前进
            drawingView.redo();
            break;
        }
        case R.id.colors_black: {
            selectColor(0);
            break;
        }
        case R.id.colors_white: {
            selectColor(1);
            break;
        }
        case R.id.colors_red: {
            selectColor(2);
            break;
        }
        case R.id.colors_purple: {
            selectColor(3);
            break;
        }
        case R.id.colors_blue: {
            selectColor(4);
            break;
        }
        case R.id.colors_green: {
            selectColor(5);
            break;
        }
        case R.id.colors_orange: {
            selectColor(6);
            break;
        }
        case R.id.colors_yellow: {
            selectColor(7);
            break;
        }
        case R.id.right_btn: { // 发送
           // If saving fails, the loading indicator is hidden and the page stays open. Otherwise
           // the result holds the task under "draw" and the path under "filepath", and the page
           // closes 300 ms later.
           showLoadingDialog();

          String filepath = saveDrawingToFile();
           if (filepath.length() == 0) {
               hideLoadingDialog();
               CommonUtils.showToast(getString(R.string.tips_err_mydraw));
               break;
           }

           Intent intent = new Intent();
           Bundle bundle = new Bundle();
           bundle.putSerializable("draw", loversDraw);
           intent.putExtras(bundle);
           intent.putExtra("filepath", filepath);
           setResult(RESULT_OK, intent);
           
           AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideLoadingDialog();
				PageStack.finishByClass(MyDraw.this);
				
			}
		}, 300);
           
           break;

        }
        default:
            break;
        }

    }

    /** 选择颜色  */
    private void selectColor(int which) {
        // Picking a colour always leaves erase mode. which must be a valid index into colorResIds,
        // 0 to 7.
        drawingView.setErase(false);
        currentColor = getResources().getColor(colorResIds[which]);
        drawingView.setColor(currentColor);

    }

    /** 启用 橡皮擦 */
    private void enableEraser() {
        drawingView.setErase(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed through back, so a non-empty drawing cannot be
        // dropped without the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 画画广播 Receiver */
    private class DrawReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Broadcasts are ignored once the page is finishing or when they carry no extras.
            if (isFinishing() || extras==null) {
                return;
            }
            
            if (action.equals("GRYOP_DRAW")) {
               // A missing "time" reads as 0 and triggers the automatic send. Any other value, for
               // example 15, is shown as "15s" in the left text.
               final int time = extras.getInt("time", 0);
                if (time == 0) {
                    // 时间到了 自动提交
                	   titleBar.rightButton.performClick();
                } else {
                    titleBar.setLeftText(time+"s");
                }
            }
        }
    }
}
