/*
 * Manages a small vote-count badge for one team, with the team's icon and background. showAt
 * attaches the badge to a parent once with wrap-content size and centers it horizontally on a
 * given x. A layout listener re-centers it whenever its width changes, for example when setCount
 * makes the number longer. The badge starts invisible, and show and hide toggle it.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;

public class PkVoteTag {
   public static final int TEAM_RED = 1;
   public static final int TEAM_BLUE = 0;
   private View tagView;
   private ImageView iconView;
   private TextView countText;
   private Context context;
   private int team;
   private int centerX;
   private int lastWidth;

   public PkVoteTag(Context context, int team) {
      this.context = context;
      this.team = team;

      this.initViews();
   }

   private void initViews() {
      this.tagView = LayoutInflater.from(this.context).inflate(R.layout.item_pk_vote_tag, (ViewGroup)null);
      this.iconView = (ImageView)this.tagView.findViewById(R.id.item_pk_vote_tag_img);
      // Only team 0 gets the blue resources, and any other value, not just TEAM_RED, gets the red
      // ones.
      this.iconView.setImageResource(this.team == 0?R.drawable.renqi_ticket_bule_small:R.drawable.renqi_ticket_red_small);
      this.countText = (TextView)this.tagView.findViewById(R.id.item_pk_vote_tag_txt);
      this.tagView.setBackgroundResource(this.team == 0?R.drawable.layout_corner_pk_blue:R.drawable.layout_corner_pk_red);
      this.tagView.setVisibility(View.INVISIBLE);
      // Keep the tag centered on centerX whenever its width changes
      this.tagView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
         @Override
         public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Comparing with lastWidth keeps setX from running on every layout pass. Hidden tags
            // are skipped, and lastWidth is left unchanged so the next visible layout still
            // re-centers them.
            if (lastWidth != tagView.getMeasuredWidth() && tagView.getVisibility() == View.VISIBLE) {
               lastWidth = tagView.getMeasuredWidth();
               // For example, centerX 200 with a width of 80 places the left edge at 160.
               tagView.setX(centerX - (lastWidth / 2));
            }
         }
      });
   }

   public void setCount(int count) {
      this.countText.setText(count+"");
   }

   public void show() {
      if (this.tagView == null) {
         return;
      }

      this.tagView.setVisibility(View.VISIBLE);
   }

   public void hide() {
      if (this.tagView == null) {
         return;
      }

      this.tagView.setVisibility(View.INVISIBLE);
   }

   public void showAt(ViewGroup parent, int centerX, int y) {
      // The view is added only once, and later calls only move it and show it again.
      if (!this.isAttached()) {
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
         parent.addView(this.tagView, params);
      }

      this.centerX = centerX;
      // On the first call the view has not been laid out yet, so getWidth is 0 and the left edge
      // sits at centerX. The layout listener re-centers it once it is measured, because show makes
      // it visible before that layout runs.
      this.tagView.setX(centerX - (this.tagView.getWidth() / 2));
      this.tagView.setY(y);
      this.show();
   }

   public boolean isAttached() {
      return this.tagView != null && this.tagView.getParent() != null;
   }
}
