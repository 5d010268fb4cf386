package equivalent.video.xplayer.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.db.MyProvider;

/**
 * Started with the main screen: fills the app's favourite map from the favourite table, so that
 * favourites stored before the app started are known as such.
 */
public class SetupService extends IntentService {

	public SetupService() {
		super("SetupService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Cursor cursor = getContentResolver().query(MyProvider.FAVORITE_URI,
				new String[] { "track_id", "type" }, null, null, null);
		// With no cursor the map is left as it was.
		if (cursor == null) {
			return;
		}
		MyApp app = MyApp.getInstance();
		// Cleared first so entries no longer in the table drop out of the map.
		app.clearFavoriteMap();
		while (cursor.moveToNext()) {
			app.addToFavoriteMap(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
	}
}
