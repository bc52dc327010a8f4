package app.game;

/**
 * Global settings; the numeric defaults hold until something assigns new values.
 */
public class Config {
    public static String A;
    public static boolean A0;
    public static boolean B;
    public static String B0;
    public static String C;
    public static boolean C0;
    public static String D;
    public static String D0;
    public static boolean E;
    public static String E0;
    public static String F;
    public static boolean F0;
    public static String G;
    public static boolean G0;
    public static boolean H;
    /**
     * Only this String starts non-null; every other String field starts null.
     */
    public static String H0 = "";
    public static String I;
    public static boolean J;
    public static String K;
    public static boolean L;
    public static String M;
    public static boolean N;
    public static String O;
    public static boolean P;
    public static String Q;
    public static String R;
    public static String S;
    public static boolean T;
    public static boolean U;
    public static String V;
    public static String W;
    public static int X = 1;
    public static boolean Y;
    public static String Z;
    public static int a = 70;
    public static String a0;
    public static boolean b;
    public static int b0 = 1;
    public static boolean c;
    public static boolean c0;
    public static boolean d = true;
    public static String d0;
    public static float e = 0.15F;
    public static boolean e0;
    public static float f = 60.0F;
    public static String f0;
    public static float g = 4.1F;
    public static boolean g0;
    public static int h = 100;
    public static String h0;
    public static boolean i;
    public static boolean i0;
    public static float j = 18.0F;
    public static String j0;
    public static float k = 28.0F;
    public static boolean k0;
    public static float l = 0.6F;
    public static String l0;
    public static float m = 0.05F;
    public static boolean m0;
    public static float n = 4.0F;
    public static String n0;
    public static float o = 0.12F;
    public static boolean o0;
    public static float p = 0.01F;
    public static String p0;
    public static int q = 9;
    public static boolean q0;
    public static int r = 12;
    public static boolean r0;
    public static int s = 15;
    public static String s0;
    public static int t = 15;
    public static boolean t0;
    public static boolean u;
    public static String u0;
    public static String v;
    public static String v0;
    public static String w;
    public static String w0;
    public static String x;
    public static boolean x0;
    public static String y;
    public static String y0;
    public static boolean z;
    public static String z0;
}
