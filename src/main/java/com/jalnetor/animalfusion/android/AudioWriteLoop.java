package com.jalnetor.animalfusion.android;

import android.media.AudioTrack;

/**
 * Streams the buffer selected by bufferIndex % 2 to the AudioTrack while it plays. writeOffset
 * wraps, so playback loops over the buffer.
 */
final class AudioWriteLoop implements Runnable {

    final AndroidResolver.AudioStreamer streamer;

    AudioWriteLoop(AndroidResolver.AudioStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public final void run() {
        streamer.writing = true;

        // write while the track is initialized and playing...
        while(streamer.track.getState() == AudioTrack.STATE_INITIALIZED && streamer.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

            // size to write this loop
            int writeSize = Math.min(streamer.bufferSize / 2, streamer.buffers[streamer.bufferIndex % 2].length - streamer.writeOffset);

            // write to the audio track.
            int result = streamer.track.write(streamer.buffers[streamer.bufferIndex % 2], streamer.writeOffset, writeSize);

            // if result > 0 then successfully wrote result without error.
            if (result > 0) {

                // increment the writing offset.
                streamer.writeOffset += result;

                // use mod-size to loop the buffer
                streamer.writeOffset %= streamer.buffers[streamer.bufferIndex % 2].length;
                System.out.println("AUDIOTRACK DEBUG - writingOffset: " + streamer.writeOffset);

            } else {
                System.out.println("AUDIOTRACK DEBUG - result writing: " + result);
            }
        }

        // The offset resets only on stop, so after a pause the next run resumes where it left off.
        if (streamer.track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            streamer.writeOffset = 0;
        }

        streamer.writing = false;
    }
}
