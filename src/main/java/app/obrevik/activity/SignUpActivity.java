/*
 * Registers an account from the email and password fields. The button trims both fields and posts
 * to the sign-up address only a valid email with a non-empty password; the reply is handled on the
 * main thread. A response_code of 1 saves the email and password, flags a new sign-up and closes
 * the screen. Any other code shows the server's message, and an unparseable reply or a failed
 * request shows an error in the status text.
 */
package app.obrevik.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import android_spt.ApiClient;
import android_spt.PreferenceHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.obrevik.vpn.legacy.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        EditText emailField = findViewById(R.id.et_email);
        EditText passwordField = findViewById(R.id.et_password);
        statusText = findViewById(R.id.tv_status);
        findViewById(R.id.btn_sign_up).setOnClickListener(v -> {
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();
            // Invalid input is ignored without any message.
            if (LoginActivity.isValidEmail(email) && !password.isEmpty()) {
                signUp(email, password);
            }
        });
    }

    void signUp(final String email, final String password) {
        final PreferenceHelper helper = new PreferenceHelper(getApplicationContext());
        // The request runs on an io thread and the callbacks run on the main thread, so the
        // callbacks may touch views.
        ApiClient.getAPIService().signup(helper.getSignUpUrl(), email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        statusText.setText("Could not connect to server.");
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing response_code, or a refusal without a message, throws and
                            // shows Invalid Response.
                            if (json.getString("response_code").equals("1")) {
                                helper.setUserName(email);
                                helper.setPassword(password);
                                // Saved together with the credentials by one apply.
                                helper.setNewSignUp(true);
                                helper.save();
                                finish();
                            } else {
                                statusText.setText(json.getString("message"));
                            }
                        } catch (JSONException e) {
                            statusText.setText("Invalid Response");
                        }
                    }
                });
    }
}
