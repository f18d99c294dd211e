/*
 * Launches the terms screen from the app's launcher intent and checks that accepting opens login,
 * both on the first launch and on a launch after acceptance.
 */
package app.obrevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obrevik.vpn.legacy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

// Also the app's start (README): it prints each screen it opens, from the launcher on
public class TOSActivityTest extends AppTest {

    static void print(View view) {
        // Only visible TextViews print, including buttons and edit fields, which extend TextView;
        // children are walked depth first, in order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    TOSActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be this activity.
        assertEquals(TOSActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(TOSActivity.class, launcher).setup().get();
    }

    static void assertOpensLogin(TOSActivity terms) {
        // finish() must already have run, whether on accept or at once in onCreate.
        assertTrue(terms.isFinishing());
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        print(Robolectric.buildActivity(LoginActivity.class, next).setup().get().getWindow().getDecorView());
    }

    @Test
    public void acceptedTermsOpenLogin() {
        TOSActivity terms = launch();
        print(terms.getWindow().getDecorView());
        terms.findViewById(R.id.btn_accept).performClick();
        assertOpensLogin(terms);
        // A second launch after acceptance must skip the terms and open login directly.
        assertOpensLogin(launch());
    }
}
