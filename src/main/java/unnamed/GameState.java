/*
 * Holds and advances one level of a multi-floor board laid out in rows of seven columns. Per-cell
 * arrays hold tile types, floor health, held items, timers and collapse timers, alongside live
 * Cell objects, residents, the hero, two helpers, a rescuer and a roof fire whose width follows
 * health. The constructor sets difficulty from the mode, builds the board with initBoard and
 * places the actors. update is then called each frame: it counts down collapses, advances the roof
 * phase, moves actors and the view, and switches screens when the level ends or the hero reaches
 * state 0, while render draws the same state back to front. Cell arrays are indexed col + row * 7,
 * and pixel positions map onto them through toColumn and toRow: 32-pixel columns from x 40 and
 * 41-pixel rows from y 23.
 */
package unnamed;

public final class GameState extends Random {
	public boolean finished;
	/**
	 * Reaching 3 or more within the first 30000 ms of elapsedMs sets finished and unlocks
	 * achievement 7.
	 */
	public int savedCount;
	public long baseTime;
	/**
	 * View offset subtracted from world positions; world y is flipped against 256 before scrollY
	 * is applied.
	 */
	public int scrollX;
	public int scrollY;
	/**
	 * Roof fire phase 1 to 4, changed only through setPhase; it starts at 0 so the constructor's
	 * setPhase(1) is not skipped.
	 */
	public int phase;
	/**
	 * Limits set once in the constructor and enforced by scrollView.
	 */
	public int scrollMinX;
	public int scrollMinY;
	public int scrollMaxX;
	public int scrollMaxY;
	/**
	 * Extra view offsets added to scroll in render and hitTest; tickCell starts them with
	 * shakeTimer 7, and update flips shakeX each frame until the timer reaches 0.
	 */
	public int shakeX;
	public int shakeY;
	public int shakeTimer;
	public int level;
	public int mode;
	/**
	 * 224 is seven columns of 32 pixels; boardHeight is rows times 41.
	 */
	public int boardWidth;
	public int boardHeight;
	public int rows;
	/**
	 * 7 * rows, the length of every per-cell array.
	 */
	public int cellCount;
	/**
	 * Index into itemSprites, maxHoldTimes and bigBlockKinds; -1 where initBoard placed no item.
	 */
	public int cellKinds[];
	/**
	 * Floor health lost per tickCell call on a cell holding nothing: 2, 3 or 4 by mode.
	 */
	public int burnRate;
	/**
	 * Sprite of the item a cell holds; 0 means the cell holds nothing.
	 */
	public int heldItems[];
	/**
	 * Positive while an item is held: ticks until it expires and spawns neighbours. Negative: the
	 * sprite of a one-shot animation that drawCells plays and counts down.
	 */
	public int cellTimers[];
	public int cellTypes[];
	/**
	 * Starts at 250; decay stops at 50, 0 or below is broken, and 10000 marks a planked floor.
	 */
	public int cellHealth[];
	/**
	 * Milliseconds until a broken floor's Cell is removed; -1 once that has happened, 0 if never
	 * started.
	 */
	public int collapseTimers[];
	/**
	 * Half-width of the roof fire at full health.
	 */
	public static final int barWidth = Graphics.spriteWidth(534);
	/**
	 * Percentage applied to item hold times: 130 in mode 0, 100 in mode 1, 70 otherwise.
	 */
	public int speedFactor;

	/**
	 * Static, so only one hero exists at a time; each constructor replaces it.
	 */
	public static Player hero;
	public Player helpers[];
	public Player rescuer;
	public Cell cells[];
	public Creature residents[];
	public int residentCount;
	/**
	 * While true, the next update shows the intro screen instead of running the level.
	 */
	public boolean pendingStart;
	/**
	 * 0 while the level runs; once set to 1 it counts up each frame, and the level-complete screen
	 * follows after 30 + Player.extraDelay frames.
	 */
	public int endCountdown;
	/**
	 * Per row: 0 means no ladder, 1 to 7 a ladder growing one step per frame; takeLadder consumes
	 * it at 7.
	 */
	public char ladders[];
	public TextBox messages;
	/**
	 * Frames the current message stays visible.
	 */
	public int messageTimer;
	public int messageCooldown;
	/**
	 * Frames since the level began; it scrolls the sky layers and picks roof flame frames.
	 */
	public int tickCount;
	/**
	 * Position in animFrames; the phase ends when it reaches phaseLength.
	 */
	public int frameIndex;
	public int phaseLength;

	/**
	 * Checks both helper slots; a null slot counts as inactive.
	 */
	private boolean hasHelperActive()
	{
		for(int i = 0; i < 2; i++)
		{
			Player helper = helpers[i];
			if(helper != null && helper.isActive())
				return true;
		}

		return false;
	}
	
	/**
	 * Health of the roof fire; roofFireHalfWidth scales with it, damageCell drains it, and
	 * reaching 0 or less sets phase 3.
	 */
	public int health;
	/**
	 * maxHealth depends on the mode and is static, so the constructor writes it before copying it
	 * into health.
	 */
	public static int maxHealth = 3000, score, spawnBias;
	
	public static Player getHero() {return hero;}

	public final boolean hasHealth()
	{
		if(health > 0)
			return true;
		return false;
	}
	
	public static boolean dirty;
	
	/**
	 * -1 when no sound is queued; the last request made in a frame wins, and update plays it once
	 * at the end.
	 */
	public static int soundRequest;
	public static int lastEvent;
	/**
	 * Set by onCellBroken and cleared only by the constructor here.
	 */
	public boolean cellChanged;
	/**
	 * Sum of frame times in milliseconds; it drives the timer display, the demo limit and the
	 * fast-rescue achievement.
	 */
	public int elapsedMs;
	/**
	 * Floors per level, indexed by level 0 to 4.
	 */
	public int rowsPerLevel[] = {
		3, 5, 7, 11, 7
	};
	/**
	 * Item sprite for each kind, indexed by cellKinds.
	 */
	public int itemSprites[] = {
		32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46
	};
	/**
	 * Kinds marked true spawn Cells two columns each side and shake the view when their hold time
	 * runs out.
	 */
	public boolean bigBlockKinds[] = {
		true, false, false, false, false, false, false, true, true, true,
		false, false, false, true, false
	};
	/**
	 * Kinds that can spawn on each level; randomSpawnType reuses the level 2 table for level 4.
	 */
	public int levelZeroSpawns[] = {
		11, 1, 12, 0, 10
	};
	public int levelOneSpawns[] = {
		0, 6, 14
	};
	public int levelTwoSpawns[] = {
		5, 1, 0, 2, 3, 4
	};
	public int levelThreeSpawns[] = {
		5, 7, 13, 8, 9, 2, 3, 4
	};
	/**
	 * Base hold ticks per kind, scaled by speedFactor / 100; kind 1 in mode 0 gets 60 * 130 / 100
	 * = 78.
	 */
	public int maxHoldTimes[] = {
		100, 60, 100, 80, 60, 100, 60, 100, 100, 100, 80, 100, 
		80, 40, 40
	};
	public BonusSprite bonusSprite;
	/**
	 * Frame tables for phases 1, 2, 4 and 3, whose lengths 3, 7, 5 and 9 match the phaseLength
	 * that setPhase assigns.
	 */
	public int burnFrames[] = {
		540, 541, 542
	};
	public int smokeFrames[] = {
		527, 528, 529, 530, 531, 527, 528
	};
	public int crumbleFrames[] = {
		527, 528, 529, 530, 531
	};
	public int outFrames[] = {
		572, 573, 574, 575, 576, 577, 578, 579, 580
	};
	public int animFrames[];
	/**
	 * Two touch rectangles as left, top, right, bottom, plus the key that hitTest returns for a
	 * touch inside.
	 */
	public int hitZones[][] = {
		{
			0, 0, 0, 0, Random.leftSoftKey
		}, {
			0, 0, 0, 0, Random.rightSoftKey
		}
	};

