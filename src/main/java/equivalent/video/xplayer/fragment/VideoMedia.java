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

public class VideoMedia extends BaseMedia {
	
	/**
	 * One loader ID for every instance, so a list made again replaces the loader of the one
	 * before instead of leaving it running.
	 */
	protected static int LOADER_ID = VideoMedia.class.getSimpleName().hashCode();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		View rootView = inflater.inflate(getLayout(), container, false);
		
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		
		initList();
        return rootView;
    }
	
	/**
	 * Builds the adapter with a null cursor; the loader started below supplies it. Tapping an item
	 * plays from that row's cursor position.
	 */
	protected void initList(){
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };
				 
		adapter = new VideoAdapter(getActivity(), 
				R.layout.cs_row_video, 
				null, 
				uiBindFrom, 
				uiBindTo);
		grid.setAdapter(adapter);
		
		// restartLoader, not initLoader, so the query always runs again and the earlier loader
		// under this ID is dropped.
		getActivity().getLoaderManager().restartLoader(getLoaderId(), 
				null, 
				this);
		
		grid.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent,  View view,
					int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition( position );
				
				playVideos(getActivity(), cursor, position, true);
			}
		} );
	}
	
	/**
	 * The same ID on every call, as SearchMedia does.
	 */
	private int getLoaderId(){
		return LOADER_ID;
	}
	

	/**
	 * Queries every external video with all columns and no filter, in the provider's default
	 * order.
	 */
	@Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		return new CursorLoader(
		        getActivity(),   		// Context
		        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // URI
		        null,          			// Projection
		        null,           		// Selection
		        null,           		// Selection args (none) 
		        null);
	}
    
}
