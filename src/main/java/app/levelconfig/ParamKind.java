/*
 * Parses a parameter token by its leading character: 'I' yields one integer, 'R' yields a
 * dash-separated pair, and anything else gives None, which returns an empty array.
 */
package app.levelconfig;

import app.game.TextUtils2;

public enum ParamKind {
    None(' ') {
        @Override
        public  int[] parse(String text) { return new int[0]; }
    },
    ID('I') {
        @Override
        public  int[] parse(String text) {
            return new int[]{TextUtils2.parseIntOr(text.substring(1), 0)};
        };
    },
    RID('R') {
        @Override
        public  int[] parse(String text) {
            // For example, "R3-7" gives {3, 7}. Text without a dash splits into a single element,
            // so parts[1] throws ArrayIndexOutOfBoundsException.
            String[] parts = text.substring(1).split("-");
            return new int[]{TextUtils2.parseIntOr(parts[0], 0), TextUtils2.parseIntOr(parts[1], 0)};
        }
    };

    public static ParamKind fromPrefix(char prefix) {
        for (ParamKind kind : values()) {
            if (kind.prefix == prefix) return kind;
        }
        return None;
    }

    public abstract int[] parse(String text);
    private final char prefix;

    ParamKind(char prefix) { this.prefix = prefix; }
}
