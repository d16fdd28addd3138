// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

/** Gives a value when asked. */
public interface Supplier<T> {

	T get();

	/** Suppliers of values at hand. */
	class Factory {

		/** A supplier that always gives the object. */
		public static <T> Supplier<T> forObject(final T object) {
			return new Supplier<T>() {
				public T get() {
					return object;
				}
			};
		}
	}
}
