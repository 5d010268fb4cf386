/*
 * Shows the list of drawer pages as this fragment's view and reports each tap to the host
 * activity, which must implement NavigationDrawerCallbacks. The host calls setup once its views
 * exist; it binds the fragment to its DrawerLayout and panel and makes the toolbar's navigation
 * button toggle the drawer. Until setup runs, closeDrawer does nothing and isDrawerOpen returns
 * false.
 */
package equivalent.video.xplayer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list of pages, in the order the host's onNavigationDrawerItemSelected expects. A
 * tap closes the drawer and tells the host; the toolbar's navigation button opens and closes it.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host does not implement the callbacks, so
        // the mismatch shows at attach time rather than on the first tap.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerList = (ListView) inflater.inflate(R.layout.eq_fragment_navigation_drawer, container, false);
        mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.cs_simple_spinner_item,
                R.id.text, getResources().getStringArray(R.array.drawer_items)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked checked, the drawer closes, and only then is the host told, so
                // the host's page switch comes last.
                mDrawerList.setItemChecked(position, true);
                closeDrawer();
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        });
        return mDrawerList;
    }

    /**
     * @param fragmentId the id of this fragment in the host's layout, the drawer panel itself
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The panel is looked up in the activity, so setup must run after the host has set its
        // content view; the toolbar listener opens and closes the drawer with this view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationContentDescription(R.string.drawer_open);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDrawerOpen()) {
                    closeDrawer();
                } else {
                    // Opening needs the panel view, and because this listener is only set inside
                    // setup, that view and the layout are already assigned here.
                    mDrawerLayout.openDrawer(mFragmentContainerView);
                }
            }
        });
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }
}
