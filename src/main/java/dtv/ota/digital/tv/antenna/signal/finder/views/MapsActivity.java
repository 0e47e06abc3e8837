/*
 * Runs the main screen of a tower finder: a map of nearby broadcast towers, a station list, a
 * compass, an infrared TV remote and a settings panel, switched by a bottom navigation bar.
 * Start-up goes from onCreate (or a successful intro result) to the billing connection, whose
 * purchase-history answer builds the views and requests the map; onMapReady then builds the
 * presenter, which calls updateMap back with parallel lists of markers, lines, towers, bearings
 * and distances. Those lists, bearingOffset and the SimpleCache keys (MYZIPCODE, SEARCH_BY,
 * RADIUSSIZE, SHOWCLUSTER, SHOWLINES, CURRENT_REMOTE) tie the handlers together, and most buttons
 * change a key and ask the presenter for a new update. Orientation sensor events turn the compass
 * and the visible arrows toward their towers, and the remote fetches button names and IR codes in
 * background tasks before irCheck can send any code.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.mancj.materialsearchbar.MaterialSearchBar;

import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.ads.MainInterstitial;
import dtv.ota.digital.tv.antenna.signal.finder.common.AppAdvertiser;
import dtv.ota.digital.tv.antenna.signal.finder.common.AppRater;
import dtv.ota.digital.tv.antenna.signal.finder.common.BaseActivity;
import dtv.ota.digital.tv.antenna.signal.finder.common.SendIR;
import dtv.ota.digital.tv.antenna.signal.finder.models.AffiliateModel;
import dtv.ota.digital.tv.antenna.signal.finder.models.ClusterMarkerLocation;
import dtv.ota.digital.tv.antenna.signal.finder.models.RemoteButtonIR;
import dtv.ota.digital.tv.antenna.signal.finder.models.RemoteButtonNames;
import dtv.ota.digital.tv.antenna.signal.finder.models.TelevisionTowerModel;
import dtv.ota.digital.tv.antenna.signal.finder.presenters.MapPresenter;
import dtv.ota.digital.tv.antenna.signal.finder.presenters.MapPresenterImpl;
import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;

import im.delight.android.location.SimpleLocation;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Implements the map, presenter view, search bar, list row and purchase callbacks in one class, so
 * every handler works on the same fields directly. Most fields stay null until the billing
 * callback has run initViews and initMap, which is why so many handlers wrap their view calls in
 * try blocks that swallow errors.
 */
@SuppressWarnings({"MissingPermission", "deprecation"})
public class MapsActivity extends BaseActivity implements OnMapReadyCallback, IMapsActivity, MaterialSearchBar.OnSearchActionListener, TelevisionStationListAdapter.ICallback, PurchasesUpdatedListener {

    // Television Tower Data
    private List<Double> mBearings = new ArrayList<>();
    // mBearings, this list, the tower models and the marker options are replaced together in
    // updateMap and read by one shared position: entry i of each describes the same station.
    // onListItemClicked and the sensor listener both index them with a single number, so they have
    // to keep the same order and length.
    private List<Float> mDistances = new ArrayList<>();
    private ArrayList<TelevisionTowerModel> mTelevisionTowerModels = new ArrayList<>();
    // Read by onListItemClicked to find the camera target for a tapped row, so its order has to
    // match the rows of the list adapter built from mTelevisionTowerModels.
    private ArrayList<MarkerOptions> mMarkerOptions = new ArrayList<>();

    // Activity Context
    private Activity mContext;

    // Google In App Billing
    private BillingClient mBillingClient;
    // Set from the purchase history before the views are built. When true it hides the settings
    // upgrade button, skips every interstitial check in the handlers below, and is passed on to
    // the list adapter and to the live video screen.
    private boolean mHasUpgraded;

    // GPS Data
    private SimpleLocation mLocation;

    // UI Elements
    private BottomSheetBehavior mBottomSheetBehavior;
    // Hidden whenever the station sheet expands or the list is scrolled to its last row, and shown
    // again when the sheet collapses or scrolling moves away from the end.
    private BottomNavigationView mBottomNavigationMenuView;
    // Each switcher's panel is found through getNextView during setup, which is the child not yet
    // shown; the navigation listener shows a panel with setDisplayedChild(1) and hides it with 0.
    // The list switcher is only looked up on phones and stays null on tablets.
    private ViewSwitcher mViewSwitcherList;
    private ViewSwitcher mViewSwitcherRemote;
    private ViewSwitcher mViewSwitcherCompass;
    private ViewSwitcher mViewSwitcherSettings;
    // On phones the list sits inside mViewSwitcherList; on tablets it is found directly in the
    // layout.
    private ListView listView;
    private View mBottomSheet;
    private Button mGpsButton;
    private Button mMapButton;
    private Button mClusterButton;
    private Button mLineButton;
    private Button mRadiusButton;
    private Button mFilterButton;
    private Button mButtonWatchLive;
    // Made visible before each presenter request and hidden again at the start of updateMap when
    // the results arrive.
    private ProgressBar mProgressBar;

    // UI Display Element References
    private ImageView mStationDirectionIcon;
    private ImageView mStationIcon;
    // Bottom sheet text fields, filled from a single tower both by the marker click handler and by
    // onListItemClicked.
    private TextView mTvCity, mTvLocation, mTvNumber, mTvId, mTvOwner, mTvLicense;
    // Rotated by the sensor listener to 360 minus the heading so that its north mark stays
    // pointing north.
    private ImageView mCompassImageView;
    // Its image is chosen from distance bands, the same bands in the marker click handler and in
    // onListItemClicked.
    private ImageView mStationSignalStrength;
    private TextView mCompassDegrees;
    private TextView mTvStationDistance;

    // Remote UI Element References
    private Button remotePower, remoteMute, remoteInput, remoteInfo, remoteExit, remoteBack, remoteVolUp, remoteVolDown, remoteChUp, remoteChDown, remoteMenuUp, remoteMenuDown, remoteMenuLeft, remoteMenuRight, remoteMenuSelect, remoteMenu, remoteGuide, remoteHome, remoteNumberPad, chooseRemote;
    // Indexed by the saved remote choice. initRemoteView adds the same button list once for each
    // of the twelve choices, so any saved index from 0 to 11 finds the buttons whose listeners it
    // sets.
    private List<List<Button>> mRemoteButtonsList;

    // Settings UI Element References
    private Button mSettingsMoreApps;
    private Button mSettingsPrivacyPolicy;
    private Button mSettingsButtonUpgrade;
    private Button mSettingsButtonIntro;
    private Button mSettingsButtonRateUs;

    // Search UI Element Reference
    private MaterialSearchBar mSearchBar;

    // Google Maps Class
    private boolean mIsTerrain;
    // Marker bitmap built on the first non-cluster update and reused by every later update, so it
    // is decoded and scaled only once.
    private BitmapDescriptor icon;
    // Created in onMapReady only when clustering is already on, or later by the cluster button;
    // until then it is null, and the try blocks in updateMap absorb calls made on it.
    private ClusterManager<ClusterMarkerLocation> mClusterManager;

    // Presenter
    private MapPresenter mMapPresenter;

    // Compass Orientation Sensor Services
    private static SensorManager sensorService;
    // Non-null only on devices that report an orientation sensor; onPause and onDestroy test it
    // before unregistering the listener.
    private Sensor sensor;

    // IR Remote Control
    private SendIR sendIR;
    // IR Remote Lists
    private RemoteButtonNames[] name_list;
    // Filled by the two background tasks. irCheck pairs name_list[i] with ir_list[i], so both
    // responses must list their buttons in the same order.
    private RemoteButtonIR[] ir_list;
    // Remote button position, as ordered in initRemoteView's list, to the button name looked up in
    // name_list.
    private Map<Integer, String> buttonNameTable = new HashMap<>();
    // Remote choice position to the manufacturer name sent as the first request field and used in
    // the response cache keys.
    private Map<Integer, String> remoteNameTable = new HashMap<>();
    // Remote choice position to the codeset string sent as the third request field.
    private Map<Integer, String> remoteCodesetTable = new HashMap<>();

    // Compass Virtual Bearing
    private float bearingOffset = 0;

    // On Device Compass Existence
    private boolean hasOrientationSensor = false;

