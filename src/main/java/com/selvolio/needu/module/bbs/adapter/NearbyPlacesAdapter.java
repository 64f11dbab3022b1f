/*
 * Lists nearby places with a name, an address and a check mark, and keeps a single selection in
 * the places' own selected flags. selectPosition marks one place and clears all the others.
 * getSelectedPlace returns the first marked place. A tap on a row selects that row and then
 * reports its position to the optional listener.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.bbs.model.Place;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;

public class NearbyPlacesAdapter extends BaseSmartAdapter<Place>{

    public interface OnPlaceSelectedListener {
        void onPlaceSelected(int position);
    }

    /**
     * Optional; while it is null, taps still select the row but nothing is notified.
     */
    private OnPlaceSelectedListener listener;

    public NearbyPlacesAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[] {
                R.layout.adapter_nearby_places
        };
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A position outside the list matches no index and so clears every selection. The list is
     * redrawn either way.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setSelected(position == i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected place, or null when none is selected or the list is empty.
     */
    public Place getSelectedPlace() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected()) return getItem(i);
        }

        return null;
    }

    @Override
    protected ItemHolder getNewHolder(View rootView, int viewType) {
        return new PlaceViewHolder(rootView);
    }

    private class PlaceViewHolder extends ItemHolder {

        private TextView nameView;
        private TextView addressView;
        private View checkboxView;

        private View rootView;

        /**
         * The views are found by id here, not through ButterKnife annotations.
         */
        public PlaceViewHolder(View rootView) {
            this.rootView = rootView;

            nameView = (TextView) rootView.findViewById(R.id.tv_item_place_name);
            addressView = (TextView) rootView.findViewById(R.id.tv_item_place_address);
            checkboxView = rootView.findViewById(R.id.view_item_place_checkbox);
        }

        @Override
        public void setItemData(final int position) {
            // The flags are updated before the listener is called, so getSelectedPlace already
            // returns the tapped place inside onPlaceSelected.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition(position);
                    notifyDataSetChanged();

                    if (listener != null)
                        listener.onPlaceSelected(position);
                }
            });
            nameView.setText(getItem(position).getName());
            addressView.setText(getItem(position).getAddress());
            checkboxView.setVisibility(getItem(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
        }

        private View getRootView() {
            return rootView;
        }
    }
}
