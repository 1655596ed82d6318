package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet {
/**
 * A 1 in this table marks a map chip number from g_map.HitTest as solid. CDog.Collision only
 * pushes an object back when the value is exactly 1.
 */
CBlockDammy g_BlockDammy;
CBreak g_Break;
CItemCoin g_Coin;
CDead g_Dead;
CEnemyMgr g_EnemyMgr;
CItemShot g_ItemShot;
CItemStar g_ItemStar;
CKuma g_Kuma;
AudioSample g_MediaHumu;
AudioSample g_MediaKatai;
CPlayer g_Player;
CMap g_map;
//マップ重なり次第
int ChipFlag[] = { 0, 1, 1, 2, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
						1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };


class CRect {
	int m_left, m_top, m_right, m_bottom;

	CRect(int left, int top, int right, int bottom) {
		m_left = left;
		m_top = top;
		m_right = right;
		m_bottom = bottom;
	}
}

/**
 * A single floating score popup. Add restarts it, Exec moves it, Collision turns it into screen
 * coordinates, and Disp draws it.
 */
class CDrawScroe {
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


	CDrawScroe() {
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
	 * This resets an active popup, so only one score shows at a time.
	 */
	public void Add(float x, float y, int score) {
		m_Count = 0;
		m_Score = score;
		m_WorldX = x;
		m_WorldY = y;
		m_Flag = true;
	}

	/**
	 * The popup rises 1 pixel per frame and hides after 81 frames, about 81 pixels above where it
	 * started.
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
	 * A score of 0 draws the 1UP image. Any score without a case here draws nothing.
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
 * Holds a fixed pool of 32 objects. m_TaskIndex goes 0 (normal), 1 (shadow), 2 (shell, stopped), 3
 * (shell sliding).
 */
class CDog {
	int m_Index;
	PImage[] m_Img = new PImage[5];
	CObject m_obj[] = new CObject[32];

	CDog()
	{
		for(int i=0; i<32; i++)
		{
			m_obj[i] = new CObject(5, 5, 27, 32);
		}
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
	 * m_Index wraps at 32, so the 33rd Add reuses slot 0 even if that object is still active. Map
	 * cell (3,2) becomes world position (96,64).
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
	public void Exec()
	{
		for (int i = 0; i < 32; i++)
		{
			if (m_obj[i].m_Flag)
			{
				// The position is saved before moving so the frame's starting point stays
				// available after the move.
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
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
				m_obj[i].m_gravity += 0.1f;
				m_obj[i].m_MoveX = m_obj[i].m_Dash;
				// Falling speed is gravity minus the remaining jump, plus 1. A fresh jump of 4
				// gives -2.9 on the next frame.
				m_obj[i].m_MoveY = m_obj[i].m_gravity - m_obj[i].m_Jump + 1.f;
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
				m_obj[i].m_WorldY += m_obj[i].m_MoveY;
			}
		}
	}
	/**
	 * A hit at exactly (x, y) is skipped, because that is taken to be the caller itself. Only the
	 * first other object hit is killed per call.
	 */
	public boolean OnDamage(float x, float y, CRect rect) {
		for (int i = 0; i < 32; i++) {
			if (m_obj[i].m_Flag) {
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

	public void nakamaCollision()
	{
		for (int no = 0; no < 32; no++)
		{
			if (!m_obj[no].m_Flag)
			{
				continue;
			}
			// Sliding shells neither turn around nor get stepped on by their own kind.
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
				if (SideCollision(m_obj[no], m_obj[i]))
				{
					m_obj[no].m_Dash *= -1; //反転
					m_obj[i].m_Dash *= -1; //反転
				}
				UpCollision(m_obj[no], m_obj[i]);
			}
		}
	}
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



	public boolean CheckBlockLeft(int index, int no) {
			// DeleteChipNo works in screen coordinates, so m_ScreenX and m_ScreenY must be current
			// before these checks run.
			boolean flag = g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_left - 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_top, no);
			return flag;
	}
	public boolean CheckBlockTop(int index, int no) {
			boolean flag = g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_left - 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_bottom, no);
			return flag;
	}
	public boolean CheckBlockRight(int index, int no) {
			boolean flag = g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_right + 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_top, no);
			return flag;
	}
	public boolean CheckBlockBottom(int index, int no) {
			boolean flag = g_map.DeleteChipNo((int)m_obj[index].m_ScreenX + m_obj[index].m_rect.m_right + 16, (int)m_obj[index].m_ScreenY + m_obj[index].m_rect.m_bottom, no);
			return flag;
	}


	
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

		// Vertical push-back runs before horizontal, so the wall tests below use the corrected Y.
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
			if (m_obj[i].m_MoveY > 0.f) {
				hitA = g_map.HitTest(X, Y, left + MX, 32);
				hitB = g_map.HitTest(X, Y, right - MX, 32);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1) || (ChipFlag[hitC] == 1)) {
					// This snaps the object to the pixel above its cell. For Y=70, cy=2 gives
					// mw=63.
					mw = cy * 32 - 1;
					if (Y <= (m_obj[i].m_MoveY + mw + 1.f)) {
						m_obj[i].m_WorldY = mw;
						m_obj[i].m_gravity = 0;
						// A task 0 object bounces on landing with a jump of 4. Shells stop on the
						// ground.
						if (m_obj[i].GetTask() == 0) {
							m_obj[i].m_Jump = 4;
						} else {
							m_obj[i].m_Jump = 0;
						}
					}
				}
			}
			if (m_obj[i].m_MoveY < 0.f) {
				hitA = g_map.HitTest(X, Y, left + MX, 7);
				hitB = g_map.HitTest(X, Y, right - MX, 7);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1) || (ChipFlag[hitC] == 1)) {
					// With top=8 this is cy*32+26. For cy=2 the object is placed at Y=90, just
					// below the ceiling.
					mw = cy * 32 + 1 + 32 - top + 1;
					if (Y <= (m_obj[i].m_MoveY + mw - 1.f)) {
						m_obj[i].m_WorldY = mw;
						m_obj[i].m_gravity = 0;
						m_obj[i].m_Jump = 0;
					}
				}
			}

			// These are re-read because the vertical resolution may have moved the object.
			X = (int)m_obj[i].m_WorldX;
			Y = (int)m_obj[i].m_WorldY;
			boolean flag = false;


			if (m_obj[i].m_TaskIndex == 3)
			{
				// A sliding shell kills the enemies it touches.
				g_EnemyMgr.OnEnemyDamage(m_obj[i].m_WorldX, m_obj[i].m_WorldY, m_obj[i].m_rect);	//スライドがあたったら死ぬ

				//●ブロック当たり判定
				m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
				m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;

				//マップチップ１の処理
				if (CheckBlockLeft(i, 1) || CheckBlockRight(i, 1) || CheckBlockTop(i, 1) || CheckBlockBottom(i, 1)) {	//スライドであたった
					// flag records a block hit so the wall sound below is not played as well.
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

			if (m_obj[i].m_MoveX > 0.f) {
				hitA = g_map.HitTest(X, Y, 29, top);
				hitB = g_map.HitTest(X, Y, 29, bottom);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1)) {
					// This aligns the right edge (offset 28) with the last pixel of the cell. For
					// cx=3, WorldX becomes 127-28=99.
					mw = cx * 32 + 32 - 1;
					m_obj[i].m_WorldX = mw - right;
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
			if (m_obj[i].m_MoveX < 0.f) {
				hitA = g_map.HitTest(X, Y, 3, top);
				hitB = g_map.HitTest(X, Y, 3, bottom);
				if ((ChipFlag[hitA] == 1) || (ChipFlag[hitB] == 1)) {
					// For cx=3 this gives 129-4=125, so the left edge sits one pixel past the
					// cell's edge.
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

			// While the player is invincible there is no stomp or damage against these objects.
			if (!g_Player.IsMuteki()) {
				if (UpCollision(g_Player, m_obj[i])) {
					g_Player.StepEnemy();
					if (m_obj[i].m_TaskIndex == 0) {
						m_obj[i].SetTask(1);
					} else if (m_obj[i].m_TaskIndex == 1) {
						m_obj[i].SetTask(2);
					} else if (m_obj[i].m_TaskIndex == 2) {
						// A kicked shell is moved 5 pixels away from the player and slides at
						// speed 6, so it does not overlap the player again on the next frame.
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
					// A stopped shell does no damage on side contact. It is kicked by the block
					// below instead.
					if (m_obj[i].m_TaskIndex != 2) {
						g_Player.OnHitDamage(X, Y, m_obj[i].m_rect, 16);
					}
				}
			}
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
		// These run after every object's map resolution, so pair checks compare the final
		// positions.
		nakamaCollision();
		KumaCollision();

		// Screen coordinates are computed last because Disp draws from them.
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

}
