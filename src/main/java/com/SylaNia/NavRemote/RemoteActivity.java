/*
 * Shows the screen images received from a remote machine, scaled into a centred area of a
 * SurfaceView, and turns touches on that area and on a row of tool buttons into mouse and key
 * operations queued on a shared CDataManager. onCreate builds the manager and the UDP and TCP
 * socket managers, then either opens the instruction screen or calls initDraw, which sizes the
 * image area, lays out the buttons and paints the first frame. The socket side posts to two
 * Handlers on the UI thread, and these redraw through drawUpdate, refresh the status text and show
 * or hide the screen button. In remote mode (OPE_SERVER) taps, drags and pinches go to the remote
 * side as clicks, moves and wheel steps. In image mode (OPE_CLIENT) they pan and zoom the local
 * picture through scaleX, scaleY and imageCenterX/Y, which drawUpdate reads, clamps and turns into
 * imageOnScreen, the rectangle used for hit tests and coordinate conversion.
 */
package com.SylaNia.NavRemote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/*****************************************
 * リモート画面の描画を担当するActivity。
 *
 ******************************************/
public class RemoteActivity extends BaseActivity
{
  //画像座標（端末座標系）
  private int imgStartX = 0;                //描画するテクスチャの左上隅の位置x
  /**
   * Source-pixel offset into the received bitmap where the cropped region starts; drawUpdate
   * resets both to 0 and recomputes them on every frame that has an image.
   */
  private int imgStartY = 0;                //描画するテクスチャの左上隅の位置y

  //タッチジェスチャ関連
  private float prevSpan = 0.0f;            //前回取得したピンチの間隔
  /**
   * Set true by onScale and cleared by ACTION_DOWN, by a throttled ACTION_MOVE and by ACTION_UP;
   * in remote mode it decides whether the left-button release goes to downPointX/Y or to the lift
   * position.
   */
  private boolean onGesture = false;        //ズーム中か否か

  //画面切り替え制御
  private int screenStartX = 0;             //画像描画のX座標スタート位置
  /**
   * Top-left of the image area in device pixels; initDraw centres it horizontally as (screenWidth
   * - imageWidthMax) / 2 and always puts it at the top (Y = 0).
   */
  private int screenStartY = 0;             //画像描画のY座標スタート位置

  //操作制御
  private long preEventTime = 0; 

  //時間制御
  private long mLastClick = 0; 
  /**
   * One timestamp, mLastClick, is shared by all buttons, so a click on any button within this many
   * milliseconds of the last accepted click on any button is dropped.
   */
  private static final int CLICKTIME = 1000; //連続クリック抑止時間(ms)

  //画像描画領域
  private int imageWidthMax;
  /**
   * Size of the image area in device pixels, fixed by initDraw from the screen size; buttons,
   * cropping and centring are all derived from it.
   */
  private int imageHeightMax;
  
  //Javaアプリに対する画面サイズ
  private int screenWidth;
  /**
   * Read from the display metrics each time initDraw runs, so they follow the orientation current
   * at that moment.
   */
  private int screenHeight;
  
  //テクスチャ
  private Bitmap bkbitmap = null;
  /**
   * The bitmap taken from the manager on the latest draw; drawUpdate recycles the previous one
   * before keeping the next.
   */
  private Bitmap reciveImage = null;
  /**
   * The cropped and scaled copy of reciveImage that is actually painted on the canvas.
   */
  private Bitmap drawImage = null;
  /**
   * Set true on a mode switch or a server change and cleared by the first draw that has a texture
   * while connected; while it is true, the connected status still shows the image-wait message.
   */
  private boolean mIsWaitFirstTex = true;   //最初の画像待ちか否か

  //サーフェスビュー関連
  /** 画面上の画像領域 */
  private Rect imageOnScreen = null;
  /**
   * Created once in initDispSetting, handed to the socket managers and the application context in
   * initThreadSetting, and read back from the application context in initDraw.
   */
  private CDataManager mDataManger = null;
  private DataViewInterface dataInterface;
  /**タッチジェスチャ取得する（スクロール機能の取得を目的とする）*/
  private ScaleGestureDetector mScaleGestureDetector = null;
  /** viewの張ってあるサーフェスホルダー */
  private SurfaceHolder mSurfaceHolder = null;
  /** サーフェスビュー*/
  private SurfaceView dispView = null;

  //通信スレッド
  CTcpSocketManager mTcpReceiver = null;
  /**
   * Created only when null and started only when not alive; onPause puts them to sleep and
   * onResume/onRestart wake them.
   */
  CUdpSocketManager mUdpSocketManager = null;

  //操作方法 ｜ 0:遠隔操作モード　1:画像操作モード
  private int mOperateMode;
  /**
   * Set by drawUpdate to true when the scaled image overflows the area on either axis; a lift in
   * image mode recentres the picture only when it is false.
   */
  private boolean isOnScale = false;

  /**
   * mOperateMode takes one of these two values, read from IsRemoteControl in initDraw and swapped
   * by the mode button.
   */
  private static final int OPE_SERVER = 0;
  private static final int OPE_CLIENT = 1;

  //タッチ位置関連
  private float prePointX = 0.0f;
  /**
   * Last touch position in device pixels; image-mode panning moves the picture by the difference
   * from it.
   */
  private float prePointY = 0.0f;

  private int downPointX = 0;
  /**
   * Server coordinates of the last press or of the last wheel step's focus point, used for the
   * left-button release after a pinch.
   */
  private int downPointY = 0;

  //マルチタッチ判定
  private static final int POINTOER_COUNT = 1;

  //ズーム関連
  private float scaleX = 1.0f;             //x軸方向の画像拡大の割合
  /**
   * User zoom factors for image mode only; onScale and ACTION_UP keep them at or above 1.0, and a
   * mode switch resets them to 1.0.
   */
  private float scaleY = 1.0f;             //y軸方向の画像拡大の割合

  /**
   * Device-pixel centre of the displayed picture; panning and zooming move it, and drawUpdate
   * rewrites it when the crop hits an edge of the image.
   */
  private float imageCenterX,imageCenterY;//画像中心座標

  private static final float DISP_HV_RATE = (16.0f / 10.0f);
  //ディスプレイ面積閾値
  private static final int DISP_SQUARE_INCH = 48;

  //ボタン設定関連
  private Button modeButton;               //遠隔操作・画像操作モード
  private Button qualityButton;            //画像の高、中、低
  private Button networkButton;            //ネットワーク設定
  private Button selectPrimarySecondaryButton;            //最初/セカンダリースクリーンの切り換え
  private Button aboutButton;              //About画面表示
  private Button homeButton;               //HOMEボタン
  private Button confirmButton;            //ロトボタン

  // 文字表示に関するパラメータ
  private static final float TCPSTATUS_FONT_SIZE = 23.0f;

  /**
   * The button currently held down; while set, touches on any other tool button are consumed and
   * ignored, so only one button can be pressed at a time.
   */
  private Button mCrrentButton = null;

