/*
 * Main screen: a navigation drawer chooses which list fragment fills R.id.container, and
 * interstitial ads can sit between a tap and the page switch. On create it shows MainVideos and
 * starts SetupService. When Hexapanel_const.isActive_adMob is set, it also loads a banner,
 * mInterstitialAd and the hAd ads. Drawer positions 0 and 4 show mInterstitialAd if it is loaded,
 * 1 and 3 show hAdDialog if isAdLoaded is set, and 5 shows startAppAd before opening settings.
 * adAction records which page each ad's close handler should open.
 */
package equivalent.video.xplayer;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.heliinteradlib.HeliAdDialog;
import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import equivalent.video.xplayer.app.SettingsActivity;
import equivalent.video.xplayer.fragment.MainCategories;
import equivalent.video.xplayer.fragment.MainFavorite;
import equivalent.video.xplayer.fragment.MainLastView;
import equivalent.video.xplayer.fragment.MainSearch;
import equivalent.video.xplayer.fragment.MainVideos;
import equivalent.video.xplayer.model.Constant;
import equivalent.video.xplayer.service.SetupService;
import equivalent.video.xplayer.utils.MyUtils;

import java.util.ArrayList;

public class Eq_MainActivity_sion extends AppCompatActivity implements NavigationDrawerCallbacks,
												MoPubInterstitial.InterstitialAdListener{
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private int currentPageId;
	HeliInitAd hAd;
	private HeliAdDialog hAdDialog;

	private Toolbar mToolbar;
	private InterstitialAd mInterstitialAd;
	Fragment frag = null;
	// which action to run once the shown ad is closed
	int adAction;
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * isAdLoaded is set only by the hAd listener once a non-empty ad list arrives, and it gates
	 * hAdDialog for drawer positions 1 and 3.
	 */
	private boolean isAdLoaded,isExitFirst=true;

	private Handler mHandler=new Handler();
	private MoPubInterstitial mMoPubInterstitial;

	/**
	 * Loads the next ad into mInterstitialAd; onAdClosed calls this so that a later drawer tap or
	 * back press has a loaded ad to show.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, Hexapanel_const.StartApp_id, true);
		setContentView(R.layout.eq_activity_main_topdrawer);
		// Created even when ads are off; it is then never loaded, so isLoaded() stays false and
		// positions 0 and 4 switch pages directly.
		mInterstitialAd = new InterstitialAd(this);

		startService(new Intent(this, SetupService.class));
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Page 0 matches the MainVideos fragment set just below.
		currentPageId = 0;
		frag = new MainVideos();
		mToolbar.setTitle("All Video");
		changePage(frag);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (Eq_BaseActivity_sion.isSleepMode) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar ab = getActionBar();
		if(ab!=null) {
			ab.hide();
		}
		isAdLoaded = false;

		hAd = new HeliInitAd(getApplicationContext());
		hAdDialog =new HeliAdDialog(Eq_MainActivity_sion.this);
		if (Hexapanel_const.isActive_adMob) {
			hAd.setHeliInterAdListener(new HeliInitAd.HeliInterAdListener() {
				@Override
				public void onInterAdReady(String string) {

				}

				@Override
				public void onInterAdError(String s) {

				}

				@Override
				public void onInterAdLoaded(ArrayList<InterItems> arrayList) {
					// An empty list leaves isAdLoaded false, so positions 1 and 3 keep switching
					// pages without the dialog.
					if (!arrayList.isEmpty()) {
						isAdLoaded = true;
					}
				}
			});
			hAd.HeliLoadAd(getApplicationContext(), "equivalent.video.xplayer");
			hAdDialog.setHeliAdDismissListener(new HeliAdDialog.HeliAdDismissListener() {
				@Override
				public void onInterDismiss(String s) {
					// Values 1 and 2 are the ones set by drawer positions 1 and 3, the positions
					// that show hAdDialog.
					if(adAction==1){
						frag = new MainCategories();
						mToolbar.setTitle("Folder");
						changePage(frag);
					}
					if(adAction==2){
						frag = new MainFavorite();
						mToolbar.setTitle("Favorite");
						changePage(frag);
					}
					// Starts the next load after each dismiss so that the dialog has content for
					// the next tap.
					hAd.HeliLoadAd(getApplicationContext(), "equivalent.video.xplayer");
				}
			});

		}
		// The drawer fragment comes from the platform fragment manager, not the support one that
		// changePage uses.
		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getFragmentManager().findFragmentById(R.id.fragment_drawer);
		mNavigationDrawerFragment.setup(R.id.fragment_drawer,
				(DrawerLayout)findViewById(R.id.drawer), mToolbar);
		mNavigationDrawerFragment.closeDrawer();

		if(Hexapanel_const.isActive_adMob){
			// Any exception in this block is swallowed, and the steps after the failing one, such
			// as attaching the close listener or the first load, do not run.
			try{
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(getResources().getString(R.string.admob_banner));
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.adView);
				layout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				adView.loadAd(adRequest);
				mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						// Covers adAction values 0 and 4, set by drawer positions 0 and 4, and 5,
						// set by a back press; 1 and 2 belong to hAdDialog's dismiss listener.
						if(adAction==0){
							frag = new MainVideos();
							mToolbar.setTitle("All Video");
							changePage(frag);
							requestNewInterstitial();
						}
						if(adAction==4){
							frag = new MainSearch();
							mToolbar.setTitle("Search");
							changePage(frag);
							requestNewInterstitial();
						}
						if(adAction==5){
							finish();
							requestNewInterstitial();
						}

						// Runs on every close, in addition to the call already made inside the
						// matching branch.
						requestNewInterstitial();
					}
				});
				requestNewInterstitial();

			}catch(Exception e){}
		}

	}

	/**
	 * Example: at position 4 with a loaded ad, adAction becomes 4 and the ad shows, while frag
	 * keeps the page already shown. The changePage call at the end then skips it because it is
	 * added, and onAdClosed later opens MainSearch.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		if (position == 0) {
			currentPageId = position;
			adAction=0;
			// When the ad is shown, frag keeps its old value, and changePage below leaves the
			// current fragment in place until onAdClosed switches it.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				frag = new MainVideos();
				mToolbar.setTitle("All Video");
			}
		} else if (position == 1) {
			adAction=1;
			currentPageId = position;
			if(isAdLoaded){
				hAdDialog.showHeliInter();
			}
			else{
				frag = new MainCategories();
				mToolbar.setTitle("Folder");
			}
		} else if (position == 2) {
			currentPageId = position;
			// Position 2 never shows an ad and always switches at once.
			frag = new MainLastView();
			mToolbar.setTitle("Last Watched");
		} else if (position == 3) {
			adAction=2;
			currentPageId = position;
			if(isAdLoaded){
				hAdDialog.showHeliInter();
			}
			else{
				frag = new MainFavorite();
				mToolbar.setTitle("Favorite");
			}

		} else if (position == 4) {
			adAction=4;
			currentPageId = position;
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				frag = new MainSearch();
				mToolbar.setTitle("Search");
			}
		} else if (position == 5) {
			currentPageId = position;
			// frag is not changed here, so the final changePage leaves the current page in place.
			// Settings opens after the ad is hidden, or directly when the ad cannot be displayed.
			startAppAd.showAd(new AdDisplayListener() {
				@Override
				public void adHidden(Ad ad) {
					startActivity(new Intent(Eq_MainActivity_sion.this, SettingsActivity.class));
				}
				@Override
				public void adDisplayed(Ad ad) {

				}

				@Override
				public void adClicked(Ad ad) {

				}

				@Override
				public void adNotDisplayed(Ad ad) {
					startActivity(new Intent(Eq_MainActivity_sion.this, SettingsActivity.class));
				}
			});

		}

		// The chosen position is stored even when an ad is shown instead of the page switching.
		MyUtils.putGlobalPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, currentPageId);
		Log.i("onClick ", "menu");
		changePage(frag);
	}

	protected void changePage(Fragment fragment) {
		// support-v4 r7 would tear down a fragment that replaces itself and lose its container
		if (fragment != null && !fragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// With the drawer open, back only closes it; otherwise it also sets adAction=5 and either
		// shows the interstitial or finishes.
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
			return;
		} else
			super.onBackPressed();

		// Reached only when the drawer was closed, and after super.onBackPressed has already run.
		adAction=5;
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			finish();
		}
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {

	}

	@Override
	public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

	}

	/**
	 * A dismissed MoPubInterstitial closes the activity; the other callbacks of that listener do
	 * nothing.
	 */
	@Override
	public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
		finish();
	}
}
