package app.text;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * A List implementation that allows a inner list
 * implementation to be wrapped, so objects of one type
 * are presented as objects of a different type.
 *
 * To use it, simply extend it and implement 
 * {@link #convertToOuter(Object)} and 
 * {@link #convertToInner(Object)}
 * 
 * @param <OUT_T> the type presented to callers
 * @param <IN_T> the type held by the wrapped list
 */
public abstract class ConvertingList<OUT_T, IN_T> extends ConvertingCollection<OUT_T, IN_T> implements List<OUT_T> {
	public List wrapped;

	/**
	 * Constructs this converting collection.
	 * 
	 * @param inner The inner collection being converted.
	 * @param readOnly True if the collection should not allow modification.
	 */
	public ConvertingList(List inner, boolean readOnly) {
		super(inner, readOnly);
		this.wrapped = inner;
	}

	@Override
	public void add(int arg0, OUT_T arg1) {
		if (this.readOnly) {
			throw new UnsupportedOperationException(IntFormatter3.formatIntsJ(0, 40, 98));
		}
		this.wrapped.add(arg0, toInner(arg1));
	}

	@Override
	public boolean addAll(int arg0, Collection<? extends OUT_T> arg1) {
	    throw new RuntimeException(IntFormatter3.formatIntsJ(0x28, 30, 82));
	}

	@Override
	public OUT_T get(int index) {
		return toOuter((IN_T) this.wrapped.get(index));
	}

	@Override
	public int indexOf(Object arg0) {
		return this.wrapped.indexOf(toInner((OUT_T) arg0));
	}

	@Override
	public int lastIndexOf(Object arg0) {
		return this.wrapped.lastIndexOf(toInner((OUT_T) arg0));
	}

	@Override
	public ListIterator<OUT_T> listIterator() {
		return listIterator(0);
	}

	@Override
	public ListIterator<OUT_T> listIterator(int index) {
		return new ConvertingListIterator<OUT_T, IN_T>(this.wrapped.listIterator(index), this.readOnly) {
			@Override
			public OUT_T transform(IN_T arg0) {
				return ConvertingList.this.convertToOuter(arg0);
			}

			@Override
			public IN_T untransform(OUT_T arg0) {
				return ConvertingList.this.convertToInner(arg0);
			}
		};
	}

	@Override
	public OUT_T remove(int arg0) {
		if (this.readOnly) {
			throw new UnsupportedOperationException(IntFormatter3.formatIntsJ(0x46, 40, 57));
		}
		return toOuter((IN_T) this.wrapped.remove(arg0));
	}

	@Override
	public OUT_T set(int arg0, OUT_T arg1) {
		if (this.readOnly) {
			throw new UnsupportedOperationException(IntFormatter3.formatIntsJ(0x6e, 40, 85));
		}
		return toOuter((IN_T) this.wrapped.set(arg0, toInner(arg1)));
	}

	/**
	 * Returns a converting view of the given range of the wrapped list,
	 * with the same read-only status as this list.
	 */
	@Override
	public List<OUT_T> subList(int arg0, int arg1) {
		return new ConvertingList<OUT_T, IN_T>(this.wrapped.subList(arg0, arg1), this.readOnly) {
			@Override
			public IN_T convertToInner(OUT_T arg0) {
				return ConvertingList.this.convertToInner(arg0);
			}

			@Override
			public OUT_T convertToOuter(IN_T arg0) {
				return ConvertingList.this.convertToOuter(arg0);
			}
		};
	}
    
}
