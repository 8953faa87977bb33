/*
 * Binds one list row holding a text label and a switch, and reports each change of the switch to
 * an optional listener along with the row's adapter position and the switch's context. The holder
 * is itself the switch's change listener, which is set once when the row is created.
 */
package com.mivirel.orbitsmarthome.shared;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;

public class OrbitToggleViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    public interface OnViewCheckChangedListener {
        void onViewCheckChanged(boolean isChecked, int position, Context context);
    }

    private final OnViewCheckChangedListener mCheckChangedListener;
    private final TextView mTextView;
    private final Switch mSwitch;

    public OrbitToggleViewHolder(View listItemView, OnViewCheckChangedListener checkChangedListener) {
        super(listItemView);

        mCheckChangedListener = checkChangedListener;

        // Both views are looked up by fixed ids, so any row layout passed in must contain them.
        mTextView = listItemView.findViewById(R.id.weekdays_enabled_text);
        mSwitch = listItemView.findViewById(R.id.weekdays_enabled_switch);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void onBindView(String headerText, boolean isChecked) {
        mTextView.setText(headerText);
        // setChecked fires onCheckedChanged when the state actually changes, so rebinding a
        // recycled row with a different value also reaches the listener.
        mSwitch.setChecked(isChecked);
    }

    public void onBindView(@StringRes int headerText, boolean isChecked) {
        mTextView.setText(headerText);
        mSwitch.setChecked(isChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (mCheckChangedListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is not bound to a
            // position, and the listener receives that value as is.
            mCheckChangedListener.onViewCheckChanged(isChecked, getAdapterPosition(), compoundButton.getContext());
        }
    }
}
