/*
 * Holds one tower record as seven strings. MapPresenterImpl builds arrays of it from JSON with
 * Gson, then reads the license, location, station ID and channel to place and filter map markers.
 */
package dtv.ota.digital.tv.antenna.signal.finder.models;

/**
 * Gson matches JSON keys to these field names exactly as written, so renaming a field changes
 * which key fills it.
 */
public class TelevisionTowerModel {

    private String Owner;

    /**
     * Used as the duplicate key and by the station-ID filter; the values "0" and the empty string
     * get special handling there.
     */
    private String StationID;

    private String Channel;

    private String State;

    /**
     * The values "BR" and "AU" select comma-separated decimal parsing of Location; any other value
     * selects the space-separated degree format with a negated longitude.
     */
    private String License;

    private String Location;

    private String City;

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String Owner) {
        this.Owner = Owner;
    }

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String StationID) {
        this.StationID = StationID;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getLicense() {
        return License;
    }

    public void setLicense(String License) {
        this.License = License;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public TelevisionTowerModel(String Owner, String StationID, String Channel, String State, String License, String Location, String City) {
        this.Owner = Owner;
        this.StationID = StationID;
        this.Channel = Channel;
        this.State = State;
        this.License = License;
        this.Location = Location;
        this.City = City;
    }

    @Override
    public String toString() {
        return "ClassPojo [Owner = " + Owner + ", StationID = " + StationID + ", Channel = " + Channel + ", State = " + State + ", License = " + License + ", Location = " + Location + ", City = " + City + "]";
    }
}
