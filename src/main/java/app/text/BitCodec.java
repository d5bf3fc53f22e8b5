/*
 * Converts text to a packed bit stream and back using a fixed table of variable-length bit codes,
 * one per printable ASCII character from space to tilde. Static initialization fills codeList and
 * charList in parallel, so the code at index i belongs to the character at index i, and then
 * creates the tree that decode walks. encode looks up each character in charList and writes its
 * code bits most significant first. decode reads bits in the same order and emits a symbol
 * whenever the walk from tree.root reaches a node with no children. All state is static and
 * shared, and both methods rely on the static block having run initTables when the class loads.
 */
package app.text;

import java.util.Vector;

public class BitCodec
{
	/**
	 * Code tree read by decode, which uses only its root and each node's left, right and symbol
	 * fields.
	 */
	public static TrieBuilder tree;
	/**
	 * Characters from space through tilde in ASCII order, 95 entries; a character's index here
	 * selects its code in codeList.
	 */
	public static Vector charList;
	/**
	 * Bit codes as byte arrays holding 0 or 1 per bit, aligned by index with charList; adding,
	 * removing or reordering an entry in one list without the other shifts the mapping of every
	 * entry after it.
	 */
	public static Vector codeList;

	/**
	 * Builds both tables and the tree once; any later call returns at once because the flag is
	 * already true.
	 */
	public static boolean initTables()
	{
		if (initialized)
			return initialized;

		// The flag is set before the tables are filled, so a call made while this one is still
		// running returns true without rebuilding them.
		initialized = true;
		codeList = new Vector();
		charList = new Vector();

		//bit codes (HPACK's, RFC 7541 Appendix B), one per printable ASCII character in the same order as charList
			codeList.add(new byte[] {0, 1, 0, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 0, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1});
			codeList.add(new byte[] {0, 1, 0, 1, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 0, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 0, 1, 0});
			codeList.add(new byte[] {0, 1, 0, 1, 1, 0});
			codeList.add(new byte[] {0, 1, 0, 1, 1, 1});
			codeList.add(new byte[] {0, 1, 1, 0, 0, 0});
			codeList.add(new byte[] {0, 0, 0, 0, 0});
			codeList.add(new byte[] {0, 0, 0, 0, 1});
			codeList.add(new byte[] {0, 0, 0, 1, 0});
			codeList.add(new byte[] {0, 1, 1, 0, 0, 1});
			codeList.add(new byte[] {0, 1, 1, 0, 1, 0});
			codeList.add(new byte[] {0, 1, 1, 0, 1, 1});
			codeList.add(new byte[] {0, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {0, 1, 1, 1, 0, 1});
			codeList.add(new byte[] {0, 1, 1, 1, 1, 0});
			codeList.add(new byte[] {0, 1, 1, 1, 1, 1});
			codeList.add(new byte[] {1, 0, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 0, 0, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0});
			codeList.add(new byte[] {1, 0, 0, 0, 0, 1});
			codeList.add(new byte[] {1, 0, 1, 1, 1, 0, 1});
			codeList.add(new byte[] {1, 0, 1, 1, 1, 1, 0});
			codeList.add(new byte[] {1, 0, 1, 1, 1, 1, 1});
			codeList.add(new byte[] {1, 1, 0, 0, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 0, 0, 0, 0, 1});
			codeList.add(new byte[] {1, 1, 0, 0, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 0, 0, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 0, 0, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 0, 0, 1, 0, 1});
			codeList.add(new byte[] {1, 1, 0, 0, 1, 1, 0});
			codeList.add(new byte[] {1, 1, 0, 0, 1, 1, 1});
			codeList.add(new byte[] {1, 1, 0, 1, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 0, 1, 0, 0, 1});
			codeList.add(new byte[] {1, 1, 0, 1, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 0, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 0, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 0, 1, 1, 0, 1});
			codeList.add(new byte[] {1, 1, 0, 1, 1, 1, 0});
			codeList.add(new byte[] {1, 1, 0, 1, 1, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 0, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 0, 0, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 0, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 0, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 0, 0, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1});
			codeList.add(new byte[] {0, 0, 0, 1, 1});
			codeList.add(new byte[] {1, 0, 0, 0, 1, 1});
			codeList.add(new byte[] {0, 0, 1, 0, 0});
			codeList.add(new byte[] {1, 0, 0, 1, 0, 0});
			codeList.add(new byte[] {0, 0, 1, 0, 1});
			codeList.add(new byte[] {1, 0, 0, 1, 0, 1});
			codeList.add(new byte[] {1, 0, 0, 1, 1, 0});
			codeList.add(new byte[] {1, 0, 0, 1, 1, 1});
			codeList.add(new byte[] {0, 0, 1, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 0, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 0, 1, 0, 1});
			codeList.add(new byte[] {1, 0, 1, 0, 0, 0});
			codeList.add(new byte[] {1, 0, 1, 0, 0, 1});
			codeList.add(new byte[] {1, 0, 1, 0, 1, 0});
			codeList.add(new byte[] {0, 0, 1, 1, 1});
			codeList.add(new byte[] {1, 0, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 0, 1, 1, 0});
			codeList.add(new byte[] {1, 0, 1, 1, 0, 0});
			codeList.add(new byte[] {0, 1, 0, 0, 0});
			codeList.add(new byte[] {0, 1, 0, 0, 1});
			codeList.add(new byte[] {1, 0, 1, 1, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 0, 1, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 0, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 0, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 0, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 0, 1, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1});
			codeList.add(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1});

			charList.add(Character.valueOf(' '));
			charList.add(Character.valueOf('!'));
			charList.add(Character.valueOf('"'));
			charList.add(Character.valueOf('#'));
			charList.add(Character.valueOf('$'));
			charList.add(Character.valueOf('%'));
			charList.add(Character.valueOf('&'));
			charList.add(Character.valueOf('\''));
			charList.add(Character.valueOf('('));
			charList.add(Character.valueOf(')'));
			charList.add(Character.valueOf('*'));
			charList.add(Character.valueOf('+'));
			charList.add(Character.valueOf(','));
			charList.add(Character.valueOf('-'));
			charList.add(Character.valueOf('.'));
			charList.add(Character.valueOf('/'));
			charList.add(Character.valueOf('0'));
			charList.add(Character.valueOf('1'));
			charList.add(Character.valueOf('2'));
			charList.add(Character.valueOf('3'));
			charList.add(Character.valueOf('4'));
			charList.add(Character.valueOf('5'));
			charList.add(Character.valueOf('6'));
			charList.add(Character.valueOf('7'));
			charList.add(Character.valueOf('8'));
			charList.add(Character.valueOf('9'));
			charList.add(Character.valueOf(':'));
			charList.add(Character.valueOf(';'));
			charList.add(Character.valueOf('<'));
			charList.add(Character.valueOf('='));
			charList.add(Character.valueOf('>'));
			charList.add(Character.valueOf('?'));
			charList.add(Character.valueOf('@'));
			charList.add(Character.valueOf('A'));
			charList.add(Character.valueOf('B'));
			charList.add(Character.valueOf('C'));
			charList.add(Character.valueOf('D'));
			charList.add(Character.valueOf('E'));
			charList.add(Character.valueOf('F'));
			charList.add(Character.valueOf('G'));
			charList.add(Character.valueOf('H'));
			charList.add(Character.valueOf('I'));
			charList.add(Character.valueOf('J'));
			charList.add(Character.valueOf('K'));
			charList.add(Character.valueOf('L'));
			charList.add(Character.valueOf('M'));
			charList.add(Character.valueOf('N'));
			charList.add(Character.valueOf('O'));
			charList.add(Character.valueOf('P'));
			charList.add(Character.valueOf('Q'));
			charList.add(Character.valueOf('R'));
			charList.add(Character.valueOf('S'));
			charList.add(Character.valueOf('T'));
			charList.add(Character.valueOf('U'));
			charList.add(Character.valueOf('V'));
			charList.add(Character.valueOf('W'));
			charList.add(Character.valueOf('X'));
			charList.add(Character.valueOf('Y'));
			charList.add(Character.valueOf('Z'));
			charList.add(Character.valueOf('['));
			charList.add(Character.valueOf('\\'));
			charList.add(Character.valueOf(']'));
			charList.add(Character.valueOf('^'));
			charList.add(Character.valueOf('_'));
			charList.add(Character.valueOf('`'));
			charList.add(Character.valueOf('a'));
			charList.add(Character.valueOf('b'));
			charList.add(Character.valueOf('c'));
			charList.add(Character.valueOf('d'));
			charList.add(Character.valueOf('e'));
			charList.add(Character.valueOf('f'));
			charList.add(Character.valueOf('g'));
			charList.add(Character.valueOf('h'));
			charList.add(Character.valueOf('i'));
			charList.add(Character.valueOf('j'));
			charList.add(Character.valueOf('k'));
			charList.add(Character.valueOf('l'));
			charList.add(Character.valueOf('m'));
			charList.add(Character.valueOf('n'));
			charList.add(Character.valueOf('o'));
			charList.add(Character.valueOf('p'));
			charList.add(Character.valueOf('q'));
			charList.add(Character.valueOf('r'));
			charList.add(Character.valueOf('s'));
			charList.add(Character.valueOf('t'));
			charList.add(Character.valueOf('u'));
			charList.add(Character.valueOf('v'));
			charList.add(Character.valueOf('w'));
			charList.add(Character.valueOf('x'));
			charList.add(Character.valueOf('y'));
			charList.add(Character.valueOf('z'));
			charList.add(Character.valueOf('{'));
			charList.add(Character.valueOf('|'));
			charList.add(Character.valueOf('}'));
			charList.add(Character.valueOf('~'));

		// Created only after both lists are complete.
		tree = new TrieBuilder();

		return initialized;
	}

