/*
 * Background thread that keeps a TCP link to the server address held by CDataManager and exchanges
 * length-framed packets over it. When CDataManager reports no connection, each pass reconnects.
 * Otherwise it sends all queued packets, waits for one reply whose 5-byte header gives the payload
 * size, and hands that payload to CDataManager.QueryData. Connection state lives in CDataManager,
 * so a failure here marks the socket disconnected and the next pass reconnects. sleepThread and
 * awakeThread pause and resume the loop through a volatile flag.
 */
package com.SylaNia.NavRemote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

class CTcpSocketManager extends Thread 
{
	private static final int CAPTURE_WAIT_LIMIT		= 3000;
	private static final int RECONNECT_WAIT_LIMIT 	= 3000;
	private static final int TRY_CONNECT_WAIT_LIMIT = 3000;
	
	/**
	 * Other threads write this through sleepThread and awakeThread, and run polls it, hence
	 * volatile.
	 */
	private volatile boolean sleepThread = false;
	
	//---------------------
	//
	//---------------------
	private static final int 	 TCP_REMOTE_SERVER_PORT	= 10023;
	/**
	 * The header has a length field at the front and a check byte at index 4.
	 */
	private static final int	 SIZE_LENGTH			= 5;
	
	private CDataManager 	mpDataManager;
	private Socket  			mpSocket;
	private byte[]				mDatabuffRecv;
	private byte[]				mHeaderbuff;
	
	private InputStream 		mInPutStream ;
	private OutputStream		mOutPutStream = null;
	
	/**
	 * This is only the starting receive buffer size; recvPacketData grows the buffer when a
	 * payload is larger.
	 */
	final int					BUFF_LENGTH = 20*1024;
	
	//---------------------
	//
	//---------------------
	CTcpSocketManager(CDataManager pDM)
	{
		mpDataManager = pDM;
		
		//for Prg Socket recive
		mDatabuffRecv = new byte[BUFF_LENGTH];//
		mHeaderbuff	  = new byte[SIZE_LENGTH];
	}	
	
