/* Stand-in for at.huber.youtubeExtractor.VideoMeta (YouTube extractor): the extracted video's details. The stand-in extractor makes none. */
package at.huber.youtubeExtractor;

public abstract class VideoMeta {
    public abstract String getTitle();
}
