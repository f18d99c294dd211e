/*
 * Drives the sign-in screen: onCreate binds the views, fills username and password from
 * PreferenceHelper, and wires the buttons to their handlers. A login tap with both fields
 * non-empty goes through attemptLogin, which makes sure a udid is stored, and then login. login
 * sends the credentials and device details to the configured URL on an io thread and handles the
 * JSON reply on the main thread. A success reply with a non-empty ip_bundle is saved and leads to
 * DemoActivity; other replies show a message in statusText. A separate dialog checks an email
 * address and sends it to the stored forgot-password URL.
 */
package app.obrevik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import android_spt.ApiService;
import android_spt.ApiClient;
import android_spt.KeyboardUtils;
import android_spt.RefreshTimeUtils;
import android_spt.PreferenceHelper;
import android_spt.BaseContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

import app.obrevik.Application;
import app.obrevik.vpn.legacy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    TextView websiteText;
    TextView statusText;
    /**
     * Device identifier read from preferences in onCreate; attemptLogin generates one when it is
     * null or empty and caches it here, so later taps reuse it.
     */
    String udid;

    String version = "";
    /**
     * Created lazily by Progressdialog and reused for every request; hideProgressBar tolerates it
     * still being null.
     */
    private ProgressDialog progressDialog;


    // Toggles whether the password is shown as plain text
    private void togglePasswordVisibility(ImageView show_pass_btn, View view) {
        /// Checks whether password is visible or not
        if (view.getId() == R.id.show_pass_btn) {
            // Comparing against the shared PasswordTransformationMethod instance tells whether the
            // text is masked now; any other method, including the HideReturns one set below,
            // counts as visible.
            if (passwordField.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                // Make Password Visible
                show_pass_btn.setImageResource(R.drawable.hide);
                passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // Hidden Password
                show_pass_btn.setImageResource(R.drawable.show);
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // move the curser at the last index
            String pass = passwordField.getText().toString().trim();
            // Setting the trimmed text back and placing the selection at its length puts the
            // cursor after the last character; spaces at either end are removed each time
            // visibility is toggled.
            passwordField.setText(pass);
            passwordField.setSelection(pass.length());
        }
    }

    /**
     * Scales by the system display density and truncates, so 10 dp at density 2.75 gives 27.5,
     * stored as 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns the country code of the current mobile network
     *
     * @param context -device current context
     * @return network country ISO code
     */
    public static String getDeviceCountryCode(final Context context) {
        // Reads the ISO country of the registered network; login sends it as one of its device
        // fields.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    /**
     * TO check the correct email validation
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the Android EMAIL_ADDRESS pattern must match the
        // whole sequence.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void onForgotPasswordClick(View view) {
        showForgotPasswordDialog();
    }

    private void onSignUpClick(View view) {
        openSignUp();
    }

    private void onLoginClick(View view) {
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        // If either trimmed field is empty the tap does nothing and shows no message; attemptLogin
        // reads both fields again itself.
        if (!username.isEmpty() && !password.isEmpty()) {
            statusText.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(getApplicationContext(), view);
            attemptLogin();
        }
    }

    /**
     * Builds the shared dialog only once; later calls leave the existing instance and its settings
     * unchanged.
     */
    public void Progressdialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Submitting...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every context this activity uses is wrapped by BaseContextWrapper before the framework
        // attaches it.
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
    }

    void login(String baseURL, final String username, final String password, final String udid) {
        final PreferenceHelper preferenceHelper = new PreferenceHelper(getApplicationContext());
        ApiService apiService = ApiClient.getAPIService();
        // The dialog is shown before subscribing; onNext and onError both dismiss it.
        showProgressBar();
        // The request carries the credentials, udid, network country, app version, manufacturer,
        // model, OS name and release, CPU ABI, rooted state, push token and fixed literal fields.
        // Because of observeOn, the callbacks below run on the main thread and may touch views.
        apiService.login(baseURL, username, password, udid, getDeviceCountryCode(getApplicationContext()), Application.getInstance().getVersion(),
                        Build.MANUFACTURER, Build.MODEL, "Android", Build.VERSION.RELEASE, Build.CPU_ABI, Application.getInstance().getRootedState()
                        , "1", "54", preferenceHelper.getPushToken(), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginButton.setEnabled(true);
                        hideProgressBar();
                        statusText.setText("Could not connect to server.");
                        statusText.setVisibility(View.VISIBLE);
                        e.printStackTrace();

                        // If an earlier login left a server list in preferences, a network failure
                        // still moves on to DemoActivity using that stored data.
                        if (!new PreferenceHelper(getApplicationContext()).getServerList().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Could not connect to server." + "Loading Previous data", Toast.LENGTH_SHORT).show();
                            openDemoActivity();
                        }
                    }


                    @Override
                    public void onNext(String response) {
                        loginButton.setEnabled(true);
                        hideProgressBar();
                        if (response != null && !response.equalsIgnoreCase("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String responseCode = json.getString("response_code");
                                // Only response_code "1" is success; expire_in_days, user_type,
                                // user_status and ip_bundle must then all be present, or getString
                                // or getJSONArray throws and the catch block reports it.
                                if (responseCode.equals("1")) {
                                    String expire_in_days = json.getString("expire_in_days");
                                    String user_type = json.getString("user_type");
                                    String user_status = json.getString("user_status");
                                    JSONArray ip_bundle = json.getJSONArray("ip_bundle");
                                    // A success without servers stores nothing and stays on this
                                    // screen without any message.
                                    if (ip_bundle != null && ip_bundle.length() > 0) {
                                        preferenceHelper.setUserName(username);
                                        preferenceHelper.setPassword(password);
                                        preferenceHelper.setServerList(ip_bundle.toString());
                                        preferenceHelper.setRemainingDays(expire_in_days);
                                        preferenceHelper.setUserType(user_type);
                                        preferenceHelper.setUserStatus(user_status);
                                        // All values are set first and written by the single save
                                        // call, after which DemoActivity replaces this screen.
                                        preferenceHelper.setNextRefreshTime(RefreshTimeUtils.getNextRefreshTime());
                                        preferenceHelper.save();
                                        openDemoActivity();
                                    }
                                } else {

                                    // Failure replies must contain message; its text is shown
                                    // unchanged.
                                    String message = json.getString("message");
                                    statusText.setText(message);
                                    statusText.setVisibility(View.VISIBLE);


                                }
                            } catch (Exception e) {
                                // Any parse error or missing key ends here; the exception text is
                                // shown both as a toast and in statusText.
                                hideProgressBar();
                                e.printStackTrace();

                                Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                statusText.setText(e.getLocalizedMessage() + ". please contact admin.");
                                statusText.setVisibility(View.VISIBLE);

                            }

                        } else {
                            // Null or empty bodies are reported without being parsed.
                            statusText.setText("Invalid Response");
                            statusText.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notification");
        builder.setMessage(message);
        // The Done button only closes the dialog, and with setCancelable(false) it is the only way
        // to close it.
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    void requestPasswordReset(String email) {
        ApiService apiService = ApiClient.getAPIService();
        showProgressBar();
        // The email is appended directly to the stored forgot URL, so that URL must end where the
        // address belongs; the server's reply text is shown unchanged in a dialog.
        apiService.forgot_pass(new PreferenceHelper(getApplicationContext()).getForgotUrl() + email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onNext(String response) {
                        hideProgressBar();
                        showMessageDialog(response);
                    }
                });

    }

    void openSignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    void attemptLogin() {
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        PreferenceHelper helper;
        // A missing udid is generated once; in both branches it is then written to preferences and
        // saved before the request is sent.
        if (udid == null || udid.length() == 0) {
            udid = Application.UniqueDeviceId("examplevpn");
            helper = new PreferenceHelper(getApplicationContext());
        } else {
            helper = new PreferenceHelper(getApplicationContext());
        }
        helper.setUdid(udid);
        helper.save();

        // The endpoint comes from the stored config URL, not from anything on this screen.
        login(helper.getConfigURL(), username, password, udid);

    }

    void openDemoActivity() {
        // Sets Application.ho before starting DemoActivity; finish removes this screen so Back
        // does not return to it.
        Application.ho = true;
        startActivity(new Intent(this, DemoActivity.class));
        finish();
    }

    void showForgotPasswordDialog() {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint("Write your email address");
        // The email field is built in code: 10 dp left padding, 45 dp height and 20 dp side
        // margins inside a FrameLayout.
        input.setPadding(dpToPx(10), 0, 0, 0);
        input.setBackground(getResources().getDrawable(R.drawable.text_background));
        FrameLayout container = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(45));
        params.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        input.setLayoutParams(params);
        container.addView(input);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Forgot Password?");
        builder.setMessage("Please provide your email address below");
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = input.getText().toString().trim();
                // An invalid address only raises a toast; the dialog still closes, because an
                // AlertDialog button dismisses it after its listener runs.
                if (isValidEmail(email)) {
                    requestPasswordReset(email);
                } else {
                    Toast.makeText(getApplicationContext(), "Email address not valid", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setView(container);
        builder.setCancelable(false);
        builder.create().show();
    }

    public void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameField = findViewById(R.id.et_username);
        passwordField = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
        websiteText = findViewById(R.id.website);
        statusText = findViewById(R.id.tv_status);
        statusText.setVisibility(View.GONE);

        // Fields are filled from the credentials saved by the last successful login.
        PreferenceHelper helper = new PreferenceHelper(getApplicationContext());
        usernameField.setText(helper.getUserName());
        passwordField.setText(helper.getPassword());


        udid = helper.getUdid();

        loginButton.setOnClickListener(this::onLoginClick);

        TextView versionText = findViewById(R.id.tv_version);
        try {
            // If the lookup fails, the version label keeps its layout text and version stays
            // empty.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version: " + version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplevpn.example/"));
                startActivity(intent);
            }
        });


        LinearLayout signup_view = findViewById(R.id.signup_view);
        LinearLayout forgot_view = findViewById(R.id.forgot_view);
        Calendar current = Calendar.getInstance();
        // The pattern "z" formats the default zone's short name, which for zones with no name is a
        // GMT offset such as "GMT+04:00".
        SimpleDateFormat format = new SimpleDateFormat("z", Locale.getDefault());
        String tz = format.format(current.getTime());
        // The sign-up and forgot-password links are hidden only when the zone text contains
        // "+04:00" and isEnableSignUpInUAE is false.
        if (!tz.isEmpty() && tz.contains("+04:00") && !helper.isEnableSignUpInUAE()) {
            signup_view.setVisibility(View.GONE);
            forgot_view.setVisibility(View.GONE);
        } else {
            signup_view.setVisibility(View.VISIBLE);
            forgot_view.setVisibility(View.VISIBLE);
        }


        // BInd clicks
        signup_view.setOnClickListener(this::onSignUpClick);
        forgot_view.setOnClickListener(this::onForgotPasswordClick);

        //set show password button
        ImageView show_pass_btn = findViewById(R.id.show_pass_btn);
        // The lambda captures the button so that the toggle can swap its icon.
        show_pass_btn.setOnClickListener(v -> togglePasswordVisibility(show_pass_btn, v));

    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceHelper helper = new PreferenceHelper(getApplicationContext());
        // When the isNewSignUp flag is set, the saved credentials are copied in once and the flag
        // is cleared and saved, so later resumes keep what the user typed.
        if (helper.isNewSignUp() && usernameField != null && passwordField != null) {
            usernameField.setText(helper.getUserName());
            passwordField.setText(helper.getPassword());
            helper.setNewSignUp(false);
            helper.save();
        }

    }

    /**
     * Creates the dialog on first use and then shows it.
     */
    public void showProgressBar() {
        Progressdialog();
        progressDialog.show();
    }
}
