/*
 * Shows saved tracks in a RecyclerView, one card per track with origin, destination, time, date,
 * duration, distance and max speed. The host Context serves as both the delete and the restart
 * callback. Tapping a card or its map icon opens ShowTrackActivity with the Track as an extra. The
 * restart icon hands the Track back to the host. The delete icon asks for confirmation, removes
 * the row from the database and tells the host to reload.
 */
package com.example.routetracker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.routetracker.R;
import com.example.routetracker.callback.OnItemDeleteListener;
import com.example.routetracker.callback.SaveTrackItemListener;
import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.database.model.Track;
import com.example.routetracker.ui.DrawRouteActivity;
import com.example.routetracker.ui.ShowTrackActivity;

import java.util.ArrayList;
import java.util.Collections;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.MyViewHolder> {

    private Context context;
    /**
     * This is the caller's own list, not a copy, and the constructor reverses it in place, so
     * every position below indexes the reversed order.
     */
    private ArrayList<Track> tracksList;
    private OnItemDeleteListener onItemDeleteListener;
    private SaveTrackItemListener saveTrackItemListener;

    /**
     * The two casts throw ClassCastException unless the context implements both
     * OnItemDeleteListener and SaveTrackItemListener, so only such a host can build this adapter.
     */
    public TracksAdapter(Context context, ArrayList<Track> tracksList) {
        this.context = context;
        this.tracksList = tracksList;
        this.onItemDeleteListener = (OnItemDeleteListener) this.context;
        this.saveTrackItemListener = (SaveTrackItemListener) this.context;
        Collections.reverse(tracksList);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvOrigin, tvDestination, tvTime, tvDate;
        public ImageView showOnMap, delete, restart_rec;
        public TextView tvDurationDetail, tvDistanceDetail, tvSpeedDetail;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvOrigin = view.findViewById(R.id.tv_origin);
            tvDestination = view.findViewById(R.id.tv_destination);
            tvTime = view.findViewById(R.id.tv_time);
            tvDate = view.findViewById(R.id.tv_date);
            showOnMap = view.findViewById(R.id.show_on_map);
            delete = view.findViewById(R.id.delete);
            restart_rec = view.findViewById(R.id.restart_track);


            tvDurationDetail = itemView.findViewById(R.id.txt_duration_detail);
            tvDistanceDetail = itemView.findViewById(R.id.txt_distance_detail);
            tvSpeedDetail = itemView.findViewById(R.id.txt_speed_detail);

            // Whole-card taps read the position at click time through getAdapterPosition, while
            // the icon listeners set in onBindViewHolder capture the position they were bound
            // with.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToTrackDetailScreen(tracksList.get(getAdapterPosition()));
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_updated_save_track_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TracksAdapter.MyViewHolder holder, int position) {
        // The label is 1-based and follows list order, not the track id: position 0 shows "Track#
        // 1".
        holder.tvTitle.setText("Track# " + (position + 1));
        holder.tvOrigin.setText(tracksList.get(position).getOriginName());
        holder.tvDestination.setText(tracksList.get(position).getDestinationName());
        holder.tvTime.setText(tracksList.get(position).getTime());
        holder.tvDate.setText(tracksList.get(position).getDate());
        holder.tvDurationDetail.setText(tracksList.get(position).getTrackDuration());
        // Distance and max speed are stored as strings, and parseDouble throws
        // NumberFormatException on non-numeric text; no catch surrounds it here.
        holder.tvDistanceDetail.setText(getFormattedDistance(Double.parseDouble(tracksList.get(position).getTrackDistance())));
        holder.tvSpeedDetail.setText(getFormattedSpeed(Double.parseDouble(tracksList.get(position).getMaxSpeed())));


        // Restarting is left to the host; the adapter only passes it the Track at the bound
        // position.
        holder.restart_rec.setOnClickListener(v -> {
            saveTrackItemListener.onRestartTrack(tracksList.get(position));
        });


        holder.showOnMap.setOnClickListener(view -> {
            navigateToTrackDetailScreen(tracksList.get(position));
        });

        holder.delete.setOnClickListener(view -> {
            deleteRouteOn(position);
        });
    }

    @Override
    public int getItemCount() {
        return tracksList.size();
    }


    /**
     * Passing the Track through putExtra requires Track to be Serializable or Parcelable, and
     * ShowTrackActivity reads it back under the key "track".
     */
    private void navigateToTrackDetailScreen(Track track) {
        Intent intent = new Intent(context, ShowTrackActivity.class);
        intent.putExtra("track", track);
        context.startActivity(intent);
    }


    private void deleteRouteOn(int position) {
        showDeleteDialog(position);
    }

    /**
     * Packs origin and destination names and parsed coordinates into a Bundle sent under "ROUTE".
     * If any coordinate string fails to parse, it shows a toast and starts no activity.
     */
    private void showRouteOnMap(int position) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("ORIGIN", tracksList.get(position).getOriginName());
            bundle.putString("DESTINATION", tracksList.get(position).getDestinationName());

            bundle.putDouble("ORIGIN_LAT", Double.parseDouble(tracksList.get(position).getOriginLat()));
            bundle.putDouble("ORIGIN_LNG", Double.parseDouble(tracksList.get(position).getOriginLng()));

            bundle.putDouble("DESTINATION_LAT", Double.parseDouble(tracksList.get(position).getDestinationLat()));
            bundle.putDouble("DESTINATION_LNG", Double.parseDouble(tracksList.get(position).getDestinationLng()));

            Intent intent = new Intent(context, DrawRouteActivity.class);
            intent.putExtra("ROUTE", bundle);
            context.startActivity(intent);

        } catch (NumberFormatException e) {
            Toast.makeText(context, "Track points not valid!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Builds a non-cancelable, untitled dialog from choose_dialog; its navigation button opens the
     * route for this position before dismissing.
     */
    private void showActionDialog(int position) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.choose_dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means that only the width and height are
        // overridden, stretching the dialog to full screen width.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        View btnTrack = dialog.findViewById(R.id.btn_track);
        View btnNavigation = dialog.findViewById(R.id.btn_navigation);

        btnTrack.setOnClickListener(view -> {
            dialog.dismiss();

        });

        btnNavigation.setOnClickListener(view -> {
            showRouteOnMap(position);
            dialog.dismiss();
        });

        dialog.show();


    }

    /**
     * Confirms before deleting; "No" closes the dialog and changes nothing.
     */
    public void showDeleteDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Delete Track");
        builder.setMessage("Are you sure you want to delete this track? ");
        builder.setPositiveButton("Delete", (dialog, which) -> {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            // This removes the row by id from the database but leaves tracksList and the adapter
            // untouched. onItemDelete is the host's cue to reload the list.
            databaseHelper.deleteTrack(tracksList.get(position).getId());
            onItemDeleteListener.onItemDelete();
        });
        builder.setNegativeButton("No", (dialog, which) -> {
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Values up to and including 1000 stay in metres and larger ones switch to kilometres: 1000
     * gives "1000.00 m" and 1500 gives "1.50 km". String.format uses the default locale, so the
     * decimal separator may be a comma.
     */
    private CharSequence getFormattedDistance(double distanceInMeters) {
        final String unit;
        if (distanceInMeters <= 1000) {
            unit = "m";
        } else {
            distanceInMeters /= 1000;
            unit = "km";
        }
        SpannableString spannable = new SpannableString(String.format("%.2f %s", distanceInMeters, unit));
        // The start index steps back over the unit plus its leading space, so " km" or " m" is
        // drawn at half size after the number.
        spannable.setSpan(new RelativeSizeSpan(0.5f), spannable.length() - unit.length() - 1, spannable.length(), 0);

        return spannable;
    }


    /**
     * Formats the value as given with no unit conversion, rounding to a whole number: 42.6 becomes
     * "43 km/h" with " km/h" at half size.
     */
    private CharSequence getFormattedSpeed(double speed) {
        String unit = "km/h";
        SpannableString spannable = new SpannableString(String.format("%.0f %s",
                speed, unit));
        spannable.setSpan(new RelativeSizeSpan(0.5f), spannable.length() - unit.length() - 1, spannable.length(), 0);

        return spannable;
    }

}
