// Stands in for the player library's record file: a small container of the camera's JPEG frames, one per second of recorded time, that the file player stand-in plays back.
package standin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Layout: "SICLIP01", the camera name (UTF), then per frame its OSD time (long ms), length (int) and JPEG bytes. */
final class StandInClip {
    private static final byte[] MAGIC = "SICLIP01".getBytes(StandardCharsets.US_ASCII);

    private StandInClip() {
    }

    static DataOutputStream create(String path, String camera) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        out.write(MAGIC);
        out.writeUTF(camera == null ? "" : camera);
        out.flush();
        return out;
    }

    /** Appends one frame and flushes, so the clip plays while it is still being recorded. */
    static void frame(DataOutputStream out, long osdMillis, byte[] jpeg) throws IOException {
        out.writeLong(osdMillis);
        out.writeInt(jpeg.length);
        out.write(jpeg);
        out.flush();
    }

    /** The frames of a clip (a plain JPEG is a one-frame clip), or null when the file is neither. */
    static List<byte[]> read(String path) throws IOException {
        byte[] all = Files.readAllBytes(Paths.get(path));
        if (all.length > 2 && (all[0] & 0xff) == 0xff && (all[1] & 0xff) == 0xd8) {
            return Collections.singletonList(all);
        }
        if (all.length < MAGIC.length || !Arrays.equals(Arrays.copyOf(all, MAGIC.length), MAGIC)) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(all, MAGIC.length, all.length - MAGIC.length));
        in.readUTF();
        List<byte[]> frames = new ArrayList<>();
        while (in.available() >= 12) {
            in.readLong();
            int length = in.readInt();
            if (length < 0 || length > in.available()) {
                break;
            }
            byte[] jpeg = new byte[length];
            in.readFully(jpeg);
            frames.add(jpeg);
        }
        return frames;
    }
}
