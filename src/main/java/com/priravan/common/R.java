package com.priravan.common;

public final class R {
    private R() {}

    public static final class attr {
        public static final int rippleAlpha = 0x7f0401a3;
        public static final int rippleBackground = 0x7f0401a4;
        public static final int rippleColor2 = 0x7f0401a6;
        public static final int rippleDelayClick = 0x7f0401a7;
        public static final int rippleDimension = 0x7f0401a8;
        public static final int rippleDuration = 0x7f0401a9;
        public static final int rippleFadeDuration = 0x7f0401aa;
        public static final int rippleHover = 0x7f0401ab;
        public static final int rippleInAdapter = 0x7f0401ac;
        public static final int rippleOverlay = 0x7f0401ad;
        public static final int ripplePersistent = 0x7f0401ae;
        public static final int rippleRoundedCorners = 0x7f0401af;

        private attr() {}
    }

    public static final class styleable {
        public static final int[] Ripple = {
            0x7f0401a3, 0x7f0401a4, 0x7f0401a6, 0x7f0401a7,
            0x7f0401a8, 0x7f0401a9, 0x7f0401aa, 0x7f0401ab,
            0x7f0401ac, 0x7f0401ad, 0x7f0401ae, 0x7f0401af
        };

        public static final int Ripple_rippleAlpha = 0;
        public static final int Ripple_rippleBackground = 1;
        public static final int Ripple_rippleColor2 = 2;
        public static final int Ripple_rippleDelayClick = 3;
        public static final int Ripple_rippleDimension = 4;
        public static final int Ripple_rippleDuration = 5;
        public static final int Ripple_rippleFadeDuration = 6;
        public static final int Ripple_rippleHover = 7;
        public static final int Ripple_rippleInAdapter = 8;
        public static final int Ripple_rippleOverlay = 9;
        public static final int Ripple_ripplePersistent = 10;
        public static final int Ripple_rippleRoundedCorners = 11;

        private styleable() {}
    }
}
