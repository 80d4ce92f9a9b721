/*
 * A comparator for natural ordering. It splits each string into alternating runs of digits and
 * non-digits and compares the two strings run by run. Digit runs compare by value, and other runs
 * compare with String.compareTo, so "file9" sorts before "file10".
 */
package ca.dortaro.safetymanager.helpers;

import java.util.Comparator;

public class AlphanumComparator implements Comparator<String>
{
    /**
     * Returns the longest run, starting at marker, of the same kind as the character at marker.
     * marker must be below slength. The local marker changes here do not reach the caller, which
     * moves its own marker forward by the chunk's length.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }

    @Override
    public int compare(String s1, String s2) {
        if (!(s1 instanceof String) || !(s2 instanceof String)) {
            return 0;
        }

        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();

            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            // If both chunks contain numeric characters, sort them numerically
            int result = 0;
            // Numeric runs compare by length first. For "a10" against "a9", the runs "a" match,
            // then "10" against "9" gives 2 - 1 = 1, so "a10" sorts after "a9". Leading zeros
            // count toward length, so "007" sorts after "7".
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                // Simple chunk comparison by length.
                int thisChunkLength = thisChunk.length();
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0) {
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                result = thisChunk.compareTo(thatChunk);
            }

            if (result != 0)
                return result;
        }

        // Reached when one string runs out while all runs so far were equal. The shorter string
        // then sorts first, and equal lengths give 0.
        return s1Length - s2Length;
    }

    /**
     * Accepts only char codes 48 to 57, the ASCII digits, so other Unicode digits count as
     * non-digits.
     */
    private final boolean isDigit(char ch) {
        return ch >= 48 && ch <= 57;
    }
}
