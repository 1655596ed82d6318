package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * Main sketch: the global objects below are shared by every inner class, which reaches them
 * directly rather than through parameters.
 */
public class KumaGames extends PApplet {

//////////////////////////////
//グローバル変数
//////////////////////////////

CBar g_Bar;
CBlock g_Block;
CBlockDammy g_BlockDammy;
CCloud g_Cloud;
CDownBlock g_DownBlock;

//ゲーム全体の基準データ
CGameData g_GameData;

CItemBoots g_ItemBoots;
CItemFlappy g_ItemFlappy;
CItemShot g_ItemShot;

//音関連
AudioSample g_MediaKatai;

CMoveBlock g_MoveBlock;

//キー関連
boolean g_bKeyA, g_bKeyB, g_bKeyDown, g_bKeyLeft, g_bKeyRight, g_bKeyStart, g_bKeyUp;

//メインのマップオブジェクト
CMap g_map;

boolean g_bControlDisp = true;      //コントローラーを表示するか

//マップチップ
int[] ChipFlag = {0, 1, 1, 2, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
  1, 1, 1, 1, 1, 1};

/**
 * Mode 1 is the only value the shown code tests for; in that mode the controller also draws the
 * stop button.
 */
int g_GameMode = 0;

//プレイヤークラス
//────────────────────────────
class CPlayer extends CObject
//────────────────────────────
{
  /**
   * These fields, along with m_Muteki, m_DeadF, m_AnimNo and m_bWay, hide the CObject fields of
   * the same name, so CObject.Init() resets the CObject copies and not these.
   */
  PImage[] m_LeftImg = new PImage[10];
  PImage[] m_RightImg = new PImage[10];
  PImage m_LeftFlappyImg = loadImage("left_flappy.png");
  PImage m_RightFlappyImg = loadImage("right_flappy.png");

  int m_Muteki;
  int m_StarCount;
  int m_ShotType;
  int m_Combo;
  boolean m_DeadF;
  boolean m_bFlappy;
  boolean m_bBoots;
  int m_AnimNo;
  boolean m_bWay;

  CPlayer(int left, int top, int right, int bottom){
    super(left, top, right, bottom);
  }

  /**
   * Removes chip 8 at three points across the head row: left, middle and right. Each removed chip
   * spawns one item and one dummy block, so one call can spawn up to three. hosei moves the probe
   * down; 72 is passed when boots hit a block while falling, so the feet are tested instead of the
   * head. Returns true if anything was removed.
   */
  public boolean BlockItem(int b,  int b2, int b3, int hosei)
  {
    boolean flag = false;
    int left = 4;
    int top = 8;
    int right = 28;
    int wmiddle = (m_rect.m_right-m_rect.m_left)/2;

    if (b == 8 || b2 == 8 || b3 == 8){
      if (g_map.DeleteChipNo((int)m_ScreenX + left, (int)m_ScreenY + top - 8 + hosei, 8)){
        flag = true;
        // The item depends on the player's state: a shot while m_ShotType is 0, then flappy, then
        // boots once flappy is held.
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

  public void Collision(){
    int left, top, right, bottom, hmiddle, wmiddle;
    int b, b2, b3, MX;
    float D;
    int cx, cy;
    boolean flag, flag2, flag3, flag4;

    if (m_DeadF){
      m_CurrentX = 0;
      m_CurrentY = 0;
    }else{  //生きている時
      // This must be cleared before the moving objects are checked, because their PlayerCollision
      // calls may set it again when the player stands on them.
      m_bGroundF = false;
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
      // The probe points below and above are pulled in by the horizontal speed, so a fast sideways
      // move does not catch the corner of a wall as floor or ceiling.
      MX = (int)abs(m_MoveX);  //絶対値

      flag = false;
      flag2 = false;
      flag3 = false;
      flag4 = false;

      if (m_MoveY > 0){
        // The probe is one pixel under the feet, so a player standing exactly on a tile still
        // detects it.
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left+MX, bottom+1);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, wmiddle, bottom+1);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right-MX, bottom+1);
        if (m_bBoots){
          flag = BlockBreak(b, b2, b3, 72);
          flag2 = BlockCoin(b, b2, b3, 72);
          flag3 = BlockStar(b, b2, b3, 72);
          flag4 = BlockItem(b, b2, b3, 72);
        }

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          // Snaps the player to the tile row. For example, cy = 5 gives D = 159.
          D = cy*32 - 1;
          if (m_WorldY <= m_MoveY+D+1){
            m_Jump = 0;     //キャラが床の上にきたらY方向の動きを止める
            m_WorldY = D;
            m_gravity = 0;
            m_bGroundF = true;
            m_b2danJump = false;
            // The combo is kept while a star is active, even after landing.
            if (m_StarCount == 0){
              m_Combo = 0;
            }
          }
        }

        if (flag || flag2 || flag3 || flag4){
          OnJump(8);    //ちょっと跳ね上がる
        }

        // Chip 2 under the feet is removed at the first of the three points that succeeds and
        // becomes a moving g_Block, so at most one is taken per frame.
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

      // This runs between the downward and upward checks, so g_Block can correct the position
      // before the ceiling test.
      g_Block.Collision();

      if (m_MoveY < 0){
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left+MX, top-1);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, wmiddle, top-1);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right-MX, top-1);
        flag = BlockBreak(b, b2, b3, 0);
        flag2 = BlockCoin(b, b2, b3, 0);
        flag3 = BlockStar(b, b2, b3, 0);
        flag4 = BlockItem(b, b2, b3, 0);

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          // For example, cy = 5 gives D = 185, which is the tile row plus 25.
          D = cy*32+24+1;
          if (m_WorldY <= D-m_MoveY-1){ //m_MoveYを引くと頭がめりこみにくくなる
            m_WorldY = D;         //天井にめりこんだらY動きを止める
            m_Jump = 0;
            m_gravity = 0;
            // The hard-hit sound plays only when the head hits a solid tile without breaking or
            // collecting anything.
            if (flag || flag2 || flag3 || flag4){

            }else{
              g_MediaKatai.trigger();
            }
           }
        }
      }

      if (m_MoveX > 0){
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right+1, top);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right+1, hmiddle);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, right+1, bottom);

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          // For example, cx = 3 gives D = 127 and m_WorldX = 99, which keeps the right hit edge,
          // at offset 28, just inside the column.
          D = cx*32+32-1;
          m_WorldX = D-right;
        }
      }

      if (m_MoveX < 0){
        b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left-1, top);
        b2 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left-1, hmiddle);
        b3 = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left-1, bottom);

        if (ChipFlag[b] == 1 || ChipFlag[b2] == 1 || ChipFlag[b3] == 1){
          D = cx*32+32+1;
          m_WorldX = D-left;
        }
      }

      // The four corner checks are independent, so OnDead can run more than once in the same
      // frame.
      b = g_map.HitTest((int)m_WorldX, (int)m_WorldY, left, top);         //左上
      if (ChipFlag[b] == 3 && m_StarCount == 0){
        OnDead();
      }
      if (ChipFlag[b] == 2){
        // The chip removed here is number 3, not the 2 that was tested.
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

      g_Cloud.PlayerCollision();

      // This catches a fall off the stage; 64 is passed as the player's height, matching bottom
      // 63.
      if (g_map.IsStgFall(m_WorldY, 64.0F)){
        OnDead();
      }

      // The movement for this frame is measured against the position saved in m_BufX and m_BufY.
      m_CurrentX = m_WorldX - m_BufX;     //差を求める
      m_CurrentY = m_WorldY - m_BufY;
      m_ScreenX = m_WorldX - g_map.m_ScrollPosX;    //スクロール分ひく
      m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
    }
  }

  public void Disp(){
      if (m_DeadF) return;

      m_ScreenX = m_WorldX - g_map.m_ScrollPosX;    //スクロール分ひく
      m_ScreenY = m_WorldY - g_map.m_ScrollPosY;

      //無敵中は点滅させる
      if (m_Muteki > 0){
        // While invincible, the player is hidden whenever the count mod 18 is 13 to 17, which
        // gives a blink of 5 frames in every 18.
        if ((m_Muteki % 18) > 12){
          return;
        }
      }

      if (m_StarCount > 0){
        // The red channel cycles with the star count; for example, a count of 130 gives 260 % 255
        // = 5.
        tint(m_StarCount*2%255, 153, 204, 255);
      }

      if (m_bWay){
        image(m_RightImg[m_AnimNo], (int)m_ScreenX, (int)m_ScreenY);
        // The wing sprite is offset 4 pixels toward the back, depending on which way the player
        // faces.
        if (m_bFlappy){
          image(m_RightFlappyImg, (int)m_ScreenX-4, (int)m_ScreenY+6);
        }
      }else{
        image(m_LeftImg[m_AnimNo], (int)m_ScreenX, (int)m_ScreenY);
        if (m_bFlappy){
          image(m_LeftFlappyImg, (int)m_ScreenX+4, (int)m_ScreenY+6);
        }
      }

      // The tint is global drawing state, so it must be reset here or every later image would be
      // tinted.
      noTint();
  }
}

