/*
 * Timer task that, when it fires, calls GameCanvas.setActive with false for the owner's game.
 */
package unnamed;

import java.util.TimerTask;

final class GameTickTask
    extends TimerTask {

	private final GameTimers owner;

	GameTickTask(GameTimers owner) {
		this.owner = owner;
	}

	public final void run() {

		GameCanvas.setActive(GameTimers.getGame(owner), false);
	}
}
