package processing.test.kumagames;

import processing.core.PApplet;
import processing.core.PImage;

public class KumaGames extends PApplet {

    CGameData g_GameData;

    CEnemyMgr g_EnemyMgr;

    CMap g_map;

    CPlayer g_Player;

    CCamera g_Camera;

    boolean g_CameraMoveF = true;

    AudioSample g_MediaBlock, g_MediaCheckPoint, g_MediaBreak;


    class CRect {
        int m_left, m_top;
        int m_right, m_bottom;

        CRect(int left, int top, int right, int bottom) {
            m_left = left;
            m_top = top;
            m_right = right;
            m_bottom = bottom;
        }
    }

    class CDead {
        int m_Index = 0;

        PImage m_ImgKuma = new PImage();
        PImage m_ImgBird = new PImage();
        PImage m_ImgHuman = new PImage();
        PImage m_ImgDog = new PImage();
        PImage m_ImgSpider = new PImage();
        PImage m_ImgPlayer = new PImage();
        PImage m_ImgSakana = new PImage();

        float[] m_ScreenX, m_ScreenY;
        float[] m_WorldX, m_Jump, m_WorldY;
        float[] m_gravity;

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
         * Records a dying sprite; the 32 slots are used as a ring, so the 33rd call overwrites the
         * oldest slot even if it is still on screen.
         */
        public void Add(float x, float y, int no) {
            m_No[m_Index] = no;
            m_WorldX[m_Index] = x;
            m_WorldY[m_Index] = y;
            // Each corpse starts with an upward push of 10 that decays by 1 per frame, while
            // gravity grows by 0.5 per frame.
            m_Jump[m_Index] = 10;
            m_Flag[m_Index] = true;
            m_gravity[m_Index] = 0f;
            m_Index++;
            // slots are reused in a ring
            m_Index %= 32;
        }

        /**
         * Vertical step is gravity minus jump. On frame 1 that is 0.5 - 9 = -8.5 (upward). Around
         * frame 7 gravity passes the remaining jump and the corpse starts to fall faster each
         * frame.
         */
        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    if (m_Jump[i] > 0.0f) {
                        m_Jump[i] -= 1.0f;
                    }

