/*
 * Pages a fixed face set across a ViewPager, with each page a seven-column grid inside a
 * FrameLayout, and inserts the tapped face into the given EditText at its cursor. faceKeys keeps
 * the map's keys in their iteration order. A page's cells map to keys by page number times page
 * size plus cell position, the same slicing that the page count uses. Each new page also sets the
 * pager container's height to the measured height of its grid.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.model.FaceMapNew;

import java.util.ArrayList;
import java.util.Map;

public class EmojiAdapter extends PagerAdapter {

    public static final int NUM_COLUMNS = 7;

    private Map<String, FaceMapNew.FaceInfo> faceMap;
    private ArrayList<String> faceKeys;

    private EditText editText;

    public EmojiAdapter(EditText editText) {
        faceMap = FaceMapNew.getFaceMapByKey(3);
        faceKeys = new ArrayList<>();
        faceKeys.addAll(faceMap.keySet());

        this.editText = editText;
    }

    @Override
    public int getCount() {
        int dataSize = faceKeys.size();
        int pageSize = FaceMapNew.getFacePageSize(3);
        // The count rounds up so that a partial last page still appears: for example, 50 keys with
        // a page size of 21 give ceil(2.38) = 3 pages, and no keys give 0.
        return (int) Math.ceil(dataSize * 1.0 / pageSize);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(editText.getContext(), editText, position);
        ViewGroup viewGroup = (ViewGroup) view;
        container.addView(viewGroup);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        View nView = viewGroup.getChildAt(0);
        // Measuring with 0 for both specs means UNSPECIFIED, so the width is unconstrained, and
        // the EmojiGrid override caps the height at the screen width.
        nView.measure(0, 0);
        int nViewHeight = nView.getMeasuredHeight();
        // Only the container's existing params object is changed, so the height follows the page
        // instantiated last.
        if (params.height != nViewHeight)
            params.height = nViewHeight;
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * 某个页面
     */
    public View createPage(final Context context, final EditText editText, final int page) {
        FrameLayout frameLayout = new FrameLayout(context);
        EmojiGrid view = new EmojiGrid(context);

        frameLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        view.setNumColumns(NUM_COLUMNS);
        view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.theme_bg));
        view.setGravity(Gravity.CENTER);
        FaceGridAdapter faceGridAdapter = new FaceGridAdapter(context, page, faceMap);
        view.setAdapter(faceGridAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                int pageSize = FaceMapNew.getFacePageSize(3);
                // The cell position maps back to a key: on page 1 with a page size of 21, cell 4
                // is key index 21 + 4 = 25, and cells past the last key are ignored.
                int index = page * pageSize + position;
                if (index >= faceKeys.size()) return;

                String html = faceKeys.get(index);
                // The face key is parsed as HTML with face images and inserted at the selection
                // start, so it lands at the cursor without replacing any selected text.
                int index2 = editText.getSelectionStart();
                SpannableStringBuilder spannableStringBuilder = CommonUtils.parseHtmlWithFacesDefaultColor(context, html, false);
                editText.getText().insert(index2, spannableStringBuilder);
            }
        });
        return frameLayout;
    }

    /**
     * GridView
     */
    public static class EmojiGrid extends GridView {

        public EmojiGrid(Context context) {
            super(context);
        }

        public EmojiGrid(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public EmojiGrid(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent's height constraint is replaced by AT_MOST the screen width, so the grid
            // can grow as tall as it needs up to that limit; the width spec is passed through
            // unchanged.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AppInitializer.getInstance().screenWidth, MeasureSpec.AT_MOST));
        }
    }
}
