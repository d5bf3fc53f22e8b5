package app.text;

import java.util.Vector;

public class StateStack
{
	/**
	 * The current state.
	 */
	public ModeFlags current = null;

	/**
	 * The default state.
	 */
	public int defaultState = 0;

	public Vector stack = new Vector();

	/**
	 * Removes the top state, making the previous one current. With none left, the default state becomes 4.
	 */
	public void pop()
	{
		if (stack.size() > 0)
		{
			stack.removeElementAt(stack.size() - 1);
			// After a pop, current is the new top. Popping the last state sets defaultState to 4,
			// so getState then returns 4 whatever default was set before.
			current = ((stack.size() > 0) ? (ModeFlags)stack.get(stack.size() - 1) : null);

			if (current == null)
			{
				defaultState = 4;
			}
		}
	}

	/**
	 * Pushes a new current state; only modes 0 and 1 are accepted.
	 * @param mode2 the mode
	 */
	public void push(int mode2)
	{
		// Any other mode is ignored and nothing is pushed.
		switch (mode2)
		{
			case 0:
			case 1:
				break;
			default:
				return;
		}

		stack.add(new ModeFlags(mode2));

		current = (ModeFlags)stack.get(stack.size() - 1);
	}

	/**
	 * Tells whether the stack is non-empty.
	 * @return whether we have a current state
	 */
	public boolean hasCurrent()
	{
		return current != null;
	}

	/**
	 * Gets the current state.
	 * @return the current state
	 */
	public int getState()
	{
		return ((current == null) ? defaultState : current.secondary);
	}

	/**
	 * Increments the call count by one.
	 */
	public void incrementCount()
	{
		// Needs a current state; on an empty stack this throws NullPointerException.
		current.primary++;
	}

	/**
	 * Sets the current state.
	 * @param state2 the state
	 */
	public void setState(int state2)
	{
		if (current != null)
		{
			current.secondary = state2;
		}
		else
		{
			defaultState = state2;
		}
	}
}
