/*
 * Holds shared string keys for Intent extras and fragment arguments, two request codes, preference
 * keys and a broadcast action, so the sender and the receiver of each value use the same key.
 */
package equivalent.video.xplayer.model;

/**
 * This class contains the extra keys which are used to pass values between the
 * different Activities, plus request codes and preference keys.
 */
public class Constant {

	public static final String EXTRA_ID = "EXTRA_ID";
	public static final String EXTRA_PLAYLIST_NAME = "EXTRA_PLAYLIST_NAME";
	public static final String EXTRA_PLAYLIST_ID = "EXTRA_PLAYLIST_ID";
	public static final String EXTRA_TRACK = "EXTRA_TRACK";
	public static final String EXTRA_QUERY = "EXTRA_QUERY";
	public static final String EXTRA_POSITION = "EXTRA_POSITION";
	public static final String EXTRA_FROM_LAST_VIEW = "EXTRA_FROM_LAST_VIEW";
	/**
	 * The player reads its ArrayList of Track parcelables under this key and the index to start
	 * from under EXTRA_POSITION.
	 */
	public static final String EXTRA_VIDEOS= "EXTRA_VIDEOS";
	public static final String EXTRA_TYPE= "EXTRA_TYPE";
	public static final String EXTRA_IS_FAVORITE= "EXTRA_IS_FAVORITE";
	public static final String EXTRA_ALBUM_TITLE= "EXTRA_ALBUM_TITLE";
	public static final String EXTRA_IS_FROM_PLAYER= "EXTRA_IS_FROM_PLAYER";

	public static final int REQUEST_MOVE_TO_PLAYLIST= 20;
	public static final int REQUEST_VOICE_SEARCH= 10;
	
	public static String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
	public static String PREF_LAST_OPEN_PAGE = "PREF_LAST_OPSEN_PAGE";

	public static final String ACTION_UPDATE_MAIN_FAVORITE = "ACTION_UPDATE_MAIN_FAVORITE";
}
