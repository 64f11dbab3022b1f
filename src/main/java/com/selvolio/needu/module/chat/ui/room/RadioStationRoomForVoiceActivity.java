/*
 * Variant of the voice room screen for radio-station rooms: it runs with RadioStationRoomService,
 * lays seats out with SingleRowVoiceSeats, and reopens the gift dialog when a gift flow returns.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.module.chat.helper.room.BaseRoomSeatHelper;
import com.selvolio.needu.module.chat.helper.room.SingleRowVoiceSeats;
import com.selvolio.needu.module.chat.service.RadioStationRoomService;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;

public class RadioStationRoomForVoiceActivity extends RoomForVoiceActivity  {

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward by finishing the activities
     * above it; the intent also carries the extra pType=openPage.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RadioStationRoomForVoiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("pType", "openPage");

        return intent;
    }

    @Override
    protected Class getServiceClass() {
        return RadioStationRoomService.class;
    }

    @Override
    protected BaseRoomSeatHelper createSeatHelper() {
        // Passes the seat layout, the room id, the value 1 and the owner's uid and head image to
        // the single-row seat helper.
        return new SingleRowVoiceSeats(seatLayout, getRoomId(), 1,
                getRoomOwnerUid(), getRoomOwnerHead());
    }

    @Override
    protected boolean isCurrentRoom() {
        // This is the current room only when its id equals RoomBaseService.getCurrentRoomId().
        if (TextUtils.equals(RoomBaseService.getCurrentRoomId(), getRoomId())) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request 101, in this one-seat room, the gift dialog reopens with the
        // returned extras and the continue tip turned on.
        if (RESULT_OK == resultCode && 101 == requestCode) {
            // With any other seat count the result is ignored.
            if (seatHelper.getMaxSeats() == 1) {
                GiftDialogFragment addDialog = new GiftDialogFragment();
                Bundle bundle = data.getExtras();
                bundle.putBoolean("show_gift_continue_tip", true);
                addDialog.setArguments(bundle);
                addDialog.show(getSupportFragmentManager(), RadioStationRoomForVoiceActivity.this.getClass().getSimpleName());
                hideGiftContinue();
            }

        }
    }
}
