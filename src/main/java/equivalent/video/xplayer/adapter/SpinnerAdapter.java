/*
 * Supplies spinner rows for a fixed array of strings, with one layout for the closed spinner and
 * another for its drop-down list. getView and getDropDownView both call getCustomView with their
 * own layout. getCustomView puts the string at the given position into the layout's text view. The
 * page type passed to the constructor is stored in mPageType.
 */
package equivalent.video.xplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import equivalent.video.xplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    public enum PageType {FAVORITE, FOLDERS, VIDEOS}

    private static int sLayout = R.layout.cs_simple_spinner_item;
    private static int sLayoutDropdown = R.layout.cs_simple_spinner_dropdown_item;
    private LayoutInflater inflater;
    private Context activity;

    private PageType mPageType;

    public SpinnerAdapter(Context context, String[] items, PageType pageType) {
        // sLayout is also passed to the base class, but both row methods are overridden below, so
        // here it mainly sets up the items.
        super(context, sLayout, items);
        activity = context;
        mPageType = pageType;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down entries use the dropdown layout; the closed spinner in getView uses sLayout.
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, pos, convertView, parent);
    }

    /**
     * Always inflates a new view, ignoring convertView; the layout must contain a TextView with id
     * text.
     */
    public View getCustomView(int layout, int pos, View convertView, ViewGroup parent) {
        View mySpinner = inflater.inflate(layout, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(R.id.text);
        String choice = getItem(pos);
        main_text.setText(choice);

        return mySpinner;
    }
}
