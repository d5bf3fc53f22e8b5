package app.text;

import java.util.Iterator;

/**
* An abstract iterator that applies a one-to-one transformation
* when returning items in a collection. 
* 
* To vend objects of required type, implement the abstract
* "transform" method.
*/
public abstract class TransformingIterator<OUT_T,IN_T> implements Iterator<OUT_T>
{
	public Iterator source;
	public boolean readOnly;
	
	public TransformingIterator(Iterator wrappedIterator, boolean readOnly)
	{
		source = wrappedIterator;
		this.readOnly = readOnly;
	}
	
	@Override
	public boolean hasNext()
	{
		return source.hasNext();
	}
	
	public abstract OUT_T transform(IN_T next);
	
	@Override
	public OUT_T next()
	{
		IN_T n = (IN_T)source.next();
		// A null source item is returned as null without calling transform, so transform never
		// sees null.
		return (n == null) ? null : this.transform(n);
	}
	
	@Override
	public void remove()
	{
		// When readOnly is set, remove throws UnsupportedOperationException; otherwise it removes
		// from the wrapped iterator.
		if (this.readOnly)
			throw new UnsupportedOperationException(IntFormatter3.formatIntsJ(196, 46, 127));
		else
			source.remove();
	}
}
