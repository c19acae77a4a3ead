/*
 * Shows image file paths as center-cropped grid thumbnails and opens StoryDetails for the tapped
 * one. The adapter shares its path list and story string with each holder, which looks up the path
 * at its adapter position on click and always sends "images" as the media type.
 */
package net.rallania.samar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ImageStoryAdapter extends RecyclerView.Adapter<ImageStoryAdapter.ReclistViewHolder> {

    private ArrayList<String> reclists = new ArrayList<>();
    private Context mContext;
    private String mStory;

    /**
     * Stores the caller's list itself, so later changes to it reach both the adapter and all
     * holders once a notify method is called.
     */
    public ImageStoryAdapter(Context c, ArrayList<String> recs,String story) {
        reclists = recs;
        mContext = c;
        mStory = story;

    }

    @Override
    public ReclistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_cat_list, parent, false);

        return new ReclistViewHolder(view, mContext, reclists,mStory);
    }


    @Override
    public void onBindViewHolder(ReclistViewHolder holder, int position) {
        // Each entry is an absolute file path, as built by StoriestActivity's folder scan.
        String rec = reclists.get(position);


        try {

            File mfile = new File(rec);
            Uri uri = Uri.fromFile(mfile);

            // The thumbnail request loads at half size first, and ALL caches both the source and
            // the transformed result on disk for fast rebinding.
            Glide.with(mContext)
                    .load(uri)
                    .thumbnail(0.5f)
                    .centerCrop()
                    .placeholder(R.drawable.picture)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image_icon);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        int count=0;
        try {
            // Falls back to 0 if the list is null.
            count= reclists.size();
        } catch (Exception e) {
        }

        return count;
    }


    public static class ReclistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image_icon;

        ArrayList<String> reclists;
        Context mContext;
        String mStory;

        public ReclistViewHolder(View itemView, Context c, ArrayList<String > rec,String story) {
            super(itemView);

            reclists = rec;
            mContext = c;
            mStory=story;


            itemView.setOnClickListener(this);

            image_icon = itemView.findViewById(R.id.icon);
        }


        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            String rc = reclists.get(position);
            try {

                Intent i = new Intent(mContext, StoryDetails.class);
                i.putExtra("data",rc);
                // The media extra is fixed here because this adapter only holds image paths;
                // FLAG_ACTIVITY_NEW_TASK allows starting from the application context that
                // StoriestActivity supplies.
                i.putExtra("media","images");
                i.putExtra("story",mStory);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
