package com.zalrotix.verification;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int child_bg_focus = 2130968708;
        public static final int child_bg_normal = 2130968709;
        public static final int child_count = 2130968710;
        public static final int child_height = 2130968711;
        public static final int child_left_margin = 2130968712;
        public static final int child_right_margin = 2130968713;
        public static final int child_width = 2130968714;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755426;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] VerificationInputView = {
            2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713,
            2130968714
        };
        public static final int VerificationInputView_child_bg_focus = 0;
        public static final int VerificationInputView_child_bg_normal = 1;
        public static final int VerificationInputView_child_count = 2;
        public static final int VerificationInputView_child_height = 3;
        public static final int VerificationInputView_child_left_margin = 4;
        public static final int VerificationInputView_child_right_margin = 5;
        public static final int VerificationInputView_child_width = 6;
    }
}
