/*
 * Builds the SDK screens' views and drawables in code: dp-to-pixel conversion, a title bar into
 * which callers insert the back button at index 0, numeric password fields, a confirm button whose
 * background follows press and enabled state, and assorted rounded shapes. Sizes pass through
 * dip2px, and colours are hex strings parsed with Color.parseColor.
 */
package com.renlelio.mkey.sof.activity.commonactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;


/**
 * SDK 界面用代码生成的公共布局和形状（SDK 不带布局资源）
 */
public class LayoutUtil {
    /**
     * Hex colour strings shared by the shapes below; Color.parseColor turns them into ints at each
     * use.
     */
    public static String white = "#ffffff";
    public static String gray = "#dddddd";
    public static String disable = "#b2b2b2";

    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: at density 1.5, 5 dp gives 7.5 + 0.5 = 8
        // px, and at density 2.75, 48 dp gives 132.5, stored as 132.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 通用标题栏：背景色 color，标题居中
     */
    public static LinearLayout getCommonTitleLayout(Context context, String title, String color) {
        LinearLayout titleLL = new LinearLayout(context);
        titleLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 48)));
        titleLL.setOrientation(LinearLayout.HORIZONTAL);
        titleLL.setGravity(Gravity.CENTER_VERTICAL);
        titleLL.setBackgroundColor(Color.parseColor(color));

        TextView titleTv = new TextView(context);
        // Zero width with weight 1 makes the title take all the space left after the back button.
        LayoutParams titleParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParam.weight = 1;
        // 右侧留出与返回按钮等宽的空白，使标题居中
        titleParam.setMargins(0, 0, dip2px(context, 48), 0);
        titleTv.setLayoutParams(titleParam);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setText(title);
        titleTv.setTextColor(Color.parseColor(white));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleLL.addView(titleTv);
        return titleLL;
    }

    /**
     * 标题栏返回按钮（左箭头，代码绘制）
     */
    public static ImageButton getCommonButtonFinish(Context context, String title, String color) {
        ImageButton button = new ImageButton(context);
        // The 48 dp square matches the title bar height and the title's 48 dp right margin, which
        // together keep the title centred.
        button.setLayoutParams(new LayoutParams(dip2px(context, 48), dip2px(context, 48)));
        button.setContentDescription(title);
        // CENTER draws the arrow at its intrinsic 20 dp size in the middle of the 48 dp button
        // instead of stretching it.
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageDrawable(new BackArrowDrawable(dip2px(context, 20), dip2px(context, 2)));
        button.setBackgroundColor(Color.parseColor(color));
        return button;
    }

    /**
     * 输入框：白底灰边圆角
     */
    /**
     * 证书密码输入框（数字密码）
     */
    public static EditText getPinEdit(Context context, String hint, int marginTop) {
        EditText edit = new EditText(context);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 50));
        // marginTop is in dp and converted here, so callers pass small values such as 20 or 30.
        param.setMargins(dip2px(context, 20), dip2px(context, marginTop), dip2px(context, 20), 0);
        edit.setLayoutParams(param);
        // Only left padding is set, leaving 20 dp before the text inside the field's border.
        edit.setPadding(dip2px(context, 20), 0, 0, 0);
        edit.setTextColor(Color.parseColor("#000000"));
        edit.setHintTextColor(Color.parseColor("#959BB4"));
        edit.setHint(hint);
        // The number class with the password variation brings up a numeric keypad and masks the
        // typed digits.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edit.setBackgroundDrawable(getEditShape(context));
        return edit;
    }

    /**
     * 确认按钮
     */
    public static Button getConfirmButton(Context context, int marginTop) {
        Button button = new Button(context);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(dip2px(context, 16), dip2px(context, marginTop), dip2px(context, 16), 0);
        button.setLayoutParams(param);
        button.setBackgroundDrawable(getButtonSelectorShape(context, "#00aaef"));
        button.setText("确定");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#ffffff"));
        return button;
    }

    public static Drawable getEditShape(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(white));
        shape.setStroke(dip2px(context, 1), Color.parseColor(gray));
        shape.setCornerRadius(dip2px(context, 5));
        return shape;
    }

    /**
     * 外框内的输入框：白底无边
     */
    public static Drawable getEditShape1(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(white));
        return shape;
    }

    /**
     * 可点击按钮：color 底色，按下时加深
     */
    public static Drawable getButtonSelectorShape(Context context, String color) {
        int normalColor = Color.parseColor(color);
        float[] hsv = new float[3];
        Color.colorToHSV(normalColor, hsv);
        // Scaling the HSV value by 0.8 darkens the colour for the pressed state without changing
        // its hue.
        hsv[2] = hsv[2] * 0.8f;
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, roundShape(context, Color.HSVToColor(hsv)));
        // A minus-prefixed attribute matches when that state is absent, so this entry applies to a
        // disabled button.
        selector.addState(new int[]{-android.R.attr.state_enabled}, roundShape(context, Color.parseColor(disable)));
        // StateListDrawable picks the first entry whose states match, so the empty set must come
        // last as the fallback. Placed first, it would match every state and hide the pressed and
        // disabled looks.
        selector.addState(new int[]{}, roundShape(context, normalColor));
        return selector;
    }

    /**
     * 不可点击状态的按钮：灰色底
     */
    public static Drawable getButtonSelector2Shape(Context context) {
        return roundShape(context, Color.parseColor(disable));
    }

    /**
     * 加载框背景：半透明黑色圆角
     */
    public static Drawable getLoadShape(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#99000000"));
        shape.setCornerRadius(dip2px(context, 10));
        return shape;
    }

    /**
     * 按名称读取 drawable 图片资源；找不到时返回 null
     */
    public static BitmapDrawable getBitMapDrawable(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        if (resId == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource can also return null, e.g. for a resource that is not a bitmap, so both
        // kinds of miss yield null.
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static GradientDrawable roundShape(Context context, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The 5 dp corner radius is shared with the edit field shape, so buttons and fields look
        // alike.
        shape.setCornerRadius(dip2px(context, 5));
        return shape;
    }

    /**
     * 白色左箭头
     */
    public static class BackArrowDrawable extends Drawable {
        /**
         * White round-capped stroke whose width comes from the constructor; alpha and colour
         * filter changes are applied to this paint.
         */
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final int size;

        public BackArrowDrawable(int size, int strokeWidth) {
            this.size = size;
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // Points are fractions of the bounds. For a 55 px square, the path runs from (35.75,
            // 8.25) to (16.5, 27.5) to (35.75, 46.75) relative to the top-left, a chevron pointing
            // left.
            Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            Path path = new Path();
            path.moveTo(b.left + w * 0.65f, b.top + h * 0.15f);
            path.lineTo(b.left + w * 0.3f, b.top + h * 0.5f);
            path.lineTo(b.left + w * 0.65f, b.top + h * 0.85f);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Reporting the size as intrinsic width and height lets the ImageButton lay the arrow
            // out without stretching.
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the stroke is drawn and the rest of the bounds stays
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
