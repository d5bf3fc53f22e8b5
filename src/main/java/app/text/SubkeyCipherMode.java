/*
 * Supplies the in-place cipherBlock for PaddedCipherMode on 8-byte blocks, using subkeys and key
 * bytes expanded once from the key in the constructor. Modes 3, 4 and 6 run the rounds through
 * CipherCore2.processRounds, and every other mode runs them backward inline.
 */
package app.text;

public class SubkeyCipherMode extends PaddedCipherMode {

    public int[] subkeys;
    public byte[] keyMaterial;
    public int rounds = 16;

    public SubkeyCipherMode(byte[] key, byte[] iv, int mode, int paddingMode, int directMode) {
    	super(iv, 8, 8, mode, paddingMode, directMode);
        this.subkeys = new int[16];
        this.keyMaterial = new byte[16];
        // expandKey fills both 16-entry arrays and returns the round count. That count must be at
        // most 16, because each round indexes both arrays.
        this.rounds = CipherCore2.expandKey(key, this.subkeys, this.keyMaterial);
        this.finished = true;
    }

    @Override
    public void cipherBlock() throws Exception {
	
    	if ( this.mode == 4 || this.mode == 3 || this.mode == 6 ) {
    	    CipherCore2.processRounds(blockBuffer, this.subkeys, this.keyMaterial, rounds);
        } else {
            // Feistel rounds applied in reverse order
			byte[] inputBlock = this.blockBuffer;
	       	int[] subKeys = this.subkeys;
	       	byte[] keyMat = this.keyMaterial;
	       	int roundsToPerform = this.rounds;
			int word_0 = CipherCore2.readWord(inputBlock, 0);
			int word_1 = CipherCore2.readWord(inputBlock, 4);
			int fval;
			int roundNum = roundsToPerform - 1;
			int indx = roundNum;
			// Rounds run from rounds - 1 down to 0, and the round function gets index % 3; with 12
			// rounds the selectors go 2, 1, 0, 2 and so on, ending at 0.
			while ( indx >= 0 ) {
				
				fval = CipherCore2.roundValue(indx % 3, word_1, subKeys[indx], keyMat[indx] );
				int oldWord_0 = word_0;
                word_0 = word_1;
                word_1 = oldWord_0 ^ fval;
                indx = indx - 1;
			}
			// Writing word_1 first undoes the swap made by the last round.
			CipherCore2.writeWord(word_1, inputBlock, 0);
			CipherCore2.writeWord(word_0, inputBlock, 4);
        }
    	
    }

}
