package dtv.ota.digital.tv.antenna.signal.finder.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.google.android.gms.maps.GoogleMap;

import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parent of the map screen: holds the settings and the map, creates the options menu and reads
 * the bundled tower, ZIP code and affiliate data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // Made before the subclass's onCreate body reads it
    protected SimpleCache mSimpleCache;

    // Set by the subclass once the map is ready
    protected GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSimpleCache = new SimpleCache(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_options, menu);
        return true;
    }

    protected String loadTVStationsFromAsset() {
        return loadAsset("tv_stations.json");
    }

    protected String loadZipCodesFromAsset() {
        return loadAsset("zip_codes.json");
    }

    /**
     * The affiliate list of one network, read from "network_affiliates.json".
     */
    protected String loadAffiliatesFromAssets(String network) {
        return loadAsset(network + "_affiliates.json");
    }

    /**
     * Returns the whole asset as a UTF-8 string, or null if it can't be read.
     */
    private String loadAsset(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
