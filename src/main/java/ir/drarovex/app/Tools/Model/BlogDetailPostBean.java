/*
 * Full form of a blog post, set only through the constructor. Besides the fields of BlogPostBean
 * it carries the post body, keywords, author name and avatar. Its date is kept in
 * publishedAtJalali, where the list form uses publishedAt.
 */
package ir.drarovex.app.Tools.Model;

public class BlogDetailPostBean {

    private int id;
    private int userId;
    private String postTitle;
    private String postTitleSeo;
    private String postContent;
    private String postKeywords;
    private String postType;
    private String publishedAtJalali;
    private int homepage;
    private String author;
    private String authorAvatar;
    private String postImage;
    private String postExcerpt;
    private String typeTranslated;
    private String url;

    /**
     * The arguments follow the field order; with many adjacent String parameters, the compiler
     * will not catch a swapped pair.
     */
    public BlogDetailPostBean(int id, int userId, String postTitle, String postTitleSeo, String postContent, String postKeywords, String postType, String publishedAtJalali, int homepage, String author, String authorAvatar, String postImage, String postExcerpt, String typeTranslated, String url) {
        this.id = id;
        this.userId = userId;
        this.postTitle = postTitle;
        this.postTitleSeo = postTitleSeo;
        this.postContent = postContent;
        this.postKeywords = postKeywords;
        this.postType = postType;
        this.publishedAtJalali = publishedAtJalali;
        this.homepage = homepage;
        this.author = author;
        this.authorAvatar = authorAvatar;
        this.postImage = postImage;
        this.postExcerpt = postExcerpt;
        this.typeTranslated = typeTranslated;
        this.url = url;
    }
}
