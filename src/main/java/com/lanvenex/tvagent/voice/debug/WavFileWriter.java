package com.lanvenex.tvagent.voice.debug;

import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.util.PcmUtils;

import java.io.File;

public class WavFileWriter {
    private DebugFileWriter rawWriter;
    private long audioDataSize;

    private String filePath;
    private int sampleRate;
    private int channelCount;
    private int bitDepth;

    public WavFileWriter(String filePath, int sampleRate, int channelCount, int bitDepth) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitDepth = bitDepth;

        rawWriter = new DebugFileWriter(filePath);
        // 44 zero bytes reserve room for the WAV header, which finish writes over once the data
        // size is known.
        rawWriter.write(new byte[44], 44);
    }

    public void finish() {
        rawWriter.close();

        File file = new File(filePath);
        // The file length is expected to be audioDataSize plus the 44 header bytes.
        Logger2.info("WavFileWriter", "audioDataSize=" + audioDataSize + " fileSize=" + file.length());
        byte[] wavHeader = PcmUtils.buildWavHeader(audioDataSize, sampleRate, channelCount,
                bitDepth);

        FileUtils2.writeBytesAt(filePath, 0L, wavHeader);
    }

    public void write(byte[] data, int dataLen) {
        // Counts dataLen bytes, not data.length, and leaves out the header.
        audioDataSize += dataLen;
        rawWriter.write(data, dataLen);
    }
}
