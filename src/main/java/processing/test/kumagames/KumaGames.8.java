package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet {

	CPlayer g_Player;
	CMap g_map;
	CRect g_EditRect;
	CControl g_control;
	CCamera g_Camera;
	CShot g_Shot;
	CHammer g_Hammer;
	CFile g_File;
	CBlock g_Block;
	CBlockDammy g_BlockDammy;
	CBreak g_Break;
	CDead g_Dead;
	CDrawScroe g_DrawScore;
	CEnemyMgr g_EnemyMgr;
	CBg g_Bg;
	CCheckPoint g_CheckPoint;
	CGoalPoint g_GoalPoint;
	CGameData g_GameData;
	CItemCoin g_Coin;
	CItemStar g_ItemStar;
	CItemShot g_ItemShot;
	CItemFlappy g_ItemFlappy;
	CItemBoots g_ItemBoots;
	CStageSelect g_StageSelect;
	CBar g_Bar;
	CSakana g_Sakana;

	boolean g_CameraMoveF = true;
	boolean g_bControlDisp = true;

	int g_ColR = 200;
	int g_ColG = 200;
	int g_ColB = 200;

	int g_StgFlag[] = { 0, 1, 0, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 0, 0 };
	int g_SakanaFlag[] = { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	AudioPlayer g_MediaStage;
	AudioPlayer g_MediaStar;
	AudioSample g_MediaGameClear;
	AudioSample g_MediaGameOver;
	Minim minim;
	int g_GameMode = 0;
	float g_CameraZ = 0;
	int frameStep = 1;

	// 矩形領域
	class CRect {
		int m_left;
		int m_top;
		int m_right;
		int m_bottom;

		CRect(int left, int top, int right, int bottom) {
			m_left = left;
			m_top = top;
			m_right = right;
			m_bottom = bottom;
		}
	}

	class CGameMgr {
		CRect m_Playbutton;

		int Test;
		byte m_StgNo;
		int m_GameCount;
		int m_GameIndex;
		int m_GameIndexBuf;
		int m_SakanaCount;
		boolean pauseF;
		int test;

		PImage[] m_Img = new PImage[5]; // 画像配列

		CGameMgr() {
			m_Playbutton = new CRect(0, 0, 640, 80);
			g_map = new CMap();
			g_Player = new CPlayer();
			g_EditRect = new CRect(0, 0, 640, 312);
			g_control = new CControl();
			g_Camera = new CCamera();
			g_Shot = new CShot();
			g_Hammer = new CHammer();
			g_File = new CFile();
			g_Block = new CBlock();
			g_BlockDammy = new CBlockDammy();
			g_Break = new CBreak();
			g_Dead = new CDead();
			g_DrawScore = new CDrawScroe();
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

		public void InitFlag() {
			g_CheckPoint.Init();
			g_GoalPoint.Init();
		}

		/**
		 * Records the previous state and restarts m_GameCount, so each state's frame timer counts
		 * from zero after every transition.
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
		 * The argument indexes g_SakanaFlag and g_StgFlag, so it must be 0 to 14. The fish flag is
		 * checked first and overrides g_StgFlag.
		 */
		public void InitStg(byte no) {
			g_CameraZ = 0;
			m_StgNo = no;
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
				g_CameraMoveF = false;
				g_ColR = 32;
				g_ColG = 32;
				g_ColB = 32;
				g_MediaStage = minim.loadFile("doukutu1.mp3", 4096);
			}

			m_SakanaCount = 0;
			m_GameCount = 0;
			SetIndex(0);
			g_Player.Init();
			g_ItemStar.Init();
			g_ItemShot.Init();
			g_ItemFlappy.Init();
			// The map and enemy files are loaded before SetEnemy places enemies, and the camera is
			// centred only after the player has been reset.
			g_File.LoadMapFile(no);
			g_File.LoadEnemyFile(no);
			g_EnemyMgr.SetEnemy();
			g_Camera.SetCenter();
			// Ends by forcing state 0, so any caller that wants another state must call SetIndex
			// afterwards.
			g_GameData.SetTimer(500);
			g_StageSelect.m_StgNo = no;
		}

		public void Exec() {
			// m_SakanaCount is shared by the fish spawner and the stage 1 bar spawner. Stage 1 has
			// fish flag 0, so the two never run together.
			if (g_SakanaFlag[g_StageSelect.GetStgNo()] == 1) {
				m_SakanaCount++;
				// A fish spawns every 21 frames at a random x 200 to 840 past the scroll position,
				// 500 below it.
				if (m_SakanaCount > 20) {
					m_SakanaCount = 0;
					g_Sakana.Add(g_map.m_ScrollPosX + 200 + random(640), g_map.m_ScrollPosY + 500, random(8, 10));
				}
			}
			if (g_StageSelect.GetStgNo() == 1) {
				m_SakanaCount++;
				// A pair of bars spawns every 201 frames at fixed map x positions.
				if (m_SakanaCount > 200) {
					m_SakanaCount = 0;
					g_Bar.Add(3468, g_map.m_ScrollPosY + 500, true);
					g_Bar.Add(3668, g_map.m_ScrollPosY - 100, false);
				}
			}

			// 全員の移動処理
			g_Player.Exec();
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

		public void Collision() {
			g_Player.Collision();
			// The camera moves after the player's collision, so it follows the resolved position.
			g_Camera.Exec();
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

		public void Disp() {
			background(g_ColR, g_ColG, g_ColB);
			if ((g_ColR == 128) && (g_ColG == 128) && (g_ColB == 128)) {
				g_Bg.DispBlack();
			} else {
				g_Bg.DispBlue();
			}

			noLights();

			// 全員の表示処理
			g_Coin.Disp();
			g_ItemStar.Disp();
			g_ItemShot.Disp();
			g_ItemFlappy.Disp();
			g_ItemBoots.Disp();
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

		public void StopBGM() {
			if (g_MediaStage.isPlaying()) {
				g_MediaStage.pause();
			}
			if (g_MediaStar.isPlaying()) {
				g_MediaStar.pause();
			}
		}

		public void GameStart() {
			// Runs one update on the first frame only, so the stage is positioned before it is
			// drawn while the start banner shows.
			if (m_GameCount == 0) {
				Exec();
			}
			Collision();
			Disp();

			m_GameCount++;
			// After 31 frames the stage music starts and play begins.
			if (m_GameCount > 30) {
				g_MediaStage.play();
				g_MediaStage.loop();
				SetIndex(1);
			}
			image(m_Img[0], 0, 100);
		}

		public void GameMain() {
			// タッチ処理
			g_control.Update();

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

			// frameStep runs several update and collision passes per drawn frame to speed up the
			// game.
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

		public void OnStop() {
			// Pausing is only possible during play. pauseF remembers whether the star music or the
			// stage music should resume.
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

		public void GameStop() {
			Collision();
			Disp();
			image(m_Img[3], 0, 50);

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

		public void GameGoal() {
			Collision();
			Disp();
			image(m_Img[2], 0, 100);
			// Converts up to 10 time units per frame at 50 points each. For example, time 500
			// takes 50 frames and adds 25000 points.
			if (g_GameData.m_Time > 0) {
				for (int i = 0; i < 10; i++) {
					if (g_GameData.m_Time > 0) {
						g_GameData.AddScore(50);
						g_GameData.m_Time--;
					}
				}
			} else {
				m_GameCount++;
				if (m_GameCount > 100) {
					SetIndex(4);
				}
			}
		}

		public void GameScore() {
			Collision();
			Disp();
			m_GameCount++;
			if (m_GameCount > 100) {
				InitFlag();
				BackToMenu();
				StopBGM();
				// The cleared stage number only rises when the current stage is at or beyond the
				// recorded one, so replaying an earlier stage keeps progress.
				if (g_GameData.GetClearStgNo() <= g_StageSelect.GetStgNo()) { // クリア済みのステージより上
					byte test = g_StageSelect.GetStgNo();
					test++;
					if (test == 9)
						test = 9;
					g_GameData.SetClearStgNo(test);
					g_File.SaveGameFile();
				}
			}
		}

		public void GameDead() {
			m_GameCount++;
			// Waits 129 frames, while the world keeps updating, before retrying or ending the
			// game.
			if (m_GameCount > 128) {
				if (g_GameData.m_Zanki > 0) {
					// The checkpoint is applied after InitStg because InitStg resets the player.
					// SetIndex(1) then overrides the state 0 that InitStg set.
					InitStg(g_StageSelect.GetStgNo());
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
				// The life is spent after the retry decision and is held at zero, so the final
				// death goes to the game over screen.
				g_GameData.m_Zanki--;
				if (g_GameData.m_Zanki < 0) {
					g_GameData.m_Zanki = 0;
				}
			}

			for (int i = 0; i < frameStep; i++) {
				Exec();
				Collision();
			}
			Disp();
		}

		public void GameOver() {
			Collision();
			Disp();
			image(m_Img[1], 0, 100);
			m_GameCount++;
			if (m_GameCount > 50) {
				InitFlag();
				// Lives are restored to 3 only after the game over screen has shown for 51 frames.
				g_GameData.m_Zanki = 3;
				BackToMenu();
			}
		}

		public void BackToMenu() {
			g_GameMode = 0;
			g_File.SaveGameFile();
		}

		public void Main() {
			// States: 0 start, 1 play, 2 pause, 3 goal tally, 4 score, 5 death, 6 game over.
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
}
