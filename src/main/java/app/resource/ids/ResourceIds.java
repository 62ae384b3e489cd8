/*
 * Holds fixed tables of integer IDs as public int arrays and, for many of them, int constants that
 * give the position of one ID inside its array. A caller passes one array to a styled-attribute
 * read and then takes values out of the result by position, so each array and its position
 * constants must change together. Adding, removing or reordering an ID shifts every later position
 * in that array. The class has no methods and keeps no state beyond the array contents, which are
 * created once when the class is first initialized.
 */
package app.resource.ids;

// Attribute sets for reading styled attributes. Each set is followed by the
// positions of its attributes within that set.
public final class ResourceIds {
    /**
     * Its 29 IDs have no position constants here, so a caller picks a value by its literal
     * position. For example, 2130968971 sits at position 12 and 2130969068 at position 13. The
     * brackets after the name are Java's older C-style form and declare the same int[] type as
     * brackets after int.
     */
    public static final int styleableGroup1[] = {
        2130968660, 2130968669, 2130968670, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874,
        2130968875, 2130968915, 2130968942, 2130968943, 2130968971, 2130969068, 2130969075, 2130969081,
        2130969082, 2130969085, 2130969105, 2130969146, 2130969275, 2130969374, 2130969428, 2130969446,
        2130969447, 2130969561, 2130969565, 2130969677, 2130969689
    };
    /**
     * The final modifier fixes only the array reference, not its elements. Any element of this or
     * any other array here can still be overwritten, and every reader of the class would see the
     * change. A one-element set like this has a single valid position, 0.
     */
    public static final int styleableGroup2[] = {
        16842931
    };
    /**
     * Its single ID, 16843071, also opens styleableGroup25 at position 0 and appears inside longer
     * sets such as styleableGroup35. The same ID can therefore be requested through different
     * sets, and its position depends on which set was used.
     */
    public static final int styleableGroup3[] = {
        16843071
    };
    /**
     * This set holds no IDs, so it has no valid positions, and any index into it throws
     * ArrayIndexOutOfBoundsException. No position constants exist for it.
     */
    public static final int styleableGroup4[] = {};
    /**
     * Five of its six IDs also appear in styleableGroup1, but at other positions. 2130969068 is at
     * position 3 here and at position 13 there, and 2130969689 is at position 5 here and at 28
     * there.
     */
    public static final int styleableGroup5[] = {
        2130968660, 2130968669, 2130968826, 2130969068, 2130969565, 2130969689
    };
    public static final int styleableGroup6[] = {
        2130968996, 2130969112
    };
    /**
     * 16842994 opens this set at position 0. It sits at position 1 in both styleableGroup116 and
     * styleableGroup130.
     */
    public static final int styleableGroup7[] = {
        16842994, 2130968723, 2130968724, 2130969263, 2130969264, 2130969369, 2130969516, 2130969518
    };
    /**
     * Holds the same six IDs in the same order as styleableGroup111, so positions 0 to 5 mean the
     * same in both. The two initializers still create two separate array objects, so writing an
     * element of one leaves the other unchanged.
     */
    public static final int styleableGroup8[] = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * 16843161 sits at position 1 here, at position 0 in styleableGroup10, and alone at position 0
     * in styleableGroup112.
     */
    public static final int styleableGroup9[] = {
        16842960, 16843161
    };
    public static final int styleableGroup10[] = {
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * Eight IDs, with one constant for each position from 0 to 7, so styleableGroup11Index7 is the
     * last valid position. Each of these constants is a compile-time constant that Java copies
     * into the calling code when that code is compiled. If a value here changes, a caller picks up
     * the new value only after the caller is recompiled.
     */
    public static final int styleableGroup11[] = {
        16842964, 16843919, 16844096, 2130968971, 2130968997, 2130969253, 2130969254, 2130969552
    };
    public static final int styleableGroup11Index0 = 0;
    public static final int styleableGroup11Index1 = 1;
    public static final int styleableGroup11Index2 = 2;
    /**
     * Worked case: the fourth ID, 2130968971, is at position 3 and is read through
     * styleableGroup11Index3. The same ID is at position 6 in styleableGroup108. A constant from
     * one group used on another group's results therefore reads a different attribute.
     */
    public static final int styleableGroup11Index3 = 3;
    public static final int styleableGroup11Index4 = 4;
    public static final int styleableGroup11Index5 = 5;
    public static final int styleableGroup11Index6 = 6;
    public static final int styleableGroup11Index7 = 7;
    public static final int styleableGroup12[] = {
        2130969546, 2130969547, 2130969549, 2130969550
    };
    /**
     * Two IDs, covered by styleableGroup13Index0 and styleableGroup13Index1. Any position from 2
     * upward is out of range for values read with this set.
     */
    public static final int styleableGroup13[] = {
        2130969250, 2130969251
    };
    public static final int styleableGroup13Index0 = 0;
    public static final int styleableGroup13Index1 = 1;
    public static final int styleableGroup14[] = {
        16843033, 2130969537, 2130969675, 2130969676
    };
    public static final int styleableGroup15[] = {
        16843074, 2130969671, 2130969672, 2130969673
    };
    /**
     * 16842804 opens this set at position 0. It does the same in styleableGroup17,
     * styleableGroup26, styleableGroup77, styleableGroup121 and styleableGroup123.
     */
    public static final int styleableGroup16[] = {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 21 IDs with no position constants. Its last four IDs also close styleableGroup118, at
     * different positions. 2130969044 is at position 15 here and at 12 there, where
     * styleableGroup118Index12 names it. 2130969646 is at 20 here and at 15 there.
     */
    public static final int styleableGroup17[] = {
        16842804, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968953, 2130968954,
        2130968955, 2130968956, 2130968958, 2130968959, 2130968960, 2130968961, 2130969021, 2130969044,
        2130969053, 2130969169, 2130969256, 2130969612, 2130969646
    };
    /**
     * 127 IDs in ascending numeric order, so values read with this set run from position 0 to 126.
     * No position constants are declared for them here. Positions of 0 and 1 hold 16842839 and
     * 16842926, and the first 2130968580 entry follows at position 2.
     */
    public static final int styleableGroup18[] = {
        16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
        2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594,
        2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
        2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
        2130968611, 2130968612, 2130968616, 2130968618, 2130968619, 2130968620, 2130968621, 2130968653,
        2130968699, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968726, 2130968727,
        2130968766, 2130968775, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841,
        2130968842, 2130968849, 2130968850, 2130968857, 2130968885, 2130968933, 2130968938, 2130968939,
        2130968944, 2130968946, 2130968963, 2130968964, 2130968967, 2130968968, 2130968970, 2130969081,
        2130969099, 2130969259, 2130969260, 2130969261, 2130969262, 2130969265, 2130969266, 2130969267,
        2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969404, 2130969405,
        2130969406, 2130969427, 2130969429, 2130969454, 2130969457, 2130969458, 2130969459, 2130969487,
        2130969490, 2130969492, 2130969493, 2130969529, 2130969530, 2130969577, 2130969623, 2130969625,
        2130969626, 2130969627, 2130969629, 2130969630, 2130969631, 2130969632, 2130969640, 2130969641,
        2130969691, 2130969692, 2130969694, 2130969695, 2130969737, 2130969752, 2130969753, 2130969754,
        2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761
    };
    /**
     * Seven IDs, with constants covering every position from 0 to 6. styleableGroup19Index6
     * therefore reads the last ID, 2130969736.
     */
    public static final int styleableGroup19[] = {
        2130968661, 2130968674, 2130968676, 2130969083, 2130969316, 2130969381, 2130969736
    };
    public static final int styleableGroup19Index0 = 0;
    public static final int styleableGroup19Index1 = 1;
    public static final int styleableGroup19Index2 = 2;
    public static final int styleableGroup19Index3 = 3;
    public static final int styleableGroup19Index4 = 4;
    public static final int styleableGroup19Index5 = 5;
    public static final int styleableGroup19Index6 = 6;
    /**
     * Nine IDs, but constants cover only positions 1 to 8. The ID at position 0, 16843065, has no
     * named position in this class, so a reader reaches it by the literal 0.
     */
    public static final int styleableGroup20[] = {
        16843065, 2130969073, 2130969107, 2130969330, 2130969507, 2130969510, 2130969702, 2130969705,
        2130969707
    };
    public static final int styleableGroup20Index1 = 1;
    public static final int styleableGroup20Index2 = 2;
    public static final int styleableGroup20Index3 = 3;
    public static final int styleableGroup20Index4 = 4;
    public static final int styleableGroup20Index5 = 5;
    public static final int styleableGroup20Index6 = 6;
    public static final int styleableGroup20Index7 = 7;
    public static final int styleableGroup20Index8 = 8;
    /**
     * Its last three IDs, 2130969397, 2130969399 and 2130969400, sit at positions 8 to 10 here, at
     * 12 to 14 in styleableGroup23, and at 0 to 2 in styleableGroup54.
     */
    public static final int styleableGroup21[] = {
        2130968671, 2130968971, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969076,
        2130969397, 2130969399, 2130969400
    };
    public static final int styleableGroup22[] = {
        2130969141
    };
    /**
     * 18 IDs in ascending order, with constants for positions 0 to 16. The last ID, 2130969500 at
     * position 17, has no named constant here. Inserting a new ID before 2130969497 in ascending
     * order would move that ID from 16 to 17. Every constant from the insertion point on would
     * then have to rise by one.
     */
    public static final int styleableGroup23[] = {
        16843039, 16843840, 2130968671, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687,
        2130968689, 2130968690, 2130968691, 2130969063, 2130969397, 2130969399, 2130969400, 2130969403,
        2130969497, 2130969500
    };
    public static final int styleableGroup23Index0 = 0;
    public static final int styleableGroup23Index1 = 1;
    public static final int styleableGroup23Index2 = 2;
    public static final int styleableGroup23Index3 = 3;
    public static final int styleableGroup23Index4 = 4;
    public static final int styleableGroup23Index5 = 5;
    public static final int styleableGroup23Index6 = 6;
    public static final int styleableGroup23Index7 = 7;
    public static final int styleableGroup23Index8 = 8;
    public static final int styleableGroup23Index9 = 9;
    public static final int styleableGroup23Index10 = 10;
    public static final int styleableGroup23Index11 = 11;
    public static final int styleableGroup23Index12 = 12;
    public static final int styleableGroup23Index13 = 13;
    public static final int styleableGroup23Index14 = 14;
    public static final int styleableGroup23Index15 = 15;
    /**
     * styleableGroup23Index16 reads 2130969497, the second-to-last ID. The same ID is at position
     * 37 in styleableGroup26 and at position 0 in styleableGroup75.
     */
    public static final int styleableGroup23Index16 = 16;
    public static final int styleableGroup24[] = {
        2130968626
    };
    /**
     * 13 IDs, of which a single position has a constant.
     */
    public static final int styleableGroup25[] = {
        16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968747, 2130968748, 2130968751,
        2130968876, 2130968877, 2130968879, 2130968880, 2130968882
    };
    /**
     * Reads 2130968742, the fourth ID. Its neighbours at positions 2 and 4, 2130968741 and
     * 2130968743, have no named positions here.
     */
    public static final int styleableGroup25Index3 = 3;
    /**
     * 42 IDs in ascending order, indexed 0 to 41. Constants cover positions 0 to 37 and 39 to 41.
     * Position 38 holds 2130969500 and has no named constant in this class.
     */
    public static final int styleableGroup26[] = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968769, 2130968770,
        2130968773, 2130968774, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782,
        2130968783, 2130968784, 2130968785, 2130968786, 2130968791, 2130968792, 2130968793, 2130968795,
        2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968985,
        2130969074, 2130969086, 2130969091, 2130969473, 2130969497, 2130969500, 2130969512, 2130969642,
        2130969651
    };
    public static final int styleableGroup26Index0 = 0;
    public static final int styleableGroup26Index1 = 1;
    public static final int styleableGroup26Index2 = 2;
    public static final int styleableGroup26Index3 = 3;
    public static final int styleableGroup26Index4 = 4;
    public static final int styleableGroup26Index5 = 5;
    public static final int styleableGroup26Index6 = 6;
    public static final int styleableGroup26Index7 = 7;
    public static final int styleableGroup26Index8 = 8;
    public static final int styleableGroup26Index9 = 9;
    public static final int styleableGroup26Index10 = 10;
    public static final int styleableGroup26Index11 = 11;
    public static final int styleableGroup26Index12 = 12;
    public static final int styleableGroup26Index13 = 13;
    public static final int styleableGroup26Index14 = 14;
    public static final int styleableGroup26Index15 = 15;
    public static final int styleableGroup26Index16 = 16;
    public static final int styleableGroup26Index17 = 17;
    public static final int styleableGroup26Index18 = 18;
    public static final int styleableGroup26Index19 = 19;
    public static final int styleableGroup26Index20 = 20;
    public static final int styleableGroup26Index21 = 21;
    public static final int styleableGroup26Index22 = 22;
    public static final int styleableGroup26Index23 = 23;
    public static final int styleableGroup26Index24 = 24;
    public static final int styleableGroup26Index25 = 25;
    public static final int styleableGroup26Index26 = 26;
    public static final int styleableGroup26Index27 = 27;
    public static final int styleableGroup26Index28 = 28;
    public static final int styleableGroup26Index29 = 29;
    public static final int styleableGroup26Index30 = 30;
    public static final int styleableGroup26Index31 = 31;
    public static final int styleableGroup26Index32 = 32;
    public static final int styleableGroup26Index33 = 33;
    public static final int styleableGroup26Index34 = 34;
    public static final int styleableGroup26Index35 = 35;
    public static final int styleableGroup26Index36 = 36;
    /**
     * styleableGroup26Index37 reads 2130969497. The following value, 2130969500 at position 38, is
     * reached without a constant, and styleableGroup26Index39 continues at 2130969512.
     */
    public static final int styleableGroup26Index37 = 37;
    public static final int styleableGroup26Index39 = 39;
    public static final int styleableGroup26Index40 = 40;
    public static final int styleableGroup26Index41 = 41;
    /**
     * Seven IDs with constants 0 to 6. 2130969494 is at position 4 here and at position 1 in
     * styleableGroup69. 2130969521 is at position 6 here and at position 2 there, so these two
     * groups' constants are not interchangeable.
     */
    public static final int styleableGroup27[] = {
        2130968768, 2130968787, 2130968788, 2130968789, 2130969494, 2130969519, 2130969521
    };
    public static final int styleableGroup27Index0 = 0;
    public static final int styleableGroup27Index1 = 1;
    public static final int styleableGroup27Index2 = 2;
    public static final int styleableGroup27Index3 = 3;
    public static final int styleableGroup27Index4 = 4;
    public static final int styleableGroup27Index5 = 5;
    public static final int styleableGroup27Index6 = 6;
    /**
     * Three IDs, fully covered by styleableGroup28Index0 through styleableGroup28Index2.
     */
    public static final int styleableGroup28[] = {
        2130969108, 2130969110, 2130969111
    };
    public static final int styleableGroup28Index0 = 0;
    public static final int styleableGroup28Index1 = 1;
    public static final int styleableGroup28Index2 = 2;
    public static final int styleableGroup29[] = {
        2130968815, 2130968818
    };
    public static final int styleableGroup29Index0 = 0;
    public static final int styleableGroup29Index1 = 1;
    /**
     * 2130969308 is at position 1 here, read through styleableGroup30Index1. It is also the sole
     * ID of styleableGroup97, where styleableGroup97Index0 reads it at position 0.
     */
    public static final int styleableGroup30[] = {
        2130968816, 2130969308, 2130969495
    };
    public static final int styleableGroup30Index0 = 0;
    public static final int styleableGroup30Index1 = 1;
    public static final int styleableGroup30Index2 = 2;
    /**
     * 20 IDs without position constants. 2130969677 sits at position 16 here, at position 27 in
     * styleableGroup1, and also appears in styleableGroup122.
     */
    public static final int styleableGroup31[] = {
        2130968831, 2130968832, 2130968883, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003,
        2130969004, 2130969005, 2130969008, 2130969055, 2130969319, 2130969482, 2130969484, 2130969553,
        2130969677, 2130969679, 2130969680, 2130969690
    };
    public static final int styleableGroup32[] = {
        2130969181, 2130969182
    };
    public static final int styleableGroup33[] = {
        16843173, 16843551, 2130968627
    };
    public static final int styleableGroup34[] = {
        16843015, 2130968721, 2130968728, 2130968729
    };
    /**
     * 123 IDs without constants. Long runs of them, such as 2130969186 onward, recur in
     * styleableGroup36, styleableGroup38 and styleableGroup60 at other positions. 2130969186 is at
     * position 54 here and at position 15 in styleableGroup60, so a position found for one of
     * these sets cannot be reused for another.
     */
    public static final int styleableGroup35[] = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632,
        2130968678, 2130968679, 2130968680, 2130968763, 2130968865, 2130968866, 2130968952, 2130969024,
        2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032,
        2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041,
        2130969042, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
        2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
        2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
        2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
        2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
        2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969233,
        2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
        2130969245, 2130969252, 2130969363, 2130969364, 2130969412, 2130969420, 2130969425, 2130969448,
        2130969449, 2130969450, 2130969710, 2130969712, 2130969714, 2130969742
    };
    /**
     * Opens with 16842948 at position 0, as styleableGroup35 does. It diverges at position 1,
     * where it holds 16842965 while styleableGroup35 holds 16842960.
     */
    public static final int styleableGroup36[] = {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
        16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
        16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968678, 2130968679, 2130968680,
        2130968763, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968862, 2130968865,
        2130968866, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030,
        2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039,
        2130969040, 2130969041, 2130969042, 2130969175, 2130969186, 2130969187, 2130969188, 2130969189,
        2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197,
        2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
        2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
        2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
        2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
        2130969230, 2130969231, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
        2130969239, 2130969240, 2130969241, 2130969245, 2130969246, 2130969252
    };
    public static final int styleableGroup37[] = {
        2130968868, 2130969424
    };
    /**
     * Begins like styleableGroup35 but adds 16843189 and 16843190 right after 16843072. Every
     * following shared ID therefore sits two places later here: 16843551 is at position 13 in
     * styleableGroup35 and at 15 in this set.
     */
    public static final int styleableGroup38[] = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968576, 2130968631, 2130968632, 2130968678, 2130968679, 2130968680, 2130968763, 2130968865,
        2130968866, 2130968932, 2130968952, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028,
        2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036,
        2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969186, 2130969187, 2130969188,
        2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
        2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969205,
        2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
        2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
        2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969228, 2130969229, 2130969230,
        2130969231, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
        2130969240, 2130969241, 2130969245, 2130969252, 2130969363, 2130969364, 2130969412, 2130969420,
        2130969425, 2130969450, 2130969712, 2130969714
    };
    public static final int styleableGroup39[] = {
        2130969165, 2130969551
    };
    /**
     * 16842931 opens this set at position 0. It is also the only ID of styleableGroup2 and
     * position 0 of styleableGroup62.
     */
    public static final int styleableGroup40[] = {
        16842931, 2130969178, 2130969179, 2130969180, 2130969232, 2130969243, 2130969244
    };
    public static final int styleableGroup41[] = {
        2130968651, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968916,
        2130968917, 2130968918, 2130969326
    };
    public static final int styleableGroup42[] = {
        2130968638, 2130968639, 2130968677, 2130968835, 2130968957, 2130969062, 2130969528, 2130969659
    };
    public static final int styleableGroup43[] = {
        2130968830, 2130968971, 2130969006, 2130969074, 2130969512, 2130969517
    };
    /**
     * Two IDs with constants 0 and 1. 2130968681 at position 0 is also the sole ID of
     * styleableGroup46.
     */
    public static final int styleableGroup44[] = {
        2130968681, 2130968682
    };
    public static final int styleableGroup44Index0 = 0;
    public static final int styleableGroup44Index1 = 1;
    /**
     * 17 IDs with constants for positions 0 to 12, 15 and 16. Positions 13 and 14 hold 2130969497
     * and 2130969500 and have no named constants here.
     */
    public static final int styleableGroup45[] = {
        16842766, 2130968671, 2130968672, 2130968696, 2130968971, 2130968985, 2130969014, 2130969015,
        2130969074, 2130969084, 2130969318, 2130969445, 2130969473, 2130969497, 2130969500, 2130969512,
        2130969730
    };
    public static final int styleableGroup45Index0 = 0;
    public static final int styleableGroup45Index1 = 1;
    public static final int styleableGroup45Index2 = 2;
    public static final int styleableGroup45Index3 = 3;
    public static final int styleableGroup45Index4 = 4;
    public static final int styleableGroup45Index5 = 5;
    public static final int styleableGroup45Index6 = 6;
    public static final int styleableGroup45Index7 = 7;
    public static final int styleableGroup45Index8 = 8;
    public static final int styleableGroup45Index9 = 9;
    public static final int styleableGroup45Index10 = 10;
    public static final int styleableGroup45Index11 = 11;
    public static final int styleableGroup45Index12 = 12;
    /**
     * Reads 2130969512, the ID right after that unnamed pair. styleableGroup45Index16 then reads
     * the last ID, 2130969730.
     */
    public static final int styleableGroup45Index15 = 15;
    public static final int styleableGroup45Index16 = 16;
    public static final int styleableGroup46[] = {
        2130968681
    };
    public static final int styleableGroup46Index0 = 0;
    public static final int styleableGroup47[] = {
        2130969155, 2130969257
    };
    public static final int styleableGroup47Index0 = 0;
    public static final int styleableGroup47Index1 = 1;
    public static final int styleableGroup48[] = {
        2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051
    };
    public static final int styleableGroup49[] = {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969043, 2130969052, 2130969053, 2130969054,
        2130969719
    };
    /**
     * Three IDs with constants 0 to 2. 16843017 is read through styleableGroup50Index0 and
     * 2130969056 through styleableGroup50Index2.
     */
    public static final int styleableGroup50[] = {
        16843017, 16843264, 2130969056
    };
    public static final int styleableGroup50Index0 = 0;
    public static final int styleableGroup50Index1 = 1;
    public static final int styleableGroup50Index2 = 2;
    public static final int styleableGroup51[] = {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };
    public static final int styleableGroup52[] = {
        16843173, 16844052
    };
    public static final int styleableGroup53[] = {
        2130968629, 2130968692, 2130968715, 2130968884, 2130968906, 2130969100, 2130969101, 2130969102,
        2130969103, 2130969395, 2130969475, 2130969476, 2130969479, 2130969744
    };
    /**
     * Its first three IDs appear at positions 12 to 14 in styleableGroup23 and 8 to 10 in
     * styleableGroup21. 2130969403 at position 3 here sits at position 15 in styleableGroup23.
     */
    public static final int styleableGroup54[] = {
        2130969397, 2130969399, 2130969400, 2130969403
    };
    public static final int styleableGroup55[] = {
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968908, 2130969060, 2130969363, 2130969365, 2130969710, 2130969712,
        2130969714
    };
    /**
     * Shares its first 16 IDs, in order, with styleableGroup58, so positions 0 to 15 mean the same
     * in both. From position 16 they part. 2130969746 is at position 16 here but at 17 in
     * styleableGroup58, which puts 2130969745 at 16.
     */
    public static final int styleableGroup56[] = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968908, 2130969060, 2130969363, 2130969365, 2130969712, 2130969714, 2130969746,
        2130969747, 2130969748, 2130969749, 2130969750
    };
    public static final int styleableGroup57[] = {
        2130968908, 2130968952, 2130969060, 2130969163, 2130969365, 2130969412, 2130969414, 2130969415,
        2130969416, 2130969417, 2130969522, 2130969712
    };
    public static final int styleableGroup58[] = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968908, 2130969060, 2130969363, 2130969365, 2130969712, 2130969714, 2130969745,
        2130969746, 2130969747, 2130969748, 2130969749
    };
    public static final int styleableGroup59[] = {
        2130969060, 2130969365, 2130969366, 2130969367, 2130969383, 2130969385, 2130969386, 2130969716,
        2130969717, 2130969718, 2130969739, 2130969740, 2130969741
    };
    public static final int styleableGroup60[] = {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968678, 2130968679, 2130968680, 2130968763, 2130968865, 2130968866, 2130969186, 2130969187,
        2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
        2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
        2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
        2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
        2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
        2130969229, 2130969230, 2130969231, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
        2130969238, 2130969239, 2130969240, 2130969241, 2130969245, 2130969252, 2130969317, 2130969322,
        2130969329, 2130969333
    };
    public static final int styleableGroup61[] = {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968943, 2130968945, 2130969323, 2130969511
    };
    public static final int styleableGroup62[] = {
        16842931, 16842996, 16842997, 16843137
    };
    /**
     * Two IDs, read through styleableGroup63Index0 and styleableGroup63Index1.
     */
    public static final int styleableGroup63[] = {
        2130969104, 2130969109
    };
    public static final int styleableGroup63Index0 = 0;
    public static final int styleableGroup63Index1 = 1;
    public static final int styleableGroup64[] = {
        16843436, 16843437
    };
    public static final int styleableGroup65[] = {
        2130968664, 2130968665, 2130968666, 2130968667
    };
    public static final int styleableGroup66[] = {
        2130969285, 2130969286, 2130969287, 2130969288, 2130969289
    };
    /**
     * Its single ID, 16843296, sits at position 0 here, named by styleableGroup67Index0, and at
     * position 2 in styleableGroup103.
     */
    public static final int styleableGroup67[] = {
        16843296
    };
    public static final int styleableGroup67Index0 = 0;
    /**
     * 21 IDs, with constants for positions 0 to 16, 19 and 20. Positions 17 and 18 hold 2130969497
     * and 2130969500 and have no named constants. 16843191 to 16843194 sit at positions 1 to 4
     * here, the same positions they hold in styleableGroup71.
     */
    public static final int styleableGroup68[] = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968671, 2130968672, 2130968892,
        2130968971, 2130969085, 2130969087, 2130969088, 2130969089, 2130969092, 2130969093, 2130969473,
        2130969497, 2130969500, 2130969557, 2130969558
    };
    public static final int styleableGroup68Index0 = 0;
    public static final int styleableGroup68Index1 = 1;
    public static final int styleableGroup68Index2 = 2;
    public static final int styleableGroup68Index3 = 3;
    public static final int styleableGroup68Index4 = 4;
    public static final int styleableGroup68Index5 = 5;
    public static final int styleableGroup68Index6 = 6;
    public static final int styleableGroup68Index7 = 7;
    public static final int styleableGroup68Index8 = 8;
    public static final int styleableGroup68Index9 = 9;
    public static final int styleableGroup68Index10 = 10;
    public static final int styleableGroup68Index11 = 11;
    public static final int styleableGroup68Index12 = 12;
    public static final int styleableGroup68Index13 = 13;
    public static final int styleableGroup68Index14 = 14;
    public static final int styleableGroup68Index15 = 15;
    public static final int styleableGroup68Index16 = 16;
    /**
     * styleableGroup68Index19 and styleableGroup68Index20 read 2130969557 and 2130969558, the last
     * two IDs. styleableGroup72 names the same pair at positions 10 and 11.
     */
    public static final int styleableGroup68Index19 = 19;
    public static final int styleableGroup68Index20 = 20;
    public static final int styleableGroup69[] = {
        2130968767, 2130969494, 2130969521
    };
    public static final int styleableGroup69Index0 = 0;
    public static final int styleableGroup69Index1 = 1;
    public static final int styleableGroup69Index2 = 2;
    /**
     * Ten IDs with constants for positions 1 to 4 and 6 to 9. Position 0 holds 16843277 and
     * position 5 holds 2130969380, and neither has a named constant here.
     */
    public static final int styleableGroup70[] = {
        16843277, 2130968920, 2130968921, 2130968922, 2130968923, 2130969380, 2130969455, 2130969763,
        2130969764, 2130969765
    };
    public static final int styleableGroup70Index1 = 1;
    public static final int styleableGroup70Index2 = 2;
    public static final int styleableGroup70Index3 = 3;
    public static final int styleableGroup70Index4 = 4;
    public static final int styleableGroup70Index6 = 6;
    public static final int styleableGroup70Index7 = 7;
    public static final int styleableGroup70Index8 = 8;
    public static final int styleableGroup70Index9 = 9;
    /**
     * Ten IDs with a constant for each position from 0 to 9. Its first four IDs match positions 1
     * to 4 of styleableGroup68, so the first four constants of the two groups differ by one.
     */
    public static final int styleableGroup71[] = {
        16843191, 16843192, 16843193, 16843194, 2130969139, 2130969148, 2130969149, 2130969156,
        2130969157, 2130969161
    };
    public static final int styleableGroup71Index0 = 0;
    public static final int styleableGroup71Index1 = 1;
    public static final int styleableGroup71Index2 = 2;
    public static final int styleableGroup71Index3 = 3;
    public static final int styleableGroup71Index4 = 4;
    public static final int styleableGroup71Index5 = 5;
    public static final int styleableGroup71Index6 = 6;
    public static final int styleableGroup71Index7 = 7;
    public static final int styleableGroup71Index8 = 8;
    public static final int styleableGroup71Index9 = 9;
    /**
     * 12 IDs with constants for positions 0 to 6, 10 and 11. Positions 7, 8 and 9 hold 2130969497,
     * 2130969500 and 2130969548 and have no named constants.
     */
    public static final int styleableGroup72[] = {
        16843237, 2130968744, 2130968769, 2130968771, 2130968772, 2130968773, 2130969473, 2130969497,
        2130969500, 2130969548, 2130969557, 2130969558
    };
    public static final int styleableGroup72Index0 = 0;
    public static final int styleableGroup72Index1 = 1;
    public static final int styleableGroup72Index2 = 2;
    public static final int styleableGroup72Index3 = 3;
    public static final int styleableGroup72Index4 = 4;
    public static final int styleableGroup72Index5 = 5;
    public static final int styleableGroup72Index6 = 6;
    public static final int styleableGroup72Index10 = 10;
    public static final int styleableGroup72Index11 = 11;
    /**
     * Holds the same two IDs in the same order as styleableGroup74, so both groups' constants are
     * 0 and 1. The arrays are still two separate objects.
     */
    public static final int styleableGroup73[] = {
        2130968728, 2130969732
    };
    public static final int styleableGroup73Index0 = 0;
    public static final int styleableGroup73Index1 = 1;
    /**
     * 2130969732 at position 1 here is also the sole ID of styleableGroup115, where it sits at
     * position 0.
     */
    public static final int styleableGroup74[] = {
        2130968728, 2130969732
    };
    public static final int styleableGroup74Index0 = 0;
    public static final int styleableGroup74Index1 = 1;
    /**
     * The pair 2130969497 and 2130969500 stands alone here, and both positions have named
     * constants, 0 and 1. In styleableGroup23, 26, 45, 68, 72 and 120 the same pair sits at other
     * positions.
     */
    public static final int styleableGroup75[] = {
        2130969497, 2130969500
    };
    public static final int styleableGroup75Index0 = 0;
    public static final int styleableGroup75Index1 = 1;
    /**
     * Differs from styleableGroup77 only at position 0. This set holds 16843958 there and
     * styleableGroup77 holds 16842804. Positions 1 and 2 hold the same IDs in both.
     */
    public static final int styleableGroup76[] = {
        16843958, 16844159, 2130969256
    };
    public static final int styleableGroup76Index0 = 0;
    public static final int styleableGroup76Index1 = 1;
    public static final int styleableGroup76Index2 = 2;
    public static final int styleableGroup77[] = {
        16842804, 16844159, 2130969256
    };
    public static final int styleableGroup77Index0 = 0;
    public static final int styleableGroup77Index1 = 1;
    public static final int styleableGroup77Index2 = 2;
    public static final int styleableGroup78[] = {
        2130968817, 2130969164
    };
    public static final int styleableGroup79[] = {
        2130969373, 2130969562, 2130969678
    };
    public static final int styleableGroup79Index0 = 0;
    public static final int styleableGroup79Index1 = 1;
    public static final int styleableGroup79Index2 = 2;
    /**
     * Five of its IDs recur in styleableGroup81 at other positions. 16843156 is at position 2 here
     * and at 4 there, and 16843230 is at 3 here and at 5 there.
     */
    public static final int styleableGroup80[] = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int styleableGroup81[] = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968628, 2130968869,
        2130969092, 2130969093, 2130969382, 2130969508, 2130969697
    };
    public static final int styleableGroup82[] = {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969444, 2130969559
    };
    public static final int styleableGroup83[] = {
        2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339
    };
    public static final int styleableGroup84[] = {
        2130968631, 2130968632, 2130968952, 2130969362, 2130969364, 2130969412, 2130969448, 2130969449,
        2130969450, 2130969712
    };
    public static final int styleableGroup85[] = {
        2130969384, 2130969387
    };
    public static final int styleableGroup86[] = {
        2130968636, 2130968907, 2130969175, 2130969340, 2130969363, 2130969513
    };
    public static final int styleableGroup87[] = {
        2130968924, 2130969176
    };
    public static final int styleableGroup88[] = {
        2130969609, 2130969610, 2130969611
    };
    /**
     * 2130969138 is at position 2 here and at position 5 in styleableGroup91. 2130968971 is at 1
     * here and at 3 there.
     */
    public static final int styleableGroup89[] = {
        2130968671, 2130968971, 2130969138, 2130969143, 2130969144, 2130969147, 2130969159, 2130969160,
        2130969161, 2130969168, 2130969324
    };
    public static final int styleableGroup90[] = {
        2130969067, 2130969325
    };
    public static final int styleableGroup91[] = {
        16842964, 16842973, 16843039, 2130968971, 2130969067, 2130969138, 2130969140, 2130969142,
        2130969143, 2130969144, 2130969145, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
        2130969153, 2130969154, 2130969158, 2130969161, 2130969324, 2130969497, 2130969500
    };
    public static final int styleableGroup92[] = {
        2130968814, 2130969608
    };
    public static final int styleableGroup93[] = {
        2130968652, 2130968948, 2130968950, 2130968951, 2130969255, 2130969313, 2130969321, 2130969368,
        2130969378, 2130969389, 2130969474, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536,
        2130969698, 2130969699, 2130969700
    };
    public static final int styleableGroup94[] = {
        16843126, 16843465, 2130969394
    };
    public static final int styleableGroup95[] = {
        2130969545
    };
    public static final int styleableGroup96[] = {
        16842972, 16843551, 2130969220, 2130969363, 2130969742
    };
    public static final int styleableGroup97[] = {
        2130969308
    };
    public static final int styleableGroup97Index0 = 0;
    public static final int styleableGroup98[] = {
        2130969331, 2130969735
    };
    public static final int styleableGroup99[] = {
        2130969396, 2130969402
    };
    public static final int styleableGroup100[] = {
        16842948, 16842987, 16842993, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020,
        2130969177, 2130969472, 2130969527, 2130969538
    };
    public static final int styleableGroup101[] = {
        2130969133
    };
    public static final int styleableGroup102[] = {
        2130968688
    };
    public static final int styleableGroup102Index0 = 0;
    public static final int styleableGroup103[] = {
        16842970, 16843039, 16843296, 16843364, 2130968819, 2130968860, 2130968925, 2130969064,
        2130969094, 2130969174, 2130969451, 2130969452, 2130969485, 2130969486, 2130969560, 2130969569,
        2130969743
    };
    /**
     * Ten IDs with constants 0 to 9. A position cannot be computed from an ID by subtraction: the
     * set skips 2130968892, so styleableGroup104Index5 reads 2130968893 and not 2130968887 plus 5.
     * 2130968892 instead sits at position 8 of styleableGroup68.
     */
    public static final int styleableGroup104[] = {
        2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968893, 2130968894, 2130968895,
        2130968896, 2130968897
    };
    public static final int styleableGroup104Index0 = 0;
    public static final int styleableGroup104Index1 = 1;
    public static final int styleableGroup104Index2 = 2;
    public static final int styleableGroup104Index3 = 3;
    public static final int styleableGroup104Index4 = 4;
    public static final int styleableGroup104Index5 = 5;
    public static final int styleableGroup104Index6 = 6;
    public static final int styleableGroup104Index7 = 7;
    public static final int styleableGroup104Index8 = 8;
    public static final int styleableGroup104Index9 = 9;
    /**
     * Shares five IDs with styleableGroup25 at other positions. 2130968879 is at position 3 here
     * and at 10 there, and 2130968882 is at 6 here and at 12 there.
     */
    public static final int styleableGroup105[] = {
        2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130969497,
        2130969500, 2130969557, 2130969558
    };
    public static final int styleableGroup106[] = {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969065, 2130969066, 2130969166, 2130969167,
        2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969668, 2130969669, 2130969670,
        2130969674, 2130969702, 2130969703, 2130969704, 2130969706
    };
    public static final int styleableGroup107[] = {
        2130969524, 2130969525, 2130969526
    };
    /**
     * Eight IDs with constants 0 to 7. 2130968971 is at position 6, read through
     * styleableGroup108Index6.
     */
    public static final int styleableGroup108[] = {
        16843039, 2130968614, 2130968633, 2130968668, 2130968671, 2130968672, 2130968971, 2130969314
    };
    public static final int styleableGroup108Index0 = 0;
    public static final int styleableGroup108Index1 = 1;
    public static final int styleableGroup108Index2 = 2;
    public static final int styleableGroup108Index3 = 3;
    public static final int styleableGroup108Index4 = 4;
    public static final int styleableGroup108Index5 = 5;
    public static final int styleableGroup108Index6 = 6;
    public static final int styleableGroup108Index7 = 7;
    public static final int styleableGroup109[] = {
        16842930, 16843126, 16843131, 16843362, 2130969428
    };
    public static final int styleableGroup110[] = {
        16842960, 2130968867
    };
    public static final int styleableGroup111[] = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int styleableGroup112[] = {
        16843161
    };
    public static final int styleableGroup113[] = {
        2130968926
    };
    public static final int styleableGroup114[] = {
        16843044, 16843045, 16843074, 2130969515, 2130969531, 2130969573, 2130969574, 2130969578,
        2130969665, 2130969666, 2130969667, 2130969701, 2130969708, 2130969709
    };
    public static final int styleableGroup115[] = {
        2130969732
    };
    public static final int styleableGroup116[] = {
        16842754, 16842994, 16843087
    };
    /**
     * 26 IDs with constants 0 to 25. The run skips 2130969604, so styleableGroup117Index23 reads
     * 2130969605 rather than 2130969581 plus 23.
     */
    public static final int styleableGroup117[] = {
        2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588,
        2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596,
        2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969605,
        2130969606, 2130969607
    };
    public static final int styleableGroup117Index0 = 0;
    public static final int styleableGroup117Index1 = 1;
    public static final int styleableGroup117Index2 = 2;
    public static final int styleableGroup117Index3 = 3;
    public static final int styleableGroup117Index4 = 4;
    public static final int styleableGroup117Index5 = 5;
    public static final int styleableGroup117Index6 = 6;
    public static final int styleableGroup117Index7 = 7;
    public static final int styleableGroup117Index8 = 8;
    public static final int styleableGroup117Index9 = 9;
    public static final int styleableGroup117Index10 = 10;
    public static final int styleableGroup117Index11 = 11;
    public static final int styleableGroup117Index12 = 12;
    public static final int styleableGroup117Index13 = 13;
    public static final int styleableGroup117Index14 = 14;
    public static final int styleableGroup117Index15 = 15;
    public static final int styleableGroup117Index16 = 16;
    public static final int styleableGroup117Index17 = 17;
    public static final int styleableGroup117Index18 = 18;
    public static final int styleableGroup117Index19 = 19;
    public static final int styleableGroup117Index20 = 20;
    public static final int styleableGroup117Index21 = 21;
    public static final int styleableGroup117Index22 = 22;
    public static final int styleableGroup117Index23 = 23;
    public static final int styleableGroup117Index24 = 24;
    public static final int styleableGroup117Index25 = 25;
    /**
     * 16 IDs with constants for positions 0 to 10, 12 and 14. Position 11 holds 16844165, position
     * 13 holds 2130969053 and position 15 holds 2130969646, and none of them has a named constant.
     */
    public static final int styleableGroup118[] = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969044, 2130969053, 2130969612, 2130969646
    };
    public static final int styleableGroup118Index0 = 0;
    public static final int styleableGroup118Index1 = 1;
    public static final int styleableGroup118Index2 = 2;
    public static final int styleableGroup118Index3 = 3;
    public static final int styleableGroup118Index4 = 4;
    public static final int styleableGroup118Index5 = 5;
    public static final int styleableGroup118Index6 = 6;
    public static final int styleableGroup118Index7 = 7;
    public static final int styleableGroup118Index8 = 8;
    public static final int styleableGroup118Index9 = 9;
    public static final int styleableGroup118Index10 = 10;
    public static final int styleableGroup118Index12 = 12;
    public static final int styleableGroup118Index14 = 14;
    public static final int styleableGroup119[] = {
        2130969644
    };
    public static final int styleableGroup119Index0 = 0;
    /**
     * 65 IDs in ascending order, indexed 0 to 64. Constants cover positions 0 to 54 and 57 to 64.
     * Positions 55 and 56 hold 2130969497 and 2130969500 and have no named constants.
     */
    public static final int styleableGroup120[] = {
        16842766, 16842906, 16843039, 16843071, 16843088, 2130968704, 2130968705, 2130968706, 2130968707,
        2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968898,
        2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968977, 2130968978, 2130968979,
        2130968980, 2130968981, 2130968982, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
        2130968994, 2130968995, 2130968998, 2130969069, 2130969070, 2130969071, 2130969072, 2130969077,
        2130969078, 2130969079, 2130969080, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411,
        2130969421, 2130969422, 2130969423, 2130969441, 2130969442, 2130969443, 2130969497, 2130969500,
        2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969566, 2130969567, 2130969568
    };
    public static final int styleableGroup120Index0 = 0;
    public static final int styleableGroup120Index1 = 1;
    public static final int styleableGroup120Index2 = 2;
    public static final int styleableGroup120Index3 = 3;
    public static final int styleableGroup120Index4 = 4;
    public static final int styleableGroup120Index5 = 5;
    public static final int styleableGroup120Index6 = 6;
    public static final int styleableGroup120Index7 = 7;
    public static final int styleableGroup120Index8 = 8;
    public static final int styleableGroup120Index9 = 9;
    public static final int styleableGroup120Index10 = 10;
    public static final int styleableGroup120Index11 = 11;
    public static final int styleableGroup120Index12 = 12;
    public static final int styleableGroup120Index13 = 13;
    public static final int styleableGroup120Index14 = 14;
    public static final int styleableGroup120Index15 = 15;
    public static final int styleableGroup120Index16 = 16;
    public static final int styleableGroup120Index17 = 17;
    public static final int styleableGroup120Index18 = 18;
    public static final int styleableGroup120Index19 = 19;
    public static final int styleableGroup120Index20 = 20;
    public static final int styleableGroup120Index21 = 21;
    public static final int styleableGroup120Index22 = 22;
    public static final int styleableGroup120Index23 = 23;
    public static final int styleableGroup120Index24 = 24;
    public static final int styleableGroup120Index25 = 25;
    public static final int styleableGroup120Index26 = 26;
    public static final int styleableGroup120Index27 = 27;
    public static final int styleableGroup120Index28 = 28;
    public static final int styleableGroup120Index29 = 29;
    public static final int styleableGroup120Index30 = 30;
    public static final int styleableGroup120Index31 = 31;
    public static final int styleableGroup120Index32 = 32;
    public static final int styleableGroup120Index33 = 33;
    public static final int styleableGroup120Index34 = 34;
    public static final int styleableGroup120Index35 = 35;
    public static final int styleableGroup120Index36 = 36;
    public static final int styleableGroup120Index37 = 37;
    public static final int styleableGroup120Index38 = 38;
    public static final int styleableGroup120Index39 = 39;
    public static final int styleableGroup120Index40 = 40;
    public static final int styleableGroup120Index41 = 41;
    public static final int styleableGroup120Index42 = 42;
    public static final int styleableGroup120Index43 = 43;
    public static final int styleableGroup120Index44 = 44;
    public static final int styleableGroup120Index45 = 45;
    public static final int styleableGroup120Index46 = 46;
    public static final int styleableGroup120Index47 = 47;
    public static final int styleableGroup120Index48 = 48;
    public static final int styleableGroup120Index49 = 49;
    public static final int styleableGroup120Index50 = 50;
    public static final int styleableGroup120Index51 = 51;
    public static final int styleableGroup120Index52 = 52;
    public static final int styleableGroup120Index53 = 53;
    public static final int styleableGroup120Index54 = 54;
    /**
     * Resumes at 2130969540, two places after styleableGroup120Index54, which reads 2130969443.
     * styleableGroup120Index64 reads 2130969568 and is the last valid position, one less than the
     * length of 65.
     */
    public static final int styleableGroup120Index57 = 57;
    public static final int styleableGroup120Index58 = 58;
    public static final int styleableGroup120Index59 = 59;
    public static final int styleableGroup120Index60 = 60;
    public static final int styleableGroup120Index61 = 61;
    public static final int styleableGroup120Index62 = 62;
    public static final int styleableGroup120Index63 = 63;
    public static final int styleableGroup120Index64 = 64;
    /**
     * Three IDs with constants 0 to 2. 16842804 is at position 0, as in the other sets that begin
     * with it.
     */
    public static final int styleableGroup121[] = {
        16842804, 2130968983, 2130968984
    };
    public static final int styleableGroup121Index0 = 0;
    public static final int styleableGroup121Index1 = 1;
    public static final int styleableGroup121Index2 = 2;
    /**
     * 30 IDs without constants. 2130968870 to 2130968875 sit at positions 5 to 10 here and at 3 to
     * 8 in styleableGroup1.
     */
    public static final int styleableGroup122[] = {
        16842927, 16843072, 2130968722, 2130968827, 2130968828, 2130968870, 2130968871, 2130968872,
        2130968873, 2130968874, 2130968875, 2130969275, 2130969276, 2130969315, 2130969324, 2130969371,
        2130969372, 2130969428, 2130969561, 2130969563, 2130969564, 2130969677, 2130969681, 2130969682,
        2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688
    };
    public static final int styleableGroup123[] = {
        16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671
    };
    public static final int styleableGroup124[] = {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969710
    };
    public static final int styleableGroup125[] = {
        16842960, 2130968659, 2130968863, 2130968864, 2130968966, 2130969176, 2130969360, 2130969412,
        2130969539, 2130969711, 2130969713
    };
    public static final int styleableGroup126[] = {
        2130968867, 2130969466, 2130969467, 2130969468, 2130969469
    };
    public static final int styleableGroup127[] = {
        16842752, 16842970, 2130969398, 2130969401, 2130969657
    };
    /**
     * The same three IDs appear at positions 0, 6 and 7 of styleableGroup68, where
     * styleableGroup68Index0, styleableGroup68Index6 and styleableGroup68Index7 name them.
     */
    public static final int styleableGroup128[] = {
        16842964, 2130968671, 2130968672
    };
    /**
     * Its single ID, 16842948, is position 0 of styleableGroup35, styleableGroup36,
     * styleableGroup38 and styleableGroup60, and position 1 of styleableGroup61.
     */
    public static final int styleableGroup129[] = {
        16842948
    };
    /**
     * 16842994 is at position 1 here and in styleableGroup116. 16842960 at position 0 is also
     * position 0 of styleableGroup9 and styleableGroup110.
     */
    public static final int styleableGroup130[] = {
        16842960, 16842994, 16842995
    };
}
