/*
 * Runs one rat-and-cats maze game on a full-screen canvas. init loads the images and creates the
 * timer holder, and start then fills the maze and cheese from MAZE and schedules a 50-ms move
 * timer. Each tick of that timer calls handleTimer, which steers and moves the rat, moves the
 * cats, eats cheese and settles collisions before repainting. Key and pointer handlers only record
 * wantedDirection, which the tick applies once the rat sits exactly on a cell. Each Timer this
 * class creates is cancelled by shutdown and replaced with a new one rather than reused, because a
 * cancelled Timer cannot be scheduled again.
 */
package unnamed;

import com.lanlelio.PacManMIDlet;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The game screen: the rat eats the cheese of an 11x19 maze of 32-px cells, drawn below a 32-px
 * status strip, while four cats wander it. The layout is for 360x640. Directions are 0 up, 1 down,
 * 2 left and 3 right.
 */
public final class GameCanvas
    extends Canvas {
    /**
     * Steps per direction index: up is (0, -1) and right is (1, 0). handleTimer multiplies them by
     * 4 px per tick, so moving from one 32-px cell to the next takes 8 ticks.
     */
    private static final int[] DELTA_X = {0, 0, -1, 1};
    private static final int[] DELTA_Y = {-1, 1, 0, 0};
    /**
     * getWalkFrames and getScaredFrames return these arrays themselves, not copies, so writing
     * into a returned array changes it for every later caller.
     */
    private static final int[] WALK_FRAMES = {0, 1};
    private static final int[] SCARED_FRAMES = {2, 3};
    /**
     * Canvas game actions in direction order, so the index keyPressed matches in this array is the
     * direction.
     */
    private static final int[] KEY_ACTIONS = {UP, DOWN, LEFT, RIGHT};
    /**
     * '#' is wall, '.' cheese, 'o' energy cheese and ' ' an empty corridor. Every corridor cell has
     * at least two open neighbours.
     */
    private static final String[] MAZE = {
        "###########",
        "#o.......o#",
        "#.##.#.##.#",
        "#....#....#",
        "##.#...#.##",
        "#..#.#.#..#",
        "#.##.#.##.#",
        "#.........#",
        "#.#.###.#.#",
        "#.#  .  #.#",
        "#.#.###.#.#",
        "#.........#",
        "#.##.#.##.#",
        "#....#....#",
        "##.#.#.#.##",
        "#..#. .#..#",
        "#.##.#.##.#",
        "#o.......o#",
        "###########"};
    /** Start cells: index 0 is the rat, 1..4 the cats. */
    private static final int[] START_COLUMN = {5, 3, 4, 6, 7};
    /**
     * A start cell (col, row) is placed at pixel (col*32, row*32 + 32), below the status strip;
     * the rat's (5, 15) becomes (160, 512).
     */
    private static final int[] START_ROW = {15, 9, 9, 9, 9};

    private PacManMIDlet midlet;
    /**
     * start reads this to choose speed, and handleTimer passes level + 1 to the MIDlet when the
     * last cheese is eaten.
     */
    public int level;
    /**
     * 2 on level 1 and 4 on later levels. handleTimer moves the rat 4 px a tick whatever this
     * holds.
     */
    int speed;
    int score;
    int lives;
    /**
     * Set by an energy cheese; start clears it. While it is true, a dead cat touching the rat is
     * eaten instead of catching it.
     */
    boolean active;
    /**
     * Current heading, or -1 when standing. It changes only when the rat sits on an exact cell
     * position.
     */
    int direction;
    /**
     * The last direction asked for by key or tap. It stays queued until the rat reaches a cell
     * where that way is open.
     */
    int wantedDirection;
    /** Per [column][row]: 0 nothing, 1 cheese, 2 energy cheese. */
    byte[][] cheese = new byte[11][19];
    /**
     * Counts both kinds of cheese, and reaching 0 ends the level. The full MAZE holds 100.
     */
    int cheeseLeft;
    /**
     * Tile 1 is wall and 0 is corridor. isOpen reads these cells, so editing them changes where
     * the rat may walk.
     */
    TiledLayer maze;
    Sprite rat;
    MovingSprite[] cats = new MovingSprite[4];
    /**
     * Holds the four Timer fields that start, setActive and handleTimer replace and shutdown
     * cancels.
     */
    GameTimers timers;

    public GameCanvas(PacManMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Only score, lives and level are set here. init must run before start or shutdown,
        // because both read timers.
        resetGame(this);
    }

    public void init() {
        try {
            // Tiles are 32x32; the layer is moved to y 32 below, so maze row r is drawn from y 32r
            // + 32.
            this.maze = new TiledLayer(11, 19, Image.createImage("/wall.png"), 32, 32);
            this.rat = new Sprite(Image.createImage("/rat.png"));
            Image catImage = Image.createImage("/cat.png");
            for (int i = 0; i < this.cats.length; i++) {
                this.cats[i] = new MovingSprite(this, catImage, 32, 32, START_COLUMN[i + 1] * 32, START_ROW[i + 1] * 32 + 32);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.maze.setPosition(0, 32);
        // Created once; start and setActive later swap new Timers into it.
        this.timers = new GameTimers(this);
    }

    /**
     * Begins level 'level': the maze with new cheese, everyone on the start cells, and new move and
     * revive timers.
     */
    public void start() {
        // Cancels whatever the previous level left running, so an old move timer does not also
        // tick this game.
        shutdown();
        this.active = false;
        this.speed = this.level == 1 ? 2 : 4;
        this.cheeseLeft = 0;
        for (int row = 0; row < 19; row++) {
            for (int col = 0; col < 11; col++) {
                char c = MAZE[row].charAt(col);
                // Only '#' becomes a wall tile; '.', 'o' and ' ' are all walkable.
                this.maze.setCell(col, row, c == '#' ? 1 : 0);
                this.cheese[col][row] = (byte) (c == '.' ? 1 : c == 'o' ? 2 : 0);
                if (this.cheese[col][row] != 0) {
                    this.cheeseLeft++;
                }
            }
        }
        placeActors();
        // Fresh Timers are needed because a cancelled java.util.Timer rejects new tasks. Ticks
        // start after 50 ms and repeat every 50 ms.
        this.timers.moveTimer = new Timer();
        this.timers.moveTimer.schedule(new TimerActionTask(this.timers), 50, 50);
        // Gets no task here; handleTimer schedules the 3-s revive of eaten cats on it.
        this.timers.pauseTimer = new Timer();
    }

    public void shutdown() {
        cancel(this.timers.moveTimer);
        cancel(this.timers.pelletTimer);
        cancel(this.timers.ghostTimer);
        cancel(this.timers.pauseTimer);
    }

    private static void cancel(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void placeActors() {
        this.rat.setPosition(START_COLUMN[0] * 32, START_ROW[0] * 32 + 32);
        // -1 in both fields means standing still with nothing queued, so isOpen refuses every move
        // until a key or tap.
        this.direction = -1;
        this.wantedDirection = -1;
        for (int i = 0; i < this.cats.length; i++) {
            placeCat(i);
            // Revives any cat still dead, so after a lost life or a new level all four start live.
            if (this.cats[i].isDead()) {
                this.cats[i].revive();
            }
        }
    }

    private void placeCat(int i) {
        this.cats[i].setPosition(START_COLUMN[i + 1] * 32, START_ROW[i + 1] * 32 + 32);
        this.cats[i].clearDirection();
    }

    /**
     * Whether the cell next to (col, row) in direction dir is a corridor.
     */
    private boolean isOpen(int col, int row, int dir) {
        // A dir of -1 is never open. No bounds check is needed because the border rows and columns
        // of MAZE are all '#', so the neighbour of a corridor cell always lies inside the 11x19
        // grid.
        return dir >= 0 && this.maze.getCell(col + DELTA_X[dir], row + DELTA_Y[dir]) == 0;
    }

    /**
     * One tick of play, run by TimerActionTask every 50 ms.
     */
    static void handleTimer(GameCanvas game) {
        Sprite rat = game.rat;
        // Turns are decided only when the rat sits exactly on a cell. Example: y 512 gives row
        // 512/32 - 1 = 15, where the -1 removes the status strip.
        if (rat.getX() % 32 == 0 && rat.getY() % 32 == 0) {
            int col = rat.getX() / 32;
            int row = rat.getY() / 32 - 1;
            // A queued turn wins if that way is open. Otherwise the rat keeps its heading, and if
            // that way is walled too it stops at -1.
            if (game.isOpen(col, row, game.wantedDirection)) {
                game.direction = game.wantedDirection;
            }
            if (!game.isOpen(col, row, game.direction)) {
                game.direction = -1;
            }
        }
        if (game.direction >= 0) {
            rat.move(DELTA_X[game.direction] * 4, DELTA_Y[game.direction] * 4);
        }
        for (int i = 0; i < game.cats.length; i++) {
            game.cats[i].move();
        }

        // Checked again after the move, so cheese is eaten on the tick the rat arrives. A standing
        // rat finds 0 there and scores nothing.
        if (rat.getX() % 32 == 0 && rat.getY() % 32 == 0) {
            int col = rat.getX() / 32;
            int row = rat.getY() / 32 - 1;
            byte eaten = game.cheese[col][row];
            game.cheese[col][row] = 0;
            if (eaten == 1) {
                game.score += 10;
                game.midlet.playSound(0);
            } else if (eaten == 2) {
                game.score += 50;
                setActive(game, true);
            }
            // Only a non-empty cell counts down. The return skips collisions and repaint and
            // leaves the next level to the MIDlet.
            if (eaten != 0 && --game.cheeseLeft == 0) {
                game.midlet.playSound(3);
                game.midlet.startLevel(game.level + 1);
                return;
            }
        }

        for (int i = 0; i < game.cats.length; i++) {
            MovingSprite cat = game.cats[i];
            if (!rat.collidesWith(cat, false)) {
                continue;
            }
            // During power a dead cat is sent home for 200 points and revived by a 3-s task on
            // pauseTimer. Any other touch costs a life.
            if (game.active && cat.isDead()) {
                game.score += 200;
                game.placeCat(i);
                game.timers.pauseTimer.schedule(new SpriteMoveTask(game.timers, cat), 3000);
            } else {
                game.midlet.playSound(2);
                if (--game.lives == 0) {
                    game.gameOver();
                    return;
                }
                // Everyone returns to start, and break stops testing the remaining cats against
                // the rat's reset position.
                game.placeActors();
                break;
            }
        }
        game.repaint();
    }

    private void gameOver() {
        this.midlet.playSound(11);
        shutdown();
        Form form = new Form("Game Over");
        // Up to 20 characters of any kind.
        TextField nameField = new TextField("Score " + this.score + ". Your name:", "", 20, TextField.ANY);
        Command saveCommand = new Command("Save", Command.OK, 1);
        form.append(nameField);
        form.addCommand(saveCommand);
        // shutdown above has already stopped all game timers; the listener receives the Save
        // command, the name field and the display.
        form.setCommandListener(new SaveScoreListener(this, saveCommand, nameField, this.midlet.display));
        this.midlet.display.setCurrent(form);
    }

    /**
     * true after an energy cheese: live cats die (turn scared) until the 6-s timers end it and
     * revive them. false only ends it.
     */
    static void setActive(GameCanvas game, boolean active) {
        game.active = active;
        if (!active) {
            return;
        }
        for (int i = 0; i < game.cats.length; i++) {
            if (!game.cats[i].isDead()) {
                game.cats[i].die();
            }
        }
        game.midlet.playSound(5);
        GameTimers timers = game.timers;
        // Cancelling both before rescheduling makes a second energy cheese restart the 6-s window,
        // instead of letting the first one's timers end it early.
        cancel(timers.pelletTimer);
        cancel(timers.ghostTimer);
        timers.pelletTimer = new Timer();
        timers.pelletTimer.schedule(new GameTickTask(timers), 6000);
        timers.ghostTimer = new Timer();
        timers.ghostTimer.schedule(new ActorUpdateTask(timers, game.cats), 6000);
    }

    public final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // A key with no matching game action leaves wantedDirection unchanged.
        for (int dir = 0; dir < 4; dir++) {
            if (action == KEY_ACTIONS[dir]) {
                this.wantedDirection = dir;
            }
        }
    }

    /**
     * A tap above, below, left or right of the rat, whichever is farther, turns it that way.
     */
    public final void pointerPressed(int x, int y) {
        int dx = x - this.rat.getX() - 16;
        int dy = y - this.rat.getY() - 16;
        // Offsets are measured from the rat's centre, 16 px in, and a tie goes vertical. Example:
        // a tap at (rat x + 16, 40) with the rat at y 512 gives dx 0 and dy -488, so the rat turns
        // up.
        if (Math.abs(dx) > Math.abs(dy)) {
            this.wantedDirection = dx < 0 ? 2 : 3;
        } else {
            this.wantedDirection = dy < 0 ? 0 : 1;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 360, 640);
        this.maze.paint(g);
        g.setColor(255, 220, 0);
        for (int col = 0; col < 11; col++) {
            for (int row = 0; row < 19; row++) {
                // A value of 0 draws nothing, cheese is a 6-px square and energy cheese 12 px,
                // centred on the cell. Energy cheese at (1, 1) fills from (42, 74).
                int size = this.cheese[col][row] * 6;
                g.fillRect(col * 32 + 16 - size / 2, row * 32 + 48 - size / 2, size, size);
            }
        }
        for (int i = 0; i < this.cats.length; i++) {
            this.cats[i].paint(g);
        }
        this.rat.paint(g);
        g.setColor(255, 255, 255);
        // Drawn last, so the text sits over the strip above the maze.
        g.drawString("Score " + this.score + "  Lives " + this.lives + "  Level " + this.level, 4, 6, Graphics.TOP | Graphics.LEFT);
    }

    static String getHighScoreText() {
        Vector scores = HighScore.loadAll();
        // null and an empty list both give the placeholder line.
        if (scores == null || scores.isEmpty()) {
            return "No high scores yet\n";
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < scores.size(); i++) {
            HighScore hs = (HighScore) scores.elementAt(i);
            // One line per entry, with name and score two spaces apart, in the order loadAll
            // returns them.
            text.append(hs.getName()).append("  ").append(hs.getScore()).append('\n');
        }
        return text.toString();
    }

    static void resetGame(GameCanvas game) {
        game.score = 0;
        // speed, the maze and the cheese are left for start to set.
        game.lives = 3;
        game.level = 1;
    }

    static int getScore(GameCanvas game) {
        return game.score;
    }

    static PacManMIDlet getMidlet(GameCanvas game) {
        return game.midlet;
    }

    static TiledLayer getMaze(GameCanvas game) {
        return game.maze;
    }

    static int[] getWalkFrames() {
        return WALK_FRAMES;
    }

    static int[] getScaredFrames() {
        return SCARED_FRAMES;
    }

    static int[] getDeltaX() {
        return DELTA_X;
    }

    static int[] getDeltaY() {
        return DELTA_Y;
    }
}
