/*
 * Draws a row of numbered frames, where each slot of the mData array holds a document or null.
 * onBindViewHolder sizes each cell from the shared LayoutParams and shows an image or file-type
 * icon for a filled slot. It shows the number inside the frame for an empty one, and draws a
 * border only around the frame equal to selectedFrameIndex. currentPosition marks the slot that
 * addImage and removeImage() act on, and movePosition then shifts it to the first empty slot.
 * bannerHandlerListener hears of each add, remove and move. No method here calls a notify method,
 * so redrawing after a change is left to the caller.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.BannerHandlerListener;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.OutlineTextView;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;

public class SelectFileAdapter extends RecyclerView.Adapter<SelectFileAdapter.ViewHolder> {

    private final Context context;
    /**
     * One slot per frame, where null means empty. The array is never allocated here, and its
     * length gives the item count.
     */
    public JukouDocument[] mData;
    private final RelativeLayout.LayoutParams params;
    private OnItemClickListener onItemClickListener;
    /**
     * The slot that addImage and removeImage() write to; it starts at 0.
     */
    private int currentPosition = 0;
    /**
     * -1 means no frame is highlighted, since no adapter position matches it.
     */
    private int selectedFrameIndex = -1;
    /**
     * Must be set before addImage or either removeImage runs, because they call it directly.
     */
    public BannerHandlerListener bannerHandlerListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public SelectFileAdapter(Context context, RelativeLayout.LayoutParams params) {
        this.context = context;
        this.params = params;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewGroup.LayoutParams cellParams = holder.itemView.getLayoutParams();
        // The cell is 100 pixels taller than the frame; for example, a frame height of 400 gives a
        // 500-pixel cell.
        cellParams.height = params.height + 100;
        holder.itemView.setLayoutParams(cellParams);
        // cell.parentViewのサイズ事前に決まっている
        holder.parentView.setLayoutParams(params);
        // Frame numbers are 1-based, so position 0 shows "1".
        holder.textView.setText(String.valueOf(position + 1));
        holder.textView.setOutlineTextColor(Color.GRAY);
        holder.outsideTextView.setText(String.valueOf(position + 1));
        holder.borderView.setBorderColor(Constant.BORDER_COLOR_FOR_SELECTED_FRAME);
        holder.borderView.setBorderWidth(15.0f);
        // 選択カードの周り囲む枠
        holder.borderView.setWidth(params.width);
        holder.borderView.setHeight(params.height);
        holder.imageView.setForegroundGravity(Gravity.CENTER);
        holder.imageView.setBackgroundResource(R.drawable.bg_white);
        if (mData[position] != null) {
            String fileExt = mData[position].getFileExt();
            // Images are decoded to fit the longer frame side; for example, a 300 by 450 frame
            // gives a maxSize of 450.
            int maxSize = Math.max(params.width, params.height);
            if (ThumbnailLoader.canRenderThumbnail(fileExt)) {
                // 拡張子が画像の場合、画像をロードする
                Bitmap bitmap = ImageHelper.loadImageWithResize(maxSize, mData[position].getFilePath(), null);
                holder.imageView.setImageBitmap(bitmap);
            } else {
                // 画像じゃない場合、サムネイルをロードする
                @SuppressLint("UseCompatLoadingForDrawables")
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), JukouHelper.fileExt2ResId(fileExt));
                holder.imageView.setImageBitmap(bitmap);
            }
            // In a filled slot the number moves to the outside label; an empty slot shows it
            // inside the frame.
            holder.textView.setVisibility(View.GONE);
            holder.outsideTextView.setVisibility(View.VISIBLE);
        } else {
            // The bitmap is cleared because holders are reused, and an old image would otherwise
            // stay in an empty slot.
            holder.imageView.setImageBitmap(null);
            holder.textView.setVisibility(View.VISIBLE);
            holder.outsideTextView.setVisibility(View.GONE);
        }
        // Only the single position equal to selectedFrameIndex gets a border.
        if (selectedFrameIndex == position) {
            holder.borderView.setVisibility(View.VISIBLE);
        } else {
            holder.borderView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.length : 0;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void updateSelectedFrameIndex(int frameIndex) {
        selectedFrameIndex = frameIndex;
    }

    public int getSelectedFrameIndex() {
        return selectedFrameIndex;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Overwrites any document in the current slot, then moves to the first empty slot and clears
     * the highlight. Example: with slots [A, null, B, null] and current slot 1, adding C gives [A,
     * C, B, null] and a current slot of 3.
     */
    public void addImage(JukouDocument doc) {
        mData[getCurrentPosition()] = doc;
        bannerHandlerListener.onAddImage(currentPosition, doc);
        movePosition();
        selectedFrameIndex = -1;
    }

    /**
     * The current slot becomes empty, so movePosition lands on it or on an earlier empty slot.
     * Example: [A, null, B] with current slot 2 becomes [A, null, null] with current slot 1.
     */
    public void removeImage() {
        mData[getCurrentPosition()] = null;
        bannerHandlerListener.onRemoveImage(currentPosition);
        movePosition();
        selectedFrameIndex = -1;
    }

    /**
     * Empties the given slot only, leaving currentPosition and the highlight unchanged.
     */
    public void removeImage(int position) {
        mData[position] = null;
        bannerHandlerListener.onRemoveImage(position);
    }

    /**
     * If no slot is empty, currentPosition keeps its old value, but the listener is still told.
     */
    private void movePosition() {
        for (int i=0; i<mData.length; i++) {
            if (mData[i] == null) {
                currentPosition = i;
                break;
            }
        }
        bannerHandlerListener.onMovePosition(currentPosition);
    }

    /**
     * Returns null both when no array is set and when the current slot is empty.
     */
    public JukouDocument getSelectedImage() {
        if (mData == null) return null;
        return mData[currentPosition];
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        OutlineTextView textView;
        BorderView borderView;
        RelativeLayout parentView;
        OutlineTextView outsideTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.file_list);
            imageView = itemView.findViewById(R.id.file_list_image);
            textView = itemView.findViewById(R.id.file_list_number);
            borderView = itemView.findViewById(R.id.border_view);
            outsideTextView = itemView.findViewById(R.id.file_list_number_outside);
            imageView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // unbound or being removed, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }
}
