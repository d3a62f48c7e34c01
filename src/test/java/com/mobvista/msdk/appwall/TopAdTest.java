/*
 * Robolectric tests of the top ad at the head of the wall list. Each test calls fill on classes
 * from the Facebook, AdMob and myTarget packages for chosen ids. It then launches an
 * AppWallFragment whose config lists the sources to try, and checks what the top banner holder
 * shows and what a click reports. The numbers in ad_sources match the ad types the loaders give: 3
 * Facebook, 6 AdMob, 7 myTarget, and 1 the own network, whose ad comes from the local test server.
 */
package com.mobvista.msdk.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.h;
import com.facebook.ads.x;
import com.google.android.gms.ads.b.g;
import com.google.android.gms.ads.b.i;
import com.google.android.gms.ads.b.j;
import com.google.android.gms.ads.b.l;
import com.google.android.gms.ads.b.m;
import com.mobvista.msdk.appwall.callback.report.ClickEvent;
import com.mobvista.msdk.core.context.SdkContext;
import com.mobvista.msdk.core.model.WallAd;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.mail.android.mytarget.nativeads.NativePromoAd;

/**
 * The top ad from the own network and from the Facebook, AdMob and myTarget SDKs.
 */
public class TopAdTest extends WallTestSupport {
	/** A wall from the cache whose config tries these sources with these SDK ids. */
	private AppWallFragment launchTopAd(String sources, String facebookId, String admobId, String myTargetId) throws Exception {
		// The three ads cached for mode 0 and p1 fill the wall from the cache, as in WallTest, so
		// the wall itself needs no server.
		cache(0, "p1", ads(1, 3));
		// An empty id lands as "" in the JSON. The Facebook and AdMob loaders reject it through
		// TextUtils.isEmpty in init, and the myTarget loader through parseInt.
		AppWallFragment fragment = launch("{\"unit_id\":\"u1\",\"config\":{\"placement_id\":\"top1\",\"ad_sources\":" + sources
				+ ",\"facebook_placement_id\":\"" + facebookId + "\",\"admob_unit_id\":\"" + admobId
				+ "\",\"mytarget_slot_id\":\"" + myTargetId + "\"}}", 1, null);
		// These 100 ms count toward the timings checked in loadThatNeverAnswersTimesOut.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return fragment;
	}

	/**
	 * Only the second array carries an ad: n1, titled "Own ad" with call to action "Get", plus an
	 * image and an impression URL on the local server at port 8765.
	 */
	private void startServerWithNativeAd() throws Exception {
		startServer(new JSONArray(), new JSONArray().put(ad("n1").put("title", "Own ad").put("call_to_action", "Get")
				.put("image_url", "http://localhost:8765/image/3366cc.png").put("impression_url", "http://localhost:8765/imp/n1")), 20);
	}

	@Test
	public void ownNetworkAdIsShownTrackedAndClicked() throws Exception {
		startServerWithNativeAd();
		cache(0, "p1", ads(1, 3));
		AppWallFragment fragment = launch("{\"config\":{\"placement_id\":\"top1\"}}", 1, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> fragment.topAdShown);

		// The top banner is expected as the first row of the list.
		assertSame(fragment.topBannerHolder, rows(fragment).get(0));
		// startServerWithNativeAd sets no description, so "About n1" comes from ad("n1");
		// "Sponsored" is the wall's own label.
		assertEquals(Arrays.asList("Own ad", "About n1", "Sponsored", "Get"), texts(fragment.topBannerHolder));
		ViewGroup imageLayout = (ViewGroup) fragment.topBannerHolder.getChildAt(0);
		// The image arrives through ImageLoader's background download and main-thread post, so the
		// test waits for the drawable rather than asserting at once.
		waitFor(() -> ((ImageView) imageLayout.getChildAt(0)).getDrawable() != null);
		// Showing the ad requests its impression URL from the server.
		waitFor(() -> serverLog.toString().contains("GET /imp/n1"));

		fragment.topBannerHolder.performClick();
		ClickEvent click = clicks.get(0);
		// Source type and ad type are both 1 for the own network, against 3 and 3 for Facebook in
		// the next test.
		assertEquals(Arrays.asList("A", "top1", 0, 1, "n1", 1), Arrays.asList(click.getType(), click.getPlacementId(),
				click.getWallType(), click.getSourceType(), click.getAdId(), click.getAdType()));
		assertEquals(Arrays.asList("n1"), impressions("A"));
	}

