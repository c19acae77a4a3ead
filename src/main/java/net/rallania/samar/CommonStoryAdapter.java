/*
 * Shows a list of Values entries as circular thumbnails and opens StoryDetails for the one tapped.
 * The adapter gives its list, context and story string to every holder it creates, so a holder
 * reads the same list at its adapter position when clicked. Entries whose media is "images" get a
 * cached, center-cropped thumbnail; all others get the play overlay and a plain circular frame.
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

@SuppressLint("InflateParams")
public class CommonStoryAdapter extends RecyclerView.Adapter<CommonStoryAdapter.ReclistViewHolder> {

    private ArrayList<Values> reclists = new ArrayList<>();
    private Context mContext;
    private String mStory;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller must call a notify method
     * after changing it.
     */
    public CommonStoryAdapter(Context c, ArrayList<Values> recs,String story) {
        reclists = recs;
        mContext = c;
        mStory = story;

    }

    @Override
    public ReclistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_recent_activity, parent, false);

        // The holder keeps its own references to the list, context and story so that its click
        // handler can build the intent without reaching back into the adapter.
        return new ReclistViewHolder(view, mContext, reclists,mStory);
    }


    @Override
    public void onBindViewHolder(ReclistViewHolder holder, int position) {
        Values values = reclists.get(position);


        try {

            // A null path makes the File constructor throw; the catch below only logs it, so a
            // recycled holder keeps whatever image and overlay it showed before.
            File mfile = new File(values.getPath());
            Uri uri = Uri.fromFile(mfile);

            // Any media value other than "images" is treated as video: the play overlay is shown
            // (and hidden again for a picture, as holders are recycled) and the frame is loaded
            // without the thumbnail, crop or disk-cache settings.
            if (values.getMedia().equals("images")) {
                holder.play.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(uri)
                        .thumbnail(0.5f)
                        .centerCrop()
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .placeholder(R.drawable.app_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image_icon);
            }else{

                holder.play.setVisibility(View.VISIBLE);

                Glide.with(mContext)
                        .load(Uri.fromFile(new File(values.getPath())))
                        .placeholder(R.drawable.app_icon)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.image_icon);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of throwing if size() fails, for example when a null list was passed
        // to the constructor.
        int count=0;
        try {
            count= reclists.size();
        } catch (Exception e) {
        }

        return count;
    }


    public static class ReclistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView  play,image_icon;

        ArrayList<Values> reclists;
        Context mContext;
        String mStory;

        public ReclistViewHolder(View itemView, Context c, ArrayList<Values > rec,String story) {
            super(itemView);

            reclists = rec;
            mContext = c;
            mStory=story;


            // The whole row is the click target, not only the icon.
            itemView.setOnClickListener(this);

            image_icon = itemView.findViewById(R.id.icon);
            play = itemView.findViewById(R.id.play);
        }


        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            Values values = reclists.get(position);
            String path = values.getPath();
            String media = values.getMedia();
            try {

                // The extras "data", "media" and "story" carry the path, media type and story
                // string to StoryDetails; FLAG_ACTIVITY_NEW_TASK is needed because starting an
                // activity from a non-activity context, such as an application context, requires
                // it.
                Intent i = new Intent(mContext, StoryDetails.class);
                i.putExtra("data",path);
                i.putExtra("media",media);
                i.putExtra("story",mStory);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
