/*
 * Shows a scrollable wall of app ads inside an Android fragment, with an optional native ad from a
 * third-party network above the list. Loading starts only once the view exists and the fragment is
 * visible: loadWallData first shows ads cached in the database, and otherwise shows a spinner and
 * asks WallAdRequester for ads, switching to a retry view when offline. buildListViews turns the
 * ad list into header sections (a 3x2 grid and a 4-cell row) followed by an adapter-backed list,
 * and reports impressions to one shared ImpressionCollector under section tags. Top ads take
 * source types from the config queue in order, moving to the next type when a network has no id or
 * fails to initialise, and falling back to source type 1 through loadAdSource when a network SDK
 * is absent. Clicks reach the WallEventSink through handleAdClick, reportDefaultClick or
 * reportClick.
 */
package com.mobvista.msdk.appwall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobvista.msdk.ads.WallCallback;
import com.mobvista.msdk.appwall.adapter.WallAdapter;
import com.mobvista.msdk.appwall.callback.WallLoadListener;
import com.mobvista.msdk.appwall.callback.report.ClickEvent;
import com.mobvista.msdk.appwall.callback.report.ImpressionCollector;
import com.mobvista.msdk.appwall.callback.report.WallEventSink;
import com.mobvista.msdk.appwall.config.WallCategory;
import com.mobvista.msdk.appwall.config.WallConfig;
import com.mobvista.msdk.appwall.config.WallParams;
import com.mobvista.msdk.appwall.request.WallAdRequester;
import com.mobvista.msdk.appwall.view.WallListView;
import com.mobvista.msdk.appwall.view.WallTextView;
import com.mobvista.msdk.config.SdkConfig;
import com.mobvista.msdk.config.SdkRegistry;
import com.mobvista.msdk.core.context.SdkContext;
import com.mobvista.msdk.core.db.AdDao;
import com.mobvista.msdk.core.db.AdDbHelper;
import com.mobvista.msdk.core.loader.AdmobLoader;
import com.mobvista.msdk.core.loader.FacebookLoader;
import com.mobvista.msdk.core.loader.MyTargetLoader;
import com.mobvista.msdk.core.model.WallAd;
import com.mobvista.msdk.core.net.image.ImageLoader;
import com.mobvista.msdk.core.net.tracking.ClickTracker;
import com.mobvista.msdk.core.ui.AppWallBase;
import com.mobvista.msdk.core.util.WallLogger;
import com.mobvista.msdk.core.util.WallResources;
import com.mobvista.msdk.core.util.WallUtils;
import com.mobvista.msdk.storage.AdStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;

import ru.mail.android.mytarget.nativeads.NativePromoAd;

/**
 * Every listener, callback and task class created in this class takes this fragment as its first
 * constructor argument, so each one is tied to this instance's fields.
 */
public final class AppWallFragment extends AppWallBase {
	/**
	 * Created in the constructor, so it posts to the Looper of the thread that builds the
	 * fragment; it runs the delayed top-ad start and the 8-second source timeouts.
	 */
	Handler handler;
	/**
	 * Single container into which each state view is swapped: the loading spinner, the retry view
	 * or the ad list. It is built once in onCreateView and reused when the view is recreated.
	 */
	private RelativeLayout rootLayout;
	private View loadingView;
	/**
	 * First list header, holding the top banner; buildListViews creates it hidden if no banner
	 * exists yet, and showTopBanner or showAdmobBanner clear and fill it.
	 */
	LinearLayout topBannerHolder;
	/**
	 * Filled only by buildTopAdContainer, which replaces it with a new instance on every call.
	 */
	LinearLayout topBannerContainer;

	private View retryView;

	/**
	 * Created once in buildListViews; attachListView puts it into rootLayout.
	 */
	LoadMoreListView wallListView;

	WallAdapter wallAdapter;

	ClickTracker clickTracker;
	Context context;
	
	/**
	 * viewReady, userVisible and dataLoaded together gate loadWallData, so loading runs after
	 * whichever of onCreateView or setUserVisibleHint(true) comes last, and stops once dataLoaded
	 * is true.
	 */
	private boolean viewReady;
	private boolean userVisible;
	boolean dataLoaded;

	/**
	 * Ads backing the list: set in buildListViews, and read by requestWallData to build the list
	 * of ids to exclude.
	 */
	List adList;
	boolean queueFinished = false;
	/**
	 * Copied from the config in the constructor and passed to each WallTextView action button
	 * through setZoom.
	 */
	boolean zoomEnabled = false;
	boolean firstLoad = true;
	
	WallListView listView;
	private FacebookLoader facebookLoader;
	/**
	 * Reused between showAdmobBanner calls, one view per native type string; each is emptied
	 * before new content is added to it.
	 */
	com.google.android.gms.ads.b.l admobContentView;
	com.google.android.gms.ads.b.i admobInstallView;
	/**
	 * Eight dp converted to pixels once in the constructor; it pads the root and insets banner
	 * images and grid rows from the screen edges.
	 */
	int edgePadding;
	
	public WallEventSink eventReporter;
	public WallEventSink adSource;
	/**
	 * The same object is handed to adSource in the constructor, so the impressions collected here
	 * under tags A, B, C and D go into the collector adSource holds.
	 */
	public ImpressionCollector impressionTracker;
	
	/**
	 * Receives the load info of the first cached ad, once per fragment, in request mode 0.
	 */
	public final WallLoadListener clickCallback;
	AdStorage adStorage;
	/**
	 * A value of 1 makes loadWallData add storable cached ads to adStorage.
	 */
	int wallType;
	
	WallParams wallParams;
	WallConfig wallConfig;
	/**
	 * Wall placement id used for the database cache, wall requests and list impressions; the
	 * top-ad path uses the config's placement id instead.
	 */
	String placementId;

	boolean paused;
	/**
	 * Set by showTopBanner; showAdmobBanner does not set it.
	 */
	boolean topAdShown;
	/**
	 * eventReporter receives click events; adSource gets the impression collector.
	 * hasWallConfig is true only when the params carry a config, and it gates top ad loading in
	 * loadWallData.
	 */
	public AppWallFragment(Context context, WallEventSink eventReporter, WallEventSink adSource, AdStorage adStorage, String placementId,
			WallParams params, WallLoadListener clickCallback, int wallType) {
		this.context = context;
		this.handler = new Handler();
		this.wallParams = params;
		this.clickCallback = clickCallback;
		// Any request mode other than 0 switches the load type to 2; otherwise loadType keeps its
		// field default of 0. initialLoadType keeps the starting value, so mode 3 gives 2 for
		// both.
		if (wallParams.getRequestMode() != 0) {
			loadType = 2;
		}
		this.initialLoadType = loadType;
		this.adStorage = adStorage;
		this.placementId = placementId;
		// The config is optional; without it zoomEnabled stays false and loadWallData posts no
		// top-ad task.
		wallConfig = wallParams.getConfig();
		if (wallConfig != null){
			hasWallConfig = true;
			zoomEnabled = wallConfig.isZoomEnabled();
		}
		this.wallType = wallType;
		edgePadding = WallUtils.dipToPx(this.context, 8f);
		this.eventReporter = eventReporter;
		this.adSource = adSource;
		// The collector is created and registered with adSource before any view is built, since
		// every section builder and registerAdView collect impressions through it.
		this.impressionTracker = new ImpressionCollector();
		this.adSource.setImpressionCollector(this.impressionTracker);
	}

