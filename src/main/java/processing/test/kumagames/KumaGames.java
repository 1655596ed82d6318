/*
 * A side-scrolling platform game for Android built on Processing. The sketch class holds the
 * shared g_ state, and its inner classes model the player, enemies, items, blocks, the tile map,
 * the camera, the HUD and a small audio layer. Each draw call measures elapsed time into
 * frameStep, scales drawing to a 640x360 base layout, and runs either the stage-select screen or
 * CGameMgr's state machine. Within a game step, every object's Exec computes motion, then
 * Collision resolves it against the map, the player and other objects, and Disp draws world
 * coordinates minus the map's scroll position. Touch and key input are merged each frame by
 * CControl into button flags, and progress is kept in a four-byte save file.
 */
package processing.test.kumagames;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;

/**
 * Every game object is an inner class of this sketch, so it can call Processing drawing functions
 * such as image and text and read the shared g_ fields directly.
 */
public class KumaGames extends PApplet {

	// ---------- 外部ソースクラス ----------

	class CRect			// 矩形構造体クラス
	{
		/**
		 * Code that uses these fields disagrees on what they mean. SideCollision, UpCollision and
		 * BlockCollision read m_right and m_bottom as width and height measured from the object's
		 * world position, and they ignore m_left and m_top. sgHitTestRect adds all four values to
		 * a base point as edge offsets. The two readings agree only when m_left and m_top are 0.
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



	/**
	 * A short sound effect held in the SoundPool owned by aminim. id is the pool's handle for the
	 * loaded sound; it stops being valid whenever the pool is released, which is why resume loads
	 * the sound again.
	 */
	class AudioSample {		// サウンドクラス (SoundPool で再生)
        int id;
        int spNo;
        String fileName;

        /**
         * The constructor loads at once, so the Minim object must already exist and have
         * registered itself in aminim, as setup does before calling loadSample.
         */
        AudioSample(int spNo, String fileName) {
            this.spNo=spNo;
            this.fileName=fileName;

            reload();
        }

        /**
         * Opens the asset as a file descriptor and hands it to SoundPool.load, passing spNo as the
         * priority argument, then keeps the returned handle in id. An exception is printed and not
         * rethrown.
         */
        public void reload() {
            try {
                AssetFileDescriptor fd = getAssets().openFd(fileName);
                id=aminim.sp.load(fd, spNo);
                fd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Plays at volume 1.0 on both channels with priority 0, no loop and normal rate.
         * Overlapping triggers each get their own stream, up to the pool's SOUNDPOOL_MAX streams.
         */
        public void trigger() {
            aminim.sp.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        /**
         * Frees this sound's slot before Minim releases the pool itself.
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

	/**
	 * A music track backed by one MediaPlayer, which reload recreates. fileName is kept so the
	 * player can be rebuilt after a release.
	 */
	class AudioPlayer {
		String fileName;
		MediaPlayer mp;
		
		/**
		 * Prepares the track immediately, so play can start it without waiting.
		 */
		AudioPlayer(String fileName) {
			this.fileName = fileName;
			reload();
		}
		
		/**
		 * Releases any previous MediaPlayer, then builds a new one on the asset's byte range. The
		 * start offset and length are needed because an asset descriptor points into the packed
		 * APK file. The saved looping setting is applied again, and the player is prepared
		 * synchronously. Exceptions are printed and not rethrown.
		 */
		public void reload() {
			try {
				if (mp != null) {
					mp.release();
				}
				AssetFileDescriptor fd = getAssets().openFd(fileName);
				mp = new MediaPlayer();
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				mp.setLooping(looping);
				mp.prepare();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Always restarts from the beginning. A playing MediaPlayer is stopped and prepared again
		 * first, because a stopped MediaPlayer cannot be started without preparing. A paused
		 * player skips that step and is only rewound to 0 before start.
		 */
		public void play() {
			if (isPlaying()) {
				mp.stop();
				try {
					mp.prepare();
				} catch (Exception e) {}
			}
			mp.seekTo(0);
			start();
		}
		
		/**
		 * Remembered here so that reload can apply it to each fresh MediaPlayer.
		 */
		boolean looping;

		/**
		 * Sets the flag and the live player, so looping also survives a later reload.
		 */
		public void loop() {
			looping = true;
			mp.setLooping(true);
		}
		
		public void pause() {
			mp.pause();
		}
		
		public void start() {
			mp.start();
		}
		
		public boolean isPlaying() {
			return mp.isPlaying();
		}
	
		/**
		 * The playback position in milliseconds saved at system pause; -1 means the track was not
		 * playing, so resume leaves it stopped.
		 */
		int systemCurrentPos = -1;
		
		/**
		 * Records where playback stood before releasing the player. For example, a track playing
		 * at 42000 ms stores 42000.
		 */
		public void onSystemPause() {
			if (isPlaying()) {
				systemCurrentPos = mp.getCurrentPosition();
			} else {
				systemCurrentPos = -1;
			}
			mp.release();
		}
		
		/**
		 * Rebuilds the player and, only if it was playing at pause, seeks back to the saved
		 * position and starts again.
		 */
		public void onSystemResume() {
			reload();
			if (systemCurrentPos >= 0) {
				mp.seekTo(systemCurrentPos);
				start();
			}
		}
		
		/**
		 * After stop and release, mp can no longer be used until reload builds a new one.
		 */
		public void onSystemStop() {
			mp.stop();
			mp.release();
		}
		
	}

	/**
	 * A small audio manager that offers loadFile and loadSample in the style of the Minim library.
	 * It owns the single SoundPool and keeps every player and sample in lists, so system pause,
	 * resume and stop can be forwarded to all of them.
	 */
	class Minim {
		ArrayList<AudioPlayer> players = new ArrayList<AudioPlayer>();
		ArrayList<AudioSample> samples = new ArrayList<AudioSample>();
		SoundPool sp;
		/**
		 * Both the pool's maximum number of simultaneous streams and the limit asserted on how
		 * many samples may be loaded.
		 */
		final int SOUNDPOOL_MAX = 32;

		/**
		 * Registers itself in aminim, which AudioSample uses to reach the pool. The assert expects
		 * only one instance, but assert statements run only when assertions are enabled.
		 */
		Minim(PApplet p) {
			assert aminim == null;
			aminim = this;
			sp = new SoundPool(SOUNDPOOL_MAX, AudioManager.STREAM_MUSIC, 0);
		}

		public AudioPlayer loadFile(String fileName) {
			return loadFile(fileName, 2048);
		}

		/**
		 * Creates and prepares the player straight away, and records it in players so lifecycle
		 * calls reach it.
		 */
		public AudioPlayer loadFile(String fileName, int buffer) {
			AudioPlayer ap = new AudioPlayer(fileName);
			players.add(ap);
			return ap;
		}

		public AudioSample loadSample(String fileName) {
			return loadSample(fileName, 1024);
		}

		/**
		 * spNo is the current sample count, so the 17 samples loaded in setup get 0 through 16 in
		 * load order.
		 */
		public AudioSample loadSample(String fileName, int buffer) {
			int spNo = samples.size();
			assert spNo < SOUNDPOOL_MAX;
			AudioSample as = new AudioSample(spNo, fileName);
			samples.add(as);
			return as;
		}

		/**
		 * Players save their positions and release; samples unload their ids; only then is the
		 * pool released. Resume has to recreate the pool before samples can load again.
		 */
		public void onSystemPause() {
			for (AudioPlayer ap : players) {
				ap.onSystemPause();
			}
			for (AudioSample as : samples) {
				as.onSystemPause();
			}
			sp.release();
		}

		/**
		 * Mirrors onSystemPause in reverse; every sample receives a new id from the new pool.
		 */
		public void onSystemResume() {
			// the pool was released on pause; samples need a fresh one to reload into
			sp = new SoundPool(SOUNDPOOL_MAX, AudioManager.STREAM_MUSIC, 0);
			for (AudioPlayer ap : players) {
				ap.onSystemResume();
			}
			for (AudioSample as : samples) {
				as.onSystemResume();
			}
		}

		/**
		 * Stops and releases everything, empties both lists and nulls sp. After this call, this
		 * Minim object can no longer load or play samples.
		 */
		public void onSystemStop() {
			for (AudioPlayer ap : players) {
				ap.onSystemStop();
			}
			for (AudioSample as : samples) {
				as.onSystemStop();
			}
			players.clear();
			samples.clear();
			sp.release();
			sp = null;
		}
	}

	// ---------- 自身クラス ----------

	Minim			minim;					// オーディオ
	/**
	 * Set by the Minim constructor. stop() checks it for null before forwarding the stop.
	 */
	Minim			aminim = null;			// オーディオ用

	/**
	 * Effect samples loaded once in setup and triggered by game objects when events happen.
	 */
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

	/**
	 * g_MediaStage is replaced by InitStg for each stage; g_MediaStar plays while the player is in
	 * star mode.
	 */
	AudioPlayer		g_MediaStage;			// BGM ステージ
	AudioPlayer		g_MediaStar;			//

	String			g_PackageName;			// パッケージ名
	
	/**
	 * When false, CCamera does not follow the player vertically. InitStg turns it off for dark
	 * stages.
	 */
	boolean			g_CameraMoveF = true;			// カメラ動作フラグ
	int				g_GameDataPosY = 344;			// ゲームデータ表示位置座標
	/**
	 * A touch (mousePressed) sets this to true, and any game key read by CControl.Update sets it
	 * to false, so the on-screen buttons hide while the game is played with keys.
	 */
	boolean			g_bControlDisp = true;			// コントロール表示フラグ
	
	/**
	 * Nearly all of these objects are created in the CGameMgr and CEnemyMgr constructors. Several
	 * constructors read objects made earlier, so the order of creation there matters.
	 */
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
	CDrawScore		g_DrawScore;			// スコア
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

	/**
	 * A 640x312 rectangle covering the play area above the button row; mousePressed uses it to
	 * pick a touch for the debug readout.
	 */
	CRect			g_EditRect;				// タッチ判定用矩形

	/**
	 * keyPressed sets these and keyReleased clears them. CControl.Update reads them every frame
	 * and merges them with touch input.
	 */
	boolean			g_bKeyA;				// キー入力フラグ
	boolean			g_bKeyB;				//
	boolean			g_bKeyDown;				//
	boolean			g_bKeyLeft;				//
	boolean			g_bKeyRight;			//
	boolean			g_bKeyStart;			//
	boolean			g_bKeyUp;				//

	/**
	 * Indexed by map chip number. CMap's constructor fills entries 0 to 20.
	 */
	PImage[]		g_ImgMapChip = new PImage[25];		// マップチップ画像を格納

	/**
	 * Indexed by map chip number. 0 means passable, 1 solid, 2 a collectible coin and 3 deadly
	 * unless the player has a star. Chip 3 is the one whose entry is 2, which is why the
	 * coin-pickup code deletes chip 3. Valid indices run from 0 to 38.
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
	 * Indexed by the player's combo count, 0 to 7. The final 0 makes CGameData.AddScore grant an
	 * extra life instead of points, and CDrawScore shows the 1UP image for it. So the eighth stomp
	 * in a row, and every stomp after it, gives a life.
	 */
	int[]		g_ScoreList = {		// スコアの点数リスト
					100,200,400,800,
					1000,4000,8000,
					0,
						};

	/**
	 * Background colour set by InitStg. CGameMgr.Disp chooses the dark background layer when all
	 * three components are 32.
	 */
	int				g_ColR = 200;						// 明るい背景の色 R
	int				g_ColG = 200;						// 明るい背景の色 G
	int				g_ColB = 200;						// 明るい背景の色 B	

	/**
	 * One entry per stage, indices 0 to 14. A 1 marks a dark stage: grey background, cave music
	 * and no vertical camera follow. InitStg checks g_SakanaFlag first, so that flag takes
	 * precedence over this one.
	 */
	int[]			g_StgFlag = {0,1,0,0,0,1,1,0,0,1,1,0,0,0,0};	// ステージフラグ。ステージごとに１つ。

	/**
	 * A 1 makes CGameMgr.Exec spawn jumping fish in that stage, and makes InitStg pick the blue
	 * background and the woodfly music.
	 */
	int[]			g_SakanaFlag = {0,0,0,1,0,0,0,0,0,0,0,0,0,0,0};	// さかな描画フラグ。ステージごとに１つ。
	
	/**
	 * The x position of the menu marker for each of the five columns, 124 px apart: 20, 144, 268,
	 * 392 and 516. CStageSelect walks 4 px per frame for 31 frames, which is exactly 124 px, to
	 * move from one column to the next.
	 */
	int[]			g_SelectPos = {20,1*124+20,2*124+20,3*124+20,4*124+20};		// ステージセレクトの表示座標テーブル

	/**
	 * Selects what draw runs each frame.
	 */
	int				g_GameMode = 0;			// 0:ステージセレクト 1:ゲーム中
	float			g_CameraZ = 0.0f;



	// ---------- メイン処理 ----------

	float			Test = 0.0f;
	
	// ---------- タッチ関係 ----------
	PVector touches[] = new PVector[10];
	/**
	 * The number of fingers currently down, capped at 9. It is set to 0 on ACTION_UP, so IsTouch
	 * reports nothing once the last finger lifts.
	 */
	int touchCount = 0;

	/**
	 * Touch positions converted to base 640x360 coordinates, so button rectangles can be tested
	 * without scaling.
	 */
	int[] g_touchX = new int[10];		// マルチタッチ用。10まで対応。
	int[] g_touchY = new int[10];

	/**
	 * Set in mousePressed and cleared in mouseReleased.
	 */
	boolean	g_TouchFlag = false;			// マウス＆タッチフラグ。press で true release で false となる

	
	/**
	 * State for updateFrameStep's frame-rate compensation. frameStepBase carries the fractional
	 * part of a step between frames.
	 */
	int		framePrevTime = 0;
	float	frameStepBase = 1.0f;
	int		frameStep = 1;
	


	// ----------画面モードに必要な変数 ----------
	
	float g_screenScale = 1.0f;
	/**
	 * The logical resolution that all layout, scrolling and culling use. g_screenScale maps it
	 * onto the real display.
	 */
	int g_baseWidth = 640;			// 画面の基本の幅
	int g_baseHeight = 360;			// 画面の基本の高さ


	
	// ---------- Android API 用関数 ----------

	@Override public void onResume() {
		super.onResume();
	}

	/**
	 * Forwards the stop to the audio manager, so every MediaPlayer and the SoundPool are released,
	 * then runs the activity's onStop.
	 */
	@Override
	public void stop() {
        println("SYSTEM stop()");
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
		// Resolves horizontal overlap only. When the boxes overlap and the overlap is narrower
		// than it is tall, A is pushed out sideways and true is returned. A mostly vertical
		// overlap moves nothing and returns false. B is never moved. Each box runs from the
		// object's world position over m_right by m_bottom.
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
		// The halves use integer division before the conversion to float, so a width of 27 gives a
		// half of 13.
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
		// dy is A minus B, the opposite sign to dx. UpCollision and BlockCollision rely on dy < 0
		// meaning that A's centre lies above B's.
		float dy = Y1 - Y2;

		// めり込み量
		float ox = (objectB_Halfwidth + objectA_Halfwidth) - Math.abs(dx);
		// Worked example: A at x 0 and B at x 20, both 32 wide and 32 tall at y 0. Then dx = 20,
		// ox = 32 − 20 = 12, dy = 0 and oy = 32. Since ox < oy and dx ≥ 0, ox becomes −12, and A
		// moves to x −12 with its right edge exactly at B's left edge.
		float oy = (objectB_Halfheight + objectA_Halfheight) - Math.abs(dy);
		//オブジェクト同士が重なっている
		if(ox > 0 && oy > 0)
		{
			// The axis with the smaller penetration is treated as the direction of contact.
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
		// Detects A landing on B from above. On a mostly vertical overlap with A's centre higher,
		// A is lifted out of B, its jump and fall speeds are cleared, it is marked grounded with
		// the double jump restored, and B's last movement is copied into A's ride fields. B is
		// then flagged as ridden. Only this case returns true; side overlaps and hits from below
		// move nothing.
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
		// Worked example: the player (27 wide, 64 tall) at y 0 over an enemy 27 wide and 32 tall
		// at y 50, with both at the same x. Y1 = 32, Y2 = 66, dy = −34 and oy = 48 − 34 = 14,
		// while ox = 26. So the vertical branch runs, oy becomes −14, and the player ends at y −14
		// with its bottom exactly on the enemy's top at 50.
		float oy = (objectB_Halfheight + objectA_Halfheight) - Math.abs(dy);
		//オブジェクト同士が重なっている
		if(ox > 0 && oy > 0)
		{
			if(ox < oy)
			{
				oy = 0;		// 横方向の重なりは補正しない

			}else
			{
				if(dy < 0)
				{
					oy *= -1;

					A.m_gravity = 0;
					A.m_Jump = 0;

					A.m_gravity = 0;
					A.m_bGroundF = true;
					A.m_b2danJump = false;

					// The rider's copy of the platform's movement is added to its own motion in
					// its next Exec, then cleared there.
					A.m_bRideOn = true;					// ブロック接触状態取得(崖判定用)
					A.m_RideMoveX = B.m_MoveX;			// 移動量をコピー
					A.m_RideMoveY = B.m_MoveY;			// 移動量をコピー

					// Clouds, falling blocks and moving blocks read this in their Exec to start
					// reacting, then clear it.
					B.m_bBeRide = true;			// 足場に乗ってる

					ret = true;	// 当たった。上方向。

				}else oy = 0;
			}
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
		// A two-axis push-out used for solid platforms. The axis with the smaller overlap is
		// corrected. Horizontally, A is pushed away from B. Vertically, when A is above, A is
		// lifted with the same landing and riding effects as UpCollision; when A is below (dy ≥
		// 0), oy stays positive and A is pushed down by the overlap, as if it hit a ceiling.
		// Nothing is returned.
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
				// On a side hit only x is corrected.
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
			// Both corrections are applied; one of them is always 0.
			A.m_WorldY += oy;
		}
	}


	// ----------グローバル関数 ----------

	   @Override
	   public boolean surfaceTouchEvent(MotionEvent event) {
	      // Copies up to 9 pointers on every event and converts them from physical pixels to base
	      // coordinates by dividing by g_screenScale. For example, on a 1920x1080 display the
	      // scale is 3, so a touch at (600, 900) becomes (200, 300).
	      touchCount = constrain(event.getPointerCount(), 0, 9);
	      for (int i=0; i<touchCount; i++) {
	         touches[i] = new PVector(event.getX(i), event.getY(i));
	         
	         g_touchX[i] = (int)(touches[i].x /g_screenScale) ;		// 画面サイズ自動設定
	    	 g_touchY[i] = (int)(touches[i].y /g_screenScale) ;		// 画面サイズ自動設定
	      }
	      // ACTION_UP fires only when the last finger lifts. Earlier finger lifts arrive as other
	      // actions and keep their stored positions within touchCount.
	      if (event.getActionMasked() == MotionEvent.ACTION_UP)
	         touchCount=0;
	      // Passes the event on so Processing's own mouse callbacks, such as mousePressed, still
	      // run.
	      return super.surfaceTouchEvent(event);
	    }

	
	/**
	 * True when any current touch lies inside rect placed at (x, y), edges included. With no
	 * touches it returns false. It serves both the on-screen buttons and the pause screen's play
	 * button.
	 */
	public boolean IsTouch(int x,int y,CRect rect)
	{
		int   i;

		for(i=0;i<touchCount;i++)
		{
	     if( sgHitTest( x ,y , rect , g_touchX[i] , g_touchY[i] ) ) return true ;
		}

		return false;
	}

	public boolean isAndroid(){
		// Identifies Android by the java.vendor system property, which is "The Android Project" on
		// that platform.
		return System.getProperty("java.vendor").equalsIgnoreCase("The Android Project");
	}


	/**
	 * The sketch takes the full display size with the P3D renderer; drawing is then scaled to fit
	 * in draw.
	 */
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

		// On a device the window is the full display locked to landscape.
		if(isAndroid()){
			size( displayWidth, displayHeight,P3D);
			orientation(LANDSCAPE);			// モバイル端末の向きを指定

			print("init 3D");

		} 
		else
		{
		    // Off Android the window is exactly the base size, so g_screenScale comes out as 1.
		    size(g_baseWidth, g_baseHeight,P3D);
		}

		frameRate(60);
		
		noStroke();					// 図形の線を描かない。四角や円のふちが消えてスムーズになる

		// The smaller ratio is used so the whole 640x360 layout fits on screen. A 2560x1440
		// display gives min(4, 4) = 4, and a 2400x1080 display gives min(3.75, 3) = 3, leaving
		// unused space to the right.
		g_screenScale = min((float)width/g_baseWidth, (float)height/g_baseHeight);
        print("scale"+g_screenScale);
        // Must come before any loadSample call, because AudioSample reaches the SoundPool through
        // aminim, which this constructor sets.
        minim = new Minim(this);

		/** サウンド */
		g_PackageName = this.getPackageName();		// パッケージ名の取得

		// Each sample gets the next SoundPool priority number in load order.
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

		// The starting stage track; InitStg swaps it for each stage.
		g_MediaStage = minim.loadFile("doukutu1.mp3", 2048);
		g_MediaStar = minim.loadFile("loran.mp3", 2048);

		// Builds the map, player, game data, file helper, enemies and items. LoadGameFile and
		// CStageSelect below both depend on them.
		g_GameMgr = new CGameMgr ( );



		// The debug flag skips the menu and starts a fixed stage below.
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
		    // On first run, the default values in CGameData are written as the new save.
		    print("create new save data");
		}

		// Created only after the save is read, because its constructor places the menu marker at
		// the saved current stage.
		g_StageSelect = new CStageSelect ( );		// ステージセレクトの作成。タイトル画面。

		if( g_GameMode==1 )
		{
			// The debug start runs after g_StageSelect exists, because InitStg writes the stage
			// number into it.
			g_GameMgr.InitStg( (byte)( 10 ) );				// ステージを初期化してゲーム開始
		}



	}

	@Override
	public void draw() {		// draw

		// Runs first so frameStep reflects the time since the previous draw.
		updateFrameStep();			// フレームステップの更新

		// The scale applies to everything drawn this frame, including the HUD and buttons, so all
		// drawing code works in 640x360 coordinates.
		scale(g_screenScale);					// 画面サイズ自動設定

		// g_GameMode 0 is the stage select screen and 1 is a running stage; BackToMenu and the
		// menu's A button switch between them.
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
			text("stg="+g_GameMgr.m_StgNo,0,300);
       
	        textSize( 20 );      
	        fill(0,255);		// 黒で描画
	        text( "fps="+frameRate , 0,100 );
		}

		
	}
	
	@Override
	public void keyReleased()
	{
		// Only coded keys, such as the D-pad and gamepad buttons, are handled; releasing one
		// clears its flag.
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

				
			// The home key only logs; nothing is cleared or paused here.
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
	        // Sets the flag for each recognised key. CControl.Update maps Up to B (jump) and Down
	        // to A (shot).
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

	/**
	 * The debug readout of the last chosen touch position, drawn by draw when g_bDebug is on.
	 */
	int  bufX,bufY;
	boolean	g_bDebug = false;

	
	
	@Override
	public void mouseDragged() {
	}


	/**
	 * Any touch shows the on-screen buttons again. The first touch inside g_EditRect is stored
	 * into bufX and bufY; if no touch qualifies, touch 0 is used.
	 */
	@Override
	public void mousePressed()
	{
		g_bControlDisp = true;
		g_TouchFlag = true;
		int i,no=0;

		// touchCount may be 0 here, in which case no was never changed and index 0 is read.
		for(i=0;i<touchCount;i++)
		{
	       if( sgHitTest( 0 , 0 , g_EditRect , g_touchX[i] , g_touchY[i] ) == true )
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
		// Only the press flag is cleared; touchCount itself is reset by surfaceTouchEvent.
		g_TouchFlag = false;
	}

	/**
	 * True when a w by h box at screen position (x, y) is near the view. x may range from −w to
	 * 640 + w and y from −h to 360 + h, bounds included. For example, a 32 px sprite at x 660
	 * still counts as visible, while one at x 673 does not.
	 */
	public boolean InMonitor(float x,float y,int w,int h)
	{
		if( x > g_baseWidth+w ) return false;
		else if( x < 0-w ) return false;

		if( y > g_baseHeight+h ) return false;
		else if( y < 0-h ) return false;

		return true;
	}

	// ----------Android ----------

	@Override
	public void onPause()
	{
		super.onPause();
		// Only a running stage is paused; OnStop switches to the pause state and pauses the music,
		// so the game returns showing the pause screen.
		if( g_GameMode == 1 ) g_GameMgr.OnStop();
	}   
	   
	   
	@Override  
	public void onDestroy() {  
		super.onDestroy();  
	}   



	/**
	 * Converts the time since the previous frame into whole game steps at 60 per second, keeping
	 * the remainder. Worked example: a leftover of 0.2 plus 33 ms gives 0.2 + 1.98 = 2.18, so
	 * frameStep is 2 and 0.18 carries over. A 10 ms frame then gives 0.18 + 0.6 = 0.78, so
	 * frameStep is 0 and no game step runs that frame.
	 */
	public void updateFrameStep() {
		int nowTime= millis();
		// 16.666666 ms is one frame at 60 frames per second.
		frameStepBase += (nowTime - framePrevTime) / 16.666666f;
		frameStep= (int)frameStepBase;
		frameStepBase -= frameStep;
		framePrevTime=nowTime;
	}



	/**
	 * Multiplies by 57.29, so 1 radian gives 57.29 degrees.
	 */
	public float sgRadToDeg(float d)
	{
		return (d * 57.29f);
	}

	/**
	 * Multiplies by 0.0174444, so 90 degrees gives about 1.57.
	 */
	public float sgDegToRad(float d)
	{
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
		// Skips the square root; callers compare the result with a squared radius. For example,
		// (0,0) to (3,4) gives 25.
		float X = (x - x2);
		float Y = (y - y2);

		return ((X * X) + (Y * Y));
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
		// Rejects the pair only when one box lies wholly to one side of the other. The comparisons
		// are strict, so boxes that merely touch count as a hit. For example, two (0,0,32,32)
		// boxes at x 0 and x 32 give 32 < 32, which is false, so a hit is reported.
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
	// A point-in-rectangle test with every edge included; each nested if checks one edge.
	if ( (r1.m_right + PosX) >= (PosX2 ) )
	 if ( (r1.m_left + PosX) <= PosX2 )
	 if ( (r1.m_bottom + PosY) >= PosY2 )
	  if ( (r1.m_top + PosY) <= PosY2 )
	   return true;

	return false;
	}

  /**
   * The stage select screen. The player sprite walks between five stage boxes per page. A starts
   * the selected stage; Right and Left walk to the next or previous stage, turning the page past
   * the edges. m_StgNo is the selected stage, and m_StgIndex is the number of the first box on the
   * shown page (0, 5, 10 and so on).
   */
  class CStageSelect{
    PImage m_RightImg[] = new PImage[2];
    PImage m_SelectImg = new PImage();
    int m_PosX[] = new int[11];
    int m_PosY[] = new int[11];
    CRect m_rect = new CRect(0,0,100,50);
    /**
     * m_PlayerX is the marker's screen x, m_TaskIndex selects idle, walking right or walking left,
     * and m_Flag records that the walk wrapped onto another page.
     */
    int m_TaskIndex,m_TaskCount,m_PlayerX,m_PlayerY,m_StageX,m_StageY,m_AnimNo;
    byte m_StgIndex,m_StgNo;
    int m_AnimCount;
    boolean m_Flag,m_InitFlag;
    
    CStageSelect(){
      m_RightImg[0]= loadImage("player_right_walk1.png");
      m_RightImg[1]= loadImage("player_right_walk2.png");
      m_SelectImg = loadImage("stageselect.png");
      m_PlayerX = 20;
      m_PlayerY = 160;
      m_StageX=0;
      m_StageY=0;
      m_AnimNo=0;
      m_StgIndex = 0;
      m_AnimCount=0;
      m_Flag = false;
      m_InitFlag = true;
      // Restores the saved selection. The column is stage % 5 and the page start is five times
      // stage / 5. For example, stage 7 gives column 2 (x 268) and m_StgIndex 5.
      m_StgNo = g_GameData.GetNowStg();
      int column = m_StgNo%5;
      print("test"+m_StgNo/5);
      for(int i=0;i<(m_StgNo/5);i++){//５分割        
        m_StgIndex+=5;        
      }
      m_PlayerX = g_SelectPos[column];
    }
    
    /**
     * Restarts the task counter, which times the 31-frame walks.
     */
    public void SetTask(int count){
      m_TaskCount = 0;
      m_TaskIndex = count;
    }
    
    public byte GetStgNo(){
      return m_StgNo;  
    }
    
    public void Main(){
      g_control.Update();
      // Written back every frame, so a save made on returning from a stage records the selected
      // stage.
      g_GameData.SetNowStg(m_StgNo);
      switch(m_TaskIndex){
        case 0:Task_Control();break;
        case 1:Task_Right();break;
        case 2:Task_Left();break;
      }
      Disp();
    }
    
    public void Task_Control(){
      // m_InitFlag is cleared when a stage starts. On the first menu frame after returning, this
      // branch sets it again and forces a Right press. The marker therefore steps to the next
      // stage if the player has unlocked it.
      if(m_InitFlag==false){
        m_InitFlag = true;
        g_control.m_bRight=true;
      }
      if(g_control.m_bA){
        m_InitFlag = false;
        g_GameMgr.InitStg(m_StgNo);
        g_GameMode = 1;
        SetTask(0);
      }
      // A step right is allowed only while the unlocked count exceeds the current stage and the
      // stage is below 10. For example, with 3 unlocked, the marker can reach stage 3 but not
      // stage 4.
      if(g_control.m_bRight){
        if(g_GameData.GetClearStgNo()>m_StgNo&&m_StgNo<10){
         m_Flag = false; 
         SetTask(1);
        }
      }
      // Left stops at stage 0.
      if(g_control.m_bLeft){
        if(m_StgNo>0){
          m_Flag = false;   
          SetTask(2);
        }
      }
    }
    
    /**
     * Walks right at 4 px per frame. Within a page, 31 frames cover 124 px, exactly one column.
     * From the last column at 516, the walk reaches 640, wraps to −30 on the next page, and stops
     * once it passes column 0 at x 20.
     */
    public void Task_Right(){
     m_PlayerX+=4;
     // The equality is met because walks start on a column position and move in steps of 4: 516 +
     // 31 × 4 = 640.
     if(m_PlayerX==g_baseWidth){
       m_PlayerX=-30;
       m_Flag = true;
       m_StgIndex += 5;
     }
     m_TaskCount++;
     // Without a wrap the step ends on the counter; after a wrap it ends on position instead.
     if(m_Flag==false){
       if(m_TaskCount>30){
          m_StgNo++;
         SetTask(0);
       }
     }
     else{
        // The marker is snapped to column 0 of the new page.
        if(m_PlayerX>g_SelectPos[0]){
          m_PlayerX=g_SelectPos[0];          
          m_StgNo++;
          SetTask(0);
        }
     }
     // The walk frame flips every fifth frame, alternating images 0 and 1.
     m_AnimCount++;
    if(m_AnimCount>4){
      m_AnimNo++;
      m_AnimNo = m_AnimNo%2;
      m_AnimCount = 0;
    }
    }
    
    /**
     * The mirror of Task_Right. From column 0 at x 20, ten steps reach −20, the marker reappears
     * at 640 on the previous page, and it stops at the last column (516). The counter runs only
     * before a wrap.
     */
    public void Task_Left(){
     m_PlayerX-=4;
     // Equality again holds because 20 − 10 × 4 = −20.
     if(m_PlayerX==-20){
       m_PlayerX=g_baseWidth;
       m_Flag = true;
       m_StgIndex -= 5;
     }
     if(m_Flag==false){
       m_TaskCount++;
       if(m_TaskCount>30){
          m_StgNo--;
         SetTask(0);
       }
     }
     else{
        // The marker is snapped to the last column of the previous page.
        if(m_PlayerX<g_SelectPos[4]){
          m_PlayerX=g_SelectPos[4];          
          m_StgNo--;
          SetTask(0);
        }
     }
     m_AnimCount++;
    if(m_AnimCount>4){
      m_AnimNo++;
      m_AnimNo = m_AnimNo%2;
      m_AnimCount = 0;
    }
    }
   
    /**
     * Draws the marker, then the five stage labels and boxes. Boxes are 120 wide at x 20 + 120i
     * and y 220.
     */
    public void Disp(){
      background(200,200,200);
      image(m_RightImg[m_AnimNo],m_PlayerX,m_PlayerY);
      textSize(20);
      fill(0,255);
      stroke(0,0,0);
      int no = 0;
      // The labels show page start plus column, so page 5 reads STG5 to STG9.
      for(int i=0;i<5;i++){
        m_PosX[no] = i*120 +20;
        m_PosY[no] = 220;
        text("STG"+(m_StgIndex+no),m_PosX[no]+10-m_StageX,m_PosY[no]+25);
        no++;
      }
     noFill();
     strokeWeight(4);
     for(int i=0;i<5;i++){
      rect((m_PosX[i]-m_StageX),(m_PosY[i]),120,40);
      // Stages above the unlocked count are drawn filled white over their label. With 3 unlocked,
      // STG4 and later look blank, while STG3 stays open.
      if(g_GameData.GetClearStgNo()<(m_StgIndex+i)){
        fill(255);
        rect((m_PosX[i]-m_StageX),(m_PosY[i]),120,40);
      }
     }
     strokeWeight(0);    
     
     if(g_bDebug){
       text(m_StgNo,0,100);
       text(m_PlayerX,0,120); 
     }
     // The select banner is drawn last, on top of everything else.
     image(m_SelectImg,0,60);
     if(g_bControlDisp){
      g_control.Disp(); 
     }
    }
  }

  /**
   * Spiders hang from their spawn point. Each one descends 1 px per step, later climbs back to
   * where it started, and a thread is drawn up to that point. Up to 32 spiders share a pool of
   * slots that Add reuses in a ring.
   */
  class CSpider{
    CObject m_obj[] = new CObject[32];
    int m_Index;
    PImage m_Img = new PImage();
    CSpider(){
      int i;
      // Each spider's box is 62 by 64 from (2, 2) for sgHitTestRect. SideCollision and UpCollision
      // read 62 and 64 as width and height.
      for(i = 0;i < 32;i++) m_obj[i] = new CObject(2,2,62,64);
      m_Img = loadImage("enemy05.png");
      Init();
    }
    //初期化用
    public void Init(){
      //配列インデックスを初期化
      m_Index = 0;
      for(int i = 0;i < 32;i++){
        //Flagを初期化
        m_obj[i].Init();        
      }
    }
    
    //追加
    public void Add(int x,int y){
      // Converts the map cell to world pixels at 32 px per chip. For example, cell (10, 3) gives
      // (320, 96). The write index wraps after 32 spawns, reusing the oldest slot.
      m_obj[m_Index].m_MapX = x;
      m_obj[m_Index].m_MapY = y;
      m_obj[m_Index].m_WorldX = x*32;
      m_obj[m_Index].m_WorldY = y*32;
      m_obj[m_Index].m_StartPosY = y*32;
      m_obj[m_Index].m_TaskCount = 0;
      m_obj[m_Index].m_TaskIndex = 0;
      m_obj[m_Index].m_BufX = x;
      m_obj[m_Index].m_BufY = y;
      m_obj[m_Index].m_Dash = -1.0F;
      m_obj[m_Index].m_gravity = 0.0F;
      m_obj[m_Index].m_Flag = true;
      //インデックスを加算
      m_Index++;
      //繰り返す
      m_Index %= 32;
    }
    
    //都度呼ばれる
    public void Exec(){
      int i;
      for(i = 0;i < 32;i++){
        if(m_obj[i].m_Flag){
          m_obj[i].m_BufX = m_obj[i].m_WorldX;
          m_obj[i].m_BufY = m_obj[i].m_WorldY;
          // Task 0 descends while counting; after 601 steps it switches to task 1. Task 1 climbs
          // until the spider is above its start Y, then returns to task 0.
          switch(m_obj[i].m_TaskIndex){
            case 0://下降
            m_obj[i].m_MoveY = 1.0F;          
            m_obj[i].m_TaskCount++;
            if(m_obj[i].m_TaskCount>600){             
              m_obj[i].m_TaskIndex=1;
             m_obj[i].m_TaskCount = 0;
            }
            break;
            // The climb is checked against the spawn height, so the spider stops within one pixel
            // above where it started.
            case 1://上昇
              m_obj[i].m_MoveY = -1.0F; 
              if(m_obj[i].m_WorldY<m_obj[i].m_StartPosY){
                m_obj[i].m_TaskIndex=0;
              }
            break;
          }
       m_obj[i].m_WorldY += m_obj[i].m_MoveY;
       m_obj[i].m_WorldX += m_obj[i].m_MoveX;
      }
     }
    }
    
    //攻撃判定
    public boolean OnDamage(float MyPosX,float MyPosY,CRect MyRect)
    {
      // Kills at most one spider per call, the first one that overlaps, and spawns its death
      // sprite (type 4).
      boolean bRet = false;
      int i;
      for(i = 0;i < 32;i++){
        if(m_obj[i].m_Flag){
          if(sgHitTestRect(MyPosX,MyPosY,MyRect,m_obj[i].m_WorldX,m_obj[i].m_WorldY,m_obj[i].m_rect))
          {
            m_obj[i].Kill();
            g_Dead.Add(m_obj[i].m_WorldX,m_obj[i].m_WorldY,4);
            //戻り値を立てる
            bRet = true;
            break;            
          }
        }
      }
      return bRet;
    }
    
    
    //都度よばれる
    public void Collision(){
    // While descending, three probes 64 px below the spider's top test for ground. On ground, the
    // spider is held at the row boundary, and each grounded step also advances the task counter
    // that Exec uses. Past 100 it switches to climbing. Then, unless the player is invulnerable,
    // the player either stomps the spider or takes contact damage.
    int i;
    int LX,RX,MX;//ローカル座標
    int UY,DY;
    int RC;//右側のチップ番号
    int CX,CY;//テーブルチップ座標
    float hy; //押し出し値
    LX = 4;RX = 28; //当たり判定座標
    for(i = 0;i < 32    ;i++){
      if(m_obj[i].m_Flag){
        UY = (int)m_obj[i].m_WorldX;
        DY = (int)m_obj[i].m_WorldY;        
        CX = (int)(m_obj[i].m_WorldX/32);
        CY = (int)(m_obj[i].m_WorldY/32);
        MX = (int)abs(m_obj[i].m_MoveX);

        // The ground probes sit at x offsets 4 + |MoveX|, 32 and 28 − |MoveX|, all at y offset 64.
        if(m_obj[i].m_MoveY>0.00){
          UY = g_map.HitTest((int)m_obj[i].m_WorldX,(int)m_obj[i].m_WorldY,LX+MX,64);
          DY = g_map.HitTest((int)m_obj[i].m_WorldX,(int)m_obj[i].m_WorldY,32,64);
          RC = g_map.HitTest((int)m_obj[i].m_WorldX,(int)m_obj[i].m_WorldY,RX-MX,64);
          if((ChipFlag[UY]==1)||(ChipFlag[DY]==1)||ChipFlag[RC]==1){
            // Snaps the top to one pixel above the spider's current row, but only if this step
            // moved it no deeper than its own movement into that boundary.
            hy=(CY*32)-1;//押し出し値
            if(m_obj[i].m_WorldY<=(hy+m_obj[i].m_MoveY+1.0F)){//押し出し
            //反転
            m_obj[i].m_TaskCount++;
            if(m_obj[i].m_TaskCount>100){             
              m_obj[i].m_TaskIndex=1;
              m_obj[i].m_TaskCount = 0;
            }
              m_obj[i].m_WorldY = hy;
            }
          }
        }
        
        // The stomp is tested first; contact damage applies only when the player did not land on
        // top.
        if(g_Player.IsMuteki()==false){ //無敵じゃない
          if(UpCollision(g_Player,m_obj[i]))
          {
            g_Player.StepEnemy();            
            m_obj[i].Kill();
            g_Dead.Add(m_obj[i].m_WorldX,m_obj[i].m_WorldY,4);
          }
         else{
           //ダメージ判定を行う
           g_Player.OnHitDamage(m_obj[i].m_WorldX,m_obj[i].m_WorldY,m_obj[i].m_rect,32);
         }
       }
      }
    }      
   // Screen positions are refreshed after all movement, so Disp draws this step's result.
   for(i = 0;i < 32;i++){
    if(m_obj[i].m_Flag){
      m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
      m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
    }
   }
 }
    public void Disp(){
      //描画設定
      int i;
      float Y;
      fill(0,255);
      strokeWeight(1);
      stroke(128,128,128);
      for(i = 0;i < 32;i++){
        if(m_obj[i].m_Flag){
          // The thread runs from the spider's top at x + 32 up to the spawn height on screen.
          Y = m_obj[i].m_StartPosY - g_map.m_ScrollPosY;
          line(m_obj[i].m_ScreenX+32,m_obj[i].m_ScreenY,m_obj[i].m_ScreenX+32,Y);
           if(InMonitor(m_obj[i].m_ScreenX,m_obj[i].m_ScreenY,64,64)){
            image(m_Img,(int)m_obj[i].m_ScreenX,(int)m_obj[i].m_ScreenY);
           }
        }
      }
    }  
  }

  /**
   * A star power-up knocked out of a block. It rises for 31 steps, passing through walls, then
   * bounces along at 1 px per step and reverses at walls. Touching the player sets m_StarFlag,
   * which CPlayer.Exec turns into star mode and clears.
   */
  class CItemStar{
    PImage m_Img = new PImage();
    float  m_WorldX,m_WorldY,m_ScreenX,m_ScreenY,m_MoveX,m_MoveY,m_SpeedX;
    float  m_BufX,m_BufY,m_Jump,m_gravity;
    boolean m_Flag,m_StarFlag;
    CRect m_rect;
    /**
     * Counts steps since spawn; the first 32 steps are the rise, during which wall checks are
     * skipped.
     */
    int m_Timer;
    CItemStar(){
      m_rect = new CRect(0,0,32,32); 
      m_Img = loadImage("star.png");
      Init();
      m_Timer = 0;
    }
    public void Init(){
      m_gravity = 0.0F;
      m_MoveX = 0.0F;
      m_MoveY = 0.0F;
      m_BufX = 0.0F;
      m_BufY = 0.0F;
      m_Timer = 0;
      m_Flag = false;    
      m_StarFlag = false;
    }
    
    /**
     * Each bounce starts with an upward speed of 3, which Add sets; landing clears only the
     * gravity, so the next step rises again.
     */
    public void Add(float px,float py){
      m_gravity = 0.0F;
      m_Jump = 3.0F; 
      m_SpeedX = 1.0F;
      m_Timer = 0;
      m_WorldX = px;
      m_WorldY = py;
      m_Flag = true;
      g_MediaItem.trigger();
    }
    
    /**
     * After the rise, the vertical move is gravity minus 3. Just after a landing, gravity 0.2
     * gives −2.8 px. Upward motion ends when gravity reaches 3, after 15 steps.
     */
    public void Exec(){
      m_Timer++;
      // While the timer is under 32, the star rises 1 px per step and the physics below is
      // skipped.
      if(m_Timer<32){
         m_WorldY-=1.0;
      }else{         
      m_BufX = m_WorldX;
      m_BufY = m_WorldY;
      m_gravity += 0.2F;
      m_MoveX = m_SpeedX;
      // m_Jump never decays, so every landing produces the same bounce height.
      m_MoveY = m_gravity - m_Jump;
      m_WorldX += m_MoveX;
      m_WorldY += m_MoveY;
      }
    }
    
    public void Collision(){
      int LX,RX,MX,UY,DY;
      int CX,CY;
      int B1,B2,B3;//チップ番号
      float hx,hy;
      LX = 4;
      RX = 28;
      UY = 8;
      DY = 31;
      // The world checks run only after the rise; pickup and screen update below still run every
      // step.
      if(m_Flag){
        if(m_Timer>32){//生成後すぐは壁をすり抜ける
         B3 = 0;
         CX = (int)(m_WorldX/32);
         CY = (int)(m_WorldY/32);
         MX = (int)abs(m_MoveX);
         if(m_MoveY>0.00){//下降
           B1 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,LX+MX,32);
           B2 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,RX-MX,32);
           if((ChipFlag[B1]==1)||(ChipFlag[B2]==1)||ChipFlag[B3]==1){
            // Snaps the top one pixel above the star's current row, so its 32 px body ends just
            // above the solid row that the probe at y + 32 found.
            hy=(CY*32)-1;//押し出し値
            if(m_WorldY<=(hy+m_MoveY+1.0F)){//押し出し
              m_WorldY = hy;
              m_gravity = 0.0F;//重力停止
             }
           }
         }
         if(m_MoveX>0.00){//右
           B1 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,RX+1,UY);
           B2 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,RX+1,DY);
           if((ChipFlag[B1]==1)||(ChipFlag[B2]==1)){
             // Places the right probe (x + 28) on the last pixel of the column holding the star's
             // left edge, then reverses direction.
             hx = CX*32+32-1;
             m_WorldX = hx - RX;
             m_SpeedX *= -1.00;
           }
         }
         if(m_MoveX<0.00){//左          
           B1 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,LX-1,UY);
           B2 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,LX-1,DY);
           if((ChipFlag[B1]==1)||(ChipFlag[B2]==1)){
              // Pushes the star to just right of the wall column and reverses direction.
              hx = CX*32+32+1;//押し出し値
              m_WorldX = hx - LX;
              m_SpeedX *= -1.00;
           }
         }
        }
      }
      // Pickup works even during the rise, since this check ignores the timer.
      if(m_Flag&&g_Player.HitTest(m_WorldX,m_WorldY,m_rect)){//アイテム取得
       m_StarFlag=true;
        m_Flag = false;    
      }
      m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
      m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
    }
    
