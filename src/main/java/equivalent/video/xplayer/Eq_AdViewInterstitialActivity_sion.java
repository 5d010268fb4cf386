/*
 * Shows a full-screen grid of promoted apps. initViews takes the ad list held by AdData. If that
 * list is empty, a background task posts this app's package name to the ad server, parses the JSON
 * reply into AdData entries, and then builds the grid. The grid is a three-column RecyclerView fed
 * by AdViewAdapter. Tapping a cell starts another background task that posts a click count, and
 * then opens that app's store page. The back strip and the back key both just finish the activity.
 */
package equivalent.video.xplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import equivalent.video.xplayer.Eq_TapToStartActivity_sion.AdData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eq_AdViewInterstitialActivity_sion extends Activity implements View.OnClickListener
{

    /**
     * Set to the activity itself in onCreate; the click handlers and both network methods use it
     * for intents and for this app's package name.
     */
    private Context mContext;
    TextView txt_nav,txt_privacyPolicy;
    LinearLayout lin_ad_back;
    public static final String HOST_URL = "http://adservice.example/photography_adservice/";
    RecyclerView ad_inter_recycle_view;
    /**
     * Replaced by AdData's list in initViews and again in showAd, and appended to by
     * getAdDataInterstitial.
     */
    ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();
    /**
     * Holds the "success" field of the last server reply; only a value of 1 makes the reply's
     * "data" array get parsed.
     */
    int success = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cs_adview_layout_inter);
        mContext = this;
        // Wires up the views; it must run after the layout is set, or every findViewById returns
        // null.
        initViews();
    }

    private void initViews() {

        txt_nav = (TextView) findViewById(R.id.txt_nav);
        lin_ad_back = (LinearLayout) findViewById(R.id.lin_ad_back);
        lin_ad_back.setOnClickListener(this);

        txt_privacyPolicy=(TextView) findViewById(R.id.txt_inter_privacy);
        // PRIVACY_POLICY is parsed as HTML, so markup in it shows as styled text rather than raw
        // tags.
        Spanned text = Html.fromHtml(Hexapanel_const.PRIVACY_POLICY);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        txt_privacyPolicy.setText(text);
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new
                        Intent(mContext, Eq_Privacy_Policy_activity_sion.class);
                // If the privacy activity is already in the task, the activities above it are
                // cleared and it is reused rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // use cached ads if present, otherwise load them from the server first
        arrAdDataInterstitial = AdData.getArrAdDataInterstitial();
        if (arrAdDataInterstitial.size() > 0) {
            showAd();
        } else {
            // The fetch ends in showAd on the UI thread even when the request failed; showAd then
            // finds an empty list and builds no grid.
            new AdDataInterstitialFetch().execute();
        }
    }

    /**
     * Keeps the blocking HTTP call of getAdDataInterstitial off the UI thread, where Android
     * throws NetworkOnMainThreadException, and returns to the UI thread for showAd.
     */
    private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataInterstitial();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }

    @Override
    public void onClick(View view) {
        // Only lin_ad_back is registered with this listener, so every other view id falls through
        // and does nothing.
        switch (view.getId()) {
        case R.id.lin_ad_back:
            finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called by showAd when there is no ad to show; it has no body, so the screen keeps only its
     * static views.
     */
    private void callWhenAdNotVisible() {
    }

    private void showAd() {
        // Re-reads AdData's list so that entries stored by the background fetch are the ones
        // shown.
        arrAdDataInterstitial = AdData.getArrAdDataInterstitial();
        boolean isAdVisible = false;
        if (arrAdDataInterstitial.size() > 0) {
            isAdVisible = true;
        }
        if (isAdVisible) {
            ad_inter_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
            // Tells RecyclerView that changes to the adapter's contents do not change the
            // RecyclerView's own size, which saves a full relayout on each change.
            ad_inter_recycle_view.setHasFixedSize(true);

            // Not frozen, so the grid lays out ads that arrive after its first layout and scrolls
            // when they fill more than the screen.
            ad_inter_recycle_view.setLayoutFrozen(false);

            // Three cells per row, filled left to right; for example, 7 ads give rows of 3, 3 and
            // 1.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(GridLayoutManager.VERTICAL);
            ad_inter_recycle_view.setLayoutManager(llm);

            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdDataInterstitial);
            ad_inter_recycle_view.setAdapter(adViewAdapter);

            ItemClickSupport.addTo(ad_inter_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The position indexes arrAdDataInterstitial, the same list object that was
                    // handed to the adapter, so it matches the tapped cell.
                    gotoAppStore(arrAdDataInterstitial.get(position).getApp_name(), arrAdDataInterstitial.get(position).getPackage_name());
                }
            });
        } 
        else {
            this.callWhenAdNotVisible();
        }
    }

    /**
     * Binds each AdData to a cell inflated from cs_adview_listitem_inter, showing its icon and its
     * name.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<Eq_AdViewHolderView_sion> {
        Context context;
        int layoutResourceId;
        ArrayList<AdData> data = new ArrayList<AdData>();

        /**
         * Leaves data as an empty list, so an adapter built this way reports zero items.
         */
        public AdViewAdapter() {
            super();
        }

        public AdViewAdapter(Context context, ArrayList<AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public Eq_AdViewHolderView_sion onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cs_adview_listitem_inter, viewGroup, false);
            return new Eq_AdViewHolderView_sion(v);
        }

        @Override
        public void onBindViewHolder(Eq_AdViewHolderView_sion holder, final int position) {
            AdData adData = data.get(position);
            // Picasso fetches the icon URL asynchronously into holder.appicon; a recycled holder
            // gets a new request for its new position.
            Picasso.with(mContext).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            // setTextSize with a bare float uses scaled pixels, so the name is 12sp.
            holder.appname.setTextSize(12.0f);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Blocking POST that reports one click: this app's package, the tapped package and adtype "3".
     * The reply is only logged, and any I/O or protocol error is swallowed, so a failed report has
     * no visible effect.
     */
    private void updateCounter(String clickedpackagename) {
        String adurl = "http://adservice.example/photography_adservice/updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "3"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);

            String result = EntityUtils.toString(response.getEntity());

            Log.i("Response : ", "" + result);
        } 
        catch (ClientProtocolException e) {}
        catch (IOException e) {}
    }

    /**
     * Runs updateCounter off the UI thread; the first execute argument is the tapped package name.
     */
    private class UpdateCounter extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... clickedpackagename) {
            updateCounter(clickedpackagename[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private void gotoAppStore(String appname, String packagename) {
        // The counter runs in the background without being awaited, so the store page opens at
        // once, whether or not the report succeeds.
        new UpdateCounter().execute(packagename);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } 
        catch (android.content.ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    /**
     * Expects a reply like {"success":1,"data":[{"app_name":..,"package_name":..,"app_icon":..}]}.
     * A network failure, non-JSON text or a missing field is caught silently and leaves the list
     * as it stood.
     */
    private void getAdDataInterstitial() {
        String adurl = HOST_URL + "getadinterstitial.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            // 11 is only the initial capacity; a single pair is added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);

            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");

            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonObject is reused for each array element, since the outer reply object is
                    // no longer needed once "data" has been read.
                    jsonObject = jsonArray.getJSONObject(i);
                    String app_name = jsonObject.getString("app_name");
                    String package_name = jsonObject.getString("package_name");
                    String app_icon = jsonObject.getString("app_icon");

                    AdData adData = new AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdDataInterstitial.add(adData);
                    // Stored after every entry, so if element 3 of 5 lacks a field, the two
                    // entries already parsed stay in AdData and are shown.
                    AdData.setArrAdDataInterstitial(arrAdDataInterstitial);
                }
            }
        }
        catch (ClientProtocolException e) {}

        catch (IOException  | JSONException e) {}
    }
}
