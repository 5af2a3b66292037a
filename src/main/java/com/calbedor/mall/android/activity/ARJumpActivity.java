/*
 * Shows an AR entry screen from an ARItem passed in the launching intent; onCreate fills the
 * title, description and logo from it and wires the image tap. When the device is not on wifi, the
 * tap builds a confirm dialog through initDialog, fills its three texts with showDialogText and
 * shows it. Both dialog buttons call dismissDialog. initDialog must run before showDialogText,
 * because showDialogText uses the dialog and text views that initDialog assigns.
 */
package com.calbedor.mall.android.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.ARItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.util.Utils;

public class ARJumpActivity extends BaseActivity {
    @BindView(R.id.txt_ar_title)
    TextView txt_ar_title;

    @BindView(R.id.txt_ar_des)
    TextView txt_ar_des;

    @BindView(R.id.img_ar)
    ImageView img_ar;

    @BindView(R.id.img_ar_logo)
    SimpleDraweeView img_ar_logo;

    private ARItem mARItem; //跳转数据
    private Dialog commonDialog;
    private TextView confirm_content;
    private TextView confirm_ok;
    private TextView confirm_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind comes after setContentView because it looks up the annotated views in
        // the inflated layout.
        setContentView(R.layout.activity_arjump);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("AR看车");

        //读取
        Bundle bundle = getIntent().getBundleExtra("data");
        // The intent carries a Bundle under "data", whose own "data" entry is the serialized
        // ARItem.
        mARItem = (ARItem) bundle.getSerializable("data");
        // The logo is only loaded when the image's origin URL is non-empty; an item without one
        // leaves img_ar_logo unchanged.
        if (!TextUtils.isEmpty(mARItem.getImg().getOrigin())) {
            img_ar_logo.setImageURI(Uri.parse(mARItem.getImg().getOrigin()));
        }
        txt_ar_title.setText(mARItem.getTitle());
        txt_ar_des.setText(mARItem.getRemark());
        img_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isWifi(ARJumpActivity.this)) {
                    initDialog();
                    showDialogText("您正在使用非wifi网络，将产生流量费用", "确定", "取消");

                }
            }
        });
    }

    @Override
    public void initDialog() {
        // Each call creates a new dialog and replaces the stored dialog and text view references
        // with the ones from that dialog.
        commonDialog = DialogUtil.createDialog(this, R.layout.common_dialog, R.style.CustomDialog);

        confirm_content = (TextView) commonDialog.findViewById(R.id.confirm_content);
        confirm_ok = (TextView) commonDialog.findViewById(R.id.confirm_ok);
        confirm_cancel = (TextView) commonDialog.findViewById(R.id.confirm_cancel);
        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        DialogUtil.setDialogParams(this, commonDialog, R.dimen.dialog_width_margin);
    }

    @Override
    public void showDialogText(String content, String ok, String cancel) {
        confirm_content.setText(content);
        confirm_ok.setText(ok);
        confirm_cancel.setText(cancel);
        commonDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Dismisses only when a dialog exists and is showing, so it does nothing before initDialog
        // has run or after the dialog has closed.
        if (commonDialog != null && commonDialog.isShowing()) commonDialog.dismiss();
    }
}
