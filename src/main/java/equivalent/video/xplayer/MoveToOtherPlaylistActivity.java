package equivalent.video.xplayer;

import equivalent.video.xplayer.db.MySql;

/**
 * Lists the playlists; the favourite in EXTRA_TRACK is moved to the one chosen, and RESULT_OK
 * tells the track menu that it moved.
 */
public class MoveToOtherPlaylistActivity extends MoveToPlaylistActivity {

    @Override
    protected boolean hasNewPlaylistEntry() {
        // Without the new-playlist row every position is a playlist name.
        return false;
    }

    @Override
    protected void onPlaylistChosen(String playlistName) {
        MySql.moveToPlaylist(this, mTrack, playlistName);
        // Set before finish() so the track menu receives it.
        setResult(RESULT_OK);
        finish();
    }
}
