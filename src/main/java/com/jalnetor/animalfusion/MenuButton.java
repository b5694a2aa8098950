package com.jalnetor.animalfusion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * A touchable button drawn as a trapezoid, either around a texture region or around a line of text
 * (autoSize). x/y and baseX/baseY pass through toScreenX/toScreenY, while width, height and
 * the inner sizes are used directly as polygon offsets. The static game must be set before any
 * constructor runs, since setBounds reads game.camera.
 */
public final class MenuButton
{
	private static boolean sharedFlipped;
	
	public static AnimalFusionGame game = null;
	
	public TextureRegion region;
	private boolean rotated;
	
	private boolean autoSize;
	
	public float innerWidth, innerHeight;
	public float x, y, baseX, baseY;
	float drawX, drawY, drawColor, drawWidth, drawHeight, squashRatio;
	int drawIndex;
	public float width, height;
	public float borderSize, borderThickness, shadowHeight, pressDepth;
	public float restScale = 0.9f, targetScale;
	private float lastScale = 1;
	public float hitPadding;
	public boolean visible, pressed, touchedLast, released, hoveredNow;
	
	public boolean enabled = true;
	private Color tint = new Color();// text color
	
	private String label;	// button name
	
	float squashOffset, squashScaleA, squashInset, squashScaleB, squashAnchorB, squashAmount;
	
	private static TextureRegion sharedRegion;
	
	// ---------------------------
	// these fields are used for text buttons
	private int halign;
	public String text;
	public float textSize;
	public float padding;
	public Color color = Color.TAN;
	// ---------------------------
	
	float wiggleTime = MathUtils.random(5f);
	float slantFactor = (float) Math.tan(1.0471975511965976);// tan(60 degrees)
	
	public Polygon normalArea, hoverArea;
	boolean hovered = false, clickReady = true;
	private Vector3 touchPoint;
	private Vector2 pressPoint, releasePoint;
	
	private boolean wiggleReady = true;
	
	private Rectangle screenBounds;
	
	private float[] vertices = new float[8], expandedVertices = new float[8];
	
	public boolean doubleDraw = false;
	
	float pressScale;
	
	Polygon activeArea;
	private Color blendColor = new Color();
	
	private float[] batchVertices;
	
	/**
	 * Rotation detection must match setIcon. The AtlasRegion flag, or LayerSprite orientation 1,
	 * selects the rotated texture-coordinate order in drawRegion.
	 */
	public MenuButton(TextureRegion region, float posX, float posY, float width, float height, String label)
	{
		batchVertices = new float[28];
		this.region = region;
		
		if (region instanceof TextureAtlas.AtlasRegion)
			rotated = ((TextureAtlas.AtlasRegion)region).rotate;
		else if (region instanceof LayerSprite)
			rotated = (((LayerSprite)region).orientation == 1);
		else
			rotated = false;
		
		this.label = label;
		
		setBounds(posX, posY, width, height, true);
	}
	
	/**
	 * Sizes the button to its text plus padding on each side, centered on (posX, posY). Example:
	 * text 120 by 30 with a digit height of 20 gives padding 10 and an inner size of 140 by 50.
	 * With propertyButton it gives padding 5 and 130 by 40.
	 */
	public MenuButton(String text, Color color, float textSize, float posX, float posY, int halign, boolean propertyButton, String label)
	{
		autoSize = true;
		this.halign = halign;
		
		this.text = text;
		this.tint.set(color);
		
		this.textSize = textSize;
		
		this.label = label;
		
		// The font scale is shared state, so it is set before every measurement.
		game.font.getData().setScale(textSize, textSize);
		game.glyphLayout.setText(game.font, text);
		
		float textWidth = game.glyphLayout.width;
		float textHeight = game.glyphLayout.height;
		
		game.glyphLayout.setText(game.font, "0");
		// padding is derived from the height of a digit
		padding = game.glyphLayout.height / 2f;
		
		// reduce padding
		if (propertyButton)
			padding /= 2;
		
		float innerWidth = textWidth + padding * 2;
		float innerHeight = textHeight + padding * 2;
		// Half the size, divided by the camera viewportWidth and viewportHeight, moves the given center to the
		// lower-left corner in position units.
		setBounds(posX - (innerWidth / 2 / game.camera.viewportWidth), posY - (innerHeight / 2 / game.camera.viewportHeight), innerWidth, innerHeight, true);
	}
	
