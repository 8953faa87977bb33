/*
 * Shows a program's watering interval in a list row and lets a stepper move it up or down within 1
 * to 32. Each tap writes the new value straight back to the Program passed in, then refreshes the
 * label. The constructor registers this holder as the stepper's only click listener, so every
 * click reaches onClick.
 */
package com.mivirel.orbitsmarthome.shared.views;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Program;

public class OrbitStepperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView mTextView;
    private Program mProgram;
    private OrbitStepperView mStepper;

    public OrbitStepperViewHolder(View itemView, Program program) {
        super(itemView);
        mProgram = program;
        mTextView = (TextView) itemView.findViewById(R.id.interval_text_info);
        mStepper = (OrbitStepperView) itemView.findViewById(R.id.program_stepper);
        mStepper.setOnClickListener(this);
    }

    public void onBindView() {
        mTextView.setText(itemView.getContext().getString(R.string.program_interval_details, mProgram.getInterval()));
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the stepper has this holder as its listener.
        boolean addClicked = ((OrbitStepperView) v).wasLastClickedAdd();

        int interval = mProgram.getInterval();
        if (addClicked) {
            // At 32, add shows a toast and the value stays 32; at 1, subtract does the same.
            if (interval < 32) {
                interval++;
            } else {
                Toast.makeText(itemView.getContext().getApplicationContext(),
                        R.string.program_interval_too_high, Toast.LENGTH_LONG).show();
            }
        } else {
            if (interval > 1) {
                interval--;
            } else {
                Toast.makeText(itemView.getContext().getApplicationContext(),
                        R.string.program_interval_too_low, Toast.LENGTH_LONG).show();
            }
        }

        // Runs even when clamped, storing the unchanged value, so the label always matches the
        // program.
        mProgram.setInterval(interval);
        onBindView();
    }
}