	/**
	 * Declared below initTables but still false by default when the static block runs, so the
	 * first call builds the tables; the block then stores the true that call returns.
	 */
	public static boolean initialized;

	static
	{
		initialized = initTables();
	}

	/**
	 * Packs the bit codes of the message's characters into bytes. Characters
	 * without a code are skipped; the last byte is padded with 1 bits.
	 */
	public static byte[] encode(String message)
	{
		// Collects finished bytes, while byteString is the byte being filled and binaryCharBitSize
		// counts how many of its bits are used, from 0 to 7 between steps.
		ByteBuilder binaryChars = new ByteBuilder();
		int binaryCharBitSize = 0;
		byte byteString = 0;
		int a = 0;

		for (; a < message.length(); a++)
		{
			Character strChar = Character.valueOf(message.charAt(a));
			// Linear search; a character outside the table gives -1 and adds no bits, so control
			// characters and non-ASCII text drop out of the output.
			int charPos = charList.indexOf(strChar);

			//if this symbol is in the binary code table.
			if (charPos >= 0)
			{
				byte bytes[] = (byte[]) codeList.get(charPos);
				for (int bitCtr = 0; bitCtr < bytes.length; bitCtr++)
				{
					// Positions run from 7 down to 0, so the first code bit lands in the most
					// significant bit; 0 bits need no action because byteString starts at 0.
					if (bytes[bitCtr] == 1)
						byteString |= (byte) (1 << (7 - binaryCharBitSize));

					binaryCharBitSize++;

					//a full byte is written out and a new one started
					if (binaryCharBitSize == 8)
					{
						binaryChars.appendByte(byteString);
						binaryCharBitSize = 0;
						byteString = 0;
					}
				}
			}
		}

		//pad the trailing partial byte with 1 bits
		if (binaryCharBitSize != 0)
		{
			// For example, codes of 6 and 5 bits fill one byte with 6 + 2 bits and leave 3 bits
			// pending; this loop sets the remaining 5 bits to 1 before the second byte is
			// appended.
			for (; binaryCharBitSize < 8; binaryCharBitSize++)
				byteString |= (byte) (1 << (7 - binaryCharBitSize));
			binaryChars.appendByte(byteString);
		}

		// An empty message, or one with no table characters, yields an empty array; a null message
		// throws NullPointerException at message.length().
		return binaryChars.toByteArray();
	}

