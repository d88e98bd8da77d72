package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** UDP announcements fill the server list with address and nickname, up to six. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CDiscoveryTest {

	@Test
	public void AnnouncementsFillTheServerListUpToSix() throws Exception {
		// a listener that is killed ends and lets the port go, so the app can take it
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		CUdpSocketManager killed = new CUdpSocketManager(new CDataManager(false, RuntimeEnvironment.getApplication()));
		killed.initialize(wifi);
		killed.start();
		Thread.sleep(300);
		killed.killUDPThread();
		killed.join(2000);
		assertFalse(killed.isAlive());

		RemoteActivity remote = CRemoteLauncher.Launch().get();
		CDataManager dm = ((DataViewInterface) remote.getApplication()).getmDataManager();
		try (DatagramSocket udp = new DatagramSocket()) {
			// a datagram too short to hold an address adds no server
			Announce(udp, new byte[] {127, 0, 0});
			for (int i = 1; i <= 8; i++) {
				Announce(udp, new byte[] {127, 0, 0, (byte) i, 'P', 'C', (byte) ('0' + i), 0});
				Announce(udp, new byte[] {127, 0, 0, (byte) i, 'P', 'C', (byte) ('0' + i), 0});
			}
		}
		assertTrue(CRemoteLauncher.RunLooper(3000, () -> dm.GetTcpServerNickname(5) != null));
		assertEquals(6, dm.GetTcpServerCount());
		for (int i = 0; i < 6; i++) {
			assertEquals("127.0.0." + (i + 1), dm.GetTcpServer(i));
			// the nickname keeps its terminating zero byte
			assertEquals("PC" + (i + 1) + "\0", dm.GetTcpServerNickname(i));
		}
		assertEquals("PC1\0(127.0.0.1)", dm.GetTcpServerDispname(0));

		// a listener that finds the port taken ends at once and lists no server
		CDataManager other = new CDataManager(false, RuntimeEnvironment.getApplication());
		CUdpSocketManager late = new CUdpSocketManager(other);
		late.initialize(wifi);
		late.start();
		late.join(2000);
		assertFalse(late.isAlive());
		assertEquals(0, other.GetTcpServerCount());
	}

	private static void Announce(DatagramSocket udp, byte[] data) throws Exception {
		udp.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 10043));
		Thread.sleep(30);
	}
}
