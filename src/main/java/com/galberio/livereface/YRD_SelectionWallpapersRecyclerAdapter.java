/*
 * Shows image files as square thumbnails, each loaded with Glide and paired with a checkbox, and
 * keeps the absolute paths of checked files. Both the file list and the selection are static, so
 * every adapter instance shares them and each new adapter replaces the file list. Checking a box
 * appends the file's path and unchecking it removes every copy of that path. Tapping a row passes
 * its position to the host activity's recyclerviewclick callback. Binding sets each checkbox from
 * the selection so that recycled rows match their file.
 */
package com.galberio.livereface;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class YRD_SelectionWallpapersRecyclerAdapter extends RecyclerView.Adapter<YRD_SelectionWallpapersRecyclerAdapter.ViewHolder> {
    /**
     * Read by position both when binding and in the checkbox listener, so it must still match the
     * positions the RecyclerView shows.
     */
    public static ArrayList<File> details;
    /**
     * A path may appear more than once, since checking appends it without first looking it up.
     */
    public static ArrayList<String> mSelection = new ArrayList<>();
    Adapterclick adapterclick;
    YRD_FaceMaskList selectionActivity;

    /**
     * The activity serves as Glide's lifecycle owner and as the click callback.
     */
    public YRD_SelectionWallpapersRecyclerAdapter(YRD_FaceMaskList selectionActivity, ArrayList<File> details) {
        this.selectionActivity = selectionActivity;
        YRD_SelectionWallpapersRecyclerAdapter.details = details;
        try {
            this.adapterclick = selectionActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activty must implement adaptercallback");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the row is not attached to it, since the
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selection_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(this.selectionActivity).load(details.get(position)).into(holder.imageView);
        // A recycled row shows this file's own selection, not the one it was last bound to.
        holder.checkBox.setChecked(mSelection.contains(details.get(position).getAbsolutePath()));
    }

    @Override
    public int getItemCount() {
        // Counts the static list, so it reflects the list most recently given to any adapter.
        return details.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public YRD_CircularImageView2 imageView;
        RelativeLayout rl;

        public ViewHolder(View view) {
            super(view);
            this.imageView = (YRD_CircularImageView2) view.findViewById(R.id.image_item);
            this.rl = (RelativeLayout) view.findViewById(R.id.rl);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            // Sizing runs once per holder, not per bind, so a recycled row keeps it.
            YRD_HelperResizer.setHeightWidthAsWidth(YRD_SelectionWallpapersRecyclerAdapter.this.selectionActivity, this.rl, 325, 325);
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The path is taken from the holder's current adapter position, not from the
                    // position it was bound at.
                    if (isChecked) {
                        YRD_SelectionWallpapersRecyclerAdapter.mSelection.add(YRD_SelectionWallpapersRecyclerAdapter.details.get(ViewHolder.this.getAdapterPosition()).getAbsolutePath());
                    } else if (YRD_SelectionWallpapersRecyclerAdapter.mSelection.contains(YRD_SelectionWallpapersRecyclerAdapter.details.get(ViewHolder.this.getAdapterPosition()).getAbsolutePath())) {
                        // Counting down, so a removal shifts no entry still to be checked and
                        // every duplicate goes.
                        for (int i = YRD_SelectionWallpapersRecyclerAdapter.mSelection.size() - 1; i >= 0; i--) {
                            if (YRD_SelectionWallpapersRecyclerAdapter.mSelection.get(i).equals(YRD_SelectionWallpapersRecyclerAdapter.details.get(ViewHolder.this.getAdapterPosition()).getAbsolutePath())) {
                                YRD_SelectionWallpapersRecyclerAdapter.mSelection.remove(i);
                            }
                        }
                    }
                }
            });
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position may be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed or rebound.
                    YRD_SelectionWallpapersRecyclerAdapter.this.adapterclick.recyclerviewclick(ViewHolder.this.getAdapterPosition());
                }
            });
            YRD_HelperResizer.setHeightWidth(view.getContext(), view.findViewById(R.id.parent_lyt), 328, 317);
        }
    }

    /**
     * Implemented by the host activity, which receives the tapped row's position.
     */
    public interface Adapterclick {
        void recyclerviewclick(int position);
    }
}
