package processing.test.kumagames;

import processing.core.PApplet;

public class KumaGames extends PApplet {

    CBlockDammy g_BlockDammy;
    CBreak g_Break;
    CCamera g_Camera;
    CItemCoin g_Coin;
    CDead g_Dead;
    CDrawScroe g_DrawScore;
    CEnemyMgr g_EnemyMgr;
    CGameData g_GameData;
    CGameMgr g_GameMgr;
    CHammer g_Hammer;
    CItemStar g_ItemStar;
    AudioSample g_MediaDamage;
    AudioSample g_MediaDead;
    AudioSample g_MediaHumu;
    AudioSample g_MediaJump;
    AudioSample g_MediaShot;
    AudioPlayer g_MediaStage;
    AudioPlayer g_MediaStar;
    CShot g_Shot;
    CControl g_control;
    CMap g_map;

    // スコア（コンボ段階ごと）
    int []g_ScoreList = {100,200,400,800,1000,4000,8000,0};
    
    /**
     * Axis-aligned rectangle in pixels, used for hit boxes. Nothing checks that left is at most
     * right or that top is at most bottom.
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
    }

    /**
     * Player state machine. Exec picks a Task_* handler from m_TaskIndex, and Exec2 then applies
     * the movement it computed. Only Exec is guarded by m_DeadF. Exec2 still adds m_MoveX and
     * m_MoveY after death.
     */
    class CPlayer extends CObject {
        int m_AnimCount;		// アニメーションカウンタ
        int m_AnimNo;
        int m_Combo;        // 連続鎮圧コンボ数
        boolean m_DeadF;		// このフレームで死んだ？
        int m_Life;				// ライフ
        int m_Muteki;			// 無敌タイム
        boolean m_PushAF;		// スペースキーフラグ
        boolean m_PushBF;		// スペースキーフラグ
        int m_ShotType;         // ショットタイプ
        int m_StarCount;		// スターの効果時间
        int m_TaskCount;		// 汎用カウンタ
        int m_TaskIndex;        // 処理関数のインデックス
        boolean m_bBoots;       // 鉄ブーツ
        boolean m_bFlappy;      // 飛べるんだモン
        boolean m_bWay;         // 自机の向き
        @Override
        public void Init() { // 初期化
            m_bFlappy = false;
            m_bBoots = false;
            m_b2danJump = false;
            m_PushAF = false;
            m_PushBF = false;
            m_Muteki = 0;
            m_StarCount = 0;
            m_ShotType = 0;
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
            m_DeadF = false;
            SetTask(0);
        }

        /** コンボ加算
        */
        public void ComboPlus(float x, float y) {
            // m_Combo indexes g_ScoreList, which has 8 entries. It is clamped to 7 below so the
            // index stays in range. Index 7 holds 0, so the eighth and later stomps in a row award
            // 0 points.
            g_DrawScore.Add(x, y, g_ScoreList[m_Combo]);
            g_GameData.AddScore(g_ScoreList[m_Combo]);
            m_Combo++;
            // The clamp runs after scoring, so the value awarded is the pre-increment one. Six
            // stomps award 100, 200, 400, 800, 1000 and 4000, a total of 6500.
            if (m_Combo > 7) {
                m_Combo = 7;
            }
        }

        /** 鳥さんになる
        */
        public void OnFlappy() {
            m_bFlappy = true;
        }

        /** 鉄ブーツになる
        */
        public void OnBoots() {
            m_bBoots = true;
        }
        
        /** ★取得してるか
        */
        public boolean IsMuteki() {
            if (m_StarCount > 0 || m_Muteki > 0) {
                return true;
            }
            return false;
        }

