// Stand-in for ijkplayer's IjkMediaPlayer (native decoder): keeps the options the app sets.
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Options are only stored here, whereas ijkplayer passes them to its native player.
 */
public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<String, Long> options = new HashMap<>();

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public Long getOption(int category, String name) {
        return options.get(category + ":" + name);
    }
}
