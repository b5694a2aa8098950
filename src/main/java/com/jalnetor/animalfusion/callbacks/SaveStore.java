package com.jalnetor.animalfusion.callbacks;

/**
 * store() takes raw bytes together with a name and a long date.
 */
public interface SaveStore {

	void recordEvent(int event, long timestamp);

	void setMuted(boolean muted);

	void store(byte[] data, String name, long date);

	byte[] readBytes();

	boolean isLoaded();

	void open();

	void close();

	void flush();

	long getTimestamp();
}