    // Compass Sensor Listener
    private SensorEventListener mySensorEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // With the orientation sensor, values[0] is the azimuth in degrees from magnetic north.
        // Each event turns the sheet arrow, the compass dial and the arrow of every list row on
        // screen relative to that heading.
        @Override
        public void onSensorChanged(SensorEvent event) {
            float degree = event.values[0];

            // The arrow is null until initViews has run inside the billing callback, so events
            // that arrive earlier change nothing.
            if(mStationDirectionIcon != null) {

                // An arrow drawn pointing up is turned by the station bearing minus the device
                // heading. Example: bearing 90 and heading 30 give 60, so the arrow points 60
                // degrees right of straight ahead, and it turns green once that difference is
                // within the five-degree window.
                mStationDirectionIcon.setRotation(bearingOffset - degree);

                // Within 5° either way, across north too: 358° and 2° are 4° apart
                if (Math.abs((bearingOffset - degree + 540) % 360 - 180) < 5) {
                    mStationDirectionIcon.setImageResource(R.drawable.arrow_green);
                } else {
                    mStationDirectionIcon.setImageResource(R.drawable.arrow);
                }

                // Errors from the compass views are swallowed so the list arrows below still
                // update on every event.
                try {
                    // The dial turns against the heading: heading 30 turns it to 330, which puts
                    // its north mark 30 degrees left of the top of the screen.
                    mCompassImageView.setRotation(360.0f - degree);
                    mCompassDegrees.setText(String.format("%.0f", degree) + "°");
                } catch (Exception e) {

                }

                // Runs over every tower index, but only rows that are laid out have a child view.
                // Rows scrolled off screen are skipped and get turned on a later event once they
                // are visible again.
                for (int i = 0; i < mTelevisionTowerModels.size(); i++) {

                    try {
                        // getChildAt takes a position among the visible children, so the adapter
                        // position is shifted by the first visible position: with row 3 at the
                        // top, tower 5 is child 2. Negative or too-large indexes return null and
                        // are skipped.
                        View view = listView.getChildAt(i - listView.getFirstVisiblePosition());

                        if (view != null) {
                            ImageView imageView = view.findViewById(R.id.station_direction);
                            imageView.setRotation(mBearings.get(i).floatValue() - degree);

                            // Same wrap-around five-degree test as the sheet arrow, applied to
                            // this row's own tower bearing.
                            if (Math.abs((mBearings.get(i).floatValue() - degree + 540) % 360 - 180) < 5) {
                                imageView.setImageResource(R.drawable.arrow_green);
                            } else {
                                imageView.setImageResource(R.drawable.arrow);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Initializes the on-device compass applicable to devices with a compass
     */
    private void initSensors() {

        // Any failure leaves hasOrientationSensor as it was, false unless an earlier call set it.
        try {
            // Initialize the compass sensor, check to see if a compass is available
            sensorService = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
            // The orientation sensor reports degrees directly in values[0], which the listener
            // uses as is; devices without one return null here.
            sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            // Registers at the fastest rate. onPause unregisters and onResume calls this method
            // again, so the listener runs only while the screen is in the foreground.
            if (sensor != null) {

                // Compass is available, initialize the sensor
                sensorService.registerListener(mySensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                // Set only in this method. initViews reads it through initBottomNavMenuListener to
                // decide whether the compass tab stays, and updateMap passes it to the list
                // adapter.
                hasOrientationSensor = true;

            } else {

                // Compass is not available
                hasOrientationSensor = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the UI
        setContent();

        // Start-up continues only with a saved zip code, which lets the app work without location
        // access, or with both fine and coarse location granted. Otherwise the intro screen runs
        // first, and onActivityResult resumes the same start-up when it returns RESULT_OK.
        if (!mSimpleCache.getString("MYZIPCODE").equals("") || (ActivityCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            // Initialize the app after user acceptance and compliance
            initLocation();
            // initBilling is asynchronous: the views and the map are built only inside its
            // purchase-history callback. initSensors runs in this same pass, before that callback
            // can fire, so hasOrientationSensor is already known when the navigation menu is
            // built.
            initBilling();
            initButtonMap();
            // Writes the default radius before any update reads RADIUSSIZE.
            initCache();
            initSensors();

        } else {

            // Start the Get Started Activity
            Intent intent = new Intent(MapsActivity.this, TVIntroActivity.class);
            // Request code 151 is matched in onActivityResult. The settings intro button reuses
            // it, so finishing the intro from settings with RESULT_OK runs this start-up sequence
            // again.
            startActivityForResult(intent, 151);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK for request 151 starts nothing, which leaves location,
        // billing and the map uninitialized.
        if (requestCode == 151 && resultCode == Activity.RESULT_OK) {

            // Initialize the app after user acceptance and compliance
            initLocation();
            initBilling();
            initButtonMap();
            initCache();
            initSensors();

        } else if (requestCode == 152 && resultCode == Activity.RESULT_OK) {

            // Upgrade the app to remove ads
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku("a1b_tv.tower.upgrade.usa")
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            // A 152 result with RESULT_OK opens the purchase flow for the single upgrade product;
            // its outcome arrives in onPurchasesUpdated.
            mBillingClient.launchBillingFlow(mContext, flowParams);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // mMap is shared with updateMap and every button handler. They all run after this
        // assignment because the presenter and the listeners are created further down in this
        // method.
        mMap = googleMap;

        try {
            // The spinner shows while the first presenter update is pending; updateMap hides it.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // Initialize the program
        mMapPresenter = new MapPresenterImpl(MapsActivity.this, mLocation, loadTVStationsFromAsset(), mSimpleCache, loadZipCodesFromAsset());

        // The presenter is built just above with the location, the station and zip assets and the
        // cache. Clustering needs its manager before the first updateMap, because that method adds
        // items to the manager without creating it.
        if (mSimpleCache.getBoolean("SHOWCLUSTER")) {
            mClusterManager = new ClusterManager<>(this, mMap);
        }

        // An empty zip is sent when none is saved. Every refresh handler below makes the same
        // choice between the saved zip and an empty string.
        if(!mSimpleCache.getString("MYZIPCODE").equals("")) {
            mMapPresenter.updateTVStationsByZip(mSimpleCache.getString("MYZIPCODE"));
        } else {
            mMapPresenter.updateTVStationsByZip("");
        }

        // Tapping open map collapses the station sheet and brings back the navigation bar.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                try {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mBottomNavigationMenuView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // Switches back to device location. The saved zip is removed first, so later refreshes
        // from the radius, cluster and line handlers also send an empty zip.
        mGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mBottomNavigationMenuView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

                mSimpleCache.remove("MYZIPCODE");

                // Either fine or coarse permission is enough here, while onCreate asks for both of
                // them unless a zip code is saved.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // setMyLocationEnabled needs a location permission, which the check above
                    // ensures.
                    mMap.setMyLocationEnabled(true);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mMapPresenter.updateTVStationsByZip("");

                    // Free users may get a full-screen interstitial here; AppAdvertiser decides
                    // whether this tap shows one. The same gate follows most buttons and tabs in
                    // this class.
                    if (!mHasUpgraded) {
                        if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                            Intent intent = new Intent(mContext, MainInterstitial.class);
                            startActivity(intent);
                        }
                    }

                } else {
                    // Asks for fine location with request code 1.
                    ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            }
        });

        // Toggles between normal and satellite maps. The button label names the type the next tap
        // switches to, so it always reads the opposite of what is shown.
        mMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mIsTerrain) {

                    mMapButton.setText(getString(R.string.terrain));
                    mIsTerrain = false;
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                } else {

                    mMapButton.setText(getString(R.string.map));
                    mIsTerrain = true;
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }

                if (!mHasUpgraded) {
                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                        Intent intent = new Intent(mContext, MainInterstitial.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Flips SHOWCLUSTER and refreshes in place; the options menu path for the same setting
        // recreates the activity instead.
        mClusterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressBar.setVisibility(View.VISIBLE);

                try {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mBottomNavigationMenuView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

                if (mSimpleCache.getBoolean("SHOWCLUSTER")) {
                    mSimpleCache.putBoolean("SHOWCLUSTER", false);
                } else {
                    mSimpleCache.putBoolean("SHOWCLUSTER", true);
                }

                // Created lazily the first time clustering is turned on here, since onMapReady
                // builds the manager only when clustering was already on at start-up.
                if (mClusterManager == null) {
                    mClusterManager = new ClusterManager<>(MapsActivity.this, mMap);
                }

                if (!mSimpleCache.getString("MYZIPCODE").equals("")) {
                    mMapPresenter.updateTVStationsByZip(mSimpleCache.getString("MYZIPCODE"));
                } else {
                    mMapPresenter.updateTVStationsByZip("");
                }

                if (!mHasUpgraded) {
                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                        Intent intent = new Intent(mContext, MainInterstitial.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Lines are refused in cluster mode in both directions: while clustering is on, SHOWLINES
        // keeps its value, only a toast appears and no refresh runs.
        mLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mBottomNavigationMenuView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

                // Each branch flips SHOWLINES and refreshes with the saved zip or an empty one, so
                // updateMap redraws with or without the lines.
                if (mSimpleCache.getBoolean("SHOWLINES")) {

                    if (mSimpleCache.getBoolean("SHOWCLUSTER")) {
                        Toast.makeText(getApplicationContext(), "Line Feature Not Available in Cluster Mode.", Toast.LENGTH_SHORT).show();
                    } else {

                        mProgressBar.setVisibility(View.VISIBLE);

                        mSimpleCache.putBoolean("SHOWLINES", false);

                        if (!mSimpleCache.getString("MYZIPCODE").equals("")) {
                            mMapPresenter.updateTVStationsByZip(mSimpleCache.getString("MYZIPCODE"));
                        } else {
                            mMapPresenter.updateTVStationsByZip("");
                        }
                    }

                } else {

                    if (mSimpleCache.getBoolean("SHOWCLUSTER")) {
                        Toast.makeText(getApplicationContext(), "Line Feature Not Available in Cluster Mode.", Toast.LENGTH_SHORT).show();
                    } else {

                        mProgressBar.setVisibility(View.VISIBLE);

                        mSimpleCache.putBoolean("SHOWLINES", true);

                        if (!mSimpleCache.getString("MYZIPCODE").equals("")) {
                            mMapPresenter.updateTVStationsByZip(mSimpleCache.getString("MYZIPCODE"));
                        } else {
                            mMapPresenter.updateTVStationsByZip("");
                        }
                    }
                }

                if (!mHasUpgraded) {
                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                        Intent intent = new Intent(mContext, MainInterstitial.class);
                        startActivity(intent);
                    }
                }
            }
        });

        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The three entries map by position to the SEARCH_BY values ZIP, STATION_ID and
                // STATION_NUMBER that onSearchConfirmed switches on.
                CharSequence[] filters = {"Zip Code (Example: 90210)", "Station ID (Example: KDVR)", "Station Number (Example: 32)"};

                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Change Search Filter");
                // A checked index of -1 preselects nothing. Picking an entry stores it, changes
                // the search bar hint and closes the dialog at once, with no OK button.
                alert.setSingleChoiceItems(filters, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {


                        switch (item) {

                            case 0:
                                mSimpleCache.putString("SEARCH_BY", "ZIP");
                                mSearchBar.setHint(getString(R.string.zip_code));
                                mSearchBar.setPlaceHolder(getString(R.string.zip_code));
                                break;

                            case 1:
                                mSimpleCache.putString("SEARCH_BY", "STATION_ID");
                                mSearchBar.setHint("Station ID");
                                mSearchBar.setPlaceHolder("Station ID");
                                break;

                            case 2:
                                mSimpleCache.putString("SEARCH_BY", "STATION_NUMBER");
                                mSearchBar.setHint("Number");
                                mSearchBar.setPlaceHolder("Number");
                                break;
                        }

                        dialogInterface.dismiss();
                    }
                });

                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        // Collapses the sheet and opens the radius slider; the refresh happens only when the
        // slider dialog's OK button is pressed.
        mRadiusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mBottomNavigationMenuView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

                showRadiusDialog();

                if (!mHasUpgraded) {
                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                        Intent intent = new Intent(mContext, MainInterstitial.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    // Looks up a drawable by its name at run time through getIdentifier, decodes it and scales it
    // to exactly width by height, with filtering off.
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    // Presenter callback carrying one update's results. All list arguments are indexed alike, and
    // the display settings come from the passed cache. It rebuilds the list adapter, the radius
    // circle, the markers or cluster items, the optional lines and the camera zoom, then may offer
    // the rating prompt.
    @Override
    public void updateMap(SimpleCache simpleCache, ArrayList<MarkerOptions> markerOptionsList, ArrayList<PolylineOptions> polylineOptionsList, LatLng myLocation, final ArrayList<TelevisionTowerModel> televisionTowerModels, final List<Double> bearings, final List<Float> distances) {

        // Removes the previous update's markers, circle and lines from the map; cluster items are
        // held by the cluster manager and are cleared separately below.
        mMap.clear();

        // Store globally for access throughout the app
        mMarkerOptions = markerOptionsList;
        mBearings = bearings;
        mDistances = distances;
        mTelevisionTowerModels = televisionTowerModels;
        // The adapter gets the upgrade and sensor flags so its rows can reflect both.
        mAdapter = new TelevisionStationListAdapter(this, televisionTowerModels, bearings, distances, this, mHasUpgraded, hasOrientationSensor);

        // Dismiss progress indicator
        mProgressBar.setVisibility(View.GONE);

        // The listener is set again with every new adapter, and it reads mAdapter each time it
        // runs, so it always checks the current row count.
        try {
            if (listView != null && mAdapter != null) {

                listView.setAdapter(mAdapter);

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        // When scrolling stops with the last data row visible, the navigation bar
                        // is hidden; any other scroll state shows it. Example: 20 rows with no
                        // header or footer and last visible position 19 gives 19 >= 19, so the bar
                        // hides.
                        if (scrollState == SCROLL_STATE_IDLE && (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) >= (mAdapter.getCount() - 1)) {
                            if (mBottomNavigationMenuView.getVisibility() == View.VISIBLE) {
                                mBottomNavigationMenuView.setVisibility(View.GONE);
                            }
                        } else {
                            if (mBottomNavigationMenuView.getVisibility() == View.GONE) {
                                mBottomNavigationMenuView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        } catch (Exception e) {
        }

        // Decorate the map
        try {
            // The circle radius is RADIUSSIZE times 5000, in metres as CircleOptions expects: the
            // default radius 7 draws a 35000 m circle around the location the presenter passed in.
            mMap.addCircle(new CircleOptions().center(myLocation).radius(simpleCache.getInt("RADIUSSIZE") * 5000).strokeColor(Color.parseColor("#10000000")).fillColor(Color.parseColor("#40008080")));
        } catch (Exception e) {
        }

        // markerIndex pairs each marker with the polyline at the same position in
        // polylineOptionsList.
        int markerIndex = 0;

        // Cluster items are added anew on every update, so the last update's are dropped first
        if (simpleCache.getBoolean("SHOWCLUSTER")) {
            mClusterManager.clearItems();
            // A new renderer is set with every cluster update, before any item is added.
            mClusterManager.setRenderer(new MyCustomIcon(this, mMap, mClusterManager));
        }

        // Create Map Markers
        for (MarkerOptions markerOption : markerOptionsList) {

            if (simpleCache.getBoolean("SHOWCLUSTER")) {

                try {
                    // A cluster item keeps only position, title and snippet; in this mode the
                    // marker options themselves are never added to the map.
                    mClusterManager.addItem(new ClusterMarkerLocation(new LatLng(markerOption.getPosition().latitude, markerOption.getPosition().longitude), markerOption.getTitle(), markerOption.getSnippet()));

                    // Set again for every item; each call replaces the last listener, so exactly
                    // one remains.
                    mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterMarkerLocation>() {
                        @Override
                        public boolean onClusterClick(Cluster<ClusterMarkerLocation> cluster) {

                            // Zoom to the cluster
                            LatLngBounds.Builder builder = LatLngBounds.builder();

                            for (ClusterItem item : cluster.getItems()) {
                                builder.include(item.getPosition());
                            }

                            LatLngBounds bounds = builder.build();
                            // 80 is the padding in pixels kept between the cluster's bounds and
                            // the map edge.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
                            // Returning false leaves the click unconsumed, so the cluster
                            // manager's own handling still runs after the zoom.
                            return false;
                        }
                    });

                } catch (Exception e) {
                }

            } else {

                try {
                    // Outside cluster mode this drops any items still held from an earlier cluster
                    // update; with no manager built yet, the exception is swallowed.
                    mClusterManager.clearItems();
                } catch (Exception e) {
                }

                try {
                    // The bitmap is made once on first use and kept in the icon field for later
                    // updates.
                    if (icon == null) {
                        icon = BitmapDescriptorFactory.fromBitmap(resizeMapIcons("pin_small", 96, 96));
                    }
                } catch (Exception e) {
                }

                try {
                    // addMarker returns the new marker, so the shared icon can replace the default
                    // pin at once.
                    mMap.addMarker(markerOption).setIcon(icon);

                    // Set again for every marker; each call replaces the last, and all of them
                    // hold the same tower, bearing and distance lists of this update.
                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            boolean affiliateFound = false;
                            boolean isLiveStation = false;
                            // Position of the tower being checked; bearings and distances are read
                            // at the same position.
                            int index = 0;

                            for (final TelevisionTowerModel televisionTowerModel : televisionTowerModels) {
                                try {
                                    // A marker matches a tower only when its title equals the
                                    // station ID and its snippet equals "Channel: " followed by
                                    // the channel.
                                    if (marker.getTitle().equals(televisionTowerModel.getStationID()) && marker.getSnippet().equals("Channel: " + televisionTowerModel.getChannel())) {

                                        // Without a sensor the sheet arrow is fixed at the raw
                                        // bearing. With one, the bearing is only stored, and the
                                        // sensor listener turns the arrow relative to the heading
                                        // on its next event.
                                        if (!hasOrientationSensor) {
                                            mStationDirectionIcon.setRotation(bearings.get(index).floatValue());
                                        } else {
                                            bearingOffset = bearings.get(index).floatValue();
                                        }

                                        // Two decimals: 12.3456 is shown as 12.35.
                                        mTvStationDistance.setText(String.format("%.2f", distances.get(index)));

                                        // Bands are checked from nearest: below 41 green, 41 up to
                                        // 51 yellow, 51 up to 55 orange, 55 or more red. Example:
                                        // 52.7 fails the first two tests and picks orange.
                                        if (distances.get(index).floatValue() < 41) {
                                            mStationSignalStrength.setImageResource(R.drawable.green_signal);
                                        } else if (distances.get(index).floatValue() >= 41 && distances.get(index).floatValue() < 51) {
                                            mStationSignalStrength.setImageResource(R.drawable.yellow_signal);
                                        } else if (distances.get(index).floatValue() >= 51 && distances.get(index).floatValue() < 55) {
                                            mStationSignalStrength.setImageResource(R.drawable.orange_signal);
                                        } else if (distances.get(index).floatValue() >= 55) {
                                            mStationSignalStrength.setImageResource(R.drawable.red_signal);
                                        }

                                        mTvId.setText(getString(R.string.station) + "\n" + televisionTowerModel.getStationID());
                                        mTvNumber.setText(getString(R.string.channel) + "\n" + televisionTowerModel.getChannel());
                                        mTvCity.setText(televisionTowerModel.getCity() + " " + televisionTowerModel.getState());
                                        mTvOwner.setText(televisionTowerModel.getOwner());
                                        mTvLicense.setText(televisionTowerModel.getLicense());
                                        mTvLocation.setText(televisionTowerModel.getLocation());

                                        // Expanding the sheet hides the navigation bar; map taps,
                                        // search and the back key collapse it again and show the
                                        // bar.
                                        try {
                                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            mBottomNavigationMenuView.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                        }

                                        // The affiliate asset lists are parsed again on every
                                        // click. Each list is scanned in turn and each loop breaks
                                        // only out of itself, so a station found in several lists
                                        // ends up with the icon of the last list that matches.
                                        Gson gson = new Gson();

                                        // Affiliates with a live stream
                                        AffiliateModel[] abcAffiliates = gson.fromJson(loadAffiliatesFromAssets("abc"), AffiliateModel[].class);
                                        // Matching is by substring: a station ID KAAA-DT contains
                                        // a listed KAAA and matches. Each of the first five lists
                                        // also points the watch-live button at this station and
                                        // marks it as live.
                                        for (AffiliateModel abcModel : abcAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(abcModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.abc);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                // The listener captures this tower, so the button
                                                // opens the disclaimer for the station clicked most
                                                // recently.
                                                try {
                                                    mButtonWatchLive.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showLiveVideoDisclaimer("ABC", televisionTowerModel.getStationID(), televisionTowerModel.getChannel(), televisionTowerModel.getCity());
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }

                                                isLiveStation = true;
                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] nbcAffiliates = gson.fromJson(loadAffiliatesFromAssets("nbc"), AffiliateModel[].class);
                                        for (AffiliateModel nbcModel : nbcAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(nbcModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.nbc);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                try {
                                                    mButtonWatchLive.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showLiveVideoDisclaimer("NBC", televisionTowerModel.getStationID(), televisionTowerModel.getChannel(), televisionTowerModel.getCity());
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }

                                                isLiveStation = true;
                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] cbsAffiliates = gson.fromJson(loadAffiliatesFromAssets("cbs"), AffiliateModel[].class);
                                        for (AffiliateModel cbsModel : cbsAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(cbsModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.cbs);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                try {
                                                    mButtonWatchLive.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showLiveVideoDisclaimer("CBS", televisionTowerModel.getStationID(), televisionTowerModel.getChannel(), televisionTowerModel.getCity());
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }

                                                isLiveStation = true;
                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] foxAffiliates = gson.fromJson(loadAffiliatesFromAssets("fox"), AffiliateModel[].class);
                                        for (AffiliateModel foxModel : foxAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(foxModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.fox);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                try {
                                                    mButtonWatchLive.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showLiveVideoDisclaimer("FOX", televisionTowerModel.getStationID(), televisionTowerModel.getChannel(), televisionTowerModel.getCity());
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }

                                                isLiveStation = true;
                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] cwAffiliates = gson.fromJson(loadAffiliatesFromAssets("cw"), AffiliateModel[].class);
                                        for (AffiliateModel cwModel : cwAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(cwModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.cw);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                try {
                                                    mButtonWatchLive.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showLiveVideoDisclaimer("CW", televisionTowerModel.getStationID(), televisionTowerModel.getChannel(), televisionTowerModel.getCity());
                                                        }
                                                    });

                                                    isLiveStation = true;
                                                    affiliateFound = true;
                                                } catch (Exception e) {
                                                }

                                                break;
                                            }
                                        }

                                        // Affiliates without a live stream
                                        AffiliateModel[] pbsAffiliates = gson.fromJson(loadAffiliatesFromAssets("pbs"), AffiliateModel[].class);
                                        // This list matches exactly, with or without a -TV suffix:
                                        // a listed KAAA matches KAAA and KAAA-TV but not KAAA-DT.
                                        // This list and those after it set only the icon and leave
                                        // the live button alone.
                                        for (AffiliateModel pbsModel : pbsAffiliates) {

                                            if (televisionTowerModel.getStationID().equals(pbsModel.getStation()) || televisionTowerModel.getStationID().equals(pbsModel.getStation() + "-TV")) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.pbs);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] univisionAffiliates = gson.fromJson(loadAffiliatesFromAssets("univision"), AffiliateModel[].class);
                                        for (AffiliateModel univisionModel : univisionAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(univisionModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.univision);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] telemundoAffiliates = gson.fromJson(loadAffiliatesFromAssets("telemundo"), AffiliateModel[].class);
                                        for (AffiliateModel telemundoModel : telemundoAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(telemundoModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.telemundo);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] unimasAffiliates = gson.fromJson(loadAffiliatesFromAssets("unimas"), AffiliateModel[].class);
                                        for (AffiliateModel unimasModel : unimasAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(unimasModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.unimas);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] aztecaAffiliates = gson.fromJson(loadAffiliatesFromAssets("azteca"), AffiliateModel[].class);
                                        for (AffiliateModel aztecaModel : aztecaAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(aztecaModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.azteca);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                affiliateFound = true;
                                                break;
                                            }
                                        }

                                        AffiliateModel[] latvAffiliates = gson.fromJson(loadAffiliatesFromAssets("latv"), AffiliateModel[].class);
                                        for (AffiliateModel latvModel : latvAffiliates) {

                                            if (televisionTowerModel.getStationID().contains(latvModel.getStation())) {

                                                try {
                                                    mStationIcon.setImageResource(R.drawable.latv);
                                                } catch (Exception e) {
                                                    mStationIcon.setImageResource(R.drawable.pin_small);
                                                }

                                                affiliateFound = true;
                                                break;
                                            }
                                        }
                                    }

                                    // Advances for every tower, matched or not, so index stays
                                    // aligned with the bearings and distances.
                                    index++;
                                } catch (Exception e) {
                                }
                            }

                            try {
                                // Shown only when one of the live lists matched during this click,
                                // otherwise hidden.
                                mButtonWatchLive.setVisibility(isLiveStation ? View.VISIBLE : View.GONE);
                            } catch (Exception e) {
                                Log.d("exception: ", e.getMessage());
                            }

                            // Towers in no list get the plain pin, which also replaces a logo left
                            // over from an earlier click.
                            if (!affiliateFound) {
                                mStationIcon.setImageResource(R.drawable.pin_small);
                            }

                            // Returning false lets the map run its default marker behaviour as
                            // well, moving the camera to the marker and opening its info window.
                            return false;
                        }
                    });
                } catch (Exception e) {
                }
            }

            try {
                // When SHOWLINES is set, the line at this marker's position is drawn; a missing
                // entry throws and is caught, and the marker stays drawn.
                if (simpleCache.getBoolean("SHOWLINES")) {
                    mMap.addPolyline(polylineOptionsList.get(markerIndex));
                }
            } catch (Exception e) {
            }

            markerIndex++;
        }

        if (simpleCache.getBoolean("SHOWCLUSTER")) {
            // The cluster manager has to hear camera changes so it can regroup its items as the
            // zoom changes.
            mMap.setOnCameraChangeListener(mClusterManager);
        }

        try {
            // Larger radii zoom out further: 35 or more gives 6.8, each lower band of 5 zooms in a
            // step, and below 5 gives 10. Example: the default radius 7 falls in the band from 5
            // to 9 and gives 9.3.
            if (mSimpleCache.getInt("RADIUSSIZE") >= 35) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 6.8f));
            } else if (mSimpleCache.getInt("RADIUSSIZE") < 35 && mSimpleCache.getInt("RADIUSSIZE") >= 30) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7f));
            } else if (mSimpleCache.getInt("RADIUSSIZE") < 30 && mSimpleCache.getInt("RADIUSSIZE") >= 25) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7.2f));
            } else if (mSimpleCache.getInt("RADIUSSIZE") < 25 && mSimpleCache.getInt("RADIUSSIZE") >= 20) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 7.6f));
            } else if (mSimpleCache.getInt("RADIUSSIZE") < 20 && mSimpleCache.getInt("RADIUSSIZE") >= 15) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 8f));
            } else if (mSimpleCache.getInt("RADIUSSIZE") < 15 && mSimpleCache.getInt("RADIUSSIZE") >= 10) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 8.6f));
            } else if (mSimpleCache.getInt("RADIUSSIZE") < 10 && mSimpleCache.getInt("RADIUSSIZE") >= 5) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 9.3f));
            }

            if (mSimpleCache.getInt("RADIUSSIZE") < 5) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 10));
            }
        } catch (Exception e) {
        }

        // Runs after every update; AppRater decides whether the rating prompt shows this time.
        showRateApp();
    }

    // Row tap from the list adapter. position indexes the shared bearings, distances, towers and
    // marker options; the sheet is filled with the same fields and distance bands as a marker
    // click, and the camera then zooms to level 12 on that station's marker.
    @Override
    public void onListItemClicked(int position) {

        // With no sensor the arrow is set once to the raw bearing; with one, the listener applies
        // bearingOffset on its next event.
        if (!hasOrientationSensor) {
            mStationDirectionIcon.setRotation(mBearings.get(position).floatValue());
        }

        bearingOffset = mBearings.get(position).floatValue();

        mTvStationDistance.setText(String.format("%.2f", mDistances.get(position)));

        // Same bands as the marker click: below 41 green, 41 up to 51 yellow, 51 up to 55 orange,
        // 55 or more red.
        if (mDistances.get(position).floatValue() < 41) {
            mStationSignalStrength.setImageResource(R.drawable.green_signal);
        } else if (mDistances.get(position).floatValue() >= 41 && mDistances.get(position).floatValue() < 51) {
            mStationSignalStrength.setImageResource(R.drawable.yellow_signal);
        } else if (mDistances.get(position).floatValue() >= 51 && mDistances.get(position).floatValue() < 55) {
            mStationSignalStrength.setImageResource(R.drawable.orange_signal);
        } else if (mDistances.get(position).floatValue() >= 55) {
            mStationSignalStrength.setImageResource(R.drawable.red_signal);
        }

        mTvNumber.setText(getString(R.string.channel) + "\n" + mTelevisionTowerModels.get(position).getChannel());
        mTvId.setText(getString(R.string.station) + "\n" + mTelevisionTowerModels.get(position).getStationID());
        mTvCity.setText(mTelevisionTowerModels.get(position).getCity() + " " + mTelevisionTowerModels.get(position).getState());
        mTvOwner.setText(mTelevisionTowerModels.get(position).getOwner());
        mTvLicense.setText(mTelevisionTowerModels.get(position).getLicense());
        mTvLocation.setText(mTelevisionTowerModels.get(position).getLocation());

        boolean affiliateFound = false;

        Gson gson = new Gson();
        // Same list order and matching rules as the marker click: substring matches everywhere
        // except the exact or -TV match of the pbs list, and a later match replaces an earlier
        // list's icon.
        AffiliateModel[] abcAffiliates = gson.fromJson(loadAffiliatesFromAssets("abc"), AffiliateModel[].class);
        for (AffiliateModel affiliateModel : abcAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(affiliateModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.abc);
                break;
            }

        }

        AffiliateModel[] nbcAffiliates = gson.fromJson(loadAffiliatesFromAssets("nbc"), AffiliateModel[].class);
        for (AffiliateModel nbcModel : nbcAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(nbcModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.nbc);
                break;
            }
        }

        AffiliateModel[] cbsAffiliates = gson.fromJson(loadAffiliatesFromAssets("cbs"), AffiliateModel[].class);
        for (AffiliateModel cbsModel : cbsAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(cbsModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.cbs);
                break;
            }
        }

        AffiliateModel[] foxAffiliates = gson.fromJson(loadAffiliatesFromAssets("fox"), AffiliateModel[].class);
        for (AffiliateModel foxModel : foxAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(foxModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.fox);
                break;
            }
        }

        AffiliateModel[] cwAffiliates = gson.fromJson(loadAffiliatesFromAssets("cw"), AffiliateModel[].class);
        for (AffiliateModel cwModel : cwAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(cwModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.cw);
                break;
            }
        }

        AffiliateModel[] pbsAffiliates = gson.fromJson(loadAffiliatesFromAssets("pbs"), AffiliateModel[].class);
        for (AffiliateModel pbsModel : pbsAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().equals(pbsModel.getStation()) || mTelevisionTowerModels.get(position).getStationID().equals(pbsModel.getStation() + "-TV")) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.pbs);
                break;
            }
        }

        AffiliateModel[] univisionAffiliates = gson.fromJson(loadAffiliatesFromAssets("univision"), AffiliateModel[].class);
        for (AffiliateModel univisionModel : univisionAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(univisionModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.univision);
                break;
            }
        }

        AffiliateModel[] telemundoAffiliates = gson.fromJson(loadAffiliatesFromAssets("telemundo"), AffiliateModel[].class);
        for (AffiliateModel telemundoModel : telemundoAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(telemundoModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.telemundo);
                break;
            }
        }

        AffiliateModel[] unimasAffiliates = gson.fromJson(loadAffiliatesFromAssets("unimas"), AffiliateModel[].class);
        for (AffiliateModel unimasModel : unimasAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(unimasModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.unimas);
                break;
            }
        }

        AffiliateModel[] aztecaAffiliates = gson.fromJson(loadAffiliatesFromAssets("azteca"), AffiliateModel[].class);
        for (AffiliateModel aztecaModel : aztecaAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(aztecaModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.azteca);
                break;
            }
        }

        AffiliateModel[] latvAffiliates = gson.fromJson(loadAffiliatesFromAssets("latv"), AffiliateModel[].class);
        for (AffiliateModel affiliateModel : latvAffiliates) {

            if (mTelevisionTowerModels.get(position).getStationID().contains(affiliateModel.getStation())) {

                affiliateFound = true;

                mStationIcon.setImageResource(R.drawable.latv);
                break;
            }
        }

        // The plain pin covers stations in no list and also replaces a logo left from the previous
        // selection.
        if (!affiliateFound) {
            mStationIcon.setImageResource(R.drawable.pin_small);
        }

        try {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mBottomNavigationMenuView.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        // Zoom 12 on the tapped station's marker, read from mMarkerOptions at the same position as
        // the row.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarkerOptions.get(position).getPosition(), 12));
    }

    @Override
    public void onButtonClicked(int buttonCode) {

    }

    @Override
    public void zipCodeError() {
        Toast.makeText(this, "Invalid Input Format", Toast.LENGTH_SHORT).show();
    }

    // Opening or closing the search bar collapses the station sheet, whichever way the state
    // changed.
    @Override
    public void onSearchStateChanged(boolean enabled) {

        try {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mBottomNavigationMenuView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {

        // The keyboard is hidden through whichever view has focus; with nothing focused it stays
        // as it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        mProgressBar.setVisibility(View.VISIBLE);

        // SEARCH_BY is set by initSearchBar before any search can run, so the switch never sees
        // null, which would throw. Only zip searches are saved in MYZIPCODE, so later radius,
        // cluster and line refreshes repeat a zip search but not a station search.
        switch (mSimpleCache.getString("SEARCH_BY")) {

            case "ZIP":
                mSimpleCache.putString("MYZIPCODE", String.valueOf(text));
                mMapPresenter.updateTVStationsByZip(String.valueOf(text));
                break;

            case "STATION_ID":
                mMapPresenter.updateTVStationsByStationId(String.valueOf(text));
                break;

            case "STATION_NUMBER":
                mMapPresenter.updateTVStationsByStationChannel(String.valueOf(text));
                break;

            // No presenter request is made for this value.
            case "STATION_OWNER":
                break;

            // Any other stored value searches by channel number.
            default:
                mMapPresenter.updateTVStationsByStationChannel(String.valueOf(text));
                break;
        }
    }

    // Not cancelable, so the dialog closes only when a rating is set. More than 3 stars opens the
    // app's store listing; 3 or fewer only shows a thanks toast.
    private void showRatePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.rate_app, null);
        RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        builder.setView(view);
        final AlertDialog ratingDialog = builder.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                ratingDialog.dismiss();

                if (rating > 3) {
                    Toast.makeText(MapsActivity.this, mContext.getString(R.string.rate_me), Toast.LENGTH_LONG).show();
                    String pkgName = getPackageName();
                    try {
                        // The store app's link is tried first; if no activity handles it, the same
                        // listing opens as a web page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
                    }
                } else {
                    Toast.makeText(MapsActivity.this, mContext.getString(R.string.thanks), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // setStatusBarColor exists only from Lollipop (API 21) onward, so older devices keep the
    // theme's status bar colour.
    private void colorStatusBar() {
        try {
            Window w = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(Color.parseColor("#3399FF"));
            }
        } catch (Exception e) {
        }
    }

    // A successful purchase update recreates the activity, so billing reconnects and the purchase
    // history sets mHasUpgraded again before the views are rebuilt. Other response codes change
    // nothing.
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

        if (responseCode == BillingClient.BillingResponse.OK) {

            this.recreate();
        }
    }

    // Sets the layout; mContext, used by many handlers for dialogs and intents, is assigned here.
    private void setContent() {
        setContentView(R.layout.activity_maps_usa);
        colorStatusBar();
        mContext = this;
    }

    // Called only from the purchase-history callback, after mHasUpgraded is known, since the
    // settings view reads it to hide the upgrade button. Order matters: the navigation bar is
    // found before initBottomSheet shows it, and mBottomSheet before the sheet fields searched
    // inside it.
    private void initViews() {

        // Bottom navigation menu
        mBottomNavigationMenuView = findViewById(R.id.bottom_navigation);
        // Reads hasOrientationSensor, set earlier by initSensors, to decide whether the compass
        // tab stays in the menu.
        initBottomNavMenuListener();

        mProgressBar = findViewById(R.id.progressBar);
        mGpsButton = findViewById(R.id.gps_button);
        mMapButton = findViewById(R.id.map_button);
        mClusterButton = findViewById(R.id.cluster_button);
        mLineButton = findViewById(R.id.line_button);
        mRadiusButton = findViewById(R.id.radius_button);

        // Bottom sheet display
        mBottomSheet = findViewById(R.id.bottom_sheet);
        // Sheet fields are searched inside mBottomSheet, not the whole layout.
        mTvNumber = mBottomSheet.findViewById(R.id.channel_number);
        mTvId = mBottomSheet.findViewById(R.id.channel_id);
        mButtonWatchLive = mBottomSheet.findViewById(R.id.watch_live);
        mTvCity = mBottomSheet.findViewById(R.id.channel_city);
        mTvOwner = mBottomSheet.findViewById(R.id.channel_owner);
        mTvLicense = mBottomSheet.findViewById(R.id.channel_licence);
        mTvLocation = mBottomSheet.findViewById(R.id.channel_location);
        mStationIcon = mBottomSheet.findViewById(R.id.station_icon);
        mStationDirectionIcon = mBottomSheet.findViewById(R.id.station_direction);
        mStationSignalStrength = mBottomSheet.findViewById(R.id.station_signal_strength);
        mTvStationDistance = mBottomSheet.findViewById(R.id.station_distance_text);

        initSettingsView();

        try {
            // A failure during remote setup is swallowed, so the list, filter, sheet and search
            // bar below are still initialized.
            initRemoteView();
        } catch (Exception e) {
        }

        initListView();
        initFilterButton();
        initBottomSheet();
        initSearchBar();
    }

    private void initSettingsView() {

        mViewSwitcherSettings = findViewById(R.id.settings_view_switcher);
        mViewSwitcherCompass = findViewById(R.id.compass_view_switcher);

        int orientation = getResources().getConfiguration().orientation;

        // Compass view
        View compassNextView = mViewSwitcherCompass.getNextView();

        // Views are taken from the compass switcher's next view, the child shown when the compass
        // tab opens.
        ImageView indicator = compassNextView.findViewById(R.id.indicator);
        mCompassImageView = compassNextView.findViewById(R.id.compass);
        mCompassDegrees = compassNextView.findViewById(R.id.compass_text);

        // Tablets never show the degree text; phones show the text and the indicator only in
        // portrait.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if (isTablet) {

            mCompassDegrees.setVisibility(View.GONE);

        } else {

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCompassDegrees.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            } else {
                mCompassDegrees.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
            }
        }

        // Settings View
        View settingsNextView = mViewSwitcherSettings.getNextView();
        mSettingsButtonIntro = settingsNextView.findViewById(R.id.settings_intro_button);
        mSettingsButtonRateUs = settingsNextView.findViewById(R.id.settings_rate_button);
        mSettingsMoreApps = settingsNextView.findViewById(R.id.other_apps);
        mSettingsButtonUpgrade = settingsNextView.findViewById(R.id.settings_upgrade_button);
        mSettingsPrivacyPolicy = settingsNextView.findViewById(R.id.settings_privacy_policy);

        try {
            mSettingsMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                }
            });
        } catch (Exception e) {
        }

        try {
            mSettingsPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog alertDialog = new AlertDialog.Builder(MapsActivity.this).create();
                    alertDialog.setTitle("Privacy Policy");
                    alertDialog.setMessage("This application uses Google Firebase and Google Crashlytics to track issues and application performance. User's Advertisement IDs are used in Google's Crashlytics.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
        }

        try {
            mSettingsButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the purchase of the single in-app upgrade product; the result comes
                    // back to onPurchasesUpdated, which recreates the activity on success.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSku("a1b_tv.tower.upgrade.usa")
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    mBillingClient.launchBillingFlow(mContext, flowParams);
                }
            });
        } catch (Exception e) {
        }

        try {
            mSettingsButtonRateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showRatePrompt();
                }
            });
        } catch (Exception e) {
        }

        try {
            mSettingsButtonIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userInitiatedShowIntro();
                }
            });
        } catch (Exception e) {
        }

        try {
            // Upgraded users never see the upgrade button.
            mSettingsButtonUpgrade.setVisibility(mHasUpgraded ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void initRemoteView() {

        // The IR sender is built once per remote setup and used by irCheck for every code sent.
        sendIR = new SendIR(mContext);
        mViewSwitcherRemote = findViewById(R.id.remote_view_switcher);

        // Remote buttons are taken from the switcher's next view, the child shown when the remote
        // tab opens.
        View nextView = mViewSwitcherRemote.getNextView();

        remotePower = nextView.findViewById(R.id.power);
        remoteMute = nextView.findViewById(R.id.mute);
        remoteInfo = nextView.findViewById(R.id.info);
        remoteInput = nextView.findViewById(R.id.input);
        remoteExit = nextView.findViewById(R.id.exit);
        remoteBack = nextView.findViewById(R.id.back);
        remoteVolUp = nextView.findViewById(R.id.volup);
        remoteVolDown = nextView.findViewById(R.id.voldown);
        remoteChUp = nextView.findViewById(R.id.chup);
        remoteChDown = nextView.findViewById(R.id.chdown);
        remoteMenuUp = nextView.findViewById(R.id.menuup);
        remoteMenuDown = nextView.findViewById(R.id.menudown);
        remoteMenuLeft = nextView.findViewById(R.id.menuleft);
        remoteMenuRight = nextView.findViewById(R.id.menuright);
        remoteMenuSelect = nextView.findViewById(R.id.menuok);
        remoteMenu = nextView.findViewById(R.id.menu);
        remoteGuide = nextView.findViewById(R.id.guide);
        remoteHome = nextView.findViewById(R.id.home);
        chooseRemote = nextView.findViewById(R.id.remote_select);
        remoteNumberPad = nextView.findViewById(R.id.number_select);

        // Hide items if in landscape mode
        int orientation = getResources().getConfiguration().orientation;

        // Phones in landscape keep only the volume, channel and menu direction buttons; tablets
        // keep all buttons in either orientation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !getResources().getBoolean(R.bool.isTablet)) {

            remotePower.setVisibility(View.GONE);
            remoteInput.setVisibility(View.GONE);
            remoteMute.setVisibility(View.GONE);
            remoteInfo.setVisibility(View.GONE);
            remoteMenu.setVisibility(View.GONE);
            remoteGuide.setVisibility(View.GONE);
            remoteHome.setVisibility(View.GONE);

            remoteBack.setVisibility(View.GONE);
            remoteExit.setVisibility(View.GONE);
            chooseRemote.setVisibility(View.GONE);
            remoteNumberPad.setVisibility(View.GONE);
        }

        try {
            chooseRemote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without an IR emitter a notice is shown instead of the brand list, so no
                    // remote can be chosen.
                    if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {

                        AlertDialog alertDialog = new AlertDialog.Builder(MapsActivity.this).create();
                        alertDialog.setTitle("IR Blaster Required");
                        alertDialog.setMessage(mContext.getString(R.string.no_ir));
                        alertDialog.show();

                    } else {
                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(MapsActivity.this);
                        builderSingle.setTitle(mContext.getString(R.string.choose_tv));

                        // The order of these entries gives the position which that is passed to
                        // the click handler below.
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                                MapsActivity.this, android.R.layout.select_dialog_item);
                        arrayAdapter.add("SAMSUNG");
                        arrayAdapter.add("LG");
                        arrayAdapter.add("VIZIO");
                        arrayAdapter.add("TOSHIBA");
                        arrayAdapter.add("ZENITH");
                        arrayAdapter.add("SHARP");
                        arrayAdapter.add("SONY");
                        arrayAdapter.add("RCA");
                        arrayAdapter.add("INSIGNIA");
                        arrayAdapter.add("HISENSE");
                        arrayAdapter.add("WESTINGHOUSE");
                        arrayAdapter.add("TCL");

                        builderSingle.setAdapter(arrayAdapter,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        String brandName = arrayAdapter.getItem(which);

                                        // The tapped position is saved as CURRENT_REMOTE and used
                                        // as the key into remoteNameTable and remoteCodesetTable,
                                        // here and each time the remote tab opens later.
                                        mSimpleCache.putInt("CURRENT_REMOTE", which);
                                        mSimpleCache.putString("CURRENT_REMOTE_NAME", brandName);

                                        chooseRemote.setText(brandName);

                                        // Load this brand's buttons and codes in place of the last brand's
                                        new MapsActivity.GetRemoteNames().execute(remoteNameTable.get(which), "TV", remoteCodesetTable.get(which));
                                        // Both tasks send the same manufacturer, device TV and
                                        // codeset; one returns button names and the other IR
                                        // codes, at matching positions.
                                        new MapsActivity.GetRemoteCodes().execute(remoteNameTable.get(which), "TV", remoteCodesetTable.get(which));
                                    }
                                });
                        builderSingle.show();
                    }

                }
            });
        } catch (Exception e) {
        }

        try {
            remoteNumberPad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The number pad dialog is built afresh on every tap; each digit button sends
                    // the remote code named by that digit through irCheck.
                    View promptView = LayoutInflater.from(MapsActivity.this).inflate(R.layout.remote_numbers_layout, null);
                    final AlertDialog numberPadDialog = new AlertDialog.Builder(MapsActivity.this).create();

                    Button number_1 = promptView.findViewById(R.id.button_one);
                    Button number_2 = promptView.findViewById(R.id.button_two);
                    Button number_3 = promptView.findViewById(R.id.button_three);
                    Button number_4 = promptView.findViewById(R.id.button_four);
                    Button number_5 = promptView.findViewById(R.id.button_five);
                    Button number_6 = promptView.findViewById(R.id.button_six);
                    Button number_7 = promptView.findViewById(R.id.button_seven);
                    Button number_8 = promptView.findViewById(R.id.button_eight);
                    Button number_9 = promptView.findViewById(R.id.button_nine);
                    Button number_0 = promptView.findViewById(R.id.button_zero);

                    number_0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("0");
                        }
                    });

                    number_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("1");
                        }
                    });

                    number_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("2");
                        }
                    });

                    number_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("3");
                        }
                    });

                    number_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("4");
                        }
                    });

                    number_5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("5");
                        }
                    });

                    number_6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("6");
                        }
                    });

                    number_7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("7");
                        }
                    });

                    number_8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("8");
                        }
                    });

                    number_9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irCheck("9");
                        }
                    });

                    numberPadDialog.setView(promptView);
                    numberPadDialog.show();
                }
            });
        } catch (Exception e) {
        }

        // The order of this list is the button index used with buttonNameTable: power is 0, volume
        // up 6 and home 17, so inserting a button here shifts every name after it.
        mRemoteButtonsList = new ArrayList<>();
        List<Button> list = new ArrayList<>();
        list.add(remotePower);
        list.add(remoteMute);
        list.add(remoteInput);
        list.add(remoteInfo);
        list.add(remoteExit);
        list.add(remoteBack);
        list.add(remoteVolUp);
        list.add(remoteVolDown);
        list.add(remoteChUp);
        list.add(remoteChDown);
        list.add(remoteMenuUp);
        list.add(remoteMenuDown);
        list.add(remoteMenuLeft);
        list.add(remoteMenuRight);
        list.add(remoteMenuSelect);
        list.add(remoteMenu);
        list.add(remoteGuide);
        list.add(remoteHome);

        // One entry per choice in the remote dialog, positions 0 to 11, each holding the same list
        // object.
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);
        mRemoteButtonsList.add(list);

        // currentRemoteChoice selects the button list; currentRemoteName restores the brand label
        // on the chooser button.
        int currentRemoteChoice = mSimpleCache.getInt("CURRENT_REMOTE");
        String currentRemoteName = mSimpleCache.getString("CURRENT_REMOTE_NAME");

        if (currentRemoteName != null && !currentRemoteName.equals("")) {
            chooseRemote.setText(currentRemoteName);
        }

        for (int i = 0; i < mRemoteButtonsList.get(currentRemoteChoice).size(); i++) {

            // A final copy of i, since the anonymous listener can only capture effectively final
            // locals.
            final int finalI = i;

            mRemoteButtonsList.get(currentRemoteChoice).get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is looked up at tap time: the button at index 6 sends the code
                    // named VOL+, using whatever name and code arrays have arrived by then.
                    irCheck(buttonNameTable.get(finalI));
                }
            });
        }
    }

    // Phones find the list inside the list switcher's next view; tablets show it directly in the
    // layout.
    private void initListView() {

        if (!getResources().getBoolean(R.bool.isTablet)) {
            mViewSwitcherList = findViewById(R.id.view_switcher);
            listView = mViewSwitcherList.getNextView().findViewById(R.id.list_view);
        } else {
            listView = findViewById(R.id.list_view);
        }
    }

    private void initFilterButton() {
        mFilterButton = findViewById(R.id.filter_button);
    }

    // A peek height of 0 makes the collapsed sheet fully hidden, so it appears only when a station
    // is chosen and the sheet is expanded.
    private void initBottomSheet() {
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);

        try {
            mBottomSheetBehavior.setPeekHeight(0);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } catch (Exception e) {
        }

        mBottomNavigationMenuView.setVisibility(View.VISIBLE);
        mBottomSheet.setVisibility(View.VISIBLE);
    }

    // Defaults SEARCH_BY to ZIP on first run, then restores the matching hint. A stored value
    // other than the three listed leaves the layout's own hint.
    private void initSearchBar() {
        mSearchBar = findViewById(R.id.searchBar);
        mSearchBar.setOnSearchActionListener(this);
        mSearchBar.hideSuggestionsList();

        if (mSimpleCache.getString("SEARCH_BY") == null || mSimpleCache.getString("SEARCH_BY").equals("")) {
            mSimpleCache.putString("SEARCH_BY", "ZIP");
        }

        switch (mSimpleCache.getString("SEARCH_BY")) {

            case "ZIP":

                mSearchBar.setHint(getString(R.string.zip_code));
                mSearchBar.setPlaceHolder(getString(R.string.zip_code));
                break;

            case "STATION_ID":

                mSearchBar.setHint("Station ID");
                mSearchBar.setPlaceHolder("Station ID");
                break;

            case "STATION_NUMBER":

                mSearchBar.setHint("Number");
                mSearchBar.setPlaceHolder("Number");
                break;
        }
    }

    // Replaced on every updateMap; the list scroll listener reads its row count.
    private TelevisionStationListAdapter mAdapter;

    // Chains three asynchronous steps: connect, query details of the one upgrade product, then
    // query in-app purchase history, whose answer sets mHasUpgraded and builds the views and map.
    // If a step does not return OK or the history list is null, the views and map are not built.
    private void initBilling() {

        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("a1b_tv.tower.upgrade.usa");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode,
                                                                 List<SkuDetails> skuDetailsList) {

                                    // The returned details are not read; only a successful
                                    // response lets the history query run.
                                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {

                                        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                                            @Override
                                            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {

                                                if (purchasesList != null) {

                                                    // One or more in-app purchase records mark the user
                                                    // as upgraded; both branches then build the views
                                                    // and request the map.
                                                    if(purchasesList.size() >= 1) {

                                                        mHasUpgraded = true;
                                                        initViews();
                                                        initMap();

                                                    } else {

                                                        mHasUpgraded = false;
                                                        initViews();
                                                        initMap();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // When location services are off, the system settings open; start-up goes on without waiting
    // for the user to return.
    private void initLocation() {
        mLocation = new SimpleLocation(this);
        if (!mLocation.hasLocationEnabled()) {
            SimpleLocation.openSettings(this);
        }
    }

    // A stored radius of 0 is taken as first run: clustering is turned off and the radius set to
    // 7, which the circle draws as 35000 m.
    private void initCache() {
        if (mSimpleCache.getInt("RADIUSSIZE") == 0) {
            mSimpleCache.putBoolean("SHOWCLUSTER", false);
            mSimpleCache.putInt("RADIUSSIZE", 7);
        }
    }

    // Reuses request code 151, so a RESULT_OK from this intro reruns the start-up sequence in
    // onActivityResult.
    private void userInitiatedShowIntro() {
        Intent intent = new Intent(this, TVIntroActivity.class);
        startActivityForResult(intent, 151);
    }

    // getMapAsync calls onMapReady on this activity once the map is ready; if the fragment is not
    // found, the call throws and is swallowed, and onMapReady never runs.
    private void initMap() {
        // Allocate the Google Maps Fragment Location on the screen
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        try {
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
        }
    }

    // The prompt is shown only when AppRater allows it, and any error while showing it is
    // swallowed.
    private void showRateApp() {

        if (AppRater.getInstance().showRateApp(this)) {

            try {
                showRatePrompt();
            } catch (Exception e) {
            }
        }
    }

    // Back first collapses an expanded station sheet; only a press with the sheet collapsed leaves
    // the screen. If the sheet behaviour is not set up yet, the exception falls back to the normal
    // back action.
    @Override
    public void onBackPressed() {

        try {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                mBottomNavigationMenuView.setVisibility(View.VISIBLE);

            } else {

                super.onBackPressed();
            }
        } catch (Exception e) {

            super.onBackPressed();
        }
    }

    /**
     * Displays a pop-up window
     *
     * @param affiliateType - the name of the affiliate (ABC, CBS, FOX, etc)
     * @param stationID     - the call sign name (KHTV)
     * @param stationNumber - the station number (18)
     * @param stationCity   - the city it is broadcasting from (Houston, TX)
     */
    private void showLiveVideoDisclaimer(final String affiliateType, final String stationID, final String stationNumber, final String stationCity) {

        // Cancelable by tapping outside; only the positive button starts the video screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Live Local News Broadcasts");
        builder.setMessage("View local news broadcasts for any state from anywhere in the world.\n\nNote: Local news coverage streaming can only be viewed while the news is on the air live broadcasting.\n\n1) ONLY LIVE LOCAL NEWS STATIONS CAN BE WATCHED. NO OTHER TV SHOWS ARE VIEWABLE." +
                "\n\n2) All video links are generated automatically.\n\n3) Some links might not work (refer to #2).\n\n4) TV Towers is not affiliated with any of the video streams viewed with this app.");
        builder.setCancelable(true);

        builder.setPositiveButton("Watch Live Local News", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The station ID, channel, city, affiliate tag and upgrade flag go to the video
                // screen as intent extras.
                Intent intent = new Intent(MapsActivity.this, MyVideoView.class);
                intent.putExtra("STATION_ID", stationID);
                intent.putExtra("STATION_NUMBER", stationNumber);
                intent.putExtra("STATION_LOCATION", stationCity);
                intent.putExtra("STATION_AFFILIATE", affiliateType);
                intent.putExtra("HAS_UPGRADED", mHasUpgraded);
                startActivity(intent);

                // The dialog is dismissed after the video activity has been started.
                dialog.cancel();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    // Removing the compass item when no sensor exists keeps that tab from being reached at all, so
    // its handler below runs only on devices with a sensor.
    private void initBottomNavMenuListener() {

        if (!hasOrientationSensor) {
            mBottomNavigationMenuView.getMenu().removeItem(R.id.action_compass);
        }

        mBottomNavigationMenuView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.action_compass:

                                // Each tab resets the other switchers to child 0 before showing
                                // its own panel as child 1; the list switcher exists only on
                                // phones, hence the tablet checks.
                                mViewSwitcherRemote.setDisplayedChild(0);
                                mViewSwitcherSettings.setDisplayedChild(0);

                                if (!getResources().getBoolean(R.bool.isTablet)) {
                                    mViewSwitcherList.setDisplayedChild(0);
                                }

                                // The compass panel is shown through a handler post 10 ms later
                                // rather than straight away.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mViewSwitcherCompass.setDisplayedChild(1);
                                    }
                                }, 10);

                                if (!mHasUpgraded) {
                                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                                        Intent intent = new Intent(mContext, MainInterstitial.class);
                                        startActivity(intent);
                                    }
                                }
                                break;

                            case R.id.action_list:

                                mViewSwitcherCompass.setDisplayedChild(0);
                                mViewSwitcherSettings.setDisplayedChild(0);
                                mViewSwitcherRemote.setDisplayedChild(0);

                                if (!getResources().getBoolean(R.bool.isTablet)) {
                                    mViewSwitcherList.setDisplayedChild(1);
                                }

                                if (!mHasUpgraded) {
                                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                                        Intent intent = new Intent(mContext, MainInterstitial.class);
                                        startActivity(intent);
                                    }
                                }
                                break;

                            case R.id.action_map:

                                mViewSwitcherCompass.setDisplayedChild(0);
                                mViewSwitcherSettings.setDisplayedChild(0);
                                mViewSwitcherRemote.setDisplayedChild(0);

                                if (!getResources().getBoolean(R.bool.isTablet)) {
                                    mViewSwitcherList.setDisplayedChild(0);
                                }

                                if (!mHasUpgraded) {
                                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                                        Intent intent = new Intent(mContext, MainInterstitial.class);
                                        startActivity(intent);
                                    }
                                }
                                break;

                            case R.id.action_remote:

                                mViewSwitcherCompass.setDisplayedChild(0);
                                mViewSwitcherSettings.setDisplayedChild(0);
                                mViewSwitcherRemote.setDisplayedChild(1);

                                // Opening the remote tab fetches names and codes for the saved
                                // choice every time; responses cached by the tasks make repeat
                                // openings local.
                                int currentRemote = mSimpleCache.getInt("CURRENT_REMOTE");

                                new MapsActivity.GetRemoteNames().execute(remoteNameTable.get(currentRemote), "TV", remoteCodesetTable.get(currentRemote));
                                new MapsActivity.GetRemoteCodes().execute(remoteNameTable.get(currentRemote), "TV",  remoteCodesetTable.get(currentRemote));

                                if (!mHasUpgraded) {
                                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                                        Intent intent = new Intent(mContext, MainInterstitial.class);
                                        startActivity(intent);
                                    }
                                }
                                break;

                            case R.id.action_settings:

                                mViewSwitcherCompass.setDisplayedChild(0);
                                mViewSwitcherSettings.setDisplayedChild(1);

                                if (!mHasUpgraded) {
                                    if (AppAdvertiser.getInstance().showAdvertisement(mContext)) {
                                        Intent intent = new Intent(mContext, MainInterstitial.class);
                                        startActivity(intent);
                                    }
                                }
                                break;
                        }
                        // Returning true marks the tapped item as selected in the navigation bar.
                        return true;
                    }
                });
    }

    /**
     * Remote code
     **/
    public class GetRemoteNames extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        protected void onProgressUpdate(Void... a) {

        }

        /**
         * strings holds manufacturer, device and codeset. A response is cached under NAME plus the
         * three joined, so each choice has its own entry; a failed request returns an empty string
         * and caches nothing, so the next call tries again.
         */
        protected String doInBackground(String... strings) {

            String tempJSON = "";
            String cacheObject = mSimpleCache.getString("NAME" + strings[0] + strings[1] + strings[2]);

            if ((cacheObject == null || cacheObject.equals(""))) {
                try {

                    URL url = new URL("http://iruniversalremote.com/ReadIRUDB_Level3_2.php");
                    // Form body with each field URL-encoded as UTF-8, matching the form content
                    // type set below.
                    String data = "manufacturer=" + URLEncoder.encode(strings[0], "UTF-8") + "&device=" + URLEncoder.encode(strings[1], "UTF-8") + "&code=" + URLEncoder.encode(strings[2], "UTF-8");

                    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                    uc.setDoOutput(true);
                    uc.setRequestMethod("POST");
                    // Fixed-length mode needs the exact byte count of the body; after URL encoding
                    // the body is plain ASCII, so this count matches what the PrintWriter writes.
                    uc.setFixedLengthStreamingMode(data.getBytes().length);
                    uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out = new PrintWriter(uc.getOutputStream());
                    out.print(data);
                    // Closing the writer completes the request body before the response is read.
                    out.close();

                    try (Scanner inStream = new Scanner(uc.getInputStream())) {
                        while (inStream.hasNextLine()) {
                            // Lines are joined without separators, so the stored JSON is a single
                            // line.
                            tempJSON += inStream.nextLine();
                        }
                    }
                } catch (IOException e) {
                    return "";
                }

                // An empty response body is stored as an empty string, which reads as not cached
                // on the next call.
                mSimpleCache.putString("NAME" + strings[0] + strings[1] + strings[2], tempJSON);

                return tempJSON;
            } else {

                tempJSON = cacheObject;
            }

            return tempJSON;
        }

        @Override
        protected void onPostExecute(String json) {

            Gson gson = new Gson();

            // Gson returns null for an empty string, so a failed fetch leaves name_list null and
            // irCheck shows its not-ready dialog.
            name_list = gson.fromJson(json, RemoteButtonNames[].class);
            Log.d("POSTUP2", json);
        }
    }

    // Same request, cache and failure rules as GetRemoteNames, but with the CODE key prefix and a
    // different service address; the result fills ir_list.
    private class GetRemoteCodes extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        protected void onProgressUpdate(Void... a) {

        }

        protected String doInBackground(String... strings) {

            String tempJSON = "";
            String cacheObject = mSimpleCache.getString("CODE" + strings[0] + strings[1] + strings[2]);

            if ((cacheObject == null || cacheObject.equals(""))) {
                try {

                    URL url = new URL("http://iruniversalremote.com/ReadIRUDB_Level4_2.php");
                    String data = "manufacturer=" + URLEncoder.encode(strings[0], "UTF-8") + "&device=" + URLEncoder.encode(strings[1], "UTF-8") + "&code=" + URLEncoder.encode(strings[2], "UTF-8");

                    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                    uc.setDoOutput(true);
                    uc.setRequestMethod("POST");
                    uc.setFixedLengthStreamingMode(data.getBytes().length);
                    uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out = new PrintWriter(uc.getOutputStream());
                    out.print(data);
                    out.close();

                    try (Scanner inStream = new Scanner(uc.getInputStream())) {
                        while (inStream.hasNextLine()) {
                            tempJSON += inStream.nextLine();
                        }
                    }
                } catch (IOException e) {
                    return "";
                }

                mSimpleCache.putString("CODE" + strings[0] + strings[1] + strings[2], tempJSON);

                return tempJSON;
            } else {

                tempJSON = cacheObject;
            }

            return tempJSON;
        }

        @Override
        protected void onPostExecute(String json) {

            Gson gson = new Gson();

            // Same parsing as the names task; an empty string leaves ir_list null.
            ir_list = gson.fromJson(json, RemoteButtonIR[].class);
        }
    }

    // Sends the IR code of every entry whose name matches buttonName, so a name listed twice sends
    // twice. A failed single send is skipped; a missing name list drops to the not-ready dialog.
    private void irCheck(String buttonName) {

        try {
            if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("IR Blaster Required");
                alertDialog.setMessage(mContext.getString(R.string.no_ir));
                alertDialog.show();
            } else {
                // Positions are shared between the arrays: a match at name_list[4] sends
                // ir_list[4].
                for (int i = 0; i < name_list.length; i++) {

                    if (name_list[i].getNAME().equals(buttonName)) {

                        try {
                            sendIR.irSend(ir_list[i].getIR());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The codes have not loaded yet, or their fetch failed
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Remote Not Ready");
            alertDialog.setMessage(mContext.getString(R.string.no_codes));
            alertDialog.show();
        }
    }

    private void initButtonMap() {

        // Keys are positions in the remote button list built in initRemoteView; the values must
        // match the names returned by the names service for a button to send anything.
        buttonNameTable.put(0, "POWER");
        buttonNameTable.put(1, "MUTE");
        buttonNameTable.put(2, "INPUT");
        buttonNameTable.put(3, "INFO");
        buttonNameTable.put(4, "EXIT");
        buttonNameTable.put(5, "BACK");
        buttonNameTable.put(6, "VOL+");
        buttonNameTable.put(7, "VOL-");
        buttonNameTable.put(8, "CH+");
        buttonNameTable.put(9, "CH-");
        buttonNameTable.put(10, "UP");
        buttonNameTable.put(11, "DOWN");
        buttonNameTable.put(12, "LEFT");
        buttonNameTable.put(13, "RIGHT");
        buttonNameTable.put(14, "SELECT");
        buttonNameTable.put(15, "MENU");
        buttonNameTable.put(16, "GUIDE");
        buttonNameTable.put(17, "HOME");

        // Keys are the positions saved as CURRENT_REMOTE; each gives the manufacturer and codeset
        // strings posted to the remote service and joined into the cache keys.
        remoteNameTable.put(0, "SAMSUNG");
        remoteNameTable.put(1, "LG");
        remoteNameTable.put(2, "LG");
        remoteNameTable.put(3, "TOSHIBA");
        remoteNameTable.put(4, "ZENITH");
        remoteNameTable.put(5, "SHARP");
        remoteNameTable.put(6, "SONY");
        remoteNameTable.put(7, "RCA");
        remoteNameTable.put(8, "INSIGNIA");
        remoteNameTable.put(9, "HISENSE");
        remoteNameTable.put(10, "WESTINGHOUSE");
        remoteNameTable.put(11, "TCL");

        remoteCodesetTable.put(0, "012051");
        remoteCodesetTable.put(1, "000178");
        remoteCodesetTable.put(2, "000178");
        remoteCodesetTable.put(3, "000650");
        remoteCodesetTable.put(4, "0");
        remoteCodesetTable.put(5, "000093");
        remoteCodesetTable.put(6, "0");
        remoteCodesetTable.put(7, "000051");
        remoteCodesetTable.put(8, "00463");
        remoteCodesetTable.put(9, "178");
        remoteCodesetTable.put(10, "1282");
        remoteCodesetTable.put(11, "1047");
    }

    // Menu path for the same settings as the map buttons. The cluster and line items save the flag
    // and recreate the activity, so start-up runs again with the new value instead of refreshing
    // in place.
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.map_view:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;

            case R.id.radius:

                showRadiusDialog();
                return true;

            case R.id.sat_view:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;

            case R.id.show_cluster:

                if (mSimpleCache.getBoolean("SHOWCLUSTER")) {
                    mSimpleCache.putBoolean("SHOWCLUSTER", false);
                    item.setTitle("Show Clusters");
                } else {
                    mSimpleCache.putBoolean("SHOWCLUSTER", true);
                    item.setTitle("Hide Cluster");
                }

                recreate();
                return true;

            case R.id.show_lines:

                if (mSimpleCache.getBoolean("SHOWLINES")) {

                    if (mSimpleCache.getBoolean("SHOWCLUSTER")) {
                        Toast.makeText(this, "Feature Not Available in Cluster Mode.", Toast.LENGTH_SHORT).show();
                    } else {
                        mSimpleCache.putBoolean("SHOWLINES", false);
                        item.setTitle("Show Lines");
                        recreate();
                    }

                } else {

                    if (mSimpleCache.getBoolean("SHOWCLUSTER")) {
                        Toast.makeText(this, "Feature Not Available in Cluster Mode.", Toast.LENGTH_SHORT).show();
                    } else {

                        mSimpleCache.putBoolean("SHOWLINES", true);
                        item.setTitle("Hide Lines");
                        recreate();
                    }
                }

                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    // Slider steps 0 to 39 map to radii 1 to 40: progress is the radius minus 1, so the default
    // radius 7 opens at step 6 and step 39 gives radius 40.
    public void showRadiusDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(39);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setProgress(mSimpleCache.getInt("RADIUSSIZE") - 1);
        builder.setTitle("Select your desired radius");
        builder.setView(seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Saved on every move, so the value is already stored when OK is pressed.
                int radius = progress + 1;
                mSimpleCache.putInt("RADIUSSIZE", radius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only triggers the refresh, with the saved zip or an empty one, which redraws
                // the circle and zoom for the new radius.
                mProgressBar.setVisibility(View.VISIBLE);
                dialog.dismiss();
                if (!mSimpleCache.getString("MYZIPCODE").equals("")) {
                    mMapPresenter.updateTVStationsByZip(mSimpleCache.getString("MYZIPCODE"));
                } else {
                    mMapPresenter.updateTVStationsByZip("");
                }
            }
        });

        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when a sensor was found, matching the registration in initSensors.
        if (sensor != null) {
            sensorService.unregisterListener(mySensorEventListener);
        }
    }

    @Override
    protected void onPause() {

        // Stops sensor events while the screen is not in front; onResume registers the listener
        // again.
        if (sensor != null) {
            sensorService.unregisterListener(mySensorEventListener);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers the compass listener again after onPause removed it.
        initSensors();
    }
}
