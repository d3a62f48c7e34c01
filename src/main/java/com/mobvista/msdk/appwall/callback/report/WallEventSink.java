package com.mobvista.msdk.appwall.callback.report;

/**
 * Where the wall's clicks and impressions go; the wall's caller implements it.
 */
public interface WallEventSink {
	void report(ClickEvent event);

	void setImpressionCollector(ImpressionCollector collector);
}
