package data.type.ref.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Must be subclassed with a concrete type argument, for example an anonymous new
 * TypeReference<List<Item>>() {}, so the type survives erasure.
 */
public abstract class TypeReference<T> implements Comparable<Object> {
	final Type type;
	protected TypeReference() {
	       Type superClass = getClass().getGenericSuperclass();
	       // A raw subclass has a plain Class as superclass, with no type arguments to read.
	       if (superClass instanceof Class<?>) { 
	           throw new IllegalArgumentException("Internal error: TypeReference constructed without actual type information");
	       }
	       type = ((ParameterizedType)superClass).getActualTypeArguments()[0];
	   }
	 
	   public final Type getType() { return type; }

	/**
	 * All instances compare equal.
	 */
	public int compareTo(Object another) {
		return 0;
	}
}