        // 敵をチップアクションみたいに踏んづけた
        public void StepEnemy() {
            // While invincible, a stomp gives no score, no sound and no bounce.
            if (!IsMuteki()) {
                ComboPlus(m_WorldX, m_WorldY);
                g_MediaHumu.trigger();
                OnJump(8);
            }
        }
        /**
         * Enters the jump task with upward lift a. m_PushBF is set so a B press still held does
         * not count as a fresh press in Task_Jump and fire the double jump on the same frame.
         */
        public void OnJump(float a) {
            SetTask(3);
            m_Jump = a;
            m_gravity = 0;
            m_PushBF = true;
            m_bGroundF = false;
        }
        public void SetPosition(float x, float y) {
            m_WorldX = x;
            m_WorldY = y;
            m_Dash = 0;
            m_Jump = 0;
            m_gravity = 0;
            m_BufX = m_WorldX;
            m_BufY = m_WorldY;
            m_MoveX = 0;
            m_MoveY = 0;
            // The camera is recentred only after the world and buffer positions are set, so the
            // new position is used.
            g_Camera.SetCenter();
        }
        public void OnDead() {
            // m_DeadF keeps the death effect and sound to once, even if several hits land in one
            // frame.
            if (m_DeadF == false) {
                m_Life = 0;
                m_DeadF = true;
                g_Dead.Add(m_WorldX, m_WorldY, 5);		// プレイヤー死亡する
                g_MediaDead.trigger();
            }
        }
        public boolean IsDead() {	// 瞬间死したか？
            return m_DeadF;
        }
        public boolean HitTest(float xOther, float yOther, CRect cr1) {	// 当たり判定
            return sgHitTestRect(xOther, yOther, cr1, m_WorldX, m_WorldY, m_rect);
        }
        // ダメージ判定（相手の位置で吹っ飛ぶ向きを決める）
        public boolean OnHitDamage(float xOther, float yOther, CRect cr1, int muki) {
            boolean r = false;
            if (m_Muteki > 0) {
                r = false;
            } else if (m_StarCount > 0) {
                r = false;
            } else if (sgHitTestRect(xOther, yOther, cr1, m_WorldX, m_WorldY, m_rect)) {
                r = true;
                m_Life--;
                if (m_Life <= 0) {
                    m_Life = 0;
                    OnDead();
                }
                // The task numbers are swapped against their handlers' names. The player on the
                // left gets task 2 (Task_DamageLeft, dash -3) and is pushed left, away from the
                // other object.
                if ((int) m_WorldX + 16 < (int) xOther + muki) {
                    g_MediaDamage.trigger();
                    SetTask(2);
                } else {
                    g_MediaDamage.trigger();
                    SetTask(1);
                }
                // A hit gives 40 frames of invincibility. Exec counts it down by one per frame.
                m_Muteki = 40;
            }
            return r;
        }
        @Override
        public void SetTask(int No) {
            m_TaskIndex = No;
            m_TaskCount = 0;
            m_AnimCount = 0;
        }
        public boolean JumpCommand() {
            boolean bResult = false;
             // m_PushBF is cleared only once B is released, so holding B cannot repeat the jump.
             if (g_control.m_bB == false) {
                 m_PushBF = false;
            }
             // The jump starts with lift 10 and zero gravity. In Exec the lift decays by 0.2 per
             // frame while gravity grows by 0.2.
             if (g_control.m_bB && !m_PushBF && m_bGroundF) {
                bResult = true;
                m_PushBF = true;
                m_bGroundF = false;
                m_gravity = 0;
                m_Jump = 10;
                SetTask(3);
                g_MediaJump.trigger();
            }
            return bResult;
        }
        public boolean MoveCommand() {
            boolean bResult = true;
            if (g_control.m_bRight) {
                m_Dash = 4;
                m_bWay = true;
                m_DirectionF = true;
            } else if (g_control.m_bLeft) {
                m_Dash = -4;
                m_bWay = false;
                m_DirectionF = false;
            } else {
                m_Dash = 0;
                bResult = false;
            }
            return bResult;
        }
        public void ShotSelect(int ntype) {
            m_ShotType = ntype;
        }
        public boolean ShotCommand() {
            boolean bResult = true;
            // Like the jump, each press of A fires once. Holding A does not auto-fire.
            if (g_control.m_bA == false) {
                m_PushAF = false;
            }
            if (g_control.m_bA && !m_PushAF) {
                g_MediaShot.trigger();
                if (m_bWay) {
                    if (m_ShotType == 0) {
                        // The shot spawns 20 px below the player's y and travels at speed 6 in the
                        // facing direction.
                        g_Shot.Add(m_WorldX, m_WorldY + 20, 6);
                    } else {
                        g_Hammer.Add(m_WorldX, m_WorldY + 20, 6);
                    }
                } else {
                    if (m_ShotType == 0) {
                        g_Shot.Add(m_WorldX, m_WorldY + 20, -6);
                    } else {
                        g_Hammer.Add(m_WorldX, m_WorldY + 20, -6);
                    }
                }
                m_PushAF = true;
            } else {
                bResult = false;
            }
            return bResult;
        }
        // standing.
        public void Task_Normal() {
            if (!m_bGroundF) {
                SetTask(4);
            } else {
                JumpCommand();
                MoveCommand();
                // ShotCommand comes after MoveCommand, so the shot task depends on this frame's
                // left and right input.
                if (ShotCommand()) {
                    if (!g_control.m_bLeft && !g_control.m_bRight) {
                        SetTask(5);
                    } else {
                        m_AnimNo = 2;
                        SetTask(7);
                    }
                }
                if (g_control.m_bLeft || g_control.m_bRight) {
                    m_AnimCount++;
                    if (m_AnimCount > 10) {
                        m_AnimNo++;
                        // The walk animation cycles frames 0 and 1, stepping every 11 frames.
                        m_AnimNo %= 2;
                        m_AnimCount = 0;
                    }
                }
            }
        }

