/*
 * Robolectric tests that start MainActivity and check that its bridge's WebView loads the local
 * address and that the WebView's force-dark setting, the light navigation bar flag and the
 * navigation bar colour follow the night qualifier, both at start and after configuration changes.
 */
package eu.lanvolia.trec.saluteplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsWebApp() {
        // The second start checks the app's version against the one that the first stored.
        Robolectric.setupActivity(MainActivity.class);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("http://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "night")
    public void darkThemeOnResume() {
        assertTheme(Robolectric.setupActivity(MainActivity.class), true);
    }

    @Test
    public void themeChangeWhileRunning() {
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTheme(activity, false);
        RuntimeEnvironment.setQualifiers("+night");
        // The same activity instance taken before the change is asserted afterwards.
        controller.configurationChange();
        assertTheme(activity, true);
        // This uiMode keeps the normal type but carries no night bits, so the test expects such a
        // change to leave the dark theme in place.
        Configuration undefined = new Configuration(activity.getResources().getConfiguration());
        undefined.uiMode = Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(undefined);
        assertTheme(activity, true);
    }

    private static void assertTheme(MainActivity activity, boolean dark) {
        int flag = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // WebSettings force-dark constants: 2 is on and 1 is auto.
        assertEquals(dark ? 2 : 1, activity.getBridge().getWebView().getSettings().getForceDark());
        // Masking with the flag isolates the light navigation bar bit, which is set only in the
        // light theme.
        assertEquals(dark ? 0 : flag, activity.getWindow().getDecorView().getSystemUiVisibility() & flag);
        // Opaque black in the dark theme, opaque white in the light one.
        assertEquals(dark ? 0xFF000000 : 0xFFFFFFFF, activity.getWindow().getNavigationBarColor());
    }
}
