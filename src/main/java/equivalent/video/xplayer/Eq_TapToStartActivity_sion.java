/*
 * Shows a start screen whose button leaves it for the main screen, with the promoted-apps
 * interstitial opened on top. It also keeps the process-wide list of promoted apps in a static
 * field that other screens read and replace.
 */
package equivalent.video.xplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * The launcher: its start button opens the main screen and shows the promoted apps over it.
 */
public class Eq_TapToStartActivity_sion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_activity_tap_to_start);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Eq_TapToStartActivity_sion.this, Eq_MainActivity_sion.class));
                // Started second, so the interstitial lands above the main screen in the task and
                // the main screen is what remains once it closes.
                startActivity(new Intent(Eq_TapToStartActivity_sion.this, Eq_AdViewInterstitialActivity_sion.class));
                // Finishing removes the start screen from the back stack, so pressing back on the
                // main screen does not return here.
                finish();
            }
        });
    }

    /**
     * One promoted app as the ad service lists it. The list fetched once is shared for the rest of
     * the process.
     */
    public static class AdData {

        /**
         * Starts empty, and the setter swaps null for a new empty list, so the getter never
         * returns null.
         */
        private static ArrayList<AdData> sArrAdDataInterstitial = new ArrayList<AdData>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return sArrAdDataInterstitial;
        }

        /**
         * Replaces the shared list rather than its contents, so code that already holds the old
         * list keeps seeing the old entries.
         */
        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            sArrAdDataInterstitial = arrAdDataInterstitial != null
                    ? arrAdDataInterstitial : new ArrayList<AdData>();
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