	// Entries of four: value, x, y, timer
	public int floatingTexts[];
	/**
	 * Toggled by soft key 1908 in update.
	 */
	public static boolean paused = false;

	public GameState(int level, int gameMode)
	{
		soundRequest = -1;
		dirty = false;
		baseTime = Platform.currentTime;
	
		pendingStart = true;
		// Cleared for each new level.
		TimeUpScreen.shown = false;
		endCountdown = 0;
		this.level = level;
		mode = gameMode;
		messages = new TextBox(0);
		messageTimer = 0;
		messageCooldown = 0;
		rows = rowsPerLevel[level];
		boardWidth = 224;
		boardHeight = rows * 41;
		residentCount = rows;
		scrollX = 0;
		scrollY = 0;
		shakeX = 0;
		shakeY = 0;
		scrollMinX = 0;
		// Right scroll limit; with a 240-pixel screen it is 40 + 224 + 16 - 240 = 40.
		scrollMaxX = max(0, 40 + boardWidth + 16 - Screen.width());
		// Lowest scrollY; with 3 rows it is 256 - (123 + 123 + 23) = -13, and it is 0 when the
		// building fits.
		scrollMinY = min(0, 256 - (123 + boardHeight + 23));
		scrollMaxY = 0;
		// Registers this level as the platform's game before the actors are created.
		Platform.instance.game = this;
		// Must come before initBoard, which reads speedFactor, and before health is set from
		// maxHealth.
		switch(gameMode)
		{
		case 0:
			spawnBias = 1;
			speedFactor = 130;
			burnRate = 2;
			maxHealth = 3000;
			break;

		case 1:
			spawnBias = 0;
			speedFactor = 100;
			burnRate = 3;
			maxHealth = 4000;

			break;

		default:
			spawnBias = -1;
			speedFactor = 70;
			burnRate = 4;
			maxHealth = 5000;

			break;
		}
		
		initBoard();
		// Horizontal and vertical bounds handed to every actor: from x 56 to the last inner column
		// centre, up to the roof line.
		int maxX = 40 + boardWidth - 16;
		int maxY = boardHeight + 23;
		rescuer = new Player(this, true, true, 56, 23, maxX, maxY);
		hero = new Player(this, false, false, 56, 23, maxX, maxY);
		helpers = new Player[2];
		for(int j = 0; j < 2; j++)
			helpers[j] = new Player(this, true, false, 56, 23, maxX, maxY);

		// One resident per floor.
		residents = new Creature[residentCount];
		for(int k = 0; k < rows; k++)
		{
			// Each resident stands on a column centre, in columns 1 to 5.
			int x = columnCenterX(1 + random(5));
			// Resident k goes to row rows - 1 - k, so resident 0 is in the top row.
			residents[k] = new Creature(this, 56, 23, maxX, maxY, x, 23 + (rows - 1 - k) * 41);
		}

		// Also loads animFrames, which render reads in drawRoofFire.
		setPhase(1);
		health = maxHealth;
		bonusSprite = null;
		cellChanged = false;
		elapsedMs = 0;
		finished = false;
		savedCount = 0;
	}

	private int randomSpawnType()
	{
		// Chooses an item kind from the table for the current level.
		switch(level)
		{
		case 0:
			return levelZeroSpawns[random(5)];

		case 1:
			return levelOneSpawns[random(3)];

		case 2:
			return levelTwoSpawns[random(6)];

		case 3:
			return levelThreeSpawns[random(8)];

		case 4:
			return levelTwoSpawns[random(6)];
		}
		
		return -1;
	}

	private void initBoard()
	{
		
		// The busy indicator is shown for the length of the board build.
		if(Settings.loadingIndicator > 0)
            Platform.setBusy(true);
		
		// The static score is reset with each new board.
		score = 0;
		cellCount = 7 * rows;
		cellTypes = new int[cellCount];
		heldItems = new int[cellCount];
		cellKinds = new int[cellCount];
		cellTimers = new int[cellCount];
		cellHealth = new int[cellCount];
		collapseTimers = new int[cellCount];
		cells = new Cell[cellCount];
		ladders = new char[rows];
		// Room for five floating texts of four ints each.
		floatingTexts = new int[20];
		for(int row = 0; row < rows; row++)
		{
			// One cell in columns 1 to 5 of each row is given an item after the column pass if it
			// has none.
			int bonusIndex = 1 + random(5) + row * 7;
			// Each row gets at least one Cell in columns 1 to 5; it is created first, so the
			// random(9) pass below skips that cell.
			int firstCol = 1 + random(5);
			cells[firstCol + row * 7] = new Cell(this, firstCol, row, 0);
			for(int col = 0; col < 7; col++)
			{
				int idx = col + row * 7;
				// Tile 31 with chance two in three, otherwise 30.
				cellTypes[idx] = random(3) != 0 ? 31 : 30;
				cellHealth[idx] = 250;
				cellKinds[idx] = -1;
				// The edge columns 0 and 6 never get items or Cells.
				if(col != 0 && col < 6)
				{
					// A zero heldItems entry means no item yet, so this pass never overwrites one.
					if(heldItems[idx] == 0 && random(5) == 0)
					{
						cellKinds[idx] = randomSpawnType();
						heldItems[idx] = itemSprites[cellKinds[idx]];
						// Hold time scaled by difficulty: a base of 100 gives 70 ticks with
						// speedFactor 70.
						cellTimers[idx] = maxHoldTimes[cellKinds[idx]] * speedFactor / 100;
						
					}
					if(cells[idx] == null && random(9) == 0)
						cells[idx] = new Cell(this, col, row, 0);
				}
			}

			if(heldItems[bonusIndex] == 0)
			{
				cellKinds[bonusIndex] = randomSpawnType();
				heldItems[bonusIndex] = itemSprites[cellKinds[bonusIndex]];
				cellTimers[bonusIndex] = maxHoldTimes[cellKinds[bonusIndex]] * speedFactor / 100;
				
			}
		}

		// Cell 0 rerolls its tile and cell 6 is fixed to 29, since row 0 is skipped by the loop
		// below.
		cellTypes[0] = random(3) != 0 ? 31 : 30;
		cellTypes[6] = 29;
		// From row 1 up, the edge tiles alternate between 28 and 29 by row, mirrored on the two
		// sides.
		for(int row = 1; row < rows; row++)
		{
			cellTypes[row * 7] = (row & 1) == 0 ? 28 : 29;
			cellTypes[row * 7 + 6] = (row & 1) == 0 ? 29 : 28;
		}

		if(Settings.loadingIndicator > 0)
            Platform.setBusy(false);
	}

