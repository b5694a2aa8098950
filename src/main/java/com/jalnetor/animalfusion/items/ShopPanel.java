/*
 * Runs the in-game shop: six wheels of purchasable items built from localized strings, turned by
 * drag and eased onto a slot, with one action button that buys, watches an ad or skips a mission.
 * Coin and diamond prices are paid from the saved balances, while real-money offers go to the
 * platform translator by store key. applyItem turns item ids into game effects and records them in
 * activeSlots, and loadPurchases replays a saved comma-separated id list through it at
 * construction. setShopIcons must run before the first setActive(true), which assigns icons.
 * update calls updateOverlay each frame, and updateOverlay sets the busy and popupOpen flags that
 * gate input, drawing and the wheels.
 */
package com.jalnetor.animalfusion.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.LocalizedStrings;
import com.jalnetor.animalfusion.MenuButton;
import com.jalnetor.animalfusion.MissionManager;
import com.jalnetor.animalfusion.SoundManager;
import com.jalnetor.animalfusion.Tween;
import com.jalnetor.animalfusion.callbacks.Translator;
import com.jalnetor.animalfusion.effects.CoinManager;
import com.jalnetor.animalfusion.input.GameScreen;
import com.jalnetor.animalfusion.input.MainMenu;
import com.jalnetor.animalfusion.level.AnimalAssets;

import java.util.Locale;

public final class ShopPanel {
	/**
	 * Item ids encode wheel and position as wheel × 100 + index, which applyItem decodes with id /
	 * 100 and id % 100; Price_10000_coins (201) is store wheel 2, item 1. Price_Remove_ads (209)
	 * has no store item and is handled by id alone.
	 */
	private static final int Price_10000_coins = 201;
	private static final int Price_30000_coins = 202;
	private static final int Price_100000_coins = 203;
	private static final int Price_300000_coins = 204;
	private static final int Price_30_diamonds = 205;
	private static final int Price_90_diamonds = 206;
	private static final int Price_300_diamonds = 207;
	private static final int Price_900_diamonds = 208;
	private static final int Price_Remove_ads = 209;

	/**
	 * Skill ids sit on wheel 3 at positions 0 to 2, and each has its own branch in applyItem.
	 */
	private static final int Skill_DoubleCoins = 300;
	private static final int Skill_DoubleDiamonds = 301;
	private static final int Skill_AnimalReps = 302;
	
	private static final int Mission_Slot1 = 400;
	private static final int Mission_Slot2 = 401;
	private static final int Mission_Slot3 = 402;
	
	/**
	 * Boost ids 500 to 503 sit on wheel 5; applyItem handles them through the Type_BoostC range
	 * check.
	 */
	private static final int Enhancement_MoreCoins = 500;
	private static final int Enhancement_NoSpikes = 501;
	private static final int Enhancement_InitialBoost = 502;
	private static final int Enhancement_SlowBodypart = 503;
	
	/**
	 * These serve both as id / 100 ranges in applyItem and as values of category. With six wheels,
	 * setActive turns category c into wheel (6 − c) % 6, so Type_Skills (3) maps to wheel 3 and
	 * Type_BoostC (5) maps to wheel 1.
	 */
	private static final int Type_Animal = 0;
	private static final int Type_Mission = 1;
	private static final int Type_Slots = 2;
	private static final int Type_Skills = 3;
	private static final int Type_BoostB = 4;
	private static final int Type_BoostC = 5;

	public boolean active = false;
	private boolean initialized = false;
	/**
	 * busy holds while the purchase message animation runs, and popupOpen while the shortage popup
	 * is shown or closing. updateOverlay recomputes both, and they block wheel input and button
	 * interaction.
	 */
	public boolean busy = false;
	public boolean popupOpen = false;
	private boolean purchaseResult = false;
	
	public StringBuilder textBuffer = new StringBuilder();
	private Color tintColor = new Color();

	/**
	 * Written by focusAffordable and read by setActive to choose the starting angles; the default
	 * 3 starts on wheel 3.
	 */
	private int category = 3;
	private int categoryIndex = 0;
	
	private Color shadowColor = new Color();
	/**
	 * Angles in radians of the category wheel and of the selected wheel's items. update eases them
	 * to the nearest slot and keeps them in [0, 2π).
	 */
	public float spinAngle, tiltAngle;
	/**
	 * Scratch values shared between the two passes of drawWheel.
	 */
	float theta, cosTheta, sinTheta, normAngle;
	String[] purchasedIds;
	/**
	 * Screen x of the last touch-down; pan reads it to decide which wheel a drag turns.
	 */
	float touchX;
	/**
	 * Accumulated seconds; it turns the member icons inside set frames by one position per second.
	 */
	private float spinTime;
	private String purchaseMessage;
	/**
	 * Bounds last handed to updateOverlay; null means the popup is laid out over the whole
	 * viewport.
	 */
	private Rectangle focusBounds;
	private Array<Float> xPositions = new Array<Float>();
	private Array<Float> yPositions = new Array<Float>();
	private Color colorTint = new Color();
	
	public StringBuilder labelBuffer = new StringBuilder();
	
	public final AnimalFusionGame game;
	public LayerSprite defaultSprite;
	private float frameSize;

	private Array<LayerSprite> shopIcons;
	public LocalizedStrings shopData;
	public Array<ItemSet> categories;

	public Array<Integer> activeSlots;// ids of owned or equipped items

	private Array<MenuButton> infoLabels;
	public Tween popup;
	private MenuButton closeButton;
	
	/**
	 * The boost items cast to CountedItem, so loadPurchases can read the count of the first one.
	 */
	public Array<CountedItem> items;
	/**
	 * Parallel arrays rebuilt by each drawWheel call: item indexes and their depth fractions,
	 * sorted from the back of the wheel to the front.
	 */
	public Array<Integer> angleOrder;
	public Array<Float> sortedFractions;
	
	private Tween fadeAnim;
	public Tween categorySlide, itemSlide, checkoutSlide;
	public MenuButton actionButton, menuButton;	
	public MenuButton moneyLabel;

	/**
	 * Item behind the action button. update does nothing while it is null, and applyItem(-1, ...)
	 * and onPurchaseResult act on it.
	 */
	public Item selectedItem;
	/**
	 * update reads the item at categories[selectedWheel].items[selectedSlot] to label and run the
	 * action button.
	 */
	public int selectedWheel, selectedSlot, lastWheel, lastSlot;
	public LayerSprite coinIcon, diamondIcon;
	
