/*
 * Lists folders in a RecyclerView, one row per Folder, showing its name, a doc count read from the
 * database during bind, and a round thumbnail. The thumbnail is the folder's latest doc or, for an
 * empty folder, a default image chosen by the adapter's type. Tapping a row calls the optional
 * listener and opens PicturesActivity for that folder; long-pressing opens a sheet to rename,
 * delete or restore it. Each action confirms in a dialog, writes the database and updates the row
 * through the list and notify calls. Deletion also removes the docs' files from the app's external
 * documents directory. Restore is the only action that moves its work off the calling thread.
 */
package com.solvalor.privatearea.adapter;

import android.content.Context;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.solvalor.privatearea.MyApplication;
import com.solvalor.privatearea.R;
import com.solvalor.privatearea.activity.PicturesActivity;
import com.solvalor.privatearea.bean.Doc;
import com.solvalor.privatearea.bean.Folder;
import com.solvalor.privatearea.dao.AppDatabase;
import com.solvalor.privatearea.util.FileUtilK;
import com.solvalor.privatearea.util.IPictureImpl;
import com.solvalor.privatearea.view.ServiceDialog;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    /**
     * Backing list for every position. setList keeps the caller's reference, so later addList and
     * delete calls change that same list object.
     */
    private List<Folder> list = new ArrayList<>();
    private Context mContext;

    /**
     * Compared with PictureConfig.TYPE_IMAGE to pick the default thumbnail for empty folders.
     * Navigation uses the Folder's own type instead.
     */
    private int type;
    private LayoutInflater mInflater;
    /**
     * Optional. It runs with the tapped row's view before PicturesActivity is started.
     */
    private View.OnClickListener onItemClickListener;
    public static final String TAG = "FolderAdapter";
    /**
     * Caches the thumbnail, name and count views of one folder_item layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView name,count;
        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.img);
            name = view.findViewById(R.id.folder_name);
            count = view.findViewById(R.id.folder_count);
        }
    }

    public FolderAdapter(Context context, int type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.type = type;
    }


    //删除一个item
    public void delete(int position) {
        try {
            // Ignores NO_POSITION and indexes past the end. After the removal, rows from position
            // onward are rebound so the positions their long-press handlers captured are
            // refreshed. For example, removing index 1 of 4 moves the old rows 2 and 3 to 1 and 2,
            // and they are rebound.
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the data and redraws everything, with no per-item animation.
     */
    public void setList(List<Folder> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //分批添加
    public void addList(List<Folder> list) {
        // The old size is read before appending so the inserted range starts there. With 3 rows
        // plus 2 new ones, positions 3 and 4 are inserted.
        int startIndex = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(startIndex, list.size());
    }

    //获取data
    public List<Folder> getData() {
        // list is null only after setList(null). Callers then get a fresh empty list that is not
        // tied to the adapter.
        return list == null ? new ArrayList<>() : list;
    }



    public void setOnItemClickListener(View.OnClickListener l) {
        this.onItemClickListener = l;
    }


    public int getItemCount() {
        return list.size() ;
    }

    public int getItemViewType(int position) {

        // Uses each Folder's type as the view type. onCreateViewHolder inflates the same layout
        // whatever the type is.
        return list.get(position).getType();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.folder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Folder folder = list.get(position);
        // Runs a count query on the binding thread on every bind, so each rebind re-reads the
        // current count.
        int count = AppDatabase.Companion.getInstance(MyApplication.getContext()).docDao().getCountByFolderId(folder.getId());
        holder.count.setText(count + "");
        holder.name.setText(folder.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("folderclick", "click");
                if (FolderAdapter.this.onItemClickListener != null) {
                    FolderAdapter.this.onItemClickListener.onClick(view);
                }
                // Navigation happens whether or not a listener is set, passing the folder's id,
                // name and type.
                PicturesActivity.Companion.start(mContext, folder.getId(), folder.getName(), folder.getType());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // position is the value captured at bind time. delete's range rebind keeps it in
                // step after removals.
                showOpts(folder, position);
                // Returning true consumes the long press so the click handler does not also fire.
                return true;
            }
        });
        //图片加载
        if (count > 0) {
            // Queried only when the count is positive. The doc's path is wrapped in IPictureImpl
            // as Glide's model.
            Doc doc = AppDatabase.Companion.getInstance(MyApplication.getContext()).docDao().loadLatestDocByFolderId(folder.getId());
            Glide.with(holder.itemView.getContext())
                    .load(new IPictureImpl(doc.getPath()))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.mImg);
        } else {
            // Empty folders show album_default when the adapter type is TYPE_IMAGE, and the video
            // default otherwise.
            Glide.with(holder.itemView.getContext())
                    .load(type == PictureConfig.TYPE_IMAGE ? R.mipmap.album_default : R.mipmap.video_deault)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.mImg);
        }
    }

    private void showOpts(Folder folder, int position) {
        // The sheet has no cancel button and cannot be dragged. It is dismissed before the chosen
        // action runs.
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(mContext);
        builder.setGravityCenter(true)
                .setAddCancelBtn(false)
                .setTitle(folder.getName())
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int index, String tag) {
                        dialog.dismiss();
                        // index follows the addItem order below: 0 is rename, 1 is delete, 2 is
                        // restore. Reordering those calls means changing this mapping too.
                        if (index == 0) {
                            modifyName(folder, position);
                        } else if (index == 1) {
                            delFolder(folder, position);
                        } else if (index == 2) {
                            rollbackFolder(folder, position);
                        }

                    }
                });
        builder.addItem("修改名称");
        builder.addItem("删除相册");
        builder.addItem("还原相册");
        builder.build().show();

    }

    private void modifyName(Folder folder, int position) {
        // The title shows the current name, and the field starts empty with a placeholder.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(mContext);
        builder.setTitle(folder.getName())
                .setPlaceholder("在此输入新的名字")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        // Empty input only shows a toast and leaves the dialog open so the user
                        // can retry.
                        if (text != null && text.length() > 0) {
                            folder.setName(text.toString());
                            // The Folder object in the list is changed in place and saved, then
                            // its row is rebound to show the new name.
                            AppDatabase.Companion.getInstance(MyApplication.getContext()).folderDao().updateFolder(folder);
                            FolderAdapter.this.notifyItemChanged(position);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, "相册名字不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create()
                .show();
    }

    private void delFolder(Folder folder, int position) {
        QMUIDialog.MessageDialogBuilder mb = new QMUIDialog.MessageDialogBuilder(mContext);
        mb.setTitle("删除:" + folder.getName())
                .setMessage("删除相册不可恢复，确定要删除吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("删除", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {

                        // Doc files are located by name directly under the app's external
                        // documents directory, not by their stored path.
                        File externalAppDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                        List<Doc> docs = AppDatabase.Companion.getInstance(MyApplication.getContext()).docDao().loadAllDocsByFolderId(folder.getId());
                        for (Doc doc : docs) {

                            File file = new File(externalAppDir, doc.getName());
                            Log.e("del", file.getAbsolutePath());
                            // File.delete returns false rather than throwing when a file is
                            // absent, so the loop goes on to the next doc.
                            file.delete();
                        }
                        // Docs are removed before their folder. The row then leaves the list using
                        // the position captured at bind time.
                        AppDatabase.Companion.getInstance(MyApplication.getContext()).docDao().deleteDocs(docs);
                        AppDatabase.Companion.getInstance(MyApplication.getContext()).folderDao().deleteFolder(folder);
                        FolderAdapter.this.delete(position);
                        Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void rollbackFolder(Folder folder, int position) {
        QMUIDialog.MessageDialogBuilder mb = new QMUIDialog.MessageDialogBuilder(mContext);
        mb.setTitle("还原:" + folder.getName())
                .setMessage("确定还原到相册吗")
                .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // rollback shows its own loading dialog, so this confirmation closes right
                        // after starting it.
                        rollback(folder);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void rollback(Folder folder) {
        // A loading spinner that stays up until the background task reports back.
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在还原，请稍等")
                .create();
        tipDialog.show();
        // The copy runs on an IO thread. The loading dialog closes in onSuccess or onFail.
        PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // Unlike delete, this query and the copies below run off the main thread.
                List<Doc> docs = AppDatabase.Companion.getInstance(MyApplication.getContext())
                        .docDao()
                        .loadAllDocsByFolderId(folder.getId());
                for (Doc doc : docs) {
                    // Copies each doc by name and MIME type. Nothing is deleted here, so the
                    // folder and its docs remain in the database afterwards.
                    FileUtilK.Companion.copyToPublic(mContext, doc.getName(), doc.getMimeType());
                }
                // The loop collects no per-file result, so a run that finishes reports true.
                return true;
            }
            @Override
            public void onSuccess(Boolean b) {
                tipDialog.dismiss();
                Toast.makeText(mContext, "还原成功！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFail(Throwable t) {
                tipDialog.dismiss();
                Toast.makeText(mContext, "还原失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a tips layout whose two views, next and cancel, are wired to the click handler below.
     */
    public void serviceDialog(Folder folder) {
        ServiceDialog dialog = new ServiceDialog(mContext, R.layout.tips_dialog_layout, new int[]{R.id.dialog_next_tv, R.id.dialog_cancel_tv}, false);
        dialog.setOnCenterItemClickListener(new ServiceDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(ServiceDialog serviceDialog, View s) {

                // Next opens the folder the same way a row tap does, and cancel only dismisses.
                // Other ids are ignored.
                switch (s.getId()) {
                    case R.id.dialog_next_tv:
                    PicturesActivity.Companion.start(mContext, folder.getId(), folder.getName(), folder.getType());
                    serviceDialog.dismiss();
                    break;
                    case R.id.dialog_cancel_tv:
                    serviceDialog.dismiss();
                    break;
                    default:
                    break;
                }
            }
        });
        dialog.show();
    }
}
