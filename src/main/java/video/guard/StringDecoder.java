/*
 * Declares a single-method decode contract that KeyDecoder implements.
 */
package video.guard;

public interface StringDecoder {
    String decode(String encodex);
}
