/*
 * Plain holder of one blog comment: author id and name, email, content, avatar and the
 * publishedAtJalali date string, set only through the constructor.
 */
package ir.drarovex.app.Tools.Model;

public class BlogCommentBean {

    private int userId;
    private String authorName;
    private String email;
    private String content;
    private String creatorAvatar;
    private String publishedAtJalali;

    public BlogCommentBean(int userId, String authorName, String email, String content, String creatorAvatar, String publishedAtJalali) {
        this.userId = userId;
        this.authorName = authorName;
        this.email = email;
        this.content = content;
        this.creatorAvatar = creatorAvatar;
        this.publishedAtJalali = publishedAtJalali;
    }
}
