package ru.noties.jlatexmath.android;

public final class R {

    private R() {}

    public static final class attr {
        public static final int jlmv_alignHorizontal = 0x7f0402f3;
        public static final int jlmv_alignVertical = 0x7f0402f4;
        public static final int jlmv_background = 0x7f0402f5;
        public static final int jlmv_latex = 0x7f0402f6;
        public static final int jlmv_textColor = 0x7f0402f7;
        public static final int jlmv_textSize = 0x7f0402f8;
        private attr() {}
    }

    public static final class id {
        public static final int center = 0x7f0a0196;
        public static final int end = 0x7f0a02af;
        public static final int start = 0x7f0a0735;
        private id() {}
    }

    public static final class styleable {
        public static final int[] JLatexMathView = {
            0x7f0402f3, 0x7f0402f4, 0x7f0402f5, 0x7f0402f6, 0x7f0402f7, 0x7f0402f8
        };
        public static final int JLatexMathView_jlmv_alignHorizontal = 0;
        public static final int JLatexMathView_jlmv_alignVertical = 1;
        public static final int JLatexMathView_jlmv_background = 2;
        public static final int JLatexMathView_jlmv_latex = 3;
        public static final int JLatexMathView_jlmv_textColor = 4;
        public static final int JLatexMathView_jlmv_textSize = 5;
        private styleable() {}
    }
}
