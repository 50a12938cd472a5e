/*
 * Declares an empty base class; KeyDecoder extends it but gains no members from it.
 */
package video.guard;

public class BaseProvider {
}
