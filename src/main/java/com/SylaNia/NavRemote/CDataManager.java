/*
 * Central state for a remote-screen client: up to six candidate servers, connection flags, and the
 * request and reply info objects exchanged with the server. QueryData parses each received packet,
 * updates the matching info object and posts Message codes to the two handlers set by SetHandler.
 * GetSendData is polled for the next packet to send and returns at most one per call, in a fixed
 * priority order. Settings are saved and loaded through CSaveFileManager. Display mode,
 * switch-button state and socket status are static, so every instance shares them.
 */
package com.SylaNia.NavRemote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.util.Arrays;
import java.util.Vector;

//画面その他の情報を取りまとめる
public class CDataManager {
    /**
     * Sizes the four parallel server arrays; valid slot indexes run from 0 to 5.
     */
    final static int SERVER_MAX = 6;      //接続先PC候補数上限
    final static int CAPTURE_WAIT_LIMIT = 3000;      //キャプチャ情報待ちタイムアウト時間
    private Context mContext;
    String mLanguage;
    CLocalizationManager mLocalizationManager;
    eTcpStatus mTcpStatus;

    // (Servers)
    boolean mIsUDPValid;
    boolean mIsTryConnect;
    boolean mIsTryConnectWaiting;
    private Handler mHandler;
    /**
     * Receives the raw command code when an available-screens reply arrives, apart from mHandler.
     */
    private Handler mhandlerRxCmdAction;

    public final int OPE_PRIMARY = 1;     //プライマリマウス操作
    public final int OPE_SECONDARY = 2;   //セカンダリマウス操作

    // (Config)
    boolean mIsViewOnly;
    boolean mIsRemoteControl;
    private long mImgReqTime;
    Point mPosToolPanel;
    eDisplay mDisplay;
    /**
     * Dotted address text per slot, filled in arrival order by SetTcpServer; slots at
     * mTcpServerCount and above stay null.
     */
    String[] mTcpServers;
    /**
     * The same address as an int; 0 marks an empty slot and is skipped when searching.
     */
    int[] mTcpServersInt;
    String[] mTcpServersNickname;
    String[] mTcpServersDispname;
    private CInfoImage mInfoImage;
    private CInfoScreen mInfoScreen;
    private CInfoImageReq mInfoImageReq;
    private CInfoQuality mInfoQuality;
    private Vector<CInfoOperation> mArrInfoOperation;
    private CInfoAvailableScreens mInfoAvailableScreens;
    private CInfoAvailableScreensReq mInfoAvailableScreensReq;
    private CInfoSelectScreen mInfoSelectScreens;
    private static int m_DisplayMode = 0;		//画面ディスプレイモードの状態 1:主画面、2:副画面
    private static boolean m_PSButtunStat = false;   //画面ディスプレイ切替ボタンの状態 TRUE：ON、FALSE：OFF

    int mTcpServerCount;
    /**
     * Not range-checked when set, but the getters return null or 0 for indexes outside 0..5.
     */
    int mTcpServerCurrent;
    private static boolean m_SocketIsConnected = false; //ソケット接続状態

    private CSaveFileManager fileManager;   //レジストリ相当のデータ保存管理