    //スターを取得したかどうか
    public boolean IsStar(){
      // Stays true until CPlayer.Exec reads it and clears the field.
      return m_StarFlag;
    }
    
    public void Disp(){
     if(m_Flag&&InMonitor(m_ScreenX,m_ScreenY,32,32))
     image(m_Img,(int)m_ScreenX,(int)m_ScreenY);
    }  
  }

	/**
	 * The player character. m_TaskIndex picks a handler in each Exec: 0 standing, 1 and 2 knocked
	 * back, 3 jumping, 4 falling, 5 standing shot, 6 jump shot, 7 walking shot and 8 double jump.
	 * Exec turns input into speeds and a pending move, Exec2 applies the move, and Collision
	 * corrects the result against platforms, blocks and the map.
	 */
	class CPlayer extends CObject {

		//// アニメーション・フラグ関係

		// アニメーション表示関連
		PImage m_LeftImg[] = new PImage[10]; // 左向き画像
		PImage m_RightImg[] = new PImage[10]; // 右向き画像
		/**
		 * Wing overlays drawn on top of the body once the flappy power-up is held.
		 */
		PImage m_LeftFlappyImg = loadImage("left_flappy.png");
		PImage m_RightFlappyImg = loadImage("right_flappy.png");

        /**
         * These fields hide CObject's fields of the same names. Code that holds the player as a
         * CObject, such as UpCollision, sees the base copies instead.
         */
        int m_AnimCount;		// アニメーションカウンタ
        int m_AnimNo;
        /**
         * Indexes g_ScoreList. It is reset to 0 on landing, except in star mode.
         */
        int m_Combo;        // 連続鎮圧コンボ数
        boolean m_DeadF;		// このフレームで死んだ？
        int m_Life;				// ライフ
        /**
         * Frames of invulnerability left after a hit. OnHitDamage sets 40 and Exec counts it down.
         */
        int m_Muteki;			// 無敌タイム
        /**
         * Edge-detection latches: a held button acts once, and must be released before it acts
         * again.
         */
        boolean m_PushAF;		// スペースキーフラグ
        boolean m_PushBF;		// スペースキーフラグ
        int m_ShotType;         // ショットタイプ
        /**
         * Steps of star mode left. Exec sets 1000 on pickup and counts down.
         */
        int m_StarCount;		// スターの効果時间
        int m_TaskCount;		// 汎用カウンタ
        int m_TaskIndex;        // 処理関数のインデックス
        boolean m_bBoots;       // 鉄ブーツ
        boolean m_bFlappy;      // 飛べるんだモン
        boolean m_bWay;         // 自机の向き

		//// 関数

		CPlayer() {
			// The collision box runs from (5, 8) to (27, 64).
			super(5, 8, 27, 64);

			m_LeftImg[0] = loadImage("player_left_walk1.png");
			m_LeftImg[1] = loadImage("player_left_walk2.png");
			m_LeftImg[2] = loadImage("player_left_walkshot1.png");
			m_LeftImg[3] = loadImage("player_left_walkshot2.png");
			m_LeftImg[4] = loadImage("player_left_shot.png");
			m_LeftImg[5] = loadImage("player_left_jump.png");
			m_LeftImg[6] = loadImage("player_left_fall.png");
			m_LeftImg[7] = loadImage("player_left_jumpshot.png");
			m_LeftImg[8] = loadImage("player_left_damage.png");

			m_RightImg[0] = loadImage("player_right_walk1.png");
			m_RightImg[1] = loadImage("player_right_walk2.png");
			m_RightImg[2] = loadImage("player_right_walkshot1.png");
			m_RightImg[3] = loadImage("player_right_walkshot2.png");
			m_RightImg[4] = loadImage("player_right_shot.png");
			m_RightImg[5] = loadImage("player_right_jump.png");
			m_RightImg[6] = loadImage("player_right_fall.png");
			m_RightImg[7] = loadImage("player_right_jumpshot.png");
			m_RightImg[8] = loadImage("player_right_damage.png");

			// 変数初期化
			Init();
		}

  /**
   * Builds only the base object, with no sprite images loaded.
   */
  CPlayer(int left, int top, int right, int bottom){
    super(left, top, right, bottom);
  }
        @Override
        public void Init() { // 初期化
            // A full reset run at every stage start by InitStg, so power-ups, life and shot type
            // never carry over between stages.
            m_bFlappy = false;
            m_bBoots = false;
            m_b2danJump = false;
            m_PushAF = false;
            m_PushBF = false;
            m_Muteki = 0;
            m_StarCount = 0;
            m_ShotType = 0;
            m_DirectionF = true;
            m_bGroundF = false;
            m_DeadF = false;
            m_AnimCount = 0;
            m_AnimNo = 0;
            m_bWay = true;
            m_TaskIndex = 0;
            m_TaskCount = 0;
            m_Life = 6;
            m_Jump = 0;
            m_Dash = 0;
            m_DeadF = false;
            SetTask(0);
        }

        /** コンボ加算
        */
        public void ComboPlus(float x, float y) {
            // Awards g_ScoreList[m_Combo] and advances the combo. Stomps after a landing give 100,
            // 200, 400, 800, 1000, 4000 and 8000 points; the eighth passes 0, which AddScore turns
            // into an extra life.
            g_DrawScore.Add(x, y, g_ScoreList[m_Combo]);
            g_GameData.AddScore(g_ScoreList[m_Combo]);
            m_Combo++;
            // The combo stays capped at 7, so every further stomp also gives a life until the
            // player lands.
            if (m_Combo > 7) {
                m_Combo = 7;
            }
        }

        /** 鳥さんになる
        */
        public void OnFlappy() {
            m_bFlappy = true;
        }

        /** 鉄ブーツになる
        */
        public void OnBoots() {
            m_bBoots = true;
        }
        
        /** ★取得してるか
        */
        public boolean IsMuteki() {
            // True during star mode or the post-hit invulnerability window. Enemies skip stomp and
            // damage checks while this is true.
            if (m_StarCount > 0 || m_Muteki > 0) {
                return true;
            }
            return false;
        }

        // 敵をチップアクションみたいに踏んづけた
        public void StepEnemy() {
            // On a stomp the player bounces with upward speed 8 and scores a combo, unless
            // invulnerable.
            if (!IsMuteki()) {
                ComboPlus(m_WorldX, m_WorldY);
                g_MediaHumu.trigger();
                OnJump(8);
            }
        }
        /**
         * Enters the jump task with the given upward speed.
         */
        public void OnJump(float a) {
            SetTask(3);
            m_Jump = a;
            m_gravity = 0;
            // Marks B as held, so a button still held from the stomp or block bounce cannot fire a
            // double jump until it is released.
            m_PushBF = true;
            m_bGroundF = false;
        }
        /**
         * Moves the player and clears all motion, so the next step starts at rest, then centres
         * the camera on the new spot.
         */
        public void SetPosition(float x, float y) {
            m_WorldX = x;
            m_WorldY = y;
            m_Dash = 0;
            m_Jump = 0;
            m_gravity = 0;
            m_BufX = m_WorldX;
            m_BufY = m_WorldY;
            m_MoveX = 0;
            m_MoveY = 0;
            g_Camera.SetCenter();
        }
        /**
         * Runs once per life. It spawns the player death sprite (type 5) and plays the death
         * sound; GameMain sees IsDead on its next frame.
         */
        public void OnDead() {
            if (m_DeadF == false) {
                m_Life = 0;
                m_DeadF = true;
                g_Dead.Add(m_WorldX, m_WorldY, 5);		// プレイヤー死亡する
                g_MediaDead.trigger();
            }
        }
        public boolean IsDead() {	// 瞬间死したか？
            return m_DeadF;
        }
        /**
         * Tests the other object's rectangle at its position against the player's box.
         */
        public boolean HitTest(float xOther, float yOther, CRect cr1) {	// 当たり判定
            return sgHitTestRect(xOther, yOther, cr1, m_WorldX, m_WorldY, m_rect);
        }
        // ダメージ判定（相手の位置で吹っ飛ぶ向きを決める）
        public boolean OnHitDamage(float xOther, float yOther, CRect cr1, int muki) {
            // A hit is ignored while invulnerable or in star mode.
            boolean r = false;
            if (m_Muteki > 0) {
                r = false;
            } else if (m_StarCount > 0) {
                r = false;
            } else if (sgHitTestRect(xOther, yOther, cr1, m_WorldX, m_WorldY, m_rect)) {
                r = true;
                m_Life--;
                if (m_Life <= 0) {
                    m_Life = 0;
                    OnDead();
                }
                // muki is added to the attacker's x as its centre reference. With muki 16 and an
                // enemy at x 100, a player whose x + 16 is below 116 is pushed left (task 2);
                // otherwise it is pushed right (task 1).
                if ((int) m_WorldX + 16 < (int) xOther + muki) {
                    g_MediaDamage.trigger();
                    SetTask(2);
                } else {
                    g_MediaDamage.trigger();
                    SetTask(1);
                }
                // 40 frames of invulnerability, during which Disp blinks the sprite.
                m_Muteki = 40;
            }
            return r;
        }
        @Override
        public void SetTask(int No) {
            // Also restarts the animation counter, so a new task starts its animation from the
            // beginning.
            m_TaskIndex = No;
            m_TaskCount = 0;
            m_AnimCount = 0;
        }
        /**
         * Starts a jump only on a fresh press of B while grounded, with upward speed 10.
         */
        public boolean JumpCommand() {
            boolean bResult = false;
             if (g_control.m_bB == false) {
                 m_PushBF = false;
            }
             // m_PushBF stays set while B is held, so holding the button does not jump again on
             // landing.
             if (g_control.m_bB && !m_PushBF && m_bGroundF) {
                bResult = true;
                m_PushBF = true;
                m_bGroundF = false;
                m_gravity = 0;
                // With gravity restarting from 0, see Exec for how this speed turns into movement.
                m_Jump = 10;
                SetTask(3);
                g_MediaJump.trigger();
            }
            return bResult;
        }
        /**
         * Sets a horizontal speed of 4 px per step and the facing. It returns false when neither
         * direction is pressed, which callers use to leave walking tasks.
         */
        public boolean MoveCommand() {
            boolean bResult = true;
            if (g_control.m_bRight) {
                m_Dash = 4;
                m_bWay = true;
                m_DirectionF = true;
            } else if (g_control.m_bLeft) {
                m_Dash = -4;
                m_bWay = false;
                m_DirectionF = false;
            } else {
                m_Dash = 0;
                bResult = false;
            }
            return bResult;
        }
        public void ShotSelect(int ntype) {
            m_ShotType = ntype;
        }
        /**
         * Fires once per press of A, from 20 px below the player's top. Shot type 0 is the
         * straight shot at 6 px per step; any other type throws a hammer, which picking up the
         * shot item switches on.
         */
        public boolean ShotCommand() {
            boolean bResult = true;
            if (g_control.m_bA == false) {
                m_PushAF = false;
            }
            // Returns true only on the frame a shot is fired; holding A keeps it false.
            if (g_control.m_bA && !m_PushAF) {
                g_MediaShot.trigger();
                if (m_bWay) {
                    if (m_ShotType == 0) {
                        // The sign of the speed follows the facing.
                        g_Shot.Add(m_WorldX, m_WorldY + 20, 6);
                    } else {
                        g_Hammer.Add(m_WorldX, m_WorldY + 20, 6);
                    }
                } else {
                    if (m_ShotType == 0) {
                        g_Shot.Add(m_WorldX, m_WorldY + 20, -6);
                    } else {
                        g_Hammer.Add(m_WorldX, m_WorldY + 20, -6);
                    }
                }
                m_PushAF = true;
            } else {
                bResult = false;
            }
            return bResult;
        }
        // standing.
        public void Task_Normal() {
            // If the floor is gone this step, the player switches to falling. Otherwise jump, move
            // and shot input are read; a shot while standing still goes to task 5, and while
            // moving to task 7.
            if (!m_bGroundF) {
                SetTask(4);
            } else {
                JumpCommand();
                MoveCommand();
                if (ShotCommand()) {
                    if (!g_control.m_bLeft && !g_control.m_bRight) {
                        SetTask(5);
                    } else {
                        m_AnimNo = 2;
                        SetTask(7);
                    }
                }
                // The walk cycle alternates frames 0 and 1 every 11 steps while a direction is
                // held.
                if (g_control.m_bLeft || g_control.m_bRight) {
                    m_AnimCount++;
                    if (m_AnimCount > 10) {
                        m_AnimNo++;
                        m_AnimNo %= 2;
                        m_AnimCount = 0;
                    }
                }
            }
        }

        // damage: right
        public void Task_DamageRight() {
            // Slides right 3 px per step for 21 steps with the hurt image, ignoring input, then
            // stands.
            m_AnimNo = 8;
            m_Dash = 3;
            m_TaskCount++;
            if (m_TaskCount > 20) {
                m_AnimNo = 0;
                SetTask(0);
            }
        }
        // damage: left
        public void Task_DamageLeft() {
            // The left-hand mirror of Task_DamageRight.
            m_AnimNo = 8;
            m_Dash = -3;
            m_TaskCount++;
            if (m_TaskCount > 20) {
                m_AnimNo = 0;
                SetTask(0);
            }
        }
        // jump
        public void Task_Jump() {
            // A shot in the air switches to task 6; landing returns to standing.
            if (ShotCommand()) {
                SetTask(6);
            }
            MoveCommand();
            m_AnimNo = 5;
            if (m_bGroundF) {
                m_AnimNo = 0;
                SetTask(0);
            }
            if (g_control.m_bB == false) {
                m_PushBF = false;
            }

            // 二段ジャンプ
            if (g_control.m_bB && !m_PushBF && !m_b2danJump) {
                // Allowed once per flight. Floor contact in Collision and UpCollision clears
                // m_b2danJump again.
                m_b2danJump = true;
                m_PushBF = true;
                m_gravity = 0;
                m_Jump = 9;
                SetTask(8);
                g_MediaJump.trigger();
            }
        }

        // 二段ジャンプ中
        public void Task_2DanJump() {
            // The second jump of a double jump. With the flappy power-up, every fresh press of B
            // flaps again with upward speed 9, with no limit.
            if (ShotCommand()) {
                SetTask(6);
            }
            MoveCommand();
            m_AnimNo = 5;
            if (m_bGroundF) {
                m_AnimNo = 0;
                SetTask(0);
            }
            // Without flappy, no further jump is possible until landing.
            if (m_bFlappy) {
                if (g_control.m_bB == false) {
                    m_PushBF = false;
                }
                // 二段ジャンプ
                if (g_control.m_bB && !m_PushBF) {
                    m_PushBF = true;
                    m_gravity = 0;
                    m_Jump = 9;
                    SetTask(8);
                    g_MediaJump.trigger();
                }
            }
        }
        
        // fall down...
        public void Task_Fall() {
            // Entered when walking off a ledge or when a shot pose ends in the air.
            m_AnimNo = 6;
            MoveCommand();
            if (ShotCommand()) {
                SetTask(6);
            }
            if (m_bGroundF) {
                m_AnimNo = 0;
                SetTask(0);
            }
            // This adds to Exec's 0.2 per step, so a fall accelerates three times as fast as the
            // descent of a jump.
            m_gravity += 0.4f;// gravity
        }


        // shot
        public void Task_StandShot() {
            // Each new shot restarts the 25-step pose; starting to walk switches to the walking
            // shot.
            m_AnimNo = 4;
            if (ShotCommand()) {
                m_TaskCount = 0;
            }
            m_TaskCount++;
            if (m_TaskCount > 24) {
                m_AnimNo = 0;
                SetTask(0);
            }
            // MoveCommand also sets m_Dash, so walking starts in the same step.
            if (MoveCommand()) {
                m_AnimNo = 2;
                SetTask(7);
            }
        }

        // jump shot
        public void Task_JumpShot() {
            // The horizontal speed and the jump are cleared, and gravity is cut to 40% each step,
            // so the player nearly hovers while shooting in the air. MoveCommand then restores the
            // horizontal speed if a direction is held.
            m_Dash = 0;
            m_AnimNo = 7;
            m_Jump = 0;
            // For example, gravity 2.0 drops to 0.8 in this step, before Exec adds 0.2.
            m_gravity *= 0.4f;// gravity
            MoveCommand();
            if (ShotCommand()) {
                m_TaskCount = 0;
            }
            m_TaskCount++;
            if (m_TaskCount > 24) {
                SetTask(4);
            }
            // Landing after more than 12 steps returns to standing; an earlier landing keeps the
            // shooting pose as task 5.
            if (m_bGroundF) {
                if (m_TaskCount > 12) {
                    m_AnimNo = 0;
                    SetTask(0);
                } else {
                    SetTask(5);
                }
            }
        }

