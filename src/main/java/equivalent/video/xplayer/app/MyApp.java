/*
 * Application object that runs once per process: at startup it stores itself in a static field and
 * builds the shared image helper. It also copies saved preferences into static flags on
 * Eq_BaseActivity_sion, the same flags that SettingsActivity rewrites when the user changes a
 * setting. It keeps an in-memory map from favorite ids to their type, and stores the video player
 * volume in the default shared preferences.
 */
package equivalent.video.xplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.model.Constant;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyImageUtil;
import equivalent.video.xplayer.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {
	
	private MyImageUtil mMyImageUtil;
	
	//favorite map
	private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();
	 
    @Override
    public void onCreate() {
        super.onCreate();
        
        //app state	
		initState();
	 
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here because attachBaseContext comes before onCreate, so classes
        // in secondary dex files can be loaded from onCreate onward.
        MultiDex.install(this);
    }
    
	public MyImageUtil getMyImageUtil(){
		return mMyImageUtil;
	}
	
	/**
	 * Runs from onCreate, so any code that calls getInstance or reads the static flags before then
	 * sees null or the flags' default values.
	 */
	private void initState() {
		
		//current instance
		instance = this;
		
		mMyImageUtil = new MyImageUtil(this);
		
	    SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
	    Eq_BaseActivity_sion.isBuiltInVideoViewer = pref.getBoolean("main_video_viewer", true);
	    Eq_BaseActivity_sion.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);
	    Eq_BaseActivity_sion.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
	    Eq_BaseActivity_sion.isSleepMode = pref.getBoolean("sleep_mode_off", false);
	    Eq_BaseActivity_sion.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS,0);
        // The layout value is stored as a string and parsed here; a stored value that is not a
        // number throws NumberFormatException during startup.
        Eq_BaseActivity_sion.sLayout = Integer.valueOf(pref.getString("layout", "0"));
        
	}

	/**
	 * Null until onCreate has run initState.
	 */
	private static MyApp instance;
	
	public static MyApp getInstance() {
        return instance;
    }
	
	
	/*
	 * FAVORITE MAP
	 */
	
	public ConcurrentHashMap<String, String> getFavoriteMap() {
		return mFavoriteMap;
	}

	public void addToFavoriteMap(Track track) {
		// putIfAbsent keeps the first type stored for an id, so adding the same track again does
		// not change its type; a null id or type throws, since ConcurrentHashMap rejects null keys
		// and values.
		mFavoriteMap.putIfAbsent(track.getId(), track.getType());
	}
	
	public void removeFromFavoriteMap(Track track) {
		mFavoriteMap.remove(track.getId());
	}
	
	public void removeFromFavoriteMap(String channel_id) {
		// Appending "" turns a null id into the key "null" instead of throwing.
		mFavoriteMap.remove(channel_id + "");
	}
	
	public boolean isFavorite(Track track) {
		return mFavoriteMap.containsKey(track.getId());
	}
	
	public boolean isFavoriteChannel(String channel_id) {
		return mFavoriteMap.containsKey(channel_id);
	}
	
	public void clearFavoriteMap() {
		mFavoriteMap.clear();
	}

	public void addToFavoriteMap(String channel_id, String type) {
		mFavoriteMap.putIfAbsent(channel_id, type);
		
	}
	
	/*
	 * PLAYER VOLUME VIDEO
     */
	
	public int getPlayerVolumeVideo(){
		// Gives 100 until setPlayerVolumeVideo has stored a value under the same key.
		return getPref(this).getInt("player_volum_video", 100);
	}
	
	private SharedPreferences getPref(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public void setPlayerVolumeVideo(int volume) {
		// commit writes synchronously, so the calling thread waits until the value is on disk.
		getPref(this).edit()
		.putInt("player_volum_video", volume)
		.commit();
		
	}

}
