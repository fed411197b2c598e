/*
 * Shows a consent dialog that cannot be cancelled, with a title naming the host app and body text
 * that scrolls. Its buttons switch HiAd user info off (cancel) or on (confirm), then pass the
 * dialog to the matching listener, which decides whether to dismiss it. Set both listeners before
 * showing the dialog, because the buttons call them without a null check.
 */
package com.dalvilix.wd.huawei;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.ResourceUtils;

public class ProtocolDialog extends Dialog {

    /**
     * Kept so onCreate can resolve resources and the app label after construction.
     */
    private Context context;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public ProtocolDialog(@NonNull Context context) {
        // The theme is looked up by name at runtime, so the host app must provide a style called
        // protocolDialog.
        super(context, ResourceUtils.getStyleId(context.getApplicationContext(), "protocolDialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使窗口黑暗界面不变暗
        Window window = getWindow();
        // requestFeature has to run before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);//没有标题
        // A zero dim amount leaves the screen behind the dialog at full brightness.
        window.setDimAmount(0f);
        // Neither back nor an outside touch can close the dialog, so it ends only through a
        // listener.
        setCancelable(false);//禁用“返回”键
        int id = ResourceUtils.getLayoutId(context.getApplicationContext(), "pld_huawei_dialog_protocol");
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(id, null);
        setContentView(contentView);
        //标题
        TextView tvTitle = (TextView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "tv_uniform_dialog_title"));
        // The app name comes from the package's label resource and fills the format placeholder in
        // the protocol_title string.
        int labelRes = AppUtils.getPackageInfo(context.getApplicationContext(), context.getPackageName()).applicationInfo.labelRes;
        String appName = context.getApplicationContext().getString(labelRes);
        id = ResourceUtils.getStringId(getContext().getApplicationContext(), "protocol_title");
        tvTitle.setText(String.format(getContext().getString(id), appName));
        //正文
        TextView tvContent = (TextView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "tv_uniform_dialog_content"));
        // Lets long protocol text scroll inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        id = ResourceUtils.getStringId(getContext().getApplicationContext(), "protocol_content");
        tvContent.setText(id);
        //取消按钮
        Button btnCancel = (Button) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "btn_uniform_dialog_cancel"));
        //确认按钮
        Button btnConfirm = (Button) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "btn_uniform_dialog_confirm"));
        //取消按钮的点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HiAd flag is set before the listener runs, so it holds even if the listener
                // dismisses or replaces the dialog.
                HiAd.getInstance(context).enableUserInfo(false);
                cancelListener.onCancel(ProtocolDialog.this);
            }
        });
        //确认按钮的点击事件
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HiAd.getInstance(context).enableUserInfo(true);
                confirmListener.onConfirm(ProtocolDialog.this);
            }
        });
    }

    public ProtocolDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ProtocolDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    //取消点击事件
    public interface CancelListener {
        /**
         * Receives this dialog so the handler can dismiss it.
         */
        void onCancel(Dialog dialog);
    }

    //确定点击事件
    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
