/*
 * Shows a notification's title, body and optional picture, taken from the intent extras title,
 * body and bigPicture. When a picture URL is present, a progress bar is shown and an AsyncTask
 * downloads and decodes the image off the main thread. It then either shows the bitmap or hides
 * the whole image area. A VpnServiceBinder is created in onResume and unbound in onPause, and the
 * Up button reads its connection state to choose between DemoActivity and the login or terms
 * screens.
 */
package app.obrevik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android_spt.VpnServiceBinder;
import android_spt.PreferenceHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.obrevik.Application;
import app.obrevik.service.OpenVpnService;
import app.obrevik.vpn.legacy.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationPreviewActivity extends AppCompatActivity {
    Toolbar toolbar;
    String title, body, imageUrl;
    TextView titleText;
    TextView bodyText;
    ImageView imageView;
    RelativeLayout imageHolder;

    private VpnServiceBinder vpnBinder;
    private  ProgressBar progressBar;

    /**
     * Returns null for any status other than 200, a missing stream or any exception, so callers
     * need only a null check; finally disconnects the connection on every path.
     */
    private Bitmap downloadBitmap(String url) {


        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                return BitmapFactory.decodeStream(inputStream);
            }

        } catch (Exception e) {

            Log.d("URLCONNECTIONERROR", e.toString());

            if (urlConnection != null) urlConnection.disconnect();
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    private void setProgressVisible(boolean progressVisible){
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * An inner class, so it can reach the activity's views; the URL comes from the constructor and
     * the arguments passed to execute are ignored.
     */
    public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        private Context context;

        public ImageDownloadTask(String url, Context context){
            this.url        = url;
            this.context    = context;
        }



        @Override
        protected Bitmap doInBackground(String... urls) {
            return downloadBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a failed download hides both the image and its holder
            // instead of leaving an empty frame.
            setProgressVisible(false);
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setVisibility(View.GONE);
                imageHolder.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(true);
        }
    }


    void goToLogin() {
        PreferenceHelper helper = new PreferenceHelper(getApplicationContext());
        // Login opens only once the terms flag is set; otherwise TOSActivity opens first.
        if (helper.isTos()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            openTosActivity();
        }
    }


    void openDemoActivity() {
        startActivity(new Intent(this, DemoActivity.class));
        finish();
    }

    void openTosActivity() {
        startActivity(new Intent(this, TOSActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_preview);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Notification Preview");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        title = getIntent().getStringExtra("title");
        body = getIntent().getStringExtra("body");
        imageUrl = getIntent().getStringExtra("bigPicture");

        // Title and image views are looked up with ids from the Firebase R class, so the layout
        // must define views with those ids.
        titleText   = findViewById(com.google.firebase.R.id.title);
        bodyText    = findViewById(R.id.body);
        imageView   = findViewById(com.google.firebase.R.id.icon);
        imageHolder = findViewById(R.id.imageholder);
        progressBar = findViewById(R.id.progressBar);

        // Without a bigPicture extra no download starts and the image area stays hidden.
        if (imageUrl != null) {
            setProgressVisible(true);
            imageHolder.setVisibility(View.VISIBLE);
            new ImageDownloadTask(imageUrl, this).execute();
        } else {
            imageHolder.setVisibility(View.GONE);
        }

        if (title != null) {
            titleText.setText(title);
        }

        if (body != null) {
            bodyText.setText(body);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // 5 is the connected state
                if (vpnBinder.vpnService.getConnectionState() == 5) {
                    Application.isConnected = true;
                    openDemoActivity();
                } else {
                    // Any state other than 5 clears Application.ho before going to login.
                    Application.ho = false;
                    goToLogin();
                }
                break;
        }
        return true;
    }


    @Override
    public void onPause() {
        // Pausing closes any dialog the binder shows and unbinds, which pairs with the new binder
        // created on each resume.
        if (vpnBinder != null) {
            vpnBinder.stopActiveDialog();
            vpnBinder.unbind();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        Application.ho = true;

        // A new binder is created on every resume; its onUpdate does nothing, so the state is read
        // only when Up is pressed.
        vpnBinder = new VpnServiceBinder(this, true) {
            @Override
            public void onUpdate(OpenVpnService vpnService) {


            }
        };


    }


}
