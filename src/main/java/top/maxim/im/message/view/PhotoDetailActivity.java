/*
 * Full-screen photo viewer. openPhotoDetail puts a PhotoViewListBean into the intent, and onCreate
 * reads it back into a horizontal RecyclerView that snaps to one page per photo. Each page is an
 * ImageView that loads the local thumbnail first and then the full local file. Tapping any page
 * finishes the screen.
 */
package top.maxim.im.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import top.maxim.im.common.bean.PhotoViewBean;
import top.maxim.im.common.bean.PhotoViewListBean;

/**
 * Shows the photos of a message full screen, one a page; a tap closes it.
 */
public class PhotoDetailActivity extends AppCompatActivity {

    private static final String PHOTOS = "photos";

    public static void openPhotoDetail(Context context, PhotoViewListBean photos) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra(PHOTOS, photos);
        // Starting from a non-Activity context such as an Application needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoViewListBean bean = (PhotoViewListBean) getIntent().getSerializableExtra(PHOTOS);
        // A missing extra or a null photo list becomes an empty list, giving zero pages instead of
        // a crash.
        List<PhotoViewBean> photos = bean == null || bean.getPhotoViewBeans() == null ? new ArrayList<>() : bean.getPhotoViewBeans();
        RecyclerView pager = new RecyclerView(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Snaps each swipe to a single item, so one photo fills the screen at a time.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Every page closes the viewer on tap. There is no zoom or other gesture.
                image.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                PhotoViewBean photo = photos.get(position);
                // The thumbnail request shows while the full-size file loads and is replaced when
                // it is ready.
                Glide.with(holder.itemView).load(photo.getLocalPath())
                        .thumbnail(Glide.with(holder.itemView).load(photo.getThumbLocalPath()))
                        .into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        // The pager itself is the whole content view. No layout file is used.
        setContentView(pager);
    }
}
