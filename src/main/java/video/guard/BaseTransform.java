/*
 * Declares an empty abstract class with no fields or methods.
 */
package video.guard;

public abstract class BaseTransform {

}
