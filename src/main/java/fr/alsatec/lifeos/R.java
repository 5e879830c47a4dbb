package fr.alsatec.lifeos;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_fg = 0x7f040007;
    }

    public static final class mipmap {
        private mipmap() {}
        /** Home-screen icon. */
        public static int ic_launcher = 0x7f080000;
    }

    public static final class style {
        private style() {}
        /** App theme. */
        public static int Theme_LifeOS = 0x7f0a0008;
    }

    public static final class xml {
        private xml() {}
        /** FileProvider paths. */
        public static int file_paths = 0x7f0c0000;
    }
}
