/*
 * Runs a subclass's in-place single-block cipher over whole records in several chaining and
 * feedback modes, then strips trailing padding. transform is the entry point: it checks the range,
 * then takes the direct path, the mode 5 path or processByMode, and trims padding according to
 * subMode. Every mode passes data through the shared blockBuffer, which cipherBlock rewrites in
 * place. The feedback modes load iv into blockBuffer first and store the final register back into
 * iv, so successive calls continue one stream.
 */
package app.text;

public abstract class PaddedCipherMode extends BlockCipherMode2 {

	public PaddedCipherMode(byte[] iv, int blockSize, int segmentSize, int mode, int paddingMode, int directMode) {
		super(iv, blockSize, segmentSize, mode, paddingMode, directMode);
	}
	
	public abstract void cipherBlock() throws Exception;

	public void setParameters(byte[] key, byte[] iv, byte[] ivr, int flags) throws CryptoException {
		/* no-op */
    }

	@Override
	public void processEcb(byte[] input, int inputOffset, int plainTextRemaining, byte[] output, int outputOffset) throws Exception {

        // Each pass ciphers one full block and XORs it with the chaining value in iv, then
        // replaces that iv byte with the input byte just consumed. Doing this index by index means
        // each XOR still sees the old value.
        while (plainTextRemaining > 0) {
            System.arraycopy(input, inputOffset, this.blockBuffer, 0, this.blockSize);
            cipherBlock();
            // XOR with the previous input block, which becomes the next chaining value
            for (int ix = 0; ix < this.blockSize; ix++) {
                this.blockBuffer[ix] = (byte) (this.blockBuffer[ix] ^ this.iv[ix]);
                this.iv[ix] = input[inputOffset++];
            }
    	    System.arraycopy(this.blockBuffer, 0, output, outputOffset, this.blockSize);
            outputOffset += this.blockSize;
            plainTextRemaining = plainTextRemaining - this.blockSize;
        }
	}

	@Override
	public void processDirect(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
		
		// The whole record goes through a single cipherBlock call, so blockBuffer is resized to
		// the record length when needed and stays that size afterwards.
		int plainTextRemaining = length;

		// use existing buffer - if available
		if ( this.blockBuffer == null || this.blockBuffer.length != length )
			this.blockBuffer = new byte[length];
		
		int keyOffset =0;
		System.arraycopy(input, inputOffset, this.blockBuffer, 0, plainTextRemaining);
		cipherBlock();
		System.arraycopy(this.blockBuffer,keyOffset,output,outputOffset,plainTextRemaining);
		
	}