        // walk shot
        public void Task_WalkShot() {
            // Alternates the walking-shot frames 2 and 3 every 11 steps.
            m_AnimCount++;
            if (m_AnimCount > 10) {
                m_AnimNo++;
                if (m_AnimNo > 3) {
                    m_AnimNo = 2;
                }
                m_AnimCount = 0;
            }
            if (ShotCommand()) {
                m_TaskCount = 0;
            }
            m_TaskCount++;
            if (m_TaskCount > 24) {
                m_AnimNo = 0;
                SetTask(4);
            }
            // Releasing the direction goes to task 4. The fall task returns to standing at once if
            // the player is still on the floor.
            if (MoveCommand() == false) {
                m_AnimNo = 0;
                SetTask(4);
            }
        }
        /**
         * Runs the task handler, then the shared physics. Gravity grows 0.2 per step and a
         * positive jump speed shrinks 0.2 per step. Worked example of a ground jump: the 10 set by
         * JumpCommand becomes 9.8 while gravity becomes 0.2. MoveY is then (int)(0.2 − 9.8) + 1.5
         * = −9 + 1.5 = −7.5 px. The gap closes by 0.4 each step, so the rise ends once gravity
         * minus jump passes −2, about 20 steps in.
         */
        public void Exec() {
            if (!m_DeadF) {
                m_BufX = m_WorldX;
                m_BufY = m_WorldY;
                m_MoveX = 0;
                m_MoveY = 0;
                // Hands over from the star item: its flag is consumed, star mode lasts 1000 steps,
                // and the stage track is paused while the star track plays.
                if (g_ItemStar.IsStar()) {
                    g_ItemStar.m_StarFlag = false;
                    m_StarCount = 1000;
                    g_MediaStage.pause();
                    g_MediaStar.play();
                }
                if (m_StarCount > 0) {// Star mode
                    m_StarCount--;
                    // When star mode runs out, the stage track restarts from its beginning,
                    // because play always rewinds.
                    if (m_StarCount == 0) {// star mode off
                        g_MediaStage.play();
                        g_MediaStar.pause();
                    }
                }
                // Action
                switch (m_TaskIndex) {
                case 0:// standing
                    Task_Normal();
                    break;
                case 1:// damage
                    Task_DamageRight();
                    break;
                case 2:// damage
                    Task_DamageLeft();
                    break;
                case 3:// jump
                    Task_Jump();
                    break;
                case 4:// fall down
                    Task_Fall();
                    break;
                case 5:// standing shot
                    Task_StandShot();
                    break;
                case 6:// jump shot
                    Task_JumpShot();
                    break;
                case 7:// walk shot
                    Task_WalkShot();
                    break;
                case 8:
                    Task_2DanJump();
                    break;
                }
                if (m_Muteki > 0) {
                    m_Muteki--;
                }
                // Gravity is never capped here, so fall speed keeps rising until a floor check
                // resets it.
                m_gravity += 0.2f;// gravity
                if (m_Jump > 0) { // 揚力
                    m_Jump -= 0.2f;// jump down
                }
                m_MoveX = (int) m_Dash;
                // The + 1.5 keeps a standing player moving slightly down every step. Collision
                // only tests the floor, and only sets m_bGroundF, when MoveY > 0; without the
                // push, a standing player would lose the grounded state.
                m_MoveY = (int) (m_gravity - m_Jump) + 1.5f;
                // Riding adds the platform's last movement, copied by UpCollision or
                // BlockCollision in the previous collision pass.
                if (m_bRideOn) {
                    m_MoveX += m_RideMoveX;
                    m_MoveY += m_RideMoveY;
                }
                // Cleared here, so riding continues only while the next collision pass lands on
                // the platform again.
                m_bRideOn = false;
                // The on-screen stop button or the gamepad Start button pauses the game.
                if (g_control.m_bStart == true) {// 停止ボタンを押したか
                    g_GameMgr.OnStop(); // 画面停止モード
                }
            }
        }
        /**
         * Called at the end of CGameMgr.Exec, after enemies and platforms have moved, so Collision
         * sees the player's raw new position before correcting it.
         */
        public void Exec2() {
            m_WorldX += m_MoveX;
            m_WorldY += m_MoveY;
        }
        // star Collision
        public void StarCollision() {
            // In star mode, touching an enemy kills it through the same path as a shot hit, and
            // scores combo points.
            if (m_StarCount > 0) {
                g_EnemyMgr.OnEnemyDamage(m_WorldX, m_WorldY, m_rect);
            }
        }
        /**
         * Removes breakable chip 1 at up to three x points on one row: left 4, middle and right
         * 28. Each removal spawns fragments, damages enemies standing on the block, and collects a
         * coin chip resting on top. hosei picks the row: 0 tests the row at the head while
         * jumping, and 72 the row under the feet when stomping with boots. Returns true if any
         * block broke.
         */
        public boolean BlockBreak(int b, int b2, int b3, int hosei) {
            boolean result = false;
            int left = 4;
            int top = 8;
            int right = 28;
            // For the player's box (5 to 27), wmiddle is 11.
            int wmiddle = (m_rect.m_right - m_rect.m_left) / 2;
            if (b == 1 || b2 == 1 || b3 == 1) {
                // top − 8 is 0, so y is the screen top plus hosei. DeleteChipNo adds the scroll
                // back to these screen coordinates, so m_ScreenX and m_ScreenY must hold this
                // step's values.
                if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8 + hosei, 1)) {
                    result = true;
                    g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                    // The enemy test uses the broken chip's rectangle raised 16 px, so it reaches
                    // enemies standing on the block.
                    g_EnemyMgr.OnEnemyDamage(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16, g_map.m_rect);
                    // The probe checks for a chip 3 one tile (32 px) above the head's row; like the
                    // middle and right probes it does not add hosei.
                    if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8 - 32, 3)) {
                        g_GameData.AddCoin(1);
                    }
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 + hosei, 1)) {
                    result = true;
                    g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                    g_EnemyMgr.OnEnemyDamage(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16, g_map.m_rect);
                    if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 - 32, 3)) {
                        g_GameData.AddCoin(1);
                    }
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 + hosei, 1)) {
                    result = true;
                    g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                    g_EnemyMgr.OnEnemyDamage(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16, g_map.m_rect);
                    if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 - 32, 3)) {
                        g_GameData.AddCoin(1);
                    }
                }
            }
            return result;
        }
        /**
         * Same probe layout as BlockBreak, for coin blocks (chip 9). A hit removes the chip, pops
         * a coin above it, and starts the bump animation that leaves a used block behind.
         */
        public boolean BlockCoin(int b, int b2, int b3, int hosei) {
            // コインブロック
            boolean result = false;
            int left = 4;
            int top = 8;
            int right = 28;
            int wmiddle = (m_rect.m_right - m_rect.m_left) / 2;
            if (b == 9 || b2 == 9 || b3 == 9) {
                if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8 + hosei, 9)) {
                    result = true;
                    // The coin is counted at once by CItemCoin.Add.
                    g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 + hosei, 9)) {
                    result = true;
                    g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 + hosei, 9)) {
                    result = true;
                    g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
            }
            return result;
        }
        /**
         * Same probe layout for star blocks (chip 7). The star appears 16 px above the block.
         */
        public boolean BlockStar(int b, int b2, int b3, int hosei) {
            // 星
            boolean result = false;
            int left = 4;
            int top = 8;
            int right = 28;
            int wmiddle = (m_rect.m_right - m_rect.m_left) / 2;
            if (b == 7 || b2 == 7 || b3 == 7) {
                if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8 + hosei, 7)) {
                    result = true;
                    g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 + hosei, 7)) {
                    result = true;
                    g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 + hosei, 7)) {
                    result = true;
                    g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
            }
            return result;
        }


  /**
   * Same probe layout for item blocks (chip 8). What appears depends on progress: the shot item
   * while the player throws plain shots, then the flappy item once hammers are in use, then boots
   * once flappy is held.
   */
  public boolean BlockItem(int b,  int b2, int b3, int hosei)
  {
    boolean flag = false;
    int left = 4;
    int top = 8;
    int right = 28;
    int wmiddle = (m_rect.m_right-m_rect.m_left)/2;

    // Each of the three probes can empty a different block in one step, releasing one item each.
    if (b == 8 || b2 == 8 || b3 == 8){
      if (g_map.DeleteChipNo((int)m_ScreenX + left, (int)m_ScreenY + top - 8 + hosei, 8)){
        flag = true;
        // m_ShotType 0 means the hammer has not yet been collected.
        if (m_ShotType == 0){
          g_ItemShot.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
        }else{
          if (m_bFlappy == false){
            g_ItemFlappy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
          }else{
            g_ItemBoots.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
          }
        }
        g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
      }
      if (g_map.DeleteChipNo((int)m_ScreenX + wmiddle, (int)m_ScreenY + top - 8 + hosei, 8)){
        flag = true;
        if (m_ShotType == 0){
          g_ItemShot.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
        }else{
          if (m_bFlappy == false){
            g_ItemFlappy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
          }else{
            g_ItemBoots.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
          }
        }
        g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
      }
      if (g_map.DeleteChipNo((int)m_ScreenX + right, (int)m_ScreenY + top - 8 + hosei, 8)){
        flag = true;
        if (m_ShotType == 0){
          g_ItemShot.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
        }else{
          if (m_bFlappy == false){
            g_ItemFlappy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
          }else{
            g_ItemBoots.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
          }
        }
        g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
      }
    }
    return flag;
  }

  /**
   * Resolves the player's move for this step. Platforms, falling blocks and lifts may ground the
   * player first, then star contact kills enemies, then map probes handle floor, block
   * interactions, ceiling and walls. The four corners then check hazards and coins, followed by
   * clouds, the fall-out check, and finally the step's real displacement and screen position.
   */
  public void Collision(){
    int left, top, right, bottom, hmiddle, wmiddle;
    int b, b2, b3, MX;
    float D;
    int cx, cy;
    boolean flag, flag2, flag3, flag4;

    // A dead player keeps its position, and its displacement is zeroed so the camera and
    // background stop following it.
    if (m_DeadF){
      m_CurrentX = 0;
      m_CurrentY = 0;
    }else{  //生きている時
      // Cleared first; only a floor check in this pass can make the player grounded again.
      m_bGroundF = false;
      // These platform checks run before the map probes, so a map correction can still override a
      // platform's.
      g_DownBlock.PlayerCollision();
      g_MoveBlock.PlayerCollision();
      g_Bar.PlayerCollision();
      StarCollision();

      left = 4;   //ヒットテストをとる範囲
      top = 8;
      right = 28;
      bottom = 63;    //画像サイズが変わるとここを変える
      hmiddle = (m_rect.m_bottom-m_rect.m_top)/2;
      wmiddle = (m_rect.m_right-m_rect.m_left)/2;

      cx = (int)(m_WorldX/32);    //チップ位置を調べる
      cy = (int)(m_WorldY/32);
      MX = (int)abs(m_MoveX);  //絶対値

      flag = false;
      flag2 = false;
      flag3 = false;
      flag4 = false;

      if (m_MoveY > 0){
        // Three floor probes one pixel below the 64 px body. The outer ones are pulled inward by
        // the horizontal speed.
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left+MX, bottom+1);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, wmiddle, bottom+1);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right-MX, bottom+1);
        // With boots, landing on breakable, coin, star or item blocks breaks or opens them from
        // above, using the row under the feet (hosei 72).
        if (m_bBoots){
          flag = BlockBreak(b, b2, b3, 72);
          flag2 = BlockCoin(b, b2, b3, 72);
          flag3 = BlockStar(b, b2, b3, 72);
          flag4 = BlockItem(b, b2, b3, 72);
        }

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          // Floor snap. D puts the player's top one pixel above its current row, so the 64 px body
          // ends just above the solid row. The snap happens only if the player sank no deeper than
          // this step's fall. For example, at Y 97 with MoveY 2 over a floor at 160: cy is 3, D is
          // 95, and 97 ≤ 98, so Y becomes 95.
          D = cy*32 - 1;
          // Deeper penetrations are left to the wall and other checks in later steps.
          if (m_WorldY <= m_MoveY+D+1){
            m_Jump = 0;     //キャラが床の上にきたらY方向の動きを止める
            m_WorldY = D;
            m_gravity = 0;
            m_bGroundF = true;
            m_b2danJump = false;
            if (m_StarCount == 0){
              m_Combo = 0;
            }
          }
        }

        // Any block broken or opened from above bounces the player with upward speed 8.
        if (flag || flag2 || flag3 || flag4){
          OnJump(8);    //ちょっと跳ね上がる
        }

        // A chip 2 under the feet is taken out of the map and turned into a falling CBlock. The
        // else-if chain releases at most one per step.
        if (b == 2 || b2 == 2 || b3 == 2){  //下ブロックの移動
          if (g_map.DeleteChipNo((int)m_ScreenX + left+1, (int)m_ScreenY + bottom+4, 2)){
            g_Block.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
          }else if (g_map.DeleteChipNo((int)m_ScreenX + wmiddle, (int)m_ScreenY + bottom+4, 2)){
            g_Block.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
          }else if (g_map.DeleteChipNo((int)m_ScreenX + right-1, (int)m_ScreenY + bottom+4, 2)){
            g_Block.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
          }
        }
      }

      // Runs after the map floor checks, so a falling block can set the player's Y and grounded
      // state last.
      g_Block.Collision();

      // Rising into a block tries, with hosei 0, to break or open blocks at the head row before
      // the solid test.
      if (m_MoveY < 0){
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left+MX, top-1);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, wmiddle, top-1);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right-MX, top-1);
        flag = BlockBreak(b, b2, b3, 0);
        flag2 = BlockCoin(b, b2, b3, 0);
        flag3 = BlockStar(b, b2, b3, 0);
        flag4 = BlockItem(b, b2, b3, 0);

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          // Moves the player down so the head probe, 7 px below the top, lands on the first pixel
          // of the next row.
          D = cy*32+24+1;
          if (m_WorldY <= D-m_MoveY-1){ //m_MoveYを引くと頭がめりこみにくくなる
            m_WorldY = D;         //天井にめりこんだらY動きを止める
            m_Jump = 0;
            m_gravity = 0;
            if (flag || flag2 || flag3 || flag4){

            }else{
              // A bump that broke or opened nothing plays the hard-block sound.
              g_MediaKatai.trigger();
            }
           }
        }
      }

      // Right wall: three probes one pixel past the right edge, at head, middle and feet.
      if (m_MoveX > 0){
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right+1, top);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right+1, hmiddle);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right+1, bottom);

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          // Places the right edge (x + 28) on the last pixel of the column that holds the player's
          // left x.
          D = cx*32+32-1;
          m_WorldX = D-right;
        }
      }

      // Left wall: the mirror image, with the left edge (x + 4) pushed to just past the wall
      // column.
      if (m_MoveX < 0){
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left-1, top);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left-1, hmiddle);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left-1, bottom);

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          D = cx*32+32+1;
          m_WorldX = D-left;
        }
      }

      // The four corners of the box are checked for chips flagged deadly (3), which kill unless in
      // star mode, or flagged as coins (2), which are collected by deleting chip 3.
      b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left, top);         //左上
      if (ChipFlag[b] == 3 && m_StarCount == 0){
        OnDead();
      }
      // The delete succeeds only if the chip is still a coin, so each coin counts once.
      if (ChipFlag[b] == 2){
        if (g_map.DeleteChipNo((int)m_ScreenX + left, (int)m_ScreenY + top, 3)){
          g_GameData.AddCoin(1);
        }
      }
      b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right, top);         //右上
      if (ChipFlag[b] == 3 && m_StarCount == 0){
        OnDead();
      }
      if (ChipFlag[b] == 2){
        if (g_map.DeleteChipNo((int)m_ScreenX + right, (int)m_ScreenY + top, 3)){
          g_GameData.AddCoin(1);
        }
      }
      b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left, bottom);         //左下
      if (ChipFlag[b] == 3 && m_StarCount == 0){
        OnDead();
      }
      if (ChipFlag[b] == 2){
        if (g_map.DeleteChipNo((int)m_ScreenX + left, (int)m_ScreenY + bottom, 3)){
          g_GameData.AddCoin(1);
        }
      }
      b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right, bottom);         //右下
      if (ChipFlag[b] == 3 && m_StarCount == 0){
        OnDead();
      }
      if (ChipFlag[b] == 2){
        if (g_map.DeleteChipNo((int)m_ScreenX + right, (int)m_ScreenY + bottom, 3)){
          g_GameData.AddCoin(1);
        }
      }

      // Clouds are solid platforms resolved with BlockCollision after the map corrections.
      g_Cloud.PlayerCollision();

      // With the default map, the fall-out line is 688 + 384 + 64 = 1136 px.
      if (g_map.IsStgFall(m_WorldY, 64.0F)){
        OnDead();
      }

      // The player's real displacement this step, after every correction. CCamera and CBg use it
      // to scroll.
      m_CurrentX = m_WorldX - m_BufX;     //差を求める
      m_CurrentY = m_WorldY - m_BufY;
      m_ScreenX = m_WorldX - g_map.m_ScrollPosX;    //スクロール分ひく
      m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
    }
  }

  /**
   * Draws nothing once dead; CDead shows the death sprite instead.
   */
  public void Disp(){
      if (m_DeadF) return;

      m_ScreenX = m_WorldX - g_map.m_ScrollPosX;    //スクロール分ひく
      m_ScreenY = m_WorldY - g_map.m_ScrollPosY;

      //無敵中は点滅させる
      if (m_Muteki > 0){
        // While invulnerable, the sprite is hidden when the count mod 18 is 13 to 17, which is 5
        // of every 18 frames.
        if ((m_Muteki % 18) > 12){
          return;
        }
      }

      if (m_StarCount > 0){
        // In star mode the red tint cycles with the remaining count; noTint at the end stops it
        // affecting later drawing.
        tint(m_StarCount*2%255, 153, 204, 255);
      }

      if (m_bWay){
        image(m_RightImg[m_AnimNo], (int)m_ScreenX, (int)m_ScreenY);
        if (m_bFlappy){
          image(m_RightFlappyImg, (int)m_ScreenX-4, (int)m_ScreenY+6);
        }
      }else{
        image(m_LeftImg[m_AnimNo], (int)m_ScreenX, (int)m_ScreenY);
        if (m_bFlappy){
          image(m_LeftFlappyImg, (int)m_ScreenX+4, (int)m_ScreenY+6);
        }
      }

      noTint();
  }
    }// class CPlayer extends CObject{

/**
 * A pool of 32 thrown hammers that fly in an arc. Each starts with upward speed 8, which decays
 * 0.1 per step, against gravity growing 0.4 per step, and moves 6 px per step sideways. Hammers
 * break blocks, open item blocks, and vanish on a solid chip, an enemy hit, or leaving the screen.
 */
class CHammer {

	
	float m_ScreenX[] = new float[32]; // 座標
	float m_ScreenY[] = new float[32]; // 座標

	float m_WorldX[] = new float[32]; // 座標
	float m_WorldY[] = new float[32]; // 座標

	float m_SpeedX[] = new float[32]; // スピード
	float m_SpeedY[];

	float[] m_Jump = new float[32];
	PImage m_Img = new PImage();
	boolean[] m_Flag = new boolean[32];
	float[] m_gravity = new float[32];

	/**
	 * The corners (8, 8) and (24, 24) of this rectangle serve both as map probe offsets and as the
	 * enemy hit box.
	 */
	CRect m_rect = new CRect(8, 8, 24, 24);

	
	CHammer() {

		for (int i = 0; i < 32; i++) {
			m_ScreenX[i] = 0;
			m_ScreenY[i] = 0;
			m_Jump[i] = 0;
			m_WorldX[i] = 0;
			m_WorldY[i] = 0;
			m_Flag[i] = false;
		}
		m_Img = loadImage("hammer.png");
	}

	int m_Index = 0;

	/**
	 * Overwrites slots in a ring, so a 33rd throw replaces the oldest hammer even if it is still
	 * flying.
	 */
	public void Add(float x, float y, int speed) {
		m_WorldX[m_Index] = x;
		m_WorldY[m_Index] = y;
		m_SpeedX[m_Index] = speed;
		m_gravity[m_Index] = 0;
		m_Flag[m_Index] = true;
		m_Jump[m_Index] = 8;
		m_Index++;
		m_Index %= 32;
	}

	/**
	 * Worked arc: the first step moves 0.4 − 7.9 = −7.5 px. The rise stops when 0.4n ≈ 8 − 0.1n,
	 * at about 16 steps.
	 */
	public void Exec() {

		for (int i = 0; i < 32; i++) {
			if (m_Flag[i]) {
				if (m_Jump[i] > 0) {
					// ジャンプ処理＋重み
					m_Jump[i] -= 0.1f;
				}
				m_gravity[i] += 0.4f;
				m_WorldX[i] += m_SpeedX[i];
				m_WorldY[i] += m_gravity[i] - m_Jump[i];
			}
		}
	}

	

	// 左ブロック判定
	public boolean CheckBlockLeft(int index, int no) {
		// Each helper tries to delete chip no under one corner of m_rect. Because DeleteChipNo
		// adds the scroll back, they rely on m_ScreenX and m_ScreenY being refreshed earlier in
		// Collision.
		return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left, (int) m_ScreenY[index] + m_rect.m_top
				, no);
	}

	// 上ブロック判定
	public boolean CheckBlockTop(int index, int no) {
		return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left,
				(int) m_ScreenY[index] + m_rect.m_bottom, no);
	}

	// 右ブロック判定
	public boolean CheckBlockRight(int index, int no) {
		return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right, (int) m_ScreenY[index] + m_rect.m_top
				, no);
	}

	// 下ブロック判定
	public boolean CheckBlockBottom(int index, int no) {
		return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right,
				(int) m_ScreenY[index] + m_rect.m_bottom, no);
	}

	/**
	 * For each live hammer, the chip under each of the four corners is read, then special blocks
	 * are broken or opened, solid chips end the hammer, and enemy hits end it.
	 */
	public void Collision() {

		for (int i = 0; i < 32; i++) {
			if (m_Flag[i]) {
				// 当たり判定の対象となるマップチップの座標４つを検出
				int b = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], m_rect.m_left, m_rect.m_top);
				int b2 = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], m_rect.m_left, m_rect.m_bottom);
				int b3 = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], m_rect.m_right, m_rect.m_top);
				int b4 = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], m_rect.m_right,
						m_rect.m_bottom);

				// Refreshed before the CheckBlock helpers, which work in screen coordinates.
				m_ScreenX[i] = (m_WorldX[i]) - g_map.m_ScrollPosX;
				m_ScreenY[i] = (m_WorldY[i]) - g_map.m_ScrollPosY;

				boolean bcheck = false;

				// Deletion is attempted only when a corner probe saw that chip type. The || stops
				// at the first success, so at most one chip of each type is removed per step, and
				// m_SetChipPosX and m_SetChipPosY then hold its position.
				if ((b == 1 || b2 == 1 || b3 == 1 || b4 == 1)
						&& (CheckBlockLeft(i, 1) || CheckBlockRight(i, 1) || CheckBlockTop(i, 1)
								|| CheckBlockBottom(i, 1))) {
					g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
					bcheck = true;
				}

				// アイテム出現
				if ((b == 7 || b2 == 7 || b3 == 7 || b4 == 7)
						&& (CheckBlockLeft(i, 7) || CheckBlockRight(i, 7) || CheckBlockTop(i, 7)
								|| CheckBlockBottom(i, 7))) {
					g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
					g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
					bcheck = true;
				}

				// アイテム出現
				if ((b == 8 || b2 == 8 || b3 == 8 || b4 == 8)
						&& (CheckBlockLeft(i, 8) || CheckBlockRight(i, 8) || CheckBlockTop(i, 8)
								|| CheckBlockBottom(i, 8))) {
					g_ItemShot.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
					g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
					bcheck = true;
				} // end of if

				// アイテム出現
				if ((b == 9 || b2 == 9 || b3 == 9 || b4 == 9)
						&& (CheckBlockLeft(i, 9) || CheckBlockRight(i, 9) || CheckBlockTop(i, 9)
								|| CheckBlockBottom(i, 9))) {
					// コイン出現
					g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
					g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
					bcheck = true;
				}

				// 当たり判定
				if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1 || ChipFlag[b4] == 1) {
					// 生存フラグＯＦＦ
					m_Flag[i] = false;
					// The chip numbers were read before any deletion, so a block broken this step
					// still ends the hammer. bcheck false means nothing broke or opened, and the
					// clink sound plays.
					if (bcheck == false) {
						g_MediaNoDamage.trigger();
					}
				}

				// 敵当たり判定
				if (g_EnemyMgr.OnEnemyDamage(m_WorldX[i], m_WorldY[i], m_rect)) {

					// 生存フラグＯＦＦ
					m_Flag[i] = false;
				}
			} // end of if
		} // end of for
	}

	public void Disp() {
		//// 描画
		for (int i = 0; i < 32; i++) {
			if (m_Flag[i]) {
				m_ScreenX[i] = (m_WorldX[i]) - g_map.m_ScrollPosX;
				m_ScreenY[i] = (m_WorldY[i]) - g_map.m_ScrollPosY;

				// Culled with a 128 px margin; a hammer that leaves the view is freed.
				if (InMonitor(m_ScreenX[i], m_ScreenY[i], 128, 128)) {

					image(m_Img, (int) m_ScreenX[i], (int) m_ScreenY[i]);
				} else {
					// 生存フラグＯＦＦ
					m_Flag[i] = false;
				}
			}
		} // end of for

	}

};

	/**
	 * A pool of 32 straight shots. They have the same block, item and enemy handling as CHammer
	 * but fly level at their launch speed, with no gravity.
	 */
	class CShot {

		
		float m_ScreenX[] = new float[32]; // 座標
		float m_ScreenY[] = new float[32]; // 座標

		float m_WorldX[] = new float[32]; // 座標
		float m_WorldY[] = new float[32]; // 座標

		float m_SpeedX[] = new float[32]; // スピード
		float m_SpeedY[];

		float[] m_gravity;

		PImage m_Img = new PImage();
		boolean[] m_Flag = new boolean[32];

		CRect m_rect = new CRect(8, 8, 24, 24);

		
		CShot() {

			for (int i = 0; i < 32; i++) {
				m_ScreenX[i] = 0;
				m_ScreenY[i] = 0;
				m_WorldX[i] = 0;
				m_WorldY[i] = 0;
				m_Flag[i] = false;
			}
			m_Img = loadImage("shot2.png");
		}

		int m_Index = 0;

		/**
		 * The write index wraps after 32 shots, reusing the oldest slot.
		 */
		public void Add(float x, float y, int speed) {
			m_WorldX[m_Index] = x;
			m_WorldY[m_Index] = y;
			m_SpeedX[m_Index] = speed;
			m_Flag[m_Index] = true;
			m_Index++;
			m_Index %= 32;
		}

		/**
		 * Shots move only horizontally, 6 px per step as launched by the player.
		 */
		public void Exec() {

			for (int i = 0; i < 32; i++) {
				if (m_Flag[i]) {
					m_WorldX[i] += m_SpeedX[i];
				}
			}
		}

		

		// 左ブロック判定
		public boolean CheckBlockLeft(int index, int no) {
			return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left, (int) m_ScreenY[index]
					+ m_rect.m_top
					, no);
		}

		// 上ブロック判定
		public boolean CheckBlockTop(int index, int no) {
			return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left,
					(int) m_ScreenY[index] + m_rect.m_bottom, no);
		}

		// 右ブロック判定
		public boolean CheckBlockRight(int index, int no) {
			return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right,
					(int) m_ScreenY[index] + m_rect.m_top
					, no);
		}

		// 下ブロック判定
		public boolean CheckBlockBottom(int index, int no) {
			return g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right,
					(int) m_ScreenY[index] + m_rect.m_bottom, no);
		}

		public void Collision() {

			for (int i = 0; i < 32; i++) {
				if (m_Flag[i]) {
					// 当たり判定の対象となるマップチップの座標４つを検出
					int b = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], 12, 12);
					int b2 = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], 24 - 4, 12);
					int b3 = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], 24 - 4, 24 - 4);
					int b4 = g_map.HitTest((int) m_WorldX[i], (int) m_WorldY[i], 24 - 8,
							24 - 4);

					m_ScreenX[i] = (m_WorldX[i]) - g_map.m_ScrollPosX;
					m_ScreenY[i] = (m_WorldY[i]) - g_map.m_ScrollPosY;

					// Records whether anything broke or opened this step, to choose between
					// silence and the clink sound.
					boolean bcheck = false;

					if ((b == 1 || b2 == 1 || b3 == 1 || b4 == 1)
							&& (CheckBlockLeft(i, 1) || CheckBlockRight(i, 1) || CheckBlockTop(i, 1)
									|| CheckBlockBottom(i, 1))) {
						g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
						bcheck = true;
					}

					// アイテム出現
					if ((b == 7 || b2 == 7 || b3 == 7 || b4 == 7)
							&& (CheckBlockLeft(i, 7) || CheckBlockRight(i, 7) || CheckBlockTop(i, 7)
									|| CheckBlockBottom(i, 7))) {
						g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
						g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
						bcheck = true;
					}

					// アイテム出現
					if ((b == 8 || b2 == 8 || b3 == 8 || b4 == 8)
							&& (CheckBlockLeft(i, 8) || CheckBlockRight(i, 8) || CheckBlockTop(i, 8)
									|| CheckBlockBottom(i, 8))) {
						g_ItemShot.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
						g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
						bcheck = true;
					} // end of if

					// アイテム出現
					if ((b == 9 || b2 == 9 || b3 == 9 || b4 == 9)
							&& (CheckBlockLeft(i, 9) || CheckBlockRight(i, 9) || CheckBlockTop(i, 9)
									|| CheckBlockBottom(i, 9))) {
						// コイン出現
						g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
						g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
						bcheck = true;
					}

					// 当たり判定
					if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1 || ChipFlag[b4] == 1) {
						// 生存フラグＯＦＦ
						m_Flag[i] = false;
						// A shot stopped by a solid chip without breaking anything plays the clink
						// sound.
						if (bcheck == false) {
							g_MediaNoDamage.trigger();
						}
					}

					// 敵当たり判定
					if (g_EnemyMgr.OnEnemyDamage(m_WorldX[i], m_WorldY[i], m_rect)) {
						// 生存フラグＯＦＦ
						m_Flag[i] = false;
					}
				} // end of if
			} // end of for
		}

		public void Disp() {
			//// 描画
			for (int i = 0; i < 32; i++) {
				if (m_Flag[i]) {
					m_ScreenX[i] = (m_WorldX[i]) - g_map.m_ScrollPosX;
					m_ScreenY[i] = (m_WorldY[i]) - g_map.m_ScrollPosY;

					// Culled with a 32 px margin; an off-screen shot is freed.
					if (InMonitor(m_ScreenX[i], m_ScreenY[i], 32, 32)) {

						image(m_Img, (int) m_ScreenX[i], (int) m_ScreenY[i]);
					} else {
						// 生存フラグＯＦＦ
						m_Flag[i] = false;
					}
				}
			} // end of for

		}

	};

	/**
	 * Jumping fish in water stages. They are launched upward from below the view and arc over
	 * while moving left. They take no part in map collision and interact only with the player and
	 * with attacks.
	 */
	class CSakana {

		PImage m_Img = new PImage();
		CObject[] m_obj = new CObject[32];

		int m_Index;

		
		CSakana() {
			for (int i = 0; i < 32; i++) {
				m_obj[i] = new CObject(5, 5, 32-5, 32);
			}

			m_Img = loadImage("sakana.png");

			Init();
		}

		public void Init() {
			m_Index = 0;
			for (int i = 0; i < 32; i++)
				m_obj[i].Init();
		}

		/**
		 * jump is the launch speed; CGameMgr passes a random value from 8 to 10. Every fish moves
		 * left at 3 px per step.
		 */
		public void Add(float x, float y, float jump) {
			m_obj[m_Index].m_Jump = jump;
			m_obj[m_Index].m_Dash = -3;
			m_obj[m_Index].m_WorldX = x;
			m_obj[m_Index].m_WorldY = y;
			m_obj[m_Index].m_gravity = 0;
			m_obj[m_Index].m_Flag = true;
			m_Index++;
			m_Index %= 32;
		}

		/**
		 * Jump decays very slowly, 0.01 per step, against gravity growing 0.1. With a launch speed
		 * of 9, the rise lasts until 0.1n ≈ 9 − 0.01n, about 82 steps.
		 */
		public void Exec() {

			for (int i = 0; i < 32; i++) {
				if (m_obj[i].m_Flag) {

					m_obj[i].m_BufX = m_obj[i].m_WorldX;
					m_obj[i].m_BufY = m_obj[i].m_WorldY;

					if (m_obj[i].m_Jump > 0) {
						// ジャンプ処理＋重み
						m_obj[i].m_Jump -= 0.01f;
					}

					m_obj[i].m_BufX = m_obj[i].m_WorldX;
					m_obj[i].m_BufY = m_obj[i].m_WorldY;

					// 重み
					m_obj[i].m_gravity += 0.1f;

					// m_Dash is fixed at −3 by Add, so MoveX is always −3.
					m_obj[i].m_MoveX = m_obj[i].m_Dash;

					// 重み＋ジャンプ
					m_obj[i].m_MoveY = m_obj[i].m_gravity - m_obj[i].m_Jump;

					// 移動
					m_obj[i].m_WorldX += m_obj[i].m_MoveX;
					m_obj[i].m_WorldY += m_obj[i].m_MoveY;

				}
			}
		}

		// ダメージ処理
		public boolean OnDamage(float x, float y, CRect rect) {
			// Kills only the first overlapping fish and spawns its death sprite (type 6).
			boolean result = false;

			for (int i = 0; i < 32; i++) {
				if (m_obj[i].m_Flag) {
					if (sgHitTestRect(x, y, rect, m_obj[i].m_WorldX, m_obj[i].m_WorldY, m_obj[i].m_rect)) {

						// 死んだ
						m_obj[i].Kill();// キル
						g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY, 6);
						result = true;
						break;
					}
				}
			}
			return result;
		}

		/**
		 * Stomp or contact damage against the player, skipped while the player is invulnerable.
		 */
		public void Collision() {

			for (int i = 0; i < 32; i++) {
				if (m_obj[i].m_Flag && !g_Player.IsMuteki()) {
					if (UpCollision(g_Player, m_obj[i])) {
						g_Player.StepEnemy();
						// 死んだ
						// キル
						m_obj[i].Kill();
						g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY, 6);
					} else {
						// The knock-back reference of 16 px is the same value the bears, birds and
						// dogs use.
						g_Player.OnHitDamage(m_obj[i].m_WorldX, m_obj[i].m_WorldY,m_obj[i].m_rect,16);
					}
				}
			}

			//// 画面座標更新
			for (int i = 0; i < 32; i++) {
				if (m_obj[i].m_Flag) {
					m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
					m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
				}
			}
		}

		public void Disp() {
			for (int i = 0; i < 32; i++) {
				// A fish stays active off screen until Kill, or until Add reuses its slot.
				if (m_obj[i].m_Flag) {
					if (InMonitor(m_obj[i].m_ScreenX, m_obj[i].m_ScreenY, 32, 32))
						image(m_Img, (int) m_obj[i].m_ScreenX, (int) m_obj[i].m_ScreenY);
				}
			}
		}

	};	

