/*
 * Builds the search page. The text field's suggestions come from a cursor adapter whose filter
 * runs a title LIKE query on the external video store, sorted by title. Picking a suggestion,
 * pressing the keyboard's search action or tapping the search button all run search. It closes the
 * suggestion list and opens SearchMedia as a sub-page with the trimmed text.
 */
package equivalent.video.xplayer.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.SearchCursorAdapter;

/**
 * Search page: the query field suggests media-store titles as the user types; a search lists the
 * videos whose titles contain the query in the sub-page, and an empty query lists them all.
 */
public class MainSearch extends BaseFragment {

	private AutoCompleteTextView mQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.eq_fragment_search, container, false);
		mQuery = (AutoCompleteTextView) rootView.findViewById(R.id.searchQuery);

		final ContentResolver resolver = getActivity().getContentResolver();
		// Created with no cursor; the filter query supplies one as the user types.
		SearchCursorAdapter adapter = new SearchCursorAdapter(getActivity(), null,
				new String[] { MediaStore.Video.Media.TITLE }, new int[] { R.id.title });
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// The text is wrapped in % so it matches anywhere in the title, so typing cat
				// queries title like %cat%. A null constraint gives %% and matches every row that
				// has a title. Any % or _ the user types also acts as a wildcard.
				return resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Video.Media.TITLE + " like ?",
						new String[] { "%" + (constraint == null ? "" : constraint) + "%" },
						MediaStore.Video.Media.TITLE + " ASC");
			}
		});
		// A chosen suggestion puts its title in the field.
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(Cursor cursor) {
				return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
			}
		});
		mQuery.setAdapter(adapter);

		mQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search();
			}
		});
		mQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false, so the field keeps its default handling for
				// them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		rootView.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		return rootView;
	}

	private void search() {
		// Closed first, so the suggestion list does not stay open over the results.
		mQuery.dismissDropDown();
		changeSubPage(SearchMedia.newInstance(mQuery.getText().toString().trim()));
	}
}
