/*
 * Opens the notification preview with a title, body and picture address, while binds to
 * OpenVpnService connect to a real service instance. It checks that a picture served locally loads
 * and that a failed download hides the holder. It also checks that the up button picks the next
 * screen from the terms flag and the service's connection state.
 */
package app.obrevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.obrevik.service.OpenVpnService;
import app.obrevik.vpn.legacy.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationPreviewActivityTest extends AppTest {

    OpenVpnService service = Robolectric.setupService(OpenVpnService.class);

    NotificationPreviewActivity open(String bigPicture) {
        // Binds to OpenVpnService receive this service's own binder, so the activity sees the
        // instance the test changes.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), service.onBind(null));
        Intent intent = new Intent(app, NotificationPreviewActivity.class)
                .putExtra("title", "Sale").putExtra("body", "Half price").putExtra("bigPicture", bigPicture);
        return Robolectric.buildActivity(NotificationPreviewActivity.class, intent).setup().get();
    }

    String up(NotificationPreviewActivity preview) {
        // android.R.id.home is the up button; the method returns the class of the activity that
        // the button starts.
        shadowOf(preview).clickMenuItem(android.R.id.home);
        return shadowOf(preview).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsNotificationWithPictureOrWithoutHolder() throws Exception {
        // A real PNG is served so the picture can decode.
        NotificationPreviewActivity preview = open(serve(Files.readAllBytes(Path.of("src/main/res/drawable/show.png"))));
        assertEquals("Sale Half price", ((TextView) preview.findViewById(R.id.title)).getText() + " "
                + ((TextView) preview.findViewById(R.id.body)).getText());
        ImageView picture = preview.findViewById(R.id.icon);
        await(() -> picture.getDrawable() != null);
        assertTrue(picture.isShown() && !preview.findViewById(R.id.progressBar).isShown());

        NotificationPreviewActivity failed = open(NO_SERVER);
        await(() -> !failed.findViewById(R.id.imageholder).isShown());
        assertTrue(!failed.findViewById(R.id.imageholder).isShown());
    }

    @Test
    public void upGoesByConnectionAndTerms() throws Exception {
        assertEquals(TOSActivity.class.getName(), up(open(null)));
        helper.setTos(true);
        helper.save();
        assertEquals(LoginActivity.class.getName(), up(open(null)));

        Field state = OpenVpnService.class.getDeclaredField("connectionState");
        state.setAccessible(true);
        // With the state set to connected, up is expected to open the server list even though the
        // terms are accepted.
        state.setInt(service, 5);
        assertEquals(DemoActivity.class.getName(), up(open(null)));
    }
}
