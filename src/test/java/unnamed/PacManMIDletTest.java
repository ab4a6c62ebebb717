/*
 * Boots the MIDlet once for the whole class, so every test shares its state, and each test first
 * puts the menu back on the display. Helpers wait for screens to switch, turn game actions into
 * key codes, tap menu rows and start a game whose move timer is cancelled, so that tick runs
 * handleTimer an exact number of times. Tests cover the menu's sound toggle and text pages, rat
 * steering and cheese, energy power and its timers, losing a life, the next level, game over with
 * score saving, high-score order and a cat shut in a dead end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.lanlelio.PacManMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the real MIDlet headless in MicroEmulator and drives it through its canvases' own key,
 * pointer and timer methods. Cells are 32 px and the maze starts at y 32; the rat starts at cell
 * (5, 15) and cat 0 at (3, 9).
 */
public class PacManMIDletTest {
    private static PacManMIDlet midlet;
    private static MenuCanvas menu;

    @BeforeClass
    public static void startMIDlet() {
        // Starts headless MicroEmulator on a resizable 360x640 device with classes from the system
        // class loader, matching the layout GameCanvas draws.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "360", "640", "com.lanlelio.PacManMIDlet"});
        midlet = (PacManMIDlet) MIDletBridge.getCurrentMIDlet();
        menu = midlet.menu;
        // The logo and splash screens each last four paints; then the menu shows.
        for (int i = 0; i < 8; i++) {
            // Painting into an off-screen image steps the splash screens along without a real
            // display.
            menu.paint(Image.createImage(360, 640).getGraphics());
        }
    }

