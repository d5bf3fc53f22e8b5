/*
 * Keeps a lookup table of name and value pairs. It holds 62 fixed entries built by reset, then
 * added entries, with the newest at index 62 and the oldest at the end. size counts only added
 * entries, each costing name length plus value length plus 32, measured in String.length()
 * characters. addEntry checks no limit; a caller must call evictTo to shrink the table.
 */
package app.text;

import java.util.Vector;

public class HeaderTable {
	/**
	 * Index 0 holds an empty pair, so the first real fixed entry sits at index 1.
	 */
	public Vector entries = new Vector();
	/**
	 * Starts at 0 after reset, because fixed entries are not counted.
	 */
	public int size;

	public HeaderTable() {
		reset();
	}

	/**
	 * Clears added entries and size, then rebuilds the 62 fixed entries in their fixed order;
	 * pairs with an empty second string carry only a name.
	 */
	public void reset() {
		size = 0;
		entries.clear();
		entries.add(new StringPair("", ""));
		entries.add(new StringPair(StringTable.formatCoords(0, 10, 124), ""));
		entries.add(new StringPair(StringTable.formatCoords(10, 7, 73), StringTable.formatCoords(17, 3, 106)));
		entries.add(new StringPair(StringTable.formatCoords(20, 7, 79), StringTable.formatCoords(27, 4, 52)));
		entries.add(new StringPair(StringTable.formatCoords(31, 5, 28), "/"));
		entries.add(new StringPair(StringTable.formatCoords(36, 5, 97), StringTable.formatCoords(41, 11, 19)));
		entries.add(new StringPair(StringTable.formatCoords(52, 7, 44), StringTable.formatCoords(59, 4, 106)));
		entries.add(new StringPair(StringTable.formatCoords(63, 7, 39), StringTable.formatCoords(70, 5, 6)));
		entries.add(new StringPair(StringTable.formatCoords(75, 7, 8), StringTable.formatCoords(82, 3, 115)));
		entries.add(new StringPair(StringTable.formatCoords(85, 7, 82), StringTable.formatCoords(92, 3, 96)));
		entries.add(new StringPair(StringTable.formatCoords(95, 7, 12), StringTable.formatCoords(102, 3, 101)));
		entries.add(new StringPair(StringTable.formatCoords(105, 7, 69), StringTable.formatCoords(112, 3, 7)));
		entries.add(new StringPair(StringTable.formatCoords(115, 7, 39), StringTable.formatCoords(122, 3, 64)));
		entries.add(new StringPair(StringTable.formatCoords(125, 7, 23), StringTable.formatCoords(132, 3, 101)));
		entries.add(new StringPair(StringTable.formatCoords(135, 7, 119), StringTable.formatCoords(142, 3, 53)));
		entries.add(new StringPair(StringTable.formatCoords(145, 14, 74), ""));
		entries.add(new StringPair(StringTable.formatCoords(159, 15, 64), StringTable.formatCoords(174, 13, 85)));
		entries.add(new StringPair(StringTable.formatCoords(187, 15, 123), ""));
		entries.add(new StringPair(StringTable.formatCoords(202, 13, 16), ""));
		entries.add(new StringPair(StringTable.formatCoords(215, 6, 100), ""));
		entries.add(new StringPair(StringTable.formatCoords(221, 27, 48), ""));
		entries.add(new StringPair(StringTable.formatCoords(248, 3, 62), ""));
		entries.add(new StringPair(StringTable.formatCoords(251, 5, 28), ""));
		entries.add(new StringPair(StringTable.formatCoords(256, 13, 42), ""));
		entries.add(new StringPair(StringTable.formatCoords(269, 13, 2), ""));
		entries.add(new StringPair(StringTable.formatCoords(282, 19, 104), ""));
		entries.add(new StringPair(StringTable.formatCoords(301, 16, 22), ""));
		entries.add(new StringPair(StringTable.formatCoords(317, 16, 71), ""));
		entries.add(new StringPair(StringTable.formatCoords(333, 14, 84), ""));
		entries.add(new StringPair(StringTable.formatCoords(347, 16, 61), ""));
		entries.add(new StringPair(StringTable.formatCoords(363, 13, 119), ""));
		entries.add(new StringPair(StringTable.formatCoords(376, 12, 0), ""));
		entries.add(new StringPair(StringTable.formatCoords(388, 6, 68), ""));
		entries.add(new StringPair(StringTable.formatCoords(394, 4, 75), ""));
		entries.add(new StringPair(StringTable.formatCoords(398, 4, 101), ""));
		entries.add(new StringPair(StringTable.formatCoords(402, 6, 95), ""));
		entries.add(new StringPair(StringTable.formatCoords(408, 7, 91), ""));
		entries.add(new StringPair(StringTable.formatCoords(415, 4, 49), ""));
		entries.add(new StringPair(StringTable.formatCoords(419, 4, 68), ""));
		entries.add(new StringPair(StringTable.formatCoords(423, 8, 83), ""));
		entries.add(new StringPair(StringTable.formatCoords(431, 17, 73), ""));
		entries.add(new StringPair(StringTable.formatCoords(448, 13, 66), ""));
		entries.add(new StringPair(StringTable.formatCoords(461, 8, 46), ""));
		entries.add(new StringPair(StringTable.formatCoords(469, 19, 123), ""));
		entries.add(new StringPair(StringTable.formatCoords(488, 13, 24), ""));
		entries.add(new StringPair(StringTable.formatCoords(501, 4, 126), ""));
		entries.add(new StringPair(StringTable.formatCoords(505, 8, 71), ""));
		entries.add(new StringPair(StringTable.formatCoords(513, 12, 107), ""));
		entries.add(new StringPair(StringTable.formatCoords(525, 18, 34), ""));
		entries.add(new StringPair(StringTable.formatCoords(543, 19, 78), ""));
		entries.add(new StringPair(StringTable.formatCoords(562, 5, 79), ""));
		entries.add(new StringPair(StringTable.formatCoords(567, 7, 14), ""));
		entries.add(new StringPair(StringTable.formatCoords(574, 7, 98), ""));
		entries.add(new StringPair(StringTable.formatCoords(581, 11, 117), ""));
		entries.add(new StringPair(StringTable.formatCoords(592, 6, 115), ""));
		entries.add(new StringPair(StringTable.formatCoords(598, 10, 72), ""));
		entries.add(new StringPair(StringTable.formatCoords(608, 25, 15), ""));
		entries.add(new StringPair(StringTable.formatCoords(633, 17, 25), ""));
		entries.add(new StringPair(StringTable.formatCoords(650, 10, 51), ""));
		entries.add(new StringPair(StringTable.formatCoords(660, 4, 30), ""));
		entries.add(new StringPair(StringTable.formatCoords(664, 3, 74), ""));
		entries.add(new StringPair(StringTable.formatCoords(667, 16, 90), ""));
	}

	/**
	 * Indexes 1 to 61 reach fixed entries and 62 upward reach added ones, newest first. An index
	 * past the end throws ArrayIndexOutOfBoundsException.
	 */
	public StringPair getEntry(int index) {
		return (StringPair) entries.get(index);
	}

	// Removes the oldest added entries until the accounted size fits the limit.
	public void evictTo(int limit) {
		// Example: limit 100 with added ("ab","cdef") costing 38, then two entries costing 34 and
		// 40, gives size 112. One pass removes the last, oldest pair and leaves 74.
		while (size > limit) {
			// The last element is the oldest added entry, because addEntry always inserts at 62.
			int index = entries.size() - 1;
			StringPair pair = (StringPair) entries.get(index);
			entries.remove(pair);
			size = size - (pair.first.length() + pair.second.length() + 32);
		}
	}

	// New entries go right after the 62 fixed ones; each costs its lengths plus 32.
	public void addEntry(String name, String value) {
		// Index 62 exists only while the fixed entries are present, since Vector.add throws for an
		// index beyond its size.
		entries.add(62, new StringPair(name, value));
		size = size + (name.length() + value.length() + 32);
	}
}
