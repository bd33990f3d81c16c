/*
 * FastAdapter list item that shows a post's title, category and image. bindView fills the cached
 * views of the ViewHolder, and unbindView clears them so a recycled row shows no stale content.
 */
package com.qualavo.numbers;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.jsoup.Jsoup;

public class Item4 extends AbstractItem<Item4, Item4.ViewHolder> {
    String title, category, img;
    String author;
    /**
     * Used only to resolve the category's random color resource into a color value.
     */
    Context context;

    public Item4(String title, String category, String author, String img, Context context) {
        this.title = title;
        this.category = category;
        this.author = author;
        this.img = img;
        this.context = context;
    }
    //The unique ID for this type of item
    @Override
    public int getType() {
        // Serves as the view-type key, so it must differ from every other item type in the same
        // adapter.
        return R.id.item4;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.list_item_4;
    }

    //The logic to bind your data to the view
    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        //bind our data
        viewHolder.name.setText(Jsoup.parse(title).text());
        viewHolder.category.setText(category);
        // A new random color is chosen on every bind, so a row's category color can change when it
        // scrolls back into view.
        viewHolder.category.setTextColor(ContextCompat.getColor(context, new RandColors().getRandomColor()));


        // Loads the image at its original size and fits it to the view. The placeholder is shown
        // while loading and also when the load fails.
        Glide.with(viewHolder.imageView.getContext()).load(img)
                .fitCenter()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .crossFade()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(viewHolder.imageView);
    }

    //reset the view here
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.name.setText(null);
        holder.category.setText(null);
        // Resets to the placeholder rather than clearing the image, which matches what bindView
        // shows before a load completes.
        holder.imageView.setImageResource(R.drawable.placeholder);
    }


    //a very basic ViewHolder
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected TextView category;
        protected LinearLayout linearLayout;
        protected ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.item4_title);
            this.category = (TextView) view.findViewById(R.id.item4_category);
            this.imageView = (ImageView) view.findViewById(R.id.item4_img);

        }
    }
}
