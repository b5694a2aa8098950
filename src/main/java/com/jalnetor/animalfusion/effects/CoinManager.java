/*
 * Lays coins out ahead of the camera, either as grids over rectangles and obstacle holes or as
 * five-by-seven glyph patterns. It moves coins while they are pulled toward the animal or fly to
 * the HUD, and returns their indices to a pool once they are counted or left behind. Each group of
 * placed coins gets a Pulse whose rect stops later cells from landing on it, and every coin of the
 * group points at that Pulse as its timer. update does the per-frame work: it grows the word
 * budget that pays for random patterns, places banner words, advances obstacle, broken-obstacle
 * and spike segments whose coins appear column by column, and steers the diamond from the tail to
 * the HUD. render draws the yellow outlines of those segments, then the spinning coins and their
 * sparkles.
 */
package com.jalnetor.animalfusion.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.animalfusion.ParticleInstance;
import com.jalnetor.animalfusion.SoundManager;
import com.jalnetor.animalfusion.TrapezoidSpriteBatch;
import com.jalnetor.animalfusion.input.GameScreen;
import com.jalnetor.animalfusion.level.AnimalAssets;

import java.util.Random;

/**
 * Built per animal index. The cell size on MovingBounds and the static shineSprite are overwritten
 * by each new instance, so the latest instance decides them for every user.
 */
public final class CoinManager{
    /**
     * isCollecting is true from collect until the diamond reaches the HUD icon. Nothing here
     * clears isCollected, so after arrival update keeps steering the diamond toward the HUD
     * instead of back to the tail.
     */
    public boolean isCollecting, isCollected;
    LayerSprite currentSprite;
    /**
     * In world units while the diamond follows the tail, and in viewport fractions from 0 to 1
     * once collect converts it.
     */
    public Rectangle diamondRect;
    float diamondAspect, diamondTimer;
    Vector2 targetVec = new Vector2(), diamondPos = new Vector2();
    /**
     * x where the next word may start. layoutWord leaves it five cell widths past the word it
     * placed, and moveRect leaves it five cell widths past the moved rect.
     */
    public float cursorX;
    /**
     * Refreshed from the current GameScreen in each update and render; collect reads whatever
     * value was stored last.
     */
    public Rectangle viewport;
    com.badlogic.gdx.graphics.g2d.Animation diamondAnimation;
    public float offsetX, offsetY;
    /**
     * Set to 0.05 of viewport height per icon height on each arrival, then shrunk by 2% a frame in
     * update down to a floor of 0.04.
     */
    public float coinIconScale, diamondIconScale;
    float angle;
    Vector2 velocity = new Vector2();
    private com.badlogic.gdx.graphics.g2d.Animation spinAnimation;
    private float elapsedTime;
    private float spinScale;
    /**
     * Rolled the first time the diamond follows the tail, and handed to addDiamond when it
     * arrives.
     */
    public boolean doubleDiamond;
    private boolean firstTick = true;
    /**
     * When true, the next update lays out the two-row banner and then clears it.
     */
    public boolean bannerPending;
    /**
     * Starting at 30 lets a first word of up to 29 cells be paid for at once, since the test is
     * budget > cost; the 28-cell pattern is one such word.
     */
    public float wordBudget = 30;
    /**
     * Neighbouring cells sit cellW / 1.5 apart, so coins overlap by a third: with cellW 60 the
     * step is 40 and each pair overlaps by 20. The same holds vertically.
     */
    private float spacingFactor = 1.5f;
    private Random random;
    int spawnedCount = 0;
    boolean spawnEnabled = true;

	/**
	 * Order matters here: game, animalName and doubleFrames must be set before setupSprites, and
	 * random and wordPatterns must exist before pickRandomWord.
	 */
	public CoinManager(AnimalFusionGame aGame, int animalIndex){
        game = aGame;
        tailRig = game.creatureRenderer.walker;
        animalName = game.animals.get(animalIndex).type;
        coins = new com.badlogic.gdx.utils.Array<>();
        freeCoins = new com.badlogic.gdx.utils.Array<>();
        wordPatterns = new com.badlogic.gdx.utils.Array<>();
        pulses = new com.badlogic.gdx.utils.Array<>();
		// Computed here to size the frame array; setupSprites recomputes it from animalName in the
		// same way.
		doubleFrames = animalName.equals("chameleon") || animalName.equals("cockatiel") || animalName.equals("fish") || animalName.equals("hippopotamus");
        com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = aGame.assets.spikeAtlases.get(animalIndex);
        // 12 spin frames, or 24 for the four animals listed above, plus one last slot for the
        // shine: 13 or 25 entries.
        LayerSprite[] frames = new LayerSprite[12 * (doubleFrames ? 2 : 1) + 1];
        for(int i=0; i<frames.length-1; i++){
            // Regions are looked up by the name i * 15, so frame 0 is "0", frame 1 is "15" and
            // frame 2 is "30".
            frames[i] = new LayerSprite(atlas.findRegion(Integer.toString(i * 15)));
            frames[i].prepare();
        }
        // setupSprites takes this last slot as shineSprite and never uses it as a spin key frame.
        frames[frames.length-1] = new LayerSprite(aGame.assets.animalAtlases.get(1).findRegion("shine"));
        frames[frames.length-1].prepare();
        setupSprites(frames);
        random = new Random();
        activeSparkles = new com.badlogic.gdx.utils.Array<>();
        freeSparkles = new com.badlogic.gdx.utils.Array<>();
        pendingDrops = new com.badlogic.gdx.utils.Array<>();
        expiredDrops = new com.badlogic.gdx.utils.Array<>();
        // Nine patterns of glyph tokens for cellsFor. A single space is a gap, and tokens cellsFor
        // does not know place nothing.
        wordPatterns.add(new String[]{"/", "\\", "_´", "~", "´^-`", "`_´"});
        wordPatterns.add(new String[]{"-", "^-", "-", "_", "-"});
        wordPatterns.add(new String[]{"::", " ", "=", " ", "::"});
        wordPatterns.add(new String[]{"´^-`", "`_´", "´^-`", "`_´"});
        wordPatterns.add(new String[]{"/", "/", "\\", "\\"});
        wordPatterns.add(new String[]{"^-", "^-", "::", "_", "_"});
        wordPatterns.add(new String[]{"<", ">", "<", ">"});
        wordPatterns.add(new String[]{"=", " ", "=", " ", "="});
        wordPatterns.add(new String[]{"~", "~", "~", "~", "~"});
        // Sets words and wordCellCount for the first budget check.
        pickRandomWord();
        // The diamond's nine animation frames are the regions diamond0 to diamond8.
        atlas = aGame.assets.objectAtlases.get(1);
        frames = new LayerSprite[9];
        for(int i=0; i<frames.length; i++)
            frames[i] = new LayerSprite(atlas.findRegion("diamond" + i));
        // setupCoinAnimation keeps an existing diamondRect, so its size is fixed by the first
        // call.
        setupCoinAnimation(frames);
	}

    float distance;
    private com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color();
    public final AnimalFusionGame game;
    private TailRig tailRig;
    public String animalName;
    public com.badlogic.gdx.utils.Array<MovingBounds> coins;
    private com.badlogic.gdx.utils.Array<Integer> freeCoins;
    private com.badlogic.gdx.utils.Array<String[]> wordPatterns;
    public com.badlogic.gdx.utils.Array<Pulse> pulses;
    private com.badlogic.gdx.utils.Array<ParticleInstance> activeSparkles, freeSparkles;
    public com.badlogic.gdx.utils.Array<Vector3> pendingDrops;
    public com.badlogic.gdx.utils.Array<Vector3> expiredDrops;
    public static LayerSprite coinIconHud, diamondIconHud, shineSprite;
    /**
     * Bounding box of the word being laid out. layoutWord starts each value at the opposite
     * extreme, so the first cell sets all four.
     */
    private float bannerMinX, bannerMaxX, bannerMinY, bannerMaxY;
    /**
     * layoutBounds is scratch space for layoutRect; activeBounds holds the bounds of the coin that
     * render is drawing.
     */
    private Rectangle layoutBounds = new Rectangle(), activeBounds;
    /**
     * Scratch list shared by layoutWord and layoutRect. It holds -1 for each cell that spawnCoinAt
     * rejected.
     */
    private com.badlogic.gdx.utils.Array<Integer> layoutIndices = new com.badlogic.gdx.utils.Array<>();
    Rectangle tailBounds;
    private String[] words;
    private boolean doubleFrames;
    /**
     * Cost of the current random word in wordBudget. setWords leaves it unchanged, so banner words
     * cost nothing.
     */
    private int wordCellCount;

