/*
 * Holds public static int identifiers, the named aliases reusing values of the res-prefixed
 * fields.
 */
package app.model;

public abstract class ResourceIds {
    public static int res7f100020 = 2131755040;
    public static int res7f100024 = 2131755044;
    public static int res7f10001f = 2131755039;
    public static int res7f10001c = 2131755036;
    public static int res7f10001d = 2131755037;
    public static int res7f10001e = 2131755038;
    public static int res7f100022 = 2131755042;
    public static int res7f10001b = 2131755035;
    public static int res7f100021 = 2131755041;
    public static int res7f100023 = 2131755043;	
    /**
     * Fields are not final, so each alias copies its source's value at class initialization and
     * does not follow later reassignment of that source.
     */
    public static int uniformCountsId = res7f100020;
    public static int wonPatternId = res7f100024;
    public static int stageSkippedId = res7f10001f;
    public static int RESIGNED = res7f10001c;
    public static int WON = res7f10001d;
    public static int ONE_HOUR_PLAYED = res7f10001e;
    public static int SCORE_400 = res7f100022;
    public static int ONE_TILE_JOKER = res7f10001b;
    public static int ONE_MOVES_JOKER = res7f100021;
}
