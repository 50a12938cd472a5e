/*
 * Empty final subclass whose only member is the inherited static extractCode.
 */
package video.guard;

public final class CodeExtractorHelper extends CodeExtractor{

}