	public final void render(Graphics graphics)
	{
		// The touch controls are drawn only when this level is the screen on top.
		boolean onTop = this == Platform.current;
		// View offset with shake included; every layer below subtracts it.
		int dx = scrollX + shakeX;
		int dy = scrollY + shakeY;
		// Screen x of the board's left edge and screen y of world y 0; a world y maps to originY -
		// y.
		int originX = 40 - dx;
		int originY = 256 - dy;
		// Upper sky layer: scrolls left one pixel per tick, wrapped at the screen width, with a
		// second copy one sprite width to the right.
		int topX = -tickCount % Screen.width();
		int topX2 = topX + Graphics.spriteWidth(94);
		// Lower sky layer: scrolls right two pixels per tick, with a second copy one sprite width
		// to its left.
		int lowX = 2 * tickCount % Screen.width();
		int lowY = Graphics.spriteHeight(94);
		int lowX2 = lowX - Graphics.spriteWidth(95);
		graphics.transform = 0;
		graphics.scale = 1;
		graphics.fillRect(0, 0, Screen.width(), Screen.height());
		graphics.drawSprite(94, topX, 0, 0);
		graphics.drawSprite(94, topX2, 0, 0);
		graphics.drawSprite(95, lowX, lowY, 0);
		graphics.drawSprite(95, lowX2, lowY, 0);
		graphics.drawSprite(93, 0, 0, 0);
		drawBackdrop(graphics, 20 - dx, 233 - (rows + 1) * 41 - dy, 233 - dy);
		drawTiles(graphics, originX, 7, originY, rows, cellTypes);
		drawFloor(graphics, originX, originY);
		// Shadows go before the Cells so that the Cells cover them.
		hero.drawShadow(graphics, dx, originY);
		rescuer.drawShadow(graphics, dx, originY);
		drawCells(graphics, originX, originY);
		drawGrid(graphics, originX, 7, originY);
		for(int i = 0; i < cellCount; i++)
			if(cells[i] != null)
				cells[i].draw(graphics, dx, dy);

		drawRoofFire(graphics, originX, originY);
		if(bonusSprite != null)
			bonusSprite.draw(graphics, dx, originY);
		for(int j = 0; j < residentCount; j++)
			residents[j].render(graphics, dx, originY);

		for(int k = 0; k < 2; k++)
			helpers[k].draw(graphics, dx, originY);

		hero.draw(graphics, dx, originY);
		rescuer.draw(graphics, dx, originY);
		// A growing ladder is drawn at column 0 of its row, its sprite advancing with its stage.
		for(int row = 0; row < rows; row++)
			if(ladders[row] != 0)
				graphics.drawSprite(439 + ladders[row], columnCenterX(0) - dx, rowCenterY(row) - dy, 3);

		for(int i = 0; i < residentCount; i++)
			residents[i].renderBubble(graphics, dx, originY);

		rescuer.drawOverlay(graphics, dx, originY);
		hero.drawOverlay(graphics, dx, originY);
		// Screen positions are updated after drawing, using this frame's offsets.
		rescuer.placeOnScreen(dx, originY);
		hero.placeOnScreen(dx, originY);
		graphics.drawSprite(86, 28 - dx, 256 - dy, 40);
		if(onTop)
		{
			
			// Unswapped layout: the left zone uses sprite 90, and both zones are recomputed every
			// frame.
			if(!Settings.swapSoftKeys)
			{
				int zoneSprite = 90;
				graphics.drawSprite(90, Settings.leftInset, Screen.height(), 36);
				hitZones[0][0] = Settings.leftInset;
				hitZones[0][1] = Screen.height() - Graphics.spriteHeight(90);
				hitZones[0][2] = Settings.leftInset + Graphics.spriteWidth(90);
				hitZones[0][3] = Screen.height();

				if(hero.isActive())
				{
					zoneSprite = 89;
					graphics.drawSprite(89, Screen.width() - Settings.rightInset, Screen.height(), 40);
				}
				// The right zone takes the size of the sprite drawn last: 89 when the hero is
				// active, 90 otherwise.
				hitZones[1][0] = Screen.width() - Settings.rightInset - Graphics.spriteWidth(zoneSprite);
				hitZones[1][1] = Screen.height() - Graphics.spriteHeight(zoneSprite);
				hitZones[1][2] = Screen.width() - Settings.rightInset;
				hitZones[1][3] = Screen.height();
			}
			else
			{
				// Swapped layout: each zone is filled only while its corners are still 0, so the
				// first values computed are kept.
				int zoneSprite = 90;
				graphics.drawSprite(90, Screen.width() - Settings.rightInset, Screen.height(), 40);

				if(hitZones[1][0] == 0 && hitZones[1][2] == 0)
				{
					hitZones[1][0] = Screen.width() - Settings.rightInset - Graphics.spriteWidth(90);
					hitZones[1][1] = Screen.height() - Graphics.spriteHeight(90);
					hitZones[1][2] = Screen.width() - Settings.rightInset;
					hitZones[1][3] = Screen.height();
				}

				if(hero.isActive())
				{
					zoneSprite = 89;
					graphics.drawSprite(89, Settings.leftInset, Screen.height(), 36);
				}
				if(hitZones[0][0] == 0 && hitZones[0][2] == 0)
				{
					hitZones[0][0] = Settings.leftInset;
					hitZones[0][1] = Screen.height() - Graphics.spriteHeight(zoneSprite);
					hitZones[0][2] = Settings.leftInset + Graphics.spriteWidth(zoneSprite);
					hitZones[0][3] = Screen.height();
				}
			}
			
			// Edge markers drawn at the left, right, top and bottom of the screen.
			graphics.drawSprite(75, Screen.width(), Screen.height() >> 1, 10);

			graphics.drawSpriteFrame(75, 0, Screen.height() >> 1, 6, 2);
			graphics.drawSpriteFrame(75, Screen.width() >> 1, Screen.height() - 30, 33, 5);
			graphics.drawSpriteFrame(75, Screen.width() >> 1, 30, 17, 7);
		}
		
		// The timer, hero HUD and score are drawn even when this level is not on top.
		drawTimer(graphics);
		hero.drawHud(graphics);
		drawScore(graphics, 2);
		
		if(messageTimer > 0 && hero.isActive())
			messages.draw(graphics);
	}

