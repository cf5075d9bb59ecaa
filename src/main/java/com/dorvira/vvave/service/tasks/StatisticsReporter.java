package com.dorvira.vvave.service.tasks;

/**
 * Callbacks are made from the task's own thread, not the main thread.
 */
public interface StatisticsReporter {
	public abstract void onResult(int id, int errorCode);

	public abstract void onButtonResult(int id, int buttonCode, int count, String url);

	public abstract void onActionResult(int id, int group, int item, int errorCode);
}
