/*
 * Builds a small popup of message actions (copy, delete, revoke, add emoji) and shows it at once,
 * centred horizontally above the anchor view passed in. The constructor turns the requested option
 * keys into a set, and initView hides each option and divider not in that set, wires each option
 * to its callback and then displays the window. Callbacks are read at tap time, so setters called
 * after construction still take effect. Each tap runs its callback if one is set and then closes
 * the popup.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.needu.R;

import java.util.HashSet;
import java.util.Set;

public class CopyPopWindow extends BasePopupWindow {
    private View contentView;
    private Context context;
    private OnDeleteItemMsg onDeleteItemMsg;
    private OnCopyItemMsg onCopyItemMsg;
    private OnRevocationItemMsg onRevocationItemMsg;
    private OnAddEmojiItemMsg onAddEmojiItemMsg;
    private Set<String> showViewsSet;
    /**
     * Keys accepted in the showViews array; any other string has no effect, because the lookups
     * test only these four.
     */
    public static final String VIEW_REVOCATION = "REVOCATION";
    public static final String VIEW_DEL = "DEL";
    public static final String VIEW_COPY = "COPY";
    public static final String VIEW_ADD_EMOJI = "ADD";

    public CopyPopWindow(Context context, View contentView, String[] showViews) {
        super(context);

        this.contentView = contentView;
        this.context = context;
        showViewsSet = new HashSet<String>();
        // A null array gives an empty set, which leaves all four options hidden.
        int showViewLen = showViews == null ? 0 : showViews.length;
        for (int i = 0; i < showViewLen; i++) {
            String tmpString = showViews[i];
            showViewsSet.add(tmpString);
        }

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_msghistory, null);
        setContentView(view);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        setFocusable(true);

        /*复制*/
        TextView txtCopy = (TextView) view.findViewById(R.id.txt_copy);
        /*删除*/
        TextView txtDelete = (TextView) view.findViewById(R.id.txt_delete);
        /*撤回*/
        TextView txtRevocation = (TextView) view.findViewById(R.id.txt_revocation);

        View view_line = view.findViewById(R.id.msg_line);
        View view_line_revocation = view.findViewById(R.id.msg_line_revocation);
        /*添加表情*/
        TextView txtAdd = (TextView) view.findViewById(R.id.image_add);
        View view_line_add = view.findViewById(R.id.add_line);

        // Each option is shown only when its key was requested. Copy, add emoji and revoke each
        // toggle a separate divider along with them, while delete has no divider of its own.
        txtCopy.setVisibility(showViewsSet.contains(VIEW_COPY) ? View.VISIBLE : View.GONE);
        view_line.setVisibility(showViewsSet.contains(VIEW_COPY) ? View.VISIBLE : View.GONE);
        txtAdd.setVisibility(showViewsSet.contains(VIEW_ADD_EMOJI) ? View.VISIBLE : View.GONE);
        view_line_add.setVisibility(showViewsSet.contains(VIEW_ADD_EMOJI) ? View.VISIBLE : View.GONE);
        txtDelete.setVisibility(showViewsSet.contains(VIEW_DEL) ? View.VISIBLE : View.GONE);
        view_line_revocation.setVisibility(showViewsSet.contains(VIEW_REVOCATION) ? View.VISIBLE : View.GONE);
        txtRevocation.setVisibility(showViewsSet.contains(VIEW_REVOCATION) ? View.VISIBLE : View.GONE);

        txtCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCopyItemMsg != null) {
                    onCopyItemMsg.copyItemMsg();
                }
                dismiss();
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemMsg != null) {
                    onDeleteItemMsg.deleteItemMsg();
                }
                dismiss();
            }
        });

        txtRevocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRevocationItemMsg != null) {
                    onRevocationItemMsg.revocationItemMsg();
                }
                dismiss();
            }
        });

        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddEmojiItemMsg != null) {
                    onAddEmojiItemMsg.addEmojiItemMsg();
                }
                dismiss();
            }
        });
        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Measuring with zero specs, which is UNSPECIFIED, gives the layout's natural size before
        // it is attached; that size is needed to position the window.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int[] viewLocation = new int[2];
        contentView.getLocationOnScreen(viewLocation);
        // Centres the popup over the anchor, 15 px above it. An anchor at x=100 with width 200 and
        // a popup 80 wide gives x=100+100-40=160; an anchor top at y=500 with a popup 60 tall
        // gives y=500-60-15=425.
        showAtLocation(contentView, Gravity.NO_GRAVITY, viewLocation[0] + contentView.getWidth()
                / 2 - width / 2, viewLocation[1] - height - 15);
        update();
    }

    public void setOnDeleteItemMsg(OnDeleteItemMsg onDeleteItemMsg) {
        this.onDeleteItemMsg = onDeleteItemMsg;
    }

    public void setOnCopyItemMsg(OnCopyItemMsg onCopyItemMsg) {
        this.onCopyItemMsg = onCopyItemMsg;
    }

    public void setOnRevocationItemMsg(OnRevocationItemMsg onRevocationItemMsg) {
        this.onRevocationItemMsg = onRevocationItemMsg;
    }

    public void setOnAddEmojiItemMsg(OnAddEmojiItemMsg onAddEmojiItemMsg) {
        this.onAddEmojiItemMsg = onAddEmojiItemMsg;
    }

    /**
     * Each callback interface also declares setData, which this popup never calls.
     */
    public interface OnDeleteItemMsg {
        public void deleteItemMsg();

        void setData(Object data);
    }

    public interface OnRevocationItemMsg {
        public void revocationItemMsg();

        void setData(Object data);
    }

    public interface OnCopyItemMsg {
        public void copyItemMsg();

        void setData(Object data);
    }

    public interface OnAddEmojiItemMsg {
        public void addEmojiItemMsg();

        void setData(Object data);
    }
}