  /**
   * The scale detector is created before any touch can arrive, and initDispSetting must run before
   * initThreadSetting because it creates the manager the socket threads are built on. When
   * LoadSetting returns true, the instruction screen is opened instead and initDraw is not called
   * here.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
     super.onCreate(savedInstanceState);
     pushCurActivity();
     //gestureチェック 
     //ScaleListenerで、ダブル/マルチタップイベントを繋ぐ 
     //onTouchEvent中に必要
     this.mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
     //ディスプレイの設定とセット 
     initDispSetting();
     //スレッド関連設定とセット（スレッド開始） 
     initThreadSetting();
     //画面描画処理 
     if (this.mDataManger.LoadSetting())
     {
         //初期設定画面 
         jumpToNextActivity(new InstructionActivity());
     }
     else
     {
         // 遠隔操作画面
         initDraw();
     }
  }

  /**
   * Handles touches on the image area. Events are first gated by isEventOnImage, then handled by
   * the switch, and every event that passes the gate also goes to the scale detector, whose result
   * is returned.
   */
  @Override
  public boolean onTouchEvent(MotionEvent e)
  {
     // ズーム等サーフェス外で処理禁止
     // A lift outside the image is still taken, so a button pressed on the image is released.
     if (!isEventOnImage(e) && e.getAction() != MotionEvent.ACTION_UP) return false;
     // getAction() is compared unmasked, so pointer-down and pointer-up events of a second finger
     // match no case and reach only the scale detector.
     switch (e.getAction())
     {
        case MotionEvent.ACTION_DOWN:
        {
           prePointX = e.getX();
           prePointY = e.getY();
           // 遠隔操作時
           //　端末座標系からサーバー座標系に変換
           if (this.mOperateMode == OPE_SERVER && e.getPointerCount() == POINTOER_COUNT)
           {
              // The press is mapped from device pixels through imageOnScreen into the capture
              // rectangle before it is queued as a left-button press.
              Point pos = convertToServerPos(prePointX, prePointY);
              //左ボタン押下
              this.mDataManger.AddOperation(pos.x, pos.y, EVENT_MOUSE, MOUSEEVENTF_LEFTDOWN, 0);
              // Kept so that a release after a pinch can be sent at the press point rather than at
              // the lift point.
              downPointX = pos.x;
              downPointY = pos.y;
           }
           // A new touch starts a fresh gesture, so the next onScale only records a span and does
           // not scale.
           this.onGesture = false;
           this.prevSpan = 0.0f;
        }
        break;
        case MotionEvent.ACTION_MOVE:
        {
           if(e.getPointerCount() == POINTOER_COUNT)
           {
              long eventTime = e.getEventTime();
              // Moves are handled only when more than 500 ms of event time have passed since
              // preEventTime. In remote mode each sent move advances it: moves at 1000, 1300 and
              // 1600 ms after a start of 0 send the first and third. In image mode only onScale
              // advances it, so panning is blocked for 500 ms after the last pinch step and
              // otherwise runs on every move.
              if(eventTime - this.preEventTime > 500)
              {
                 if (this.mOperateMode == OPE_SERVER)
                 {
                    this.preEventTime = eventTime;
                    Point pos = convertToServerPos(e.getX(), e.getY());
                    //移動
                    this.mDataManger.AddOperation(pos.x, pos.y, EVENT_MOUSE, MOUSEEVENTF_MOVED, 0);
                 }
                 else
                 {
                    // Panning applies only on an axis that is zoomed in; at scale 1.0 the picture
                    // stays centred on that axis.
                    if(this.scaleX > 1.0f) this.imageCenterX += (e.getX() - this.prePointX);
                    if(this.scaleY > 1.0f) this.imageCenterY += (e.getY() - this.prePointY);
                    drawUpdate();
                 }
                 this.onGesture = false;
                 this.prevSpan = 0.0f; 
                 // The reference point is updated only when the move was handled, so a skipped
                 // move's distance is added to the next handled one.
                 prePointX = e.getX();
                 prePointY = e.getY();
              }
           }
        }
        break;
        case MotionEvent.ACTION_UP:
        {
           // In remote mode a lift always sends a left-button release, so each press queued by
           // ACTION_DOWN gets a matching release.
           if (this.mOperateMode == OPE_SERVER )
           {
              if (e.getPointerCount() == POINTOER_COUNT)
              {
                 Point pos = convertToServerPos(e.getX(), e.getY());
                 //左ボタン解放
                 if (this.onGesture)
                 {
                    // After a pinch the release goes to downPointX/Y, which onScale moved to the
                    // last wheel focus point.
                    this.mDataManger.AddOperation(this.downPointX, this.downPointY, EVENT_MOUSE, MOUSEEVENTF_LEFTUP, 0);
                    this.onGesture = false;
                 }
                 else
                 {
                    this.mDataManger.AddOperation(pos.x, pos.y, EVENT_MOUSE, MOUSEEVENTF_LEFTUP, 0);
                 }
              }
           }
           else
           {
              // Zoom below 1.0 is undone on lift so the picture never ends smaller than the image
              // area.
              if(this.scaleX < 1.0f) this.scaleX = 1.0f;
              if(this.scaleY < 1.0f) this.scaleY = 1.0f;

              if(!this.isOnScale )
              {
                 // When the picture fits the area, its centre snaps back to the middle of the
                 // area.
                 imageCenterX = this.screenStartX + imageWidthMax / 2;
                 imageCenterY = this.screenStartY + imageHeightMax / 2;
              }
           }
        }
        break;
     }
     return mScaleGestureDetector.onTouchEvent(e);
  }

  /**
   * The UDP thread is stopped and the background bitmap recycled before System.exit(0) ends the
   * whole process, which also ends the TCP thread.
   */
  @Override
  protected void onDestroy()
  {
     super.onDestroy();
     if (this.mUdpSocketManager != null)
     {
        this.mUdpSocketManager.killUDPThread();
     }
     if (this.bkbitmap != null)
     {
        this.bkbitmap.recycle();
     }
     System.exit(0);
  }

  /**
   * Both socket threads are put to sleep while the activity is not in front; either may still be
   * null if onCreate did not finish creating them.
   */
  @Override
  protected void onPause() 
  {
	  super.onPause();
	  if (this.mUdpSocketManager != null)
	  {
		this.mUdpSocketManager.sleepThread();
	  }
	  if (this.mTcpReceiver != null)
	  {
	    this.mTcpReceiver.sleepThread();
	  }
  }

  /**
   * Android calls onRestart, then onStart, then onResume, so coming back from the stopped state
   * wakes the threads here and again in onResume, and initDraw rebuilds the layout, buttons and
   * first frame.
   */
  @Override
  protected void onRestart()
  {
     super.onRestart();
     this.mUdpSocketManager.awakeThread();
     this.mTcpReceiver.awakeThread();
     initDraw();
  }

  @Override
  protected void onResume()
  {
     super.onResume();
     this.mUdpSocketManager.awakeThread();
     this.mTcpReceiver.awakeThread();
  }

  @Override
  protected void onStart()
  {
     super.onStart();
  }

  @Override
  protected void onStop()
  {
     super.onStop();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
     super.onRestoreInstanceState(savedInstanceState);
  }

