package com.zalmedor.csf;

public final class R {

    public static final class mipmap {

        public static int ic_launcher = 0x7f0c0000;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001b;
        public static int higame_client_secret = 0x7f0f00af;
        public static int higame_game_activity = 0x7f0f00b0;
        public static int higame_game_id = 0x7f0f00b1;
        public static int tap_client_id = 0x7f0f011c;
        public static int tap_client_token = 0x7f0f011d;

        private string() {
        }
    }

    public static final class xml {
        public static int network_security_config = 0x7f120002;
        public static int pangle_file_paths = 0x7f120003;

        private xml() {
        }
    }

    private R() {
    }
}
