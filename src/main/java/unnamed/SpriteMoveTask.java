/*
 * Timer task whose run revives the given sprite; the timers argument is not stored.
 */
package unnamed;

import java.util.TimerTask;

final class SpriteMoveTask
    extends TimerTask {
    private final MovingSprite sprite;

    SpriteMoveTask(GameTimers timers, MovingSprite sprite) {
        this.sprite = sprite;
    }

    public final void run() {
        sprite.revive();
    }
}