        // damage: right
        public void Task_DamageRight() {
            m_AnimNo = 8;
            m_Dash = 3;
            m_TaskCount++;
            // The knockback lasts 21 frames and then returns to standing.
            if (m_TaskCount > 20) {
                m_AnimNo = 0;
                SetTask(0);
            }
        }
        // damage: left
        public void Task_DamageLeft() {
            m_AnimNo = 8;
            m_Dash = -3;
            m_TaskCount++;
            if (m_TaskCount > 20) {
                m_AnimNo = 0;
                SetTask(0);
            }
        }
        // jump
        public void Task_Jump() {
            if (ShotCommand()) {
                SetTask(6);
            }
            MoveCommand();
            m_AnimNo = 5;
            if (m_bGroundF) {
                m_AnimNo = 0;
                SetTask(0);
            }
            // The release check runs before the double-jump test, so B must be released and
            // pressed again in the air.
            if (g_control.m_bB == false) {
                m_PushBF = false;
            }

            // 二段ジャンプ
            if (g_control.m_bB && !m_PushBF && !m_b2danJump) {
                m_b2danJump = true;
                m_PushBF = true;
                m_gravity = 0;
                m_Jump = 9;
                SetTask(8);
                g_MediaJump.trigger();
            }
        }

        // 二段ジャンプ中
        public void Task_2DanJump() {
            if (ShotCommand()) {
                SetTask(6);
            }
            MoveCommand();
            m_AnimNo = 5;
            if (m_bGroundF) {
                m_AnimNo = 0;
                SetTask(0);
            }
            // With m_bFlappy set, B can be pressed again during task 8 to jump again.
            if (m_bFlappy) {
                if (g_control.m_bB == false) {
                    m_PushBF = false;
                }
                // 二段ジャンプ
                if (g_control.m_bB && !m_PushBF) {
                    m_PushBF = true;
                    m_gravity = 0;
                    m_Jump = 9;
                    SetTask(8);
                    g_MediaJump.trigger();
                }
            }
        }
        
        // fall down...
        public void Task_Fall() {
            m_AnimNo = 6;
            MoveCommand();
            if (ShotCommand()) {
                SetTask(6);
            }
            if (m_bGroundF) {
                m_AnimNo = 0;
                SetTask(0);
            }
            // This adds to the 0.2 that Exec adds, so falling gains 0.6 of gravity per frame.
            m_gravity += 0.4f;// gravity
        }