	public MenuButton(String text, Color color, float textSize, float posX, float posY, int halign, String label)
	{
		this(text, color, textSize, posX, posY, halign, false, label);
	}
	
	// Draws the button region (or the shared region) as a quad whose top edge is narrowed by squashRatio.
	private void drawRegion(float x, float y, float width, float height, float color, float squashRatio, boolean overlay, boolean alphaAdd)
	{
		drawIndex = 0;
		
		TextureRegion region;
		
		// alphaAdd draws the shared region instead, still with this button's rotated flag and
		// geometry.
		if (alphaAdd)
			region = sharedRegion;
		else
			region = this.region;
		
		// Top corners move inward by (1 - 1/squashRatio)/2 of the width, leaving a top edge of
		// width/squashRatio. A squashRatio of 1.25 insets each side by 10%. Bottom corners
		// multiply their texture coordinates by squashRatio and pass it as the last value, while
		// top corners pass 1.
		game.batch.draw(region.getTexture(),
				x, y, color, (rotated ? region.getU2() : region.getU()) * squashRatio, region.getV2() * squashRatio, overlay ? 1f : 0f, squashRatio,
				x + ((1 - 1 / squashRatio) / 2) * width, y + height, color, region.getU(), rotated ? region.getV2() : region.getV(), overlay ? 1f : 0f, 1f,
				x + (1 - ((1 - 1 / squashRatio) / 2)) * width, y + height, color, rotated ? region.getU() : region.getU2(), region.getV(), overlay ? 1f : 0f, 1f,
				x + width, y, color, region.getU2() * squashRatio, (rotated ? region.getV() : region.getV2()) * squashRatio, overlay ? 1f : 0f, squashRatio);
	}
	
	/**
	 * Rebuilds both hit polygons and resets touch tracking, so any press or release in progress is
	 * dropped.
	 */
	private void setBounds(float posX, float posY, float innerWidth, float innerHeight, boolean visible)
	{
		this.x = posX;
		this.y = posY;
		this.innerWidth = innerWidth;
		this.innerHeight = innerHeight;
		this.visible = visible;
		
		// reset touch tracking points
		touchPoint = new Vector3(-100, -100, -100);
		// -100 is the sentinel for "no point".
		pressPoint = new Vector2(-100, -100);
		releasePoint = new Vector2(-100, -100);
		
		// Must run before the polygons are built. It sets pressScale, which the vertex formulas
		// divide by and which is still 0 in a new object.
		setSize(innerWidth, innerHeight);
		
		baseX = posX;
		baseY = posY;
		
		screenBounds = new Rectangle(game.camera.position.x - (game.camera.viewportWidth / 2), game.camera.position.y - (game.camera.viewportHeight / 2), game.camera.viewportWidth , game.camera.viewportHeight);
		// The 60 is scaled by the ratio of screenBounds.width to game.camera.viewportWidth.
		hitPadding = (60f * screenBounds.width) / game.camera.viewportWidth;
		
		// normal area should be based on regular button size
		normalArea = new Polygon(new float[] {
			0, 0,
			innerWidth, 0,
			innerWidth * (1 - ((1 - (1 / pressScale)) / 2)), innerHeight,
			innerWidth * ((1 - (1 / pressScale)) / 2), innerHeight
		});
		
		normalArea.setPosition(toScreenX(posX), toScreenY(posY));
		
		// hover area is expanded by hitPadding in every direction of the base hit area
		hoverArea = new Polygon(new float[] {
			0 - hitPadding, 0 - hitPadding,
			innerWidth + hitPadding, 0 - hitPadding,
			innerWidth * (1 - ((1 - (1 / pressScale)) / 2)) + hitPadding, innerHeight + hitPadding,
			innerWidth * ((1 - (1 / pressScale)) / 2) - hitPadding, innerHeight + hitPadding
		});
		
		// The hover polygon shares the normal polygon's position; only its vertices differ.
		hoverArea.setPosition(normalArea.getX(), normalArea.getY());
	}
	
