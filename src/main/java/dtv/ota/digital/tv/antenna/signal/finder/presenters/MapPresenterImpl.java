/*
 * Builds tower map data by parsing tower JSON, keeping the towers within a radius of a centre
 * point, and handing markers, lines, bearings and distances to the activity. Each update method
 * checks its input length, then runs a load on the io scheduler. The load picks the centre, which
 * is the device location or a ZIP code's coordinates, and sends each tower through
 * setMarkerOptions for conversion, radius and duplicate checks, and appends to parallel lists. On
 * the main thread, onComplete may prune those lists by station ID or channel before passing them
 * to updateMap. These lists are fields reused across requests and cleared before each refill.
 */
package dtv.ota.digital.tv.antenna.signal.finder.presenters;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import dtv.ota.digital.tv.antenna.signal.finder.models.TelevisionTowerModel;
import dtv.ota.digital.tv.antenna.signal.finder.models.ZipCodeModel;
import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;
import dtv.ota.digital.tv.antenna.signal.finder.views.IMapsActivity;
import dtv.ota.digital.tv.antenna.signal.finder.views.MapsActivity;

import im.delight.android.location.SimpleLocation;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MapPresenterImpl implements MapPresenter {

    private IMapsActivity iMapsActivity;
    private TelevisionTowerModel[] mTelevisionTowerModels;
    private ZipCodeModel[] mZipCodeModels;
    private SimpleLocation mLocation;
    /**
     * Raw tower JSON, parsed again by Gson on every load.
     */
    private String mJson;
    /**
     * Raw ZIP table JSON, parsed only by the ZIP load.
     */
    private String mZipCodesJson;
    private SimpleCache mSimpleCache;
    /**
     * One entry per kept tower, with indices matching mFilteredResults, mBearings and mDistances;
     * the onComplete filters remove the same index from each.
     */
    private ArrayList<MarkerOptions> mMarkerOptions = new ArrayList<>();
    /**
     * Gets an entry only when SHOWLINES is on and SHOWCLUSTER is off, so it can be shorter than
     * the marker list, or empty.
     */
    private ArrayList<PolylineOptions> mPolyLineOptions = new ArrayList<>();
    /**
     * Every parsed tower in JSON order; setMarkerOptions uses its index i to read back the current
     * tower.
     */
    private List<TelevisionTowerModel> mTelevisionTowerModelList = new ArrayList<>();
    /**
     * Towers that passed the radius and duplicate checks, in the order they were accepted.
     */
    private ArrayList<TelevisionTowerModel> mFilteredResults = new ArrayList<>();
    /**
     * Straight-line distance from the centre to each kept tower, in miles.
     */
    private List<Float> mDistances = new ArrayList<>();
    /**
     * Scratch coordinates written by setLatLong and read straight after it. On a parse failure
     * they are NaN, so the tower is not kept.
     */
    private double mLat = 0, mLng = 0;
    /**
     * Initial bearing from the centre to each kept tower, in degrees from 0 up to but not
     * including 360.
     */
    private List<Double> mBearings = new ArrayList<>();
    /**
     * Map centre used for distances and lines; null after a ZIP load that found no match.
     */
    private LatLng mMyLatLong;
    private Gson mGson;

    public MapPresenterImpl(Context context, SimpleLocation simpleLocation,
                            String tvStationJson, SimpleCache simpleCache, String zipJson) {

        mLocation = simpleLocation;
        mJson = tvStationJson;
        mSimpleCache = simpleCache;
        // Because of this cast, the context passed in must be a MapsActivity, or construction
        // throws ClassCastException.
        iMapsActivity = (MapsActivity) context;
        mGson = new Gson();
        mZipCodesJson = zipJson;

    }

    @Override
    public void updateTVStationsByZip(final String zipCode) {
        // The loads clear the other lists but not these two, so each request clears them here, on
        // the calling thread, before starting.
        mBearings.clear();
        mDistances.clear();
        // Input of ten or more characters is reported as an error and nothing is loaded.
        if (zipCode.length() >= 10 && !zipCode.equals("")) {
            iMapsActivity.zipCodeError();
        } else {
            Observable.fromCallable(new Callable<List<TelevisionTowerModel>>() {
                @Override
                public List<TelevisionTowerModel> call() throws Exception {
                    // An empty ZIP falls back to the device position as the centre.
                    if (zipCode.equals("")) {
                        return loadInBackground();
                    }
                    return loadInBackground(zipCode);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<TelevisionTowerModel>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<TelevisionTowerModel> list) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            iMapsActivity.zipCodeError();
                        }

                        // onNext does nothing and a failed load only reports the error. The map is
                        // drawn from the fields filled during loading; a ZIP code that is not in the
                        // table leaves no centre, so it is reported and the map is drawn empty.
                        @Override
                        public void onComplete() {
                            if (mMyLatLong == null) {
                                iMapsActivity.zipCodeError();
                            }
                            iMapsActivity.updateMap(mSimpleCache, mMarkerOptions, mPolyLineOptions, mMyLatLong, mFilteredResults, mBearings, mDistances);
                        }
                    });
        }
    }

    @Override
    public void updateTVStationsByStationId(final String stationId) {
        mBearings.clear();
        mDistances.clear();
        // IDs of 15 or more characters are rejected; shorter ones load around the device position
        // and are then filtered.
        if (stationId.length() < 15) {
            Observable.fromCallable(new Callable<List<TelevisionTowerModel>>() {
                @Override
                public List<TelevisionTowerModel> call() throws Exception {
                    return loadInBackground();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<TelevisionTowerModel>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<TelevisionTowerModel> list) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            iMapsActivity.zipCodeError();
                        }

                        @Override
                        public void onComplete() {
                            // Walks backwards so that removing index i never shifts an index still
                            // to be visited. A tower is kept when its ID contains the query,
                            // ignoring case: query "ab" keeps ID "XAB1" and drops "XCD2".
                            for (int i = mFilteredResults.size() - 1; i >= 0; i--) {
                                if (!mFilteredResults.get(i).getStationID().toLowerCase().contains(stationId.toLowerCase())) {
                                    mMarkerOptions.remove(i);
                                    // The polyline list can be shorter than the marker list, so an
                                    // out-of-range removal here is ignored and the other lists are
                                    // still trimmed.
                                    try {
                                        mPolyLineOptions.remove(i);
                                    } catch (Exception e) {
                                    }
                                    mFilteredResults.remove(i);
                                    mBearings.remove(i);
                                    mDistances.remove(i);
                                }
                            }
                            iMapsActivity.updateMap(mSimpleCache, mMarkerOptions, mPolyLineOptions, mMyLatLong, mFilteredResults, mBearings, mDistances);
                        }
                    });
        } else {
            iMapsActivity.zipCodeError();
        }
    }

    @Override
    public void updateTVStationsByStationChannel(final String stationChannel) {
        mBearings.clear();
        mDistances.clear();
        // Channels of five or more characters are rejected.
        if (stationChannel.length() < 5) {
            Observable.fromCallable(new Callable<List<TelevisionTowerModel>>() {
                @Override
                public List<TelevisionTowerModel> call() throws Exception {
                    return loadInBackground();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<TelevisionTowerModel>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<TelevisionTowerModel> list) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            iMapsActivity.zipCodeError();
                        }

                        @Override
                        public void onComplete() {
                            for (int i = mFilteredResults.size() - 1; i >= 0; i--) {
                                // An exact, case-sensitive text match: query "7" keeps channel "7"
                                // but not "07" or "7.1".
                                if (!mFilteredResults.get(i).getChannel().equals(stationChannel)) {
                                    mMarkerOptions.remove(i);
                                    try {
                                        mPolyLineOptions.remove(i);
                                    } catch (Exception e) {
                                    }
                                    mFilteredResults.remove(i);
                                    mBearings.remove(i);
                                    mDistances.remove(i);
                                }
                            }
                            iMapsActivity.updateMap(mSimpleCache, mMarkerOptions, mPolyLineOptions, mMyLatLong, mFilteredResults, mBearings, mDistances);
                        }
                    });
        } else {
            iMapsActivity.zipCodeError();
        }
    }


    /**
     * Loads around the device position read from SimpleLocation at call time. The returned list is
     * the full parsed list, which the observers ignore; the results live in the fields.
     */
    private List<TelevisionTowerModel> loadInBackground() {
        int i = 0;
        mMarkerOptions.clear();
        mTelevisionTowerModelList.clear();
        mMyLatLong = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        // A JSON syntax error thrown here ends the load and reaches onError.
        mTelevisionTowerModels = mGson.fromJson(mJson, TelevisionTowerModel[].class);
        for (TelevisionTowerModel tvs : mTelevisionTowerModels) {
            mTelevisionTowerModelList.add(tvs);
        }
        mFilteredResults.clear();
        mPolyLineOptions.clear();

        // i tracks the position of tvs in mTelevisionTowerModelList, and setMarkerOptions relies
        // on that.
        for (TelevisionTowerModel tvs : mTelevisionTowerModelList) {
            setMarkerOptions(i, tvs);
            i++;
        }
        return mTelevisionTowerModelList;
    }

    private List<TelevisionTowerModel> loadInBackground(String zipCode) {
        int i = 0;
        mTelevisionTowerModelList.clear();
        mMarkerOptions.clear();
        // Both tables are parsed on each ZIP load; a syntax error in either reaches onError.
        mZipCodeModels = mGson.fromJson(mZipCodesJson, ZipCodeModel[].class);
        mTelevisionTowerModels = mGson.fromJson(mJson, TelevisionTowerModel[].class);
        for (TelevisionTowerModel tvs : mTelevisionTowerModels) {
            mTelevisionTowerModelList.add(tvs);
        }
        // The first matching ZIP wins. With no match, mMyLatLong stays null, every tower fails
        // inside setMarkerOptions and none is kept.
        mMyLatLong = null;
        for (ZipCodeModel zipCodeModel : mZipCodeModels) {
            if (zipCodeModel.getZIP().equalsIgnoreCase(zipCode)) {
                // LAT and LNG go through Float.valueOf, which keeps about seven significant
                // digits; a non-numeric value throws and the whole load fails.
                mMyLatLong = new LatLng(Float.valueOf(zipCodeModel.getLAT()), Float.valueOf(zipCodeModel.getLNG()));
                break;
            }
        }
        mFilteredResults.clear();
        mPolyLineOptions.clear();

        for (TelevisionTowerModel tvs : mTelevisionTowerModelList) {
            setMarkerOptions(i, tvs);
            i++;
        }
        return mTelevisionTowerModelList;
    }

    // BR and AU locations are "lat,lng" decimals; the rest are space-separated degree/minute/second fields
    private void setLatLong(TelevisionTowerModel tvs) {
        // Reset first so that values from the previous tower never carry over when parsing fails.
        mLat = mLng = Double.NaN;
        if (tvs.getLicense().equals("BR") || tvs.getLicense().equals("AU")) {
            try {
                // Splits on commas: "12.5,-3.25" gives 12.5 and -3.25. If only the first number
                // parses, mLat is set and mLng stays NaN.
                mLat = Double.valueOf(tvs.getLocation().split(",")[0]);
                mLng = Double.valueOf(tvs.getLocation().split(",")[1]);
            } catch (Exception e) {
            }
        } else {
            // A minus sign anywhere in the string selects the signed branch. That branch still
            // handles a positive component correctly, since copySign then leaves the fraction
            // positive.
            boolean negative = tvs.getLocation().contains("-");
            try {
                if (negative) {
                    // The degrees carry the sign, and the minutes and seconds take it too: -14, 19
                    // and 49 give -(14 + 19/60 + 49/3600) = -14.3303.
                    mLat = Double.valueOf(tvs.getLocation().split(" ")[1]) + Math.copySign(Double.valueOf(tvs.getLocation().split(" ")[2]) / 60 + Double.valueOf(tvs.getLocation().split(" ")[3]) / 3600, Double.valueOf(tvs.getLocation().split(" ")[1]));
                    // Longitude uses tokens 5, 6 and 7 the same way. A degree token of "-0" still
                    // carries its sign, so "-0 30 0" gives -0.5.
                    mLng = Double.valueOf(tvs.getLocation().split(" ")[5]) + Math.copySign(Double.valueOf(tvs.getLocation().split(" ")[6]) / 60 + Double.valueOf(tvs.getLocation().split(" ")[7]) / 3600, Double.valueOf(tvs.getLocation().split(" ")[5]));
                } else {
                    // Tokens 1, 2 and 3 are degrees, minutes and seconds, and tokens 0 and 4 are
                    // not read: 40, 30 and 36 give 40 + 0.5 + 0.01 = 40.51.
                    mLat = Double.valueOf(tvs.getLocation().split(" ")[3]) / 3600 + Double.valueOf(tvs.getLocation().split(" ")[2]) / 60 + Double.valueOf(tvs.getLocation().split(" ")[1]);
                    mLng = Double.valueOf(tvs.getLocation().split(" ")[7]) / 3600 + Double.valueOf(tvs.getLocation().split(" ")[6]) / 60 + Double.valueOf(tvs.getLocation().split(" ")[5]);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Converts the tower's location and keeps the tower only if it lies within the radius and is
     * not a duplicate. A kept tower adds one entry each to mFilteredResults, mMarkerOptions,
     * mDistances and mBearings, plus a polyline when lines are enabled. Every step is inside one
     * try, so any exception, such as one from a null centre, drops the tower silently.
     */
    private void setMarkerOptions(int i, TelevisionTowerModel tvs) {
        setLatLong(tvs);
        LatLng tvLatLong;
        try {
            // Outside BR and AU the longitude is parsed as degrees west and negated here, so a
            // positive value places the tower west of Greenwich.
            if (tvs.getLicense().equals("AU"))
                tvLatLong = new LatLng(mLat, mLng);
            else if (tvs.getLicense().equals("BR"))
                tvLatLong = new LatLng(mLat, mLng);
            else
                tvLatLong = new LatLng(mLat, -mLng);

            int found = 0;
            // Keeps towers within RADIUSSIZE * 5000 of the centre, as measured by
            // SimpleLocation.calculateDistance: RADIUSSIZE 10 gives a limit of 50000.
            if (SimpleLocation.calculateDistance(mMyLatLong.latitude, mMyLatLong.longitude, tvLatLong.latitude, tvLatLong.longitude) < mSimpleCache.getInt("RADIUSSIZE") * 5000) {
                for (TelevisionTowerModel filteredResult : mFilteredResults) {
                    // mTelevisionTowerModelList.get(i) is tvs itself. It counts as a duplicate
                    // when its ID matches a tower already kept, or when its ID is "0" and any
                    // tower is already kept, so at most one "0" tower survives and only as the
                    // first. An empty ID is never a duplicate.
                    if ((mTelevisionTowerModelList.get(i).getStationID().equals(filteredResult.getStationID()) || mTelevisionTowerModelList.get(i).getStationID().equals("0")) && !mTelevisionTowerModelList.get(i).getStationID().equals("")) {
                        found = 1;
                    }
                }
                if (found == 0) {
                    mFilteredResults.add(mTelevisionTowerModelList.get(i));
                    // The marker is titled with the station ID and shows the channel as its
                    // snippet.
                    mMarkerOptions.add(new MarkerOptions()
                            .position(tvLatLong)
                            .title(tvs.getStationID())
                            .snippet("Channel: " + tvs.getChannel()));
                    ArrayList<LatLng> latLngArrayList = new ArrayList<>();
                    latLngArrayList.add(mMyLatLong);
                    latLngArrayList.add(tvLatLong);
                    Location location1 = new Location("A");
                    Location location2 = new Location("B");

                    location1.setLatitude(mMyLatLong.latitude);
                    location1.setLongitude(mMyLatLong.longitude);
                    location2.setLatitude(tvLatLong.latitude);
                    location2.setLongitude(tvLatLong.longitude);

                    // Location.distanceTo returns metres on the WGS84 ellipsoid, measured
                    // separately from the radius test above.
                    double myDistance = location1.distanceTo(location2);
                    // metres to miles
                    myDistance = myDistance * 0.00062137;
                    // 16093 m times 0.00062137 is about 10.0 miles, stored as a float.
                    mDistances.add((float) myDistance);
                    // Added in step with the distance so that both lists share indices.
                    mBearings.add(FindBearing.bearing(mMyLatLong.latitude, mMyLatLong.longitude, tvLatLong.latitude, tvLatLong.longitude));
                    // Lines are skipped while clustering is shown, even with SHOWLINES on.
                    if (mSimpleCache.getBoolean("SHOWLINES") && !mSimpleCache.getBoolean("SHOWCLUSTER")) {
                        // A two-point geodesic line from the centre to the tower, width 3.
                        PolylineOptions polylineOptions = new PolylineOptions().width(3).color(Color.parseColor("#90989898")).geodesic(true);
                        for (LatLng latLng : latLngArrayList) {
                            polylineOptions.add(latLng);
                        }
                        mPolyLineOptions.add(polylineOptions);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Computes the initial great-circle bearing from start to end, in degrees clockwise from
     * north. Due north gives 0; heading east along the equator gives y = sin(d) and x = 0, so
     * atan2 gives 90.
     */
    public static class FindBearing {
        private static Double bearing(double startLat, double startLng, double endLat, double endLng) {
            double latitude1 = Math.toRadians(startLat);
            double latitude2 = Math.toRadians(endLat);
            double longDiff = Math.toRadians(endLng - startLng);
            double y = Math.sin(longDiff) * Math.cos(latitude2);
            double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);
            // atan2 yields -180 to 180; adding 360 and taking the remainder maps -90 to 270 and
            // leaves 45 as 45.
            return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        }
    }
}
