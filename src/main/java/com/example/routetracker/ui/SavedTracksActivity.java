/*
 * Shows the saved tracks read from the local database as a vertical list, with a "no tracks" label
 * when the list is empty, and lets the user restart a chosen track. onCreate binds the views and
 * calls populateRoutes, which reloads every track and installs a fresh adapter. A delete callback
 * reruns that reload. A banner ad is requested only when tracks existed at creation and a stored
 * ad unit id is non-empty. A restart request is forwarded to MainActivity unless tracking is
 * already running.
 */
package com.example.routetracker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.routetracker.R;
import com.example.routetracker.adapter.TracksAdapter;
import com.example.routetracker.admob.BannerAdListener;
import com.example.routetracker.admob.MyAdvanceBannerAd;
import com.example.routetracker.callback.OnItemDeleteListener;
import com.example.routetracker.callback.SaveTrackItemListener;
import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.database.model.Track;
import com.example.routetracker.utils.Constants;
import com.example.routetracker.utils.MyTinyDb;

import java.util.ArrayList;

public class SavedTracksActivity extends AppCompatActivity implements OnItemDeleteListener, SaveTrackItemListener {

    /**
     * Extra key for the Track sent to MainActivity along with the ACTION_RESTART_TRACK action.
     */
    public static String KEY_TRACK_DETAIL = "track_detail";
    public static String ACTION_RESTART_TRACK = "restart_track";

    private RecyclerView rvTracks;
    private TextView noTracks;
    /**
     * Replaced with a new list on every populateRoutes call, and that same list is handed to the
     * adapter.
     */
    ArrayList<Track> routesList;
    FrameLayout adContainerView;
    TextView txtAdvertismentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_saved_tracks);
        rvTracks = findViewById(R.id.rv_tracks);
        noTracks = findViewById(R.id.no_tracks);

        adContainerView = findViewById(R.id.ad_view_container);
        txtAdvertismentView = findViewById(R.id.txt_banner_ad_view);
        // The ad label stays hidden until initBannerAd finds a non-empty unit id.
        txtAdvertismentView.setVisibility(View.GONE);

        // Must run before the banner check below, because routesList is null until this call
        // assigns it.
        populateRoutes();

        findViewById(R.id.view_imgback).setOnClickListener(v -> onBackPressed());

        // The banner is only shown when there are saved tracks to list
        if (routesList.size() > 0) {
            initBannerAd();
        }
    }

    @Override
    public void onItemDelete() {
        // Refetches the whole list and rebuilds the adapter instead of removing one row, so the
        // empty-state label is re-evaluated too.
        populateRoutes();
    }

    private void populateRoutes() {
        DatabaseHelper db = new DatabaseHelper(this);
        // Each call opens a new DatabaseHelper and takes a fresh snapshot of all tracks.
        routesList = db.getAllTracks();
        if (routesList.size() > 0) {
            noTracks.setVisibility(View.GONE);
        } else {
            noTracks.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvTracks.setLayoutManager(linearLayoutManager);
        TracksAdapter tracksAdapter = new TracksAdapter(this, routesList);
        rvTracks.setAdapter(tracksAdapter);
    }

    private void initBannerAd() {
        String bannerID = MyTinyDb.getInstance(this).getString(Constants.ADMOB_UNIT_BANNER_ID);
        // With an empty unit id no ad is requested.
        if (!bannerID.isEmpty()) {
            txtAdvertismentView.setVisibility(View.VISIBLE);
            MyAdvanceBannerAd.loadBannerAd(this, adContainerView, new BannerAdListener() {
                @Override
                public void onAdClosed() {
                    txtAdvertismentView.setVisibility(View.GONE);
                }
            });
        } else {
            txtAdvertismentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestartTrack(Track trackItem) {
        Log.e("SaveTrackData", "startTime: " + trackItem.getStartTime() + " timeSwapBuffer: " + trackItem.getTimeswapBuffer());
        // Shared flag: while it is true only a toast is shown and no activity starts.
        if (Constants.SERVICE_RUNNING) {
            Toast.makeText(this, "Already Tracking, Can't start now", Toast.LENGTH_SHORT).show();
        } else {
            // Passing the Track as an extra requires it to be Parcelable or Serializable.
            startActivity(new Intent(this, MainActivity.class).
                    setAction(ACTION_RESTART_TRACK).putExtra(KEY_TRACK_DETAIL, trackItem));
        }

    }
}