	public final void handleKey(int keyCode)
	{
		// Key 64 opens the options menu, and only while the hero is active; key 32 always opens
		// the pause menu. In both cases the hero is stopped before the screen changes.
		if(keyCode == 64)
		{
			if(hero.isActive())
			{
				hero.stop();
				Platform.instance.setScreen(OptionsMenu.create(this));
			}
		} else
		if(keyCode == 32)
		{
			hero.stop();
			Platform.instance.setScreen(Screens.pauseMenu(this));
		}
	}

	public final void openPauseMenu()
	{
		hero.stop();
		Platform.instance.setScreen(Screens.pauseMenu(this));
	}

	public final void stopHero()
	{
		if(hero != null)
			hero.stop();
	}

	public final int hitTest(int x, int y)
	{
		try
		{
            
            // A touch on one of the platform soft-key zones only sets Platform.pressedKey; the
            // checks below still run and decide the return value.
            if (Settings.touchEnabled)
            {
                if (x >= Platform.softKeyZones[0][0] && x <= Platform.softKeyZones[0][2] && y >= Platform.softKeyZones[0][1] && y <= Platform.softKeyZones[0][3])
                {
                    Platform.pressedKey = 1905;
                }
                else if (x >= Platform.softKeyZones[1][0] && x <= Platform.softKeyZones[1][2] && y >= Platform.softKeyZones[1][1] && y <= Platform.softKeyZones[1][3])
                {
                    Platform.pressedKey = 1908;
                }
                else if (x >= Platform.softKeyZones[2][0] && x <= Platform.softKeyZones[2][2] && y >= Platform.softKeyZones[2][1] && y <= Platform.softKeyZones[2][3])
                {
                    Platform.pressedKey = 1906;
                } 
            }
			for(int i = 0; i < 2; i++)
			{
				// These zones win over the hero and edge areas, and return the key stored in
				// column 4.
				if(x >= hitZones[i][0] && x <= hitZones[i][2] && y >= hitZones[i][1] && y <= hitZones[i][3])
				{
					return hitZones[i][4];
				}
			}

			// Hero's screen x: world x less scroll and shake.
			int heroDX = x - (hero.x - (scrollX + shakeX));
			// The hero's screen y is its world y flipped against 256, less scroll, less 15 to
			// its centre. A 31-pixel square around it counts as a hit.
			int heroDY = y - (256 - (scrollY + shakeY) - hero.y - 15);
			if(heroDX <= 15 && heroDX >= -15 && heroDY <= 15 && heroDY >= -15)
				return 53;
			// Edge regions, each 30 pixels deep: the left edge returns 52, the right 54, a band 30
			// to 60 pixels above the bottom 56, a band 30 to 60 pixels below the top 50; each must
			// lie within 15 pixels of the screen centre line. Anything else returns 0.
			int centerDX = x - (Screen.width() >> 1);
			int centerDY = y - (Screen.height() >> 1);
			if(x <= 30 && centerDY <= 15 && centerDY >= -15)
				return 52;
			if(x >= Screen.width() - 30 && centerDY <= 15 && centerDY >= -15)
				return 54;
			if(y <= Screen.height() - 30 && y >= Screen.height() - 60 && centerDX <= 15 && centerDX >= -15)
				return 56;
			return !(y < 30 || y > 60 || centerDX > 15 || centerDX < -15)?50:0;
		}
		catch(Exception exception)
		{
			// Any exception is printed, and 0 is returned.
			exception.printStackTrace();
		}
		return 0;
	}

	public final void heroKeyPressed(int direction)
	{
		hero.keyPressed(direction);
	}

	public final void heroKeyReleased(int direction)
	{
		hero.keyReleased(direction);


				// After a release, hero states 3, 4 and 9 drop back to state 1.
				if(hero.state == 3 || hero.state == 4 || hero.state == 9)
				hero.setState(1);
	}

	public final void update()
	{
		// Soft key 1905 goes straight to level complete, 1906 to game over, and 1908 toggles
		// pause; each returns before the rest of the frame, including the queued sound.
		if(Platform.softKeyPressed)
		{
			if(Platform.wasPressed(1905))
			{
				Platform.instance.setScreen(Screens.levelComplete(this));
				return;
			}
			if(Platform.wasPressed(1906))
			{
				Platform.instance.setScreen(Screens.gameOver(this));
				return;
			}
			if(Platform.wasPressed(1908))
			{
				paused = !paused;
				return;
			}
		}


		if(pendingStart)
		{
			// The first update only shows the intro; in demo mode with a limit it also counts one
			// play and stores the remaining count as one byte.
			pendingStart = false;
			Platform.instance.setScreen(Screens.intro(this));
			if(Settings.demoMode && Settings.demoLimit > 0)
			{
				Settings.demoPlaysLeft--;
				Storage.write(4, 1, new byte[] { (byte)Settings.demoPlaysLeft });
			}
		} else
		{
			if(collapseTimers != null)
			{
				// Collapse timers count down in milliseconds; at expiry the Cell is removed and
				// the timer is set to -1, so it is not counted again and isCellFree can report the
				// floor as passable.
				for(int i = 0; i < cellCount; i++)
				{
					if(collapseTimers[i] > 0)
					{
						collapseTimers[i] -= Platform.instance.frameTime;
						if(collapseTimers[i] <= 0)
						{
							cells[i] = null;
							collapseTimers[i] = -1;
							onCellBroken(i);
						}
					}
					// While any floor in a row is broken, helpers are asked every frame to go to
					// that row; the message cooldown keeps the resulting announcements rare.
					if(cellHealth[i] <= 0)
						tryFightFires(i / 7);
				}
			}
			
			elapsedMs += Platform.instance.frameTime;
			
			if(Settings.demoMode && Settings.demoTimeLimit != 0L && elapsedMs >= Settings.demoTimeLimit)
			{
				pendingStart = false;
				Platform.instance.setScreen(TimeUpScreen.create(TimeUpScreen.current()));
			}

			updateFloatingTexts(2);
			// unlockAchievement does nothing once the slot is nonzero, so repeating this every
			// frame unlocks it only once.
			if(savedCount >= 3 && elapsedMs <= 30000)
			{
				finished = true;
				unlockAchievement(7);
			}
			boolean allOut = true;
			tickCount++;
			advancePhase();
			if(messageCooldown > 0)
				messageCooldown--;
			if(messageTimer > 0)
				messageTimer--;
			// A shake of 7 flips shakeX each frame for six frames and then zeroes both offsets.
			if(shakeTimer != 0)
				if(--shakeTimer == 0)
				{
					shakeX = 0;
					shakeY = 0;
				} else
				{
					shakeX = -shakeX;
					shakeY = -random(2);
				}
			// Ladders grow one stage per frame up to 7.
			for(int i = 0; i < rows; i++)
				if(ladders[i] != 0 && ladders[i] < 7)
					ladders[i]++;

			// The view scrolls after the hero moves, so it follows this frame's position; only
			// residents with nonzero state are updated.
			for(int j = 0; j < 2; j++)
				helpers[j].update();

			hero.update();
			scrollView();
			rescuer.update();
			for(int k = 0; k < residentCount; k++)
				if(residents[k].state != 0)
					residents[k].update();

			if(bonusSprite != null)
				allOut = false;
			// Once the end countdown has started, game over and Cell updates are no longer
			// checked.
			if(endCountdown != 0)
			{
				if(++endCountdown > 30 + Player.extraDelay)
				{
					Platform.instance.setScreen(Screens.levelComplete(this));
					Player.extraDelay = 0;
				}
			} else
			if(hero.state == 0)
			{
				// Hero state 0 ends the level with the game-over screen.
				Platform.instance.setScreen(Screens.gameOver(this));
			} else
			{
				// Cells are updated only while the level is still running.
				for(int l = 0; l < cellCount; l++)
					if(cells[l] != null)
					{
						allOut = false;
						cells[l].update();
					}

				// allOut stays true only when there is no debris and no fire.
				if(allOut && phase == 3 && frameIndex >= phaseLength)
				{
					endCountdown = 1;
					hero.setState(12);
				}
			}
		}
		// At most one sound plays per frame.
		if(soundRequest >= 0)
		{
			Sound.play(soundRequest, false);
			soundRequest = -1;
		}
	}

