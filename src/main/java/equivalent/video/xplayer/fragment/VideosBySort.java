/*
 * Lists videos from external storage in one of eight orders, chosen by an index passed through the
 * fragment's arguments. newInstance stores the index under Constant.EXTRA_ID, onCreate reads it
 * back into mSortPosition, and getCursorLoader turns it into the ORDER BY clause of the same
 * MediaStore query VideoMedia runs.
 */
package equivalent.video.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import equivalent.video.xplayer.model.Constant;

public class VideosBySort extends VideoMedia {
	private int mSortPosition;

	public static VideosBySort newInstance(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_ID, position );
		
		VideosBySort fragment = new VideosBySort() ;
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing argument gives 0, which sorts by title from A to Z.
		mSortPosition = getArguments().getInt(Constant.EXTRA_ID, 0);
		super.onCreate(savedInstanceState);
	}
	
	@Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		String _sort = null;
		// An index outside 0 to 7 leaves _sort null, and CursorLoader then passes no sort order,
		// so the provider's default order applies.
		switch ( mSortPosition ) {
			case 0: _sort = MediaStore.Video.VideoColumns.TITLE + " ASC";break;
			case 1: _sort = MediaStore.Video.VideoColumns.TITLE + " DESC";break;
			case 2: _sort = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC";break;
			case 3: _sort = MediaStore.Video.VideoColumns.DATE_ADDED + " ASC";break;
			case 4: _sort = MediaStore.Video.VideoColumns.DURATION + " ASC";break;
			case 5: _sort = MediaStore.Video.VideoColumns.DURATION + " DESC";break;
			case 6: _sort = MediaStore.Video.VideoColumns.SIZE + " ASC";break;
			case 7: _sort = MediaStore.Video.VideoColumns.SIZE + " DESC";break;
		}
		
		return new CursorLoader(
		        getActivity(),   		// Context
		        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // URI
		        null,          			// Projection
		        null,           		// Selection
		        null,           		// Selection args (none) 
		        _sort);
	}

}
