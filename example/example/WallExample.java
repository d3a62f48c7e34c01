/*
 * Runs the wall end to end under Robolectric: starts AdServer with port 8765 and example/ads.json,
 * adds an AppWallFragment to a test activity and drives the main looper until its list is up. It
 * then prints each row's texts, clicks one row and prints the impressions collected through the
 * sink, before stopping the server. The sink and load listener print what the wall hands them, and
 * the sink keeps the ImpressionCollector it is given.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;

import com.mobvista.msdk.appwall.AppWallFragment;
import com.mobvista.msdk.appwall.callback.WallLoadListener;
import com.mobvista.msdk.appwall.callback.report.ClickEvent;
import com.mobvista.msdk.appwall.callback.report.ImpressionCollector;
import com.mobvista.msdk.appwall.callback.report.WallEventSink;
import com.mobvista.msdk.appwall.config.WallParams;
import com.mobvista.msdk.storage.AdStorage;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shows a wall from the stand-in ad server under Robolectric and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WallExample {
	@Test
	public void showWall() throws Exception {
		HttpServer server = AdServer.start(8765, Paths.get("example/ads.json"));
		// A one-element array lets the anonymous sink store the collector, since it can only
		// capture effectively final locals.
		final ImpressionCollector[] impressions = new ImpressionCollector[1];
		WallEventSink sink = new WallEventSink() {
			@Override
			public void report(ClickEvent event) {
				System.out.println("click: section " + event.getType() + ", ad " + event.getAdId());
			}

			@Override
			public void setImpressionCollector(ImpressionCollector collector) {
				impressions[0] = collector;
			}
		};
		WallLoadListener loadListener = new WallLoadListener() {
			@Override
			public void onLoaded(String loadInfo) {
				System.out.println("loaded: " + loadInfo);
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The same sink object is passed for both sink parameters.
		AppWallFragment wall = new AppWallFragment(activity, sink, sink, new AdStorage(), "placement1",
				new WallParams(new JSONObject("{\"unit_id\":\"unit1\",\"config\":{\"placement_id\":\"top1\",\"ad_sources\":[1]}}")),
				loadListener, 0);
		// commitNow runs the transaction at once, so wall.getView() exists before the wait loop
		// below reads it.
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();
		wall.setUserVisibleHint(true);
		View shown = null;
		// Waits for the wall and its top banner.
		for (int i = 0; i < 300 && !(shown instanceof ListView && ((ListView) shown).getAdapter().getView(0, null, null).getVisibility() == View.VISIBLE); i++) {
			// The sleep gives the background request thread real time to finish, and idleFor then
			// runs what it posted to the main looper; 300 rounds allow about 3 seconds.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			shown = ((ViewGroup) wall.getView()).getChildAt(0);
		}
		ListView list = (ListView) shown;
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			// Rows that are a bare TextView, the section names, print flush; other rows print
			// indented by two spaces.
			print(row, row instanceof TextView ? "" : "  ");
		}
		// Clicks the row at count minus two, e.g. index 3 of 5 rows; any ClickEvent the wall
		// builds for it reaches report above.
		list.getAdapter().getView(rows.getCount() - 2, null, list).performClick();
		System.out.println("impressions: " + impressions[0].getImpressions().length() + " " + impressions[0].getImpressions());
		server.stop(0);
	}

	/** Prints the view's titles: a section's name, an app's or the banner's title. */
	private static void print(View view, String indent) {
		// Skips the "INSTALL" text that WallAdapter puts on each list row's button.
		if (view instanceof TextView && !"INSTALL".equals(((TextView) view).getText().toString())) {
			System.out.println(indent + ((TextView) view).getText());
		}
		// Walks children depth first, in order; a view that is not a ViewGroup ends the loop at
		// once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