    // コンストラクタ
    CDataManager(boolean isViewOnly, Context context) {
        mContext = context;
        fileManager = new CSaveFileManager(this, mContext);

        mIsUDPValid = true;
        mIsTryConnect = false;
        mIsTryConnectWaiting = false;
        mHandler = null;
        mhandlerRxCmdAction = null;

        // (Config)
        mIsViewOnly = isViewOnly;
        // Starts as the opposite of view-only but SetIsRemoteControl can change it later, while
        // mIsViewOnly stays fixed.
        mIsRemoteControl = !isViewOnly;
        mPosToolPanel = new Point(-1, -1);
        mDisplay = eDisplay.kInside;
        mTcpServers = new String[SERVER_MAX];
        mTcpServersInt = new int[SERVER_MAX];
        mTcpServersNickname = new String[SERVER_MAX];
        mTcpServersDispname = new String[SERVER_MAX];
        mInfoImage = new CInfoImage();
        mInfoScreen = new CInfoScreen();
        mInfoImageReq = new CInfoImageReq();
        mInfoQuality = new CInfoQuality();
        mArrInfoOperation = new Vector<>();
        mInfoAvailableScreens = new CInfoAvailableScreens();
        mInfoAvailableScreensReq = new CInfoAvailableScreensReq();
        mInfoSelectScreens = new CInfoSelectScreen();
        for (int it = 0; it < SERVER_MAX; it++) {
            mTcpServers[it] = null;
            mTcpServersInt[it] = 0;
            mTcpServersNickname[it] = null;
            mTcpServersDispname[it] = null;
        }
        mTcpServerCount = 0;
        mTcpServerCurrent = 0;
        mImgReqTime = System.currentTimeMillis();

    }

    //接続先選択情報操作
    eDisplay GetDisplaySetting(){return mDisplay;}
    void SetDisplaySetting(eDisplay param){
        mDisplay = param;
    }

    eQuality GetQuality() { return mInfoQuality.GetQuality();}

    void SetTryConnect(boolean param){
        mIsTryConnect = param;
    }
    boolean IsTryConnectWaiting() { return mIsTryConnectWaiting;}
    /**
     * Unlike SetTryConnect, this also posts EVENT_UPDATE__CONNECT_STATUS to mHandler.
     */
    void SetTryConnectWaiting(boolean param) {
        mIsTryConnectWaiting = param;
        SetConnectMessage();
    }
    //接続状態変更通知
    private void SetConnectMessage() {
        //接続状態変更メッセージ設定
        Message msg = new Message(); //新しくメッセージを作成します。
        msg.what = BaseActivity.EVENT_UPDATE__CONNECT_STATUS; //メッセージの変数を設定しています。
        // Before SetHandler is called, the message is dropped.
        if (mHandler != null) {
            mHandler.sendMessage(msg); ////メッセージを送信します。
        }
    }   // 接続情報更新通知

    //接続状態取得
    eTcpStatus GetTcpStatus() {
        // Checks run in order and the first match wins. A connected socket with the switch button
        // on yields kConnectedPSWait even while waiting, and a connected socket that is still
        // waiting skips both connected states. A disconnected socket with no attempt running, UDP
        // valid, a server in the current slot and no wait falls through to kDisconnect.
        eTcpStatus ret = eTcpStatus.kDisconnect;
        if(m_SocketIsConnected && GetPSButtonStat()){
            ret = eTcpStatus.kConnectedPSWait;      //接続済み＆Capture再開待ち
        }
        else if (m_SocketIsConnected && (!mIsTryConnectWaiting)) {
            ret = eTcpStatus.kConnected; //接続済み＆接続待ちでない
        } else if (mIsTryConnect)         //接続試行中は再接続扱い
        {
            ret = eTcpStatus.kConnecting;
        } else if (!mIsUDPValid) {
            //Server None を許容 サーバーリスト中の専用表示など検討
            if(mTcpServerCount > 0) ret = eTcpStatus.kConnecting;
            else ret = eTcpStatus.kSearchServer;
        } else if (GetTcpServer() == null){
            ret = eTcpStatus.kSearchServer;
        }
        else if (mIsTryConnectWaiting) {
            ret = eTcpStatus.kConnectWait; //接続待ち
        }
        return ret;
    }

