package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet {
  
  //ゲームオブジェクト
  CDead g_Dead;
  CGameData g_GameData;
  CGameMgr g_GameMgr;
  
  //メディア系
  AudioSample g_MediaItem;
  
  CPlayer g_Player;
  CControl g_control;
  CMap g_map;
  
  //フラグ系のグローバルデータ
  boolean g_bControlDisp = true;
  /**
   * Indexed by the map chip number from g_map.HitTest: 0 passes, 1 blocks, 2 and 3 are special.
   * Any chip number past the last entry throws.
   */
  int[] ChipFlag = {
    0,//0 通る
    1,//1　通らない
    1,
    2,//最後に進む
    1,
    1,
    3,//画面フリーズ
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
  };
  
  //ステージセレクト位置
  int[] g_SelectPos = {
    20,144,268,392,516  
  };
  
  boolean g_bDebug = false;
  
  //モード
  int g_GameMode = 0;   //0 タイトル　1処理中 2 ステージセレクト
  
  
  class CStageSelect{
    PImage m_RightImg[] = new PImage[2];
    PImage m_SelectImg = new PImage();
    int m_PosX[] = new int[11];
    int m_PosY[] = new int[11];
    CRect m_rect = new CRect(0,0,100,50);
    int m_TaskIndex,m_TaskCount,m_PlayerX,m_PlayerY,m_StageX,m_StageY,m_AnimNo;
    byte m_StgIndex,m_StgNo;
    int m_AmimCount;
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
      m_AmimCount=0;
      m_Flag = false;
      m_InitFlag = true;
      // Starting column is the stage number mod 5, e.g. stage 7 gives column 2 at x 268; the label
      // page starts at 5.
      m_StgNo = g_GameData.GetNowStg();
      int test = m_StgNo%5;
      print("test"+m_StgNo/5);
      // Adds 5 once per full page of five stages, so m_StgIndex is the first stage number shown on
      // the current page.
      for(int i=0;i<(m_StgNo/5);i++){//５分割        
        m_StgIndex+=5;        
      }
      m_PlayerX = g_SelectPos[test];
    }
    
    public void SetTask(int count){
      m_TaskCount = 0;
      m_TaskIndex = count;
    }
    
    public byte GetStgNo(){
      return m_StgNo;  
    }
    
    public void Main(){
      g_control.Update();
      // Written every frame, so the current stage in g_GameData follows the cursor even before a
      // stage is started.
      g_GameData.SetNowStg(m_StgNo);
      switch(m_TaskIndex){
        case 0:Task_Control();break;
        case 1:Task_Right();break;
        case 2:Task_Left();break;
      }
      Disp();
    }
    
    public void Task_Control(){
      // m_InitFlag is false only after A started a stage, so the first frame back on this screen
      // raises m_bRight once.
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
      if(g_control.m_bRight){
        // Moving right needs a cleared stage above the current one, and stops at stage 10.
        if(g_GameData.GetClearStgNo()>m_StgNo&&m_StgNo<10){
         m_Flag = false; 
         SetTask(1);
        }
      }
      if(g_control.m_bLeft){
        if(m_StgNo>0){
          m_Flag = false;   
          SetTask(2);
        }
      }
    }
    
    public void Task_Right(){
     m_PlayerX+=4;
     // Equality test: starting from a page column, +4 steps land on 640 exactly. A start that is
     // not a multiple of 4 would skip it.
     if(m_PlayerX==640){
       m_PlayerX=-30;
       m_Flag = true;
       m_StgIndex += 5;
     }
     m_TaskCount++;
     if(m_Flag==false){
       // No page wrap means the walk takes 31 frames, then the stage number rises by one.
       if(m_TaskCount>30){
          m_StgNo++;
         SetTask(0);
       }
     }
     else{
        // After wrapping from -30, the walk stops at the first column, x 20.
        if(m_PlayerX>20){
          m_PlayerX=20;          
          m_StgNo++;
          SetTask(0);
        }
     }
     m_AmimCount++;
    if(m_AmimCount>4){
      m_AnimNo++;
      m_AnimNo = m_AnimNo%2;
      m_AmimCount = 0;
    }
    }
    
    public void Task_Left(){
     m_PlayerX-=4;
     // Like Task_Right, x must land on -20 exactly for the page to turn back.
     if(m_PlayerX==-20){
       m_PlayerX=640;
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
        // After wrapping to 640, the walk stops at the last column, x 516.
        if(m_PlayerX<516){
          m_PlayerX=516;          
          m_StgNo--;
          SetTask(0);
        }
     }
     m_AmimCount++;
    if(m_AmimCount>4){
      m_AnimNo++;
      m_AnimNo = m_AnimNo%2;
      m_AmimCount = 0;
    }
    }
   
    public void Disp(){
      background(200,200,200);
      image(m_RightImg[m_AnimNo],m_PlayerX,m_PlayerY);
      textSize(20);
      fill(0,255);
      stroke(0,0,0);
      int no = 0;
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
      // Boxes past the highest cleared stage get a white fill over their label.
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
     image(m_SelectImg,0,60);
     if(g_bControlDisp){
      g_control.Disp(); 
     }
    }
  }
  
  class CRect{
    int m_left,m_top,m_right,m_bottom;
    CRect(int left,int top,int right,int bottom){
      m_left = left;
      m_top = top;
      m_right = right;
      m_bottom = bottom;
    }
  }
  
  /**
   * Pool of 32 reusable spiders. Each descends, then climbs back to its start row while a thread
   * line is drawn from that row.
   */
  class CSpider{
    CObject m_obj[] = new CObject[32];
    int m_Index;
    PImage m_Img = new PImage();
    CSpider(){
      int i;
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
        ((CObject)m_obj[i]).Init();        
      }
    }
    
    //追加
    public void Add(int x,int y){
      // Fills the slot at m_Index without checking m_Flag, so a 33rd Add reuses slot 0 even if it
      // is still active.
      m_obj[m_Index].m_MapX = x;
      m_obj[m_Index].m_MapY = y;
      // Map chips are 32 px, so tile (3,5) becomes world (96,160).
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
          switch(((CObject)m_obj[i]).m_TaskIndex){
            case 0://下降
            m_obj[i].m_MoveY = 1.0F;          
            m_obj[i].m_TaskCount++;
            // Descends 1 px per frame for 601 frames, then rises.
            if(m_obj[i].m_TaskCount>600){             
              m_obj[i].m_TaskIndex=1;
             m_obj[i].m_TaskCount = 0;
            }
            break;
            case 1://上昇
              m_obj[i].m_MoveY = -1.0F; 
              // Rises until it passes just above its start row.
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
    int i;
    int LX,RX,MX;//ローカル座標
    int UY,DY;
    int RC;//右側のチップ番号
    int CX,CY;//テーブルチップ座標
    float hy; //押し出し値
    // Foot probes at local x 4 and 28, shrunk inward by the horizontal speed.
    LX = 4;RX = 28; //当たり判定座標
    for(i = 0;i < 32    ;i++){
      if(m_obj[i].m_Flag){
        // These values are overwritten by HitTest below and only used as chip numbers there.
        UY = (int)m_obj[i].m_WorldX;
        DY = (int)m_obj[i].m_WorldY;        
        CX = (int)(m_obj[i].m_WorldX/32);
        CY = (int)(m_obj[i].m_WorldY/32);
        MX = (int)abs(m_obj[i].m_MoveX);

        if(m_obj[i].m_MoveY>0.00){
          UY = g_map.HitTest((int)m_obj[i].m_WorldX,(int)m_obj[i].m_WorldY,LX+MX,64);
          DY = g_map.HitTest((int)m_obj[i].m_WorldX,(int)m_obj[i].m_WorldY,32,64);
          RC = g_map.HitTest((int)m_obj[i].m_WorldX,(int)m_obj[i].m_WorldY,RX-MX,64);
          if((ChipFlag[UY]==1)||(ChipFlag[DY]==1)||ChipFlag[RC]==1){
            // Snaps the sprite one pixel above the top of its current chip row.
            hy=(CY*32)-1;//押し出し値
            if(m_obj[i].m_WorldY<=(hy+m_obj[i].m_MoveY+1.0F)){//押し出し
            //反転
            m_obj[i].m_TaskCount++;
            // While resting on the floor, the counter advances. After 100 grounded frames the
            // spider climbs again.
            if(m_obj[i].m_TaskCount>100){             
              m_obj[i].m_TaskIndex=1;
              m_obj[i].m_TaskCount = 0;
            }
              m_obj[i].m_WorldY = hy;
            }
          }
        }
        
        // Stomping from above kills the spider. Any other contact is passed to the player as
        // damage.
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
   // Screen positions are worked out after all movement and pushes, so drawing matches this
   // frame's world position.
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
          // Thread runs from the start row to the spider's current top, at x offset 32.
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
   * A star item. It rises 1 px per frame for 32 frames, then bounces under gravity until the
   * player collects it.
   */
  class CItemStar{
    PImage m_Img = new PImage();
    float  m_WorldX,m_WorldY,m_ScreenX,m_ScreenY,m_MoveX,m_MoveY,m_SpeedX;
    float  m_BufX,m_BufY,m_Jump,m_gravity;
    boolean m_Flag,m_StarFlag;
    CRect m_rect;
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
    
    public void Add(float px,float py){
      m_gravity = 0.0F;
      m_Jump = 3.0F; 
      m_SpeedX = 1.0F;
      m_Timer = 0;
      m_WorldX = px;
      m_WorldY = py;
      m_Flag = true;
      // The pickup sound plays when the star spawns, not when it is collected.
      g_MediaItem.trigger();
    }
    
    public void Exec(){
      m_Timer++;
      if(m_Timer<32){
         m_WorldY-=1.0;
      }else{         
      m_BufX = m_WorldX;
      m_BufY = m_WorldY;
      m_gravity += 0.2F;
      m_MoveX = m_SpeedX;
      // The jump is 3 with gravity adding 0.2 per frame, so the star moves up for the first 14
      // steps and then falls.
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
      if(m_Flag){
        // Collision waits for m_Timer above 32, one frame after the rise ends, so the star can
        // leave a block it spawned in.
        if(m_Timer>32){//生成後すぐは壁をすり抜ける
         // B3 is fixed at chip 0, which ChipFlag marks passable, so it never blocks.
         B3 = 0;
         CX = (int)(m_WorldX/32);
         CY = (int)(m_WorldY/32);
         MX = (int)abs(m_MoveX);
         if(m_MoveY>0.00){//下降
           B1 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,LX+MX,32);
           B2 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,RX-MX,32);
           if((ChipFlag[B1]==1)||(ChipFlag[B2]==1)||ChipFlag[B3]==1){
            hy=(CY*32)-1;//押し出し値
            if(m_WorldY<=(hy+m_MoveY+1.0F)){//押し出し
              m_WorldY = hy;
              // Resetting gravity on landing gives a fresh upward jump of 3 next frame, so the
              // star keeps bouncing.
              m_gravity = 0.0F;//重力停止
             }
           }
         }
         if(m_MoveX>0.00){//右
           B1 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,RX+1,UY);
           B2 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,RX+1,DY);
           if((ChipFlag[B1]==1)||(ChipFlag[B2]==1)){
             // Right edge of the current chip column minus the probe offset 28 pushes the star
             // back left.
             hx = CX*32+32-1;
             m_WorldX = hx - RX;
             // Flips the direction for the next Exec. The move already made this frame stays.
             m_SpeedX *= -1.00;
           }
         }
         if(m_MoveX<0.00){//左          
           B1 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,LX-1,UY);
           B2 = g_map.HitTest((int)m_WorldX,(int)m_WorldY,LX-1,DY);
           if((ChipFlag[B1]==1)||(ChipFlag[B2]==1)){
              hx = CX*32+32+1;//押し出し値
              m_WorldX = hx - LX;
              m_SpeedX *= -1.00;
           }
         }
        }
      }
      // Checked even while the star is still rising, so it can be collected before it starts to
      // bounce.
      if(m_Flag&&g_Player.HitTest(m_WorldX,m_WorldY,m_rect)){//アイテム取得
       m_StarFlag=true;
        m_Flag = false;    
      }
      m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
      m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
    }
    
    //スターを取得したかどうか
    public boolean IsStar(){
      boolean bRet;
      // m_StarFlag is cleared only by Init, so once collected this stays true.
      bRet =m_StarFlag;
      return bRet;
    }
    
    public void Disp(){
     if(m_Flag&&InMonitor(m_ScreenX,m_ScreenY,32,32))
     image(m_Img,(int)m_ScreenX,(int)m_ScreenY);
    }  
  }

}
