/*
 * Builds a centred loading dialog that the user cannot dismiss, with an animated image and a
 * message line. The static factory applies the style and layout. The animation starts from the
 * window-focus callback, not at construction. The message can change after show() because
 * setMessage looks the text view up in the inflated layout.
 */
package com.fenbevel.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevel.palals_js.R;

/**
 * 自定义的等待对话框使用方法<br>
 * MyProgressDialog myProgressDialog=MyProgressDialog.createDialog(this);<br>
 * myProgressDialog.show();<br>
 * myProgressDialog.setMessage("正在加载");<br>
 * <br>
 * myProgressDialog.cancel();<br>
 * <p/>
 */
public class MyProgressDialog extends Dialog {
    /**
     * 上下文
     */
    private Context mContext = null;

    /**
     * Only this constructor keeps the context; createDialog uses the themed one instead.
     */
    public MyProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 自定义方法,返回对象和加载对话框
     *
     * @param context 上下文对象
     * @return 返回当前自定义对话框
     */
    public static MyProgressDialog createDialog(Context context) {
        //获得自定义的等待对话框
        MyProgressDialog myProgressDialog = new MyProgressDialog(context, R.style.MyProgressDialog);
        //设置布局文件的主视图
        myProgressDialog.setContentView(R.layout.my_progress_dialog);
        //设置布局参数
        myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        //设置点击其他区域不能取消
        myProgressDialog.setCanceledOnTouchOutside(false);
        //设置不能使用对话框返回键
        myProgressDialog.setCancelable(false);
        // The caller must call show() itself; the layout is already inflated, so setMessage works
        // before or after showing.
        return myProgressDialog;
    }

    /**
     * This runs on every focus change, whether focus is gained or lost, so start() is called
     * repeatedly. The loadingImageView background must be an AnimationDrawable, or the cast
     * throws.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        //开始动画
        animationDrawable.start();
    }

    /**
     * @param strTitle 标题
     * @return 当前自定义对话框
     */
    public MyProgressDialog setTitile(String strTitle) {
        return this;
    }

    /**
     * [功能说明]:设置提示显示框
     *
     * @param strMessage 提示信息
     * @return 当前自定义对话框
     */
    public MyProgressDialog setMessage(String strMessage) {
        // findViewById returns null until setContentView has inflated the layout. In that case the
        // null check turns the call into a no-op rather than a crash.
        TextView tvMsg = findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return this;
    }
}
