package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet {

	/**
	 * Hit box given as pixel offsets from an object's top-left position, not as absolute screen
	 * coordinates.
	 */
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
	};

	class CPlayer extends CObject {

		//// アニメーション・フラグ関係

		// アニメーション表示関連
		PImage m_LeftImg[] = new PImage[10]; // 左向き画像
		PImage m_RightImg[] = new PImage[10]; // 右向き画像
		PImage m_LeftFlappyImg = loadImage("left_flappy.png");
		PImage m_RightFlappyImg = loadImage("right_flappy.png");

		int m_TaskIndex;
		int m_TaskCount;
		int m_AnimNo;
		int m_AnimCount;
		boolean m_bWay;

		int m_ShotType;
		int m_StarCount;
		int m_Combo;
		int m_Life;
		boolean m_DeadF;

		boolean m_bFlappy; // はためき中
		boolean m_bBoots; // 加速中

		// ダメージ管理
		int m_Muteki;

//E連打チェック対策
		boolean m_PushAF;
		boolean m_PushBF;

		//// 関数

		CPlayer() {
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

	}; // end of class

	CBlockDammy g_BlockDammy;
	CBreak g_Break;
	CEnemyMgr g_EnemyMgr;

	CItemStar g_ItemStar;
	CItemShot g_ItemShot;
	CItemCoin g_Coin;
	CDead g_Dead;

	AudioSample g_MediaNoDamage;

	// 当たり判定フラグ
	int ChipFlag[] = { 0, 1, 1, 2, 1, 1, 3, 1, 1, 1, 1, 1 // ブロック
			, 1, 1, 1 // ブロック
			, 1, 1, 
			1, 1, 1, 
			1, 1, 1, 
			1, 1, 1, 
			1, 1, 1, 
			1, 1, 1, 
			1, 1, 1, 
			1, 1, 1, 
			1 
	};

	// マップデータ
	CMap g_map;

	CPlayer g_Player;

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
	 * Corner offsets used both for the map probes in Collision and for the enemy hit test in
	 * OnEnemyDamage.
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
	 * Ring buffer of 32 slots: the index wraps modulo 32, so a 33rd Add overwrites the oldest slot
	 * even if that hammer is still flying.
	 */
	public void Add(float x, float y, int speed) {
		m_WorldX[m_Index] = x;
		m_WorldY[m_Index] = y;
		m_SpeedX[m_Index] = speed;
		m_gravity[m_Index] = 0;
		m_Flag[m_Index] = true;
		// Starting lift of 8 decays by 0.1 per frame while gravity grows by 0.4, so the vertical
		// step is 0.4 - 7.9 = -7.5 on the first frame. It reaches 6.4 - 6.4 = 0 at frame 16, the
		// top of the arc, and the hammer falls after that.
		m_Jump[m_Index] = 8;
		m_Index++;
		m_Index %= 32;
	}

	public void Exec() {

		for (int i = 0; i < 32; i++) {
			if (m_Flag[i]) {
				// The guard keeps the lift from going far below zero; gravity alone keeps pulling
				// afterwards.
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
		// DeleteChipNo takes screen coordinates, so Collision must refresh m_ScreenX/Y before any
		// of these checks run. This probe uses the top-left corner.
		boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left, (int) m_ScreenY[index] + m_rect.m_top
				, no);
		return flag;
	}

	// 上ブロック判定
	public boolean CheckBlockTop(int index, int no) {
		// Probes the bottom-left corner of the hit box.
		boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left,
				(int) m_ScreenY[index] + m_rect.m_bottom, no);
		return flag;
	}

	// 右ブロック判定
	public boolean CheckBlockRight(int index, int no) {
		// Probes the top-right corner of the hit box.
		boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right, (int) m_ScreenY[index] + m_rect.m_top
				, no);
		return flag;
	}

	// 下ブロック判定
	public boolean CheckBlockBottom(int index, int no) {
		// Probes the bottom-right corner of the hit box.
		boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right,
				(int) m_ScreenY[index] + m_rect.m_bottom, no);
		return flag;
	}

	/**
	 * For each live hammer, this reads the chip numbers under the four corners, removes at most
	 * one breakable or item block, and then ends the hammer on a solid chip or an enemy hit.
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

				// These values must be set before the CheckBlock calls below. HitTest above works
				// in world coordinates, but DeleteChipNo works in screen coordinates.
				m_ScreenX[i] = (m_WorldX[i]) - g_map.m_ScrollPosX;
				m_ScreenY[i] = (m_WorldY[i]) - g_map.m_ScrollPosY;

				boolean bcheck = false;

				// The || short-circuits at the first corner that deletes a chip. That keeps
				// m_SetChipPosX/Y pointing at that chip when AddSet reads it.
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
					// The item appears one 16-pixel row above the block it came from. A dummy
					// block is then drawn where the item block was.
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
					// The no-damage sound plays only when a solid chip stopped the hammer without
					// breaking or opening anything.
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

				// The margin of 128 lets a hammer leave the screen a little before its slot is
				// freed for reuse.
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
	 * Straight-flying shots: same 32-slot ring buffer and collision flow as CHammer, but with no
	 * gravity or lift.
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
		 * The index wraps modulo 32, so the oldest shot is overwritten once 32 have been added.
		 */
		public void Add(float x, float y, int speed) {
			m_WorldX[m_Index] = x;
			m_WorldY[m_Index] = y;
			m_SpeedX[m_Index] = speed;
			m_Flag[m_Index] = true;
			m_Index++;
			m_Index %= 32;
		}

		public void Exec() {

			for (int i = 0; i < 32; i++) {
				if (m_Flag[i]) {
					m_WorldX[i] += m_SpeedX[i];
				}
			}
		}

		

		// 左ブロック判定
		public boolean CheckBlockLeft(int index, int no) {
			boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left, (int) m_ScreenY[index]
					+ m_rect.m_top
					, no);
			return flag;
		}

		// 上ブロック判定
		public boolean CheckBlockTop(int index, int no) {
			boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_left,
					(int) m_ScreenY[index] + m_rect.m_bottom, no);
			return flag;
		}

		// 右ブロック判定
		public boolean CheckBlockRight(int index, int no) {
			boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right,
					(int) m_ScreenY[index] + m_rect.m_top
					, no);
			return flag;
		}

		// 下ブロック判定
		public boolean CheckBlockBottom(int index, int no) {
			boolean flag = g_map.DeleteChipNo((int) m_ScreenX[index] + m_rect.m_right,
					(int) m_ScreenY[index] + m_rect.m_bottom, no);
			return flag;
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

					// Screen coordinates must be current before the CheckBlock calls, which pass
					// screen positions to DeleteChipNo.
					m_ScreenX[i] = (m_WorldX[i]) - g_map.m_ScrollPosX;
					m_ScreenY[i] = (m_WorldY[i]) - g_map.m_ScrollPosY;

					boolean bcheck = false;

					// Short-circuit evaluation deletes at most one chip of each kind per shot per
					// frame.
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
						// Silence here when a block broke or an item appeared, so that sound
						// effect takes priority.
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

					// The margin is only 32 here, so shots are freed sooner than hammers once they
					// leave the screen.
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
	 * A pool of 32 fish objects that move left at a fixed speed along a slow arc.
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
		 * A jump value above 0 makes the arc rise first. Dash is fixed at -3, so every fish moves
		 * left 3 pixels each frame.
		 */
		public void Add(float x, float y, float jump) {
			m_obj[m_Index].m_Jump = jump;
			m_obj[m_Index].m_Dash = -3;
			m_obj[m_Index].m_WorldX = x;
			m_obj[m_Index].m_WorldY = y;
			m_obj[m_Index].m_gravity = 0;
			m_obj[m_Index].m_Flag = true;
			m_Index++;
			// Ring buffer: the 33rd Add overwrites the oldest fish.
			m_Index %= 32;
		}

		public void Exec() {

			for (int i = 0; i < 32; i++) {
				if (m_obj[i].m_Flag) {

					// Holds the position from before this frame's move.
					m_obj[i].m_BufX = m_obj[i].m_WorldX;
					m_obj[i].m_BufY = m_obj[i].m_WorldY;

					// Lift decays by 0.01 while gravity grows by 0.1 per frame. For example, with
					// jump 3 the fish climbs until about frame 27, when 2.7 ≈ 3 - 0.27.
					if (m_obj[i].m_Jump > 0) {
						// ジャンプ処理＋重み
						m_obj[i].m_Jump -= 0.01f;
					}

					m_obj[i].m_BufX = m_obj[i].m_WorldX;
					m_obj[i].m_BufY = m_obj[i].m_WorldY;

					// 重み
					m_obj[i].m_gravity += 0.1f;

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
			boolean z = false;

			for (int i = 0; i < 32; i++) {
				if (m_obj[i].m_Flag) {
					if (sgHitTestRect(x, y, rect, m_obj[i].m_WorldX, m_obj[i].m_WorldY, m_obj[i].m_rect)) {

						// 死んだ
						m_obj[i].Kill();// キル
						g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY, 6);
						z = true;
						break;
					}
				}
			}
			return z;
		}

		public void Collision() {

			for (int i = 0; i < 32; i++) {
				// While the player is invincible, fish neither hurt the player nor get stomped.
				if (m_obj[i].m_Flag && !g_Player.IsMuteki()) {
					// A hit from above kills the fish and bounces the player. Any other contact
					// passes damage 16 to OnHitDamage.
					if (UpCollision(g_Player, m_obj[i])) {
						g_Player.StepEnemy();
						// 死んだ
						// キル
						m_obj[i].Kill();
						g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY, 6);
					} else {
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
				if (m_obj[i].m_Flag) {
					// Unlike the projectiles, a fish that is off screen is not drawn but its slot
					// stays active.
					if (InMonitor(m_obj[i].m_ScreenX, m_obj[i].m_ScreenY, 32, 32))
						image(m_Img, (int) m_obj[i].m_ScreenX, (int) m_obj[i].m_ScreenY);
				}
			}
		}

	};	

}
