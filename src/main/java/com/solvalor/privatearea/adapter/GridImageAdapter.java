/*
 * Shows a folder's docs as a grid in which adapter position 0 is always an add tile and every
 * later position p shows list index p - 1. The add tile calls the constructor's listener. Picture
 * tiles load thumbnails with Glide and show a duration for non-image folders. A long press turns
 * on select mode, in which check marks appear and each Doc's checked flag records the choice.
 * getSelected reads those flags, and setSelectMode(false) clears them.
 */
package com.solvalor.privatearea.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.tools.DateUtils;
import com.solvalor.privatearea.R;
import com.solvalor.privatearea.bean.Doc;
import com.solvalor.privatearea.util.IPictureImpl;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {


    //RecyclerView视图类型,这里使用视图多类型
    public static final int TYPE_ADD = 1;
    /**
     * Both view types share one layout; the type only chooses the branch taken in
     * onBindViewHolder.
     */
    public static final int TYPE_PICTURE = 2;
    public static final String TAG = GridImageAdapter.class.getSimpleName();
    /**
     * Docs in display order after the add tile. setList keeps the caller's reference.
     */
    private List<Doc> list = new ArrayList<>();
    /**
     * Shared by all rows and read at bind time, so a change shows only after a rebind.
     */
    private boolean isSelectMode = false;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    private View.OnLongClickListener mItemLongClickListener;
    private onAddPicClickListener mOnAddPicClickListener;
    /**
     * Compared with PictureConfig.TYPE_IMAGE to decide whether tiles show a duration.
     */
    private int folderType;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;
        TextView tvCheck;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvCheck = view.findViewById(R.id.tvCheck);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * The add-pic listener is called with no null check, so it must be non-null.
     */
    public GridImageAdapter(Context context, int folderType, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.folderType = folderType;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }


    //删除一个item
    public void delete(int position) {
        try {
            // Takes a list index, and out-of-range indexes and NO_POSITION are ignored. Removing
            // index 2 notifies adapter position 3.
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                // Adapter positions are one past list indexes because of the add tile.
                notifyItemRemoved(position + 1);
                notifyItemRangeChanged(position + 1, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setList(List<Doc> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //分批添加
    public void addList(List<Doc> list) {
        // New docs go to the front of the list, so they appear right after the add tile. Adding 2
        // to 4 existing docs fills positions 1 and 2 and shifts the rest down.
        this.list.addAll(0, list);
        notifyItemRangeInserted(1, list.size());
    }

    //获取data
    public List<Doc> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Changes the list without notifying. The caller must refresh the view itself, using position
     * + 1 as the adapter position.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    public int getItemCount() {
        // One extra row for the add tile, so an empty list still shows that tile.
        return list.size() + 1;
    }

    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_PICTURE;
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Only position 0 takes this branch.
        if (getItemViewType(position) == TYPE_ADD) {
            //加号被点击啦
            viewHolder.mImg.setImageResource(R.mipmap.ic_add_image);
            viewHolder.mImg.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            viewHolder.mIvDel.setVisibility(View.GONE);
        } else {
            viewHolder.mIvDel.setVisibility(View.GONE);
            viewHolder.mIvDel.setOnClickListener(view -> {
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && list.size() > adapterPosition) {
                    list.remove(adapterPosition);
                    notifyItemRemoved(adapterPosition);
                    notifyItemRangeChanged(adapterPosition, list.size());
                }
            });
            // Shift by one past the add tile: adapter position 1 shows list index 0.
            final Doc media = list.get(position - 1);
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                return;
            }
            // Image folders hide the duration. Any other folder type shows a video icon with the
            // doc's duration formatted by DateUtils.
            if (folderType == PictureConfig.TYPE_IMAGE) {
                viewHolder.tvDuration.setVisibility(View.GONE);
            } else {
                viewHolder.tvDuration.setVisibility(View.VISIBLE);
                viewHolder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_video, 0, 0, 0);
                viewHolder.tvDuration.setText(DateUtils.formatDurationTime(media.getDuration()));
            }
            // Check marks exist only in select mode. Their selected state mirrors Doc.isChecked,
            // so recycled views show the right state.
            if (isSelectMode) {
                viewHolder.tvCheck.setVisibility(View.VISIBLE);
                if (media.isChecked()) {
                    viewHolder.tvCheck.setSelected(true);
                } else {
                    viewHolder.tvCheck.setSelected(false);
                }
            } else {
                viewHolder.tvCheck.setVisibility(View.GONE);
            }
            viewHolder.tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyItemChanged schedules a rebind on a later layout pass. By then the
                    // Doc's flag below is already set, so the rebind agrees with the toggle.
                    boolean selected = viewHolder.tvCheck.isSelected();
                    viewHolder.tvCheck.setSelected(!selected);
                    notifyItemChanged(viewHolder.getAdapterPosition());
                    media.setChecked(!selected);
                }
            });

            // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk. The
            // colour placeholder shows while loading.
            Glide.with(viewHolder.itemView.getContext())
                    .load(new IPictureImpl(media.getPath()))
                    .centerCrop()
                    .placeholder(R.color.app_color_f6)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.mImg);
            //用户可以自定义许多功能，比如点击事件等
            if (mItemClickListener != null) {
                // Set only if a listener exists at bind time. The listener gets a list index, e.g.
                // adapter position 3 yields 2.
                viewHolder.itemView.setOnClickListener(view -> {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(view, adapterPosition - 1);
                });
            }
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // When already selecting, this returns false so the press is not consumed.
                    // Otherwise it enters select mode, checks this doc and rebinds every row to
                    // show check marks, then tells the outside listener.
                    if (isSelectMode) {
                        return false;
                    }
                    isSelectMode = true;
                    media.setChecked(true);
                    notifyDataSetChanged();
                    if (mItemLongClickListener != null) {
                        mItemLongClickListener.onLongClick(v);
                    }
                    return true;
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener l) {
        this.mItemLongClickListener = l;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Turning select mode off clears every doc's flag and redraws. Turning it on only sets the
     * flag, so check marks appear at the next bind.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        if (!isSelectMode) {
            for (Doc doc : getData()) {
                doc.setChecked(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns checked docs in list order, or an empty list when none are checked.
     */
    public List<Doc> getSelected() {
        List<Doc> docs = new ArrayList<>();
        for (Doc doc : getData()) {
            if (doc.isChecked()) {
                docs.add(doc);
            }
        }
        return docs;
    }

    // 第一个位置是添加按钮
    private boolean isShowAddItem(int position) {
        // The add tile is always first, so only position 0 matches.
        return position == 0;
    }
}
