/*
 * Holds three int values, set together by the constructor and publicly mutable afterwards.
 */
package app.text;

public class Triplet {
	public int first;

	public int second;

	public int third;

	public Triplet(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