	/**
	 * Integer division truncates toward zero, so x 9 to 71 all give column 0; x 104 gives column
	 * 2.
	 */
	public static int toColumn(int x) { return (x - 40) / 32; }

	/**
	 * Row rows, the one above the top floor, is the roof.
	 */
	public final boolean isOnRoof(int y) { return toRow(y) == rows; }

	/**
	 * y 23 to 63 gives row 0 and y 64 gives row 1; as with columns, values just below 23 also give
	 * row 0.
	 */
	public static int toRow(int y) { return (y - 23) / 41; }

	public final int cellTypeAt(int x, int y)
	{
		int col = toColumn(x);
		int row = toRow(y);
		// Columns outside 0 to 6 and rows at or above rows return 0.
		if(col < 0 || col >= 7 || row >= rows)
			return 0;
		return cellTypes[col + row * 7];
	}

	/**
	 * Column 0's centre is at x 56.
	 */
	public static int columnCenterX(int col) { return 40 + col * 32 + 16; }

	/**
	 * Screen-flipped y of a row's floor line: row 0 is at 233, row 1 at 192.
	 */
	public static int rowCenterY(int row) { return 233 - 41 * row; }

	public final int getCellState(int x, int y)
	{
		// Returns 3 where falling debris covers the point, the Cell's state where a Cell exists,
		// and -1 otherwise.
		if(x >= 0 && x < boardWidth)
		{
			if(bonusSprite != null && bonusSprite.covers(x, y))
				return 3;
			if(y < boardHeight)
			{
				int col = toColumn(x);
				int row = toRow(y);
				int idx = col + row * 7;
				if(idx >= 0 && idx < cells.length && cells[idx] != null)
					return cells[idx].state;
			}
		}
		return -1;
	}

	public final boolean damageCell(int x, int y, int damage, boolean fromPlayer)
	{
		int col = toColumn(x);
		// A player hit always reaches the debris, whatever the column.
		if(bonusSprite != null && fromPlayer)
			bonusSprite.hit(x, y);
		// Edge columns take no damage.
		if(col <= 0 || col >= 6)
			return false;
		int row;
		if((row = toRow(y)) >= rows)
		{
			int halfWidth = roofFireHalfWidth();
			// Distance from the board centre. Hits within halfWidth + 12 drain health by the
			// frame's milliseconds.
			int distance = abs(x - 40 - boardWidth / 2);
			// With half-width 40 the centre is at x 152, so hits from x 101 to 203 drain health.
			if(distance < halfWidth + 12)
				health -= Platform.instance.frameTime;
			// setPhase ignores a repeat, so further drain does not restart phase 3.
			if(health <= 0)
				setPhase(3);
		} else
		{
			int idx = col + row * 7;
			if(cells[idx] != null)
			{
				cells[idx].damage(damage);
				// A player hit on a held item adds its damage to the hold timer, capped at the
				// full scaled hold time, which delays the spread.
				if(fromPlayer && heldItems[idx] != 0)
				{
					cellTimers[idx] += damage;
					if(cellTimers[idx] > maxHoldTimes[cellKinds[idx]] * speedFactor / 100)
					{
						cellTimers[idx] = maxHoldTimes[cellKinds[idx]] * speedFactor / 100;
					}
				}
				// Returns true whenever a Cell absorbed the hit.
				return true;
			}
		}
		return false;
	}

	public final void clearCell(int col, int row) { cells[col + row * 7] = null; }

	public final Creature findResidentAt(int x, int y)
	{
		// Returns the first resident within 10 pixels whose state is 1 to 4.
		for(int j = 0; j < residentCount; j++)
		{
			Creature resident = residents[j];
			int state = resident.state;
			if(!resident.isAt(x, y, 10))
				continue;
			if(state == 1 || state == 2 || state == 3 || state == 4)
				return resident;
		}
		return null;
	}

	public final boolean rowNeedsHelp(int row, int fires, boolean gaps)
	{
		// row gives the first cell index and the floor line. Columns 1 to 5 are scanned from the
		// left, stopping at the first live cell, debris column or broken cell. fires and gaps say
		// whether the first two or a broken cell give true.
		int first = row * 7;
		int floorY = 23 + 41 * row;
		int debrisCol = -1;
		// Debris counts as occupying its column only in state 11 and on this row's floor line.
		if(bonusSprite != null && bonusSprite.y == floorY && bonusSprite.state == 11)
			debrisCol = toColumn(bonusSprite.x);
		int col = 1;
		do
		{
			if(col >= 6)
				break;
			int idx = col + first;
			if(cells[idx] != null || debrisCol == col)
			{
				if(fires != 0)
					return true;
				break;
			}
			if(cellHealth[idx] <= 0)
			{
				if(gaps)
					return true;
				break;
			}
		} while(++col < 6);
		return false;
	}

