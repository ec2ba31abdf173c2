/*
 * Holds the attribute-id arrays that custom views and layouts pass when reading their XML
 * attributes, each built once by the static initializer when the class is first loaded. Most
 * arrays take a view's name; the later ones use short names, and the int constants after each of
 * those arrays are positions into it. Every array lists its ids in ascending order, and an index
 * constant only makes sense against the array it follows, so adding, removing or reordering an id
 * means renumbering the constants after it.
 */
package com.bralefen;

/**
 * Only static members are declared and the class is final, so it works as a constant holder and
 * cannot be subclassed.
 */
public final class R$styleable {
    /**
     * Thirteen consecutive ids; no index constants are declared for this array here, so positions
     * are counted from zero by hand.
     */
    public static final int[] attrIdsSet01;
    public static final int[] ActivityChooserView;
    public static final int[] AppCompatEmojiTextHelper;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTheme;
    public static final int[] AspectRatioFrameLayout;
    public static final int[] CardBGLayout;
    public static final int[] CircleProgressBar;
    public static final int[] ColorStateListItem;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] DrawerArrowToggle;
    public static final int[] EmojiView;
    public static final int[] FlowTagLayout;
    public static final int[] FollowButton;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GiftCoudaoProgressBar;
    public static final int[] GridViewWithHeaderAndFooter;
    public static final int[] HVScrollView;
    public static final int[] HeadIconView;
    public static final int[] KeyboardView;
    public static final int[] LoadingTextView;
    public static final int[] MainTabButtonAttr;
    public static final int[] MonitorFrameLayout;
    public static final int[] MultiButtonIndicator;
    public static final int[] PercentFrameLayout;
    public static final int[] PercentLayout_Layout;

    // Members that views read under these names: each array lists its attribute ids (fixed in
    // res/values/public.xml) in the order the view reads them, and each index constant is a position.
    /** childmode.PayPsdInputView */
    public static final int[] M1;
    /**
     * Positions into M1, fixed by value rather than by declaration order: S1 is 0, O1 is 1 and so
     * on up to R1 at 8, nine slots for M1's nine ids. M1[N1] is M1[2], which is 2130970148.
     */
    public static final int S1 = 0;
    public static final int O1 = 1;
    public static final int N1 = 2;
    public static final int U1 = 3;
    public static final int Q1 = 4;
    public static final int P1 = 5;
    public static final int T1 = 6;
    public static final int V1 = 7;
    public static final int R1 = 8;
    /** views.GoldBorderRoundedView */
    public static final int[] C0;
    /**
     * Positions 0 to 10 into C0, whose eleven ids fill every slot; K0 picks the first id,
     * 2130970135, and H0 the last, 2130970145.
     */
    public static final int K0 = 0;
    public static final int J0 = 1;
    public static final int E0 = 2;
    public static final int L0 = 3;
    public static final int D0 = 4;
    public static final int N0 = 5;
    public static final int M0 = 6;
    public static final int F0 = 7;
    public static final int G0 = 8;
    public static final int I0 = 9;
    public static final int H0 = 10;
    /** beauty.view.BeautyProgressBar */
    public static final int[] r;
    /**
     * Positions 0 to 12 into r, one per id in its thirteen-entry array; r[B] is r[3], which gives
     * 2130970115.
     */
    public static final int s = 0;
    public static final int x = 1;
    public static final int u = 2;
    public static final int B = 3;
    public static final int y = 4;
    public static final int v = 5;
    public static final int w = 6;
    public static final int D = 7;
    public static final int t = 8;
    public static final int E = 9;
    public static final int C = 10;
    public static final int z = 11;
    public static final int A = 12;
    /** main.MainTabItemView: 0 animation url, 1 mode, 2 icon, 3 animation padding, 4 title */
    public static final int[] i;
    /** payment.view.ChargeTypeView and ChargeTypeOtherView(Two): 0 checked, 1 subtitle, 2 right icon, 3 icon, 4 title */
    public static final int[] p;
    /** views.live.HostFocusView */
    public static final int[] attrIdsSet07;
    /** profile.me.my.MyCardItemView: 0 name */
    public static final int[] attrIdsSet14;
    /** profile.me.my.MyFunctionItemView: 0 more icon, 1 divider shown, 2 name */
    public static final int[] attrIdsSet15;

    static {
        // Runs once when the class loads; every final array above gets its single assignment here,
        // so a field declared above but left out of this block will not compile.
        attrIdsSet01 = new int[]{2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662};
        ActivityChooserView = new int[]{2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647};
        // Ids here are ascending but not contiguous: 2130968842 is skipped, so from the fifth
        // entry on, a position no longer equals the id minus the first id.
        AppCompatEmojiTextHelper = new int[]{2130968838, 2130968839, 2130968840, 2130968841, 2130968843, 2130968844, 2130968845, 2130968846};
        AppCompatTextHelper = new int[]{2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962};
        AppCompatTheme = new int[]{2130968633, 2130969062};
        AspectRatioFrameLayout = new int[]{2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109};
        CardBGLayout = new int[]{2130969685};
        CircleProgressBar = new int[]{2130969885, 2130969886};
        ColorStateListItem = new int[]{2130968635, 2130968638, 2130969150, 2130969325, 2130969779};
        CoordinatorLayout = new int[]{2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331};
        CoordinatorLayout_Layout = new int[]{2130968777, 2130968778, 2130968779, 2130969162};
        DrawerArrowToggle = new int[]{2130969089, 2130969090, 2130969091};
        EmojiView = new int[]{2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383};
        FlowTagLayout = new int[]{2130969384};
        FollowButton = new int[]{2130968923, 2130969271, 2130969385};
        FontFamily = new int[]{2130969431, 2130969432, 2130969433, 2130969434, 2130969435};
        FontFamilyFont = new int[]{2130969501, 2130969502, 2130969503};
        // Another ascending array with gaps, such as 2130969477 followed by 2130969482, so an
        // index cannot be worked out from id arithmetic.
        GiftCoudaoProgressBar = new int[]{2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969482, 2130969483, 2130969485, 2130969486, 2130969487, 2130969493, 2130969494, 2130969495};
        GridViewWithHeaderAndFooter = new int[]{2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527};
        HVScrollView = new int[]{2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515};
        HeadIconView = new int[]{2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611};
        KeyboardView = new int[]{2130969261, 2130969262, 2130969570, 2130969573};
        LoadingTextView = new int[]{2130969265, 2130969270, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969630, 2130969644, 2130969733, 2130969811};
        MainTabButtonAttr = new int[]{2130969396, 2130969397};
        MonitorFrameLayout = new int[]{2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969884};
        MultiButtonIndicator = new int[]{2130969175, 2130969725};
        PercentFrameLayout = new int[]{2130969005, 2130969006, 2130969676, 2130969677, 2130969678};
        PercentLayout_Layout = new int[]{2130969955, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972};
        // Nine ids, matching the nine index constants S1 to R1 above; growing this array needs a
        // new constant at 9, and shrinking it leaves a constant pointing past the end.
        M1 = new int[]{2130970146, 2130970147, 2130970148, 2130970149, 2130970150, 2130970151, 2130970152, 2130970153, 2130970154};
        C0 = new int[]{2130970135, 2130970136, 2130970137, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143, 2130970144, 2130970145};
        r = new int[]{2130970112, 2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970124};
        // Five ids with no index constants; the position list in the comment above is the only
        // mapping from slot to attribute, so reorder both together.
        i = new int[]{2130970130, 2130970131, 2130970132, 2130970133, 2130970134};
        p = new int[]{2130970125, 2130970126, 2130970127, 2130970128, 2130970129};
        // A one-element array, so the only valid index is 0; the same holds for attrIdsSet14
        // below.
        attrIdsSet07 = new int[]{2130970155};
        attrIdsSet14 = new int[]{2130970156};
        // Three ids, ascending like every other array, and the last assignment in the block.
        attrIdsSet15 = new int[]{2130970157, 2130970158, 2130970159};
    }
}
