/*
 * Shows the terms until they are accepted once. Acceptance is saved, and from then on the screen
 * opens login straight away and closes itself.
 */
package app.obrevik.activity;

import android.content.Intent;
import android.os.Bundle;

import android_spt.PreferenceHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.obrevik.vpn.legacy.R;

public class TOSActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceHelper helper = new PreferenceHelper(getApplicationContext());
        if (helper.isTos()) {
            openLogin();
            // Returns before setContentView, so a user who has accepted never sees the terms
            // layout.
            return;
        }
        setContentView(R.layout.activity_tos);
        findViewById(R.id.btn_accept).setOnClickListener(v -> {
            helper.setTos(true);
            helper.save();
            openLogin();
        });
    }

    void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