        // shot
        public void Task_StandShot() {
            m_AnimNo = 4;
            if (ShotCommand()) {
                // Each new shot restarts the 24-frame pose timer.
                m_TaskCount = 0;
            }
            m_TaskCount++;
            if (m_TaskCount > 24) {
                m_AnimNo = 0;
                SetTask(0);
            }
            if (MoveCommand()) {
                m_AnimNo = 2;
                SetTask(7);
            }
        }

        // jump shot
        public void Task_JumpShot() {
            m_Dash = 0;
            m_AnimNo = 7;
            m_Jump = 0;
            // Gravity is damped every frame while shooting in the air, which slows the fall.
            m_gravity *= 0.4f;// gravity
            MoveCommand();
            if (ShotCommand()) {
                m_TaskCount = 0;
            }
            m_TaskCount++;
            if (m_TaskCount > 24) {
                SetTask(4);
            }
            if (m_bGroundF) {
                // Landing more than 12 frames into the pose ends it. An earlier landing keeps the
                // shot pose standing.
                if (m_TaskCount > 12) {
                    m_AnimNo = 0;
                    SetTask(0);
                } else {
                    SetTask(5);
                }
            }
        }

        // walk shot
        public void Task_WalkShot() {
            m_AnimCount++;
            if (m_AnimCount > 10) {
                m_AnimNo++;
                // The walk-shot animation alternates frames 2 and 3.
                if (m_AnimNo > 3) {
                    m_AnimNo = 2;
                }
                m_AnimCount = 0;
            }
            if (ShotCommand()) {
                m_TaskCount = 0;
            }
            m_TaskCount++;
            if (m_TaskCount > 24) {
                m_AnimNo = 0;
                SetTask(4);
            }
            if (MoveCommand() == false) {
                m_AnimNo = 0;
                // Going to task 4 rather than task 0 lets Task_Fall send the player to standing on
                // the next frame if they are grounded.
                SetTask(4);
            }
        }
        public void Exec() {
            if (!m_DeadF) {
                // The pre-move position is kept in m_BufX and m_BufY for this frame, and the move
                // amounts are cleared.
                m_BufX = m_WorldX;
                m_BufY = m_WorldY;
                m_MoveX = 0;
                m_MoveY = 0;
                if (g_ItemStar.IsStar()) {
                    // The star flag is consumed here so the pickup starts only one 1000-frame
                    // period of star mode.
                    g_ItemStar.m_StarFlag = false;
                    m_StarCount = 1000;
                    g_MediaStage.pause();
                    g_MediaStar.play();
                }
                if (m_StarCount > 0) {// Star mode
                    m_StarCount--;
                    if (m_StarCount == 0) {// star mode off
                        g_MediaStage.play();
                        g_MediaStar.pause();
                    }
                }
                // Action
                switch (m_TaskIndex) {
                case 0:// standing
                    Task_Normal();
                    break;
                case 1:// damage
                    Task_DamageRight();
                    break;
                case 2:// damage
                    Task_DamageLeft();
                    break;
                case 3:// jump
                    Task_Jump();
                    break;
                case 4:// fall down
                    Task_Fall();
                    break;
                case 5:// standing shot
                    Task_StandShot();
                    break;
                case 6:// jump shot
                    Task_JumpShot();
                    break;
                case 7:// walk shot
                    Task_WalkShot();
                    break;
                case 8:
                    Task_2DanJump();
                    break;
                }
                if (m_Muteki > 0) {
                    m_Muteki--;
                }
                m_gravity += 0.2f;// gravity
                if (m_Jump > 0) { // 揚力
                    m_Jump -= 0.2f;// jump down
                }
                m_MoveX = (int) m_Dash;
                // The move is truncated toward zero and then offset by 1.5. Right after a 10 jump
                // this gives (int)(0.2-9.8)+1.5 = -7.5.
                m_MoveY = (int) (m_gravity - m_Jump) + 1.5f;
                if (m_bRideOn) {
                    // A riding platform's motion is added only for frames where m_bRideOn was set
                    // before this call. The flag is then cleared.
                    m_MoveX += m_RideMoveX;
                    m_MoveY += m_RideMoveY;
                }
                m_bRideOn = false;
                if (g_control.m_bStart == true) {// 停止ボタンを押したか
                    g_GameMgr.OnStop(); // 画面停止モード
                }
            }
        }
        public void Exec2() {
            m_WorldX += m_MoveX;
            m_WorldY += m_MoveY;
        }
        // star Collision
        public void StarCollision() {
            if (m_StarCount > 0) {
                g_EnemyMgr.OnEnemyDamage(m_WorldX, m_WorldY, m_rect);
            }
        }
        public boolean BlockBreak(int Up, int Shita, int Mdl, int hosei) {
            // piers break
            boolean result = false;
            int left = 4;	// piers
            int top = 8;	// Piers
            int right = 28;
            // wmiddle is half the hit-box width, so the middle probe is offset from the box's left
            // edge.
            int wmiddle = (m_rect.m_right - m_rect.m_left) / 2;
            if (Up == 1 || Shita == 1 || Mdl == 1) {
                // This probe does not add hosei, unlike the middle and right probes.
                if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8, 1)) {
                    result = true;
                    g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                    g_EnemyMgr.OnEnemyDamage(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16, g_map.m_rect);
                    // The probe checks for a chip 3 one tile (32 px) above the broken block.
                    if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8 - 32 + hosei, 3)) {
                        g_GameData.AddCoin(1);
                    }
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 + hosei, 1)) {
                    result = true;
                    g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                    g_EnemyMgr.OnEnemyDamage(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16, g_map.m_rect);
                    if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 - 32, 3)) {
                        g_GameData.AddCoin(1);
                    }
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 + hosei, 1)) {
                    result = true;
                    g_Break.AddSet(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                    g_EnemyMgr.OnEnemyDamage(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16, g_map.m_rect);
                    if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 - 32, 3)) {
                        g_GameData.AddCoin(1);
                    }
                }
            }
            return result;
        }
        public boolean BlockCoin(int Up, int Shita, int Mdl, int hosei) {
            // コインブロック
            boolean result = false;
            int left = 4;	// piers
            int top = 8;	// Piers
            int right = 28;
            int wmiddle = (m_rect.m_right - m_rect.m_left) / 2;
            // Each of the three probes can hit a separate chip, so one head-bump can free up to
            // three coins.
            if (Up == 9 || Shita == 9 || Mdl == 9) {
                if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8 + hosei, 9)) {
                    result = true;
                    g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 + hosei, 9)) {
                    result = true;
                    g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 + hosei, 9)) {
                    result = true;
                    g_Coin.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
            }
            return result;
        }
        public boolean BlockStar(int Up, int Shita, int Mdl, int hosei) {
            // 星
            boolean result = false;
            int left = 4;	// piers
            int top = 8;	// Piers
            int right = 28;
            int wmiddle = (m_rect.m_right - m_rect.m_left) / 2;
            if (Up == 7 || Shita == 7 || Mdl == 7) {
                if (g_map.DeleteChipNo((int) m_ScreenX + left, (int) m_ScreenY + top - 8 + hosei, 7)) {
                    result = true;
                    g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + wmiddle, (int) m_ScreenY + top - 8 + hosei, 7)) {
                    result = true;
                    g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
                if (g_map.DeleteChipNo((int) m_ScreenX + right, (int) m_ScreenY + top - 8 + hosei, 7)) {
                    result = true;
                    g_ItemStar.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY - 16);
                    g_BlockDammy.Add(g_map.m_SetChipPosX, g_map.m_SetChipPosY);
                }
            }
            return result;
        }

    }// class CPlayer extends CObject{
    
}
