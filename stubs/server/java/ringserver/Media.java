package ringserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The rings' audio: short tones made on request (8 kHz 16-bit mono WAV), and the length of uploaded audio. */
final class Media {
    private static final int RATE = 8000;
    private static final double[] SCALE = {523.25, 587.33, 659.25, 783.99, 880.00, 1046.50};

    static int wavSize(int seconds) {
        return 44 + seconds * RATE * 2;
    }

    /** A few seconds of a four-note figure, a different one for each variant. */
    static byte[] wav(int seconds, int variant) {
        int samples = seconds * RATE, noteLen = RATE / 4;
        ByteBuffer b = ByteBuffer.allocate(wavSize(seconds)).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            int note = i / noteLen, t = i % noteLen;
            double f = SCALE[(variant + note * (1 + variant % 3)) % SCALE.length];
            double env = Math.min(1, Math.min(t, noteLen - t) / 200.0);
            b.putShort((short) (Math.sin(2 * Math.PI * f * i / RATE) * 9000 * env));
        }
        return b.array();
    }

    /** Seconds of a WAV or an MP3 (from its first frame's bit rate), 0 when it can't tell. */
    static int seconds(byte[] a) {
        ByteBuffer b = ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN);
        if (a.length > 44 && new String(a, 0, 4).equals("RIFF")) {
            int byteRate = b.getInt(28);
            for (int i = 12; i + 8 <= a.length; i += 8 + b.getInt(i + 4)) {
                if (new String(a, i, 4).equals("data")) {
                    return byteRate > 0 ? b.getInt(i + 4) / byteRate : 0;
                }
            }
            return 0;
        }
        int at = 0;
        if (a.length > 10 && new String(a, 0, 3).equals("ID3")) {
            at = 10 + ((a[6] & 0x7F) << 21 | (a[7] & 0x7F) << 14 | (a[8] & 0x7F) << 7 | (a[9] & 0x7F));
        }
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
        for (int i = at; i + 2 < a.length; i++) {
            if ((a[i] & 0xFF) == 0xFF && (a[i + 1] & 0xE0) == 0xE0) {
                int rate = kbps[(a[i + 2] & 0xF0) >> 4];
                return rate == 0 ? 0 : (int) ((a.length - i) * 8L / (rate * 1000L));
            }
        }
        return 0;
    }
}
