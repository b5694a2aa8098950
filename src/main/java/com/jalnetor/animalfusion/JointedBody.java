/*
 * Draws a textured four-vertex quad that can be rotated about a pivot and shifted by an offset
 * without changing its stored vertices. The constructor copies the vertex data, sets the pivot,
 * measures two edges and builds an inset outline. rotate and translate only update the cached
 * angle and the offset, and draw applies both to every vertex on each call.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public final class JointedBody {

	/**
	 * Translation accumulated by translate and added after rotation. The points array itself never
	 * moves.
	 */
	float offsetX;
	float offsetY;
	
	/**
	 * Cosine and sine of angle in degrees, cached by setAngle so that draw does no trigonometry.
	 */
	float cos;
	float sin;
	
	float pivotX;
	float pivotY;
	
	private float angle;
	
	private float[] points = new float[28];
	/**
	 * Four x,y pairs, one per corner, each pulled 10 units toward the pivot. They are computed
	 * once from the unrotated, untranslated points.
	 */
	float[] outline = new float[8];
	
	private float packedColor = Color.RED.toFloatBits();
	
	private Texture texture;
	
	float upperLength;
	float lowerLength;
	
	public JointedBody(Texture texture, float[] points) {
		this.texture = texture;
		
		// 4 vertices of 7 floats each
		System.arraycopy(points, 0, this.points, 0, 28);
		// The pivot is the midpoint of vertex 0 and vertex 2, read from the caller's array.
		setPivot((points[0] + points[14]) / 2, (points[1] + points[15]) / 2);
		// Starts unrotated, with cos 1 and sin 0.
		setAngle(0);
		
		// get the two sections sizes
		float x1 = this.points[0];
		float y1 = this.points[1];
		float x2 = this.points[7];
		float y2 = this.points[8];
		float x3 = this.points[14];
		float y3 = this.points[15];
		
		// upperLength is the edge from vertex 0 to vertex 1, and lowerLength is the edge from
		// vertex 1 to vertex 2.
		upperLength = Vector2.dst(x1, y1, x2, y2);
		lowerLength = Vector2.dst(x2, y2, x3, y3);
		
		computeOutline();
	}
	
	private void setAngle(float pAngle) {
		angle = pAngle;
		cos = MathUtils.cosDeg(pAngle);
		sin = MathUtils.sinDeg(pAngle);
	}
	
	private void computeOutline() {
		Vector2 corner = new Vector2();
		Vector2 pivot = new Vector2(pivotX, pivotY);
		Vector2 dif = new Vector2();

		for(int i = 0; i < 4; i++) {
			corner.set(points[i * 7], points[i * 7 + 1]);
			// Steps the corner 10 units toward the pivot. For example, corner (0,0) with pivot
			// (30,40) gives dif (30,40) and length 50, so the step is (6,8). A corner on the pivot
			// gets a zero step and stays where it is.
			dif.set(pivot).sub(corner);
			float len = (float) Math.sqrt(dif.x * dif.x + dif.y * dif.y);
			if(len != 0) {
				dif.x /= len;
				dif.y /= len;
			}
			dif.scl(10);
			corner.x += dif.x;
			corner.y += dif.y;
			outline[i * 2] = corner.x;
			outline[i * 2 + 1] = corner.y;
		}
	}
	
	/**
	 * Rotation about the pivot leaves the pivot fixed, so this is the pivot's drawn x position.
	 */
	public final float getX() {
		return pivotX + offsetX;
	}
	
	public final void rotate(float degrees) {
		setAngle(angle + degrees);
	}
	
	/**
	 * Changes the rotation center used by draw. The outline is not recomputed.
	 */
	public final void setPivot(float pPivotX, float pPivotY) {
		pivotX = pPivotX;
		pivotY = pPivotY;
	}
	
	public final void draw(TrapezoidSpriteBatch pBatch) {
		float newX1, newX2, newX3, newX4;
		float newY1, newY2, newY3, newY4;
		// Rotates each vertex about the pivot by angle, then adds the offset. Floats 3 and 4 of
		// each vertex are passed to the batch unchanged.
		newX1 = offsetX + pivotX + (points[0] - pivotX) * cos - (points[1] - pivotY) * sin;
		newY1 = offsetY + pivotY + (points[0] - pivotX) * sin + (points[1] - pivotY) * cos;
		newX2 = offsetX + pivotX + (points[7] - pivotX) * cos - (points[8] - pivotY) * sin;
		newY2 = offsetY + pivotY + (points[7] - pivotX) * sin + (points[8] - pivotY) * cos;
		newX3 = offsetX + pivotX + (points[14] - pivotX) * cos - (points[15] - pivotY) * sin;
		newY3 = offsetY + pivotY + (points[14] - pivotX) * sin + (points[15] - pivotY) * cos;
		newX4 = offsetX + pivotX + (points[21] - pivotX) * cos - (points[22] - pivotY) * sin;
		newY4 = offsetY + pivotY + (points[21] - pivotX) * sin + (points[22] - pivotY) * cos;
		pBatch.draw(texture, newX1, newY1, packedColor, points[3],  points[4],  0,  1,  newX2, newY2, packedColor, points[10], points[11],  0,  1,
					newX3, newY3, packedColor, points[17], points[18], 0, 1, newX4, newY4, packedColor, points[24], points[25],  0,  1);
	}
	
	public final float getY() {
		return pivotY + offsetY;
	}
	
	/**
	 * Product of the two edge lengths measured at construction.
	 */
	public final float getSize() {
		return lowerLength * upperLength;
	}
	
	public final void translate(float tx, float ty) {
		offsetX += tx;
		offsetY += ty;
	}
}
