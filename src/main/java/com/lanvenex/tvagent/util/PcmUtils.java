/*
 * Converts between WAV files and raw PCM audio. buildWavHeader builds the standard 44-byte
 * RIFF/WAVE header for PCM data of a given length and format, and convertWavToPcm strips such a
 * header by copying a file from byte 44 onward. replaceSuffix swaps one path ending for another,
 * for example to derive an output file name.
 */
package com.lanvenex.tvagent.util;

import com.lanvenex.aiagent.base.log.Logger2;

import org.apache.commons.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 录音文件转换为PCM文件
 */
public class PcmUtils {

    /**
     * The string changes only when it ends with suffix. For example, ("a.wav", ".wav", ".pcm")
     * gives "a.pcm", and any other ending returns str unchanged. A null str throws
     * NullPointerException.
     */
    public static String replaceSuffix(String str, String suffix, String replaceTo) {
        if (str.endsWith(suffix)) {
            return str.substring(0, str.length() - suffix.length()) + replaceTo;
        }
        return str;
    }

    /**
     * Each multi-byte field is written little-endian, one masked and shifted byte at a time, so
     * only the low 32 bits of each long survive. Example: 16000 Hz, 1 channel, 16 bits gives
     * blockAlign 1*16/8 = 2 and byteRate 16000*2 = 32000.
     */
    public static byte[] buildWavHeader(long dataLength, int sampleRateInHz, int channelCount, int bitSample) {
        //采样率
        long sampleRate = sampleRateInHz;
        // 由于pcm格式音频没有头信息，因此数据长度即为音频长度
        long audioLength = dataLength; //长度，字节数组的长度
        // 每一帧的大小。一帧占用的字节数，等于通道数 * 每次采样得到的样本位数 / 8。
        int blockAlign = channelCount * bitSample / 8;
        // 音频数据传送速率, 每秒所需字节数，等于采样率 * blockAlign
        long byteRate = sampleRate * blockAlign;

        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        //数据大小，实际数据长度
        long totalDataLen = audioLength + 36;
        //不包含ChunkID长度和本字节
        header[4] = (byte) (totalDataLen & 0xff);//数据大小，实际数据长度
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        //WAVE
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V'; // WAVE
        header[11] = 'E'; // WAVE
        // 'fmt ' chunk
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        //4 bytes: size of 'fmt ' chunk
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        //format = 1
        header[20] = 1;
        header[21] = 0;
        //单声道为1，立体声为2
        header[22] = (byte) channelCount;
        header[23] = 0;
        //采样率 Hertz
        header[24] = (byte) (sampleRate & 0xff);
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);
        //byte rate
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        //块对齐
        header[32] = (byte) blockAlign;
        header[33] = 0;
        //bits per sample
        header[34] = (byte) bitSample;
        header[35] = 0;
        //'data' chunk
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        //数据长度
        header[40] = (byte) (audioLength & 0xff);
        header[41] = (byte) ((audioLength >> 8) & 0xff);
        header[42] = (byte) ((audioLength >> 16) & 0xff);
        header[43] = (byte) ((audioLength >> 24) & 0xff);
        return header;
    }

    /**
     * Returns pcmPath on success, or null after logging if opening, skipping or copying fails. The
     * copy starts at offset 44, so the input must carry exactly a 44-byte header.
     */
    public static String convertWavToPcm(String wavPath, String pcmPath) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(wavPath);
            outputStream = new FileOutputStream(pcmPath);
            //skip header
            long skipSize = 44;
            long copySize = -1;
            // Skips the first skipSize input bytes, then copies to end of stream, because a length
            // of -1 means no limit.
            IOUtils.copyLarge(inputStream, outputStream, skipSize, copySize);
        } catch (Exception e) {
            Logger2.error("PcmUtils", "convertWav2PcmFile error:" + e);
            pcmPath = null;
        } finally {
            // closeQuietly ignores null and close errors, so whichever streams were opened are
            // released even when opening the second one failed.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
        return pcmPath;
    }

}