//UI関連------------------

//操作用コントローラークラス
//────────────────────────────
class CControl
//────────────────────────────
{
  /**
   * The button state for this frame, combining touch and keys. The player, the menu and GameMain
   * read these flags.
   */
  boolean m_bLeft;
  boolean m_bRight;
  boolean m_bA;
  boolean m_bB;
  boolean m_bStart;
  /**
   * Pairs of released and pressed images for left (0/1), right (2/3), 'a' (4/5) and 'b' (6/7),
   * plus the stop button (8).
   */
  PImage[] m_Img = new PImage[9];

  /**
   * 80 px square touch areas. Their screen positions are given where Update and Disp use them:
   * left at 20, right at 140, A at 420 and B at 540, all at y 280.
   */
  CRect m_leftbutton = new CRect(0, 0, 80, 80);
  CRect m_rightbutton = new CRect(0, 0, 80, 80);
  CRect m_Abutton = new CRect(0, 0, 80, 80);
  CRect m_Bbutton = new CRect(0, 0, 80, 80);
  CRect m_Startbutton = new CRect(0, 0, 32, 32);

  CControl(){
    m_Img[0] = loadImage("key_left.png");
    m_Img[1] = loadImage("key_leftpush.png");
    m_Img[2] = loadImage("key_right.png");
    m_Img[3] = loadImage("key_rightpush.png");
    m_Img[4] = loadImage("key_a.png");
    m_Img[5] = loadImage("key_apush.png");
    m_Img[6] = loadImage("key_b.png");
    m_Img[7] = loadImage("key_bpush.png");
    m_Img[8] = loadImage("stopbutton.png");
  }

  /**
   * Touch is tested first, then any held key forces its button on. Up acts as B (jump) and Down as
   * A (shot).
   */
  public void Update(){
    m_bLeft = IsTouch(20, 280, m_leftbutton);
    m_bRight = IsTouch(140, 280, m_rightbutton);

    //PCだとＢキーは上キー
    m_bA = IsTouch(420, 280, m_Abutton);
    m_bB = IsTouch(540, 280, m_Bbutton);
    m_bStart = IsTouch(592, 32, m_Startbutton);

    if (g_bKeyStart){
      m_bStart = true;
    }

    if (g_bKeyRight){
      m_bRight = true;
    }
    if (g_bKeyLeft){
      m_bLeft = true;
    }
    // D-pad Up maps to the jump button.
    if (g_bKeyUp){
      m_bB = true;
    }
    // D-pad Down maps to the shot button.
    if (g_bKeyDown){
      m_bA = true;
    }

    if (g_bKeyA){
      m_bA = true;
    }
    if (g_bKeyB){
      m_bB = true;
    }

    //PCでキーを押したら画面から消す
    if (g_bKeyRight || g_bKeyLeft  || g_bKeyUp || g_bKeyDown || g_bKeyA || g_bKeyB){
      // Pressing a game key hides the on-screen buttons; the next touch shows them again through
      // mousePressed.
      g_bControlDisp = false;
    }
  }

  /**
   * True while any direction or action button is held; the Start button is not included.
   */
  public boolean Collision(){
    return (m_bLeft || m_bRight || m_bA || m_bB);
  }

  /**
   * Each button is drawn at its touch position, in its pressed or released image.
   */
  public void Disp(){
    if (m_bLeft){
      image(m_Img[1], 20, 280);
    }else{
      image(m_Img[0], 20, 280);
    }
    if (m_bRight){
      image(m_Img[3], 140, 280);
    }else{
      image(m_Img[2], 140, 280);
    }

    if (m_bA){
      image(m_Img[7], 420, 280);
    }else{
      image(m_Img[6], 420, 280);
    }

    if (m_bB){
      image(m_Img[5], 540, 280);
    }else{
      image(m_Img[4], 540, 280);
    }

    // The stop button is drawn only during a stage, where Exec acts on it.
    if (g_GameMode == 1){
      image(m_Img[8], 592, 32);
    }
  }
}

