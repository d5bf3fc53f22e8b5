package app.text;

// Two byte arrays with an expected value and their creation time
public class TimestampedKeyPair {
   public byte[] keyA;
   public byte[] keyB;
   public String expectedValue;
   public long createdAt;

   public TimestampedKeyPair(byte[] keyA, byte[] keyB) {
      this.keyA = keyA;
      this.keyB = keyB;
      // Record creation time
      this.createdAt = System.currentTimeMillis();
   }

   // Check if expected value matches
   public boolean matchesExpected(String receivedValue) {
      if (receivedValue != null) {
         // The constructor does not set expectedValue, so this returns false until it is assigned.
         return receivedValue.equals(this.expectedValue);
      }
      return false;
   }

   public boolean matchesKey(byte[] recvKey) {
      // Only keyA is compared. recvKey must not be null.
      if (recvKey.length != this.keyA.length) {
         return false;
      }
      for (int i = 0; i < recvKey.length; ++i) {
         if (recvKey[i] == this.keyA[i]) continue;
         return false;
      }
      return true;
   }
}
