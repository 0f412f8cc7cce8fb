package unnamed;

/**
 * This class contains some {@link String} utility methods.
 *
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Returns the index within the specified string of the last occurrence of
     * the specified character. The string is searched backwards starting at the
     * specified index.
     *
     * @param value
     *            a <code>String</code>.
     * @param ch
     *            a character.
     * @param minIndex
     *            the lower index boundary. The search has to stop when the next
     *            character has an index lower than this one.
     * @param maxIndex
     *            the index to start searching backwards from.
     * @return the index of the last occurrence of the character in the string.
     */
    public static int lastIndexOf(String value, char ch, int minIndex, int maxIndex) {
        int result = -1;
        // Returns -1 when the character is absent or maxIndex < minIndex. maxIndex must be below
        // value.length(). For example, ("a.b.c", '.', 0, 4) returns 3.
        while (result == -1 && maxIndex >= minIndex) {
            if (value.charAt(maxIndex) == ch) {
                result = maxIndex;
            }
            maxIndex--;
        }
        return result;
    }

    private static int indexOf(StringBuffer buffer, String pattern, int fromIndex) {
        int max = buffer.length();
        int patternLength = pattern.length();
        // Follows String.indexOf: starting past the end finds an empty pattern at length, anything
        // else not at all.
        if (fromIndex >= max) {
            return patternLength == 0 ? max : -1;
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        if (patternLength == 0) {
            return fromIndex;
        }
        char first = pattern.charAt(0);
        // This is the last start index where the pattern still fits. A buffer of 10 with a pattern
        // of 3 gives 7.
        int limit = max - patternLength;

        search: for (int i = fromIndex; i <= limit; i++) {
            if (buffer.charAt(i) != first) {
                // Skips ahead to the next occurrence of the pattern's first character.
                do {
                    i++;
                    if (i > limit) {
                        break search;
                    }

                } while (buffer.charAt(i) != first);
            }

            if (i <= limit) {
                int j = i + 1;
                // end equals i + patternLength; reaching it means every character matched.
                int end = j + patternLength - 1;
                int k = 1;
                while (j < end && buffer.charAt(j) == pattern.charAt(k)) {
                    j++;
                    k++;
                }

                if (j == end) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void replace(StringBuffer buffer, String oldS, String newS) {
        final int oldLen = oldS.length();
        // An empty pattern would match at every index and never finish, so the buffer is left
        // unchanged.
        if (oldLen == 0) return;
        final int newLen = newS.length();
        int index = indexOf(buffer, oldS, 0);
        while (index != -1) {
            buffer.delete(index, index + oldLen);
            buffer.insert(index, newS);
            // Searching resumes after the inserted text, so newS containing oldS is not rescanned.
            // Replacing "a" with "aa" in "a" yields "aa" and stops.
            index = indexOf(buffer, oldS, index + newLen);
        }
    }
}