	@Test
	public void facebookAdIsShownAndClicked() throws Exception {
		// fb1 belongs to the first source in [3,6,7,1] and is filled, so the Facebook ad is
		// expected without the others being needed.
		h.fill("fb1", new x("Facebook ad", "Body", "Open", "", ""));
		AppWallFragment fragment = launchTopAd("[3,6,7,1]", "fb1", "am1", "41");
		waitFor(() -> fragment.topAdShown);
		// Unlike the own ad, this layout adds an "AdChoices" label before the call to action.
		assertEquals(Arrays.asList("Facebook ad", "Body", "Sponsored", "AdChoices", "Open"), texts(fragment.topBannerHolder));

		// The click goes to the holder's second child, not to the holder itself as in the
		// own-network test.
		fragment.topBannerHolder.getChildAt(1).performClick();
		assertEquals(3, clicks.get(0).getAdType());
		assertEquals(3, clicks.get(0).getSourceType());
		assertEquals("top1", clicks.get(0).getPlacementId());
	}

	@Test
	public void eachSourceFallsBackToTheNext() throws Exception {
		g installAd = new g("Install ad", "Body", "Install", "", "");
		// Each launch below uses a Facebook id that is never filled, and the later launches also
		// use unfilled AdMob ids and slots. Each case therefore shows how far down [3,6,7,1] the
		// wall falls, and am2 stops it at AdMob.
		m.fill("am2", installAd);
		AppWallFragment admobInstall = launchTopAd("[3,6,7,1]", "fb2", "am2", "42");
		i installView = (i) admobInstall.topBannerHolder.getChildAt(0);
		assertSame(installAd, installView.getNativeAd());
		assertTrue(texts(installView).contains("Install ad"));

		m.fill("am3", new j("Content ad", "Body", "Read", "", ""));
		AppWallFragment admobContent = launchTopAd("[3,6,7,1]", "fb3", "am3", "43");
		// A filled am3 ad of class j gives a first child of class l instead of i.
		assertTrue(admobContent.topBannerHolder.getChildAt(0) instanceof l);

		// With fb4 and am4 unfilled, slot 44 is the first to answer, and its click reports ad type
		// 7.
		NativePromoAd.fill(44, "MyTarget ad", "Body", "Play", "", "");
		AppWallFragment myTarget = launchTopAd("[3,6,7,1]", "fb4", "am4", "44");
		assertEquals("MyTarget ad", texts(myTarget.topBannerHolder).get(0));
		myTarget.topBannerHolder.performClick();
		assertEquals(7, clicks.get(0).getAdType());

		startServerWithNativeAd();
		// The empty Facebook id fails init, and am5 and slot 45 are unfilled, so the own-network
		// ad from the server is the last fallback.
		AppWallFragment own = launchTopAd("[3,6,7,1]", "", "am5", "45");
		waitFor(() -> own.topAdShown);
		assertEquals("Own ad", texts(own.topBannerHolder).get(0));

		// Sources [3,7] leave out both AdMob and the own network. With fb6 and slot 46 unfilled,
		// the queue ends and no top ad is shown.
		AppWallFragment none = launchTopAd("[3,7]", "fb6", "", "46");
		assertTrue(none.queueFinished);
		assertFalse(none.topAdShown);
	}

