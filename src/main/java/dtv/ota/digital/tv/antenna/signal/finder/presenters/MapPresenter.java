/*
 * Three ways to refresh the tower map: by ZIP code, station ID or channel.
 */
package dtv.ota.digital.tv.antenna.signal.finder.presenters;

public interface MapPresenter {
    void updateTVStationsByZip(String zipCode);

    void updateTVStationsByStationId(String stationId);

    void updateTVStationsByStationChannel(String stationChannel);
}