    //受信データからの解析までを行い、各データに書き出し
    void QueryData(byte[] pData, int iLen) {
        int cmd;
        // The returned command code selects the branch; codes not listed are ignored.
        cmd = CInfoBase.AnalyzeCommand(pData, iLen);
        Message msg;              //メッセージ発行
        switch (cmd) {
            case CInfoBase.K_IMAGE:        //画像データ受信
                // The screen update is posted and the image wait cleared only when UpdateData
                // succeeds; otherwise the request stays outstanding and GetSendData sends no new
                // image request.
                if (mInfoImage.UpdateData(pData, iLen)) {
                    msg = new Message();
                    msg.what = BaseActivity.EVENT_UPDATE_SCREEN;
                    if(mHandler != null) mHandler.sendMessage(msg);
                    mInfoImageReq.SetWaiting(false);
                }
                break;
            case CInfoBase.kAvailableScreens:        //使用可能画面情報受信
                // Only stores the data; no message is posted.
                mInfoAvailableScreens.UpdateData(pData, iLen);      //取得画面情報更新
                break;
            case CInfoBase.kImageReq:       //PC側Captureが始まったことを通知
                // An OK status keeps the wait set until the image itself arrives.
                if (new CInfoImageReq(pData, iLen).GetCmdStatus() == CInfoBase.kNG) {
                    mInfoImageReq.SetWaiting(false);         //待ち状態TFを戻すのは継続
                }
                break;
            case CInfoBase.kRequestAvailableScreens:        //使用可能画面数受信
                // Status NG resets to primary with an unknown screen count (-1). Otherwise, while
                // the PS button is on, the mode toggles between 1 and 2 and a select-screen
                // request is queued.
                if (new CInfoAvailableScreensReq(pData, iLen).GetCmdStatus() == CInfoBase.kNG) {
                    SetDisplayMode(1);               //プライマリ設定
                    SetAvailableSecreenNum(-1);
                } else if (true == GetPSButtonStat()) {
                    if (1 == GetDisplayMode()) {
                        SetselectScreen(OPE_SECONDARY); //指示を現在の逆に
                        SetDisplayMode(2);              //セカンダリーに設定
                    } else {
                        SetselectScreen(OPE_PRIMARY);    //指示を現在の逆に
                        SetDisplayMode(1);               //プライマリーに設定
                    }
                }
                // The handler gets this command in both branches; the quality is then resent
                // without saving, to restart capture.
                msg = new Message();
                // The posted code is the CInfoBase command, not a BaseActivity event constant.
                msg.what = CInfoBase.kRequestAvailableScreens;
                if(mhandlerRxCmdAction != null) mhandlerRxCmdAction.sendMessage(msg);
                UpdateQuality(GetQuality(), true);      //Captureを再開させる
                break;
            default:
                break;
        }
    }

    // Socket接続状況
    boolean GetSocketConnectedStatus() {
        return m_SocketIsConnected;
    }
    /**
     * Static, so it changes what every instance sees and can be set before any instance exists.
     */
    static void SetSocketConnectedStatus(boolean param) {
        m_SocketIsConnected = param;
    }

    //接続先情報操作
    boolean IsUDPValid() {
        return mIsUDPValid;
    }

    /**
     * Also posts a connection-status update, since GetTcpStatus depends on this flag.
     */
    void SetIsUDPValid(boolean param) {
        mIsUDPValid = param;
        SetConnectMessage();
    }

    int GetTcpServerCount() {return mTcpServerCount;}
    int GetTcpServerCurrent() {return mTcpServerCurrent;}
    boolean IsRemoteControl() {return mIsRemoteControl;}
    void SetIsRemoteControl(boolean param) {
        mIsRemoteControl = param;
    }
    boolean IsViewOnly() {return mIsViewOnly;}
    Point GetPosToolPanel() {return  mPosToolPanel;}
    void SetPosToolPanel(Point param){
        mPosToolPanel = param;
    }

