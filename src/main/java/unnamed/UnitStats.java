/*
 * Holds one unit type's numbers for health, walking, attacking, dying, being hurt, timing, range,
 * speed, points and hovering. All the work is in the constructor. It first puts most defaulted
 * fields back to their values, then a switch on the id overwrites what that type needs, so
 * anything a case leaves out keeps its default or Java's zero. There are no methods: callers read
 * the public fields after construction, and nothing here stops them from being changed.
 */
package unnamed;

public final class UnitStats {
    /**
     * Zero for ids without a case. The presets range from 1 (cases 14 and 15) to 150 (cases 8, 10
     * and 11).
     */
    public short maxHealth;
    public byte walkFrames;

    /**
     * The constructor rewrites these walk row and frame initializers, like most others here,
     * before any preset runs. A default of that kind must therefore be changed in the constructor
     * to take effect.
     */
    public byte leftWalkRow = (byte) 1;
    public byte rightWalkRow = (byte) 0;
    public byte rightWalkFrame = (byte) 0;

    public byte leftWalkFrame = (byte) 0;
    public byte leftDeathRow;
    public byte rightDeathRow;
    public byte deathFrames;

    /**
     * These two are not reset by the constructor, so they keep the 0 written here for any id whose
     * case does not set them, such as cases 8, 9, 10 and 11.
     */
    public byte leftAttackRow = (byte) 0;
    public byte rightAttackRow = (byte) 0;

    public byte attackFrames;
    public byte rightAttackFrame;
    public byte leftAttackFrame;

    public byte leftDeathFrame = (byte) 0;
    public byte rightDeathFrame = (byte) 0;

    /**
     * Presets change it to 300 (cases 2 and 12), 800 (cases 8 to 11) or 1300 (case 16), the
     * longest. The rest keep 1000.
     */
    public short cooldown = (short) 1000;

    public byte speed = (byte) 16;

    /**
     * Byte.MAX_VALUE by default. Only case 16 (0), case 9 (1) and cases 8, 10 and 11 (2) lower it.
     */
    public byte hurtFrames = (byte) 127;
    public byte leftHurtFrame;
    public byte rightHurtFrame;
    public byte leftHurtRow = (byte) 0;
    public byte rightHurtRow = (byte) 0;
    public short hurtTime = (short) 400;

    /**
     * In each preset that sets both, minRange stays below sight: 50 and 18 for cases 0 and 1, and
     * 60 and 28 for cases 2 and 12. The others use 64 with 18 for cases 8 and 10, 30 for case 11
     * and 32 for case 9.
     */
    public byte sight = (byte) 0;
    public byte minRange = (byte) 0;

    /**
     * No preset changes this or meleeDamage, so every instance starts with 70 and 3.
     */
    public short deathFrameDelay = (short) 70;
    /**
     * The constructor always overwrites this with 90, and meleeDamage with 3, so these two
     * initializers never survive construction.
     */
    public short points = (short) 5000;
    public byte meleeDamage = (byte) 5;

    public byte shadowFrame;

    /**
     * Presets use 0 (cases 0, 1, 2 and 12) or 3 (case 15), and every other id ends with 1.
     */
    public byte canAttack = (byte) 1;

    public boolean hovering = false;
    public short hoverHeight = (short) 0;

