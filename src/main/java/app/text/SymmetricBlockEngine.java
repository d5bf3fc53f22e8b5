/*
 * Runs a 16-byte block cipher whose key schedule (40 subkeys and 1024 S-box words) is built once
 * by XmlReader.initKey. cipherBlock either runs an inline round loop or, for modes 3, 4 and 6,
 * hands the block to XmlReader.runRounds.
 */
package app.text;

public class SymmetricBlockEngine extends PaddedCipherMode {

	public int[] subkeys;
	public int[] sBoxes;

	public SymmetricBlockEngine(byte[] key, byte[] iv, int mode, int paddingType, int keysize) {
		super(iv, 16, 16, mode, paddingType, keysize);

		this.subkeys = new int[40];
		this.sBoxes = new int[1024];
		XmlReader.initKey(key, this.subkeys, this.sBoxes);
		this.finished = true;
	}

	@Override
	public void cipherBlock() throws Exception {
		int loop;
		// The words are whitened with subkeys 4 to 7 on entry and with subkeys 0 to 3 on exit, and
		// are written back in swapped order.
		if ((this.mode != 4) && (this.mode != 3) && (this.mode != 6)) {
			byte[] array = this.blockBuffer;
			int[] subkeys = this.subkeys;
			int[] sboxes = this.sBoxes;

			int im8 = XmlReader.readWord(array, 0);
			int im4 = XmlReader.readWord(array, 4);
			int im0 = XmlReader.readWord(array, 8);
			int im12 = XmlReader.readWord(array, 12);
			im8 ^= subkeys[4];
			im4 ^= subkeys[5];
			im0 ^= subkeys[6];
			im12 ^= subkeys[7];
			int key = 39;
			// loop steps by 2 up to 16, giving 8 passes of two half-rounds; each pass uses four
			// subkeys counting down from 39, so subkeys 39 to 8 are used.
			for (loop = 0; loop < 16;) {
				int temp = XmlReader.sboxLookup(sboxes, im8, 0);
				int temp1 = XmlReader.sboxLookup(sboxes, im4, 3);
				im12 ^= temp + temp1 * 2 + subkeys[(key--)];
				im12 = im12 >>> 1 | im12 << 31;

				im0 = (im0 << 1 | im0 >>> 31);
				im0 ^= temp + temp1 + subkeys[(key--)];
				int temp2 = XmlReader.sboxLookup(sboxes, im0, 0);
				int temp3 = XmlReader.sboxLookup(sboxes, im12, 3);
				im4 ^= temp2 + temp3 * 2 + subkeys[(key--)];
				im4 = im4 >>> 1 | im4 << 31;

				im8 = (im8 << 1 | im8 >>> 31);
				im8 ^= temp2 + temp3 + subkeys[(key--)];

				loop += 2;
			}
			int out0 = subkeys[0] ^ im0;
			int out1 = subkeys[1] ^ im12;
			int out2 = im8 ^ subkeys[2];
			int out3 = subkeys[3] ^ im4;

			XmlReader.writeWord(out0, array, 0);
			XmlReader.writeWord(out1, array, 4);
			XmlReader.writeWord(out2, array, 8);
			XmlReader.writeWord(out3, array, 12);
			return;
		}

		XmlReader.runRounds(this.blockBuffer, this.subkeys, this.sBoxes);
	}
}
