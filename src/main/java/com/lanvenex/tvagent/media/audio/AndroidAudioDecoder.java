/*
 * Decodes the first audio track of a source to raw PCM with MediaExtractor and MediaCodec, on the
 * calling thread. setListener does the whole job: it picks the track, reports the format and feeds
 * compressed samples into the codec. It pushes each decoded chunk and its progress to the listener
 * until end of stream, or until stop() sets running, which here acts as a cancel flag. It then
 * reports end with the total byte count, completion on cancel, or an error, and releases codec and
 * extractor in finally.
 */
package com.lanvenex.tvagent.media.audio;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.lanvenex.aiagent.base.log.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AndroidAudioDecoder extends AudioDecoder {

    private static final String TAG = "AndroidAudioDecoder";

    AndroidAudioDecoder(String source) {
        super(source);
    }

    /**
     * Blocks until the decode finishes, is cancelled or fails, so stop() has to come from another
     * thread or a listener callback.
     */
    @Override
    public void setListener(AudioDecoderListener listener) {
        // reset the cancel flag set by stop()
        running = false;

        String mime = null;

        long start = System.currentTimeMillis();

        MediaExtractor extractor = null;
        MediaCodec codec = null;

        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(source);

            MediaFormat mediaFormat = null;
            // Takes the first track whose MIME starts with audio/. mediaFormat is reset on each
            // non-audio track, so it is null after the loop when none matched.
            for (int i = 0; i < extractor.getTrackCount(); i ++) {
                mediaFormat = extractor.getTrackFormat(i);
                mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    break;
                }
                mediaFormat = null;
            }

            // No audio track: the listener gets an IOException and no codec is created.
            if (mediaFormat == null) {
                Logger2.error(TAG, "invalid audio file");
                extractor.release();
                notifyError(listener, new IOException("invalid audio file"));
                return;
            }

            Logger2.info(TAG, "mediaFormat: " + mediaFormat);
            DecodeFormat2 format = new DecodeFormat2();
            format.channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            format.sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            readPcmEncoding(format, mediaFormat);
            Logger2.info(TAG, "prepare");
            // The listener receives the format before any PCM data.
            notifyFormat(listener, format);

            codec = MediaCodec.createDecoderByType(mime);

            int totalRawSize = 0;
            codec.configure(mediaFormat, null, null, 0);
            codec.start();
            // Array-based buffer access; the output array is fetched again when the codec reports
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] codecInputBuffers  = codec.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
            // Track duration in microseconds, used as the total for every progress report.
            long sourceDuration = mediaFormat.getLong("durationUs");

            // start decode loop
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // Each dequeue waits at most 5000 µs (5 ms), so the loop rechecks the cancel flag
            // often.
            final long kTimeOutUs = 5000;
            boolean sawInputEOS = false;
            boolean sawOutputEOS = false;

            while (!sawOutputEOS && !running) {
                if (!sawInputEOS) {
                    int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];

                        // A negative size means no samples remain. An empty buffer flagged
                        // END_OF_STREAM is then queued so the codec drains and later emits an
                        // output buffer with the same flag.
                        int sampleSize = extractor.readSampleData(dstBuf, 0);
                        if (sampleSize < 0) {
                            Logger2.info(TAG, "saw input EOS.");
                            sawInputEOS = true;
                            codec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            long presentationTimeUs = extractor.getSampleTime();

                            codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);

                            // Moves the extractor to the next sample only after the current one
                            // has been queued.
                            extractor.advance();
                        }
                    }
                }

                // Output is polled on every pass, even after input EOS, so buffered decoded data
                // keeps draining.
                int res = codec.dequeueOutputBuffer(info, kTimeOutUs);
                if (res >= 0) {
                    // Codec config buffers carry no PCM, so they are released without being
                    // delivered.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Logger2.info(TAG, "audio encoder: codec config buffer");
                        codec.releaseOutputBuffer(res, false);
                        continue;
                    }

                    int outputBufIndex = res;
                    ByteBuffer buf = codecOutputBuffers[outputBufIndex];

                    int size = info.size;

                    if (size != 0) {
                        totalRawSize += size;
                        // Position and limit select the valid bytes from offset to offset+size.
                        // They are copied into a new array because the codec reuses the buffer
                        // after releaseOutputBuffer.
                        buf.position(info.offset);
                        buf.limit(info.offset + info.size);
                        byte[] pcm = new byte[size];
                        buf.get(pcm);
                        notifyData(listener, pcm);
                        // Progress is the buffer's presentation time against the track duration,
                        // both in microseconds.
                        notifyProgress(listener, info.presentationTimeUs, sourceDuration);
                    }

                    // The buffer is returned before the EOS check; an EOS buffer of size 0
                    // delivers no data.
                    codec.releaseOutputBuffer(outputBufIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger2.info(TAG, "saw output EOS.");
                        sawOutputEOS = true;
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codecOutputBuffers = codec.getOutputBuffers();
                    Logger2.info(TAG, "output buffers have changed.");
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Output format changes are only logged; the format already sent to the
                    // listener is left as is.
                    MediaFormat outFormat = codec.getOutputFormat();
                    Logger2.info(TAG, "output format has changed to " + outFormat);
                }
            }

            // running being true means stop() cancelled the decode. notifyComplete is sent instead
            // of the final progress and notifyEnd.
            if (running) {
                Logger2.info(TAG, "decode cancel: " + source
                        + ", take millis: " + (System.currentTimeMillis() - start));

                notifyComplete(listener);
            } else {
                Logger2.info(TAG, "decode complete: " + source +
                        ", totalRawSize: " + totalRawSize
                        + ", take millis: " + (System.currentTimeMillis() - start));

                // Reports duration against duration, meaning the whole track, before notifyEnd.
                notifyProgress(listener, sourceDuration, sourceDuration);
                notifyEnd(listener, totalRawSize);
            }
        } catch (IOException e) {
            Logger2.error(TAG, "decode error: " + e);
            notifyError(listener, e);
        } finally {
            // Each release is wrapped in its own try, so a failure on the codec does not skip
            // releasing the extractor.
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception e) {
                    Logger2.error(TAG, "release codec error: " + e);
                }
            }

            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Exception e) {
                    Logger2.error(TAG, "release extractor error: " + e);
                }
            }
        }
    }

    @Override
    public void stop() {
        // Only sets the flag, which the decode loop reads on its next pass.
        running = true;
    }

    /**
     * KEY_PCM_ENCODING can only be read from API 24 (N) onwards. On older versions, or when the
     * key is absent or unreadable, 16-bit PCM is assumed, which is MediaCodec's default output.
     */
    private void readPcmEncoding(DecodeFormat2 format, MediaFormat mediaFormat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                format.encoding = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
            } catch (Exception e) {
                format.encoding = AudioFormat.ENCODING_PCM_16BIT;
            }
        } else {
            format.encoding = AudioFormat.ENCODING_PCM_16BIT;
        }
    }

}
