/*
 * Sha256Digest variant that changes only its setup: the constructor sets offset to 224, and reset
 * loads eight fixed state words after the parent's reset.
 */
package app.text;

public class Sha224Digest extends Sha256Digest {

  public Sha224Digest() {
    this.offset = 224;
    this.reset();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The copy is created as this class, so its reset stays this class's.
    Sha224Digest tmp = new Sha224Digest();
    this.copyTo(tmp);
    return tmp;
  }


  @Override
  public void reset() {
    super.reset();
    this.hashState[0] = -1056596264;
    this.hashState[1] = 914150663;
    this.hashState[2] = 812702999;
    this.hashState[3] = -150054599;
    this.hashState[4] = -4191439;
    this.hashState[5] = 1750603025;
    this.hashState[6] = 1694076839;
    this.hashState[7] = -1090891868;
  }
}
