/*
 * Counts elapsed game time on a java.util.Timer that ticks once a second. After three minutes it
 * asks the view to dismiss its dialogs on the UI thread and then stops itself. start and stop
 * synchronize on the instance and do nothing when already in the requested state. Each start
 * resets the count and creates a new Timer and task.
 */
package com.selvolio.needu.module.game.timer;

import com.selvolio.needu.module.game.ui.UndercoverGameView;

import java.util.Timer;
import java.util.TimerTask;

public class GameTimer {
	
	/**
	 * 3 * 60 * 1000 = 180000 ms; at 1000 ms per tick the timeout is reached on the 180th tick.
	 */
	public static final long TIMEOUT_MS = 3 * 60 * 1000;
	public static final int INTERVAL_MS = 1000;
	
	private long elapsedMs 		= 0;

	private boolean running 	= false;

	private Timer timer;
	private TimerTask task;
	
	private UndercoverGameView view;
	public GameTimer(UndercoverGameView view) {
		this.view = view;
	}

	public synchronized void start() {
		if (running)
			return;

		this.running = true;
		this.elapsedMs = 0;

		timer = new Timer();
		task = new TickTask();
		// A delay of 0 runs the first tick immediately, so the 180th tick comes about 179 seconds
		// after start.
		timer.schedule(task, 0, INTERVAL_MS);
	}
	public synchronized void stop() {
		if (!running)
			return;
		else {
			this.cancelTimers();
		}
	}

	private synchronized void cancelTimers() {
		running = false;
		// Clearing task makes any tick already running see that it is no longer current, so it
		// does nothing.
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class TickTask extends TimerTask {

		@Override
		public void run() {
			synchronized (GameTimer.this) {
				// A tick from a cancelled or replaced task returns without counting, so only the
				// current task advances elapsedMs.
				if (GameTimer.this.task != this)
					return;
				GameTimer.this.elapsedMs += INTERVAL_MS;

				if (GameTimer.this.elapsedMs >= TIMEOUT_MS) {
					if(view != null){
						// The dismissal is posted to the UI thread because this code runs on the
						// Timer's own thread.
						view.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								view.dismissDialogs();
							}
						});
					}
					GameTimer.this.cancelTimers();
				}
			}
		}
	}
}
