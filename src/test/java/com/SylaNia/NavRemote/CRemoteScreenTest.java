package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pcserver.CPcServer;

/** Images are asked for in a loop, decoded, and drawn scaled to the image area. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CRemoteScreenTest {

	@Test
	public void ImagesAreDecodedAndDrawnScaledToTheImageArea() throws Exception {
		CPcServer pc = CTestApp.StartPc("PC", 1);
		RemoteActivity remote = CRemoteLauncher.Launch().get();
		assertNotNull(pc.WaitForLine("capture area x=0 y=0 w=0 h=0", 5000));
		assertTrue(CTestApp.WaitForImage(remote, 10000));

		// the PC's 1280x800 screen fills the 1062x664 area at the top, centred across
		CShadowSurfaceView.CBitmapHolder holder = CRemoteLauncher.Holder(remote);
		assertEquals(new Rect(0, 0, 1280, 800), holder.GetLastFrame()[0]);
		assertEquals(new Rect(109, 0, 1171, 664), holder.GetLastFrame()[1]);
		Bitmap texture = shadowOf(holder.GetLastImage()).getCreatedFromBitmap();
		assertEquals(1280, texture.getWidth());
		assertEquals(800, texture.getHeight());

		// the loop goes on: each image answered brings the next request and the next frame
		int frames = holder.GetFrames();
		for (int i = 0; i < 3; i++) assertNotNull(pc.WaitForLine("image request", 5000));
		assertTrue(CRemoteLauncher.RunLooper(5000, () -> holder.GetFrames() > frames + 1));
	}
}
