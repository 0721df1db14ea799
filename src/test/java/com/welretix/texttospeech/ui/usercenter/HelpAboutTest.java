/*
 * Robolectric tests of the help and about screens. Help must load the asset page help.html and
 * copy the WebView's title into its title bar once the page finishes. About must show the app name
 * and the installed version name.
 */
package com.welretix.texttospeech.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.my.ggjmly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Help (the page shipped in the assets, its title in the title bar) and about (the version). */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

	@Test
	public void helpLoadsTheShippedPageAndShowsItsTitle() throws Exception {
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView web = screen.findViewById(R.id.help_web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("file:///android_asset/help.html", shadow.getLastLoadedUrl());
		// Only the URL is checked above, so the asset file is read directly to confirm it is the
		// help page.
		try (InputStream page = screen.getAssets().open("help.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>使用帮助</title>"));
		}
		// The page has loaded (Robolectric renders no HTML: its WebView's title is the loaded address).
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		// titleView is read as a field, so it must stay reachable from this package.
		assertEquals(web.getTitle(), screen.titleView.getText().toString());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() throws Exception {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The expected version comes from the package manager, so the check holds for any version.
		String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
		assertEquals(screen.getString(R.string.app_name) + " 版本：" + version,
				((TextView) screen.findViewById(R.id.about_version)).getText().toString());
	}
}
