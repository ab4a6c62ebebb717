/*
 * Orders record-store entries by decoding each byte array into a HighScore and comparing scores,
 * so a sorted enumeration lists the best score first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

final class HighScoreComparator implements RecordComparator {
    public final int compare(byte[] record1, byte[] record2) {
        try {
            HighScore score1 = HighScore
                    .read(new DataInputStream(new ByteArrayInputStream(
                            record1)));
            HighScore score2 = HighScore
                    .read(new DataInputStream(new ByteArrayInputStream(
                            record2)));

            // The operands are swapped, so the higher score precedes: best first.
            int difference = score2.compareScore(score1);
            // Only the sign of the difference matters, not its size.
            return difference < 0 ? RecordComparator.PRECEDES
                    : difference > 0 ? RecordComparator.FOLLOWS : RecordComparator.EQUIVALENT;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If either record fails to decode, the pair counts as equivalent, so the sort continues
        // instead of failing.
        return RecordComparator.EQUIVALENT;
    }
}