    // Resets the shared defaults, then applies the preset for the given unit type
    public UnitStats(final byte id) {
        // The constructor resets these shared fields. It never sets maxHealth, the walk, attack
        // and death frames and rows, the hurt frames or shadowFrame, so those stay zero unless a
        // preset assigns them.
        rightWalkRow = (byte) 0;
        leftWalkRow = (byte) 1;

        leftWalkFrame = (byte) 0;
        rightWalkFrame = (byte) 0;
        leftDeathFrame = (byte) 0;
        rightDeathFrame = (byte) 0;
        cooldown = 1000;
        speed = (byte) 16;
        hurtFrames = (byte) 127;
        leftHurtRow = (byte) 0;
        rightHurtRow = (byte) 0;
        hurtTime = (short) 400;
        sight = (byte) 0;
        minRange = (byte) 0;
        deathFrameDelay = (short) 70;
        points = (short) 90;
        meleeDamage = (byte) 3;
        canAttack = (byte) 1;
        hovering = false;
        hoverHeight = (short) 0;

        // Ids without a case, such as 3 to 7, keep only the defaults, with zero health and frame
        // counts.
        switch (id) {
            // Same walk, attack and death frames and rows as case 0. It differs in health 25,
            // speed 32, hurtFrames 0, the hurt rows, and canAttack 1.
            case 16:
                maxHealth = (short) 25;
                walkFrames = (byte) 4;

                leftDeathRow = (byte) 3;
                rightDeathRow = (byte) 4;
                deathFrames = (byte) 4;

                leftAttackRow = (byte) 2;
                rightAttackRow = (byte) 2;

                attackFrames = (byte) 1;
                rightAttackFrame = (byte) 0;

                leftAttackFrame = (byte) 2;

                speed = (byte) 32;

                canAttack = (byte) 1;

                points = (short) 500;
                cooldown = (short) 1300;
                // Writes hurtTime's default 400 again and sets the two hurt frames, which no reset
                // touches, to 0.
                hurtTime = (short) 400;
                leftHurtFrame = 0;
                rightHurtFrame = 0;

                hurtFrames = (byte) (0);

                leftHurtRow = (byte) 4;
                rightHurtRow = (byte) 3;
                break;
            // leftWalkRow 0 and canAttack 3 are set here. Case 14 leaves leftWalkRow at the
            // default 1.
            case 15:

                maxHealth = (short) (1);
                walkFrames = (byte) (2);
                leftWalkRow = (byte) (0);

                rightWalkRow = (byte) (0);

                leftDeathRow = (byte) (0);
                rightDeathRow = (byte) (0);
                deathFrames = (byte) (2);

                leftAttackRow = (byte) 1;
                rightAttackRow = (byte) 0;

                attackFrames = (byte) 0;
                rightAttackFrame = (byte) 3;

                leftAttackFrame = (byte) 3;

                // Only case 15 sets leftDeathFrame while leaving rightDeathFrame at 0. Cases 8 to
                // 11 set both.
                leftDeathFrame = 2;

                canAttack = (byte) 3;
                break;


            // Apart from leftWalkRow, it differs from case 15 only in walkFrames 1, deathFrames 0,
            // leftDeathFrame 0 and canAttack 1. Its health, death rows, attack rows and attack
            // frames are the same.
            case 14:
                maxHealth = 1;
                walkFrames = 1;
                leftDeathRow = (byte) 0;
                rightDeathRow = (byte) 0;
                deathFrames = 0;

                leftAttackRow = (byte) 1;
                rightAttackRow = (byte) 0;

                attackFrames = 0;
                rightAttackFrame = 3;

                leftAttackFrame = 3;
                break;
            // Matches case 14 in walk, death and attack values except leftWalkRow. It has health
            // 15 and points 750 instead of 1 and 90.
            case 13:
                maxHealth = (short) 15;
                // 127 in leftWalkRow marks a type with no walk row.
                leftWalkRow = 127;
                walkFrames = (byte) 1;

                leftDeathRow = (byte) 0;
                rightDeathRow = (byte) 0;
                deathFrames = (byte) 0;

                leftAttackRow = (byte) 1;
                rightAttackRow = (byte) 0;

                attackFrames = (byte) 0;
                rightAttackFrame = (byte) 3;

                leftAttackFrame = (byte) 3;

                points = (short) 750;
                break;

            // Every value case 2 sets is repeated here except health, 15 instead of 3, and speed,
            // 18 instead of 16. This case also sets hurtTime 200 and points 550.
            case 12:
                maxHealth = (short) (15);
                walkFrames = (byte) 3;

                leftDeathRow = (byte) 2;
                rightDeathRow = (byte) 3;
                deathFrames = (byte) 4;

                leftAttackRow = (byte) 1;
                rightAttackRow = (byte) 0;

                attackFrames = (byte) 1;
                rightAttackFrame = (byte) 3;

                leftAttackFrame = (byte) 3;

                sight = (byte) 60;
                minRange = (byte) 28;

                cooldown = (short) 300;

                hurtTime = (short) (200);
                speed = 18;
                points = (short) 550;

                canAttack = (byte) 0;
                break;

            // Cases 11, 10 and 8 share one layout and differ only in the death and attack frames,
            // the hurt frames, minRange and speed. None of them sets the death or attack rows, so
            // those stay zero.
            case 11:
                walkFrames = (byte) (4);
                leftWalkFrame = (byte) (0);
                rightWalkFrame = (byte) (4);

                deathFrames = (byte) 4;
                rightDeathFrame = (byte) 12;
                leftDeathFrame = (byte) 12;

                attackFrames = (byte) 2;
                rightAttackFrame = (byte) 10;

                leftAttackFrame = (byte) 8;
                hurtFrames = (byte) 2;

                // These hurt frames equal this case's walk frame starts 0 and 4, whereas cases 8,
                // 9 and 10 reuse their death frame numbers for their hurt frames.
                leftHurtFrame = (byte) 0;
                rightHurtFrame = (byte) 4;

                // leftWalkRow 0 matches rightWalkRow, so here left and right differ only in
                // leftWalkFrame and rightWalkFrame, as in cases 8, 9 and 10.
                leftWalkRow = (byte) 0;
                maxHealth = (short) 150;

                sight = (byte) 64;
                minRange = (byte) 30;
                canAttack = (byte) 1;
                points = (short) 5000;
                speed = 10;
                cooldown = (short) 800;
                hurtTime = (short) (100);
                break;
            // Differs from case 11 only in rightDeathFrame 16, hurt frames 12 and 16, minRange 18
            // and speed 16.
            case 10:
                walkFrames = (byte) (4);
                leftWalkFrame = (byte) (0);
                rightWalkFrame = (byte) (4);

                deathFrames = (byte) 4;
                rightDeathFrame = (byte) 16;
                leftDeathFrame = (byte) 12;

                attackFrames = (byte) 2;
                rightAttackFrame = (byte) 10;

                leftAttackFrame = (byte) 8;
                hurtFrames = (byte) 2;

                leftHurtFrame = (byte) 12;
                rightHurtFrame = (byte) 16;

                leftWalkRow = (byte) 0;
                maxHealth = (short) 150;

                sight = (byte) 64;
                minRange = (byte) 18;
                canAttack = (byte) 1;
                points = (short) 5000;
                speed = 16;
                cooldown = (short) 800;
                hurtTime = (short) (100);
                break;

            // The only preset that sets hovering, hoverHeight and shadowFrame.
            case 9:
                // Unlike cases 8, 10 and 11, it has health 15, two walk frames starting at 3 and
                // 0, one attack frame, one hurt frame and minRange 32.
                maxHealth = (short) 15;

                walkFrames = (byte) (2);
                leftWalkFrame = (byte) (3);
                rightWalkFrame = (byte) 0;

                deathFrames = (byte) 4;
                rightDeathFrame = (byte) 6;
                leftDeathFrame = (byte) 10;

                attackFrames = (byte) 1;
                rightAttackFrame = (byte) 2;

                leftAttackFrame = (byte) 5;
                hurtFrames = (byte) (1);

                rightHurtFrame = (byte) 6;
                leftHurtFrame = (byte) (10);

                shadowFrame = 14;

                leftWalkRow = (byte) (0);
                sight = (byte) (64);
                minRange = (byte) (32);
                canAttack = (byte) (1);
                points = (short) 5000;
                speed = (byte) (16);
                cooldown = (short) 800;
                hurtTime = (short) (100);
                hovering = true;
                hoverHeight = (short) 14;
                break;

            // Differs from case 10 only in leftDeathFrame 14 and rightDeathFrame 18, the matching
            // hurt frames, attackFrames 3 and rightAttackFrame 11.
            case 8:
                walkFrames = (byte) (4);

                leftWalkFrame = (byte) (0);

                rightWalkFrame = (byte) 4;

                deathFrames = (byte) 4;
                rightDeathFrame = (byte) 18;
                leftDeathFrame = (byte) 14;

                attackFrames = (byte) 3;
                rightAttackFrame = (byte) 11;

                leftAttackFrame = (byte) 8;
                hurtFrames = (byte) 2;

                leftHurtFrame = (byte) 14;
                rightHurtFrame = (byte) 18;

                leftWalkRow = (byte) 0;
                maxHealth = (short) 150;

                sight = (byte) 64;
                minRange = (byte) 18;
                canAttack = (byte) 1;
                points = (short) 5000;
                speed = 16;
                cooldown = (short) 800;
                hurtTime = (short) (100);
                break;

            // hurtTime 400 and points 90 come from the defaults, since this case does not set
            // them.
            case 2:
                maxHealth = (short) 3;
                walkFrames = (byte) 3;

                deathFrames = (byte) 4;
                leftDeathRow = (byte) 2;
                rightDeathRow = (byte) 3;

                attackFrames = (byte) 1;
                leftAttackRow = (byte) 1;
                rightAttackRow = (byte) 0;
                rightAttackFrame = (byte) 3;

                leftAttackFrame = (byte) 3;

                sight = (byte) 60;
                minRange = (byte) 28;

                cooldown = (short) 300;
                speed = (byte) 16;

                canAttack = (byte) 0;
                break;

            // Shares case 0's walkFrames, deathFrames, attack frame starts, sight and minRange. It
            // uses death rows 3 and 2 instead of 3 and 4, attack rows 1 and 0 with two attack
            // frames, health 30, speed 10 and points 500.
            case 1:
                maxHealth = (short) 30;
                walkFrames = (byte) 4;

                leftDeathRow = (byte) 3;
                rightDeathRow = (byte) 2;
                deathFrames = (byte) 4;

                leftAttackRow = (byte) 1;
                rightAttackRow = (byte) 0;

                attackFrames = (byte) 2;
                rightAttackFrame = (byte) 0;

                leftAttackFrame = (byte) 2;

                sight = (byte) 50;
                minRange = (byte) 18;

                speed = (byte) 10;
                points = (short) 500;

                canAttack = (byte) 0;
                break;

            // Like case 16 in its frames and rows but with health 6, sight and minRange set,
            // points 200 and canAttack 0.
            case 0:
                maxHealth = (short) 6;
                walkFrames = (byte) 4;

                leftDeathRow = (byte) 3;
                rightDeathRow = (byte) 4;
                deathFrames = (byte) 4;

                leftAttackRow = (byte) 2;
                rightAttackRow = (byte) 2;

                attackFrames = (byte) 1;
                rightAttackFrame = (byte) 0;

                leftAttackFrame = (byte) 2;

                sight = (byte) 50;
                minRange = (byte) 18;

                // cooldown 1000, speed 16 and hurtTime 400 stay at their defaults here.
                points = (short) 200;

                canAttack = (byte) 0;
                break;

        }
    }
}