    /**
     * Called every update for each live segment. It adds the coin columns that the segment's
     * progress has uncovered since the last call and grows the segment's pulse to match. columns,
     * rows, startX and startY must already have been set by layoutRect.
     */
    private void layoutSegment(RectSegment seg){
        // The pulse is made on the first call and reused on every later call.
        if(seg.timer==null){
            // Starts at x 0 with width 0 and the full height of the grid; its x and width are set
            // after each round of placement.
            seg.timer = new Pulse(0, seg.startY, 0, MovingBounds.cellH / spacingFactor * seg.rows + MovingBounds.cellH, true);
            // Every cell is counted up front; each cell that spawnCoinAt rejects is taken back
            // below with pop(true).
            for(int i=0;i<seg.columns*seg.rows;i++)
                seg.timer.addCoin();
            pulses.add(seg.timer);
        }
        // Columns due so far, minus those already placed. With width 300, step 40 and progress
        // 0.5, 150 / 40 = 3.75 rounds to 4; with 8 columns and 2 placed, 2 new columns follow.
        int newCoinCells = Math.min(seg.columns, com.badlogic.gdx.math.MathUtils.round(seg.width * seg.progress / (MovingBounds.cellW / spacingFactor))) - seg.placedColumns;
        // At the end, any columns the rounding held back are placed.
        if(seg.progress >= 1)
            newCoinCells = seg.columns - seg.placedColumns;
        for(int column=seg.placedColumns;column<seg.placedColumns + newCoinCells;column++){
            for(int row=0;row<seg.rows;row++){
                // Column c and row r land c and r steps from the segment's start; the coin joins
                // the segment's pulse.
                int coinIndex = spawnCoinAt(seg.startX + MovingBounds.cellW / spacingFactor * column, seg.startY + MovingBounds.cellH / spacingFactor * row);
                if(coinIndex!=-1)
                    coins.get(coinIndex).timer = seg.timer;
                else
                    seg.timer.pop(true);
            }
        }
        // placedColumns only grows, so each column is placed once.
        seg.placedColumns += newCoinCells;
        seg.timer.rect.x = seg.startX;
        // Half the full grid width, times the share of columns placed. With 8 columns, step 40 and
        // cellW 60 the full width is 380, and with 4 columns placed the width is 95, left of the
        // next column at startX + 160.
        seg.timer.rect.width = (MovingBounds.cellW / spacingFactor * seg.columns + MovingBounds.cellW) * 0.5f * seg.placedColumns / seg.columns;
        // Exact equality works because update clamps progress to exactly 1; the pulse then covers
        // the full grid.
        if(seg.progress==1)
            seg.timer.set(seg.startX, seg.startY, MovingBounds.cellW / spacingFactor * seg.columns + MovingBounds.cellW, MovingBounds.cellH / spacingFactor * seg.rows + MovingBounds.cellH, true);
    }

    /**
     * Splits on commas, so "A, ,B" gives {"A", " ", "B"} with the space as a gap token.
     */
    private void setWords(String aString){
        words = aString.split(",");
    }
    /**
     * Places each glyph of strArray as coins, one after another from x, y. All accepted coins
     * share one new pulse. The call ends with pickRandomWord, which replaces words, so a caller
     * that lays out two fixed words must set words again in between.
     */
    private void layoutWord(String[] strArray, float x, float y){
        cursorX = x;
        // The maximum starts two viewport widths to the left and the minimum two to the right, so
        // the first cell replaces both.
        bannerMaxX = x - game.camera.viewportWidth * 2;
        bannerMaxY = y - game.camera.viewportHeight * 2;
        bannerMinX = x + game.camera.viewportWidth * 2;
        bannerMinY = y + game.camera.viewportHeight * 2;
        layoutIndices.clear();
        for(String letter : strArray){
            // A space places no coins but adds one extra step, so the next glyph starts two steps
            // past the last cell instead of one.
            if(!letter.equals(" ")){
                for(int cell : cellsFor(letter)){
                    // Cell c goes to column (c - 1) % 5 and row (c - 1) / 5. Cell 33 lands 2 steps
                    // right of x and 6 steps above y.
                    layoutIndices.add(Integer.valueOf(spawnCoinAt(x + (cell - 1) % 5 * MovingBounds.cellW / spacingFactor, y + (cell - 1) / 5 * MovingBounds.cellH / spacingFactor)));
                    bannerMaxX = Math.max(bannerMaxX, x + (cell - 1) % 5 * MovingBounds.cellW / spacingFactor);
                    bannerMinX = Math.min(bannerMinX, x + (cell - 1) % 5 * MovingBounds.cellW / spacingFactor);
                    bannerMaxY = Math.max(bannerMaxY, y + (cell - 1) / 5 * MovingBounds.cellH / spacingFactor);
                    bannerMinY = Math.min(bannerMinY, y + (cell - 1) / 5 * MovingBounds.cellH / spacingFactor);
                }
                // cursorX jumps to the rightmost cell of the word so far. The step added next
                // starts the following glyph one cell step to its right, so narrow glyphs pack
                // tightly.
                cursorX = bannerMaxX;
            }else
                cursorX += MovingBounds.cellW / spacingFactor;
            x = cursorX + MovingBounds.cellW / spacingFactor;
        }
        // One pulse spans the word's bounding box. pulses.peek() is read right after the add, so no
        // pulse may be added between these steps. Rejected cells (-1) get no timer and no count.
        pulses.add(new Pulse(bannerMinX, bannerMinY, bannerMaxX - bannerMinX + MovingBounds.cellW, bannerMaxY - bannerMinY + MovingBounds.cellH, false));
        for(int coinOfWordIndex : layoutIndices){
            if(coinOfWordIndex != -1){
                coins.get(coinOfWordIndex).timer = pulses.peek();
                pulses.peek().addCoin();
            }
        }
        // Leaves five cell widths of room before the next word.
        cursorX += MovingBounds.cellW * 5;
        // Draws the next random word and its cost, ready for the budget check in update.
        pickRandomWord();
    }

    // cells of a 5x7 grid, numbered row by row from the bottom-left starting at 1
    private static int[] cellsFor(String letter){
        // Matches the whole token exactly, so multi-character tokens such as "::" or "^-" are
        // single glyphs. Any token not listed, a space included, returns an empty array and places
        // nothing.
        if(letter.equals("A"))
            return new int[]{32, 33, 34, 26, 30, 21, 25, 16, 17, 18, 19, 20, 11, 15, 6, 10, 1, 5};
        if(letter.equals("B"))
            return new int[]{31, 32, 33, 34, 26, 30, 21, 25, 16, 17, 18, 19, 11, 15, 6, 10, 1, 2, 3, 4};
        if(letter.equals("C"))
            return new int[]{32, 33, 34, 26, 30, 21, 16, 11, 6, 10, 2, 3, 4};
        if(letter.equals("D"))
            return new int[]{31, 32, 33, 34, 26, 30, 21, 25, 16, 20, 11, 15, 6, 10, 1, 2, 3, 4};
        if(letter.equals("E"))
            return new int[]{31, 32, 33, 34, 35, 26, 21, 16, 17, 18, 19, 11, 6, 1, 2, 3, 4, 5};
        if(letter.equals("F"))
            return new int[]{31, 32, 33, 34, 35, 26, 21, 16, 17, 18, 19, 11, 6, 1};
        if(letter.equals("G"))
            return new int[]{32, 33, 34, 26, 30, 21, 16, 11, 14, 15, 6, 10, 2, 3, 4};
        if(letter.equals("H"))
            return new int[]{31, 35, 26, 30, 21, 25, 16, 17, 18, 19, 20, 11, 15, 6, 10, 1, 5};
        if(letter.equals("I"))
            return new int[]{32, 33, 34, 28, 23, 18, 13, 8, 2, 3, 4};
        if(letter.equals("J"))
            return new int[]{32, 33, 34, 35, 30, 25, 20, 15, 6, 10, 2, 3, 4};
        if(letter.equals("K"))
            return new int[]{31, 35, 26, 29, 21, 23, 16, 17, 11, 13, 6, 9, 1, 5};
        if(letter.equals("L"))
            return new int[]{31, 26, 21, 16, 11, 6, 1, 2, 3, 4, 5};
        if(letter.equals("M"))
            return new int[]{31, 35, 26, 27, 29, 30, 21, 23, 25, 16, 18, 20, 11, 15, 6, 10, 1, 5};
        if(letter.equals("N"))
            return new int[]{31, 35, 26, 27, 30, 21, 23, 25, 16, 19, 20, 11, 15, 6, 10, 1, 5};
        if(letter.equals("O"))
            return new int[]{32, 33, 34, 26, 30, 21, 25, 16, 20, 11, 15, 6, 10, 2, 3, 4};
        if(letter.equals("P"))
            return new int[]{31, 32, 33, 34, 26, 30, 21, 25, 16, 17, 18, 19, 11, 6, 1};
        if(letter.equals("Q"))
            return new int[]{32, 33, 34, 26, 30, 21, 25, 16, 20, 11, 13, 15, 6, 9, 10, 2, 3, 4, 5};
        if(letter.equals("R"))
            return new int[]{31, 32, 33, 34, 26, 30, 21, 25, 16, 17, 18, 19, 11, 13, 6, 9, 1, 5};
        if(letter.equals("S"))
            return new int[]{32, 33, 34, 35, 26, 21, 16, 17, 18, 19, 15, 10, 1, 2, 3, 4};
        if(letter.equals("T"))
            return new int[]{31, 32, 33, 34, 35, 28, 23, 18, 13, 8, 3};
        if(letter.equals("U"))
            return new int[]{31, 35, 26, 30, 21, 25, 16, 20, 11, 15, 6, 10, 2, 3, 4};
        if(letter.equals("V"))
            return new int[]{31, 35, 26, 30, 21, 25, 16, 20, 11, 15, 7, 9, 3};
        if(letter.equals("W"))
            return new int[]{31, 35, 26, 30, 21, 25, 16, 18, 20, 11, 13, 15, 6, 7, 9, 10, 1, 5};
        if(letter.equals("X"))
            return new int[]{31, 35, 26, 30, 22, 24, 18, 12, 14, 6, 10, 1, 5};
        if(letter.equals("Y"))
            return new int[]{31, 35, 26, 30, 22, 24, 18, 13, 8, 3};
        if(letter.equals("Z"))
            return new int[]{31, 32, 33, 34, 35, 30, 24, 18, 12, 6, 1, 2, 3, 4, 5};
        if(letter.equals("1"))
            return new int[]{33, 27, 28, 23, 18, 13, 8, 2, 3, 4};
        if(letter.equals("2"))
            return new int[]{32, 33, 34, 26, 30, 24, 18, 12, 6, 1, 2, 3, 4, 5};
        if(letter.equals("3"))
            return new int[]{32, 33, 34, 26, 30, 25, 18, 19, 20, 15, 6, 10, 2, 3, 4};
        if(letter.equals("4"))
            return new int[]{34, 28, 29, 22, 24, 16, 19, 11, 12, 13, 14, 15, 9, 4};
        if(letter.equals("5"))
            return new int[]{31, 32, 33, 34, 35, 26, 21, 16, 17, 18, 19, 15, 6, 10, 2, 3, 4, 5};
        if(letter.equals("6"))
            return new int[]{32, 33, 34, 26, 21, 16, 17, 18, 19, 11, 15, 6, 10, 2, 3, 4};
        if(letter.equals("7"))
            return new int[]{31, 32, 33, 34, 35, 30, 24, 18, 12, 7, 2};
        if(letter.equals("8"))
            return new int[]{32, 33, 34, 26, 30, 21, 25, 17, 18, 19, 11, 15, 6, 10, 2, 3, 4};
        if(letter.equals("9"))
            return new int[]{32, 33, 34, 26, 30, 21, 25, 17, 18, 19, 15, 10, 2, 3, 4};
        if(letter.equals("0"))
            return new int[]{32, 33, 34, 26, 30, 21, 24, 25, 16, 18, 20, 11, 12, 15, 6, 10, 2, 3, 4};
        if(letter.equals("\\"))
            return new int[]{26, 21, 22, 17, 18, 13, 14, 9, 10};
        if(letter.equals("_"))
            return new int[]{6, 7, 8, 9, 10};
        if(letter.equals("-"))
            return new int[]{16, 17, 18, 19, 20};
        if(letter.equals("/"))
            return new int[]{30, 24, 18, 12, 6};
        if(letter.equals("^-"))
            return new int[]{26, 27, 28, 29, 30};
        if(letter.equals("`-"))
            return new int[]{26, 21, 22, 17, 18, 19, 20};
        if(letter.equals("`_"))
            return new int[]{16, 11, 12, 7, 8, 9, 10};
        if(letter.equals("_´"))
            return new int[]{20, 14, 6, 7, 8};
        if(letter.equals("-´"))
            return new int[]{30, 24, 16, 17, 18};
        if(letter.equals("´-"))
            return new int[]{18, 19, 20, 12, 6};
        if(letter.equals("´^-"))
            return new int[]{28, 29, 30, 22, 16};
        if(letter.equals("^-`"))
            return new int[]{26, 27, 28, 23, 24, 19, 20};
        if(letter.equals("-`"))
            return new int[]{16, 17, 18, 13, 14, 9, 10};
        if(letter.equals("^"))
            return new int[]{28, 22, 23, 24, 16, 19, 20};
        if(letter.equals("~"))
            return new int[]{22, 23, 16, 18, 20, 13, 14};
        if(letter.equals("´^-`"))
            return new int[]{27, 28, 29, 21, 24, 25};
        if(letter.equals("`_´"))
            return new int[]{11, 12, 15, 7, 8, 9};
        if(letter.equals("::"))
            return new int[]{26, 27, 29, 30, 21, 22, 24, 25, 11, 12, 14, 15, 6, 7, 9, 10};
        if(letter.equals("="))
            return new int[]{27, 28, 29, 22, 23, 24, 12, 13, 14, 7, 8, 9};
        if(letter.equals("<"))
            return new int[]{29, 23, 17, 18, 13, 14, 9};
        if(letter.equals(">"))
            return new int[]{27, 22, 23, 18, 19, 13, 7};
        return new int[0];
    }

