/*
 * Builds a 16-byte packet selecting the primary (1) or secondary (2) screen. The choice lives in a
 * static field, so it outlives instances and each new one writes the last choice into its own
 * packet; the send flag starts set.
 */
package com.SylaNia.NavRemote;

import java.util.Arrays;

public class CInfoSelectScreen extends CInfoBase {

	static final int CMD_SELECT_SCREEN_LEN = 4;
	static final int CMD_SELECT_PRIMARY_SCREEN = 1;
	static final int CMD_SELECT_SECONDARY_SCREEN = 2;

	static int mSelectScreen = CMD_SELECT_PRIMARY_SCREEN;

	private boolean mSendRequest;

	CInfoSelectScreen() {

		mCmdNumber = kSelectScreen;

		mCmdStatus = kPUSH;

		mCmdDatLen = CMD_SELECT_SCREEN_LEN;

		mPacketLen = CMD_HDR_LEN + CMD_SELECT_SCREEN_LEN;

		mpPacketRaw = new byte[mPacketLen];

		Arrays.fill(mpPacketRaw, (byte) 0);

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 0, mCmdNumber);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 4, mCmdStatus);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 8, mCmdDatLen);

		mSendRequest = true;

		// Copies the shared static choice into this packet's payload.
		SetSelectScreen(GetSelectScreen());

	}

	int GetSelectScreen() {

		return mSelectScreen;
	}

	void SetSelectScreen(int kSelectscreen) {

		mSelectScreen = kSelectscreen;

		if (kSelectscreen == CMD_SELECT_PRIMARY_SCREEN) {

			CBitConverter.ConvertInt32TOByte(mpPacketRaw, 12, CMD_SELECT_PRIMARY_SCREEN);
		} else if (kSelectscreen == CMD_SELECT_SECONDARY_SCREEN) {

			CBitConverter.ConvertInt32TOByte(mpPacketRaw, 12, CMD_SELECT_SECONDARY_SCREEN);
		} else {

			// Any other value, such as 3, is stored in the static field as given but sent as 1.
			CBitConverter.ConvertInt32TOByte(mpPacketRaw, 12, CMD_SELECT_PRIMARY_SCREEN);
		}
	}

	boolean IsSendRequest() {

		return mSendRequest;
	}

	void SetSendRequest(boolean sendRequest) {

		mSendRequest = sendRequest;
	}
}
