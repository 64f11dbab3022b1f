/*
 * Shows recommended users in a list, with avatar, nickname, age, first hobby, category, city and
 * an action label for each. The action label depends on whether the user's uid is in the current
 * session's contact list. One click listener, supplied from outside, is attached to both the
 * avatar and the action button in every row. The row position is stored in view tags so that the
 * listener can find the user: on the action button itself, and on the avatar's parent view.
 */
package com.selvolio.needu.module.lover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.enums.UserCategory;
import com.selvolio.needu.module.user.model.Hobby;

import java.util.List;

public class RecommendLoversAdapter extends BaseAdapter {
    private Context context;
    private List<WEUserInfo> users;
    private LayoutInflater inflater;
    /**
     * Shared by every row's avatar and action button and null until setClickListener is called.
     * Rows bound before the listener is set keep a null listener until they are bound again,
     * because setting it does not trigger a redraw.
     */
    private View.OnClickListener clickListener;

    public RecommendLoversAdapter(Context context, List<WEUserInfo> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.users = users;
    }

    /**
     * Replaces the list reference, which may be null, and redraws every row.
     */
    public void setUsers(List<WEUserInfo> users) {
        this.users = users;
        this.notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder = null;
        // Read before any null-list check; this is reached only when getCount returned a positive
        // size, so the list is non-null here.
        WEUserInfo info = users.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommendlovers, null);
            holder = new RecommendViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.hobby = (TextView) convertView.findViewById(R.id.hobby);
            holder.actionButton = (TextView) convertView.findViewById(R.id.act);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.addr = (TextView) convertView.findViewById(R.id.addr);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // Binding happens only for non-null entries, and each field below is written on every bind
        // so that recycled rows are fully overwritten.
        if (info != null) {
            ImageLoader.displayImageWithScaleType(holder.avatar, info.getHeadimgSmallurl(), R.drawable.default_portrait);
            holder.avatar.setOnClickListener(clickListener);
            ((View) holder.avatar.getParent()).setTag(position);
            holder.name.setText(info.getNickname());
            // An empty age string leaves the field blank; otherwise a fixed suffix character is
            // appended, so "25" is shown as "25" followed by that suffix.
            String age = CommonUtils.getAgeFromBirthday(info.getBirthday());
            holder.age.setText(TextUtils.isEmpty(age) ? "" : age + "\u5c81");

            // Only the first hobby is shown; a null or empty hobby list blanks the field.
            List<Hobby> hobbies = info.getHobbies();
            if (hobbies != null && !hobbies.isEmpty()) {
                holder.hobby.setText(hobbies.get(0).getName());
            } else {
                holder.hobby.setText("");
            }

            // The category is compared with the worker and student values. TextUtils.equals
            // accepts null, so a null or unrecognised category shows blank text.
            if (TextUtils.equals(UserCategory.worker.value, info.getCategory())) {
                holder.category.setText(UserCategory.worker.label);
            } else if (TextUtils.equals(UserCategory.student.value, info.getCategory())) {
                holder.category.setText(UserCategory.student.label);
            } else {
                holder.category.setText("");
            }
            holder.addr.setText(info.getCity());

            // The numeric uid is turned into a string by concatenation for the contact-list
            // lookup. A contact gets the start-chatting label and anyone else gets the matching
            // label.
            holder.actionButton.setText(
                    UserSession.isInContactList("" + info.getUid()) ?
                            context.getString(R.string.start_chatting) :
                            context.getString(R.string.txt_matching)
            );
            holder.actionButton.setOnClickListener(clickListener);
            // Read back by the shared listener to find which user's button was clicked.
            holder.actionButton.setTag(position);
        }
        return convertView;
    }

    class RecommendViewHolder {
        ImageView avatar;
        TextView name, age, hobby, category, addr, actionButton;
    }
}
