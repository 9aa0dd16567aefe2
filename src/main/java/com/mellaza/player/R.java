package com.mellaza.player;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int play_view_hide = 2131363711;
        public static int play_view_real = 2131363712;
    }

    public static final class layout {
        private layout() {
        }

        public static int hs_vr_player_root_layout = 2131558471;
    }
}
