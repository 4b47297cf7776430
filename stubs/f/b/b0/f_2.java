/* Stand-in for RxJava 2's Function under its shrunk name (the shrunk build is not served). */
package f.b.b0;

public interface f_2<T, R> {
    R apply(T t) throws Exception;
}
