/*
 * Builds a row of stage labels inside a LinearLayout, with a small divider between each pair of
 * neighbours. The stages come from the config table, or from four defaults named from string
 * resources when the table has none. Each label is tagged with its stage id. setCurrentStage
 * enables the label whose tag equals the given stage and disables the others, leaving the look of
 * each state to the check_room_dating_stage background. The row is built only once, in the
 * constructor.
 */
package com.selvolio.needu.module.chat.helper;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.DatingStageInfo;
import com.selvolio.needu.module.common.model.ConfigTable;

import java.util.ArrayList;
import java.util.List;

/**约会阶段条，按阶段生成按钮并以分割线隔开*/
public class DatingStageBar {

    private BaseActivity activity;
    private LinearLayout container;
    private int currentStage;
    /**
     * These names are used only for the default stages, which is why the constructor fills them
     * before buildStages runs.
     */
    String[]stageNames;

    public DatingStageBar(BaseActivity activity, LinearLayout container){
        this.activity=activity;
        this.container=container;
        // 默认的4个阶段名字
        stageNames=new String[]{activity.getString(R.string.dating_stage1),activity.getString(R.string.dating_stage2)
        ,activity.getString(R.string.dating_stage3),activity.getString(R.string.dating_stage4)};
        buildStages();
    }

    public void setCurrentStage(int currentStage){
        this.currentStage=currentStage;
        updateStageSelection();
    }

    private void buildStages() {
        if (container==null){
            return;
        }
        List<DatingStageInfo>stageList= ConfigTable.config.getDatingStages();
        // A null or empty config list falls back to the four default stages with ids 1 to 4.
        if (stageList==null||stageList.isEmpty()){
            stageList=defaultStages();
        }
        container.removeAllViews();
        float weight=1;
        // The multiplication comes before the integer division, so precision is kept. Example: a
        // 1920 px screen gives 51840 / 1000 = 51 px.
        int height=AppInitializer.getInstance().screenHeight*27/1000; // 屏幕高度的27/1000
        // One params object is shared by every label, each with weight 1, so the labels split the
        // remaining space equally while the dividers keep their fixed size.
        LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height,weight);
        for (int i=0;i<stageList.size();i++){
            DatingStageInfo stage=stageList.get(i);
            View itemView  = LayoutInflater.from(activity).inflate(R.layout.item_dating_stage,null);
            TextView contentTv=(TextView) itemView.findViewById(R.id.tv_room_dating_stage);
            contentTv.setText(stage.getStageName());
            // The selector background styles the enabled and disabled states. The tag set next
            // holds the boxed stage id, which updateStageSelection unboxes back to int.
            contentTv.setBackgroundResource(R.drawable.check_room_dating_stage);
            // 后期需要通过这个标识来选定好到底是哪一个
            contentTv.setTag(stage.getStageId());
            itemView.setLayoutParams(tvParams);
            container.addView(itemView);
            // Dividers go only between labels, so n stages give 2n-1 children; for example, 4
            // stages give 7.
            if (i!=stageList.size()-1){
                container.addView(createDivider());
            }
        }
    }

    /**生成分割线*/
    private View createDivider() {
        TextView divider= new TextView(activity);
        // Each divider is 13 dp wide and 3 dp tall, centred by its gravity.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity,13),
                ViewUtils.dpToPx(activity,3));
        lp.gravity= Gravity.CENTER;
        divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_tr_66));
        divider.setLayoutParams(lp);
        return divider;
    }

    /**备用名字。默认情况下，会制作4个，stageId是1，2，3，4*/
    private List<DatingStageInfo> defaultStages() {
        List<DatingStageInfo>stages=new ArrayList<>();
        for (int i=0;i<stageNames.length;i++){
            DatingStageInfo info=new DatingStageInfo();
            info.setStageId(i+1);
            info.setStageName(stageNames[i]);
            stages.add(info);
        }
        return stages;
    }

    /**选中当前阶段对应的按钮*/
    private void updateStageSelection() {
        // Any configured stage can be selected; a stage with no matching item, such as 0 or
        // below, disables every item.
        if (container==null||container.getChildCount()<1){
            return;
        }
        for (int i=0;i<container.getChildCount();i++){
            View itemView=container.getChildAt(i);
            TextView contentTv=(TextView) itemView.findViewById(R.id.tv_room_dating_stage);
            // A divider has no id and no children, so findViewById returns null for it and it is
            // skipped.
            if (contentTv==null){
                continue;
            }
            int stageId= (int) contentTv.getTag();
            // Example: setCurrentStage(2) with the default stages enables the second label and
            // disables the other three.
            contentTv.setEnabled(stageId==currentStage?true:false);
        }
    }
}
