/*
 * When run, passes the owner's game canvas to GameCanvas.handleTimer.
 */
package unnamed;

import java.util.TimerTask;

final class TimerActionTask
    extends TimerTask {

	private final GameTimers owner;

	TimerActionTask(GameTimers owner) {
		this.owner = owner;
	}

	public final void run() {

		GameCanvas.handleTimer(GameTimers.getGame(owner));
	}
}
