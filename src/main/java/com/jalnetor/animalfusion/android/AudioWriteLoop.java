package com.jalnetor.animalfusion.android;

import android.media.AudioTrack;

/**
 * Streams the buffer selected by bufferIndex % 2 to the AudioTrack while it plays. writeOffset
 * wraps, so playback loops over the buffer.
 */
final class AudioWriteLoop implements Runnable {

    final AndroidResolver.AudioStreamer outer;

    AudioWriteLoop(AndroidResolver.AudioStreamer outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.writing = true;

        // write while the track is initialized and playing...
        while(outer.track.getState() == AudioTrack.STATE_INITIALIZED && outer.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

            // size to write this loop
            int writeSize = Math.min(outer.bufferSize / 2, outer.buffers[outer.bufferIndex % 2].length - outer.writeOffset);

            // write to the audio track.
            int result = outer.track.write(outer.buffers[outer.bufferIndex % 2], outer.writeOffset, writeSize);

            // if result > 0 then successfully wrote result without error.
            if (result > 0) {

                // increment the writing offset.
                outer.writeOffset += result;

                // use mod-size to loop the buffer
                outer.writeOffset %= outer.buffers[outer.bufferIndex % 2].length;
                System.out.println("AUDIOTRACK DEBUG - writingOffset: " + outer.writeOffset);

            } else {
                System.out.println("AUDIOTRACK DEBUG - result writing: " + result);
            }
        }

        // The offset resets only on stop, so after a pause the next run resumes where it left off.
        if (outer.track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            outer.writeOffset = 0;
        }

        outer.writing = false;
    }
}
