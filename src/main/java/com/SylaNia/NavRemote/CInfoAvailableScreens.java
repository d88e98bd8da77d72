/*
 * Parses a pushed reply whose payload holds the number of available screens, keeping that count in
 * static state so every instance and caller reads the last value received.
 */
package com.SylaNia.NavRemote;

public class CInfoAvailableScreens extends CInfoBase {

	private static int mAvailableScreenNum = -1;
	private static boolean mAvailableScreenNumIsValid = false;
	
	final int CMD_HDR_LEN  = 12;
	final int PACKET_MIN_LEN = 4;
	
	

	boolean UpdateData(byte[] lpPacketRaw, int lPacketLen) {

		// Needs the 12-byte header plus one 4-byte count, so at least 16 bytes.
		if (lPacketLen < CMD_HDR_LEN + PACKET_MIN_LEN) {
			return false;
		}

		if (mPacketLen == 0 || mpPacketRaw == null) {
			mPacketLen = lPacketLen;
			mpPacketRaw = lpPacketRaw;

			analyzeCmdHeader();
		}

		mAvailableScreenNum = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN, lPacketLen);
		
		return true;
	}
	
	 int GetAvailableSecreenNum(){
		
		 return mAvailableScreenNum;
	}
	 
	void SetAvailableSecreenNum(int AvailableScreenNum){
		
		mAvailableScreenNum = AvailableScreenNum;
	}
	
    boolean GetAvailableScreenNumIsValid(){
		
		 return mAvailableScreenNumIsValid;
	}
	 
	void SetAvailableScreenNumIsValid(boolean Flag){
		
		mAvailableScreenNumIsValid = Flag;
	}
}
