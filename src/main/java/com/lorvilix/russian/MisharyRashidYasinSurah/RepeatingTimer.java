/*
 * A single Runnable, tick, reschedules itself after each run, so the chain lasts as long as tick
 * sits in the handler's queue, and both start and stop work by removing it from that queue.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main looper once a second between start() and stop(). The first run comes
 * one period after start(). Starting a running timer restarts its period instead of adding a
 * second chain of runs.
 */
public class RepeatingTimer {

	private static final long PERIOD_MILLIS = 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable task;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			task.run();
			// Rescheduling after the task has run adds the task's own run time to each interval.
			handler.postDelayed(this, PERIOD_MILLIS);
		}
	};

	public RepeatingTimer(Runnable task) {
		this.task = task;
	}

	public void start() {
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, PERIOD_MILLIS);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}
}
