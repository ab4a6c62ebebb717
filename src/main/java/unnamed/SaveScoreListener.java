package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Handles the save command on the name entry screen. It appends a score record, resets the game
 * and returns to the menu.
 */
final class SaveScoreListener
    implements CommandListener {
    private final Command saveCommand;
    private final TextField nameField;
    private final Display display;
    private final GameCanvas game;

    SaveScoreListener(GameCanvas game, Command saveCommand, TextField nameField, Display display) {
        this.game = game;
        this.saveCommand = saveCommand;
        this.nameField = nameField;
        this.display = display;
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == saveCommand) {
            String name = nameField.getString();
            // The score is read when saving, not when the listener is created.
            int score = GameCanvas.getScore(this.game);
            HighScore hs = new HighScore(name, score);

            // store the record.
            RecordStore store = null;
            try {
                // this opens the store if it already exists and creates it if it does not.
                store = RecordStore.openRecordStore("PacManHighScores", true);
                // This creates a byte stream to save the record with.
                ByteArrayOutputStream ba = new ByteArrayOutputStream();
                // This writes the data to the ByteArrayOutputStream
                DataOutputStream dos = new DataOutputStream(ba);
                // The byte layout must match HighScore.read.
                hs.write(dos);
                // This flushes the data to the byte stream
                dos.flush();
                // Creates a byte array from the output stream.
                byte buffer[] = ba.toByteArray();
                store.addRecord(buffer, 0, buffer.length);
                // Reset the stream
                ba.reset();
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }

            // Runs whether or not the save succeeded. Errors are only printed, and the display
            // ends on the menu.
            display.setCurrent(game);
            GameCanvas.resetGame(this.game);
            display.setCurrent(GameCanvas.getMidlet(this.game).menu);
        }
    }

}
