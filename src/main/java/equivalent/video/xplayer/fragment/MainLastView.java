/*
 * Lists recently viewed videos in two steps. It reads the track ids from the app's last-view
 * table, then loads the MediaStore videos whose _id is among them. initList installs an adapter
 * with no cursor and restarts a loader with this fragment as its callbacks, and getCursorLoader
 * builds that loader's query. Tapping a row plays from the tapped cursor position.
 */
package equivalent.video.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.VideoAdapter;
import equivalent.video.xplayer.db.MyProvider;

public class MainLastView extends DBFragment {
	
	protected static int LOADER_ID = "MainLastView".hashCode();
	
	protected AbsListView grid;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}
	
	
	protected void initList() {
		
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };
		
		adapter = new VideoAdapter(getActivity(), R.layout.cs_row_video,
				null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);
				
		// Uses restartLoader rather than initLoader, so each new view rebuilds the id list instead
		// of keeping an older result.
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// The last argument is false here, while SearchMedia passes true for the same
				// call.
				playVideos(getActivity(), cursor, position, false);					
			}
		});
	}

	protected int getLoaderId() {
		// The same id, so every initList call restarts the one loader instead of adding one.
		return LOADER_ID;
	}
	

	@Override
	protected Loader<Cursor> getCursorLoader(int arg0, Bundle arg1) {
				
		// Collect the ids of recently viewed tracks, newest first
		final StringBuilder sb = new StringBuilder();
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null,
				"date_added DESC");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				final String name = cursor.getString(cursor.getColumnIndex("track_id"));
				
				// The ids are joined with commas, and isLast prevents a trailing comma. For
				// example, track ids 12, 7 and 30 give "12,7,30", so the selection becomes "_id IN
				// (12,7,30)".
				sb.append(name);
				if (!cursor.isLast()) {
					sb.append(",");
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
				
		final String ids = sb.toString();
		final String where = MediaStore.Video.Media._ID + " IN (" + ids + ")";
		// No sort order is passed, so the MediaStore query decides the row order rather than
		// date_added.
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				where, null, null);
		
	}

	
}
