package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.module.chat.adapter.room.RoomVoiceMemberAdapter;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.model.RoomVoiceMember;
import com.selvolio.needu.module.chat.model.event.RoomGroupHistoryEvent;
import com.selvolio.needu.module.chat.ui.room.RoomOnlineMemberActivity;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RoomOnlineMemberPanel {

    RecyclerView membersList;
    TextView membersTag;
    RoomVoiceMemberAdapter membersAdapter;
    List<RoomVoiceMember> members;
    View rootView;
    String roomId;
    int masterState, roomType;

    public RoomOnlineMemberPanel(View itemView) {
        this.rootView = itemView;
        membersList = (RecyclerView) rootView.findViewById(R.id.rv_members);
        membersTag = (TextView) rootView.findViewById(R.id.tv_members_tag);
        membersAdapter = new RoomVoiceMemberAdapter(resolveContext(), members);
        LinearLayoutManager linearLayoutManager = new LinearLayoutCatchManager(resolveContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersList.setLayoutManager(linearLayoutManager);
        membersList.addItemDecoration(new WeDividerItemDecoration(resolveContext().getResources(), R.color.transparent,
                R.dimen.margin_big0_6, 0));
        membersList.setAdapter(membersAdapter);

        refreshCount();

        membersAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                if (position < 0 || position >= (members == null ? 0 : members.size())) {
                    return;
                }
                RoomVoiceMember member = members.get(position);
                RoomGroupHistoryEvent event = new RoomGroupHistoryEvent("" + member.getUid(), member.getName(),
                        member.getIconUrl(), member.getRole());
                EventBus.getDefault().post(event);
            }
        });

        membersTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.reportEvent("ROOM_ONLINE_USER_2004");
                Intent intent = new Intent(rootView.getContext(), RoomOnlineMemberActivity.class);
                intent.putExtra("INTENT_CHAT_ROOM_ID", roomId);
                intent.putExtra("INTENT_CHAT_ROOM_MYSELFT_MASTER_STATE", masterState);
                intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.voiceOnline.code);
                intent.putExtra("INTENT_ROOM_TYPE", roomType);
                rootView.getContext().startActivity(intent);
            }
        });
    }

    public void setMembers(List<RoomVoiceMember> members) {
        this.members = members;
        membersAdapter.setMembers(this.members);
        refreshCount();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setMasterState(int masterState) {
        this.masterState = masterState;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    private void refreshCount() {
        membersTag.setText((members == null ? 0 : members.size()) + "人\n围观");
    }

    private Context resolveContext() {
        return this.membersList == null ? null : this.membersList.getContext();
    }
}
