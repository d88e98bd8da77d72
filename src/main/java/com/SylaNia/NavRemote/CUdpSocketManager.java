/*
 * Background thread that receives UDP datagrams on port 10043 and passes the server address and
 * nickname they carry to CDataManager. initialize must run before start, because it opens the
 * socket and sets mIsValid, and run loops only while that flag holds. Each pass checks Wi-Fi,
 * holds a multicast lock while Wi-Fi is on, waits up to 500 ms for a datagram and reports to
 * CDataManager whether UDP is valid. killUDPThread ends the loop; after that the lock is released
 * and the socket closed.
 */
package com.SylaNia.NavRemote;

import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class CUdpSocketManager extends Thread
{
	public static final int  UDP_REVICE_TIMEOUT = 500;
	
	private static final int REVICE_BUFFER_SIZE		= 2 * 1024 ;
	private static final int INT32_SIZE				= 4;
	private static final int UDP_REMOTE_SERVER_PORT	= 10043;
	private volatile boolean iSThreadSleep = false;
	//------------------------------------------
	//
	//------------------------------------------
	private CDataManager mpDataManager ; 
	/**
	 * initialize and killUDPThread write this from other threads, and run's loop condition reads
	 * it.
	 */
	private volatile boolean mIsValid;
	
	private WifiManager mWifiManager = null;
	
	private DatagramSocket mpUDPSocket = null;
	DatagramPacket mRevicePacket;
	private byte[] mReviceBuff;
	
	private WifiManager.MulticastLock mUdplock;
	/**
	 * Tracks the lock so that acquire and release are called once for each change in Wi-Fi state.
	 */
	private boolean mUdpLockAcquired = false;
	//------------------------------------------
	//
	//------------------------------------------
	CUdpSocketManager(CDataManager dm)
	{
		super("CUdpSocketManagerThread");
		
		mpDataManager = dm;
		mIsValid	  = false;
	}
	
	void initialize(WifiManager wifiManager)
	{
		mWifiManager = wifiManager;
		if(mWifiManager!= null){
			mUdplock = mWifiManager.createMulticastLock("enableMulticastForRemote");
		}
		
		try 
		{
			if( mpUDPSocket == null ) {mpUDPSocket = new DatagramSocket(UDP_REMOTE_SERVER_PORT); }
			mpUDPSocket.setReceiveBufferSize( REVICE_BUFFER_SIZE );
			// receive throws after 500 ms without a datagram, which marks UDP invalid for that
			// pass and lets the loop see sleep and kill requests.
			mpUDPSocket.setSoTimeout(UDP_REVICE_TIMEOUT);
		}
		catch (SocketException e) { e.printStackTrace(); }

		mReviceBuff = new byte[REVICE_BUFFER_SIZE] ;
		mRevicePacket = new DatagramPacket(mReviceBuff, mReviceBuff.length);	
		
		mIsValid = (mpUDPSocket != null);
	}
	
	public void run()
	{
		while(mIsValid)
		{
			if(this.iSThreadSleep==false){
				if( mWifiManager != null && mpDataManager != null)
				{
					if(!mWifiManager.isWifiEnabled()) {
										
						// With Wi-Fi off, UDP is reported invalid, the lock is dropped and the
						// state is checked again every 100 ms.
						mpDataManager.SetIsUDPValid(false);	
						if(mUdpLockAcquired) mUdplock.release();
						mUdpLockAcquired = false;
						try 
						{
							sleep(100);
						}
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						continue;
					}
					
					if(!mUdpLockAcquired) {
						mUdplock.acquire();
						mUdpLockAcquired = true;
					}
					
					try 
					{
						
						if( mpUDPSocket != null ) mpUDPSocket.receive(mRevicePacket);
					}
					catch (IOException e) 
					{
						mpDataManager.SetIsUDPValid(false);	
						e.printStackTrace();
						continue;
					} 
					
					int length = mRevicePacket.getLength();
					if(length > 0)
					{
						mpDataManager.SetIsUDPValid(true);
						if(length >= INT32_SIZE)
						{
							// The first four bytes go to SetTcpServer one by one, along with the
							// same four bytes read as a big-endian int.
							mpDataManager.SetTcpServer(mReviceBuff[0], mReviceBuff[1], mReviceBuff[2], mReviceBuff[3],
													   CBitConverter.ConvertBigEndianInt32(mReviceBuff, 0, REVICE_BUFFER_SIZE));
						}
						if(length > INT32_SIZE)
						{
							// The clamp keeps the zero written next inside the buffer; a full
							// 2048-byte datagram gets its zero at index 2047, replacing its last
							// byte.
							if(length >= mReviceBuff.length )length = mReviceBuff.length -1;
							mReviceBuff[length] = 0;
			
							// The nickname starts after the 4-byte address and ends at the zero
							// just written.
							mpDataManager.SetTcpServerNickname(mReviceBuff, INT32_SIZE, CBitConverter.ConvertBigEndianInt32(mReviceBuff, 0, REVICE_BUFFER_SIZE ));
						}
					}	 	
				}
			}else{
				try {
					 sleep(20);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
		if(mUdpLockAcquired) mUdplock.release();
		if(mpUDPSocket != null) mpUDPSocket.close();
	}
	public void sleepThread(){
		iSThreadSleep = true;
	}
	public void awakeThread(){
		iSThreadSleep = false;
	}
	public void killUDPThread(){
		mIsValid = false;
	}
}
