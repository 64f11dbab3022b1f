/*
 * Lays out sign-in gift models two per row, each side showing the gift image and its name with the
 * amount; setModels swaps the list and refreshes. Row position maps to list indexes position * 2
 * and position * 2 + 1.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.user.model.SignInVGiftModel;

import java.util.List;

public class SignInVGiftAdapter extends BaseAdapter {

    private Context context;
    private List<SignInVGiftModel> models;

    public SignInVGiftAdapter(Context context, List<SignInVGiftModel> list) {
        this.context = context;
        this.models = list;
    }

    public void setModels(List<SignInVGiftModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are the model count halved and rounded up: 5 models give ceil(2.5) = 3 rows.
        return models == null ? 0 : (int)Math.ceil(models.size() / 2.0f);
    }

    @Override
    public Object getItem(int position) {
        // No single model backs a row, since a row holds two, so callers get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignInVGiftModel model1 = models.get(position * 2);
        // With 5 models, row 2 reads index 4 and finds no index 5, so model2 is null and only the
        // left side is filled.
        SignInVGiftModel model2 = models.size() > (position * 2 + 1) ? models.get(position * 2 + 1) : null;
        GiftItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.part_signin_vgift, null);
            holder = new GiftItemHolder();
            holder.leftImage = (ImageView) convertView.findViewById(R.id.image1);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.image2);
            holder.leftText = (TextView) convertView.findViewById(R.id.text1);
            holder.rightText = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (GiftItemHolder) convertView.getTag();
        }
        if (model1 != null) {
            ImageLoader.displayImage(holder.leftImage, model1.getVg_img_url());
            holder.leftText.setText(model1.getVg_name() + "x" + model1.getGift_amt());
        }
        if (model2 != null) {
            // Shown again because a recycled row may have had its right side hidden.
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(holder.rightImage, model2.getVg_img_url());
            holder.rightText.setText(model2.getVg_name() + "x" + model2.getGift_amt());
        } else {
            // INVISIBLE instead of GONE keeps the left gift in the same place as in full rows.
            holder.rightImage.setVisibility(View.INVISIBLE);
            holder.rightText.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class GiftItemHolder {
        ImageView leftImage;
        TextView leftText;

        ImageView rightImage;
        TextView rightText;
    }
}
