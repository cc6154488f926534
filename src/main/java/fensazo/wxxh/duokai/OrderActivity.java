/*
 * Shows the subject, amount and pay way that arrive as intent extras, and the pay button hands
 * them to Billing.pay. A true result stores the paid flag through Config, which HomeActivity reads
 * on resume to make the clone. Either way the screen closes.
 */
package fensazo.wxxh.duokai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import billing.Billing;
import fensazo.wxxh.R;
import fensazo.wxxh.duokai.utils.Config;

/** Shows the order that PayUtil hands on and pays it. */
public class OrderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        final String subject = getIntent().getStringExtra("subject");
        // Any pay_way other than "1", including a missing one, is shown as WeChat below.
        final String payWay = getIntent().getStringExtra("pay_way");
        final String money = getIntent().getStringExtra("money");
        ((TextView) findViewById(R.id.order_info)).setText("订单：" + subject + "\n金额：" + money + "元\n支付方式："
                + ("1".equals(payWay) ? "支付宝" : "微信"));
        findViewById(R.id.order_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Billing.pay(subject, payWay, money)) {
                    Config.getConfig(OrderActivity.this).setPaid(true);
                    Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OrderActivity.this, "支付未完成，未能制作分身", Toast.LENGTH_SHORT).show();
                }
                // Finishing returns to the screen below, whose onResume then reads the paid flag.
                finish();
            }
        });
    }
}
