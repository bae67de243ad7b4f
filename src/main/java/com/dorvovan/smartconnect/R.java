package com.dorvovan.smartconnect;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int scrollView = 2130968663;
    }
}
