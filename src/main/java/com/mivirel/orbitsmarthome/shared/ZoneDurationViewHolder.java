package com.mivirel.orbitsmarthome.shared;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.databinding.ViewRemoteLineupCellBinding;
import com.mivirel.orbitsmarthome.model.Zone;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;

/**
 * One row of a zone lineup: station number, zone name, run time and a delete button. Taps on the
 * row and on the delete button go to the listener with the row's position. A row bound with no
 * item is the row that adds to the lineup.
 */
public class ZoneDurationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(int position, boolean deleteClicked, Context context);
    }

    private final ViewRemoteLineupCellBinding mBinding;
    private final OnItemClickListener mListener;
    /**
     * In the remote screen's lineup only a manual run (remote control) can lose zones; a program's
     * lineup is shown without delete buttons. Elsewhere rows can always be deleted.
     */
    private final boolean mShowDelete;

    public ZoneDurationViewHolder(@NonNull ViewRemoteLineupCellBinding binding, @Nullable OnItemClickListener listener) {
        this(binding, listener, true);
    }

    public ZoneDurationViewHolder(@NonNull ViewRemoteLineupCellBinding binding, @Nullable OnItemClickListener listener, boolean isRemoteControl) {
        super(binding.getRoot());
        mBinding = binding;
        mListener = listener;
        mShowDelete = isRemoteControl;
        binding.getRoot().setOnClickListener(this);
        binding.viewRemoteZoneDelete.setOnClickListener(this);
    }

    public void onBindView(@Nullable ZoneDurationItem item) {
        onBindView(item, 100);
    }

    /**
     * @param wateringBudget percent the run time is scaled by, 100 for as programmed
     */
    public void onBindView(@Nullable ZoneDurationItem item, int wateringBudget) {
        Context context = itemView.getContext();
        if (item == null) {
            mBinding.viewRemoteZoneCell.setContentText(null);
            mBinding.viewRemoteZoneCell.setContentRes(R.drawable.ic_add);
            mBinding.viewRemoteZoneName.setText("");
            mBinding.viewRemoteZoneDuration.setText("");
            mBinding.viewRemoteZoneDelete.setVisibility(View.GONE);
            return;
        }
        Zone zone = item.getZone();
        mBinding.viewRemoteZoneCell.setContentDrawable(null);
        mBinding.viewRemoteZoneCell.setContentText(zone == null ? "" : String.valueOf(zone.getStation()));
        mBinding.viewRemoteZoneName.setText(zone == null ? "" : zone.getName());
        int minutes = item.copy(false, wateringBudget / 100.0).getMinutes();
        mBinding.viewRemoteZoneDuration.setText(context.getString(R.string.water_zone_history_min, minutes));
        mBinding.viewRemoteZoneDelete.setVisibility(mShowDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick(getBindingAdapterPosition(), v == mBinding.viewRemoteZoneDelete, v.getContext());
        }
    }
}
