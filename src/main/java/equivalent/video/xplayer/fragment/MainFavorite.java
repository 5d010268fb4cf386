/*
 * Shows favorite videos, either all of them or those of one playlist, in a list or grid layout
 * picked from a static layout setting. A spinner offers an "all videos" entry followed by the
 * playlist names from the content provider. Picking an entry queries the favorites, installs a new
 * FavoriteAdapter and stores the position in preferences, so the next build can restore it. Rename
 * and delete run their database work on a worker thread and then send
 * "ACTION_UPDATE_MAIN_FAVORITE". The receiver registered in onCreate answers that broadcast by
 * rebuilding the spinner, and onDestroy unregisters it.
 */
package equivalent.video.xplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.DragListAdapter;
import equivalent.video.xplayer.adapter.FavoriteAdapter;
import equivalent.video.xplayer.adapter.SpinnerAdapter;
import equivalent.video.xplayer.db.MyProvider;
import equivalent.video.xplayer.db.MySql;
import com.mobeta.android.dslv.DragSortListView;
import equivalent.video.xplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MainFavorite extends BaseFragment {

	/**
	 * Preference key for the last selected spinner index. removePlaylist resets it to 0 after a
	 * delete, so the rebuilt spinner falls back to the all-videos entry.
	 */
	private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";

	protected static int LOADER_ID = "FavoriteAll".hashCode();

	private ArrayAdapter<String> mPlaylistAdapter;
	private Spinner mPlaylistSpinner;
	private FavoriteAdapter adapter;
	private ImageButton mDragButton;
	private AbsListView grid;
	/**
	 * Set on every spinner selection and passed as the name to rename, delete and reorder. For
	 * entry 0 it holds the marker "---video---" instead of a playlist name.
	 */
	private String mCurrentPlaylistName;
	private ImageView mFavoriteDelete;
	private ImageView mFavoriteRename;
	private ImageView mFavoriteDrag;
	
	/**
	 * Matches the action that editPlaylist and removePlaylist broadcast after changing the
	 * database.
	 */
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
	private BroadcastReceiver mOnResponseRequestUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One second between attempts; the reload keeps being rescheduled until the fragment
			// becomes visible or is destroyed.
			final int delay = 1000;
			// Retry until the fragment is visible before reloading the playlists
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The broadcast can arrive while this page is hidden, and initSpinnerPlaylist
					// needs the activity and the views.
					if (isVisible()) {
						initSpinnerPlaylist();
					} else {
						mHandler.postDelayed(this, delay);
					}
				}
			}, delay);
		}
	};
	
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that builds the
	 * fragment.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mOnResponseRequestUpdate);
		// Without this, a pending retry would keep re-posting itself after destroy, because
		// isVisible would never turn true.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutFavorite(), container, false);
		// grid must be set before initList, which attaches the item click listener to it.
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList(rootView);
		return rootView;
	}

	/**
	 * Maps the layout setting 0 to 3 to the list, 2-column, 3-column and 4-column grid layouts.
	 * Any other value keeps the list layout from the initial assignment.
	 */
	private int getLayoutFavorite() {
		 int val = R.layout.cs_fragment_favorite_list;
		 switch (Eq_BaseActivity_sion.sLayout) {
		    case 0:
		        val = R.layout.cs_fragment_favorite_list;
		        break;
		    case 1:
		        val = R.layout.cs_fragment_favorite_grid_2;
		        break;
		    case 2:
		        val = R.layout.cs_fragment_favorite_grid_3;
		        break;
		    case 3:
		        val = R.layout.cs_fragment_favorite_grid_4;
		        break;
		    }
		 return val;
	}

	/**
	 * Wires the three action buttons and item clicks, then builds the spinner last. The order
	 * matters because selecting a spinner entry toggles the rename and delete buttons, which must
	 * already be found.
	 */
	protected void initList(View rootView) {

		mPlaylistSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);
		
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.favoriteDrag:
					showDragDialog();
					break;
				case R.id.favoriteDelete:
					removePlaylist();
					break;
				case R.id.favoriteRename:
					editPlaylist();
					break;

				default:
					break;
				}
			}
		};
		
		mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
		mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
		mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);
		mFavoriteDrag.setOnClickListener(click);
		mFavoriteRename.setOnClickListener(click);
		mFavoriteDelete.setOnClickListener(click);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's cursor moved to the clicked row; that
				// cursor and its position are handed to playVideosDB.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				playVideosDB(getActivity(), cursor, position, true);
			}
		});

		initSpinnerPlaylist();

	}

	/**
	 * Index 0 is the localized all-videos label, and index n (n > 0) is the n-th playlist in the
	 * provider's row order. For example, playlists "A" and "B" give ["all videos", "A", "B"], and
	 * choosing index 2 filters on "B". A null or empty cursor leaves only the all-videos entry.
	 */
	private void initSpinnerPlaylist() {
		ArrayList<String> data = new ArrayList<String>();
		String[] uiBindFromPlaylist = { "playlist_name" };
		data.add(getString(R.string.all_videos));
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				final String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
				data.add(name);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		mPlaylistAdapter = new SpinnerAdapter(getActivity(), data.toArray(new String[0]), SpinnerAdapter.PageType.FAVORITE);
		mPlaylistAdapter.setDropDownViewResource(R.layout.cs_simple_spinner_dropdown_item);
		mPlaylistSpinner.setAdapter(mPlaylistAdapter);

		// A fresh listener is attached on every rebuild, replacing the earlier one together with
		// the adapter.
		mPlaylistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {

				String[] uiBindFrom = { "track_name", "publishedAt" };
				int[] uiBindTo = { R.id.title, R.id.titlePublishedAt };

				String sort = null;
				String where = null;
				String[] selArg = null;
				String playlistName = "";

				String item = (String) parent.getItemAtPosition(position);
				
				// A real playlist is filtered by name and ordered by position_playlist. Entry 0
				// applies no filter, orders by position_video and hides rename and delete, because
				// it is not a playlist.
				if (position != 0) {
					sort = "position_playlist";
					where = "playlist_name = ?";
					selArg = new String[] { item };
					playlistName = item;
					mCurrentPlaylistName = item;
					
					mFavoriteRename.setVisibility(View.VISIBLE);
					mFavoriteDelete.setVisibility(View.VISIBLE);
					
				} else if (position == 0) {
					sort = "position_video";
					mCurrentPlaylistName = "---video---";
					
					mFavoriteRename.setVisibility(View.GONE);
					mFavoriteDelete.setVisibility(View.GONE);
				}

				final Cursor cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, where, selArg, sort);
				// the list shown before lets go of its cursor
				if (adapter != null)
					adapter.changeCursor(null);
				// The new adapter takes ownership of the cursor queried above. playlistName stays
				// "" for the all-videos entry.
				adapter = new FavoriteAdapter(getActivity(), R.layout.cs_row_video, cursor, uiBindFrom, uiBindTo, playlistName);
				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// The bounds check covers playlists deleted since the index was saved. For example, a
		// saved index 3 with two playlists gives a count of 3, so the spinner falls back to 0.
		// Selecting the entry is what runs the listener above, which loads the favorites.
		final int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
		if (selectionPos < mPlaylistAdapter.getCount()) {
			mPlaylistSpinner.setSelection(selectionPos);
		} else {
			mPlaylistSpinner.setSelection(0);
		}

	}
	
	/**
	 * Opens a dialog prefilled with the current name, with the text cursor at its end. The typed
	 * name is trimmed, then checked for being unchanged before being checked for emptiness. A
	 * valid name is written on a worker thread, and the broadcast then reloads the spinner.
	 */
	private void editPlaylist() {
		final Activity ctx = MainFavorite.this.getActivity();
		View view = LayoutInflater.from(ctx).inflate(R.layout.cs_dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
		inputTitle.setText(mCurrentPlaylistName);
		inputTitle.setSelection(mCurrentPlaylistName.length());
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(R.string.dialog_edit_playlist);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final String title = inputTitle.getText().toString().trim();
				if (title.equals(mCurrentPlaylistName)) {
					Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(title)) {
					Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// mCurrentPlaylistName is read when the thread runs, not when the
							// dialog was opened.
							MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}).start();
				}
			}
		});
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		AlertDialog ad = alert.create();
		ad.setView(view);
		ad.show();
		// getButton is called after show because the dialog's buttons are only available once it
		// has been shown.
		ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
		ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
	}

	/**
	 * Nothing happens when no name is set. The dialog's checkbox chooses between
	 * MySql.removePlaylist (checked) and MySql.removePlaylistWithoutElements (unchecked). Both run
	 * off the UI thread.
	 */
	private void removePlaylist() {
		if (!TextUtils.isEmpty(mCurrentPlaylistName)) {
			
			final Activity ctx = MainFavorite.this.getActivity();
			final View view = LayoutInflater.from(ctx).inflate(R.layout.cs_dialog_remove_playlist, null);
			final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);

			final AlertDialog.Builder adb = new AlertDialog.Builder(ctx);

			final String deleteBody = getString(R.string.dialog_delete_playlist_body);
			adb.setTitle(deleteBody + " " + mCurrentPlaylistName + " ?");

			adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
					
					if (checkbox.isChecked()) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								final boolean result = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
								if (result) {
									// The deleted playlist's index no longer exists, so the saved
									// position is reset to the all-videos entry before the reload
									// broadcast.
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();

					} else {
						new Thread(new Runnable() {

							@Override
							public void run() {
								final boolean result = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
								if (result) {
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					}
				}
			});

			adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			final AlertDialog ad = adb.create();
			ad.setView(view);
			ad.show();
			ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
			ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
		}
	}

	/**
	 * Reorders the rows of the list now shown. It reuses the current adapter's cursor in a
	 * DragSortListView that shows track_name. OK saves the dragged order for mCurrentPlaylistName
	 * and swaps in a fresh MainFavorite so the new order is loaded.
	 */
	private void showDragDialog() {
		final Activity ctx = getActivity();
		// Before any spinner selection there is no adapter or cursor, so no dialog opens.
		if (adapter != null) {
			Cursor c = adapter.getCursor();
			if (c != null) {

				View view = LayoutInflater.from(ctx).inflate(R.layout.cs_fragment_list_drag, null);

				String[] cols = { "track_name" };
				int[] ids = { R.id.title };

				final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.cs_row_video_drag, c, cols, ids, 0);

				DragSortListView dslv = (DragSortListView) view.findViewById(R.id.grid);
				dslv.setAdapter(adapterDrag);

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						LinkedList<String> dragModel = adapterDrag.getDragModel();
						// This runs on the UI thread, unlike the rename and delete writes.
						MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
						changePage(new MainFavorite());
						dialog.dismiss();						
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				final AlertDialog ad = builder.create();
				ad.setView(view);
				ad.show();

				ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
				ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);

			}
		}
	}

}
