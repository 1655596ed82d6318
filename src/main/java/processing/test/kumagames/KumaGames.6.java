package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet
{
	//画面の基準サイズ
	int g_baseWidth = 640;
	int g_baseHeight = 360;
	
	/**
	 * Indexes are chip numbers stored in m_Map; slots 21 to 24 are never loaded here, so such
	 * chips must not be placed.
	 */
	PImage[] g_ImgMapChip = new PImage[25];
	
	
	class CRect{
		int m_left;
		int m_top;
		int m_right;
		int m_bottom;
		
		CRect(int left, int top,int right,int bottom){
			m_left =left;
			m_top = top;
			m_right = right;
			m_bottom = bottom;
		}
	}
	
	class CMap{
		
		int m_SetChipPosX;
		int m_SetChipPosY;
		
		int m_ChipW = 32;
		int m_ChipH = 32;
		int m_MapSizeW = 160; // データのサイズ
		int m_MapSizeH = 36;

		/**
		 * One extra row and column beyond m_MapSizeH/m_MapSizeW, so HitTest's inclusive bounds
		 * check (<= size) and Disp's one-past reads stay inside the array.
		 */
		byte m_Map[][] = new byte[m_MapSizeH+1][m_MapSizeW+1];
		byte m_Enemy[][] = new byte[m_MapSizeH+1][m_MapSizeW+1];
		
		int m_ScrollMaxX ;
		int m_ScrollMaxY ;
		int m_ScrollPosY;
		int m_ScrollPosX;
		
		CRect m_rect;
		
		CMap(){
			// Example: 160*32 - 32*20 = 4480, so a 640-wide view (20 chips) stops at the right
			// edge of the map.
			m_ScrollMaxX = m_MapSizeW * m_ChipW - m_ChipW * 20;
			// Example: 36*32 - 32*12 - 64 - 16 + 32 - 32 = 1152 - 464 = 688, the lowest vertical
			// scroll position.
			m_ScrollMaxY = m_MapSizeH * m_ChipH - m_ChipH * 12  - 64 - 16 + 32 - 32;
			
			m_rect = new CRect(0,0,32,32);
			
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
			
			// The view starts at the bottom of the map, where the three ground rows set below are
			// visible.
			m_ScrollPosY = m_ScrollMaxY;
			m_ScrollPosX = 0;

			for(int y=0; y<m_MapSizeH; y++) {
				for(int x=0; x<m_MapSizeW; x++) {
					m_Map[y][x] = 0;
				}
			}
			// The bottom three rows are filled with chip 1 so every column has ground at start.
			for(int x=0; x<m_MapSizeW; x++) {
				m_Map[m_MapSizeH-1][x] = 1;
				m_Map[m_MapSizeH-2][x] = 1;
				m_Map[m_MapSizeH-3][x] = 1;
			}			
		}
		
		public boolean IsStgFall(float Y,float H)
		{			
			// True once Y is more than H pixels below the bottom of the lowest screen
			// (m_ScrollMaxY + 384).
			return Y > (m_ScrollMaxY + 384 + H) ? true:false ;			
		}
		
		public boolean DeleteBlockUpLeft(float ScreenX,float ScreenY, int no) {
			return true;
		}
		public void Disp() {
			int cx = m_ScrollPosX / m_ChipW;
			int cy = m_ScrollPosY / m_ChipH;
			int dx = m_ScrollPosX % 32;
			int dy = m_ScrollPosY % 32;
	
			for(int y=0; y <= g_baseHeight/m_ChipH+1+1; y++) {
				for(int x=0; x <= g_baseWidth/m_ChipW; x++) {
					// cy and cx are not clamped here; with m_ScrollPosY at m_ScrollMaxY the last
					// row read is cy+13, which the extra +1 row and column in m_Map leave room
					// for.
					int no = m_Map[y+cy][x+cx];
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
			
			m_ScrollPosX += x;
			m_ScrollPosY += y;
			if(m_ScrollPosX < 0) m_ScrollPosX = 0;
			if(m_ScrollPosX >= m_ScrollMaxX )m_ScrollPosX = m_ScrollMaxX;
			if(m_ScrollPosY < 0) m_ScrollPosY = 0;
			if(m_ScrollPosY >= m_ScrollMaxY )m_ScrollPosY = m_ScrollMaxY;
		}

		// スクロール位置の設定
		public void SetScrollPos(int x,int y ){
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
			int cy = (m_ScrollPosY + y) / m_ChipH;

			 // 指定されたチェックポイントがマップチップ内であるかチェック

			if(m_MapSizeH > cy && cy >= 0        &&
					m_MapSizeW > cx && cx >= 0   &&
					m_Map[cy][cx] != 0) {
				m_Map[cy][cx] = 0;
				// 削除処理に成功
				result = true;
				// The pixel position of the removed cell is kept in m_SetChipPosX/m_SetChipPosY.
				m_SetChipPosX = m_ChipW * cx;
				m_SetChipPosY = m_ChipH * cy;
			}
			return result;
		}

		public boolean DeleteChipNo(int x, int y,int no ) {
			boolean result = false;

			 // スクロールを加味した座標を取得する
			int cx = (m_ScrollPosX + x) / m_ChipW;
			int cy = (m_ScrollPosY + y) / m_ChipH;

			 // 指定されたチェックポイントがマップチップ内であるかチェック
			if(m_MapSizeH > cy && cy >= 0        &&
					m_MapSizeW > cx && cx >= 0   &&
					m_Map[cy][cx] == no) {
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
			boolean result = false;

			 // 指定されたチェックポイントがマップチップ内であるかチェック

			int cx = x / m_ChipW;
			int cy = y / m_ChipH;

			// Only an empty cell (0) is written, so an existing chip is never replaced;
			// SetChipDirect overwrites unconditionally.
			if(m_MapSizeH > cy && cy >= 0 &&      m_MapSizeW > cx && cx >= 0 &&     m_Map[cy][cx] == 0){
				m_Map[cy][cx] = no;
				// 設置処理に成功
				result = true;
			}
			return result;
		}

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
		
		public int HitTest(int bgposX,int bgposY, int w,int h){
			int cx = (bgposX + w)/32;
			int cy = (bgposY + h)/32;
			// Bounds are inclusive on both axes; index m_MapSizeH or m_MapSizeW lands in the spare
			// row or column of m_Map, which is always 0 after construction.
			if( cy >= 0 && cy <= m_MapSizeH && cx >= 0 && cx<= m_MapSizeW){
				return m_Map[cy][cx];
			}
			return 0;
		}
	}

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
		
		public void Add(int x, int y){
			m_obj[m_Index].m_MapX = x;
			m_obj[m_Index].m_MapY = y;
			m_obj[m_Index].m_WorldX =  x * 32 ;
			m_obj[m_Index].m_WorldY =  y * 32 ;
			m_obj[m_Index].m_Dash = -1; //スピード
			m_obj[m_Index].m_gravity = 0;
			m_obj[m_Index].m_Flag = true;
			m_Index++;
			// Slots are reused in a ring of 32; the 33rd Add overwrites slot 0 whether or not it
			// is still alive.
			m_Index %= 32;
		}
		
		public void Exec(){
			
			for(int i=0;i< 32;i++){
				if( m_obj[i].m_Flag) {
					// The position before moving is kept in m_BufX/m_BufY before the move is
					// applied.
					m_obj[i].m_BufX  = m_obj[i].m_WorldX ;
					m_obj[i].m_BufY  = m_obj[i].m_WorldY ;
		
					m_obj[i].m_gravity += 0.2f ;
					m_obj[i].m_MoveX    = m_obj[i].m_Dash ;
					m_obj[i].m_MoveY    = m_obj[i].m_gravity + 1;

					// While riding, the carrier's movement replaces walking and gravity for this
					// frame; the flag is cleared below, so it must be set again each frame.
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
		public boolean OnDamage(float x,float y,CRect rect) {
			for(int i=0; i< 32; i++) {
				if(m_obj[i].m_Flag) {
					if(sgHitTestRect(x,y,rect,m_obj[i].m_WorldX,m_obj[i].m_WorldY, m_obj[i].m_rect  )){
						m_obj[i].Kill();
						// Only the first hit enemy is killed per call.
						g_Dead.Add(m_obj[i].m_WorldX, m_obj[i].m_WorldY, 0);
						return true;
					}
				}
			}
			return false;
		}		
		
		public void  nakamaCollision(){
			for(int no=0;no< 32;no++){
				if(m_obj[no].m_Flag){
					
					for(int i=0; i< 32; i++) {
						 if(no != i){
								if(m_obj[i].m_Flag){
									// Both objects reverse; as the pair is also visited with no
									// and i swapped, a pair that still overlaps then may flip
									// twice in one frame.
									if(SideCollision( m_obj[no] , m_obj[i]  )) {
									// 逆方向へ
									m_obj[no].m_Dash *= -1;
									m_obj[i].m_Dash  *= -1;
								}else if( UpCollision(m_obj[no] ,m_obj[i]  )){
									// 上に乗った仲間を少しずつずらす
									float cnt = (m_obj[i].m_WorldX - m_obj[no].m_WorldX)*0.1f;
									m_obj[no].m_WorldX += cnt;
								}
		
		
								}
							}
					}
				}
			}
		}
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
						chipA = g_map.HitTest(x,y, l + cnt	   , 32);
						chipB = g_map.HitTest(x, y, r - cnt        , 32);
						if(ChipFlag[chipA] == 1 ||
							ChipFlag[chipB] == 1 ||
							ChipFlag[chipC] == 1) 
						{
							// One pixel above the boundary of the row the body's top is in; as
							// bodies are 32 tall, this puts the feet just above the next row.
							hitX = line*32 -1 ;
							// Snap to the top of the tile row only if this frame's fall could have
							// reached it, so a body deeper inside the tile is not pulled up.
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
						chipA = g_map.HitTest(x, y,   29 , t);
						chipB = g_map.HitTest(x, y,   29 , b);
						if( ChipFlag[chipA] ==1|| ChipFlag[chipB] == 1){
							// Snap so the right edge (offset r) sits against the last pixel of the
							// current column.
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
						// Probes the tile diagonally below and ahead; ChipFlag 0 means nothing to
						// stand on, so the walker turns back instead of walking off the edge.
						chipA = g_map.HitTest(x, y, 32+6, 32+ 9);
						if(ChipFlag[chipA] == 0) {
							m_obj[i].m_Dash *= -1;
						}
					}
					// 左側
					if(m_obj[i].m_MoveX < 0) {
						chipA = g_map.HitTest(x, y,-6, 32+ 9);
						if(ChipFlag[chipA] == 0) {
							m_obj[i].m_Dash *= -1;
						}
					}
					
					// While the player is invulnerable, neither stomping nor contact damage is
					// checked.
					if(!g_Player.IsMuteki()){
						// Landing on top kills the enemy; any other contact damages the player
						// instead.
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
			nakamaCollision();
			for(int i=0; i< 32; i++) {
				if(m_obj[i].m_Flag){
					// Screen positions are refreshed only after all collision corrections, so Disp
					// draws the final positions.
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
		
		public void Exec(){
			m_BufX    = m_WorldX ;
			m_BufY    = m_WorldY ;	
			m_Timer++;
			// For the first 32 frames after Add the boots rise 1 pixel per frame; collision is
			// only checked once m_Timer passes 32.
			if(m_Timer < 32){
				m_WorldY -= 1;
			}
		}
		
		public void Collision(){
			
			// m_MoveX and m_MoveY are never changed here, so these blocks only act if they are set
			// elsewhere.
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
				// Pickup is tested every frame while active, including during the rise.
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

	
	CDead   g_Dead ;
	CMap    g_map ;
	CPlayer g_Player ;
	boolean g_bDebug = false;

	AudioSample g_MediaGet;
	AudioSample g_MediaItem;
	
	/**
	 * Index is the chip number from m_Map: 0 means passable, 1 solid for the ground and wall
	 * tests, other values count as neither.
	 */
	int ChipFlag[] = {0, 1, 1, 2, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1};
}
