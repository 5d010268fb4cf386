/*
 * Prompts for a new playlist name and returns it to the caller in the "EXTRA_ALBUM_TITLE" extra
 * with RESULT_OK. Cancel finishes without setting a result, so the caller receives
 * RESULT_CANCELED. The soft keyboard is requested shortly after the screen opens so the user can
 * type right away.
 */
package equivalent.video.xplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {

    /**
     * The tag string differs from the class name.
     */
    public static final String TAG = "CreatePlaylistActivity";

    private EditText mPlaylist;
    private TextView mPrompt;
    private Button mSaveButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eq_activity_make_playlist);
        // Full width but only as tall as its content, so the screen appears as a strip rather than
        // filling the display.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        mPrompt = (TextView) findViewById(R.id.prompt);
        mPlaylist = (EditText) findViewById(R.id.playlist);
        // Posts the keyboard request to run 200 ms after creation instead of calling it directly
        // in onCreate.
        mPlaylist.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(mPlaylist, 0);
            }
        }, 200);

        mSaveButton = (Button) findViewById(R.id.create);
        mSaveButton.setOnClickListener(mSaveClicked);
        findViewById(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });

        // The prompt format is filled with an empty default name, so its placeholder becomes empty
        // text.
        String defaultname = "";

        String promptformat = getString(R.string.create_playlist);
        String prompt = String.format(promptformat, defaultname);
        mPrompt.setText(prompt);
    }

    private View.OnClickListener mSaveClicked = new View.OnClickListener() {
        public void onClick(View v) {

            String name = mPlaylist.getText().toString();

            // getText().toString() does not return null here. Only a zero-length name is rejected,
            // and the text is not trimmed, so a name of spaces is accepted as typed.
            if (name == null || name.length() <= 0) {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field,
                        Toast.LENGTH_LONG).show();
                return;
            }

            setResult(Activity.RESULT_OK,
                    new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
            finish();
        }
    };

}
