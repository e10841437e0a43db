package unnamed;

/**
 * Stat block for one unit type; the constructor picks the preset by id. Byte fields hold at most
 * 127.
 */
public final class UnitStats {
    public short maxHealth;
    public byte range;

    public byte enabled = (byte) 1;
    public byte flying = (byte) 0;
    public byte splash = (byte) 0;

    public byte bleed = (byte) 0;
    public byte attackSpeed;
    public byte moveSpeed;
    public byte pierce;

    public byte slow = (byte) 0;
    public byte stun = (byte) 0;

    public byte minDamage;
    public byte maxDamage;
    public byte armor;

    public byte poison = (byte) 0;
    public byte burn = (byte) 0;

    public short cooldown = (short) 1000;

    public byte scale = (byte) 16;

    public byte shield = (byte) 127;
    public byte minLevel;
    public byte maxLevel;
    public byte heal = (byte) 0;
    public byte regen = (byte) 0;
    public short buildTime = (short) 400;

    public byte sight = (byte) 0;
    public byte hide = (byte) 0;

    public short costGold = (short) 70;
    /**
     * The constructor always overwrites this with 90, and sellValue with 3, so these two
     * initializers never survive construction.
     */
    public short costFood = (short) 5000;
    public byte sellValue = (byte) 5;

    public byte rarity;

    public byte canAttack = (byte) 1;

    public boolean special = false;
    public short unlockLevel = (short) 0;

