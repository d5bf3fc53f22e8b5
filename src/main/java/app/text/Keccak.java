package app.text;

// Keccak sponge with a 1088-bit rate (136 bytes) and a 512-bit output.

// 计算摘要（DIGEST）
// 算法加密摘要（HASH）
public class Keccak extends HashSponge {


    public Keccak() {
        this.offset = 512;
        this.rateBytes = 1600/8 - offset/8;
    }

    @Override
    public byte[] doFinal() {
        byte[] s = inputBuffer;

        // Copy and pad
        int lomBytes = bufferLength;
        int newsize = rateBytes - (bufferLength % rateBytes) + bufferLength;
        byte[] rval1 = new byte[newsize];
        System.arraycopy(s, 0, rval1, 0, lomBytes);
        rval1[lomBytes] = (byte)31;
        rval1[rateBytes-1] ^= 0x80;

        int outputLen = 0;
        hashValue = new byte[offset/8];
        while(outputLen < offset/8) {
            absorbBlocks(rval1, rateBytes);

            // Squeezing ...

            // 5x5 array of words filled left to right, top to bottom
            for(int y=0;y<5;y++) {
                for(int x=0;x<5;x++) {
                    int ssize = y*5+x;
                    if(ssize < rateBytes/8) {
                        long word = state[x][y];
                        for(int i = 0;i<8 && outputLen < offset/8;i++) {
                            hashValue[outputLen++] = (byte)word;
                            word >>= 8;
                        }
                    }
                }
            }
            rval1 = new byte[rateBytes];
        }

        return hashValue;
    }
}
