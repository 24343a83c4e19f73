/* Stand-in for at.huber.youtubeExtractor.YtFile (YouTube extractor): one extracted stream. The stand-in extractor makes none. */
package at.huber.youtubeExtractor;

public abstract class YtFile {
    public abstract String getUrl();

    public abstract Format getFormat();
}
