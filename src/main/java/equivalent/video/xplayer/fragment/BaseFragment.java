/*
 * Shared base for the app's fragments: it swaps fragments into the host activity and starts
 * playback of videos taken from a cursor. Two cursor sources are handled, MediaStore video rows in
 * playVideos and the app's favorites table in playVideosDB, and each turns rows into Track
 * objects. When Eq_BaseActivity_sion.isBuiltInVideoViewer is set, the whole cursor becomes a list
 * handed to VideoPlayerActivity_marwella with the tapped index; otherwise only the current row is
 * used and its file is opened by MyUtils.openVideo. getLayout picks a list or grid layout from
 * Eq_BaseActivity_sion.sLayout.
 */
package equivalent.video.xplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.R;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.player_video.VideoPlayerActivity_marwella;
import equivalent.video.xplayer.utils.MyUtils;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
	/**
	 * Simple class name of the runtime subclass, for log tags; BaseMedia declares its own field
	 * with the same value.
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Replaces whatever is in R.id.mainLayout without a back-stack entry, so Back does not return
	 * to the previous fragment; a null fragment is ignored. getActivity() must be non-null here,
	 * so call it only while attached.
	 */
	protected void changeSubPage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.mainLayout, fragment)
					.commit();
		}
	}

	/**
	 * The cursor must be on the tapped row on entry, since path and, in the external branch, every
	 * field are read from that row before anything moves it.
	 */
	protected void playVideos(Context ctx, Cursor cursor, int position,
                              boolean isAddToLastView) {
        // Read before the loop below moves the cursor, so it is the tapped row's file; only the
        // external-player branch uses it.
        String path = cursor
                .getString(cursor
                        .getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        // Built-in player: every row is turned into a Track and the list is passed with the tapped
        // index. Otherwise only the current row is used and the file is opened through
        // MyUtils.openVideo.
        if (Eq_BaseActivity_sion.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<Track>();
            if (cursor != null) {
                // The loop walks every row from the first and leaves the cursor past the last, so
                // the caller's position is lost; position is taken as a row index, so
                // list.get(position) names the tapped video.
                if (cursor.moveToFirst()) {
                    do {
                        String fullpath = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        String _id = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.VideoColumns._ID));
                        String title = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                        String catId = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                        String catTitle = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                        // MediaStore durations are in milliseconds and are divided by 1000 before
                        // formatting, e.g. 125000 ms gives 125 seconds.
                        long duration = cursor
                                .getLong(cursor
                                        .getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                        long date = cursor
                                .getLong(cursor
                                        .getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
                        Track track = new Track();
                        // WIDTH and HEIGHT are read only from API 16 on and stored in albumId as
                        // "width_height", e.g. 1920 and 1080 give "1920_1080".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            int w = cursor
                                    .getInt(cursor
                                            .getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                            int h = cursor
                                    .getInt(cursor
                                            .getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));

                            track.setAlbumId(w + "_" + h);
                        }
                        track.setDuration(MyUtils
                                .secondsToString(duration / 1000));
                        track.setPublishedAt(MyUtils
                                .convertDateToString(date));
                        track.setId(_id);
                        track.setTitle(title);
                        track.setChannelTitle(catTitle);
                        track.setChannelId(catId);
                        track.setPath(fullpath);
                        track.setType("video");
                        list.add(track);

                    } while (cursor.moveToNext());
                }
            }
            // The player gets the full list and the index. list.get below throws for an
            // out-of-range position, which the catch only prints, so no last-view entry is written
            // although the player has already been started.
            startActivity(new Intent(ctx,
                            VideoPlayerActivity_marwella.class)
                            .putParcelableArrayListExtra(
                                    "EXTRA_VIDEOS",
                                    list)
                            .putExtra(
                                    "EXTRA_POSITION",
                                    position));
            try {
                Track track = list.get(position);
                if (isAddToLastView) {
                    MyUtils.addToLastView(ctx, track);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
			// Same row mapping as the loop above, applied only to the current row.
			String catId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
			String catTitle = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
			String fullpath = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
			String _id = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.VideoColumns._ID));
			String title = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
			long duration = cursor
					.getLong(cursor
							.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
			long date = cursor
					.getLong(cursor
							.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
			Track track = new Track();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				int w = cursor
						.getInt(cursor
								.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
				int h = cursor
						.getInt(cursor
								.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));

				track.setAlbumId(w + "_" + h);
			}
			track.setDuration(MyUtils.secondsToString(duration / 1000));
			track.setPublishedAt(MyUtils.convertDateToString(date));
			track.setId(_id);
			track.setTitle(title);
			track.setChannelTitle(catTitle);
			track.setChannelId(catId);
			track.setPath(fullpath);
			track.setType("video");
            if (isAddToLastView) {
                try {
                    MyUtils.addToLastView(ctx, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens the file path read on entry; the Track built above serves only the last-view
            // record.
            MyUtils.openVideo(getActivity(), path);
        }
    }

	/**
	 * Same flow as playVideos for a favorites-table cursor, whose columns are the ones
	 * MySql.initTrack reads; duration is already stored as text, so it is copied as is.
	 */
	protected void playVideosDB(Context ctx, Cursor cursor, int position,
			boolean isAddToLastView) {
		if (Eq_BaseActivity_sion.isBuiltInVideoViewer) {
			ArrayList<Track> list = new ArrayList<Track>();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String publishedAt = cursor.getString(cursor
								.getColumnIndex("publishedAt"));

						String id = cursor.getString(cursor
								.getColumnIndex("track_id"));
						String name = cursor.getString(cursor
								.getColumnIndex("track_name"));
						String path = cursor
								.getString(cursor
										.getColumnIndex("stream"));
						String type = cursor
								.getString(cursor
										.getColumnIndex("type"));
						String thumb = cursor
								.getString(cursor
										.getColumnIndex("artwork"));
						String duration = cursor
								.getString(cursor
										.getColumnIndex("track_duration"));

						String channel_id = cursor
								.getString(cursor
										.getColumnIndex("channel_id"));
						String channel_title = cursor
								.getString(cursor
										.getColumnIndex("channel_title"));

						Track track = new Track();
						// setType(type) below overwrites this value with the row's stored type.
						track.setType("video");
						track.setId(id);
						track.setVideo(true);
						track.setDuration(duration);
						track.setPath(path);
						track.setType(type);
						track.setThumbnailURL(thumb);
						track.setTitle(name);
						track.setChannelId(channel_id);
						track.setChannelTitle(channel_title);
						track.setPublishedAt(publishedAt);
						list.add(track);
					} while (cursor.moveToNext());
				}
			}
			startActivity(new Intent(ctx,
							VideoPlayerActivity_marwella.class)
							.putParcelableArrayListExtra(
									"EXTRA_VIDEOS",
									list)
							.putExtra(
									"EXTRA_POSITION",
									position));
            try {
                Track track = list.get(position);
                if (isAddToLastView) {
                    MyUtils.addToLastView(ctx, track);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
			String publishedAt = cursor.getString(cursor
					.getColumnIndex("publishedAt"));

			String id = cursor.getString(cursor
					.getColumnIndex("track_id"));
			String name = cursor.getString(cursor
					.getColumnIndex("track_name"));
			String path = cursor.getString(cursor
					.getColumnIndex("stream"));
			String type = cursor.getString(cursor
					.getColumnIndex("type"));
			String thumb = cursor.getString(cursor
					.getColumnIndex("artwork"));
			String duration = cursor.getString(cursor
					.getColumnIndex("track_duration"));

			String channel_id = cursor.getString(cursor
					.getColumnIndex("channel_id"));
			String channel_title = cursor
					.getString(cursor
							.getColumnIndex("channel_title"));

			Track track = new Track();
			track.setType("video");
			track.setId(id);
			track.setVideo(true);
			track.setDuration(duration);
			track.setPath(path);
			track.setType(type);
			track.setThumbnailURL(thumb);
			track.setTitle(name);
			track.setChannelId(channel_id);
			track.setChannelTitle(channel_title);
			track.setPublishedAt(publishedAt);
            if (isAddToLastView) {
                try {
                    MyUtils.addToLastView(ctx, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The path here is the row's stream column rather than a MediaStore data path.
            MyUtils.openVideo(getActivity(), path);
        }

    }

	/**
	 * A null track is ignored; otherwise MyUtils.playVideo receives the track with true.
	 */
	protected void playVideo(final Track track) {
		if (track != null)
			MyUtils.playVideo(getActivity(), track, true);
	}

	/**
	 * 0 gives the list layout, 1 to 3 give the grids numbered 2 to 4, and any other value falls
	 * back to the list layout.
	 */
	protected int getLayout() {
		int layout;

		switch (Eq_BaseActivity_sion.sLayout) {
		case 0:
			layout = R.layout.cs_fragment_list;
			break;
		case 1:
			layout = R.layout.cs_fragment_grid_2;
			break;
		case 2:
			layout = R.layout.cs_fragment_grid_3;
			break;
		case 3:
			layout = R.layout.cs_fragment_grid_4;
			break;
		default:
			layout = R.layout.cs_fragment_list;
			break;
		}
		return layout;
	}

	/**
	 * Like changeSubPage but targets R.id.container, again without a back-stack entry.
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.container, fragment)
					.commit();
		}
	}

	/**
	 * Adds on top of R.id.main rather than replacing, and records the transaction so Back removes
	 * the added fragment.
	 */
	protected void addPage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction()
					.addToBackStack(null)
					.add(R.id.main,
							fragment).commit();
		}
	}
}
