/*
 * Opens a screen whose whole content is a WebView loading the privacy-policy address from
 * Hexapanel_const.
 */
package equivalent.video.xplayer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page, Hexapanel_const.PRIVACY_POLICY2.
 */
public class Eq_Privacy_Policy_activity_sion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The WebView is made in code, so this screen needs no layout file.
        setContentView(webView);
        webView.loadUrl(Hexapanel_const.PRIVACY_POLICY2);
    }
}
