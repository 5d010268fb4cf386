/*
 * A sort-choice page. Its spinner lists R.array.entries_sort, and each selection shows a
 * VideosBySort for that index through changeSubPage and saves the index in preferences. When the
 * view is built, the saved index is restored if it is still below the entry count, and that
 * selection loads the first sub-page. changePage is overridden to swap whole pages into
 * R.id.mainLayout of the support fragment manager and ignores null.
 */
package equivalent.video.xplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.SpinnerAdapter;
import equivalent.video.xplayer.utils.MyUtils;

public class MainVideos extends BaseFragment {	

	private static final int LOADER_INIT_ID = "MainCategories".hashCode();
	private Spinner mSpinner;
	private ArrayAdapter<String> mAdapter;
	private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";

	@Override
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.mainLayout, fragment).commit();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cs_fragment_videos_and_categories, container, false);
		initSpinnerSort(rootView);
		return rootView;
	}
	

	private void initSpinnerSort(View rootView) {
		mSpinner = (Spinner) rootView.findViewById(R.id.spinner);
		
        String[] data = getResources().getStringArray(R.array.entries_sort);
        
        mAdapter = new SpinnerAdapter(getActivity(), data, SpinnerAdapter.PageType.VIDEOS);
        mAdapter.setDropDownViewResource(R.layout.cs_simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
    			// The spinner index is passed directly as the sort choice, so the order of
    			// R.array.entries_sort must match what VideosBySort expects.
    			changeSubPage(VideosBySort.newInstance(position));            	
            	MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
		
        // The bounds check falls back to entry 0 if the sort array shrank since the index was
        // saved.
        final int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
        if (selectionPos < mAdapter.getCount()) {
           	mSpinner.setSelection(selectionPos);
        } else {
        	mSpinner.setSelection(0);
        }

	}

	
}
