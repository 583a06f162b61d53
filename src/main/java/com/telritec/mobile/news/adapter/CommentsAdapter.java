/*
 * Shows a list of comments in a RecyclerView, inflating one layout, item_comment, for both phones
 * and tablets. CommentsAdapterContext picks the view type and so the holder class. Tablet rows
 * show author, date and content on alternating backgrounds, while phone rows show content and an
 * author label. setComments replaces the list and refreshes everything, and until it is called the
 * adapter reports no items.
 */
package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIComment;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String TAG = CommentsAdapter.class.getSimpleName();

    private static final int TYPE_COMMENT_SMART = 0;
    private static final int TYPE_COMMENT_TAB = 1;

    private List<DPIComment> mComments;
    private Context mContext;

    /**
     * Caps the item count at the smaller of the list size and the requested limit.
     */
    private int mNbMaxComments;

    private CommentsAdapterContext mAdapterContext;

    public CommentsAdapter(Context pContext, CommentsAdapterContext pAdapterContext) {

        this.mContext = pContext;
        this.mAdapterContext = pAdapterContext;
    }

    public void setComments(List<DPIComment> pComments) {
        // The full size is passed as the limit, so every comment is shown; a null list throws
        // NullPointerException at size().
        setComments(pComments, pComments.size());
    }

    private void setComments(List<DPIComment> pComments, int pLimitSize) {

        mComments = pComments;

        int nbCommentsReturned = pComments.size();
        int nbCommentsRequired = pLimitSize;

        // For example, 10 comments with a limit of 5 gives 5 rows, and 3 comments with a limit of
        // 5 gives 3.
        if (nbCommentsReturned < nbCommentsRequired) {
            mNbMaxComments = nbCommentsReturned;
        } else {
            mNbMaxComments = nbCommentsRequired;
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the comment's hashCode, so two equal comments get the same id;
        // with no list set the id is 0.
        return mComments != null ? mComments.get(position).hashCode() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // With no context given, rows fall back to the smartphone layout.
        if (null == mAdapterContext) {
            return TYPE_COMMENT_SMART;
        }

        int viewType;
        switch (mAdapterContext) {
            case SMARTPHONE:
                viewType = TYPE_COMMENT_SMART;
                break;
            case TABLET:
                viewType = TYPE_COMMENT_TAB;
                break;
            default:
                viewType = TYPE_COMMENT_SMART;
                break;

        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows until setComments has stored a list.
        return mComments != null ? mNbMaxComments : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both holder types wrap the same inflated layout and only look up different view ids in
        // it.
        final View view = APIUpgradeHelper.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_comment, parent);

        RecyclerView.ViewHolder holder;
        if (TYPE_COMMENT_TAB == viewType) {
            holder = new TabletCommentViewHolder(view);
        } else {
            holder = new SmartphoneCommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Get the data model based on position
        DPIComment comment = mComments.get(position);
        holder.itemView.setTag(comment);

        // Set item views based on your views and data model
        if (holder instanceof TabletCommentViewHolder) {

            TabletCommentViewHolder mytablet = (TabletCommentViewHolder) holder;

            //Author
            if (TextUtils.isEmpty(comment.getFirstName()) && TextUtils.isEmpty(comment.getLastName())) {
                mytablet.getTextViewAuthor().setVisibility(View.GONE);
            } else {
                // Comments is anonymous
                if (comment.getFirstName() == null || comment.getFirstName().equals("null")) {
                    mytablet.getTextViewAuthor().setVisibility(View.GONE);
                } else {
                    // The names pass through fromHtml, so any markup in them is interpreted rather
                    // than shown as text.
                    String label = String.format(AppConfigurator.getLocale(), "%s %s", comment.getFirstName(), comment.getLastName());
                    mytablet.getTextViewAuthor().setText(APIUpgradeHelper.fromHtml(label));
                    mytablet.getTextViewAuthor().setVisibility(View.VISIBLE);
                }
            }

            // Date
            mytablet.getTextViewDate().setText("");
            if (!TextUtils.isEmpty(comment.getPublicationDateFormatted()) || !TextUtils.isEmpty(comment.getPublicationDateFormatted())) {
                mytablet.getTextViewDate().setText(APIUpgradeHelper.fromHtml(comment.getPublicationDateFormatted()));
            }

            // Content
            mytablet.getTextViewContent().setText("");
            if (!TextUtils.isEmpty(comment.getContent())) {
                mytablet.getTextViewContent().setText(APIUpgradeHelper.fromHtml(comment.getContent()));
            }

            //Colors
            if ((position % 2) == 0) {
                mytablet.itemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
            } else {
                mytablet.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey1));
            }

        } else {
            SmartphoneCommentViewHolder mysmart = (SmartphoneCommentViewHolder) holder;
            // Content
            mysmart.getTextViewContent().setText("");
            if (!TextUtils.isEmpty(comment.getContent())) {
                mysmart.getTextViewContent().setText(APIUpgradeHelper.fromHtml(comment.getContent()));
            }
            //Author
            mysmart.getTextViewLabel().setText("");
            // The label is filled in when either name is present, unless the first name is null or
            // "null".
            if (!TextUtils.isEmpty(comment.getFirstName()) || !TextUtils.isEmpty(comment.getLastName())) {
                // Comments is anonymous
                if (comment.getFirstName() == null || comment.getFirstName().equals("null")) {
                    // The early return leaves the label empty; nothing else follows in this
                    // method, so the row is otherwise fully bound.
                    return;
                }
                String label = String.format(AppConfigurator.getLocale(), "%s %s", comment.getFirstName(), comment.getLastName());
                mysmart.getTextViewLabel().setText(APIUpgradeHelper.fromHtml(label));
            }

        }

    }


    private class SmartphoneCommentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewContent;
        private TextView mTextViewLabel;

        SmartphoneCommentViewHolder(View itemView) {
            super(itemView);
            mTextViewLabel = (TextView) itemView.findViewById(R.id.textView_label);
            mTextViewContent = (TextView) itemView.findViewById(R.id.textView_chapo);
        }

        private TextView getTextViewContent() {
            return mTextViewContent;
        }

        private TextView getTextViewLabel() {
            return mTextViewLabel;
        }
    }

    private class TabletCommentViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewAuthor;
        private TextView mTextViewDate;
        private TextView mTextViewContent;

        TabletCommentViewHolder(View itemView) {
            super(itemView);
            mTextViewAuthor = (TextView) itemView.findViewById(R.id.textView_author);
            mTextViewDate = (TextView) itemView.findViewById(R.id.textView_date);
            mTextViewContent = (TextView) itemView.findViewById(R.id.textView_chapo);

        }

        private TextView getTextViewAuthor() {
            return mTextViewAuthor;
        }

        public TextView getTextViewDate() {
            return mTextViewDate;
        }

        private TextView getTextViewContent() {
            return mTextViewContent;
        }

    }

    /**
     * Selects the view type in getItemViewType; a null context binds like SMARTPHONE.
     */
    public enum CommentsAdapterContext {
        SMARTPHONE,
        TABLET
    }

}
