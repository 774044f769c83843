/*
 * Holds the reply to a blog comment submission (an error flag, a message and the comment id) and
 * moves it through a Parcel. The Parcel constructor reads the three values in the same order that
 * writeToParcel writes them.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendBlogCommentResponseBean extends BaseResponse implements Parcelable {
    private boolean error;
    private String message;
    private int commentId;

    protected SendBlogCommentResponseBean(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        error = in.readByte() != 0;
        message = in.readString();
        commentId = in.readInt();
    }

    public static final Creator<SendBlogCommentResponseBean> CREATOR = new Creator<SendBlogCommentResponseBean>() {
        @Override
        public SendBlogCommentResponseBean createFromParcel(Parcel in) {
            return new SendBlogCommentResponseBean(in);
        }

        @Override
        public SendBlogCommentResponseBean[] newArray(int size) {
            return new SendBlogCommentResponseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public SendBlogCommentResponseBean(boolean error, String message, int commentId) {
        this.error = error;
        this.message = message;
        this.commentId = commentId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the read order in the Parcel constructor.
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeString(message);
        dest.writeInt(commentId);
    }
}
