/*
 * Shows a gift ranking in a RecyclerView. The first three entries share one header row at position
 * 0, and each later entry gets its own row. setData splits the incoming list into top3Items and
 * the remainder, with an empty SocialRank at index 0 so that positions line up with rows.
 * getItemViewType and getNewHolder choose the header or a per-entry holder. Avatar clicks open a
 * profile page only while the config value getTopUserProfileSwitch is 1.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.constant.RankType;
import com.selvolio.needu.module.lover.model.SocialRank;

import java.util.ArrayList;
import java.util.List;

public class VgiftRankAdapter extends BaseSmartAdapter<SocialRank> {

    /**
     * View types for the header row, for entry rows in single rankings and for entry rows in
     * overall rankings. Their values 0, 1 and 2 follow the order of getAllLayoutIds.
     */
    private static final int TYPE_TOP3 = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_TOTAL = 2;
    /**
     * Compared against RankType codes in getItemViewType. Changing it does not redraw, so it only
     * affects rows whose type is asked for afterwards.
     */
    private int rankType;
    /**
     * Holds up to three header entries apart from list, and is replaced only when setData receives
     * a non-empty list.
     */
    private List<SocialRank> top3Items = new ArrayList<>();

    public VgiftRankAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<SocialRank> items) {
        // With a null or empty list, list takes that value and top3Items keeps its previous
        // content.
        if (items != null && !items.isEmpty()) {
            // the first three go to the header row; position 0 is a placeholder for it
            top3Items = copySublist(items, 0, 3);
            // For example, 5 entries put entries 0 to 2 in top3Items, and list becomes the
            // placeholder followed by entries 3 and 4, three rows in all. With 2 entries,
            // top3Items holds both and list holds only the placeholder.
            items = copySublist(items, top3Items.size(), items.size());
            items.add(0, new SocialRank());
        }
        list = items;
        notifyDataSetChanged();
    }

    public void setRankType(int type) {
        rankType = type;
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP3;
        }
        // Position 0 is always the header. The treasure and charm rankings use TYPE_NORMAL,
        // alltreasure and allcharm use TYPE_TOTAL, and any other rankType falls back to
        // TYPE_NORMAL.
        if (rankType == RankType.treasure.code || rankType == RankType.charm.code) {
            return TYPE_NORMAL;
        } else if (rankType == RankType.alltreasure.code || rankType == RankType.allcharm.code) {
            return TYPE_TOTAL;
        }
        return TYPE_NORMAL;

    }

    private List<SocialRank> copySublist(List<SocialRank> origin, int start, int end) {
        // Clamps end to the list size. It returns a new empty list when start is at or past the
        // end (start 3 on a 3-entry list, say) or when end is below start.
        int size = origin.size();
        if (origin != null && start < size && end >= start) {
            return ListHelper.getInstance().copyList(origin.subList(start, end > size ? size : end));
        }
        return new ArrayList<>();
    }
    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_vgift_rank_top3, R.layout.item_vgift_rank,R.layout.item_vgift_totalrank};
    }

    @Override
    protected ItemHolder getNewHolder(View itemView, int viewType) {
        // TYPE_NORMAL and TYPE_TOTAL both build a NoramlViewHolder, so the total-ranking layout
        // must contain the same four view IDs that its binding requires.
        if (viewType == TYPE_TOP3) {
            return new Top3ViewHolder(itemView);
        }
        return new NoramlViewHolder(itemView);

    }

    class Top3ViewHolder extends BaseItemHolder {
        @BindView(R.id.iv_item_rank_top1_userimg)
        ImageView ivTop1;
        @BindView(R.id.tv_item_rank_top1_username)
        TextView tvTop1Name;
        @BindView(R.id.tv_item_rank_top1_record)
        TextView tvTop1Record;
        @BindView(R.id.ly_item_rank_top1_main)
        LinearLayout lyTop1Main;

        @BindView(R.id.iv_item_rank_top2_userimg)
        ImageView ivTop2;
        @BindView(R.id.tv_item_rank_top2_username)
        TextView tvTop2Name;
        @BindView(R.id.tv_item_rank_top2_record)
        TextView tvTop2Record;
        @BindView(R.id.ly_item_rank_top2_main)
        LinearLayout lyTop2Main;

        @BindView(R.id.iv_item_rank_top3_userimg)
        ImageView ivTop3;
        @BindView(R.id.tv_item_rank_top3_username)
        TextView tvTop3Name;
        @BindView(R.id.tv_item_rank_top3_record)
        TextView tvTop3Record;
        @BindView(R.id.ly_item_rank_top3_main)
        LinearLayout lyTop3Main;

        public Top3ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItemData(int position) {
            // The header ignores position and draws from top3Items. Each place is filled only when
            // the list is long enough; otherwise its container is made invisible, which keeps its
            // space in the layout.
            if (top3Items !=null && !top3Items.isEmpty()) {
                if(top3Items.size()>0){
                    lyTop2Main.setVisibility(View.VISIBLE);
                    final SocialRank top3 = top3Items.get(0);
                    String url0 = ImageUtil.replaceImageSize(top3.getHeadimgurl(),
                            "/w/250/h/250");
                    ImageLoader.displayImageWithScaleType(ivTop1,url0, R.drawable.default_portrait);
                    ivTop1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The switch is read at click time, so a config change applies without
                            // rebinding; the captured entry supplies uid and nickname.
                            if (ConfigTable.config.getTopUserProfileSwitch() == 1) {
                                BaseActivity.startPersonPage(VgiftRankAdapter.this.getContext(), top3.getUid(), top3.getNickname());
                            }
                        }
                    });
                    tvTop1Name.setText(top3.getNickname());
                    // The record line is the R.string.id_ text filled in with the user number that
                    // WEUserInfo gives for the uid.
                    tvTop1Record.setText(context.getString(R.string.id_, WEUserInfo.getUserNum(top3.getUid())));
                }else{
                    lyTop1Main.setVisibility(View.INVISIBLE);
                }


                if(top3Items.size()>1){
                    lyTop2Main.setVisibility(View.VISIBLE);
                    final SocialRank top3 = top3Items.get(1);
                    String url0 = ImageUtil.replaceImageSize(top3.getHeadimgurl(),
                            "/w/250/h/250");
                    ImageLoader.displayImageWithScaleType(ivTop2,url0, R.drawable.default_portrait);
                    ivTop2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ConfigTable.config.getTopUserProfileSwitch() == 1) {
                                BaseActivity.startPersonPage(VgiftRankAdapter.this.getContext(), top3.getUid(), top3.getNickname());
                            }
                        }
                    });
                    tvTop2Name.setText(top3.getNickname());
                    tvTop2Record.setText(context.getString(R.string.id_, WEUserInfo.getUserNum(top3.getUid())));
                }else{
                    lyTop2Main.setVisibility(View.INVISIBLE);
                }


                if(top3Items.size()>2){
                    lyTop3Main.setVisibility(View.VISIBLE);
                    final SocialRank top3 = top3Items.get(2);
                    String url0 = ImageUtil.replaceImageSize(top3.getHeadimgurl(),
                            "/w/250/h/250");
                    ImageLoader.displayImageWithScaleType(ivTop3,url0, R.drawable.default_portrait);
                    ivTop3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ConfigTable.config.getTopUserProfileSwitch() == 1) {
                                BaseActivity.startPersonPage(VgiftRankAdapter.this.getContext(), top3.getUid(), top3.getNickname());
                            }
                        }
                    });
                    tvTop3Name.setText(top3.getNickname());
                    tvTop3Record.setText(context.getString(R.string.id_, WEUserInfo.getUserNum(top3.getUid())));
                }else{
                    lyTop3Main.setVisibility(View.INVISIBLE);
                }


            }
        }
    }

    class NoramlViewHolder extends BaseItemHolder {

        @BindView(R.id.rank_userimg)
        ImageView ivRank;
        @BindView(R.id.rank_username)
        TextView tvRankName;
        @BindView(R.id.rank_record)
        TextView tvRankRecord;
        @BindView(R.id.rank)
        TextView tvRank;

        public NoramlViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItemData(int position) {
            final SocialRank rank = getItem(position);
            // Position 1, the first row under the header, gets the rank_bottom_white_bg drawable.
            // Other rows are reset to plain white so that a recycled holder drops that drawable.
            if (position == 1){
                getRootView().setBackgroundResource(R.drawable.rank_bottom_white_bg);
            }else{
                getRootView().setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            String url = ImageUtil.replaceImageSize(rank.getHeadimgurl(), "/w/200/h/200");
            ImageLoader.displayImageWithScaleType(ivRank, url, R.drawable.default_portrait);
            // An entry with uid 0 or no nickname, the placeholder for example, gets no avatar
            // click. Setting null clears a listener left from an earlier bind.
            if (rank.getUid() != 0 && !TextUtils.isEmpty(rank.getNickname())) {
                ivRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ConfigTable.config.getTopUserProfileSwitch() == 1) {

                                BaseActivity.startPersonPage(context, rank.getUid(),rank.getNickname());


                        }
                    }
                });
            } else {
                ivRank.setOnClickListener(null);
            }
            if (rank.getNickname() == null || TextUtils.isEmpty(rank.getNickname())) {
                tvRankName.setText("");
            } else {
                tvRankName.setText(rank.getNickname());
            }
            tvRankRecord.setText(context.getString(R.string.id_, WEUserInfo.getUserNum(rank.getUid())));
            // The rank number is position + 3 because position 0 holds the header for ranks 1 to
            // 3, so position 1 shows 4 and position 2 shows 5.
            tvRank.setText(String.valueOf(position + 3));
        }
    }
}