    //サーバー名設定（受信時）
    void SetTcpServerNickname(byte[] pData, int index, int pcip) {
        // Only a slot already added by SetTcpServer with the same pcip gets the name; an unknown
        // pcip is ignored, and pcip 0 never matches because empty slots are skipped.
        boolean existflag = false;
        int targetno = -1;  //修正対象番号

        //既存を調査
        for (int it = 0; it < mTcpServerCount; it++) {
            if (mTcpServersInt[it] == 0) {
                continue;
            }
            if (pcip == mTcpServersInt[it])       //IP合致
            {
                existflag = true;
                targetno = it;
                break;
            }
        }

        //既存の場合のみ処理
        if (existflag) {
            //文字＆バッファサイズ取得
            int iend = index;
            int nLen = 0;
            // Counts bytes from index up to the first zero byte or the end of the array.
            while (iend < pData.length) {
                if (pData[iend] == 0) {
                    break;
                } else {
                    nLen++;
                    iend++;
                }
            }
            // The length includes the terminating zero: 'P','C',0 at index give nLen 3, and all
            // three bytes are copied and decoded with the platform default charset.
            nLen++;
            //ニックネーム格納
            byte[] dispbuf = new byte[nLen];
            Arrays.fill(dispbuf, (byte) 0);
            System.arraycopy(pData, index, dispbuf, 0, nLen);
            mTcpServersNickname[targetno] = new String(dispbuf);
        }
    }

    String GetTcpServerNickname() {return GetTcpServerNickname(mTcpServerCurrent);}
    String GetTcpServerNickname(int index) {
        String ret = null;
        if(index >= 0 && index < SERVER_MAX) ret = mTcpServersNickname[index];
        return  ret;
    }

    String GetTcpServerDispname(){return GetTcpServerDispname(mTcpServerCurrent);}
    String GetTcpServerDispname(int index){
        String ret = null;
        if(index >= 0 && index < SERVER_MAX) {
            // Example: nickname PC and address text A give "PC(A)"; a missing nickname is
            // concatenated as "null". The result is also stored in mTcpServersDispname.
            ret = GetTcpServerNickname(index) + "(" + GetTcpServer(index) + ")";
            mTcpServersDispname[index] = new String(ret);
        }
        return  ret;
    }

    /**
     * Synchronized like SetTcpServer, so a read does not overlap an append.
     */
    synchronized public String GetTcpServer(int index){
        String ret = null;
        if(index >= 0 && index < SERVER_MAX) ret = mTcpServers[index];
        return  ret;
    }
    String GetTcpServer(){return GetTcpServer(mTcpServerCurrent);}

    byte[] GetTcpServerByte()
    {
        byte[] ret = null;
        // Uses the current slot; an empty slot or an index outside 0..5 gives 0 and so a null
        // result.
        int itcpserverint = GetTcpServerInt(mTcpServerCurrent);

        //変換
        if (0 != itcpserverint) {
            // Most significant byte first: 0x01020304 becomes {1, 2, 3, 4}.
            ret = new byte[4];
            ret[0] = (byte)((itcpserverint >>> 24)& 0xFF);
            ret[1] = (byte)((itcpserverint >>> 16)& 0xFF);
            ret[2] = (byte)((itcpserverint >>> 8)& 0xFF);
            ret[3] = (byte)(itcpserverint & 0xFF);
        }
        return ret;
    }


    int GetTcpServerInt(int index)
    {
        int ret = 0;
        if(index >= 0 && index < SERVER_MAX)
        {
            ret = mTcpServersInt[index];
        }
        return ret;
    }

