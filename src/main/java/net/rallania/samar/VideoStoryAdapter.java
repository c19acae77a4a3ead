/*
 * Binds a list of video file paths to thumbnail rows and opens StoryDetails for the tapped one.
 * The adapter and every view holder share the list reference and story value given to the
 * constructor. When a row is clicked, its holder reads the path at its current adapter position.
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

import java.io.File;
import java.util.ArrayList;


@SuppressLint("InflateParams")

public class VideoStoryAdapter extends RecyclerView.Adapter<VideoStoryAdapter.ReclistViewHolder>
{


    /**
     * Replaced by the constructor's list; the adapter keeps the caller's list itself.
     */
    private ArrayList<String> reclists = new ArrayList<>();
    private Context mContext;
    private String mStory;

    public VideoStoryAdapter(Context context, ArrayList<String> data, String story) {
        reclists = data;
        mContext = context;
        mStory=story;

    }

    @Override
    public ReclistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_cat_list, parent, false);

        // Passes the list and story along so the holder can build the intent itself.
        return new ReclistViewHolder(view,mContext,reclists,mStory);
    }

    @Override
    public void onBindViewHolder(ReclistViewHolder holder, int position)
    {
        String video = reclists.get(position);
        try
        {

            // Glide loads from the file Uri into the icon and shows the play drawable until it
            // finishes; an exception while starting the load is printed and the row is left as is.
            Glide.with(mContext).load(Uri.fromFile(new File(video)))
                    .placeholder(R.drawable.play_button)
                    .into(holder.image_icon);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return reclists.size();
    }

    public static class ReclistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image_icon;
        ArrayList<String> reclists;
        Context mContext;
        String mStory;

        public ReclistViewHolder(View itemView, Context context, ArrayList<String> reclists, String story) {
            super(itemView);
            this.reclists = reclists;
            this.mContext = context;
            this.mStory = story;
            itemView.setOnClickListener(this);
            image_icon=itemView.findViewById(R.id.icon);
        }

        @Override
        public void onClick(View v)
        {
            // Looked up at click time so the path matches the row's current position.
            int position = getAdapterPosition();
            String rc = reclists.get(position);
            try
            {
                Intent i=new Intent(mContext,StoryDetails.class);
                i.putExtra("data",rc);
                // Sends "data" as media, which StoryDetails treats as video because it is not
                // "images".
                i.putExtra("media","data");
                i.putExtra("story",mStory);
                // Lets startActivity work when mContext is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }

        }

    }
}