	public static void setSharedRegion(TextureRegion region)
	{
		MenuButton.sharedRegion = region;
		
		// Other region types leave sharedFlipped at its previous value.
		if (region instanceof TextureAtlas.AtlasRegion)
			MenuButton.sharedFlipped = ((TextureAtlas.AtlasRegion)MenuButton.sharedRegion).rotate;
	}
	
	private float toScreenX(float x)
	{
		return screenBounds.x + (x * screenBounds.width);
	}
	
	private float toScreenY(float y)
	{
		return screenBounds.y + (y * screenBounds.height);
	}
	
	/**
	 * Rescales the button's dimensions by the ratio between the new and the previous scale
	 * @param newScale new scale factor
	 */
	public final void setScale(float newScale)
	{
		// Scaling is relative to the last applied scale, which starts at 1. setScale(2) then
		// setScale(3) multiplies sizes by 2 and then by 1.5. A scale of 0 makes the following call
		// divide by zero.
		float scaleRatio = newScale / lastScale;
		
		lastScale = newScale;
		
		borderSize *= scaleRatio;
		borderThickness *= scaleRatio;
		
		width *= scaleRatio;
		height *= scaleRatio;
		
		pressDepth *= scaleRatio;
		
		// Image buttons narrow more the taller they are: height 100 gives a top edge 1/1.5 of the
		// bottom. Text buttons stay rectangular.
		if (autoSize)
			pressScale = 1;
		else
			pressScale = 1 + (height / 200);
		
		targetScale = pressScale;
		
		if (autoSize)
		{
			textSize *= scaleRatio;
			
			padding *= scaleRatio;
			
			baseX += (0.5f * width * ((1 / scaleRatio) - 1)) / game.camera.viewportWidth;
			baseY += (0.5f * height * ((1 / scaleRatio) - 1)) / game.camera.viewportHeight;
		}
	}
	
	// generate frame values based on width and height
	public final void setSize(float width, float height)
	{
		// Example: 300 by 120 gives a shadow of 20, a border of 24, a border thickness of 4.8 and
		// a press depth of 20.
		shadowHeight = height / 6;
		borderSize = Math.min(width, height) * 0.20f;
		borderThickness = borderSize * 0.20f;
		
		if (autoSize)
			pressScale = 1;
		else
			pressScale = 1.4f;
		
		targetScale = pressScale;
		
		this.width = width;
		this.height = height;
		
		pressDepth = shadowHeight;
	}
	
	public final void update(float delta, Rectangle bounds)
	{
		// A disabled button gets zero delta, which freezes its wiggle.
		float globalDelta = enabled ? delta : 0;
		
		screenBounds.set(bounds);
		hitPadding = (60f * bounds.width) / game.camera.viewportWidth;
		
		// pressed still holds the previous frame's result here because it is cleared below. A held
		// button wiggles ten times faster.
		wiggleTime += globalDelta * (pressed ? 10 : 1);
		
		// Polygons are placed before the hit tests. A pressed button sits 0.6 shadow heights
		// lower.
		normalArea.setPosition(toScreenX(x), toScreenY(y) - (0.6f * (pressed ? 1 : 0)) * shadowHeight);
		hoverArea.setPosition(normalArea.getX(), normalArea.getY());
		
		pressed = false;
		released = false;
		
		// detect hover/press flags
		if (Gdx.input.isTouched())
		{
			touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0f);
			
			// unproject the touch point through the camera's inverse projection-view matrix
			float screenWidth = Gdx.graphics.getWidth();
			float screenHeight = Gdx.graphics.getHeight();
			float touchX = touchPoint.x;
			// Screen y grows downward, so it is rotated before mapping to -1..1.
			float touchY = Gdx.graphics.getHeight() - touchPoint.y - 1;
			touchPoint.x = touchX * 2 / screenWidth - 1;
			touchPoint.y = 2 * touchY / screenHeight - 1;
			// z is 0, so it maps to -1.
			touchPoint.z = touchPoint.z * 2 - 1;
			float[] matrix = game.camera.invProjectionView.val;
			// Perspective divide by the product's fourth component.
			float invW = 1f / (touchPoint.x * matrix[3] + touchPoint.y * matrix[7] + touchPoint.z * matrix[11] + matrix[15]);
			touchPoint.set(
					(touchPoint.x * matrix[0] + touchPoint.y * matrix[4] + touchPoint.z * matrix[8] + matrix[12]) * invW,
					(touchPoint.x * matrix[1] + touchPoint.y * matrix[5] + touchPoint.z * matrix[9] + matrix[13]) * invW,
					(touchPoint.x * matrix[2] + touchPoint.y * matrix[6] + touchPoint.z * matrix[10] + matrix[14]) * invW);
			
			// scale touch coordinates to match camera unit size
			touchPoint.x -= (game.camera.position.x - (game.camera.viewportWidth / 2));
			// Converts to the units of x/y: 0..1 across the rectangle built from the camera
			// in setBounds.
			touchPoint.x /= game.camera.viewportWidth;
			touchPoint.y -= (game.camera.position.y - (game.camera.viewportHeight / 2));
			touchPoint.y /= game.camera.viewportHeight;
			
			// keep tracking the press point while this button holds the press
			if (hovered)
				pressPoint.set(touchPoint.x, touchPoint.y);
			
			// start a new press on touch down
			if (!touchedLast)
			{
				// A fresh touch starts a new press and clears the old release point so it cannot
				// count twice.
				pressPoint.set(touchPoint.x, touchPoint.y);
				releasePoint.set(-100f, -100f);
			}
			
			// Entering the normal area starts hovering, and only leaving the larger hover area
			// ends it. In between, the flag is kept.
			if (normalArea.contains(toScreenX(touchPoint.x), toScreenY(touchPoint.y)))
				hoveredNow = true;
			else if (!hoverArea.contains(toScreenX(touchPoint.x), toScreenY(touchPoint.y)))
				hoveredNow = false;
		}
		else if (touchedLast)
		{
			// On lift-off the last touch position becomes the release point and is tested in this
			// same frame.
			releasePoint.set(touchPoint.x, touchPoint.y);
			hovered = false;
		}
		