	//---------------------
	//
	//---------------------
	void tryConnect()
	{
		byte[] serverIp = mpDataManager.GetTcpServerByte();
		if(serverIp != null)
		{
			// A connection is tried only while UDP reception is reported valid.
			if(mpDataManager.IsUDPValid() == true)
			{
				mpDataManager.SetTryConnect(true);
				try 
				{
					 //Socket 종료 및 생성--------------
					 if(mpSocket != null) 
					 {
						 // Any previous socket is closed before a new one is made, so at most one
						 // is open.
						 mpSocket.close();
						 mpSocket = null;
					 }
					
					 //socket Address
					 InetAddress serverAddr = InetAddress.getByAddress(serverIp);
					 InetSocketAddress remoteAddr = new InetSocketAddress(serverAddr, TCP_REMOTE_SERVER_PORT);
	
					 mpSocket = new Socket();
					 // The same 3000 ms timeout bounds later header and payload reads, so a silent
					 // server makes recvSpecifiedLenData fail after 3 s.
					 mpSocket.setSoTimeout(TRY_CONNECT_WAIT_LIMIT);
					 mpSocket.connect(remoteAddr, TRY_CONNECT_WAIT_LIMIT);
					 mInPutStream = mpSocket.getInputStream();
					 mOutPutStream = mpSocket.getOutputStream();
					 if(mpSocket.isConnected())
					 {
						 //Connect 성공---------------------
						 mpDataManager.SetTryConnect(false);
						 CDataManager.SetSocketConnectedStatus(true);
					 }
					 else
					 {
						 CDataManager.SetSocketConnectedStatus(false);
						 mpDataManager.SetTryConnectWaiting(false);
					 }
				}
				catch(IOException e) { e.printStackTrace(); }
			}
		}
	}
	public void run()
	{
		while(true){  //이 Thread는 종료될일이 없으므로.
			if(this.sleepThread==false){
				if(mpDataManager.GetSocketConnectedStatus() == false)
				{
					// The TCP-side data in CDataManager is reset before every connection attempt.
					mpDataManager.InitTcpData();
					tryConnect();
				}
				else 
				{
					// Queued packets are sent before each read, so a reply is awaited only after
					// they are written.
					if(sendTcpData() == false) 
						{ CDataManager.SetSocketConnectedStatus(false); }
					else
					{
						int iPrgSize = 0;
						
						if(recvSpecifiedLenData(mHeaderbuff, 0, mHeaderbuff.length))
						{
							if(isValidPacket(mHeaderbuff, 0, mHeaderbuff.length))
							{
								iPrgSize = CBitConverter.ConvertInt32(mHeaderbuff, 0, mHeaderbuff.length);
							}
						}
						
						// iPrgSize stays 0 when the header could not be read, when its check byte
						// did not match, or when it carried a zero length.
						if(iPrgSize > 0)
						{
							mpDataManager.SetTryConnectWaiting(false);
							
							if(recvPacketData(iPrgSize) == true)
							{
								mpDataManager.QueryData(mDatabuffRecv, iPrgSize);
							}
							else
							{
								CDataManager.SetSocketConnectedStatus(false);
							}
						}
						else
						{
							// After a bad or empty header, waits 500 ms, flags waiting, drops the
							// connection and waits 3000 ms more before the next pass reconnects.
							try {
								 sleep(500);
								 mpDataManager.SetTryConnectWaiting(true);
								 CDataManager.SetSocketConnectedStatus(false);
								 sleep(CAPTURE_WAIT_LIMIT);
							} 
							catch (InterruptedException e) { e.printStackTrace(); }	
						}
					}
				}
			}
			else
			{
				try 
				{
					// While paused, checks the flag again every 20 ms.
					sleep(20);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
	  
	}
	//-----------------------------------------------------------
	//
	//
	//-----------------------------------------------------------
	private boolean sendTcpData()
	{
		boolean bRet = true;
		byte[] prgData = null;
		
		
		// Sends until GetSendData returns null and stops at the first write error, returning
		// false.
		while(true)
		{
			CInfoBase pInfo = mpDataManager.GetSendData();
			if(pInfo == null) break;
			
			int iLength = pInfo.GetPacketLen();
			int totalLength = iLength + CTcpSocketManager.SIZE_LENGTH;
			prgData = new byte[totalLength];
			
			if(iLength > 0) 
			{
				System.arraycopy(pInfo.GetPacketRaw(), 0, prgData, SIZE_LENGTH, iLength);
			}
			
			//for client to server
			CBitConverter.ConvertInt32TOByte(prgData, 0, iLength);
			
			// Outgoing headers carry the bitwise AND of the first four bytes as their check byte,
			// whereas isValidPacket accepts incoming headers whose check byte is the OR of those
			// bytes.
			prgData[SIZE_LENGTH -1] = (byte) (prgData[0] & prgData[1] & prgData[2] & prgData[3]);
			
			try
			{
				if(mOutPutStream != null)
				{
					mOutPutStream.write(prgData, 0, prgData.length);
				}
			}
			catch (IOException e) 
			{
				bRet = false;
				e.printStackTrace();
				break;
			}
		}
		
		return bRet;
	}
	
	private boolean recvSpecifiedLenData(byte[] pData, int iOffset, int iLength)
	{
		if(iLength <= 0) {return false;}
		
		// Refuses any request that would run past the end of the buffer from iOffset.
		if((pData.length - iOffset) < iLength) {return false;}
		
		int ReadLen = 0;
		int recvLen = 0;
		
		while(recvLen != iLength)
		{
			try 
			{
				ReadLen = mInPutStream.read(pData, iOffset + recvLen,iLength- recvLen );
			}
			catch (IOException e){ e.printStackTrace(); ReadLen = 0; }
			
			// End of stream (-1) or any exception, including a read timeout, ends the read as a
			// failure.
			if(ReadLen <= 0)
			{
				 return false;
			}
			
			recvLen += ReadLen;
			if(recvLen > iLength) 
			{
				return false;
			}
		}
		
		return true;
	}
	
	private boolean recvPacketData(int iLength)
	{
		// For example, iLength 50000 with a 20480-byte buffer first reads 20480 bytes. It then
		// grows the buffer to 40960 and reads 20480 more, then grows it to 50000 and reads the
		// last 9040. The larger buffer is kept for later packets.
		int recvLen = Math.min(iLength, mDatabuffRecv.length);
		if(!recvSpecifiedLenData(mDatabuffRecv, 0, recvLen)) {return false;}
		
		while(recvLen < iLength)
		{
			int chunk = Math.min(iLength - recvLen, mDatabuffRecv.length);
			mDatabuffRecv = Arrays.copyOf(mDatabuffRecv, recvLen + chunk);
			if(!recvSpecifiedLenData(mDatabuffRecv, recvLen, chunk)) {return false;}
			recvLen += chunk;
		}
		
		return true;
	}
	
	private boolean isValidPacket(byte[] pData, int iOffset, int iLength)
	{
		// The span from iOffset must hold at least the 5 header bytes.
		if((iLength - iOffset) < SIZE_LENGTH) { return false;}
		
		byte bH  = (byte)(pData[iOffset + 0] | pData[iOffset + 1] | pData[iOffset + 2]);
		byte bLL = pData[iOffset + 3];
		byte bChk   = (byte)(bH | bLL);
		
		//for Server side response 
		return pData[iOffset + 4] == bChk;
	} 

	public void sleepThread()
	{
		this.sleepThread = true;
	}
	public void awakeThread()
	{
		this.sleepThread = false;
	}
}