	private boolean tryFightFires(int row)
	{
		if(row < rows)
		{
			// The helper is looked up first, but it is used only if the row needs help.
			Player helper = findIdleHelper(row, 4);
			if(rowNeedsHelp(row, 1, true))
			{
				if(helper != null)
				{
					// Task 4 sends the helper to the last inner column of the row, 5 pixels above
					// its floor line.
					helper.launch(4, 40 + boardWidth - 16, 23 + 41 * row + 5, null);
					return true;
				}
				// With no idle helper, message 124 is shown when some helper is still active, and
				// 125 when none is.
				if(hasHelperActive())
					announce(124);
				else
				{
					announce(125);
				}
			}
		}
		return false;
	}

	private Player findIdleHelper(int row, int task)
	{
		Player found = null;
		for(int i = 0; i < 2; i++)
		{
			Player helper = helpers[i];
			// If both helpers are idle, the later one is returned.
			if(helper.isIdle())
				found = helper;
			// A helper already sent with this task to this row blocks a second one, even when
			// another helper is idle.
			if(helper.task == task && toRow(helper.targetY) == row)
				return null;
		}
		return found;
	}

	public final boolean tryRaiseLadder(int row, boolean withMessage)
	{
		if(row < rows)
		{
			// Task 1 sends a helper to x 0, 10 pixels above the row's floor line, only when that
			// row has no ladder yet.
			Player helper = findIdleHelper(row, 1);
			if(ladders[row] == 0 && helper != null)
			{
				helper.launch(1, 0, 23 + 41 * row + 10, null);
				if(withMessage)
					announce(128);
				return true;
			}
		}
		return false;
	}

	public final void giveOrder(int action)
	{
		// Orders act on the hero's current row: action 0 sends a helper to the fires, action 1
		// raises a ladder.
		int row = toRow(hero.y);
		switch(action)
		{
		case 0:
			if(hasHelperActive())
			{
				// On success 123 is announced; if the attempt fails, tryFightFires may already
				// have shown its own message.
				if(tryFightFires(row))
				{
					announce(123);
					return;
				}
			} else
			{
				announce(125);
				return;
			}
			break;

		case 1:
			if(hasHelperActive())
			{
				if(tryRaiseLadder(row, false))
					announce(126);
			} else
			{
				announce(127);
			}
			break;
		}
	}

	private void scrollView()
	{
		// Targets centre the hero on screen; targetY uses the same 233-based flip as rowCenterY.
		int targetX = hero.x - Screen.width() / 2;
		int targetY = 233 - Screen.height() / 2 - hero.y;
		if(targetX != scrollX)
		{
			// Each frame moves 20 / width of the distance: with a 240-pixel screen, 120 pixels
			// away gives a 10-pixel step, and under 12 pixels gives none.
			scrollX += (targetX - scrollX) * 20 / Screen.width();
			// Keeps scrollX between scrollMinX and scrollMaxX as set in the constructor, that is 0
			// to max(0, 280 - width).
			scrollX = max(min(scrollX, scrollMaxX), scrollMinX);
		}
		if(targetY > scrollY)
		{
			// Vertical scroll moves one pixel per frame, or six with the hero in state 15 (up)
			// or 13 (down), clamped to the limits.
			if(scrollY < scrollMaxY)
				if(hero.state != 15)
					scrollY++;
				else
				if((scrollY += 6) > scrollMaxY)
					scrollY = scrollMaxY;
		} else
		if(targetY < scrollY && scrollY > scrollMinY)
			if(hero.state == 13)
			{
				if((scrollY -= 6) < scrollMinY)
					scrollY = scrollMinY;
			} else
			{
				scrollY--;
			}
	}


	public final void tickCell(int col, int row)
	{
		int idx = col + row * 7;
		if(heldItems[idx] != 0)
		{
			// The held item counts down one tick per call; at 0 it is cleared and a spread
			// animation is started through a negative timer.
			if(--cellTimers[idx] <= 0)
			{
				heldItems[idx] = 0;
				if(bigBlockKinds[cellKinds[idx]])
				{
					// A big kind shakes the view for 7 frames and spawns Cells one and two columns
					// to each side.
					shakeX = 2 * random(2) - 1;
					shakeY = -random(2);
					shakeTimer = 7;
					cellTimers[idx] = -487;
					spawnCell(col - 1, row);
					spawnCell(col + 1, row);
					spawnCell(col - 2, row);
					spawnCell(col + 2, row);
				} else
				{
					// Other kinds spawn Cells one column to each side.
					cellTimers[idx] = -454;
					spawnCell(col - 1, row);
					spawnCell(col + 1, row);
				}
				soundRequest = 1;
			}
		} else
		if(cellHealth[idx] > 0 && cellHealth[idx] < 10000)
		{
			// Health decays only while nothing is held, and 10000 is left alone. Health starts at
			// 250; at 200 types 31/30 become 12/16, at 150 13/17, at 50 14/18. With burnRate 2,
			// 250 reaches 200 in 25 ticks.
			int cellType = cellTypes[idx];
			cellHealth[idx] -= burnRate;
			// Decay stops at 50; only breakFloor, reached through isCellFree, takes it to 0.
			if(cellHealth[idx] <= 50)
				cellHealth[idx] = 50;
			// Each call moves a tile at most one stage, so the tile catches up over later calls
			// when health drops past several thresholds.
			if(cellHealth[idx] <= 50)
			{
				if(cellType == 13)
					cellTypes[idx] = 14;
				else
				if(cellType == 17)
					cellTypes[idx] = 18;
			} else
			if(cellHealth[idx] <= 150)
			{
				if(cellType == 12)
					cellTypes[idx] = 13;
				else
				if(cellType == 16)
					cellTypes[idx] = 17;
			} else
			if(cellHealth[idx] <= 200)
				if(cellType == 31)
					cellTypes[idx] = 12;
				else
				if(cellType == 30)
					cellTypes[idx] = 16;
			
		}
	}


	public final boolean isHeroInRow(int row) { return toRow(hero.y) == row; }

	public final void spawnCell(int col, int row)
	{
		int idx = col + row * 7;
		// Spawning is refused in the edge columns, past the array, on a cell that already has a
		// Cell, and on broken or planked floors.
		if(col <= 0 || col >= 6 || idx >= cells.length || cells[idx] != null)
			return;
		if(cellHealth[idx] <= 0 || cellHealth[idx] >= 10000)
			return;
		cells[idx] = new Cell(this, col, row, 1);
	}

