package processing.test.kumagames;

import android.content.res.AssetFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;

public class KumaGames extends PApplet {

	// ---------- 外部ソースクラス ----------

	class CRect			// 矩形構造体クラス
	{
		/**
		 * Despite the names, m_right and m_bottom are used as width and height by the collision
		 * methods.
		 */
		int				m_left;			// 左
		int				m_top;			// 上
		int				m_right;		// 幅
		int				m_bottom;		// 高さ

		CRect( int left, int top, int right, int bottom )
		{
			m_left = left;
			m_top = top;
			m_right = right;
			m_bottom = bottom;
		}
		
	}



	class AudioSample {		// サウンドクラス (SoundPool で再生)
        int id;
        int spNo;
        String fileName;

        AudioSample(int spNo, String fileName) {
            this.spNo=spNo;
            this.fileName=fileName;

            reload();
        }

        /**
         * Opens the asset by name and registers it with aminim.sp. A failure is printed and id
         * keeps its previous value.
         */
        public void reload() {
            try {
                AssetFileDescriptor fd = getAssets().openFd(fileName);
                id=aminim.sp.load(fd, spNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void trigger() {
            aminim.sp.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        /**
         * Frees the sound slot on pause. onSystemResume loads it again, which replaces id.
         */
        public void onSystemPause() {
            aminim.sp.unload(id);
        }

        public void onSystemResume() {
            reload();
        }

        public void onSystemStop() {
            aminim.sp.unload(id);
        }

    }

	// ---------- 自身クラス ----------

	Minim			minim;					// オーディオ
	Minim			aminim = null;			// オーディオ用

	AudioSample		g_MediaJump;			// サウンド
	AudioSample		g_MediaBreak;			//
	AudioSample		g_MediaCoin;			//
	AudioSample		g_MediaBlock;			//
	AudioSample		g_MediaHit;				//
	AudioSample		g_MediaShot;			//
	AudioSample		g_MediaNoDamage;		//
	AudioSample		g_MediaDamage;			//
	AudioSample		g_MediaGameOver;		//
	AudioSample		g_MediaGameClear;		//
	AudioSample		g_MediaHumu;			//
	AudioSample		g_MediaKatai;			//
	AudioSample		g_MediaItem;			//
	AudioSample		g_MediaDead;			//
	AudioSample		g_MediaCheckPoint;		//
	AudioSample		g_Media1UP;				//
	AudioSample		g_MediaGet;				//

	AudioPlayer		g_MediaStage;			// BGM ステージ
	AudioPlayer		g_MediaStar;			//

	String			g_PackageName;			// パッケージ名
	
	boolean			g_CameraMoveF = true;			// カメラ動作フラグ
	int				g_GameDataPosY = 344;			// ゲームデータ表示位置座標
	boolean			g_bControlDisp = true;			// コントロール表示フラグ
	
	CGameMgr		g_GameMgr;				// ゲームマネージャ 
	CPlayer			g_Player;				// プレイヤー
	CBg 			g_Bg;					// 背景
	CCloud			g_Cloud;				// 雲
	CMap			g_map;					// マップ
	CEnemyMgr 		g_EnemyMgr;				// 敵マネージャ
	CGoalPoint		g_GoalPoint;			// ゴールポイント
	CCamera			g_Camera;				// カメラ
	CBlockDammy		g_BlockDammy;			// 叩けるブロック
	CHuman			g_Human;				// ヒューマン
	CDead			g_Dead;					// 死んでしまった人
	CMoveBlock		g_MoveBlock;			// 動くブロック
	CDownBlock		g_DownBlock;			// 落ちるブロック
	CBird			g_Bird;					// 鳥
	CSakana			g_Sakana;				// 魚
	CDrawScroe		g_DrawScore;			// スコア
	CBar			g_Bar;					// ゲーム内用のバーの描画
	CItemCoin		g_Coin;					// コイン
	CBlock			g_Block;				// 通常ブロック
	CBreak			g_Break;				// 壊れるブロック
	CCheckPoint		g_CheckPoint;			// チェックポイント
	CShot			g_Shot;					// ショット
	CControl		g_control;				// コントローラー
	CFile			g_File;					// File クラス

	CItemBoots		g_ItemBoots;			// アイテムブーツ
	CItemFlappy		g_ItemFlappy;			// アイテムはばたき
	CItemShot		g_ItemShot;				// アイテムショット
	CItemStar		g_ItemStar;				// アイテムスター
	CHammer			g_Hammer;				// ハンマー
	CKuma			g_Kuma;					// 熊
	CSpider			g_Spider;				// スパイダー
	CDog			g_Dog;					// ドッグ

	CGameData		g_GameData;				// データ１枚
	CStageSelect	g_StageSelect;			// ステージセレクト

	CRect			g_EditRect;				// タッチ判定用矩形

	boolean			g_bKeyA;				// キー入力フラグ
	boolean			g_bKeyB;				//
	boolean			g_bKeyDown;				//
	boolean			g_bKeyLeft;				//
	boolean			g_bKeyRight;			//
	boolean			g_bKeyStart;			//
	boolean			g_bKeyUp;				//

	PImage[]		g_ImgMapChip = new PImage[25];		// マップチップ画像を格納

	/**
	 * Wall flag for each map chip index. Index 0 is 0 and every other index is non-zero. Only
	 * indices 3 and 6 use the values 2 and 3.
	 */
	int[]			ChipFlag = {		// マップチップの壁判定フラグ
						0,
						1,1,2,1,1,
						3,1,1,1,1,
						1,1,1,1,1,
						1,1,1,1,1,
						1,1,1,1,1,
						1,1,1,1,1,
						1,1,1,1,1,
						1,1,1,
						};

	/**
	 * Score table for the score display. The trailing 0 follows 8000.
	 */
	int[]		g_ScoreList = {		// スコアの点数リスト
					100,200,400,800,
					1000,4000,8000,
					0,
						};

	int				g_ColR = 200;						// 明るい背景の色 R
	int				g_ColG = 200;						// 明るい背景の色 G
	int				g_ColB = 200;						// 明るい背景の色 B	

	/**
	 * One entry per stage, 15 stages.
	 */
	int[]			g_StgFlag = {0,1,0,0,0,1,1,0,0,1,1,0,0,0,0};	// ステージフラグ。ステージごとに１つ。

	int[]			g_SakanaFlag = {0,0,0,1,0,0,0,0,0,0,0,0,0,0,0};	// さかな描画フラグ。ステージごとに１つ。
	
	/**
	 * Stage select slots are spaced 124 apart starting at 20.
	 */
	int[]			g_SelectPos = {20,1*124+20,2*124+20,3*124+20,4*124+20};		// ステージセレクトの表示座標テーブル

	int				g_GameMode = 0;			// 0:ステージセレクト 1:ゲーム中
	float			g_CameraZ = 0.0f;



	// ---------- メイン処理 ----------

	float			Test = 0.0f;
	
	// ---------- タッチ関係 ----------
	PVector touches[] = new PVector[10];
	int touchCount = 0;

	int[] g_touchX = new int[10];		// マルチタッチ用。10まで対応。
	int[] g_touchY = new int[10];

	boolean	g_TouchFlag = false;			// マウス＆タッチフラグ。press で true release で false となる

	
	int		framePrevTime = 0;
	float	frameStepBase = 1.0f;
	int		frameStep = 1;
	


	// ----------画面モードに必要な変数 ----------
	
	float g_screenScale = 1.0f;
	int g_baseWidth = 640;			// 画面の基本の幅
	int g_baseHeight = 360;			// 画面の基本の高さ


	
	// ---------- Android API 用関数 ----------

	@Override public void onResume() {
		super.onResume();
	}

	@Override
	public void stop() {
        println("SYSTEM stop()");
        // aminim starts null here, so the null check keeps stop from failing when it was never
        // assigned.
        if (aminim!=null) aminim.onSystemStop();
		
        super.onStop();
    }


    /**
	 * 四角対四角と左右の当たり判定
	 * @param A オブジェクト１
	 * @param B オブジェクト２
	 */
	public boolean SideCollision(CObject A,CObject B)
	{
		boolean ret = false;

		// 四角対四角の当たり判定

		// W1   -> オブジェクト　A の幅
		// W2   -> オブジェクト　B の幅
		// X1   -> オブジェクト　A の X 座標
		// X2   -> オブジェクト　B の X 座標
		// H1   -> オブジェクト　A の高さ
		// H2   -> オブジェクト　B の高さ
		// Y1   -> オブジェクト　A の Y 座標
		// Y2   -> オブジェクト　B の Y 座標

		int W1     = A.m_rect.m_right;                // オブジェクト　A　の幅
		int H1     = A.m_rect.m_bottom;               // オブジェクト　A　の高さ
		// W1/2 is integer division, so an odd width drops half a pixel from the centre and
		// half-extent. Example: width 33 gives 16.
		float X1   = A.m_WorldX + W1/2;           // オブジェクト　A の　X 座標の中心
		float Y1   = A.m_WorldY + H1/2;           // オブジェクト　A の　Y 座標の中心

		int W2     = B.m_rect.m_right;                // オブジェクト　B　の幅
		int H2     = B.m_rect.m_bottom;               // オブジェクト　B　の高さ
		float X2   = B.m_WorldX + W2/2;           // オブジェクト　B の　X 座標の中心
		float Y2   = B.m_WorldY + H2/2;           // オブジェクト　B の　Y 座標の中心


		float objectA_Halfwidth   = W1/2;     // オブジェクト　A　の幅の半分の長さ
		float objectA_Halfheight  = H1/2;    // オブジェクト　A　の高さの半分の長さ
		float objectB_Halfwidth   = W2/2;     // オブジェクト　B　の幅の半分の長さ
		float objectB_Halfheight  = H2/2;    // オブジェクト　B　の高さの半分の長さ

		// 2 つのオブジェクトの中心から中心までの距離
		float dx = X2 - X1;
		// dy is A minus B, the reverse of dx. So dy < 0 means A's centre is above B's in screen
		// coordinates.
		float dy = Y1 - Y2;

		// めり込み量
		float ox = (objectB_Halfwidth + objectA_Halfwidth) - Math.abs(dx);
		// Overlap is positive on an axis only when the half-extents sum exceeds the centre
		// distance. Example: widths 32 and 32 with centres 20 apart give ox = 32 - 20 = 12.
		float oy = (objectB_Halfheight + objectA_Halfheight) - Math.abs(dy);
		//オブジェクト同士が重なっている
		if(ox > 0 && oy > 0)
		{
			// Resolves along the axis of smaller penetration. Only a sideways hit returns true and
			// moves A; a deeper horizontal overlap leaves A where it is.
			if(ox < oy)
			{
				if(dx >= 0) ox *= -1;		// B が右側なら左へ押し戻す

				ret = true;	// 当たった。横方向。

			}else
			{
				ox = 0;		// 縦方向の重なりは補正しない
			}
			A.m_WorldX += ox;		// めり込み量を位置補正する。
		}

		return ret;
	}



	/**
	 * 四角対四角と上からの当たり判定
	 * @param A オブジェクト１
	 * @param B オブジェクト２
	 */
	public boolean UpCollision(CObject A,CObject B)
	{
		boolean ret = false;

		// 四角対四角の当たり判定

		// W1   -> オブジェクト　A の幅
		// W2   -> オブジェクト　B の幅
		// X1   -> オブジェクト　A の X 座標
		// X2   -> オブジェクト　B の X 座標
		// H1   -> オブジェクト　A の高さ
		// H2   -> オブジェクト　B の高さ
		// Y1   -> オブジェクト　A の Y 座標
		// Y2   -> オブジェクト　B の Y 座標

		int W1     = A.m_rect.m_right;                // オブジェクト　A　の幅
		int H1     = A.m_rect.m_bottom;               // オブジェクト　A　の高さ
		float X1   = A.m_WorldX + W1/2;           // オブジェクト　A の　X 座標の中心
		float Y1   = A.m_WorldY + H1/2;           // オブジェクト　A の　Y 座標の中心

		int W2     = B.m_rect.m_right;                // オブジェクト　B　の幅
		int H2     = B.m_rect.m_bottom;               // オブジェクト　B　の高さ
		float X2   = B.m_WorldX + W2/2;           // オブジェクト　B の　X 座標の中心
		float Y2   = B.m_WorldY + H2/2;           // オブジェクト　B の　Y 座標の中心


		float objectA_Halfwidth   = W1/2;     // オブジェクト　A　の幅の半分の長さ
		float objectA_Halfheight  = H1/2;    // オブジェクト　A　の高さの半分の長さ
		float objectB_Halfwidth   = W2/2;     // オブジェクト　B　の幅の半分の長さ
		float objectB_Halfheight  = H2/2;    // オブジェクト　B　の高さの半分の長さ

		// 2 つのオブジェクトの中心から中心までの距離
		float dx = X2 - X1;
		float dy = Y1 - Y2;

		// めり込み量
		float ox = (objectB_Halfwidth + objectA_Halfwidth) - Math.abs(dx);
		float oy = (objectB_Halfheight + objectA_Halfheight) - Math.abs(dy);
		//オブジェクト同士が重なっている
		if(ox > 0 && oy > 0)
		{
			if(ox < oy)
			{
				oy = 0;		// 横方向の重なりは補正しない

			}else
			{
				// Only a landing from above snaps A onto B. It clears gravity and jump, marks A
				// grounded and copies B's movement so A rides along. An overlap from below is left
				// uncorrected.
				if(dy < 0)
				{
					oy *= -1;

					A.m_gravity = 0;
					A.m_Jump = 0;

					A.m_gravity = 0;
					A.m_bGroundF = true;
					A.m_b2danJump = false;

					A.m_bRideOn = true;					// ブロック接触状態取得(崖判定用)
					A.m_RideMoveX = B.m_MoveX;			// 移動量をコピー
					A.m_RideMoveY = B.m_MoveY;			// 移動量をコピー

					B.m_bBeRide = true;			// 足場に乗ってる

					ret = true;	// 当たった。上方向。

				}else oy = 0;
			}
			// oy is zero for side and from-below overlaps, so only a landing moves A up.
			A.m_WorldY += oy;		// めり込み量を位置補正する。

		}

		return ret;
	}


	/**
	 * ブロックの衝突判定
	 * @param A オブジェクト１
	 * @param B オブジェクト２
	 */
	public void BlockCollision(CObject A,CObject B)
	{
		// 四角対四角の当たり判定

		// W1   -> オブジェクト　A の幅
		// W2   -> オブジェクト　B の幅
		// X1   -> オブジェクト　A の X 座標
		// X2   -> オブジェクト　B の X 座標
		// H1   -> オブジェクト　A の高さ
		// H2   -> オブジェクト　B の高さ
		// Y1   -> オブジェクト　A の Y 座標
		// Y2   -> オブジェクト　B の Y 座標

		int W1     = A.m_rect.m_right;                // オブジェクト　A　の幅
		int H1     = A.m_rect.m_bottom;               // オブジェクト　A　の高さ
		float X1   = A.m_WorldX + W1/2;           // オブジェクト　A の　X 座標の中心
		float Y1   = A.m_WorldY + H1/2;           // オブジェクト　A の　Y 座標の中心

		int W2     = B.m_rect.m_right;                // オブジェクト　B　の幅
		int H2     = B.m_rect.m_bottom;               // オブジェクト　B　の高さ
		float X2   = B.m_WorldX + W2/2;           // オブジェクト　B の　X 座標の中心
		float Y2   = B.m_WorldY + H2/2;           // オブジェクト　B の　Y 座標の中心


		float objectA_Halfwidth   = W1/2;     // オブジェクト　A　の幅の半分の長さ
		float objectA_Halfheight  = H1/2;    // オブジェクト　A　の高さの半分の長さ
		float objectB_Halfwidth   = W2/2;     // オブジェクト　B　の幅の半分の長さ
		float objectB_Halfheight  = H2/2;    // オブジェクト　B　の高さの半分の長さ

		// 2 つのオブジェクトの中心から中心までの距離
		float dx = X2 - X1;
		float dy = Y1 - Y2;

		// めり込み量
		float ox = (objectB_Halfwidth + objectA_Halfwidth) - Math.abs(dx);
		float oy = (objectB_Halfheight + objectA_Halfheight) - Math.abs(dy);
		//オブジェクト同士が重なっている
		if(ox > 0 && oy > 0)
		{
			// Combines both cases. A side hit pushes A horizontally, and a top contact lands it.
			// Nothing is returned, so callers cannot tell which happened.
			if(ox < oy)
			{
				oy = 0;
				if(dx >= 0) ox *= -1;		// B が右側なら左へ押し戻す

			}else
			{
				ox = 0;
				if(dy < 0)
				{
					oy *= -1;

					A.m_gravity = 0;
					A.m_Jump = 0;

					A.m_gravity = 0;
					A.m_bGroundF = true;
					A.m_b2danJump = false;

					A.m_bRideOn = true;					// ブロック接触状態取得(崖判定用)
					A.m_RideMoveX = B.m_MoveX;			// 移動量をコピー
					A.m_RideMoveY = B.m_MoveY;			// 移動量をコピー

					B.m_bBeRide = true;			// 足場に乗ってる
				}
			}
			A.m_WorldX += ox;		// めり込み量を位置補正する。
			A.m_WorldY += oy;
		}
	}


	// ----------グローバル関数 ----------

	   @Override
	   public boolean surfaceTouchEvent(MotionEvent event) {
	      // Caps at 9 pointers even though touches and g_touchX hold 10, so index 9 is never
	      // filled.
	      touchCount = constrain(event.getPointerCount(), 0, 9);
	      for (int i=0; i<touchCount; i++) {
	         touches[i] = new PVector(event.getX(i), event.getY(i));
	         
	         // Converts screen pixels into the 640x360 base coordinates that drawing uses after
	         // scale(g_screenScale).
	         g_touchX[i] = (int)(touches[i].x /g_screenScale) ;		// 画面サイズ自動設定
	    	 g_touchY[i] = (int)(touches[i].y /g_screenScale) ;		// 画面サイズ自動設定
	      }
	      // Only the final finger lifting clears touches. Earlier g_touchX entries keep stale
	      // values until they are overwritten.
	      if (event.getActionMasked() == MotionEvent.ACTION_UP)
	         touchCount=0;
	      return super.surfaceTouchEvent(event);
	    }

	
	/**
	 * True if any active touch point lies inside rect offset by (x, y). Edges are inclusive.
	 */
	public boolean IsTouch(int x,int y,CRect rect)
	{
		int   i;
		boolean f;

		for(i=0;i<touchCount;i++)
		{
    	 f = sgHitTest( x ,y , rect , g_touchX[i] , g_touchY[i] );

	     if( f == true ) return true ;
		}

		return false;
	}

	public boolean isAndroid(){
		return System.getProperty("java.vendor").equalsIgnoreCase("The Android Project");
	}


	@Override
	public int sketchWidth(){
		return displayWidth;
	}

	@Override
	public int sketchHeight(){
		return displayHeight;
	}

	@Override
	public String sketchRenderer(){
		return P3D;
	}
	
	@Override
	public void setup() {

		if(isAndroid()){
			size( displayWidth, displayHeight,P3D);
			orientation(LANDSCAPE);			// モバイル端末の向きを指定

			print("init 3D");

		} 
		else
		{
		    size(g_baseWidth, g_baseHeight,P3D);
		}

		frameRate(60);
		
		noStroke();					// 図形の線を描かない。四角や円のふちが消えてスムーズになる

		// Uses the smaller ratio so the 640x360 layout fits inside the display with its aspect
		// kept. Example: 1920x1200 gives min(3.0, 3.33) = 3.0.
		g_screenScale = min((float)width/g_baseWidth, (float)height/g_baseHeight);
        print("scale"+g_screenScale);
        minim = new Minim(this);

		/** サウンド */
		g_PackageName = this.getPackageName();		// パッケージ名の取得

		g_MediaJump = minim.loadSample( "jump.wav", 1024 );
		g_MediaBreak = minim.loadSample( "break.wav", 1024 );
		g_MediaCoin = minim.loadSample( "coin04.wav", 1024 );
		g_MediaBlock = minim.loadSample( "block.wav", 1024 );
		g_MediaHit = minim.loadSample( "bomb.wav", 1024 );
		g_MediaShot = minim.loadSample( "laser2.wav", 1024 );
		g_MediaNoDamage = minim.loadSample( "tableware02.wav", 1024 );
		g_MediaDamage = minim.loadSample( "damage4.wav", 1024 );
		g_MediaGameOver = minim.loadSample( "arpeggio-c02.wav", 1024 );
		g_MediaGameClear = minim.loadSample( "taiko02.wav", 1024 );
		g_MediaHumu = minim.loadSample( "humu.wav", 1024 );
		g_MediaKatai = minim.loadSample( "katai.wav", 1024 );
		g_MediaItem = minim.loadSample( "item.wav", 1024 );
		g_MediaDead = minim.loadSample( "dead.wav", 1024 );
		g_MediaCheckPoint = minim.loadSample( "checkpoint.wav", 1024 );
		g_Media1UP = minim.loadSample( "1up.wav", 1024 );
		g_MediaGet = minim.loadSample( "get.wav", 1024 );

		g_MediaStage = minim.loadFile("doukutu1.mp3", 2048);
		g_MediaStar = minim.loadFile("loran.mp3", 2048);

		g_GameMgr = new CGameMgr ( );



		if( g_bDebug )
		{
			g_GameMode = 1;						// ゲームＯＮ
		}


        g_PackageName = this.getPackageName();		// パッケージ名の取得

        /** セーブファイルの読み込み **/
        if( g_File.LoadGameFile() == false )			// true だと既に作ってある。
		{
		    /** セーブファイルの作成 **/
		    g_File.SaveGameFile();						// セーブデータ作成
		    print("create new save data");
		}

		g_StageSelect = new CStageSelect ( );		// ステージセレクトの作成。タイトル画面。

		// Only the debug path sets mode 1 before this point, so normal start shows the stage
		// select.
		if( g_GameMode==1 )
		{
			g_GameMgr.InitStg( (byte)( 10 ) );				// ステージを初期化してゲーム開始
		}



	}

	@Override
	public void draw() {		// draw

		updateFrameStep();			// フレームステップの更新

		// Must run before any drawing so all scene code can use base coordinates.
		scale(g_screenScale);					// 画面サイズ自動設定

		switch( g_GameMode )
		{
		case 0:		// ゲームタイトル


			g_StageSelect.Main();		// ★メイン処理

			break;

		case 1:		// ゲームオン

			g_GameMgr.Main();				// ★メイン処理

			break;
		}




		/* ------------------------------------------------------------------------------------------------
		  ★デバッグ用
		  ------------------------------------------------------------------------------------------------ */
		  
		if( g_bDebug )
		{
			// 文字列表示
			textSize( 20 );      
			fill(0,255);		// 黒で描画

			text("bufX="+bufX , 0,60 );
			text("bufY="+bufY , 0,80 );

			text("PosX="+g_Player.m_WorldX, 0 , 120 );
			text("PosY="+g_Player.m_WorldY, 0 , 140 );

			text("check="+g_CheckPoint.m_CheckFlag, 0 , 160 );

			text( "fps="+frameRate , 0,200 );

			text("player="+g_Player.m_TaskIndex,0,260);
			text("stg="+(int)g_GameMgr.m_StgNo,0,300);
       
	        textSize( 20 );      
	        fill(0,255);		// 黒で描画
	        text( "fps="+frameRate , 0,100 );
		}

		
	}
	
	@Override
	public void keyReleased()
	{
		if ( key == CODED )
		{
		  switch (keyCode)
		  {
			case KeyEvent.KEYCODE_DPAD_UP:
				g_bKeyUp = false;
			  break;
			  
			case KeyEvent.KEYCODE_DPAD_DOWN:
				g_bKeyDown = false;
			  break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				g_bKeyLeft = false;
			  break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				g_bKeyRight = false;
			  break;

			case KeyEvent.KEYCODE_BUTTON_START:		// 108
				g_bKeyStart = false;
			  break;

			case KeyEvent.KEYCODE_BUTTON_A:			// 96
				g_bKeyA = false;
			  break;
				  
			case KeyEvent.KEYCODE_BUTTON_B:			// 97
				g_bKeyB = false;
			  break;

				
			case KeyEvent.KEYCODE_HOME:				// 3
				print("press home");
				break;

			default:

			  break;
		  }      
		}
	}


	@Override
	public void keyPressed()
	{
	        if (key == CODED)
	        {
	                switch (keyCode)
	                {
	                case KeyEvent.KEYCODE_DPAD_UP:
	                    g_bKeyUp = true;
	                          break;
	                          
	                case KeyEvent.KEYCODE_DPAD_DOWN:
	                    g_bKeyDown = true;
	                          break;

	                case KeyEvent.KEYCODE_DPAD_LEFT:
	                    g_bKeyLeft = true;
	                          break;

	                case KeyEvent.KEYCODE_DPAD_RIGHT:
	                    g_bKeyRight = true;
	                          break;

	                case KeyEvent.KEYCODE_BUTTON_START:     // 108
	                    g_bKeyStart = true;
	                          break;

	                case KeyEvent.KEYCODE_BUTTON_A:			// 96
	                    g_bKeyA = true;
	                          break;
	                          
	                case KeyEvent.KEYCODE_BUTTON_B:			// 97
	                    g_bKeyB = true;
	                          break;

	                default:

	                          break;
	                }      
	        }
	}

	int  bufX,bufY;
	boolean	g_bDebug = false;

	
	
	@Override
	public void mouseDragged() {
	}


	@Override
	public void mousePressed()
	{
		g_bControlDisp = true;
		g_TouchFlag = true;
		int i,no=0;

		for(i=0;i<touchCount;i++)
		{
	       // The test does not use i, so it either matches on the first pass or never. no stays 0
	       // and bufX comes from the first touch.
	       if( IsTouch( 0 , 0 , g_EditRect ) == true )
	       {
	    	   no = i;
	    	   break;
	       }
		}

		bufX = g_touchX[no];
		bufY = g_touchY[no];
	}


	@Override
	public void mouseReleased()
	{
		g_TouchFlag = false;
	}

	/**
	 * Bounds are the fixed 640x360 base screen widened by the object size, so an object partly off
	 * screen still counts as visible.
	 */
	public boolean InMonitor(float x,float y,int w,int h)
	{
		if( x > 640+w ) return false;
		else if( x < 0-w ) return false;

		if( y > 360+h ) return false;
		else if( y < 0-h ) return false;

		return true;
	}

	// ----------Android ----------

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops game objects only while a stage is running.
		if( g_GameMode == 1 ) g_GameMgr.OnStop();
	}   
	   
	   
	@Override  
	public void onDestroy() {  
		super.onDestroy();  
	}   



	public void updateFrameStep() {
		int nowTime= millis();
		// Accumulates elapsed time in 60 fps frames, 16.67 ms each. The whole part becomes
		// frameStep and the fraction carries over. Example: 40 ms gives 2.4, so frameStep is 2 and
		// 0.4 is kept. On the first call framePrevTime is 0, so the step covers all time since
		// start.
		frameStepBase += (nowTime - framePrevTime) / 16.666666f;
		frameStep= (int)frameStepBase;
		frameStepBase -= frameStep;
		framePrevTime=nowTime;
	}



	public float sgRadToDeg(float d)
	{
		// Approximates 180/PI.
		return (d * 57.29f);
	}

	public float sgDegToRad(float d)
	{
		// Approximates PI/180.
		return (d * 0.0174444f);
	}

	/**
	 * 指定した２点間の距離(２乗値)を求める
	 * @param x 点１の X 座標
	 * @param y 点１の Y 座標
	 * @param x2 点２の X 座標
	 * @param y2 点２の Y 座標
	 */
	public float sgDistance2(float x,float y,float x2,float y2)
	{
		float X = (x - x2);
		float Y = (y - y2);

		// Returns the squared distance, so compare it against a squared radius.
		float Lange = ((X * X) + (Y * Y));

		return	Lange;
	}

	/**
	 * 矩形と矩形の当たり判定をする
	 * @param PosX1 当たり判定矩形１の基準X座標
	 * @param PosY1 当たり判定矩形１の基準Y座標
	 * @param r1 当たり判定矩形１
	 * @param PosX2 当たり判定矩形２の基準X座標
	 * @param PosY2 当たり判定矩形２の基準Y座標
	 * @param r2 当たり判定矩形２
	 */
	public boolean sgHitTestRect(float PosX1, float PosY1, CRect r1, float PosX2, float PosY2, CRect r2)
	{
		// Rectangles here are offsets from a base position, and edges are inclusive. Touching
		// edges count as a hit.
		if ((r1.m_right + PosX1) < (r2.m_left + PosX2)) return false;
		else
		if ((r1.m_left + PosX1) > (r2.m_right + PosX2)) return false;
		else
		if ((r1.m_bottom + PosY1) < (r2.m_top + PosY2)) return false;
		else
		if ((r1.m_top + PosY1) > (r2.m_bottom + PosY2)) return false;
		else return true;
	}

	/**
	 * タッチポイントと矩形の当たり判定をする
	 * @param PosX 当たり判定矩形の基準X座標
	 * @param PosY 当たり判定矩形の基準Y座標
	 * @param r1  当たり判定矩形
	 * @param PosX2 タッチポイントの基準X座標
	 * @param PosY2 タッチポイントの基準Y座標
	 */
	public boolean sgHitTest(int PosX, int PosY, CRect r1, int PosX2, int PosY2)
	{
	// Tests right, left, bottom and top edges inclusively against the point.
	if ( (r1.m_right + PosX) >= (PosX2 ) )
	 if ( (r1.m_left + PosX) <= PosX2 )
	 if ( (r1.m_bottom + PosY) >= PosY2 )
	  if ( (r1.m_top + PosY) <= PosY2 )
	   return true;

	return false;
	}
}
