/*
 * Pairs a player name with a score and stores it as a UTF string followed by an int, which is the
 * layout read expects back. loadAll opens the existing high-score record store and enumerates its
 * records in the order HighScoreComparator gives. It decodes each record into a HighScore and
 * returns them in a Vector.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScore {
    private String name;
    private int score;

    public HighScore(String name, int score) {
        this.name = name;
        this.score = score;
    }


    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(name);
        out.writeInt(score);
    }

    public static HighScore read(DataInputStream in) throws IOException {
        String name = in.readUTF();
        int score = in.readInt();
        return new HighScore(name, score);
    }

    public final String toString() {
        return "Name = " + name + ", Score = " + score;
    }

    /**
     * Positive when this score is higher, zero when equal and negative when lower; for 120 against
     * 100 the result is 20.
     */
    final int compareScore(HighScore other) {
        return score - other.score;
    }

    public static Vector loadAll() {
        Vector scoreList = null;
        // read all scores
        try {
            // Opened without creating it, so when no score has been saved yet this throws and the
            // method returns null instead of an empty Vector.
            RecordStore store = RecordStore.openRecordStore("PacManHighScores", false);

            HighScoreComparator comparator = new HighScoreComparator();
            int scoreCount = store.getNumRecords();
            // The enumeration is not kept updated, so records added during the loop are not seen.
            RecordEnumeration enumeration = store.enumerateRecords(null, comparator, false);

            // store them in a Vector
            scoreList = new Vector();
            for (int i = 0; i < scoreCount && enumeration.hasNextElement(); i++) {
                byte[] data = enumeration.nextRecord();
                ByteArrayInputStream byteAInput = new ByteArrayInputStream(data);
                DataInputStream record = new DataInputStream(byteAInput);
                scoreList.addElement(HighScore.read(record));
                record.close();
            }

            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return scoreList;
    }

    public final String getName() {
        return name;
    }

    public final int getScore() {
        return score;
    }

}
