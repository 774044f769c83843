/*
 * Reply holding an error flag, a message, a list of BlogDetailPostBean and a list of
 * BlogCommentBean, all set by the constructor.
 */
package ir.drarovex.app.Tools.Model;

import java.util.ArrayList;

public class BlogDetailPostResponseBean extends BaseResponse {

    private boolean error;
    private String message;
    private ArrayList<BlogDetailPostBean> posts;
    private ArrayList<BlogCommentBean> comments;

    public BlogDetailPostResponseBean(boolean error, String message, ArrayList<BlogDetailPostBean> posts, ArrayList<BlogCommentBean> comments) {
        this.error = error;
        this.message = message;
        this.posts = posts;
        this.comments = comments;
    }
}
