/*
 * Callback interface that the task threads use to report results, called from their run methods.
 */
package com.dorvira.vvave.service.tasks;

public interface StatisticsReporter {
	public abstract void onResult(int id, int errorCode);

	public abstract void onButtonResult(int id, int messageId, int count, String url);

	public abstract void onActionResult(int id, int eventType, int eventValue, int errorCode);
}