	private void breakFloor(int col, int row)
	{
		int idx = col + row * 7;
		// A floor set to 0 that held a Cell spreads Cells to the same and adjacent columns on the
		// floor below (row - 1), unless this is row 0.
		cellHealth[idx] = 0;
		if(row != 0 && cells[idx] != null)
		{
			spawnCell(col, row - 1);
			spawnCell(col + 1, row - 1);
			spawnCell(col - 1, row - 1);
		}
		// The Cell is removed 2000 ms later by update.
		collapseTimers[idx] = 2000;
	}

	private void onCellBroken(int idx)
	{
		// Broken tiles 14 and 18 become 15 and 19.
		soundRequest = 6;
		if(cellTypes[idx] == 14)
			cellTypes[idx] = 15;
		else
		if(cellTypes[idx] == 18)
			cellTypes[idx] = 19;
		
		cellChanged = true;
	}

	public final boolean isCellFree(int x, int y)
	{
		int row;
		// The bottom row and the roof never report free.
		if((row = toRow(y)) == 0 || row >= rows)
			return false;
		int col = toColumn(x);
		int idx = col + row * 7;
		// Health at exactly 50, where decay stops, breaks the floor on this call, but the floor is
		// reported free only after its collapse timer has finished.
		if(cellHealth[idx] == 50)
		{
			breakFloor(col, row);
			return false;
		}
		return cellHealth[idx] <= 0 && collapseTimers[idx] < 0;
	}

	public final void sendRescuer(Player saved)
	{
		// Only an idle rescuer (state 0) is sent, aimed 5 pixels above the saved player.
		if(rescuer.state == 0)
			rescuer.launch(3, saved.x, saved.y + 5, saved);
	}

	public final int getFloorHealth(int col, int row)
	{
		// A negative column is clamped to 0.
		if(col < 0)
			col = 0;
		return cellHealth[col + row * 7];
	}

	public final void plankFloor(int col, int row)	{
	// 10000 stops decay, blocks spawnCell and is drawn as planks.
	cellHealth[col + row * 7] = 10000;
	}

	private void drawBackdrop(Graphics graphics, int x, int top, int bottom)
	{
		// The building's wall, 20 pixels wider than the board on each side.
		graphics.color = 0x5a3c2c;
		graphics.fillRect(x, top, boardWidth + 40, bottom - top);
	}

	private void drawTiles(Graphics graphics, int originX, int cols, int originY, int rowCount, int types[])
	{
		// Each cell's type is the sprite of its tile, which stands on the cell's floor line.
		for(int row = 0; row < rowCount; row++)
			for(int col = 0; col < cols; col++)
				graphics.drawSprite(types[col + row * cols], originX + col * 32 + 16, originY - 23 - row * 41, 33);
	}

	private void drawGrid(Graphics graphics, int originX, int cols, int originY)
	{
		// The floor lines, the roof's among them.
		graphics.color = 0xe0e0e0;
		for(int row = 0; row <= rows; row++)
			graphics.drawLine(originX, originY - 23 - row * 41, originX + cols * 32, originY - 23 - row * 41);
	}

	private void drawCells(Graphics graphics, int originX, int originY)
	{
		for(int row = 0; row < rows; row++)
		{
			int cellY = originY - 23 - row * 41;
			for(int col = 0; col < 7; col++)
			{
				int idx = col + row * 7;
				int cellX = originX + col * 32 + 16;
				// heldItems holds the sprite of the held item; any nonzero value means the
				// cell is held.
				if(heldItems != null && heldItems[idx] != 0)
					graphics.drawSprite(heldItems[idx], cellX, cellY, 3);
				int timer;
				// A negative timer plays sprites upward from -timer, one per frame: -454 shows 454
				// to 465 and -487 shows 487 to 496, and then the timer resets to 0.
				if(cellTimers != null && (timer = cellTimers[idx]) < 0)
				{
					graphics.drawSprite(-timer, cellX, cellY, 3);
					if(timer == -465 || timer == -496)
						cellTimers[idx] = 0;
					else
						cellTimers[idx]--;
				}
				if(cellHealth != null)
				{
					int hp;
					// A broken floor whose collapse is done plays seven frames, 447 to 453, as
					// health counts from 0 down to -6.
					if((hp = cellHealth[idx]) <= 0 && hp > -7 && collapseTimers[idx] < 0)
					{
						graphics.drawSprite(447 - hp, cellX, cellY, 3);
						cellHealth[idx]--;
						
					} else
					if(hp == 10000)
					{
						// 10000 marks a cell pinned by plankFloor; it is drawn as three
						// coloured lines instead of a sprite.
						int left = cellX - 16 + 1;
						int right = cellX + 16 - 1;
						graphics.color = 0x9d6c72;
						graphics.drawLine(left, cellY, right, cellY);
						graphics.color = 0x604d4f;
						graphics.drawLine(left, cellY + 1, right, cellY + 1);
						graphics.color = 0xe9efe5;
						graphics.drawLine(left, cellY + 2, right, cellY + 2);
					}
				}
			}
		}
	}

	private void drawFloor(Graphics graphics, int originX, int originY)
	{
		// The marker sits at the board's right end, 5 pixels above the roof line.
		graphics.drawSprite(74, originX + boardWidth - 16, originY - 23 + 5 - rows * 41, 33);
	}

	private void drawTimer(Graphics graphics)
	{
		// For 65000 ms this gives minutes 1 and seconds 5, which is padded as the text "05".
		int minutes = elapsedMs / 60000;
		int seconds = elapsedMs / 1000 % 60;
		String text = format(Strings.get(142), "%2d", minutes);
		if(seconds > 9)
			text = format(text, "%02d", seconds);
		else
			text = formatString(text, "%02d", "0" + Integer.toString(seconds));
		graphics.setFont(2);
		// The timer text is drawn only while this level is the screen on top and the options menu
		// is not busy.
		if(!OptionsMenu.busy && Platform.current == Platform.instance.game)
			graphics.drawString(text, Screen.width() / 2, Screen.height(), 33);
	}

	public final void announce(int messageId) { showMessage(Strings.get(messageId)); }

	private void showMessage(String message)
	{
		// A message shows for 15 frames, and any message during the following 90-frame cooldown is
		// dropped.
		if(messageCooldown == 0)
		{
			messages.setText(message);
			messageTimer = 15;
			messageCooldown = 6 * messageTimer;
		}
	}

	private void setPhase(int phase)
	{
		// A repeated phase is ignored, so frameIndex is not reset.
		if(this.phase == phase)
			return;
		switch(phase)
		{
		case 1:
			animFrames = burnFrames;
			phaseLength = 3;
			break;

		case 2:
			animFrames = smokeFrames;
			phaseLength = 7;
			break;

		case 3:
			animFrames = outFrames;
			phaseLength = 9;
			soundRequest = 4;
			// Entering phase 3 queues sound 4 and a floating 300 at the roof centre.
			addFloatingText(300, 40 + boardWidth / 2, 233 - boardHeight);
			break;

		case 4:
			animFrames = crumbleFrames;
			phaseLength = 5;
			break;
		}
		frameIndex = 0;
		this.phase = phase;
	}