	/* Transforms a range of the input according to the configured mode and removes the padding. */
	@Override
	public byte[] transform(byte[] plainByteText, int recIx, int numBytesInRecord) throws Exception {
		
		// the requested range must lie within the input
		if ( (recIx + numBytesInRecord) > plainByteText.length )
			throw new Exception(IntFormatter2.formatRange(0x186, 0x3a, 0x2f ));
		
		// Direct mode skips the mode checks and padding removal, so it returns exactly
		// numBytesInRecord bytes.
		if ( this.directMode ) {
			byte[] encoded = new byte[ numBytesInRecord ];
			processDirect(plainByteText, recIx, numBytesInRecord, encoded, 0);
			return encoded;
		}
		
		if ( this.mode == 5 ) {
			// the two last blocks are taken from the pending buffer and swapped
			byte[] processed = new byte[ this.carryLength + numBytesInRecord ];
			// written counts the bytes processWithCarry put into processed. The code below then
			// splits the carryBuffer contents into one full block and a shorter tail, which is why
			// carryLength must exceed blockSize.
			int written = processWithCarry(plainByteText, recIx, numBytesInRecord, processed, 0);
			if ( this.carryLength <= this.blockSize )
				throw new Exception(IntFormatter2.formatRange(334, 56, 69));
			// iv is saved because processEcb overwrites it. The first carried block is then
			// processed with the zero-filled tail as its chaining value; with blockSize 8 and
			// carryLength 13, iv becomes the 5 tail bytes followed by 3 zeros.
			byte[] savedIv = new byte[ this.blockSize ];
			System.arraycopy(this.iv, 0, savedIv, 0, this.blockSize);
			System.arraycopy(this.carryBuffer, this.blockSize, this.iv, 0, this.carryLength - this.blockSize);
			for ( int ix = this.carryLength - this.blockSize; ix < this.blockSize; ix++ )
				this.iv[ix] = 0;
			byte[] lastBlock = new byte[ this.blockSize ];
			processEcb(this.carryBuffer, 0, this.blockSize, lastBlock, 0);
			System.arraycopy(savedIv, 0, this.iv, 0, this.blockSize);
			// stolenBlock holds the 5 tail bytes, and its bytes 5 to 7 come from lastBlock; it is
			// processed with the restored iv.
			byte[] stolenBlock = new byte[ this.blockSize ];
			System.arraycopy(this.carryBuffer, this.blockSize, stolenBlock, 0, this.carryLength - this.blockSize);
			int tailOffset = this.carryLength - this.blockSize;
			System.arraycopy(lastBlock, tailOffset, stolenBlock, tailOffset, this.blockSize * 2 - this.carryLength);
			byte[] finalBlock = new byte[ this.blockSize ];
			processEcb(stolenBlock, 0, this.blockSize, finalBlock, 0);
			// The output is the written bytes, then finalBlock, then the first carryLength -
			// blockSize bytes of lastBlock; with written 16 and carryLength 13 that is 16 + 8 + 5
			// = 29 bytes, exactly the array length.
			byte[] result = new byte[ this.carryLength + written ];
			System.arraycopy(processed, 0, result, 0, written);
			System.arraycopy(finalBlock, 0, result, written, this.blockSize);
			System.arraycopy(lastBlock, 0, result, written + this.blockSize, this.carryLength - this.blockSize);
			return result;
		}
		
		// The length check is skipped only for mode 3 and for modes 4 and 6 with subMode 1. For
		// example, mode 4 with subMode 2 and 13 bytes fails here for an 8-byte block.
		if (this.mode != 3 && ((this.mode != 4 && this.mode != 6 || this.subMode != 1 ))) { 
             if (numBytesInRecord % this.blockSize != 0)
                 throw new Exception(IntFormatter2.formatRange(0x1c0, 0x2c, 0x55));
		}
				        
		byte[] intermediateBuffer = new byte[numBytesInRecord];
		
		processByMode(plainByteText, recIx, numBytesInRecord, intermediateBuffer, 0);

		// remove the padding according to the padding mode
	    int lastPaddingByte = 0;
	    // Mode 3 output is returned untrimmed. subMode 2, 4 and 5 read the padding count from the
	    // last byte, subMode 3 counts trailing zero bytes, and any other subMode removes nothing.
	    if ( this.mode != 3 ) {
			if ( subMode == 2 )
			   lastPaddingByte = intermediateBuffer[ numBytesInRecord - 1 ];
			else if ( subMode == 3 ) {
				// count the trailing zero bytes
				for ( lastPaddingByte = 0; lastPaddingByte < numBytesInRecord; lastPaddingByte++ )
					   if ( intermediateBuffer[ numBytesInRecord - (lastPaddingByte+1) ] != 0 )
						   break;
			} else if ( subMode == 4 || subMode == 5 ) {
			   lastPaddingByte = intermediateBuffer[ numBytesInRecord - 1 ];
			}
			 
		     // The last byte is read as a signed Java byte, so a value of 0x80 or above is
		     // negative and rejected, as is any count larger than the record.
		     if ( lastPaddingByte < 0 || lastPaddingByte > numBytesInRecord )
		         throw new CryptoException( IntFormatter2.formatRange(0x1ec, 0x45, 0x5f));
		     // For example, 16 bytes ending in 0x04 are trimmed to 12. Under subMode 3 an all-zero
		     // record counts 16 and yields an empty array.
		     if ( lastPaddingByte > 0 ) {
		    	int newArrayLength = numBytesInRecord - lastPaddingByte;
		        byte[] trimmedBuffer = new byte[ newArrayLength ];
		        System.arraycopy( intermediateBuffer, 0, trimmedBuffer, 0, newArrayLength );
		        intermediateBuffer = trimmedBuffer;
		     }
	    }
	    return intermediateBuffer;
	}

	@Override
	public void processCbc(byte[] inBuffer, int blockIx, int numBytesInBuffer, byte[] outBuffer, int outputOffset) throws Exception {

        // Each full block is ciphered on its own with no chaining, and iv is neither read nor
        // updated.
        while (numBytesInBuffer > 0) {
            System.arraycopy(inBuffer, blockIx, this.blockBuffer, 0, this.blockSize);
            blockIx = blockIx + this.blockSize;
            cipherBlock();
            System.arraycopy(this.blockBuffer, 0, outBuffer, outputOffset, this.blockSize);
            outputOffset += this.blockSize;
            numBytesInBuffer = numBytesInBuffer - this.blockSize;
        }
    } 

