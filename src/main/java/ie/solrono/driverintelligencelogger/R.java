package ie.solrono.driverintelligencelogger;

/**
 * Resource ids.
 */
public final class R {
    private R() {
        // Static resources only.
    }

    public static final class style {
        public static final int NoActionBar = 2131886283;

        private style() {
            // Static resources only.
        }
    }

    public static final class color {
        public static final int feedback_appbar_action_button = 2131099736;
        public static final int feedback_appbar_background = 2131099737;
        public static final int feedback_appbar_close_button = 2131099738;
        public static final int feedback_appbar_title = 2131099739;
        public static final int feedback_background = 2131099740;
        public static final int feedback_input_background = 2131099741;
        public static final int feedback_input_hint = 2131099742;
        public static final int feedback_input_text = 2131099743;
        public static final int feedback_text = 2131099744;

        private color() {
            // Static resources only.
        }
    }

    public static final class drawable {
        public static final int bf_bugfender_logo = 2131230812;
        public static final int bf_ic_close = 2131230813;

        private drawable() {
            // Static resources only.
        }
    }

    public static final class id {
        public static final int appbar_rl = 2131361933;
        public static final int bugfender_tv = 2131361947;
        public static final int close_iv = 2131361959;
        public static final int feedback_message_et = 2131362004;
        public static final int feedback_title_et = 2131362005;
        public static final int message_tv = 2131362047;
        public static final int positive_action_tv = 2131362091;
        public static final int root_vg = 2131362100;
        public static final int title_tv = 2131362187;

        private id() {
            // Static resources only.
        }
    }

    public static final class layout {
        public static final int bf_feedback_screen = 2131558434;

        private layout() {
            // Static resources only.
        }
    }

    public static final class string {
        public static final int app_name = 2131820595;
        public static final int powered_by_bugfender = 2131820725;

        private string() {
            // Static resources only.
        }
    }
}
