/*
 * Holds one post's title, image url, content and link. The constructor fixes all four, and the
 * four getters return them unchanged.
 */
package ir.drarovex.app.Tools.Model;

public class PostBean {

    private String title;
    private String imageUrl;
    private String content;
    private String link;

    public PostBean(String title, String imageUrl, String content, String link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