	@Override
	public void processOfb8(byte[] blockBuffer, int blockOffset, int numBytesInBuffer, byte[] outputBuffer, int outputOffset) throws Exception {
		byte[] temp;
		// Works one byte at a time. Each step ciphers the register and XORs its first byte with
		// one input byte. It then shifts the pre-cipher register, saved in temp, left by one byte
		// and puts the input byte in the last position. The final register goes back into iv.
		System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
		temp = new byte[this.blockSize];
		int numBytesInBufferWork=numBytesInBuffer;
		while (numBytesInBufferWork > 0) {
			System.arraycopy(this.blockBuffer, 0, temp, 0, this.blockSize);
			cipherBlock();

			outputBuffer[outputOffset] = (byte) (this.blockBuffer[0] ^ blockBuffer[blockOffset]);
			this.blockBuffer[this.blockSize - 1] = blockBuffer[blockOffset];

			numBytesInBufferWork--;
			System.arraycopy(temp, 1, this.blockBuffer, 0, this.blockSize - 1);

			outputOffset++;
			blockOffset++;

		}
		System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
	}

	@Override
	public void processCtr(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        // Each pass enciphers a copy of the counter in iv and uses up to blockSize keystream
        // bytes. For example, 20 bytes with blockSize 8 use 8, 8 and 4 bytes, and iv is advanced
        // three times; the unused keystream of the partial block is dropped.
        int counterSteps = length;
        int count = 0;
        int inputOffsetWork=inputOffset;
        int outputOffsetWork=outputOffset;
        
        while ( counterSteps > 0 ) {
			System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
			cipherBlock();
            
        	if ( counterSteps < this.blockSize )
               count = counterSteps;
        	else
        		count = this.blockSize;
            
            // XOR the keystream with the plaintext
            for ( int ix=0; ix < count; ix++ ) {
                output[outputOffsetWork] = (byte) (this.blockBuffer[ ix ] ^ input[inputOffsetWork]);
                outputOffsetWork++;
                inputOffsetWork++;
            }
            
            counterSteps = counterSteps - count;
            incrementCounter(this.iv);
        }
	}

	@Override
	public void processCfb(byte[] inBuffer, int inBufferOffset, int numBytesInBuffer, byte[] outBuffer, int outBufferOffset) throws Exception {
		int numBytesProcessed;
		
		// blockBuffer is re-ciphered at the top of each pass and never overwritten with data, so
		// the keystream depends only on iv and the key. The last enciphered register is stored in
		// iv.
		System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
		
		while ( numBytesInBuffer > 0) {
			
			cipherBlock();
			
			if (numBytesInBuffer < this.blockSize)
				numBytesProcessed = numBytesInBuffer;
			else
				numBytesProcessed = this.blockSize;

			for ( int ix = 0; ix < numBytesProcessed; ix++) {
				byte plainTextByte = blockBuffer[ix];
				outBuffer[outBufferOffset] = (byte) (inBuffer[inBufferOffset] ^ plainTextByte);
				numBytesInBuffer--;
                inBufferOffset++;
                outBufferOffset++;
			}
        }
		System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
	}

	@Override
	public void processCfb8(byte[] inBuffer, int inBufferOffset, int numBytesInBuffer, byte[] outBuffer, int outBufferOffset) throws Exception {
		System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
		byte[] tempBuffer = new byte[this.blockSize];
		while (numBytesInBuffer > 0) {
			System.arraycopy(this.blockBuffer, 0, tempBuffer, 0, this.blockSize);
			cipherBlock();
			outBuffer[outBufferOffset] = (byte) (blockBuffer[0] ^ inBuffer[inBufferOffset]);
			numBytesInBuffer--;
			// The byte fed back is the first enciphered byte, not the data byte, so the register
			// sequence does not depend on the data.
			this.blockBuffer[this.blockSize - 1] = blockBuffer[0];
			System.arraycopy(tempBuffer, 1, this.blockBuffer, 0, this.blockSize - 1);
			outBufferOffset++;
			inBufferOffset++;
		}
		System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
	}

	@Override
	public void processOfb(byte[] inBuffer, int inBufferOffset, int numBytesInBuffer, byte[] outBuffer, int outBufferOffset) throws Exception {
		int numBytesProcessed;
		System.arraycopy(this.iv, 0, this.blockBuffer, 0, this.blockSize);
		while ((numBytesInBuffer > 0)) {
			cipherBlock();
			if (numBytesInBuffer < this.blockSize)
				numBytesProcessed = numBytesInBuffer;
			else
				numBytesProcessed = this.blockSize;

			for (int ix = 0; ix < numBytesProcessed; ix++) {
				byte plaintxtByte = (byte) (blockBuffer[ix] ^ inBuffer[inBufferOffset]);
				// Each used keystream byte is replaced by the input byte, so the next register is
				// the previous input block. After a short final block the register mixes input
				// bytes with leftover keystream bytes, and that mix is what iv keeps.
				this.blockBuffer[ix] = inBuffer[inBufferOffset];
				outBuffer[outBufferOffset] = plaintxtByte;
				numBytesInBuffer--;
				outBufferOffset++;
				inBufferOffset++;
			}
		}
		System.arraycopy(this.blockBuffer, 0, this.iv, 0, this.blockSize);
	}

}
