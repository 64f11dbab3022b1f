/*
 * Shows a large-face sticker message from app assets. Content starting with "[dabiaoqing_" is
 * mapped by FaceMapNew to an asset path. The asset's bounds are read first so the view can be
 * given a fixed 80 dp width and a height that keeps the image's aspect ratio; the full bitmap is
 * then loaded into the view. Any other content hides the view.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.FileUtil;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.common.model.FaceMapNew;

import java.io.InputStream;
import java.util.List;

public class MessageBigfaceHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_bigface)
    ImageView faceContent;

    public MessageBigfaceHolder(ChatMessageAdapter adapter, View itemView, int chatType) {
        super(adapter, itemView, chatType);
    }

    @Override
    protected boolean getAllLayoutIds() {
        return false;
    }

    @Override
    protected void bindExtra(int textColor) {

    }

    @Override
    public void bindItem(final Context context, List<BaseHistory> state, final int position) {

        if (isAdapterReleased()) return;

        BaseHistory his = adapterRef.get().getItem(position);
        String dfaceFileName = null;

        // Only content with this prefix is looked up, using FaceMapNew type 0. Anything else
        // leaves the file name null and takes the GONE branch.
        if (his.getContent().startsWith("[dabiaoqing_")) {
            dfaceFileName = FaceMapNew.getFilePathByFaceKey(0, his.getContent());
        }

        if (!TextUtils.isEmpty(dfaceFileName)) {

            faceContent.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lpWechatItem = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // read only the asset's dimensions to scale the face to a fixed width
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            InputStream is = null;
            try {
                is = adapterRef.get().getContext().getResources().getAssets().open(dfaceFileName);
                BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), opts);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int bitmapWidth = opts.outWidth;
            int bitmapHeight = opts.outHeight;
            int desiredWidth = CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 80);

            lpWechatItem.width = desiredWidth;
            // Height is scaled to keep the aspect ratio. For example, a 240x180 asset with 80 dp
            // equal to 160 px gives 180 * (160 / 240) = 120 px.
            lpWechatItem.height = (int) (bitmapHeight * ((float) desiredWidth / bitmapWidth));
            faceContent.setLayoutParams(lpWechatItem);

            // The real bitmap is decoded in a second pass through FileUtil, after the layout size
            // is set.
            Bitmap dfaceBmp = FileUtil.loadBitmapFromAssets(adapterRef.get().getContext(), dfaceFileName);
            faceContent.setImageBitmap(dfaceBmp);
        } else {
            faceContent.setVisibility(View.GONE);
        }

    }
}