    /**
     * Picks one of the patterns uniformly and sums the cells of its tokens. For example {"<", ">",
     * "<", ">"} costs 7 + 7 + 7 + 7 = 28.
     */
    private void pickRandomWord(){
        words = wordPatterns.get(random.nextInt(wordPatterns.size));
        int wordCells = 0;
        for(String letter : words){
            if(!letter.equals(" "))
                wordCells += cellsFor(letter).length;
        }
        wordCellCount = wordCells;
    }

    /**
     * Returns the index of the coin placed at x, y, or -1 when its cell overlaps any pulse's rect,
     * so new coins never land on an existing group. Freed indices are reused before the list
     * grows, and coins are never removed, so indices held elsewhere stay valid.
     */
    public final int spawnCoinAt(float x, float y){
        Rectangle rect = new Rectangle(x, y, MovingBounds.cellW, MovingBounds.cellH);
        for(Pulse aPulse : pulses){
            if(com.badlogic.gdx.math.Intersector.overlaps(aPulse.rect, rect))
                return -1;
        }
        if(freeCoins.size > 0){
            // peek here and pop at the return take the same entry, so the index returned is the
            // one just reset.
            MovingBounds mb = coins.get(freeCoins.peek().intValue());
            mb.bounds.set(rect.x, rect.y, MovingBounds.cellW, MovingBounds.cellH);
            // Covers the cell plus spread cells to its left.
            mb.expanded.set(rect.x - MovingBounds.cellW * MovingBounds.spread, rect.y, MovingBounds.cellW * (MovingBounds.spread + 1), MovingBounds.cellH);
            // Centre of the cell, with cellW * (spread + 0.5) as its third value.
            mb.center.set(rect.x + MovingBounds.cellW / 2, rect.y + MovingBounds.cellH / 2, MovingBounds.cellW * (MovingBounds.spread + 0.5f));
            mb.collected = false;
            mb.pulledToAnimal = false;
            mb.flipped = false;
            // Golden with chance goldenChance * 0.1: goldenChance 1 gives 10%.
            mb.golden = Math.random() < MovingBounds.game.session.goldenChance * 0.1f;
            mb.timer = null;
            return freeCoins.pop().intValue();
        }
        // A new coin is added at the end, so its index is size - 1.
        coins.add(new MovingBounds(rect));
        return coins.size-1;
    }

