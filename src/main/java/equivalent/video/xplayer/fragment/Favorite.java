/*
 * Lists the tracks of one playlist, matched by its name, from MyProvider.FAVORITE_URI.
 * createInstance stores the playlist id and name as arguments, and onCreate reads them back. That
 * read has to come first, because getCursorLoader filters on mPlaylistName. onCreateView inflates
 * the layout, finds the grid and calls initList. initList attaches a FavoriteAdapter and restarts
 * the loader, whose cursor then fills the rows. Tapping a row turns it into a Track and plays it
 * if it is a video.
 */
package equivalent.video.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.FavoriteAdapter;
import equivalent.video.xplayer.db.MyProvider;
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyUtils;

import java.util.ArrayList;

public class Favorite extends DBFragment {
	protected AbsListView grid;

	/**
	 * Static, so the ID is shared by every Favorite instance.
	 */
	protected static int LOADER_ID = Favorite.class.getSimpleName().hashCode();
	private String mPlaylistId;
	private String mPlaylistName;

	public static Favorite createInstance(String pId, String pName) {
		Favorite frag = new Favorite();
		Bundle b = new Bundle();
		b.putString("EXTRA_PLAYLIST_ID", pId);
		b.putString("EXTRA_PLAYLIST_NAME", pName);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arg = getArguments();
		if (arg != null) {
			mPlaylistId = arg.getString("EXTRA_PLAYLIST_ID");
			mPlaylistName = arg.getString("EXTRA_PLAYLIST_NAME");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);

		// Favorite declares its own grid field, so this fills that field; the grid declared in
		// DBFragment is not set here.
		grid = (AbsListView) rootView.findViewById(R.id.grid);

		initList();
		return rootView;
	}


	/**
	 * Walks the cursor from its first row and builds one Track per row from the named columns. A
	 * null or empty cursor gives an empty list.
	 */
	protected ArrayList<Track> initTracks(Cursor cursor) {
		ArrayList<Track> list = new ArrayList<Track>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Track track = new Track();

				String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
				String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
				String stream = cursor.getString(cursor.getColumnIndex("stream"));
				String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
				String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
				String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
				String type = cursor.getString(cursor.getColumnIndex("type"));

				track.setId(trackId);
				track.setTitle(trackName);
				track.setPath(stream);
				track.setType(type);
				track.setThumbnailURL(artwork);
				track.setDuration(duration);
				track.setPublishedAt(publishedAt);

				list.add(track);
			} while (cursor.moveToNext());
		}
		// The cursor is closed here, so callers must not pass in a cursor the adapter is still
		// showing.
		if (cursor != null)
			cursor.close();
		return list;
	}

	protected void initList() {

		String[] uiBindFrom = { "track_name" };
		int[] uiBindTo = new int[] { R.id.title };
		// Starts with no cursor; rows appear once onLoadFinished swaps in the loaded one. Only
		// track_name is bound, to the title view.
		adapter = new FavoriteAdapter(getActivity(), R.layout.cs_row_video,
				null, uiBindFrom, uiBindTo, mPlaylistName);
		grid.setAdapter(adapter);

		// restartLoader on the one id runs the query again and drops the earlier loader, so no
		// loader is left registered behind a view made again.
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null,
				this);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For a cursor adapter the item is the cursor itself, moved to the tapped row.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				Track track = MySql.initTrack(c);
				// Tapping a track that is not a video does nothing.
				if (track.isVideo()) {
					MyUtils.playVideo(getActivity(), track, true);
				}
			}

		});
	}

	// Each call hands out the same loader id
	protected int getLoaderId() {
		// Within Favorite, LOADER_ID means the static field above, which hides the instance field
		// in DBFragment.
		return LOADER_ID;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// The playlist name is bound as a selection argument rather than joined into the SQL text.
		String where = "playlist_name = ?";
		String[] selArg = { mPlaylistName };

		return new CursorLoader(
				getActivity(),
				MyProvider.FAVORITE_URI,
				null, where, selArg, null);
	}


}
