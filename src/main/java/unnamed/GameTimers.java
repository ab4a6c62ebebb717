/*
 * Holds one game canvas plus four timer slots; tasks reach the canvas through the static getGame.
 */
package unnamed;

import java.util.Timer;

final class GameTimers {
    private final GameCanvas game;
    Timer moveTimer;
    Timer pelletTimer;
    Timer ghostTimer;
    Timer pauseTimer;

    GameTimers(GameCanvas game) {
        this.game = game;
    }

    static GameCanvas getGame(GameTimers t) {
        return t.game;
    }
}