	/**
	 * Reads the bits most significant first and walks the code tree; each leaf
	 * reached appends its symbol and restarts at the root.
	 */
	public static String decode(byte[] encodedText)
	{
		StringBuffer str = new StringBuffer();
		// Holds the bits read since the last emitted symbol and is replaced by an empty builder
		// after each one.
		ByteBuilder binaryPos = new ByteBuilder();

		for (int encodedByte = 0; encodedByte < encodedText.length; encodedByte++)
		{
			for (int bitNum = 0; bitNum < 8; bitNum++)
			{
				byte b = encodedText[encodedByte];

				// Tests bit 7 - bitNum, matching encode's order; b is widened to int, so for a
				// negative byte, bit 7 masked with 128 still gives 128 and reads as 1.
				if ((b & (1 << (7 - bitNum))) > 0)
					binaryPos.appendInt(1);
				else
					binaryPos.appendInt(0);

				//follow the bits collected so far from the root
				byte[] path = binaryPos.toByteArray();
				// The path is walked again from the root for every bit, so the work per symbol
				// grows with the square of its code length.
				TrieNode node = tree.root;
				for (int step = 0; step < path.length; step++)
				{
					if (path[step] == 1)
						node = node.right;
					else
						node = node.left;
				}

				//a leaf ends the current code
				if (node.left == null && node.right == null)
				{
					// Symbols are appended only at leaves, so trailing padding bits that never
					// complete a code add nothing, and any bits still pending at the end are
					// dropped.
					str.append(node.symbol);

					binaryPos = new ByteBuilder();
				}
			}
		}

		return str.toString();
	}
}