//基本オブジェクトクラス
//────────────────────────────
  class CObject {
    /**
     * World pixels on the map. Each class sets the screen position to world minus the map scroll
     * in its Collision pass.
     */
    float m_WorldX, m_WorldY; //マップ状の座標
    float m_ScreenX, m_ScreenY; //画面上の位置
    /**
     * The platform movement copied in UpCollision or BlockCollision; riders add it in their next
     * Exec.
     */
    float m_RideMoveX, m_RideMoveY; //ブロックに乗った時の座標
    /**
     * The position at the start of a step, saved before the step's movement.
     */
    float m_BufX, m_BufY;   //マップ座標、前フレーム分保存する

    float m_MoveX, m_MoveY;   //動きの量
    /**
     * The real displacement of the step. Only the player fills these, in its Collision.
     */
    float m_CurrentX, m_CurrentY; //マップ座標、現在のフレーム分保存する

    int m_AnimCount;          //アニメーションカウント
    int m_AnimNo;           //アニメーションＮＯを保存する

    /**
     * The vertical move is gravity − jump, plus a per-class constant. Landing resets both.
     */
    float m_Jump, m_gravity;   //ジャンプ速度と重力速度
    float m_Dash;       //ダッシュ速度
    /**
     * Spiders and clouds remember their spawn height here.
     */
    float m_StartPosY;

    CRect m_rect;           //ヒットテスト範囲

    int m_Muteki;           //無敵カウント
    int m_TaskIndex;        //タスク管理番号
    int m_TaskCount;        //タスク管理カウント
    int m_MapX, m_MapY;       //各オブジェクトマップ上の位置
    int m_Life;             //体力
    boolean m_DirectionF;     //オブジェクトの向き　キノコで進んでいくものとかは必要
    boolean m_bGroundF;       //地面フラグ
    boolean m_DeadF;          //死んだ？
    boolean m_bJumpF;         //ジャンプしているか
    boolean m_b2danJump;      //二段ジャンプ用フラグ
    boolean m_bWay;           //向き
    boolean m_Flag;           //有効フラグ
    /**
     * Set on the object that landed on another (A in UpCollision and BlockCollision); the rider's
     * next Exec consumes and clears it.
     */
    boolean m_bRideOn;        //上にオブジェクトが乗っているか
    /**
     * Set on the object being stood on (B). Clouds, falling blocks and moving blocks read it in
     * Exec, then clear it.
     */
    boolean m_bBeRide;        //自分が乗っているか

    public void SetTask(int no)
    {
      m_TaskIndex = no;
      m_TaskCount = 0;
    }

    public int GetTask()
    {
      return m_TaskIndex;
    }

    /**
     * Resets flags and counters and frees the slot. Position, gravity and movement are left alone;
     * each pool's Add sets them when it reuses the slot.
     */
    public void Init()
    {
      m_DirectionF = true;
      m_bGroundF = false;

      m_DeadF = false;
      m_AnimCount = 0;
      m_AnimNo = 0;
      m_bWay = true;
      m_TaskIndex = 0;
      m_TaskCount = 0;
      m_Life = 6;
      m_Jump = 0;
      m_Dash = 0;
      m_b2danJump = false;
      m_Flag = false;
      m_bRideOn = false;
      m_bBeRide = false;
      m_RideMoveX = 0;
      m_RideMoveY = 0;

      m_MapX = 0;
      m_MapY = 0;
    }

    public void Kill()
    {
      m_Flag = false;
    }

    /**
     * Compares this object's box with another's, both at their own world positions.
     */
    public boolean HitTest(CObject obj)
    {
      return sgHitTestRect(m_WorldX, m_WorldY, m_rect, obj.m_WorldX, obj.m_WorldY, obj.m_rect);
    }

    /**
     * Compares the two boxes' approximate centres along x, returning true when this object is to
     * the left. For example, the player at x 100 (centre 111) against a dog at x 110 (centre 121)
     * gives true. CDog uses this to kick a shell away from the player.
     */
    public boolean IsSideX(CObject obj)
    {
      float w1, w2;
      w1 = (m_rect.m_right - m_rect.m_left)/2;
      w2 = (obj.m_rect.m_right - obj.m_rect.m_left)/2;
      return m_WorldX + w1 < obj.m_WorldX + w2;
    }

    /**
     * The rectangle is fixed for the object's life; Init does not change it.
     */
    CObject(int left, int top, int right, int bottom) {
      m_rect = new CRect(left, top, right, bottom);
      Init();
    }
  };

	/**
	 * A 160 by 36 tile map of 32 px chips, plus a placement layer for enemies and objects, and the
	 * scroll position. Coordinates differ by method: HitTest, SetChip and SetChipDirect take world
	 * pixels, while DeleteChip and DeleteChipNo take screen pixels and add the scroll themselves.
	 */
	class CMap{
		
		/**
		 * The world pixel position of the chip removed by the last successful delete. Callers read
		 * it immediately after the delete to spawn effects there.
		 */
		int m_SetChipPosX;
		int m_SetChipPosY;
		
		int m_ChipW = 32;
		int m_ChipH = 32;
		int m_MapSizeW = 160; // データのサイズ
		int m_MapSizeH = 36;

		/**
		 * One extra row and column, so HitTest's inclusive bounds and Disp's last row and column
		 * stay inside the arrays.
		 */
		byte m_Map[][] = new byte[m_MapSizeH+1][m_MapSizeW+1];
		byte m_Enemy[][] = new byte[m_MapSizeH+1][m_MapSizeW+1];
		
		int m_ScrollMaxX ;
		int m_ScrollMaxY ;
		int m_ScrollPosY;
		int m_ScrollPosX;
		
		CRect m_rect;
		
		CMap(){
			// 160 × 32 − 20 × 32 = 4480, so the view's right edge stops at the last column.
			m_ScrollMaxX = m_MapSizeW * m_ChipW - m_ChipW * 20;
			// This works out to 1152 − 384 − 64 − 16 + 32 − 32 = 688.
			m_ScrollMaxY = m_MapSizeH * m_ChipH - m_ChipH * 12  - 64 - 16 + 32 - 32;
			
			m_rect = new CRect(0,0,32,32);
			
			// Chip images by number. Numbers 10 to 18 reuse the empty image, 19 is transparent but
			// solid by ChipFlag, and 20 is the used-block image that bumped blocks become.
			g_ImgMapChip[0] = loadImage("chip00.png");//  地形なし
			g_ImgMapChip[1] = loadImage("chip01.png");// 地形
			g_ImgMapChip[2] = loadImage("chip02.png");
			g_ImgMapChip[3] = loadImage("chip03.png");
			g_ImgMapChip[4] = loadImage("chip04.png");
			g_ImgMapChip[5] = loadImage("chip05.png");
			g_ImgMapChip[6] = loadImage("chip06.png");
			g_ImgMapChip[7] = loadImage("chip07.png");
			g_ImgMapChip[8] = loadImage("chip08.png");
			g_ImgMapChip[9] = loadImage("chip09.png");
			
			g_ImgMapChip[10] = loadImage("chip00.png");
			g_ImgMapChip[11] = loadImage("chip00.png");
			g_ImgMapChip[12] = loadImage("chip00.png");
			g_ImgMapChip[13] = loadImage("chip00.png");
			g_ImgMapChip[14] = loadImage("chip00.png");
			g_ImgMapChip[15] = loadImage("chip00.png");
			g_ImgMapChip[16] = loadImage("chip00.png");
			g_ImgMapChip[17] = loadImage("chip00.png");
			g_ImgMapChip[18] = loadImage("chip00.png");
			
			g_ImgMapChip[19] = loadImage("toumei.png"); // 透明
			g_ImgMapChip[20] = loadImage("blockdammy.png");
			
			// Starts scrolled to the bottom of the map.
			m_ScrollPosY = m_ScrollMaxY;
			m_ScrollPosX = 0;

			// A default map that is empty apart from three solid rows at the bottom; LoadMapFile
			// replaces it for every stage.
			for(int y=0; y<m_MapSizeH; y++) {
				for(int x=0; x<m_MapSizeW; x++) {
					m_Map[y][x] = 0;
				}
			}
			for(int x=0; x<m_MapSizeW; x++) {
				m_Map[m_MapSizeH-1][x] = 1;
				m_Map[m_MapSizeH-2][x] = 1;
				m_Map[m_MapSizeH-3][x] = 1;
			}			
		}
		
		/**
		 * With the default map and a height of 64, this is true below 688 + 384 + 64 = 1136.
		 */
		public boolean IsStgFall(float Y,float H)
		{			
			return Y > (m_ScrollMaxY + 384 + H) ;			
		}
		
		public boolean DeleteBlockUpLeft(float ScreenX,float ScreenY, int no) {
			return true;
		}
		/**
		 * Draws the visible chips, offset by the scroll within one tile. For example, scroll (70,
		 * 688) gives first column 2 with a 6 px offset, and first row 21 with a 16 px offset.
		 */
		public void Disp() {
			int cx = m_ScrollPosX / m_ChipW;
			int cy = m_ScrollPosY / m_ChipH;
			int dx = m_ScrollPosX % m_ChipW;
			int dy = m_ScrollPosY % m_ChipH;
	
			// Covers 14 rows and 21 columns. At the largest scroll this reaches row 34 and column
			// 160, still inside the extra-sized arrays.
			for(int y=0; y <= g_baseHeight/m_ChipH+1+1; y++) {
				for(int x=0; x <= g_baseWidth/m_ChipW; x++) {
					int no = m_Map[y+cy][x+cx];
					// Chip 0 is empty and is not drawn, so the background shows through.
					if( no > 0) {
						image(g_ImgMapChip[no] , m_ChipW * x -dx, m_ChipH * y -dy);
					}
				}
			}

	
			if( g_bDebug ){
				textSize(20);
				fill(0, 255);
				text("ScrollPosX=" + m_ScrollPosX, 200, 20);
				text("ScrollPosY=" + m_ScrollPosY, 200, 40);
				text("ScrollMaxX=" + m_ScrollMaxX, 200, 60);
				text("ScrollMaxY=" + m_ScrollMaxY, 200, 80);
			}
		}
		
		// スクロール処理	
		public void OnScroll(int x,int y ){
			
			// Moves by a delta and clamps to 0 through the maximum on each axis.
			m_ScrollPosX += x;
			m_ScrollPosY += y;
			if(m_ScrollPosX < 0) m_ScrollPosX = 0;
			if(m_ScrollPosX >= m_ScrollMaxX )m_ScrollPosX = m_ScrollMaxX;
			if(m_ScrollPosY < 0) m_ScrollPosY = 0;
			if(m_ScrollPosY >= m_ScrollMaxY )m_ScrollPosY = m_ScrollMaxY;
		}

		// スクロール位置の設定
		public void SetScrollPos(int x,int y ){
			// Sets an absolute position, with the same clamping as OnScroll.
			m_ScrollPosX = x ;
			m_ScrollPosY = y ;
			if(m_ScrollPosX < 0) m_ScrollPosX = 0;
			if(m_ScrollPosX >= m_ScrollMaxX )m_ScrollPosX = m_ScrollMaxX;
			if(m_ScrollPosY < 0) m_ScrollPosY = 0;
			if(m_ScrollPosY >= m_ScrollMaxY )m_ScrollPosY = m_ScrollMaxY;
		}

		// 　ブロックを削除
		public boolean DeleteChip(int x, int y) {
			boolean result = false;

			 // スクロールを加味した座標を取得する
			int cx = (m_ScrollPosX + x) / m_ChipW;
			// For example, scroll x 300 plus screen x 20 gives world x 320, which is column 10.
			int cy = (m_ScrollPosY + y) / m_ChipH;

			 // 指定されたチェックポイントがマップチップ内であるかチェック

			if(m_MapSizeH > cy && cy >= 0        &&
					m_MapSizeW > cx && cx >= 0   &&
					m_Map[cy][cx] != 0) {
				m_Map[cy][cx] = 0;
				// 削除処理に成功
				result = true;
				m_SetChipPosX = m_ChipW * cx;
				m_SetChipPosY = m_ChipH * cy;
			}
			return result;
		}

		/**
		 * Removes the chip only if it is exactly chip no, so a caller cannot accidentally remove a
		 * different kind of block.
		 */
		public boolean DeleteChipNo(int x, int y,int no ) {
			boolean result = false;

			 // スクロールを加味した座標を取得する
			int cx = (m_ScrollPosX + x) / m_ChipW;
			int cy = (m_ScrollPosY + y) / m_ChipH;

			 // 指定されたチェックポイントがマップチップ内であるかチェック
			if(m_MapSizeH > cy && cy >= 0        &&
					m_MapSizeW > cx && cx >= 0   &&
					m_Map[cy][cx] == no) {
				// Clearing the cell before reporting success means a second probe on the same cell
				// in the same step finds nothing.
				m_Map[cy][cx] = 0;
				// 削除処理に成功
				result = true;
				m_SetChipPosX = m_ChipW * cx;
				m_SetChipPosY = m_ChipH * cy;
			}
			return result;
		}

		
		 // ブロックを設置
		public boolean SetChip(int x, int y,byte no){
			// Writes a chip only into an empty cell. CBlockDammy uses it right after a delete to
			// keep the emptied cell solid.
			boolean result = false;

			 // 指定されたチェックポイントがマップチップ内であるかチェック

			int cx = x / m_ChipW;
			int cy = y / m_ChipH;

			// Unlike the delete methods, no scroll is added: x and y are world pixels.
			if(m_MapSizeH > cy && cy >= 0 &&      m_MapSizeW > cx && cx >= 0 &&     m_Map[cy][cx] == 0){
				m_Map[cy][cx] = no;
				// 設置処理に成功
				result = true;
			}
			return result;
		}

		/**
		 * Overwrites whatever chip is in the cell, as long as the cell lies on the map.
		 */
		public boolean SetChipDirect(int x, int y, byte no){
			boolean result = false;

			 // 指定されたチェックポイントがマップチップ内であるかチェック

			int cx = x / m_ChipW;
			int cy = y / m_ChipH;

			if(m_MapSizeH > cy && cy >= 0 && m_MapSizeW > cx && cx >= 0){
				m_Map[cy][cx] = no;
				// 設置処理に成功
				result = true;
			}
			return result;
		}
		
		/**
		 * Returns the chip at a world point plus a probe offset, or 0 off the map, which ChipFlag
		 * treats as passable. For example, a world point of (100, 200) with offset (28, 64) reads
		 * column 4, row 8.
		 */
		public int HitTest(int bgposX,int bgposY, int w,int h){
			int cx = (bgposX + w)/m_ChipW;
			int cy = (bgposY + h)/m_ChipH;
			// The bounds are inclusive; the extra row and column in the arrays keep index 36 and
			// index 160 valid. Java integer division rounds toward zero, so a sum from −31 to −1
			// still maps to column or row 0.
			if( cy >= 0 && cy <= m_MapSizeH && cx >= 0 && cx<= m_MapSizeW){
				return m_Map[cy][cx];
			}
			return 0;
		}
	}

	/**
	 * Walking bears. They move left at 1 px per step under gravity and reverse at walls, at the
	 * edge of a pit, and when they meet another bear or a dog. They can be stomped or shot.
	 */
	class CKuma{
		int m_Index; // 現在のインデックス
		PImage m_Img = new PImage();
		CObject[] m_obj =  new CObject[32];
		
		CKuma(){
			for(int i=0; i< 32; i++) {
				m_obj[i] = new CObject(5,5,27,32);
			}
			m_Img = loadImage("enemy01.png");
			Init();
		}
		public void Init(){
			m_Index = 0;
			for(int i=0;i< 32;i++){
				m_obj[i].Init();
			}
		}
		
		/**
		 * Converts the map cell to world pixels; the write index wraps after 32 spawns.
		 */
		public void Add(int x, int y){
			m_obj[m_Index].m_MapX = x;
			m_obj[m_Index].m_MapY = y;
			m_obj[m_Index].m_WorldX =  x * 32 ;
			m_obj[m_Index].m_WorldY =  y * 32 ;
			m_obj[m_Index].m_Dash = -1; //スピード
			m_obj[m_Index].m_gravity = 0;
			m_obj[m_Index].m_Flag = true;
			m_Index++;
			m_Index %= 32;
		}
		
		/**
		 * Applies gravity plus a constant downward push of 1 px, and the current walking speed.
		 */
		public void Exec(){
			
			for(int i=0;i< 32;i++){
				if( m_obj[i].m_Flag) {
					m_obj[i].m_BufX  = m_obj[i].m_WorldX ;
					m_obj[i].m_BufY  = m_obj[i].m_WorldY ;
		
					m_obj[i].m_gravity += 0.2f ;
					m_obj[i].m_MoveX    = m_obj[i].m_Dash ;
					// The + 1 keeps the floor check, which needs MoveY > 0, running every step.
					m_obj[i].m_MoveY    = m_obj[i].m_gravity + 1;

					// A bear riding another object takes that object's movement instead of its
					// own.
					if(m_obj[i].m_bRideOn){
						m_obj[i].m_MoveX = m_obj[i].m_RideMoveX;
						m_obj[i].m_MoveY = m_obj[i].m_RideMoveY;
					}

					m_obj[i].m_WorldX  += m_obj[i].m_MoveX ;
					m_obj[i].m_WorldY  += m_obj[i].m_MoveY ;
					m_obj[i].m_bRideOn = false;
				}
			}
		}
		/**
		 * Kills only the first overlapping bear and spawns its death sprite (type 0).
		 */
		public boolean OnDamage(float x,float y,CRect rect) {
			for(int i=0; i< 32; i++) {
				if(m_obj[i].m_Flag) {
					if(sgHitTestRect(x,y,rect,m_obj[i].m_WorldX,m_obj[i].m_WorldY, m_obj[i].m_rect  )){
						m_obj[i].Kill();
						g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY, 0);
						return true;
					}
				}
			}
			return false;
		}		
		
		/**
		 * Compares every live pair of bears. Touching sideways reverses both of them. A bear
		 * standing on another is lifted by UpCollision, then slides 10% of the x gap toward the
		 * lower bear each step.
		 */
		public void  nakamaCollision(){
			for(int no=0;no< 32;no++){
				if(m_obj[no].m_Flag){
					
					for(int i=0; i< 32; i++) {
						 if(no != i){
								if(m_obj[i].m_Flag){
									// SideCollision also pushes the first bear out of the overlap
									// before both reverse.
									if(SideCollision( m_obj[no] , m_obj[i]  )) {
									// 逆方向へ
									m_obj[no].m_Dash *= -1;
									m_obj[i].m_Dash  *= -1;
								}else if( UpCollision(m_obj[no] ,m_obj[i]  )){
									// 上に乗った仲間を少しずつずらす
									float cnt = (m_obj[i].m_WorldX - m_obj[no].m_WorldX)*0.1f;
									// For example, a gap of 20 px moves the upper bear 2 px toward
									// the lower one.
									m_obj[no].m_WorldX += cnt;
								}
		
		
								}
							}
					}
				}
			}
		}
		/**
		 * For each bear: snap to the floor, reverse at walls, reverse at a pit edge, then resolve
		 * a stomp or contact damage with the player. After all bears, bear-to-bear contact, then
		 * the screen positions.
		 */
		public void Collision(){
			int chipC = 0 ;
			int l = 4  ; 	int r = 28 ;
			int t = 8  ;	int b = 31 ;
			int cx = 0;
			int cnt  = 0;
			int line = 0 ;
			int x ; int y ;
			int hitX;
			int chipA ; int chipB  ;
			
			for(int i=0; i< 32; i++) {
				if(m_obj[i].m_Flag){
					
					x = (int)m_obj[i].m_WorldX;
					y = (int)m_obj[i].m_WorldY;
					cx =  x / 32;
					line =  y / 32;
					cnt = (int)abs(m_obj[i].m_MoveX);
					x = (int)m_obj[i].m_WorldX;
					y = (int)m_obj[i].m_WorldY;
					
					// 地面との当たり判定 Y
					if(m_obj[i].m_MoveY > 0) {
						// Floor probes 32 px below the top, pulled inward by the walking speed.
						chipA = g_map.HitTest(x,y, l + cnt	   , 32);
						chipB = g_map.HitTest(x, y, r - cnt        , 32);
						if(ChipFlag[chipA] == 1 ||
							ChipFlag[chipB] == 1 ||
							ChipFlag[chipC] == 1) 
						{
							// Puts the top one pixel above the bear's current row, but only when
							// this step's fall reached that boundary.
							hitX = line*32 -1 ;
							if(y <=  m_obj[i].m_MoveY + hitX + 1.0f) {
								m_obj[i].m_WorldY = hitX;
								m_obj[i].m_gravity = 0;

							}
						}
					}
					
					// 当たり判定 Ｘ
					x = (int)m_obj[i].m_WorldX;
					y = (int)m_obj[i].m_WorldY;
					if(m_obj[i].m_MoveX > 0) {
						// Wall probes 29 px and 3 px across, at heights 8 and 31.
						chipA = g_map.HitTest(x, y,   29 , t);
						chipB = g_map.HitTest(x, y,   29 , b);
						if( ChipFlag[chipA] ==1|| ChipFlag[chipB] == 1){
							hitX = cx*32 +32-1;
							m_obj[i].m_WorldX = hitX-r ;
							m_obj[i].m_Dash *= -1;
						}
					}
					// 当たり判定Ｘ
					if(m_obj[i].m_MoveX < 0) {
						chipA = g_map.HitTest(x, y,       3  , t);
						chipB = g_map.HitTest(x, y,       3  , b);
						if( ChipFlag[chipA] ==1|| ChipFlag[chipB] == 1) {
							hitX = cx*32 +32 + 1;
							m_obj[i].m_WorldX = hitX-l ; 
							m_obj[i].m_Dash *= -1;
						}
					}
					
					// 落とし穴を感知してその場で反転させる 右側
					if(m_obj[i].m_MoveX > 0) {
						// Looks one step ahead and down: (x + 38, y + 41) when walking right, and
						// (x − 6, y + 41) when walking left. An empty chip there means a drop, so
						// the bear turns. For example, a bear at x 320 walking right checks column
						// 11 of the row under its feet.
						chipA = g_map.HitTest(x, y, 32+6, 32+ 9);
						if(ChipFlag[chipA] == 0) {
							m_obj[i].m_Dash *= -1;
						}
					}
					// 左側
					if(m_obj[i].m_MoveX < 0) {
						// The mirror check for a bear walking left.
						chipA = g_map.HitTest(x, y,-6, 32+ 9);
						if(ChipFlag[chipA] == 0) {
							m_obj[i].m_Dash *= -1;
						}
					}
					
					// Skipped entirely while the player is invulnerable; star contact is handled
					// by CPlayer.StarCollision instead.
					if(!g_Player.IsMuteki()){
						if(UpCollision(g_Player, m_obj[i])){
							g_Player.StepEnemy();
							m_obj[i].Kill();
							g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY,0);
						}else{
							g_Player.OnHitDamage(x, y,m_obj[i].m_rect,16);
						}
					}
				
				}
			}
			// Runs after every bear has finished its own map and player checks.
			nakamaCollision();
			for(int i=0; i< 32; i++) {
				if(m_obj[i].m_Flag){
					m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX; 
					m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
				}
			}
		}
		public void Disp(){
			for(int i=0;i< 32;i++){
				if( m_obj[i].m_Flag) {
					if( InMonitor(m_obj[i].m_ScreenX, m_obj[i].m_ScreenY, 32,32)){
						image(m_Img	, (int)m_obj[i].m_ScreenX, (int)m_obj[i].m_ScreenY);
					}
				}
			}
		}
	}

	/**
	 * The boots power-up. It rises 31 px out of its block and then stays put until touched;
	 * touching the player grants boots, which let the player break blocks by landing on them.
	 */
	class CItemBoots{
		float m_ScreenX;
		float m_ScreenY;
		float m_WorldX;
		float m_WorldY;
		float m_BufX;
		float m_BufY;
		float m_MoveX;
		float m_MoveY;
		float m_SpeedX;
		float m_gravity ;
		boolean m_Flag;
		PImage m_Img = new PImage();
		
		CRect m_rect = new CRect(0,0,32,32);
		/**
		 * Counts steps since the item appeared; the world checks wait until it passes 32.
		 */
		int m_Timer;
		
		CItemBoots(){
			m_Img = loadImage("boots.png");
			Init();
			m_Timer = 0;
		}
		
		public void Init(){
			m_gravity  = 0 ;
			m_MoveX    = 0 ;
			m_MoveY    = 0 ;
			m_BufX     = 0 ;
			m_BufY     = 0 ;
			m_Timer = 0;
			m_Flag = false;
		}
		public void Add(float x,float y){
			m_gravity = 0;
			m_SpeedX = 1;
			m_Timer = 0;
			m_WorldX = x;
			m_WorldY = y;
			m_Flag = true;
			g_MediaItem.trigger();
		}
		
		/**
		 * Only the rise moves it. m_MoveX and m_MoveY are never changed from the 0 set by Init, so
		 * the world checks below find nothing to do.
		 */
		public void Exec(){
			m_BufX    = m_WorldX ;
			m_BufY    = m_WorldY ;	
			m_Timer++;
			if(m_Timer < 32){
				m_WorldY -= 1;
			}
		}
		
		/**
		 * The same world checks as the other items, but with zero movement none of the branches
		 * run.
		 */
		public void Collision(){
			
			if( m_Flag == true && m_Timer > 32){
				int chipC =0;
				int l = 4 ;
				int r = 28 ;
				int t = 8 ;
				int b = 31;
				int cnt = 0;
				
				int x1;
				int y1;
				int x2;
				int y2;
			
				cnt = (int) (abs(m_MoveX));
				x1 = (int)m_WorldX;
				y1 = (int)m_WorldY;
				y2 = y1  / 32;
				// 地面との当たり判定 Y
				int chipA ;
				int chipB ;
				if(m_MoveY > 0) {
					chipA = g_map.HitTest((int)m_WorldX,(int)m_WorldY, l + cnt	   , 32);
					chipB = g_map.HitTest((int)m_WorldX,(int)m_WorldY, r - cnt        , 32);
					if(ChipFlag[chipA] == 1 ||
						ChipFlag[chipB] == 1 ||
						ChipFlag[chipC] == 1) 
					{
						x2 = y2*32 -1 ; 
						if(m_WorldY <= m_MoveY +x2+1) {
							m_WorldY=x2; 
							m_gravity = 0;
						}
					}
				}

				// 当たり判定 Ｘ
				x1 = (int)m_WorldX;
				y1 = (int)m_WorldY;
				x2 = x1 / 32;
				if(m_MoveX > 0) {
					chipA = g_map.HitTest((int)m_WorldX,(int)m_WorldY,   29 , t);
					chipB = g_map.HitTest((int)m_WorldX,(int)m_WorldY,   29 , b);
					if( ChipFlag[chipA] ==1|| ChipFlag[chipB] == 1){
						x2 = x2*32 +32-1;
						m_WorldX = x2-r ;
						m_SpeedX *= -1.0f;
					}
				}
				// 当たり判定Ｘ
				if(m_MoveX < 0) {
					chipA = g_map.HitTest((int)m_WorldX,(int)m_WorldY,    3  , t);
					chipB = g_map.HitTest((int)m_WorldX,(int)m_WorldY,    3  , b);
					if( ChipFlag[chipA] ==1|| ChipFlag[chipB] == 1) {
						x2 = x2*32 +32 + 1;
						m_WorldX = x2-l ; 
						m_SpeedX *= -1.0f;
					}
				}
				
			}

			// アイテムゲット
			if( m_Flag == true ) {
				// Pickup works at any time while the item is live, including during the rise.
				if(g_Player.HitTest(m_WorldX, m_WorldY, m_rect) == true)
				{
					g_MediaGet.trigger();
					g_Player.OnBoots();
					m_Flag = false;
				}
			}
			
			m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
			m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
		}
	
		public void Disp(){
			if( m_Flag == true && InMonitor(m_ScreenX,m_ScreenY,32,32)) {
				image(	m_Img	, (int)m_ScreenX,(int)m_ScreenY);
			}
		}
		
	}

    /**
     * The flappy power-up. It rises 31 px out of its block and then stays in place; touching it
     * lets the player flap again after a double jump without limit.
     */
    class CItemFlappy{
        PImage m_Img=new PImage();
        float m_ScreenX,m_ScreenY;
        float m_WorldX,m_WorldY;
        CRect m_rect=new CRect(0,0,32,32);
        float m_MoveX,m_MoveY;
        float m_BufX,m_BufY;
        float m_gravity; //重力加速度
        float m_SpeedX;
        int m_Timer;
        boolean m_Flag;

        CItemFlappy(){
            m_Img = loadImage("left_flappy.png");
            Init();
            m_Timer=0;
        }
        public void Init(){
            m_gravity=0;
            m_MoveX=0;m_MoveY=0;
            m_BufX=0;m_BufY=0;
            m_Timer=0;
            m_Flag=false;
        }
        public void Add(float x,float y){
            m_gravity=0;
            m_SpeedX=1;
            m_Timer=0;
            m_WorldX=x;
            m_WorldY=y;
            m_Flag=true;
            g_MediaItem.trigger();
        }
        /**
         * As with the boots, only the 31 px rise moves this item.
         */
        public void Exec(){
            m_BufX=m_WorldX;
            m_BufY=m_WorldY;
            m_Timer++;
            if(m_Timer<32){
                m_WorldY -=1;
            }
        }
        /**
         * World checks after the rise; with zero movement none of the branches run.
         */
        public void Collision(){
            if ( m_Flag ){
                if ( m_Timer>32 ){
                    //当たり判定
                    int b1,b2,b3=0,cx,cy,MX;
                    int left=4,top=8,right=28,bottom=31;
                    cx =(int)(m_WorldX/32);cy =(int)(m_WorldY/32);
                    MX=(int)abs(m_MoveX);
                    float D;
                    if (m_MoveY > 0 ){
                        //アイテムの動きが下向き
                        b1=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left +MX,32);
                        b2=g_map.HitTest((int)m_WorldX,(int)m_WorldY,right-MX,32);
                        if ( ChipFlag[b1]==1 || ChipFlag[b2]==1 || ChipFlag[b3]==1 ){
                            D =cy *32-1;
                            if (m_WorldY <= D +m_MoveY +1 ){
                                m_WorldY =D;
                                m_gravity =0;
                            }
                        }
                    }
                    if (m_MoveX > 0 ){
                        //アイテムが右方向に移動してる
                        b1=g_map.HitTest((int)m_WorldX,(int)m_WorldY,right+1,top);
                        b2=g_map.HitTest((int)m_WorldX,(int)m_WorldY,right+1,bottom );
                        if ( (ChipFlag[b1]==1 || ChipFlag[b2]==1 ) ){ //段差判定
                            D =cx *32+32-1; //x1 =x座標
                            m_WorldX =D -right; //キャラクター座標
                            m_SpeedX *= -1; //移動速度が反転
                        }
                    }
                    if (m_MoveX < 0 ){
                        //アイテムが左方向に移動してる
                        b1=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left-1,top);
                        b2=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left-1,bottom );
                        if ( (ChipFlag[b1]==1 || ChipFlag[b2]==1) ){ //段差判定
                            D =cx *32+32+1; //x1 =x座標
                            m_WorldX =D - left ; //キャラクター座標
                            m_SpeedX *= -1; //移動速度を反転
                        }
                    }
                }
            }
            // Touching the player grants flappy and removes the item.
            if ( m_Flag ){
                if( g_Player.HitTest(m_WorldX,m_WorldY,m_rect) == true){
                    g_MediaGet.trigger();
                    g_Player.OnFlappy();
                    m_Flag=false;
                }
            }
            m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
            m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
        }
        public void Disp(){
            if(m_Flag==true){
                if(InMonitor(m_ScreenX,m_ScreenY,32,32)){
                    image(m_Img,(int)m_ScreenX,(int)m_ScreenY);
                }
            }
        }
    }

    /**
     * The shot item, shown with the hammer image. It rises 31 px, then falls under gravity 0.2
     * while sliding 1 px per step, reversing at walls. Touching it switches the player to throwing
     * hammers.
     */
    class CItemShot{
        PImage m_Img=new PImage();
        float m_ScreenX,m_ScreenY;
        float m_WorldX,m_WorldY;
        CRect m_rect=new CRect(0,0,32,32);
        float m_MoveX,m_MoveY;
        float m_BufX,m_BufY;
        float m_gravity; //重力加速度
        float m_SpeedX;
        int m_Timer;
        boolean m_Flag;

        CItemShot(){
            m_Img = loadImage("hammer.png");
            Init();
            m_Timer=0;
        }
        public void Init(){
            m_gravity=0;
            m_MoveX=0;m_MoveY=0;
            m_BufX=0;m_BufY=0;
            m_Timer=0;
            m_Flag=false;
        }
        public void Add(float x,float y){
            m_gravity=0;
            m_SpeedX=1;
            m_Timer=0;
            m_WorldX=x;
            m_WorldY=y;
            m_Flag=true;
            g_MediaItem.trigger();
        }
        /**
         * After the rise the item has no upward speed, so it simply falls and then rests; each
         * landing resets gravity, and the next step moves it only 0.2 px.
         */
        public void Exec(){
            m_Timer++;
            if(m_Timer<32){
                m_WorldY -=1;
            }else{
                m_BufX=m_WorldX;
                m_BufY=m_WorldY;
                //物理演算
                m_gravity +=0.2;
                m_MoveX =m_SpeedX;
                m_MoveY =m_gravity;
                //座標を更新
                m_WorldX +=m_MoveX;
                m_WorldY +=m_MoveY;
            }
        }
        /**
         * Floor and wall resolution with the same probe layout as the other items.
         */
        public void Collision(){
            if ( m_Flag ){
                if ( m_Timer>32 ){
                    //当たり判定
                    int b1,b2,b3=0,cx,cy,MX;
                    int left=4,top=8,right=28,bottom=31;
                    cx =(int)(m_WorldX/32);cy =(int)(m_WorldY/32);
                    MX=(int)abs(m_MoveX);
                    float D;
                    if (m_MoveY > 0 ){
                        //アイテムの動きが下向き
                        b1=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left +MX,32);
                        b2=g_map.HitTest((int)m_WorldX,(int)m_WorldY,right-MX,32);
                        if ( ChipFlag[b1]==1 || ChipFlag[b2]==1 || ChipFlag[b3]==1 ){
                            D =cy *32-1;
                            if (m_WorldY <= D +m_MoveY +1 ){
                                m_WorldY =D;
                                m_gravity =0;
                            }
                        }
                    }
                    if (m_MoveX > 0 ){
                        //アイテムが右方向に移動してる
                        b1=g_map.HitTest((int)m_WorldX,(int)m_WorldY,right+1,top);
                        b2=g_map.HitTest((int)m_WorldX,(int)m_WorldY,right+1,bottom );
                        if ( (ChipFlag[b1]==1 || ChipFlag[b2]==1 ) ){ //段差判定
                            D =cx *32+32-1; //x1 =x座標
                            m_WorldX =D -right; //キャラクター座標
                            m_SpeedX *= -1; //移動速度が反転
                        }
                    }
                    if (m_MoveX < 0 ){
                        //アイテムが左方向に移動してる
                        b1=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left-1,top);
                        b2=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left-1,bottom );
                        if ( (ChipFlag[b1]==1 || ChipFlag[b2]==1) ){ //段差判定
                            D =cx *32+32+1; //x1 =x座標
                            m_WorldX =D -left; //キャラクター座標
                            m_SpeedX *= -1; //移動速度が反転
                        }
                    }
                }
            }
            // Shot type 1 makes ShotCommand throw hammers instead of plain shots.
            if ( m_Flag ){
                if(g_Player.HitTest(m_WorldX,m_WorldY,m_rect)==true){
                    g_MediaGet.trigger();
                    g_Player.ShotSelect(1);
                    m_Flag=false;
                }
            }
            m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
            m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
        }
        public void Disp(){
            if(m_Flag==true){
                if(InMonitor(m_ScreenX,m_ScreenY,32,32)){
                    image(m_Img,(int)m_ScreenX,(int)m_ScreenY);
                }
            }
        }
    }

    /**
     * Coins that pop out of coin blocks. Each one is counted when it is added, then flies up and
     * disappears after a short time.
     */
    class CItemCoin{
        PImage m_Img=new PImage();
        float m_ScreenX[]=new float[32],m_ScreenY[]=new float[32];
        float m_WorldX[]=new float[32],m_WorldY[]=new float[32];
        CRect m_rect=new CRect(0,0,32,32);
        int m_Timer[]=new int[32];
        boolean m_Flag[]=new boolean[32];
        int m_index=0;

        CItemCoin(){
            m_Img = loadImage("chip03.png");
        }
        /**
         * Credits the coin immediately, with its sound, 100 points and the 100-coin extra life,
         * before the coin animation starts.
         */
        public void Add(float x,float y){
            g_GameData.AddCoin(1); //コインの獲得枚数
            m_WorldX[m_index]=x;
            m_WorldY[m_index]=y;
            m_Flag[m_index]=true;
            m_Timer[m_index]=0;
            m_index++;
            m_index %=32;
        }
        /**
         * Rises 4 px per step and is freed after 17 steps, 68 px above the block.
         */
        public void Exec(){
            for (int i=0;i<32;i++){
                if (m_Flag[i]){
                    m_WorldY[i] -=(32/8);
                    m_Timer[i]++;
                    if(m_Timer[i]>16){
                        m_Flag[i]=false;
                    }
                }
            }
        }
        public void Collision(){
            for (int i=0;i<32;i++){
                if (m_Flag[i]){
                    m_ScreenX[i] = m_WorldX[i] - g_map.m_ScrollPosX;
                    m_ScreenY[i] = m_WorldY[i] - g_map.m_ScrollPosY;
                }
            }
        }
        /**
         * A coin that leaves the view is freed early.
         */
        public void Disp(){
            for (int i=0;i<32;i++){
                if (m_Flag[i]){
                    if ( InMonitor(m_ScreenX[i],m_ScreenY[i],32,32) ){
                        image(m_Img,(int)m_ScreenX[i],(int)m_ScreenY[i]);
                    }else{
                        m_Flag[i]=false; //画面外に出たら消滅させる
                    }
                }
            }
        }
    }

    /**
     * A standing enemy that jumps straight up at intervals. It can be stomped or shot.
     */
    class CHuman{
        int m_Index;
        PImage m_Img=new PImage();
        CObject m_obj[]=new CObject[32];

        CHuman(){
            for (int i=0;i<32;i++){
                m_obj[i]=new CObject(5,5,32-5,32);
            }
            m_Img = loadImage("enemy03.png");
            Init();
        }
        public void Init(){
            m_Index = 0;
            for (int i=0;i<32;i++){
                m_obj[i].Init();
            }
        }
        /**
         * Every spawn starts at task 0 with no speed.
         */
        public void Add(int x,int y){
            m_obj[m_Index].m_MapX = x;
            m_obj[m_Index].m_MapY = y;
            m_obj[m_Index].m_WorldX = x *32;
            m_obj[m_Index].m_WorldY = y *32;
            //アクションをリセット
            m_obj[m_Index].m_TaskCount=0;
            m_obj[m_Index].m_TaskIndex=0;
            m_obj[m_Index].m_Dash =0;
            m_obj[m_Index].m_gravity =0;
            m_obj[m_Index].m_Flag=true;
            m_Index++;
            m_Index %=32;
        }
        /**
         * The cycle runs: wait 301 steps, jump with upward speed 12, move to task 1; after another
         * 301 steps move to task 2; after 17 more steps return to task 0. So there is one jump
         * roughly every 620 steps.
         */
        public void Exec(){
            for (int i=0;i<32;i++){
                if (m_obj[i].m_Flag ==true){
                    //行動
                    m_obj[i].m_BufX=m_obj[i].m_WorldX;
                    m_obj[i].m_BufY=m_obj[i].m_WorldY;
                    //現在のキャラクターのモードに従ってアクションを行う
                    switch(m_obj[i].m_TaskIndex){
                    // The jump is set here, while the physics below applies it over the following
                    // steps.
                    case 0:
                        m_obj[i].m_TaskCount++;
                        if(m_obj[i].m_TaskCount>300){
                            m_obj[i].m_Jump=12;
                            m_obj[i].m_TaskCount=0;
                            m_obj[i].SetTask(1);
                        }
                        break;
                    case 1:
                        m_obj[i].m_TaskCount++;
                        if(m_obj[i].m_TaskCount >300){
                            m_obj[i].SetTask(2);
                        }
                        break;
                    case 2:
                        m_obj[i].m_TaskCount++;
                        if(m_obj[i].m_TaskCount>16){
                            m_obj[i].SetTask(0);
                        }
                        break;
                    }
                    // The upward speed decays 0.1 per step, against gravity growing 0.2 per step.
                    if (m_obj[i].m_Jump>0){
                        m_obj[i].m_Jump -=0.1;
                    }
                    m_obj[i].m_BufX=m_obj[i].m_WorldX;
                    m_obj[i].m_BufY=m_obj[i].m_WorldY;
                    m_obj[i].m_gravity +=0.2;
                    m_obj[i].m_MoveX=0;
                    // The + 1 keeps the floor check, which needs MoveY > 0, running while the
                    // enemy stands.
                    m_obj[i].m_MoveY = m_obj[i].m_gravity - m_obj[i].m_Jump +1;
                    m_obj[i].m_WorldX +=m_obj[i].m_MoveX;
                    m_obj[i].m_WorldY +=m_obj[i].m_MoveY;
                }
            }
        }
        /**
         * Kills only the first overlapping enemy and spawns its death sprite (type 2).
         */
        public boolean  OnDamage(float x,float y,CRect r1){
            boolean result=false;

            for(int i=0;i<32;i++){
                if(m_obj[i].m_Flag==true){
                    //ヒットチェック
                    if(sgHitTestRect(x,y,r1,m_obj[i].m_WorldX,m_obj[i].m_WorldY,m_obj[i].m_rect)==true){
                        m_obj[i].Kill();
                        g_Dead.Add(m_obj[i].m_WorldX,m_obj[i].m_WorldY,2);
                        result=true;
                        break;
                    }
                }
            }
            return result;
        }
        /**
         * Floor snap with three probes, then a stomp or contact damage with the player, then the
         * screen positions.
         */
        public void Collision(){
            int X,Y,MX,b1,b2,b3;
            float D;
            int left=4,right=32-4;
            for(int i=0;i<32;i++){
                if(m_obj[i].m_Flag ==true){
                    X=(int)m_obj[i].m_WorldX;
                    Y=(int)m_obj[i].m_WorldY;
                    int cx = (int)(m_obj[i].m_WorldX/32),cy=(int)(m_obj[i].m_WorldY/32);
                    MX = (int)abs(m_obj[i].m_MoveX);
                    if(m_obj[i].m_MoveY>0){
                        //キャラクターの動きが下向き
                        b1=g_map.HitTest(X ,Y,left+MX ,32); //左下当たり判定
                        // Adds a middle probe at x 16, the middle of the tile.
                        b2=g_map.HitTest(X ,Y,16 ,32 );
                        b3=g_map.HitTest(X ,Y,right-MX ,32 ); //右下当たり判定
                        if (ChipFlag[b1]==1 || ChipFlag[b2]==1 || ChipFlag[b3]==1 ){
                            D= cy*32-1; //地面のy座標
                            if(m_obj[i].m_WorldY <=D +m_obj[i].m_MoveY+1 ){
                                //ジャンプを0にする
                                m_obj[i].m_Jump =0;
                                //地面のy座標にキャラクターを戻す
                                m_obj[i].m_WorldY = D;
                                m_obj[i].m_gravity =0;
                            }
                        }
                    }
                    //プレイヤーとの当たり判定
                    if( g_Player.IsMuteki()==false){
                        // A stomp removes only this enemy; the player bounces in StepEnemy.
                        if( UpCollision(g_Player,m_obj[i])==true ){
                            g_Player.StepEnemy(); //踏んづけた処理をして
                            m_obj[i].Kill();//自分だけ消える
                            //ダメージ演出を出す
                            g_Dead.Add(m_obj[i].m_WorldX,m_obj[i].m_WorldY,2);
                        }else{
                            //プレイヤーにダメージを与える
                            g_Player.OnHitDamage(m_obj[i].m_WorldX,m_obj[i].m_WorldY,m_obj[i].m_rect,32);
                        }
                    }
                }
            }
            for (int i=0;i<32;i++){
                if (m_obj[i].m_Flag==true){
                    m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
                    m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
                }
            }
        }
        /**
         * Drawn only if near the view.
         */
        public void Disp(){
            for(int i=0;i<32;i++){
                if(m_obj[i].m_Flag ==true){
                    if(InMonitor(m_obj[i].m_ScreenX,m_obj[i].m_ScreenY,32,32) ==true){
                        image(m_Img,(int)m_obj[i].m_ScreenX,(int)m_obj[i].m_ScreenY);
                    }
                }
            }
        }
    }

    /**
     * The goal marker. Touching its 128 px square sets a flag that GameMain checks on its next
     * frame to end the stage.
     */
    class CGoalPoint{
        PImage m_Img=new PImage();
        float m_ScreenX,m_ScreenY;
        float m_WorldX,m_WorldY;
        float m_MapX,m_MapY;
        /**
         * The touch area matches the 128 px image drawn at the same point.
         */
        CRect m_rect=new CRect(0,0,128,128);
        boolean m_Flag;
        boolean m_GoalFlag;

        CGoalPoint(){
            m_Img = loadImage("goalstar.png");
            Init();
        }
        public void Init(){
            m_Flag=false;
            m_GoalFlag=false;
        }
        public void Add(float x,float y){
            m_MapX=x;
            m_MapY=y;
            m_WorldX=m_MapX*32;
            m_WorldY=m_MapY*32;
            m_Flag=true;
        }
        public void Exec(){
            //なし
        }
        /**
         * Stays true until Init, which InitFlag runs when the stage ends.
         */
        public boolean IsGoal(){
            return m_GoalFlag;
        }
        /**
         * Tests for a touch and refreshes the screen position only while the goal is placed.
         */
        public void Collision(){
            if(m_Flag==true){
                //プレイヤーの当たり判定
                if(g_Player.HitTest(m_WorldX,m_WorldY,m_rect)==true){
                    m_GoalFlag=true;
                }
                //ワールド座標をスクリーン座標に変換する
                m_ScreenX=m_WorldX-g_map.m_ScrollPosX;
                m_ScreenY=m_WorldY-g_map.m_ScrollPosY;
            }
        }
        public void Disp(){
            if(m_Flag==true){
                if( InMonitor(m_ScreenX,m_ScreenY,128,128) ){
                    image(m_Img,(int)m_ScreenX,(int)m_ScreenY);
                }
            }
        }
    }

	/**
	 * The in-stage state machine, chosen by m_GameIndex: 0 start banner, 1 playing, 2 paused, 3
	 * goal tally, 4 score wait, 5 dead, 6 game over. It also owns stage setup and the order of the
	 * per-step Exec, Collision and Disp passes over all objects.
	 */
	class CGameMgr {
		CRect m_Playbutton;

		int Test;
		byte m_StgNo;
		int m_GameCount;
		int m_GameIndex;
		/**
		 * The state that was active before the latest SetIndex call.
		 */
		int m_GameIndexBuf;
		int m_SakanaCount;
		/**
		 * Records whether the star track was the one paused, so resuming plays the right music.
		 */
		boolean pauseF;
		int test;

		PImage[] m_Img = new PImage[5]; // 画像配列

		/**
		 * Creates the shared objects. The map comes first because CBg and CEnemyMgr read its size
		 * in their constructors, and CBlock and CBlockDammy come before CEnemyMgr because its Init
		 * resets them.
		 */
		CGameMgr() {
			m_Playbutton = new CRect(0, 0, g_baseWidth, 80);
			// Must exist before CBg and CEnemyMgr are created below.
			g_map = new CMap();
			g_Player = new CPlayer();
			g_EditRect = new CRect(0, 0, g_baseWidth, 312);
			g_control = new CControl();
			g_Camera = new CCamera();
			g_Shot = new CShot();
			g_Hammer = new CHammer();
			g_File = new CFile();
			g_Block = new CBlock();
			g_BlockDammy = new CBlockDammy();
			g_Break = new CBreak();
			g_Dead = new CDead();
			g_DrawScore = new CDrawScore();
			// Also creates the bears, birds, humans, dogs, spiders, fish, clouds and platforms.
			g_EnemyMgr = new CEnemyMgr();
			g_Bg = new CBg();
			g_CheckPoint = new CCheckPoint();
			g_GoalPoint = new CGoalPoint();

			g_GameData = new CGameData();

			g_Coin = new CItemCoin();
			g_ItemStar = new CItemStar();
			g_ItemShot = new CItemShot();
			g_ItemFlappy = new CItemFlappy();
			g_ItemBoots = new CItemBoots();
			// 画像データのロード
			m_Img[0] = loadImage("gamestart.png");
			m_Img[1] = loadImage("gameover.png");
			m_Img[2] = loadImage("stageclear.png");
			m_Img[3] = loadImage("pause.png");
			m_Img[4] = loadImage("play.png");
		}

		/**
		 * Clears the checkpoint and goal. It is called when a run ends by clearing or game over,
		 * not on a death, so a checkpoint reached before dying is kept for the retry.
		 */
		public void InitFlag() {
			g_CheckPoint.Init();
			g_GoalPoint.Init();
		}

		/**
		 * Every state change restarts the state's frame counter.
		 */
		public void SetIndex(int no) {
			m_GameIndexBuf = m_GameIndex;
			m_GameIndex = no;
			m_GameCount = 0;
		}

		public int GetIndex() {
			return m_GameIndex;
		}

		/**
		 * Prepares stage no. The flag tables choose the music, background colour and vertical
		 * camera; the player and items are reset; the map and placement files are loaded; objects
		 * are spawned; the camera is centred; and the timer is set to 500. For example, stage 3
		 * has g_SakanaFlag 1, so it gets the blue sky, the woodfly music and fish; stage 1 has
		 * g_StgFlag 1, so it is dark with the cave music.
		 */
		public void InitStg(byte no) {
			g_CameraZ = 0;
			m_StgNo = no;
			// The previous stage's BGM is released before the next one is loaded.
			minim.players.remove(g_MediaStage);
			g_MediaStage.onSystemStop();
			// The fish flag is checked first, so it overrides g_StgFlag.
			if (g_SakanaFlag[no] == 1) {
				g_CameraMoveF = true;
				g_ColR = 96;
				g_ColG = 128;
				g_ColB = 255;
				g_MediaStage = minim.loadFile("woodfly-BGM.mp3", 4096);
			} else if (g_StgFlag[no] == 0) {
				g_CameraMoveF = true;
				g_ColR = 96;
				g_ColG = 128;
				g_ColB = 255;
				g_MediaStage = minim.loadFile("park.mp3", 4096);
			} else {
				// Dark stages keep the camera level vertically.
				g_CameraMoveF = false;
				g_ColR = 32;
				g_ColG = 32;
				g_ColB = 32;
				g_MediaStage = minim.loadFile("doukutu1.mp3", 4096);
			}

			// Also resets the state counter and the fish and lift spawn counter.
			m_SakanaCount = 0;
			m_GameCount = 0;
			SetIndex(0);
			g_Player.Init();
			g_ItemStar.Init();
			g_ItemShot.Init();
			g_ItemFlappy.Init();
			// Both files must be loaded before SetEnemy, which reads the placement layer and puts
			// the player at the spawn cell.
			g_File.LoadMapFile(no);
			g_File.LoadEnemyFile(no);
			// Spawns placed objects and visible enemies, and moves the player to its spawn point,
			// so the camera is centred afterwards.
			g_EnemyMgr.SetEnemy();
			g_Camera.SetCenter();
			// 500 time units. CGameData.Exec removes one unit every 61 steps.
			g_GameData.SetTimer(500);
			g_StageSelect.m_StgNo = no;
		}

		/**
		 * One game step. In fish stages a fish is spawned every 21 steps, and in stage 1 a pair of
		 * lifts every 201 steps. Then the player's Exec reads input and computes its move, every
		 * other object moves, and Exec2 finally applies the player's move.
		 */
		public void Exec() {
			if (g_SakanaFlag[g_StageSelect.GetStgNo()] == 1) {
				m_SakanaCount++;
				if (m_SakanaCount > 20) {
					m_SakanaCount = 0;
					g_Sakana.Add(g_map.m_ScrollPosX + 200 + random(640), g_map.m_ScrollPosY + 500, random(8, 10));
				}
			}
			// Stage 1 spawns one lift rising from below the view and one descending from above, at
			// fixed world x 3468 and 3668. They share the fish counter, which stage 1 does not
			// otherwise use.
			if (g_StageSelect.GetStgNo() == 1) {
				m_SakanaCount++;
				if (m_SakanaCount > 200) {
					m_SakanaCount = 0;
					// true makes the lift move up.
					g_Bar.Add(3468, g_map.m_ScrollPosY + 500, true);
					g_Bar.Add(3668, g_map.m_ScrollPosY - 100, false);
				}
			}

			// 全員の移動処理
			g_Player.Exec();
			// These moves use positions left by the previous step's collision pass.
			g_Shot.Exec();
			g_Hammer.Exec();
			g_Block.Exec();
			g_BlockDammy.Exec();
			g_Bg.Exec();
			g_Coin.Exec();
			g_ItemStar.Exec();
			g_ItemShot.Exec();
			g_ItemFlappy.Exec();
			g_ItemBoots.Exec();
			g_GameData.Exec();
			g_Break.Exec();
			g_Dead.Exec();
			g_DrawScore.Exec();
			g_EnemyMgr.Exec();
			g_CheckPoint.Exec();
			g_GoalPoint.Exec();

			// 全員の後処理
			g_Player.Exec2();
		}

		/**
		 * The collision pass. The player is resolved first and the camera scrolls next, so every
		 * other object computes its screen position from this step's scroll.
		 */
		public void Collision() {
			g_Player.Collision();
			// Scrolls by the player's corrected displacement from this step.
			g_Camera.Exec();
			// Enemies test stomps against the player's already-corrected position.
			g_EnemyMgr.Collision();
			g_Shot.Collision();
			g_Hammer.Collision();
			g_BlockDammy.Collision();
			g_Coin.Collision();
			g_ItemStar.Collision();
			g_ItemShot.Collision();
			g_ItemFlappy.Collision();
			g_ItemBoots.Collision();
			g_Dead.Collision();
			g_DrawScore.Collision();
			g_Break.Collision();
			g_CheckPoint.Collision();
			g_GoalPoint.Collision();
		}

		/**
		 * Draws a frame back to front: background, items, map, blocks, enemies, markers, player,
		 * effects and HUD.
		 */
		public void Disp() {
			background(g_ColR, g_ColG, g_ColB);
			if ((g_ColR == 32) && (g_ColG == 32) && (g_ColB == 32)) {
				g_Bg.DispBlack();
			} else {
				g_Bg.DispBlue();
			}

			noLights();

			// 全員の表示処理
			g_Coin.Disp();
			// Items are drawn before the map, so the map chips cover an item that is still inside
			// its block.
			g_ItemStar.Disp();
			g_ItemShot.Disp();
			g_ItemFlappy.Disp();
			g_ItemBoots.Disp();
			// The map is drawn over the items and under everything that follows.
			g_map.Disp();
			g_Block.Disp();
			g_BlockDammy.Disp();
			g_EnemyMgr.Disp();
			g_DrawScore.Disp();
			g_GoalPoint.Disp();
			g_CheckPoint.Disp();
			g_Player.Disp();
			g_Dead.Disp();
			g_Shot.Disp();
			g_Hammer.Disp();
			g_Break.Disp();
			g_GameData.Disp();
		}

		/**
		 * Pauses whichever track is playing, so the music is silent during the death, goal and
		 * score states.
		 */
		public void StopBGM() {
			if (g_MediaStage.isPlaying()) {
				g_MediaStage.pause();
			}
			if (g_MediaStar.isPlaying()) {
				g_MediaStar.pause();
			}
		}

		/**
		 * The start banner. The first frame runs one Exec, then every frame runs Collision and
		 * Disp so objects show in place while nothing moves. After 31 frames the stage music
		 * starts looping and play begins.
		 */
		public void GameStart() {
			if (m_GameCount == 0) {
				Exec();
			}
			Collision();
			Disp();

			// Play starts on the 31st frame of the banner.
			m_GameCount++;
			if (m_GameCount > 30) {
				g_MediaStage.play();
				g_MediaStage.loop();
				SetIndex(1);
			}
			// Drawn after Disp so the banner sits on top of the scene.
			image(m_Img[0], 0, 100);
		}

		/**
		 * The playing state. It checks time-out, death and goal from the previous frame, then runs
		 * frameStep game steps and draws once.
		 */
		public void GameMain() {
			// タッチ処理
			g_control.Update();

			// Running out of time kills the player through the normal death path.
			if (g_GameData.IsTimeOver()) {// タイムオーバー処理
				g_Player.OnDead();
			}

			if (g_Player.IsDead()) { // プレイヤーが死んだら
				StopBGM();
				SetIndex(5);
			}

			if (g_GoalPoint.IsGoal()) { // ゴールしたら

				StopBGM();
				g_MediaGameClear.trigger();
				SetIndex(3);
			}

			// Runs as many logic steps as updateFrameStep allowed: none on a very fast frame,
			// several after a slow one, so game speed follows real time.
			for (int i = 0; i < frameStep; i++) {
				Exec();
				Collision();
			}
			Disp();

			// タッチコントロールの描画
			if (g_bControlDisp) {
				g_control.Disp();
			}
		}

		/**
		 * Pauses only from the playing state. It records which track was playing, so that GameStop
		 * resumes the same one.
		 */
		public void OnStop() {
			if (GetIndex() == 1) {
				SetIndex(2);
				if (g_MediaStar.isPlaying()) {
					g_MediaStar.pause();
					pauseF = true;
				} else {
					pauseF = false;
					g_MediaStage.pause();
				}
			}
		}

		/**
		 * The pause state. Collision and Disp still run, so the scene is drawn, but no Exec runs.
		 * Touching the full-width play button area (y 130 to 210) resumes the music and play.
		 */
		public void GameStop() {
			Collision();
			Disp();
			image(m_Img[3], 0, 50);

			// The button area is placed at y 130, the same position where the play image is drawn.
			if (IsTouch(0, 130, m_Playbutton)) { // プレイボタンタッチ時
				if (!pauseF) {
					g_MediaStage.play();
				} else {
					g_MediaStar.play();
				}
				SetIndex(1);
			}
			image(m_Img[4], 0, 130);
		}

		/**
		 * The goal tally. Each frame moves up to 10 time units into the score at 50 points each;
		 * for example, 123 units take 13 frames and add 6150 points. When the time is used up, the
		 * state waits 101 frames and then goes to the score state.
		 */
		public void GameGoal() {
			Collision();
			Disp();
			image(m_Img[2], 0, 100);
			if (g_GameData.m_Time > 0) {
				// The inner check stops the tally at exactly zero when fewer than 10 units are
				// left.
				for (int i = 0; i < 10; i++) {
					if (g_GameData.m_Time > 0) {
						g_GameData.AddScore(50);
						g_GameData.m_Time--;
					}
				}
			} else {
				// Only counts once the time has reached zero.
				m_GameCount++;
				if (m_GameCount > 100) {
					SetIndex(4);
				}
			}
		}

		/**
		 * After 101 frames the run is saved, the game returns to the menu, and the next stage is
		 * unlocked if this stage was the highest unlocked one.
		 */
		public void GameScore() {
			Collision();
			Disp();
			m_GameCount++;
			if (m_GameCount > 100) {
				InitFlag();
				BackToMenu();
				StopBGM();
				// For example, with 3 stages unlocked and stage 3 cleared, the count becomes 4 and
				// the save is written again. Clearing an earlier stage changes nothing.
				if (g_GameData.GetClearStgNo() <= g_StageSelect.GetStgNo()) { // クリア済みのステージより上
					byte nextStg = g_StageSelect.GetStgNo();
					nextStg++;
					if (nextStg == 9)
						nextStg = 9;
					// Saved a second time, because BackToMenu saved before the unlocked count
					// changed.
					g_GameData.SetClearStgNo(nextStg);
					g_File.SaveGameFile();
				}
			}
		}

		/**
		 * The death state. Exec and Collision keep running, so the death sprite falls and enemies
		 * move. After 129 frames the stage restarts if a life remains, otherwise the game is over;
		 * a life is then taken, with the count clamped at 0.
		 */
		public void GameDead() {
			m_GameCount++;
			// For example, with 1 life left the stage restarts and the count drops to 0; the next
			// death then leads to game over.
			if (m_GameCount > 128) {
				if (g_GameData.m_Zanki > 0) {
					InitStg(g_StageSelect.GetStgNo());
					// A checkpoint reached earlier in this run moves the player there after
					// InitStg placed it at the stage start.
					if(g_CheckPoint.m_CheckFlag){
						g_CheckPoint.SetPosition();
					}
					g_MediaStage.play();
					g_MediaStage.loop();
					SetIndex(1);
				} else {
					g_MediaGameOver.trigger();
					SetIndex(6);
				}
				// The life is removed after the restart decision, so a count of 1 still allows one
				// more try.
				g_GameData.m_Zanki--;
				if (g_GameData.m_Zanki < 0) {
					g_GameData.m_Zanki = 0;
				}
			}

			// Simulation continues during the death animation at the same real-time pace as
			// GameMain.
			for (int i = 0; i < frameStep; i++) {
				Exec();
				Collision();
			}
			Disp();
		}

		/**
		 * The game-over banner shows for 51 frames, then lives reset to 3 and the game returns to
		 * the menu.
		 */
		public void GameOver() {
			Collision();
			Disp();
			image(m_Img[1], 0, 100);
			m_GameCount++;
			if (m_GameCount > 50) {
				InitFlag();
				// Lives are refilled before BackToMenu saves, so the save holds 3.
				g_GameData.m_Zanki = 3;
				BackToMenu();
			}
		}

		/**
		 * Switches draw to the menu and writes the save file: unlocked count, lives, coins and
		 * current stage.
		 */
		public void BackToMenu() {
			g_GameMode = 0;
			g_File.SaveGameFile();
		}

		/**
		 * Dispatches on the state number. Unknown values draw nothing.
		 */
		public void Main() {
			switch (GetIndex()) {
			case 0:
				GameStart();
				break;
			case 1:
				GameMain();
				break;
			case 2:
				GameStop();
				break;
			case 3:
				GameGoal();
				break;
			case 4:
				GameScore();
				break;
			case 5:
				GameDead();
				break;
			case 6:
				GameOver();
				break;
			}
		}
	}

	/**
	 * Run-wide data: score, coins, lives, the countdown timer, the selected stage and the number
	 * of stages unlocked. It also draws the HUD row with digit images.
	 */
	class CGameData {
		/**
		 * Stages 0 up to this number can be chosen on the menu; GameScore raises it after a clear.
		 */
		byte m_ClearStg ;
		/**
		 * Scratch storage for the digits of the number currently being drawn, shared by all the
		 * Draw methods.
		 */
		int[]  m_ScoreTbl = new int[10] ;
		PImage m_ImgZanki = new PImage() ;
		PImage m_ImgCoin = new PImage() ;
		PImage m_ImgTime = new PImage() ;
		PImage[] m_ImgNumber = new PImage[10] ;
		PImage m_ImgFullLife = new PImage() ;
		PImage m_ImgHalfLife = new PImage() ;
		PImage m_ImgLife = new PImage() ;
		int    m_Score ;
		/**
		 * A byte; AddCoin resets it at 100, so it stays within two digits.
		 */
		byte   m_Coin ;
		/**
		 * The number of lives, capped at 99.
		 */
		byte   m_Zanki ;
		int    m_Time ;
		int    m_Count ;
		/**
		 * The stage selected on the menu, written back every menu frame and saved.
		 */
		byte   m_NowStg ;

		CGameData()
		{
			m_ImgNumber[ 0 ] = loadImage( "0.png" ) ;
			m_ImgNumber[ 1 ] = loadImage( "1.png" ) ;
			m_ImgNumber[ 2 ] = loadImage( "2.png" ) ;
			m_ImgNumber[ 3 ] = loadImage( "3.png" ) ;
			m_ImgNumber[ 4 ] = loadImage( "4.png" ) ;
			m_ImgNumber[ 5 ] = loadImage( "5.png" ) ;
			m_ImgNumber[ 6 ] = loadImage( "6.png" ) ;
			m_ImgNumber[ 7 ] = loadImage( "7.png" ) ;
			m_ImgNumber[ 8 ] = loadImage( "8.png" ) ;
			m_ImgNumber[ 9 ] = loadImage( "9.png" ) ;
			
			m_ImgZanki = loadImage( "player_zanki.png" ) ;
			m_ImgCoin = loadImage( "player_coin.png" ) ;
			m_ImgTime = loadImage( "player_time.png" ) ;
			m_ImgFullLife = loadImage( "player_fulllife.png" ) ;
			m_ImgHalfLife = loadImage( "player_halflife.png" );
			m_ImgLife = loadImage( "player_life.png") ;
			
			m_Score = 0 ;
			m_Coin = 0 ;
			m_Zanki = 3 ;
			m_Time = 50 ;
			m_Count = 0 ;
			m_NowStg = 0 ;
		}

		public void	SetTimer( int Time ){		m_Time  = Time ;		} 
		public void SetCoin( byte coin ){ 	m_Coin 	= coin ;		}
		public void SetScore( int score ){ 	m_Score 	= score ;		}
		public void SetZanki( byte zanki ){ 	m_Zanki 	= zanki ;		}
		public void SetClearStgNo( byte no ){ 	m_ClearStg 	= no ;		}
		public void SetNowStg( byte no ){ 	m_NowStg 	= no ;		}
		public byte GetNowStg(){	return m_NowStg ;		}
		public byte GetCoin(){	return m_Coin ;		}
		public int	 GetScore(){	return m_Score ;		}
		public byte  GetZanki(){	return m_Zanki ;		}
		public byte  GetClearStgNo(){	return m_ClearStg ;		}

		/**
		 * Removes one time unit every 61 calls. Since Exec runs once per game step, at 60 steps
		 * per second a unit lasts about one second.
		 */
		public void Exec()
		{
			m_Count++ ;
			if( m_Count > 60 ) {
				m_Time-- ;
				if( m_Time <= 0 ){
					m_Time = 0 ;
				}
				m_Count = 0 ;
			}
		}

		/**
		 * Plays the 1UP sound and caps lives at 99.
		 */
		public void AddZanki( )
		{
			m_Zanki++ ;
			g_Media1UP.trigger() ;
			if( m_Zanki > 99 ) {
				m_Zanki = 99 ;
			}
		}

		/**
		 * The timer clamps at 0, so equality detects time-out.
		 */
		public boolean IsTimeOver()
		{
			boolean rtn = false ;
			if( m_Time == 0 ) {
				rtn = true ;
			}
			return rtn ;
		}

		/**
		 * Points of 0 mean an extra life rather than a score; this is how g_ScoreList's final
		 * entry works. The score is capped at 99,999,999, the most the eight drawn digits can
		 * show.
		 */
		public void AddScore( int points )
		{
			if( points == 0 ) {
				AddZanki() ;
			} else {
				m_Score += points ;
				if( m_Score > 99999999 ) {
					m_Score = 99999999 ;
				}
			}
		}

		/**
		 * Every coin also gives 100 points. At 100 coins a life is added and the count returns to
		 * 0.
		 */
		public void AddCoin( int num )
		{
			g_MediaCoin.trigger() ;
			m_Coin += num ;
			AddScore( 100 ) ;

			// This life is added without the 1UP sound that AddZanki plays.
			if( m_Coin >= 100 ) {
				m_Zanki++ ;
				if( m_Zanki > 99 ) {
					m_Zanki = 99 ;
				}
				m_Coin = 0 ;
			}
		}

		/**
		 * Draws the score, lives, coins and time, then three hearts. Each heart holds 2 of the
		 * player's 6 life points; for example, life 3 shows one full, one half and one empty
		 * heart.
		 */
		public void Disp( )
		{
			DrawScore( 368, 0 ) ;
			DrawZanki( ) ;
			DrawCoin( ) ;
			DrawTime() ;
			int life = g_Player.m_Life ;
			if( life == 0 ) {
				image( m_ImgLife, 224, g_GameDataPosY ) ;
				image( m_ImgLife, 256, g_GameDataPosY ) ;
				image( m_ImgLife, 288, g_GameDataPosY ) ;
			} else if( life == 1 ) {
				image( m_ImgHalfLife, 224, g_GameDataPosY ) ;
				image( m_ImgLife, 256, g_GameDataPosY ) ;
				image( m_ImgLife, 288, g_GameDataPosY ) ;
			} else if( life == 2 ) {
				image( m_ImgFullLife, 224, g_GameDataPosY ) ;
				image( m_ImgLife, 256, g_GameDataPosY ) ;
				image( m_ImgLife, 288, g_GameDataPosY ) ;
			} else if( life == 3 ) {
				image( m_ImgFullLife, 224, g_GameDataPosY ) ;
				image( m_ImgHalfLife, 256, g_GameDataPosY ) ;
				image( m_ImgLife, 288, g_GameDataPosY ) ;
			} else if( life == 4 ) {
				image( m_ImgFullLife, 224, g_GameDataPosY ) ;
				image( m_ImgFullLife, 256, g_GameDataPosY ) ;
				image( m_ImgLife, 288, g_GameDataPosY ) ;
			} else if( life == 5 ) {
				image( m_ImgFullLife, 224, g_GameDataPosY ) ;
				image( m_ImgFullLife, 256, g_GameDataPosY ) ;
				image( m_ImgHalfLife, 288, g_GameDataPosY ) ;
			} else if( life == 6 ) {
				image( m_ImgFullLife, 224, g_GameDataPosY ) ;
				image( m_ImgFullLife, 256, g_GameDataPosY ) ;
				image( m_ImgFullLife, 288, g_GameDataPosY ) ;
			}
		}

		/**
		 * Splits the time into three digits; 500 gives 5, 0 and 0.
		 */
		public void DrawTime( )
		{
			int rest ;

			rest = m_Time ;
			m_ScoreTbl[ 0 ]	= rest / 100 ;
			rest %= 100 ;
			m_ScoreTbl[ 1 ]	= rest / 10 ;
			rest %= 10 ;
			m_ScoreTbl[ 2 ]	= rest ;
			for( int i = 0; i < 3; i++ ) {
				image( m_ImgNumber[ m_ScoreTbl[ i ] ], 16*i+544, g_GameDataPosY ) ;
			}
			image( m_ImgTime, 512, g_GameDataPosY ) ;
		}

		/**
		 * Two digits for lives; 3 draws 0 and 3.
		 */
		public void DrawZanki( )
		{
			int rest ;

			rest = m_Zanki ;
			m_ScoreTbl[ 0 ]	= rest / 10 ;
			rest %= 10 ;
			m_ScoreTbl[ 1 ]	= rest ;
			for( int i = 0; i < 2; i++ ) {
				image( m_ImgNumber[ m_ScoreTbl[ i ] ], 16*i+64, g_GameDataPosY ) ;
			}
			image( m_ImgZanki, 0, g_GameDataPosY ) ;
		}

		public void DrawCoin( )
		{
			int rest ;

			rest = m_Coin ;
			m_ScoreTbl[ 0 ]	= rest / 10 ;
			rest %= 10 ;
			m_ScoreTbl[ 1 ]	= rest ;
			for( int i = 0; i < 2; i++ ) {
				image( m_ImgNumber[ m_ScoreTbl[ i ] ], 16*i+160, g_GameDataPosY ) ;
			}
			image( m_ImgCoin, 96, g_GameDataPosY ) ;
		}

		/**
		 * Eight digits, most significant first; 1234560 draws 0, 1, 2, 3, 4, 5, 6, 0.
		 */
		public void DrawScore( int x, int y )
		{
			int rest ;

			rest = m_Score ;
			m_ScoreTbl[ 0 ]	= rest / 10000000 ;
			rest %= 10000000 ;
			m_ScoreTbl[ 1 ]	= rest / 1000000 ;
			rest %= 1000000 ;
			m_ScoreTbl[ 2 ]	= rest / 100000 ;
			rest %= 100000 ;
			m_ScoreTbl[ 3 ]	= rest / 10000 ;
			rest %= 10000 ;
			m_ScoreTbl[ 4 ]	= rest / 1000 ;
			rest %= 1000 ;
			m_ScoreTbl[ 5 ]	= rest / 100 ;
			rest %= 100 ;
			m_ScoreTbl[ 6 ]	= rest / 10 ;
			rest %= 10 ;
			m_ScoreTbl[ 7 ]	= rest ;
			for( int i = 0; i < 8; i++ ) {
				image( m_ImgNumber[ m_ScoreTbl[ i ] ], 16*i+x, g_GameDataPosY ) ;
			}
		}
	} ;

	/**
	 * Reads and writes raw bytes. Map and placement layers store one byte per cell, row-major at
	 * 160 bytes per row, so cell (x 5, y 2) is byte 325. The save file holds four bytes of
	 * progress.
	 */
	class CFile
	{
		/**
		 * Working buffers; the load methods replace them with whatever loadBytes returns.
		 */
		byte m_Map[] = new byte[ 5957 ] ;
		byte m_Enemy[] = new byte[ 5957 ] ;
		byte m_Data[] = new byte[ 4 ] ;

		/**
		 * Empties both map layers.
		 */
		public void Init()
		{
			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					g_map.m_Map[ y ][ x ] = 0 ;
				 	g_map.m_Enemy[ y ][ x ] = 0 ;
				}
			}
		}

		/**
		 * Flattens the map into the buffer and writes it to external storage under a numbered file
		 * name.
		 */
		public void SaveMapFile( int no )
		{
			String	path ;
			int		number ;

			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					// 160 is the map width, the same stride the load methods use.
					number = ( y * 160 ) + x ;
					m_Map[ number ] = g_map.m_Map[ y ][ x ] ;
				}
			}

			// The same path the debug build reads stage maps from.
			path = "/sdcard/devuser/stage" + no + ".map" ;
			saveBytes( path, m_Map ) ;

		}

		/**
		 * Reads stage no. The debug build reads external storage; otherwise the file comes from
		 * the packaged data, named stage followed by the number. Only the first 36 × 160 bytes are
		 * copied into the map.
		 */
		public void LoadMapFile( int no )
		{
			String	path ;
			int		number ;

			// Debug builds read the same file that SaveMapFile writes, so edited maps can be tried
			// without repackaging.
			if( g_bDebug ) {
				path = "/sdcard/devuser/stage" + no + ".map" ;
			} else {
				path = "stage" + no + ".map" ;
			}

			// The buffer is replaced with the file's contents, whatever their size.
			m_Map = loadBytes( path ) ;

			print( path ) ;

			// Unflattens row by row into the map's [y][x] layout.
			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					number = ( y * 160 ) + x ;
					g_map.m_Map[ y ][ x ] = m_Map[ number ] ;
				}
			}
		}

		/**
		 * The placement-layer counterpart of SaveMapFile.
		 */
		public void SaveEnemyFile( int no )
		{
			String	path ;
			int		number ;

			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					number = ( y * 160 ) + x ;
				 	m_Enemy[ number ] = g_map.m_Enemy[ y ][ x ] ;
				}
			}

			path = "/sdcard/devuser/enemy" + no + ".bat" ;
			saveBytes( path, m_Enemy ) ;
		}

		/**
		 * The placement-layer counterpart of LoadMapFile; SetEnemy reads the result.
		 */
		public void LoadEnemyFile( int no ){
			String	path ;
			int		number ;

			if( g_bDebug ) {
				path = "/sdcard/devuser/enemy" + no + ".bat" ;
			} else {
				path = "enemy" + no + ".bat" ;
			}

			m_Enemy = loadBytes( path ) ;

			print( path ) ;

			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					number = ( y * 160 ) + x ;
					g_map.m_Enemy[ y ][ x ] = m_Enemy[ number ] ;
				}
			}
		}

	 	/**
	 	 * Reads the four-byte save: [0] unlocked stage count, [1] lives, [2] coins, [3] selected
	 	 * stage. It returns false when the file cannot be read, and setup then writes a new one
	 	 * from the defaults.
	 	 */
	 	public boolean LoadGameFile() {
			boolean		rtn = true ;
			String		path ;


			// Built from the package name, which setup reads before this is called.
			path = "/data/data/" + g_PackageName + "/files/data.bat" ;

			try {
			    m_Data = loadBytes( path ) ;
			} catch( Exception e ) {
				print( path + "not found" ) ;
				return false ;
			}

			// loadBytes returns null for a missing file
			if( m_Data == null ) {
				m_Data = new byte[ 4 ] ;
				print( path + "not found" ) ;
				return false ;
			}

			// The four bytes go back into CGameData in the same order SaveGameFile writes them.
			g_GameData.SetClearStgNo( m_Data[ 0 ] ) ;
			g_GameData.SetZanki( m_Data[ 1 ] ) ;
			g_GameData.SetCoin( m_Data[ 2 ] ) ;
			g_GameData.SetNowStg( m_Data[ 3 ] ) ;

			return rtn ;
		}

		/**
		 * Writes the same four bytes in the same order. Score and timer are not stored.
		 */
		public boolean SaveGameFile()
		{
			String		path ;


			path = "/data/data/" + g_PackageName + "/files/data.bat" ;

			m_Data[ 0 ] = g_GameData.GetClearStgNo() ;
			m_Data[ 1 ] = g_GameData.GetZanki() ;
			m_Data[ 2 ] = g_GameData.GetCoin() ;
			m_Data[ 3 ] = g_GameData.GetNowStg() ;
			saveBytes( path, m_Data ) ;

			return true ;
		}
	} ;

	/*
		敵管理クラス

	 */

	class CEnemyMgr
	{
		/**
		 * Marks placement cells whose object has already been spawned, so each one spawns at most
		 * once per stage run. It is sized like the map arrays.
		 */
		boolean m_AppearF[][] = new boolean[37][161] ;

		/**
		 * Creates every enemy and platform pool, then clears them.
		 */
		CEnemyMgr()
		{
			// 各種敵のクラス
			g_Kuma = new CKuma() ;
			g_Bird = new CBird() ;
			g_Human = new CHuman() ;
			g_Dog = new CDog() ;
			g_Spider = new CSpider() ;
			g_Sakana = new CSakana() ;

			g_Cloud = new CCloud() ;
			g_DownBlock = new CDownBlock() ;
			g_MoveBlock = new CMoveBlock() ;
			g_Bar = new CBar() ;
			// Needs g_map, g_Block and g_BlockDammy to exist already.
			Init() ;
		}

		// 敵の初期化
		public void Init()
		{
			// Frees every pool slot and clears the spawn marks; it runs at each stage start
			// through SetEnemy.
			g_Kuma.Init() ;
			g_Bird.Init() ;
			g_Human.Init() ;
			g_Dog.Init() ;
			g_Spider.Init() ;
			g_Sakana.Init() ;

			g_Cloud.Init() ;
			g_Bar.Init(); 
			g_DownBlock.Init() ;
			g_MoveBlock.Init() ;
			g_Block.Init() ;
			g_BlockDammy.Init() ;

			// Only the map's 36 × 160 cells are cleared; the extra row and column are never
			// marked.
			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					// 敵の出現状況をクリアする
					m_AppearF[ y ][ x ] = false ;
				}
			}
		}


		// 出現状況を記録する
		public void OnApper( int x, int y )
		{
			// Marked when the object is created, so Resurrection skips the cell from then on.
			m_AppearF[ y ][ x ] = true ;
		}

		// 出現状況を解除する
		public void OffApper( int x, int y )
		{
			m_AppearF[ y ][ x ] = false ;
		}

		// 出現状態を取得する
		public boolean IsApper( int x, int y )
		{
			return m_AppearF[ y ][ x ] ;
		}

		/*
			あたり判定

			機能		敵のダメージ処理を実行する

			戻り値	ダメージ処理実行（true）

		 */

		public boolean OnEnemyDamage( float x, float y, CRect MoveRect )
		{
			// Any attack rectangle is tested against every enemy type. Each type's OnDamage kills
			// at most one enemy, and every kill plays the hit sound and adds a combo at (x, y). So
			// one hit that overlaps a bear and a bird kills both and scores twice.
			boolean rtn = false ;

			// クマとあたり判定をする
			if( g_Kuma.OnDamage( x, y, MoveRect ) ) {
				g_MediaHit.trigger() ;
				g_Player.ComboPlus( x, y ) ;
				rtn = true ;
			}

			// ワシとあたり判定をする
			if( g_Bird.OnDamage( x, y, MoveRect ) ) {
				g_MediaHit.trigger() ;
				g_Player.ComboPlus( x, y ) ;
				rtn = true ;
			}

			// 人とあたり判定をする
			if( g_Human.OnDamage( x, y, MoveRect ) ) {
				g_MediaHit.trigger() ;
				g_Player.ComboPlus( x, y ) ;
				rtn = true ;
			}

			// 犬とあたり判定をする
			if( g_Dog.OnDamage( x, y, MoveRect ) ) {
				g_MediaHit.trigger() ;
				g_Player.ComboPlus( x, y ) ;
				rtn = true ;
			}

			// 蜘蛛とあたり判定をする
			if( g_Spider.OnDamage( x, y, MoveRect ) ) {
				g_MediaHit.trigger() ;
				g_Player.ComboPlus( x, y ) ;
				rtn = true ;
			}

			// サカナとあたり判定をする
			if( g_Sakana.OnDamage( x, y, MoveRect ) ) {
				g_MediaHit.trigger() ;
				g_Player.ComboPlus( x, y ) ;
				rtn = true ;
			}

			return rtn ;
		}


		// 敵の出現状態を取得する
		public boolean IsAppear( int x, int y )
		{
			return m_AppearF[ y ][ x ] ;
		}


		/*
		 * 敵とチェックポイントをマップ上に展開する
		 */
		public void SetEnemy()
		{
			// 敵の初期化
			Init() ;

			// Spawns every fixed object in the stage at once: the player spawn (1), checkpoint
			// (2), goal (3), spider (8), cloud (9), falling block (10) and moving block (11).
			// Walking enemies (4 to 7) are left to Resurrection.
			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					switch( g_map.m_Enemy[ y ][ x ] ) {
						// The player spawn cell is not marked, since it is never spawned again.
						case 1:
							// プレイヤー１の出現位置を決定する
							g_Player.SetPosition( x * 32, y * 32 ) ;
							break ;
						case 2:
							g_CheckPoint.Add( x, y ) ;
							OnApper( x, y ) ;	
							break ;
						case 3:
							g_GoalPoint.Add( x, y ) ;
							OnApper( x, y ) ;	
							break ;
						case 9:
							g_Cloud.Add( x, y ) ;
							OnApper( x, y ) ;	
							break ;
						case 10:
							g_DownBlock.Add( x, y ) ;
							OnApper( x, y ) ;	
							break ;
						case 11:
							g_MoveBlock.Add( x, y ) ;
							OnApper( x, y ) ;	
							break ;
						case 8:
							g_Spider.Add( x, y ) ;
							OnApper( x, y ) ;	
							break ;
					}
				}
			}
			//　敵を出現させる（強制的に出現）
			Resurrection( true ) ;
		}

		// 任意の地点に敵を出現させる
		public void Resurrection( boolean ScrollF )
		{
			// Spawns walking enemies (bear 4, bird 5, human 6, dog 7) from the placement layer.
			// Normally only the column just past the right edge of the 20-column view is checked;
			// for example, scroll x 3200 checks column 120. With ScrollF true, every column in the
			// view is checked. Columns the camera has already passed are not checked again.
			int	posx = g_map.m_ScrollPosX / 32 ;
			int posEX = posx + 20 ;

			// 通常は画面右端の一列だけを調べる
			int	minx = posEX ;
			// Clamped so column 160, the extra column, is the furthest index ever read.
			int maxx = posEX + 1 ;

			if( maxx > g_map.m_MapSizeW ){
				maxx = g_map.m_MapSizeW ;
			}

			if( minx > g_map.m_MapSizeW ){
				minx = g_map.m_MapSizeW ;
			}


			// The full-view pass used at stage start and after SetEnemy.
			if( ScrollF ) {
				if( g_map.m_ScrollPosX == 0 ) {
					posx = 0 ;
				} else {
					posx = g_map.m_ScrollPosX / 32 ;
				}
				print(posx);
				posEX = posx + 20 ;
				minx = posx ;
				maxx = posEX ;
			}

			// Every row of the chosen columns is checked.
			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = minx; x < maxx; x++ ) {
					// Cells already spawned are skipped, so an enemy that died stays dead when its
					// column comes back into view.
					if( m_AppearF[ y ][ x ] == false ) {				// 敵が出現済みか調べる
						switch( g_map.m_Enemy[ y ][ x ] ) {
							case 4:
								g_Kuma.Add( x, y ) ;
								OnApper( x, y ) ;	
								break ;
							case 5:
								g_Bird.Add( x, y ) ;
								OnApper( x, y ) ;	
								break ;
							case 6:
								g_Human.Add( x, y ) ;
								OnApper( x, y ) ;	
								break ;
							case 7:
								g_Dog.Add( x, y ) ;
								OnApper( x, y ) ;	
								break ;
						}
					}
				}
			}
		}	//　void Resurrection()

		// 敵の実行処理
		public void Exec()
		{
			// Spawning comes first, so a new enemy moves in the same step.
			Resurrection( false ) ;
			g_Bar.Exec() ;
			g_Kuma.Exec() ;
			g_Bird.Exec() ;
			g_Human.Exec() ;
			g_Dog.Exec() ;
			g_Spider.Exec() ;
			g_Sakana.Exec() ;
			g_Cloud.Exec() ;
			g_DownBlock.Exec() ;
			g_MoveBlock.Exec() ;
		}

		// 敵の当たり判定
		public void Collision()
		{	
			// Platforms are handled before enemies, and the moving block last.
			g_Cloud.Collision() ;
			g_DownBlock.Collision() ;
			g_Bar.Collision() ;
			g_Bird.Collision() ;
			g_Kuma.Collision() ;
			g_Human.Collision() ;
			g_Dog.Collision() ;
			g_Spider.Collision() ;
			g_Sakana.Collision() ;
			g_MoveBlock.Collision() ;
		}

		// 敵の描画処理
		public void Disp()
		{
			// Platforms are drawn first, enemies over them.
			g_Cloud.Disp() ;
			g_DownBlock.Disp() ;
			g_MoveBlock.Disp() ;
			g_Bar.Disp() ;
			g_Bird.Disp() ;
			g_Kuma.Disp() ;
			g_Human.Disp() ;
			g_Dog.Disp() ;
			g_Spider.Disp() ;
			g_Sakana.Disp() ;
		}

	}