	@Test
	public void facebookFallsBackToTheOwnNetwork() throws Exception {
		// The saved config for app1 has "check":1, and nothing here installs the Facebook app that
		// WallUtils.isCheckPassed looks for. The filled fb7 ad is passed over for the own-network
		// ad.
		RuntimeEnvironment.getApplication().getSharedPreferences("mobvista_sdk_config", Context.MODE_PRIVATE).edit()
				.putString("app1", "{\"check\":1}").commit();
		h.fill("fb7", new x("Facebook ad", "Body", "Open", "", ""));
		startServerWithNativeAd();
		AppWallFragment failedCheck = launchTopAd("[3]", "fb7", "", "");
		waitFor(() -> failedCheck.topAdShown);
		assertEquals("Own ad", texts(failedCheck.topBannerHolder).get(0));

		// With a null context, SdkRegistry.getInstance loads no config and WallUtils.isCheckPassed
		// returns false. The filled fb9 ad is again passed over for the own-network ad.
		SdkContext.getInstance().init(null, "app1");
		h.fill("fb9", new x("Facebook ad", "Body", "Open", "", ""));
		AppWallFragment failedInit = launchTopAd("[3]", "fb9", "", "");
		waitFor(() -> failedInit.topAdShown);
		assertEquals("Own ad", texts(failedInit.topBannerHolder).get(0));
	}

	@Test
	public void adArrivingAfterDetachIsShownWithoutTheActivity() throws Exception {
		// With h.latencyMillis at 1000, both fragments below are removed before their ads are
		// checked, after the 1000 ms idled further down.
		h.latencyMillis = 1000;
		try {
			h.fill("fb10", new x("Late ad", "Body", "Open", "", ""));
			AppWallFragment facebook = launchTopAd("[3]", "fb10", "", "");
			// The fragment is removed before the Facebook answer, which is still expected to show
			// when it arrives.
			facebook.getFragmentManager().beginTransaction().remove(facebook).commitNow();
			g installAd = new g("Install ad", "Body", "Install", "", "");
			m.fill("am11", installAd);
			AppWallFragment admob = launchTopAd("[3,6]", "fb11", "am11", "");
			admob.getFragmentManager().beginTransaction().remove(admob).commitNow();
			// Runs the delayed answers; both detached fragments are expected to have built their
			// top ad without an activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertTrue(facebook.topAdShown);
			assertSame(installAd, ((i) admob.topBannerHolder.getChildAt(0)).getNativeAd());

			// Building a top ad again on the detached fragment leaves one child in the container,
			// not two.
			facebook.buildTopAdContainer(new WallAd(new JSONObject("{\"id\":\"n1\"}")));
			assertEquals(1, facebook.topBannerContainer.getChildCount());
		} finally {
			// The latency is a static field, so it is reset even when an assertion fails, which
			// keeps it from reaching later tests.
			h.latencyMillis = 0;
		}
	}

	@Test
	public void loadThatNeverAnswersTimesOut() throws Exception {
		// 20 s is longer than the wall waits for this load, so the Facebook source has to time
		// out.
		h.latencyMillis = 20000;
		try {
			h.fill("fb8", new x("Late ad", "Body", "Open", "", ""));
			NativePromoAd.fill(48, "MyTarget ad", "Body", "Play", "", "");
			AppWallFragment fragment = launchTopAd("[3,7]", "fb8", "", "48");
			// Counting launchTopAd's 100 ms, 8000 ms have passed here with no top ad. By 8100 ms
			// the Facebook load has been dropped and slot 48's ad is shown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
			assertFalse(fragment.topAdShown);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals("MyTarget ad", texts(fragment.topBannerHolder).get(0));
			// The Facebook answer due at 20 s does not replace the myTarget ad already shown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
			assertEquals("MyTarget ad", texts(fragment.topBannerHolder).get(0));
		} finally {
			h.latencyMillis = 0;
		}
	}
}
