/*
 * Holds the 12-byte header shared by every packet, three words at offsets 0, 4 and 8 for command
 * number, status and data length, plus the command codes; subclasses fill mpPacketRaw and call
 * analyzeCmdHeader to read it back.
 */
package com.SylaNia.NavRemote;

import java.util.Arrays;

public class CInfoBase {

	static final int CMD_HDR_LEN = 12;
	
	final static int kOK = 0;
	final static int kNG = 1;

	final static int kPUSH = 2;

	final static int K_IMAGE = 10;
	
	final static int kAvailableScreens = 11;

	final static int kImageReq = 20;
	
	final static int kOperation = 21;
	
	final static int kScreen = 22;
	final static int kQuality = 23;
	final static int kRequestAvailableScreens = 24;
	final static int kSelectScreen = 25;

	


	protected int mCmdNumber;

	protected int mCmdStatus;

	protected int mCmdDatLen;

	protected byte[] mpCmdRaw;

	protected byte[] mpPacketRaw;

	protected int mPacketLen;
	
	CInfoBase(){
		
	    mCmdNumber = 0;

		mCmdStatus = 0;

		mCmdDatLen = 0;

		mpCmdRaw = null;

		mpPacketRaw = null;

		mPacketLen = 0;
		
	}
	
	/**
	 * Deep copy: both byte arrays are duplicated, so changing the copy's packet never touches the
	 * source.
	 */
	CInfoBase(CInfoBase lSrc) {

		mCmdNumber = lSrc.mCmdNumber;

		mCmdStatus = lSrc.mCmdStatus;

		mCmdDatLen = lSrc.mCmdDatLen;

		if (lSrc.mpCmdRaw != null) {

			mpCmdRaw = Arrays.copyOf(lSrc.mpCmdRaw, lSrc.mpCmdRaw.length);
		} else {

			mpCmdRaw = null;
		}

		if (lSrc.mpPacketRaw != null) {

			mpPacketRaw = Arrays.copyOf(lSrc.mpPacketRaw, lSrc.mpPacketRaw.length);
		} else {

			mpPacketRaw = null;
		}

		mPacketLen = lSrc.mPacketLen;
	}

	/**
	 * Keeps the caller's array without copying, so later writes to it show through.
	 */
	CInfoBase(byte[] lpPacketRaw, int lPacketLen) {

		mPacketLen = lPacketLen;

		mpPacketRaw = lpPacketRaw;

		analyzeCmdHeader();
	}

	/**
	 * Reads only the command number at offset 0, letting a receiver choose the packet type before
	 * building an object.
	 */
	static int AnalyzeCommand(byte[] lpPacketRaw, int lPacketLen) {

		return CBitConverter.ConvertInt32(lpPacketRaw, 0, lPacketLen);
	}

	final void analyzeCmdHeader() {

		mCmdNumber = CBitConverter.ConvertInt32(mpPacketRaw, 0, mPacketLen);

		mCmdStatus = CBitConverter.ConvertInt32(mpPacketRaw, 4, mPacketLen - 4);

		mCmdDatLen = CBitConverter.ConvertInt32(mpPacketRaw, 8, mPacketLen - 8);

		// keep the command data that follows the header
		if (mpPacketRaw.length > CMD_HDR_LEN) {

			// Uses the array length: a 16-byte array yields a 4-byte mpCmdRaw, and 12 bytes or
			// fewer leave it unchanged.
			mpCmdRaw = Arrays.copyOfRange(mpPacketRaw, CMD_HDR_LEN, mpPacketRaw.length);
		}
	}

	int GetPacketLen() {

		return mPacketLen;
	}

	byte[] GetPacketRaw() {

		return mpPacketRaw;
	}
	
	int GetCmdStatus(){
		
		return mCmdStatus;
	}
}
