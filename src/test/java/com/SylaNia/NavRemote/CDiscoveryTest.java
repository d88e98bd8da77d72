package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Job 3: UDP announcements fill the server list with address and nickname, up to six. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CDiscoveryTest {

	@Test
	public void AnnouncementsFillTheServerListUpToSix() throws Exception {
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
	}

	private static void Announce(DatagramSocket udp, byte[] data) throws Exception {
		udp.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 10043));
		Thread.sleep(30);
	}
}
