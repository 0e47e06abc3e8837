/*
 * Holds one IR string, with a getter, a setter and a toString that prints it after fixed text.
 */
package dtv.ota.digital.tv.antenna.signal.finder.models;

public class RemoteButtonIR {

    private String IR;

    public String getIR() {
        return IR;
    }

    public void setIR(String IR) {
        this.IR = IR;
    }

    @Override
    public String toString() {
        return "ClassPojo [IR = " + IR + "]";
    }
}
