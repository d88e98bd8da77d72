/*
 * Launches the remote screen and taps its about button, then checks that the latest dialog is an
 * AboutDialog showing the version text. The device's back key press and release are sent to the
 * dialog directly and leave it open. Only a tap on the dialog's own back button closes it.
 */
package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The about button shows the version, and only the dialog's back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CAboutTest {

	@Test
	public void AboutShowsVersionUntilItsBackButton() throws Exception {
		RemoteActivity remote = CRemoteLauncher.Launch().get();
		CTestApp.Tap(remote.findViewById(R.id.about_button));
		// Robolectric records the most recently shown dialog, so this must run after the tap that
		// opens it.
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertTrue(about.isShowing());
		assertEquals("1.0.10.0", ((TextView) about.findViewById(R.id.verView)).getText().toString());

		// the device's back key does not close it
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both halves of the key are sent because the platform dialog acts on back only when a
		// tracked press is followed by its release.
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isShowing());
		CTestApp.Tap(about.findViewById(R.id.backButton));
		// The same dialog object is checked, so a closed state here comes from the back button tap
		// alone.
		assertFalse(about.isShowing());
	}
}
