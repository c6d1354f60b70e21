/*
 * Keeps the Capacitor bridge's WebView and the system navigation bar in step with the device's
 * night mode. Both onResume and onConfigurationChanged pass a configuration to updateDarkMode. It
 * picks a WebView force-dark mode and a navigation-bar icon style from the night bits; an
 * undefined night mode changes nothing.
 */
package eu.lanvolia.trec.saluteplus;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onResume() {
        super.onResume();

        updateDarkMode(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateDarkMode(newConfig);
    }

    private void updateDarkMode(Configuration cfg) {
        // Masking keeps only the night bits, so other uiMode bits such as the UI type do not stop
        // the switch from matching.
        int nightModeFlags = cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode forces dark content and clears the light-navigation flag, so the
                // bar's icons are drawn light.
                forceDarkMode(WebSettingsCompat.FORCE_DARK_ON);
                setLightNavigationBar();
                System.out.println("DARK THEME");
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                forceDarkMode(WebSettingsCompat.FORCE_DARK_AUTO);
                setDarkNavigationBar();
                System.out.println("LIGHT THEME");
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    private void forceDarkMode(int mode) {
        // Each feature check skips its call on WebView versions without it. The strategy limits
        // darkening to the page's own dark theme rather than algorithmic recolouring.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
            WebSettingsCompat.setForceDarkStrategy(
                    bridge.getWebView().getSettings(), WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
        }

        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(bridge.getWebView().getSettings(), mode);
        }
    }

    public void setLightNavigationBar() {
        // Below API 27 the navigation bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // AND with the complement clears only the light-navigation flag and keeps every other
            // visibility flag.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.navigationBarColor));
        }
    }

    public void setDarkNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // OR sets the flag so the icons draw dark. Both methods use the same colour resource,
            // so only icon contrast differs.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.navigationBarColor));
        }
    }

}