    CInfoBase GetSendData() {

        // One packet per call, highest priority first: capture rectangle, screen selection,
        // quality, queued operations, the available-screens request, then the image request. Each
        // branch taken clears its own flag, so the next call moves on to the next item.
        if (mInfoScreen.IsSendRequest()) {
            mInfoScreen.SetSendRequest(false);   //Capture範囲座標変更
            return new CInfoScreen(mInfoScreen);
        } else if (mInfoSelectScreens.IsSendRequest()){
            mInfoSelectScreens.SetSendRequest(false);   //Display change request
            return new CInfoSelectScreen();
        } else if (mInfoQuality.IsSendRequest()) {
            mInfoQuality.SetSendRequest(false);  //画質変更
            return new CInfoQuality(mInfoQuality);
        } else if (mArrInfoOperation.size() > 0) {
            // Operations leave in FIFO order, one per call, and only after the three pending flags
            // above are clear.
            CInfoOperation infoOperation = new CInfoOperation(mArrInfoOperation.firstElement()); //動作指示
            mArrInfoOperation.remove(0); //先頭削除
            return infoOperation;
        } else if (mInfoAvailableScreensReq.IsWaiting() == false) { //使用可能画面を要求する
            // Sent once, then held until ReqAvailableScreenNum clears the wait.
            mInfoAvailableScreensReq.SetWaiting(true); //送信済み
            return new CInfoAvailableScreensReq(mInfoAvailableScreensReq);   //画面の切り替えを要求する
        }
        //いただいているイメージコントロールを指示

        else {
            CInfoImageReq infoImageReqClone = null;
            long curticks = System.currentTimeMillis();
            // At most one image request is outstanding; while waiting, this branch returns null,
            // meaning there is nothing to send.
            if (mInfoImageReq.IsWaiting() == false) {
                mInfoImageReq.SetWaiting(true);
                infoImageReqClone = new CInfoImageReq(mInfoImageReq);
                mImgReqTime = curticks;
            }
            return infoImageReqClone;
        }
    }

    boolean UpdateScreenPos(int x, int y, int w, int h) {

        int lastx = mInfoScreen.GetX();
        int lasty = mInfoScreen.GetY();
        int lastw = mInfoScreen.GetW();
        int lasth = mInfoScreen.GetH();
        //位置・サイズにより処理スキップ
        if (x == lastx && y == lasty && w == lastw && h == lasth)       //w,hも更新
        {
            // An unchanged rectangle queues nothing and returns false.
            return false;
        }

        //サイズが0の場合には更新しない
        if ((w == 0) || (h == 0)) {
            // A zero width or height, as left by SetTcpServerCurrent, is never queued.
            return false;
        }

        //位置更新&送信要求
        mInfoScreen.SetX(x);
        mInfoScreen.SetY(y);
        mInfoScreen.SetW(w);
        mInfoScreen.SetH(h);
        // The next GetSendData call sends this rectangle ahead of everything else.
        mInfoScreen.SetSendRequest(true);

        return true;
    }

    //画質変更要求
    void UpdateQuality(eQuality quality, boolean bNoSave) {
        mInfoQuality.SetQuality(quality);
        mInfoQuality.SetSendRequest(true);
        // QueryData passes true here to resend the current quality without saving.
        if (!bNoSave) {
            SaveSetting();
        }
    }

    //操作指示追加（GetSendDataが先頭から送信）
    void AddOperation(int x, int y, int type, int flags, int data) {
        // The argument order differs: x, y, type here become type, x, y for CreateOperation.
        mArrInfoOperation.add(CInfoOperation.CreateOperation(type, x, y, flags, data));
    }

    //画面ディスプレイモードの状態を設定 1:主画面、2:副画面
    void SetDisplayMode(int mode){m_DisplayMode = mode;}
    //画面ディスプレイモードの状態を取得
    int GetDisplayMode(){return m_DisplayMode;}

    //複数画面利用時の画面数を取得指示
    void ReqAvailableScreenNum(){mInfoAvailableScreensReq.SetWaiting(false);}
    //複数画面利用時の画面数を取得リプライ
    int GetAvailableSecreenNum() {return mInfoAvailableScreens.GetAvailableSecreenNum();}
    //複数画面利用時の画面数を設定
    void SetAvailableSecreenNum(int num) {mInfoAvailableScreens.SetAvailableSecreenNum(num);}

    //画面ディスプレイ切替ボタンの状態を設定
    void SetPSButtonStat(boolean action){m_PSButtunStat = action;}
    //画面ディスプレイ切替ボタンの状態を取得
    boolean GetPSButtonStat(){return m_PSButtunStat;}
    //キャプチャ画面の設定
    void SetselectScreen(int setparam){
        // Queued for GetSendData, which sends it after any pending rectangle and before quality.
        mInfoSelectScreens.SetSelectScreen(setparam);
        mInfoSelectScreens.SetSendRequest(true);    //Display change request
    }