/**
 * A single floating score label. A new Add replaces the current one, so only the latest score is
 * shown.
 */
class CDrawScore {
	int m_Index;
	PImage	m_Img100 = new PImage();
	PImage	m_Img200 = new PImage();
	PImage	m_Img400 = new PImage();
	PImage	m_Img800 = new PImage();
	PImage	m_Img1000 = new PImage();
	PImage	m_Img4000 = new PImage();
	PImage	m_Img8000 = new PImage();
	PImage	m_Img1UP = new PImage();

	int		m_Count = 0;
	float	m_ScreenX = 0.0f;
	float	m_ScreenY = 0.0f;
	float	m_WorldX = 0.0f;
	float	m_WorldY = 0.0f;
	int		m_Score = 0;
	boolean m_Flag = false;


	CDrawScore() {
		m_Img100  = loadImage("100.png");
		m_Img200  = loadImage("200.png");
		m_Img400  = loadImage("400.png");
		m_Img800  = loadImage("800.png");
		m_Img1000 = loadImage("1000.png");
		m_Img4000 = loadImage("4000.png");
		m_Img8000 = loadImage("8000.png");
		m_Img1UP  = loadImage("1UP.png");
	}

	/**
	 * score selects the image: g_ScoreList values, with 0 shown as 1UP.
	 */
	public void Add(float x, float y, int score) {
		m_Count = 0;
		m_Score = score;
		m_WorldX = x;
		m_WorldY = y;
		m_Flag = true;
	}

