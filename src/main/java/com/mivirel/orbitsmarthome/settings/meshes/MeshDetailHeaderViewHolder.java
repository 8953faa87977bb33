/*
 * Holds one section-header row in the mesh detail list and sets its single text view from a string
 * resource id on each bind.
 */
package com.mivirel.orbitsmarthome.settings.meshes;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;

class MeshDetailHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView mHeaderText;

    MeshDetailHeaderViewHolder(View itemView) {
        super(itemView);

        mHeaderText = itemView.findViewById(R.id.header_text);
    }

    public void onBind(@StringRes int textId) {
        mHeaderText.setText(textId);
    }

}