//UI関連------------------

//操作用コントローラークラス
//────────────────────────────
class CControl
//────────────────────────────
{
  boolean m_bLeft;
  boolean m_bRight;
  boolean m_bA;
  boolean m_bB;
  boolean m_bStart;
  PImage[] m_Img = new PImage[9];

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
   * Touch state is read first, then each key is OR-ed in, so either input source can press a
   * button. The Up key acts as B and the Down key acts as A.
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
    if (g_bKeyUp){
      m_bB = true;
    }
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
      g_bControlDisp = false;
    }
  }

  /**
   * Start is left out, so this reports only the movement and jump buttons.
   */
  public boolean Collision(){
    return (m_bLeft || m_bRight || m_bA || m_bB);
  }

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

    if (g_GameMode == 1){
      image(m_Img[8], 592, 32);
    }
  }
}

//基本オブジェクトクラス
//────────────────────────────
  class CObject {
    float m_WorldX, m_WorldY; //マップ状の座標
    float m_ScreenX, m_ScreenY; //画面上の位置
    float m_RideMoveX, m_RideMoveY; //ブロックに乗った時の座標
    float m_BufX, m_BufY;   //マップ座標、前フレーム分保存する

    float m_MoveX, m_MoveY;   //動きの量
    float m_CurrentX, m_CurrentY; //マップ座標、現在のフレーム分保存する

    int m_AnimCount;          //アニメーションカウント
    int m_AnimNo;           //アニメーションＮＯを保存する

    float m_Jump, m_gravity;   //ジャンプ速度と重力速度
    float m_Dash;       //ダッシュ速度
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
    boolean m_bRideOn;        //上にオブジェクトが乗っているか
    boolean m_bBeRide;        //自分が乗っているか

    /**
     * Changing the task always restarts its counter from 0.
     */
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
     * An object starts inactive (m_Flag false) with 6 life, and is neither riding nor being
     * ridden.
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

    public boolean HitTest(CObject obj)
    {
      boolean flag;
      flag = sgHitTestRect(m_WorldX, m_WorldY, m_rect, obj.m_WorldX, obj.m_WorldY, obj.m_rect);
      return flag;
    }

    /**
     * This compares horizontal centres using integer half-widths, and is true when this object's
     * centre is left of obj's centre.
     */
    public boolean IsSideX(CObject obj)
    {
      float w1, w2;
      w1 = (m_rect.m_right - m_rect.m_left)/2;
      w2 = (obj.m_rect.m_right - obj.m_rect.m_left)/2;
      return m_WorldX + w1 < obj.m_WorldX + w2;
    }

    /**
     * The rectangle is stored before Init() runs; Init() does not touch m_rect.
     */
    CObject(int left, int top, int right, int bottom) {
      m_rect = new CRect(left, top, right, bottom);
      Init();
    }
  };

//─────────────────────────────
  //四角形クラス、ヒットテストに使う
//─────────────────────────────
  class CRect {
    int m_left, m_top, m_right, m_bottom;

    CRect(int left, int top, int right, int bottom) {
      m_left = left;
      m_top = top;
      m_right = right;
      m_bottom = bottom;
    }
  };

}
