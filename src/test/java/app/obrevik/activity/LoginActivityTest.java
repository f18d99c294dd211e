/*
 * Drives the login screen against the local API server: saved credentials, the password eye,
 * successful and failed logins, password reset, sign-up and the website link. Each login is
 * awaited until a status shows or the screen finishes. The activity that login started is then
 * built to read the server names it shows.
 */
package app.obrevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.obrevik.vpn.legacy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * setup() creates, starts, resumes and shows the activity, so isShown checks work.
     */
    LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    LoginActivity logIn(String password) throws InterruptedException {
        LoginActivity login = start();
        login.usernameField.setText("demo@example.com");
        login.passwordField.setText(password);
        login.loginButton.performClick();
        await(() -> login.statusText.isShown() || login.isFinishing());
        return login;
    }

    String servers(LoginActivity login) {
        // Builds whatever activity the login started as a DemoActivity and returns the text of its
        // server list.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        return ((TextView) demo.findViewById(R.id.tv_servers)).getText().toString();
    }

    @Test
    public void opensWithSavedUserAndVersion() {
        helper.setUserName("demo@example.com");
        helper.setPassword("demo1234");
        helper.save();
        LoginActivity login = start();
        assertEquals("demo@example.com demo1234", login.usernameField.getText() + " " + login.passwordField.getText());
        assertEquals("Version: 1.0", ((TextView) login.findViewById(R.id.tv_version)).getText().toString());
        // With no attempt made yet, the status is hidden while the sign-up and forgot links show.
        assertTrue(!login.statusText.isShown() && login.findViewById(R.id.signup_view).isShown()
                && login.findViewById(R.id.forgot_view).isShown());
    }

    @Test
    public void eyeIconTogglesPassword() {
        LoginActivity login = start();
        ImageView eye = login.findViewById(R.id.show_pass_btn);
        eye.performClick();
        // The first click shows the password as plain text and sets the hide icon; the second
        // click sets the show icon again.
        assertEquals(HideReturnsTransformationMethod.getInstance(), login.passwordField.getTransformationMethod());
        assertEquals(R.drawable.hide, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(R.drawable.show, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void logsInAndOpensServers() throws InterruptedException {
        LoginActivity login = logIn("demo1234");
        // A successful login is expected to have saved a device id.
        assertTrue(!helper.getUdid().isEmpty());
        assertEquals("Frankfurt\nSingapore\n", servers(login));
    }

    @Test
    public void failedLoginsShowWhy() throws Exception {
        LoginActivity login = start();
        login.usernameField.setText("demo@example.com");
        // With the password empty, the click is expected to do nothing, not even open a dialog.
        login.loginButton.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals("Wrong user name or password.", logIn("wrong").statusText.getText().toString());
        pointAt(serve(new byte[0]));
        assertEquals("Invalid Response", logIn("demo1234").statusText.getText().toString());
        pointAt(NO_SERVER);
        login = logIn("demo1234");
        assertEquals("Could not connect to server.", login.statusText.getText().toString());
        // A failed connection must not open the next screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The app still points at NO_SERVER here; with a server list saved, a failed connection is
        // expected to open the list screen with the saved entries.
        helper.setServerList("[{\"name\":\"Oslo\"}]");
        helper.save();
        assertEquals("Oslo\n", servers(logIn("demo1234")));
    }

    /**
     * Opens the forgot dialog on a fresh login screen, types into the dialog view's first child,
     * presses the positive button and drains the main looper.
     */
    AlertDialog requestReset(String email) {
        start().findViewById(R.id.forgot_view).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void forgotPasswordShowsAnswer() throws InterruptedException {
        AlertDialog dialog = requestReset("not an email");
        assertEquals("Email address not valid", ShadowToast.getTextOfLatestToast());
        // The invalid address gets a toast, and the same dialog is still the latest, so no answer
        // dialog opened.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        requestReset("demo@example.com");
        // The answer comes as a new dialog titled Notification that carries the server's text.
        await(() -> "Notification".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("A password reset link was sent to demo@example.com.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Clicking sign-up on the given screen must start SignUpActivity, which is then built from
     * that intent, filled in, submitted and awaited until it finishes or shows a status.
     */
    SignUpActivity signUp(LoginActivity login, String email) throws InterruptedException {
        login.findViewById(R.id.signup_view).performClick();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        ((EditText) signUp.findViewById(R.id.et_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.et_password)).setText("secret99");
        signUp.findViewById(R.id.btn_sign_up).performClick();
        await(() -> signUp.isFinishing() || signUp.statusText.length() > 0);
        return signUp;
    }

    @Test
    public void signsUpFillsFieldsAndLogsIn() throws InterruptedException {
        // The controller is kept so this same screen can be paused and resumed.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // The first address is refused as already taken, and the sign-up screen stays open.
        assertEquals("An account with this email address already exists.",
                signUp(login, "demo@example.com").statusText.getText().toString());
        signUp(login, "new@example.com");
        // Pausing and resuming is expected to reload the fields from what the sign-up saved.
        controller.pause().resume();
        assertEquals("new@example.com secret99", login.usernameField.getText() + " " + login.passwordField.getText());
        login.loginButton.performClick();
        await(login::isFinishing);
        assertEquals("Frankfurt\nSingapore\n", servers(login));
    }

    @Test
    public void websiteLinkOpensBrowser() {
        LoginActivity login = start();
        login.websiteText.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.examplevpn.example/", intent.getAction() + " " + intent.getData());
    }
}
