/*
 * Runs a CTcpSocketManager against a local ServerSocket to check both directions of the framing.
 * The first connection reads the client's opening header and its AND check byte, then answers with
 * a screens packet whose check byte is wrong, which must leave the screen count at -1 and set the
 * manager waiting to reconnect. The second connection takes the same packet with the right OR byte
 * and must see 3 screens.
 */
package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** The TCP framing: the client's AND check byte, and the PC's OR check byte that it checks. */
@RunWith(RobolectricTestRunner.class)
public class CTcpSocketManagerTest {

	@Test
	public void PacketWithAWrongCheckByteIsNotTakenAndDropsTheLink() throws Exception {
		CDataManager dm = new CDataManager(false, RuntimeEnvironment.getApplication());
		dm.SetTcpServer((byte) 127, (byte) 0, (byte) 0, (byte) 1, 0x7F000001);
		byte[] screens = CTestApp.Packet(11, 0, new int[] {3}, new byte[0]);
		// The manager connects to port 10023 at the server address set above, so binding here
		// first lets it connect.
		try (ServerSocket peer = new ServerSocket(10023)) {
			new CTcpSocketManager(dm).start();
			try (Socket link = peer.accept()) {
				// the first frame is the capture area: 28 bytes, then their AND
				byte[] head = new byte[5];
				new DataInputStream(link.getInputStream()).readFully(head);
				assertEquals(28, head[0]);
				assertEquals(head[0] & head[1] & head[2] & head[3], head[4]);
				// the AND where the OR belongs: 16 & 0 & 0 & 0 is 0, not 16
				Send(link.getOutputStream(), (byte) 0, screens);
				// The manager reads on its own thread, so the test waits a fixed second before
				// checking that the packet was rejected.
				Thread.sleep(1000);
				assertEquals(-1, dm.GetAvailableSecreenNum());
				assertTrue(dm.IsTryConnectWaiting());
				assertFalse(dm.GetSocketConnectedStatus());
			}
			// A second accept only returns if the manager reconnects after dropping the first
			// link.
			try (Socket link = peer.accept()) {
				Send(link.getOutputStream(), (byte) 16, screens);
				long end = System.currentTimeMillis() + 3000;
				while (dm.GetAvailableSecreenNum() != 3 && System.currentTimeMillis() < end) Thread.sleep(20);
				assertEquals(3, dm.GetAvailableSecreenNum());
				assertFalse(dm.IsTryConnectWaiting());
			}
		}
	}

	private static void Send(OutputStream out, byte check, byte[] packet) throws Exception {
		// Only the low length byte is set, which is enough for packets under 256 bytes; the
		// screens packet is 12 + 4 = 16.
		out.write(new byte[] {(byte) packet.length, 0, 0, 0, check});
		out.write(packet);
		out.flush();
	}
}