		// use the enlarged hover area while the touch stays near the button
		activeArea = hoveredNow ? hoverArea : normalArea;
		
		// if the press started on this button...
		if (hovered || activeArea.contains(toScreenX(pressPoint.x), toScreenY(pressPoint.y)))
		{
			// Once a press starts inside the area, the button keeps tracking it even if the touch
			// moves off.
			hovered = true;
			
			// send pressed or released updates
			if (activeArea.contains(toScreenX(touchPoint.x), toScreenY(touchPoint.y)))
				pressed = true;
			// A release counts only if it lands inside the active area, so dragging off cancels
			// the click.
			if (activeArea.contains(toScreenX(releasePoint.x), toScreenY(releasePoint.y)))
				released = true;
		}
		else if (!hovered)
			pressPoint.set(-100f, -100f);
		
		touchedLast = Gdx.input.isTouched();
		hoveredNow = touchedLast && hoveredNow;
		
		if (!enabled)
		{
			// Disabled buttons are always drawn pressed.
			pressed = true;
			releasePoint.set(-1, -1);// keep a disabled button from registering a release
			pressPoint.set(-1, -1);// and from tracking a press
		}
		
		// The phase wraps every pi. 1.5079645 lies just below pi, so the wiggle sound fires once
		// near the end of each span, and wiggleReady rearms after the wrap.
		float wigglePhase = (1.2f * wiggleTime - MathUtils.HALF_PI) % MathUtils.PI;
		float wavered = (MathUtils.cos(1.2f * wiggleTime) + 1) / 2f;
		
		// wavered 0 gives the full targetScale, and wavered 1 gives 1, a rectangle.
		pressScale = targetScale - ((targetScale - 1) * wavered);
		// With pressDepth 20, the shadow moves between 20 and 8.
		shadowHeight = (0.4f + (0.6f * (1 - wavered))) * pressDepth;
		innerHeight = (0.9f + (0.1f * (1 - wavered))) * (height - (0.6f * pressDepth));
		innerWidth = (width * 0.9f) + ((width * 0.1f) * wavered);
		x = baseX + ((width - innerWidth) / 2 / screenBounds.width);
		// Raises the body by the shadow in excess of 0.4 * pressDepth: a lift of 12 for shadow 20
		// and pressDepth 20.
		y = baseY + ((shadowHeight - (0.4f * pressDepth)) / screenBounds.height);
		
