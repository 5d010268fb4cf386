/*
 * Lists the playlist names from the content provider for the track passed in the intent,
 * optionally led by a new-playlist row. A tap on a name hands it to onPlaylistChosen. A tap on the
 * new-playlist row starts MakePlaylistActivity; an OK result from it creates that playlist and
 * then chooses it. Subclasses can drop the lead row and change what choosing does.
 */
package equivalent.video.xplayer;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import equivalent.video.xplayer.db.MyProvider;
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Constant;
import equivalent.video.xplayer.model.Track;

import java.util.ArrayList;

/**
 * Lists the playlists for the track in EXTRA_TRACK, with a first entry that makes a new one
 * through MakePlaylistActivity; the track is added to the playlist chosen or made.
 */
public class MoveToPlaylistActivity extends ListActivity {

    private static final int REQUEST_NEW_PLAYLIST = 1;

    protected Track mTrack;
    private final ArrayList<String> mEntries = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTrack = getIntent().getParcelableExtra(Constant.EXTRA_TRACK);
        // The lead row goes in first so that it sits at position 0, and onListItemClick relies on
        // that offset.
        if (hasNewPlaylistEntry()) {
            mEntries.add(getString(R.string.new_playlist));
        }
        Cursor cursor = getContentResolver().query(MyProvider.PLAYLIST_URI,
                new String[] { "playlist_name" }, null, null, null);
        // A null cursor leaves the list holding only the lead row, or nothing at all when there is
        // no lead row.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mEntries.add(cursor.getString(0));
            }
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<String>(this, R.layout.cs_simple_spinner_item, R.id.text, mEntries));
    }

    protected boolean hasNewPlaylistEntry() {
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Checked again here, so in a subclass that returns false, position 0 is an ordinary
        // playlist name.
        if (hasNewPlaylistEntry() && position == 0) {
            startActivityForResult(new Intent(this, MakePlaylistActivity.class), REQUEST_NEW_PLAYLIST);
        } else {
            onPlaylistChosen(mEntries.get(position));
        }
    }

    protected void onPlaylistChosen(String playlistName) {
        MySql.addToPlaylist(this, mTrack, playlistName);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other requests are ignored. The new name is created before
        // onPlaylistChosen uses it.
        if (requestCode == REQUEST_NEW_PLAYLIST && resultCode == RESULT_OK) {
            String name = data.getStringExtra(Constant.EXTRA_ALBUM_TITLE);
            MySql.createPlaylist(this, name);
            onPlaylistChosen(name);
        }
    }
}
