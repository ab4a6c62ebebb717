package unnamed;

import java.util.TimerTask;

final class ActorUpdateTask extends TimerTask {
    private final MovingSprite[] actors;

    ActorUpdateTask(GameTimers parent, MovingSprite[] actors) {
        this.actors = actors;
    }

    // Brings the first four actors back once they have died.
    public final void run() {
        // Expects at least four actors; fewer throws an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++)
            if (actors[i].isDead())
                actors[i].revive();
    }
}
