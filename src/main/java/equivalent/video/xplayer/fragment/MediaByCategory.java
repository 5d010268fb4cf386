/*
 * Lists the external-storage videos in one MediaStore bucket, whose display name arrives as the
 * "EXTRA_ID" argument. An id equal to the localized "all" string drops the filter, so every
 * external video is returned.
 */
package equivalent.video.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import equivalent.video.xplayer.R;

public class MediaByCategory extends VideoMedia {
	
	
	private String mCategoryId;
	private String mAllString;
	
	public static MediaByCategory newInstance(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_ID", id);
		MediaByCategory fragment = new MediaByCategory();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are read from arguments and resources before the superclass's onCreate runs.
		mCategoryId = getArguments().getString("EXTRA_ID");
		mAllString = getString(R.string.all);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Loader<Cursor> getCursorLoader(int arg0, Bundle arg1) {
		String selection = null;
		String[] selArg = null;
		
		// For any other id, only videos whose BUCKET_DISPLAY_NAME exactly equals it are matched.
		if (!mAllString.equals(mCategoryId)) {
			selection = android.provider.MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			selArg = new String[] {mCategoryId};
		}
		
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
                selArg, null);
	}

}