	public ShopPanel(AnimalFusionGame game) {
		this.game = game;
		// Registers itself on the game as statsSaver before anything else is built.
		this.game.statsSaver = this;
		Texture texture = this.game.assets.gameTextures.get(9);
		// The whole of game texture 9 becomes the region behind defaultSprite, which is drawn for
		// any product whose icon is null.
		TextureAtlas.AtlasRegion white = new TextureAtlas.AtlasRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
		this.defaultSprite = new LayerSprite(white);
		// A rotated region has width and height swapped, so the bounds are set with them exchanged
		// before prepare.
		if (white.rotate) {
			this.defaultSprite.setBounds(0f, 0f, white.getRegionHeight(), white.getRegionWidth());
			this.defaultSprite.prepare();
		}
		this.defaultSprite.reset();
		this.frameSize = 200f;
		
		this.shopIcons = new Array<LayerSprite>();
		this.shopData = this.game.strings;
		
		this.categories = new Array<ItemSet>();
		// The order of these adds fixes each wheel's index, which applyItem derives from id / 100
		// and which assignIcons and updatePrices address directly.
		this.categories.add(new ItemSet(this.shopData.animalsTitle.get()));								// Wheel 0
		this.categories.add(new ItemSet(this.shopData.powerUpsTitle.get()));								// Wheel 1
		this.categories.add(new ItemSet(this.shopData.getCoinsButton.get()));								// Wheel 2
		this.categories.add(new ItemSet(this.shopData.upgradesTitle.get()));								// Wheel 3
		this.categories.add(new ItemSet(this.shopData.missionsTitle.get()));								// Wheel 4
		this.categories.add(new ItemSet(this.shopData.enhancementsTitle.get()));								// Wheel 5

		this.activeSlots = new Array<Integer>();
		
//		animals
		this.categories.first().addItem(0,this.shopData.giraffeTitle.get(), this.shopData.cilaBio.get(), "120d");
		// Animal ids 0 to 5 equal their positions on wheel 0. applyItem maps id i to game.animals
		// entry i + 3, the same offset assignIcons uses for icons. Price strings end in c or d,
		// the currency letters that canAfford compares.
		this.categories.first().addItem(1,this.shopData.hippoTitle.get(), this.shopData.raiBio.get(), "40000c");
		this.categories.first().addItem(2,this.shopData.batTitle.get(), this.shopData.ardoBio.get(), "180d");
		this.categories.first().addItem(3,this.shopData.chameleonTitle.get(), this.shopData.tecoBio.get(), "60000c");
		this.categories.first().addItem(4,this.shopData.fishTitle.get(), this.shopData.tinkyBio.get(), "300d");
		this.categories.first().addItem(5,this.shopData.sheepTitle.get(), this.shopData.laikaBio.get(), "100000c");
//		upgrades
		this.categories.get(1).addStagedItem(100, this.shopData.dashI.get(), this.shopData.dashIDesc.get(), "15d", this.shopData.dashII.get(), this.shopData.dashIIDesc.get(), "60d", this.shopData.dashIII.get(), this.shopData.dashIIIDesc.get(), "180d", this.shopData.dashIV.get(), this.shopData.dashIVDesc.get(), "360d");
		// Each staged item lists four levels, each with its own name, description and price.
		this.categories.get(1).addStagedItem(101, this.shopData.freezeI.get(), this.shopData.freezeIDesc.get(), "15d", this.shopData.freezeII.get(), this.shopData.freezeIIDesc.get(), "60d", this.shopData.freezeIII.get(), this.shopData.freezeIIIDesc.get(), "180d", this.shopData.freezeIV.get(), this.shopData.freezeIVDesc.get(), "360d");
		this.categories.get(1).addStagedItem(102, this.shopData.ghostI.get(), this.shopData.ghostIDesc.get(), "15d", this.shopData.ghostII.get(), this.shopData.ghostIIDesc.get(), "60d", this.shopData.ghostIII.get(), this.shopData.ghostIIIDesc.get(), "180d", this.shopData.ghostIV.get(), this.shopData.ghostIVDesc.get(), "360d");
		this.categories.get(1).addStagedItem(103, this.shopData.magnetI.get(), this.shopData.magnetIDesc.get(), "5000c", this.shopData.magnetII.get(), this.shopData.magnetIIDesc.get(), "20000c", this.shopData.magnetIII.get(), this.shopData.magnetIIIDesc.get(), "60000c", this.shopData.magnetIV.get(), this.shopData.magnetIVDesc.get(), "120000c");
		this.categories.get(1).addStagedItem(104, this.shopData.midasI.get(), this.shopData.midasIDesc.get(), "5000c", this.shopData.midasII.get(), this.shopData.midasIIDesc.get(), "20000c", this.shopData.midasIII.get(), this.shopData.midasIIIDesc.get(), "60000c", this.shopData.midasIV.get(), this.shopData.midasIVDesc.get(), "120000c");
//		store
		this.categories.get(2).addItem(200,this.shopData.watchVideoAd.get(), this.shopData.watchVideoAdDesc.get(),this.shopData.freeLabel.get());
		// Wheel 2 holds nine items: the free ad reward at 0 and eight real-money offers marked
		// $$$$, whose shown prices updatePrices replaces later.
		this.categories.get(2).addItem(Price_10000_coins, this.shopData.coins10k.get(), this.shopData.coins10kDesc.get(), "$$$$");
		this.categories.get(2).addItem(Price_30000_coins, this.shopData.coins30k.get(), this.shopData.coins30kDesc.get(), "$$$$");
		this.categories.get(2).addItem(Price_100000_coins, this.shopData.coins100k.get(), this.shopData.coins100kDesc.get(), "$$$$");
		this.categories.get(2).addItem(Price_300000_coins, this.shopData.coins300k.get(), this.shopData.coins300kDesc.get(), "$$$$");
		this.categories.get(2).addItem(Price_30_diamonds, this.shopData.diamonds30.get(), this.shopData.diamonds30Desc.get(), "$$$$");
		this.categories.get(2).addItem(Price_90_diamonds, this.shopData.diamonds90.get(), this.shopData.diamonds90Desc.get(), "$$$$");
		this.categories.get(2).addItem(Price_300_diamonds, this.shopData.diamonds300.get(), this.shopData.diamonds300Desc.get(), "$$$$");
		this.categories.get(2).addItem(Price_900_diamonds, this.shopData.diamonds900.get(), this.shopData.diamonds900Desc.get(), "$$$$");
		
		this.infoLabels = new Array<MenuButton>();
		// Nine store items give seven labels. Label 0, for the ad offer, is cyan; labels 1 to 6,
		// for the six offers that updatePrices fills in, are green.
		for (int i = 0; i < this.categories.get(2).items.size - 2; i++) {
			this.infoLabels.add(new MenuButton("", Color.WHITE, 60f / game.tileSize, 0.5f, -1f, Align.center, "buy coins/diamonds " + i));
			if (i == 0)
				this.infoLabels.peek().color = Color.CYAN;
			else
				this.infoLabels.peek().color = Color.GREEN;
		}
		
		// popup.value is added to every y the popup draws at. The large first update runs the
		// reversed tween to its end, so popupOpen starts false.
		this.popup = new Tween(game.camera.viewportHeight, 0f, 0.8f);
		this.popup.setReversed(true);
		this.popup.update(10000f);
		
		this.closeButton = new MenuButton("X", Color.WHITE, 60f / game.tileSize, -1f, -1f, Align.center, "close buy coins pop up");
		this.closeButton.color = Color.RED;
//		skills
		this.categories.get(3).addStagedItem(Skill_DoubleCoins, this.shopData.doubleCoinsI.get(), this.shopData.doubleCoinsIDesc.get(), "5000c", this.shopData.doubleCoinsII.get(), this.shopData.doubleCoinsIIDesc.get(), "20000c", this.shopData.doubleCoinsIII.get(), this.shopData.doubleCoinsIIIDesc.get(), "60000c", this.shopData.doubleCoinsIV.get(), this.shopData.doubleCoinsIVDesc.get(), "120000c");
		this.categories.get(3).addStagedItem(Skill_DoubleDiamonds, this.shopData.doubleDiamondsI.get(), this.shopData.doubleDiamondsIDesc.get(), "15d", this.shopData.doubleDiamondsII.get(), this.shopData.doubleDiamondsIIDesc.get(), "60d", this.shopData.doubleDiamondsIII.get(), this.shopData.doubleDiamondsIIIDesc.get(), "180d", this.shopData.doubleDiamondsIV.get(), this.shopData.doubleDiamondsIVDesc.get(), "360d");
		this.categories.get(3).addStagedItem(Skill_AnimalReps, this.shopData.animalRepsI.get(), this.shopData.animalRepsIDesc.get(), "5000c", this.shopData.animalRepsII.get(), this.shopData.animalRepsIIDesc.get(), "20000c", this.shopData.animalRepsIII.get(), this.shopData.animalRepsIIIDesc.get(), "60000c", this.shopData.animalRepsIV.get(), this.shopData.animalRepsIVDesc.get(), "120000c");
//		mission slots
		this.categories.get(4).addFreeItem(Mission_Slot1, this.shopData.mission1Label.get());
		// Mission slots are added with a label only; refreshMissions sets their descriptions and
		// prices from the active missions.
		this.categories.get(4).addFreeItem(Mission_Slot2, this.shopData.mission2Label.get());
		this.categories.get(4).addFreeItem(Mission_Slot3, this.shopData.mission3Label.get());
//		boosts
		this.categories.get(5).addCountedItem(Enhancement_MoreCoins, this.shopData.moreCoinsEnh.get(), this.shopData.moreCoinsEnhDesc.get(), "1000c");
		// loadPurchases applies each boost twice on a first launch.
		this.categories.get(5).addCountedItem(Enhancement_NoSpikes, this.shopData.noSpikesEnh.get(), this.shopData.noSpikesEnhDesc.get(), "4000c");
		this.categories.get(5).addCountedItem(Enhancement_InitialBoost, this.shopData.initialBoostEnh.get(), this.shopData.initialBoostEnhDesc.get(), "2500c");
		this.categories.get(5).addCountedItem(Enhancement_SlowBodypart, this.shopData.slowBodypartEnh.get(), this.shopData.slowBodypartEnhDesc.get(), "4000c");
		this.items = new Array<CountedItem>();
		// Wheel 5 holds only addCountedItem entries, which the cast relies on.
		for (Item item : this.categories.get(5).items) {
			this.items.add((CountedItem) item);
		}
		
		this.angleOrder = new Array<Integer>();
		this.sortedFractions = new Array<Float>();

		// fadeAnim scales the purchase message. Like popup, it is run to its reversed end, so no
		// message shows at start.
		this.fadeAnim = new Tween(0f, 1f, 1.5f, Tween.CurveType.OVERSHOOT);
		this.fadeAnim.setReversed(true);
		this.fadeAnim.update(10000f);
		
		// The three slides offset the menu button, action button and money label horizontally.
		// Reversing all three closes the shop, and update deactivates it once checkoutSlide
		// finishes.
		this.categorySlide = new Tween(game.camera.viewportWidth, 0f, 0.8f);
		this.itemSlide = new Tween(game.camera.viewportWidth, 0f, 0.9f);
		this.checkoutSlide = new Tween(game.camera.viewportWidth, 0f, 1f);
		// x is a fraction of the viewport width: 5/6 plus the slide offset scaled to that width.
		this.actionButton = new MenuButton(this.shopData.buyButton.get(), Color.WHITE, 96f / game.tileSize, 5f / 6f + this.checkoutSlide.value / game.camera.viewportWidth, 0.24f, Align.center, "purchase action shop");
		this.actionButton.color = Color.GREEN;
		float buttonSize = MainMenu.baseSize;
		this.menuButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.gameTextures.get(9)), (0.1f * buttonSize + this.categorySlide.value) / game.camera.viewportWidth, 1f - 1.1f * buttonSize / game.camera.viewportHeight, buttonSize, buttonSize, "menu shop");
		this.moneyLabel = new MenuButton((String.format(Locale.ENGLISH, "%,d", game.gameData.coins.value) + "      \n" + String.format(Locale.ENGLISH, "%,d", game.gameData.diamonds.value) + "      "),
				Color.WHITE, 72f / game.tileSize, 5f / 6f + this.checkoutSlide.value / game.camera.viewportWidth, 0.9f, Align.right, "money indicator shop");
		this.moneyLabel.color = Color.GOLD;
		
		// Runs last because applyItem needs the wheels, activeSlots and the items list built
		// above.
		loadPurchases(game.gameData.purchasedItems.value);
	}

	private boolean canAfford(Item item) {
		return !item.active &&                                                                 // not owned yet
				!(item.id / 100 == 4 && item.currency == '$') &&                // no real-money mission slot
				(                                                                                   // affordable with the currency in possession, or paid with real money
						item.currency == 'c' && item.price <= this.game.gameData.coins.value.intValue() ||
						item.currency == 'd' && item.price <= this.game.gameData.diamonds.value.intValue() ||
						item.currency == '$'
				);
	}

	private void updateMoneyLabel() {
		// Locale.ENGLISH groups digits with commas, so 1234567 coins shows as 1,234,567; the
		// trailing spaces leave room to the right of each right-aligned number.
		this.moneyLabel.setText(String.format(Locale.ENGLISH, "%,d", this.game.gameData.coins.value) + "      \n"
				+ String.format(Locale.ENGLISH, "%,d", this.game.gameData.diamonds.value) + "      ");
		this.moneyLabel.update(0f);
	}

	/**
	 * Runs once, from the first setActive(true), so the power-up frames and shopIcons must exist
	 * by then. shopIcons must hold at least seventeen sprites: seven store icons, then three
	 * skill, three mission and four boost icons.
	 */
	private void assignIcons() {
		for (int i = 0; i < 6; i++) {
			// The offset 3 matches the animals.get(id + 3) lookup in applyItem.
			this.categories.get(0).items.get(i).icon = AnimalAssets.icons.get(i + 3);
		}
		for (int i = 0; i < 5; i++) {
			this.categories.get(1).items.get(i).icon = this.game.session.powerUp.getFrame(i);
		}
		int iconIndex = 0;
		// Store items 1 and 5 take the HUD coin and diamond sprites. The other seven take
		// shopIcons 0 to 6 in order, so item 8 gets shopIcons 6.
		for (int i = 0; i < 9; i++) {
			if (i == 1) {
				this.categories.get(2).items.get(i).icon = CoinManager.coinIconHud;
			} else if (i == 5) {
				this.categories.get(2).items.get(i).icon = CoinManager.diamondIconHud;
			} else {
				this.categories.get(2).items.get(i).icon = this.shopIcons.get(iconIndex);
				iconIndex += 1;
			}
		}
		for (int i = 0; i < 3; i++) {
			this.categories.get(3).items.get(i).icon = this.shopIcons.get(i + 7);
		}
		for (int i = 0; i < 3; i++) {
			this.categories.get(4).items.get(i).icon = this.shopIcons.get(i + 10);
		}
		for (int i = 0; i < 4; i++) {
			this.categories.get(5).items.get(i).icon = this.shopIcons.get(i + 13);
		}
		this.initialized = true;
	}

	/**
	 * Walks from the end so that each applyItem(false) can undo its effect; the clear then drops
	 * the entries applyItem leaves in place, such as animal and staged ids. Staged and skill
	 * effects reset to their base values, not one level per entry.
	 */
	public final void unequipAll() {
		for (int i = this.activeSlots.size - 1; i >= 0; i--) {
			applyItem(this.activeSlots.get(i).intValue(), false);
		}
		this.activeSlots.clear();
	}

	/**
	 * Draws only the popup and the purchase message; currency chooses whether the popup asks for
	 * more coins or more diamonds. With focusBounds set, the popup is scaled to that rectangle's
	 * height and centered in it; otherwise it fills the viewport.
	 */
	public final void draw(char currency) {
		if (this.popupOpen) {
			float scale = this.focusBounds != null ? this.focusBounds.height / this.game.camera.viewportHeight : 1f;
			float width = this.focusBounds != null ? this.focusBounds.width : this.game.camera.viewportWidth;
			float height = this.focusBounds != null ? this.focusBounds.height : this.game.camera.viewportHeight;
			float x = this.focusBounds != null ? this.focusBounds.width / 2f + this.focusBounds.x : this.game.camera.position.x;
			float y = this.focusBounds != null ? this.focusBounds.y + this.focusBounds.height / 2f : this.game.camera.position.y;
			// The last label's size is the unit for the whole popup layout.
			float labelHeight = this.infoLabels.peek().height;
			float labelWidth = this.infoLabels.peek().width;
			this.game.font.getData().setScale(72f / this.game.tileSize * scale, 72f / this.game.tileSize * scale);
			this.game.textFrame.drawLabel(x, this.popup.value + y + 2.25f * labelHeight, currency == 'c' ? this.shopData.needMoreCoins.get() : this.shopData.needMoreDiamonds.get(), GameScreen.brownColor, Align.center, 2, 0, 0f, false, Color.TAN, !this.busy);
			this.game.textFrame.drawBox(
					x - 1.1f * labelWidth, this.popup.value + y - 2.2f * labelHeight,
					27f * scale, 2.2f * labelWidth, 4.4f * labelHeight, 30f * scale,
					GameScreen.brownColor, Color.WHITE, !this.busy
			);

			// Button positions are fractions of the area, so pixel offsets are divided by width or
			// height and shifted by 0.5 from the center.
			this.closeButton.setX(1.1f * labelWidth / width + 0.5f);
			this.closeButton.setY((this.popup.value + 2.2f * labelHeight) / height + 0.5f);
			this.closeButton.draw(!this.busy);
			for (int i = 0; i < this.infoLabels.size; i++) {
				if (i > 0) {
					// Labels 1 to 6 form two columns of three, with column (i − 1) / 3 and row (i
					// − 1) % 3. Example: label 4 is column 1, row 0, which puts it right of center
					// in the top row.
					this.infoLabels.get(i).setX(0.5f + 1.05f * labelWidth * ((i - 1) / 3 - 0.5f) / width);
					this.infoLabels.get(i).setY((this.popup.value + (1.5f - (i - 1) % 3) * 1.05f * labelHeight) / height + 0.5f);
				} else {
					this.infoLabels.get(i).setX(0.5f);
					// Label 0, the ad offer, sits centered below the two columns.
					this.infoLabels.get(i).setY((this.popup.value + -1.5749999f * labelHeight) / height + 0.5f);
				}
				this.infoLabels.get(i).draw(!this.busy);
			}
		}
		if (this.fadeAnim.value > 0f) {//draw purchase feedback
			this.game.font.setColor(Color.WHITE);
			// The message is scaled by fadeAnim.value, so it grows and shrinks as the tween runs.
			this.game.font.getData().setScale(this.fadeAnim.value * 96f / this.game.tileSize, this.fadeAnim.value * 96f / this.game.tileSize);
			this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y, this.purchaseMessage, this.purchaseResult ? Color.GREEN : Color.RED, Align.center, 2, 2, 0f, false, Color.WHITE, true);
		}
	}

	/**
	 * Runs each frame. The overlay is updated first so that busy and popupOpen are current; the
	 * wheels, action button and money label are handled only when neither is set.
	 */
	public final void update(float time) {
		if (this.selectedItem == null)
			return;
		updateOverlay(time, null);
		if (this.busy || this.popupOpen)
			return;
		this.categorySlide.update(time);
		this.itemSlide.update(time);
		this.checkoutSlide.update(time);

		// Once the closing run has finished, the shop deactivates and the slides are turned
		// forward again for the next opening.
		if (this.checkoutSlide.reversed && this.checkoutSlide.isFinished()) {
			setActive(false);//effect finished
			this.categorySlide.setReversed(false);
			this.itemSlide.setReversed(false);
			this.checkoutSlide.setReversed(false);
		}

		this.spinTime += time;
		//spin to selected menu items
		float spinAngle_target = 0f;
		// The snap target is the first slot angle 2π·i/n within half a slot of spinAngle; if none
		// matches it is 2π, which the modulo below turns into 0. Example with six wheels:
		// spinAngle 1.3 is 0.25 from 1.047, under the 0.52 half slot, so the target is 1.047.
		// spinAngle 6.0 matches no slot and eases toward 2π.
		for (int i = 0; i < this.categories.size; i++) {
			spinAngle_target = MathUtils.PI2/this.categories.size * i;
			if (Math.abs(this.spinAngle - spinAngle_target) <= MathUtils.PI2 / (this.categories.size * 2)) {
				break;
			} else {
				spinAngle_target = MathUtils.PI2;
			}
		}
		float tiltAngle_target = 0f;
		// The same snapping, over the selected wheel's item count.
		for (int i = 0; i < this.categories.get(this.selectedWheel).items.size; i++) {
			tiltAngle_target = MathUtils.PI2/this.categories.get(this.selectedWheel).items.size * i;
			if (Math.abs(this.tiltAngle - tiltAngle_target) <= MathUtils.PI2 / (this.categories.get(this.selectedWheel).items.size * 2)) {
				break;
			} else {
				tiltAngle_target = MathUtils.PI2;
			}
		}
		this.menuButton.setX((MainMenu.baseSize * 0.1f + this.categorySlide.value) / this.game.camera.viewportWidth);
		this.menuButton.update(time);

		if (!Gdx.input.isTouched()) {
			// While a finger is down the gesture pan owns the angles; otherwise each frame closes
			// a tenth of the gap to the target.
			this.spinAngle += (spinAngle_target - this.spinAngle) * 0.1f;
			this.tiltAngle += (tiltAngle_target - this.tiltAngle) * 0.1f;
		}

		while (this.spinAngle < 0f) this.spinAngle += MathUtils.PI2;
		// Negative angles are raised by whole turns first, because Java's % keeps the sign.
		this.spinAngle %= MathUtils.PI2;
		while (this.tiltAngle < 0f) this.tiltAngle += MathUtils.PI2;
		this.tiltAngle %= MathUtils.PI2;

		this.actionButton.setX(5f / 6f + this.checkoutSlide.value / this.game.camera.viewportWidth);

		// The button label comes from the selected item or wheel, and the branches below dispatch
		// on that label.
		if (this.categories.get(this.selectedWheel).items.get(this.selectedSlot).name.equals(this.shopData.watchVideoAd.get())) {
			this.actionButton.setText(this.shopData.watchButton.get());
		} else if (this.categories.get(this.selectedWheel).name.equals(this.shopData.missionsTitle.get())) {
			this.actionButton.setText(this.shopData.skipLabel.get());
		} else {
			this.actionButton.setText(this.shopData.buyButton.get());
		}
		this.actionButton.update(time);
		this.actionButton.enabled = true;

		if (this.actionButton.text.equals(this.shopData.watchButton.get())) {//watch ad button
			// The watch button stays disabled until an ad is ready, and each frame without one
			// requests a load.
			if (!this.game.platform.ads().isReady()) {
				this.actionButton.enabled = false;
				this.game.platform.ads().load();
			}
			if (this.actionButton.isClicked()) {
				this.game.platform.ads().show();
			}
		} else if (this.actionButton.text.equals(this.shopData.skipLabel.get())) {//skip mission button
			// Completed and empty slots carry freeLabel, which disables skipping them.
			if (this.selectedItem.spec.equals(this.shopData.freeLabel.get()))
				this.actionButton.enabled = false;
			// Skipping costs the slot's price, which refreshMissions set from the mission's stars.
			if (this.actionButton.isClicked()) {
				int money = (this.selectedItem.currency == 'c') ? this.game.gameData.coins.value.intValue() : ((this.selectedItem.currency == 'd') ? this.game.gameData.diamonds.value.intValue() : -1);
				if (money != -1) {
					if (this.selectedItem.price <= money) {
						if (this.selectedItem.currency == 'c')
							this.game.gameData.coins.add(Integer.valueOf((int) -this.selectedItem.price.floatValue()));
						else
							this.game.gameData.diamonds.add(Integer.valueOf((int) -this.selectedItem.price.floatValue()));
						// the slot number is the last character of the item name
						MissionManager missionManager = this.game.missionManager;
						// Example: a name ending in 2 gives missionIndex 1, the second active
						// mission.
						int missionIndex = Integer.valueOf(this.selectedItem.name.substring(this.selectedItem.name.length() - 1, this.selectedItem.name.length()))
								.intValue() - 1;
						missionManager.game.gameData.skippedMissions.add(Integer.valueOf(1));
						MissionManager.Mission mission = missionManager.missions.get(missionManager.activeIds.get(missionIndex).intValue());
						missionManager.game.platform.setLabel("skip_mission_" + mission.conditionId);
						// Marking the mission completed, and filling its progress if it is a
						// TimedMission, makes refreshMissions below give the slot freeLabel, which
						// disables a second skip.
						missionManager.completedIds.add(missionManager.activeIds.get(missionIndex));
						if (mission instanceof MissionManager.TimedMission) {
							MissionManager.TimedMission counterMission = (MissionManager.TimedMission) mission;
							counterMission.progress = counterMission.target;
						}
						refreshMissions();
						// Shows success feedback; applyItem(-1, true) then matches no branch for a
						// mission id, so no item state changes.
						onPurchaseResult(true);
					} else {
						this.popup.setReversed(false);//not enough money popup
					}
				}
			}
		} else {//other button
			if (this.selectedItem.active) {
				this.actionButton.enabled = false;
			}
			if (this.actionButton.isClicked()) {
				// money is −1 for any currency other than c or d, which sends real-money items to
				// the store-key branch.
				int money = (this.selectedItem.currency == 'c') ? this.game.gameData.coins.value.intValue() : ((this.selectedItem.currency == 'd') ? this.game.gameData.diamonds.value.intValue() : -1);
				if (money != -1) {
					if (this.selectedItem.price <= money) {
						// Paying adds the negated price; a 5000c item removes 5000 coins.
						if (this.selectedItem.currency == 'c')
							this.game.gameData.coins.add(Integer.valueOf((int) -this.selectedItem.price.floatValue()));
						else
							this.game.gameData.diamonds.add(Integer.valueOf((int) -this.selectedItem.price.floatValue()));
						onPurchaseResult(true);
					} else {
						this.popup.setReversed(false);//not enough money popup
					}
				} else {
					String key = null;
					// The key is found by comparing localized names. A name that matches none
					// leaves key null, and nothing is started.
					if (this.selectedItem.name.equals("Remove ads"))
						key = "remove_ads";
					else if (this.selectedItem.name.equals(this.shopData.coins10k.get())) {
						key = "10.000_coins";
					} else if (this.selectedItem.name.equals(this.shopData.coins30k.get())) {
						key = "30.000_coins";
					} else if (this.selectedItem.name.equals(this.shopData.coins100k.get())) {
						key = "100.000_coins";
					} else if (this.selectedItem.name.equals(this.shopData.coins300k.get())) {
						key = "300.000_coins";
					} else if (this.selectedItem.name.equals(this.shopData.diamonds30.get())) {
						key = "30_diamonds";
					} else if (this.selectedItem.name.equals(this.shopData.diamonds90.get())) {
						key = "90_diamonds";
					} else if (this.selectedItem.name.equals(this.shopData.diamonds300.get())) {
						key = "300_diamonds";
					} else if (this.selectedItem.name.equals(this.shopData.diamonds900.get())) {
						key = "900_diamonds";
					}

					//initiate purchase
					if (key != null) {
						this.game.platform.translator().add(key);
					}
				}
			}
		}
		this.moneyLabel.setX(5f / 6f + this.checkoutSlide.value / this.game.camera.viewportWidth);
		// Refreshed every frame, so a payment made above shows at once.
		updateMoneyLabel();
		this.moneyLabel.update(time);

		if (this.moneyLabel.isClicked()) {// jump to the store wheel
			// Both angles are set to the store wheel, and snapping settles there. In debug mode
			// the click also adds 100000 coins and 200 diamonds to both the balances and the
			// ever-collected totals.
			this.spinAngle = 27.960175f / this.categories.size;
			this.tiltAngle = 2.8274333f / this.categories.get(2).items.size;
			if(this.game.debugMode){
				this.game.gameData.coins.add(Integer.valueOf(100000));
				this.game.gameData.coinsEverCollected.add(Integer.valueOf(100000));
				this.game.gameData.diamonds.add(Integer.valueOf(200));
				this.game.gameData.diamondsEverCollected.add(Integer.valueOf(200));
			}
		}
	}

	/**
	 * With bounds, the popup's buttons are scaled and hit-tested within that rectangle; with null,
	 * against the whole viewport. Advances the message and popup tweens and handles the close,
	 * back and offer inputs.
	 */
	public final void updateOverlay(float time, Rectangle bounds) {
		this.focusBounds = bounds;
		float scale = bounds!=null?bounds.height / this.game.camera.viewportHeight:1f;
		this.fadeAnim.update(time);
		// Once the message's forward run ends it is reversed, so the message shrinks back. busy
		// holds through both runs and skips everything below.
		if (!this.fadeAnim.reversed && this.fadeAnim.isFinished()) {
			this.fadeAnim.setReversed(true);
		}
		this.busy = !this.fadeAnim.reversed || !this.fadeAnim.isFinished();
		if (this.busy)
			return;

		this.popup.update(time);//info popup
		// popupOpen stays true through the closing run, so the wheels remain blocked until the
		// popup has fully gone.
		this.popupOpen = !this.popup.reversed || !this.popup.isFinished();
		for (int i = 0; i < this.infoLabels.size; i++) {
			if (bounds == null) {
				this.infoLabels.get(i).update(time);
			} else {
				this.infoLabels.get(i).setScale(scale);
				this.infoLabels.get(i).update(time, bounds);
			}
		}
		if (bounds == null) {
			this.closeButton.update(time);
		} else {
			this.closeButton.setScale(scale);
			this.closeButton.update(time, bounds);
		}
		if (this.closeButton.isClicked())
			this.popup.setReversed(true);

		// Back, B or the menu button close the popup if it is open; otherwise they start closing
		// the shop, and update calls setActive(false) when checkoutSlide finishes.
		if (Gdx.input.isKeyPressed(Input.Keys.B) || Gdx.input.isKeyPressed(Input.Keys.BACK) || this.menuButton.isClicked()) {
			if (this.popupOpen)
				this.popup.setReversed(true);
			else if(this.active){
				this.categorySlide.setReversed(true);
				this.itemSlide.setReversed(true);
				this.checkoutSlide.setReversed(true);//selected effect
			}
		}

		// The offer labels follow updatePrices: labels 1 to 3 are 10k, 30k and 300k coins, and
		// labels 4 to 6 are 30, 90 and 900 diamonds.
		if (this.popupOpen) {// coin and diamond offers
			this.infoLabels.first().enabled = true;
			if (!this.game.platform.ads().isReady()) {
				this.infoLabels.first().enabled = false;
				this.game.platform.ads().load();
			}
			if (this.infoLabels.first().isClicked()) {
				this.game.platform.ads().show();
			}

			String key = null;
			if (this.infoLabels.get(1).isClicked()) {
				key = "10.000_coins";
			} else if (this.infoLabels.get(2).isClicked()) {
				key = "30.000_coins";
			} else if (this.infoLabels.get(3).isClicked()) {
				key = "300.000_coins";
			} else if (this.infoLabels.get(4).isClicked()) {
				key = "30_diamonds";
			} else if (this.infoLabels.get(5).isClicked()) {
				key = "90_diamonds";
			} else if (this.infoLabels.get(6).isClicked()) {
				key = "900_diamonds";
			}
			//apply for purchase
			if (key != null) {
				this.game.platform.translator().add(key);
			}

			updateMoneyLabel();
		}
	}

	//item purchased or removed; -1 applies the selected item
	public final void applyItem(int id, boolean save) {
		// With −1, the selected item and its id are used. Otherwise id / 100 picks the wheel and
		// id % 100 the item, so 103 is wheel 1, item 3. Price_Remove_ads has no item, and only its
		// own branch runs for it. Store ids 200 to 208 and mission ids match no branch.
		Item item;
		if (id != -1) {
			if (id == Price_Remove_ads) {
				item = null;
			} else {
				item = this.categories.get(id / 100).items.get(id % 100);
			}
		} else {
			item = this.selectedItem;
			id = item.id;
		}
		if (id / 100 == Type_Animal) {
			// Ids above 5 are ignored. animalCount changes only when special flips, so applying
			// the same animal twice counts it once, yet each save adds another activeSlots entry.
			if (id <= 5) {
				Animal animal = this.game.animals.get(id + 3);
				if(animal.special!=save){
					if (save)
						Animal.animalCount++;
					else
						Animal.animalCount--;
					animal.special = save;
				}
				if (save)
					this.activeSlots.add(Integer.valueOf(id));
				item.setOwned(save);
			}
		} else if (id / 100 == Type_Mission) {
			// Each save raises the power-up level by one and records another entry, so four saves
			// of 100 reach level 4; removing resets the level to 0.
			if(save){
				this.activeSlots.add(Integer.valueOf(id));
				this.game.session.powerUp.levels[id % 100]++;
			}else{
				this.game.session.powerUp.levels[id % 100] = 0;
			}
			item.setOwned(save);
		} else if (id == Price_Remove_ads) {
			// Saving turns off both the saved ads flag and the platform ads; removing takes the id
			// out of activeSlots and clears the translator.
			if (save) {
				this.activeSlots.add(Integer.valueOf(id));
				this.game.gameData.adsEnabled.value = false;
				this.game.platform.ads().setEnabled(false);
			} else {
				this.activeSlots.removeValue(Integer.valueOf(id), false);
				this.game.platform.translator().clear();
			}
		} else if (id == Skill_DoubleCoins) {
			// Skills stack one point per save and reset to a base on removal: 0 for both chances,
			// 2 for animalReps.
			if (save) {
				this.activeSlots.add(Integer.valueOf(id));
				this.game.session.goldenChance += 1;
			} else {
				this.game.session.goldenChance = 0;
			}
			item.setOwned(save);
		} else if (id == Skill_DoubleDiamonds) {
			if (save) {
				this.activeSlots.add(Integer.valueOf(id));
				this.game.session.bonusChance += 1;
			} else {
				this.game.session.bonusChance = 0;
			}
			item.setOwned(save);
		} else if (id == Skill_AnimalReps) {
			if (save) {
				this.activeSlots.add(Integer.valueOf(id));
				this.game.session.animalReps += 1;
			} else {
				this.game.session.animalReps = 2;
			}
			item.setOwned(save);
		}else if(id / 100 == Type_BoostC) {
				if (save) {
					this.activeSlots.add(Integer.valueOf(id));
				} else {
					this.activeSlots.removeValue(Integer.valueOf(id), false);
				}
				item.setOwned(save);
		}
	}

	/**
	 * Copies the given sprites into the panel's own array. The last four go to
	 * GameScreen.upgradeButtons in iteration order, so this needs at least four icons and at most
	 * four buttons.
	 */
	public final void setShopIcons(Array<LayerSprite> shopIcons) {
		this.shopIcons.clear();
		for (int i = 0; i < shopIcons.size; i++) {
			this.shopIcons.add(shopIcons.get(i));
		}

		// the last four icons belong to the upgrade buttons
		int j = 0;
		for (MenuButton button : GameScreen.upgradeButtons) {
			button.setIcon(shopIcons.get(shopIcons.size - 4 + j));
			j++;
		}
	}

	/**
	 * Draws one wheel: items spaced evenly on an ellipse, turned by theta_offset, with the front
	 * item tinted as selected. The ellipse is size/20 of the viewport wide, and its height grows
	 * with the item count as size/8 × items/6 of the viewport height. Entries may be single Items
	 * or whole ItemSets, whose members circle inside the frame.
	 */
	public final void drawWheel(Array<? extends Product> items, float theta_offset, float x, float y, float size) {
		float w = this.game.camera.viewportWidth * size / 20f;
		float h = this.game.camera.viewportHeight * size / 8f * items.size / 6f;
		items.first();
		LayerSprite tex;
		int badgeCount;
		boolean is_set;
		this.angleOrder.clear();
		this.sortedFractions.clear();

		// order the items back to front by their depth on the wheel
		for (int i = 0, len = items.size; i < len; i++) {
			// normAngle folds the angle into a depth fraction: 0 at θ = 0, rising to 1 at π and
			// falling back to 0 at 2π. Each fraction is inserted before the first smaller one, so
			// angleOrder runs from the back (largest) to the front. Example: six items at offset 0
			// put item 3 (θ = π, fraction 1) first and item 0 last.
			this.theta = MathUtils.PI2 * i / len + theta_offset;
			this.sinTheta = MathUtils.sin(this.theta);
			this.normAngle = (this.theta / MathUtils.PI) % 1f;
			// Java's % keeps the sign, so a negative θ gets 1 added; −π/2 gives 0.5.
			if (this.theta < 0) this.normAngle = 1f + this.normAngle;
			if ((this.theta / MathUtils.PI) % 2f >= 1f) this.normAngle = 1f - this.normAngle;
			if (i == 0) {
				this.angleOrder.add(Integer.valueOf(i));
				this.sortedFractions.add(this.normAngle);
			} else {
				for (int j = 0; j < this.angleOrder.size; j++) {
					if (this.normAngle > this.sortedFractions.get(j)) {
						this.angleOrder.insert(j, Integer.valueOf(i));
						this.sortedFractions.insert(j, this.normAngle);
						break;
					} else if (j == this.angleOrder.size - 1) {
						this.angleOrder.insert(j + 1, Integer.valueOf(i));
						this.sortedFractions.insert(j + 1, this.normAngle);
						break;
					}
				}
			}
		}
		int j = 0;
		for (Integer index : this.angleOrder) {
			this.theta = MathUtils.PI2 * index / items.size + theta_offset;
			this.cosTheta = MathUtils.cos(this.theta);
			this.sinTheta = MathUtils.sin(this.theta);
			// Brightness is 0.2 + 0.8·(1 − fraction), so the front item is drawn at 1.0 and the
			// back one at 0.2. j walks sortedFractions in step with angleOrder.
			this.normAngle = 0.2f + (1f - this.sortedFractions.get(j)) * 0.8f;
			// The entry within half a slot of angle 0, or of 2π from either side, gets Color.GREEN
			// instead of the gray fade.
			if ((this.theta < MathUtils.PI2 / (items.size * 2)) ||
					(this.theta > MathUtils.PI2 * (1f - 1f / (items.size * 2)) && this.theta < MathUtils.PI2 * (1f + 1f / (items.size * 2)))) {
				// The green tint marks the selected entry, which the branch below draws in white.
				this.tintColor.set(Color.GREEN);
			} else {
				this.tintColor.set(this.normAngle, this.normAngle, this.normAngle, 1f);
			}
			this.game.font.getData().setScale(this.normAngle * size * 60f / this.game.tileSize, this.normAngle * size * 60f / this.game.tileSize);
			badgeCount = 0;

			// A badge of −1 shows "!" for an affordable single item. A set shows how many of its
			// items are affordable, and 0 shows nothing.
			if (items.get(index) instanceof Item) {
				if (canAfford((Item) items.get(index)))
					badgeCount = -1;
			} else if (items.get(index) instanceof ItemSet) {
				for (Item item : ((ItemSet) items.get(index)).items) {
					if (canAfford(item))
						badgeCount += 1;
				}
			}

			// θ = 0 places an item at x + w at the wheel's center height; the minus sign sends
			// increasing θ downward first.
			float item_x = x + this.cosTheta * w;
			float item_y = y - this.sinTheta * h;

			Product product = items.get(index);
			Color color = this.tintColor;
			tex = product.icon;
			LayerSprite highlight = this.game.session.rankBadge;
			is_set = product instanceof ItemSet;
			if (tex == null) tex = this.defaultSprite;
			this.game.glyphLayout.setText(this.game.font, product.name);
			float w2 = this.game.glyphLayout.width + 0.5f * this.game.glyphLayout.height;
			float side = this.normAngle * size * this.frameSize * (is_set ? 1f : 0.8f);
			Color col;

			// Non-selected entries take TAN for text and brownColor for frame and icon, both
			// scaled by brightness. tintColor is overwritten here, so color and col hold the
			// dimmed brown for the rest of this entry.
			if (color.equals(Color.GREEN)) {
				this.game.font.setColor(Color.WHITE);
				tex.setColor(Color.WHITE);
				col = Color.WHITE;
			} else {
				float ratio = color.r;
				this.game.font.setColor(Color.TAN.r * ratio, Color.TAN.g * ratio, Color.TAN.b * ratio);
				color.set(GameScreen.brownColor).mul(ratio);
				color.a = 1f;
				tex.setColor(color);
				col = color;
			}
			// The frame shadow is a gray as bright as the strongest channel of the frame color.
			float max = Math.max(Math.max(color.r, color.g), color.b);
			this.shadowColor.set(max, max, max, 1f);

			this.game.textFrame.drawBox(
					item_x - (side + w2) / 2f, item_y - side / 2f,
					side / 5f,
					side, side,
					side / 5f,
					color,
					this.shadowColor,
					!this.busy && !this.popupOpen
			);

			if (is_set) {// the set's items circle inside its frame
				this.xPositions.clear();
				this.yPositions.clear();
				Array<Item> set_items = ((ItemSet) product).items;
				float local_x = item_x - w2 / 2f;
				// Members sit on a circle of radius 0.9·side/4 around the icon spot, starting at
				// the top and turning one position per second of spinTime.
				float set_radius = 0.9f * side / 4f;
				float theta_step = MathUtils.PI2 / set_items.size;
				float y_min = Float.MAX_VALUE;
				float y_max = -Float.MAX_VALUE;
				for (int b = 0; b < set_items.size; b++) {
					this.xPositions.add(MathUtils.cos(MathUtils.PI / 2f - (b - this.spinTime) * theta_step) * set_radius + local_x);
					this.yPositions.add(MathUtils.sin(MathUtils.PI / 2f - (b - this.spinTime) * theta_step) * set_radius + item_y);
					if (this.yPositions.peek() > y_max) y_max = this.yPositions.peek();
					if (this.yPositions.peek() < y_min) y_min = this.yPositions.peek();
				}
				// The circle is shifted so the midpoint of its lowest and highest members lies on
				// item_y. Example: three members at 90°, 210° and 330° span from −r/2 to r, so all
				// move down by r/4; set_side uses that shift to size each member.
				float set_offset_y = (y_max + y_min) / 2f - item_y;
				for (int i = 0; i < set_items.size; i++) {
					this.yPositions.set(i, this.yPositions.get(i) - set_offset_y);
				}
				float set_side = (0.9f * side / 4f + set_offset_y) * 2f;

				for (int b = 0, len_set = set_items.size; b < len_set; b++) {
					float slot = len_set - 1 - b + this.spinTime + 0.5f;
					// b_idx folds slot into 0 to len − 1, and adding whole multiples of len first
					// keeps the value positive for %. Example: three members at spinTime 0 are
					// drawn in the order 2, 1, 0.
					int b_idx = (int) ((slot + (Math.max(0, (int) (-slot / len_set)) + 1) * len_set) % len_set);

					// Each member gets a darker halo at 1.1 times set_side, then a lighter disc at
					// set_side, then its icon scaled so its diagonal equals set_side.
					highlight.setScale(1.1f * set_side / highlight.width);
					highlight.setCenter(this.xPositions.get(b_idx), this.yPositions.get(b_idx));
					highlight.setColor(this.colorTint.set(color).mul(0.5f, 0.5f, 0.5f, 1f));
					highlight.draw(this.game.batch, !this.busy && !this.popupOpen, false);

					highlight.setScale(set_side / highlight.width);
					highlight.setCenter(this.xPositions.get(b_idx), this.yPositions.get(b_idx));
					highlight.setColor(this.colorTint.set(color).mul(0.9f, 0.9f, 0.9f, 1f));
					highlight.draw(this.game.batch, !this.busy && !this.popupOpen, false);

					LayerSprite set_sprite = set_items.get(b_idx).icon;
					if (set_sprite == null) set_sprite = this.defaultSprite;
					set_sprite.setScale((float) (set_side / Math.sqrt(set_sprite.width * set_sprite.width + set_sprite.height * set_sprite.height)));
					set_sprite.setCenter(this.xPositions.get(b_idx), this.yPositions.get(b_idx));
					set_sprite.setColor(this.colorTint.set(col).mul(1.0f, 1.0f, 1.0f, 1f));
					set_sprite.draw(this.game.batch, !this.busy && !this.popupOpen, false);
				}
			} else {
				// A single icon's longer side is fitted to 0.8 of the frame.
				tex.setScale(0.8f * side / Math.max(tex.width, tex.height));
				tex.setCenter(item_x - w2 / 2f, item_y);
				tex.draw(this.game.batch, !this.busy && !this.popupOpen, false);
			}
			this.game.textFrame.flush();

			if (badgeCount != 0) {
				// The badge is centered on the frame's top-left corner.
				this.game.textFrame.drawLabel(
						item_x - (side + w2) / 2f + 0f * side, item_y + side / 2f,
						badgeCount == -1 ? "!" : String.valueOf(badgeCount),
						Color.CYAN, Align.center, 2, 1, 0f, false, Color.WHITE,
						!this.busy && !this.popupOpen
				);
			}
			// The name box starts just right of the icon spot and is w2 wide: the text width plus
			// half a line height.
			float label_x = item_x - w2 / 2f + side / 2f + this.game.glyphLayout.height / 4f;
			float label_y = item_y - this.game.glyphLayout.height / 2f;
			this.game.textFrame.drawBox(
					label_x - this.game.glyphLayout.height / 4f, label_y - this.game.glyphLayout.height / 4f,
					this.game.glyphLayout.height / 5f * 2, w2, this.game.glyphLayout.height * 1.5f, this.game.glyphLayout.height / 3f,
					color,
					this.shadowColor,
					!this.busy && !this.popupOpen
			);
			this.game.font.drawText(product.name, label_x, label_y + this.game.glyphLayout.height, !this.busy && !this.popupOpen);
			this.game.textFrame.flush();
			j += 1;
		}
	}

	/**
	 * Rebuilds all purchases from a comma-separated id list, calling unequipAll first so a reload
	 * does not stack levels. Repeated ids apply again: "0,100,100,300" gives animal 0, dash at
	 * level 2 and double coins at level 1. Empty pieces from a leading, trailing or doubled comma
	 * are skipped, and a non-numeric piece is printed and skipped.
	 */
	public final void loadPurchases(String ids) {
		unequipAll();
		this.purchasedIds = ids.split(",");
		for (String id : this.purchasedIds) {
			if (!id.isEmpty()) {
				try {
					applyItem(Integer.parseInt(id), true);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// On the first launch, while the first boost's count is still 0, each of the four boosts
		// is applied twice. lastUnlockTrialTime is then set 600000 ms, ten minutes, before the
		// current play time.
		if (this.game.gameData.launchCount.value.intValue() == 0 && this.items.first().count == 0) {
			for (int i = 0; i < this.categories.get(5).items.size; i++){
				applyItem(i + 500, true);
				applyItem(i + 500, true);
			}
			this.game.gameData.lastUnlockTrialTime.value = this.game.gameData.playTimeMs.value.longValue() - 600000L;
		}

		// Animal i is added when both totals, divided by milestoneStep, exceed i and it is not
		// already active; with 3 × milestoneStep in both, animals 0 to 2 qualify.
		int j = this.game.gameData.bestDistance.value.intValue() / this.game.milestoneStep;
		for (int i = 0; i < j; i++) {
			if (this.activeSlots.indexOf(Integer.valueOf(i), false) == -1 && this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep > i) {
				applyItem(i, true);
			}
		}

		// While game.isLoading is set, the loaded state is replaced by all six animals and four
		// levels of each power-up and skill.
		if (this.game.isLoading) {
			unequipAll();
			for (int i = 0; i < 6; i++) {
				applyItem(i, true);
			}
			for (int i = 100; i < 105; i++) {
				applyItem(i, true);
				applyItem(i, true);
				applyItem(i, true);
				applyItem(i, true);
			}
			for (int i = 300; i < 303; i++) {
				applyItem(i, true);
				applyItem(i, true);
				applyItem(i, true);
				applyItem(i, true);
			}
		}
	}

	/**
	 * Starts the message animation, which keeps busy true until it has played out. A success
	 * applies the selected item and sends purchase_ plus its id as a label only when the popup is
	 * closed; a success from a popup offer applies nothing here.
	 */
	public final void onPurchaseResult(boolean result) {
		this.purchaseResult = result;
		this.fadeAnim.setReversed(false);
		this.purchaseMessage = result ? this.shopData.purchaseSuccess.get() : this.shopData.purchaseFailed.get();
		if (!this.popupOpen && result) {
			applyItem(-1, true);//no id - selected item
			this.game.platform.setLabel("purchase_" + this.selectedItem.id);
		}
		if (result) {
			this.game.assets.soundManager.playRandom(SoundManager.SoundEffect.PURCHASE_SUCCESS);
		} else {
			this.game.assets.soundManager.playRandom(SoundManager.SoundEffect.PURCHASE_FAILED);
		}
	}

	// picks the wheel position shown when the shop opens next
	public final boolean focusAffordable(int itemId) {
		// Chooses category and categoryIndex for the next setActive and returns whether it chose
		// them; itemId picks the group searched. The search loops take the first affordable item
		// at position k and store size − k, so the third animal (k = 2) gives 6 − 2 = 4. setActive
		// maps category c to wheel (6 − c) % 6, so Type_BoostC lands on wheel 1, the wheel case 4
		// searched. Case 6 always succeeds, and other ids return false.
		boolean focused = false;
		int k = 0;
		switch(itemId){
			case 0:
				for (Item item : this.categories.get(0).items) {
					if (canAfford(item)) {
						this.category = Type_Animal;
						this.categoryIndex = this.categories.get(0).items.size - k;
						return true;
					}
					k++;
				}
				break;
			case 1:
				if (canAfford(this.categories.get(3).items.get(2))) {
					this.category = Type_Skills;
					this.categoryIndex = 1;
					focused = true;
				}
				break;
			case 2:
				if (canAfford(this.categories.get(3).items.get(0))) {
					this.category = Type_Skills;
					this.categoryIndex = 0;
					focused = true;
				}
				break;
			case 3:
				if (canAfford(this.categories.get(3).items.get(1))) {
					this.category = Type_Skills;
					this.categoryIndex = 2;
					focused = true;
				}
				break;
			case 4:
				for (Item item : this.categories.get(1).items) {
					if (canAfford(item)) {
						this.category = Type_BoostC;
						this.categoryIndex = this.categories.get(1).items.size - k;
						return true;
					}
					k++;
				}
				break;
			case 5:
				for (Item item : this.categories.get(4).items) {
					if (canAfford(item)) {
						this.category = Type_Slots;
						this.categoryIndex = this.categories.get(4).items.size - k;
						return true;
					}
					k++;
				}
				break;
			case 6:
				this.category = Type_BoostB;
				this.categoryIndex = 0;
				focused = true;
				break;
			case 7:
				for (Item item : this.categories.get(5).items) {
					if (canAfford(item)) {
						this.category = Type_Mission;
						this.categoryIndex = this.categories.get(5).items.size - k;
						return true;
					}
					k++;
				}
				break;
		}
		return focused;
	}

	/**
	 * Counts every affordable item on all six wheels, mission slots included; a real-money offer
	 * counts whenever it is not active.
	 */
	public final int countAffordable() {
		int num = 0;
		for (ItemSet set : this.categories) {
			for (Item item : set.items) {
				if (canAfford(item)) num++;
			}
		}
		return num;
	}

	/**
	 * Turning the shop on installs a gesture detector as the input processor and enables the
	 * translator. It also loads an ad, refreshes the mission slots, assigns icons the first time
	 * and clears any pending message. It then places both wheels from category and categoryIndex.
	 * Both directions flush game services and toggle the native rows.
	 */
	public final void setActive(boolean active) {
		this.active = active;
		this.game.platform.log("shop set active: " + active);

		if (active) {
			Gdx.input.setInputProcessor(new com.badlogic.gdx.input.GestureDetector(new com.badlogic.gdx.input.GestureDetector.GestureListener() {
				@Override
				public boolean fling(float velocityX, float velocityY, int button) {
					return false;
				}

				@Override
				public boolean touchDown(float x, float y, int pointer, int button) {
					// Only the x of the touch is kept; pan reads it to choose the wheel.
					ShopPanel.this.touchX = x;
					return false;
				}

				@Override
				public boolean tap(float x, float y, int count, int button) {
					return false;
				}

				@Override
				public boolean pan(float x, float y, float deltaX, float amountY) {
					if (ShopPanel.this.busy || ShopPanel.this.popupOpen) {
						return false;
					}
					// A vertical drag in the left third turns the category wheel, in the middle
					// third the item wheel, and in the right third nothing. The step is 0.01 × the
					// drag in viewport units: a 100-pixel drag on an 800-pixel screen with
					// viewportHeight 8 adds 0.01 rad.
					if (ShopPanel.this.touchX < Gdx.graphics.getWidth() / 3f) {
						ShopPanel.this.spinAngle = ShopPanel.this.spinAngle + 0.01f * amountY / Gdx.graphics.getHeight() * ShopPanel.this.game.camera.viewportHeight;
					} else if (ShopPanel.this.touchX < Gdx.graphics.getWidth() * 2 / 3f) {
						ShopPanel.this.tiltAngle = ShopPanel.this.tiltAngle + 0.01f * amountY / Gdx.graphics.getHeight() * ShopPanel.this.game.camera.viewportHeight;
					}
					return false;
				}

				@Override
				public boolean longPress(float x, float y) {
					return false;
				}

				@Override
				public boolean panStop(float x, float y, int pointer, int button) {
					return false;
				}

				@Override
				public boolean zoom(float initialDistance, float distance) {
					return false;
				}

				@Override
				public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
					return false;
				}

				@Override
				public void pinchStop() {
				}
			}));
			this.game.platform.translator().setEnabled(true);
			this.game.platform.ads().load();
			refreshMissions();

			if (!this.initialized) assignIcons();

			// Running the message tween to its reversed end clears any message left from the last
			// visit.
			this.fadeAnim.setReversed(true);
			this.fadeAnim.update(10000f);

			this.coinIcon = CoinManager.coinIconHud;
			this.diamondIcon = CoinManager.diamondIconHud;

			// Example: category 3 gives spinAngle 2π·3.45/6 ≈ 3.61, which is 0.47 past slot 3 and
			// inside its 0.52 half slot, so update's snapping eases back onto slot 3. The item
			// wheel uses the same 0.45 offset over the mapped wheel's item count.
			this.spinAngle = (MathUtils.PI2 * (this.category + 0.45f) / this.categories.size);
			this.tiltAngle = (MathUtils.PI2 * (this.categoryIndex + 0.45f) / this.categories.get((this.categories.size - this.category)%this.categories.size).items.size);
		}
		this.game.platform.gameServices().flush();
		// The native rows are hidden while the shop is active and shown again when it closes.
		this.game.platform.nativeUi().setVisible(!active, true);
	}

	/**
	 * Sets the eight real-money prices from the translator, then the popup labels. count skips
	 * items 3 and 7, so labels 1 to 6 read items 1, 2, 4, 5, 6 and 8: 10k, 30k and 300k coins,
	 * then 30, 90 and 900 diamonds. This matches the keys in updateOverlay.
	 */
	public final void updatePrices() {
		int count = 0;
		Array<Item> itemList = this.categories.get(2).items;
		Translator t = this.game.platform.translator();
		// Store item 0, the ad reward, keeps its freeLabel price; items 1 to 8 get their prices from
		// the translator.
		itemList.get(1).setPrice(t.translate("10.000_coins"));
		itemList.get(2).setPrice(t.translate("30.000_coins"));
		itemList.get(3).setPrice(t.translate("100.000_coins"));
		itemList.get(4).setPrice(t.translate("300.000_coins"));

		itemList.get(5).setPrice(t.translate("30_diamonds"));
		itemList.get(6).setPrice(t.translate("90_diamonds"));
		itemList.get(7).setPrice(t.translate("300_diamonds"));
		itemList.get(8).setPrice(t.translate("900_diamonds"));
		
		for (int i = 0; i < this.infoLabels.size; i++) {
			if (i == 0) {
				this.infoLabels.get(i).setText(this.shopData.watchAdOffer.get());
			} else {
				if (i == 3 || i == 6) count++;
				this.infoLabels.get(i).setText(itemList.get(count).name + "\n" + itemList.get(count).spec);
			}
			count++;
		}
	}

	/**
	 * Syncs the three mission slots on wheel 4 with missionManager.activeIds after refreshActive,
	 * so activeIds must hold at most three ids. A completed mission shows completedTag and
	 * freeLabel, which disables skipping. An open one costs three diamonds per star, so two stars
	 * give "6d". Slots with no active mission get noMissionsAvailable and freeLabel.
	 */
	public final void refreshMissions() {
		this.game.missionManager.refreshActive();
		int slot = 0;
		boolean owned;
		Item item;
		for (Integer index : this.game.missionManager.activeIds) {
			owned = this.game.missionManager.completedIds.indexOf(index, false) != -1;
			item = this.categories.get(4).items.get(slot);
			item.description = this.game.missionManager.missions.get(index.intValue()).getDescription() + (owned ? this.shopData.completedTag.get() : "");
			item.setPrice(owned?this.shopData.freeLabel.get():this.game.missionManager.missions.get(index.intValue()).getStarCount() * 3 + "d");
			++slot;
		}
		while (slot < 3) {
			item = this.categories.get(4).items.get(slot);
			item.description = this.shopData.noMissionsAvailable.get();
			item.setPrice(this.shopData.freeLabel.get());
			++slot;
		}
	}
}
