/*
 * Runs the game as a MIDlet: the constructor shows the menu canvas and loads one MIDI player per
 * soundFiles entry, and playSound takes an index into that array. The game canvas is built lazily
 * on the first startLevel call and reused after that. destroyApp shuts it down only if it exists.
 */
package com.lanlelio;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MenuCanvas;
import unnamed.MessageCanvas;

public class PacManMIDlet extends MIDlet {
    public Display display;

    private boolean firstStart = true;

    GameCanvas canvas;
    public MenuCanvas menu;
    public MessageCanvas options;

    private String[] soundFiles = { "dot.mid", "front.mid", "life_loose.mid",
            "level_complete.mid", "dot.mid", "energy.mid", "dot.mid",
            "monster_kha.mid", "dot.mid", "dot.mid", "dot.mid",
            "game_over.mid" };

    private Player[] players = new Player[soundFiles.length];

    public PacManMIDlet() {
        this.display = Display.getDisplay(this);
        this.menu = new MenuCanvas(this);
        this.options = new MessageCanvas(this, "");

        display.setCurrent(menu);

        // If any file fails to load, the loop stops, so that slot and every later one stays null,
        // and playSound skips those sounds for the rest of the run.
        for (int i = 0; i < players.length; i++) {
            try {
                players[i] = Manager.createPlayer(new DataInputStream(getClass()
                        .getResourceAsStream("/sound/" + soundFiles[i])),
                        "audio/midi");
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public void startApp() {
    }

    public void startLevel(int level) {
        // The canvas is created and initialised once. Later calls only set its level and restart
        // it, so whatever init set up carries over between levels.
        if (firstStart) {
            canvas = new GameCanvas(this);
            canvas.init();
            firstStart = false;
        }

        canvas.level = level;
        canvas.start();
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // The canvas is still null if no level was ever started, e.g. when the app exits from the
        // menu.
        if (canvas != null)
            canvas.shutdown();
    }

    public void playSound(int sound) {
        // A clip that is already playing is not restarted, and nothing plays while the menu's
        // sound setting is off.
        if (menu.soundEnabled && players[sound] != null
                && players[sound].getState() != Player.STARTED) {
            stopAllSounds();
            try {
                // A new player is created from the resource on every play because stopAllSounds
                // has just closed it.
                players[sound] = Manager.createPlayer(new DataInputStream(getClass()
                        .getResourceAsStream("/sound/" + soundFiles[sound])),
                        "audio/midi");
                players[sound].start();
            } catch (Exception e) {
            }
        }
    }

    public void stopAllSounds() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                try {
                    players[i].stop();
                } catch (Exception e) {
                }
            }
        }
    }
}