	/**
	 * Rises 1 px per step and disappears after 81 steps.
	 */
	public void Exec() {
		if (m_Flag)
		{
			m_Count++;
			m_WorldY -= 1;
			if (m_Count > 80)
			{
				m_Flag = false;
			}
		}
	}

	/**
	 * Removed early once it leaves the view, with a 128 px margin.
	 */
	public void Collision() {
		if (m_Flag) {
			m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
			m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
			if (!InMonitor(m_ScreenX, m_ScreenY, 128, 128)) {
				m_Flag = false;
			}
		}
	}

	/**
	 * Values that are not in g_ScoreList draw nothing.
	 */
	public void	Disp() {
		if (m_Flag) {
			switch (m_Score) {
			case 0:
				image(m_Img1UP, (int)m_ScreenX, (int)m_ScreenY);
				break;
			case 100:
				image(m_Img100, (int)m_ScreenX, (int)m_ScreenY);
				break;
			case 200:
				image(m_Img200, (int)m_ScreenX, (int)m_ScreenY);
				break;
			case 400:
				image(m_Img400, (int)m_ScreenX, (int)m_ScreenY);
				break;
			case 800:
				image(m_Img800, (int)m_ScreenX, (int)m_ScreenY);
				break;
			case 1000:
				image(m_Img1000, (int)m_ScreenX, (int)m_ScreenY);
				break;
			case 4000:
				image(m_Img4000, (int)m_ScreenX, (int)m_ScreenY);
				break;
			case 8000:
				image(m_Img8000, (int)m_ScreenX, (int)m_ScreenY);
				break;
			}
		}
	}
}

/**
 * Dogs with a shell state machine. Task 0 walks and hops; a stomp moves it to task 1, whose image
 * is enemy04_none; another stomp moves it to task 2, a stopped shell. Stomping or walking into the
 * shell kicks it into task 3, where it slides at 6 px per step, breaks and opens blocks and kills
 * other enemies. A stomp in task 3 stops it again.
 */
class CDog {
	int m_Index;
	PImage[] m_Img = new PImage[5];
	CObject m_obj[] = new CObject[32];

