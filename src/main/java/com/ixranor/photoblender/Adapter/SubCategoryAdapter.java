/*
 * Shows a list of asset images loaded with Picasso and reports each tap, with its position, to an
 * optional ClickViewListener. There is no lock or ad logic here; strings alone supplies both the
 * images and the item count.
 */
package com.ixranor.photoblender.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.dance.R;
import com.squareup.picasso.Picasso;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.MyViewHolder> {

    String[] strings;

    Context context;
    ClickViewListener clickViewListener;

    public SubCategoryAdapter(Context context, String[] strings, ClickViewListener clickViewListener) {
        this.context = context;
        this.strings = strings;
        this.clickViewListener = clickViewListener;
    }

    @Override
    public SubCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new SubCategoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryAdapter.MyViewHolder viewHolder, int position) {
        Picasso.get().load("file:///android_asset/" + strings[position]).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return strings.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener passed to the constructor makes taps do nothing.
                    if (clickViewListener != null){
                        // getPosition() is read at tap time, so the reported index follows the
                        // holder's current place in the list.
                        int position = getPosition();
                        clickViewListener.ViewClicked(v, position);
                    }

                }
            });
        }
    }

    public interface ClickViewListener {
        public void ViewClicked(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }
}
