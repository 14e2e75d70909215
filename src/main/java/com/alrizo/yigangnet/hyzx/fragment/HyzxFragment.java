/*
 * Builds the member-centre screen. onCreateView inflates the hyzx layout, and initView looks up
 * each entry row, makes this fragment the click listener for all of them and shows the current
 * login name. onClick tells the views apart by comparing against the stored fields. It then opens
 * the matching activity, logs out to the login screen, or runs a version check through the Pgyer
 * update SDK that reports the result in a dialog. The order-management row and its icon are made
 * visible when the role is "4".
 */
package com.alrizo.yigangnet.hyzx.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.hyzx.activity.SettingAct;
import com.alrizo.yigangnet.hyzx.activity.WodeXinxi;
import com.alrizo.yigangnet.hyzx.activity.Wodedingdan;
import com.alrizo.yigangnet.hyzx.activity.WodedingdanWithKefu;
import com.alrizo.yigangnet.hyzx.activity.Xiugaimima;
import com.alrizo.yigangnet.hyzx.activity.Zhuanshukefu;
import com.alrizo.yigangnet.login.activity.LoginAct;

public class HyzxFragment extends Fragment implements View.OnClickListener {

    /**
     * Each clickable field is set in initView and compared in onClick, so a row must be stored in
     * a field to be handled there.
     */
    private TextView dh_hyzxTv;
    private RelativeLayout rl_wodexinxi;// 我的信息
    private RelativeLayout rl_wodedingdan;// 我的订单
    private RelativeLayout rl_xiugaimima;// 修改密码
    private RelativeLayout ddglLayout;// 订单管理
    /**
     * Made visible together with ddglLayout when the role is "4", and it has no click listener of
     * its own.
     */
    private ImageView imgvgone;// 订单管理
    private RelativeLayout rl_kefu;// 专属客服
    private Button logoutBtn;// 退出登录
    private RelativeLayout rl_detectionversion;// 检测版本
    private RelativeLayout rl_setting;// 设置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hyzx, container, false);
        // initView runs before the view is returned, so every field is set before any click can
        // arrive.
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        // 电话号码设置
        dh_hyzxTv = (TextView) view.findViewById(R.id.dh_hyzxTv);
        // Read once when the view is created, so a later change to Constants.LOGINNAME shows only
        // after the view is rebuilt.
        dh_hyzxTv.setText(Constants.LOGINNAME);
        // 我的信息
        rl_wodexinxi = (RelativeLayout) view.findViewById(R.id.rl_wodexinxi);
        rl_wodexinxi.setOnClickListener(this);
        // 我的订单
        rl_wodedingdan = (RelativeLayout) view.findViewById(R.id.rl_wodedingdan);
        rl_wodedingdan.setOnClickListener(this);
        // 修改密码
        rl_xiugaimima = (RelativeLayout) view.findViewById(R.id.rl_xiugaimima);
        rl_xiugaimima.setOnClickListener(this);
        //订单管理
        ddglLayout = (RelativeLayout) view.findViewById(R.id.ddglLayout);
        ddglLayout.setOnClickListener(this);
        imgvgone = (ImageView) view.findViewById(R.id.imgvgone);
        // 专属客服
        rl_kefu = (RelativeLayout) view.findViewById(R.id.rl_kefu);
        rl_kefu.setOnClickListener(this);
        // 退出登录
        logoutBtn = (Button) view.findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);
        // 检测更新
        rl_detectionversion = (RelativeLayout) view.findViewById(R.id.rl_detectionversion);
        rl_detectionversion.setOnClickListener(this);
        // 设置
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);
        // Constants.ROLEID must be non-null for equals. Any other role leaves both views as the
        // layout declares them, since no branch here hides them.
        if (Constants.ROLEID.equals("4")) {
            ddglLayout.setVisibility(View.VISIBLE);
            imgvgone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Branches are tried in order, and View's equals compares identity, so a click from a view not
     * stored in these fields does nothing.
     */
    @Override
    public void onClick(View v) {
        // 我的信息
        if (v.equals(rl_wodexinxi)) {
            Intent intent = new Intent(getActivity(), WodeXinxi.class);
            startActivity(intent);
            // 专属客服
        } else if (v.equals(rl_kefu)) {
            Intent intent = new Intent(getActivity(), Zhuanshukefu.class);
            startActivity(intent);
        } else if (v.equals(rl_xiugaimima)) {// 修改密码
            Intent intent = new Intent(getActivity(), Xiugaimima.class);
            startActivity(intent);
        } else if (v.equals(rl_wodedingdan)) {// 我的订单
            Intent intent = new Intent(getActivity(), Wodedingdan.class);
            startActivity(intent);
        } else if (v.equals(logoutBtn)) {// 退出登录
            Intent it = new Intent(getActivity(), LoginAct.class);
            // CLEAR_TOP closes the activities above an existing login screen in its task, and
            // NEW_TASK lets the start use a separate task. The login screen is requested before
            // Constants.exit runs.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            Constants.exit();
        } else if (v.equals(ddglLayout)) {//订单管理

            Intent intent = new Intent(getActivity(), WodedingdanWithKefu.class);
            startActivity(intent);

            // 检测版本
        } else if (v.equals(rl_detectionversion)) {

            // register starts the check, and the listener's two callbacks report the outcome in a
            // dialog built on the current activity.
            PgyUpdateManager.register(getActivity(), new UpdateManagerListener() {
                @Override
                public void onUpdateAvailable(final String result) {

                    // 将新版本信息封装到AppBean中
                    final AppBean appBean = getAppBeanFromString(result);
                    // appBean is final so the anonymous button listener can read its download URL
                    // once the dialog is answered.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("版本检测")
                            .setMessage("有更新版本, 是否需要更新?")
                            .setNegativeButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Runs only when the 确定 button is pressed. That button
                                            // is registered as the negative button, while the
                                            // positive 取消 button has a null listener and just
                                            // closes the dialog.
                                            startDownloadTask(getActivity(), appBean.getDownloadURL());

                                        }
                                    })
                            .setPositiveButton("取消",
                                    null).show();
                }

                @Override
                public void onNoUpdateAvailable() {
                    // No download is offered on this path, and the single button only closes the
                    // dialog.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("版本检测")
                            .setMessage("当前为最新版本")
                            .setPositiveButton("确定",
                                    null).show();
                }
            });
            // 设置
        } else if (v.equals(rl_setting)) {
            Intent it = new Intent(getActivity(), SettingAct.class);
            startActivity(it);
        }
    }

}