    // Resets the shared defaults, then applies the preset for the given unit type
    public UnitStats(final byte id) {
        // The constructor resets these shared fields. It never sets maxHealth, range, speeds,
        // pierce, damage, armor, levels or rarity, so those stay zero unless a preset assigns
        // them.
        flying = (byte) 0;
        enabled = (byte) 1;

        bleed = (byte) 0;
        splash = (byte) 0;
        poison = (byte) 0;
        burn = (byte) 0;
        cooldown = 1000;
        scale = (byte) 16;
        shield = (byte) 127;
        heal = (byte) 0;
        regen = (byte) 0;
        buildTime = (short) 400;
        sight = (byte) 0;
        hide = (byte) 0;
        costGold = (short) 70;
        costFood = (short) 90;
        sellValue = (byte) 3;
        canAttack = (byte) 1;
        special = false;
        unlockLevel = (short) 0;

        // Ids without a case, such as 3 to 7, keep only the defaults, with zero health, range and
        // damage.
        switch (id) {
            // Same range, speeds, pierce, slow, stun, damage and armor as case 0. It differs in
            // health 25, scale 32, shield 0, heal and regen, and canAttack 1.
            case 16:
                maxHealth = (short) 25;
                range = (byte) 4;

                attackSpeed = (byte) 3;
                moveSpeed = (byte) 4;
                pierce = (byte) 4;

                slow = (byte) 2;
                stun = (byte) 2;

                minDamage = (byte) 1;
                maxDamage = (byte) 0;

                armor = (byte) 2;

                scale = (byte) 32;

                canAttack = (byte) 1;

                costFood = (short) 500;
                cooldown = (short) 1300;
                buildTime = (short) 400;
                minLevel = 0;
                maxLevel = 0;

                shield = (byte) (0);

                heal = (byte) 4;
                regen = (byte) 3;
                break;
            // enabled 0 and canAttack 3 are set here. Case 14 leaves enabled at the default 1.
            case 15:

                maxHealth = (short) (1);
                range = (byte) (2);
                enabled = (byte) (0);

                flying = (byte) (0);

                attackSpeed = (byte) (0);
                moveSpeed = (byte) (0);
                pierce = (byte) (2);

                slow = (byte) 1;
                stun = (byte) 0;

                minDamage = (byte) 0;
                maxDamage = (byte) 3;

                armor = (byte) 3;

                poison = 2;

                canAttack = (byte) 3;
                break;


            case 14:
                maxHealth = 1;
                range = 1;
                attackSpeed = (byte) 0;
                moveSpeed = (byte) 0;
                pierce = 0;

                slow = (byte) 1;
                stun = (byte) 0;

                minDamage = 0;
                maxDamage = 3;

                armor = 3;
                break;
            case 13:
                maxHealth = (short) 15;
                // enabled is not limited to 0 or 1; this preset stores 127.
                enabled = 127;
                range = (byte) 1;

                attackSpeed = (byte) 0;
                moveSpeed = (byte) 0;
                pierce = (byte) 0;

                slow = (byte) 1;
                stun = (byte) 0;

                minDamage = (byte) 0;
                maxDamage = (byte) 3;

                armor = (byte) 3;

                costFood = (short) 750;
                break;

            case 12:
                maxHealth = (short) (15);
                range = (byte) 3;

                attackSpeed = (byte) 2;
                moveSpeed = (byte) 3;
                pierce = (byte) 4;

                slow = (byte) 1;
                stun = (byte) 0;

                minDamage = (byte) 1;
                maxDamage = (byte) 3;

                armor = (byte) 3;

                sight = (byte) 60;
                hide = (byte) 28;

                cooldown = (short) 300;

                buildTime = (short) (200);
                scale = 18;
                costFood = (short) 550;

                canAttack = (byte) 0;
                break;

            // Cases 11, 10 and 8 share one layout and differ only in burn, poison, damage, level
            // span, hide and scale. None of them sets attackSpeed, moveSpeed, slow or stun, so
            // those stay zero.
            case 11:
                range = (byte) (4);
                bleed = (byte) (0);
                splash = (byte) (4);

                pierce = (byte) 4;
                burn = (byte) 12;
                poison = (byte) 12;

                minDamage = (byte) 2;
                maxDamage = (byte) 10;

                armor = (byte) 8;
                shield = (byte) 2;

                minLevel = (byte) 0;
                maxLevel = (byte) 4;

                enabled = (byte) 0;
                maxHealth = (short) 150;

                sight = (byte) 64;
                hide = (byte) 30;
                canAttack = (byte) 1;
                costFood = (short) 5000;
                scale = 10;
                cooldown = (short) 800;
                buildTime = (short) (100);
                break;
            case 10:
                range = (byte) (4);
                bleed = (byte) (0);
                splash = (byte) (4);

                pierce = (byte) 4;
                burn = (byte) 16;
                poison = (byte) 12;

                minDamage = (byte) 2;
                maxDamage = (byte) 10;

                armor = (byte) 8;
                shield = (byte) 2;

                minLevel = (byte) 12;
                maxLevel = (byte) 16;

                enabled = (byte) 0;
                maxHealth = (short) 150;

                sight = (byte) 64;
                hide = (byte) 18;
                canAttack = (byte) 1;
                costFood = (short) 5000;
                scale = 16;
                cooldown = (short) 800;
                buildTime = (short) (100);
                break;

            // The only preset that sets special, unlockLevel and rarity.
            case 9:
                maxHealth = (short) 15;

                range = (byte) (2);
                bleed = (byte) (3);
                splash = (byte) 0;

                pierce = (byte) 4;
                burn = (byte) 6;
                poison = (byte) 10;

                minDamage = (byte) 1;
                maxDamage = (byte) 2;

                armor = (byte) 5;
                shield = (byte) (1);

                maxLevel = (byte) 6;
                minLevel = (byte) (10);

                rarity = 14;

                enabled = (byte) (0);
                sight = (byte) (64);
                hide = (byte) (32);
                canAttack = (byte) (1);
                costFood = (short) 5000;
                scale = (byte) (16);
                cooldown = (short) 800;
                buildTime = (short) (100);
                special = true;
                unlockLevel = (short) 14;
                break;

            case 8:
                range = (byte) (4);

                bleed = (byte) (0);

                splash = (byte) 4;

                pierce = (byte) 4;
                burn = (byte) 18;
                poison = (byte) 14;

                minDamage = (byte) 3;
                maxDamage = (byte) 11;

                armor = (byte) 8;
                shield = (byte) 2;

                minLevel = (byte) 14;
                maxLevel = (byte) 18;

                enabled = (byte) 0;
                maxHealth = (short) 150;

                sight = (byte) 64;
                hide = (byte) 18;
                canAttack = (byte) 1;
                costFood = (short) 5000;
                scale = 16;
                cooldown = (short) 800;
                buildTime = (short) (100);
                break;

            // buildTime 400 and costFood 90 come from the defaults, since this case does not set
            // them.
            case 2:
                maxHealth = (short) 3;
                range = (byte) 3;

                pierce = (byte) 4;
                attackSpeed = (byte) 2;
                moveSpeed = (byte) 3;

                minDamage = (byte) 1;
                slow = (byte) 1;
                stun = (byte) 0;
                maxDamage = (byte) 3;

                armor = (byte) 3;

                sight = (byte) 60;
                hide = (byte) 28;

                cooldown = (short) 300;
                scale = (byte) 16;

                canAttack = (byte) 0;
                break;

            case 1:
                maxHealth = (short) 30;
                range = (byte) 4;

                attackSpeed = (byte) 3;
                moveSpeed = (byte) 2;
                pierce = (byte) 4;

                slow = (byte) 1;
                stun = (byte) 0;

                minDamage = (byte) 2;
                maxDamage = (byte) 0;

                armor = (byte) 2;

                sight = (byte) 50;
                hide = (byte) 18;

                scale = (byte) 10;
                costFood = (short) 500;

                canAttack = (byte) 0;
                break;

            // Like case 16 in combat values but with health 6, sight and hide set, costFood 200
            // and canAttack 0.
            case 0:
                maxHealth = (short) 6;
                range = (byte) 4;

                attackSpeed = (byte) 3;
                moveSpeed = (byte) 4;
                pierce = (byte) 4;

                slow = (byte) 2;
                stun = (byte) 2;

                minDamage = (byte) 1;
                maxDamage = (byte) 0;

                armor = (byte) 2;

                sight = (byte) 50;
                hide = (byte) 18;

                costFood = (short) 200;

                canAttack = (byte) 0;
                break;

        }
    }
}
