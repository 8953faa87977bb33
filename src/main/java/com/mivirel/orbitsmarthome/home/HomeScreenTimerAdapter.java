/*
 * Supplies a list view with one row per sprinkler timer, each showing the timer's name and icon.
 * The timer list is fixed when the adapter is built, either taken from the Model singleton or
 * passed in by the caller. Every count, item and row lookup then reads from that one list.
 */
package com.mivirel.orbitsmarthome.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;

import java.util.List;

/**
 * The {@link android.widget.ListAdapter} for populating the {@code ListView} for the {@code Timer}s
 * on the {@code FragmentHomeScreen}.
 */
public class HomeScreenTimerAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Backing list for every adapter call; positions index straight into it, so the count and rows
     * follow whatever this list holds when the list view asks.
     */
    private final List<SprinklerTimer> mTimers;

    HomeScreenTimerAdapter() {
        // Uses whichever list the Model singleton returns at construction; later timers show only
        // if that same list object gains them.
        mTimers = Model.getInstance().getAllTimers();
    }

    public HomeScreenTimerAdapter(final List<SprinklerTimer> timers) {
        mTimers = timers;
    }

    @Override
    public int getCount() {
        return mTimers.size();
    }

    @Override
    public Object getItem(final int position) {
        return mTimers.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so an id is not tied to a timer and shifts when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final SprinklerTimer timer = mTimers.get(position);
        // For a null timer the row is shown with no name or icon.
        if (timer == null) {
            if (convertView == null) {
                // Recycled rows are reused as they are; a fresh row gets the parent's layout
                // params but is not attached, since the list view adds it itself.
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_screen_timer_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.home_screen_timer_section_device_name)).setText("");
            ((ImageView) convertView.findViewById(R.id.controller_image_view)).setImageDrawable(null);
            return convertView;
        }

        TextView textView;
        ImageView imageView;

        // Whether a row is new or recycled, its name and image views are looked up again on each
        // call, because nothing is cached on the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.home_screen_timer_section, parent, false);

            textView = (TextView) convertView.findViewById(R.id.home_screen_timer_section_device_name);
            imageView = (ImageView) convertView.findViewById(R.id.controller_image_view);
        }
        else {
            textView = (TextView) convertView.findViewById(R.id.home_screen_timer_section_device_name);
            imageView = (ImageView) convertView.findViewById(R.id.controller_image_view);
        }

        textView.setText(timer.getName());
        // The icon is resolved on each call through the timer, using the parent's context.
        imageView.setImageDrawable(timer.getIconDrawable(parent.getContext()));
        return convertView;
    }
}
