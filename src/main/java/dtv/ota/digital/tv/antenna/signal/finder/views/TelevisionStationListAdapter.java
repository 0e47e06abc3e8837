/*
 * Binds each row of a television tower list: station text, a compass arrow, a distance label with
 * a coloured signal icon, and a network logo found by matching the station ID against affiliate
 * lists read from JSON assets. getView takes the tower from the station list and, at the same
 * index, the bearing and distance from the lists the caller passed in, so all three lists must
 * line up by position. The arrow can also include the azimuth stored by setGlobalAzimuth. Rows
 * matched by the ABC, NBC, CBS, FOX or CW lists get a button that opens a disclaimer dialog, which
 * can start the video activity. On tablets a row tap is reported through ICallback.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.models.AffiliateModel;
import dtv.ota.digital.tv.antenna.signal.finder.models.TelevisionTowerModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TelevisionStationListAdapter extends ArrayAdapter<TelevisionTowerModel> {

    private Context mContext;
    private List<TelevisionTowerModel> mStationList;
    /**
     * Bearing in degrees for each station, indexed like mStationList; when this list is empty,
     * getView does not set any rotation on the arrows.
     */
    private List<Double> mBearings;
    /**
     * Distance in miles for each station, indexed like mStationList; it sets both the label text
     * and the signal colour.
     */
    private List<Float> mDistances;
    private ICallback mICallback;
    /**
     * Passed unchanged to the video activity as the HAS_UPGRADED extra; the adapter itself does
     * not branch on it.
     */
    private boolean mHasUpgraded;
    /**
     * When true, the arrow rotation adds globalAzimuth to the station bearing instead of using the
     * bearing alone.
     */
    private boolean mHasOrientationSensor;
    /**
     * Last value given to setGlobalAzimuth; it is 0 until that method is called.
     */
    private float globalAzimuth;

    public TelevisionStationListAdapter(@NonNull Context context,
                                        ArrayList<TelevisionTowerModel> list,
                                        List<Double> bearings,
                                        List<Float> distances,
                                        ICallback callback,
                                        boolean hasUpgraded,
                                        boolean hasOrientationSensor) {
        // Resource id 0 is passed because getView inflates item_row itself and never relies on the
        // base class to build a row.
        super(context, 0, list);
        mContext = context;
        mStationList = list;
        mBearings = bearings;
        mDistances = distances;
        mICallback = callback;
        mHasUpgraded = hasUpgraded;
        mHasOrientationSensor = hasOrientationSensor;
    }

    /**
     * Builds one row by reusing the given view or inflating item_row, then filling the arrow,
     * distance, logo and text in that order. Each step sits in its own try block, so a step that
     * throws leaves its part of the view as it was, and the later steps still run.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View itemView, @NonNull ViewGroup parent) {

        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_row, parent, false);
        }

        // The listener is set on every bind and replaces the one from the view's last use, so a
        // recycled row reports its current position; on non-tablet layouts this code sets no row
        // listener.
        if (getContext().getResources().getBoolean(R.bool.isTablet)) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mICallback.onListItemClicked(position);
                }
            });

        }


        // The child views are looked up again on every call; the holder is not stored on the row
        // view.
        final ViewHolder holder = new ViewHolder();
        holder.watchNow = itemView.findViewById(R.id.watch_now);
        holder.icon = itemView.findViewById(R.id.station_icon);
        holder.direction = itemView.findViewById(R.id.station_direction);
        holder.signal = itemView.findViewById(R.id.station_signal);
        holder.distance = itemView.findViewById(R.id.station_distance);

        // An empty bearings list skips rotation, and a list shorter than the station list throws
        // inside the try, which leaves the arrow's earlier rotation. Example: a bearing of 90 with
        // an azimuth of 30 gives a rotation of 120 when a sensor is present, or 90 without one.
        if (mBearings.size() > 0) {
            try {
                if (!mHasOrientationSensor) {
                    holder.direction.setRotation(mBearings.get(position).floatValue());
                } else {
                    holder.direction.setRotation(mBearings.get(position).floatValue() + globalAzimuth);
                }
            } catch (Exception e) {
            }
        }

        if (mDistances.size() > 0) {
            try {
                // The distance is formatted to two decimals in the default locale, so 45.3 shows
                // as "45.30 mi.".
                holder.distance.setText(String.format("%.2f", mDistances.get(position)) + " mi.");
                // The ranges are below 41 green, 41 up to 51 yellow, 51 up to 55 orange, and 55 or
                // more red; 45.3 falls in yellow.
                if (mDistances.get(position) < 41) {
                    holder.signal.setImageResource(R.drawable.green_signal);
                } else if (mDistances.get(position) >= 41 && mDistances.get(position) < 51) {
                    holder.signal.setImageResource(R.drawable.yellow_signal);
                } else if (mDistances.get(position) >= 51 && mDistances.get(position) < 55) {
                    holder.signal.setImageResource(R.drawable.orange_signal);
                } else if (mDistances.get(position) >= 55) {
                    holder.signal.setImageResource(R.drawable.red_signal);
                }
            } catch (Exception e) {
            }
        }

        // affiliateFound records whether any affiliate list matched. If none did, the row falls back to a
        // plain pin icon with no button.
        boolean affiliateFound = false;
        // The ten lists are checked in a fixed order, and a match in one list does not skip the
        // later lists. When a station ID matches several lists, the last match sets the icon and
        // the button visibility. Every list is read from assets and parsed again on each getView
        // call.
        Gson gson = new Gson();
        AffiliateModel[] pbs = gson.fromJson(loadAffiliatesFromAssets("pbs"), AffiliateModel[].class);
        for (AffiliateModel pb : pbs) {
            try {
                // PBS is the only list matched by equality, ignoring case, against either the
                // entry or the entry plus "-TV". Example: an entry "WXYZ" matches the IDs "wxyz"
                // and "WXYZ-TV".
                if (mStationList.get(position).getStationID().equalsIgnoreCase(pb.getStation()) ||
                        mStationList.get(position).getStationID().equalsIgnoreCase(pb.getStation() + "-TV")) {
                    holder.icon.setImageResource(R.drawable.pbs);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.GONE);
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] abc = gson.fromJson(loadAffiliatesFromAssets("abc"), AffiliateModel[].class);
        for (AffiliateModel ab : abc) {
            try {
                // Every list after PBS matches when the station ID contains the entry,
                // case-sensitively, so an entry "KAB" would also match "KABC-TV".
                if (mStationList.get(position).getStationID().contains(ab.getStation())) {
                    holder.icon.setImageResource(R.drawable.abc);
                    affiliateFound = true;
                    // Matches for ABC, NBC, CBS, FOX and CW show the button and attach a listener.
                    // Matches for PBS, Univision, Telemundo, UniMas, Azteca and LATV set the logo
                    // but hide the button.
                    holder.watchNow.setVisibility(View.VISIBLE);
                    // The listener reads mStationList when it is clicked, using the position
                    // captured in this bind, and passes that row's ID, channel and city to the
                    // dialog.
                    holder.watchNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLiveVideoDisclaimer("ABC",
                                    mStationList.get(position).getStationID(),
                                    mStationList.get(position).getChannel(),
                                    mStationList.get(position).getCity());
                        }
                    });
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] nbc = gson.fromJson(loadAffiliatesFromAssets("nbc"), AffiliateModel[].class);
        for (AffiliateModel nb : nbc) {
            try {
                if (mStationList.get(position).getStationID().contains(nb.getStation())) {
                    holder.icon.setImageResource(R.drawable.nbc);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.VISIBLE);
                    holder.watchNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLiveVideoDisclaimer("NBC",
                                    mStationList.get(position).getStationID(),
                                    mStationList.get(position).getChannel(),
                                    mStationList.get(position).getCity());
                        }
                    });
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] cbs = gson.fromJson(loadAffiliatesFromAssets("cbs"), AffiliateModel[].class);
        for (AffiliateModel cb : cbs) {
            try {
                if (mStationList.get(position).getStationID().contains(cb.getStation())) {
                    holder.icon.setImageResource(R.drawable.cbs);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.VISIBLE);
                    holder.watchNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLiveVideoDisclaimer("CBS",
                                    mStationList.get(position).getStationID(),
                                    mStationList.get(position).getChannel(),
                                    mStationList.get(position).getCity());
                        }
                    });
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] fox = gson.fromJson(loadAffiliatesFromAssets("fox"), AffiliateModel[].class);
        for (AffiliateModel fx : fox) {
            try {
                if (mStationList.get(position).getStationID().contains(fx.getStation())) {
                    holder.icon.setImageResource(R.drawable.fox);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.VISIBLE);
                    holder.watchNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLiveVideoDisclaimer("FOX",
                                    mStationList.get(position).getStationID(),
                                    mStationList.get(position).getChannel(),
                                    mStationList.get(position).getCity());
                        }
                    });
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] cw = gson.fromJson(loadAffiliatesFromAssets("cw"), AffiliateModel[].class);
        for (AffiliateModel cx : cw) {
            try {
                if (mStationList.get(position).getStationID().contains(cx.getStation())) {
                    holder.icon.setImageResource(R.drawable.cw);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.VISIBLE);
                    holder.watchNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLiveVideoDisclaimer("CW",
                                    mStationList.get(position).getStationID(),
                                    mStationList.get(position).getChannel(),
                                    mStationList.get(position).getCity());
                        }
                    });
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] univision = gson.fromJson(loadAffiliatesFromAssets("univision"), AffiliateModel[].class);
        for (AffiliateModel uv : univision) {
            try {
                if (mStationList.get(position).getStationID().contains(uv.getStation())) {
                    holder.icon.setImageResource(R.drawable.univision);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.GONE);
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] telemundo = gson.fromJson(loadAffiliatesFromAssets("telemundo"), AffiliateModel[].class);
        for (AffiliateModel tm : telemundo) {
            try {
                if (mStationList.get(position).getStationID().contains(tm.getStation())) {
                    holder.icon.setImageResource(R.drawable.telemundo);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.GONE);
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] unimas = gson.fromJson(loadAffiliatesFromAssets("unimas"), AffiliateModel[].class);
        for (AffiliateModel um : unimas) {
            try {
                if (mStationList.get(position).getStationID().contains(um.getStation())) {
                    holder.icon.setImageResource(R.drawable.unimas);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.GONE);
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] azteca = gson.fromJson(loadAffiliatesFromAssets("azteca"), AffiliateModel[].class);
        for (AffiliateModel az : azteca) {
            try {
                if (mStationList.get(position).getStationID().contains(az.getStation())) {
                    holder.icon.setImageResource(R.drawable.azteca);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.GONE);
                    break;
                }
            } catch (Exception e) {
            }
        }

        AffiliateModel[] latv = gson.fromJson(loadAffiliatesFromAssets("latv"), AffiliateModel[].class);
        for (AffiliateModel lv : latv) {
            try {
                if (mStationList.get(position).getStationID().contains(lv.getStation())) {
                    holder.icon.setImageResource(R.drawable.latv);
                    affiliateFound = true;
                    holder.watchNow.setVisibility(View.GONE);
                    break;
                }
            } catch (Exception e) {
            }
        }

        // When no list matched, the pin icon replaces any logo a recycled view still shows from an
        // earlier station, and the button is hidden.
        if (!affiliateFound) {
            try {
                holder.watchNow.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.pin_small);
            } catch (Exception e) {
            }
        }

        // Text fields are filled last. The channel line puts the localized channel string before
        // the number, and the city line joins city and state with a space.
        try {
            TelevisionTowerModel currentStation = mStationList.get(position);

            TextView name = itemView.findViewById(R.id.station_name);
            name.setText(currentStation.getStationID());

            TextView channel = itemView.findViewById(R.id.station_number);
            channel.setText(getContext().getString(R.string.channel) + " " + currentStation.getChannel());

            TextView city = itemView.findViewById(R.id.station_city);
            city.setText(currentStation.getCity() + " " + currentStation.getState());

            TextView location = itemView.findViewById(R.id.station_location);
            location.setText(currentStation.getLocation());

            TextView owner = itemView.findViewById(R.id.station_owner);
            owner.setText(currentStation.getOwner());
        } catch (Exception e) {
        }
        return itemView;
    }

    /**
     * Maps a lower-case network key to its "<key>_affiliates.json" asset and returns the whole
     * file as a UTF-8 string. If opening or reading the asset throws IOException, the stack trace
     * is printed and null is returned.
     */
    public String loadAffiliatesFromAssets(String network) {
        String json = null;
        try {
            InputStream is = null;
            if (network.equals("abc")) {
                is = mContext.getAssets().open("abc_affiliates.json");
            } else if (network.equals("nbc")) {
                is = mContext.getAssets().open("nbc_affiliates.json");
            } else if (network.equals("cbs")) {
                is = mContext.getAssets().open("cbs_affiliates.json");
            } else if (network.equals("fox")) {
                is = mContext.getAssets().open("fox_affiliates.json");
            } else if (network.equals("cw")) {
                is = mContext.getAssets().open("cw_affiliates.json");
            } else if (network.equals("pbs")) {
                is = mContext.getAssets().open("pbs_affiliates.json");
            } else if (network.equals("univision")) {
                is = mContext.getAssets().open("univision_affiliates.json");
            } else if (network.equals("telemundo")) {
                is = mContext.getAssets().open("telemundo_affiliates.json");
            } else if (network.equals("unimas")) {
                is = mContext.getAssets().open("unimas_affiliates.json");
            } else if (network.equals("azteca")) {
                is = mContext.getAssets().open("azteca_affiliates.json");
            } else if (network.equals("latv")) {
                is = mContext.getAssets().open("latv_affiliates.json");
            } else if (network.equals("mytv")) {
                is = mContext.getAssets().open("mytv_affiliates.json");
            } else if (network.equals("metv")) {
                is = mContext.getAssets().open("metv_affiliates.json");
            }

            // The buffer is sized from available() and filled by a single read, so the string
            // holds what that one read returned.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Shows a cancelable dialog. Only the positive button starts MyVideoView, passing the station,
     * channel, city, network name and upgrade flag as extras.
     */
    private void showLiveVideoDisclaimer(final String affiliate,
                                        final String station,
                                        final String channel,
                                        final String city) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Live Local News Broadcasts");
        builder.setMessage("View local news broadcasts for any state from anywhere in the world.\n\nNote: Local news coverage streaming can only be viewed while the news is on the air live broadcasting.\n\n1) ONLY LIVE LOCAL NEWS STATIONS CAN BE WATCHED. NO OTHER TV SHOWS ARE VIEWABLE.\n\n2) All video links are generated automatically.\n\n3) Some links might not work (refer to #2).\n\n4) TV Towers is not affiliated with any of the video streams viewed in this app or any advertising shown inside the video streams.");
        builder.setCancelable(true);
        builder.setPositiveButton("Watch Live Local News", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(mContext, MyVideoView.class);
                intent.putExtra("STATION_ID", station);
                // The channel is sent under STATION_NUMBER and the city under STATION_LOCATION, so
                // the receiving activity must read those keys.
                intent.putExtra("STATION_NUMBER", channel);
                intent.putExtra("STATION_LOCATION", city);
                intent.putExtra("STATION_AFFILIATE", affiliate);
                intent.putExtra("HAS_UPGRADED", mHasUpgraded);
                mContext.startActivity(intent);
                // The dialog is cancelled after startActivity is called, so it is no longer shown
                // when the user comes back.
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialogObject = builder.create();
        alertDialogObject.show();
    }

    /**
     * Receives the position of the tapped row; getView sets this up only on tablet layouts.
     */
    interface ICallback {
        void onListItemClicked(int tower);
    }

    /**
     * Holds the row's child views for the length of one getView call.
     */
    static class ViewHolder {
        Button watchNow;
        ImageView icon;
        ImageView direction;
        TextView distance;
        ImageView signal;

    }

    /**
     * Only stores the value; rows use it the next time getView binds them, so the caller must
     * refresh the list to turn arrows that are already on screen.
     */
    public void setGlobalAzimuth(float azimuth) {
        globalAzimuth = azimuth;
    }
}