		if (pressed)
		{
			if (wigglePhase > 1.5079645f && wiggleReady)
			{
				float volume = 0;
				
				if (wavered > 0.5f)
					volume = 1.2f;
				else
					volume = 0.8f;
				
				game.assets.soundManager.play(SoundManager.SoundEffect.BUTTON_WIGGLE, volume);
				wiggleReady = false;
			}
			else if (wigglePhase <= 1.5079645f)
				wiggleReady = true;
		}
		
		vertices[0] = 0;
		vertices[1] = 0;
		vertices[2] = innerWidth;
		vertices[3] = 0;
		// Each side of the top edge is inset by (1 - 1/pressScale)/2. pressScale 1.4 leaves a top
		// edge of about 71% of the bottom.
		vertices[4] = innerWidth * (1 - ((1 - (1 / pressScale)) / 2));
		vertices[5] = innerHeight;
		vertices[6] = innerWidth * ((1 - (1 / pressScale)) / 2);
		vertices[7] = innerHeight;
		
		normalArea.setVertices(vertices);
		
		expandedVertices[0] = 0 - hitPadding;
		expandedVertices[1] = 0 - hitPadding;
		expandedVertices[2] = innerWidth + hitPadding;
		expandedVertices[3] = 0 - hitPadding;
		expandedVertices[4] = innerWidth * (1 - ((1 - (1 / pressScale)) / 2)) + hitPadding;
		expandedVertices[5] = innerHeight + hitPadding;
		expandedVertices[6] = innerWidth * ((1 - (1 / pressScale)) / 2) - hitPadding;
		expandedVertices[7] = innerHeight + hitPadding;
		
		hoverArea.setVertices(expandedVertices);
		
		// Repositioned after reshaping, now using this frame's pressed state.
		normalArea.setPosition(toScreenX(x), toScreenY(y) - (0.6f * (pressed ? 1 : 0)) * shadowHeight);
		hoverArea.setPosition(normalArea.getX(), normalArea.getY());
		
