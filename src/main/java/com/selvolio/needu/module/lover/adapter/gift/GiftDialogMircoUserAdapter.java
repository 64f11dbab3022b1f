/*
 * Lists voice-room seats as avatar rows in a gift dialog and lets the user toggle any number of
 * them. setSeats swaps in the list and redraws it. bindHolder labels each seat, mirrors its
 * checked flag onto three CheckBoxes and attaches a click handler. The selection lives in each
 * VoiceRoomSeat's checked flag, so whoever owns the list shares it. A click flips that flag,
 * redraws every row, then tells the OnSeatSelectedListener.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;

import java.util.ArrayList;
import java.util.List;

public class GiftDialogMircoUserAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnSeatSelectedListener listener;
    /**
     * Starts empty; setSeats may replace it with null, which getItemCount reports as zero rows, so
     * no row is bound.
     */
    private List<VoiceRoomSeat> seats = new ArrayList<>();

    public GiftDialogMircoUserAdapter(Context context) {
        this.context = context;
    }

    public void setOnSeatSelectedListener(OnSeatSelectedListener listener) {
        this.listener = listener;
    }

    public void setSeats(List<VoiceRoomSeat> seats) {
        this.seats = seats;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever builds MicroUserHolder.
        bindHolder((MicroUserHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return seats == null ? 0 : seats.size();
    }

    @NonNull
    public MicroUserHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_dialog_mirco_user, parent, false);
        return new MicroUserHolder(view);
    }

    public void bindHolder(@NonNull MicroUserHolder holder, int position) {
        final VoiceRoomSeat seat = seats.get(position);

        ImageLoader.displayImageWithScaleType(holder.avatar, seat.getAvatarUrl(), R.drawable.default_portrait);

        // Seat index -1 gets the room_master label and 100 the room_host label; any other index
        // prints as a number, e.g. index 3 shows "3".
        if (seat.getIndex() == -1) {
            holder.indexBox.setText(context.getString(R.string.room_master));
        } else if (seat.getIndex() == 100) {
            holder.indexBox.setText(context.getString(R.string.room_host));
        } else {
            holder.indexBox.setText(String.valueOf(seat.getIndex()));
        }

        holder.itemView.setTag(position);
        // A new handler is attached on every bind, so it captures the seat now shown at this
        // position rather than one from an earlier bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seat.isChecked()) {
                    seat.setChecked(false);
                } else {
                    seat.setChecked(true);
                }

                // Only this seat's flag changes, so several seats can be checked at once; the full
                // redraw makes every row's CheckBoxes match the model.
                notifyDataSetChanged();

                // The listener runs after the flag flips, so seat.isChecked() already gives the
                // new state.
                if (listener != null) {
                    listener.onSeatSelected(seat);
                }
            }
        });

        // Set on every bind because holders are reused, so a recycled row never keeps the previous
        // seat's checked look.
        holder.choiceBox.setChecked(seat.isChecked());
        holder.imgBg.setChecked(seat.isChecked());
        holder.indexBox.setChecked(seat.isChecked());
    }

    public class MicroUserHolder extends RecyclerView.ViewHolder {
        CheckBox imgBg;
        ImageView avatar;
        CheckBox indexBox;
        CheckBox choiceBox;

        public MicroUserHolder(View itemView) {
            super(itemView);

            imgBg = (CheckBox) itemView.findViewById(R.id.iv_item_gift_dialog_user_img_bg);
            avatar = (ImageView) itemView.findViewById(R.id.iv_item_gift_dialog_user_img);
            indexBox = (CheckBox) itemView.findViewById(R.id.cb_item_gift_dialog_mirco_index);
            choiceBox = (CheckBox) itemView.findViewById(R.id.cb_item_gift_dialog_choice);
        }
    }

    public interface OnSeatSelectedListener {
        void onSeatSelected(VoiceRoomSeat seat);
    }
}
