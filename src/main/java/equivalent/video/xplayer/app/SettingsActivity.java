/*
 * Preferences screen. The activity styles its action bar, then shows SettingsFragment as its whole
 * content. The fragment loads the preference XML and attaches listeners that copy each new value
 * into the static flags on Eq_BaseActivity_sion, which MyApp fills from the same keys at startup.
 * Changes to layout, sleep mode and portrait mode also set a static restart flag. When the
 * activity is destroyed and not just recreated, onDestroy restarts the application if that flag is
 * set. Two items open a share chooser and the store page.
 */
package equivalent.video.xplayer.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.R;
import equivalent.video.xplayer.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Static so it outlives the fragment and is seen by onDestroy; cleared by the restart it asks
     * for, so a later visit that changes nothing restarts nothing.
     */
    private static boolean isRestartApp = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// Changing Action bar background color and title color
		ActionBar actionBar = getActionBar();

		// All styling is inside a try block with an empty catch, so a missing title view or any
		// other failure leaves the default look and the screen still opens.
		if (actionBar != null) {
			try {
				// Show the up button and the title
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
                // getIdentifier returns 0 when there is no such system id; findViewById then gives
                // null and the setTextColor call below throws into the empty catch.
                int titleId = this.getResources().getIdentifier("action_bar_title", "id", "android");
                TextView abTitle = (TextView) findViewById(titleId);
		        // The background is set before the title colour so it is still applied when the
		        // title lookup fails.
		        actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
				abTitle.setTextColor(Color.BLACK);
			} catch (Exception ignore) {
			}
		}
    	
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }
    
    @Override
    public void onDestroy(){ 
    	super.onDestroy(); 
    	//Restart the application if a pref requiring it has been modified
    	if (isRestartApp && !isChangingConfigurations()) {
           // Runs when the screen is left after a flagged change; a configuration change that
           // recreates this activity keeps the flag for the screen made again.
           isRestartApp = false;
           MyUtils.restartApplication(this);
    	}
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen; every other item goes to the superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    public static class SettingsFragment extends PreferenceFragment {
        protected static final String TAG = "MySettings";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be inflated first; the findPreference calls below return null until it
            // is.
            addPreferencesFromResource(R.xml.settings);
           
            final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
            
            final ListPreference layout = (ListPreference) findPreference("layout");
            // The stored value is used as an index into the entries array: a value of "1" shows
            // entries_layout[1]. Values must therefore be 0-based indexes that fit the array.
            layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);
            layout.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                        	Integer val = Integer.valueOf(newValue.toString());
                            // Unlike the check boxes, this does not compare the new value with the
                            // current one, so every change the listener receives asks for a
                            // restart.
                            isRestartApp = true;
		            	    // The static field changes at once, so code that reads it before the
		            	    // restart already sees the new layout.
		            	    Eq_BaseActivity_sion.sLayout = val;
                            layout.setSummary(entries_layout[val]);
                            // Returning true lets the preference save the value, which MyApp reads
                            // again on the next start.
                            return true;
                        }
                    });

			final CheckBoxPreference sleep_mode = (CheckBoxPreference) findPreference("sleep_mode_off");
			sleep_mode
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							boolean result = (boolean) newValue;
							// A restart is requested only when the value really differs from the
							// flag loaded at startup or set earlier on this screen.
							if(Eq_BaseActivity_sion.isSleepMode != result){
								isRestartApp = true;

							}
							Eq_BaseActivity_sion.isSleepMode = result;
							return true;
						}
					});
            final CheckBoxPreference switch_to_next_video = (CheckBoxPreference) findPreference("switch_to_next_video");
            switch_to_next_video.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean result = (boolean) newValue;
                            // No restart is requested here; code that reads this flag later picks
                            // up the new value in the same process.
                            Eq_BaseActivity_sion.isSwitchNextVideo = result;
                            return true;
                        }
                    });
            
            final CheckBoxPreference portrait_mode = (CheckBoxPreference) findPreference("portrait_mode_off");
            portrait_mode.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean result = (boolean) newValue;
                            if(Eq_BaseActivity_sion.isPortraitMode != result){
                            	isRestartApp = true;
                            	
                            }
                            Eq_BaseActivity_sion.isPortraitMode = result;
                            return true;
                        }
                    });
            
            final CheckBoxPreference main_video_viewer = (CheckBoxPreference) findPreference("main_video_viewer");
            main_video_viewer.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean result = (boolean) newValue;
                            // Like switch_to_next_video, this takes effect through the static flag
                            // without a restart.
                            Eq_BaseActivity_sion.isBuiltInVideoViewer = result;
                            return true;
                        }
                    });
            String message = getString(R.string.settings_video_viewer_summary);
            Spannable span = new SpannableString(message);
            // The white span covers the whole summary text.
            span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length(), 0);
            main_video_viewer.setSummary(span);
            
            Preference share_app = findPreference("share_app");
    		share_app
    				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    					@Override
    					public boolean onPreferenceClick(Preference preference) {
    						Intent sendIntent = new Intent();
    						sendIntent.setAction(Intent.ACTION_SEND);
    						sendIntent.setType("text/plain");
    						// The shared text is the store address followed by this app's package
    						// name.
    						sendIntent.putExtra(
    								Intent.EXTRA_SUBJECT,
    								getString(R.string.settings_share_app_summary));
    						sendIntent
    								.putExtra(
    										Intent.EXTRA_TEXT,
    										"https://market.android.com/details?id="
    												+ SettingsFragment.this.getActivity()
    														.getPackageName());
    						// createChooser shows the app picker every time instead of reusing a
    						// default app.
    						startActivity(Intent.createChooser(sendIntent,
    								getString(R.string.settings_share_app)));
    						// Returning false reports the click as not fully handled, so the
    						// framework goes on with its own click handling after the chooser
    						// starts.
    						return false;
    					}
    				});
    		
    		Preference rate_app = findPreference("rate_app");
    		rate_app
    				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

    					@Override
    					public boolean onPreferenceClick(Preference preference) {
    						final String appName = SettingsFragment.this.getActivity()
    								.getPackageName();// your application package name
    						String strAppLink = "https://market.android.com/details?id="
    								+ appName;
    						// ACTION_VIEW on the store address lets whichever app handles that URI
    						// open the listing.
    						Intent appStoreIntent = new Intent(Intent.ACTION_VIEW,
    								Uri.parse(strAppLink));
    						startActivity(appStoreIntent);
    						return false;
    					}
    				});
    		
        }                
    }
}
