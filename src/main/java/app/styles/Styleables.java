/*
 * Holds only static int arrays of attribute ids under descriptive names, in an abstract class with
 * no methods. Every array is sorted in ascending order, and in each mixed array the ids below
 * 2130903040 come before those from 2130903040 upward. An id's index within its array is the only
 * link from a position to an attribute, so inserting, removing or reordering an entry shifts every
 * later position. Several ids appear in more than one array, usually at different indices.
 */
package app.styles;

public abstract class Styleables {

    /**
     * Shares 2130903098, 2130903099, 2130903211, 2130903346 and 2130903390 with buttonAttrIds, and
     * 2130903139 through 2130903144, 2130903255, 2130903283, 2130903343 and 2130903381 with
     * switchAttrIds; the arrays are separate, so editing one leaves the others unchanged.
     */
    public static final int[] mainAttrIds = new int[]{
            2130903098, 2130903099, 2130903100, 2130903139, 2130903140, 2130903141, 2130903142,
            2130903143, 2130903144, 2130903147, 2130903160, 2130903161, 2130903182, 2130903211, 2130903212, 2130903213,
            2130903214, 2130903215, 2130903221, 2130903226, 2130903255, 2130903266, 2130903283, 2130903298, 2130903299,
            2130903343, 2130903346, 2130903381, 2130903390
    };

    /**
     * androidAttrIdsA and androidAttrIdsB each hold a single id, so index 0 is their only
     * position.
     */
    public static final int[] androidAttrIdsA = new int[]{
            16842931
    };

    public static final int[] androidAttrIdsB = new int[]{
            16843071
    };

    public static final int[] buttonAttrIds = new int[]{
            2130903098, 2130903099, 2130903123, 2130903211, 2130903346, 2130903390
    };

    public static final int[] frameAttrIds = new int[]{
            16842994, 2130903112, 2130903113, 2130903244, 2130903245, 2130903263, 2130903325,
            2130903326
    };

    public static final int[] gradientAttrIds = new int[]{
            16843033, 2130903337, 2130903379, 2130903380
    };

    /**
     * 16843074 also appears in tabAttrIds, at index 2 there and index 0 here.
     */
    public static final int[] colorAttrIds = new int[]{
            16843074, 2130903376, 2130903377, 2130903378
    };

    public static final int[] marginAttrIds = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * The last ids here, 2130903197, 2130903206, 2130903359 and 2130903370, sit at indices 15, 16,
     * 19 and 20; checkAttrIds holds the same four at indices 12 to 15, after its twelve smaller
     * ids.
     */
    public static final int[] layoutAttrIds = new int[]{
            16842804, 2130903093, 2130903094, 2130903095, 2130903096, 2130903097, 2130903165,
            2130903166, 2130903167, 2130903168, 2130903170, 2130903171, 2130903172, 2130903173, 2130903195, 2130903197,
            2130903206, 2130903230, 2130903239, 2130903359, 2130903370
    };

    /**
     * The largest array: two ids below the 2130903040 range at indices 0 and 1, then the rest from
     * 2130903040 at index 2 onward.
     */
    public static final int[] toolbarAttrIds = new int[]{
            16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044,
            2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
            2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063,
            2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072,
            2130903076, 2130903079, 2130903080, 2130903081, 2130903082, 2130903092, 2130903104, 2130903105, 2130903106,
            2130903107, 2130903108, 2130903109, 2130903114, 2130903115, 2130903119, 2130903120, 2130903127, 2130903128,
            2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903145,
            2130903151, 2130903156, 2130903157, 2130903162, 2130903164, 2130903175, 2130903176, 2130903178, 2130903179,
            2130903181, 2130903213, 2130903220, 2130903240, 2130903241, 2130903242, 2130903243, 2130903246, 2130903247,
            2130903248, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254, 2130903277, 2130903278,
            2130903279, 2130903282, 2130903284, 2130903303, 2130903304, 2130903305, 2130903306, 2130903310, 2130903315,
            2130903317, 2130903318, 2130903330, 2130903331, 2130903355, 2130903360, 2130903361, 2130903362, 2130903363,
            2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903369, 2130903391, 2130903392, 2130903393,
            2130903394, 2130903402, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411,
            2130903412, 2130903413, 2130903414
    };

    public static final int[] fontAttrIds = new int[]{
            2130903086
    };

    public static final int[] iconAttrIds = new int[]{
            16843015, 2130903110, 2130903116, 2130903117
    };

    /**
     * 16842927 is at index 0 here and in switchAttrIds, and 2130903161 also appears in
     * mainAttrIds.
     */
    public static final int[] paddingAttrIds = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130903161, 2130903163, 2130903260,
            2130903322
    };

    public static final int[] sizeAttrIds = new int[]{
            16843436, 16843437
    };

    /**
     * Five of these six ids also appear in viewAttrIds at other indices, for example 16842766 at
     * index 1 there; 16843232 appears only here.
     */
    public static final int[] textAttrIds = new int[]{
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    public static final int[] viewAttrIds = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903074, 2130903088,
            2130903138, 2130903217, 2130903218, 2130903269, 2130903321, 2130903395
    };

    public static final int[] spinnerAttrIds = new int[]{
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903296,
            2130903341
    };

    /**
     * 16843126 is at index 0 here and index 1 in scrollAttrIds.
     */
    public static final int[] dividerAttrIds = new int[]{
            16843126, 16843465, 2130903272
    };

    public static final int[] shadowAttrIds = new int[]{
            2130903273, 2130903276
    };

    public static final int[] dimensionAttrIds = new int[]{
            16842970, 16843039, 16843296, 16843364, 2130903122, 2130903137, 2130903148,
            2130903210, 2130903219, 2130903231, 2130903300, 2130903301, 2130903308, 2130903309, 2130903342, 2130903347,
            2130903403
    };

    public static final int[] scrollAttrIds = new int[]{
            16842930, 16843126, 16843131, 16843362, 2130903283
    };

    public static final int[] tabAttrIds = new int[]{
            16843044, 16843045, 16843074, 2130903324, 2130903336, 2130903351, 2130903352,
            2130903356, 2130903373, 2130903374, 2130903375, 2130903396, 2130903397, 2130903398
    };

    public static final int[] checkAttrIds = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130903197, 2130903206, 2130903359, 2130903370
    };

    public static final int[] switchAttrIds = new int[]{
            16842927, 16843072, 2130903111, 2130903124, 2130903125, 2130903139, 2130903140,
            2130903141, 2130903142, 2130903143, 2130903144, 2130903255, 2130903256, 2130903257, 2130903261, 2130903264,
            2130903265, 2130903283, 2130903343, 2130903344, 2130903345, 2130903381, 2130903382, 2130903383, 2130903384,
            2130903385, 2130903386, 2130903387, 2130903388, 2130903389
    };

    /**
     * 16842970 is at index 1 here and index 0 in dimensionAttrIds.
     */
    public static final int[] stateAttrIds = new int[]{
            16842752, 16842970, 2130903274, 2130903275, 2130903371
    };

    public static final int[] cardAttrIds = new int[]{
            16842964, 2130903101, 2130903102
    };

    /**
     * 16842994 is at index 1 here and index 0 in frameAttrIds; 16842960 also appears in
     * textAttrIds and viewAttrIds.
     */
    public static final int[] actionAttrIds = new int[]{
            16842960, 16842994, 16842995
    };

}
