/*
 * Holds one NAME string, with a getter, a setter and a toString that prints it after fixed text.
 */
package dtv.ota.digital.tv.antenna.signal.finder.models;

public class RemoteButtonNames {

    private String NAME;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    @Override
    public String toString() {
        return "ClassPojo [NAME = " + NAME + "]";
    }
}
