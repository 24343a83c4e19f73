/* Stand-in for at.huber.youtubeExtractor.Format (YouTube extractor): a stream's format. The stand-in extractor makes none. */
package at.huber.youtubeExtractor;

public abstract class Format {
    public abstract int getHeight();

    public abstract String getExt();
}