    private static Displayable current(Class type) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s, so a screen switch that lands after the
        // triggering call returns still passes; the assert then fails a screen that never comes.
        for (int i = 0; i < 100 && !type.isInstance(midlet.display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        assertTrue(type.isInstance(midlet.display.getCurrent()));
        return midlet.display.getCurrent();
    }

    private static int key(int gameAction) {
        // Returns the device key whose getGameAction is that action, so each canvas sees the same
        // mapping a real key press would give.
        return menu.getKeyCode(gameAction);
    }

    /** Taps menu item i, which selects and activates it. */
    private static void tapMenu(int item) {
        // Item 0 lands at y 168 and item 3 at y 429; x 180 is mid-screen.
        menu.pointerPressed(180, 158 + 87 * item + 10);
    }

    /** Starts a game from the menu, with its move timer stopped and the cats still, to tick by hand. */
    private static GameCanvas play() throws InterruptedException {
        midlet.display.setCurrent(menu);
        current(MenuCanvas.class);
        tapMenu(0);
        GameCanvas game = (GameCanvas) current(GameCanvas.class);
        // Without the move timer, handleTimer runs only through tick, so 8 ticks move the rat
        // exactly one 32-px cell at 4 px each.
        game.timers.moveTimer.cancel();
        game.speed = 0;
        return game;
    }

    private static void tick(GameCanvas game, int times) {
        for (int i = 0; i < times; i++) {
            GameCanvas.handleTimer(game);
        }
    }

    private static void cellOf(Sprite sprite, int col, int row) {
        sprite.setPosition(col * 32, row * 32 + 32);
    }

    /** Ends the game with a cat on the last life and saves the score under name. */
    private static void saveScore(GameCanvas game, String name) throws InterruptedException {
        game.lives = 1;
        // A live cat on the rat with one life left: the next tick's collision calls gameOver,
        // which shows the name Form.
        game.cats[0].setPosition(game.rat.getX(), game.rat.getY());
        tick(game, 1);
        Form form = (Form) current(Form.class);
        ((TextField) form.get(0)).setString(name);
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The Form carries one command, Save, so it is the first on the current UI; firing it
        // through DisplayAccess runs the listener as a real press would.
        Command save = ((CommandUI) access.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
        access.commandAction(save, form);
        current(MenuCanvas.class);
    }

    @Test
    public void menuTogglesSoundAndOpensTextPages() throws InterruptedException {
        midlet.display.setCurrent(menu);
        current(MenuCanvas.class);
        tapMenu(1);
        // Item 1 toggles sound: the tap turns it off, and FIRE on the still-selected item turns it
        // back on.
        assertFalse(menu.soundEnabled);
        menu.keyPressed(key(Canvas.FIRE));
        assertTrue(menu.soundEnabled);

        menu.keyPressed(key(Canvas.DOWN));
        menu.keyPressed(key(Canvas.FIRE));
        assertSame(midlet.options, current(MessageCanvas.class));
        // Item 2 opens page 0 of the shared options canvas, and key code -7 leaves it.
        assertEquals(0, midlet.options.selectedIndex);
        midlet.options.keyPressed(-7);
        current(MenuCanvas.class);

        // Up from item 2 passes 1 and 0, then wraps to the last item, High Scores.
        for (int i = 0; i < 3; i++) {
            menu.keyPressed(key(Canvas.UP));
        }
        menu.keyPressed(key(Canvas.FIRE));
        current(MessageCanvas.class);
        assertEquals(2, midlet.options.selectedIndex);
        tapMenu(3);
        // Tapping item 3 opens page 1, so the text items open page item - 2.
        assertEquals(1, midlet.options.selectedIndex);

        // A text with no space or line break after its last word still shows that word.
        int[][] pages = new int[2][360 * 640];
        String[] texts = {"", "Cheese"};
        for (int i = 0; i < texts.length; i++) {
            midlet.options.wrapText(texts[i]);
            Image page = Image.createImage(360, 640);
            midlet.options.paint(page.getGraphics());
            // Copies each 360x640 render into pages[i] so the two can be compared pixel by pixel.
            page.getRGB(pages[i], 0, 360, 0, 0, 360, 640);
        }
        assertFalse(Arrays.equals(pages[0], pages[1]));
    }

    @Test
    public void ratAnswersKeysEatsCheeseAndStopsAtWalls() throws InterruptedException {
        midlet.display.setCurrent(menu);
        current(MenuCanvas.class);
        tapMenu(0);
        GameCanvas game = (GameCanvas) current(GameCanvas.class);
        // Speed 2 shows the menu started level 1.
        assertEquals(2, game.speed);
        int startX = game.rat.getX();
        game.keyPressed(key(Canvas.RIGHT));
        // Waits up to 1 s, 50 polls of 20 ms, for the real move timer to move the rat.
        for (int i = 0; i < 50 && game.rat.getX() == startX; i++) {
            Thread.sleep(20);
        }
        // Stops this game's timers before play() starts another game.
        game.shutdown();
        assertNotEquals("the move timer runs the game", startX, game.rat.getX());

        game = play();
        int score = game.score;
        int cheese = game.cheeseLeft;
        game.keyPressed(key(Canvas.RIGHT));
        // 8 ticks of 4 px take the rat from (5, 15) to (6, 15), whose cheese is worth 10.
        tick(game, 8);
        assertEquals(score + 10, game.score);
        assertEquals(cheese - 1, game.cheeseLeft);
        assertEquals(0, game.cheese[6][15]);
        // (7, 15) is wall: the rat stops, then turns up where the way is open.
        tick(game, 3);
        // (6, 15) is x 192; the rat has stood there since the wall stopped it.
        assertEquals(6 * 32, game.rat.getX());
        game.pointerPressed(game.rat.getX() + 16, 40);
        tick(game, 1);
        // One step up from y 512 is 512 - 4 = 508.
        assertEquals(15 * 32 + 32 - 4, game.rat.getY());
    }

    @Test
    public void energyCheeseScaresCatsAndTheRatEatsThem() throws InterruptedException {
        GameCanvas game = play();
        int score = game.score;
        int lives = game.lives;
        // (2, 17) is one cell right of the energy cheese at (1, 17); the rat sits at pixel (64,
        // 576).
        cellOf(game.rat, 2, 17);
        game.keyPressed(key(Canvas.LEFT));
        tick(game, 8);
        assertEquals(score + 50, game.score);
        assertTrue(game.active);
        for (int i = 0; i < 4; i++) {
            assertTrue(game.cats[i].isDead());
        }

        game.cats[0].setPosition(game.rat.getX(), game.rat.getY());
        tick(game, 1);
        // 50 for the energy cheese plus 200 for the cat makes 250, and the cat goes back to its
        // start (96, 320).
        assertEquals(score + 250, game.score);
        assertEquals(lives, game.lives);
        assertEquals(3 * 32, game.cats[0].getX());
        assertEquals(9 * 32 + 32, game.cats[0].getY());

        // The eaten cat revives after 3 s; after 6 s the others revive and the power ends.
        for (int i = 0; i < 400 && game.cats[0].isDead(); i++) {
            Thread.sleep(10);
        }
        assertFalse(game.cats[0].isDead());
        assertTrue(game.cats[1].isDead());
        for (int i = 0; i < 400 && (game.active || game.cats[1].isDead()); i++) {
            Thread.sleep(10);
        }
        assertFalse(game.active);
        assertFalse(game.cats[1].isDead());
        // Cancels the power timers so they cannot fire into later tests.
        game.shutdown();
    }

    @Test
    public void liveCatCatchesTheRat() throws InterruptedException {
        GameCanvas game = play();
        int lives = game.lives;
        // A rat at (1, 3) with no heading eats that cell's cheese without moving, then the live
        // cat costs a life and sends it back to (160, 512).
        cellOf(game.rat, 1, 3);
        game.cats[0].setPosition(game.rat.getX(), game.rat.getY());
        tick(game, 1);
        assertEquals(lives - 1, game.lives);
        assertEquals(5 * 32, game.rat.getX());
        assertEquals(15 * 32 + 32, game.rat.getY());
    }

    @Test
    public void lastCheeseStartsTheNextLevel() throws InterruptedException {
        GameCanvas game = play();
        int score = game.score;
        // An empty grid with one cheese next to the start cell, so a single step finishes the
        // level.
        game.cheese = new byte[11][19];
        game.cheese[6][15] = 1;
        game.cheeseLeft = 1;
        game.keyPressed(key(Canvas.RIGHT));
        tick(game, 8);
        // Stops the new level's move timer before the asserts.
        game.shutdown();
        assertEquals(2, game.level);
        assertEquals(4, game.speed);
        assertEquals(score + 10, game.score);
        // The new level refills the whole maze with 100 cheese cells, keeps the score and raises
        // speed to 4.
        assertEquals(100, game.cheeseLeft);
    }

    @Test
    public void gameOverSavesTheScoreAndResets() throws InterruptedException {
        GameCanvas game = play();
        game.score = 70;
        saveScore(game, "Gina");
        assertEquals(0, game.score);
        assertEquals(3, game.lives);
        // indexOf lets scores saved by other tests stay in the list.
        assertTrue(GameCanvas.getHighScoreText().indexOf("Gina  70\n") >= 0);
    }

    @Test
    public void highScoresListBestFirst() throws InterruptedException {
        int[] scores = {20, 90, 40};
        for (int i = 0; i < scores.length; i++) {
            GameCanvas game = play();
            game.score = scores[i];
            saveScore(game, "P" + i);
        }
        String text = GameCanvas.getHighScoreText();
        // Saved in the order 20, 90, 40 but listed as 90, 40, 20.
        assertTrue(text.indexOf("P1  90") < text.indexOf("P2  40"));
        assertTrue(text.indexOf("P2  40") < text.indexOf("P0  20"));
    }

    /**
     * Fails if the 160 moves take more than 5 s.
     */
    @Test(timeout = 5000)
    public void catTurnsBackInADeadEnd() throws InterruptedException {
        GameCanvas game = play();
        game.speed = 2;
        // Walls at (1, 2) and (3, 1) shut cells (1, 1) and (2, 1) into a pocket with a dead end at
        // each side, where the cat can only turn back.
        TiledLayer maze = GameCanvas.getMaze(game);
        maze.setCell(1, 2, 1);
        maze.setCell(3, 1, 1);
        MovingSprite cat = game.cats[0];
        cellOf(cat, 1, 1);
        cat.clearDirection();
        // 160 moves at speed 2; every position must stay in the pocket, x 32 to 64 at y 64, which
        // is row 1.
        for (int i = 0; i < 16 * 10; i++) {
            cat.move();
            assertTrue(cat.getX() >= 32 && cat.getX() <= 64 && cat.getY() == 64);
        }
    }
}
