/*
 * Robolectric tests of the whole wall. Each test launches an AppWallFragment from caller params, a
 * wall type and optional arguments, fed either by rows cached in AdDao's table or by the local
 * test server. It then checks the shown rows and reports. The install and setNetwork helpers
 * change the package and network state that WallUtils reads.
 */
package com.mobvista.msdk.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobvista.msdk.R;
import com.mobvista.msdk.appwall.callback.report.ClickEvent;
import com.mobvista.msdk.core.db.AdDao;
import com.mobvista.msdk.core.db.AdDbHelper;
import com.mobvista.msdk.core.model.WallAd;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The wall from the cache and the ad server, retry, load more, clicks,
 * impressions and the caller's options.
 */
public class WallTest extends WallTestSupport {
	/**
	 * Category keys match by exact case. "B" titles the first section "Top Picks" and "D" the last
	 * one "More", while the lower-case "b" title "Old" never shows. C has no entry, and its
	 * section is titled "Awesome Apps".
	 */
	private static final String PARAMS = "{\"unit_id\":\"u1\",\"categories\":[{\"key\":\"b\",\"name\":\"Old\"},"
			+ "{\"key\":\"B\",\"name\":\"Top Picks\"},{\"key\":\"D\",\"name\":\"More\"}]}";

	/**
	 * Registers the package with Robolectric's package manager so that WallUtils.isAppInstalled
	 * finds it.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Changes the state of the active network info in place; WallUtils.isNetworkAvailable reads
	 * its isConnected.
	 */
	private static void setNetwork(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void cachedAdsAreShownAtOnce() throws Exception {
		// 13 cached ads with App 3 installed leave 12: six in the Top Picks grid, four under
		// Awesome Apps and two list rows under More.
		cache(0, "p1", ads(1, 13));
		install("com.app3");
		AppWallFragment fragment = launch(PARAMS, 1, null);

		List<View> rows = rows(fragment);
		assertEquals(Arrays.asList("Top Picks"), texts(rows.get(1)));
		assertEquals(Arrays.asList("App 1", "INSTALL", "App 2", "INSTALL", "App 4", "INSTALL", "App 5", "INSTALL",
				"App 6", "INSTALL", "App 7", "INSTALL"), texts(rows.get(2)));
		assertEquals(Arrays.asList("Awesome Apps"), texts(rows.get(3)));
		assertEquals(Arrays.asList("App 8", "INSTALL", "App 9", "INSTALL", "App 10", "INSTALL", "App 11", "INSTALL"),
				texts(rows.get(4)));
		assertEquals(Arrays.asList("More"), texts(rows.get(5)));
		assertEquals(Arrays.asList("App 12", "About 12", "INSTALL"), texts(rows.get(6)));
		assertEquals(Arrays.asList("App 13", "About 13", "INSTALL"), texts(rows.get(7)));
		assertEquals(9, rows.size());
		assertSame(fragment.wallListView, ((ViewGroup) fragment.getView()).getChildAt(0));
		assertEquals(Arrays.asList("info1"), loadInfos);
		assertEquals(Arrays.asList("1", "11"), ids(storage.getAds()));
		// Launching consumes the cache, so the rows for mode 0 and p1 are gone afterwards.
		assertTrue(AdDao.getInstance(AdDbHelper.getInstance(fragment.getActivity())).getAds(0, "p1").isEmpty());
	}

	@Test
	public void sectionsFollowTheAdCount() throws Exception {
		// Six ads in mode 0 make a single "You May Like" section.
		cache(0, "p1", ads(1, 6));
		AppWallFragment six = launch("{}", 0, null);
		assertEquals(Arrays.asList("You May Like"), texts(rows(six).get(1)));
		assertEquals(9, rows(six).size());

		// Ten ads in request mode 1 put an "Editors' Pick" section first, then list the ads from
		// App 7 on under "You May Like".
		cache(1, "p1", ads(1, 10));
		AppWallFragment ten = launch("{\"request_mode\":1}", 0, null);
		assertEquals(Arrays.asList("Editors' Pick"), texts(rows(ten).get(1)));
		assertEquals(Arrays.asList("You May Like"), texts(rows(ten).get(3)));
		assertEquals(Arrays.asList("App 7", "About 7", "INSTALL"), texts(rows(ten).get(4)));
		assertEquals(Arrays.asList("info1"), loadInfos);
		assertTrue(storage.getAds().isEmpty());
	}

	@Test
	public void serverAdsComeAfterTheLoadingView() throws Exception {
		// Nothing is cached, so the wall shows a ProgressBar until the server answers, then puts
		// the list view in its place.
		startServer(ads(1, 8), ads(0, -1), 20);
		AppWallFragment fragment = launch(PARAMS, 1, null);
		assertTrue(((ViewGroup) fragment.getView()).getChildAt(0) instanceof ProgressBar);

		waitFor(() -> fragment.wallListView != null);
		assertSame(fragment.wallListView, ((ViewGroup) fragment.getView()).getChildAt(0));
		assertEquals(Arrays.asList("Top Picks"), texts(rows(fragment).get(1)));
		assertEquals(Arrays.asList("App 7", "About 7", "INSTALL"), texts(rows(fragment).get(4)));
		assertEquals(Arrays.asList("info1"), loadInfos);
		assertEquals(Arrays.asList("1"), ids(storage.getAds()));

		// A fragment removed before the answer still builds its list when the answer arrives.
		AppWallFragment left = launch(PARAMS, 1, null);
		left.getFragmentManager().beginTransaction().remove(left).commitNow();
		waitFor(() -> left.wallListView != null);
	}

	@Test
	public void retryViewAsksAgain() throws Exception {
		startServer(ads(1, 3), ads(0, -1), 20);
		// Offline at launch, the wall shows the retry view with the network message instead of
		// requesting.
		setNetwork(false);
		AppWallFragment fragment = launch("{}", 0, null);
		View retry = ((ViewGroup) fragment.getView()).getChildAt(0);
		assertEquals("Network unavailable,please check your network and try again.",
				((TextView) retry.findViewById(R.id.mobvista_retry_desc)).getText().toString());

		setNetwork(true);
		Button button = retry.findViewById(R.id.mobvista_btn_wall_retry);
		assertEquals("Retry", button.getText().toString());
		// With the network back, Retry requests again, and the list replaces the retry view.
		button.performClick();
		waitFor(() -> fragment.wallListView != null);
		assertSame(fragment.wallListView, ((ViewGroup) fragment.getView()).getChildAt(0));
		assertEquals(Arrays.asList("App 1", "About 1", "INSTALL"), texts(rows(fragment).get(2)));
	}

	@Test
	public void failedRequestShowsItsMessage() throws Exception {
		// No server is started, so the request fails and the retry view shows the exception's
		// message "Connection refused"; no list view is built.
		AppWallFragment fragment = launch("{}", 0, null);
		waitFor(() -> ((ViewGroup) fragment.getView()).findViewById(R.id.mobvista_retry_desc) != null);
		TextView message = fragment.getView().findViewById(R.id.mobvista_retry_desc);
		assertEquals("Connection refused", message.getText().toString());
		assertNull(fragment.wallListView);
	}

	@Test
	public void loadMoreAppendsUntilNothingComes() throws Exception {
		// The first load gives two adapter entries. Scrolling to the end asks for more with the
		// ids already shown excluded (the URL-encoded ["1","2" prefix). The adapter grows to six,
		// and ads 7 to 12 are reported as type D impressions.
		startServer(ads(1, 12), ads(0, -1), 8);
		AppWallFragment fragment = launch("{\"unit_id\":\"u1\"}", 0, null);
		waitFor(() -> fragment.wallListView != null);
		assertEquals(2, fragment.wallAdapter.getCount());

		scrollToEnd(fragment);
		waitFor(() -> fragment.wallAdapter.getCount() == 6);
		assertEquals(Arrays.asList("App 12", "About 12", "INSTALL"), texts(rows(fragment).get(9)));
		assertEquals(Arrays.asList("7", "8", "9", "10", "11", "12"), impressions("D"));
		assertTrue(serverLog.toString().contains("exclude_ids=%5B%221%22%2C%222%22"));

		// A second scroll gets nothing new: a "No more data" toast appears, and the count stays at
		// six.
		scrollToEnd(fragment);
		waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, fragment.wallAdapter.getCount());
	}

