/*
 * Shows the media of one category. It reads a Track from the intent extra "EXTRA_TRACK", puts the
 * Track's name in the title, and loads MediaByCategory for the Track's id into R.id.main; tapping
 * the title image closes the screen.
 */
package equivalent.video.xplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import equivalent.video.xplayer.fragment.MediaByCategory;
import equivalent.video.xplayer.model.Track;

public class Eq_CategoryActivity_sion extends Eq_BaseActivity_sion implements View.OnClickListener {

    private Intent mIntent;

    private Track mTrack;

    private TextView mTitle;

    private ImageView mTitleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_new_window);
        mIntent = getIntent();
        // The caller must supply a Track under "EXTRA_TRACK"; without it getParcelableExtra
        // returns null and getName below throws NullPointerException.
        mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");
        mTitle = (TextView) findViewById(R.id.title);
        mTitleImage = (ImageView) findViewById(R.id.titleImage);
        mTitleImage.setOnClickListener(this);
        mTitle.setText(mTrack.getName());
        // Goes through the override below, so the fragment lands in R.id.main instead of the base
        // class's R.id.container.
        changePage(MediaByCategory.newInstance(mTrack.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleImage:
                finish();
                break;
        }
    }

    @Override
    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.main, fragment).commit();
        }
    }
}