	private void drawRoofFire(Graphics graphics, int originX, int originY)
	{
		int y = originY - 23 - boardHeight;
		int cx = originX + boardWidth / 2;
		if(phase != 3)
		{
			int halfWidth = roofFireHalfWidth();
			// The two flame ends are clipped to the current fire width, and each cycles through
			// three frames.
			graphics.clipRect(cx - halfWidth, 0, 2 * halfWidth, y);
			graphics.drawSprite(534 + tickCount % 3, cx - halfWidth + barWidth, y, 40);
			graphics.drawSprite(537 + tickCount % 3, cx + halfWidth - barWidth, y, 36);
			graphics.setClip(0, 0, Screen.width(), Screen.height());
		}
		// In phase 3 the animation stops once its frames have run out.
		if(phase != 3 || frameIndex < phaseLength)
			graphics.drawSprite(animFrames[frameIndex], cx, y, 3);
		// From frame 4 of phase 2, an extra sprite is drawn 8 pixels higher.
		if(phase == 2 && frameIndex >= 4)
			graphics.drawSprite(532 + frameIndex - 4, cx, y - 8, 3);
	}

	private void advancePhase()
	{
		// Runs once per frame from update; the phase changes only after phaseLength frames.
		if(bonusSprite != null)
			bonusSprite.update();
		if(++frameIndex < phaseLength)
			return;
		switch(phase)
		{
		case 1:
			// Below half health, every cycle of phase 1 goes to phase 4.
			if(health < maxHealth / 2)
			{
				setPhase(4);
				return;
			}
			if(random(10) == 0)
			{
				// A cycle leaves phase 1 one time in ten; then phase 4 is chosen one time in 5, 4
				// or 3 for spawnBias 1, 0 or -1, and phase 2 otherwise.
				setPhase(random(4 + spawnBias) == 0 ? 4 : 2);
				return;
			} else
			{
				frameIndex = 0;
				return;
			}

		case 2:
			setPhase(1);
			return;

		case 4:
			// Only one piece of debris falls at a time; an existing one is kept.
			if(bonusSprite == null)
				bonusSprite = new BonusSprite(this, 40 + boardWidth / 2, 23 + boardHeight, 56, 40 + boardWidth - 16, 23);
			break;

		default:
			// Phase 3 never leaves on its own. update ends the level once its frames have run and
			// no fire or debris is left.
			return;
		}


		setPhase(1);
	}

	public final void clearBonus()	{
		bonusSprite = null;
	}

	public final boolean isBonusHit(int x, int y)
	{
		if(bonusSprite != null)
			if(bonusSprite.touches(x, y))
				return true;
		return false;
	}

	private int roofFireHalfWidth()
	{
		// barWidth scaled by health: at 1500 of 3000 it is half of barWidth, and it goes negative
		// once health does.
		return barWidth * health / maxHealth;
	}

	public final boolean isInRoofFire(int x, int y)
	{
		if(toRow(y) == rows && roofFireHalfWidth() >= 0)
		{
			int halfWidth = roofFireHalfWidth();
			int distance = abs(x - 40 - boardWidth / 2);
			// In phases 2 and 4, with half-width between 1 and 19, x from just past 124 up to 124
			// + barWidth counts as inside whatever the distance.
			if((phase == 2 || phase == 4) && halfWidth > 0 && toRow(y) == rows && halfWidth < 20 && x <= 112 + barWidth + 12 && x > 124)
				distance = -1;
			if(halfWidth > 0 && toRow(y) == rows && distance < halfWidth)
				return true;
		}
		return false;
	}

	public final boolean takeLadder(int row)
	{
		// Succeeds only once the ladder has reached 7.
		if(row < ladders.length && ladders[row] == 7)
		{
			ladders[row] = 0;
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Starts a ladder, which update then grows to 7.
	 */
	public final void startLadder(int row) { ladders[row] = 1; }

	public final void addFloatingText(int value, int x, int y)
	{
		int length = floatingTexts.length;
		// Fills the first free slot of five; a value of 0 marks a free slot, and when all are full
		// the text is dropped.
		for(int index = 0; index < length; index += 4)
			if(floatingTexts[0 + index] == 0)
			{
				floatingTexts[0 + index] = value;
				// Stored in screen coordinates, 20 pixels above the point; the timer starts at 10.
				floatingTexts[1 + index] = x - scrollX;
				floatingTexts[2 + index] = 256 - y - scrollY - 20;
				floatingTexts[3 + index] = 10;
				return;
			}

	}

	private void updateFloatingTexts(int font)
	{
		int targetX = Screen.width() - 2;
		int targetY = 2 + Graphics.fontHeight(font);
		int length = floatingTexts.length;
		// Only the first active entry is handled per call; its value is added to the profile total
		// and to score, each clamped at 0, and then its slot is freed.
		for(int index = 0; index < length; index += 4)
			if(floatingTexts[0 + index] != 0)
			{
				if(floatingTexts[3 + index] > 1000)
				{
					floatingTexts[1 + index] += (targetX - floatingTexts[1 + index]) / floatingTexts[3 + index];
					floatingTexts[2 + index] -= (floatingTexts[2 + index] - targetY) / floatingTexts[3 + index];
					floatingTexts[3 + index]--;
				} else
				{
					Platform.instance.profile.totalScore += floatingTexts[0 + index];
					if(Platform.instance.profile.totalScore < 0)
						Platform.instance.profile.totalScore = 0;
					score += floatingTexts[0 + index];
					if(score < 0)
						score = 0;
					floatingTexts[0 + index] = 0;
				}
				return;
			}

	}

	private void drawScore(Graphics graphics, int font)
	{
		graphics.setFont(font);
		int targetX = Screen.width() - 2;
		int targetY = 2 + Graphics.fontHeight(font);
		// The score is drawn right-aligned at the top right.
		graphics.drawString(Integer.toString(score), targetX, targetY, 40);
		int length = floatingTexts.length;
		for(int index = 0; index < length; index += 4)
			if(floatingTexts[0 + index] != 0)
			{
				Integer.toString(floatingTexts[0 + index]);
			}

	}

	public static void unlockAchievement(int index)
	{
		Profile profile = Platform.instance.profile;
		// A slot is raised to 1 and saved only when it exists and is still 0, so repeated calls
		// change nothing.
		if(profile.achievements != null && index < profile.achievements.length && profile.achievements[index] == 0)
		{
			profile.achievements[index]++;
			profile.save();
		}
	}
}
