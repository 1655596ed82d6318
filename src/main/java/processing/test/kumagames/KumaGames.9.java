package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet {

	class CRect
	{
		int m_left ;
		int m_top ;
		int m_right ;
		int m_bottom ;

		CRect( int left, int top, int right, int bottom )
		{
			m_left = left ;
			m_top = top ;
			m_right = right ;
			m_bottom = bottom ;
		}
	} ;

	class CGameData {
		byte m_ClearStg ;
		int[]  m_ScoreTbl = new int[10] ;
		PImage m_ImgZanki = new PImage() ;
		PImage m_ImgCoin = new PImage() ;
		PImage m_ImgTime = new PImage() ;
		PImage[] m_ImgNumber = new PImage[10] ;
		PImage m_ImgFullLife = new PImage() ;
		PImage m_ImgHalfLife = new PImage() ;
		PImage m_ImgLife = new PImage() ;
		int    m_Score ;
		byte   m_Coin ;
		byte   m_Zanki ;
		int    m_Time ;
		int    m_Count ;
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

		public void Exec()
		{
			m_Count++ ;
			// Counting to 61 frames before each tick makes one time unit last about a second at 60
			// frames per second.
			if( m_Count > 60 ) {
				m_Time-- ;
				// The time never drops below zero, so IsTimeOver can test for exactly zero.
				if( m_Time <= 0 ){
					m_Time = 0 ;
				}
				m_Count = 0 ;
			}
		}

		public void AddZanki( )
		{
			m_Zanki++ ;
			// The 1UP sound plays even when the count is already capped at 99.
			g_Media1UP.trigger() ;
			if( m_Zanki > 99 ) {
				m_Zanki = 99 ;
			}
		}

		public boolean IsTimeOver()
		{
			boolean rtn = false ;
			if( m_Time == 0 ) {
				rtn = true ;
			}
			return rtn ;
		}

		public void AddScore( int points )
		{
			// A zero-point award is treated as an extra life instead of a score change.
			if( points == 0 ) {
				AddZanki() ;
			} else {
				m_Score += points ;
				// The cap keeps the score within the eight digits that DrawScore shows.
				if( m_Score > 99999999 ) {
					m_Score = 99999999 ;
				}
			}
		}

		public void AddCoin( int num )
		{
			g_MediaCoin.trigger() ;
			// Every coin also scores 100 points, and it plays the coin sound, not the 1UP sound.
			m_Coin += num ;
			AddScore( 100 ) ;

			// At 100 coins a life is added directly rather than through AddZanki, so no 1UP sound
			// plays, and the coin count goes back to zero.
			if( m_Coin >= 100 ) {
				m_Zanki++ ;
				if( m_Zanki > 99 ) {
					m_Zanki = 99 ;
				}
				m_Coin = 0 ;
			}
		}

		public void Disp( )
		{
			DrawScore( 368, 0 ) ;
			DrawZanki( ) ;
			DrawCoin( ) ;
			DrawTime() ;
			// The life value runs from 0 to 6 in half steps across three icons: for example 3
			// draws one full, one half and one empty icon.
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

		public void DrawTime( )
		{
			int rest ;

			rest = m_Time ;
			// Splits the time into three decimal digits: 50 becomes 0, 5, 0, drawn 16 pixels apart
			// starting at x=544.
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

		public void DrawZanki( )
		{
			int rest ;

			rest = m_Zanki ;
			// Two digits are enough because zanki is capped at 99: 3 becomes 0 and 3.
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
			// Coins stay below 100, so two digits cover them.
			m_ScoreTbl[ 0 ]	= rest / 10 ;
			rest %= 10 ;
			m_ScoreTbl[ 1 ]	= rest ;
			for( int i = 0; i < 2; i++ ) {
				image( m_ImgNumber[ m_ScoreTbl[ i ] ], 16*i+160, g_GameDataPosY ) ;
			}
			image( m_ImgCoin, 96, g_GameDataPosY ) ;
		}

		public void DrawScore( int x, int y )
		{
			int rest ;

			rest = m_Score ;
			// Eight digits by repeated division: 12345 becomes 0,0,0,1,2,3,4,5.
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
				// The y parameter is ignored; every digit is drawn on the shared HUD row.
				image( m_ImgNumber[ m_ScoreTbl[ i ] ], 16*i+x, g_GameDataPosY ) ;
			}
		}
	} ;

	class CFile
	{
		byte m_Map[] = new byte[ 5957 ] ;
		byte m_Enemy[] = new byte[ 5957 ] ;
		byte m_Data[] = new byte[ 4 ] ;

		public void Init()
		{
			for( int y = 0; y < 36; y++ ) {
				for( int x = 0; x < 160; x++ ) {
					g_map.m_Map[ y ][ x ] = 0 ;
				 	g_map.m_Enemy[ y ][ x ] = 0 ;
				}
			}
		}

		public void SaveMapFile( int no )
		{
			String	path ;
			int		number ;

			for( int y = 0; y < 36; y++ ) {
				for( int x = 0; x < 160; x++ ) {
					// Same row-major layout that LoadMapFile reads back, so a saved stage reloads
					// into the same cells.
					number = ( y * 160 ) + x ;
					m_Map[ number ] = g_map.m_Map[ y ][ x ] ;
				}
			}

			path = "/sdcard/devuser/stage" + no + ".map" ;
			saveBytes( path, m_Map ) ;

		}

		public void LoadMapFile( int no )
		{
			String	path ;
			int		number ;

			// In debug mode stages are read from the writable device folder that SaveMapFile uses,
			// otherwise from the bundled assets.
			if( g_bDebug ) {
				path = "/sdcard/devuser/stage" + no + ".map" ;
			} else {
				path = "stage" + no + ".map" ;
			}

			m_Map = loadBytes( path ) ;

			print( path ) ;

			for( int y = 0; y < 36; y++ ) {
				for( int x = 0; x < 160; x++ ) {
					// The flat files are row-major, 160 bytes per row: cell (y=2, x=5) is byte
					// 2*160+5 = 325, so 36 rows use bytes 0 to 5759 of the 5957.
					number = ( y * 160 ) + x ;
					g_map.m_Map[ y ][ x ] = m_Map[ number ] ;
				}
			}
		}

		public void SaveEnemyFile( int no )
		{
			String	path ;
			int		number ;

			for( int y = 0; y < 36; y++ ) {
				for( int x = 0; x < 160; x++ ) {
					number = ( y * 160 ) + x ;
				 	m_Enemy[ number ] = g_map.m_Enemy[ y ][ x ] ;
				}
			}

			path = "/sdcard/devuser/enemy" + no + ".bat" ;
			saveBytes( path, m_Enemy ) ;
		}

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

			for( int y = 0; y < 36; y++ ) {
				for( int x = 0; x < 160; x++ ) {
					// Uses the same row-major index as the map file: cell (y=1, x=0) is byte 160.
					number = ( y * 160 ) + x ;
					g_map.m_Enemy[ y ][ x ] = m_Enemy[ number ] ;
				}
			}
		}

	 	public boolean LoadGameFile() {
			boolean		rtn = true ;
			String		path ;


			path = "/data/data/" + g_PackageName + "/files/data.bat" ;

			try {
			    // loadBytes reports a missing file by returning null, so the null check below is
			    // what catches that case, not this catch.
			    m_Data = loadBytes( path ) ;
			} catch( Exception e ) {
				print( path + "not found" ) ;
				return false ;
			}

			// loadBytes returns null for a missing file
			if( m_Data == null ) {
				// The buffer is reset to 4 bytes so a later SaveGameFile can still write all four
				// fields after a failed load.
				m_Data = new byte[ 4 ] ;
				print( path + "not found" ) ;
				return false ;
			}

			// Byte order of the save file is fixed: 0 cleared stage, 1 zanki, 2 coin, 3 current
			// stage. SaveGameFile writes the same order.
			g_GameData.SetClearStgNo( m_Data[ 0 ] ) ;
			g_GameData.SetZanki( m_Data[ 1 ] ) ;
			g_GameData.SetCoin( m_Data[ 2 ] ) ;
			g_GameData.SetNowStg( m_Data[ 3 ] ) ;

			return rtn ;
		}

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
		 * One cell larger than the 36x160 map in each direction, so x=160 from the clamped scan
		 * still lands inside the array.
		 */
		boolean m_AppearF[][] = new boolean[37][161] ;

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
			Init() ;
		}

		// 敵の初期化
		public void Init()
		{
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
			boolean Rtn = m_AppearF[ y ][ x ] ;

			return Rtn ;
		}

		/*
			あたり判定

			機能		敵のダメージ処理を実行する

			戻り値	ダメージ処理実行（true）

		 */

		public boolean OnEnemyDamage( float x, float y, CRect MoveRect )
		{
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

			for( int y = 0; y < g_map.m_MapSizeH; y++ ) {
				for( int x = 0; x < g_map.m_MapSizeW; x++ ) {
					// Only the fixed objects (player start, checkpoint, goal, cloud, blocks,
					// spider) are placed here; codes 4 to 7 are spawned by Resurrection as their
					// columns scroll in.
					switch( g_map.m_Enemy[ y ][ x ] ) {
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
			// Tiles are 32 pixels wide and the visible screen spans 20 columns, so posEX is the
			// first column just past the right edge.
			int	posx = g_map.m_ScrollPosX / 32 ;
			int posEX = posx + 20 ;

			// 通常は画面右端の一列だけを調べる
			int	minx = posEX ;
			int maxx = posEX + 1 ;

			// Clamping to 160 keeps the scan inside the map width; when minx and maxx are both 160
			// the loop runs zero times.
			if( maxx > 160 ){
				maxx = 160 ;
			}

			if( minx > 160 ){
				minx = 160 ;
			}


			// A forced spawn scans the whole visible screen instead of the single new column at
			// the right edge.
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

			for( int y = 0; y < 36; y++ ) {
				for( int x = minx; x < maxx; x++ ) {
					// The appear flag stops an enemy from being added again each frame while its
					// column stays on screen.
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
			// New enemies are spawned before anything moves, so they take part in this frame's
			// update.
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



	CBar g_Bar ;
	CBird g_Bird ;
	CBlock g_Block ;
	CBlockDammy g_BlockDammy ;
	CCheckPoint g_CheckPoint ;
	CCloud g_Cloud ;
	CDog g_Dog ;
	CDownBlock g_DownBlock ;
	CGameData g_GameData ;
	CGoalPoint g_GoalPoint ;
	CHuman g_Human ;
	CKuma g_Kuma ;
	AudioSample g_Media1UP ;
	AudioSample g_MediaCoin ;
	AudioSample g_MediaHit ;
	CMoveBlock g_MoveBlock ;
	String g_PackageName ;
	CPlayer g_Player ;
	CSakana g_Sakana ;
	CSpider g_Spider ;
	CMap g_map ;

	/**
	 * Vertical position of the HUD row shared by every HUD draw call.
	 */
	int g_GameDataPosY = 344 ;	

	boolean g_bDebug = false ;

}