                    m_gravity[i] += 0.5f;
                    m_WorldY[i] += m_gravity[i] - m_Jump[i];
                }
            }
        }

        /**
         * Converts world to screen coordinates and frees the slot once it leaves the 128x128
         * visible test, so corpses that fall off screen stop updating.
         */
        public void Collision() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_ScreenX[i] = m_WorldX[i] - g_map.m_ScrollPosX;
                    m_ScreenY[i] = m_WorldY[i] - g_map.m_ScrollPosY;

                    if(!InMonitor(m_ScreenX[i],m_ScreenY[i],128,128)){
                        m_Flag[i] = false;
                    }
                }
            }
        }

        public void Disp() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    // Only kinds 0 to 6 have an image; any other number keeps the slot active but
                    // draws nothing.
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

    class CCloud {

        int m_Index;
        PImage m_Img = new PImage();

        CObject[] m_obj;

        /**
         * All 32 cloud objects are created once here; Init only resets positions and flags, so the
         * objects are reused.
         */
        CCloud() {
            m_obj = new CObject[32];
            for (int i = 0; i < 32; i++) {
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
         * Takes map cell coordinates; world position is the cell times 32 px.
         */
        public void Add(int x, int y) {

            m_obj[m_Index].m_MapX = x;
            m_obj[m_Index].m_MapY = y;

            m_obj[m_Index].m_WorldX = x * 32;
            m_obj[m_Index].m_WorldY = y * 32;

            // Keeps the spawn height so later code can refer back to the original Y.
            m_obj[m_Index].m_StartPosY = m_obj[m_Index].m_WorldY;

            m_obj[m_Index].m_Flag = true;
            m_Index++;

            m_Index %= 32;
        }

        /**
         * The position before this frame's move is saved in BufX/BufY, so collision code can
         * compare old and new positions.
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
                        // cos of TaskCount * 0.1 gives a per-frame offset between -1 and 1 px.
                        // TaskCount only advances while ridden, so the bob pauses when the player
                        // steps off.
                        m_obj[i].m_MoveY = cos(m_obj[i].m_TaskCount * 0.1f);
                    }
                    m_obj[i].m_WorldX += m_obj[i].m_MoveX;
                    m_obj[i].m_WorldY += m_obj[i].m_MoveY;

                    // The ride flag is cleared every frame. It must be set again before the next
                    // Exec, or the cloud stops bobbing.
                    m_obj[i].m_bBeRide = false;
                }
            }
        }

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

    class CCheckPoint {
        float m_MapX, m_MapY;
        float m_WorldX, m_ScreenX;
        float m_WorldY, m_ScreenY;

        float m_SavePosX, m_SavePosY;

        PImage m_Img = new PImage();
        PImage m_Img2 = new PImage();

        CRect m_rect;
        boolean m_Flag;
        boolean m_CheckFlag;

        /**
         * m_rect is a 64x64 area used for the player hit test at the checkpoint's world position.
         */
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
         * x and y are map cells; world position is the cell times 32.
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

        public void SavePosition(float x, float y) {
            m_SavePosX = x;
            m_SavePosY = y;

        }

        /**
         * Moves the player to the saved point, then recenters the camera. The order matters
         * because SetCenter reads the player's new position.
         */
        public void SetPosition() {
            g_Player.m_WorldX = m_SavePosX;
            g_Player.m_WorldY = m_SavePosY;
            g_Camera.SetCenter();
        }

        /**
         * Triggers only once per checkpoint: after the first touch CheckFlag blocks more saves and
         * sounds until Init.
         */
        public void Collision() {
            if (m_Flag == true) {
                if (!m_CheckFlag) {

                    if (g_Player.HitTest(m_WorldX, m_WorldY, m_rect)) {
                        // Saves the checkpoint's own position, not the player's, so a respawn
                        // always puts the player at the checkpoint's top-left corner.
                        SavePosition(m_WorldX, m_WorldY);
                        g_MediaCheckPoint.trigger();
                        m_CheckFlag = true;
                    }
                }
            }

            // Screen position is updated even when the checkpoint is inactive, but nothing is
            // drawn unless m_Flag is set.
            m_ScreenX = m_WorldX - g_map.m_ScrollPosX;
            m_ScreenY = m_WorldY - g_map.m_ScrollPosY;
        }

        public void Disp() {
            if (m_Flag == true) {
                if (InMonitor(m_ScreenX, m_ScreenY, 128, 128)) {
                    // The two images differ only by the checked state: m_Img after the touch,
                    // m_Img2 before it.
                    if (m_CheckFlag == true) {
                        image(m_Img, (int) m_ScreenX, (int) m_ScreenY);
                    } else {
                        image(m_Img2, (int) m_ScreenX, (int) m_ScreenY);
                    }
                }
            }
        }
    }

    class CCamera {
        int m_wait = 20;
        int m_LCount = 0;
        int m_RCount = 0;

        boolean m_Direct = false;

        boolean RF = false;
        boolean LF = false;

        CCamera() {

        }

        /**
         * Scrolls so the player sits 320 px from the left and 180 px from the top of the screen.
         */
        public void SetCenter() {
            g_map.SetScrollPos((int) g_Player.m_WorldX - 320, (int) g_Player.m_WorldY - 180);
        }

        /**
         * Horizontal scrolling follows the player's movement only when they are past x = 320 and
         * moving away from it, so the player cannot drift off either side.
         */
        public void Exec() {

            float CenterPointX = g_map.m_ScrollPosX + 320;

            // scroll only while the player moves away from the screen center line
            if(g_Player.m_ScreenX > 320 && g_Player.m_CurrentX > 0){
                g_map.OnScroll((int)(g_Player.m_CurrentX), 0);
            }else if(g_Player.m_ScreenX < 320 && g_Player.m_CurrentX < 0){
                 g_map.OnScroll((int)(g_Player.m_CurrentX), 0);
            }

            // Vertical follow uses a line at y = 100 and can be switched off with g_CameraMoveF.
            if(g_CameraMoveF == true){
                if(g_Player.m_ScreenY > 100 && g_Player.m_CurrentY > 0){
                    g_map.OnScroll(0, (int)(g_Player.m_CurrentY));
                }else if(g_Player.m_ScreenY < 100 && g_Player.m_CurrentY < 0){
                    g_map.OnScroll(0, (int)(g_Player.m_CurrentY));
                }
            }


        }
    }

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
         * Splits a 32x32 block into four fragments. The top pair is thrown up at -4, the bottom
         * pair at -2, and the halves move apart at 4 px per frame. Each break also adds 50 points
         * and uses four ring slots.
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
         * Gravity grows 0.3 per frame on top of the constant speed. An upper fragment rises for
         * about 13 frames before falling.
         */
        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {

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
         * Fragments are freed only here, when they leave the screen test, so Disp must run for
         * slots to be released.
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
         * Blocks are placed 2 px above y. They play a sound on every add and reuse 32 ring slots.
         */
        public void Add(float x, float y) {

            m_WorldX[m_index] = x;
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

        public void Exec() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_Timer[i]++;
                    // shake for a while, then fall
                    if (m_Timer[i] > 32) {

                        m_gravity[i] += 0.3f;

                        m_WorldY[i] += m_gravity[i];
                    } else {
                        print("time" + m_Timer[i]);

                        // The shake offset adds cos and sin of the frame count in radians. The
                        // total drifts rather than returning to zero, and it only affects drawing,
                        // not collision.
                        m_BlurX[i] += cos(m_Timer[i]);
                        m_BlurY[i] += sin(m_Timer[i]);


                    }

                }
            }
        }

        public void Collision() {
            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    boolean bHit = sgHitTestRect(m_WorldX[i], m_WorldY[i], m_rect, g_Player.m_WorldX, g_Player.m_WorldY,
                            g_Player.m_rect);
                    if (bHit == true) {
                        // Puts the player's Y 63 px above the block top, which leaves 1 px of
                        // overlap. The hit then repeats each frame and the player stays grounded
                        // on a falling block.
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
         * The slot and its timer are reset once the block is off screen. This is the only place a
         * falling block is freed.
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
         * Marks the map cell at (x, y) with chip 19 when the bump starts. The slot itself is a
         * 32-entry ring.
         */
        public void Add(float x, float y) {

            m_WorldX[m_index] = x;
            m_WorldY[m_index] = y - 2;

            m_gravity[m_index] = 0f;

            m_Flag[m_index] = true;
            m_Timer[m_index] = 0;

            m_index++;
            m_index %= 32;

            g_map.SetChip((int)x,(int)y,(byte)19);
        }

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

                    if(m_Timer[i] > 10){
                        // SetChipDirect is passed the moved world position, not the original x and
                        // y given to Add.
                        g_map.SetChipDirect((int)m_WorldX[i],(int)m_WorldY[i],(byte)20);
                        m_Flag[i] = false;
                    }
                    
                }
            }
        }

        public void Collision() {

            for (int i = 0; i < 32; i++) {
                if (m_Flag[i] == true) {
                    m_ScreenX[i] = m_WorldX[i] - g_map.m_ScrollPosX;
                    m_ScreenY[i] = m_WorldY[i] - g_map.m_ScrollPosY;

                    // While the bump is active, enemies overlapping its 32x32 rect take damage
                    // every frame.
                    g_EnemyMgr.OnEnemyDamage(m_WorldX[i],m_WorldY[i],m_rect);

                }
            }
        }

        /**
         * Slots that leave the screen are dropped before Exec can write their chip.
         */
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
}
