package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet {
    CDead  g_Dead;
    CGameData g_GameData;
    AudioSample g_MediaGet;
    AudioSample g_MediaItem;

    CPlayer g_Player;
    CMap g_map;

    int[] ChipFlag={ 0,1,1,2,1,1,3,1,1,1,
                    1,1,1,1,1,1,1,1,1,1,
                    1,1,1,1,1,1,1,1,1,1,
                    1,1,1,1,1,1,1,1,1};

    class CRect{
        int m_left,m_top,m_right,m_bottom;
        CRect(int left,int top,int right,int bottom){
            m_left=left;m_top=top;m_right=right;m_bottom=bottom;
        }
    };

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
        public void Exec(){
            m_BufX=m_WorldX;
            m_BufY=m_WorldY;
            m_Timer++;
            // Only rises for the first 31 ticks and never applies gravity or horizontal speed, so
            // m_MoveX and m_MoveY stay at the 0 set by Init and the collision checks below never
            // run.
            if(m_Timer<32){
                m_WorldY -=1;
            }
        }
        public void Collision(){
            if ( m_Flag ){
                // Wall and floor checks wait until the rise ends at tick 32, so the item can pass
                // up through tiles while popping out of a block.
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
                        // b3 is never reassigned here, so ChipFlag[b3] always reads ChipFlag[0],
                        // which is 0 and never adds a hit; only b1 and b2 decide landing.
                        if ( ChipFlag[b1]==1 || ChipFlag[b2]==1 || ChipFlag[b3]==1 ){
                            // Landing line sits one pixel above the start of row cy; with m_WorldY
                            // 100, cy is 3 and D is 95.
                            D =cy *32-1;
                            // Snaps to the tile edge only when the item is within one frame's fall
                            // (m_MoveY plus 1) of that edge, so a fast fall past the edge is not
                            // pulled back up.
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
                            // With right at 28 the item's right edge is placed on the last pixel
                            // of column cx; for cx 2, D is 95 and m_WorldX becomes 67.
                            D =cx *32+32-1; //x1 =x座標
                            // Pushes the item back by its own right inset and reverses horizontal
                            // speed, so it bounces off walls instead of stopping.
                            m_WorldX =D -right; //キャラクター座標
                            m_SpeedX *= -1; //移動速度が反転
                        }
                    }
                    if (m_MoveX < 0 ){
                        //アイテムが左方向に移動してる
                        b1=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left-1,top);
                        b2=g_map.HitTest((int)m_WorldX,(int)m_WorldY,left-1,bottom );
                        if ( (ChipFlag[b1]==1 || ChipFlag[b2]==1) ){ //段差判定
                            // The left-wall case uses one pixel past the end of column cx; for cx
                            // 2, D is 97 and m_WorldX becomes 93.
                            D =cx *32+32+1; //x1 =x座標
                            m_WorldX =D - left ; //キャラクター座標
                            m_SpeedX *= -1; //移動速度を反転
                        }
                    }
                }
            }
            if ( m_Flag ){
                // Pickup is tested even during the rise, so the player can take the item before it
                // starts moving.
                if( g_Player.HitTest(m_WorldX,m_WorldY,m_rect) == true){
                    g_MediaGet.trigger();
                    g_Player.OnFlappy();
                    m_Flag=false;
                }
            }
            // Screen position is refreshed every frame, even after pickup, so Disp must be gated
            // by m_Flag.
            m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
            m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
        }
        public void Disp(){
            if(m_Flag==true){
                // Skips drawing when the 32 by 32 box is off screen; the item stays active and
                // keeps its position.
                if(InMonitor(m_ScreenX,m_ScreenY,32,32)){
                    image(m_Img,(int)m_ScreenX,(int)m_ScreenY);
                }
            }
        }
    }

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
        public void Exec(){
            m_Timer++;
            // Rises 1 pixel a tick for 31 ticks, then falls under gravity that grows by 0.2 each
            // tick while moving sideways at m_SpeedX.
            if(m_Timer<32){
                m_WorldY -=1;
            }else{
                m_BufX=m_WorldX;
                m_BufY=m_WorldY;
                //物理演算
                m_gravity +=0.2;
                // m_MoveX and m_MoveY carry this frame's step so Collision can tell which
                // direction to test.
                m_MoveX =m_SpeedX;
                m_MoveY =m_gravity;
                //座標を更新
                m_WorldX +=m_MoveX;
                m_WorldY +=m_MoveY;
            }
        }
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
            if ( m_Flag ){
                if(g_Player.HitTest(m_WorldX,m_WorldY,m_rect)==true){
                    g_MediaGet.trigger();
                    // Taking this item calls ShotSelect with 1; it does not add to a count.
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

    class CItemCoin{
        PImage m_Img=new PImage();
        /**
         * A ring of 32 coin effects; Add reuses slots in order, so a 33rd coin within one lifetime
         * overwrites the oldest.
         */
        float m_ScreenX[]=new float[32],m_ScreenY[]=new float[32];
        float m_WorldX[]=new float[32],m_WorldY[]=new float[32];
        CRect m_rect=new CRect(0,0,32,32);
        int m_Timer[]=new int[32];
        boolean m_Flag[]=new boolean[32];
        int m_index=0;

        CItemCoin(){
            m_Img = loadImage("chip03.png");
        }
        public void Add(float x,float y){
            // The coin is counted when it is spawned, not when it is drawn or touched.
            g_GameData.AddCoin(1); //コインの獲得枚数
            m_WorldX[m_index]=x;
            m_WorldY[m_index]=y;
            m_Flag[m_index]=true;
            m_Timer[m_index]=0;
            m_index++;
            m_index %=32;
        }
        public void Exec(){
            for (int i=0;i<32;i++){
                if (m_Flag[i]){
                    // Each coin rises 4 pixels a tick and expires after 17 ticks, a rise of 68
                    // pixels.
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
        public void Disp(){
            for (int i=0;i<32;i++){
                if (m_Flag[i]){
                    if ( InMonitor(m_ScreenX[i],m_ScreenY[i],32,32) ){
                        image(m_Img,(int)m_ScreenX[i],(int)m_ScreenY[i]);
                    }else{
                        // A coin leaving the screen is freed at once, even if its timer has not
                        // run out.
                        m_Flag[i]=false; //画面外に出たら消滅させる
                    }
                }
            }
        }
    }

    class CHuman{
        int m_Index;
        PImage m_Img=new PImage();
        /**
         * Pool of 32 enemies, each with a 5 pixel inset on the left, right and top of its 32 pixel
         * tile.
         */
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
         * Takes map tile coordinates; world position is the tile times 32. Slots wrap, so a 33rd
         * Add reuses slot 0 even if it is still alive.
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
        public void Exec(){
            for (int i=0;i<32;i++){
                if (m_obj[i].m_Flag ==true){
                    //行動
                    m_obj[i].m_BufX=m_obj[i].m_WorldX;
                    m_obj[i].m_BufY=m_obj[i].m_WorldY;
                    //現在のキャラクターのモードに従ってアクションを行う
                    switch(m_obj[i].m_TaskIndex){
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
                    // Jump fades by 0.1 a tick, so moving up lasts until gravity plus 1 catches up
                    // with the remaining jump.
                    if (m_obj[i].m_Jump>0){
                        m_obj[i].m_Jump -=0.1;
                    }
                    m_obj[i].m_BufX=m_obj[i].m_WorldX;
                    m_obj[i].m_BufY=m_obj[i].m_WorldY;
                    m_obj[i].m_gravity +=0.2;
                    m_obj[i].m_MoveX=0;
                    // The extra 1 keeps a downward pull at rest, so the floor check below runs
                    // every frame and keeps the enemy on its tile.
                    m_obj[i].m_MoveY = m_obj[i].m_gravity - m_obj[i].m_Jump +1;
                    m_obj[i].m_WorldX +=m_obj[i].m_MoveX;
                    m_obj[i].m_WorldY +=m_obj[i].m_MoveY;
                }
            }
        }
        /**
         * Only the first enemy hit per call is killed, because the loop breaks after one hit.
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
                        // Adds a middle probe at x 32, the right edge of the tile.
                        b2=g_map.HitTest(X ,Y,32 ,32 );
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
                        // Stomping from above kills only this enemy; any other contact, without a
                        // stomp, damages the player.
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
            // Screen positions are updated in a separate pass after all kills, so enemies killed
            // this frame keep their last screen position.
            for (int i=0;i<32;i++){
                if (m_obj[i].m_Flag==true){
                    m_obj[i].m_ScreenX = m_obj[i].m_WorldX - g_map.m_ScrollPosX;
                    m_obj[i].m_ScreenY = m_obj[i].m_WorldY - g_map.m_ScrollPosY;
                }
            }
        }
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
    class CGoalPoint{
        PImage m_Img=new PImage();
        float m_ScreenX,m_ScreenY;
        float m_WorldX,m_WorldY;
        float m_MapX,m_MapY;
        /**
         * The goal box is 128 by 128, four tiles on each side, starting at the tile given to Add.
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
        public boolean IsGoal(){
            return m_GoalFlag;
        }
        public void Collision(){
            if(m_Flag==true){
                //プレイヤーの当たり判定
                if(g_Player.HitTest(m_WorldX,m_WorldY,m_rect)==true){
                    // Once set, the goal flag is never cleared except by Init, so later frames
                    // still report a goal.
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
}
