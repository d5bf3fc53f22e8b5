/*
 * Interns substrings of a StringBuilder so that equal character runs share one String instance.
 * Lookups use a seeded hash to pick a bucket in a power-of-two chained table. A miss stores a new
 * substring, and the table doubles once it gets full.
 */
package app.text;

public class StringInterner {
    public int size;
    public int mask = 31;
    public Entry[] table = new Entry[32];
    /**
     * The seed comes from the clock, so bucket placement differs between instances and runs.
     */
    public int seed = (int) System.currentTimeMillis();

    public String intern(StringBuilder sb, int i, int i2) {
        int i3 = i2 - i;
        // An empty range, or one with i2 before i, returns "" and is never stored.
        if (i3 <= 0) {
            return "";
        }
        // Seeded hash over the characters in [i, i2)
        int i4 = this.seed + i3;
        int hash = i4 + (sb.charAt(i) ^ (i4 << 7));
        for (int i5 = i + 1; i5 < i2; i5++) {
            hash += sb.charAt(i5) ^ (hash << 7);
        }
        // These shifts fold high bits into the low bits that the mask keeps; masking with a
        // positive mask always gives a nonnegative index, even for a negative hash.
        hash -= hash >> 17;
        hash -= hash >> 11;
        hash -= hash >> 5;
        int i6 = 0;
        // A match needs an equal stored hash, an equal length and equal characters. i6 stays 0
        // unless a match returns, so the rehash loop below starts at index 0.
        for (Entry entry = this.table[this.mask & hash]; entry != null; entry = entry.next) {
            if (entry.hash == hash) {
                String text = entry.text;
                if (i3 == text.length()) {
                    int i7 = 0;
                    while (true) {
                        if (i7 >= i3) {
                            i6 = 1;
                            break;
                        }
                        if (text.charAt(i7) != sb.charAt(i + i7)) {
                            break;
                        }
                        i7++;
                    }
                }
                if (i6 != 0) {
                    return entry.text;
                }
            }
        }
        String substring = sb.substring(i, i2);
        int index = this.mask & hash;
        Entry[] entryArr = this.table;
        // The new entry is pushed onto the front of its bucket chain.
        entryArr[index] = new Entry(substring, hash, this.table[index]);
        int oldSize = this.size++;
        int oldMask = this.mask;
        // The table grows when the count before this insert equals the mask, for example on the
        // 32nd entry: 31 == 31 gives mask 63 and 64 slots.
        if (oldSize == oldMask) {
            // Grow the table and rehash all entries into it
            int newMask = (oldMask << 1) + 1;
            Entry[] newTable = new Entry[newMask + 1];
            for (; i6 < entryArr.length; i6++) {
                Entry nextEntry;
                for (Entry entry = entryArr[i6]; entry != null; entry = nextEntry) {
                    // Stored hashes are reused, so no text is rehashed; moving entries this way
                    // reverses their order within each chain.
                    int i8 = entry.hash & newMask;
                    nextEntry = entry.next;
                    entry.next = newTable[i8];
                    newTable[i8] = entry;
                }
            }
            this.table = newTable;
            this.mask = newMask;
        }
        return substring;
    }

    public class Entry {
        public Entry next;
        public int hash;
        public String text;

        public Entry(String str, int i, Entry entry) {
            this.text = str;
            this.hash = i;
            this.next = entry;
        }
    }
}