	CDog()
	{
		for(int i=0; i<32; i++)
		{
			// The same 5-to-27 by 5-to-32 box as the bears.
			m_obj[i] = new CObject(5, 5, 27, 32);
		}
		// The image index equals the task for tasks 0 to 2; in task 3 the index stays 2, so the
		// sliding shell keeps the shell image.
		m_Img[0] = loadImage("enemy04.png");
		m_Img[1] = loadImage("enemy04_none.png");
		m_Img[2] = loadImage("koura.png");
		Init();
	}
	public void Init() {
		m_Index = 0;
		for (int i = 0; i < 32; i++)
		{
			m_obj[i].Init();
		}
	}
	/**
	 * Walks left at 1 px per step; the write index wraps after 32 spawns.
	 */
	public void Add(int x, int y)
	{
		m_obj[m_Index].m_MapX = x;
		m_obj[m_Index].m_MapY = y;
		m_obj[m_Index].m_WorldX = x * 32;
		m_obj[m_Index].m_WorldY = y * 32;
		m_obj[m_Index].m_Dash = -1.0f;
		m_obj[m_Index].m_gravity = 0.0f;
		m_obj[m_Index].m_Flag = true;
		m_Index++;
		m_Index %= 32;
	}
	/**
	 * Sets the image for the task, then applies gravity 0.1 per step, the hop speed and a constant
	 * + 1 downward push.
	 */
	public void Exec()
	{
		for (int i = 0; i < 32; i++)
		{
			if (m_obj[i].m_Flag)
			{
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
				// Only task 2 changes motion here, stopping the shell.
				switch (m_obj[i].m_TaskIndex)
				{
				case 0:
					m_obj[i].m_AnimNo = 0;
					break;
				case 1:
					m_obj[i].m_AnimNo = 1;	//影画像
					break;
				case 2:
					m_obj[i].m_AnimNo = 2;	//亀
					m_obj[i].m_Dash = 0.0f;				//動きが止まる
					break;
				case 3:	//白い亀状態で動いている状態
					break;
				}
				if (m_obj[i].m_Jump > 0.0f)
				{
					m_obj[i].m_Jump -= 0.1f;
				}
				// Lighter gravity than the bears, so hops are slow and floaty.
				m_obj[i].m_gravity += 0.1f;
				m_obj[i].m_MoveX = m_obj[i].m_Dash;
				m_obj[i].m_MoveY = m_obj[i].m_gravity - m_obj[i].m_Jump + 1.f;
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
				m_obj[i].m_WorldY += m_obj[i].m_MoveY;
			}
		}
	}
	/**
	 * Kills the first overlapping dog and spawns its death sprite (type 3).
	 */
	public boolean OnDamage(float x, float y, CRect rect) {
		for (int i = 0; i < 32; i++) {
			if (m_obj[i].m_Flag) {
				// A dog at exactly the attack's origin is skipped. That is how a sliding shell,
				// which passes its own position to OnEnemyDamage, avoids killing itself.
				if ((m_obj[i].m_WorldX != x) || (m_obj[i].m_WorldY != y)) {	//自分以外に当たった
					if (sgHitTestRect(x, y, rect, m_obj[i].m_WorldX, m_obj[i].m_WorldY, m_obj[i].m_rect)) {
						m_obj[i].Kill();
						g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY, 3);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Dogs touching sideways both reverse, and a dog standing on another is lifted by UpCollision.
	 * Sliding shells are left out on both sides.
	 */
	public void nakamaCollision()
	{
		for (int no = 0; no < 32; no++)
		{
			if (!m_obj[no].m_Flag)
			{
				continue;
			}
			// Sliding shells take part in neither side of the pair check.
			if (m_obj[no].m_TaskIndex == 3)	//滑走中は判定しない
			{
				continue;
			}
			for (int i = 0; i < 32; i++)
			{
				if (no == i)
				{
					continue;
				}
				if (!m_obj[i].m_Flag)
				{
					continue;
				}
				if (m_obj[i].m_TaskIndex == 3)
				{
					continue;
				}
				// SideCollision also pushes the first dog out of the overlap.
				if (SideCollision(m_obj[no], m_obj[i]))
				{
					m_obj[no].m_Dash *= -1; //反転
					m_obj[i].m_Dash *= -1; //反転
				}
				// Keeps stacked dogs from sinking into one another; the result is not needed.
				UpCollision(m_obj[no], m_obj[i]);
			}
		}
	}
	/**
	 * Dogs and bears reverse when they touch sideways. Sliding shells skip this, since they kill
	 * bears through OnEnemyDamage instead.
	 */
	public void KumaCollision() {
		for (int no = 0; no < 32; no++)
		{
			if (!m_obj[no].m_Flag)
			{
				continue;
			}
			if (m_obj[no].m_TaskIndex == 3)	//滑走中は判定しない
			{
				continue;
			}
			for (int i = 0; i < 32; i++)
			{
				if (!g_Kuma.m_obj[i].m_Flag) {
					continue;
				}
				if (SideCollision(m_obj[no], g_Kuma.m_obj[i])) {
					g_Kuma.m_obj[i].m_Dash *= -1; //反転
					m_obj[no].m_Dash *= -1; //反転
				}
			}
		}
	}



	/**
	 * The block helpers look 16 px beyond the shell's sides, so a sliding shell affects a block
	 * just before touching it. They use screen coordinates, as DeleteChipNo expects.
	 */
	public boolean CheckBlockLeft(int index, int no) {
			return g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_left - 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_top, no);
	}
	public boolean CheckBlockTop(int index, int no) {
			return g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_left - 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_bottom, no);
	}
	public boolean CheckBlockRight(int index, int no) {
			return g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_right + 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_top, no);
	}
	public boolean CheckBlockBottom(int index, int no) {
			return g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_right + 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_bottom, no);
	}


	
	/**
	 * For each dog: floor and ceiling snaps, sliding-shell effects, wall reversal, then the player
	 * interaction. After all dogs, dog-to-dog and dog-to-bear contact, then the screen positions.
	 */
	public void Collision()
	{
		int hitA;
		int hitB;
		int hitC = 0;
		int X;
		int Y;
		int MX;
		int cx, cy;
		int i;
		int left = 4, top = 8, right = 28, bottom = 31;

		for (i = 0; i < 32; i++)
		{
			if (!m_obj[i].m_Flag)
			{
				continue;
			}
			X = (int)m_obj[i].m_WorldX;
			Y = (int)m_obj[i].m_WorldY;
			cx = X / 32;
			cy = Y / 32;
			MX = (int)abs(m_obj[i].m_MoveX);

			float mw;
			// Floor snap, like the bears. Landing in task 0 starts a new hop with upward speed 4.
			if (m_obj[i].m_MoveY > 0.f) {
				hitA = g_map.HitTest(X, Y, left + MX, 32);
				hitB = g_map.HitTest(X, Y, right - MX, 32);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1) || (ChipFlag[hitC] == 1)) {
					mw = cy * 32 - 1;
					if (Y <= (m_obj[i].m_MoveY + mw + 1.f)) {
						m_obj[i].m_WorldY = mw;
						m_obj[i].m_gravity = 0;
						// Only the walking dog hops; the other tasks just stop on the floor.
						if (m_obj[i].GetTask() == 0) {
							m_obj[i].m_Jump = 4;
						} else {
							m_obj[i].m_Jump = 0;
						}
					}
				}
			}
			// The ceiling check while rising.
			if (m_obj[i].m_MoveY < 0.f) {
				hitA = g_map.HitTest(X, Y, left + MX, 7);
				hitB = g_map.HitTest(X, Y, right - MX, 7);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1) || (ChipFlag[hitC] == 1)) {
					// Works out to cy × 32 + 26.
					mw = cy * 32 + 1 + 32 - top + 1;
					if (Y <= (m_obj[i].m_MoveY + mw - 1.f)) {
						m_obj[i].m_WorldY = mw;
						m_obj[i].m_gravity = 0;
						m_obj[i].m_Jump = 0;
					}
				}
			}

			X = (int)m_obj[i].m_WorldX;
			Y = (int)m_obj[i].m_WorldY;
			boolean flag = false;


			// A sliding shell kills enemies it overlaps, then tries to break or open blocks beside
			// it. Any success reverses its direction.
			if (m_obj[i].m_TaskIndex == 3)
			{
				// The shell passes its own position, which CDog.OnDamage uses to skip it.
				g_EnemyMgr.OnEnemyDamage(m_obj[i].m_WorldX, m_obj[i].m_WorldY, m_obj[i].m_rect);	//スライドがあたったら死ぬ

				//●ブロック当たり判定
				m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
				m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;

				//マップチップ１の処理
				if (CheckBlockLeft(i, 1) || CheckBlockRight(i, 1) || CheckBlockTop(i, 1) || CheckBlockBottom(i, 1)) {	//スライドであたった
					// flag suppresses the wall sound below when a block broke instead.
					flag = true;
					g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
					m_obj[i].m_Dash = m_obj[i].m_Dash * -1;
				}
				if (CheckBlockLeft(i, 7) || CheckBlockRight(i, 7) || CheckBlockTop(i, 7) || CheckBlockBottom(i, 7)) {
					flag = true;
					m_obj[i].m_Dash = m_obj[i].m_Dash * -1;
					g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);		//スター
					g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
				}
				if (CheckBlockLeft(i, 8) || CheckBlockRight(i, 8) || CheckBlockTop(i, 8) || CheckBlockBottom(i, 8)) {
					flag = true;
					g_ItemShot.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);		//ショット
					g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);

					m_obj[i].m_Dash = m_obj[i].m_Dash * -1;
				}
				if (CheckBlockLeft(i, 9) || CheckBlockRight(i, 9) || CheckBlockTop(i, 9) || CheckBlockBottom(i, 9)) {
					flag = true;
					g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);		//コイン
					g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);

					m_obj[i].m_Dash = m_obj[i].m_Dash * -1;
				}

			}

			// Wall reversal, with the same probes as the bears. A sliding shell that broke nothing
			// plays the hard-block sound, but only near the view.
			if (m_obj[i].m_MoveX > 0.f) {
				hitA = g_map.HitTest(X, Y, 29, top);
				hitB = g_map.HitTest(X, Y, 29, bottom);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1)) {
					mw = cx * 32 + 32 - 1;
					m_obj[i].m_WorldX = mw - right;
					m_obj[i].m_Dash = m_obj[i].m_Dash * -1;

					if (!flag)
					{
						if (m_obj[i].m_TaskIndex == 3)
						{
							// The widened box accepts screen x from −32 to 928, so off-screen
							// shells close to the view still sound.
							if (InMonitor(m_obj[i].m_ScreenX - 128, m_obj[i].m_ScreenY, 160, 32))	//画面内の時だけ音が流れる
							{
								g_MediaKatai.trigger();
							}
						}
					}
				}
			}
			if (m_obj[i].m_MoveX < 0.f) {
				hitA = g_map.HitTest(X, Y, 3, top);
				hitB = g_map.HitTest(X, Y, 3, bottom);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1)) {
					mw = cx * 32 + 32 + 1;
					m_obj[i].m_WorldX = mw - left;
					m_obj[i].m_Dash = m_obj[i].m_Dash * -1;

					if (!flag)
					{
						if (m_obj[i].m_TaskIndex == 3)
						{
							if (InMonitor(m_obj[i].m_ScreenX - 128, m_obj[i].m_ScreenY, 160, 32))	//画面内の時だけ音が流れる
							{
								g_MediaKatai.trigger();
							}
						}
					}
				}
			}

			// A stomp advances the state: walking to task 1, task 1 to shell, shell kicked away
			// from the player, sliding shell stopped. Without a stomp the player takes contact
			// damage, except from a stopped shell.
			if (!g_Player.IsMuteki()) {
				if (UpCollision(g_Player, m_obj[i])) {
					g_Player.StepEnemy();
					// Walking to the first stomped state.
					if (m_obj[i].m_TaskIndex == 0) {
						m_obj[i].SetTask(1);
					} else if (m_obj[i].m_TaskIndex == 1) {
						m_obj[i].SetTask(2);
					} else if (m_obj[i].m_TaskIndex == 2) {
						// The shell is kicked away from the player and nudged 5 px so it does not
						// overlap the player on the next step.
						if (g_Player.IsSideX(m_obj[i])) {
							m_obj[i].m_WorldX += 5;
							m_obj[i].m_Dash = 6;
						} else {
							m_obj[i].m_WorldX -= 5;
							m_obj[i].m_Dash = -6;
						}
						m_obj[i].SetTask(3);
					} else if (m_obj[i].m_TaskIndex == 3) {
						m_obj[i].SetTask(2);
						m_obj[i].m_Dash = 0;
					}
				} else {
					// A resting shell never hurts the player.
					if (m_obj[i].m_TaskIndex != 2) {
						g_Player.OnHitDamage(X, Y, m_obj[i].m_rect, 16);
					}
				}
			}
			// Walking into a resting shell kicks it the same way a stomp does.
			if (m_obj[i].m_TaskIndex == 2)	//白帯の時だけ移動が始まる
			{
				if (SideCollision(g_Player, m_obj[i]))
				{
					m_obj[i].SetTask(3);
					if (g_Player.IsSideX(m_obj[i])) {
						g_MediaHumu.trigger();
						m_obj[i].m_WorldX += 5;
						m_obj[i].m_Dash = 6;
					} else {
						g_MediaHumu.trigger();
						m_obj[i].m_WorldX -= 5;
						m_obj[i].m_Dash = -6;
					}
				}
			}
		}
		// Both pair checks run after every dog has been moved and corrected.
		nakamaCollision();
		KumaCollision();

		for (i = 0; i < 32; i++)
		{
			if (m_obj[i].m_Flag) {
				m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
				m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
			}
		}
	}
	public void	Disp()
	{
		for (int i = 0; i < 32; i++)
		{
			if (m_obj[i].m_Flag) {
				if (InMonitor(m_obj[i].m_ScreenX, m_obj[i].m_ScreenY, 32, 32)) {
					image(m_Img[m_obj[i].m_AnimNo], (int)m_obj[i].m_ScreenX, (int)m_obj[i].m_ScreenY);
				}
			}
		}
	}
}

    /**
     * Death sprites that hop up and fall off screen. Each slot stores a type code that picks the
     * image: 0 bear, 1 bird, 2 human, 3 dog, 4 spider, 5 player, 6 fish.
     */
    class CDead {
        int m_Index = 0;

        PImage m_ImgKuma = new PImage();
        PImage m_ImgBird = new PImage();
        PImage m_ImgHuman = new PImage();
        PImage m_ImgDog = new PImage();
        PImage m_ImgSpider = new PImage();
        PImage m_ImgPlayer = new PImage();
        PImage m_ImgSakana = new PImage();

        /**
         * Parallel arrays indexed by slot; a slot is live while its m_Flag entry is true.
         */
        float[] m_ScreenX, m_ScreenY;
        float[] m_WorldX, m_Jump, m_WorldY;
        float[] m_gravity;

        /**
         * m_No holds the type code that selects the image in Disp.
         */
        int[] m_No;
        boolean[] m_Flag;

        CDead() {
            m_Index = 0;
            m_ScreenX = new float[32];
            m_ScreenY = new float[32];
            m_WorldX = new float[32];
            m_Jump = new float[32];
            m_WorldY = new float[32];

            m_No = new int[32];
            m_Flag = new boolean[32];
            m_gravity = new float[32];
            for (int i = 0; i < 32; i++) {
                m_gravity[i] = 0f;
                m_ScreenX[i] = 0;
                m_ScreenY[i] = 0;
                m_WorldX[i] = 0;
                m_WorldY[i] = 0;
                m_Jump[i] = 0;
                m_No[i] = 0;
                m_Flag[i] = false;
            }
            m_ImgKuma = loadImage("enemy01dead.png");
            m_ImgBird = loadImage("enemy02dead.png");
            m_ImgHuman = loadImage("enemy03dead.png");
            m_ImgDog = loadImage("koura.png");
            m_ImgSpider = loadImage("enemy05.png");
            m_ImgPlayer = loadImage("player_dead.png");
            m_ImgSakana = loadImage("sakana.png");

        }

        /**
         * Every death sprite starts with upward speed 10; the write index wraps after 32.
         */
        public void Add(float x, float y, int no) {
            m_No[m_Index] = no;
            m_WorldX[m_Index] = x;
            m_WorldY[m_Index] = y;
            m_Jump[m_Index] = 10;
            m_Flag[m_Index] = true;
            m_gravity[m_Index] = 0f;
            m_Index++;
            // slots are reused in a ring
            m_Index %= 32;
        }

        /**
         * Upward speed drops 1 per step and gravity rises 0.5 per step. The first step moves 0.5 −
         * 9 = −8.5 px, and the peak comes after about 7 steps.
         */
        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    if (m_Jump[i] > 0.0f) {
                        m_Jump[i] -= 1.0f;
                    }

                    // Gravity keeps growing, so the sprite falls faster and faster until it leaves
                    // the view.
                    m_gravity[i] += 0.5f;
                    m_WorldY[i] += m_gravity[i] - m_Jump[i];
                }
            }
        }

        public void Collision() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_ScreenX[i] = m_WorldX[i] - g_map.m_ScrollPosX;
                    m_ScreenY[i] = m_WorldY[i] - g_map.m_ScrollPosY;

                    // Freed once it leaves the view, with a 128 px margin.
                    if(!InMonitor(m_ScreenX[i],m_ScreenY[i],128,128)){
                        m_Flag[i] = false;
                    }
                }
            }
        }

        /**
         * Codes outside 0 to 6 draw nothing.
         */
        public void Disp() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    switch (m_No[i]) {
                        case 0:
                            image(m_ImgKuma, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                            break;
                        case 1:
                            image(m_ImgBird, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                            break;
                        case 2:
                            image(m_ImgHuman, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                            break;
                        case 3:
                            image(m_ImgDog, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                            break;
                        case 4:
                            image(m_ImgSpider, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                            break;
                        case 5:
                            image(m_ImgPlayer, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                            break;
                        case 6:
                            image(m_ImgSakana, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Solid clouds placed by the stage. The player stands on them through BlockCollision, and a
     * cloud bobs while it is ridden.
     */
    class CCloud {

        int m_Index;
        PImage m_Img = new PImage();

        CObject[] m_obj;

        CCloud() {
            m_obj = new CObject[32];
            for (int i = 0; i < 32; i++) {
                // A 64 by 32 solid box.
                m_obj[i] = new CObject(0, 0, 64, 32);
            }
            m_Img = loadImage("kumo.png");
            Init();
        }

        public void Init() {
            m_Index = 0;
            for (int i = 0; i < 32; i++) {
                m_obj[i].m_ScreenX = 0;
                m_obj[i].m_ScreenY = 0;
                m_obj[i].m_WorldX = 0;
                m_obj[i].m_WorldY = 0;
                m_obj[i].m_Flag = false;
            }
        }

        /**
         * The write index wraps after 32 clouds.
         */
        public void Add(int x, int y) {

            m_obj[m_Index].m_MapX = x;
            m_obj[m_Index].m_MapY = y;

            m_obj[m_Index].m_WorldX = x * 32;
            m_obj[m_Index].m_WorldY = y * 32;

            // The spawn height is stored, but Exec does not use it.
            m_obj[m_Index].m_StartPosY = m_obj[m_Index].m_WorldY;

            m_obj[m_Index].m_Flag = true;
            m_Index++;

            m_Index %= 32;
        }

        /**
         * Each step the cloud moves only while the player stands on it.
         */
        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_obj[i].m_Flag == true) {
                    m_obj[i].m_BufX = m_obj[i].m_WorldX;
                    m_obj[i].m_BufY = m_obj[i].m_WorldY;
                    m_obj[i].m_MoveY = 0.0f;

                    // bob up and down while the player stands on it
                    if (m_obj[i].m_bBeRide == true) {
                        m_obj[i].m_TaskCount++;
                        // The vertical speed follows cos(0.1 × count), between −1 and 1 px per
                        // step, so the cloud sways about 10 px on either side of its centre height
                        // over a 63-step cycle.
                        m_obj[i].m_MoveY = cos(m_obj[i].m_TaskCount * 0.1f);
                    }
                    m_obj[i].m_WorldX += m_obj[i].m_MoveX;
                    m_obj[i].m_WorldY += m_obj[i].m_MoveY;

                    // Cleared every step, so the bobbing pauses when the player steps off. The
                    // counter is kept, so the motion resumes where it left off.
                    m_obj[i].m_bBeRide = false;
                }
            }
        }

        /**
         * Called from the player's Collision, so clouds can ground the player or block it.
         */
        public void PlayerCollision() {
            for (int i = 0; i < 32; i++) {
                if (m_obj[i].m_Flag == true) {

                    BlockCollision(g_Player, m_obj[i]);

                }
            }
        }

        public void Collision() {
            for (int i = 0; i < 32; i++) {
                if (m_obj[i].m_Flag == true) {

                    m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
                    m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
                }
            }
        }

        public void Disp() {
            for (int i = 0; i < 32; i++) {

                if (m_obj[i].m_Flag == true) {
                    if (InMonitor(m_obj[i].m_ScreenX, m_obj[i].m_ScreenY, 64, 32)) {
                        image(m_Img, (int) m_obj[i].m_ScreenX, (int) m_obj[i].m_ScreenY);
                    }
                }
            }
        }
    }

    /**
     * The stage checkpoint. Its first touch saves its position and changes its image, and GameDead
     * moves the player there after restarting the stage.
     */
    class CCheckPoint {
        float m_MapX, m_MapY;
        float m_WorldX, m_ScreenX;
        float m_WorldY, m_ScreenY;

        /**
         * The restart position, which is the checkpoint's own world position.
         */
        float m_SavePosX, m_SavePosY;

        PImage m_Img = new PImage();
        PImage m_Img2 = new PImage();

        CRect m_rect;
        boolean m_Flag;
        boolean m_CheckFlag;

        CCheckPoint() {
            m_rect = new CRect(0, 0, 64, 64);
            m_Img = loadImage("checkpoint.png");
            m_Img2 = loadImage("checkpoint2.png");
            Init();
        }

        public void Init() {
            m_Flag = false;
            m_CheckFlag = false;

        }

        /**
         * Converts the map cell to world pixels.
         */
        public void Add(float x, float y) {
            m_MapX = x;
            m_MapY = y;

            m_WorldX = x * 32.0f;
            m_WorldY = y * 32.0f;

            m_Flag = true;

        }

        public void Exec() {

        }

        /**
         * Stores the position that SetPosition applies after a death.
         */
        public void SavePosition(float x, float y) {
            m_SavePosX = x;
            m_SavePosY = y;

        }

        /**
         * Moves the player directly and recentres the camera.
         */
        public void SetPosition() {
            g_Player.m_WorldX = m_SavePosX;
            g_Player.m_WorldY = m_SavePosY;
            g_Camera.SetCenter();
        }

        /**
         * The first touch saves the position and plays the sound; later touches do nothing until
         * InitFlag resets the checkpoint.
         */
        public void Collision() {
            if (m_Flag == true) {
                if (!m_CheckFlag) {

                    if (g_Player.HitTest(m_WorldX, m_WorldY, m_rect)) {
                        // The player restarts at the checkpoint's top-left corner.
                        SavePosition(m_WorldX, m_WorldY);
                        g_MediaCheckPoint.trigger();
                        m_CheckFlag = true;
                    }
                }
            }

            m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
            m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
        }

        /**
         * Reached and unreached checkpoints use different images.
         */
        public void Disp() {
            if (m_Flag == true) {
                if (InMonitor(m_ScreenX, m_ScreenY, 128, 128)) {
                    if (m_CheckFlag == true) {
                        image(m_Img, (int) m_ScreenX, (int) m_ScreenY);
                    } else {
                        image(m_Img2, (int) m_ScreenX, (int) m_ScreenY);
                    }
                }
            }
        }
    }

    /**
     * Scrolls the map to follow the player. Horizontally, it scrolls only while the player is
     * right of screen x 320 moving right, or left of it moving left. Vertically it works the same
     * way around screen y 100, and only when g_CameraMoveF is set.
     */
    class CCamera {
        /**
         * None of these fields are read by the methods below.
         */
        int m_wait = 20;
        int m_LCount = 0;
        int m_RCount = 0;

        boolean m_Direct = false;

        boolean RF = false;
        boolean LF = false;

        CCamera() {

        }

        /**
         * Puts the player at screen (320, 180) unless the scroll clamps stop it.
         */
        public void SetCenter() {
            g_map.SetScrollPos((int) g_Player.m_WorldX - 320, (int) g_Player.m_WorldY - 180);
        }

        /**
         * Scrolls by exactly the player's displacement this step, truncated to whole pixels, so
         * the player holds its screen position while moving away from the centre line.
         */
        public void Exec() {

            // scroll only while the player moves away from the screen center line
            if(g_Player.m_ScreenX > 320 && g_Player.m_CurrentX > 0){
                // Each branch needs both the position and the direction of motion, so the player
                // can walk back toward the centre without the view moving.
                g_map.OnScroll((int)(g_Player.m_CurrentX), 0);
            }else if(g_Player.m_ScreenX < 320 && g_Player.m_CurrentX < 0){
                 g_map.OnScroll((int)(g_Player.m_CurrentX), 0);
            }

            // Dark stages skip vertical follow.
            if(g_CameraMoveF == true){
                if(g_Player.m_ScreenY > 100 && g_Player.m_CurrentY > 0){
                    g_map.OnScroll(0, (int)(g_Player.m_CurrentY));
                }else if(g_Player.m_ScreenY < 100 && g_Player.m_CurrentY < 0){
                    g_map.OnScroll(0, (int)(g_Player.m_CurrentY));
                }
            }


        }
    }

    /**
     * Block fragments. Each one flies out, falls under gravity and is freed when it leaves the
     * view.
     */
    class CBreak {
        int m_index;
        PImage m_Img = new PImage();
        float[] m_ScreenX, m_ScreenY;
        float[] m_WorldX, m_WorldY;

        float[] m_SpeedX, m_SpeedY;
        float[] m_gravity;

        int m_width, m_height;

        boolean[] m_Flag;

        CBreak() {
            m_index = 0;
            m_ScreenX = new float[32];
            m_ScreenY = new float[32];
            m_WorldX = new float[32];
            m_WorldY = new float[32];

            m_SpeedX = new float[32];
            m_SpeedY = new float[32];

            m_gravity = new float[32];
            m_Flag = new boolean[32];
            m_Img = loadImage("break.png");
        }

        /**
         * Spawns four fragments from the block's quarters: the top two leave faster and higher
         * than the bottom two. Every broken block adds 50 points and plays the break sound.
         */
        public void AddSet(float x, float y) {
            // four fragments flying out from the block's quarters
            Add(x + 16, y, 4, -4);
            Add(x, y, -4, -4);
            Add((x + 16), (y + 16), 4, -2);
            Add(x, y + 16, -4, -2);

            g_GameData.AddScore(50);
            g_MediaBreak.trigger();

        }

        /**
         * The write index wraps after 32 fragments, so breaking many blocks at once reuses the
         * oldest ones.
         */
        public void Add(float x, float y, float sx, float sy) {

            m_WorldX[m_index] = x;
            m_WorldY[m_index] = y;
            m_SpeedX[m_index] = sx;
            m_SpeedY[m_index] = sy;

            m_gravity[m_index] = 0f;

            m_Flag[m_index] = true;


            m_index++;
            m_index %= 32;
        }

        /**
         * The vertical speed is the fixed launch speed plus gravity growing 0.3 per step. A top
         * fragment, at −4, rises for about 13 steps.
         */
        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {

                    // The gravity increment is added before the position update.
                    m_gravity[i] += 0.3f;

                    m_WorldY[i] += m_gravity[i];

                    m_WorldX[i] += m_SpeedX[i];
                    m_WorldY[i] += m_SpeedY[i];
                }
            }
        }

        public void Collision() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_ScreenX[i] = m_WorldX[i] - g_map.m_ScrollPosX;
                    m_ScreenY[i] = m_WorldY[i] - g_map.m_ScrollPosY;
                }
            }
        }

        /**
         * Culled with a 32 px margin; an off-screen fragment is freed.
         */
        public void Disp() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    if (InMonitor(m_ScreenX[i], m_ScreenY[i], 32, 32)) {
                        image(m_Img, (int) m_ScreenX[i], (int) m_ScreenY[i]);
                    } else {
                        m_Flag[i] = false;
                    }
                }
            }
        }
    }

    /**
     * Falling blocks released from the map when the player stands on chip 2. Each block shakes in
     * place for 32 steps, then falls with growing speed. A player standing on it is carried down.
     */
    class CBlock {
        int m_index;
        PImage m_Img = new PImage();
        float[] m_ScreenX, m_ScreenY;
        float[] m_WorldX, m_WorldY;

        float[] m_SpeedX, m_SpeedY;
        float[] m_gravity;
        float[] m_BlurX, m_BlurY;

        CRect m_rect;
        int[] m_Timer;

        int m_width, m_height;

        int objectB_Halfwidth;
        int objectB_Halfheight;

        boolean[] m_Flag;

        CBlock() {
            m_index = 0;
            m_ScreenX = new float[32];
            m_ScreenY = new float[32];
            m_WorldX = new float[32];
            m_WorldY = new float[32];

            m_BlurX = new float[32];
            m_BlurY = new float[32];

            m_Timer = new int[32];
            m_gravity = new float[32];
            m_Flag = new boolean[32];

            m_rect = new CRect(0, 0, 32, 32);

            m_width = 32;
            m_height = 32;

            m_Img = loadImage("chip02.png");
        }

        public void Init() {
            m_index = 0;
            for (int i = 0; i < 32; i++) {
                m_WorldX[i] = 0;
                m_WorldY[i] = 0;
                m_gravity[i] = 0;
                m_Flag[i] = false;
                m_Timer[i] = 0;
                m_BlurX[i] = 0;
                m_BlurY[i] = 0;
            }
        }

        /**
         * Starts 2 px above the chip's cell and plays the block sound.
         */
        public void Add(float x, float y) {

            m_WorldX[m_index] = x;
            // Raised 2 px from the cell position.
            m_WorldY[m_index] = y - 2;

            m_gravity[m_index] = 0f;

            m_Flag[m_index] = true;
            m_Timer[m_index] = 0;

            m_BlurX[m_index] = 0;
            m_BlurY[m_index] = 0;

            g_MediaBlock.trigger();


            m_index++;
            m_index %= 32;
            print("index" + m_index);
        }

        /**
         * Shakes for the first 32 steps, then falls.
         */
        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    // The timer counts steps since the block was released.
                    m_Timer[i]++;
                    // shake for a while, then fall
                    if (m_Timer[i] > 32) {

                        // After the shake, gravity grows 0.3 per step and is added to the
                        // position.
                        m_gravity[i] += 0.3f;

                        m_WorldY[i] += m_gravity[i];
                    } else {
                        print("time" + m_Timer[i]);

                        // The offsets accumulate cos and sin of the step count (in radians), so
                        // the sprite jitters around its cell.
                        m_BlurX[i] += cos(m_Timer[i]);
                        m_BlurY[i] += sin(m_Timer[i]);


                    }

                }
            }
        }

        /**
         * A player overlapping a block is put on top of it and grounded. Runs during the player's
         * Collision, after the map floor checks.
         */
        public void Collision() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    boolean bHit = sgHitTestRect(m_WorldX[i], m_WorldY[i], m_rect, g_Player.m_WorldX, g_Player.m_WorldY,
                            g_Player.m_rect);
                    if (bHit == true) {
                        // Places the player's 64 px body overlapping the block's top by one pixel,
                        // so the overlap repeats every step and keeps the player riding it down.
                        g_Player.m_WorldY = m_WorldY[i] - 64.0f + 1f;
                        g_Player.m_Jump = 0;
                        g_Player.m_gravity = 0.0f;
                        g_Player.m_bGroundF = true;

                    }
                }

            }

            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_ScreenX[i] = m_WorldX[i] - g_map.m_ScrollPosX;
                    m_ScreenY[i] = m_WorldY[i] - g_map.m_ScrollPosY;

                }
            }
        }

        /**
         * A block that leaves the view is freed.
         */
        public void Disp() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    if (InMonitor(m_ScreenX[i], m_ScreenY[i], 32, 32)) {
                        image(m_Img, (int) m_ScreenX[i] + m_BlurX[i], (int) m_ScreenY[i] + m_BlurY[i]);
                    } else {
                        m_Timer[i] = 0;
                        m_Flag[i] = false;
                    }
                }
            }
        }
    }

    /**
     * The bump animation for a hit coin, star or item block. It rises 8 px, drops back and becomes
     * a used block (chip 20). Enemies standing on it are killed while it moves.
     */
    class CBlockDammy {
        int m_index;
        PImage m_Img = new PImage();
        float[] m_ScreenX, m_ScreenY;
        float[] m_WorldX, m_WorldY;

        float[] m_SpeedX, m_SpeedY;
        float[] m_gravity;
        float[] m_BlurX, m_BlurY;

        CRect m_rect;
        int[] m_Timer;

        int m_width, m_height;

        int objectB_Halfwidth;
        int objectB_Halfheight;

        boolean[] m_Flag;

        CBlockDammy() {
            m_index = 0;
            m_ScreenX = new float[32];
            m_ScreenY = new float[32];
            m_WorldX = new float[32];
            m_WorldY = new float[32];

            m_BlurX = new float[32];
            m_BlurY = new float[32];

            m_Timer = new int[32];
            m_gravity = new float[32];
            m_Flag = new boolean[32];

            m_rect = new CRect(0, 0, 32, 32);

            m_width = 32;
            m_height = 32;

            m_Img = loadImage("blockdammy.png");
        }

        public void Init() {
            m_index = 0;
            for (int i = 0; i < 32; i++) {
                m_WorldX[i] = 0;
                m_WorldY[i] = 0;
                m_gravity[i] = 0;
                m_Flag[i] = false;
                m_Timer[i] = 0;
                m_BlurX[i] = 0;
                m_BlurY[i] = 0;
            }
        }

        /**
         * Starts 2 px above the cell and puts chip 19 into the emptied cell. Chip 19 is solid, so
         * the player still collides there during the animation.
         */
        public void Add(float x, float y) {

            m_WorldX[m_index] = x;
            m_WorldY[m_index] = y - 2;

            m_gravity[m_index] = 0f;

            m_Flag[m_index] = true;
            m_Timer[m_index] = 0;

            m_index++;
            m_index %= 32;

            // World coordinates. The write succeeds because the caller has just emptied this cell
            // with DeleteChipNo.
            g_map.SetChip((int)x,(int)y,(byte)19);
        }

        /**
         * Rises 2 px per step for four steps, then falls 2 px per step. On step 11 the used-block
         * chip is written at the sprite's position. For example, a block at y 320 starts at 318,
         * rises to 310, falls to 324, and 324 / 32 places the chip back in row 10.
         */
        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_Timer[i]++;
                    // bump up, then drop back and turn into a map chip
                    if (m_Timer[i] < 5) {
                        m_WorldY[i] -= 2;
                    } else {
                        m_WorldY[i] += 2;
                    }

                    // SetChipDirect overwrites the placeholder chip 19 in the same cell.
                    if(m_Timer[i] > 10){
                        g_map.SetChipDirect((int)m_WorldX[i],(int)m_WorldY[i],(byte)20);
                        m_Flag[i] = false;
                    }
                    
                }
            }
        }

        /**
         * Refreshes the screen position and damages any enemy overlapping the block.
         */
        public void Collision() {

            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_ScreenX[i] = m_WorldX[i] - g_map.m_ScrollPosX;
                    m_ScreenY[i] = m_WorldY[i] - g_map.m_ScrollPosY;

                    // Enemies standing on a bumped block die, and the player scores a combo.
                    g_EnemyMgr.OnEnemyDamage(m_WorldX[i],m_WorldY[i],m_rect);

                }
            }
        }

        public void Disp() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    if (InMonitor(m_ScreenX[i], m_ScreenY[i], 32, 32)) {
                        image(m_Img, (int) m_ScreenX[i] + m_BlurX[i], (int) m_ScreenY[i] + m_BlurY[i]);
                    } else {
                        m_Flag[i] = false;
                    }
                }
            }
        }
    }

	/**
	 * Vertical lifts used in stage 1. Each one moves 1 px per step up or down, and the player
	 * stands on it through BlockCollision. Only the first 8 slots are created and used.
	 */
	class CBar {
		int        m_Index;
		PImage     m_Img = new PImage();
		CObject m_obj[] = new CObject[32];

	  /**
	   * Only eight CObjects are created; Add and every loop stop at index 8.
	   */
	  CBar() { 	
		  int i;  
		// A 128 by 32 solid box.
		for( i=0;i<8;i++){ m_obj[i]=new CObject(0,0,128,32); } 
		m_Img = loadImage( "bar.png");
		Init();
	   }
		
	  public void Init(){
		int i;  
		m_Index=0;
		for ( i=0;i<8;i++ ) {
			m_obj[i].m_ScreenX = 0;
			m_obj[i].m_ScreenY = 0;
			m_obj[i].m_WorldX = 0;
			m_obj[i].m_WorldY = 0;
			m_obj[i].m_Flag = false;
		}
	  }
	  
	  /**
	   * way true sends the lift up. The write index wraps after 8, reusing the oldest lift.
	   */
	  public void Add(float x, float y, boolean way ){
		m_obj[m_Index].m_bWay = way;
	 	m_obj[m_Index].m_WorldX = x;
		m_obj[m_Index].m_WorldY = y;
		m_obj[m_Index].m_Flag = true;
		m_Index ++;
		m_Index %=8;
	  }

    /**
     * Lifts keep moving forever; they are freed only by Init or reused by Add.
     */
    public void Exec() {
	  int i;  
		for( i=0;i<8;i++){
			if ( m_obj[i].m_Flag ) {
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
				// true means upward.
				if ( m_obj[i].m_bWay ) {
					m_obj[i].m_MoveY = -1 ;
				} else  { 
					m_obj[i].m_MoveY = 1 ;
				};
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
			m_obj[i].m_WorldY += m_obj[i].m_MoveY; 
			} 
		}
     }


	  /**
	   * Called from the player's Collision. The player rides because BlockCollision copies the
	   * lift's movement into the ride fields.
	   */
	  public void PlayerCollision(){
	   	int i;  
		for( i=0;i<8;i++) { 
			if(m_obj[i].m_Flag) {
				BlockCollision( g_Player, m_obj[i]);
			}
		} 
	  }
	  

    /**
     * Refreshes the screen positions only; lifts ignore the map.
     */
    public void Collision() {
	  int i;  
		//壁とかの判定(必要ない)
    	//基本的にスクロールの為に毎回実行
		for( i=0;i<8;i++){ 
			if ( m_obj[i].m_Flag ) {
			 	m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
				m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
			}
		}	 
	}

	 public void Disp(){
	   	int i;  
		for( i=0;i<8;i++){ 
			//モニターにかかっていたら表示 
			if ( m_obj[i].m_Flag && InMonitor( m_obj[i].m_ScreenX,  m_obj[i].m_ScreenY,  128,  32) ) {
  				image( m_Img, (int)m_obj[i].m_ScreenX,  (int)m_obj[i].m_ScreenY );
			} 
		}
	 }
   }

	/**
	 * Falling platforms that sink 1 px per step while the player stands on them and stop when the
	 * player steps off.
	 */
	class CDownBlock {
		int        m_Index;
		PImage     m_Img = new PImage();
		CObject m_obj[] = new CObject[8];

	  CDownBlock() { 	
		  int i;  
		for( i=0;i<8;i++){ m_obj[i]=new CObject(0,0,128,32); } 
		m_Img = loadImage( "downblock.png");
		Init();
	   }
		
	  public void Init(){
		int i;  
		m_Index=0;
		for ( i=0;i<8;i++ ) {
			m_obj[i].m_ScreenX = 0;
			m_obj[i].m_ScreenY = 0;
			m_obj[i].m_WorldX = 0;
			m_obj[i].m_WorldY = 0;
			m_obj[i].m_Flag = false;
		}
	  }
	  
	  /**
	   * Converts the map cell to world pixels; the write index wraps after 8.
	   */
	  public void Add(int x,int y ){
	 	m_obj[m_Index].m_MapX = x;
		m_obj[m_Index].m_MapY = y;
		m_obj[m_Index].m_WorldX = x*32;
		m_obj[m_Index].m_WorldY = y*32;
		m_obj[m_Index].m_Flag = true;
		m_Index ++;
		m_Index %=8;
	  }

    /**
     * Moves only while ridden; the flag is set by the previous step's BlockCollision.
     */
    public void Exec() {
	  int i;  
		for( i=0;i<8;i++){
			if ( m_obj[i].m_Flag ) {
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
				// There is no limit, so a platform ridden long enough sinks out of the stage.
				if ( m_obj[i].m_bBeRide ) {
					m_obj[i].m_MoveY = 1 ;
				} else  { 
					m_obj[i].m_MoveY = 0 ;
				};
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
			m_obj[i].m_WorldY += m_obj[i].m_MoveY; 
			// Cleared each step; it must be set again by the next collision pass.
			m_obj[i].m_bBeRide = false;
			} 
		}
     }


	  /**
	   * Called from the player's Collision, as with the lifts.
	   */
	  public void PlayerCollision(){
	   	int i;  
		for( i=0;i<8;i++) { 
			if(m_obj[i].m_Flag) {
				BlockCollision( g_Player, m_obj[i]);
			}
		} 
	  }
	  

    public void Collision() {
	  int i;  
		//壁とかの判定(必要ない)
    	//基本的にスクロールの為に毎回実行
		for( i=0;i<8;i++){ 
			if ( m_obj[i].m_Flag ) {
			 	m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
				m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
			}
		}	 
	}

	 public void Disp(){
	   	int i;  
		for( i=0;i<8;i++){ 
			//モニターにかかっていたら表示 
			if ( m_obj[i].m_Flag && InMonitor( m_obj[i].m_ScreenX,  m_obj[i].m_ScreenY,  128,  32) ) {
  				image( m_Img, (int)m_obj[i].m_ScreenX,  (int)m_obj[i].m_ScreenY );
			} 
		}
	 }
   }

	//CMoveBlock Start
	class CMoveBlock {
		/**
		 * Moving platforms that stay still until the player first stands on one. From then on the
		 * platform moves right at 1 px per step, reversing at walls, whether or not it is still
		 * ridden.
		 */
		int        m_Index;
		PImage     m_Img = new PImage();
		CObject m_obj[] = new CObject[8];

	  CMoveBlock() { 	 
		  int i;   	for( i=0;i<8;i++){ m_obj[i]=new CObject(0,0,128,32); }  	m_Img = loadImage( "moveblock.png");	Init();	 }
		
	  /**
	   * Frees every slot and clears all motion and task state.
	   */
	  public void Init(){
		int i;  	 
		m_Index=0;
		for ( i=0;i<8;i++ ) { 
			//基本的に初期化 
			m_obj[i].Init();
			//スクリーン座標初期化
			m_obj[i].m_ScreenX = 0;
			m_obj[i].m_ScreenY = 0;
			//ワールド座標初期化
			m_obj[i].m_WorldX = 0;
			m_obj[i].m_WorldY = 0;
			//Dash変数初期化
			m_obj[i].m_Dash = 0;
			//フラグ初期化
			m_obj[i].m_Flag = false;
			//重力初期化（設置判定）
			m_obj[i].m_gravity = 0;
			//タスク関連初期化
			m_obj[i].m_TaskIndex = 0;
			m_obj[i].m_TaskCount = 0;
			//設置判定初期化
			m_obj[i].m_bBeRide = false;
		}
	  }
	  
	  /**
	   * Every platform starts at rest in task 0.
	   */
	  public void Add(int x,int y ){ 
	 	m_obj[m_Index].m_MapX = x;
		m_obj[m_Index].m_MapY = y;
		m_obj[m_Index].m_Dash = 0;
		m_obj[m_Index].m_WorldX = x*32;
		m_obj[m_Index].m_WorldY = y*32;
		m_obj[m_Index].m_Flag = true;
		m_obj[m_Index].m_gravity = 0;
		m_obj[m_Index].m_TaskIndex = 0;
		m_obj[m_Index].m_TaskCount = 0;
		m_obj[m_Index].m_bBeRide = false;
		m_Index ++;
		m_Index %=8;
	  }

    /**
     * Task 0 waits for a rider; once it has one, the platform gets speed 1 and moves to task 1,
     * which has no handler. From then on it simply keeps its speed.
     */
    public void Exec() { 
      int i;  	 
		for( i=0;i<8;i++){ 	if ( m_obj[i].m_Flag ) { 	 
				//現在の座標保存
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;

				//タスク実行
				switch (m_obj[i].m_TaskIndex)
				{
				// Waiting keeps the speed at 0 until the platform is ridden.
				case 0://主に初期化
					m_obj[i].m_Dash = 0;
					// The rider flag comes from the previous step's BlockCollision.
					if ( m_obj[i].m_bBeRide ) {
						m_obj[i].m_Dash = 1;
						m_obj[i].m_TaskIndex++;
					} 
					break;
				}
				
				

				//通常の動作
				m_obj[i].m_MoveX = m_obj[i].m_Dash;
				m_obj[i].m_MoveY = 0;
				
				//ワールド座標保存 
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
			m_obj[i].m_WorldY += m_obj[i].m_MoveY; 
				//設置フラグ初期化
				m_obj[i].m_bBeRide = false;

			} 
		}
     }


	  public void PlayerCollision(){
	   	int i;  
		for( i=0;i<8;i++) { 
			if(m_obj[i].m_Flag) {
				BlockCollision( g_Player, m_obj[i]);
			}
		} 
	  }
	  

    /**
     * Wall reversal for the 128 px body, followed by the screen positions.
     */
    public void Collision() {
      int i;  
      // Probe offsets: the body's left at 4 and right at 124, tested at heights 8 and 31.
      int hx  =  4;
      int hy  =  8;
      int hx2 = 124; 
      int hy2 = 31;
      int X,Y,Mx;
      int cx,cy;
      int a1,a2;
      float b1;

		//壁とかの判定(必要ない)
    	//基本的にスクロールの為に毎回実行
		for( i=0;i<8;i++) { 
			if ( m_obj[i].m_Flag ) {
				X = (int)m_obj[i].m_WorldX;
				Y = (int)m_obj[i].m_WorldY;
				cx = X/32;
				cy = Y/32;
				Mx = (int)abs(m_obj[i].m_MoveX);
				
				//右
				if ( m_obj[i].m_MoveX > 0 ) {
					// The right probe sits one pixel past the right side at x + 125.
					a1 = g_map.HitTest(X, Y, hx2 + 1 ,hy);
					a2 = g_map.HitTest(X, Y, hx2 + 1 ,hy2);
					if ( ChipFlag[a1] == 1 || ChipFlag[a2] == 1 ) {
						// Works out to x = cx × 32 + 3. For example, a platform at x 200 (column
						// 6) that hits a wall moves to 195 and reverses.
						b1 = cx*32 + 128 - 1;
						m_obj[i].m_WorldX = b1 - hx2;
						m_obj[i].m_Dash *= - 1;
					}
				}
				//左
				if(m_obj[i].m_MoveX < 0)  {	
					// The left probe sits at x + 3.
					a1 = g_map.HitTest(X, Y, hx - 1 ,hy);
					a2 = g_map.HitTest(X, Y, hx - 1 ,hy2);
					if ( ChipFlag[a1] == 1 || ChipFlag[a2] == 1 ) {
						// Pushes the left side just past the wall column, then reverses.
						b1 = cx*32 + 32 + 1;
						m_obj[i].m_WorldX = b1 - hx;
						m_obj[i].m_Dash *= - 1;
					}
				}
			}
		}	
	 
		for( i=0;i<8;i++){ 
			if ( m_obj[i].m_Flag ) {
			 	m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
				m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
			}
		}	 
	} 
  

	 public void Disp(){
	   	int i;  
		for( i=0;i<8;i++){ 
			//モニターにかかっていたら表示 
			if ( m_obj[i].m_Flag && InMonitor( m_obj[i].m_ScreenX,  m_obj[i].m_ScreenY,  128,  32) ) {
  				image( m_Img, (int)m_obj[i].m_ScreenX,  (int)m_obj[i].m_ScreenY );
			} 
		}
	 }
   }

	/**
	 * Birds that fly straight at 2 px per step, reversing at walls and when they meet another
	 * bird. They can be stomped or shot.
	 */
	class CBird {
		int        m_Index;
		PImage     m_Img = new PImage();
	  	CObject m_obj[] = new CObject[32];
	  
	  CBird() { 	
		  int i;  
	  	for( i=0;i<32;i++){ m_obj[i]=new CObject( 5 , 5 , 27 ,32);  }  
		m_Img = loadImage( "enemy02.png"); 
	  	Init();
	   }
		
	  public void Init(){ 
		int i;  
		m_Index=0;
		for ( i=0;i<32;i++ ) {
			m_obj[i].Init();
		}
	  }
	  
	  /**
	   * Starts flying left; the write index wraps after 32.
	   */
	  public void Add(int x,int y ){ 
	 	m_obj[m_Index].m_MapX = x;
		m_obj[m_Index].m_MapY = y;
	 	m_obj[m_Index].m_WorldX = x*32;
		m_obj[m_Index].m_WorldY = y*32;
		m_obj[m_Index].m_Dash = -2 ;
		m_obj[m_Index].m_gravity = 0;
		m_obj[m_Index].m_Flag = true;
		m_Index ++; 
		m_Index %=32;
	  }

    /**
     * Moves horizontally by m_Dash; m_MoveY is never assigned in this class.
     */
    public void Exec() { 
      int i;  
		for( i=0;i<32;i++){   
		    if ( m_obj[i].m_Flag ) {
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
				// Any wall or bird reversal from the last collision pass is already in m_Dash.
				m_obj[i].m_MoveX = m_obj[i].m_Dash ;
	
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
				m_obj[i].m_WorldY += m_obj[i].m_MoveY;
			} 
		}
     }


    /**
     * Kills the first overlapping bird and spawns its death sprite (type 1).
     */
    public boolean OnDamage(float x , float y ,CRect rect ) { 
	int i;  
		for( i=0;i<32;i++){ 
			//渡された矩形との当たり判定
		    if ( m_obj[i].m_Flag && sgHitTestRect( x  , y , rect , m_obj[i].m_WorldX, m_obj[i].m_WorldY,m_obj[i].m_rect )) {
				 
				//当たった反応をここに記載
				m_obj[i].Kill();
				//死亡エフェクトを出す
				g_Dead.Add( m_obj[i].m_WorldX,  m_obj[i].m_WorldY ,1);
				return(true);
			} 
		}
		return(false); 
	}

	/**
	 * Birds touching sideways both reverse; SideCollision also pushes the first one apart.
	 */
	public void nakamaCollision(){

		for( int j=0;j<32;j++){ 
			if ( m_obj[j].m_Flag ) {  
				for( int i=0;i<32;i++){ 
					if(j==i) continue;
					if( m_obj[i].m_Flag ){ 
						if( SideCollision(m_obj[j],m_obj[i])) {
							m_obj[j].m_Dash *= -1;
							m_obj[i].m_Dash *= -1;
						}
					}
				} 
			}
		}
	}

    /**
     * For each bird: a floor snap, wall reversal, then a stomp or contact damage with the player.
     * After all birds, bird-to-bird contact, then the screen positions.
     */
    public void Collision() {
      int i;   
      int wx,wy,Mx;
      int a1,a2,a3;
      int cx,cy;
      float b1;
      int LB = 0;
      int hx  = 4;
      int hy  = 8;
      int hx2 = 28;
      int hy2 = 31;
      int hy1 = 32;
      
		//壁とかの判定(必要ない)
    	//基本的にスクロールの為に毎回実行
        for( i=0;i<32;i++){
            if ( m_obj[i].m_Flag ) {
                wx = (int)m_obj[i].m_WorldX;
                wy = (int)m_obj[i].m_WorldY;
                cx = wx/32;
                cy = wy/32;
                Mx = (int)abs(m_obj[i].m_MoveX);
 	      		//下方向
          		if(m_obj[i].m_MoveY > 0 ) { 
					// Floor probes 32 px below the top, pulled inward by the flying speed.
					a1 = g_map.HitTest(wx, wy, hx + Mx,hy1); 
					a2 = g_map.HitTest(wx, wy, hx2- Mx,hy1); 
					a3 = LB;
	               	if ( ChipFlag[a1] == 1 || ChipFlag[a2] == 1 || ChipFlag[a3] == 1 ) {
						// Puts the top one pixel above the bird's current row when this step
						// reached the floor.
						b1 = cy*32 -1;
						//下のほうの時に時だけ線上遊泳を直す
						if ( wy <= b1 + 1 + m_obj[i].m_MoveY ) {
							m_obj[i].m_WorldY = b1;
							m_obj[i].m_gravity = 0;
						}
					}
				}
				//右方向
          		if(m_obj[i].m_MoveX >0)  { 	
					// Wall probes one pixel past the right and left sides, at heights 8 and 31.
					a1 = g_map.HitTest(wx, wy, hx2+1,hy); 
					a2 = g_map.HitTest(wx, wy, hx2+1,hy2);
                    if( ChipFlag[a1] == 1 || ChipFlag[a2]==1 ) {
                        b1 = cx*32 + 32 - 1;
                        m_obj[i].m_WorldX = b1 - hx2;
                        m_obj[i].m_Dash *= - 1;
					}
				}
				//左方向
          		if(m_obj[i].m_MoveX < 0)  
				{
					a1 = g_map.HitTest(wx, wy, hx-1,hy); 
					a2 = g_map.HitTest(wx, wy, hx-1,hy2); 
                    if( ChipFlag[a1] == 1 || ChipFlag[a2]==1 ) { 
                        b1 = cx*32 + 32 + 1;
                        m_obj[i].m_WorldX = b1 - hx;
                        m_obj[i].m_Dash *= - 1;
					}
				}
                //Playerと自分との当たり判定//mutekiじゃないときに
                if(g_Player.IsMuteki()==false)
                {	//敵１
                    // A stomp kills the bird; otherwise contact damages the player with the same
                    // 16 px knock-back reference as other enemies.
                    if( UpCollision(g_Player,m_obj[i]) )
                    { 
                        g_Player.StepEnemy(); 
                        //敵を倒す
                        m_obj[i].Kill();
                        g_Dead.Add(m_obj[i].m_WorldX,m_obj[i].m_WorldY,1); 
                    }else
                    {   
                        g_Player.OnHitDamage(m_obj[i].m_WorldX,m_obj[i].m_WorldY,m_obj[i].m_rect,16);
                    }
                }
                
            }
        }
	
		// Runs after every bird has finished its own checks.
		nakamaCollision();

		//update
        for( i=0;i<32;i++){ 
            if ( m_obj[i].m_Flag == true ) {
			 	m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
				m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
			}
		}	 
	} 
  

	 public void Disp(){
	   	int i;  
		for( i=0;i<32;i++){ 
			if ( m_obj[i].m_Flag && InMonitor( m_obj[i].m_ScreenX,  m_obj[i].m_ScreenY,  32,  32)){ 
				image( m_Img, (int)m_obj[i].m_ScreenX,  (int)m_obj[i].m_ScreenY ); 
			} 
		}
	 }
   } //Bird End

   /**
    * Background parallax state. Layer offsets move opposite to the player's displacement at
    * reduced rates, and a sky offset drifts steadily.
    */
   class CBg {	
		float m_ScreenX ;
		float m_ScreenY ;
		float m_SkyX ;
		float m_SkyY ;

       	//背景レイヤー
		PImage m_ImgBlue  = new PImage(); 
		PImage m_ImgBlack = new PImage(); 
 
		//ワールド座標
		float m_y;
		float m_WorldX,m_WorldY;
		float m_MiddleX,m_MiddleY;

	 /**
	  * Reads the map's scroll limit, so it must be built after g_map, as CGameMgr does.
	  */
	 CBg( ){
		m_WorldX = 0;
		m_WorldY = 0;
		m_MiddleX = 0 ;
		// Both vertical offsets start at the bottom scroll position, where the map view also
		// starts.
		m_WorldY = g_map.m_ScrollMaxY ; 
		m_MiddleY = g_map.m_ScrollMaxY ;
	 }

    /**
     * The middle layer moves at 5% of the player's horizontal movement and the world layer at 10%,
     * both in the opposite direction. The middle layer also moves vertically at 10% of the
     * player's vertical movement.
     */
    public void Exec() { 
        // For example, a 4 px step right shifts the middle layer 0.2 px left and the world layer
        // 0.4 px left.
        m_MiddleX -= g_Player.m_CurrentX * 0.05f;
        m_WorldX  -= g_Player.m_CurrentX * 0.1f;

        m_MiddleY += g_Player.m_CurrentY * 0.1f;

        //スクロール分を更新
        m_SkyY = 64 - g_map.m_ScrollPosY;  
        // Drifts left 1 px per step and wraps back to 0 after 640 px, one screen width.
        m_SkyX -= 1;
        if ( m_SkyX < -640.f ){
            m_SkyX = 0;
        } 
    }

    public void DispBlack() { 
        int i = g_map.m_ScrollMaxY+64 - g_map.m_ScrollPosY; 
 
	} 

	public void DispBlue() {
        int i = g_map.m_ScrollMaxY + 64 - g_map.m_ScrollPosY; 
	} 
}
}
