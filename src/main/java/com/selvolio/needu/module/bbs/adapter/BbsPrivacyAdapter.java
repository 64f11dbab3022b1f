/*
 * Lists post privacy options in a RecyclerView and marks the selected one with a check icon.
 * setPrivacies replaces the rows and refreshes; setSelectedPrivacy only records the choice, which
 * shows the next time rows are bound. Row taps go to PrivacySelectListener, which decides what
 * becomes selected.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.R;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;

import java.util.ArrayList;
import java.util.List;

public class BbsPrivacyAdapter extends RecyclerView.Adapter<BbsPrivacyAdapter.BbsPermissionViewHolder> {

    private List<BbsPrivacy> privacies = new ArrayList<>();
    private PrivacySelectListener listener;

    public BbsPrivacyAdapter(PrivacySelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BbsPermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BbsPermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bbs_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BbsPermissionViewHolder holder, int position) {
        holder.bind(privacies.get(position));
    }

    @Override
    public int getItemCount() {
        return privacies.size();
    }

    /**
     * Copies the items into the adapter's own list; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setPrivacies(List<BbsPrivacy> privacies) {
        this.privacies.clear();
        this.privacies.addAll(privacies);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the caller must refresh the list for the check mark to move.
     */
    public void setSelectedPrivacy(BbsPrivacy selectedPrivacy) {
        this.selectedPrivacy = selectedPrivacy;
    }

    class BbsPermissionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_bbs_permission_name) TextView mName;
        @BindView(R.id.iv_item_bbs_permission_select) ImageView mSelect;

        BbsPermissionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(final BbsPrivacy privacy) {
            mName.setText(privacy.getPri_name());
            // Rows match the selection by pri_value, not by object identity; resource 0 clears the
            // icon on unselected rows, which matters because holders are reused.
            mSelect.setImageResource(selectedPrivacy != null && selectedPrivacy.getPri_value() == privacy.getPri_value() ? R.drawable.community_icon_posting_check : 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPrivacySelected(privacy);
                    }
                }
            });
        }

    }

    public interface PrivacySelectListener {
        void onPrivacySelected(BbsPrivacy privacy);
    }

    private BbsPrivacy selectedPrivacy;

}
