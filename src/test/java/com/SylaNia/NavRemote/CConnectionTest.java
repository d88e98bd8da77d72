package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The TCP thread connects to the current server, and the red status line tells searching,
 * connecting, waiting for the image and waiting for the server, and hides once an image is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CConnectionTest {

	private volatile boolean mAnnouncing = true;

	@Test
	public void StatusLineFollowsTheLink() throws Exception {
		RemoteActivity remote = CRemoteLauncher.Launch().get();
		assertEquals("Searching for servers", CTestApp.Status(remote));
		assertEquals(Color.RED, ((TextView) remote.findViewById(R.id.message)).getCurrentTextColor());

		// a PC is announced, but nothing listens on its TCP port yet
		Thread announcer = new Thread(() -> {
			byte[] data = {127, 0, 0, 1, 'P', 'C', 0};
			try (DatagramSocket udp = new DatagramSocket()) {
				while (mAnnouncing) {
					udp.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 10043));
					Thread.sleep(200);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		announcer.start();
		assertTrue(CRemoteLauncher.RunLooper(3000, () -> "Connecting".equals(CTestApp.Status(remote))));

		// a peer that takes the link and never answers: the client waits for the image, then drops
		// the link after 3 s and waits for the server
		try (ServerSocket silent = new ServerSocket(10023); Socket link = silent.accept()) {
			assertTrue(CRemoteLauncher.RunLooper(3000, () -> "Waiting for the image".equals(CTestApp.Status(remote))));
			assertTrue(CRemoteLauncher.RunLooper(5000, () -> "Waiting for the server".equals(CTestApp.Status(remote))));
		}
		mAnnouncing = false;
		announcer.join();

		CTestApp.StartPc("PC", 2);
		assertTrue(CTestApp.WaitForImage(remote, 10000));
		assertEquals(null, CTestApp.Status(remote));
	}
}