    /**
     * Draws in three passes: the outlines of obstacle and broken-obstacle segments, the spike
     * segments, then the visible coins and live sparkles. Casts the current screen to GameScreen,
     * so it must only run while that screen is shown.
     */
    public final void render(){
        ObstacleManager obstacles = game.creatureRenderer.obstacles;
        // Packed once and reused as the colour of every outline corner.
        float yellow = com.badlogic.gdx.graphics.Color.YELLOW.toFloatBits();
        obstacles.game.session.powerUp.updateSegments();
        // One loop walks both lists. Indices below obstacleSegments.size read obstacle segments
        // and the rest read broken ones, so with 3 and 2 entries index 4 is brokenSegments[1].
        for (int i = 0; i < obstacles.obstacleSegments.size + obstacles.brokenSegments.size; i++) {
            boolean broken;
            RectSegment seg;
            if (i < obstacles.obstacleSegments.size) {
                seg = obstacles.obstacleSegments.get(i);
                broken = false;
            } else {
                seg = obstacles.brokenSegments.get(i - obstacles.obstacleSegments.size);
                broken = true;
            }
            ArcRect hole = seg.spike;
            if (broken) {
                // The broken obstacles' sprite is index 12; when that read throws, sprite 0 is used instead.
                try {
                    obstacles.currentSprite = obstacles.pieces.get(12);
                } catch (Exception e) {
                    obstacles.currentSprite = obstacles.pieces.get(0);
                }
            } else
                obstacles.currentSprite = obstacles.pieces.get((obstacles.indices.get(seg.typeIndex).intValue() - 1) * 4);
            // Corners are read with a stride of seven floats, with u at offset 3 and v at offset
            // 4.
            float[] vertices = obstacles.currentSprite.vertices;
            // parts of the hole that are cut off below the floor and above the ceiling
            float clipBottom = Math.max(0f, (obstacles.game.session.floorY - hole.y) / hole.height);
            // 1 means nothing reaches above the ceiling; a hole of height 100 reaching 20 above it
            // gives 0.8.
            float clipTop = 1 - Math.max(0f, (hole.y + hole.height - (obstacles.game.session.ceilingY + obstacles.game.session.bounds.height)) / hole.height);
            // While a broken obstacle exists, holes above the camera centre are cut below camera.y
            // plus half that obstacle's height, and the others are cut above camera.y minus it.
            if (!broken && obstacles.brokenObstacles.size != 0) {
                if (hole.y + hole.height / 2 > obstacles.game.camera.position.y) {
                    clipBottom = Math.max(clipBottom, (obstacles.brokenObstacles.first().height / 2 + obstacles.game.camera.position.y - hole.y) / hole.height);
                } else {
                    clipTop = Math.min(clipTop, 1 - (hole.height + hole.y - (obstacles.game.camera.position.y - obstacles.brokenObstacles.first().height / 2)) / hole.height);
                }
            }
            // The left edge runs from y1 to y2 and the right edge from y4 to y3. y1 - y4 always
            // equals bottomDepth and y2 - y3 always equals topDepth, so collapse only slides the
            // skewed quad up or down.
            float y1 = hole.y + hole.bottomDepth * hole.collapse;
            float y2 = hole.y + hole.height + hole.topDepth * hole.collapse;
            float y3 = hole.y + hole.height - hole.topDepth * (1 - hole.collapse);
            float y4 = hole.y - hole.bottomDepth * (1 - hole.collapse);
            float u1, u2, u3, u4, v1, v2, v3, v4;
            // The texture corners are swapped by the sign of bottomDepth so the face is mirrored
            // with the skew.
            if (hole.bottomDepth > 0) {
                v3 = vertices[25];
                v1 = vertices[18];
                v4 = vertices[11];
                v2 = vertices[4];
                u1 = vertices[24];
                u2 = vertices[17];
                u3 = vertices[10];
                u4 = vertices[3];
            } else {
                v1 = vertices[25];
                v3 = vertices[18];
                v2 = vertices[11];
                v4 = vertices[4];
                u2 = vertices[24];
                u1 = vertices[17];
                u4 = vertices[10];
                u3 = vertices[3];
            }
            // Each edge is cut in two steps. The low end moves clipBottom of the way up; the high
            // end is then (1 - clipTop) of that low end plus clipTop of the top. With y1 0, y2
            // 100, clipBottom 0.1 and clipTop 0.8 this gives 10 and 82. u and v use the same
            // weights, so the texture is cut to match.
            float uLow = clipBottom * u2 + u1 * (1 - clipBottom);
            float uHigh = (1 - clipTop) * uLow + u2 * clipTop;
            float uHigh2 = (1 - clipTop) * u4 + u3 * clipTop;
            float uLow2 = u4 * (1 - clipBottom) + clipBottom * uHigh2;
            float vLow = (1 - clipBottom) * v3 + clipBottom * v1;
            float vHigh = (1 - clipTop) * vLow + clipTop * v1;
            float vHigh2 = (1 - clipTop) * v2 + clipTop * v4;
            float vLow2 = (1 - clipBottom) * v2 + clipBottom * vHigh2;
            float yLow = (1 - clipBottom) * y1 + clipBottom * y2;
            float yHigh = (1 - clipTop) * yLow + clipTop * y2;
            float yHigh2 = (1 - clipTop) * y4 + clipTop * y3;
            float yLow2 = (1 - clipBottom) * y4 + clipBottom * yHigh2;
            TrapezoidSpriteBatch batch = obstacles.game.batch;
            com.badlogic.gdx.graphics.Texture texture = obstacles.currentSprite.getTexture();
            // frontX sweeps from hole.x to hole.x + width as progress goes from 0 to 1. The face
            // quad sits there, span wide, and collapse decides how much of span lies to the left
            // of it.
            float leftX = hole.x + seg.progress * hole.width - hole.span * hole.collapse;
            float frontX = hole.x + seg.progress * hole.width;
            // The first two corners carry 1 as their last value. The third and fourth carry
            // curveBias and have u and v multiplied by it; -2 is the depth value every outline
            // corner gets.
            batch.draw(texture, leftX, yLow, yellow, uLow, vLow, -2f, 1f, leftX, yHigh, yellow, uHigh, vHigh, -2f, 1f,
                    hole.span * (1 - hole.collapse) + frontX, yHigh2, yellow, uHigh2 * hole.curveBias, vHigh2 * hole.curveBias, -2f, hole.curveBias,
                    hole.x + seg.progress * hole.width + hole.span * (1 - hole.collapse), yLow2, yellow, uLow2 * hole.curveBias, vLow2 * hole.curveBias, -2f, hole.curveBias);
            // Switches to the fourth piece of the type for the sides. Broken segments keep piece
            // 12, or piece 0 when that read threw.
            if (!broken)
                obstacles.currentSprite = obstacles.pieces.get((obstacles.indices.get(seg.typeIndex).intValue() - 1) * 4 + 3);
            float[] sideVertices = obstacles.currentSprite.vertices;
            // The top side is drawn only when topDepth is positive, and the bottom side only when
            // bottomDepth is negative. Each quad runs from the progress point to the far end of
            // the hole, and u and v are blended by progress so the remaining part keeps its slice
            // of the texture.
            if (hole.topDepth > 0) {
                float sv1 = sideVertices[4];
                float sv2 = sideVertices[11];
                float sv3 = sideVertices[18];
                float sv4 = sideVertices[25];
                float su1 = sideVertices[3];
                float su2 = sideVertices[10];
                float su3 = sideVertices[17];
                float su4 = sideVertices[24];
                float uStart = seg.progress * su4 + su1 * (1 - seg.progress);
                float uEnd = (1 - seg.progress) * su2 + seg.progress * su3;
                float vStart = sv1 * (1 - seg.progress) + seg.progress * sv4;
                float vEnd = (1 - seg.progress) * sv2 + seg.progress * sv3;
                float rightX = hole.x + hole.span * (1 - hole.collapse);
                float leftStartX = hole.x - hole.span * hole.collapse;
                float leftEndX = leftStartX + hole.width;
                float rightEndX = rightX + hole.width;
                float rightCurX = seg.progress * rightEndX + rightX * (1 - seg.progress);
                float leftCurX = (1 - seg.progress) * leftStartX + seg.progress * leftEndX;
                // From y3 up to y2, the top of the skewed quad.
                float lowY = hole.y + hole.height - hole.topDepth * (1 - hole.collapse);
                float highY = hole.y + hole.height + hole.topDepth * hole.collapse;
                obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), rightCurX, lowY, yellow, uStart, vStart, -2f, 1f, leftCurX, highY, yellow, uEnd, vEnd, -2f, 1f, leftEndX, highY,
                        yellow, su3, sv3, -2f, 1f, rightEndX, lowY, yellow, su4, sv4, -2f, 1f);
            }
            if (hole.bottomDepth < 0) {
                float sv1 = sideVertices[4];
                float sv2 = sideVertices[11];
                float sv3 = sideVertices[18];
                float sv4 = sideVertices[25];
                float su1 = sideVertices[3];
                float su2 = sideVertices[10];
                float su3 = sideVertices[17];
                float su4 = sideVertices[24];
                float uStart = seg.progress * su4 + su1 * (1 - seg.progress);
                float uEnd = (1 - seg.progress) * su2 + seg.progress * su3;
                float vStart = sv1 * (1 - seg.progress) + seg.progress * sv4;
                float vEnd = (1 - seg.progress) * sv2 + seg.progress * sv3;
                float rightX = hole.x + hole.span * (1 - hole.collapse);
                float leftStartX = hole.x - hole.span * hole.collapse;
                float leftEndX = leftStartX + hole.width;
                float rightEndX = rightX + hole.width;
                float rightCurX = seg.progress * rightEndX + rightX * (1 - seg.progress);
                float leftCurX = (1 - seg.progress) * leftStartX + seg.progress * leftEndX;
                // From y4 up to y1, the bottom of the skewed quad.
                float lowY = hole.y - hole.bottomDepth * (1 - hole.collapse);
                float highY = hole.y + hole.bottomDepth * hole.collapse;
                obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), rightCurX, lowY, yellow, uStart, vStart, -2f, 1f, leftCurX, highY, yellow, uEnd, vEnd, -2f, 1f, leftEndX, highY,
                        yellow, su3, sv3, -2f, 1f, rightEndX, lowY, yellow, su4, sv4, -2f, 1f);
            }
            // Switches back to the face piece for the last quad.
            if (!broken)
                obstacles.currentSprite = obstacles.pieces.get((obstacles.indices.get(seg.typeIndex).intValue() - 1) * 4);
            float[] faceVertices = obstacles.currentSprite.vertices;
            // The right edge, from y4 to y3; the face quad lies along it from the progress point
            // to its end.
            float faceBottomY = hole.y - hole.bottomDepth * (1 - hole.collapse);
            float faceTopY = hole.y + hole.height - hole.topDepth * (1 - hole.collapse);
            float fv1, fv2, fv3, fv4, fu1, fu2, fu3, fu4;
            // The same mirroring by the sign of bottomDepth as for the front face.
            if (hole.bottomDepth > 0) {
                fv1 = faceVertices[4];
                fv2 = faceVertices[11];
                fv3 = faceVertices[18];
                fv4 = faceVertices[25];
                fu1 = faceVertices[3];
                fu2 = faceVertices[10];
                fu3 = faceVertices[17];
                fu4 = faceVertices[24];
            } else {
                fv2 = faceVertices[4];
                fv1 = faceVertices[11];
                fv4 = faceVertices[18];
                fv3 = faceVertices[25];
                fu2 = faceVertices[3];
                fu1 = faceVertices[10];
                fu4 = faceVertices[17];
                fu3 = faceVertices[24];
            }
            // The same two-step cut as the front face, applied to the right edge.
            float faceULow = fu1 * (1 - clipBottom) + clipBottom * fu2;
            float faceUHigh = (1 - clipTop) * faceULow + fu2 * clipTop;
            float faceUHigh2 = (1 - clipTop) * fu4 + fu3 * clipTop;
            float faceULow2 = fu4 * (1 - clipBottom) + clipBottom * faceUHigh2;
            float faceVLow = (1 - clipBottom) * fv1 + clipBottom * fv2;
            float faceVHigh = (1 - clipTop) * faceVLow + clipTop * fv2;
            float faceVHigh2 = (1 - clipTop) * fv4 + clipTop * fv3;
            float faceVLow2 = (1 - clipBottom) * fv4 + clipBottom * faceVHigh2;
            float faceYLow = clipBottom * faceTopY + (1 - clipBottom) * faceBottomY;
            float faceYHigh = (1 - clipTop) * faceYLow + clipTop * faceTopY;
            float faceYHigh2 = (1 - clipTop) * faceBottomY + clipTop * faceTopY;
            float faceYLow2 = (1 - clipBottom) * faceBottomY + clipBottom * faceYHigh2;
            float faceX = hole.span * (1 - hole.collapse) + hole.x;
            float faceEndX = faceX + hole.width;
            // At progress 0 this is faceX, so the whole face shows; at progress 1 it reaches
            // faceEndX and the quad has no width.
            float faceCurX = (1 - seg.progress) * faceX + seg.progress * faceEndX;
            // u and v at the progress point blend the clipped start and end columns with the same
            // weight as the x position.
            float faceCurU = (1 - seg.progress) * faceULow + seg.progress * faceULow2;
            float faceCurU2 = (1 - seg.progress) * faceUHigh + seg.progress * faceUHigh2;
            float faceCurV = seg.progress * faceVLow2 + faceVLow * (1 - seg.progress);
            float faceCurV2 = (1 - seg.progress) * faceVHigh + seg.progress * faceVHigh2;
            obstacles.game.batch.draw(obstacles.currentSprite.getTexture(), faceCurX, faceYLow, yellow, faceCurU, faceCurV, -2f, 1f, faceCurX, faceYHigh, yellow, faceCurU2, faceCurV2, -2f, 1f, faceEndX, faceYHigh2, yellow,
                    faceUHigh2, faceVHigh2, -2f, 1f, faceEndX, faceYLow2, yellow, faceULow2, faceVLow2, -2f, 1f);
        }
        // Each spike segment draws bodySprite three times, each time yellow at depth -2 and
        // cropped to progress: a strip width by widthBottom, the body scaled to size, and a strip
        // width by widthTop.
        SpikeRig spikes = game.creatureRenderer.spikes;
        for (RectSegment seg : spikes.segments) {
            ArcRect hole = seg.spike;
            // Holes lower than half a view height above the floor use rotation 0; all others use
            // 180.
            spikes.bodySprite.setRotation(hole.y < spikes.game.session.floorY + spikes.game.camera.viewportHeight / 2 ? 0 : 180);
            spikes.bodySprite.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
            // Non-uniform scale sets the strip to exactly hole.width by widthBottom, centred at
            // the quad's lower-left offset by collapse.
            spikes.bodySprite.setScale(hole.width / spikes.bodySprite.width, hole.widthBottom / spikes.bodySprite.height);
            spikes.bodySprite.setCenter(hole.x - hole.span * hole.collapse + hole.width / 2, hole.y + hole.bottomDepth * hole.collapse + hole.widthBottom / 2);
            spikes.bodySprite.setCrop(seg.progress, 1);
            spikes.bodySprite.setDepth(-2);
            spikes.bodySprite.draw(spikes.game.batch, false, false);
            // One uniform scale sets the sprite height to spikes.size, centred on the hole.
            spikes.bodySprite.setScale(spikes.size / spikes.bodySprite.height);
            spikes.bodySprite.setCenter(hole.x + hole.width / 2, hole.y + hole.height / 2);
            spikes.bodySprite.setCrop(seg.progress, 1);
            spikes.bodySprite.setDepth(-2);
            spikes.bodySprite.draw(spikes.game.batch, false, false);
            // Its lower edge sits at y4 and it is shifted right by span * (1 - collapse).
            spikes.bodySprite.setScale(hole.width / spikes.bodySprite.width, hole.widthTop / spikes.bodySprite.height);
            spikes.bodySprite.setCenter(hole.x + hole.span * (1 - hole.collapse) + hole.width / 2, hole.widthTop / 2 + (hole.y - hole.bottomDepth * (1 - hole.collapse)));
            spikes.bodySprite.setCrop(seg.progress, 1);
            spikes.bodySprite.setDepth(-2);
            spikes.bodySprite.draw(spikes.game.batch, false, false);
        }

        // Refreshed here as well, so the visibility test uses the current viewport.
        viewport = ((GameScreen) game.getScreen()).viewport;
        boolean heartBeat = game.session.powerUp.freezing;

        // A coin is drawn when its left edge is left of the viewport's right edge, its right edge
        // is right of the camera's left edge, and it is not yet collected.
        for(int i=0; i<coins.size; i++) {
            if (coins.get(i).bounds.x < viewport.x + viewport.width && coins.get(i).bounds.x + coins.get(i).bounds.width > game.camera.position.x - game.camera.viewportWidth / 2 && !coins.get(i).collected) {
                activeBounds = coins.get(i).bounds;
                // Coins with the same x - y share a phase, so the turn sweeps across a grid
                // diagonally instead of every coin turning at once. The 50000 offset keeps the
                // time positive while (x - y) stays below 100,000,000.
                float time = 50000 + elapsedTime - (activeBounds.x - activeBounds.y)/2000f;
                int index = spinAnimation.getKeyFrameIndex(time);
                currentSprite = (LayerSprite)spinAnimation.getKeyFrames()[index];
                // The 48 key frames fold onto 0 to 23: 0 to 11 are the turning frames of either
                // spin and 12 onward are held frames. A loop lasts 48 * 0.06 = 2.88 s, so each
                // coin turns every 1.44 s.
                index %= 24;

                // Key frames are shared by every coin, so scale, colour and centre are set again
                // before each draw.
                currentSprite.setScale(spinScale);

                // While freezing, coins take tints[1] doubled; golden coins keep red doubled,
                // green at 0.4 and no blue.
                if(heartBeat) {
                    if (coins.get(i).golden)
                        color.set(2.0f * game.session.powerUp.tints[1].r, 0.4f * game.session.powerUp.tints[1].g, 0 * game.session.powerUp.tints[1].b, 1f);
                    else
                        color.set(2.0f * game.session.powerUp.tints[1].r, 2.0f * game.session.powerUp.tints[1].g, 2.0f * game.session.powerUp.tints[1].b, 1f);
                }else{
                    if (coins.get(i).golden)
                        color.set(1, 0.2f, 0, 1f);
                    else
                        color.set(1, 1, 1, 1f);
                }
                // Then multiplied by the session's colour for the coin's height.
                color.mul(game.session.colorAt(coins.get(i).bounds.y));

                currentSprite.setColor(color);
                currentSprite.setCenter(activeBounds.x + activeBounds.width / 2, activeBounds.y + activeBounds.height / 2);
                // Depth is changed only while no overlay is shown and the game is not over.
                if (!((GameScreen) game.getScreen()).isOverlayShown && !game.session.isGameOver) {
                    if(coins.get(i).golden)
                        currentSprite.setDepth(-2, -2, -2, -2);
                    // darken one side while the coin is turning
                    if (index <= 12) {
                        // A triangle over the turn: index 3 gives 0.5 and then -2.5, index 6 gives
                        // -4 (the darkest), and indices 0 and 12 give -1.
                        float shade = index / 6f;
                        if (shade > 1)
                            shade = 2 - shade;
                        shade = -1 - shade * 3;
                        currentSprite.setDepth(coins.get(i).golden ? -2 : 0, coins.get(i).golden ? -2 : 0, shade + (coins.get(i).golden ? -2 : 0), shade + (coins.get(i).golden ? -2 : 0));
                    }
                }
                currentSprite.draw(game.batch, false, false);
                if ((index >= 0 && index <= 12)) {
                    if (coins.get(i).flipped) {
                        // The shine rotates from 0 to -180 degrees across the turn. Its size peaks
                        // at p 0.5, which is (0.25 + 0.75) * 50 / height, then shrinks back.
                        float p = index / 12f;
                        shineSprite.setRotation(-180 * p);
                        if (!(p<0.5f))
                            p = 1 - p;
                        // For example, index 3 gives p 0.25: rotation -45, scale 31.25 / height
                        // and blue 0.5.
                        shineSprite.setScale((0.25f + 1.5f * p) * 50.0f / shineSprite.height);
                        shineSprite.setColor(1, 1, 2 * p, 1);
                        shineSprite.setCenter(activeBounds.x + activeBounds.width/2, activeBounds.y + activeBounds.height/2);
                        shineSprite.draw(game.batch, false, false);
                    }
                } else if (index == 13) {
                    // Index 13 is the first held frame. The flip is rolled again on every render
                    // that shows it, which decides whether the next turn draws the shine.
                    coins.get(i).flipped = com.badlogic.gdx.math.MathUtils.random() < 0.5f;
                }
            }
        }
        // Only unfinished sparkles are drawn; update moves finished ones to the pool.
        for(int i=0; i<activeSparkles.size; i++){
            if(!activeSparkles.get(i).isComplete())
                activeSparkles.get(i).draw(game.batch);
        }
    }

    /**
     * Per-frame step, called with the frame time in seconds. It runs the HUD icons, the diamond,
     * word and banner placement, the coin moves and releases, pulse pruning, drops and sparkles,
     * and finally segment progress, which feeds layoutSegment. It reads static coinIconHud and
     * diamondIconHud, which this class never assigns, so they must be set before the first call.
     */
    public final void update(float delta) {
        // Climbs four steps per second and is clamped only in onCoinCollected, so it can grow past
        // the last step while no coins are taken.
        pitchIndex += 4 * delta;
        viewport = ((GameScreen) game.getScreen()).viewport;
        // Shrinks by 2% per frame, not per second: going from 0.05 back to the 0.04 floor takes
        // about 11 frames.
        coinIconScale = Math.max(0.04f * viewport.height / coinIconHud.height, 0.98f * coinIconScale);
        coinIconHud.setScale(coinIconScale);
        diamondIconScale = Math.max(0.04f * viewport.height / diamondIconHud.height, 0.98f * diamondIconScale);
        diamondIconHud.setScale(diamondIconScale);
        // The diamond logic runs only when the renderer has a walker.
        if(tailRig!=null) {
            if (!isCollecting && !isCollected) {
                TailRig tail = tailRig;
                Rectangle bounds = tail.backSprite.getBoundingRectangle();
                // A box of the border sprite's region size times its scale (scale for width,
                // scaleY for height), centred on the back sprite's bounds.
                tail.borderBounds.set(bounds.x + bounds.width / 2 - tail.borderSprite.getRegionWidth() * tail.borderSprite.scale / 2, bounds.y + bounds.height / 2 - tail.borderSprite.getRegionHeight() * tail.borderSprite.scaleY / 2, tail.borderSprite.getRegionWidth() * tail.borderSprite.scale, tail.borderSprite.getRegionHeight() * tail.borderSprite.scaleY);
                tailBounds = tail.borderBounds;
                // The diamond only follows the tail when spikeIndex is 3 or during a bonus run.
                // Its offset scales with posX / 300 times the tail bounds. Otherwise it is
                // parked at x -1000, off view.
                if (game.creatureRenderer.walker.spikeIndex == 3 || game.session.isBonusRun) {
                    diamondRect.setPosition(tailBounds.x + tailBounds.width / 2 - diamondRect.width / 2 + com.badlogic.gdx.math.MathUtils.cos(tailRig.posX / 300) * tailBounds.width, tailBounds.y + tailBounds.height / 2 - diamondRect.height / 2 - com.badlogic.gdx.math.MathUtils.sin(tailRig.posX / 300) * tailBounds.height);
                    // doubleDiamond is rolled once per diamond: 25% times bonusChance. firstTick is
                    // re-armed only when that diamond reaches the HUD.
                    if (firstTick) {
                        firstTick = false;
                        doubleDiamond = Math.random() < 0.25f * game.session.bonusChance;
                    }
                } else
                    diamondRect.x = -1000;
            } else if(!game.isLoading){
                targetVec.set(diamondIconHud.x + diamondIconHud.width/2 - diamondRect.width / 2, diamondIconHud.y + diamondIconHud.height/2 - diamondRect.height / 2);
                // Turns the target into viewport fractions, the same units collect gave
                // diamondRect. A point at x 500 in a viewport starting at 0 with width 1000
                // becomes 0.5.
                targetVec.sub(viewport.x, viewport.y).scl(1f / viewport.width, 1f / viewport.height);
                diamondPos.set(diamondRect.x, diamondRect.y);
                // The catch radius of 2.5 * delta is wider than the 2 * delta moved per frame, so
                // at a steady frame rate the diamond is caught instead of stepping past the
                // target.
                if(isCollecting && targetVec.dst(diamondPos) < 2.5f * delta) {
                    isCollecting = false;
                    diamondIconScale = 0.05f * viewport.height / diamondIconHud.height;
                    game.session.addDiamond(doubleDiamond);
                    firstTick = true;
                }else {
                    angle = com.badlogic.gdx.math.MathUtils.atan2(targetVec.y - diamondPos.y, targetVec.x - diamondPos.x);
                    // Two viewport fractions per second, so crossing the full view takes half a
                    // second.
                    float speed = 2;
                    velocity.set(com.badlogic.gdx.math.MathUtils.cos(angle) * speed, com.badlogic.gdx.math.MathUtils.sin(angle) * speed);
                    diamondRect.x+=velocity.x * delta;
                    diamondRect.y+=velocity.y * delta;
                }
            }
        }
        // Freezing pauses the coin spin, since render derives frames from elapsedTime.
        if(!game.session.powerUp.freezing) {
            elapsedTime += delta;
            diamondTimer += delta;
        }
        // Each frame adds to the budget that pays for words. The dog gets half the multiplier, and
        // enhancementsUsed[0] doubles the gain.
        if(!game.session.inPrecisionSection)
            wordBudget += (1f * game.session.spawnRate / 10f / game.coinLimit) * (animalName.equals("dog")?game.session.coinMultiplier / 2f:game.session.coinMultiplier) * (game.session.enhancementsUsed[0] ? 2:1);
        // The upper row is BONUS on a bonus run, otherwise LAST once the last animal is reached,
        // otherwise ANIMAL.
        if(bannerPending){
            if(game.session.isBonusRun)
                setWords("B, ,O, ,N, ,U, ,S");
            else if(game.session.lastAnimalReached)
                setWords("L, ,A, ,S, ,T");
            else
                setWords("A, ,N, ,I, ,M, ,A, ,L");
            // 7 / spacingFactor + 1 is about 5.67 cells above the floor. The lower word reaches at
            // most 6 steps of cellH / 1.5 plus one cell, which is 5 cells, so the two rows don't
            // block each other through their pulses.
            layoutWord(words, game.camera.position.x + game.camera.viewportWidth / 2, game.session.floorY + MovingBounds.cellH * (7 / spacingFactor + 1));
            // The lower row is ANIMAL when exactly one of last-animal and bonus holds, LAST when
            // both hold, and FUSION otherwise. words must be set again because the first
            // layoutWord replaced it with a random pattern.
            if(game.session.lastAnimalReached ^ game.session.isBonusRun)
                setWords("A, ,N, ,I, ,M, ,A, ,L");
            else if(game.session.lastAnimalReached && game.session.isBonusRun)
                setWords("L, ,A, ,S, ,T");
            else
                setWords("F, ,U, ,S, ,I, ,O, ,N");
            layoutWord(words, game.camera.position.x + game.camera.viewportWidth / 2, game.session.floorY);
            bannerPending = false;
        }
        // A word is laid out once the budget exceeds its cell count, which is then subtracted. A
        // bonus run lays words without spending, but only while cursorX is left of camera x + viewportWidth.
        if(!game.session.isEnding && !game.session.hasEnded && !game.session.inPrecisionSection && (wordBudget > wordCellCount || game.session.isBonusRun)){
            // Charged before layoutWord, which picks the next word and its count.
            if(!game.session.isBonusRun)
                wordBudget -= wordCellCount;
            // Starts at cursorX or the view's right edge, whichever is further right. The height
            // is random between the floor and the top of the range minus 7 * cellH / 1.5. The
            // range is 1.5 obstacle widths for the dog and sheep and the play height otherwise.
            if(!game.session.isBonusRun || cursorX < game.camera.position.x + game.camera.viewportWidth)
                layoutWord(words, Math.max(cursorX, game.camera.position.x + game.camera.viewportWidth), game.session.floorY + com.badlogic.gdx.math.MathUtils.random(0, (animalName.equals("dog") || animalName.equals("sheep") ? game.creatureRenderer.obstacles.width * 1.5f : (game.session.ceilingY + game.session.bounds.height - game.session.floorY)) - 7 * MovingBounds.cellH / spacingFactor));
        }

        // Each coin is handled by the first branch that fits: ending or precision cut, pull to the
        // animal, flight to the HUD, or release once far behind the camera.
        for (int i=coins.size-1; i >= 0; --i) {
            // Released coins have zero width and are skipped.
            if(coins.get(i).bounds.width!=0) {
                // When the run is ending or in a precision section, coins still right of the camera centre are
                // cut from their timer and moved left of the view. On a later frame they fall into
                // the release branch below.
                if ((game.session.isEnding && !game.session.hasEnded || game.session.inPrecisionSection) && coins.get(i).bounds.x > game.camera.position.x + game.camera.viewportWidth / 2) {
                    coins.get(i).timer.rect.width = Math.min(coins.get(i).timer.rect.width, coins.get(i).bounds.x - coins.get(i).timer.rect.x);
                    coins.get(i).timer.pop(true);
                    coins.get(i).bounds.x = game.camera.position.x - game.camera.viewportWidth;
                }else if (coins.get(i).pulledToAnimal) {
                    // The animal's centre, less half a cell, so the coin's centre lines up with
                    // it.
                    targetVec.set(game.session.posX + game.session.bounds.width / 2 - MovingBounds.cellW / 2, game.session.posY + game.session.bounds.height / 2 - MovingBounds.cellH / 2);
                    diamondPos.set(coins.get(i).bounds.x, coins.get(i).bounds.y);
                    angle = com.badlogic.gdx.math.MathUtils.atan2(targetVec.y - diamondPos.y, targetVec.x - diamondPos.x);
                    distance = Vector2.dst2(targetVec.x, targetVec.y, diamondPos.x, diamondPos.y);
                    // The pull gets stronger as the coin nears the animal. distance is squared: 1000
                    // away the speed is 40 per second; 100 away it is 4,000.
                    float speed = 40000000 / distance;
                    velocity.set(speed * com.badlogic.gdx.math.MathUtils.cos(angle), speed * com.badlogic.gdx.math.MathUtils.sin(angle));
                    coins.get(i).shift(velocity.x * delta, velocity.y * delta, null);
                } else if (coins.get(i).collected) {
                    // The HUD coin icon's centre, in viewport fractions like the diamond's target;
                    // the coin's bounds are compared in those same units.
                    targetVec.set(coinIconHud.x + coinIconHud.getRegionWidth()/2 - MovingBounds.cellW / 2, coinIconHud.y + coinIconHud.getRegionHeight()/2 - MovingBounds.cellH / 2);
                    targetVec.sub(viewport.x, viewport.y).scl(1f / viewport.width, 1f / viewport.height);
                    diamondPos.set(coins.get(i).bounds.x, coins.get(i).bounds.y);
                    if(targetVec.dst(diamondPos) < 2.5f * delta) {
                        // addCoin reads golden after the release, which works because releaseCoin
                        // leaves golden untouched.
                        releaseCoin(i);
                        // Bumps the icon; the per-frame shrink above brings it back.
                        coinIconScale = 0.05f * viewport.height / coinIconHud.height;
                        game.session.addCoin(coins.get(i).golden);
                    }else {
                        angle = com.badlogic.gdx.math.MathUtils.atan2(targetVec.y - diamondPos.y, targetVec.x - diamondPos.x);
                        float speed = 2;
                        velocity.set(com.badlogic.gdx.math.MathUtils.cos(angle) * speed, com.badlogic.gdx.math.MathUtils.sin(angle) * speed);
                        coins.get(i).shift(velocity.x * delta, velocity.y * delta, viewport);
                    }
                } else if (coins.get(i).bounds.x < game.camera.position.x - game.camera.viewportWidth / 2 - MovingBounds.cellW - game.session.bounds.width) {
                    // The coin has fallen one cell plus the animal's width behind the camera's
                    // left edge. In a precision section that counts as a miss only right of
                    // cutoffX plus an eighth of the view.
                    if (game.session.inPrecisionSection && coins.get(i).bounds.x > AnimalAssets.cutoffX + game.camera.viewportWidth/8)
                        game.session.noCoinMissed = false;
                    releaseCoin(i);
                }
            }
        }
        // A pulse is dropped once its right edge is left of the view, which frees its area for new
        // cells.
        for (int i=pulses.size-1; i >= 0; --i) {
            if(pulses.get(i).rect.x + pulses.get(i).rect.width < game.camera.position.x - game.camera.viewportWidth / 2)
                pulses.removeIndex(i);
        }
        // Each drop's z counts down by delta; past zero a green sparkle spawns at (x, y) and the
        // entry moves to expiredDrops.
        for (int i=pendingDrops.size-1; i >= 0; --i) {
            pendingDrops.get(i).z -= delta;
            if(pendingDrops.get(i).z < 0){
                spawnSparkle(pendingDrops.get(i).x, pendingDrops.get(i).y, sparkleGreen);
                expiredDrops.add(pendingDrops.removeIndex(i));
            }
        }
        // i-- after removeIndex keeps the element that slid into slot i from being skipped.
        for(int i=0; i<activeSparkles.size; i++){
            if(!activeSparkles.get(i).isComplete())
                activeSparkles.get(i).update(delta);
            else
                freeSparkles.add(activeSparkles.removeIndex(i--));
        }

        ObstacleManager obstacles = game.creatureRenderer.obstacles;
        // Walks backwards so removeIndex doesn't skip the next segment.
        for (int i=obstacles.obstacleSegments.size-1; i >= 0; --i) {
            // Progress advances in proportion to maxSpeed over the segment width: obstacles at 1x,
            // broken obstacles at 4x, spikes at 1.5x. It is clamped to exactly 1 so the equality checks in
            // layoutSegment and below fire.
            obstacles.obstacleSegments.get(i).progress += obstacles.game.session.maxSpeed * 1f * delta / obstacles.obstacleSegments.get(i).width;
            if(obstacles.obstacleSegments.get(i).progress > 1)
                obstacles.obstacleSegments.get(i).progress = 1;
            // Runs after the clamp, so the last call sees progress exactly 1 and places all
            // remaining columns before the segment is dropped.
            obstacles.game.creatureRenderer.coins.layoutSegment(obstacles.obstacleSegments.get(i));
            if (obstacles.obstacleSegments.get(i).progress == 1)
                obstacles.obstacleSegments.removeIndex(i);
        }
        for (int i=obstacles.brokenSegments.size-1; i >= 0; --i) {
            obstacles.brokenSegments.get(i).progress += obstacles.game.session.maxSpeed * 4f * delta / obstacles.brokenSegments.get(i).width;
            if(obstacles.brokenSegments.get(i).progress > 1)
                obstacles.brokenSegments.get(i).progress = 1;
            obstacles.game.creatureRenderer.coins.layoutSegment(obstacles.brokenSegments.get(i));
            if (obstacles.brokenSegments.get(i).progress == 1)
                obstacles.brokenSegments.removeIndex(i);
        }
        SpikeRig spikes = game.creatureRenderer.spikes;
        for (int i=spikes.segments.size-1; i >= 0; --i) {
            spikes.segments.get(i).progress += spikes.game.session.maxSpeed * 1.5f * delta / spikes.segments.get(i).width;
            if(spikes.segments.get(i).progress > 1)
                spikes.segments.get(i).progress = 1;
            spikes.game.creatureRenderer.coins.layoutSegment(spikes.segments.get(i));
            if (spikes.segments.get(i).progress == 1)
                spikes.segments.removeIndex(i);
        }
    }

    //////Particle effects
    public Vector3 tmpVec = new Vector3();
    /**
     * Three RGB triples for the emitter tint: yellow, white, yellow.
     */
    public final float[] sparkleGold = new float[]{1, 1, 0,
        1, 1, 1, 1, 1, 0};
    /**
     * Three green RGB triples, used for drops that come due.
     */
    private final float[] sparkleGreen = new float[]{0, 1, 0,
            0, 1, 0, 0, 1, 0};
    /**
     * 13 factors falling from 1 to sqrt(0.5), about 0.707.
     */
    public final float[] pitchSteps = new float[] {(float)Math.sqrt(1.0),
            (float)Math.sqrt(0.943874),
            (float)Math.sqrt(0.890899),
            (float)Math.sqrt(0.840897),
            (float)Math.sqrt(0.7937),
            (float)Math.sqrt(0.749153),
            (float)Math.sqrt(0.707107),
            (float)Math.sqrt(0.66742),
            (float)Math.sqrt(0.62996),
            (float)Math.sqrt(0.594603),
            (float)Math.sqrt(0.561231),
            (float)Math.sqrt(0.529732),
            (float)Math.sqrt(0.5)};
    /**
     * Declared after pitchSteps because its initializer reads pitchSteps.length; it starts at the
     * last step, 12.
     */
    public float pitchIndex = pitchSteps.length-1;

    /**
     * Starts a shine burst at x, y in the given tint colours. It reuses a finished instance when
     * the pool has one and loads a new effect otherwise.
     */
    public final void spawnSparkle(float x, float y, float[] colors){
        // The right limit is viewportWidth / 2.1, slightly inside the edge: with width 1000,
        // points more than about 476 right of camera x are skipped.
        if(x < game.camera.position.x - game.camera.viewportWidth / 2 || x > game.camera.position.x + game.camera.viewportWidth / 2.1f || y > game.camera.position.y + game.camera.viewportHeight /2 || y < game.camera.position.y - game.camera.viewportHeight / 2)
            return;
		if(freeSparkles.size>0){
            activeSparkles.add(freeSparkles.pop());
            activeSparkles.peek().setPosition(x, y);
            activeSparkles.peek().getEmitters().first().getTint().setColors(colors);
            // Every start gets its own Sprite copy of the current shineSprite.
            activeSparkles.peek().getEmitters().first().setSprites(Array.with(new Sprite(shineSprite)));
            activeSparkles.peek().start();
        }else {
            activeSparkles.add(new ParticleInstance());
            // Loaded with the shine effect and the second animal atlas, then set up the same way
            // as a reused instance.
            activeSparkles.peek().load(Gdx.files.internal(game.platform.getAssetPrefix() + "GameScreen/particle effects/coin shine/coinShine.p"), game.assets.animalAtlases.get(1));
            ParticleEmitter emitter = activeSparkles.peek().getEmitters().first();
            emitter.setSprites(Array.with(new Sprite(shineSprite)));
            emitter.getTint().setColors(colors);
            activeSparkles.peek().setPosition(x, y);
            activeSparkles.peek().start();
        }
	}

    /**
     * Frees a coin's index for reuse. The indexOf check keeps an index from entering the pool
     * twice, which would hand one coin to two cells.
     */
    public final void releaseCoin(int index){
        if(freeCoins.indexOf(Integer.valueOf(index), false)==-1){
            freeCoins.add(Integer.valueOf(index));
            MovingBounds mb = coins.get(index);
            // Zero width marks the coin as free; update skips it and spawnCoinAt's reuse sets it
            // again.
            mb.bounds.set(0, 0, 0, 0);
            mb.expanded.set(0, 0, 0, 0);
            mb.center.set(0, 0, 0);
            mb.collected = false;
            mb.pulledToAnimal = false;
            mb.flipped = false;
            mb.timer = null;
        }
    }
    /**
     * Marks a coin as pulled toward the animal, or clears the mark; update then moves it with the
     * pull branch.
     */
    public final void setFlag(int index, boolean newValue){
        coins.get(index).pulledToAnimal = newValue;
    }
    /**
     * Lays coins over the circle's bounding square.
     */
    public final void spawnCoinInCircle(com.badlogic.gdx.math.Circle circ){
        layoutRect(new Rectangle(circ.x - circ.radius, circ.y - circ.radius, circ.radius * 2, circ.radius * 2));
    }
    /**
     * Fills rect with a coin grid. A rect found among obstacles, broken obstacles or spikes
     * becomes a segment whose coins appear over time; any other rect gets all its coins at once
     * under one pulse.
     */
    public final void layoutRect(Rectangle rect){
        RectSegment detectedHole = null;
        ObstacleManager obstacles = game.creatureRenderer.obstacles;
        // Lookups compare by identity, so only the exact ArcRect instances held in those lists
        // become segments.
        if(rect instanceof ArcRect) {
            int holeIndex = obstacles.obstacles.indexOf((ArcRect)rect, true);
            if(holeIndex!=-1){
                obstacles.obstacleSegments.add(new RectSegment(rect, holeIndex));
                detectedHole = obstacles.obstacleSegments.peek();
            }else {
                holeIndex = obstacles.brokenObstacles.indexOf((ArcRect)rect, true);
                if(holeIndex!=-1){
                    obstacles.brokenSegments.add(new RectSegment(rect, holeIndex));
                    detectedHole = obstacles.brokenSegments.peek();
                }else {
                    SpikeRig spikes = obstacles.game.creatureRenderer.spikes;
                    holeIndex = spikes.spikes.indexOf((ArcRect)rect, true);
                    if(holeIndex!=-1) {
                        spikes.segments.add(new RectSegment(rect, holeIndex));
                        detectedHole = spikes.segments.peek();
                    }
                }
            }
        }
        // The grid is limited to the space between floor and ceiling.
        layoutBounds.x = rect.x;
        layoutBounds.setY(Math.max(rect.y, game.session.floorY));
        layoutBounds.width = rect.width;
        layoutBounds.height = Math.min(game.session.ceilingY + game.session.bounds.height - layoutBounds.y, rect.y + rect.height - layoutBounds.y);
        // For the hippopotamus, a rect taller than tipOffset loses a gap of tipOffset around the
        // camera's centre. Rects above the centre start at camera.y + tipOffset / 2, and those
        // below end at camera.y - tipOffset / 2.
        if(game.animals.get(game.level).type.equals("hippopotamus") && rect.height > game.creatureRenderer.obstacles.tipOffset) {
            if ((rect.y + rect.height / 2) > game.camera.position.y) {
                float tipBottom = Math.max(layoutBounds.y, game.camera.position.y + game.creatureRenderer.obstacles.tipOffset / 2);
                layoutBounds.height -= tipBottom - layoutBounds.y;
                layoutBounds.setY(tipBottom);
            } else
                layoutBounds.height = Math.min(layoutBounds.height, game.camera.position.y - game.creatureRenderer.obstacles.tipOffset / 2 - layoutBounds.y);
        }
        // ceil lets the grid overhang the area. With cellW 60 (step 40), width 300 gives 240 / 40
        // = 6, so 7 columns.
        int columns = com.badlogic.gdx.math.MathUtils.ceil((layoutBounds.width - MovingBounds.cellW) / (MovingBounds.cellW / spacingFactor)) + 1;
        int rows = com.badlogic.gdx.math.MathUtils.ceil((layoutBounds.height - MovingBounds.cellH) / (MovingBounds.cellH / spacingFactor)) + 1;
        // Centres the grid. Width 300 fits 7 columns exactly, so offX is 0; width 310 needs 8
        // columns spanning 340, so offX is -15.
        float offX = (layoutBounds.width - MovingBounds.cellW * ((columns - 1) / spacingFactor + 1)) / 2;
        float offY = 0;
        // A rect at the floor keeps its grid at the bottom, one reaching the ceiling keeps it at
        // the top, and any other is centred vertically.
        if(rect.y <= game.session.floorY)
            offY = 0;
        else if(rect.y + rect.height >= game.session.ceilingY + game.session.bounds.height)
            offY = layoutBounds.height - MovingBounds.cellH * ((rows - 1) / spacingFactor + 1);
        else
            offY = (layoutBounds.height - MovingBounds.cellH * ((rows - 1) / spacingFactor + 1)) / 2;
        // A plain rect gets all its coins now, so its pulse is added after they spawn and does not
        // reject them.
        if(detectedHole==null) {
            layoutIndices.clear();
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++)
                    layoutIndices.add(Integer.valueOf(spawnCoinAt(layoutBounds.x + offX + MovingBounds.cellW / spacingFactor * i, layoutBounds.y + offY + MovingBounds.cellH / spacingFactor * j)));
            }
            // Grid extent: columns - 1 steps plus one cell across, and the same for rows.
            pulses.add(new Pulse(layoutBounds.x + offX, layoutBounds.y + offY, MovingBounds.cellW / spacingFactor * (columns - 1) + MovingBounds.cellW, MovingBounds.cellH / spacingFactor * (rows - 1) + MovingBounds.cellH, true));
            for (int coinOfDropIndex : layoutIndices) {
                if (coinOfDropIndex != -1) {
                    coins.get(coinOfDropIndex).timer = pulses.peek();
                    pulses.peek().addCoin();
                }
            }
        }else{
            // A hole only stores the grid; layoutSegment places its columns as the segment's
            // progress grows.
            detectedHole.columns = columns;
            detectedHole.rows = rows;
            detectedHole.startX = layoutBounds.x + offX;
            detectedHole.startY = layoutBounds.y + offY;
            detectedHole.placedColumns = 0;
        }
    }

    /**
     * Moves rect to x, y and shifts every coin overlapping it by the same amount.
     */
    public final void moveRect(Rectangle rect, float x, float y){
        float dx = x - rect.x;
        float dy = y - rect.y;
        // Overlap is tested against the rect's old position, so the rect moves only after the
        // coins.
        for(int i=0; i<coins.size; i++){
            if(com.badlogic.gdx.math.Intersector.overlaps(rect, coins.get(i).bounds))
                coins.get(i).shift(dx, dy, null);
        }
        rect.x+=dx;
        rect.y+=dy;
        // Keeps the next word five cells clear of the moved rect.
        cursorX = rect.x + rect.width + MovingBounds.cellW * 5;
    }

    //Initialization
    public final void setupSprites(LayerSprite[] frames){
        // Builds the 48-frame spin loop: two blocks of turning frames, each followed by a block
        // holding one frame. For doubleFrames the second turn uses frames 12 to 23 and the holds
        // use frame 12, then frame 0. Otherwise both turns reuse frames 0 to 11 and the holds use
        // frame 0.
        LayerSprite[] keyFrames = new LayerSprite[12 * 4];
        float maxWidth = 0;
		doubleFrames = animalName.equals("chameleon") || animalName.equals("cockatiel") || animalName.equals("fish") || animalName.equals("hippopotamus");
		for(int i=0; i<keyFrames.length; i++){
			// Blocks 0 and 2 (indices 0 to 11 and 24 to 35) turn; blocks 1 and 3 hold.
			if(i / 12 == 0 || i / 12 == 2) {
				if (doubleFrames)
					keyFrames[i] = frames[i > 12 ? i - 12 : i];
				else
					keyFrames[i] = frames[i % 12];
			}else
					keyFrames[i] = doubleFrames ? frames[(1 - i / 36) * 12] : frames[0];
			// Every frame except the shine counts toward maxWidth and is turned 45 degrees.
			if(i<frames.length-1) {
				maxWidth = (frames[i].width > maxWidth ? frames[i].width : maxWidth);
				frames[i].setRotation(45.0f);
			}
		}
        // 0.06 s per frame, looping; render adds a per-coin offset to the time it reads.
        spinAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.06f, keyFrames);
        spinAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        elapsedTime = 0;
        // cellW and cellH are static, so building any CoinManager resizes the cells for every user
        // of MovingBounds. A cell is 8% of camera.viewportHeight.
        MovingBounds.cellW = MovingBounds.cellH =  0.08f * game.camera.viewportHeight;
        // cellW must be set before this line. The scale fits the widest frame, times 3 * sqrt(2) /
        // 4 (about 1.06), into one cell: maxWidth 100 and cell 80 give about 0.754.
        spinScale = (float) (MovingBounds.cellH / (maxWidth * (3 * Math.sqrt(2) / 4)));
        // Taken from the last slot, which the constructor filled with the shine region.
        shineSprite = frames[frames.length-1];
    }
    /**
     * Plays the coin sound with a pitch factor that rises toward 1 when coins come quickly. Each
     * call lowers the index by one while update raises it by four per second.
     */
    public final void onCoinCollected() {
        pitchIndex -= 1;
        // Clamped to 0 through 12, so an index grown to 20 drops to 19 and then plays step 12,
        // about 0.707.
        pitchIndex = Math.max(0, Math.min(pitchIndex, pitchSteps.length-1));
        game.assets.soundManager.playWithPitch(SoundManager.SoundEffect.COIN_COLLECTED, pitchSteps[(int)pitchIndex]);
    }

    /**
     * Builds the looping nine-frame diamond animation at 0.04 s per frame and resets its timer.
     */
    public final void setupCoinAnimation(LayerSprite[] frames){
        diamondAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.04f, frames);
        diamondAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
        diamondTimer = 0;
        // 5% of the view height wide, with its height following the first frame's aspect.
        if(diamondRect==null)
            diamondRect = new Rectangle(-100, -100, 0.05f * game.camera.viewportHeight, 0.05f * game.camera.viewportHeight * frames[0].height / frames[0].width);
        // Ratio of the rect's height to the frame's height.
        diamondAspect = diamondRect.height / frames[0].height;
    }
    public final boolean isCoinCollected(int index){
        return(coins.get(index).collected);
    }
    /**
     * Starts the diamond's flight to the HUD and plays its sound.
     */
    public final void collect(){
        isCollecting = true;
        isCollected = true;
        // Switches diamondRect to viewport fractions so it matches the target computed in update's
        // flight branch. viewport must already be set by an earlier update.
        diamondRect.setPosition((diamondRect.x - viewport.x) / viewport.width, (diamondRect.y - viewport.y) / viewport.height);
        onDiamondCollected();
    }

    /**
     * Plays one of the diamond sounds chosen at random by the sound manager.
     */
    public final void onDiamondCollected() {
        game.assets.soundManager.playRandom(SoundManager.SoundEffect.DIAM_COLLECTED);
    }
}
