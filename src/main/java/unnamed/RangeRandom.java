/*
 * Returns a value from 0 to endRange by redrawing 8-bit samples until one fits; startRange has no
 * effect.
 */
package unnamed;

import java.util.Random;

final class RangeRandom
    extends Random {
    public final int nextRange(int startRange, int endRange) {
        int keep = super.next(8);
        while (true) {
            if (keep < 0 || keep > endRange) {

                keep = super.next(8);
            } else {

                return keep;
            }
        }
    }
}
