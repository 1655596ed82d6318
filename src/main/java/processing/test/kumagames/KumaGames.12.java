package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * Holds the dead-effect, player and map objects that every block, bird and background class reads,
 * so they must be created before any of those objects are used.
 */
public class KumaGames extends PApplet {
	CDead g_Dead;
	CPlayer g_Player;
	CMap g_map;
	/**
	 * Indexed by the chip number that g_map.HitTest returns. The collision code treats a value of
	 * 1 as a solid wall or floor.
	 */
	int[] ChipFlag = {0, 1, 1, 2, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1};
			
	/**
	 * Plain edge container given to the hit tests; no ordering between the edges is enforced.
	 */
	class CRect{
		int  m_left ;
		int  m_top ;
		int  m_right ;
		int  m_bottom;
		
		CRect(int l,int t,int r,int b)
		{
			m_left=l; 
			m_top=t ;
			m_right=r ;
			m_bottom=b;
		}
	}	
	
	class CBar {
		int        m_Index;
		PImage     m_Img = new PImage();
		CObject m_obj[] = new CObject[32];

	  CBar() { 	
		  int i;  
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
	   * Slots form a ring of 8. The ninth Add overwrites the oldest slot, active or not.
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
     * Active bars move 1 pixel per frame, up when m_bWay is true and down otherwise. The position
     * before the move is kept in m_BufX/m_BufY.
     */
    public void Exec() {
	  int i;  
		for( i=0;i<8;i++){
			if ( m_obj[i].m_Flag ) {
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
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


	  public void PlayerCollision(){
	   	int i;  
		for( i=0;i<8;i++) { 
			if(m_obj[i].m_Flag) {
				BlockCollision( g_Player, m_obj[i]);
			}
		} 
	  }
	  

    /**
     * Screen position is world position minus the map scroll. It must be recomputed every frame
     * after movement, or drawing lags one frame behind the scroll.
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
	   * Map cell to world pixels uses 32 per chip, so cell (5,3) becomes world (160,96).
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
     * The block sinks 1 pixel per frame only while ridden. m_bBeRide is cleared after each move,
     * so it must be set true again before every Exec for the block to keep sinking.
     */
    public void Exec() {
	  int i;  
		for( i=0;i<8;i++){
			if ( m_obj[i].m_Flag ) {
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
				if ( m_obj[i].m_bBeRide ) {
					m_obj[i].m_MoveY = 1 ;
				} else  { 
					m_obj[i].m_MoveY = 0 ;
				};
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
			m_obj[i].m_WorldY += m_obj[i].m_MoveY; 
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
		int        m_Index;
		PImage     m_Img = new PImage();
		CObject m_obj[] = new CObject[8];

	  CMoveBlock() { 	 
		  int i;   	for( i=0;i<8;i++){ m_obj[i]=new CObject(0,0,128,32); }  	m_Img = loadImage( "moveblock.png");	Init();	 }
		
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
     * The position before the move is stored first so collision code can compare it with the new
     * one.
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
				// Task 0 waits for the first ride, then starts the block at 1 pixel per frame and
				// leaves task 0. No other case exists, so after that first ride m_Dash is never
				// reset here and the block keeps moving after the rider leaves.
				case 0://主に初期化
					m_obj[i].m_Dash = 0;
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
     * Probe offsets within the 128x32 block: 4 and 124 across, 8 and 31 down. On a wall hit the
     * block is snapped back and m_Dash is negated, so it bounces between walls.
     */
    public void Collision() {
      int i;  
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
					a1 = g_map.HitTest(X, Y, hx2 + 1 ,hy);
					a2 = g_map.HitTest(X, Y, hx2 + 1 ,hy2);
					if ( ChipFlag[a1] == 1 || ChipFlag[a2] == 1 ) {
						// Worked example: X=100 gives cx=3, so b1=96+127=223 and the new WorldX is
						// 223-124=99.
						b1 = cx*32 + 128 - 1;
						m_obj[i].m_WorldX = b1 - hx2;
						m_obj[i].m_Dash *= - 1;
					}
				}
				//左
				if(m_obj[i].m_MoveX < 0)  {	
					a1 = g_map.HitTest(X, Y, hx - 1 ,hy);
					a2 = g_map.HitTest(X, Y, hx - 1 ,hy2);
					if ( ChipFlag[a1] == 1 || ChipFlag[a2] == 1 ) {
						b1 = cx*32 + 32 + 1;
						m_obj[i].m_WorldX = b1 - hx;
						m_obj[i].m_Dash *= - 1;
					}
				}
			}
		}	
	 
		// Runs after all wall snaps so the drawn position uses the corrected world position.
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
	
	
	class CBird {
		int        m_Index;
		PImage     m_Img = new PImage();
	  	CObject m_obj[] = new CObject[32];
	  
	  CBird() { 	
		  int i;  
	  	// The bounds (5,5)-(27,32) are smaller than the 32x32 sprite drawn in Disp.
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
	  
	  public void Add(int x,int y ){ 
	 	m_obj[m_Index].m_MapX = x;
		m_obj[m_Index].m_MapY = y;
	 	m_obj[m_Index].m_WorldX = x*32;
		m_obj[m_Index].m_WorldY = y*32;
		// New birds walk left at 2 pixels per frame until a wall or another bird reverses them.
		m_obj[m_Index].m_Dash = -2 ;
		m_obj[m_Index].m_gravity = 0;
		m_obj[m_Index].m_Flag = true;
		m_Index ++; 
		m_Index %=32;
	  }

    public void Exec() { 
      int i;  
		for( i=0;i<32;i++){   
		    if ( m_obj[i].m_Flag ) {
				m_obj[i].m_BufX = m_obj[i].m_WorldX;
				m_obj[i].m_BufY = m_obj[i].m_WorldY;
				m_obj[i].m_MoveX = m_obj[i].m_Dash ;
	
				m_obj[i].m_WorldX += m_obj[i].m_MoveX;
				m_obj[i].m_WorldY += m_obj[i].m_MoveY;
			} 
		}
     }


    /**
     * Returns after the first bird that is hit, so one call kills at most one bird and adds one
     * dead effect.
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
	 * Every pair of active birds is tested in both orders, (j,i) and (i,j). Each test that reports
	 * a side hit negates both birds' m_Dash.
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
     * Per bird, in order: the floor, then the right and left walls, then the player. Bird-to-bird
     * bounces come after all birds are placed, and screen positions come last.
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
					// The floor probes are pulled in by the horizontal speed, so a bird moving
					// sideways does not catch the wall chip beside it as floor.
					a1 = g_map.HitTest(wx, wy, hx + Mx,hy1); 
					a2 = g_map.HitTest(wx, wy, hx2- Mx,hy1); 
					a3 = LB;
	               	if ( ChipFlag[a1] == 1 || ChipFlag[a2] == 1 || ChipFlag[a3] == 1 ) {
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
                    // A stomp kills the bird and bounces the player. Any other frame passes the
                    // bird's rectangle and a value of 16 to OnHitDamage.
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
	  * Reads g_map, so the map must be built before the background is constructed.
	  */
	 CBg( ){
		m_WorldX = 0;
		m_WorldY = 0;
		m_MiddleX = 0 ;
		m_WorldY = g_map.m_ScrollMaxY ; 
		m_MiddleY = g_map.m_ScrollMaxY ;
	 }

    public void Exec() { 
        // Parallax: the middle layer moves at 5% and the far layer at 10% of the player's
        // horizontal movement.
        m_MiddleX -= g_Player.m_CurrentX * 0.05f;
        m_WorldX  -= g_Player.m_CurrentX * 0.1f;

        m_MiddleY += g_Player.m_CurrentY * 0.1f;

        //スクロール分を更新
        m_SkyY = 64 - g_map.m_ScrollPosY;  
        // The sky drifts left 1 pixel per frame and wraps back to 0 after passing -640.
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

    class AudioSample {
        int id;
        int spNo;
        String fileName;
        AudioSample(int spNo,String fileName) {
            this.spNo=spNo;this.fileName=fileName;reload();
        }
        /**
         * A failed load is only printed, and id keeps its earlier value.
         */
        public void reload() {
            try {
                id=aminim.sp.load(getAssets().openFd(fileName),spNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public void trigger() {
            aminim.sp.play(id,1,1,0,0,1);
        }
        
        /**
         * The sample is unloaded on pause and stop and loaded again on resume, so trigger must not
         * be used between pause and resume.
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
    Minim aminim = null;
        
}
