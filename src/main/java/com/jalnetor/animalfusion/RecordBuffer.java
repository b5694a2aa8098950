/*
 * Holds a list of names together with two-element long, int and float arrays, all allocated by the
 * constructor.
 */
package com.jalnetor.animalfusion;

public final class RecordBuffer {

	private com.badlogic.gdx.utils.Array<String> names;
	
	private long[] longs;
	private long[] otherLongs;
	
	private int[] ints;
	
	private float[] floats;
	
	public RecordBuffer() {
		names = new com.badlogic.gdx.utils.Array<String>();
		
		longs = new long[2];
		otherLongs = new long[2];
		
		ints = new int[2];
		
		floats = new float[2];
	}
}
