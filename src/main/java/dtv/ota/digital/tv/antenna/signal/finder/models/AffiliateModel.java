/*
 * Holds a single Station string, with a getter, a setter and a toString that prints it after fixed
 * text.
 */
package dtv.ota.digital.tv.antenna.signal.finder.models;

public class AffiliateModel {

    private String Station;

    public String getStation() {
        return Station;
    }

    public void setStation(String Station) {
        this.Station = Station;
    }

    @Override
    public String toString() {
        return "ClassPojo [Station = " + Station + "]";
    }
}