	private boolean hasWallConfig;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * loadType is passed to requestWallAds on every wall request.
	 */
	int initialLoadType;
	int loadType;
	
	/**
	 * Runs only when the view exists, the fragment is visible and no cached data has been shown;
	 * for example, onCreateView sets viewReady, but nothing loads until setUserVisibleHint(true)
	 * also arrives.
	 */
	final void loadWallData() {
		if (viewReady && userVisible && !dataLoaded) {			
			if (hasWallConfig) {
				// The top-ad load is posted 100 ms later rather than run inline, so the rest of
				// this method, including list building, finishes first on this pass.
				handler.postDelayed(new TopAdsLoadTask(this), 100);
			}

			// Ads cached under this request mode and placement are shown before any network call
			// is made.
			AdDao adDao = AdDao.getInstance(AdDbHelper.getInstance(getActivity()));
			List ads = adDao.getAds(wallParams.getRequestMode(), placementId);
			if (ads != null && ads.size() != 0) {
				dataLoaded = true;
				Iterator i = ads.iterator();
				while (i.hasNext()) {
					WallAd ad = (WallAd) i.next();
					// Only storable ads from a wall of type 1 go into adStorage; every cached ad
					// is still shown in the list.
					if ((ad.isStorable()) && (wallType == 1)) {
						adStorage.add(ad);
					}

				}
				
				// Only request mode 0 reports load info, and firstAdShown limits it to one report
				// per fragment even if cached data is read again.
				if (wallParams.getRequestMode() == 0) {
					if (!firstAdShown) {
						WallAd ad = (WallAd)ads.get(0);
						clickCallback.onLoaded(ad.getLoadInfo());
						firstAdShown = true;
					}
				} 
				// The cache for this mode and placement is cleared after reading, so the same rows
				// are not read from the database a second time.
				adDao.deleteAds(wallParams.getRequestMode(), placementId);
				// buildListViews does nothing if the list already exists; attachListView then adds
				// the list only if rootLayout does not already hold it.
				hideLoadingView();
				hideRetryView();
				buildListViews(ads);
				attachListView();
			} else {
				// With no cached ads the spinner is shown and a network request starts; dataLoaded
				// is not set on this path.
				showLoadingView();
				requestWallData();
			}
		}
	}

	boolean firstAdShown;
	
	/**
	 * Attaches wallListView if it hasn't yet been attached.
	 */
	final void attachListView() {
		// When the list is not yet a child, every other child such as the spinner or retry view is
		// removed before it is added, so the list fills the root alone; if it is already attached,
		// nothing changes.
		if (wallListView != null) {
			int i = rootLayout.indexOfChild(wallListView);
			if (i == -1) {
				rootLayout.removeAllViews();
				rootLayout.addView(wallListView);
			}
		}
	}

