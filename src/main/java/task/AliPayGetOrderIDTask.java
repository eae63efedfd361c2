/*
 * Fetches an order number in a background task by posting a user id and an amount to an order
 * endpoint. The response text then goes to a listener from onPostExecute.
 */
package task;

import android.content.Context;

import com.tools.Debugs;
import com.tools.Util;

import java.io.InputStream;
import java.util.HashMap;

public class AliPayGetOrderIDTask extends BaseTask {

    AliPayListener m_Listener;

    public AliPayGetOrderIDTask(Context context, AliPayListener aliPayListener) {
        super(context);
        this.m_Listener = aliPayListener;
    }

    @Override
    protected void onTaskFinished(String result) {
        // With a null listener, the result is dropped.
        if (this.m_Listener != null) {
            this.m_Listener.onFinished(result);
        }
    }

    @Override
    protected String performTask(String[] params) {
        String orderNum;
        // BaseTask.onProgressUpdate shows this as the spinner dialog's message.
        super.publishProgress("正在获取订单号,请稍候...");
        HashMap map = new HashMap();
        // params[0] is the user id and params[1] is the amount, so execute needs at least two
        // arguments.
        map.put("userid", params[0]);
        map.put("money", params[1]);
        InputStream inputStreamByPost = Util.getInputStreamByPost("http://func.shop.example:81/alipay_newpay/getorder.php", map, "UTF-8");
        if (inputStreamByPost != null) {
            orderNum = Util.InputStreamToString(inputStreamByPost);
            Debugs.debug("订单号为：" + orderNum);
        } else {
            // A null stream from the POST yields "0" instead of an order number, and the listener
            // receives it like any other result.
            orderNum = "0";
        }
        return orderNum;
    }

    public interface AliPayListener {
        void onFinished(String orderNum);
    }
}
