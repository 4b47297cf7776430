/* Stand-in for RxJava 2's SingleOnSubscribe under its shrunk name (the shrunk build is not served). */
package f.b;

public interface x<T> {
    void subscribe(v<T> emitter) throws Exception;
}
