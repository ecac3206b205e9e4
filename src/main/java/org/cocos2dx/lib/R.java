package org.cocos2dx.lib;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int done = 2131492939;
        public static final int go = 2131492949;
        public static final int next = 2131492960;
        public static final int search = 2131492974;
        public static final int send = 2131492977;
    }
}
