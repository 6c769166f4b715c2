// Stand-in for the maker's native libtvffmpeg (FFmpeg H.264 decoder and renderer, not usable here):
// a Robolectric shadow of TVFfmpegPlayerManager's native methods and of its System.loadLibrary. A frame
// plays when it is H.264 Annex-B (starts with a start code) and its Surface is valid; the shadow keeps
// the last drawbox filters and the number of frames played, and prints each frame it shows.
package host;

import android.view.Surface;

import com.briretor.flutterffmpegplugin.TVFfmpegPlayerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(TVFfmpegPlayerManager.class)
public class ShadowTVFfmpegPlayerManager {
    private volatile String lastFilters;
    private volatile int framesPlayed;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Length of the Annex-B start code (00 00 01 or 00 00 00 01) the data begins with, else 0. */
    private static int startCodeLength(byte[] bytes, int dataLen) {
        int len = bytes == null ? 0 : Math.min(dataLen, bytes.length);
        if (len >= 3 && bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 1) {
            return 3;
        }
        if (len >= 4 && bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 0 && bytes[3] == 1) {
            return 4;
        }
        return 0;
    }

    /** Plays the file at path as one H.264 stream; null when it played, else why not. */
    @Implementation
    protected String play(String path, Surface view) {
        try {
            byte[] data = Files.readAllBytes(Paths.get(path));
            return playKafkaData(data, data.length, view, null, true, null) == 0 ? null : "not H.264 on a valid surface: " + path;
        } catch (IOException e) {
            return e.toString();
        }
    }

    @Implementation
    protected int playKafkaData(byte[] bytes, int dataLen, Surface view, String filters, boolean isFirstFrame, TVFfmpegPlayerManager playerManager) {
        if (view == null || !view.isValid() || startCodeLength(bytes, dataLen) == 0) {
            return -1;
        }
        lastFilters = filters;
        framesPlayed++;
        System.out.println("video frame " + dataLen + " bytes, drawbox " + filters);
        return 0;
    }

    /** The NAL unit type after the start code, -1 when there is none. */
    @Implementation
    protected int typeOfVideoFrame(byte[] bytes, int dataLen) {
        int start = startCodeLength(bytes, dataLen);
        return start == 0 || Math.min(dataLen, bytes.length) <= start ? -1 : bytes[start] & 0x1F;
    }

    @Implementation
    protected void destroyWindow() {
        lastFilters = null;
        framesPlayed = 0;
    }

    /** The filters of the last frame played, null after destroyWindow. */
    public String getLastFilters() {
        return lastFilters;
    }

    public int getFramesPlayed() {
        return framesPlayed;
    }
}
