/*
 * Shows one program start-time row, either as a formatted time or, for a null time, as an "add
 * start time" prompt with an add cell. Taps on the row are reported by adapter position to the
 * listener set through setOnItemClickListener.
 */
package com.mivirel.orbitsmarthome.program;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class ProgramTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView mTimeTitle;
    private final CellView mAddButton;
    private final View mDividerLine;
    private OnItemClickListener mOnItemClickListener;

    ProgramTimeViewHolder(View itemView) {
        super(itemView);

        mTimeTitle = (TextView) itemView.findViewById(R.id.program_start_time_title);
        mAddButton = itemView.findViewById(R.id.program_start_time_add_cell);
        mDividerLine = itemView.findViewById(R.id.program_start_time_divider);

        itemView.setOnClickListener(this);
    }

    public void onBindView(DateTime dateTime, int index) {
        // A null time marks the add row, which always shows both the add cell and the divider.
        if (dateTime == null) {
            mTimeTitle.setText(itemView.getContext().getString(R.string.program_add_start_time));
            mAddButton.setVisibility(View.VISIBLE);
            mDividerLine.setVisibility(View.VISIBLE);
        } else {
            // shortTime prints in the default locale's short style, for example 6:30 PM or 18:30.
            DateTimeFormatter fmt = DateTimeFormat.shortTime();
            mTimeTitle.setText(fmt.print(dateTime));
            mAddButton.setVisibility(View.GONE);
            // Among rows that hold a time, only index 3 keeps the divider; indexes 0 to 2, for
            // example, hide it.
            if (index == 3) {
                mDividerLine.setVisibility(View.VISIBLE);
            } else {
                mDividerLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // Sends the holder's adapter position at the time of the tap rather than the index
            // passed to onBindView. Without a listener the tap is ignored.
            mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onItemClick(int index);
    }
}
