package equivalent.video.xplayer;

/**
 * Implemented by the activity that hosts NavigationDrawerFragment; told which page was chosen.
 */
public interface NavigationDrawerCallbacks {

    /**
     * position indexes R.array.drawer_items in the order the drawer lists it.
     */
    void onNavigationDrawerItemSelected(int position);
}
