package com.telritec.mobile.news.entity.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;

/**
 * Holds the daily newspaper widget views: its cover, its date and its read / download / buy button.
 */
public class ViewHolderWidgetNewspaper extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textViewDate;
    public Button button;

    /**
     * For the widget row of a section list. A lookup yields null when the layout lacks that id.
     */
    public ViewHolderWidgetNewspaper(View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView.findViewById(R.id.imageView_newspaper);
        this.textViewDate = (TextView) itemView.findViewById(R.id.textView_newspaper_date);
        this.button = (Button) itemView.findViewById(R.id.button_newspaper);
    }

    /**
     * For the widget views found in a fixed layout, outside a list. The cover stands as item view.
     */
    public ViewHolderWidgetNewspaper(ImageView imageView, TextView textViewDate, Button button) {
        super(imageView);
        this.imageView = imageView;
        this.textViewDate = textViewDate;
        this.button = button;
    }
}
