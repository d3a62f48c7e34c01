package com.mobvista.msdk.appwall;

import java.util.Map;
import java.util.Queue;

/**
 * Moves to the next ad source when a third-party load has not answered in time. The load's
 * listener stops it when its answer comes; an answer after it ran is dropped.
 */
final class LoadTimeoutTask implements Runnable {
	private final AppWallFragment fragment;
	private final Queue searchTypes;
	private final String triggerId;
	private final Map extra;
	private boolean done;

	LoadTimeoutTask(AppWallFragment fragment, Queue searchTypes, String triggerId, Map extra) {
		this.fragment = fragment;
		this.searchTypes = searchTypes;
		this.triggerId = triggerId;
		this.extra = extra;
	}

	@Override
	public void run() {
		if (stop()) {
			loadNextSource(fragment, searchTypes, triggerId, extra);
		}
	}

	/**
	 * Takes the task off the handler; false when it has already run or been stopped.
	 */
	boolean stop() {
		fragment.handler.removeCallbacks(this);
		boolean wasPending = !done;
		done = true;
		return wasPending;
	}

	/**
	 * Loads the next queued source; with none left, the queue is finished.
	 */
	static void loadNextSource(AppWallFragment fragment, Queue searchTypes, String triggerId, Map extra) {
		if (searchTypes != null && searchTypes.size() > 0) {
			fragment.loadAdByType(searchTypes, (Integer) searchTypes.poll(), triggerId, extra);
		} else {
			fragment.queueFinished = true;
		}
	}
}
