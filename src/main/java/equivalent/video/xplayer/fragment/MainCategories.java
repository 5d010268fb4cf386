/*
 * Shows a spinner of album names that a background loader collects, with an "all" entry first.
 * Picking an entry opens a MediaByCategory sub-page for that name and stores its position in
 * preferences. The next time the list loads, that position is selected again. The spinner is
 * filled only when the loader delivers a non-null set.
 */
package equivalent.video.xplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.SpinnerAdapter;
import equivalent.video.xplayer.loader.SqlLoader;
import equivalent.video.xplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MainCategories extends BaseFragment {

    private final static String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";

    /**
     * A fixed id from the class name, so a recreated view finds the same loader in the activity's
     * LoaderManager.
     */
    private final static int LOADER_INIT_ID = MainCategories.class
            .getSimpleName().hashCode();
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    private HashSet<String> listAlbums = new HashSet<String>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.cs_fragment_videos_and_categories, container, false);

        mSpinner = (Spinner) rootView
                .findViewById(R.id.spinner);

        // initLoader reuses any existing loader with this id, and forceLoad makes it query again
        // each time the view is created. The bundle passed as args is not read by onCreateLoader.
        getActivity().getLoaderManager()
                .initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback)
                .forceLoad();

        return rootView;
    }

    private void initSpinner(HashSet<String> collection) {
        ArrayList<String> data = new ArrayList<>();
        // The "all" label takes index 0, so album names start at index 1 and position 0 is the
        // default.
        data.add(getString(R.string.all));
        // HashSet order is unspecified, so the names, and what a saved position points to, may
        // come in a different order after a new load.
        for (String c : collection) {
            data.add(c);
        }

        mAdapter = new SpinnerAdapter(getActivity(),
                data.toArray(new String[]{}),
                SpinnerAdapter.PageType.FOLDERS);
        mAdapter.setDropDownViewResource(R.layout.cs_simple_spinner_dropdown_item);

        mSpinner.setAdapter(mAdapter);

        // The listener is registered before the selection is restored below, so the restored entry
        // also reaches onItemSelected and opens its sub-page.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Passes the shown text, which at position 0 is the "all" label rather than an
                // album name.
                changeSubPage(MediaByCategory.newInstance(item));
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int selectionPos = MyUtils.getPrefInt(getActivity(),
                SPINNER_POSITION_CATEGORIES, 0);
        // A stored position beyond the current list falls back to 0. For example, a saved 5 with
        // only 3 entries fails 5 < 3.
        if (selectionPos < mAdapter.getCount())
            mSpinner.setSelection(selectionPos);
        else {
            mSpinner.setSelection(0);
        }

    }

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader,
                                   HashSet<String> map) {
            // A null result leaves the spinner and listAlbums as they were; otherwise the new set
            // replaces listAlbums and rebuilds the spinner.
            if (map != null) {
                listAlbums = map;
                initSpinner(listAlbums);
            }
        }

        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            // Uses the application context, so the loader holds no reference to the activity.
            return SqlLoader.initVideosAlbums(getActivity()
                    .getApplicationContext());
        }

    };
}
