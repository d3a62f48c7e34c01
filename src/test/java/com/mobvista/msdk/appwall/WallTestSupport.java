/*
 * Base for Robolectric tests of the app wall. Before each test it clears three singletons by
 * reflection and initialises the SDK context. A test may then start the loopback ad server with
 * JSON built by ad and ads, seed the ads table with cache, and launch a fragment whose event sink
 * records clicks, the impression collector and load infos in fields. Helpers drain the main
 * looper, poll for a condition, and read rows, texts and impressions back. stopServer restores
 * stdout, closes the database and stops any server.
 */
package com.mobvista.msdk.appwall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import adserver.AdServer;

import com.mobvista.msdk.appwall.callback.report.ClickEvent;
import com.mobvista.msdk.appwall.callback.report.ImpressionCollector;
import com.mobvista.msdk.appwall.callback.report.WallEventSink;
import com.mobvista.msdk.appwall.config.WallParams;
import com.mobvista.msdk.core.context.SdkContext;
import com.mobvista.msdk.core.db.AdDbHelper;
import com.mobvista.msdk.core.db.AdDao;
import com.mobvista.msdk.core.util.WallResources;
import com.mobvista.msdk.storage.AdStorage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs walls as their caller does: the stand-in ad server on the URL setting's port, a fresh
 * activity, the fragment added and made visible.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WallTestSupport {
	final List<ClickEvent> clicks = new ArrayList<>();
	final List<String> loadInfos = new ArrayList<>();
	final AdStorage storage = new AdStorage();
	ImpressionCollector collector;
	HttpServer server;
	final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void resetSingletons() throws Exception {
		// Nulling each class's static "instance" field means this test does not reuse an instance
		// made in an earlier test.
		for (Class<?> c : new Class<?>[] {AdDbHelper.class, AdDao.class, WallResources.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		SdkContext.getInstance().init(RuntimeEnvironment.getApplication(), "app1");
		// Saved here because startServer redirects System.out to serverLog, and stopServer puts it
		// back.
		stdout = System.out;
	}

	@After
	public void stopServer() {
		System.setOut(stdout);
		// Closes the helper's database before the next test nulls the singleton.
		AdDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		if (server != null) {
			server.stop(0);
		}
	}

	/** Starts the ad server with these wall and native ads; its request lines go to serverLog. */
	void startServer(JSONArray wall, JSONArray nativeAds, int pageSize) throws Exception {
		Path data = Files.createTempFile("ads", ".json");
		// The file holds the three keys AdServer reads: wall, native and page_size.
		Files.writeString(data, new JSONObject().put("wall", wall).put("native", nativeAds).put("page_size", pageSize).toString());
		// AdServer prints one line per request to System.out. Redirecting with autoflush lets
		// tests read those lines from serverLog straight away.
		System.setOut(new PrintStream(serverLog, true));
		server = AdServer.start(8765, data);
	}

	static JSONObject ad(String id) throws Exception {
		// storable is true only for ids ending in "1": "1", "11" and "21" are storable, "10" is
		// not. Every icon URL points at the server's image path on the port startServer uses.
		return new JSONObject().put("id", id).put("request_id", "r" + id).put("package_name", "com.app" + id)
				.put("title", "App " + id).put("description", "About " + id).put("load_info", "info" + id)
				.put("icon_url", "http://localhost:8765/image/2e9e4f.png").put("storable", id.endsWith("1"));
	}

	static JSONArray ads(int from, int to) throws Exception {
		JSONArray ads = new JSONArray();
		// The range is inclusive, so ads(1, 3) gives ids "1", "2" and "3". If from is greater than
		// to, the array is empty.
		for (int i = from; i <= to; i++) {
			ads.put(ad(String.valueOf(i)));
		}
		return ads;
	}

	static void cache(int requestMode, String placementId, JSONArray ads) throws Exception {
		for (int i = 0; i < ads.length(); i++) {
			ContentValues values = new ContentValues();
			values.put("request_mode", requestMode);
			values.put("placement_id", placementId);
			// Writes one row per ad, each holding the whole ad JSON under the given request mode
			// and placement id.
			values.put("ad", ads.getJSONObject(i).toString());
			AdDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(AdDbHelper.TABLE_ADS, null, values);
		}
	}

	AppWallFragment launch(String params, int wallType, Bundle arguments) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WallEventSink sink = new WallEventSink() {
			@Override
			public void report(ClickEvent event) {
				clicks.add(event);
			}

			@Override
			public void setImpressionCollector(ImpressionCollector impressions) {
				collector = impressions;
			}
		};
		// The sink stores clicks and the impression collector in the fields clicks and collector,
		// which impressions reads. collector stays null until the fragment sets it.
		AppWallFragment fragment = new AppWallFragment(activity, sink, sink, storage, "p1",
				new WallParams(new JSONObject(params)), loadInfos::add, wallType);
		fragment.setArguments(arguments);
		// commitNow adds the fragment before the method returns, and only then is it made visible.
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.setUserVisibleHint(true);
		return fragment;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times, 10 ms apart (about 10 s), draining the main looper each round so
		// posted callbacks run. The assertion fails if done is still false.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The wall's rows, headers and footer included, as the list adapter gives them. */
	static List<View> rows(AppWallFragment fragment) {
		List<View> rows = new ArrayList<>();
		ListAdapter adapter = fragment.wallListView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView asks the adapter for a new view at each position rather than a
			// recycled one.
			rows.add(adapter.getView(i, null, fragment.wallListView));
		}
		return rows;
	}

	/** Every text below the view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// Depth-first, so a view's own text comes before its children's.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	List<String> impressions(String section) throws Exception {
		List<String> ids = new ArrayList<>();
		// Keeps ids of impressions whose section equals the argument, in collector order. This
		// throws if collector is still null.
		for (int i = 0; i < collector.getImpressions().length(); i++) {
			JSONObject impression = collector.getImpressions().getJSONObject(i);
			if (impression.getString("section").equals(section)) {
				ids.add(impression.getString("id"));
			}
		}
		return ids;
	}
}
