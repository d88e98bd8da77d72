package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pcserver.CPcServer;

/** On a small display the app only shows the image, in image mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CShadowSurfaceView.class)
public class CViewOnlyTest {

	@Test
	public void SmallDisplayIsViewOnly() throws Exception {
		CPcServer pc = CTestApp.StartPc("PC", 1);
		RemoteActivity remote = CRemoteLauncher.Launch().get();
		assertTrue(CTestApp.WaitForImage(remote, 10000));
		CDataManager dm = ((DataViewInterface) remote.getApplication()).getmDataManager();
		assertTrue(dm.IsViewOnly());
		assertFalse(dm.IsRemoteControl());
		View mode = remote.findViewById(R.id.mode_button);
		assertEquals(View.GONE, mode.getVisibility());
		// a click that reaches the hidden mode button still changes no mode
		mode.performClick();
		assertEquals(View.GONE, remote.findViewById(R.id.home_button).getVisibility());

		long t = SystemClock.uptimeMillis();
		// a tap on the image (1280x800 drawn as 280x175 at 20,0 on this 320x470 display) is taken,
		// but sends nothing to the PC
		assertTrue(CTestApp.Touch(remote, MotionEvent.ACTION_DOWN, t, t, 160, 100));
		CTestApp.Touch(remote, MotionEvent.ACTION_UP, t, t + 100, 160, 100);
		assertNull(pc.WaitForLine("operation", 1000));
	}
}
