/*
 * Shows a bottom-anchored action menu for one track that another screen passes in through intent
 * extras. init reads the extras once and shows either the favourite actions (move, remove) or the
 * add action, plus the category and open items when they apply. onClick then sends each item to
 * its action: playing, adding or moving to a playlist, opening the category, showing file details,
 * sharing, renaming or deleting. Favourite removal and rename run their MySql calls on background
 * threads and close the menu without waiting, while media deletion runs on the UI thread and
 * closes the menu only when it succeeds. A move to another playlist returns through
 * onActivityResult, which closes the menu only on success.
 */
package equivalent.video.xplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Constant;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyImageUtil;
import equivalent.video.xplayer.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Eq_MenuActivitymain_sion extends Activity implements
        View.OnClickListener {

    /**
     * Track read from the "EXTRA_TRACK" extra. init and onClick call methods on it without a null
     * check, so the starting intent must carry it.
     */
    private Track mTrack;
    /**
     * Filled from getBooleanExtra with a default of false, so a missing extra counts as false.
     * mIsFromLastView is only passed on to MyUtils.playVideo.
     */
    private Boolean mIsFavorite, mIsFromPlayer, mIsFromLastView;
    private TextView menuOpenVideo, menuShareLink, menuAddToFavorite, menuRemoveToFavorite, moveFavorite;
    private TextView menuEditFavorite, menuDelete, menuCategory, menuInfo;
    /**
     * Playlist name from "EXTRA_PLAYLIST_NAME", passed to MySql.removeFavorite and
     * MySql.renameFavorite. It is null when the extra is absent.
     */
    private String mPlaylistName;
    /**
     * Prefix of the remove-from-favourites confirmation message. deleteMedia declares a local of
     * the same name, which hides this field there.
     */
    private String deleteBody;
    private MyImageUtil mMyImageUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Puts the window at the bottom of the screen instead of the default position.
        getWindow().setGravity(Gravity.BOTTOM);

        setContentView(R.layout.eq_activity_menu_main);

        // init must run after setContentView, because it looks up the menu views in that layout.
        init();

    }

    private void init() {
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
        menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
        menuShareLink = (TextView) findViewById(R.id.menuShareLink);
        menuCategory = (TextView) findViewById(R.id.menuCategory);
        menuDelete = (TextView) findViewById(R.id.menuDelete);
        menuInfo = (TextView) findViewById(R.id.menuInfo);
        moveFavorite = (TextView) findViewById(R.id.moveFavorite);


        mTrack.getPath();

        menuShareLink.setText(R.string.share);

        // Either the caller's flag or MyApp's own lookup is enough to show the favourite actions.
        // The rename item is visible in both branches.
        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            // Only this branch registers the move listener. In the other branch the move item is
            // hidden, so it cannot be clicked.
            moveFavorite.setOnClickListener(this);

        } else {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            menuEditFavorite.setVisibility(View.VISIBLE);
        }

        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        menuOpenVideo.setOnClickListener(this);

        String categoryStr = mTrack.getChannelTitle();

        // A null or empty channel title hides the category item. Otherwise the item shows the
        // title as its label.
        if (TextUtils.isEmpty(categoryStr)) {
            menuCategory.setVisibility(View.GONE);
        } else {
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(categoryStr);
        }

        // When the menu was opened from the player, the open-video item is hidden.
        if (mIsFromPlayer) {
            menuOpenVideo.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Most actions call finish() afterwards so the menu closes. Remove, rename, delete and
        // info instead open a dialog and leave the closing to it.
        switch (v.getId()) {
            case R.id.menuOpenVideo:
                MyUtils.playVideo(this, mTrack, mIsFromLastView);
                finish();
                break;

            case R.id.menuAddToFavorite:
                // CLEAR_TOP together with NEW_TASK starts the playlist picker as a task-level
                // activity, and this menu closes straight away.
                startActivity(new Intent(Eq_MenuActivitymain_sion.this,
                        MoveToPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                break;

            case R.id.menuRemoveToFavorite:
                removeFavorite(mTrack);
                break;

            case R.id.moveFavorite:
                // The request code must match the check in onActivityResult. The menu stays open
                // until a result arrives.
                startActivityForResult(new Intent(Eq_MenuActivitymain_sion.this,
                        MoveToOtherPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack), Constant.REQUEST_MOVE_TO_PLAYLIST);
                break;

            case R.id.menuCategory:
                // Builds a throwaway Track whose id and title are both the channel title, with
                // type "video". The category screen gets this track instead of the real one.
                Track track = new Track();
                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("video");

                startActivity(new Intent(Eq_MenuActivitymain_sion.this,
                        Eq_CategoryActivity_sion.class)
                        .putExtra("EXTRA_TRACK", track));

                finish();
                break;

            case R.id.menuInfo:
                showInfo(mTrack.getName(), mTrack.getPath());
                break;

            case R.id.menuShareLink:
                // Shares the track as a file URI built from its raw path. The chooser opens only
                // when MyUtils.isCanLaunchIntent accepts the intent; otherwise a toast is shown,
                // and the menu closes in both cases.
                String path = mTrack.getPath();

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");

                share.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("file:///" + path));

                if (MyUtils.isCanLaunchIntent(Eq_MenuActivitymain_sion.this, share)) {
                    startActivity(Intent.createChooser(share, getResources()
                            .getString(R.string.share)));
                } else {
                    Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }

                finish();
                break;

            case R.id.menuEditFavorite:
                editFavorite(mTrack);
                break;

            case R.id.menuDelete:
                deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                break;

            default:
                break;
        }

    }

    /**
     * Only a successful move (REQUEST_MOVE_TO_PLAYLIST with RESULT_OK) broadcasts a favorites
     * refresh and closes the menu. A cancelled move leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == Activity.RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Asks for confirmation, with a message such as the prefix followed by the track name and "
     * ?". OK starts the removal on a new thread and closes the menu at once, without waiting for
     * the database. Cancel only dismisses the dialog, so the menu stays open.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(deleteBody + track.getName() + " ?");
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                new Thread(new Runnable() {
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                    }
                }).start();

                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Rename dialog: the text field starts with the current title and the cursor at its end. OK
     * saves the trimmed text as the new favourite title.
     */
    private void editFavorite(final Track track) {

        // Set an EditText view to get user input
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.cs_dialog_edit_video, null);

        final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);

        // show old title
        try {
            String oldTitle = track.getTitle();
            inputTitle.setText(oldTitle);
            inputTitle.setSelection(oldTitle.length());
        } catch (Exception e) {

        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.rename);

        alert.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        // Text that is empty after trimming, such as "   ", shows a toast and
                        // saves nothing. The menu activity stays open.
                        final String newTitle = inputTitle.getText().toString().trim();

                        if (TextUtils.isEmpty(newTitle)) {
                            Toast.makeText(Eq_MenuActivitymain_sion.this,
                                    R.string.empty_field, Toast.LENGTH_SHORT).show();

                        } else {
                            // The rename is written off the UI thread, and the menu finishes
                            // without waiting for it to complete.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newTitle);
                                        }
                                    }).start();
                                }
                            }).start();

                            finish();
                        }
                    }
                });

        alert.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alert.setView(view);

        alert.show();
    }

    /**
     * Confirms deletion of the media item given by id and file path. Here MySql.removeMedia runs
     * on the UI thread. A true result closes the menu, while false or an exception shows a toast
     * and keeps the menu open.
     */
    protected void deleteMedia(String title, final String data, final String id) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // This local hides the field of the same name. The dialog title and the message both begin
        // with the media-delete string plus a space, and the message adds the title, " ?" and the
        // path on a new line.
        String deleteBody = getString(R.string.dialog_delete_from_media_title)
                + " ";
        adb.setTitle(deleteBody);
        adb.setMessage(deleteBody + title + " ?" + "\n" + data);
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                try {
                    boolean result = MySql.removeMedia(Eq_MenuActivitymain_sion.this, id, data);

                    if (result) {
                        finish();

                    } else {
                        Toast.makeText(Eq_MenuActivitymain_sion.this,
                                R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast
                            .makeText(Eq_MenuActivitymain_sion.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Builds an HTML list of lines in the form "label: value<br>" and shows it in a dialog titled
     * with the track name. A null or empty path returns without showing anything.
     */
    protected void showInfo(String title, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        MediaMetadataRetriever mRetriever = null;

        File file = new File(data);

        String fullPath = file.getAbsolutePath();

        try {
            // The retriever is declared outside the try so that the finally block can release it
            // whether or not metadata reading succeeds.
            mRetriever = new MediaMetadataRetriever();

            FileInputStream is = new FileInputStream(file);

            // The stream is closed right after setDataSource, also when it fails. Extraction below
            // works through the retriever, not the stream.
            try {
                mRetriever.setDataSource(is.getFD());
            } finally {
                is.close();
            }

            String width = mRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            // Width and height get a line only when the retriever returns a non-empty value.
            if (!TextUtils.isEmpty(width)) {
                sb.append(MyUtils.getBoldString(this, R.string.video_width))
                        .append(": ").append(width).append("<br>");
            }

            String height = mRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            if (!TextUtils.isEmpty(height)) {

                sb.append(MyUtils.getBoldString(this, R.string.video_height))
                        .append(": ").append(height).append("<br>");
            }

            try {
                String durationStr = mRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                // The duration is in milliseconds. For example "125000" gives 125000 / 1000 = 125
                // seconds, which is then passed to secondsToString. A null or non-numeric value
                // throws NumberFormatException, which is caught, and the duration line is left
                // out.
                int duration = Integer.valueOf(durationStr);

                sb.append(MyUtils.getBoldString(this, R.string.duration))
                        .append(": ")
                        .append(MyUtils.secondsToString(duration / 1000))
                        .append("<br>");

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String size = MyUtils.getFileSizeString(file.length());
                sb.append(MyUtils.getBoldString(this, R.string.size))
                        .append(": ").append(size).append("<br>");

            } catch (Exception e) {
                e.printStackTrace();
            }

            String canRead;

            // Each permission line reports the current process's access to the file as the yes or
            // no string.
            if (file.canRead()) {
                canRead = getString(R.string.yes);
            } else {
                canRead = getString(R.string.no);
            }

            sb.append(MyUtils.getBoldString(this, R.string.can_read))
                    .append(": ").append(canRead).append("<br>");

            String canWrite;

            if (file.canWrite()) {
                canWrite = getString(R.string.yes);
            } else {
                canWrite = getString(R.string.no);
            }

            sb.append(MyUtils.getBoldString(this, R.string.can_write))
                    .append(": ").append(canWrite).append("<br>");

            String canExecute;

            if (file.canExecute()) {
                canExecute = getString(R.string.yes);
            } else {
                canExecute = getString(R.string.no);
            }

            sb.append(MyUtils.getBoldString(this, R.string.can_execute))
                    .append(": ").append(canExecute).append("<br>");

            // File.lastModified returns 0 for a missing file, so the date shown would then be the
            // epoch, formatted in the device's default locale.
            Date d = new Date(file.lastModified());
            SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)",
                    Locale.getDefault());

            sb.append(MyUtils.getBoldString(this, R.string.modified))
                    .append(": ").append(df.format(d)).append("<br>");

            if (!TextUtils.isEmpty(fullPath)) {
                sb.append(MyUtils.getBoldString(this, R.string.fullPath))
                        .append(": ").append(fullPath).append("<br>");
            }

            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(title + "");
                // Html.fromHtml turns the bold labels and <br> separators into styled line breaks.
                builder.setMessage(Html.fromHtml(sb.toString()));

                // Closing this dialog only dismisses it, so the menu stays open.
                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog ad = builder.create();
                ad.show();
            }

        } catch (Exception e) {
            // metadata could not be read: show the plain file details only
            e.printStackTrace();

            // This fallback runs when opening the file or reading its metadata throws. It appends
            // the size, permissions, date and path without any video fields.
            try {

                String size = MyUtils.getFileSizeString(file.length());
                sb.append(MyUtils.getBoldString(this, R.string.size))
                        .append(": ").append(size).append("<br>");

            } catch (Exception e2) {
                e2.printStackTrace();
            }

            String canRead;

            if (file.canRead()) {
                canRead = getString(R.string.yes);
            } else {
                canRead = getString(R.string.no);
            }

            sb.append(MyUtils.getBoldString(this, R.string.can_read))
                    .append(": ").append(canRead).append("<br>");

            String canWrite;

            if (file.canWrite()) {
                canWrite = getString(R.string.yes);
            } else {
                canWrite = getString(R.string.no);
            }

            sb.append(MyUtils.getBoldString(this, R.string.can_write))
                    .append(": ").append(canWrite).append("<br>");

            String canExecute;

            if (file.canExecute()) {
                canExecute = getString(R.string.yes);
            } else {
                canExecute = getString(R.string.no);
            }

            sb.append(MyUtils.getBoldString(this, R.string.can_execute))
                    .append(": ").append(canExecute).append("<br>");

            Date d = new Date(file.lastModified());
            SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)",
                    Locale.getDefault());

            sb.append(MyUtils.getBoldString(this, R.string.modified))
                    .append(": ").append(df.format(d)).append("<br>");

            if (!TextUtils.isEmpty(fullPath)) {
                sb.append(MyUtils.getBoldString(this, R.string.fullPath))
                        .append(": ").append(fullPath).append("<br>");
            }

            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(title + "");
                builder.setMessage(Html.fromHtml(sb.toString()));

                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Unlike the normal info dialog, closing the fallback dialog also
                                // closes the menu.
                                finish();
                            }
                        });

                AlertDialog ad = builder.create();
                ad.show();
            }
        } finally {

            // The retriever is non-null once it has been constructed, and it is released whether
            // the metadata or the fallback path ran.
            if (mRetriever != null) {
                try {
                    mRetriever.release();
                    Log.i("mRetriever", "mRetriever release()");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                Log.i("mRetriever", "mRetriever is null");
            }
        }
    }

}
