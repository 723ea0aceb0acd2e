/*
 * Bottom-sheet dialog built entirely in code with three full-width rows: take photo, pick from
 * gallery and cancel. Each row forwards its tap to an optional listener set through the setters.
 * The rows do not dismiss the dialog themselves, so a listener has to close it when needed.
 */
package com.dranemex.ZLCertAuthMC.view.headphoto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择头像来源的底部对话框：拍照、从相册选择、取消
 */
public class SelectPhotoDialog extends Dialog {

    /**
     * Each listener may stay null; a tap on its row then does nothing.
     */
    private CancelListener cancelListener;
    private TakePhotolListener takePhotolListener;
    private GalleryListener galleryListener;

    public SelectPhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Display density turns the 50 dp row height into pixels, e.g. density 3.0 gives 150 px
        // per row.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(createItem(context, "拍照", density, v -> {
            if (takePhotolListener != null) {
                takePhotolListener.takePhoto();
            }
        }));
        root.addView(createItem(context, "从相册选择", density, v -> {
            if (galleryListener != null) {
                galleryListener.gallery();
            }
        }));
        root.addView(createItem(context, "取消", density, v -> {
            if (cancelListener != null) {
                cancelListener.cancel();
            }
        }));
        setContentView(root);
        // Anchoring the window to the bottom and stretching it to full width makes the dialog sit
        // as a bottom sheet; the window can be null, so the layout is adjusted only when it
        // exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView createItem(Context context, String text, float density, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(0xff333333);
        item.setGravity(Gravity.CENTER);
        // The row height is truncated, not rounded: density 2.75 gives 137.5, stored as 137 px.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        item.setOnClickListener(listener);
        return item;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setTakePhotolListener(TakePhotolListener takePhotolListener) {
        this.takePhotolListener = takePhotolListener;
    }

    public void setGalleryListener(GalleryListener galleryListener) {
        this.galleryListener = galleryListener;
    }

    public interface CancelListener {
        void cancel();
    }

    public interface TakePhotolListener {
        void takePhoto();
    }

    public interface GalleryListener {
        void gallery();
    }
}
