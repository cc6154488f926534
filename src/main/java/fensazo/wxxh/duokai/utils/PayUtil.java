/*
 * Shows a price dialog with two payment rows. Tapping a row starts OrderActivity with the order
 * subject, a pay_way code, the price and the caller's openType, then dismisses the dialog.
 * showPayDialog and showFreePay run the same steps with different layouts and price text. Both use
 * the shared static context, builder and dialog fields, so each call overwrites what the previous
 * call set. The builder is kept across calls until a dialog is dismissed.
 */
package fensazo.wxxh.duokai.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fensazo.wxxh.R;
import fensazo.wxxh.VApp;
import fensazo.wxxh.duokai.OrderActivity;

public class PayUtil {
    /**
     * Set on every show call and read again inside the click listeners, so a click uses the
     * context from the latest call.
     */
    private static Context mContext;
    static AlertDialog.Builder builder;
    static AlertDialog alertDialog;
    /**
     * Price shown in the dialog text and sent with the order; VApp.isTest picks the test amount
     * instead of the normal one.
     */
    static String money = VApp.isTest ? "0.02" : "8.80";
    /**
     * Fills the order text with the app name and price before showing; for example, appName "X"
     * gives "订单详情：制作[X]分身".
     */
    public static void showPayDialog(final Context context, final String appName,final int openType){
        mContext=context;
        // The builder is reused while it is non-null and reset only in the dismiss listener, so a
        // second call before dismissal sets a new view on the same builder.
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext,R.style.DialogTransparent);
        }
        View view = View.inflate(mContext, R.layout.pay_dialog, null);
        builder.setView(view);
        alertDialog = builder.create();
        LinearLayout payWayWx=view.findViewById(R.id.pay_way_wx);
        TextView orderappname=view.findViewById(R.id.order_app_name);
        orderappname.setText("订单详情：制作["+appName+"]分身");
        TextView ordertitle=view.findViewById(R.id.order_title);
        ordertitle.setText("订单金额："+money+"元(原价38元，活动特价"+money+"元)");
        // Sends pay_way "8". The pay_way_ali row below sends "1" and otherwise builds the same
        // extras.
        payWayWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("subject","制作"+appName+"分身");
                intent.putExtra("pay_way","8");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);
                intent.setClass(mContext,OrderActivity.class);
                mContext.startActivity(intent);

                alertDialog.dismiss();
            }
        });
        LinearLayout payWayAli=view.findViewById(R.id.pay_way_ali);
        payWayAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("subject","制作"+appName+"分身");
                intent.putExtra("pay_way","1");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);
                intent.setClass(mContext,OrderActivity.class);
                Log.e("zz", "制作"+appName+"分身");
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        // Each row is shown only when its VApp flag equals "1". Otherwise INVISIBLE hides it but
        // keeps its space in the layout.
        payWayAli.setVisibility(VApp.aliPay.equals("1") ? View.VISIBLE:View.INVISIBLE);
        payWayWx.setVisibility(VApp.wxPay.equals("1") ? View.VISIBLE:View.INVISIBLE);
        // Clearing the builder here makes the next call create a fresh one with the current
        // context.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                builder = null;
            }
        });
        alertDialog.show();
    }
    /**
     * Same flow as showPayDialog, but with the free_pay_layout views and only the price shown, as
     * "￥" + money + "元".
     */
    public static void showFreePay(final Context context, final String appName,final int openType){
        mContext=context;
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext,R.style.DialogTransparent);
        }
        View view = View.inflate(mContext, R.layout.free_pay_layout, null);
        builder.setView(view);
        alertDialog = builder.create();
        RelativeLayout payWayWx=view.findViewById(R.id.free_pay_rl_wx);
        TextView ordertitle=view.findViewById(R.id.free_pay_money);
        ordertitle.setText("￥"+money+"元");
        payWayWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("subject","制作"+appName+"分身");
                intent.putExtra("pay_way","8");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);
                intent.setClass(mContext,OrderActivity.class);
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        RelativeLayout payWayAli=view.findViewById(R.id.free_pay_rl_ali);
        payWayAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("subject","制作"+appName+"分身");
                intent.putExtra("pay_way","1");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);
                intent.setClass(mContext,OrderActivity.class);
                Log.e("zz", "制作"+appName+"分身");
                mContext.startActivity(intent);

                alertDialog.dismiss();
            }
        });
        payWayAli.setVisibility(VApp.aliPay.equals("1") ? View.VISIBLE:View.INVISIBLE);
        payWayWx.setVisibility(VApp.wxPay.equals("1") ? View.VISIBLE:View.INVISIBLE);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                builder = null;
            }
        });
        alertDialog.show();
    }
}
