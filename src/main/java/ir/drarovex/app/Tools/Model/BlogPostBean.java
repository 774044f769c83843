/*
 * List entry for a blog post: title, SEO title, type and its translated label, image, excerpt,
 * URL, publishedAt and an int homepage value. It lacks the body, keywords and author fields of
 * BlogDetailPostBean.
 */
package ir.drarovex.app.Tools.Model;

public class BlogPostBean {

    private int id;
    private int userId;
    private String postTitle;
    private String postTitleSeo;
    private String postType;
    private String postImage;
    private String publishedAt;
    private int homepage;
    private String postExcerpt;
    private String typeTranslated;
    private String url;

    public BlogPostBean(int id, int userId, String postTitle, String postTitleSeo, String postType, String postImage, String publishedAt, int homepage, String postExcerpt, String typeTranslated, String url) {
        this.id = id;
        this.userId = userId;
        this.postTitle = postTitle;
        this.postTitleSeo = postTitleSeo;
        this.postType = postType;
        this.postImage = postImage;
        this.publishedAt = publishedAt;
        this.homepage = homepage;
        this.postExcerpt = postExcerpt;
        this.typeTranslated = typeTranslated;
        this.url = url;
    }
}
