/*
 * Shows the name of every server in the saved server list, one per line, each with a trailing
 * newline.
 */
package app.obrevik.activity;

import android.os.Bundle;
import android.widget.TextView;

import android_spt.PreferenceHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.obrevik.vpn.legacy.R;

import org.json.JSONArray;
import org.json.JSONException;

public class DemoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        StringBuilder names = new StringBuilder();
        try {
            // An empty or malformed list, or an entry without a name, throws and keeps the names
            // gathered so far; with nothing saved, the screen stays blank.
            JSONArray servers = new JSONArray(new PreferenceHelper(getApplicationContext()).getServerList());
            for (int i = 0; i < servers.length(); i++) {
                names.append(servers.getJSONObject(i).getString("name")).append('\n');
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_servers)).setText(names);
    }
}
