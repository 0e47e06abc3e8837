package dtv.ota.digital.tv.antenna.signal.finder.common;

import android.content.Context;
import android.hardware.ConsumerIrManager;

/**
 * Sends one Pronto hex IR code through the device's IR blaster
 */
public class SendIR {

    // One Pronto frequency unit, in microseconds
    private static final double PRONTO_CLOCK = 0.241246;

    private ConsumerIrManager irManager;

    public SendIR(Context context) {
        irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    /**
     * Parses a raw learned Pronto code ("0000 006D 0022 0002 ...") and transmits it
     * when the device has an IR emitter. A malformed code throws an
     * IllegalArgumentException before anything is sent.
     */
    public void irSend(String code) {

        if (code == null) {
            throw new IllegalArgumentException("No IR code");
        }

        String[] words = code.trim().split("\\s+");

        if (words.length < 4) {
            throw new IllegalArgumentException("Pronto code too short");
        }

        int[] values = new int[words.length];

        for (int i = 0; i < words.length; i++) {
            values[i] = parseWord(words[i]);
        }

        // Only the raw learned format is supported
        if (values[0] != 0) {
            throw new IllegalArgumentException("Not a raw Pronto code: " + words[0]);
        }

        int frequencyWord = values[1];
        int onceLength = values[2];
        int repeatLength = values[3];

        if (frequencyWord == 0) {
            throw new IllegalArgumentException("Pronto code has no carrier frequency");
        }

        // The counts are burst pairs: one on and one off time each
        int durations = 2 * (onceLength + repeatLength);

        if (durations == 0 || words.length != 4 + durations) {
            throw new IllegalArgumentException("Pronto code length does not match its counts");
        }

        // Carrier period in microseconds, and the frequency in Hz
        double period = frequencyWord * PRONTO_CLOCK;
        int frequency = (int) Math.round(1000000 / period);

        // The once sequence followed by the repeat sequence, as microseconds
        int[] pattern = new int[durations];

        for (int i = 0; i < durations; i++) {
            pattern[i] = (int) Math.round(values[4 + i] * period);
        }

        if (irManager != null && irManager.hasIrEmitter()) {
            irManager.transmit(frequency, pattern);
        }
    }

    /**
     * Reads one four digit hex word
     */
    private static int parseWord(String word) {

        if (word.length() != 4) {
            throw new NumberFormatException("Pronto word is not four hex digits: " + word);
        }

        for (int i = 0; i < word.length(); i++) {
            if (Character.digit(word.charAt(i), 16) < 0) {
                throw new NumberFormatException("Pronto word is not hex: " + word);
            }
        }

        return Integer.parseInt(word, 16);
    }
}
