/*
 * Builds a two-item drop-down menu in code and shows it below an anchor view. The click handlers
 * read addListener when tapped, so setAddListener may be called before or after Builder. show
 * needs Builder to have run first, because it uses the popup that Builder creates. Each item
 * dismisses the popup before calling add or delete.
 */
package com.dranemex.ZLCertAuthMC.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 管理员信息页右上角的弹出菜单：添加管理员 / 删除管理员
 */
public class AdminEditPopupwindow {

    private AddListener addListener;
    private PopupWindow popupWindow;

    public AdminEditPopupwindow setAddListener(AddListener addListener) {
        this.addListener = addListener;
        return this;
    }

    /**
     * 创建弹窗内容，之后用 show(anchor) 显示
     */
    public AdminEditPopupwindow Builder(Context context) {
        // Density converts dp values to pixels, so the 4 dp corner radius becomes 12 px at density
        // 3.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(4 * density);
        content.setBackground(bg);
        content.addView(createItem(context, "添加管理员", density, v -> {
            popupWindow.dismiss();
            if (addListener != null) {
                addListener.add();
            }
        }));
        content.addView(createItem(context, "删除管理员", density, v -> {
            popupWindow.dismiss();
            if (addListener != null) {
                addListener.delete();
            }
        }));
        // A focusable popup that is also outside-touchable closes on a tap outside it or on Back.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(4 * density);
        return this;
    }

    /**
     * Padding is 20 dp horizontally and 12 dp vertically, cast to int pixels; the text size of 15
     * is taken in sp by setTextSize.
     */
    private TextView createItem(Context context, String text, float density, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(15);
        item.setTextColor(0xff333333);
        item.setGravity(Gravity.CENTER);
        int h = (int) (20 * density);
        int v = (int) (12 * density);
        item.setPadding(h, v, h, v);
        item.setOnClickListener(listener);
        return item;
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public interface AddListener {
        void add();

        void delete();
    }
}
