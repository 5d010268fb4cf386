/*
 * Holds app-wide settings as public static fields: ad network identifiers, share and privacy
 * links, and a flag that turns AdMob on.
 */
package equivalent.video.xplayer;

public class Hexapanel_const {
    public static String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

	public static String StartApp_id = "YOUR_STARTAPP_ID";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    /**
     * PRIVACY_POLICY is HTML anchor markup meant for rendering, while PRIVACY_POLICY2 is the plain
     * address.
     */
    public static String PRIVACY_POLICY = "<a href='http://privacy.example/privacy-policy.html'>( User Protocol )</a>";
    public static String PRIVACY_POLICY2 = "http://privacy.example/privacy-policy.html";
    public static boolean isActive_adMob = true;

}