		// play the click sound once per press
		if (clickReady && pressed)
		{
			// clickReady rearms only after a frame without a press, so a held press clicks once.
			game.assets.soundManager.play(SoundManager.SoundEffect.BUTTON_CLICK, 0.4f * 0.25f);
			clickReady = false;
		}
		else if (!pressed)
			clickReady = true;
	}
	
	public final void setIcon(TextureRegion region)
	{
		this.region = region;
		
		if (region instanceof TextureAtlas.AtlasRegion)
			rotated = ((TextureAtlas.AtlasRegion)region).rotate;
		else if (region instanceof LayerSprite)
			rotated = (((LayerSprite)region).orientation == 1);
		else
			rotated = false;
	}
	
	// changes the label of a text button and recenters it on its previous area
	public final void setText(String text)
	{
		// text must not be null. Unchanged text, and image buttons, are ignored.
		if (!text.equals(this.text) && autoSize)
		{
			this.text = text;
			
			game.font.getData().setScale(textSize, textSize);
			game.glyphLayout.setText(game.font, text);
			
			float innerWidth = game.glyphLayout.width + padding * 2;
			float innerHeight = game.glyphLayout.height + padding * 2;
			// Keeps the new area centered on the old one.
			setBounds((width / 2 - innerWidth / 2) / game.camera.viewportWidth + baseX, (height / 2 - innerHeight / 2) / game.camera.viewportHeight + baseY, innerWidth, innerHeight, visible);
		}
	}
	
	public final void draw(boolean overlay)
	{
		if (visible)
			game.textFrame.drawPanel(normalArea.getX(), normalArea.getY(), borderSize, innerWidth, innerHeight,
					shadowHeight * (pressed ? 0.4f : 1),
					blendColor.set(color).mul(pressed ? Color.GRAY : Color.WHITE),
					pressed ? Color.LIGHT_GRAY : Color.WHITE,
					pressScale, overlay, true);
		
		if (autoSize)
		{
			if (pressed)
				game.font.setColor(tint.r * Color.GRAY.r, tint.g * Color.GRAY.g, tint.b * Color.GRAY.b);
			else
				game.font.setColor(tint);
			
			// Text follows the wiggle, using the same ratios that shrink the body.
			game.font.getData().setScale(textSize * getScaleX(), textSize * getScaleY());
			game.glyphLayout.setText(game.font, text);
			float textX = normalArea.getX() + (innerWidth / 2) - (game.glyphLayout.width / 2);
			float textY = normalArea.getY() + (innerHeight / 2) + (game.glyphLayout.height / 2);
			
			game.font.draw(text, textX, textY, game.glyphLayout.width, halign, false, overlay);
		}
		else
		{
			// compute the inner panel inside the border, squashed to follow the trapezoid shape
			float increase = borderThickness * 3;
			drawColor = pressed ? Color.GRAY.toFloatBits() : Color.WHITE.toFloatBits();
			
			// Maps the border's height fraction u to u*p/(u*(p-1)+1), which keeps 0 and 1 fixed
			// and equals u when p is 1.
			squashOffset = increase / innerHeight;
			squashScaleA = squashOffset * pressScale / (squashOffset * (pressScale - 1) + 1);
			// The trapezoid's width fraction at that height, falling linearly from 1 at the bottom
			// to 1/p at the top. Example: p 1.4, height 100, thickness 4 gives u 0.12, then 0.160
			// and a width of about 0.954.
			squashInset = 1 - (squashScaleA * (pressScale - 1) / pressScale);
			
			squashOffset = 1 - squashOffset;
			// The same mapping, taken from the top border.
			squashScaleB = squashOffset * pressScale / (squashOffset * (pressScale - 1) + 1);
			squashAnchorB = 1 - (squashScaleB * (pressScale - 1) / pressScale);
			
			squashAmount = increase / innerWidth;
			
			// The trapezoid's left edge at the panel's bottom, plus the side border.
			drawX = normalArea.getX() + ((squashScaleA * (1 - (1 / pressScale)) / 2) * innerWidth)
					+ ((squashInset * innerWidth) * squashAmount);
			drawY = normalArea.getY() + ((squashScaleA) * innerHeight);
			drawWidth = (squashInset * innerWidth) * (1 - (2 * squashAmount));
			drawHeight = innerHeight * (squashScaleB - squashScaleA);
			// The panel's bottom-to-top width ratio, which drawRegion uses to narrow the top.
			squashRatio = squashInset / squashAnchorB;
			drawRegion(drawX, drawY, drawWidth, drawHeight, drawColor, squashRatio, overlay, false);
			
			if (doubleDraw)
				drawRegion(drawX, drawY, drawWidth, drawHeight, drawColor, squashRatio, overlay, true);
		}
		
		if (autoSize)
			region = game.textFrame.frameRegions.get(8);
		
		if (visible)
			game.textFrame.flush();
	}
	
	public final boolean isClicked()// returns true once when the button is released over it while enabled
	{
		// Everything is reset so the same release cannot be reported twice.
		if (enabled && released)
		{
			// logically reset all touch events when released
			touchPoint.set(-100, -100, -100);
			pressPoint.set(-100, -100);
			releasePoint.set(-100, -100);
			
			pressed = false;
			touchedLast = false;
			released = false;
			hoveredNow = false;
			hovered = false;
			
			// pressed is false now, so this restores the unpressed position.
			normalArea.setPosition(toScreenX(x), toScreenY(y) - (0.6f * (pressed ? 1 : 0)) * shadowHeight);
			hoverArea.setPosition(normalArea.getX(), normalArea.getY());
			
			game.assets.soundManager.playRandom(SoundManager.SoundEffect.BUTTON_CLICK);
			game.platform.log(label+" button clicked");
			
			return true;
		}
		else
			return false;
	}
	
	public final float getScaleX()
	{
		// returns x scale that would stretch an image to match button graphic size
		return innerWidth / width;
	}
	
	public final float getScaleY()
	{
		// returns y scale that would stretch an image to match button graphic size
		return innerHeight / height;
	}
	
	public final void update(float delta)
	{
		update(delta, screenBounds.set(game.camera.position.x - game.camera.viewportWidth / 2, game.camera.position.y - game.camera.viewportHeight / 2, game.camera.viewportWidth, game.camera.viewportHeight));
	}

	public final void setY(float posY)
	{
		if (autoSize)// text buttons are positioned by their center
			this.baseY = posY - ((height / 2) / screenBounds.height);
		else
			this.baseY = posY;
	}

	public final void setX(float posX)
	{
		if (autoSize)// text buttons are positioned by their center
			this.baseX = posX - ((width / 2) / screenBounds.width);
		else
			this.baseX = posX;
	}
}
