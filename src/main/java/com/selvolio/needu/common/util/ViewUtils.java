/*
 * UI helpers: unique view ids, dp and px conversion, system bar sizes, layout tweaks, an EditText
 * lock-down against copy and paste, and a tips banner. The three tips methods share one pattern.
 * On first use, the host's extendView field is filled by inflating the ext_tips_layout ViewStub,
 * and later calls reuse it, so the stub is inflated once per host. If the stub is missing and
 * nothing has been inflated yet, they return without showing anything.
 */
package com.selvolio.needu.common.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.BasePopupWindow;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    /**
     * Starts at 1 and is shared by every nextId call across threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /** 生成一个View的唯一id */
    public static int nextId() {
        // Compare-and-set loop: it reads the current value and computes its successor, wrapping
        // back to 1 above 0x00FFFFFF. It retries if another thread changed the counter in between.
        // The value read is returned, so ids run 1, 2, ... 0x00FFFFFF, then start again at 1.
        for (;;) {
            final int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > (0x00fffFFF)) newValue = 1;
            if (idCounter.compareAndSet(result, newValue)) return result;
        }
    }

    /** dp转化为px */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /** px装换为dp */
    public static int dp2px(Context context, float dp) {
        // Delegates to dpToPx, so it converts dp to px.
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density with the same half-up rounding, e.g. 28 px at density 2.0 gives 14
        // dp.
        return (int) (px / scale + 0.5f);
    }

    /** 禁止EditText的复制和粘贴操作 */
    public static void disableCopyPaste(final EditText editText) {
        // Returning false from onCreateActionMode keeps the selection toolbar from being shown,
        // which removes its copy, cut and paste entries.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });
        // The insertion callback, which carries the paste entry, exists only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                }
            });
        }
        editText.setSelectAllOnFocus(false);
        // Keeps the keyboard from opening its full-screen extract editor, which offers its own
        // text actions.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // 清空剪贴板，并删除与剪贴板内容相同的新输入文本
        editText.addTextChangedListener(new TextWatcher() {
            // pastedRange holds the start and end of inserted text that matched the saved
            // clipboard text, waiting to be deleted in afterTextChanged. lastCopied is the
            // clipboard text saved before each edit.
            private int[] pastedRange;
            private CharSequence lastCopied;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before each edit, the clipboard text is saved in lastCopied and the clipboard is
                // emptied. Errors from the clipboard service are ignored.
                try {
                    ClipboardManager cm = (ClipboardManager) editText.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        lastCopied = cm.getText();
                        cm.setText(null);
                    }
                } catch (Exception ignore) {}
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserted text equal to the saved clipboard text is marked for removal, e.g.
                // pasting "abc" at index 4 records {4, 7}. A change that inserts nothing, or an
                // edit with no saved clipboard text, clears the mark.
                if (count > 0 && !TextUtils.isEmpty(lastCopied)) {
                    int end = start + count;
                    CharSequence c = s.subSequence(start, end);
                    if (TextUtils.equals(lastCopied, c)) {
                        pastedRange = new int[]{start, end};
                        lastCopied = null;
                    }
                } else {
                    pastedRange = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete re-enters this watcher with count 0. The nested onTextChanged clears
                // pastedRange, and the nested afterTextChanged then does nothing.
                if (pastedRange != null && pastedRange.length >= 2) {
                    s.delete(pastedRange[0], pastedRange[1]);
                    pastedRange = null;
                }
            }
        });
    }

    /** 获取状态栏高度 */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name. If it is absent, the id is
        // 0 and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /** 获取contentView的top参数 */
    public static int getContentTop(Activity activity) {
        Window w = activity.getWindow();
        View v = w.findViewById(Window.ID_ANDROID_CONTENT);
        // getTop is 0 until the content view has been laid out, so this gives a useful value only
        // after layout.
        return v.getTop();
    }

    /** 获取NavigationBar的高度 */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getRecommendedSize(Context context, int type) {
        // Maps type linearly to dp and then to px: type 10 gives 120 dp, which is 240 px at
        // density 2.0.
        return ViewUtils.dpToPx(context, (float) (type * 2 + 100));
    }

    /** 设置View的宽度 */
    public static void setViewWidth(View view, int width) {
        // The view must already have layout params, normally set by its parent, since
        // getLayoutParams returns null for a view that has none.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /** 根据年龄设置View是否可见 */
    public static void setVisibleByAge(View view) {
        // The view is visible only when the config age value is exactly 1. Any other value sets it
        // to GONE, which hides it and frees its space.
        if (ConfigTable.config.getAge() == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows text in the activity's tips banner. When the activity's theme resource is
     * R.style.AppTheme, the text colour is set to text_desc_qv; otherwise the layout's colour is
     * kept. A failed lookup only skips the colour change.
     */
    public static void showTips(BaseActivity activity, String text) {
        if (activity.extendView == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.ext_tips_layout);
            if (viewStub == null) {
                return;
            }
            activity.extendView = viewStub.inflate();
        }
        activity.extendView.setVisibility(View.VISIBLE);
        TextView tipsView = (TextView) activity.extendView.findViewById(R.id.ext_tips);
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            boolean isTransparentTheme = info.getThemeResource() == R.style.AppTheme;
            if (isTransparentTheme) {
                tipsView.setTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.text_desc_qv));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tipsView.setText(text);
    }

    public static void showTips(BaseFragment fragment, String text) {
        showTipsWithAction(fragment, text, null);
    }

    /**
     * Fragment form of showTips, with an optional action line. A non-empty action is parsed as
     * HTML with links coloured text_black_qv and made clickable through WeLinkMovementMethod. It
     * gets a transparent highlight so a tap leaves no coloured box.
     */
    public static void showTipsWithAction(BaseFragment fragment, String text, String action) {
        if (fragment.extendView == null) {
            ViewStub viewStub = (ViewStub) fragment.getContentView().findViewById(R.id.ext_tips_layout);
            if (viewStub == null) {
                return;
            }
            fragment.extendView = viewStub.inflate();
        }
        fragment.extendView.setVisibility(View.VISIBLE);
        TextView tipsView = (TextView) fragment.extendView.findViewById(R.id.ext_tips);
        try {
            // The theme is read from the hosting activity's manifest entry through the fragment's
            // mActivity.
            ActivityInfo info = fragment.mActivity.getPackageManager().getActivityInfo(fragment.mActivity.getComponentName(), 0);
            boolean isTransparentTheme = info.getThemeResource() == R.style.AppTheme;
            if (isTransparentTheme) {
                tipsView.setTextColor(ContextCompat.getColor(fragment.mActivity.getBaseContext(), R.color.text_desc_qv));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tipsView.setText(text);
        // A null or empty action leaves the action view as it was, so an action shown by an
        // earlier call stays visible.
        if (!TextUtils.isEmpty(action)) {
            TextView actionView = (TextView) fragment.extendView.findViewById(R.id.ext_action);
            if (actionView != null) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(CommonUtils.parseHtmlWithLinkColor(action,
                        ContextCompat.getColor(fragment.getContext(), R.color.text_black_qv)));
                actionView.setMovementMethod(WeLinkMovementMethod.getInstance());
                actionView.setHighlightColor(ContextCompat.getColor(fragment.getContext(), android.R.color.transparent));
            }
        }
    }

    /**
     * Popup form: there is no theme lookup, and the needParseColor flag alone decides whether the
     * text_desc_qv colour is applied.
     */
    public static void showPopupTips(BasePopupWindow window, String text, boolean needParseColor) {
        if (window.extendView == null) {
            ViewStub viewStub = (ViewStub) window.getContentView().findViewById(R.id.ext_tips_layout);
            if (viewStub == null) {
                return;
            }
            window.extendView = viewStub.inflate();
        }
        window.extendView.setVisibility(View.VISIBLE);
        TextView tipsView = (TextView) window.extendView.findViewById(R.id.ext_tips);
        if (needParseColor) {
            tipsView.setTextColor(ContextCompat.getColor(window.getContext(), R.color.text_desc_qv));
        }
        tipsView.setText(text);
    }
}
