/*
 * Holds eleven text fields for one station record, each with a plain getter and setter that store
 * and return the value unchanged, with no checks. Every value is a String, including
 * numeric-looking ones such as Power, Height, Latitude and Longitude, so any arithmetic needs
 * parsing first.
 */
package dtv.ota.digital.tv.antenna.signal.finder.models;

public class CanadaTVStations {

    private String Channel;

    private String pattern;

    private String State;

    private String Power;

    private String Type;

    /**
     * Spelled StationId here, while TelevisionTowerModel uses StationID, so code moving data
     * between the two must map the names.
     */
    private String StationId;

    private String Height;

    /**
     * Kept as text like the other fields; a blank or malformed value only shows up when something
     * parses it.
     */
    private String Latitude;

    private String Longitude;

    private String Emission;

    private String City;

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getPower() {
        return Power;
    }

    public void setPower(String Power) {
        this.Power = Power;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getStationId() {
        return StationId;
    }

    public void setStationId(String StationId) {
        this.StationId = StationId;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String Height) {
        this.Height = Height;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getEmission() {
        return Emission;
    }

    public void setEmission(String Emission) {
        this.Emission = Emission;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    @Override
    public String toString() {
        return "ClassPojo [Channel = " + Channel + ", pattern = " + pattern + ", State = " + State + ", Power = " + Power + ", Type = " + Type + ", StationId = " + StationId + ", Height = " + Height + ", Latitude = " + Latitude + ", Longitude = " + Longitude + ", Emission = " + Emission + ", City = " + City + "]";
    }
}
