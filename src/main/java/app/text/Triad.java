/*
 * Holds three CipherParams. The no-argument constructor fills each field with a new instance,
 * while the other constructor stores the given references as they are.
 */
package app.text;

public class Triad {
	public CipherParams first;
	public CipherParams second;
	public CipherParams third;

	public Triad() {
		this.first = new CipherParams();
		this.second = new CipherParams();
		this.third = new CipherParams();
	}

	public Triad(CipherParams first, CipherParams second, CipherParams third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
