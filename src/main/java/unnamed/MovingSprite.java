/*
 * Moves a 32 by 32 sprite through the maze and changes direction only at grid-aligned positions.
 * At such a point move probes all four directions against the maze, keeps the open ones, mostly
 * avoids reversing and picks one at random. It then steps game.speed pixels along the GameCanvas
 * delta tables, and the code treats direction ^ 1 as the opposite direction.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class MovingSprite
    extends Sprite {
    private final GameCanvas game;
    private int x;
    private int y;
    private int direction;
    private boolean dead;

    MovingSprite(GameCanvas game, Image image, int frameWidth, int frameHeight, int startX, int startY) {
        super(image, 32, 32);
        this.game = game;
        setPosition(startX, startY);
        // -1 means no direction yet; -1 ^ dir is never 1, so the first choice has no reversal
        // check.
        this.direction = -1;
        this.dead = false;
        setFrameSequence(GameCanvas.getWalkFrames());
    }


    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        this.x = x;
        this.y = y;
    }

    public final void move() {
        nextFrame();
        int[] candidates = new int[4];
        int candidateCount = 0;
        RangeRandom rnd = new RangeRandom();
        if (this.x % 32 == 0 && this.y % 32 == 0) {
            for (int dir = 0; dir < 4; dir++) {
                // try each direction
                this.x += GameCanvas.getDeltaX()[dir] * this.game.speed;
                this.y += GameCanvas.getDeltaY()[dir] * this.game.speed;
                // The probe moves the sprite one step to test for collision; x and y are undone
                // afterwards, and the final setPosition below puts the sprite back.
                setPosition(this.x, this.y);
                if (!collidesWith(GameCanvas.getMaze(this.game), false)) {
                    // A reversal is kept only when nextRange(0, 4) returns 1, one chance in five.
                    if ((this.direction ^ dir) != 1 || rnd.nextRange(0, 4) == 1) {
                        candidates[candidateCount++] = dir;
                    }
                }
                this.x -= GameCanvas.getDeltaX()[dir] * this.game.speed;
                this.y -= GameCanvas.getDeltaY()[dir] * this.game.speed;
            }
            // In a dead end a failed reversal draw leaves no candidate; turning back is the only way.
            if (candidateCount == 0) {
                candidates[candidateCount++] = this.direction ^ 1;
            }
            try {
                this.direction = candidates[rnd.nextRange(0, candidateCount - 1)];
            } catch (Exception e) {
                e.printStackTrace();
                this.direction = 0;
            }
        }
        this.x += GameCanvas.getDeltaX()[this.direction] * this.game.speed;
        this.y += GameCanvas.getDeltaY()[this.direction] * this.game.speed;
        setPosition(this.x, this.y);

    }


    public final void clearDirection() {
        direction = -1;
    }

    public final void die() {
        dead = true;
        GameCanvas.getMidlet(game).playSound(7);
        setFrameSequence(GameCanvas.getScaredFrames());
        // Reverses the direction: 0 becomes 1, 1 becomes 0, 2 becomes 3 and 3 becomes 2.
        direction = ((direction/2) << 1) + ((direction + 1) % 2);
    }

    public final void revive() {
        dead = false;
        // Rounds odd coordinates up, for example 33 to 34; only the tracked fields change until
        // the next setPosition.
        if (x % 2 == 1) x++;
        if (y % 2 == 1) y++;
        setFrameSequence(GameCanvas.getWalkFrames());
    }

    public final boolean isDead() {
        return dead;
    }
}