    void SaveSetting(){fileManager.SaveSetting();}

    boolean LoadSetting(){return fileManager.LoadSetting();}

    // 接続情報設定
    synchronized void SetTcpServer(byte sv0, byte sv1,
                      byte sv2, byte sv3, int pcip) {
        // Appends only if no non-empty slot already holds pcip and fewer than six servers are
        // stored; otherwise nothing changes. Each address byte is masked to print unsigned, so
        // byte -64 prints as 192.
        boolean existflag = false;

        //まず不足、既存を調査
        for (int it = 0; it < mTcpServerCount; it++) {
            if (mTcpServersInt[it] == 0) {
                continue;
            }
            if (pcip == mTcpServersInt[it])       //IP合致
            {
                existflag = true;
                break;
            }
        }

        //不足の場合のみ処理
        if (!existflag && mTcpServerCount < SERVER_MAX) {
            //IPアドレスを文字列として作成
            mTcpServers[mTcpServerCount] = new String("" + (sv0 & 0x000000FF) + "." + (sv1 & 0x000000FF)
                    + "." + (sv2 & 0x000000FF) + "." + (sv3 & 0x000000FF));

            mTcpServersInt[mTcpServerCount] = pcip;

            // The count is also the next free slot index, because slots fill from 0 without gaps.
            mTcpServerCount++;
        }
    }

    //キャプチャ対象位置サイズ取得
    Rect GetCaptureRect()
    {
        return mInfoImage.GetCaptureRect();
    }

    //キャプチャ対象スクリーンサイズ取得
    Point GetScreenSize()
    {
        return mInfoImage.GetScreenSize();
    }

    //現在選択先のTCPサーバー情報を設定
    void SetTcpServerCurrent(int server, boolean bNoReflect) {
        //Screen位置エリア初期化
        if (server != mTcpServerCurrent) {
            // Switching slots zeroes the rectangle, so the next nonzero UpdateScreenPos call
            // counts as a change and is sent to the new server.
            mInfoScreen.SetX(0);
            mInfoScreen.SetY(0);
            mInfoScreen.SetW(0);
            mInfoScreen.SetH(0);
        }
        mTcpServerCurrent = server;

        // Passing true for bNoReflect skips saving.
        if (!bNoReflect) {
            SaveSetting();
        }
    }

    //画像情報取得
    Bitmap GetImageTexture() {
        // The texture is refreshed from the latest image data before it is returned.
        mInfoImage.UpdateTexture();
        return mInfoImage.GetTexture();
    }

    //通信受信ハンドラ
    void SetHandler(Handler handler, Handler handlerRxCmdAction)
    {
        // Either handler may be null; messages meant for a null handler are dropped.
        mHandler = handler;
        mhandlerRxCmdAction = handlerRxCmdAction;
    }

    //TCPデータ初期化
    public void InitTcpData()
    {
        // Resets per-connection state: rectangle and quality are queued again, pending operations
        // are dropped, an image request is allowed and the image info is cleared. Screen selection
        // and the available-screens state are left unchanged.
        mInfoScreen.SetSendRequest(true);
        mInfoQuality.SetSendRequest(true);
        mArrInfoOperation.clear();
        mInfoImageReq.SetWaiting(false);
        mInfoImage.ClearInfo();
    }
    public void NotifyChangeServer()
    {
        //サーバー変更メッセージ設定
        Message msg = new Message(); //新しくメッセージを作成します。
        // Dropped if no handler has been set.
        msg.what = BaseActivity.EVENT_UPDATE_SVRCHANGE; //メッセージの変数を設定しています。
        if(mHandler != null) mHandler.sendMessage(msg); ////メッセージを送信します。
    }
}
