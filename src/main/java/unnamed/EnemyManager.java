/*
 * Runs the enemies of a level in a fixed pool of eight slots: it spawns them on a timer near the
 * player, moves and animates each active slot every tick, draws them, and applies damage and
 * death. init reads the level settings and loads sprite sheets. update is then called each frame;
 * it stores the shared now, playerX and playerY values that the AI routines read, spawns at most
 * one enemy per call, and hands every active slot to tickEnemies. Slot status carries the state: 0
 * free, 8 just spawned, 5 active, 2 dying. Kills counted in damageEnemy decide when finishDeath
 * runs the level's end behaviour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EnemyManager
{

	/**
	 * Successful spawns in the current wave; update stops spawning once this reaches baseWaveSize.
	 */
	private byte spawnedCount;
	/**
	 * Wave size after difficulty scaling, set by setWave.
	 */
	private byte baseWaveSize;
	/**
	 * Set equal to baseWaveSize by setWave; the kill and last-enemy checks compare against this
	 * copy.
	 */
	private byte waveSize;
	/**
	 * Absolute time after which update may attempt the next spawn.
	 */
	private long nextSpawnTime;
	private short spawnInterval;
	/**
	 * Fixed pool of eight slots; a slot with status 0 is free for reuse.
	 */
	private EnemySlot[] slots;
	/**
	 * Time captured at the start of update, so every slot in one tick compares against the same
	 * value.
	 */
	private long now;
	/**
	 * Player position converted by laneOf, not the raw x; every horizontal distance here is
	 * measured in lanes.
	 */
	private short playerX;
	private short playerY;
	/**
	 * Per-type stats indexed directly by a slot's type byte, so types must lie in 0..16.
	 */
	private UnitStats[] types;
	private byte spawnType;
	/**
	 * 127 means the level has no alternate type.
	 */
	private byte altSpawnType;
	/**
	 * Copied from the level: 255 holds the alternate type back for the last enemy of the wave; any
	 * other value is used as the bound of a random roll.
	 */
	private short laneCode;
	/**
	 * Kills in this wave, not counting type 13.
	 */
	private byte defeatedCount;
	private byte maxAlive;
	/**
	 * Incremented by spawnEnemy and decremented only when updateCorpse frees a slot.
	 */
	private byte aliveCount;
	/**
	 * Passed as the attackType of every enemy spawned by update.
	 */
	private short cooldown;
	/**
	 * Position before this tick's move, restored when the move lands on a blocked tile.
	 */
	private short lastX;
	private short lastY;
	/**
	 * Spawn phase: 0 normal, 3 a two-second pause before the last enemy, 2 spawning again after
	 * that pause, 1 a delay that ends by setting GameMain.waveReady.
	 */
	private byte phase;
	private long phaseEndTime;
	/**
	 * Lane distance within which updateAi steers a slot toward the player.
	 */
	private int sightRange;
	/**
	 * Also used as the bound of the random horizontal spread of spawn points.
	 */
	public int levelId;
	/**
	 * Consecutive finishDeath calls on which decideAction dropped nothing.
	 */
	private int idleTicks;
	/**
	 * Calls on which decideAction went on to roll an action.
	 */
	private int spawnTicks;
	/**
	 * Set once one of actions 1, 2, 3 or 13 has been chosen; until then, the third and later rolls
	 * force one of them.
	 */
	private boolean bossSpawned;
	/**
	 * Sheets shared by slot type and filled by loadSprite; spawnEnemy hands them to slots when it
	 * gets no sprite of its own.
	 */
	private SpriteSheet[] sprites;

	public final int getSlotX(final int index)
	{
		return this.slots[index].x;
	}

	public final int getSlotY(final int index)
	{
		return this.slots[index].y;
	}

	/**
	 * Returns the live slot object, so changes to it affect the running enemy.
	 */
	public final EnemySlot getSlot(final int index)
	{
		return this.slots[index];
	}

	/**
	 * Fills all 17 stats entries and 8 slots up front so later code can index them without null
	 * checks; sheets stay null until loadSprite.
	 */
	public EnemyManager()
	{
		this.spawnedCount = 0;
		this.baseWaveSize = 0;
		this.waveSize = 0;
		this.slots = new EnemySlot[8];
		this.types = new UnitStats[17];
		this.sprites = new SpriteSheet[17];
		for (byte type = 0; type < 17; ++type)
		{
			this.types[type] = new UnitStats(type);
		}
		for (int i = 0; i < 8; ++i)
		{
			this.slots[i] = new EnemySlot();
		}
	}

	/**
	 * Resets slots and sheets, copies the level's settings, scales the caps by difficulty and
	 * loads sheets for both spawn types. It returns false only when loadSprite rejects a type id;
	 * any exception is logged and init still returns true.
	 */
	public final boolean init()
	{
		try
		{
			this.reset();
			this.sightRange = 150;
			this.levelId = GameMain.level.id;
			this.spawnTicks = 0;
			this.bossSpawned = false;
			this.defeatedCount = 0;
			this.phase = 0;
			this.spawnedCount = 0;
			this.aliveCount = 0;
			this.setWave(GameMain.level.wave);
			// Example at difficulty 3: scaleCount(4) gives 6 enemies alive at once, and
			// scaleDelay(500) gives a spawn interval of 166.
			this.maxAlive = (byte) scaleCount(4);
			this.spawnInterval = (short) scaleDelay(500);
			this.nextSpawnTime = 0L;
			this.cooldown = 7;
			this.altSpawnType = 127;
			this.spawnType = GameMain.level.spawnTypes[0];
			this.altSpawnType = GameMain.level.spawnTypes[1];
			this.laneCode = GameMain.level.laneCode;
			// loadSprite rejects ids that have no case, such as 3 to 7 or 13 to 15, and that fails
			// init.
			if (!this.loadSprite(this.spawnType))
				return false;
			if (!this.loadSprite(this.altSpawnType))
				return false;
		} catch (Exception e)
		{
			GameMain.log("Failed to init Enemy Manager: " + e.getMessage());
		}
		return true;
	}

	/**
	 * Frees only slots whose type is below 13; slots of type 13 and above keep their status and
	 * sprite. Every shared sheet has its image cleared and is set to null, and System.gc asks the
	 * VM to reclaim the memory.
	 */
	public final void reset()
	{
		for (int i = 0; i < 8; ++i)
		{
			if (this.slots[i] != null && this.slots[i].type < 13)
			{
				this.slots[i].status = 0;
				if (this.slots[i].sprite != null)
				{
					this.slots[i].sprite.clearImage();
				}
				this.slots[i].sprite = null;
			}
		}
		for (int i = 0; i < this.sprites.length; ++i)
		{
			if (this.sprites[i] != null)
			{
				this.sprites[i].clearImage();
			}
			this.sprites[i] = null;
		}
		System.gc();
	}

	/**
	 * Takes the first free slot and returns false when all 8 are occupied. A null sprite uses the
	 * shared sheet for types below 13 and type 16. actionTime 0 makes the new enemy active on its
	 * next tick.
	 */
	public final boolean spawnEnemy(final byte type, final short attackType, final short x, final short y, final SpriteSheet sprite)
	{
		for (int i = 0; i < 8; ++i)
		{
			// A slot left null is recreated here, so spawning never fails on a missing slot
			// object.
			if (this.slots[i] == null)
			{
				this.slots[i] = new EnemySlot();
			}
			if (this.slots[i].status == 0)
			{
				final EnemySlot slot;
				(slot = this.slots[i]).type = type;
				slot.x = x;
				slot.y = y;
				slot.finalWave = false;
				slot.mode = 0;
				slot.health = this.types[type].maxHealth;
				slot.status = 8;
				slot.actionTime = 0L;
				slot.nextAnimTime = 0L;
				slot.speed = this.types[type].speed;
				slot.deathHandled = 0;
				slot.animRow = 0;
				slot.animFrame = 0;
				slot.attackType = attackType;
				slot.attackCount = 0;
				slot.frameDelay = 70;
				slot.nextHurtTime = 0L;
				slot.hovering = this.types[type].hovering;
				slot.heightOffset = this.types[type].hoverHeight;
				// maxHeight records the starting hover height; updateChase bobs heightOffset just
				// below it.
				slot.maxHeight = slot.heightOffset;
				if (sprite == null)
				{
					// Types 13 to 15 with no sprite given keep whatever sprite the slot held
					// before.
					if (type < 13 || type == 16)
					{
						slot.sprite = this.sprites[slot.type];
					}
				}
				else
				{
					slot.sprite = sprite;
				}
				// Type 11 gets a behaviour object tied to this slot index; updateAi and drawEnemy
				// drive it.
				if (type == 11)
				{
					slot.behaviour = new EnemyBehaviour();
					if (slot.behaviour != null)
					{
						slot.behaviour.attach(i);
					}
				}
				++this.aliveCount;
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the shared per-tick values, runs the spawn state machine, then advances all slots.
	 * While the player is dying, enemies still move but none spawn.
	 */
	public final void update()
	{
		this.now = GameMain.getTime();
		this.playerX = GameMain.map.laneOf(GameMain.player.x);
		this.playerY = GameMain.player.y;
		if (GameMain.getState() == GameMain.STATE_DYING)
		{
			this.tickEnemies();
			return;
		}
		// The pause ends by moving to phase 2. Phase 2 falls through to the normal spawn branch on
		// later calls.
		if (this.phase == 3)
		{
			if (this.phaseEndTime < GameMain.getTime())
			{
				this.phase = 2;
			}
		}
		else if (this.phase == 1)
		{
			if (this.phaseEndTime < GameMain.getTime())
			{
				GameMain.waveReady = true;
			}
		}
		else if (this.nextSpawnTime < this.now)
		{
			// The next attempt is scheduled before the checks below, so a blocked or capped spawn
			// still waits a full interval plus a random extra bounded by the interval.
			this.nextSpawnTime = GameMain.getTime() + this.spawnInterval + GameMain.random(this.spawnInterval);
			if (this.spawnedCount < this.baseWaveSize && this.aliveCount < this.maxAlive)
			{
				boolean found = false;
				short spawnY;
				short spawnX;
				// Both forced coordinates at zero means the level has no fixed spawn point.
				if (GameMain.level.forcedX == 0 && GameMain.level.forcedY == 0)
				{
					// try ahead of the player first, then behind
					spawnX = (short) (GameMain.player.x + GameMain.alertRange + GameMain.random(this.levelId));
					spawnY = (short) (GameMain.player.y + GameMain.random(50) - 25);
					// Ahead of the player is tried only when random(laneCode) is nonzero;
					// otherwise only the point behind is tested.
					if (GameMain.random(GameMain.level.laneCode) != 0)
					{
						found = GameMain.map.isClear(spawnX, spawnY);
					}
					if (!found)
					{
						spawnX = (short) (GameMain.player.x - GameMain.alertRange - GameMain.random(this.levelId));
						found = GameMain.map.isClear(spawnX, spawnY);
					}
				}
				else
				{
					spawnY = GameMain.level.forcedY;
					spawnX = GameMain.level.forcedX;
					// A forced x with forcedY 0 keeps the column but picks a row within about 25
					// of the player.
					if (spawnY == 0)
					{
						spawnY = (short) (GameMain.player.y + GameMain.random(50) - 25);
					}
					found = GameMain.map.isClear(spawnX, spawnY);
				}
				if (found)
				{
					byte type = this.spawnType;
					short savedCooldown = this.cooldown;
					if (this.altSpawnType != 127)
					{
						this.laneCode = GameMain.level.laneCode;
						// 255: the alternate type only appears as the last enemy of the wave
						if (this.laneCode == 255)
						{
							// Example with waveSize 5: when spawnedCount is 4 and the phase is 0,
							// a 2 s pause starts and nothing spawns. After it, in phase 2, the
							// alternate enemy spawns only once defeatedCount reaches 4.
							if (this.spawnedCount == this.waveSize - 1)
							{
								if (this.phase == 0)
								{
									this.phaseEndTime = GameMain.getTime() + 2000L;
									this.phase = 3;
									this.tickEnemies();
									return;
								}
								if (this.defeatedCount != this.waveSize - 1)
								{
									this.tickEnemies();
									return;
								}
								type = this.altSpawnType;
								savedCooldown = this.cooldown;
							}
						}
						else if (GameMain.random(this.laneCode) == 0)
						{
							type = this.altSpawnType;
							savedCooldown = this.cooldown;
						}
					}
					// spawnEnemy fails only when all eight slots are busy; the retry then waits
					// 3.5 s, and spawnedCount counts successes only.
					if (!spawnEnemy(type, savedCooldown, spawnX, spawnY, null))
					{
						this.nextSpawnTime = GameMain.getTime() + 3500L;
					}
					else
					{
						++this.spawnedCount;
					}
				}
			}
		}
		this.tickEnemies();
	}

	/**
	 * Picks the update routine per slot: type 13 uses updateAlert, hovering types use updateChase,
	 * all others use updateAi. Each slot that was active at the start of its turn is then queued
	 * with the renderer, carrying its index and current y.
	 */
	private void tickEnemies()
	{
		for (int i = 0; i < 8; ++i)
		{
			if (this.slots[i] != null && this.slots[i].status != 0)
			{
				switch (this.slots[i].type)
				{
					case 13:
					{
						this.updateAlert(this.slots[i]);
						break;
					}
					default:
					{
						if (this.slots[i].hovering)
						{
							this.updateChase(this.slots[i]);
							break;
						}
						this.updateAi(this.slots[i]);
						break;
					}
				}
				this.slots[i].renderItem.slot = (byte) i;
				this.slots[i].renderItem.y = this.slots[i].y;
				this.slots[i].renderItem.kind = 1;
				GameMain.renderer.add(this.slots[i].renderItem);
			}
		}
	}

	/**
	 * Free slots are skipped. toOffset turns the map position into the screen offset used for
	 * every frame drawn here.
	 */
	public final void drawEnemy(final Graphics graphics, final byte index)
	{
		if (this.slots[index] == null || this.slots[index].status == 0)
			return;
		final Offset offset = GameMain.map.toOffset(this.slots[index].x, this.slots[index].y);
		// Hovering enemies get an extra frame, shadowFrame, at ground level, lifted by
		// baseOffset off clear tiles. The body is then drawn heightOffset above it.
		if (this.slots[index].hovering)
		{
			if (GameMain.map.isClear(this.slots[index].x, this.slots[index].y))
			{
				this.slots[index].sprite.drawFrame(graphics, offset.dx, offset.dy, this.types[this.slots[index].type].shadowFrame, this.slots[index].animRow, true);
			}
			else
			{
				this.slots[index].sprite.drawFrame(graphics, offset.dx, offset.dy - GameMain.map.baseOffset, this.types[this.slots[index].type].shadowFrame, this.slots[index].animRow, true);
			}
		}
		// The body frame is drawn after the shadow, so it appears on top of it.
		this.slots[index].sprite.drawFrame(graphics, offset.dx, offset.dy - this.slots[index].heightOffset, this.slots[index].animFrame, this.slots[index].animRow, true);
		// A slot's behaviour draws last, over the body.
		if (this.slots[index].behaviour != null)
		{
			this.slots[index].behaviour.draw(graphics);
		}
	}

	/**
	 * Returns the first slot, in index order and not the nearest, that is neither free nor dying
	 * and lies within range on both axes; lanes are compared horizontally and raw y vertically.
	 * Example with range 20: an enemy 15 lanes and 5 rows away matches. Returns -1 when none does.
	 */
	public final short findEnemyIndex(final short x, final short y, final short range)
	{
		final short targetLane = GameMain.map.laneOf(x);
		for (short index = 0; index < 8; ++index)
		{
			if (this.slots[index] != null && this.slots[index].status != 0 && this.slots[index].status != 2)
			{
				final short laneDist = (short) Math.abs(targetLane - GameMain.map.laneOf(this.slots[index].x));
				final short rowDist = (short) Math.abs(y - this.slots[index].y);
				if (laneDist < range && rowDist < range)
					return index;
			}
		}
		return -1;
	}

	/**
	 * Frees every slot and drops its behaviour object; the wave counters are not touched here.
	 */
	public final void deactivateAll()
	{
		for (int i = 0; i < 8; ++i)
		{
			if (this.slots[i] != null)
			{
				this.slots[i].status = 0;
				if (this.slots[i].behaviour != null)
				{
					this.slots[i].behaviour = null;
				}
			}
		}
	}

	/**
	 * Subtracts damage and either turns the slot into a corpse, scores it and starts the death
	 * animation, or interrupts it with a hurt delay. The hurt animation plays at most once per 2 ×
	 * hurtTime.
	 */
	public final void damageEnemy(final short index, final byte damage)
	{
		GameMain.player.pause();
		// Both locals refer to the same slot.
		final EnemySlot slot = this.slots[index];
		final EnemySlot enemySlot = this.slots[index];
		enemySlot.health -= damage;
		if (this.slots[index].health < 1)
		{
			slot.mode = 0;
			slot.frameDelay = this.types[slot.type].deathFrameDelay;
			onKill(slot);
			GameMain.player.resume();
			GameMain.player.addScore(this.types[slot.type].points);
			// Status 2 marks a corpse: updateCorpse plays the death row and frees the slot when
			// actionTime passes. The death rows play at deathFrameDelay.
			this.slots[index].status = 2;
			if (slot.type != 13)
			{
				++this.defeatedCount;
			}
			// Only the kill that brings defeatedCount to waveSize sets finalWave; finishDeath
			// reads it. Example with waveSize 5: the fifth kill that is not type 13.
			if (this.defeatedCount == this.waveSize)
			{
				this.slots[index].finalWave = true;
			}
			this.slots[index].actionTime = GameMain.getTime() + 5000L;
			if (this.slots[index].facing == 0)
			{
				this.slots[index].animRow = this.types[slot.type].leftDeathRow;
				this.slots[index].animFrame = this.types[slot.type].leftDeathFrame;
			}
			else
			{
				this.slots[index].animRow = this.types[slot.type].rightDeathRow;
				this.slots[index].animFrame = this.types[slot.type].rightDeathFrame;
			}
			this.slots[index].frameCount = this.types[slot.type].deathFrames;
			// Starting the loop at the first death frame keeps patrol inside the death frames;
			// updateCorpse stops once the last one is reached.
			this.slots[index].loopStart = this.slots[index].animFrame;
			this.slots[index].nextAnimTime = GameMain.getTime() + slot.frameDelay;
			return;
		}
		// A slot with a behaviour that is mid-attack (mode 2) takes the damage but is not
		// interrupted.
		if (slot.behaviour != null && slot.mode == 2)
			return;
		slot.repath = 0;
		// Delays the slot's next decision by the type's hurtTime.
		slot.actionTime = GameMain.getTime() + this.types[slot.type].hurtTime;
		slot.mode = 0;
		// Value 127 in leftWalkRow means the type has no walk row. The hurt animation below plays
		// at most once per 2 × hurtTime.
		if (this.types[slot.type].leftWalkRow != 127)
		{
			if (slot.facing == 0)
			{
				slot.animRow = this.types[slot.type].leftWalkRow;
				slot.animFrame = this.types[slot.type].leftWalkFrame;
			}
			else
			{
				slot.animRow = this.types[slot.type].rightWalkRow;
				slot.animFrame = this.types[slot.type].rightWalkFrame;
			}
		}
		if (slot.nextHurtTime < this.now)
		{
			slot.nextHurtTime = this.now + this.types[slot.type].hurtTime * 2;
			// hurtFrames 127 means the type has no hurt animation, so only the delay applies.
			if (this.types[slot.type].hurtFrames != 127)
			{
				if (slot.facing == 0)
				{
					slot.animRow = this.types[slot.type].leftHurtRow;
					slot.animFrame = this.types[slot.type].leftHurtFrame;
				}
				else
				{
					slot.animRow = this.types[slot.type].rightHurtRow;
					slot.animFrame = this.types[slot.type].rightHurtFrame;
				}
				slot.frameCount = this.types[slot.type].hurtFrames;
				slot.loopStart = slot.animFrame;
				slot.nextAnimTime = GameMain.getTime() + 70L;
				// A slot hit before its first tick is promoted from just spawned (8) to active (5)
				// here.
				if (slot.status == 8)
				{
					slot.status = 5;
				}
			}
		}
	}

	/**
	 * Enemies of the wave not yet killed; type 13 kills do not reduce it.
	 */
	public final int getRemaining()
	{
		return this.baseWaveSize - this.defeatedCount;
	}

	/**
	 * Starts a new wave count. Example: a count of 5 at difficulty 1 gives 7.
	 */
	public final void setWave(final byte count)
	{
		this.spawnedCount = 0;
		this.defeatedCount = 0;
		this.baseWaveSize = scaleByDifficulty(count);
		this.waveSize = this.baseWaveSize;
	}

	/**
	 * Puts update into phase 1: spawning stops, and GameMain.waveReady is set once the delay has
	 * passed.
	 */
	public final void startDelay(final int delay)
	{
		this.phaseEndTime = GameMain.getTime() + delay;
		this.phase = 1;
	}

	/**
	 * Runs once per dead enemy that does not end the wave. It drops nothing while random(4) is
	 * nonzero and at most six skips have piled up, so a seventh straight skip forces a roll. A
	 * rolled action is passed as the kind to effects.spawn at the corpse position.
	 */
	private void decideAction(final EnemySlot slot)
	{
		if (GameMain.random(4) != 0 && this.idleTicks <= 6)
		{
			++this.idleTicks;
			return;
		}
		++this.spawnTicks;
		this.idleTicks = 0;
		int rollRange = 9;
		byte stage;
		// The stage sets the roll range: below 4 gives 7, 4 to 8 gives 8, 9 to 11 gives 13, 12,
		// 13, 16 and 17 give 8, and every other stage keeps 9.
		if ((stage = GameMain.level.stage) < 4)
		{
			rollRange = 7;
		}
		else if (stage < 9)
		{
			rollRange = 8;
		}
		else if (stage >= 9 && stage <= 11)
		{
			rollRange = 13;
		}
		else if ((stage >= 12 && stage <= 13) || (stage >= 16 && stage <= 17))
		{
			rollRange = 8;
		}
		int action = 0;
		// From the third roll on, while no action of the flagged group has come up, one of actions
		// 1 or 3 is forced.
		if (this.spawnTicks >= 3 && !this.bossSpawned)
		{
			int roll;
			switch (roll = GameMain.random(2))
			{
				case 0:
				{
					action = 1;
					this.bossSpawned = true;
					break;
				}
				case 1:
				{
					action = 3;
					this.bossSpawned = true;
					break;
				}
			}
		}
		else
		{
			int roll;
			// With range 7, only cases 0 to 6 can be rolled. Cases 8 to 12 all give action 14, so
			// with range 13 action 14 is the most frequent result.
			switch (roll = GameMain.random(rollRange))
			{
				case 0:
				{
					action = 4;
					break;
				}
				case 1:
				{
					action = 0;
					break;
				}
				case 2:
				{
					action = 1;
					this.bossSpawned = true;
					break;
				}
				case 3:
				{
					action = 2;
					this.bossSpawned = true;
					break;
				}
				case 4:
				{
					action = 3;
					this.bossSpawned = true;
					break;
				}
				case 5:
				{
					action = 11;
					break;
				}
				case 6:
				{
					action = 4;
					break;
				}
				case 7:
				{
					action = 13;
					this.bossSpawned = true;
					break;
				}
				case 8:
				{
					action = 14;
					break;
				}
				case 9:
				{
					action = 14;
					break;
				}
				case 10:
				{
					action = 14;
					break;
				}
				case 11:
				{
					action = 14;
					break;
				}
				case 12:
				{
					action = 14;
					break;
				}
			}
		}
		GameMain.effects.spawn((byte) 1, (byte) 1, (byte) action, slot.x, slot.y, null);
	}

	/**
	 * Moves to the next frame of the current loop once nextAnimTime has passed. Example: loopStart
	 * 4, frameCount 3 and animFrame 6 give (6 + 1 − 4) % 3 = 0, so the frame wraps to 4.
	 * frameCount 0 returns early, which also avoids a modulo by zero.
	 */
	private static void patrol(final EnemySlot slot)
	{
		if (slot.frameCount == 0)
			return;
		if (slot.nextAnimTime < GameMain.getTime())
		{
			// A behaviour slot that is attacking is pinned to the second frame of its loop, and
			// its timer is not advanced.
			if (slot.behaviour != null && slot.mode == 2)
			{
				slot.animFrame = (byte) (slot.loopStart + 1);
				return;
			}
			// cycle within [loopStart, loopStart + frameCount)
			slot.animFrame = (byte) (Math.abs((slot.animFrame + 1 - slot.loopStart) % slot.frameCount) + slot.loopStart);
			slot.nextAnimTime = GameMain.getTime() + slot.frameDelay;
		}
	}

	/**
	 * Sets the heading and walk loop but not the animation row; the movement code in updateAi
	 * picks the row. Directions 0, 6 and 7 go left and 1, 4 and 5 go right; 2 and 3 keep the
	 * current loopStart.
	 */
	private void setFacing(final EnemySlot slot, final byte direction)
	{
		slot.direction = direction;
		slot.frameCount = this.types[slot.type].walkFrames;
		switch (direction)
		{
			case 0:
			case 6:
			case 7:
			{
				slot.loopStart = this.types[slot.type].leftWalkFrame;
				break;
			}
			case 1:
			case 4:
			case 5:
			{
				slot.loopStart = this.types[slot.type].rightWalkFrame;
				return;
			}
		}
	}

	/**
	 * Directions other than 0 and 1 keep the current row and frame, but loopStart and frameCount
	 * still switch to the attack loop.
	 */
	private void setAnim(final EnemySlot slot, final byte direction)
	{
		if (direction == 1)
		{
			slot.animRow = this.types[slot.type].rightAttackRow;
			slot.animFrame = this.types[slot.type].rightAttackFrame;
		}
		else if (direction == 0)
		{
			slot.animRow = this.types[slot.type].leftAttackRow;
			slot.animFrame = this.types[slot.type].leftAttackFrame;
		}
		slot.loopStart = slot.animFrame;
		slot.frameCount = this.types[slot.type].attackFrames;
	}

	/**
	 * Ground AI. A new decision is made only after actionTime passes; then mode 1 moves the slot
	 * and mode 2 holds the attack. lane2 is the lane before this tick's move and is used for the
	 * melee range check.
	 */
	private void updateAi(final EnemySlot slot)
	{
		short lane;
		short lane2 = lane = GameMain.map.laneOf(slot.x);
		if (slot.status == 2)
		{
			this.updateCorpse(slot);
			return;
		}
		if (slot.behaviour != null)
		{
			slot.behaviour.update();
		}
		if (slot.actionTime < this.now)
		{
			// This branch runs on the first tick after spawning, because spawnEnemy sets
			// actionTime to 0.
			if (slot.status == 8)
			{
				slot.status = 5;
				slot.actionTime = 0L;
			}
			else if (slot.mode == 2)
			{
				// canAttack 1 retreats after a single attack; canAttack 2 retreats after two or
				// more, half the time. The retreat lasts 2.2 s plus a random extra bounded by 2.2
				// s.
				if (this.types[slot.type].canAttack == 1 && slot.attackCount > 0)
				{
					this.turnAway(slot);
					slot.actionTime = this.now + 2200L + GameMain.random(2200);
					slot.attackCount = 0;
				}
				else if (this.types[slot.type].canAttack == 2 && slot.attackCount > 1 && GameMain.random(2) == 1)
				{
					this.turnAway(slot);
					slot.actionTime = this.now + 2200L + GameMain.random(2200);
					slot.attackCount = 0;
				}
				else
				{
					slot.mode = 1;
					slot.actionTime = this.now + 200L + GameMain.random(400);
				}
			}
			else
			{
				if (slot.repath != 0)
				{
					slot.actionTime = this.now + 200L + GameMain.random(400);
				}
				if (slot.status == 5)
				{
					lane = GameMain.map.laneOf(slot.x);
					// Beyond sightRange (150 lanes) the slot keeps its current heading instead of
					// steering toward the player.
					if (Math.abs(this.playerX - lane) < this.sightRange)
					{
						this.chooseDirection(slot, this.playerX, this.playerY);
					}
					if (Math.abs(this.playerX - lane) < this.types[slot.type].sight)
					{
						if (Math.abs(this.playerX - lane) < this.types[slot.type].minRange)
						{
							// too close: back away
							if (lane < this.playerX)
							{
								this.setFacing(slot, (byte) 0);
							}
							else
							{
								this.setFacing(slot, (byte) 1);
							}
							slot.mode = 1;
							slot.actionTime = this.now + 600L + GameMain.random(2000);
						}
						else
						{
							final boolean inLane = this.isAligned(slot);
							slot.mode = 0;
							if (!inLane)
							{
								// Not within 16 rows: it walks, on the heading chooseDirection
								// gave, for 100 ms and then decides again.
								slot.frameCount = this.types[slot.type].walkFrames;
								slot.actionTime = this.now + 100L;
								slot.mode = 1;
							}
							else
							{
								if (lane - this.playerX < 0)
								{
									slot.direction = 1;
								}
								else
								{
									slot.direction = 0;
								}
								this.setAnim(slot, slot.direction);
								if (slot.behaviour == null)
								{
									// attackType 255 marks a melee type: no effect is spawned, and
									// damage is applied later in the mode 2 branch.
									if (slot.attackType != 255)
									{
										GameMain.effects.spawn(slot.direction, (byte) 1, (byte) slot.attackType, slot.x, slot.y, null);
									}
								}
								else
								{
									// A slot with a behaviour releases it and plays a sound
									// instead of spawning an effect.
									slot.behaviour.release();
									SoundManager.playSfx(SoundManager.SFX_FLAME_THROWER, 0);
								}
								++slot.attackCount;
								slot.nextAnimTime = GameMain.getTime() + 70L;
								slot.mode = 2;
								// The attack lasts attackFrames frames at frameDelay each, plus the
								// type's cooldown. For example, 4 frames × 70 ms + 300 gives 580
								// ms before the next decision.
								slot.actionTime = this.types[slot.type].attackFrames * slot.frameDelay + GameMain.getTime() + this.types[slot.type].cooldown;
								slot.struck = 0;
							}
						}
					}
					else
					{
						// The player is out of the type's sight, so the slot keeps walking on its
						// current heading.
						slot.mode = 1;
					}
				}
			}
		}
		if (slot.mode == 1)
		{
			this.lastX = slot.x;
			this.lastY = slot.y;
			if (slot.hovering)
			{
				// The hovering movement here matches updateChase: velocity changes by 1 per tick,
				// capped at ±speed, and the position moves frameTime × velocity / 100. Example:
				// velX 3 and frameTime 50 give a step of 1.
				int stepX = 0;
				int stepY = 0;
				switch (slot.direction)
				{
					case 0:
					{
						stepX = -1;
						slot.facing = 0;
						break;
					}
					case 1:
					{
						stepX = 1;
						slot.facing = 1;
						break;
					}
					case 2:
					{
						stepY = -1;
						break;
					}
					case 3:
					{
						stepY = 1;
						break;
					}
					case 4:
					{
						stepX = 1;
						stepY = -1;
						slot.facing = 1;
						break;
					}
					case 5:
					{
						stepX = 1;
						stepY = 1;
						slot.facing = 1;
						break;
					}
					case 6:
					{
						stepX = -1;
						stepY = -1;
						slot.facing = 0;
						break;
					}
					case 7:
					{
						stepX = -1;
						stepY = 1;
						slot.facing = 0;
						break;
					}
				}
				// decelerate on an axis with no input
				if (stepY == 0)
				{
					if (slot.velY > 0)
					{
						stepY = -1;
					}
					else if (slot.velY < 0)
					{
						stepY = 1;
					}
				}
				if (stepX == 0)
				{
					if (slot.velX > 0)
					{
						stepX = -1;
					}
					else if (slot.velX < 0)
					{
						stepX = 1;
					}
				}
				if (slot.velY + stepY >= -slot.speed && slot.velY + stepY <= slot.speed)
				{
					final EnemySlot enemySlot = slot;
					enemySlot.velY += stepY;
				}
				if (slot.velX + stepX >= -slot.speed && slot.velX + stepX <= slot.speed)
				{
					final EnemySlot enemySlot2 = slot;
					enemySlot2.velX += stepX;
				}
				final EnemySlot enemySlot3 = slot;
				enemySlot3.x += (short) (GameMain.frameTime * slot.velX / 100L);
				final EnemySlot enemySlot4 = slot;
				enemySlot4.y += (short) (GameMain.frameTime * slot.velY / 100L);
			}
			else
			{
				// Here a larger speed means a slower walk: frameTime 60 and speed 20 give 3 units
				// per tick.
				final int step = (int) (GameMain.frameTime / slot.speed);
				if (slot.direction == 1)
				{
					slot.animRow = this.types[slot.type].rightWalkRow;
					// homeFrame remembers the last horizontal walk row, so straight up or down
					// moves (2 and 3) keep showing it.
					slot.homeFrame = slot.animRow;
					slot.facing = 1;
					final EnemySlot enemySlot5 = slot;
					enemySlot5.x += step;
				}
				else if (slot.direction == 4)
				{
					slot.animRow = this.types[slot.type].rightWalkRow;
					slot.homeFrame = slot.animRow;
					final EnemySlot enemySlot6 = slot;
					enemySlot6.x += step;
					final EnemySlot enemySlot7 = slot;
					enemySlot7.y -= step;
					slot.facing = 1;
				}
				else if (slot.direction == 5)
				{
					slot.animRow = this.types[slot.type].rightWalkRow;
					slot.homeFrame = slot.animRow;
					final EnemySlot enemySlot8 = slot;
					enemySlot8.x += step;
					final EnemySlot enemySlot9 = slot;
					enemySlot9.y += step;
					slot.facing = 1;
				}
				else if (slot.direction == 7)
				{
					slot.animRow = this.types[slot.type].leftWalkRow;
					slot.homeFrame = slot.animRow;
					final EnemySlot enemySlot10 = slot;
					enemySlot10.x -= step;
					final EnemySlot enemySlot11 = slot;
					enemySlot11.y += step;
					slot.facing = 0;
				}
				else if (slot.direction == 6)
				{
					slot.animRow = this.types[slot.type].leftWalkRow;
					slot.homeFrame = slot.animRow;
					final EnemySlot enemySlot12 = slot;
					enemySlot12.x -= step;
					final EnemySlot enemySlot13 = slot;
					enemySlot13.y -= step;
					slot.facing = 0;
				}
				else if (slot.direction == 0)
				{
					slot.animRow = this.types[slot.type].leftWalkRow;
					final EnemySlot enemySlot14 = slot;
					enemySlot14.x -= step;
					slot.homeFrame = slot.animRow;
					slot.facing = 0;
				}
				else if (slot.direction == 2)
				{
					slot.animRow = slot.homeFrame;
					final EnemySlot enemySlot15 = slot;
					enemySlot15.y -= step;
				}
				else if (slot.direction == 3)
				{
					slot.animRow = slot.homeFrame;
					final EnemySlot enemySlot16 = slot;
					enemySlot16.y += step;
				}
			}
			patrol(slot);
			// A move onto a blocked tile is undone, and the slot picks a random heading, tried
			// after 100 ms plus a random extra bounded by 800.
			if (!GameMain.map.isClear(slot.x, slot.y))
			{
				slot.x = this.lastX;
				slot.y = this.lastY;
				slot.direction = (byte) GameMain.random(8);
				slot.actionTime = this.now + 100L + GameMain.random(800);
				return;
			}
		}
		else if (slot.mode == 2)
		{
			switch (slot.direction)
			{
				case 0:
				case 6:
				case 7:
				{
					slot.facing = 0;
					break;
				}
				case 1:
				case 4:
				case 5:
				{
					slot.facing = 1;
					break;
				}
			}
			// Once the attack animation reaches its last frame (leftAttackFrame + attackFrames - 1
			// facing left, rightAttackFrame + attackFrames - 1 facing right), the frame is held
			// there until actionTime passes.
			if (slot.facing != 0 || slot.animFrame + 1 >= this.types[slot.type].leftAttackFrame + this.types[slot.type].attackFrames)
			{
				if (slot.facing != 1 || slot.animFrame + 1 >= this.types[slot.type].rightAttackFrame + this.types[slot.type].attackFrames)
				{
					// melee attack: hit the player once the animation has finished
					if (slot.attackType == 255 && slot.struck == 0)
					{
						// The struck flag limits damage to one hit per swing. If the player has
						// left sight, struck stays 0 and the check repeats on the next tick,
						// raising attackCount again.
						if (Math.abs(lane2 - this.playerX) < this.types[slot.type].sight)
						{
							if (Math.abs(lane2 - this.playerX) >= this.types[slot.type].minRange && this.isAligned(slot))
							{
								GameMain.player.changeHealth(-this.types[slot.type].meleeDamage);
							}
							slot.struck = 1;
						}
						++slot.attackCount;
					}
					return;
				}
			}
			patrol(slot);
		}
	}

	/**
	 * Hovering AI. It differs from updateAi in these ways: it always steers toward the player,
	 * backs off for shorter times, ignores behaviours and melee damage, moves on every tick in any
	 * mode, tests tiles with canMove, and bobs its height.
	 */
	private void updateChase(final EnemySlot slot)
	{
		short lane;
		if (slot.status == 2)
		{
			this.updateCorpse(slot);
			return;
		}
		if (slot.actionTime < this.now)
		{
			if (slot.status == 8)
			{
				slot.status = 5;
				slot.actionTime = 0L;
			}
			else if (slot.mode == 2)
			{
				if (this.types[slot.type].canAttack == 1 && slot.attackCount > 0)
				{
					this.turnAway(slot);
					slot.actionTime = this.now + 2200L + GameMain.random(2200);
					slot.attackCount = 0;
				}
				else if (this.types[slot.type].canAttack == 2 && slot.attackCount > 1 && GameMain.random(2) == 1)
				{
					this.turnAway(slot);
					slot.actionTime = this.now + 2200L + GameMain.random(2200);
					slot.attackCount = 0;
				}
				else
				{
					slot.mode = 1;
					slot.actionTime = this.now + 200L + GameMain.random(400);
				}
			}
			else
			{
				if (slot.repath != 0)
				{
					slot.actionTime = this.now + 200L + GameMain.random(400);
				}
				lane = GameMain.map.laneOf(slot.x);
				if (slot.status == 5)
				{
					this.chooseDirection(slot, this.playerX, this.playerY);
					if (Math.abs(this.playerX - lane) < this.types[slot.type].sight)
					{
						if (Math.abs(this.playerX - lane) < this.types[slot.type].minRange)
						{
							if (lane < this.playerX)
							{
								this.setFacing(slot, (byte) 0);
							}
							else
							{
								this.setFacing(slot, (byte) 1);
							}
							slot.mode = 1;
							slot.actionTime = this.now + 200L + GameMain.random(1000);
						}
						else
						{
							final boolean inLane = this.isAligned(slot);
							slot.mode = 0;
							if (!inLane)
							{
								slot.frameCount = this.types[slot.type].walkFrames;
								slot.actionTime = this.now + 100L;
								slot.mode = 1;
							}
							else
							{
								if (lane - this.playerX < 0)
								{
									slot.direction = 1;
								}
								else
								{
									slot.direction = 0;
								}
								this.setAnim(slot, slot.direction);
								if (slot.attackType != 255)
								{
									GameMain.effects.spawn(slot.direction, (byte) 1, (byte) slot.attackType, slot.x, slot.y, null);
								}
								slot.nextAnimTime = GameMain.getTime() + 70L;
								slot.mode = 2;
								slot.actionTime = this.types[slot.type].attackFrames * slot.frameDelay + GameMain.getTime() + this.types[slot.type].cooldown;
								slot.struck = 0;
							}
						}
					}
					else
					{
						slot.mode = 1;
					}
				}
			}
		}
		// bob up and down while hovering
		if (GameMain.getTime() > slot.nextTurnTime)
		{
			if (slot.heightOffset < slot.maxHeight)
			{
				++slot.heightOffset;
				slot.nextTurnTime = GameMain.getTime() + 700L;
			}
			else
			{
				--slot.heightOffset;
				slot.nextTurnTime = GameMain.getTime() + 233L;
			}
		}
		patrol(slot);
		this.lastX = slot.x;
		this.lastY = slot.y;
		int stepX = 0;
		int stepY = 0;
		switch (slot.direction)
		{
			case 0:
			{
				stepX = -1;
				slot.facing = 0;
				break;
			}
			case 1:
			{
				stepX = 1;
				slot.facing = 1;
				break;
			}
			case 2:
			{
				stepY = -1;
				break;
			}
			case 3:
			{
				stepY = 1;
				break;
			}
			case 4:
			{
				stepX = 1;
				stepY = -1;
				slot.facing = 1;
				break;
			}
			case 5:
			{
				stepX = 1;
				stepY = 1;
				slot.facing = 1;
				break;
			}
			case 6:
			{
				stepX = -1;
				stepY = -1;
				slot.facing = 0;
				break;
			}
			case 7:
			{
				stepX = -1;
				stepY = 1;
				slot.facing = 0;
				break;
			}
		}
		if (stepY == 0)
		{
			if (slot.velY > 0)
			{
				stepY = -1;
			}
			else if (slot.velY < 0)
			{
				stepY = 1;
			}
		}
		if (stepX == 0)
		{
			if (slot.velX > 0)
			{
				stepX = -1;
			}
			else if (slot.velX < 0)
			{
				stepX = 1;
			}
		}
		if (slot.velY + stepY >= -slot.speed && slot.velY + stepY <= slot.speed)
		{
			final EnemySlot enemySlot = slot;
			enemySlot.velY += stepY;
		}
		if (slot.velX + stepX >= -slot.speed && slot.velX + stepX <= slot.speed)
		{
			final EnemySlot enemySlot2 = slot;
			enemySlot2.velX += stepX;
		}
		final EnemySlot enemySlot3 = slot;
		enemySlot3.x += (short) (GameMain.frameTime * slot.velX / 100L);
		final EnemySlot enemySlot4 = slot;
		enemySlot4.y += (short) (GameMain.frameTime * slot.velY / 100L);
		// When blocked, the slot reverts its position and reverses its horizontal heading based on
		// facing; a random heading is used only if facing is neither 0 nor 1.
		if (!GameMain.map.canMove(slot.x, slot.y, true))
		{
			slot.x = this.lastX;
			slot.y = this.lastY;
			if (slot.facing == 0)
			{
				slot.direction = 1;
			}
			else if (slot.facing == 1)
			{
				slot.direction = 0;
			}
			else
			{
				slot.direction = (byte) GameMain.random(8);
			}
		}
		// Holds the last attack frame until actionTime passes; patrol has already run once above
		// this tick.
		if (slot.mode == 2)
		{
			if (slot.facing != 0 || slot.animFrame + 1 >= this.types[slot.type].leftAttackFrame + this.types[slot.type].attackFrames)
			{
				if (slot.facing != 1 || slot.animFrame + 1 >= this.types[slot.type].rightAttackFrame + this.types[slot.type].attackFrames)
					return;
			}
			patrol(slot);
		}
	}

	/**
	 * Stationary type 13. Its corpse is freed at once with an effect, without the death animation
	 * or an aliveCount change. It acts only while map.active is nonzero and the player is within
	 * alertRange lanes.
	 */
	private void updateAlert(final EnemySlot slot)
	{
		if (slot.status == 2)
		{
			slot.status = 0;
			GameMain.effects.spawn((byte) 1, (byte) 0, (byte) 12, slot.x, slot.y, null);
			return;
		}
		if (GameMain.map.active == 0)
			return;
		final short lane;
		if (Math.abs((lane = GameMain.map.laneOf(slot.x)) - this.playerX) > GameMain.alertRange)
			return;
		if (slot.actionTime < this.now)
		{
			slot.actionTime = this.now + 400L;
			int spawnKind;
			// Fires every 400 ms toward the player's side. The player more than 30 lanes to the
			// left gives effect kind 7, more than 30 to the right gives kind 5, otherwise kind 3.
			// The shot starts 5 rows below the slot.
			if (lane - this.playerX > 30)
			{
				slot.direction = 0;
				slot.animFrame = 0;
				spawnKind = 7;
			}
			else if (lane - this.playerX < -30)
			{
				slot.direction = 1;
				slot.animFrame = 2;
				spawnKind = 5;
			}
			else
			{
				slot.direction = 3;
				slot.animFrame = 1;
				spawnKind = 3;
			}
			GameMain.effects.spawn((byte) spawnKind, (byte) 1, (byte) slot.attackType, slot.x, (short) (slot.y + 5), null);
		}
	}

	/**
	 * The body drops 4 units per tick until it reaches ground level: 0 on clear tiles, otherwise
	 * raised to baseOffset. The death frames play until the last one, for example frame 10 with
	 * loopStart 8 and frameCount 3, and then finishDeath runs.
	 */
	private void updateCorpse(final EnemySlot slot)
	{
		final EnemySlot enemySlot = slot;
		enemySlot.heightOffset -= 4;
		if (slot.heightOffset < 0)
		{
			if (GameMain.map.isClear(slot.x, slot.y))
			{
				slot.heightOffset = 0;
			}
			else if (slot.heightOffset < GameMain.map.baseOffset)
			{
				slot.heightOffset = GameMain.map.baseOffset;
			}
		}
		if (slot.animFrame + 1 < slot.frameCount + slot.loopStart)
		{
			patrol(slot);
		}
		else
		{
			slot.behaviour = null;
			this.finishDeath(slot);
		}
		// The slot is freed only when the 5 s corpse time set by damageEnemy runs out, even if the
		// animation ended earlier.
		if (slot.actionTime < this.now)
		{
			slot.status = 0;
			--this.aliveCount;
		}
	}

	/**
	 * The deathHandled flag makes the body run once per death, although updateCorpse calls it on
	 * every tick after the last frame.
	 */
	private void finishDeath(final EnemySlot slot)
	{
		if (slot.deathHandled == 0)
		{
			slot.deathHandled = 1;
			if (slot.finalWave)
			{
				// endMode 0 spawns effect kind 6, 2 starts a 3 s delay before waveReady, and 3
				// finishes the level; other values do nothing. The final kill never reaches
				// decideAction.
				switch (GameMain.level.endMode)
				{
					case 0:
					{
						GameMain.effects.spawn((byte) 1, (byte) 1, (byte) 6, slot.x, slot.y, null);
						break;
					}
					case 2:
					{
						this.startDelay(3000);
						break;
					}
					case 3:
					{
						GameMain.level.finish();
						break;
					}
				}
				return;
			}
			// On a level with laneCode 255 and endMode 2, the second-to-last kill also starts the
			// 3 s delay.
			if (this.defeatedCount == this.waveSize - 1 && this.laneCode == 255 && GameMain.level.endMode == 2)
			{
				this.startDelay(3000);
			}
			this.decideAction(slot);
		}
	}

	/**
	 * Faces the slot away from the player, left when it is already left of them, and switches it
	 * to walking.
	 */
	private void turnAway(final EnemySlot slot)
	{
		if (GameMain.map.laneOf(slot.x) < this.playerX)
		{
			this.setFacing(slot, (byte) 0);
		}
		else
		{
			this.setFacing(slot, (byte) 1);
		}
		slot.mode = 1;
	}

	private static void onKill(final EnemySlot slot)
	{
		switch (slot.type)
		{
			case 0:
			case 1:
			case 9:
			{
				SoundManager.playSfx(SoundManager.SFX_PIG_DY);
				break;
			}
		}
	}

	/**
	 * Aligned means within 16 rows either way, inclusive. Example: playerY 100 accepts slot y from
	 * 84 to 116.
	 */
	private boolean isAligned(final EnemySlot slot)
	{
		boolean aligned = true;
		if (slot.y < this.playerY - 16)
		{
			aligned = false;
		}
		else if (slot.y > this.playerY + 16)
		{
			aligned = false;
		}
		return aligned;
	}

	/**
	 * Within 10 rows the slot moves straight left or right toward the target; otherwise it moves
	 * diagonally toward it. Example: slot lane 50 at y 120 and target 80 at y 100 give dx −30 and
	 * dy 20, so heading 4 (x up, y down). dx 0 counts as moving left.
	 */
	private void chooseDirection(final EnemySlot slot, final short targetX, final short targetY)
	{
		final short dx = (short) (GameMain.map.laneOf(slot.x) - targetX);
		final short dy;
		if ((dy = (short) (slot.y - targetY)) < 10 && dy > -10)
		{
			if (dx < 0)
			{
				this.setFacing(slot, (byte) 1);
				return;
			}
			this.setFacing(slot, (byte) 0);
			return;
		}
		else
		{
			if (dx < 0)
			{
				if (dy > 0)
				{
					this.setFacing(slot, (byte) 4);
					return;
				}
				this.setFacing(slot, (byte) 5);
				return;
			}
			else
			{
				if (dy > 0)
				{
					this.setFacing(slot, (byte) 6);
					return;
				}
				this.setFacing(slot, (byte) 7);
				return;
			}
		}
	}

	/**
	 * Returns the lane and row offsets to the live enemy with the smallest lane distance within
	 * range rows, skipping canAttack 3 types. dx stays 10000 when none qualifies, and ties keep
	 * the lower slot index.
	 */
	public final Offset nearestOffset(final short x, final short y, final short range)
	{
		final Offset best = new Offset();
		best.dx = 10000;
		final short targetLane = GameMain.map.laneOf(x);
		for (int i = 0; i < 8; ++i)
		{
			final short lane;
			if (this.slots[i] != null && this.slots[i].status != 0 && this.slots[i].status != 2 && this.types[this.slots[i].type].canAttack != 3 && Math.abs((lane = GameMain.map.laneOf(this.slots[i].x)) - targetLane) < Math.abs(best.dx) && Math.abs(this.slots[i].y - y) < range)
			{
				best.dx = (short) (lane - targetLane);
				best.dy = (short) (this.slots[i].y - y);
			}
		}
		return best;
	}

	/**
	 * Creates the sheet if needed and loads its image. Type 127 needs no sheet and returns true;
	 * ids with no case return false. An exception is logged but still counts as success. Types 0
	 * and 16 load the same image.
	 */
	private boolean loadSprite(final byte spriteId)
	{
		try
		{
			switch (spriteId)
			{
				case 0:
				{
					if (this.sprites[0] == null)
					{
						this.sprites[0] = new SpriteSheet();
					}
					this.sprites[0].loadFrames("/chars/pig.png", 4, 5);
					return true;
				}
				case 1:
				{
					if (this.sprites[1] == null)
					{
						this.sprites[1] = new SpriteSheet();
					}
					this.sprites[1].loadFrames("/chars/pig_c.png", 4, 4);
					return true;
				}
				case 2:
				{
					if (this.sprites[2] == null)
					{
						this.sprites[2] = new SpriteSheet();
					}
					this.sprites[2].loadFrames("/chars/a_t.png", 4, 4);
					return true;
				}
				case 16:
				{
					if (this.sprites[16] == null)
					{
						this.sprites[16] = new SpriteSheet();
					}
					this.sprites[16].loadFrames("/chars/pig.png", 4, 5);
					return true;
				}
				case 9:
				{
					if (this.sprites[9] == null)
					{
						this.sprites[9] = new SpriteSheet();
					}
					this.sprites[9].loadFrames("/chars/pigflyer_low.png", 15, 1);
					return true;
				}
				case 10:
				{
					if (this.sprites[10] == null)
					{
						this.sprites[10] = new SpriteSheet();
					}
					this.sprites[10].loadFrames("/chars/tanker.png", 20, 1);
					return true;
				}
				case 8:
				{
					if (this.sprites[8] == null)
					{
						this.sprites[8] = new SpriteSheet();
					}
					this.sprites[8].loadFrames("/chars/rino.png", 22, 1);
					return true;
				}
				case 11:
				{
					if (this.sprites[11] == null)
					{
						this.sprites[11] = new SpriteSheet();
					}
					this.sprites[11].loadFrames("/chars/plantmech.png", 16, 1);
					return true;
				}
				case 12:
				{
					if (this.sprites[12] == null)
					{
						this.sprites[12] = new SpriteSheet();
					}
					this.sprites[12].loadFrames("/chars/a_t_blue.png", 4, 4);
					return true;
				}
				case 127:
				{
					return true;
				}
			}
		} catch (Exception e)
		{
			GameMain.log("Failed to load enemy: " + spriteId + " :" + e.getMessage());
			return true;
		}
		return false;
	}

	/**
	 * Values of 2 or less are not scaled. Example with 6: difficulty 1 gives 9, 2 gives 12, 3
	 * gives 14, 4 gives 18. The byte cast wraps results above 127, for example 43 at difficulty 4.
	 */
	private static byte scaleByDifficulty(final byte value)
	{
		if (value <= 2)
			return value;
		switch (GameMain.difficulty)
		{
			case 0:
			{
				return value;
			}
			case 1:
			{
				return (byte) (value + value / 2);
			}
			case 2:
			{
				return (byte) (value + value);
			}
			case 3:
			{
				return (byte) (value + value + value / 3);
			}
			case 4:
			{
				return (byte) (value * 3);
			}
			default:
			{
				return value;
			}
		}
	}

	/**
	 * Adds 0 to 3 by difficulty; 1 is never changed. Example: 4 becomes 4, 5, 5, 6 or 7.
	 */
	private static int scaleCount(final int count)
	{
		if (count == 1)
			return 1;
		switch (GameMain.difficulty)
		{
			case 0:
			{
				return count;
			}
			case 1:
			{
				return count + 1;
			}
			case 2:
			{
				return count + 1;
			}
			case 3:
			{
				return count + 2;
			}
			case 4:
			{
				return count + 3;
			}
			default:
			{
				return count;
			}
		}
	}

	/**
	 * Shortens a delay by difficulty; 1 is never changed. Example: 500 becomes 500, 334, 250, 166
	 * or 125 for difficulties 0 to 4.
	 */
	private static int scaleDelay(final int delay)
	{
		if (delay == 1)
			return 1;
		switch (GameMain.difficulty)
		{
			case 0:
			{
				return delay;
			}
			case 1:
			{
				return delay - delay / 3;
			}
			case 2:
			{
				return delay / 2;
			}
			case 3:
			{
				return delay / 3;
			}
			case 4:
			{
				return delay / 4;
			}
			default:
			{
				return delay;
			}
		}
	}

}
