/*
 * Builds the header-only image request, command kImageReq with status kPUSH, and carries a waiting
 * flag that callers set and read.
 */
package com.SylaNia.NavRemote;

public class CInfoImageReq extends CInfoBase {

	private static final int CMD_IMAGE_REQ_LEN = 0;
	private boolean mIsWaiting;

	CInfoImageReq() {

		mCmdNumber = kImageReq;

		mCmdStatus = kPUSH;

		 mCmdDatLen = CMD_IMAGE_REQ_LEN;

		mPacketLen = CMD_HDR_LEN + CMD_IMAGE_REQ_LEN;

		mpPacketRaw = new byte[mPacketLen];

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 0, mCmdNumber);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 4, mCmdStatus);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 8, mCmdDatLen);

		mIsWaiting = false;
	}

	CInfoImageReq(byte[] lpPacketRaw, int lPacketLen) {

		// Base fields start at 0 and null here, so the branch always runs, copying lPacketLen
		// bytes into a private array; a shorter source throws.
		if (mPacketLen == 0 || mpPacketRaw == null) {

			mPacketLen = lPacketLen;

			mpPacketRaw = new byte[mPacketLen];
			System.arraycopy(lpPacketRaw, 0, mpPacketRaw, 0, mPacketLen);

			analyzeCmdHeader();
		}
	}

	CInfoImageReq(CInfoImageReq lSrc) {

		super(lSrc);
		mIsWaiting = lSrc.mIsWaiting;
	}

	boolean IsWaiting() {

		return mIsWaiting;
	}

	void SetWaiting(boolean isWaiting) {

		mIsWaiting = isWaiting;
	}

};
