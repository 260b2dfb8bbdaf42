/*
 * Keeps a file-backed list of orders whose payment is not yet confirmed, and drives repeated
 * status queries for them. addOrder and removeOrder each read the whole list, change it in memory
 * and rewrite the file. The file holds one encrypted JSON document that stores only order_no and
 * money per order. scheduleRetry posts a PendingOrdersTask one second later on the caller's
 * Looper, and that task calls queryOrderWithRetries for each order. QueryOrderCallback then calls
 * it again until the server reports notify_state 1, when removeOrder drops the order, or until the
 * retry budget runs out.
 */
package com.dalterio.sdk.core.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.utils.SdkHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 支付中，或未完成的订单，利用文件临时保存
 */
public class OrderStore
{
  private static final String ORDERS_DIR_NAME = "solrotra_orders";
  private static final String ORDERS_FILE_NAME = "orders.config";
  Context context;
  
  public OrderStore(Context context) {
    this.context = context;
  }
  
  /**
   * Creates <filesDir>/solrotra_orders if it is missing. Returns null only when an exception is
   * thrown.
   */
  private String ordersDirPath() { File dir = new File(this.context.getFilesDir() + File.separator + ORDERS_DIR_NAME);
    // The condition reduces to "nothing exists at the path", so mkdirs is attempted only then.
    try {
      if ((!dir.exists()) && (!dir.isFile())) {
        dir.mkdirs();
      }
      return dir.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Creates an empty orders.config when it is missing, so a caller that then checks exists() sees
   * an empty file rather than no file.
   */
  private File ordersFile() {
    File file = new File(ordersDirPath() + File.separator + ORDERS_FILE_NAME);
    try {
      if (!file.exists()) {
        file.createNewFile();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return file;
  }
  
  public boolean ordersFileExists() {
    File file = new File(ordersDirPath() + File.separator + ORDERS_FILE_NAME);
    try {
      if (file.exists()) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * The list is loaded, appended to and written back in full. No existing order_no is checked, so
   * adding the same order twice stores it twice.
   */
  public void addOrder(Context context, PayInfoBean order) {
    List<PayInfoBean> orders = loadOrders(context);
    if (orders == null) {
      orders = new ArrayList<PayInfoBean>();
      orders.add(order);
    } else {
      orders.add(order);
    }
    LogUtil.debug("添加List：" + orders);
    try {
      File file = ordersFile();
      if (file.exists()) {
        // false opens the file for overwrite, replacing the previous encrypted content with the
        // whole new list.
        FileWriter writer = new FileWriter(file.getAbsolutePath(), false);
        String content = serializeOrders(orders);
        writer.write(content);
        writer.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  public void removeOrder(Context context, String orderNo) {
 // 通知成功，则删除文件中此笔订单
    List<PayInfoBean> orders = loadOrders(context);
    if (orders == null) { return; }
   
    // Every entry whose order_no equals orderNo is dropped, so duplicates go together: [A, B, A]
    // minus A leaves [B]. If none remain, serializeOrders yields an empty string, the file is
    // emptied, and the next loadOrders returns null.
    ArrayList<PayInfoBean> remaining = new ArrayList<PayInfoBean>();
    for (PayInfoBean orderEntity : orders) {
      if (!orderEntity.getOrder_no().equals(orderNo)) { remaining.add(orderEntity); }
    }
    LogUtil.debug("当前删除订单号：" + orderNo);
    LogUtil.debug("剩余订单数量：" + remaining.size());
    try {
      File file = ordersFile();
      if (file.exists()) {
    	String s = serializeOrders(remaining);
        FileWriter writer = new FileWriter(file.getAbsolutePath(), false);
        writer.write(s);
        writer.close();
      }
    } catch (IOException e) {
        e.printStackTrace();
    }
  }
  
  public List<PayInfoBean> loadOrders(Context context) {
    // Because ordersFile creates a missing file, a first call usually ends at the empty-content
    // check below instead of here.
    if (!ordersFile().exists()) { return null; }
    String content = "";
    BufferedReader br = null;
    try {
        br = new BufferedReader(new FileReader(ordersFile()));
        // Lines are joined with no separator between them before decryption.
        while (true) { //读取所有行
            String line = br.readLine();
            if (line == null) { break; }
            content = content + line;
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if (br != null) { //读取完要关闭
          try {
            br.close();
          } catch (Exception e) {
        	  e.printStackTrace();
          }
        }
    }
   
    // Null, not an empty list, means there are no stored orders; addOrder and removeOrder both
    // test for null.
    if (content.equals("")) { return null; }
    LogUtil.debug("orders list: " + parseOrders(content) );
    return parseOrders(content);
  }
  
  /**
   * Produces {"order":[{"order_no":...,"money":...}]} and passes it to encryptParam with
   * "orders.config" as the second argument, the same value parseOrders gives decryptParam. A null
   * or empty list, or any failure, yields "".
   */
  private String serializeOrders(List<PayInfoBean> orders) {
    String str = "";
    try {
        if ((orders != null) && (orders.size() > 0)) {
          JSONObject root = new JSONObject();
          // JSONArray 转换
          JSONArray  array =  new JSONArray();
          for (int i = 0; i < orders.size(); i++) {
            JSONObject item = new JSONObject();
            item.put("order_no", orders.get(i).getOrder_no());
            item.put("money", orders.get(i).getMoney());
            array.put(item);
          }
          root.put("order", array);
          str = new SdkHelper(context).encryptParam(root.toString(), "orders.config");
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }
  
  private List<PayInfoBean> parseOrders(String content) 
  {
    // Any decryption or JSON failure returns null rather than the orders parsed so far, so a
    // damaged file reads as having no orders.
    List<PayInfoBean> list = null;
    try {
      SdkHelper sdkHelper = new SdkHelper(context);
      JSONObject root = new JSONObject(sdkHelper.decryptParam(content, "orders.config"));
      list = new ArrayList<PayInfoBean>();
      JSONArray orderArray = root.getJSONArray("order");
      for (int i = 0; i < orderArray.length(); i++) {
        JSONObject item = orderArray.getJSONObject(i);
        PayInfoBean payInfoBean = new PayInfoBean();
        payInfoBean.setOrder_no(item.getString("order_no"));
        payInfoBean.setMoney(item.getString("money"));
        list.add(payInfoBean);
      }
    } catch (Exception e) {
      e.printStackTrace();
      list = null;
    }
    return list; 
  }
  
  /**
   * Looper.myLooper() belongs to the calling thread, so this must be called on a thread that has a
   * Looper; the task runs there after 1000 ms.
   */
  public void scheduleRetry(List<PayInfoBean> orders) {
    new Handler(Looper.myLooper()).postDelayed(new PendingOrdersTask(this, orders), 1000L);
  }

  /**
   * retriesLeft is the number of queries still allowed: the callback gets retriesLeft - 1, and a
   * call with fewer than 1 does nothing. Starting at 20 sends at most 20 queries, and the last one
   * has a callback holding 0.
   */
  final void queryOrderWithRetries(final RequestManager httpClient, final int retriesLeft, final PayInfoBean order, final String orderNo) {
      if (retriesLeft < 1) { return; }
      httpClient.queryOrder(ReqUrls.API_PAY_QUERYORDER, order, new QueryOrderCallback(this, retriesLeft - 1, httpClient, order, orderNo));
  }
}
