/*
 * Shows the videos whose title contains a search term passed as the "EXTRA_QUERY" argument.
 * initList installs an empty adapter and restarts the loader under this class's own LOADER_ID, so
 * a new search replaces the previous results instead of adding to them. getCursorLoader turns the
 * term into a LIKE filter on the MediaStore title. A missing or empty term lists every external
 * video.
 */
package equivalent.video.xplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.VideoAdapter;

public class SearchMedia extends VideoMedia {

	protected static int LOADER_ID = "SearchMedia".hashCode();
	
	private String mQuery;
	private int mOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(getLayout(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();		
		return rootView;
	}

	public static SearchMedia newInstance(String query) {		
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY", query);
		SearchMedia fragment = new SearchMedia();			
		fragment.setArguments(bundle);
		return fragment;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment built without newInstance has no arguments, leaving mQuery null, which then
		// means no filter.
		final Bundle bundle = getArguments();
		if (bundle != null) {
			mQuery = bundle.getString("EXTRA_QUERY");
		}
		
	}

	@Override
	protected void initList() {
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };

		adapter = new VideoAdapter(getActivity(), R.layout.cs_row_video, null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);

		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Playback starts from the tapped row of the loader's cursor.
				playVideos(getActivity(), cursor, position, true);
			}
		});
		
	}

	
	@Override
	protected Loader<Cursor> getCursorLoader(int arg0, Bundle arg1) {
		String selection = null;
		String[] selArg = null;
		if (!TextUtils.isEmpty(mQuery)) {
			selection = android.provider.MediaStore.Video.Media.TITLE + " like ?";
			// The term is wrapped in wildcards on both sides, so "cat" becomes "%cat%" and matches
			// "Concatenate". A % or _ typed in the term also acts as a wildcard.
			selArg = new String[] { "%" + mQuery + "%" };
		}
		Log.i("getCursorLoader", "" + mQuery);
		Log.i("getCursorLoader", "" + selection);
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selArg, null);
	}

	
}
