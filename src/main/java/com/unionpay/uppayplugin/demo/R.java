package com.unionpay.uppayplugin.demo;

public final class R {
    public static final class drawable {
        public static final int data = 2130837665;
        public static final int good0 = 2130837681;
        public static final int good1 = 2130837682;
        public static final int good2 = 2130837683;
        public static final int good3 = 2130837684;
        public static final int ic_launcher = 2130837741;
        public static final int icon = 2130837799;
    }

    public static final class id {
        public static final int payBYapk = 2131165402;
        public static final int payBYjar = 2131165403;
    }

    public static final class layout {
        public static final int activity_main = 2130903079;
        public static final int entry_activity = 2130903111;
    }

    public static final class string {
        public static final int apk = 2131492908;
        public static final int app_name = 2131492877;
        public static final int entryTitle = 2131492907;
        public static final int hello_world = 2131492905;
        public static final int jar = 2131492909;
        public static final int menu_settings = 2131492906;
        public static final int payBYAPK = 2131492910;
        public static final int payBYJAR = 2131492911;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558540;
        public static final int AppTheme = 2131558541;
    }
}