	/**
	 * Inflates a new loading view on every call, from the layout id in the wall_load_id argument
	 * when present and otherwise from the default loading layout; rootLayout is cleared so the
	 * spinner, centered, is its only child.
	 */
	private void showLoadingView(){
		if (getArguments() == null || getArguments().containsKey("wall_load_id") == false) {
			loadingView = View.inflate(context, WallResources.getInstance(context).getLayout("mobvista_wall_click_loading"), null);
		} else {
			loadingView = View.inflate(context, getArguments().getInt("wall_load_id"), null);
		}
		rootLayout.removeAllViews();
		Log.e("TabListFragment","mLoadingView  status: " + loadingView.getVisibility());
		// Forces the inflated view visible in case the layout's root is declared gone or
		// invisible.
		if(loadingView.getVisibility() == View.GONE || loadingView.getVisibility() == View.INVISIBLE){
			loadingView.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(loadingView,loadParams);		
	}

	/**
	 * Does nothing when the spinner was never shown or was already removed; it acts only when
	 * loadingView is currently a child of rootLayout.
	 */
	final void hideLoadingView() {
		if (loadingView != null) {
			int i = rootLayout.indexOfChild(loadingView);
			if (i != -1) {
				loadingView.setVisibility(View.GONE);
				rootLayout.removeView(loadingView);					
			}
		}
	}

	/**
	 * Removes the retry view but keeps the reference, so showRetryError can reuse it later.
	 */
	final void hideRetryView() {
		if (retryView != null) {
			int i = rootLayout.indexOfChild(retryView);
			if (i != -1) {
				rootLayout.removeView(retryView);					
			}
		}
	}
	
	/**
	 * Inflates the retry layout and styles its button from the wall_button_background_id argument
	 * or the default shape; any exception is logged and turned into null, which showRetryError
	 * treats as having no retry view.
	 */
	private View createRetryView(){
		final View retryView;
		try {
			retryView = View.inflate(context, WallResources.getInstance(context).getLayout("mobvista_wall_retry"), null);
			Button retry = (Button) retryView.findViewById(WallResources.getInstance(context).getId("mobvista_btn_wall_retry"));
			if (getArguments() == null || getArguments().containsKey("wall_button_background_id") == false) {
				retry.setBackgroundDrawable(getResources().getDrawable(WallResources.getInstance(context).getDrawable("mobvista_wall_shape_btn")));
			} else {
				retry.setBackgroundDrawable(getResources().getDrawable(getArguments().getInt("wall_button_background_id")));
			}
			// The retry button hands control back to this fragment through RetryClickListener.
			retry.setOnClickListener(new RetryClickListener(this));
			return retryView;
		} catch (Exception e) {
			WallLogger.debugError("tablist", "Exception",e);
			return null;
		}
	}
	
	final void requestWallData() {
		// Connectivity is checked first; when offline the retry view shows the message and no
		// request is made.
		if (!WallUtils.isNetworkAvailable(context)) {
			showRetryError("Network unavailable,please check your network and try again.");
			return;
		}

		WallAdRequester adRequester = new WallAdRequester(context);
		// excludeIds stays an empty string while adList is null or empty; once adList holds ads it
		// becomes the JSON array text of their ids in list order, so two ads give a two-element
		// array.
		String excludeIds="";
		if (adList != null && adList.size()>0) {
			Iterator j = adList.iterator();
			JSONArray jArray = new JSONArray();
			while (j.hasNext()) {
				WallAd ad = (WallAd)j.next();
				jArray.put(ad.getId());
			}
			if (jArray.length()>0) {
				excludeIds = jArray.toString();
			}
		}
		
		// The request carries the request mode, placementId, loadType and excludeIds, and
		// WallDataListener receives the result.
		adRequester.requestWallAds(wallParams.getRequestMode(), placementId, loadType, excludeIds, new WallDataListener(this), "2");
	}

	/**
	 * Shows a native ad from a third-party source above the list.
	 */
	void showTopBanner(WallCallback ad) {
		// Set first, so it is true even when the activity check below skips most of the banner.
		topAdShown = true;
		// The holder is reused when buildListViews has already placed it as a list header, so
		// content added here appears in the list; its old content is cleared first.
		if (topBannerHolder == null) {
			topBannerHolder = new LinearLayout(context);
		}
		topBannerHolder.removeAllViews();
		topBannerHolder.setVisibility(View.VISIBLE);
		topBannerHolder.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout imageLayout = new RelativeLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image spans the screen width minus edgePadding on both sides, with a fixed 796:416
		// shape in integer math; for example, a 1080 px screen with edgePadding 24 gives width
		// 1032 and height 1032*416/796 = 539.
		int imageWidth = WallUtils.getScreenWidth(context) - edgePadding * 2;
		int imageHeight = imageWidth * 416 / 796;
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayout.addView(imageView, new RelativeLayout.LayoutParams(imageWidth, imageHeight));
		// Image and icon are fetched through ImageLoader, and each callback receives the ImageView
		// it fills.
		ImageLoader.getInstance(context).load(ad.getImageUrl(), new BannerImageCallback(this, imageView));
		topBannerHolder.addView(imageLayout, imageLayoutParams);
		// An alpha of 120 out of 255 gives a translucent black strip behind the icon and text laid
		// over the image.
		ColorDrawable infoBackground = new ColorDrawable(Color.BLACK);
		infoBackground.setAlpha(120);
		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setBackgroundDrawable(infoBackground);
		infoLayout.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
		ImageView iconView = new ImageView(context);
		int iconSize = WallUtils.dipToPx(context, 40.5f);
		infoLayout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
		ImageLoader.getInstance(context).load(ad.getIconUrl(), new BannerIconCallback(this, iconView));
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.leftMargin = WallUtils.dipToPx(context, 10);
		// Weight 1 lets the text column take the room left after the fixed 40.5 dp icon.
		textLayoutParams.weight = 1f;
		infoLayout.addView(textLayout, textLayoutParams);
		int cornerRadius = WallUtils.dipToPx(context, 6);
		// Default action button background, a green fill with 6 dp corners, used when no
		// wall_button_background_id argument is given.
		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_green")));
		buttonBackground.setCornerRadius(cornerRadius);
		WallTextView actionButton = new WallTextView(context);
		actionButton.setZoom(zoomEnabled);
		int buttonPadding = WallUtils.dipToPx(context, 6);
		actionButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setSingleLine();
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 14));
		actionButton.setTextColor(Color.WHITE);
		// Fragment.getResources() throws when no activity is attached, so without one the text,
		// button, label and click registration are all skipped and the banner holds only the
		// image.
		if (getActivity() != null) {
			if (getArguments() != null && getArguments().containsKey("wall_button_background_id")) {
				actionButton.setBackgroundDrawable(getResources().getDrawable(getArguments().getInt("wall_button_background_id")));
			} else {
				actionButton.setBackgroundDrawable(buttonBackground);
			}
			actionButton.setText(ad.getCallToAction());
			// The button goes into the vertical holder below the image layout, 30 dp tall with a 7
			// dp gap above it.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WallUtils.dipToPx(context, 30));
			buttonParams.weight = 1f;
			buttonParams.gravity = Gravity.CENTER;
			buttonParams.topMargin = WallUtils.dipToPx(context, 7);
			topBannerHolder.addView(actionButton, buttonParams);
			TextView titleView = new TextView(context);
			titleView.setText(ad.getTitle());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 15));
			titleView.setTextColor(getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
			titleView.setSingleLine();
			textLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TextView descriptionView = new TextView(context);
			descriptionView.setText(ad.getDescription());
			descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 9));
			descriptionView.setTextColor(getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
			descriptionView.setMaxLines(2);
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity = Gravity.TOP;
			textLayout.addView(descriptionView, descriptionParams);
			// The info strip is pinned 10 dp above the bottom of the image layout, so it overlays
			// the image.
			RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			infoParams.bottomMargin = WallUtils.dipToPx(context, 10);
			imageLayout.addView(infoLayout, infoParams);
			ColorDrawable labelBackground = new ColorDrawable(Color.BLACK);
			labelBackground.setAlpha(120);
			TextView sponsoredLabel = new TextView(context);
			sponsoredLabel.setBackgroundDrawable(labelBackground);
			sponsoredLabel.setTextColor(getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
			sponsoredLabel.setText("Sponsored");
			sponsoredLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 7));
			int labelPadding = WallUtils.dipToPx(context, 2);
			sponsoredLabel.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			// Build.VERSION.SDK holds the API level as a string; from API 17 the label aligns to
			// the start edge, which follows RTL layouts, and before that to the left edge.
			if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
			} else {
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			}
			imageLayout.addView(sponsoredLabel, labelParams);
			// For ad type 3 a com.facebook.ads.b view built from the native ad object is placed
			// over the image, and the Sponsored label becomes invisible while still taking its
			// space.
			if (ad.getAdType() == 3) {
				com.facebook.ads.x facebookAd = (com.facebook.ads.x) ad.getNativeAd();
				imageLayout.addView(new com.facebook.ads.b(context, facebookAd), new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				sponsoredLabel.setVisibility(View.INVISIBLE);
			}
			// The image, info strip and button are passed to registerAdView as the clickable
			// views, together with the holder.
			List clickable = new ArrayList();
			clickable.add(imageView);
			clickable.add(infoLayout);
			clickable.add(actionButton);
			registerAdView(ad, topBannerHolder, clickable);
		}
	}

	/**
	 * Shows an AdMob native ad above the list.
	 */
	void showAdmobBanner(WallCallback ad) {
		// adView is chosen by the ad's native type string, and the chosen view is reused across
		// calls.
		ViewGroup adView = null;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		if (topBannerHolder == null) {
			topBannerHolder = new LinearLayout(context);
		}
		topBannerHolder.removeAllViews();
		// admob_type selects the cached com.google.android.gms.ads.b.i view and admob_content the
		// cached b.l view, each created on first use.
		if ("admob_type".equals(ad.getNativeType())) {
			if (admobInstallView == null) {
				admobInstallView = new com.google.android.gms.ads.b.i(context);
			}
			adView = admobInstallView;
		} else if ("admob_content".equals(ad.getNativeType())) {
			if (admobContentView == null) {
				admobContentView = new com.google.android.gms.ads.b.l(context);
			}
			adView = admobContentView;
		}
		topBannerHolder.setVisibility(View.VISIBLE);
		RelativeLayout imageLayout = new RelativeLayout(context);
		ImageView imageView = new ImageView(context);
		// The class of the native ad object, not the type string, decides which cast registers
		// each asset view; the same two-way check repeats for the icon, button, headline and body.
		if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.g) {
			((com.google.android.gms.ads.b.i) adView).setImageView(imageView);
		} else if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.j) {
			((com.google.android.gms.ads.b.l) adView).setImageView(imageView);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Same 796:416 sizing as showTopBanner, so a 1032 px wide image is 539 px tall.
		int imageWidth = WallUtils.getScreenWidth(context) - edgePadding * 2;
		int imageHeight = imageWidth * 416 / 796;
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayout.addView(imageView, new RelativeLayout.LayoutParams(imageWidth, imageHeight));
		ImageLoader.getInstance(context).load(ad.getImageUrl(), new AdmobImageCallback(this, imageView));
		// Unlike showTopBanner, the image and button go into a content layout that adView later
		// wraps, and the holder holds only adView.
		content.addView(imageLayout, imageLayoutParams);
		ColorDrawable infoBackground = new ColorDrawable(Color.BLACK);
		infoBackground.setAlpha(120);
		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout.setBackgroundDrawable(infoBackground);
		infoLayout.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
		ImageView iconView = new ImageView(context);
		int iconSize = WallUtils.dipToPx(context, 40.5f);
		infoLayout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
		// For b.g ads the icon view is registered as the icon, for b.j ads as the logo.
		if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.g) {
			((com.google.android.gms.ads.b.i) adView).setIconView(iconView);
		} else if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.j) {
			((com.google.android.gms.ads.b.l) adView).setLogoView(iconView);
		}
		ImageLoader.getInstance(context).load(ad.getIconUrl(), new AdmobIconCallback(this, iconView));
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.leftMargin = WallUtils.dipToPx(context, 10);
		textLayoutParams.weight = 1f;
		infoLayout.addView(textLayout, textLayoutParams);
		int cornerRadius = WallUtils.dipToPx(context, 6);
		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_green")));
		buttonBackground.setCornerRadius(cornerRadius);
		TextView actionButton = new TextView(context);
		int buttonPadding = WallUtils.dipToPx(context, 6);
		actionButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setSingleLine();
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 14));
		actionButton.setTextColor(Color.WHITE);
		// Returns early only when a custom button background is set and no activity is attached;
		// by then the holder has been cleared and made visible, but nothing has been added to it.
		if (getArguments() != null && getArguments().containsKey("wall_button_background_id")) {
			if (getActivity() == null) {
				return;
			}
			actionButton.setBackgroundDrawable(getResources().getDrawable(getArguments().getInt("wall_button_background_id")));
		} else {
			actionButton.setBackgroundDrawable(buttonBackground);
		}
		actionButton.setText(ad.getCallToAction());
		if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.g) {
			((com.google.android.gms.ads.b.i) adView).setCallToActionView(actionButton);
		} else if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.j) {
			((com.google.android.gms.ads.b.l) adView).setCallToActionView(actionButton);
		}
		// No weight is set here, so the button keeps its 30 dp height under the image inside
		// content.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WallUtils.dipToPx(context, 30));
		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		buttonParams.topMargin = WallUtils.dipToPx(context, 7);
		content.addView(actionButton, buttonParams);
		TextView titleView = new TextView(context);
		titleView.setText(ad.getTitle());
		if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.g) {
			((com.google.android.gms.ads.b.i) adView).setHeadlineView(titleView);
		} else if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.j) {
			((com.google.android.gms.ads.b.l) adView).setHeadlineView(titleView);
		}
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 15));
		titleView.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
		titleView.setMaxLines(2);
		textLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView descriptionView = new TextView(context);
		descriptionView.setText(ad.getDescription());
		if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.g) {
			((com.google.android.gms.ads.b.i) adView).setBodyView(descriptionView);
		} else if (ad.getNativeAd() instanceof com.google.android.gms.ads.b.j) {
			((com.google.android.gms.ads.b.l) adView).setBodyView(descriptionView);
		}
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 9));
		descriptionView.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
		descriptionView.setMaxLines(2);
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionParams.gravity = Gravity.TOP;
		textLayout.addView(descriptionView, descriptionParams);
		RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		infoParams.bottomMargin = WallUtils.dipToPx(context, 10);
		imageLayout.addView(infoLayout, infoParams);
		ColorDrawable labelBackground = new ColorDrawable(Color.BLACK);
		labelBackground.setAlpha(120);
		TextView sponsoredLabel = new TextView(context);
		sponsoredLabel.setBackgroundDrawable(labelBackground);
		sponsoredLabel.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
		sponsoredLabel.setText("Sponsored");
		sponsoredLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 7));
		int labelPadding = WallUtils.dipToPx(context, 2);
		sponsoredLabel.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
		} else {
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		}
		imageLayout.addView(sponsoredLabel, labelParams);
		// Because adView is reused, its earlier content is removed before the new layout goes in;
		// then adView is added to the cleared holder.
		adView.removeAllViews();
		adView.addView(content);
		topBannerHolder.addView(adView);
		// The native ad is bound after every asset view has been registered on adView.
		com.google.android.gms.ads.b.a nativeAd = (com.google.android.gms.ads.b.a) ad.getNativeAd();
		if (adView instanceof com.google.android.gms.ads.b.i) {
			((com.google.android.gms.ads.b.i) adView).setNativeAd(nativeAd);
		} else if (adView instanceof com.google.android.gms.ads.b.l) {
			((com.google.android.gms.ads.b.l) adView).setNativeAd(nativeAd);
		}
	}

	/**
	 * Builds topBannerContainer with a full-width native ad.
	 */
	void buildTopAdContainer(WallCallback ad) {
		// A new container replaces topBannerContainer on every call, and it is visible from the
		// start.
		topBannerContainer = new LinearLayout(context);
		topBannerContainer.setVisibility(View.VISIBLE);
		topBannerContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout imageLayout = new RelativeLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Here the image uses the full screen width with no edge inset: 1080 px gives 1080*416/796
		// = 564 px height, and the size is set on the image layout while the image fills it.
		int imageWidth = WallUtils.getScreenWidth(context);
		int imageHeight = imageWidth * 416 / 796;
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		imageLayout.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance(context).load(ad.getImageUrl(), new TopAdImageCallback(this, imageView));
		topBannerContainer.addView(imageLayout, imageLayoutParams);
		ColorDrawable infoBackground = new ColorDrawable(Color.BLACK);
		infoBackground.setAlpha(120);
		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setBackgroundDrawable(infoBackground);
		infoLayout.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
		ImageView iconView = new ImageView(context);
		int iconSize = WallUtils.dipToPx(context, 40.5f);
		infoLayout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
		ImageLoader.getInstance(context).load(ad.getIconUrl(), new TopAdIconCallback(this, iconView));
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.leftMargin = WallUtils.dipToPx(context, 10);
		textLayoutParams.weight = 1f;
		infoLayout.addView(textLayout, textLayoutParams);
		int cornerRadius = WallUtils.dipToPx(context, 6);
		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_green")));
		buttonBackground.setCornerRadius(cornerRadius);
		// This action button gets no inner padding, unlike the one in showTopBanner.
		WallTextView actionButton = new WallTextView(context);
		actionButton.setZoom(zoomEnabled);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setSingleLine();
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 14));
		actionButton.setTextColor(Color.WHITE);
		// Same activity check as showTopBanner: without an activity only the image is built and
		// nothing is registered.
		if (getActivity() != null) {
			if (getArguments() != null && getArguments().containsKey("wall_button_background_id")) {
				actionButton.setBackgroundDrawable(getResources().getDrawable(getArguments().getInt("wall_button_background_id")));
			} else {
				actionButton.setBackgroundDrawable(buttonBackground);
			}
			actionButton.setText(ad.getCallToAction());
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WallUtils.dipToPx(context, 30));
			buttonParams.weight = 1f;
			buttonParams.gravity = Gravity.CENTER;
			buttonParams.topMargin = WallUtils.dipToPx(context, 7);
			topBannerContainer.addView(actionButton, buttonParams);
			TextView titleView = new TextView(context);
			titleView.setText(ad.getTitle());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 15));
			titleView.setTextColor(getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
			titleView.setSingleLine();
			textLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TextView descriptionView = new TextView(context);
			descriptionView.setText(ad.getDescription());
			descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 9));
			descriptionView.setTextColor(getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
			descriptionView.setMaxLines(2);
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			descriptionParams.gravity = Gravity.TOP;
			textLayout.addView(descriptionView, descriptionParams);
			// The info strip here has no bottom margin, so it sits flush on the image's bottom
			// edge.
			RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			imageLayout.addView(infoLayout, infoParams);
			ColorDrawable labelBackground = new ColorDrawable(Color.BLACK);
			labelBackground.setAlpha(120);
			TextView sponsoredLabel = new TextView(context);
			sponsoredLabel.setBackgroundDrawable(labelBackground);
			sponsoredLabel.setTextColor(getResources().getColor(WallResources.getInstance(context).getColor("mobvista_white")));
			sponsoredLabel.setText("Sponsored");
			sponsoredLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, WallUtils.dipToPx(context, 7));
			int labelPadding = WallUtils.dipToPx(context, 2);
			sponsoredLabel.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
			} else {
				labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			}
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			imageLayout.addView(sponsoredLabel, labelParams);
			// Same type 3 handling as showTopBanner: a com.facebook.ads.b view goes over the image
			// and the label is hidden but keeps its space.
			if (ad.getAdType() == 3) {
				com.facebook.ads.x facebookAd = (com.facebook.ads.x) ad.getNativeAd();
				imageLayout.addView(new com.facebook.ads.b(context, facebookAd), new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				sponsoredLabel.setVisibility(View.INVISIBLE);
			}
			List clickable = new ArrayList();
			clickable.add(imageView);
			clickable.add(infoLayout);
			clickable.add(actionButton);
			// Registration targets the container itself, so for ad types other than 3 and 7 the
			// click listener covers the whole container.
			registerAdView(ad, topBannerContainer, clickable);
		}
	}
	
	/**
	 * Links the ad to its network's SDK by ad type, or for other types fires the impression url
	 * and sets a click listener; after the try block one impression is collected with tag A.
	 */
	private void registerAdView(WallCallback wallAd, View view, List clickable){
		WallAd ad = (WallAd) wallAd;
		try{
			// Type 3: the network ad object gets a FacebookAdListener and is then registered with
			// the view and the clickable list.
			if(wallAd.getAdType() ==3){
				com.facebook.ads.x adImpl = (com.facebook.ads.x) ad.getNativeAd();
				adImpl.a(new FacebookAdListener(this, ad));
				adImpl.a(view, clickable);
			} else if(wallAd.getAdType() == 7){
				NativePromoAd myTargetAd = (NativePromoAd) wallAd.getNativeAd();
				myTargetAd.setListener(new MyTargetAdListener(this, ad));
				myTargetAd.registerView(view);
			} else {
				if(ad != null){
					// Other types: a non-empty impression url is fired through a ClickTracker that
					// is created on first need and kept for later calls, and the whole view gets
					// an AdClickListener.
					if ((ad.getImpressionUrl() != null) && !TextUtils.isEmpty(ad.getImpressionUrl())){
						if (clickTracker == null) {
							clickTracker = new ClickTracker(context);
						}
						clickTracker.trackUrl(ad.getImpressionUrl());
					}
					view.setOnClickListener(new AdClickListener(this, ad));
				}
			}
		} catch(Exception e){
			WallLogger.error("","registerview exception!");
		}
		
		List shownAds = new ArrayList();
		shownAds.add(ad);
		// Top-ad impressions use the config's placement id rather than the placementId field, and
		// call getConfig(), so this path relies on a config being present.
		impressionTracker.collect(shownAds,wallParams.getUnitId(),"A",wallParams.getConfig().getPlacementId());
	}
	
	void showRetryError(String errorMsg){
		// One retry view is reused, created on first use; if creation failed, the method returns
		// without changing the screen.
		if(retryView == null){
			retryView = createRetryView();
		}
		if(retryView != null){
			rootLayout.removeAllViews();
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			// A view can have only one parent and Android throws when it is added to a second, so
			// the retry view is detached from its old parent first.
			if(retryView.getParent() != null){
				((ViewGroup) retryView.getParent()).removeView(retryView);
			}
			rootLayout.addView(retryView, rp);
			// The message is written after the view is attached, into the text view with the retry
			// description id.
			TextView et = (TextView) retryView.findViewById(WallResources.getInstance(context).getId("mobvista_retry_desc"));
			et.setText(errorMsg);
		}
	}

	/**
	 * Marks the ad as clicked in the storage and reports the click.
	 */
	void handleAdClick(String type, String placementId, int wallType, int sourceType, WallAd wallad) {
		// AdStorage.clicked is static, so the flag is shared across all AdStorage instances and
		// fragments.
		AdStorage.clicked = true;
		adStorage.markClicked(wallad);
		reportClick(type, placementId, wallType, sourceType, wallad);
	}

	void reportDefaultClick(String type, String placementId, int sourceType, WallAd wallad) {
		// Same report as reportClick with wallType fixed at 0, and adStorage is not touched.
		reportClick(type, placementId, 0, sourceType, wallad);
	}

	final void reportClick(String type, String placementId, int wallType, int sourceType, WallAd wallad) {
		// Copies the ad's id, ad type and request id plus the given values into one ClickEvent and
		// hands it to eventReporter; a null ad reports nothing.
		if (wallad != null) {
			ClickEvent clickEvent = new ClickEvent();
			clickEvent.setWallType(wallType);
			clickEvent.setAdId(wallad.getId());
			clickEvent.setSourceType(sourceType);
			clickEvent.setType(type);
			clickEvent.setPlacementId(placementId);
			clickEvent.setAdType(wallad.getAdType());
			clickEvent.setRequestId(wallad.getRequestId());
			eventReporter.report(clickEvent);
		}
	}
	
	/**
	 * Removes apps that are already installed, by equality, first match only. In buildListViews,
	 * adList holds exactly the given ads at this point, so before is 0. "No more data" therefore shows
	 * only when every ad was an installed app.
	 */
	void removeInstalledApps(List ads){
		int before = adList.size()-ads.size();
		// Iterates the given list while removing from adList; the two are separate lists, so the
		// removals do not disturb this iterator.
		for (Iterator z = ads.iterator(); z.hasNext();) {
			WallAd entry = (WallAd)z.next();
			if (WallUtils.isAppInstalled(context, entry.getPackageName())) {
				adList.remove(entry);
			}
		}

		if (before == adList.size()) {
			Toast.makeText(context, "No more data", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds the list only on its first call; once wallListView exists, every later call does
	 * nothing. The sections depend on how many ads remain after installed apps are removed.
	 */
	void buildListViews(List ads) {
		if (wallListView == null) {
			wallListView = new LoadMoreListView(context);				
			// Transparent cache hint, divider, selector and background, with dividers kept as 10
			// dp gaps between rows.
			wallListView.setCacheColorHint(Color.TRANSPARENT);
			wallListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
			wallListView.setDividerHeight(WallUtils.dipToPx(context, 10));
			wallListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			wallListView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// The inflated loading layout becomes the list's bottom view, and ScrollBottomListener
			// is registered for the scroll-bottom event.
			View bottomCell = View.inflate(context, WallResources.getInstance(context).getLayout("mobvista_wall_loading"), null);
			wallListView.setBottomView(bottomCell);
			wallListView.setOnScrollBottomListener(new ScrollBottomListener(this));
			// If no top banner has been built yet, an empty hidden holder is inserted, so a later
			// banner can fill this first header without headers being added again.
			if (topBannerHolder==null){
				topBannerHolder = new LinearLayout(context);
				topBannerHolder.setVisibility(View.GONE);
			}
			// All header views are added before setAdapter below; before API 19, ListView throws
			// if addHeaderView is called after an adapter is set.
			wallListView.addHeaderView(topBannerHolder);
			int cat=0;
			// adList is a new list holding the same ads, so removing installed apps does not
			// change the caller's list.
			adList = new ArrayList();
			adList.addAll(ads);
			removeInstalledApps(ads);

			// For example, 12 ads after filtering give the grid (ads 0-5), the row (ads 6-9) and
			// cat 10; 8 ads give the grid and cat 6; 5 ads give cat 0 and only the last header.
			if (adList.size() > 6){
				cat = 6;
				TextView catName = new TextView(context);				
				String catDivider = "Editors' Pick";
				
				// Section titles come from the config categories by key, compared in upper case so
				// b matches B; the last matching category wins, and without a match the built-in
				// title stays.
				List categories = wallParams.getCategories();
				if (categories!=null){
					Iterator z = categories.iterator();
					while (z.hasNext()){
						WallCategory entry = (WallCategory)z.next();
						if (entry.getKey().toUpperCase().equals("B")) {
							catDivider = entry.getName();
						}
					}					
				}
				
				catName.setText(catDivider);
				// getLayoutDirection exists only from API 17, so the version test is checked
				// before it and short-circuits on older devices.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {  
					catName.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
				catName.setTextSize(TypedValue.COMPLEX_UNIT_PX,WallUtils.dipToPx(context, 16));
				catName.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_layer_text")));
				wallListView.addHeaderView(catName);
				
				// buildGridSection reads ads 0 to 5, which the size check above ensures exist.
				View gridSection = buildGridSection(adList);
				wallListView.addHeaderView(gridSection);
				// The row reads ads 6 to 9, and this check ensures more than 10 ads are present
				// before it is built.
				if (adList.size() > 10) {
					cat =10;
					catName = new TextView(context);				
					catDivider = "Awesome Apps";
					if (categories!=null){
						Iterator z = categories.iterator();
						while (z.hasNext()){
							WallCategory entry = (WallCategory)z.next();
							if (entry.getKey().toUpperCase().equals("C")) {
								catDivider = entry.getName();
							}
						}					
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {  
						catName.setTextDirection(View.TEXT_DIRECTION_RTL);
					}
					catName.setText(catDivider);
					catName.setTextSize(TypedValue.COMPLEX_UNIT_PX,WallUtils.dipToPx(context, 16));
					catName.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_layer_text")));
					wallListView.addHeaderView(catName);
					wallListView.addHeaderView(buildFeaturedRow(adList));
					
					
				}				
			}
			// This last header is always added, even when fewer than 7 ads remain.
			String catDivider = "You May Like";
			List categories = wallParams.getCategories();
			if (categories!=null){
				Iterator z = categories.iterator();
				while (z.hasNext()){
					WallCategory entry = (WallCategory)z.next();
					if (entry.getKey().toUpperCase().equals("D")) {
						catDivider = entry.getName();
					}
				}					
			}

			TextView catName = new TextView(context);				
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {  
				catName.setTextDirection(View.TEXT_DIRECTION_RTL);
			}
			catName.setText(catDivider);
			catName.setTextSize(TypedValue.COMPLEX_UNIT_PX,WallUtils.dipToPx(context, 16));
			catName.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_layer_text")));
			wallListView.addHeaderView(catName);

			// The adapter receives the whole adList and cat, the number of ads already placed in
			// the header sections.
			wallAdapter = new WallAdapter(context, adList, cat);	
			// A custom button background from the arguments is also passed to the adapter, so the
			// list rows use it too.
			if (getArguments() != null && getArguments().containsKey("wall_button_background_id") != false) {
				wallAdapter.setButtonBackground(getArguments().getInt("wall_button_background_id"));
			}
			wallAdapter.setItemClickListener(new WallItemClickListener(this));
				
			wallListView.setAdapter(wallAdapter);

			// List impressions cover only ads from index cat onward, since the grid and row
			// collect their own; 12 ads with cat 10 report ads 10 and 11 with tag D.
			List shownAds = new ArrayList();
			for (int k=cat; k<adList.size(); k++) {
				shownAds.add(adList.get(k));
			}
			impressionTracker.collect(shownAds,wallParams.getUnitId(),"D",placementId);
		}
	}

	final void loadAdSource(Queue searchTypes, int placementType,
			String triggerId, Map requestMap) {
		// Requests native ads from the SDK's own server for triggerId with the given placement
		// type; NativeAdsListener receives the remaining queue, the trigger id and the map along
		// with the result.
		WallLogger.debug("", "START LOAD MV MVNATIVE");
		WallAdRequester adRequester = new WallAdRequester(context);
		adRequester.requestNativeAds(triggerId, placementType, new NativeAdsListener(this, searchTypes, triggerId, requestMap));
	}

	private View buildFeaturedRow(final List<WallAd> ads) {
		LinearLayout row = new LinearLayout(context);
		int padding = WallUtils.dipToPx(context, 10);
		// Four cells with three 10 dp gaps share the width left after edgePadding on each side;
		// 1080 px, edgePadding 24 and padding 30 give (1080-48-90)/4 = 235 px per cell.
		int cellWidth = (int) ((WallUtils.getScreenWidth(context)-edgePadding*2f-padding*3f)/4f);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int j = 0; j < 4; j++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first cell gets no left margin, so only three gaps are used, which matches the
			// width formula.
			if (j==0) {
				params.setMargins(0, 0, 0, 0);
			} else 
				params.setMargins(padding, 0, 0, 0);
			// Ads 6 to 9 fill this row; its only caller calls it when more than 10 ads exist.
			final WallAd ad = ads.get(j+6);			
			int breakMargin = WallUtils.dipToPx(context, 4);
			int innerPadding = WallUtils.dipToPx(context, 8);
			// The icon is square and inset by innerPadding on both sides; the button is a third as
			// tall as it is wide, so 235 px cells with 24 px inner padding give 187 px icons and
			// 62 px buttons.
			int cellAppImageWidth = cellWidth-innerPadding*2;
			LinearLayout cell = new LinearLayout(context);
			cell.setBackgroundDrawable(context.getResources().getDrawable(WallResources.getInstance(context).getDrawable("mobvista_wall_white_shadow")));
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
			ImageView iv = new ImageView(context);
			iv.setTag(ad.getIconUrl());
			ImageLoader.getInstance(context).load(ad.getIconUrl(), 
					new FeaturedIconCallback(this, iv));
			LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(cellAppImageWidth, cellAppImageWidth);
			imgparams.gravity = Gravity.CENTER_HORIZONTAL;
			cell.addView(iv, imgparams);

			TextView appName = new TextView(context);
			appName.setGravity(Gravity.CENTER);
			appName.setLines(2);
			appName.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_layer_text")));
			appName.setTextSize(TypedValue.COMPLEX_UNIT_PX,WallUtils.dipToPx(context, 11));
			appName.setText(ad.getTitle());
			
			LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, WallUtils.dipToPx(context, 27));
			textParam.gravity = Gravity.CENTER_HORIZONTAL;

			
			textParam.topMargin = breakMargin;

			cell.addView(appName, textParam);

			LinearLayout buttonRow= new LinearLayout(context);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			TextView actionText = new TextView(context);
			// The INSTALL label is set not clickable, so taps fall through to the cell's click
			// listener.
			actionText.setClickable(false);
			actionText.setGravity(Gravity.CENTER);
			actionText.setSingleLine();				
			actionText.setTextColor(Color.WHITE);
			if (getArguments() == null || getArguments().containsKey("wall_button_background_id") == false) {
				actionText
						.setBackgroundResource(WallResources.getInstance(context).getDrawable("mobvista_wall_shape_btn"));			
			} else {
				actionText
						.setBackgroundResource(getArguments().getInt("wall_button_background_id"));
			}
			actionText.setText("INSTALL");
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,WallUtils.dipToPx(context, 10));
			LinearLayout.LayoutParams protextParam = new LinearLayout.LayoutParams(cellAppImageWidth, (cellAppImageWidth*3)/9);
			protextParam.bottomMargin=WallUtils.dipToPx(context, 2);
			protextParam.gravity = Gravity.CENTER_HORIZONTAL;

			buttonRow.addView(actionText,protextParam);
			LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonRowParams.topMargin = breakMargin;
			buttonRowParams.gravity = Gravity.CENTER_HORIZONTAL;
			cell.addView(buttonRow,buttonRowParams);
			// Each cell gets its own click listener with its index j, and collects one impression
			// with tag C as it is built.
			cell.setOnClickListener(new FeaturedClickListener(this, j, ad));
			List shownAds = new ArrayList();
			shownAds.add(ad);
			impressionTracker.collect(shownAds,wallParams.getUnitId(),"C",placementId);
			row.addView(cell, params);
		}
		return row;
	}

	private View buildGridSection(final List ads) {

		int breakMargin = 0;
		LinearLayout vparent = new LinearLayout(context);
		vparent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;

		int padding = WallUtils.dipToPx(context, 10);
		// Three cells with two 10 dp gaps; 1080 px, edgePadding 24 and padding 30 give
		// (1080-48-60)/3 = 324 px per cell.
		int cellWidth = (int) ((WallUtils.getScreenWidth(context)-edgePadding*2f-padding*2f)/3f);
		
		int j;
		for (j = 0; j < 6; j++) {
			// A new row starts at each index divisible by 3, so ads 0 to 5 form two rows of three
			// cells.
			if (j % 3 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout.LayoutParams params;

				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Rows after the first get a top margin of padding, which separates them from the
				// row above.
				if (j / 3 > 0) {
					params.setMargins(0, padding, 0, 0);
				}
				vparent.addView(row, params);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

			if (j % 3 == 0) {
				params.setMargins(0, 0, 0, 0);
			} else 
				params.setMargins(padding, 0, 0, 0);
			final WallAd ad = (WallAd) ads.get(j);			
			breakMargin = WallUtils.dipToPx(context, 4);
			// The icon is the cell width minus two paddings, 324 - 60 = 264 px, and the button is
			// 3/10 of that, 79 px.
			int cellAppImageWidth = cellWidth-padding*2;
			int sidePadding = WallUtils.dipToPx(context, 2);
			
			LinearLayout cell = new LinearLayout(context);
			cell.setBackgroundDrawable(context.getResources().getDrawable(WallResources.getInstance(context).getDrawable("mobvista_wall_white_shadow")));
			cell.setOrientation(LinearLayout.VERTICAL);
			// Vertical padding is 10 dp but side padding only 2 dp, so titles get more width than
			// the icon.
			cell.setPadding(sidePadding, padding, sidePadding, padding);
			ImageView iv = new ImageView(context);
			iv.setTag(ad.getIconUrl());
			ImageLoader.getInstance(context).load(ad.getIconUrl(), new GridIconCallback(this, iv));
			LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(cellAppImageWidth, cellAppImageWidth);
			imgparams.gravity = Gravity.CENTER_HORIZONTAL;
			cell.addView(iv, imgparams);

			TextView appName = new TextView(context);
			appName.setGravity(Gravity.CENTER);
			appName.setMaxLines(2);
			appName.setTextColor(context.getResources().getColor(WallResources.getInstance(context).getColor("mobvista_layer_text")));
			appName.setTextSize(TypedValue.COMPLEX_UNIT_PX,WallUtils.dipToPx(context, 12));
			appName.setText(ad.getTitle());
			LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, WallUtils.dipToPx(context, 35));
			textParam.gravity = Gravity.CENTER_HORIZONTAL;				
			textParam.topMargin = breakMargin;				
			cell.addView(appName, textParam);
			TextView actionText = new TextView(context);
			actionText.setClickable(false);
			actionText.setGravity(Gravity.CENTER);
			actionText.setSingleLine();				
			actionText.setTextColor(Color.WHITE);
			if (getArguments() == null
					|| getArguments().containsKey("wall_button_background_id") == false) {
				actionText
						.setBackgroundResource(WallResources.getInstance(context).getDrawable("mobvista_wall_shape_btn"));			
			} else {
				actionText
						.setBackgroundResource(getArguments().getInt("wall_button_background_id"));
			}
	
			actionText.setText("INSTALL");
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,WallUtils.dipToPx(context, 11));
			LinearLayout.LayoutParams protextParam = new LinearLayout.LayoutParams(cellAppImageWidth, (cellAppImageWidth*3)/10);
			protextParam.gravity = Gravity.CENTER_HORIZONTAL;
			protextParam.topMargin = breakMargin;
			cell.addView(actionText,protextParam);
			cell.setOnClickListener(new GridClickListener(this, j, ad));
			List shownAds = new ArrayList();
			shownAds.add(ad);
			// Each grid cell collects one impression with tag B as it is built.
			impressionTracker.collect(shownAds,wallParams.getUnitId(),"B",placementId);
			row.addView(cell, params);
		}
		return vparent;
	}

	/**
	 * Starts loading the top ads from the configured ad sources in order.
	 */
	void loadTopAds() {
		List sources = wallParams.getConfig().getAdSources();
		String topPlacementId = wallParams.getConfig().getPlacementId();
		Queue searchTypes;
		// The configured source types are copied into a FIFO queue; with none configured, source
		// type 1 is requested directly with no queue.
		if (sources != null && sources.size() > 0) {
			searchTypes = new LinkedList();
			Iterator z = sources.iterator();
			while (z.hasNext()) {
				searchTypes.add((Integer) z.next());
			}
		} else {
			loadAdSource(null, 1, topPlacementId, null);
			searchTypes = null;
		}
		if (searchTypes != null && searchTypes.size() > 0) {
			// The first type is taken off the queue here, and the rest travel with the load so
			// later steps can poll them; a queue of [3, 6] starts type 3 with [6] left.
			int sourceType = (Integer) searchTypes.poll();
			WallLogger.debug("", "tab start queue adsource = " + sourceType);
			loadAdByType(searchTypes, sourceType, topPlacementId, null);
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// The root is built once with the application context; later calls detach it from its old
		// parent and return the same instance, keeping the list or state view it holds.
		if (rootLayout == null) {
			rootLayout = new RelativeLayout(context.getApplicationContext());
			rootLayout.setPadding(edgePadding, edgePadding, edgePadding, 0);
			// The spinner is added before viewReady is set; loadWallData may then replace it at
			// once with cached ads, or leave it while a request runs.
			showLoadingView();
			viewReady = true;
			loadWallData();
		} else {
			if (rootLayout.getParent() != null) {
				((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
			}
		}
		return rootLayout;
	}
	
	public final void loadAdByType(final Queue searchTypes,
			final int sourceType, final String triggerId, Map extra) {
		// Dispatches one source type: 1 and 2 go to the SDK's own native request with that
		// placement type, 3, 6 and 7 try a third-party SDK, and any other value goes to
		// loadAdSource with the type as placement type.
		switch (sourceType) {
		case 1:
			loadAdSource(searchTypes, 1, triggerId, extra);
			break;
		case 2:
			loadAdSource(searchTypes, 2, triggerId, extra);
			break;		
		case 3:
			boolean checkPassed = true;
			SdkRegistry.getInstance();
			SdkConfig config
                = SdkRegistry.getConfig(SdkContext.getInstance().getAppId());
			// For type 3, when the app's registry config requires a check and
			// WallUtils.isCheckPassed() fails, source type 1 is used instead and the queue is
			// handed on unchanged.
			if (config != null && config.isCheckRequired()){
				checkPassed = WallUtils.isCheckPassed();
			}
			if (!checkPassed) {
				loadAdSource(searchTypes, 1, triggerId, extra);
				break;
			}
			try {
				// These lookups throw ClassNotFoundException when the network SDK is not bundled;
				// the catch below then falls back to source type 1.
				Class.forName("com.facebook.ads.a");
				Class.forName("com.facebook.ads.h");
				Class.forName("com.facebook.ads.x");
				WallLogger.debug("", "START LOAD MV FACEBOOK");
				facebookLoader = new FacebookLoader();
				Context context = SdkContext.getInstance().getContext();
				String placementID = wallParams.getConfig().getFacebookPlacementId();
				// With no placement id, the next queued type is tried; if the queue is empty or
				// null, nothing more is requested.
				if (!TextUtils.isEmpty(placementID)){
					boolean initFb = facebookLoader.init(
							context,
							placementID,
							wallParams.getConfig().getFacebookAdCount());
					if(!initFb){
						WallLogger.warn("", "facebook init error");
						// An init failure is sent into the same catch block as a missing SDK, so
						// it also ends in source type 1.
						throw new ClassNotFoundException();
					}
					// The timeout task is posted 8 s ahead and also handed to the listener,
					// together with the queue, trigger id and extra map.
					final LoadTimeoutTask r_task =  new LoadTimeoutTask(this, searchTypes, triggerId, extra);
					FacebookLoadListener listener = new FacebookLoadListener(this, searchTypes, triggerId, extra, r_task);
					handler.postDelayed(r_task, 8000L);
					facebookLoader.setCallback(listener);
					boolean load = facebookLoader.load(listener);
					// A false load result is only logged; the timeout task stays posted.
					if(!load){
						WallLogger.warn("", "facebook init error");
					}
					
				} else {
					if (searchTypes != null && searchTypes.size() > 0){
						loadAdByType(searchTypes, (Integer) searchTypes.poll(), triggerId, extra);
					}
				}
			} catch (Exception e) {
				WallLogger.warn("", "make true you have facebook sdk in your project!");
				loadAdSource(searchTypes, 1, triggerId, extra);
			}
			break;
		case 6:
			try {
				// Same probing as type 3, but here an init failure or an empty unit id moves to
				// the next queued type rather than to source type 1.
				Class.forName("com.google.android.gms.ads.b");
				Class.forName("com.google.android.gms.ads.b.m");
				WallLogger.debug("wall", "START LOAD ADMOB");
				AdmobLoader loader = new AdmobLoader();
				Context context = SdkContext.getInstance().getContext();
				String adUnitId = wallParams.getConfig().getAdmobUnitId();
				if (!TextUtils.isEmpty(adUnitId)) {
					WallLogger.debug("wall", "START LOAD ADMOB");
					boolean init = loader.init(context, adUnitId, "both");
					if (!init) {
						WallLogger.warn("wall", "admob init error");
						if (searchTypes != null && searchTypes.size() > 0){
							loadAdByType(searchTypes, (Integer) searchTypes.poll(), triggerId, extra);
						}
						break;
					} else {
						final LoadTimeoutTask r_task =  new LoadTimeoutTask(this, searchTypes, triggerId, extra);
						AdmobLoadListener _listener = new AdmobLoadListener(this, searchTypes, triggerId, extra, r_task);
						// 8000 is in milliseconds, the same 8 s timeout as for type 3.
						handler.postDelayed(r_task, 8000);
						boolean load = loader.load(_listener);
						if(!load){
							WallLogger.warn("", "admob load error");
						}
						break;
					}
				} else {
					if (searchTypes != null && searchTypes.size() > 0){
						loadAdByType(searchTypes, (Integer) searchTypes.poll(), triggerId, extra);
					}
				}
			} catch (Exception e) {
				WallLogger.warn("", "make true you have admob sdk in your project!");
				loadAdSource(searchTypes, 1, triggerId, extra);
			}
			break;
		case 7:
			try {
				// myTarget follows the same pattern: missing classes or any exception fall back to
				// type 1, while init failure or an empty slot id move to the next queued type.
				Class.forName("ru.mail.android.mytarget.nativeads.NativePromoAd");
				Class.forName("ru.mail.android.mytarget.nativeads.views.ContentStreamAdView");
				Context context = SdkContext.getInstance().getContext();
				String slotId = wallParams.getConfig().getMyTargetSlotId();
				if (!TextUtils.isEmpty(slotId)){
					WallLogger.debug("wall", "START LOAD myTarget");
					MyTargetLoader loader = new MyTargetLoader();
					boolean init = loader.init(context, slotId);
					if (!init) {
						WallLogger.warn("wall", "myTarget init error");
						if (searchTypes != null && searchTypes.size() > 0){
							loadAdByType(searchTypes, (Integer) searchTypes.poll(), triggerId, extra);
						}
						break;						
					} else {
						final LoadTimeoutTask r_task =  new LoadTimeoutTask(this, searchTypes, triggerId, extra);
						MyTargetLoadListener _listener = new MyTargetLoadListener(this, searchTypes, triggerId, extra, r_task);
						handler.postDelayed(r_task, 8000);
						boolean load = loader.load(_listener);
						if(!load){
							WallLogger.warn("", "myTarget load error");
						}
						break;
					}
				} else {
					if (searchTypes != null && searchTypes.size() > 0){
						loadAdByType(searchTypes, (Integer) searchTypes.poll(), triggerId, extra);
					}
				}
			} catch (Exception e) {
				WallLogger.warn("", "make true you have myTarget sdk in your project!");
				loadAdSource(searchTypes, 1, triggerId, extra);
			}
			break;
		default:
			// Unknown types are passed straight through as the placement type.
			loadAdSource(searchTypes, sourceType, triggerId, extra);
			break;
		}
	}
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);

	    // After super, getUserVisibleHint returns the value just set; becoming visible retries
	    // loadWallData, which still needs viewReady and no loaded data.
	    if (getUserVisibleHint()) {
	        userVisible = true;
	        Log.i("wall","setUservis load all");
	        loadWallData();
	    }else {
	        userVisible = false;
	    }
	}
	
	@Override
	public final void onPause() {
	    super.onPause();
	    // Only records the pause; no loading is stopped here.
	    paused = true;
	}
}