  /*ボタンの作成とセット*/
  private void createToolButton()
  {
     // Sizes and places all tool buttons from the image area set by initDraw, so it must run after
     // imageWidthMax and screenStartX are known. The left-column buttons are one seventh of the
     // image width wide and a third of that high: a 1592-pixel area gives 227 by 75. The home and
     // confirm buttons are squares of a tenth of the screen width, shifted left by screenStartX.
     int imageButtonWidth = this.imageWidthMax / 7;
     int imageButtonHeight = imageButtonWidth / 3;

     //ボタン作成
     //モード 
     this.modeButton = (Button)findViewById(R.id.mode_button);
     this.modeButton.setX(this.screenStartX);
     if (this.mOperateMode == OPE_CLIENT)
     {
        this.modeButton.setBackgroundResource(R.drawable.btn_mode_cl_00);
     }
     else
     {
        this.modeButton.setBackgroundResource(R.drawable.btn_mode_00);
     }
     ViewGroup.LayoutParams params = this.modeButton.getLayoutParams();
     params.width = imageButtonWidth;
     params.height = imageButtonHeight;
     this.modeButton.setLayoutParams(params);
     // View-only sessions cannot change mode, so the mode button is removed from the layout.
     if (this.mDataManger.IsViewOnly())
     {
        this.modeButton.setVisibility(View.GONE);
     }
     else
     {
        this.modeButton.setVisibility(View.VISIBLE);
     }
     //画質
     this.qualityButton = (Button)findViewById(R.id.quality_button);
     this.qualityButton.setX(this.screenStartX);
     // The switch has no default, so a quality value outside the three cases leaves the layout's
     // own background.
     switch (this.mDataManger.GetQuality())
     {
       case kQuality_High:
         this.qualityButton.setBackgroundResource(R.drawable.high_quality);
         break;
       case kQuality_Mid:
         this.qualityButton.setBackgroundResource(R.drawable.middle_quality);
         break;
       case kQuality_Low:
         this.qualityButton.setBackgroundResource(R.drawable.low_quality);
         break;
     }
     params = this.qualityButton.getLayoutParams();
     params.width = imageButtonWidth;
     params.height = imageButtonHeight;
     this.qualityButton.setLayoutParams(params);
     //ネットワーク
     this.networkButton = (Button)findViewById(R.id.network_button);
     this.networkButton.setX(this.screenStartX);
     this.networkButton.setBackgroundResource(R.drawable.network);
     params = this.networkButton.getLayoutParams();
     params.width = imageButtonWidth;
     params.height = imageButtonHeight;
     this.networkButton.setLayoutParams(params);
     //画面選択
     this.selectPrimarySecondaryButton = (Button)findViewById(R.id.ps_button);
     this.selectPrimarySecondaryButton.setX(this.screenStartX);
     // Display mode 1 shows the primary icon; every other value shows the secondary one.
     if (this.mDataManger.GetDisplayMode() == 1)
     {
        this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.primary);
     }
     else
     {
        this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.secondary);
     }
     params = this.selectPrimarySecondaryButton.getLayoutParams();
     params.width = imageButtonWidth;
     params.height = imageButtonHeight;
     this.selectPrimarySecondaryButton.setLayoutParams(params);
     // initDispSetting sets the screen count to -1, so the button stays hidden until a reply
     // reports more than one screen.
     if (this.mDataManger.GetAvailableSecreenNum() > 1)
     {
        this.selectPrimarySecondaryButton.setVisibility(View.VISIBLE);
     }
     else
     {
        this.selectPrimarySecondaryButton.setVisibility(View.GONE);
     }
     //aboutボタン
     this.aboutButton = (Button)findViewById(R.id.about_button);
     this.aboutButton.setX(this.screenStartX);
     this.aboutButton.setBackgroundResource(R.drawable.about);
     params = this.aboutButton.getLayoutParams();
     params.width = imageButtonWidth;
     params.height = imageButtonHeight;
     this.aboutButton.setLayoutParams(params);

     //ホームボタン
     int squareButtonSize = this.screenWidth / 10;
     this.homeButton = (Button) findViewById(R.id.home_button);
     this.homeButton.setTranslationX(-this.screenStartX);
     this.homeButton.setBackgroundResource(R.drawable.btn_home_00);
     params = this.homeButton.getLayoutParams();
     params.width = squareButtonSize;
     params.height = squareButtonSize;
     this.homeButton.setLayoutParams(params);

     // Home and confirm appear only in remote mode while the socket is connected; the mode click
     // and updateButtonStatus apply the same rule later.
     if (this.mOperateMode == OPE_CLIENT ||
         this.mDataManger.GetSocketConnectedStatus() == false)
     {
        this.homeButton.setVisibility(View.GONE);
     }
     else
     {
        this.homeButton.setVisibility(View.VISIBLE);
     }

     //ロトボタン
     this.confirmButton = (Button) findViewById(R.id.confirm_button);
     this.confirmButton.setTranslationX(-this.screenStartX);
     this.confirmButton.setBackgroundResource(R.drawable.btn_roto_00);
     params = this.confirmButton.getLayoutParams();
     params.width = squareButtonSize;
     params.height = squareButtonSize;
     this.confirmButton.setLayoutParams(params);

     if (this.mOperateMode == OPE_CLIENT ||
			 this.mDataManger.GetSocketConnectedStatus() == false)
     {
        this.confirmButton.setVisibility(View.GONE);
     }
     else
     {
        this.confirmButton.setVisibility(View.VISIBLE);
     }

     //タッチリスナ追加 
     View.OnTouchListener buttonTouchListener = new View.OnTouchListener()
     {
        // Swaps each button to its pressed image on press and back on release. Returning false
        // lets the button's own touch handling run, so the click listener below still fires.
        @Override
       public boolean onTouch(View v, MotionEvent event) 
       { 
          if (RemoteActivity.this.mCrrentButton != null)
          {
            // While another button is held, returning true consumes the event, so this button
            // neither changes its image nor produces a click.
            if (!v.equals(RemoteActivity.this.mCrrentButton))
            {
              return true;
            }
          }
          switch (v.getId())
          {
             case R.id.mode_button:
             {
               if (event.getAction() == MotionEvent.ACTION_DOWN) 
               {
                  RemoteActivity.this.mCrrentButton = (Button) v;
                  switch (RemoteActivity.this.mOperateMode)
                  {
                     case OPE_SERVER:
                     {
                        RemoteActivity.this.modeButton.setBackgroundResource(R.drawable.btn_mode_01);
                     }
                     break;
                     case OPE_CLIENT:
                     {
                        RemoteActivity.this.modeButton.setBackgroundResource(R.drawable.btn_mode_cl_01);
                     }
                     break;
                   }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) 
                {
                   RemoteActivity.this.mCrrentButton = null;
                   switch (RemoteActivity.this.mOperateMode)
                   {
                      case OPE_SERVER:
                      {
                        RemoteActivity.this.modeButton.setBackgroundResource(R.drawable.btn_mode_00);
                      }
                      break;
                      case OPE_CLIENT:
                      {
                        RemoteActivity.this.modeButton.setBackgroundResource(R.drawable.btn_mode_cl_00);
                      }
                        break;
                   }
                }
            }
            break;
            case R.id.quality_button:
            {
              if (event.getAction() == MotionEvent.ACTION_DOWN)
              {
                 RemoteActivity.this.mCrrentButton = (Button) v;
                 switch (RemoteActivity.this.mDataManger.GetQuality())
                 {
                    case kQuality_High:
                      RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.high_quality_on);
                       break;
                    case kQuality_Mid:
                      RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.middle_quality_on);
                       break;
                    case kQuality_Low:
                      RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.low_quality_on);
                         break;
                 }
             }
             else if(event.getAction() == MotionEvent.ACTION_UP)
             {
                RemoteActivity.this.mCrrentButton = null;
                switch (RemoteActivity.this.mDataManger.GetQuality())
                {
                   case kQuality_High:
                      RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.high_quality);
                      break;
                   case kQuality_Mid:
                      RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.middle_quality);
                      break;
                   case kQuality_Low:
                      RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.low_quality);
                      break;
                }
             }
          }
          break;
          case R.id.network_button:
          {
              if (event.getAction() == MotionEvent.ACTION_DOWN) 
              {
                  RemoteActivity.this.mCrrentButton = (Button) v;
                  RemoteActivity.this.networkButton.setBackgroundResource(R.drawable.network_on);
              }
              else if (event.getAction() == MotionEvent.ACTION_UP) 
              {
                  RemoteActivity.this.mCrrentButton = null;
                  RemoteActivity.this.networkButton.setBackgroundResource(R.drawable.network);
              }
          }
          break;
          case R.id.ps_button:
          {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
              RemoteActivity.this.mCrrentButton = (Button) v;
              if (RemoteActivity.this.mDataManger.GetDisplayMode() == 1)
              {
                RemoteActivity.this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.primary_on);
              }
              else
              {
                RemoteActivity.this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.secondary_on);
              }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
              RemoteActivity.this.mCrrentButton = null;
              if (RemoteActivity.this.mDataManger.GetDisplayMode() == 1)
              {
                RemoteActivity.this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.primary);
              }
              else
              {
                RemoteActivity.this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.secondary);
              }
            }
          }
          break;
          case R.id.about_button:
          {
              if (event.getAction() == MotionEvent.ACTION_DOWN) 
              {
                  RemoteActivity.this.mCrrentButton = (Button) v;
                  RemoteActivity.this.aboutButton.setBackgroundResource(R.drawable.about_on);
              }
              else if (event.getAction() == MotionEvent.ACTION_UP) 
              {
                  RemoteActivity.this.mCrrentButton = null;
                  RemoteActivity.this.aboutButton.setBackgroundResource(R.drawable.about);
              }
          }
          break;
          case R.id.home_button:
          {
              if (event.getAction() == MotionEvent.ACTION_DOWN)
              {
                  RemoteActivity.this.mCrrentButton = (Button) v;
                  RemoteActivity.this.homeButton.setBackgroundResource(R.drawable.btn_home_01);
              }
              else if (event.getAction() == MotionEvent.ACTION_UP)
              {
                  RemoteActivity.this.mCrrentButton = null;
                  RemoteActivity.this.homeButton.setBackgroundResource(R.drawable.btn_home_00);
              }
          }
          break;
          case R.id.confirm_button:
          {
              if (event.getAction() == MotionEvent.ACTION_DOWN)
              {
                  RemoteActivity.this.mCrrentButton = (Button) v;
                  RemoteActivity.this.confirmButton.setBackgroundResource(R.drawable.btn_roto_01);
                  // The confirm button has no click case; it queues a middle-button press on touch
                  // down and the release on touch up, both at 0, 0.
                  RemoteActivity.this.mDataManger.AddOperation(0, 0, EVENT_MOUSE, MOUSEEVENTF_MIDDLEDOWN, 0);
              }
              else if (event.getAction() == MotionEvent.ACTION_UP)
              {
                  RemoteActivity.this.mCrrentButton = null;
                  RemoteActivity.this.confirmButton.setBackgroundResource(R.drawable.btn_roto_00);
                  RemoteActivity.this.mDataManger.AddOperation(0, 0, EVENT_MOUSE, MOUSEEVENTF_MIDDLEUP, 0);
              }
          }
          break;

       }
       return false;
    }
    };
    this.modeButton.setOnTouchListener(buttonTouchListener);
    this.qualityButton.setOnTouchListener(buttonTouchListener);
    this.networkButton.setOnTouchListener(buttonTouchListener);
    this.selectPrimarySecondaryButton.setOnTouchListener(buttonTouchListener);
    this.aboutButton.setOnTouchListener(buttonTouchListener);
    this.homeButton.setOnTouchListener(buttonTouchListener);
    this.confirmButton.setOnTouchListener(buttonTouchListener);

    //クリックリスナ追加
    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
       @Override
       public void onClick(View v)
       {
       // Ignored clicks do not move mLastClick: with an accepted click at 5000 ms, one at 5800 ms
       // is dropped and one at 6100 ms is accepted.
       if (System.currentTimeMillis() - RemoteActivity.this.mLastClick <= CLICKTIME)
       {
          return;
       }
       RemoteActivity.this.mLastClick = System.currentTimeMillis();

        switch (v.getId())
       {
                case R.id.mode_button:
                {
                  // A view-only session keeps its mode, but the steps after this block still run:
                  // the mode is stored, the buttons are re-evaluated and the zoom is reset.
                  if (!RemoteActivity.this.mDataManger.IsViewOnly())
                  {
                    switch (RemoteActivity.this.mOperateMode)
                    {
                      case OPE_SERVER:
                      {
                        RemoteActivity.this.mOperateMode = OPE_CLIENT;
                        RemoteActivity.this.modeButton.setBackgroundResource(R.drawable.btn_mode_cl_00);
                      }
                      break;
                      case OPE_CLIENT:
                      {
                        RemoteActivity.this.mOperateMode = OPE_SERVER;
                        RemoteActivity.this.modeButton.setBackgroundResource(R.drawable.btn_mode_00);
                      }
                        break;
                    }
                  }
                  // Storing the mode lets initDraw read it back at the next restart.
                  RemoteActivity.this.mDataManger.SetIsRemoteControl(RemoteActivity.this.mOperateMode == OPE_SERVER);
                  if (RemoteActivity.this.mOperateMode == OPE_CLIENT ||
                      RemoteActivity.this.mDataManger.GetSocketConnectedStatus() == false)
                  {
                     RemoteActivity.this.homeButton.setVisibility(View.GONE);
                     RemoteActivity.this.confirmButton.setVisibility(View.GONE);
                  }
                  else
                  {
                     RemoteActivity.this.homeButton.setVisibility(View.VISIBLE);
                     RemoteActivity.this.confirmButton.setVisibility(View.VISIBLE);
                  }
                  // Switching mode discards any zoom and pan, and the status shows the image-wait
                  // message again until the next texture is drawn.
                  RemoteActivity.this.scaleX = 1.0f;
                  RemoteActivity.this.scaleY = 1.0f;
                  RemoteActivity.this.imageCenterX = RemoteActivity.this.screenStartX + RemoteActivity.this.imageWidthMax / 2;
                  RemoteActivity.this.imageCenterY = RemoteActivity.this.screenStartY + RemoteActivity.this.imageHeightMax / 2;
                  RemoteActivity.this.mIsWaitFirstTex = true;
                }
                break;

                case R.id.quality_button:
                {
                   // Each click steps quality High to Low, Low to Mid and Mid to High, and the
                   // icon is updated before the manager.
                   switch(RemoteActivity.this.mDataManger.GetQuality())
                   {
                      case kQuality_High:
                      {
                        RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.low_quality);
                        RemoteActivity.this.mDataManger.UpdateQuality(eQuality.kQuality_Low, false);
                      }
                      break;
                      case kQuality_Mid:
                      {
                        RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.high_quality);
                        RemoteActivity.this.mDataManger.UpdateQuality(eQuality.kQuality_High, false);
                      }
                      break;
                      case kQuality_Low:
                      {
                        RemoteActivity.this.qualityButton.setBackgroundResource(R.drawable.middle_quality);
                        RemoteActivity.this.mDataManger.UpdateQuality(eQuality.kQuality_Mid, false);
                      }
                      break;
                   }
                }
                break;

                case R.id.network_button:
                {
                   RemoteActivity.this.jumpToNextActivity(new SelectServerActivity());
                }
                break;
                case R.id.ps_button:
                {
                   // This message only refreshes the status text. Display mode 1 is sent back as 1,
                   // and any other mode is sent as 2.
                   Message msg = new Message();
                   msg.what = EVENT_UPDATE_PSCHANGE;
                   RemoteActivity.this.handler.sendMessage(msg);
                   // The PS state set here is cleared by handlerRxCmdAction once the reply to
                   // ReqAvailableScreenNum arrives, and that reply also redraws this button's
                   // icon.
                   RemoteActivity.this.mDataManger.SetPSButtonStat(true);
                   if (RemoteActivity.this.mDataManger.GetDisplayMode() == 1)
                   {
                      RemoteActivity.this.mDataManger.ReqAvailableScreenNum();
                      RemoteActivity.this.mDataManger.SetDisplayMode(1);
                   }
                   else
                   {
                      RemoteActivity.this.mDataManger.ReqAvailableScreenNum();
                      RemoteActivity.this.mDataManger.SetDisplayMode(2);
                   }
                }
                break;
                case R.id.about_button:
                {
                  new AboutDialog(RemoteActivity.this, R.style.about_dialog, R.layout.about).show();
                }
                break;
                case R.id.home_button:
                {
                   // The Home key is queued as an extended-key keyboard event; the coordinates are
                   // unused here and passed as 0.
                   RemoteActivity.this.mDataManger.AddOperation(0, 0, EVENT_KEYBD, KEY_DEF_HOME, KEYEVENTF_EXTENDEDKEY);
                }
                break;
       }
    }
   };
   this.modeButton.setOnClickListener(buttonClickListener);
   this.qualityButton.setOnClickListener(buttonClickListener);
   this.networkButton.setOnClickListener(buttonClickListener);
   this.selectPrimarySecondaryButton.setOnClickListener(buttonClickListener);
   this.aboutButton.setOnClickListener(buttonClickListener);
   this.homeButton.setOnClickListener(buttonClickListener);
   this.confirmButton.setOnClickListener(buttonClickListener);
  }

  /** 描画更新用ハンドラ */
  private Handler handler = new Handler()
  {
     // Both handlers are built on the activity's thread, so messages posted from the socket
     // threads run on the UI thread. A screen update redraws and refreshes buttons and status, a
     // connect status or PS change refreshes only the status, and a server change waits for a new
     // image and asks again for the screen count in display mode 2.
     @Override
     public void handleMessage(Message msg)
     {
        // Handles only the four codes below; any other code is ignored.
        super.handleMessage(msg);
        switch (msg.what)
        {
           case EVENT_UPDATE_SCREEN:
           {
              drawUpdate();
              updateButtonStatus();
              setMessagefromTcpStatus();
           }
           break;
           case EVENT_UPDATE__CONNECT_STATUS:
           {
              setMessagefromTcpStatus();
           }
           break;
           case EVENT_UPDATE_SVRCHANGE:
           {
              //画像待ち
              RemoteActivity.this.mIsWaitFirstTex = true;
              // drawUpdate clears the waiting flag again at once if a texture is already available
              // while connected, so the status text below reflects that.
              drawUpdate();
              setMessagefromTcpStatus();
              RemoteActivity.this.mDataManger.SetPSButtonStat(true);
              // After a server change the display mode is forced to 2 and the screen count asked
              // again; the reply arrives in handlerRxCmdAction.
              RemoteActivity.this.mDataManger.SetDisplayMode(2);
              RemoteActivity.this.mDataManger.ReqAvailableScreenNum();
           }
           break;
           case EVENT_UPDATE_PSCHANGE:
           {
             setMessagefromTcpStatus();
           }
           break;
        }
     }
  };

  /* 受信コマンド処理ハンドラ*/
  private Handler handlerRxCmdAction = new Handler()
  {
     @Override
     public void handleMessage(Message msg)
     {
        super.handleMessage(msg);
        // 利用可能画面数の受信
        if (msg.what == CInfoBase.kRequestAvailableScreens)
        {
          // This is the reply to ReqAvailableScreenNum. The screen button appears only when more
          // than one screen is available, and the PS button state set by the click or by a server
          // change is cleared.
          if (RemoteActivity.this.mDataManger.GetDisplayMode() == 1)
          {
            // The icon is chosen again from the display mode, which the PS click or a server
            // change may have changed before this reply.
            RemoteActivity.this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.primary);
          }
          else
          {
            RemoteActivity.this.selectPrimarySecondaryButton.setBackgroundResource(R.drawable.secondary);
          }
          if (RemoteActivity.this.mDataManger.GetAvailableSecreenNum() > 1)
          {
            RemoteActivity.this.selectPrimarySecondaryButton.setVisibility(View.VISIBLE);
          }
          else
          {
            //未対応
            RemoteActivity.this.selectPrimarySecondaryButton.setVisibility(View.GONE);
          }
          RemoteActivity.this.mDataManger.SetPSButtonStat(false);
        }
     }
  };

  /**
 * ボタンステータスを更新
 *
 */
  private void updateButtonStatus()
  {
    // Called on every screen update, so the home and confirm buttons follow connection changes
    // without a restart.
    if (this.mDataManger.GetSocketConnectedStatus() && (this.mOperateMode == OPE_SERVER) )
    {
      this.confirmButton.setVisibility(View.VISIBLE);
      this.homeButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.confirmButton.setVisibility(View.GONE);
      this.homeButton.setVisibility(View.GONE);
    }
  }

  /**
 * ディスプレイの設定
 */
  private void initDispSetting()
  {
    // Works out the squared diagonal of the display in inches. heightPixels goes into winWidth and
    // widthPixels into winHeight, so each pixel count is divided by the other axis's dpi, which
    // changes nothing when xdpi equals ydpi.
    float xdpi = getResources().getDisplayMetrics().xdpi;
    float ydpi = getResources().getDisplayMetrics().ydpi;
    //画面ピクセルを取得
    int winWidth = getResources().getDisplayMetrics().heightPixels;
    int winHeight = getResources().getDisplayMetrics().widthPixels;
    //インチに直す
    float widthinch = winWidth / xdpi;
    float heightinch = winHeight / ydpi;
    float squareInch = widthinch * widthinch + heightinch * heightinch;
     // Squared inches below 48 mean a diagonal below about 6.9 inches. A 1080 by 1920 display at
     // 420 dpi gives 4.571 squared plus 2.571 squared, about 27.5, which counts as small.
     boolean isSmallDisplay = ((int)squareInch < DISP_SQUARE_INCH);

     //マネージャ作成
     if (this.mDataManger == null)
     {
       this.mDataManger = new CDataManager(isSmallDisplay, getApplicationContext());
     }

     //サーバー画面設定
     //常にDisplayModeは1にする
     this.mDataManger.SetPSButtonStat(false);
     // The screen request is sent after display mode 1 is set, and the count is then set to -1, so
     // the PS button stays hidden until a reply sets a real count.
     this.mDataManger.SetDisplayMode(1);
     this.mDataManger.ReqAvailableScreenNum();
     this.mDataManger.SetAvailableSecreenNum(-1);
  }
  
  /**
 * スレッドの設定
 */
  private void initThreadSetting()
  {
    //ワイファイの設定 
    WifiManager wm = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    //スレッド作成
    if (this.mUdpSocketManager == null)
    {
      // Both managers are built on the manager created in initDispSetting, which must already
      // exist here.
      this.mUdpSocketManager = new CUdpSocketManager(this.mDataManger);
    }
    if (this.mTcpReceiver == null)
    {
      // The application context must implement DataViewInterface; initDraw later reads the manager
      // back through the same interface.
      this.mTcpReceiver = new CTcpSocketManager(this.mDataManger);
    }
    ((DataViewInterface)getApplicationContext()).setmDataManager(this.mDataManger);
    //スレッド初期化
    this.mUdpSocketManager.initialize(wm);
    //スレッド開始
    if (!this.mUdpSocketManager.isAlive())
    {
      // initialize gets the WifiManager before the UDP thread is started, and start is called only
      // while isAlive reports false, so a repeated call does not start it twice.
      this.mUdpSocketManager.start();
    }
    if (!this.mTcpReceiver.isAlive())
    {
      this.mTcpReceiver.start();
    }
  }


  //描画の初期設定。画面生成時と再表示時に呼ぶ。
  private void initDraw()
  {
    //まず、スクリーンにアクティビティを変更する。
    setContentView(R.layout.remote);
    // The rectangle is kept across calls, so it is empty only on the first call; the isEmpty check
    // below relies on that.
    if(this.imageOnScreen == null) this.imageOnScreen = new Rect();

    //キャンバス初期化
    this.dispView = (SurfaceView)findViewById(R.id.disp_view);

    //ディスプレイ情報取得
    this.dataInterface = (DataViewInterface)getApplicationContext();
    // The handlers are attached here, so messages from the socket threads reach this activity only
    // after the first initDraw.
    this.mDataManger = this.dataInterface.getmDataManager();
    this.mDataManger.SetHandler(this.handler , this.handlerRxCmdAction);

    this.screenWidth = getResources().getDisplayMetrics().widthPixels;
    this.screenHeight = getResources().getDisplayMetrics().heightPixels;

    //スクリーンのアスペクト比
    float screenRate = this.screenWidth / (float)this.screenHeight;

    //画像の高さを決定
    //  閲覧のみの場合：スクリーンの高さ - スクリーンの幅の1/18
    //  それ以外の場合：スクリーンの高さの83%
		if(this.mDataManger.IsViewOnly())
		{
			this.mDataManger.SetIsRemoteControl(false);
			// Worked case for a view-only 480 by 800 portrait screen: the height is 800 - 26.7 =
			// 773, the width 773 * 0.6 = 463, which is over 440, so the width becomes 440 and the
			// height 440 / 0.6 = 733.
			this.imageHeightMax = (int)(this.screenHeight - (this.screenWidth * (1.0f / 18.0f)));
		}
		else
		{
				// A 1920 by 1080 screen gives 1080 * 0.83 + 0.5 = 896; at rate 1.778 the width is
				// 1592, which stays under 1880, and screenStartX becomes 164.
				this.imageHeightMax = (int)((this.screenHeight * (100.0f - 17.0f) / 100.0f) + 0.5f);
		}

    //画像の高さ(imageHeightMax)と画面の縦横比(screenRate)を基に横幅を算出
    this.imageWidthMax = (int)(this.imageHeightMax * screenRate);

    //画像の横幅が描画領域を超えてしまった場合は横幅基準で設定する(左右20dot余白)
    if (this.imageWidthMax > (this.screenWidth - 40))
    {
      //画像の横幅をセット
      this.imageWidthMax = this.screenWidth - 40;

      //画像の高さを算出
      this.imageHeightMax = (int)(this.imageWidthMax * 1.0f / screenRate);
    }

    //描画開始位置設定
    this.screenStartX = (this.screenWidth - this.imageWidthMax) / 2;
    this.screenStartY = 0;

    // The stored remote-control flag decides the mode, so a restart keeps the mode chosen with the
    // mode button.
    this.mOperateMode = (this.mDataManger.IsRemoteControl())? OPE_SERVER : OPE_CLIENT;

    // Runs only after the image area and screenStartX are set, because button sizes and positions
    // come from them.
    createToolButton();

    //背景セット
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // The background is decoded at half resolution and then stretched to exactly the screen size,
    // so one drawBitmap at 0, 0 covers the whole canvas each frame.
    opt.inSampleSize = 2;
    this.bkbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_setting, opt);
    Matrix bkScaledMatrix = new Matrix();
    float startScaleX = (float)this.screenWidth / (float)this.bkbitmap.getWidth();
    float startScaleY = (float)this.screenHeight/ (float)this.bkbitmap.getHeight();
    bkScaledMatrix.postScale(startScaleX, startScaleY);
    this.bkbitmap = Bitmap.createBitmap(this.bkbitmap, 0, 0
        , this.bkbitmap.getWidth(), this.bkbitmap.getHeight(), bkScaledMatrix, true);

    this.mSurfaceHolder = this.dispView.getHolder();

    // The screen's bottom-right corner is mapped through the image rectangle left from the
    // previous call, before it is reset below; on the first call the rectangle is empty and
    // UpdateScreenPos is skipped.
    Point pos = convertToServerPos(this.screenWidth, this.screenHeight);
    if (!this.imageOnScreen.isEmpty()) this.mDataManger.UpdateScreenPos(0, 0, pos.x, pos.y);

    //画像中央設定
    this.imageCenterX = this.screenStartX + this.imageWidthMax / 2;
    this.imageCenterY = this.screenStartY + this.imageHeightMax / 2;

    //座標なども適切な場所に変えておく。
    this.imageOnScreen.set(this.screenStartX, this.screenStartY
      , this.screenStartX + this.imageWidthMax, this.screenStartY + this.imageHeightMax);

    drawUpdate();
    setMessagefromTcpStatus();
  }

  /**
 * 背景・テクスチャを更新する。
 */
  private void drawUpdate() 
  {
     // Draws with the stored zoom; onScale passes the zoom explicitly through the overload below.
     drawUpdate(this.scaleX, this.scaleY);
  }
  
  /**
   * Paints one frame: the background, then the latest texture fitted into the image area with
   * aspect kept, zoomed and cropped in image mode. It also updates imgStartX/Y, imageOnScreen and
   * isOnScale, and may rewrite imageCenterX/Y when the crop reaches an edge.
   */
  private void drawUpdate(float sx, float sy) 
  {
    // Before initDraw has run there is no holder, and nothing is drawn.
    if(this.mSurfaceHolder == null) return;
    Canvas canvas = this.mSurfaceHolder.lockCanvas();
    if(canvas != null)
    {
      //背景更新
      canvas.drawBitmap(this.bkbitmap, 0, 0, null);

      //テクスチャ受取
      Bitmap texture = this.mDataManger.GetImageTexture();
      // The previous texture is recycled before the newly returned one is kept, so at most one
      // received bitmap is held.
      if(this.reciveImage != null)
      {
        this.reciveImage.recycle();
        this.reciveImage = null;
      }
      this.reciveImage = texture;

      // Without a texture or without a connection only the background is shown, and the waiting
      // flag stays as it is.
      if(this.reciveImage != null && this.mDataManger.GetSocketConnectedStatus())
      {
        Matrix drawScaledMatrix = new Matrix();
        // Per-axis factors that would stretch the texture exactly onto the area; only image mode
        // multiplies them by the user zoom.
        float scaleX = (float)this.imageWidthMax / (float)this.reciveImage.getWidth();
        float scaleY = (float)this.imageHeightMax / (float)this.reciveImage.getHeight();
        if (this.mOperateMode != OPE_SERVER)
        {
           scaleX *= sx;
           scaleY *= sy;
        }

        int drawWidth = this.reciveImage.getWidth();
        int drawHeight = this.reciveImage.getHeight();
        this.imgStartX = 0;

        // The smaller factor keeps the aspect ratio. A 1280 by 800 texture in a 1592 by 896 area
        // gives 1.244 and 1.12, so 1.12 is used and the picture is 1434 by 896, narrower than the
        // area, so it is not cropped.
        float scale = Math.min(scaleX, scaleY);
        float enlargementWidth = (drawWidth * scale); //拡大された後の画像幅

        // When the zoomed width overflows the area, only a strip of the texture is cropped.
        // pointX1 is how far the picture centre has been panned from the area centre, and pointX2
        // is half the overflow in scaled pixels. With zoom 2 on the example above, scale is 2.24,
        // pointX2 is 637.6, imgStartX is 285 and drawWidth is 711, which is centred on texture
        // column 640.
        if (enlargementWidth > this.imageWidthMax) //画像の方が描画領域を超えている
        {
           //imageCenterXを原点とみなした時の、拡大後のポイントX1を算出
           float pointX1 = imageCenterX - 
                           this.imageWidthMax / 2 -  //- (画像表示幅 / 2)
                            this.screenStartX;  //- エリア開始X座標

           //拡大後の画像基準で原点に相当する座標（画像全体）
           float pointX2 = (enlargementWidth - this.imageWidthMax) / 2.0f; //- (画像表示幅) / 2

           float allowedWidthRate = (pointX2 - pointX1);
           this.imgStartX = (int)((allowedWidthRate / scale) + 0.5f);
           drawWidth = (int)(this.imageWidthMax / scale + 0.5f);

           //端にいる時
           if (this.imgStartX > (this.reciveImage.getWidth() - drawWidth))
           {
              this.imgStartX = this.reciveImage.getWidth() - drawWidth;
              imageCenterX = (enlargementWidth - this.imageWidthMax) / 2.0f - 
                                this.imgStartX * scale + 
                             this.imageWidthMax / 2 + this.screenStartX;
           }

           if (this.imgStartX < 0)
           {
              this.imgStartX = 0;
              imageCenterX = (enlargementWidth - this.imageWidthMax) / 2.0f - 
                                this.imgStartX * scale + 
                             this.imageWidthMax / 2 + this.screenStartX;
           }
           // The horizontal factor is recomputed from the rounded strip width so the strip fills
           // the area exactly: 1592 / 711 is about 2.239.
           scaleX = (float)this.imageWidthMax / (float)drawWidth;
        }
        else
        {
           scaleX = scale;
        }

        this.imgStartY = 0;
        float enlargementHeight = (drawHeight * scale); //拡大された後の画像高さ

        // The vertical crop works like the horizontal one, using imageCenterY, screenStartY and
        // imageHeightMax.
        if (enlargementHeight > this.imageHeightMax) //画像の方が描画領域を超えている
        {
           //imageCenterYを原点とみなした時の、拡大後のポイントY1を算出
           float pointY1 = imageCenterY - 
                           this.imageHeightMax / 2 -  //- (画像表示高さ / 2)
                            this.screenStartY;  //- エリア開始Y座標

           //拡大後の画像基準で原点に相当する座標（画像全体）
           float pointY2 = (enlargementHeight - this.imageHeightMax) / 2.0f; //- (画像表示高さ) / 2

           float allowedHeightRate = (pointY2 - pointY1);
           this.imgStartY = (int)((allowedHeightRate / scale) + 0.5f);
           drawHeight = (int)(this.imageHeightMax / scale + 0.5f);

           //端にいる時
           if (this.imgStartY > (this.reciveImage.getHeight() - drawHeight))
           {
              this.imgStartY = this.reciveImage.getHeight() - drawHeight;
              imageCenterY = (enlargementHeight - this.imageHeightMax) / 2.0f - 
                                this.imgStartY * scale + 
                             this.imageHeightMax / 2 + this.screenStartY;
           }

           if (this.imgStartY < 0)
           {
              this.imgStartY = 0;
              imageCenterY = (enlargementHeight - this.imageHeightMax) / 2.0f - 
                                this.imgStartY * scale + 
                             this.imageHeightMax / 2 + this.screenStartY;
           }
           scaleY = (float)this.imageHeightMax / (float)drawHeight;
        }
        else
        {
           scaleY = scale;
        }

        //拡大率設定
        drawScaledMatrix.postScale(scaleX, scaleY);

        //画像の領域が有効な場合のみ描画
        if((drawHeight > 0) &&
          ((this.imgStartY + drawHeight) <= this.reciveImage.getHeight()) &&
          (drawWidth > 0) &&
          ((this.imgStartX + drawWidth) <= this.reciveImage.getWidth()))
        {
          //アスペクトを維持する。
          this.drawImage = Bitmap.createBitmap(this.reciveImage, this.imgStartX
            , this.imgStartY, drawWidth, drawHeight, drawScaledMatrix, true);

          // Horizontally the picture is centred on imageCenterX; vertically it always starts at
          // the top of the area.
          float drawImageStartX = this.imageCenterX - 
                                  this.drawImage.getWidth() / 2;

          float drawImageStartY = this.screenStartY;

          // When the zoomed texture overflows either axis, the crop already carries the pan, so
          // the strip is centred in the area instead.
          if (((this.reciveImage.getWidth() * scaleX) > this.imageWidthMax) ||
              ((this.reciveImage.getHeight() * scaleY) > this.imageHeightMax))
          {
             //ドローエリア左端(screenStartX)と、
             //右端(screenStartX + imageWidthMax)を基準に座標を計算
             drawImageStartX = this.screenStartX + 
                              this.imageWidthMax / 2 - 
                              this.drawImage.getWidth() / 2;
             this.isOnScale = true;
          }
          else
          {
             this.isOnScale = false;
          } 

          // This rectangle is what isEventOnImage tests touches against and what
          // convertToServerPos maps from.
          this.imageOnScreen.set((int)drawImageStartX, (int)drawImageStartY,
            (int)(drawImageStartX + this.drawImage.getWidth()),
            (int)(drawImageStartY + this.drawImage.getHeight()));

          //画像を貼り付ける
          canvas.drawBitmap(this.drawImage, drawImageStartX, drawImageStartY, null);
        }

        // The waiting flag clears on the first frame that has a connected texture, even when the
        // crop check above skipped painting.
        if (this.mIsWaitFirstTex)
        {
          this.mIsWaitFirstTex = false;
        }
      }

      this.mSurfaceHolder.unlockCanvasAndPost(canvas); //キャンバスをロック解除して編集終わりを通知
    }
    else
    {
      // No canvas means the surface is not ready yet. The screen update makes the handler call drawUpdate
      // again, and this repeats until lockCanvas succeeds.
      Message msg = new Message();
      msg.what = EVENT_UPDATE_SCREEN;
      handler.sendMessage(msg);
    }
  }

  private boolean isEventOnImage(MotionEvent e)
  {
    // Returns true only when every pointer lies inside imageOnScreen, and stops at the first
    // pointer outside it; an event with no pointers leaves it true.
    Rect imgRect = this.imageOnScreen; //タッチ判定領域の定義

    boolean ret = true;
    for (int i = 0; i < e.getPointerCount(); i++) 
    {
      if (imgRect.contains((int)e.getX(i), (int)e.getY(i)))
      {
        ret = true;
      } 
      else
      {
        ret = false;
        break;
      }
    }
    return ret;
  }

   private Point convertToServerPos(float x, float y)
   {
      // Maps a device point linearly from the image rectangle onto the capture rectangle with
      // rounding. With a 1920 by 1080 capture and the image at left 164, top 0, size 1592 by 896,
      // a touch at 960, 448 gives 1920 * 796 / 1592 = 960 and 1080 * 448 / 896 = 540. Points
      // outside the rectangle give values below 0 or beyond the capture size, and an empty
      // rectangle gives a float division by zero that the int cast turns into Integer.MAX_VALUE,
      // Integer.MIN_VALUE or 0.
      Rect r = this.mDataManger.GetCaptureRect();
      Rect imgRect = this.imageOnScreen;
      Point pos = new Point();
      pos.x = (int)(r.width() * (x - imgRect.left) / imgRect.width() + 0.5);
      pos.y = (int)(r.height() * (y - imgRect.top) / imgRect.height() + 0.5);
      return pos;
   }

   private void setMessagefromTcpStatus()
   {
      final TextView connStatus = (TextView)findViewById(R.id.message);
      // 0 stands for no message; the view is hidden when no case sets an id.
      int messageId = 0;
      switch (this.mDataManger.GetTcpStatus())
      {
          case kDisconnect:
          {
             messageId = R.string.connStatus_NoConnection;
          }
          break;
          case kSearchServer:
          {
             messageId = R.string.connStatus_searchServer;
          }
          break;
          case kConnecting:
          {
             messageId = R.string.connStatus_connecting;
          }
          break;
          case kConnectWait:
          {
             messageId = R.string.connStatus_connectWait;
          }
          break;
          case kCannotSearch:
          {
            messageId = R.string.connStatus_cannotSearch;
          }
          break;
          case kConnectedPSWait:
          {
             messageId = R.string.connStatus_imageWait;
          }
          break;
          case kConnected:
          {
             // Connected shows the image-wait text only until the first texture is drawn, and
             // after that the status line is hidden.
             if( this.mIsWaitFirstTex )  messageId = R.string.connStatus_imageWait;
          }
          break;
          default:
          {
          }
      }

      if (messageId != 0)
      {
         connStatus.setVisibility(View.VISIBLE);
         // Any shown status is red at 23 dip; a hidden status also has its text cleared.
         connStatus.setTextColor(Color.RED);
         connStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TCPSTATUS_FONT_SIZE);
         connStatus.setText(messageId);
      }
    else
    {
       connStatus.setVisibility(View.GONE);
       connStatus.setText("");
    }
  }

  /**
   * Feeds pinch gestures either to the remote side as wheel steps or to the local zoom. The span
   * change is tracked in prevSpan, which touch-down and moves reset, so each gesture's first
   * onScale call only records a starting span.
   */
  public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener
  {
     @Override
     public void onScaleEnd(ScaleGestureDetector detector)
     {
     }

     @Override
     public boolean onScaleBegin(ScaleGestureDetector detector)
     {
        // Returning true lets the detector go on and deliver onScale calls for this gesture.
        return true;
     }

     @Override
     public boolean onScale(ScaleGestureDetector detector)
     {
        if (RemoteActivity.this.mOperateMode == OPE_SERVER)
        {
           if (RemoteActivity.this.prevSpan != 0.0f)
           {
             // One wheel unit per 10 pixels of span change, truncated toward zero: a span going
             // from 300 to 345 sends 4. prevSpan is updated even when nothing is sent, so a step
             // under 10 pixels is dropped rather than carried into the next one.
             int wheeldelta = (int) ((detector.getCurrentSpan() - RemoteActivity.this.prevSpan) * 0.1f);
             if (wheeldelta != 0)
             {
               Point pos = convertToServerPos(detector.getFocusX(), detector.getFocusY());
               //ホイール操作
               RemoteActivity.this.mDataManger.AddOperation(pos.x, pos.y, EVENT_MOUSE, MOUSEEVENTF_WHEEL, wheeldelta);
               // The release at the end of the gesture goes to this focus point.
               RemoteActivity.this.downPointX = pos.x;
               RemoteActivity.this.downPointY = pos.y;
             }
               RemoteActivity.this.prevSpan = detector.getCurrentSpan();
           }
           else
           {
               RemoteActivity.this.prevSpan = detector.getCurrentSpan();
           }
        }
        else
        {
           if (RemoteActivity.this.prevSpan != 0.0f)
           {
             // The zoom is multiplied by the span ratio and floored at 1.0: a span going from 200
             // to 220 turns 1.0 into 1.1.
             float ratio = detector.getCurrentSpan() / RemoteActivity.this.prevSpan;
             RemoteActivity.this.scaleX = Math.max(RemoteActivity.this.scaleX * ratio, 1.0f);
             RemoteActivity.this.scaleY = Math.max(RemoteActivity.this.scaleY * ratio, 1.0f);

             // Moving the centre away from the focus by (ratio - 1) times its distance keeps the
             // point under the fingers in place. A centre at 960 with the focus at 760 and ratio
             // 1.1 moves by 20, to 980.
             float vecX = (RemoteActivity.this.imageCenterX - (int)detector.getFocusX()) * (ratio - 1.0f);
             float vecY = (RemoteActivity.this.imageCenterY - detector.getFocusY()) * (ratio - 1.0f);

             if(RemoteActivity.this.scaleX > 1.0f) RemoteActivity.this.imageCenterX += vecX;
             if(RemoteActivity.this.scaleY > 1.0f) RemoteActivity.this.imageCenterY += vecY;

             drawUpdate(RemoteActivity.this.scaleX, RemoteActivity.this.scaleY);

             RemoteActivity.this.prevSpan = detector.getCurrentSpan();
           }
           else
           {
             RemoteActivity.this.prevSpan = detector.getCurrentSpan();
           }
         }
         // Recording the pinch time makes onTouchEvent skip moves for 500 ms afterwards, and
         // onGesture makes the next lift in remote mode release at downPointX/Y.
         RemoteActivity.this.preEventTime = detector.getEventTime();
         RemoteActivity.this.onGesture = true;
         // The span is tracked in prevSpan, so the detector's own scale factor is not used here.
         return false;
      }
    }
}
