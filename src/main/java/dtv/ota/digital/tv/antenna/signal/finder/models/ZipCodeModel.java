/*
 * Holds one ZIP code with its latitude and longitude as strings; MapPresenterImpl matches ZIP
 * ignoring case and converts LAT and LNG with Float.valueOf.
 */
package dtv.ota.digital.tv.antenna.signal.finder.models;

public class ZipCodeModel {

    /**
     * Must parse as a number; text that does not makes the ZIP load fail.
     */
    private String LAT;

    private String ZIP;

    private String LNG;

    public String getLAT() {
        return LAT;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public String getZIP() {
        return ZIP;
    }

    public void setZIP(String ZIP) {
        this.ZIP = ZIP;
    }

    public String getLNG() {
        return LNG;
    }

    public void setLNG(String LNG) {
        this.LNG = LNG;
    }

    @Override
    public String toString() {
        return "ClassPojo [LAT = " + LAT + ", ZIP = " + ZIP + ", LNG = " + LNG + "]";
    }
}
