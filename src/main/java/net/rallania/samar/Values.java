package net.rallania.samar;

/**
 * One story file: its path and its media type, "images" for a picture and anything else for a
 * video.
 */
public class Values {

    private String path;
    private String media;

    public Values(String path, String media) {
        this.path = path;
        this.media = media;
    }

    public String getPath() {
        return path;
    }

    public String getMedia() {
        return media;
    }
}