	@Test
	public void installedAppsAreLeftOut() throws Exception {
		// Both cached apps are installed, so nothing is left to show, and the wall toasts "No more
		// data" at once.
		cache(0, "p1", ads(1, 2));
		install("com.app1");
		install("com.app2");
		AppWallFragment fragment = launch("{}", 0, null);
		assertEquals(0, fragment.wallAdapter.getCount());
		assertEquals("No more data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clicksAreMarkedAndReported() throws Exception {
		// With 11 ads the sections hold 1–6, 7–10 and 11. The three clicks hit ad 6 in the grid,
		// ad 8 in the second section and the single list row of ad 11, reported as types B, C and
		// D.
		cache(0, "p1", ads(1, 11));
		AppWallFragment fragment = launch("{}", 1, null);
		List<View> rows = rows(fragment);
		((ViewGroup) ((ViewGroup) rows.get(2)).getChildAt(1)).getChildAt(2).performClick();
		((ViewGroup) rows.get(4)).getChildAt(1).performClick();
		rows.get(6).performClick();

		assertEquals(Arrays.asList("6", "8", "11"), storage.getClickedIds());
		assertEquals(3, clicks.size());
		ClickEvent grid = clicks.get(0);
		assertEquals(Arrays.asList("B", "p1", 1, 1, "6", 1, "r6"), Arrays.asList(grid.getType(), grid.getPlacementId(),
				grid.getWallType(), grid.getSourceType(), grid.getAdId(), grid.getAdType(), grid.getRequestId()));
		assertEquals("C", clicks.get(1).getType());
		assertEquals("D", clicks.get(2).getType());
		assertEquals("11", clicks.get(2).getAdId());
	}

	@Test
	public void everyShownAdIsCollectedOnce() throws Exception {
		// 12 ads fill 1–6, 7–10 and 11–12, so each section reports its ids once under its own
		// type. The fragment's impression tracker is the test's collector, whose records carry
		// unit id u1 and placement p1.
		cache(0, "p1", ads(1, 12));
		AppWallFragment fragment = launch("{\"unit_id\":\"u1\"}", 0, null);
		assertSame(fragment.impressionTracker, collector);
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), impressions("B"));
		assertEquals(Arrays.asList("7", "8", "9", "10"), impressions("C"));
		assertEquals(Arrays.asList("11", "12"), impressions("D"));
		assertEquals("u1", collector.getImpressions().getJSONObject(0).getString("unit_id"));
		assertEquals("p1", collector.getImpressions().getJSONObject(0).getString("placement_id"));
	}

	@Test
	public void callerOptionsAreApplied() throws Exception {
		startServer(ads(1, 3), ads(1, 1), 20);
		Bundle arguments = new Bundle();
		// wall_load_id swaps the loading view for the given layout, here the retry layout, which
		// is recognised by its retry button. wall_button_background_id sets the background of the
		// install buttons.
		arguments.putInt("wall_load_id", R.layout.mobvista_wall_retry);
		arguments.putInt("wall_button_background_id", R.drawable.mobvista_wall_white_shadow);
		// zoom true and ad_sources [1] give an own-network top ad whose call to action pulses with
		// an endlessly repeating animation.
		AppWallFragment fragment = launch("{\"config\":{\"zoom\":true,\"ad_sources\":[1]}}", 0, arguments);
		assertTrue(((ViewGroup) fragment.getView()).getChildAt(0).findViewById(R.id.mobvista_btn_wall_retry) != null);

		waitFor(() -> fragment.wallListView != null);
		// The looper is advanced 100 ms, as in TopAdTest.launchTopAd, before the wait for the top
		// ad.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		waitFor(() -> fragment.topAdShown);
		View install = ((ViewGroup) rows(fragment).get(2)).getChildAt(2);
		assertEquals(R.drawable.mobvista_wall_white_shadow, shadowOf(install.getBackground()).getCreatedFromResId());
		View action = fragment.topBannerHolder.getChildAt(1);
		Animation pulse = action.getAnimation();
		assertEquals(Animation.INFINITE, pulse.getRepeatCount());
	}

	/**
	 * Twenty scrolls of 400 px, 8000 px in all, reach the end of the list and so trigger load
	 * more.
	 */
	private static void scrollToEnd(AppWallFragment fragment) {
		for (int i = 0; i < 20; i++) {
			fragment.wallListView.scrollListBy(400);
		}
	}

	/**
	 * Maps the stored ads to their ids in order, for comparison with the expected lists.
	 */
	private static List<String> ids(List ads) {
		String[] ids = new String[ads.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((WallAd) ads.get(i)).getId();
		}
		return Arrays.asList(ids);
	}
}
